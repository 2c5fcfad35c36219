package com.ixtano.xipu.fgsw;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/*
 * Stand-in for the optional FGSW module, found by FGSWPkgConfig through TFactory.
 * Its transmit data is built from the user set through setUserInfo. See README "Stand-ins".
 */
public class FGSWSDK {
    private boolean mInited;
    private String mRoleAccount = "";

    public void init() {
        mInited = true;
    }

    public void setUserInfo(String roleAccount) {
        mRoleAccount = roleAccount;
    }

    public String getTransmitData() {
        String data = "{\"inited\":" + mInited + ",\"roleAccount\":\"" + mRoleAccount + "\",\"ts\":"
                + System.currentTimeMillis() / 1000 + "}";
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
