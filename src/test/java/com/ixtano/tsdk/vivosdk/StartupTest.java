/*
 * Checks the vivo SDK's start-up in Robolectric, from the privacy dialog through config,
 * activation and login. StubHttpsServer values and the VivoUnionSDK account are set before the
 * activity is built. Until the player agrees, nothing past the privacy dialog runs. A login asked
 * for earlier waits and then runs, a refusal ends in the game's exit, and a stored agreement skips
 * the question on the next start. A failed policy or upgrade fetch offers a retry, while a
 * required upgrade halts start-up.
 */
package com.ixtano.tsdk.vivosdk;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.ixtano.hc.SdkTestBase;
import com.ixtano.hc.sdk.BSDK;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.stub.StubHttpsServer;
import com.valtavo.fhsjdj.vivo.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends SdkTestBase {

    @Test
    public void startUpRunsToReadyAndStartsTheLoginAskedForEarlier() {
        assertEquals("10086001", VIVOUtil.getVivoCpid());
        assertEquals("105501234", VIVOUtil.getVivoAppid());
        assertTrue(HCUtils.isUseThirdSDK);
        // The vivo account is set before the activity exists and login is pressed before agreeing,
        // so no loginSuccess may appear until the privacy dialog is agreed.
        VivoUnionSDK.setLoginAccount("early_bird", "vivo-open-early", "token-early");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(game, "登录");
        assertFalse(log(game).contains("loginSuccess"));

        clickText(waitForDialogWith("同意"), "同意");
        // Two seconds of idle let the delayed start-up steps after agreement run.
        idleFor(2000);
        waitFor("loginSuccess", () -> log(game).contains("loginSuccess"));
        assertTrue(log(game).contains("onAgreePrivacy"));
        // The push registration id exists only after agreement; the account type shows the login
        // went through vivo.
        assertNotNull(VIVOUtil.getVivoRegid());
        assertEquals("vivo", HCUtils.getUserModel().getAccount_type());
        waitFor("activation", () -> HCUtils.isActivate(game));
        // The first activation request carries app id 1001, module code 5 and the device id
        // HCUtils reports. The vivo channel request is sent exactly once.
        Map<String, String> activate = sent("third/activate").get(0);
        assertEquals("1001", activate.get("app_id"));
        assertEquals("5", activate.get("sdk_module_code"));
        assertEquals(activate.get("device_id"), HCUtils.getDevice_id(game));
        assertEquals(1, sent("third/vivo_channel").size());
    }

    @Test
    public void anH5GameGetsItsUrlFromTheChannelQuery() throws Exception {
        // Putting hc_is_h5 into the package's meta-data and running Application.onCreate again
        // makes the SDK read the flag before the game starts.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.valtavo.fhsjdj.vivo").applicationInfo;
        info.metaData.putBoolean("hc_is_h5", true);
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity game = startGame();
        waitFor("queryH5Success", () -> log(game).contains("queryH5Success"));
        // The H5 URL for game 1001 is followed by a query string after index.html.
        assertTrue(log(game).contains("queryH5Success https://api.gameplatform.example/v1/h5/game/1001/index.html?"));
    }

    @Test
    public void aLanguageSwitchDropsTheConfigAndStartsAgainWithTheNewLanguage() {
        MainActivity game = startGame();
        // The request count before the switch locates the new request: with 1 before, the new one
        // sits at index 1.
        int configs = sent("sdk/config").size();
        press(game, "切换语言（English）");
        // The switch drops the config at once, before the new request returns.
        assertNull(HCUtils.getConfigModel());
        waitFor("config again", () -> HCUtils.getConfigModel() != null);
        List<Map<String, String>> after = sent("sdk/config");
        assertEquals(configs + 1, after.size());
        assertEquals("en", after.get(configs).get("language"));
        assertEquals("US", after.get(configs).get("nation"));
    }

    @Test
    public void disagreeingTellsTheGameToExitAndAFailedPolicyFetchCanBeRetried() {
        // fail_once makes the first policy fetch fail, so a network-failure dialog with a retry
        // button comes first and the policy dialog second.
        StubHttpsServer.set("fail_once", "sdk/policy");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickText(waitForDialogWith("网络连接失败"), "重试");
        clickText(waitForDialogWith("不同意"), "不同意");
        // Disagreeing logs exit and never onAgreePrivacy.
        assertTrue(log(game).contains("exit"));
        assertFalse(log(game).contains("onAgreePrivacy"));
    }

    @Test
    public void anAgreementIsRememberedForTheNextStart() {
        startGame();
        // Dialogs from the first start are cleared, so only the second start's dialogs are
        // checked; none of them may offer the disagree button.
        ShadowDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(log(again).contains("onAgreePrivacy"));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(allText(shown.getWindow().getDecorView()).contains("不同意"));
        }
    }

    @Test
    public void aRequiredUpgradeShowsTheServersDialogWhoseButtonOpensTheDownload() {
        // min_version 2 makes an upgrade required, so after agreeing the server's upgrade dialog
        // asks for version 2.
        StubHttpsServer.set("min_version", "2");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickText(waitForDialogWith("同意"), "同意");
        idleFor(2000);
        Dialog upgrade = waitForDialogWith("请更新到版本 2 后继续游戏");
        clickText(upgrade, "确定");
        Intent download = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The confirm button opens the apk URL for app 1001, version 2, with ACTION_VIEW, and SDK
        // init never completes.
        assertEquals("https://api.gameplatform.example/v1/h5/download/1001-2.apk", download.getDataString());
        assertFalse(BSDK.isInitSDK);
    }

    @Test
    public void aFailedUpgradeCheckIsRetriedFromItsDialog() {
        // The first upgrade check fails; retrying from its dialog lets start-up finish with the
        // SDK initialised and the config loaded.
        StubHttpsServer.set("fail_once", "sdk/upgrade");
        Robolectric.buildActivity(MainActivity.class).setup();
        clickText(waitForDialogWith("同意"), "同意");
        idleFor(2000);
        clickText(waitForDialogWith("检查更新失败"), "重试");
        waitFor("SDK ready", () -> BSDK.isInitSDK && HCUtils.getConfigModel() != null);
    }
}
