/*
 * Forwards ad calls by reflection to the object TFactory.getClass returns for a fixed class name,
 * so nothing here refers to the ad SDK's types at compile time. Every public method goes through
 * invoke, which looks up a public method by name and exact parameter types and calls it. A missing
 * SDK only logs, and any reflective failure only prints its stack trace. Callers therefore never
 * get an exception or any sign that the call did nothing.
 */
package com.ixtano.hc.invoke.ttad;

import android.app.Activity;

import com.ixtano.hc.m.TTAdBaseModel;
import com.ixtano.hc.sdk.TFactory;
import com.ixtano.util.log.SOLogUtil;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;

import java.lang.reflect.Method;

/**
 * @ClassName TTADPkgConfig 通过反射调用穿山甲广告sdk.
 */
public class TTADPkgConfig {

    private static TTADPkgConfig instance;
    private static final String TAG = TTADPkgConfig.class.getName();

    private static final String TTAD_SDK = "com.ixtano.tsdk.ttad.TTAdSDK";
    private static Object thirdSdk = null;

    public static TTADPkgConfig getInstance() {
        if (instance == null) {
            synchronized (TTADPkgConfig.class) {
                if (instance == null) {
                    instance = new TTADPkgConfig();
                }
            }
        }
        return instance;
    }

    public TTADPkgConfig() {
        thirdSdk = TFactory.getClass(TTAD_SDK);
    }

    //穿山甲广告初始化
    public void init(Activity at, TTAdBaseModel ttAdBaseModel) {
        invoke("init", new Class[]{Activity.class, TTAdBaseModel.class}, at, ttAdBaseModel);
    }

    @Deprecated
    public void loadRewardAd(Activity at, boolean isShowTTLogo, TTAdRewardedAdCallback ttAdRewardedAdCallback) {
        // The boxed Boolean argument fits the primitive boolean.class parameter because
        // Method.invoke unboxes it.
        invoke("loadRewardAd", new Class[]{Activity.class, boolean.class, TTAdRewardedAdCallback.class},
                at, isShowTTLogo, ttAdRewardedAdCallback);
    }

    public void loadRewardAd(Activity at, boolean isShowTTLogo, TTAdRewardedAdCallback ttAdRewardedAdCallback,
                             TTAdErrorCallback ttAdErrorCallback) {
        invoke("loadRewardAd", new Class[]{Activity.class, boolean.class, TTAdRewardedAdCallback.class,
                TTAdErrorCallback.class}, at, isShowTTLogo, ttAdRewardedAdCallback, ttAdErrorCallback);
    }

    public void setUserId(String userId) {
        invoke("setUserId", new Class[]{String.class}, userId);
    }

    public void onDestroy() {
        // An empty type array selects the no-argument onDestroy.
        invoke("onDestroy", new Class[0]);
    }

    private void invoke(String name, Class<?>[] types, Object... args) {
        if (thirdSdk != null) {
            try {
                // getMethod finds only public methods, inherited ones included, whose parameter
                // types match exactly; any mismatch throws and ends up in the catch below.
                Method method = thirdSdk.getClass().getMethod(name, types);
                method.invoke(thirdSdk, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到穿山甲广告sdk");
        }
    }
}
