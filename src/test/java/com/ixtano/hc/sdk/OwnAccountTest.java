package com.ixtano.hc.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's own account path, with the config switching the third SDK off.
 */
public class OwnAccountTest extends SdkTestBase {
    private static int accounts;

    @Before
    public void thirdSdkOff() {
        StubHttpsServer.set("switchThird", "0");
    }

    private static void type(Dialog dialog, String hint, String value) {
        EditText input = findInput(dialog.getWindow().getDecorView(), hint);
        input.setText(value);
    }

    private static EditText findInput(View root, String hint) {
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText v = findInput(((ViewGroup) root).getChildAt(i), hint);
                if (v != null) return v;
            }
        }
        return null;
    }

    private Dialog loginDialog(MainActivity game, String username, String password) {
        press(game, "登录");
        Dialog login = waitForDialogWith("账号登录");
        type(login, "请输入账号", username);
        type(login, "请输入密码", password);
        clickText(login, "登录");
        return login;
    }

    /**
     * A new account logs in and goes through real-name, bind phone ("later") and the announcement.
     */
    private MainActivity ownLogin() {
        MainActivity game = startGame();
        assertFalse(HCUtils.isUseThirdSDK);
        loginDialog(game, "own_player_" + (++accounts), "secret1");
        Dialog identity = waitForDialogWith("实名认证");
        type(identity, "请输入真实姓名", "张三");
        type(identity, "请输入身份证号", "110101199001011234");
        clickText(identity, "提交");
        clickText(waitForDialogWith("绑定手机"), "稍后绑定");
        clickText(waitForDialogWith("欢迎来到游戏"), "确定");
        return game;
    }

    @Test
    public void ownLoginGoesThroughRealNameBindPhoneAndAnnouncementToSuccess() {
        MainActivity game = ownLogin();
        assertTrue(log(game).contains("loginSuccess"));
        assertEquals("hc", HCUtils.getUserModel().getAccount_type());
        assertTrue(HCUtils.getNotRemindBindPhone(game, HCUtils.getUserModel().getUsername()) > 0);
        assertEquals(HCUtils.getUserModel().getUsername(), HCUtils.loadUserList(game).get(0).getUsername());
        assertEquals("110101199001011234", sent("user/bind_identity").get(0).get("id_number"));
    }

    @Test
    public void aWrongPasswordKeepsTheDialogAndAnEmptyAccountSendsNothing() {
        MainActivity game = startGame();
        loginDialog(game, "own_wrong", "right-password");
        waitForDialogWith("实名认证").dismiss();
        HCUtils.setUserModel(null);

        Dialog login = loginDialog(game, "own_wrong", "wrong-password");
        waitFor("the refusal", () -> allText(login.getWindow().getDecorView()).contains("账号或密码错误"));
        assertTrue(login.isShowing());
        assertFalse(log(game).contains("loginSuccess"));

        int logins = sent("user/login").size();
        type(login, "请输入账号", "");
        clickText(login, "登录");
        assertTrue(allText(login.getWindow().getDecorView()).contains("请输入账号"));
        assertEquals(logins, sent("user/login").size());

        clickText(login, "登录即同意《用户协议》");
        assertTrue(allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("欢迎使用本游戏服务"));
    }

    @Test
    public void ownPayOpensTheWebPayPageAndAnUnpaidOrderIsAPayFailure() {
        MainActivity game = ownLogin();
        press(game, "创建角色");
        press(game, "购买 60 钻石（6 元）");
        waitFor("the pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(BPActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("6", sent("pay/order").get(0).get("amount"));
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
        HCUtils.getConfigModel().setQuitModel(null);
        Dialog plain = HCCommonDialogUtils.createExitDialog(game, handler);
        plain.show();
        clickText(plain, "是");
        assertEquals(List.of(4004, 4004), messages);
    }
}
