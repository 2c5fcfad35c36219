package com.ixtano.tsdk.ttad;

import android.app.Activity;
import android.util.Log;

import com.ixtano.hc.m.TTAdBaseModel;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;

/*
 * Stand-in for the optional rewarded-video ads module, found by TTADPkgConfig through TFactory.
 * No ad network is reachable here: every rewarded-ad request ends in the error callback
 * (the form without one only logs). See README "Stand-ins".
 */
public class TTAdSDK {
    private TTAdBaseModel mModel;
    private String mUserId;

    public void init(Activity activity, TTAdBaseModel model) {
        mModel = model;
    }

    public void loadRewardAd(Activity activity, boolean isShowTTLogo, TTAdRewardedAdCallback callback) {
        loadRewardAd(activity, isShowTTLogo, callback, null);
    }

    public void loadRewardAd(Activity activity, boolean isShowTTLogo, TTAdRewardedAdCallback callback,
                             TTAdErrorCallback errorCallback) {
        int code = mModel == null ? -1 : 20001;
        String message = mModel == null ? "not initialised" : "no ad for " + mModel.getAds_id() + " user " + mUserId;
        Log.d("TTAdSDK", "loadRewardAd: " + message);
        if (errorCallback != null) errorCallback.onError(code, message);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void onDestroy() {
        mModel = null;
    }
}
