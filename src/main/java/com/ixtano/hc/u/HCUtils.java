/*
 * Holds the SDK's process-wide state in static fields, along with the helpers that read it. Setup
 * runs in order. loadManifestConfig fills the type and switches at app start. loadAppModelConfig
 * stores the Activity, AppModel and SDK and holds startInit back until the privacy policy is
 * agreed. obtainConfig then fills the server config and may start the ad SDKs. Values that must
 * outlive the process live in one private SharedPreferences file reached through sp: the
 * agreement, device id, channel, activation, account list, pending paid orders, known roles and
 * postpone times. Everything else is lost on restart.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixtano.hc.a.ForumWebActivity;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.invoke.fgsw.FGSWPkgConfig;
import com.ixtano.hc.invoke.tencentads.TencentAdsPkgConfig;
import com.ixtano.hc.invoke.ttad.TTADPkgConfig;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.m.AntiAddictionModel;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.m.PolicyModel;
import com.ixtano.hc.m.TTAdBaseModel;
import com.ixtano.hc.m.ThirdConfigModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.sdk.BSDK;
import com.ixtano.hc.v.game.callback.PrivacyPolicyCallback;
import com.ixtano.hc.v.game.def.PrivacyPolicyView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.lang.LocaleHelper;
import com.ixtano.util.log.SOLogUtil;
import com.valtavo.common.tentcentads.model.TencentAdsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * SDK 的状态与设置：清单参数、游戏配置、服务端配置、用户、设备、订单与角色记录，以及通用界面方法。
 * 需要跨启动保存的数据存放在 SharedPreferences 中。
 */
public class HCUtils {
    private static final String SP_NAME = "hc_sdk";
    /**
     * jointUrl appends every platform path to this base, which already ends in a slash, so paths
     * are written without a leading one, as in "pay/query".
     */
    private static final String API_BASE = "https://api.gameplatform.example/v1/";

    /**
     * 清单 hc_sdk_type 指定了第三方 SDK 时为 true；配置 switchThird 为 "0" 时关闭
     */
    public static boolean isUseThirdSDK = false;
    /**
     * Set only from the manifest; nothing here changes it later.
     */
    public static boolean isDebug = false;
    /**
     * Manifest hc_sdk_type, 0 when missing; every common parameter map sends it as sdk_type.
     */
    private static int mSDKType;
    private static boolean mIsH5;
    private static int mSwitchBallLocation = -1;
    private static float mSwitchBallPercent = -1;

    /**
     * Set by loadAppModelConfig and null before that; HCNetWorkUtils' order calls take their
     * Activity from here.
     */
    private static Activity mActivity;
    private static AppModel mAppModel;
    private static BSDK mSDK;
    private static HCCallback mHCCallback;
    private static HCInsideCallback mHCInsideCallback;

    private static ConfigModel mConfigModel;
    private static PolicyModel mPolicyModel;
    private static AntiAddictionModel mAntiAddictionModel;
    private static List<BallMenuModel> mMenuModelList;

    private static UserModel mUserModel;
    /**
     * Starts empty and mutable; loadUserList replaces it with the stored list.
     */
    private static List<UserModel> mUserList = new ArrayList<>();
    /**
     * Raw flags from the login reply, kept as strings and empty when the reply lacks them.
     */
    private static String mNeedBind;
    private static String mNeedIdentity;
    private static AnnouncementModel mAnnouncementModel;
    private static boolean mIsStart;
    private static HashMap<String, Object> mLoginMap;

    /**
     * Empty until setOaid runs, so earlier requests carry an empty oaid; mIsReturnOaid tells "not
     * yet fetched" apart from "fetched but empty".
     */
    private static String mOaid = "";
    private static boolean mIsReturnOaid;
    /**
     * Once setLanguageConfig sets it, this replaces LocaleHelper's nation in request parameters.
     */
    private static String mNation;
    /**
     * Only one progress dialog is tracked; showProgress closes the previous one before it opens
     * another.
     */
    private static ProgressDialog mProgressDialog;

    // ---------------- 设置 ----------------

