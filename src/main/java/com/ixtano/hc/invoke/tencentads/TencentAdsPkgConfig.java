/*
 * Forwards ad calls to a Tencent ads class that may or may not be packaged. Each constructor call
 * asks TFactory for an instance, and init, loadRewardAd and setUserId reach it through reflection
 * using exact parameter types. When no instance was found, each call only logs a debug message.
 * Reflection errors, including exceptions thrown inside the SDK and wrapped by Method.invoke, are
 * printed and not rethrown. Results of the reward ad come back only through the two callback
 * objects passed to loadRewardAd.
 */
package com.ixtano.hc.invoke.tencentads;

import android.app.Activity;

import com.ixtano.hc.sdk.TFactory;
import com.ixtano.util.log.SOLogUtil;
import com.valtavo.common.tentcentads.model.TencentAdsModel;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;

import java.lang.reflect.Method;

/**
 * @ClassName TencentAdsPkgConfig 通过反射调用 tencent广告sdk.
 */
public class TencentAdsPkgConfig {

    private static TencentAdsPkgConfig instance;
    private static final String TAG = TencentAdsPkgConfig.class.getName();

    private static final String TENCENT_ADS_SDK = "com.ixtano.tsdk.tencent.ads.TencentAdsSDK";
    /**
     * Null when TFactory found nothing. It is static, so every instance shares it, and a later
     * constructor call replaces it.
     */
    private static Object thirdSdk = null;

    public static TencentAdsPkgConfig getInstance() {
        if (instance == null) {
            synchronized (TencentAdsPkgConfig.class) {
                if (instance == null) {
                    instance = new TencentAdsPkgConfig();
                }
            }
        }
        return instance;
    }

    public TencentAdsPkgConfig() {
        thirdSdk = TFactory.getClass(TENCENT_ADS_SDK);
    }

    //tencent广告初始化
    public void init(Activity at, TencentAdsModel tencentAdsModel) {

        if (thirdSdk != null) {
            try {
                Class mclass = thirdSdk.getClass();
                // The parameter types must match the SDK method's declared types exactly. A method
                // declared with a supertype or subtype of these parameters would not be found.
                Method method = mclass.getMethod("init", Activity.class, TencentAdsModel.class);
                method.invoke(thirdSdk, at, tencentAdsModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到tencent广告sdk");
        }
    }

    public void loadRewardAd(Activity at, boolean isShowTTLogo, TTAdRewardedAdCallback ttAdRewardedAdCallback,
                             TTAdErrorCallback ttAdErrorCallback) {
        if (thirdSdk != null) {
            try {
                Class mclass = thirdSdk.getClass();
                // boolean.class names the primitive parameter. Autoboxing turns isShowTTLogo into
                // a Boolean, which invoke unboxes again.
                Method method = mclass.getMethod("loadRewardAd", Activity.class, boolean.class, TTAdRewardedAdCallback.class, TTAdErrorCallback.class);
                method.invoke(thirdSdk, at, isShowTTLogo, ttAdRewardedAdCallback, ttAdErrorCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到tencent广告sdk");
        }
    }

    public void setUserId(String userId) {
        if (thirdSdk != null) {
            try {
                Class mclass = thirdSdk.getClass();
                Method method = mclass.getMethod("setUserId", String.class);
                method.invoke(thirdSdk, userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到广告sdk");
        }
    }
}
