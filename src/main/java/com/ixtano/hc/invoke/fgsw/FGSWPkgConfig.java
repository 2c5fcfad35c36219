/*
 * Bridges to an optional FGSW SDK class by name. The constructor asks TFactory for an object of
 * that class, and each call then looks up a public method by name and parameter types and invokes
 * it through reflection. A null result from TFactory means the SDK is absent: calls then only log
 * a debug line, and getTransmitData returns an empty string. Reflection failures are printed and
 * swallowed, so callers never receive an exception.
 */
package com.ixtano.hc.invoke.fgsw;

import com.ixtano.hc.sdk.TFactory;
import com.ixtano.util.log.SOLogUtil;

import java.lang.reflect.Method;

/**
 * @ClassName FGSWPkgConfig 通过反射调用 FGSW sdk.
 */
public class FGSWPkgConfig {

    /**
     * Created lazily by getInstance under a lock on the class.
     */
    private static FGSWPkgConfig instance;
    private static final String TAG = FGSWPkgConfig.class.getName();

    private static final String FGSW_SDK = "com.ixtano.xipu.fgsw.FGSWSDK";
    /**
     * Static, so it is shared by all instances, and each constructor call overwrites it.
     */
    private static Object thirdSdk = null;

    public static FGSWPkgConfig getInstance() {
        if (instance == null) {
            synchronized (FGSWPkgConfig.class) {
                if (instance == null) {
                    instance = new FGSWPkgConfig();
                }
            }
        }
        return instance;
    }

    public FGSWPkgConfig() {
        thirdSdk = TFactory.getClass(FGSW_SDK);
    }

    public boolean isExistSDK() {
        return thirdSdk != null;
    }

    // FGSW sdk的初始化
    public void init() {
        if (thirdSdk != null) {
            try {
                Class mclass = thirdSdk.getClass();
                // getMethod finds only public methods, including inherited ones. A missing or
                // non-public init ends in the catch block.
                Method method = mclass.getMethod("init");
                method.invoke(thirdSdk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到FGSWsdk");
        }
    }

    // 设置FGSW的用户信息
    public void setUserInfo(String roleAccount) {
        if (thirdSdk != null) {
            try {
                Class mclass = thirdSdk.getClass();
                Method method = mclass.getMethod("setUserInfo", String.class);
                method.invoke(thirdSdk, roleAccount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到FGSWsdk");
        }
    }

    // 获取FGSW的透传数据
    public String getTransmitData() {

        if (thirdSdk != null) {
            try {
                Class mclass = thirdSdk.getClass();
                Method method = mclass.getMethod("getTransmitData");
                // If the SDK method returns null, obj.toString() throws. The catch then makes the
                // result the empty string, the same as when the SDK is missing.
                Object obj = method.invoke(thirdSdk);
                return obj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到FGSWsdk");
        }
        return "";
    }
}
