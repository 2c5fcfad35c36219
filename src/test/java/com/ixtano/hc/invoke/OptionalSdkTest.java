package com.ixtano.hc.invoke;

import android.util.Base64;

import com.ixtano.hc.SdkTestBase;
import com.ixtano.hc.thread.XiPuThreadManager;
import com.ixtano.hc.thread.fgsw.m.l.FGSWMImpl;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.stub.StubHttpsServer;
import com.valtavo.common.tentcentads.util.TencentAdsUtils;
import com.valtavo.fhsjdj.vivo.MainActivity;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The optional SDKs that the wrappers find by class name: ads, FGSW and JPush.
 */
public class OptionalSdkTest extends SdkTestBase {

    @Test
    public void aRewardedAdEndsInTheErrorCallbackAndTheAdsSdksGetTheConfigsIds() {
        MainActivity game = startGame();
        // Read right after startGame, so the app id has to come from start-up, before any login.
        assertEquals("gdt1001", TencentAdsUtils.getInstance().getTencentAdsModel().getAppId());
        press(game, "激励广告");
        assertTrue(log(game).contains("ad error 20001 no ad for [tt-1001-reward]"));
        loginVivo(game, "vivo_ads", "vivo-open-ads");
        // The ad helper's user id is filled in only by the login, from the player's openid.
        assertEquals(HCUtils.getUserModel().getOpenid(), TencentAdsUtils.getInstance().getTencentAdsModel().getUserId());
    }

    @Test
    public void afterLoginFgswReportsItsTransmitDataForThePlayer() {
        StubHttpsServer.set("fg_transmit_interval", "1");
        MainActivity game = startGame();
        loginVivo(game, "vivo_fg", "vivo-open-fg");
        waitFor("an FGSW report", () -> !sent("fg/transmit").isEmpty());
        Map<String, String> report = sent("fg/transmit").get(0);
        String openid = HCUtils.getUserModel().getOpenid();
        assertEquals(openid, report.get("roleAccount"));
        assertEquals(HCUtils.getAccesstoken(), report.get("accesstoken"));
        // encData is Base64 with no line breaks around UTF-8 JSON; the same openid must appear as
        // roleAccount both inside it and in the outer fields.
        String data = new String(Base64.decode(report.get("encData"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertTrue(data.contains("\"roleAccount\":\"" + openid + "\""));

        // Ending the thread manager must also end the FGSW loop; the wait checks every thread's
        // stack for any class whose name starts with FGSWMImpl's.
        XiPuThreadManager.getInstance().onDestroy();
        waitFor("the FGSW loop to end", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(e -> e.getClassName().startsWith(FGSWMImpl.class.getName())));
    }

    @Test
    public void afterLoginTheJPushIdIsReported() {
        MainActivity game = startGame();
        loginVivo(game, "vivo_push", "vivo-open-push");
        waitFor("the push id", () -> !sent("device/jpush_rid").isEmpty());
        // Only the start of the reported rid is checked.
        assertTrue(sent("device/jpush_rid").get(0).get("rid").startsWith("jg"));
    }
}