    /**
     * 读取清单 meta-data 中的 SDK 参数，由 HCApplication 在启动时调用
     */
    public static void loadManifestConfig(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Without meta-data every field keeps its default: type 0, switches off, ball position
            // -1.
            if (metaData == null) return;
            // Bundle.getInt gives 0 for a missing key, so isUseThirdSDK stays false. Type 3, for
            // example, makes it true until setConfigModel sees switchThird "0".
            mSDKType = metaData.getInt("hc_sdk_type");
            isUseThirdSDK = mSDKType > 0;
            isDebug = metaData.getBoolean("hc_debug");
            mIsH5 = metaData.getBoolean("hc_is_h5");
            // The explicit -1 fallbacks keep "not shown" as the default for the switch ball.
            mSwitchBallLocation = metaData.getInt("hc_switch_ball_location", -1);
            mSwitchBallPercent = metaData.getFloat("hc_switch_ball_percent", -1);
        } catch (Exception e) {
            SOLogUtil.e("loadManifestConfig: " + e.getMessage());
        }
    }

    public static int getSDKType() {
        return mSDKType;
    }

    public static boolean isH5() {
        return mIsH5;
    }

    /**
     * 切换账号悬浮球位置：0 左侧，1 右侧；负数表示不显示
     */
    public static int getSwitchBallLocation() {
        return mSwitchBallLocation;
    }

    /**
     * 切换账号悬浮球距顶部的屏幕高度比例；负数表示不显示
     */
    public static float getSwitchBallPercent() {
        return mSwitchBallPercent;
    }

    /**
     * 保存游戏配置，然后进入隐私协议：已同意过直接 startInit，否则拉取协议并弹出
     */
    public static void loadAppModelConfig(Activity activity, AppModel appModel, BSDK sdk) {
        // Stored before anything else, because showPolicyDialog and the handler below read
        // mActivity and mSDK later.
        mActivity = activity;
        mAppModel = appModel;
        mSDK = sdk;
        // The agreement persists across launches, so after the first confirm the policy step is
        // skipped and init starts at once.
        if (sp(activity).getBoolean("policy_agreed", false)) {
            sdk.startInit();
            return;
        }
        // The handler is bound to the main looper, so handleMessage and the dialogs it opens run
        // on the UI thread.
        obtainPolicyConfig(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4010) {
                    showPolicyDialog(mActivity);
                } else if (msg.what == 4011) {
                    // On fetch failure this same handler goes to the common policy dialog, so any
                    // message that dialog sends comes back through this switch.
                    HCCommonDialogUtils.createPolicyDialog(mActivity, this).show();
                }
            }
        });
    }

    private static void showPolicyDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, SOCommonUtil.getRes4Sty(activity, "DialogTheme"));
        RelativeLayout root = new RelativeLayout(activity);
        PrivacyPolicyView policyView = new PrivacyPolicyView(activity);
        policyView.setCallback(new PrivacyPolicyCallback() {
            @Override
            public void onCancel(View v) {
                // Refusing asks the game to exit; nothing is saved, so the prompt appears again on
                // the next launch.
                dialog.dismiss();
                getHCCallback().exit();
            }

            @Override
            public void onConfirm(View v) {
                // The flag is saved before init begins, so later launches skip the prompt whatever
                // init then does.
                sp(activity).edit().putBoolean("policy_agreed", true).apply();
                dialog.dismiss();
                mSDK.startInit();
            }
        });
        root.addView(policyView.build());
        dialog.setContentView(root);
        // Not cancelable, so Back cannot bypass the choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static String getAppID() {
        // These three getters return "" while no AppModel is stored.
        return mAppModel == null ? "" : mAppModel.getAppId();
    }

    public static String getMiddleCid() {
        return mAppModel == null ? "" : mAppModel.getMiddleCid();
    }

    public static String getMiddleSecret() {
        return mAppModel == null ? "" : mAppModel.getMiddleSecret();
    }

    // ---------------- 回调 ----------------

    public static HCCallback getHCCallback() {
        return mHCCallback;
    }

    public static void setHCCallback(HCCallback callback) {
        mHCCallback = callback;
    }

    public static HCInsideCallback getHCInsideCallback() {
        return mHCInsideCallback;
    }

    public static void setHCInsideCallback(HCInsideCallback callback) {
        mHCInsideCallback = callback;
    }

    // ---------------- 服务端配置 ----------------

    /**
     * 拉取配置，无论成功与否都向 handler 发送 4005
     */
    public static void obtainConfig(final Activity activity, final Handler handler) {
        // Sends app_id but no accesstoken.
        HashMap<String, String> params = getCommonParams(activity);
        params.put("app_id", getAppID());
        HCNetWorkUtils.request(activity, false, jointUrl("sdk/config"), params, new HCNetWorkUtils.DataCallBack() {
            @Override
            public void onData(String data) {
                // Config is stored before initAdSDK, which reads third_config from it, and before
                // 4005, so the handler sees the new values.
                setConfigModel(JSON.parseObject(data, ConfigModel.class));
                initAdSDK(activity);
                handler.sendEmptyMessage(4005);
            }

            @Override
            public void onError(String msg) {
                SOLogUtil.e("obtainConfig: " + msg);
                // Failure still sends 4005, so the caller goes on with whatever config was there
                // before, possibly none.
                handler.sendEmptyMessage(4005);
            }
        });
    }

    public static ConfigModel getConfigModel() {
        return mConfigModel;
    }

    public static void setConfigModel(ConfigModel configModel) {
        mConfigModel = configModel;
        // switchThird "0" can only turn third-party use off; no other value turns it back on. For
        // example, manifest type 2 sets true, config "0" sets false, and a later config with "1"
        // leaves it false.
        if (configModel != null && "0".equals(configModel.getSwitchThird())) {
            isUseThirdSDK = false;
        }
    }

    /**
     * 拉取隐私协议：成功发送 4010，失败发送 4011
     */
    public static void obtainPolicyConfig(Activity activity, final Handler handler) {
        HashMap<String, String> params = getCommonParams(activity);
        params.put("app_id", getAppID());
        HCNetWorkUtils.request(activity, false, jointUrl("sdk/policy"), params, new HCNetWorkUtils.DataCallBack() {
            @Override
            public void onData(String data) {
                mPolicyModel = JSON.parseObject(data, PolicyModel.class);
                handler.sendEmptyMessage(4010);
            }

            @Override
            public void onError(String msg) {
                SOLogUtil.e("obtainPolicyConfig: " + msg);
                handler.sendEmptyMessage(4011);
            }
        });
    }

    public static PolicyModel getPolicyModel() {
        return mPolicyModel;
    }

    public static AntiAddictionModel getAntiAddictionModel() {
        return mAntiAddictionModel;
    }

    public static void setAntiAddictionModel(AntiAddictionModel antiAddictionModel) {
        mAntiAddictionModel = antiAddictionModel;
    }

    public static List<BallMenuModel> getMenuModelList() {
        return mMenuModelList;
    }

    public static void setMenuModelList(List<BallMenuModel> menuModelList) {
        mMenuModelList = menuModelList;
    }

    // ---------------- 用户 ----------------

    public static UserModel getUserModel() {
        return mUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        mUserModel = userModel;
    }

    public static String getAccesstoken() {
        // Returns "" when there is no user or no token, so request maps never receive a null
        // token.
        return mUserModel == null || mUserModel.getAccesstoken() == null ? "" : mUserModel.getAccesstoken();
    }

    /**
     * 保存 SDK 账号登录返回的绑定、实名状态与公告
     */
    public static void setLoginReply(HCJSONObject data) {
        mNeedBind = data.getStringDef("need_bind");
        mNeedIdentity = data.getStringDef("need_identity");
        // A reply without an announcement hands the text "null" to fastjson in place of an object.
        mAnnouncementModel = JSON.parseObject(data.optString("announcement", "null"), AnnouncementModel.class);
    }

    public static String getNeedBind() {
        return mNeedBind;
    }

    public static String getNeedIdentity() {
        return mNeedIdentity;
    }

    public static AnnouncementModel getAnnouncementModel() {
        return mAnnouncementModel;
    }

    /**
     * 本机登录过的账号，最近的在前
     */
    public static List<UserModel> loadUserList(Context context) {
        // Replaces the in-memory list with the stored one. saveUserEntityList rewrites storage
        // from whatever list is held, so if this has not run first, a save replaces the stored
        // accounts with the current one alone.
        mUserList = JSON.parseArray(sp(context).getString("user_list", "[]"), UserModel.class);
        return mUserList;
    }

    public static void saveUserEntityList(Context context) {
        // Without a current user, nothing is changed or saved.
        if (mUserModel == null) return;
        // Removes every entry with the same username, then puts the current user first. With [b,
        // a, c] and current user a, the list becomes [a, b, c]; a new user d then gives [d, a, b,
        // c].
        for (Iterator<UserModel> it = mUserList.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getUsername(), mUserModel.getUsername())) it.remove();
        }
        mUserList.add(0, mUserModel);
        sp(context).edit().putString("user_list", JSON.toJSONString(mUserList)).apply();
    }

    public static boolean isIsStart() {
        return mIsStart;
    }

    public static void setIsStart(boolean isStart) {
        mIsStart = isStart;
    }

    public static void setLoginMap(HashMap<String, Object> loginMap) {
        mLoginMap = loginMap;
    }

    /**
     * 上次点击“稍后绑定”的时间，没有时为 0
     */
    public static long getNotRemindBindPhone(Context context, String username) {
        // The key includes the username, so each account has its own postpone time.
        return sp(context).getLong("bind_phone_later_" + username, 0);
    }

    public static void setNotRemindBindPhone(Context context, String username) {
        sp(context).edit().putLong("bind_phone_later_" + username, System.currentTimeMillis()).apply();
    }

    public static void removeNotRemindBindPhone(Context context, String username) {
        sp(context).edit().remove("bind_phone_later_" + username).apply();
    }

    // ---------------- 设备 ----------------

    /**
     * 每次返回新的 Map
     */
    public static HashMap<String, String> getCommonParams(Context context) {
        // Built fresh on each call, so callers may add or overwrite keys freely.
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", getDevice_id(context));
        // The channel is whatever setChannel last stored, or empty if it was never set.
        map.put("channel", sp(context).getString("channel", ""));
        map.put("oaid", mOaid);
        map.put("language", LocaleHelper.getInstance().getLanguage(context));
        map.put("nation", mNation != null ? mNation : LocaleHelper.getInstance().getNation(context));
        map.put("package_name", context.getPackageName());
        // If package info can't be read, version_name and version_code are left out and the rest
        // is still returned.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            map.put("version_name", info.versionName);
            map.put("version_code", String.valueOf(info.versionCode));
        } catch (Exception e) {
            SOLogUtil.e("getCommonParams: " + e.getMessage());
        }
        map.put("sdk_type", String.valueOf(mSDKType));
        map.put("sdk_module_code", mAppModel == null ? "" : mAppModel.getSdkModuleCode());
        map.put("os", "android");
        map.put("model", Build.MODEL);
        return map;
    }

    /**
     * 没有时生成并保存，激活返回后以服务端为准
     */
    public static String getDevice_id(Context context) {
        // On the first call nothing is stored, so a 32-character hex id is made from a random UUID
        // with its dashes removed and saved. Every later call returns that value until
        // setDevice_id replaces it.
        String deviceId = sp(context).getString("device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            setDevice_id(context, deviceId);
        }
        return deviceId;
    }

    public static void setDevice_id(Context context, String deviceId) {
        sp(context).edit().putString("device_id", deviceId).apply();
    }

    public static void setChannel(Context context, String channel) {
        sp(context).edit().putString("channel", channel).apply();
    }

    public static boolean isActivate(Context context) {
        return sp(context).getBoolean("activate", false);
    }

    public static void setActivate(Context context) {
        sp(context).edit().putBoolean("activate", true).apply();
    }

    public static String getOaid() {
        return mOaid;
    }

    public static boolean isIsReturnOaid() {
        return mIsReturnOaid;
    }

    /**
     * OAID 获取结束（可能为空）
     */
    public static void setOaid(String oaid) {
        // A null becomes "" and mIsReturnOaid still turns true, so isIsReturnOaid reports the
        // attempt finished either way.
        mOaid = oaid == null ? "" : oaid;
        mIsReturnOaid = true;
    }

    public static void setLanguageConfig(String nation) {
        mNation = nation;
    }

    // ---------------- 订单与角色 ----------------

    /**
     * 保存待通知服务端的支付成功订单，服务端确认后删除
     */
    public static void addSendPaySuccessOrderNo(Context context, String orderNo, HashMap<String, String> map) {
        // Stored as one JSON object keyed by order number, where each value is its map's own JSON
        // text; adding an existing number replaces its map.
        HashMap<String, String> orders = getSendPaySuccessOrderNoList(context);
        orders.put(orderNo, JSON.toJSONString(map));
        sp(context).edit().putString("pay_success_orders", JSON.toJSONString(orders)).apply();
    }

    public static HashMap<String, String> getSendPaySuccessOrderNoList(Context context) {
        // Parses a new map from storage on each call; with nothing stored, "{}" gives an empty
        // map.
        return JSON.parseObject(sp(context).getString("pay_success_orders", "{}"),
                new TypeReference<HashMap<String, String>>() {
                });
    }

    public static void removeSendPaySuccessOrderNo(Context context, String orderNo) {
        // Removing a number that is not stored leaves the rest as it was but still rewrites the
        // entry.
        HashMap<String, String> orders = getSendPaySuccessOrderNoList(context);
        orders.remove(orderNo);
        sp(context).edit().putString("pay_success_orders", JSON.toJSONString(orders)).apply();
    }

    public static boolean isRoleExist(Context context, String role) {
        // Roles are plain strings in a stored set, so a role exists only on an exact match.
        return sp(context).getStringSet("roles", new HashSet<String>()).contains(role);
    }

    public static void setRoleExist(Context context, String role) {
        // Copied first because the set that SharedPreferences returns must not be modified in
        // place; storing a new set also makes the change save.
        Set<String> roles = new HashSet<>(sp(context).getStringSet("roles", new HashSet<String>()));
        roles.add(role);
        sp(context).edit().putStringSet("roles", roles).apply();
    }

    // ---------------- 界面 ----------------

    /**
     * @param ms 大于 0 时到时自动关闭
     */
    public static void showProgress(Context context, boolean cancelable, long ms) {
        // Any earlier dialog is closed first, so only one spinner is ever up.
        cancelProgress();
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(SOCommonUtil.getRes4LocaleStr(context, "hc_loading"));
        dialog.setCancelable(cancelable);
        dialog.show();
        mProgressDialog = dialog;
        if (ms > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timer closes only the dialog it opened. After showProgress(ctx, false,
                    // 3000) and another call one second later, the first timer finds a different
                    // dialog and leaves it up.
                    if (mProgressDialog == dialog) cancelProgress();
                }
            }, ms);
        }
    }

    public static void cancelProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when already hidden, so the field never points at a dismissed dialog.
        mProgressDialog = null;
    }

    public static int selectFindRes(Context context, String type, String name) {
        // Returns 0 when the app package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void openUrl(Activity activity, String url) {
        openUrl(activity, url, false);
    }

    /**
     * 在 SDK 网页中打开地址
     *
     * @param withToken 是否附带 accesstoken 与 app_id
     */
    public static void openUrl(Activity activity, String url, boolean withToken) {
        // A null or empty url does nothing.
        if (TextUtils.isEmpty(url)) return;
        if (withToken) {
            // The separator depends on an existing query: "page?id=3" gains
            // "&accesstoken=T&app_id=A", and "page" gains "?accesstoken=T&app_id=A". The values
            // are appended as they are.
            url += (url.contains("?") ? "&" : "?") + "accesstoken=" + getAccesstoken() + "&app_id=" + getAppID();
        }
        Intent intent = new Intent(activity, ForumWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * H5 游戏地址：h5base 加设备与渠道参数
     */
    public static String generateUrl(Activity activity) {
        HashMap<String, String> params = getCommonParams(activity);
        params.put("app_id", getAppID());
        String base = HCConfigInfo.GAME_BASE_URL;
        // Same separator rule: a base that already contains "?" gets "&" before the
        // SORequestParams string of the common parameters plus app_id.
        return base + (base.contains("?") ? "&" : "?") + new SORequestParams(base, params).getParamsStr();
    }

    public static String jointUrl(String path) {
        return API_BASE + path;
    }

    /**
     * 启动可选 SDK；广告 SDK 需要配置中的 third_config，配置到达后再初始化
     */
    public static void initThirdSDK(Activity activity) {
        // FGSWPkgConfig needs no config and starts at once. The ad SDKs start here only if config
        // has already arrived; otherwise obtainConfig starts them.
        FGSWPkgConfig.getInstance().init();
        initAdSDK(activity);
    }

    private static void initAdSDK(Activity activity) {
        ThirdConfigModel third = mConfigModel == null ? null : mConfigModel.getThird_config();
        // With no config or no third_config, no ad SDK starts.
        if (third == null) return;
        TTAdBaseModel ttad = third.getTtad();
        if (ttad != null) {
            TTADPkgConfig.getInstance().init(activity, ttad);
        }
        TTAdBaseModel tencent = third.getTencent_ads();
        if (tencent != null) {
            // TencentAdsModel also takes the current user's openid, or "" when no one is logged
            // in, so it carries whichever account is known at that moment.
            TencentAdsPkgConfig.getInstance().init(activity, new TencentAdsModel(tencent.getApp_id(),
                    tencent.getAds_id(), mUserModel == null ? "" : mUserModel.getOpenid()));
        }
    }

    private static SharedPreferences sp(Context context) {
        // Going through the application context means every caller, Activity or not, reaches the
        // same private file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
