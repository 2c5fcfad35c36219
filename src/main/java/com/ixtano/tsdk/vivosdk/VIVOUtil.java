/*
 * Keeps vivo configuration and push state in static fields shared across the app. loadConfig,
 * called from VIVOSDKApplication.onCreate, stores the Application and reads the cp id and the app
 * id from manifest metadata, showing a toast when either is empty. The getters repeat that check
 * on every read. initPushSdk initializes the vivo push client, checks the manifest and turns push
 * on; when that reports state 0 it stores the registration id that is later included in the login
 * report. All toasts and push calls use mApplication, so loadConfig must run first.
 */
package com.ixtano.tsdk.vivosdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixtano.util.log.SOLogUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

public class VIVOUtil {
    private static String mVivoCpid;
    private static String mVivoAppid;


    private static Application mApplication;

    public static void loadConfig(Application application) {
        mApplication = application;
        try {
            // Missing metadata throws inside this try and is only printed. If the cp id step
            // fails, the app id is never read and both ids stay null.
            ApplicationInfo ai = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
            // A missing or empty key leaves the id null or empty, and this check fires.
            mVivoCpid = ai.metaData.getString("hc_vivo_cpid");
            Log.e("HCSDK >>>>", "loadConfig: " + mVivoCpid);
            if (TextUtils.isEmpty(mVivoCpid)) {
                Toast.makeText(mApplication,
                        "自检:" + "此信息在未配置AndroidManifest[vivo_cpid]时提示", Toast.LENGTH_LONG).show();
            }
            mVivoAppid = ai.metaData.getString("hc_vivo_appid");
            if (TextUtils.isEmpty(mVivoAppid)) {
                Toast.makeText(mApplication,
                        "自检:" + "此信息在未配置AndroidManifest[vivo_appid]时提示", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getVivoCpid() {
        // The toast appears on every call while the id is empty, and the value is still returned
        // as is.
        if (TextUtils.isEmpty(mVivoCpid)) {
            Toast.makeText(mApplication, "自检:" + "[vivo_cpid]为空", Toast.LENGTH_LONG).show();
        }
        return mVivoCpid;
    }

    public static String getVivoAppid() {
        if (TextUtils.isEmpty(mVivoAppid)) {
            Toast.makeText(mApplication, "自检:" + "[vivo_appid]为空", Toast.LENGTH_LONG).show();
        }
        return mVivoAppid;
    }

    /**
     * Stays null until getRegId succeeds in initPushSdk.
     */
    private static String mVivoRegid;
    public static void setVivoRegid(String vivoRegid) {
        mVivoRegid = vivoRegid;
    }

    public static String getVivoRegid() {
        return mVivoRegid;
    }

    //判断当前机型是否支持vivo推送
    public static boolean isSupportPush() {
        // Needs mApplication, which loadConfig sets.
        return PushClient.getInstance(mApplication.getApplicationContext()).isSupport();
    }

    //初始化Push服务
    public static void initPushSdk() {
        try {
            // A failure here is only logged; the manifest check and turnOnPush still run
            // afterwards.
            PushClient.getInstance(mApplication.getApplicationContext()).initialize(new PushConfig.Builder().agreePrivacyStatement(true).build());
        } catch (VivoPushException e) {
            e.printStackTrace();
            SOLogUtil.e("vivo VivoPushException：---" + e.getMessage());
        }
        try {
            PushClient.getInstance(mApplication.getApplicationContext()).checkManifest();
        } catch (VivoPushException e) {
            SOLogUtil.e("vivo checkManifestException：---" + e.getMessage());
            e.printStackTrace();
        }
        PushClient.getInstance(mApplication.getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Only state 0 leads on to fetching the registration id; any other state is just
                // logged.
                if (state == 0) {
                    PushClient.getInstance(mApplication.getApplicationContext()).getRegId(new IPushQueryActionListener() {
                        @Override
                        public void onSuccess(String regId) {
                            setVivoRegid(regId);
                            SOLogUtil.d("vivoRegid success：---" + regId);
                        }

                        @Override
                        public void onFail(Integer errorCode) {
                            SOLogUtil.e("vivoRegid failure：---" + errorCode);
                        }
                    });
                } else {
                    SOLogUtil.e("vivo turnOnPush failure：---" + state);
                }
            }
        });

    }
}
