package com.ixtano.tsdk.vivosdk;

import com.ixtano.hc.SdkTestBase;
import com.ixtano.hc.u.HCUtils;
import com.valtavo.fhsjdj.vivo.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartupTest extends SdkTestBase {

    @Test
    public void appStartsAndInitRunsThroughPrivacyToReady() {
        assertEquals("10086001", VIVOUtil.getVivoCpid());
        assertEquals("105501234", VIVOUtil.getVivoAppid());
        assertTrue(HCUtils.isUseThirdSDK);

        MainActivity game = startGame();
        assertNotNull(VIVOUtil.getVivoRegid());
        waitFor("activation", () -> HCUtils.isActivate(game));
    }
}
