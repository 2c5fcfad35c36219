/*
 * Extends the framework application so that vivo ids are loaded once base startup has finished.
 */
package com.ixtano.tsdk.vivosdk;

import com.ixtano.hc.a.HCApplication;

public class VIVOSDKApplication extends HCApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        VIVOUtil.loadConfig(this);
    }
}
