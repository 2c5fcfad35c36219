package com.ixtano.hc.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtano.hc.SdkTestBase;
import com.ixtano.hc.a.BPActivity;
import com.ixtano.hc.d.HCWithImageDialog;
import com.ixtano.hc.u.HCCommonDialogUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.stub.StubHttpsServer;
import com.valtavo.fhsjdj.vivo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's own account path, with the config switching the third SDK off.
 */
public class OwnAccountTest extends SdkTestBase {
    @Before
    public void thirdSdkOff() {
        StubHttpsServer.set("switchThird", "0");
    }

    @Test
    public void ownLoginGoesThroughRealNameBindPhoneAndAnnouncementToSuccess() {
        MainActivity game = ownLogin();
        assertFalse(HCUtils.isUseThirdSDK);
        assertTrue(log(game).contains("loginSuccess"));
        assertEquals("hc", HCUtils.getUserModel().getAccount_type());
        // Choosing later to bind the phone stores a positive not-remind value under the username.
        assertTrue(HCUtils.getNotRemindBindPhone(game, HCUtils.getUserModel().getUsername()) > 0);
        assertEquals(HCUtils.getUserModel().getUsername(), HCUtils.loadUserList(game).get(0).getUsername());
        assertEquals("110101199001011234", sent("user/bind_identity").get(0).get("id_number"));
    }

    @Test
    public void aWrongPasswordKeepsTheDialogAndAnEmptyAccountSendsNothing() {
        MainActivity game = startGame();
        // The first login, with the right password, creates own_wrong. The real-name dialog is
        // dismissed and the user model cleared, so the next attempt is a fresh login.
        loginDialog(game, "own_wrong", "right-password");
        waitForDialogWith("实名认证").dismiss();
        HCUtils.setUserModel(null);

        Dialog login = loginDialog(game, "own_wrong", "wrong-password");
        waitFor("the refusal", () -> allText(login.getWindow().getDecorView()).contains("账号或密码错误"));
        assertTrue(login.isShowing());
        assertFalse(log(game).contains("loginSuccess"));

        // Count taken before the empty attempt; an unchanged count shows the check happens before
        // any request.
        int logins = sent("user/login").size();
        type(login, "请输入账号", "");
        clickText(login, "登录");
        assertTrue(allText(login.getWindow().getDecorView()).contains("请输入账号"));
        assertEquals(logins, sent("user/login").size());

        // The first click shows the default agreement text; the second, after protocol_content
        // changes, shows the new text, so the content is read on each click.
        clickText(login, "登录即同意《用户协议》");
        assertTrue(allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("欢迎使用本游戏服务"));
        HCUtils.getConfigModel().setProtocol_content("<p>用户协议</p><p>一处标记的协议</p>");
        clickText(login, "登录即同意《用户协议》");
        assertTrue(allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("一处标记的协议"));
    }

    @Test
    public void ownPayOpensTheWebPayPageAndAnUnpaidOrderIsAPayFailure() {
        MainActivity game = ownLogin();
        press(game, "创建角色");
        press(game, "购买 60 钻石（6 元）");
        waitFor("the pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(BPActivity.class.getName(), page.getComponent().getClassName());
        // The 6-unit price of the button is sent as the string "6".
        assertEquals("6", sent("pay/order").get(0).get("amount"));
        // The pay page is run through to destroy without a payment; closing it is what makes the
        // game's payFailure appear.
        Robolectric.buildActivity(BPActivity.class, page).setup().pause().stop().destroy();
        waitFor("payFailure", () -> log(game).contains("payFailure 订单未支付"));
    }

    @Test
    public void theSdksExitDialogsEndTheGameOnConfirm() {
        MainActivity game = startGame();
        game.onBackPressed();
        clickText(waitForDialogWith("确定要退出游戏吗？"), "确定");
        assertTrue(log(game).contains("exit"));

        final List<Integer> messages = new ArrayList<>();
        // Records only msg.what, so the test can check which code each exit dialog sends.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        Dialog withImage = HCCommonDialogUtils.createExitDialog(game, handler);
        assertTrue(withImage instanceof HCWithImageDialog);
        withImage.show();
        clickText(withImage, "退出游戏");
        // With no quit model, createExitDialog builds the plain yes/no dialog instead of
        // HCWithImageDialog.
        HCUtils.getConfigModel().setQuitModel(null);
        Dialog plain = HCCommonDialogUtils.createExitDialog(game, handler);
        plain.show();
        clickText(plain, "是");
        // Both kinds of dialog send the same message code, once each.
        assertEquals(List.of(4004, 4004), messages);

        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        // The same activity gets the same dialog instance back, while another activity gets a new
        // one.
        assertSame(plain, HCCommonDialogUtils.createExitDialog(game, handler));
        assertNotSame(plain, HCCommonDialogUtils.createExitDialog(recreated, handler));
    }
}
