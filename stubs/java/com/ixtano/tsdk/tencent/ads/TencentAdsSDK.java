package com.ixtano.tsdk.tencent.ads;

import android.app.Activity;
import android.util.Log;

import com.valtavo.common.tentcentads.model.TencentAdsModel;
import com.valtavo.common.tentcentads.util.TencentAdsUtils;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;

/*
 * Stand-in for the optional Tencent ads module, found by TencentAdsPkgConfig through TFactory.
 * No ad network is reachable here: every rewarded-ad request ends in the error callback.
 * See README "Stand-ins".
 */
public class TencentAdsSDK {

    public void init(Activity activity, TencentAdsModel model) {
        TencentAdsUtils.getInstance().setTencentAdsModel(model);
        Log.d("TencentAdsSDK", "init " + model);
    }

    public void loadRewardAd(Activity activity, boolean isShowTTLogo, TTAdRewardedAdCallback callback,
                             TTAdErrorCallback errorCallback) {
        TencentAdsModel model = TencentAdsUtils.getInstance().getTencentAdsModel();
        if (errorCallback != null) {
            errorCallback.onError(model == null ? -1 : 5004, model == null ? "not initialised" : "no ad");
        }
    }

    public void setUserId(String userId) {
        TencentAdsModel model = TencentAdsUtils.getInstance().getTencentAdsModel();
        if (model != null) model.setUserId(userId);
    }
}
