/*
 * Checks vivo account handling once the game has started. A vivo login is passed to the platform's
 * third/login and its user handed to the game, while a cancelled or refused login reports a
 * failure. Logging out from vivo, from the game or from the switch ball ends in the game's
 * switchAccount. vivo's exit dialog decides whether the game finishes.
 * VivoUnionSDK.setLoginAccount picks the account the next vivo login yields.
 */
package com.ixtano.tsdk.vivosdk;

import android.app.AlertDialog;
import android.view.View;

import com.ixtano.hc.SdkTestBase;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.SwitchBall;
import com.valtavo.fhsjdj.vivo.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VivoLoginTest extends SdkTestBase {

    @Test
    public void aVivoLoginBindsThePlayerAndTellsTheGame() {
        MainActivity game = startGame();
        loginVivo(game, "vivo_alice", "vivo-open-alice");

        // third_ext is JSON text, so the checks match fragments of it: the auth token for this
        // openid and the push registration id.
        Map<String, String> login = sent("third/login").get(0);
        assertEquals("vivo-open-alice", login.get("third_openid"));
        assertEquals("vivo", login.get("third_type"));
        assertTrue(login.get("third_ext").contains("\"authtoken\":\"token-vivo-open-alice\""));
        assertTrue(login.get("third_ext").contains("\"pushRegId\":\"" + VIVOUtil.getVivoRegid() + "\""));
        // The platform's username, openid and sign reach the game. The user is stored first in the
        // saved list, and the logged-in menu has three entries.
        assertEquals("vivo_alice", HCUtils.getUserModel().getUsername());
        assertTrue(log(game).contains("openid=" + HCUtils.getUserModel().getOpenid()));
        assertTrue(log(game).contains("sign=" + HCUtils.getUserModel().getSign()));
        assertEquals("vivo_alice", HCUtils.loadUserList(game).get(0).getUsername());
        assertEquals(3, HCUtils.getMenuModelList().size());
    }

    @Test
    public void aCancelledVivoLoginIsALoginFailure() {
        MainActivity game = startGame();
        // With no account set, the vivo login ends as a cancel and no user is kept.
        VivoUnionSDK.setLoginAccount(null, null, null);
        press(game, "登录");
        waitFor("loginFailure", () -> log(game).contains("loginFailure 登录取消"));
        assertNull(HCUtils.getUserModel());
    }

    @Test
    public void aRefusedPlatformLoginShowsItsMessageAndFails() {
        MainActivity game = startGame();
        // An empty auth token is refused: a toast shows the refusal and the game gets the
        // UserLogin error.
        VivoUnionSDK.setLoginAccount("vivo_bob", "vivo-open-bob", "");
        press(game, "登录");
        waitFor("loginFailure", () -> log(game).contains("loginFailure UserLogin error"));
        assertTrue(toast().contains("vivo 授权校验失败"));
    }

    @Test
    public void aVivoLogoutOrTheGamesLogoutSwitchesTheAccount() {
        MainActivity game = startGame();
        loginVivo(game, "vivo_carol", "vivo-open-carol");
        // A vivo-side logout with code 0 tells the game to switch accounts; the game's own logout
        // then clears the user.
        game.getSDK().onVivoAccountLogout(0);
        assertTrue(log(game).contains("switchAccount"));
        press(game, "注销");
        assertNull(HCUtils.getUserModel());
    }

    @Test
    public void theSwitchBallAsksAndThenLogsOut() {
        MainActivity game = startGame();
        loginVivo(game, "vivo_dave", "vivo-open-dave");
        press(game, "悬浮球");
        SwitchBall ball = find(game.findViewById(android.R.id.content), SwitchBall.class);
        assertNotNull(ball);
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performClick();
        // Clicking the ball shows a confirm dialog. Its positive button logs out, tells the game
        // switchAccount and hides the ball; idleFor(0) lets the posted work run before the checks.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(allText(ask.getWindow().getDecorView()).contains("确定要切换账号吗？"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertNull(HCUtils.getUserModel());
        assertTrue(log(game).contains("switchAccount"));
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void vivosExitDialogEndsTheGameOnConfirmAndGoesOnOnCancel() {
        MainActivity game = startGame();
        // Back shows vivo's exit dialog. Cancel leaves the game running with no exit logged;
        // confirm logs exit and finishes the activity.
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(log(game).contains("exit"));
        assertFalse(game.isFinishing());
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(log(game).contains("exit"));
        assertTrue(game.isFinishing());
    }
}
