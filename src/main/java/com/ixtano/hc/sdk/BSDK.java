/*
 * Base implementation of the SDK interface, which a platform subclass extends by supplying the
 * abstract third-party hooks. Startup runs init, then startInit, then a delayed upgrade check
 * whose handler calls nextInit once per init cycle. nextInit queues device activation and starts
 * two endless background loops: a single worker that drains the shared request queue on a staged
 * retry schedule, and a heartbeat that feeds the anti-addiction prompt. Login uses either the
 * built-in dialog or a third-party SDK, and a queue of follow-up dialogs runs before loginSuccess
 * reaches the game callbacks. Payment, role reports and the floating ball share the static
 * activity, the user state held in HCUtils, and the request queue.
 */
package com.ixtano.hc.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixtano.hc.a.BPActivity;
import com.ixtano.hc.a.BrowserActivity;
import com.ixtano.hc.a.ForumWebActivity;
import com.ixtano.hc.a.ImageNotifyActivity;
import com.ixtano.hc.a.WebNotifyActivity;
import com.ixtano.hc.c.HCBallMoveCallback;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.d.HCLoginDialog;
import com.ixtano.hc.invoke.fgsw.FGSWPkgConfig;
import com.ixtano.hc.invoke.jpush.JPUSHPkgConfig;
import com.ixtano.hc.invoke.tencentads.TencentAdsPkgConfig;
import com.ixtano.hc.invoke.ttad.TTADPkgConfig;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.m.AntiAddictionModel;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RequestModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.thread.XiPuThreadManager;
import com.ixtano.hc.u.ActivityUtils;
import com.ixtano.hc.u.HCCommonDialogUtils;
import com.ixtano.hc.u.HCJSONObject;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.hc.u.HCUserDialogUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.OaidHelper;
import com.ixtano.hc.u.ThreadManager;
import com.ixtano.hc.v.HintRadioButton;
import com.ixtano.hc.v.MenuBallImageView;
import com.ixtano.hc.v.SwitchBall;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SOMiddleJsonObject;
import com.ixtano.util.http.SOMiddleJsonResult;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServerReturnErrorException;
import com.ixtano.util.lang.LocaleHelper;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;
import com.valtavo.common.ttad.utils.TTAdKeyUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 功能实现接口基类
 */
@SuppressLint("HandlerLeak")
public abstract class BSDK implements ISDK {
    /**
     * Tags stored on each queued RequestModel. sendRequest compares a finished request's tag with
     * these to decide how to read its reply. Only the activate and pay-success tags get reply
     * handling; the role tags are only logged.
     */
    private String THREAD_NAME_ACTIVATE = "activate";
    private String THREAD_NAME_CREATE_ROLE = "createRole";
    private String THREAD_NAME_LOGIN_ROLE = "loginRole";
    private String THREAD_NAME_UPGRADE_ROLE = "upgradeRole";
    private String THREAD_NAME_SEND_PAY_SUCCESS = "sendPaySuccess";

    /**
     * Order number from the most recent pay reply. handlerPaySuccessOrder marks only the
     * confirmation for this order as the one whose final failure reaches payFailure.
     */
    protected static String mOutTradeNo;
    /**
     * Shared request queue. Activation, role reports and pay confirmations append to it from any
     * thread, and only the worker in runRequestThread takes from its head, so get(0) followed by
     * remove(0) has no second remover to race.
     */
    private static List<RequestModel> mRequestModels = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set once nextInit has run. login returns at once until it is true, and updateLanguage clears
     * it so the next passing upgrade check runs nextInit again.
     */
    public static boolean isInitSDK = false;
    /**
     * Activity passed to init. Every handler, the heartbeat and the request worker use it, so init
     * must run before startInit.
     */
    protected static Activity mActivity;

    /**
     * Records that login was requested, so onNewIntent can reopen login when no user is set.
     */
    private static boolean isLogin =false;
    /**
     * Number of channel-query attempts. It is reset only on success, so after three failures a new
     * queryChannel call reports failure without sending a request.
     */
    private int queryChannelCount = 0;
    /**
     * Parameters of the last third-party login. sendLoginUID adds the common params to the
     * caller's own map, and handlerPaySuccessOrder later uses it as the base of each pay
     * confirmation.
     */
    private static HashMap<String, String> mThirdLoginMaps;
    /**
     * Posts the two-second delayed upgrade check. onDestroy removes its pending callbacks and then
     * sets it to null.
     */
    private Handler delayHandler = new Handler();
    /**
     * True once the upgrade check has passed with message 4003. startInit and updateLanguage set
     * it back to false.
     */
    protected static  boolean isCheckUpdate = false;
    /**
     * Host table from the AppModel. handlerPaySuccessOrder reads its "send_pay_success" entry to
     * build the confirmation URL.
     */
    private static HashMap<String, String> mHosts;
    /**
     * The single MenuBallImageView instance, kept across show and hide so it can be reused.
     * mBallIV points to it only while it is attached.
     */
    private static MenuBallImageView mMenuView;
    /**
     * Non-null only while the SDK ball is attached to the content view. hideSDKBall uses it to
     * find and remove the wrapper layout.
     */
    private static MenuBallImageView mBallIV;
    private static ViewGroup mBallIVRoot;
    private static RelativeLayout mBallIVRl;
    /**
     * Raised for each menu button built with a badge, and lowered on every click of a dynamic menu
     * button, badged or not.
     */
    private static int badgeCount = 0;
    private HCLoginDialog loginDialog;
    /**
     * Config snapshot that the heartbeat thread refreshes on each pass of its loop.
     */
    private ConfigModel mConfig;

    /**
     * Built with the default Handler constructor, so it binds to the looper of the thread that
     * constructs BSDK; the same holds for every handler field here, so BSDK has to be created on
     * the main thread. Message 15504 runs one query attempt, 15505 reports the H5 address, and
     * 15506 reports failure.
     */
    private Handler queryChannelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 15504) {
                queryChannelTask();
            }
            else if (msg.what == 15505) {
                // Resetting the count here gives a later queryChannel call three fresh attempts.
                queryChannelCount = 0;
                getCallback().queryH5Success(HCUtils.generateUrl(mActivity));
            }
            else if (msg.what == 15506) {
                getCallback().queryH5Failure();
            }
        }
    };

    /**
     * Shared by both upgrade dialogs, so message 4003 can dismiss whichever one is showing.
     */
    private HCDialog checkUpgradeDialog;
    /**
     * Receives the result of HCNetWorkUtils.upgrade. Message 4001 carries an UpgradeModel for the
     * upgrade dialog. Message 4002 shows a retry dialog that is handed this handler back. Message
     * 4003 ends the check and continues startup.
     */
    private Handler upgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 需要升级
            if (msg.what == 4001) {
                checkUpgradeDialog = HCCommonDialogUtils.createUpgradeDialog(mActivity, (UpgradeModel) msg.obj);
                checkUpgradeDialog.show();
            }
            // 检查升级失败
            else if (msg.what == 4002) {
                // The retry dialog gets this same handler, so a retried check reports back here
                // and can still reach 4003.
                checkUpgradeDialog = HCCommonDialogUtils.createCheckUpgradeDialog(mActivity, upgradeHandler);
                checkUpgradeDialog.show();
            }
            else if ( 4003 == msg.what ){
                isCheckUpdate = true;
                if ( null != checkUpgradeDialog)
                checkUpgradeDialog.dismiss();
                // nextInit does its work only while isInitSDK is false, so repeated 4003 messages
                // start the background loops only once per init cycle.
                nextInit();
            }
        }
    };

    /**
     * The heartbeat posts 4009 here to show the prompt. The anti-addiction dialog is given this
     * handler, so it can post back to it.
     */
    private Handler antiAddictionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 退出游戏
            if (msg.what == 4008) {
                // Clearing the started flag makes the heartbeat loop stop sending and wait until
                // loginSuccess sets the flag again.
                HCUtils.setIsStart(false);
                getCallback().exit();

            } else if (msg.what == 4009) {
                // 防沉迷提示
                AntiAddictionModel antiAddictionModel = HCUtils.getAntiAddictionModel();
                // The dialog appears only when the last heartbeat supplied non-empty alert text.
                // is_quit is passed on to the dialog unchanged.
                if (antiAddictionModel != null) {
                    if (!TextUtils.isEmpty(antiAddictionModel.getAlert_text())) {
                        HCUserDialogUtils.getInstance().createAntiAddictionDialog(mActivity,
                                antiAddictionModel.getAlert_text(),
                                antiAddictionModel.getIs_quit(),
                                antiAddictionHandler).show();

                    }
                }
            }
        }
    };

    /**
     * Receives the results of sendLoginUID and doMiddleLogin. 15502 runs loginSuccess directly,
     * skipping the follow-up dialog queue used by the built-in login. 15503 reports failure with
     * an empty message.
     */
    public Handler sendLoginUIDHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress shown by the login request is cancelled before either outcome is
            // reported.
            HCUtils.cancelProgress();
            if (msg.what == 15502) {
                loginSuccess();
            } else if (msg.what == 15503) {
                loginFailure("");
            }
        }
    };

    /**
     * Receives messages from the built-in login dialog and the follow-up dialogs, which are all
     * handed this handler.
     */
    protected Handler loginHandler = new Handler() {
        // 登录界面弹窗后的业务处理
        @Override
        public void handleMessage(Message msg) {
            // 关闭登陆框
            if (msg.what == 15507) {
                // 15507 means the login dialog has finished: close it, then build and start the
                // follow-up dialog queue.
                releaseDialog(loginDialog);
                // 绑定弹窗检查
                userCallBack();
            } else if (msg.what == 15508) {
                // 15508 shows the built-in login dialog again.
                loginDoSelf(mActivity);
            }else if(msg.what == 15550){
                // 15550 advances to the next queued follow-up dialog through dialogHandler.
                dialogHandler.sendEmptyMessage(15550);
            }
        }
    };



    /**
     * 登录后弹窗处理
     */
    private Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onActivityResult also posts 15550 here when an image or HTML announcement activity
            // returns, so both paths continue the same dialog queue.
            if (msg.what == 15550) {
                runDialog();
            }
        }
    };

    /**
     * Holds the HCDialog most recently built here, either the exit prompt or the text
     * announcement. dismissDialog closes whichever was created last.
     */
    private HCDialog hcDialog;
    /**
     * Follow-up dialogs still pending after login. runDialog consumes them from the head, and
     * loginSuccess runs once the list is empty.
     */
    private ArrayList<HCConfigInfo.USERCALLBACK_TYPE> dialogList = new ArrayList<>();
    /**
     * Switch-ball placement read in init. initShowThirdBall does nothing while either value is
     * negative.
     */
    private int mLocation;
    private float mPercent;

    /**
     * Hook run at the end of nextInit, after the request worker and the heartbeat have been
     * started.
     */
    public abstract void checkConfigData(Activity activity);

    /**
     * Replaces the built-in login dialog when HCUtils.isUseThirdSDK is true.
     */
    public abstract void UseThirdSDKLogin(Activity activity);

    /**
     * Called by sendLoginUID only for sdkType 3302, in place of HCUtils.saveUserEntityList.
     */
    public abstract void saveUserInfo(Activity activity);

    /**
     * Receives order data built from a pay reply, or the full map from doMiddlePay, and starts the
     * third-party payment.
     */
    public abstract void UseThirdSDKPay(Activity activity, HashMap<String, String> map);

    /**
     * Called from startInit before HCUtils.initThirdSDK.
     */
    public abstract void initYingHeSDK(Activity activity);

    /**
     * showRewardedAd uses this hook for SDK types 3306, 3327 and 3312 instead of the built-in
     * reward-ad loader.
     */
    public abstract void onAdShow(Activity activity, TTAdRewardedAdCallback ttAdRewardedAdCallback, TTAdErrorCallback ttAdErrorCallback);


    @Override
    public void init(Activity activity, AppModel appModel) {
        Log.d("HCSDK >>>>", "BSDK init()");
        // The toast appears only when the API base string contains "test".
        if ("https://api.gameplatform.example/v1/".contains("test")) {
            Toast.makeText(activity, "测试环境",Toast.LENGTH_LONG).show();
        }
        // Stored first, so the handlers and later calls can use it. It is also registered with
        // ActivityUtils so that exit can finish all tracked activities.
        mActivity = activity;
        ActivityUtils.getInstance().addActivity(mActivity);
        mHosts = appModel.getHosts();
        mLocation = HCUtils.getSwitchBallLocation();
        mPercent = HCUtils.getSwitchBallPercent();
        // Hands this instance to HCUtils together with the AppModel. startInit is public and is
        // not called from here.
        HCUtils.loadAppModelConfig(activity, appModel, this);
    }

    /**
     * 检查升级完成后初始化
     */
    private void nextInit(){
        // This guard makes startup run once per init cycle; updateLanguage clears it to allow
        // another cycle.
        if (!isInitSDK) {
            // Only H5 builds ask the server for the channel's H5 base address.
            if(HCUtils.isH5()) {
                queryChannel();
            }
            // Activation is only queued here. runRequestThread, started just below, is what sends
            // it.
            activate(mActivity);

            loadUserInfo(mActivity);
            runRequestThread(mActivity);
            // Starts a heartbeat thread that idles until a user is logged in and a config is
            // present.
            sendHeartbeat();
            // Set before checkConfigData, so the subclass hook already sees the SDK as
            // initialised.
            isInitSDK = true;

            checkConfigData(mActivity);

            Log.d("HCSDK >>>>", "BSDK start init");
        } else {
            Log.d("HCSDK >>>>", "BSDK is already init");
        }
    }

    public void startInit() {
        SOLogUtil.d("startInit");
        try {
            // The OAID lookup runs only when no OAID is cached and none has been returned yet. Any
            // failure is logged and startup continues without it.
            if (TextUtils.isEmpty(HCUtils.getOaid()) && !HCUtils.isIsReturnOaid()) {
                OaidHelper oaidHelper = new OaidHelper();
                oaidHelper.getDeviceOaid(mActivity);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("HCSDK >>>>", "Oaid initialization failed");
        }
        // Cleared so the upgrade check below counts as not yet passed.
        isCheckUpdate = false;
        // The game is told privacy was accepted before the third-party SDKs are initialised.
        getCallback().onAgreePrivacy();
        initYingHeSDK(mActivity);
        HCUtils.initThirdSDK(mActivity);


        Log.e("HCSDK >>>>", "APK SHA1为:" + TTAdKeyUtils.getSha1(mActivity));
        Log.e("HCSDK >>>>", "APK SHA256为:" + TTAdKeyUtils.getSignInfo(mActivity, "SHA256"));
        // 延迟2秒后检查升级
        HCUtils.showProgress(mActivity,false,0);
        // After two seconds the progress is hidden and the upgrade check starts. Its reply goes to
        // upgradeHandler, which reaches nextInit on message 4003.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HCUtils.cancelProgress();
                HCNetWorkUtils.getInstance().upgrade(mActivity, upgradeHandler);
            }
        },2000);
    }

    /**
     * Loads the saved user list through HCUtils. nextInit calls this right after activation is
     * queued.
     */
    @Override
    public void loadUserInfo(Activity activity) {
        HCUtils.loadUserList(activity);
    }

    @Override
    public void splash(Activity activity) {

    }

    /**
     * 获取H5地址
     */
    public void queryChannel() {
        // Posts the first attempt through the handler, so every attempt and result runs on the
        // handler's thread.
        queryChannelHandler.sendEmptyMessage(15504);
    }

    /**
     * H5对接
     */
    private void queryChannelTask() {
        // Worked example: successive attempts raise the count to 1, 2 and 3. When the third
        // attempt fails, its retry message finds the count at 3 and posts 15506 instead of sending
        // a fourth request.
        if (queryChannelCount >= 3) {
            queryChannelHandler.sendEmptyMessage(15506);
            return;
        }
        queryChannelCount++;
        HashMap<String, String> paramsMap = HCUtils.getCommonParams(mActivity);
        paramsMap.put("app_id", HCUtils.getAppID());

        // Only h5base from the reply's data part is used. It is stored in
        // HCConfigInfo.GAME_BASE_URL before 15505 asks HCUtils.generateUrl for the address handed
        // to the game.
        SORequestParams params = new SORequestParams("https://api.gameplatform.example/v1/device/query_channel", paramsMap);

        SOHttpConnection.get(mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // fromJson splits the reply, and element 1 is read as the data object. Any
                    // parse failure falls into the retry path below.
                    String[] datas = SOJsonMapper.fromJson(result);
                    HCConfigInfo.GAME_BASE_URL =new JSONObject(datas[1]).optString("h5base");
                    queryChannelHandler.sendEmptyMessage(15505);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors are shown to the user only on the last attempt; earlier failures
                    // retry silently.
                    if (queryChannelCount >= 3) {
                        if (e instanceof SOServerReturnErrorException) {
                            SOToastUtil.showLong(e.getMessage());
                        } else {
                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_tip_server_error"));
                        }
                    }
                    queryChannelHandler.sendEmptyMessage(15504);
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Every failure path posts 15504, and queryChannelTask itself stops once the count
                // has reached 3.
                queryChannelHandler.sendEmptyMessage(15504);
                if (queryChannelCount >= 3) {
                    SOToastUtil.showShort("queryChannelTask onHttpError(): " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                queryChannelHandler.sendEmptyMessage(15504);
                if (queryChannelCount >= 3) {
                    SOToastUtil.showShort("queryChannelTask onCodeError(): " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 心跳模块
     */
    private synchronized void sendHeartbeat() {
        // If the loop cannot be submitted to the pool, the failure is only logged and no heartbeat
        // runs.
        try {
            ThreadManager.getInstance().getFixedPoolThread().execute(new Runnable() {
                @Override
                public void run() {
                    // Endless loop on a fixed-pool thread. Nothing here ends it, so it lasts until
                    // the process exits.
                    while (true) {
                        mConfig = HCUtils.getConfigModel();
                        // Waits in one-second steps until loginSuccess has set the started flag,
                        // an access token exists and a config is loaded.
                        if (!HCUtils.isIsStart() || TextUtils.isEmpty(HCUtils.getAccesstoken())
                                || mConfig == null) {
                            try {
                                TimeUnit.SECONDS.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        Log.d("sendHeartbeat()", "sendHeartbeat() sending");
                        HashMap<String, String> paramsMap = HCUtils.getCommonParams(mActivity);
                        paramsMap.put("app_id", HCUtils.getAppID());
                        paramsMap.put("accesstoken", HCUtils.getAccesstoken());
                        // This RequestModel is never queued. It only carries the URL, params and
                        // tag for this direct request and its log lines.
                        RequestModel re = new RequestModel(mConfig.getHeartbeat_url(), paramsMap, THREAD_NAME_LOGIN_ROLE, System.currentTimeMillis(), 0);
                        SORequestParams params = new SORequestParams(re.getUrl(), re.getParams());

                        HttpsURLConnection mConn = null;
                        try {
                            int mTimeOut = 8000; //超时时间
                            URL mUrl = new URL(params.getUrl());
                            // The connection is cast to HTTPS. If the heartbeat URL gives another
                            // type, the cast throws, and the catch below logs it before the normal
                            // sleep.
                            mConn = (HttpsURLConnection) (mUrl.openConnection());
                            mConn.setRequestMethod("POST");
                            mConn.setUseCaches(false);
                            mConn.setDoOutput(true);
                            mConn.setConnectTimeout(mTimeOut);
                            mConn.setReadTimeout(mTimeOut);

                            // The params are written as the POST body, using the string that
                            // SORequestParams builds.
                            if (params.getParamsStr() != null) {
                                OutputStream os = mConn.getOutputStream();
                                os.write(params.getParamsStr().getBytes());
                                os.flush();
                                os.close();
                            }

                            int responseCode = mConn.getResponseCode();
                            StringBuilder response = SOHttpConnection.obtainDatas(mConn);
                            SOLogUtil.d("XiPuSDKHBMImpl.onRunSDKHeartBeat()\n" + "url:" + mUrl + "\n" +
                                    "Tag: " + re.getTag() + "\n" +
                                    "code: " + responseCode + "\n" +
                                    "msg: " + response.toString());
                            SOLogUtil.d("XiPuSDKHBMImpl params" + (TextUtils.isEmpty(params.getParamsStr()) ? "" : (params.getParamsStr())));

                            // On HTTP 200 the data object supplies alert_text, is_quit and hour
                            // for a new AntiAddictionModel. 4009 then asks the main-thread handler
                            // to show the prompt, but only while the started flag is still set.
                            if (HttpsURLConnection.HTTP_OK == mConn.getResponseCode()) {
                                //解析数据,获取返回值数据
                                String[] result = SOJsonMapper.fromJson(response.toString());
                                HCJSONObject jsonObject = new HCJSONObject(result[1]);

                                //防沉迷模块
                                HCUtils.setAntiAddictionModel(new AntiAddictionModel(jsonObject.getStringDef("alert_text"), jsonObject.getInt("is_quit"), jsonObject.getStringDef("hour")));
                                Log.d("sendHeartbeat()", HCUtils.getAntiAddictionModel().getAlert_text());
                                // 防沉迷发送
                                if (HCUtils.isIsStart()) antiAddictionHandler.sendEmptyMessage(4009);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("sendHeartbeat()", "Exception: " + e.getMessage());
                        } finally {
                            if (mConn != null) mConn.disconnect();
                        }
                        try {
                            // The pause between beats is the config's status interval in seconds.
                            // For example, an interval of 60 gives a 60,000 ms sleep.
                            if (mConfig != null) {
                                Log.d("sendHeartbeat()", "success mConfig " + mConfig.getStatusInterval());
                                Thread.sleep(mConfig.getStatusInterval() * 1000);
                            } else {
                                Thread.sleep(10000);
                                Log.d("sendHeartbeat()", "success Thread sleep 10s");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the sleep itself throws, the loop backs off for 100 seconds
                            // before trying again.
                            try {
                                Thread.sleep(100000);
                                Log.d("sendHeartbeat()", "Thread sleep 1 Exception " + e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Log.d("sendHeartbeat()", "Thread sleep 2 Exception" + e.getMessage());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("sendHeartbeat()", "create FixedPoolThread Exception " + e.getMessage());
        }
    }

    @Override
    public void activate(Activity activity) {
        // Activation is skipped once HCUtils records the device as activated. sendRequest sets
        // that record after a successful reply.
        if (HCUtils.isActivate(activity)) {
            Log.d("HCSDK >>>>", "BSDK already activate()");
            return;
        }
        // Without a network nothing is queued, so activation waits until activate is called again.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }

        Log.d("HCSDK >>>>", "BSDK activate()");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        Log.d("HCSDK >>>>", "activate app_id: " + HCUtils.getAppID());

        // Third-party builds use the third-party activation endpoint; all others use the device
        // endpoint.
        String url = HCUtils.isUseThirdSDK ? "https://api.gameplatform.example/v1/third/activate" : "https://api.gameplatform.example/v1/device/activate";
        RequestModel re = new RequestModel(url, paramsMap, THREAD_NAME_ACTIVATE, System.currentTimeMillis(), 0);

        Log.d("HCSDK >>>>", "activate params: " + re.getParams());
        // The worker thread sends the request. Its reply sets the activated flag, the channel and
        // the device id.
        mRequestModels.add(re);
    }

    @Override
    public void login(Activity activity) {
        Log.d("HCSDK >>>>", "BSDK login()");
        if (activity == null) {
            SOLogUtil.e("activity为null");
        }
        // Calls made before nextInit has finished are ignored, and isLogin stays false.
        if (!isInitSDK){
            return;
        }
        // Remembered so onNewIntent can restart login when no user is set.
        isLogin = true;

        if (HCUtils.isUseThirdSDK) {
            UseThirdSDKLogin(activity);
        } else {
            loginDoSelf(activity);
        }
    }

    /**
     * The dialog reports back through loginHandler. Message 15508 calls this same method to show
     * the dialog again.
     */
    protected void loginDoSelf(Activity activity) {
        loginDialog = HCUserDialogUtils.getInstance().createLoginDialog(activity, loginHandler
                , null);
        loginDialog.show();
    }


    @Override
    public void pay(Activity activity, RoleModel roleModel, HashMap<String, String> paramsMap) {
        Log.d("HCSDK >>>>", "BSDK pay()");


        // A null role stops the payment with a toast, and no pay callback is made.
        if (roleModel == null) {
            SOToastUtil.showShort("pay() roleModel is null");
            Log.d("HCSDK >>>>", "BSDK pay() roleModel is null");
            return;
        }
        // amount is read before the common params are merged, so the signature always uses the
        // caller's value, even if those params contain an amount key.
        String amount = "";

        if (!TextUtils.isEmpty(paramsMap.get("amount"))) {
            amount = paramsMap.get("amount");
        }
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        // Unix time in seconds. The params and the signature use the same value so they agree.
        String timestamp = "" + (int) (System.currentTimeMillis() / 1000);

        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("accesstoken", HCUtils.getAccesstoken());
        paramsMap.put("server_id", roleModel.getServerid());
        paramsMap.put("server_name", roleModel.getServername());
        paramsMap.put("role_id", roleModel.getRoleid());
        paramsMap.put("role_name", roleModel.getRolename());
        paramsMap.put("role_level", roleModel.getRolelevel());
        paramsMap.put("vip_level", roleModel.getViplevel());
        paramsMap.put("remainder", roleModel.getRemainder());
        paramsMap.put("timestamp", timestamp);

        // Third-party path: the order is created on the third-party pay endpoint, and the reply
        // chooses between the web pay page and the subclass payment.
        if (HCUtils.isUseThirdSDK) {
            HCUtils.showProgress(activity,false,0);
            paramsMap.put("app_id",HCUtils.getAppID());
            String openid = "";
            if (paramsMap.containsKey("openid")) {
                openid = paramsMap.get("openid");
            }
            // openid is replaced by third_openid only when openid is already non-empty. Example:
            // openid "a" with third_openid "b" signs with "b", while an empty openid signs with an
            // empty value even if third_openid is present.
            if (!TextUtils.isEmpty(openid) && paramsMap.containsKey("third_openid")) {
                openid = paramsMap.get("third_openid");
            }
            paramsMap.put("thirdsdk",""+HCUtils.getSDKType());
            // The signature is the MD5 of openid, amount, app_id and timestamp, written as
            // key=value pairs joined by ampersands in that fixed order. The server has to build
            // the same string to match it.
            String sign = SOStringUtil.Md5("openid="+openid+"&amount="+amount+"&app_id="+HCUtils.getAppID()+"&timestamp="+timestamp);

            paramsMap.put("sign", sign);
            String url = "https://api.gameplatform.example/v1/third/pay";

            // params转换
            SORequestParams params = new SORequestParams(url, paramsMap);
            SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("HCSDK >>>>", "pay() onSuccess: " + result);
                    try {
                        String[] datas = SOJsonMapper.fromJson(result);
                        // An empty split result ends silently. An empty or "null" data part shows
                        // the server-error toast instead.
                        if (datas.length == 0) return;
                        if (TextUtils.isEmpty(datas[1]) || "null".equals(datas[1])) {
                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error"));
                            return;
                        }

                        HCJSONObject jsonObject = new HCJSONObject(datas[1]);
                        // 如果返回结果包含url，走自己的WebView支付
                        if (jsonObject.has("url")) {
                            String url = jsonObject.getStringDef("url");
                            // Cleared first, so a reply without an order number leaves no stale
                            // value from an earlier payment.
                            mOutTradeNo = "";
                            if (jsonObject.has("out_trade_no")) {
                                mOutTradeNo = jsonObject.getStringDef("out_trade_no");
                            }else if (jsonObject.has("_out_trade_no")){
                                mOutTradeNo = jsonObject.getStringDef("_out_trade_no");
                            }
                            // 打开支付页面
                            Intent intent = new Intent(activity, BPActivity.class);
                            // The full request params go with the pay page, so it has the same
                            // order context as this request.
                            intent.putExtra("paramsMap",paramsMap);
                            intent.putExtra("out_trade_no", mOutTradeNo);
                            intent.putExtra("url", url);
                            activity.startActivity(intent);
                        }
                        else if (jsonObject.has("out_trade_no")) {
                            // Keeping the number in mOutTradeNo lets the later confirmation for
                            // this order call payFailure if it finally fails.
                            mOutTradeNo = jsonObject.getStringDef("out_trade_no");
                            HashMap<String, String> map= new HashMap<>();
                            // SDK types 3306 and 3327 also need product_id and callback from the
                            // original request.
                            if(HCUtils.getSDKType()==3306 || HCUtils.getSDKType()==3327){
                               map.put("product_id",paramsMap.get("product_id"));
                               map.put("callback",paramsMap.get("callback"));
                            }
                            map.put("out_trade_no", mOutTradeNo);
                            if (jsonObject.has("third_result")){
                                String third_result = jsonObject.getStringDef("third_result");
                                map.put("third_result",third_result);
                            }
                            if (jsonObject.has("coin_amount")){
                                String coin_amount = jsonObject.getStringDef("coin_amount");
                                map.put("coin_amount",coin_amount);
                            }
                            // third_result and coin_amount are forwarded only when the reply
                            // contains them.
                            UseThirdSDKPay(activity, map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        Log.e("HCSDK >>>>", "pay() 解析异常" + e.getMessage());
                        // Server-reported errors show their own message; any other parse failure
                        // shows a generic string.
                        if (e instanceof SOServerReturnErrorException) {
                            SOToastUtil.showShort(e.getMessage());
                        } else {
                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "xp_tip_server_error"));
                        }
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    Log.e("HCSDK >>>>", "onHttpError() pay:" + ex.getMessage());
                    SOToastUtil.showShort("pay onHttpError: " + ex.getMessage());
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    Log.e("HCSDK >>>>", "onCodeError() pay:" + cex.getMessage());
                    SOToastUtil.showShort("pay onCodeError: " + cex.getMessage());
                }

                @Override
                public void onFinished() {
                    // Progress was shown before this request, so it is hidden here whatever the
                    // outcome.
                    Log.e("HCSDK >>>>", "支付接口回调结束");
                    HCUtils.cancelProgress();
                }
            });
        } else {
            // The built-in path signs with the access token in place of openid, in the same key
            // order, and leaves order creation to HCNetWorkUtils.makePayOrder.
            String sign = SOStringUtil.Md5("accesstoken="+HCUtils.getAccesstoken()+"&amount="+amount+"&app_id="+HCUtils.getAppID()+"&timestamp="+timestamp);

            paramsMap.put("sign", sign);
            HCNetWorkUtils.getInstance().makePayOrder(paramsMap);
        }
    }


    @Override
    public void sendLoginUID(Activity activity, HashMap<String, String> maps, int sdkType) {
        // The caller's map is kept by reference and extended in sendLoginUID. It remains the base
        // for later pay confirmations.
        mThirdLoginMaps = maps;
        sendLoginUID(sdkType);
    }

    /**
     * 绑定用户账户
     */
    private void sendLoginUID(int sdkType) {
        // The common params and app_id are added to the stored map itself, so they carry over into
        // handlerPaySuccessOrder.
        mThirdLoginMaps.putAll(HCUtils.getCommonParams(mActivity));
        mThirdLoginMaps.put("app_id", HCUtils.getAppID());
        SORequestParams params = new SORequestParams("https://api.gameplatform.example/v1/third/login", mThirdLoginMaps);
        SOHttpConnection.get(mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.d("HCSDK >>>>", "BSDK sendLoginUID() :" + result);
                    String[] datas = SOJsonMapper.fromJson(result);
                    if (datas.length == 0) return;
                    if (TextUtils.isEmpty(datas[1]) || "null".equals(datas[1])) {
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(datas[1]);
                    // userentity is parsed into the UserModel. device_id is stored only when the
                    // reply contains it.
                    UserModel userModel = JSON.parseObject(jsonObject.getString("userentity"), UserModel.class);
                    if (jsonObject.has("device_id"))
                        HCUtils.setDevice_id(mActivity, jsonObject.getString("device_id"));
                    if (userModel != null) {
                        // The account type is copied from the third_type sent with the login
                        // request, not taken from the reply.
                        userModel.setAccount_type(mThirdLoginMaps.get("third_type"));
                        HCUtils.setUserModel(userModel);
                        // SDK type 3302 lets the subclass persist the user; every other type uses
                        // the shared user list.
                        if (sdkType == 3302) {
                            saveUserInfo(mActivity);
                        } else {
                            HCUtils.saveUserEntityList(mActivity);
                        }
                        // The menu list is replaced only when center parses into a non-empty list;
                        // otherwise the previous list stays.
                        if (jsonObject.has("center")) {
                            String centerstr = jsonObject.optString("center");
                            List<BallMenuModel> menuModelList = JSON.parseArray(centerstr, BallMenuModel.class);
                            if (menuModelList != null && menuModelList.size() > 0) {
                                HCUtils.setMenuModelList(menuModelList);
                            }
                        }

                        // The result goes through the handler, so loginSuccess and loginFailure
                        // run on that handler's thread.
                        sendLoginUIDHandler.sendEmptyMessage(15502);
                    } else {
                        SOToastUtil.showShort("sendLoginUID() userModel == null");
                        sendLoginUIDHandler.sendEmptyMessage(15503);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOToastUtil.showShort("sendLoginUID() Exception: " + e.getMessage());
                    sendLoginUIDHandler.sendEmptyMessage(15503);
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "HttpError sendLoginUID():" + ex.getMessage());
                SOToastUtil.showShort("sendLoginUID() onHttpError: " + ex.getMessage());
                sendLoginUIDHandler.sendEmptyMessage(15503);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                Log.e("HCSDK >>>>", "CodeError sendLoginUID():" + cex.getMessage());
                SOToastUtil.showShort("sendLoginUID() onCodeError: " + cex.getMessage());
                sendLoginUIDHandler.sendEmptyMessage(15503);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void createRole(Activity activity, RoleModel roleEntity) {
        Log.d("HCSDK >>>>", "BSDK createRole()");
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }

        if (HCUtils.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_user_not_login"));
            return;
        }

        // verifyRole returns true for a missing or incomplete role, so true means stop here.
        if (verifyRole(roleEntity)) {
            if (HCUtils.isDebug) {
                SOToastUtil.showLong("createRole() RoleEntity parameter is not complete");
            }
            return;
        }

        // Each distinct server, role and level is reported only once. Repeats are dropped before
        // any params are built.
        if (verificationOrSet(activity, "createRole", roleEntity)) return;

        HashMap<String, String> paramsMap = HCUtils.getCommonParams(activity);
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("accesstoken", HCUtils.getAccesstoken());
        paramsMap.put("server_id", roleEntity.getServerid());
        paramsMap.put("server_name", roleEntity.getServername());
        paramsMap.put("role_id", roleEntity.getRoleid());
        paramsMap.put("role_name", roleEntity.getRolename());
        paramsMap.put("role_level", roleEntity.getRolelevel());
        paramsMap.put("vip_level", roleEntity.getViplevel());
        paramsMap.put("remainder", roleEntity.getRemainder());

        // Queued for the request worker, which sends it once the network is up and retries
        // failures on its schedule.
        RequestModel re = new RequestModel("https://api.gameplatform.example/v1/user/create_role", paramsMap, THREAD_NAME_CREATE_ROLE, System.currentTimeMillis(), 0);
        mRequestModels.add(re);
    }

    @Override
    public void loginRole(Activity activity, RoleModel roleEntity) {
        Log.d("HCSDK >>>>", "BSDK loginRole()");
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }

        if (HCUtils.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_user_not_login"));
            return;
        }

        if (verifyRole(roleEntity)) {
            if (HCUtils.isDebug) {
                SOToastUtil.showLong("loginRole() RoleEntity parameter is not complete");
            }
            return;
        }

        HashMap<String, String> paramsMap = HCUtils.getCommonParams(activity);
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("accesstoken", HCUtils.getAccesstoken());
        paramsMap.put("server_id", roleEntity.getServerid());
        paramsMap.put("server_name", roleEntity.getServername());
        paramsMap.put("role_id", roleEntity.getRoleid());
        paramsMap.put("role_name", roleEntity.getRolename());
        paramsMap.put("role_level", roleEntity.getRolelevel());
        paramsMap.put("vip_level", roleEntity.getViplevel());
        paramsMap.put("remainder", roleEntity.getRemainder());

        // Unlike createRole and upgradeRole, role logins are not deduplicated, so every call is
        // queued.
        RequestModel re = new RequestModel("https://api.gameplatform.example/v1/user/role_login", paramsMap, THREAD_NAME_LOGIN_ROLE, System.currentTimeMillis(), 0);
        mRequestModels.add(re);
    }

    @Override
    public void upgradeRole(Activity activity, RoleModel roleEntity) {
        Log.d("HCSDK >>>>", "BSDK upgradeRole()");
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }

        if (HCUtils.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_user_not_login"));
            return;
        }

        if (verifyRole(roleEntity)) {
            if (HCUtils.isDebug) {
                SOToastUtil.showLong("upgradeRole() RoleEntity parameter is not complete");
            }
            return;
        }

        if (verificationOrSet(activity, "upgradeRole", roleEntity)) return;

        HashMap<String, String> paramsMap = HCUtils.getCommonParams(activity);
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("accesstoken", HCUtils.getAccesstoken());
        paramsMap.put("server_id", roleEntity.getServerid());
        paramsMap.put("server_name", roleEntity.getServername());
        paramsMap.put("role_id", roleEntity.getRoleid());
        paramsMap.put("role_name", roleEntity.getRolename());
        paramsMap.put("role_level", roleEntity.getRolelevel());
        paramsMap.put("vip_level", roleEntity.getViplevel());
        paramsMap.put("remainder", roleEntity.getRemainder());

        RequestModel re = new RequestModel("https://api.gameplatform.example/v1/user/role_upgrade", paramsMap, THREAD_NAME_UPGRADE_ROLE, System.currentTimeMillis(), 0);
        mRequestModels.add(re);
    }

    @Override
    public void identity(Activity activity) {
        Log.d("HCSDK >>>>", "BSDK identity method null");
    }

    /**
     * Returns true when this exact report was already recorded, and records it otherwise. Example:
     * upgradeRole for server "s1", role "r9", level "12" builds "upgradeRole:s1:r9:12". The first
     * call stores the key and returns false, so the report is sent; later calls with the same
     * values return true.
     */
    private Boolean verificationOrSet(Activity activity, String methodName, RoleModel roleEntity) {
        String str = methodName + ":" + roleEntity.getServerid() + ":" + roleEntity.getRoleid() + ":" + roleEntity.getRolelevel();
        if (!HCUtils.isRoleExist(activity, str)) {
            HCUtils.setRoleExist(activity, str);
            return false;
        }
        return true;
    }

    /**
     * All seven role fields must be non-empty. A null role or any empty field returns true.
     */
    private boolean verifyRole(RoleModel roleEntity) {
        return roleEntity == null ||
                TextUtils.isEmpty(roleEntity.getServerid()) ||
                TextUtils.isEmpty(roleEntity.getServername()) ||
                TextUtils.isEmpty(roleEntity.getRoleid()) ||
                TextUtils.isEmpty(roleEntity.getRolename()) ||
                TextUtils.isEmpty(roleEntity.getRolelevel()) ||
                TextUtils.isEmpty(roleEntity.getViplevel()) ||
                TextUtils.isEmpty(roleEntity.getRemainder());
    }

    @Override
    public void exit(Activity activity) {
        HCDialog.Builder builder = new HCDialog.Builder(activity);
        builder.setTitle(SOCommonUtil.getRes4LocaleStr(activity, "hc_prompt")).setMessage(SOCommonUtil.getRes4LocaleStr(activity, "hc_is_exit")).setConfirm(SOCommonUtil.getRes4LocaleStr(activity, "hc_confirm")).setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_cancel"));
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Confirming dismisses the prompt and then runs exit(), which tells the game and
                // finishes all tracked activities.
                exit();
            }
        });

        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Kept in hcDialog so dismissDialog can close it.
        hcDialog = builder.create();
        hcDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (hcDialog != null) {
            hcDialog.dismiss();
        }
    }

    @Override
    public void updateLanguage(String language, String nation) {
        Log.d("HCSDK >>>>", "BSDK updateLanguage()" + language + " ; " + nation);
        LocaleHelper.getInstance().setLanguage(mActivity, language);
        LocaleHelper.getInstance().setNation(mActivity, nation);

        // The config is cleared, so the heartbeat and showSDKBall wait until a new config is set.
        HCUtils.setLanguageConfig(nation);
        HCUtils.setConfigModel(null);

        // Both flags are reset, so the 4003 reply to this upgrade check runs nextInit again. That
        // calls activate, runRequestThread and sendHeartbeat another time.
        isInitSDK=false;
        isCheckUpdate =false;
        HCNetWorkUtils.getInstance().upgrade(mActivity, upgradeHandler);
    }

    public void openForumView(Activity activity, Bundle bundle) {
        // Requires a logged-in user with an access token.
        if (HCUtils.getUserModel() == null || TextUtils.isEmpty(HCUtils.getUserModel().getAccesstoken())) {
            SOToastUtil.showShort("Please log in first");
            return;
        }


        Intent intent = new Intent(activity, ForumWebActivity.class);
        // A bundle that carries a url is passed through. Without one, the page opens with no
        // extras, and only when the config has a community URL.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("url"))) {
            intent.putExtras(bundle);
        } else {
            if (HCUtils.getConfigModel() == null || TextUtils.isEmpty(HCUtils.getConfigModel().getCommunity_url())) {
                SOToastUtil.showShort("community_url is null");
                return;
            }
        }
        activity.startActivity(intent);
    }

    /**
     * The old overload always uses the built-in loader and takes no error callback.
     */
    @Deprecated
    public void showRewardedAd(Activity activity, TTAdRewardedAdCallback ttAdRewardedAdCallback) {
       Log.d("HCSDK >>>>", "BSDK showRewardedAd()");
        TTADPkgConfig.getInstance().loadRewardAd(activity, true, ttAdRewardedAdCallback);
    }

    public void showRewardedAd(Activity activity, TTAdRewardedAdCallback ttAdRewardedAdCallback, TTAdErrorCallback ttAdErrorCallback) {
        Log.d("HCSDK >>>>", "BSDK showRewardedAd()");
        // These SDK types send reward ads to the subclass hook; all others use the built-in loader
        // with the error callback.
        if(HCUtils.getSDKType()==3306 || HCUtils.getSDKType()==3327|| HCUtils.getSDKType()==3312 ){
            onAdShow(activity, ttAdRewardedAdCallback, ttAdErrorCallback);
        }else {
            TTADPkgConfig.getInstance().loadRewardAd(activity, true, ttAdRewardedAdCallback, ttAdErrorCallback);
        }
    }

    /**
     * 设置极光推送的自定义 intentClass
     * @param mIntentClass 自定义intenClass
     */
    public void setJGIntentClass(Class<?> mIntentClass) {
        JPUSHPkgConfig.getInstance().setJGIntentClass(mIntentClass);
    }

    /**
     * The lifecycle hooks only log, except onDestroy and onNewIntent, which act on SDK state.
     */
    @Override
    public void onCreate(Activity activity, Intent intent) {
        Log.d("HCSDK >>>>", "BSDK onCreate()");

    }

    @Override
    public void onStart() {
        Log.d("HCSDK >>>>", "BSDK onStart()");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("HCSDK >>>>", "BSDK onRestart()");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("HCSDK >>>>", "BSDK onResume()");
        if (isInitSDK) {
            Log.d("HCSDK >>>>", "BSDK is already init");
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("HCSDK >>>>", "BSDK onPause()");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("HCSDK >>>>", "BSDK onStop()");

    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("HCSDK >>>>", "BSDK onDestroy()");
        // Dialogs, pending delayed work, the ad config and the thread manager are released, and
        // then System.exit(0) ends the process, which also ends the heartbeat and request loops.
        HCUserDialogUtils.getInstance().releaseDialog();
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler = null;
        TTADPkgConfig.getInstance().onDestroy();
        XiPuThreadManager.getInstance().onDestroy();
        System.exit(0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("HCSDK >>>>", "BSDK onNewIntent()");
        HCUserDialogUtils.getInstance().releaseDialog();

        // Login restarts only when it had been requested and no user is set.
        if (HCUtils.getUserModel() == null) {
            if(isLogin) {
                login(mActivity);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("HCSDK >>>>", "BSDK onActivityResult()");
        if (!HCUtils.isUseThirdSDK) {
            // Only the built-in login uses these request codes: 14001 for the image announcement
            // and 14002 for the HTML announcement. Their return continues the dialog queue.
            if (14001 == requestCode
                    || 14002 == requestCode) {
                dialogHandler.sendEmptyMessage(15550);
            }
        }
    }

    /**
     * Both callbacks are read from HCUtils on every call, so the game must register them there
     * before any result is reported.
     */
    @Override
    public HCCallback getCallback() {
        return HCUtils.getHCCallback();
    }

    @Override
    public HCInsideCallback getInsideCallback() {
        return HCUtils.getHCInsideCallback();
    }

    /**
     * Starts the single worker that owns the head of the queue. Each pass waits for a network and
     * a non-empty queue, takes the oldest request, and either sends it or puts it back if its
     * retry time has not come.
     */
    void runRequestThread(Activity activity) {
        try {
            ThreadManager.getInstance().getSinglePoolThread().execute(new Runnable() {
                // Connection for the current request. The worker's methods share it, and each send
                // replaces it.
                HttpURLConnection mConn;

                @Override
                public void run() {
                    while (true) {
                        // 等待网络
                        judgeNetwork(activity);
                        // 等待有网络请求
                        judgeHasList();
                        if (mRequestModels.size() > 0) {
                            //按顺序取出请求
                            RequestModel re = mRequestModels.get(0);
                            mRequestModels.remove(0);

                            long time = System.currentTimeMillis();
                            // Retry schedule, measured from the request's stored timestamp: count
                            // 0 is sent at once, then counts 1 to 6 wait 15 s, 30 s, 60 s, 300 s,
                            // 1800 s and 7200 s. Example: a request created at t=0 whose first
                            // send fails has count 1, goes back to the tail on each pass until
                            // t=15 s, and is then sent again.
                            if (re.getCount() == 0) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - time) >= 15 * 1000 && re.getCount() == 1) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - time) >= 30 * 1000 && re.getCount() == 2) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - time) >= 60 * 1000 && re.getCount() == 3) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - time) >= 300 * 1000 && re.getCount() == 4) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - time) >= 1800 * 1000 && re.getCount() == 5) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - time) >= 7200 * 1000 && re.getCount() == 6) {
                                sendRequest(activity, re);
                            } else if (re.getCount() < 7) {
                                // 未到重试时间，放回队尾
                                mRequestModels.add(re);
                                // A request still waiting goes to the tail and the worker sleeps
                                // for a second, so a queue of only waiting requests is checked
                                // once a second. A request whose count has reached 7 matches no
                                // branch and is dropped.
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Blocks in one-second sleeps while the queue is empty.
                private void judgeHasList() {
                    while (mRequestModels.isEmpty()) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Blocks in one-second sleeps while there is no network; queued requests stay
                // queued.
                private void judgeNetwork(Activity activity) {
                    while (!SONetworkUtil.isNetworkAvailable(activity)) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Sends one request as a POST with 8-second timeouts and reacts by tag. Non-200
                // replies and IO errors raise the count and requeue the request; any other
                // exception drops it.
                private void sendRequest(Activity activity, RequestModel re) {
                    int mTimeOut = 8000; //超时时间

                    SORequestParams params = new SORequestParams(re.getUrl(), re.getParams());

                    URL mUrl;
                    try {
                        mUrl = new URL(params.getUrl());
                        mConn = (HttpURLConnection) (mUrl.openConnection());
                        mConn.setRequestMethod("POST");
                        mConn.setUseCaches(false);
                        mConn.setDoOutput(true);
                        mConn.setConnectTimeout(mTimeOut);
                        mConn.setReadTimeout(mTimeOut);

                        if (params.getParamsStr() != null) {
                            OutputStream os = mConn.getOutputStream();
                            os.write(params.getParamsStr().getBytes());
                            os.flush();
                            os.close();
                        }

                        int responseCode = mConn.getResponseCode();
                        StringBuilder response = SOHttpConnection.obtainDatas(mConn);
                        SOLogUtil.d("sendRequest()\n" + "url:" + mUrl + "\n" +
                                "Tag: " + re.getTag() + "\n" +
                                "code: " + responseCode + "\n" +
                                "msg: " + response.toString());
                        if (HttpsURLConnection.HTTP_OK == mConn.getResponseCode()) {

                            if (THREAD_NAME_ACTIVATE.equals(re.getTag())) {

                                String[] result = SOJsonMapper.fromJson(response.toString());
                                // For activation, the device is marked activated when the third
                                // field of the parsed reply passes the "0" check. Channel and
                                // device_id are then stored from the data object; a missing key
                                // throws, and the request is dropped.
                                if ("0".endsWith(result[2])) {
                                    HCUtils.setActivate(activity);
                                }
                                JSONObject jsonObject = new JSONObject(result[1]);
                                HCUtils.setChannel(activity, jsonObject.getString("channel"));
                                HCUtils.setDevice_id(activity, jsonObject.getString("device_id"));

                            } else if (THREAD_NAME_SEND_PAY_SUCCESS.equals(re.getTag())) {
                                // A pay confirmation succeeds only when the body is exactly
                                // "success". The saved order is then removed so
                                // handlerPaySuccessOrder will not queue it again. Any other body
                                // calls payFailure only for the request flagged isCallBack.
                                if ("success".equals(response.toString())) {
                                    HCUtils.removeSendPaySuccessOrderNo(activity, re.getParams().get("out_trade_no"));

                                    // For SDK type 3306 with an order number, the class named in
                                    // the string is obtained through TFactory and its consumePay
                                    // is invoked by reflection on the UI thread. Failures there
                                    // are only logged.
                                    if(HCUtils.getSDKType()==3306 && !TextUtils.isEmpty(re.getParams().get("out_trade_no"))){
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Method consumed  = TFactory.getClass("com.ixtano.tsdk.huawei.HUAWEISDK").getClass().getMethod("consumePay",Activity.class,HashMap.class);
                                                    consumed.invoke(TFactory.getClass("com.ixtano.tsdk.huawei.HUAWEISDK"),mActivity,re.getParams());
                                                }catch (Exception e){
                                                    Log.e("HCSDK >>>>", "反射消耗失败: "+e.getMessage());
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    // When the caller asked for it, the order is queried three
                                    // seconds later on a Timer thread that cancels itself after
                                    // its single run.
                                    if (re.isQueryOrder() && !TextUtils.isEmpty(re.getParams().get("out_trade_no"))) {
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                HCNetWorkUtils.getInstance().queryPayOrder(re.getParams().get("out_trade_no"), re.isCallBack());
                                                timer.cancel();
                                            }
                                        }, 3000);
                                    }
                                } else if (re.isCallBack()) {
                                    // 最后不成功才调失败回调
                                    getCallback().payFailure("");
                                }
                            }

                        } else {
                            // A non-200 HTTP code counts as a failed try, so the request is
                            // requeued for the next stage.
                            re.setCount(re.getCount() + 1);
                            mRequestModels.add(re);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        re.setCount(re.getCount() + 1);
                        mRequestModels.add(re);
                    } catch (Exception e) {
                        // Other exceptions, such as a parse error, are logged, and the request is
                        // not requeued.
                        e.printStackTrace();
                    } finally {
                        // The connection is disconnected after every attempt.
                        mConn.disconnect();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendPaySuccess(Activity activity, HashMap<String, String> maps, String confirm_out_order_no, boolean isQueryOrder) {
        // isQueryOrder is stored in the saved order data as "true" or "false", so
        // handlerPaySuccessOrder can read it back.
        maps.put("isQueryOrder", isQueryOrder + "");
        // The order is saved through HCUtils before it is queued, and it is removed only after the
        // server answers "success".
        HCUtils.addSendPaySuccessOrderNo(activity, confirm_out_order_no, maps);
        // Queues every saved order, not just the one added here.
        handlerPaySuccessOrder();
    }

    /**
     * 处理支付成功订单
     */
    public void handlerPaySuccessOrder() {
        Log.d("HCSDK >>>>", "BSDK handlerPaySuccessOrder()");
        // Builds one confirmation request for every saved order, so calling this twice queues each
        // saved order twice.
        HashMap<String, String> orderMaps = HCUtils.getSendPaySuccessOrderNoList(mActivity);
        if (orderMaps.size() <= 0) return;

        for (String order : orderMaps.keySet()) {
            HashMap<String, String> paramsMap = new HashMap<>();

            // The third-party login params are the base when present; otherwise the common params
            // and app_id are used.
            if (mThirdLoginMaps != null && !mThirdLoginMaps.isEmpty()) {
                paramsMap.putAll(mThirdLoginMaps);
            } else {
                paramsMap.putAll(HCUtils.getCommonParams(mActivity));
                paramsMap.put("app_id", HCUtils.getAppID());
            }

            if (!TextUtils.isEmpty(order)) {
                paramsMap.put("out_trade_no", order);
            }
            paramsMap.put("accesstoken", HCUtils.getAccesstoken());
            boolean isCallBack = false;
            try {
                // The saved order JSON is merged last, so its keys override the base params. If it
                // fails to parse, the error is logged and the base params are sent.
                paramsMap.putAll(JSON.parseObject(orderMaps.get(order), new TypeReference<HashMap<String, String>>() {
                }));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("HCSDK >>>>", "BSDK handlerPaySuccessOrder() Exception: " + e.getMessage());
            }
            // Only the order matching the latest pay reply is flagged isCallBack, so only its
            // final failure calls payFailure.
            if (!TextUtils.isEmpty(mOutTradeNo) && mOutTradeNo.equals(order)) {
                isCallBack = true;
            }
            // Reads back the flag written by sendPaySuccess, so the saved data must contain
            // isQueryOrder.
            boolean isQueryOrder = (paramsMap.get("isQueryOrder").equals("true"));

            Log.d("HCSDK >>>>", "BSDK isCallBack: " + isCallBack + ",isQueryOrder: " + isQueryOrder);

            // Uses the send_pay_success host entry and starts at count 0, so the worker sends it
            // on its next pass.
            RequestModel re = new RequestModel(HCUtils.jointUrl(mHosts.get("send_pay_success")), paramsMap, THREAD_NAME_SEND_PAY_SUCCESS, System.currentTimeMillis(), 0, isCallBack, isQueryOrder);
            mRequestModels.add(re);
        }
    }

    @Override
    public void logout() {
        Log.d("HCSDK >>>>", "BSDK logout()");
        // The user is cleared before the ball is hidden and switchAccount reaches the game.
        HCUtils.setUserModel(null);
        hideBallMenu();
        switchAccount();
    }



    @Override
    public void showBallMenu(Activity activity, int location) {
        Log.d("HCSDK >>>>", "BSDK showBallMenu()");

       // Third-party builds, except SDK type 3328, use the switch ball, which initShowThirdBall
       // must already have created. All other builds use the SDK menu ball.
       if (HCUtils.isUseThirdSDK && HCUtils.getSDKType()!=3328) {
            showThirdBall();
        } else {
            showSDKBall(activity, location);
        }
    }
    /*
    * 第三方SDK的切换账号悬浮球
    * */
    public void initShowThirdBall(){
        // Nothing is built until both placement values are non-negative and an activity is set.
        if (mLocation < 0 || mPercent < 0) return;
        if (BSDK.mActivity==null) return;

        // Looked up into a local variable, so the static mBallIVRoot used by showSDKBall is left
        // unchanged.
        ViewGroup mBallIVRoot = BSDK.mActivity.findViewById(android.R.id.content);
        // Any earlier switch ball is detached first. removeThirdBall clears the fields only when
        // the ball was attached; otherwise the existing ball is kept and nothing new is added.
        if (mBallIVRl != null || mSwitchBall!=null){
            removeThirdBall();
        }
        if (mBallIVRl == null){
            mBallIVRl = new RelativeLayout(mActivity);
        }

        if (mSwitchBall==null){
            // Confirming the switch prompt logs out, which clears the user, hides the ball and
            // reports switchAccount.
            mSwitchBall = new SwitchBall(mActivity, mLocation,mPercent, new SwitchBall.OnSwitchBallClickListener() {
                @Override
                public void onSwitch() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_prompt")).
                            setMessage(SOCommonUtil.getRes4LocaleStr(mActivity,"hc_change_account_hint")).
                            setPositiveButton(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_confirm"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    logout();
                                }
                            }).setNegativeButton(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();

                }
            });
            // Added hidden; showBallMenu makes it visible.
            mSwitchBall.setVisibility(View.GONE);
            mBallIVRl.addView(mSwitchBall);
            mBallIVRoot.addView(mBallIVRl);

        }
    }
    /**
     * Detaches the wrapper layout from its root and clears both fields. It stops early, changing
     * nothing, if the ball or its wrapper has no parent.
     */
    private void removeThirdBall(){
        if (mSwitchBall != null){
            RelativeLayout parentView = (RelativeLayout) mSwitchBall.getParent();
            if (parentView == null) return;
            ViewGroup root = (ViewGroup) parentView.getParent();
            if (root == null) return;
            root.removeView(parentView);
            mSwitchBall = null;
            mBallIVRl = null;
        }
    }
    @Override
    public void hideBallMenu() {
        if (HCUtils.isUseThirdSDK && HCUtils.getSDKType()!=3328) {
            hideThirdBall();
        } else {
            hideSDKBall();
        }
    }

    /**
     * Both methods only change the visibility of an existing switch ball; if none has been
     * created, they do nothing.
     */
    private static void showThirdBall() {
        if (mSwitchBall != null) if (mSwitchBall.getVisibility() != View.VISIBLE) mSwitchBall.setVisibility(View.VISIBLE);
    }

    private static void hideThirdBall() {
        if (mSwitchBall != null) if (mSwitchBall.getVisibility() != View.GONE) mSwitchBall.setVisibility(View.GONE);
    }
    /**
     * Third-party switch ball, created by initShowThirdBall.
     */
    private static  SwitchBall mSwitchBall;
    @SuppressLint({"InflateParams", "UseSparseArrays", "NewApi"})
    private static synchronized void showSDKBall(Activity activity, int location) {
        Log.d("HCSDK >>>>", "BSDK showSDKBall()");
        // All view work runs on the UI thread. No ball is shown without a logged-in user and a
        // loaded config.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HCUtils.getUserModel() == null) {
                    return;
                }
                if (HCUtils.getConfigModel() == null) {
                    SOLogUtil.d("HCSDK >>>>", "showSDKBall() config is null");
                    return;
                }
                // 移除已存在的悬浮球
                if (mBallIV != null) {
                     // An attached ball is removed first, so the content view holds only one
                     // wrapper.
                     hideSDKBall();
                }
                // The root comes from HCUtils.getActivity, while the wrapper is built with the
                // activity passed in.
                mBallIVRoot = HCUtils.getActivity()
                        .findViewById(android.R.id.content);
                mBallIVRl = new RelativeLayout(activity);
                mBallIVRoot.addView(mBallIVRl);

                SOLogUtil.d("HCSDK >>>>", "showSDKMenu() mMenuView");
                // The first show creates the ball, sized to the root's current width and height.
                // Later shows detach it from its old parent, attach it to the new wrapper and
                // reset it.
                if (mMenuView == null) {
                    mMenuView = new MenuBallImageView(activity, location, mBallIVRoot.getWidth(), mBallIVRoot.getHeight(), new HCBallMoveCallback() {
                        @Override
                        public void onSaveLocation(int left, int top, int right, int bottom) {
                        }
                    });
                    mMenuView.setClickable(true);
                    mBallIVRl.addView(mMenuView);
                    if (mMenuView.getVisibility() != View.VISIBLE) mMenuView.setVisibility(View.VISIBLE);
                } else {
                    ((ViewGroup) mMenuView.getParent()).removeView(mMenuView);
                    mBallIVRl.addView(mMenuView);
                    mMenuView.reset();
                    if (mMenuView.getVisibility() != View.VISIBLE) mMenuView.setVisibility(View.VISIBLE);
                }
                // mBallIV now marks the ball as attached for hideSDKBall.
                mBallIV = mMenuView;
            }
        });
    }

    private static void hideSDKBall() {
        Log.d("HCSDK >>>>", "BSDK hideSDKBall()");
        // The visibility change is posted to the UI thread, but the detach below runs on the
        // caller's thread. Callers other than showSDKBall therefore need to be on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenuView != null) {
                    if (mMenuView.getVisibility() != View.GONE) {
                        mMenuView.setVisibility(View.GONE);
                    }
                }
            }
        });

        if (mBallIV != null) {
            if (mMenuView != null && mMenuView.getVisibility() != View.GONE) mMenuView.setVisibility(View.GONE);
            // Any open menu popup is dismissed before the wrapper is removed.
            if (mBallIV.popupWindow != null) mBallIV.popupWindow.dismiss();

            // Stops early, leaving mBallIV set, if the ball or its wrapper has no parent.
            RelativeLayout parentView = (RelativeLayout) mBallIV.getParent();
            if (parentView == null) return;
            ViewGroup root = (ViewGroup) parentView.getParent();
            if (root == null) return;
            root.removeView(parentView);
            mBallIVRl = null;
            mBallIV = null;
        }
    }

    /**
     * Counts entries whose is_show equals 1. For example, is_show values 1, 0, 1 give 2.
     */
    private static int obtainShowIndex(List<BallMenuModel> menuEntitys) {
        int showIndex = 0;
        for (int i = 0; i < menuEntitys.size(); i++) {
            showIndex = showIndex + (menuEntitys.get(i).getIs_show() == 1 ? 1 : 0);
        }
        return showIndex;
    }

    // 动态生成菜单
    private static RadioGroup setupMenuItem(final Activity activity, List<BallMenuModel> menuEntitys) {

        // A horizontal group 40 dp tall and centred vertically, holding one button per visible
        // entry in list order.
        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, SODensityUtil.dip2px(activity, 40));
        params.gravity = Gravity.CENTER_VERTICAL;
        radioGroup.setLayoutParams(params);
        for (int i = 0; i < menuEntitys.size(); i++) {
            final BallMenuModel ballMenuModel = menuEntitys.get(i);
            if (ballMenuModel.getIs_show() == 1) {
                final HintRadioButton mBtn = (HintRadioButton) LayoutInflater
                        .from(activity)
                        .inflate(SOCommonUtil.getRes4Lay(activity, "hc_bubble_item"), null);
                // A badged entry shows the badge and raises badgeCount.
                if (ballMenuModel.getBadge() == 1) {
                    mBtn.isShowBadge(true);
                    badgeCount++;
                }
                mBtn.setText(ballMenuModel.getMenu_name());
                mBtn.setOnClickListener(MenuItemOnClickListen(activity, ballMenuModel,mBtn));
                mBtn.setLayoutParams(new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                radioGroup.addView(mBtn);
            }
        }
        return radioGroup;
    }
    // Item监听器
    private static View.OnClickListener MenuItemOnClickListen(final Activity activity, final BallMenuModel ballMenuModel,HintRadioButton hintRadioButton) {
        // A click hides that button's badge, lowers badgeCount and opens the entry's base_url.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hintRadioButton.isShowBadge(false);
                badgeCount--;
                HCUtils.openUrl(activity, ballMenuModel.getBase_url());
            }
        };
    }

    protected void userCallBack(){
        if(HCUtils.getUserModel()!=null){
            // The list is cleared, so dialogs left from an earlier login are not shown again.
            if(dialogList!=null && dialogList.size()>0){
                dialogList.clear();
            }
            // The order of these additions sets the order shown: identity binding, then phone
            // binding, then the announcement.
            if("1".equals(HCUtils.getNeedIdentity())){
                dialogList.add(HCConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_IDENTITY);
            }
            if ("1".equals(HCUtils.getNeedBind())) {
                Long lastTimeBindPhone = HCUtils.getNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
                // Phone binding is offered when no "do not remind" time is stored (0) or the
                // stored time is at least 7 whole days old. Example: a time stored 6.9 days ago
                // divides to 6 and is skipped; one stored 7.2 days ago divides to 7, and the
                // stored time is cleared before the prompt is queued.
                if (Math.abs((System.currentTimeMillis()
                        - lastTimeBindPhone) / (1000 * 60 * 60 * 24)) >= 7
                        || lastTimeBindPhone == 0 ) {
                    HCUtils.removeNotRemindBindPhone(mActivity,HCUtils.getUserModel().getUsername());
                    dialogList.add(HCConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_PHONE);
                }
            }
            if (HCUtils.getAnnouncementModel() != null) {
                dialogList.add(HCConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_ANNOUNCEMENT);
            }
            // With an empty list, runDialog goes straight to loginSuccess.
            runDialog();
        }
    }


    /**
     * Shows one queued dialog per call. Each dialog reports back through loginHandler or
     * onActivityResult with 15550, which calls this again, and the call that finds the list empty
     * runs loginSuccess.
     */
    private void runDialog(){
        if(dialogList.size()>0){
            HCConfigInfo.USERCALLBACK_TYPE type = dialogList.remove(0);
            switch (type){
                case USERCALLBACK_BIND_IDENTITY:
                    showDialogBindIdentity();
                    break;
                case USERCALLBACK_BIND_PHONE:
                    showDialogBindPhone();
                    break;
                case USERCALLBACK_ANNOUNCEMENT:
                    showAnnouncement();
                    break;
                default:
                    loginSuccess();
                    break;
            }
        }else {
            // 最终登录成功回调
            loginSuccess();
        }
    }

    /**
     * 绑定提示
     */
    private void showDialogBindPhone() {
        //可隐藏
        Long lastTimeBindPhone = HCUtils.getNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
        // Repeats the 7-day check from userCallBack. Inside the window nothing is shown, and no
        // 15550 follows from here.
        if (Math.abs((System.currentTimeMillis()
                - lastTimeBindPhone) / (1000 * 60 * 60 * 24)) < 7
                && lastTimeBindPhone != 0) {
            return;
        }
        HCUtils.removeNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
        // The dialog gets loginHandler, so closing it can continue the queue.
        HCUserDialogUtils.getInstance().createBindPhoneDialog(mActivity, loginHandler).show();
    }

    /**
     * 绑定提示
     */
    private void showDialogBindIdentity() {
        HCUserDialogUtils.getInstance().createBindIdentityDialog(mActivity, loginHandler).show();
    }

    private void showAnnouncement() {

        try {
            AnnouncementModel announcementModel = HCUtils.getAnnouncementModel();
            if (announcementModel == null) return;

            String type = announcementModel.getType();
            String title = announcementModel.getTitle();
            String content = announcementModel.getContent();
            final String can_close = announcementModel.getCan_close();
            final String url = announcementModel.getUrl();

            // Three announcement types are handled: txt builds an in-app dialog, while img and
            // html open activities for a result. Any other type shows nothing, and loginSuccess is
            // not reached from here.
            if ("txt".equals(type)) {
                HCDialog.Builder builder = new HCDialog.Builder(mActivity);
                // The dialog cannot be cancelled and has only a confirm button.
                builder.setTitle(title).setMessage(content).setConfirm(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_confirm")).setButtonState(HCDialog.BTN_STATE_CONFIRM).setCancelable(false);
                builder.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When a url is set, confirm opens it in an external viewer.
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            mActivity.startActivity(intent);
                        }

                        // Only announcements with can_close "1" close on confirm and finish login;
                        // others stay open. loginSuccess is called directly because the
                        // announcement is always last in the queue.
                        if ("1".equals(can_close)) {
                            dialog.dismiss();
                            // 最终登录成功回调
                            loginSuccess();
                        }
                    }
                });
                hcDialog = builder.create();
                hcDialog.show();

            } else if ("img".equals(type)) {
                Intent notifyIntent = new Intent(mActivity, ImageNotifyActivity.class);
                notifyIntent.putExtra("announcement_model", announcementModel);
                // Request codes 14001 and 14002 are what onActivityResult checks to resume the
                // dialog queue.
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivityForResult(notifyIntent, 14001);
            } else if ("html".equals(type)) {
                Intent notifyIntent = new Intent(mActivity, WebNotifyActivity.class);
                notifyIntent.putExtra("announcement_model", announcementModel);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivityForResult(notifyIntent, 14002);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 中台登陆
    public void doMiddleLogin(final Activity activity, HashMap<String, String> loginMaps) {
        // Without a network only a toast is shown, and no callback is made.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity,false,0);
        // The common params, app_id, device id, cid and timestamp are added before signing, so the
        // sign covers them. The sign itself is added last, using the middle secret.
        loginMaps.putAll(HCUtils.getCommonParams(activity));
        loginMaps.put("app_id", HCUtils.getAppID());
        loginMaps.put("device_id", HCUtils.getDevice_id(activity));
        loginMaps.put("cid", HCUtils.getMiddleCid());
        loginMaps.put("timestamp", "" + (int) (System.currentTimeMillis() / 1000));
        loginMaps.put("sign", SOStringUtil.encodeSign(loginMaps, HCUtils.getMiddleSecret()));
        // 登陆
        SORequestParams params = new SORequestParams("https://api-dist.gameplatform.example/login", loginMaps);

        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is read with SOMiddleJsonResult, not SOJsonMapper. Element 1
                    // becomes the UserModel, and login completes through 15502 without the
                    // follow-up dialogs.
                    String[] datas = SOMiddleJsonResult.fromJson(result);
                    if (datas.length == 0) return;

                    HCUtils.setUserModel(JSON.parseObject(datas[1], UserModel.class));

                    sendLoginUIDHandler.sendEmptyMessage(15502);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("HCSDK >>>>", e.getMessage());
                    sendLoginUIDHandler.sendEmptyMessage(15503);
                    if (e instanceof SOServerReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("doLogin onHttpError: " + ex.getMessage());
                sendLoginUIDHandler.sendEmptyMessage(15503);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("doLogin onCodeError: " + cex.getMessage());
                sendLoginUIDHandler.sendEmptyMessage(15503);
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
            }
        });

    }

    /**
     * The mActivity parameter shadows the static field; this method uses only the one passed in.
     */
    public void doMiddlePay(final Activity mActivity, final RoleModel mRoleEntity, final HashMap thirdPayParams) {

        String timestamp = "" + (int) (System.currentTimeMillis() / 1000);

        // Six fields are required. post_amount is only checked for null here, and it must be an
        // Integer for the check below.
        if (TextUtils.isEmpty((String) thirdPayParams.get("cp_trade_no")) ||
                TextUtils.isEmpty((String) thirdPayParams.get("product_name")) ||
                TextUtils.isEmpty((String) thirdPayParams.get("product_desc")) ||
                TextUtils.isEmpty((String) thirdPayParams.get("product_id")) ||
                thirdPayParams.get("post_amount") == null ||
                TextUtils.isEmpty((String) thirdPayParams.get("ext"))
        ) {
            SOToastUtil.showShort("支付参数缺失,请核实");
            return;
        }

        // post_amount is cast to Integer and must be positive; a user and a role are also
        // required.
        if (HCUtils.getUserModel() == null || mRoleEntity == null || thirdPayParams.isEmpty() ||
                ((Integer) thirdPayParams.get("post_amount")).intValue() <= 0) {
            if (HCUtils.isDebug) {
                SOToastUtil.showLong("pay() parameter is not complete");
            }
            return;
        }

        // 中台
        thirdPayParams.putAll(HCUtils.getCommonParams(mActivity));

        thirdPayParams.put("cid", HCUtils.getMiddleCid());
        thirdPayParams.put("user_id", HCUtils.getUserModel().getMiddle_user_id());
        thirdPayParams.put("timestamp", timestamp);
        thirdPayParams.put("device_id", HCUtils.getDevice_id(mActivity));
        // Signed after every other field is in the map, so the sign covers the common params, cid,
        // user_id, timestamp and device_id.
        thirdPayParams.put("sign", SOStringUtil.encodeSign(thirdPayParams, HCUtils.getMiddleSecret()));

        // params转换
        SORequestParams params = new SORequestParams("https://api-dist.gameplatform.example/pay", thirdPayParams);
        // 支付
        SOHttpConnection.post(mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] data = SOMiddleJsonResult.fromJson(result);
                    if (data.length == 0) return;
                    if (TextUtils.isEmpty(data[1]) || "null".equals(data[1])) {
                        return;
                    }

                    SOMiddleJsonObject dataResult = new SOMiddleJsonObject(data[1]);
                    Log.e("调试", "onSuccess: " + dataResult);
                    // A successful reply opens the browser page with the configured pay URL and
                    // cp_trade_no as the order number. The same map is then also handed to
                    // UseThirdSDKPay.
                    Intent i = new Intent(mActivity, BrowserActivity.class);

                    String out_trade_no = (String) thirdPayParams.get("cp_trade_no");
                    i.putExtra("out_trade_no", out_trade_no);
                    if (HCUtils.getConfigModel() != null) {
                        i.putExtra("url", HCUtils.getConfigModel().getPay_url());
                    }

                    i.putExtra("paramsMap", thirdPayParams);
                    mActivity.startActivity(i);
                    UseThirdSDKPay(mActivity, thirdPayParams);

                } catch (Exception e) {
                    SOLogUtil.e("HCSDK >>>>", "makePayOrder onJsonAnalysisError : " + e.getMessage(), true);
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        SOToastUtil.showShort(e.getMessage());
                    }
                    // Each failure path calls payFailure with the error message.
                    payFailure(e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e("HCSDK >>>>", "makePayOrder onHttpError : " + ex.getMessage(), true);
                SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
                payFailure(ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e("HCSDK >>>>", "makePayOrder onCodeError : " + cex.getMessage(), true);
                payFailure(cex.getMessage());
                SOToastUtil.showShort(SOCommonUtil.S(mActivity, "xp_tip_server_error") + "(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
            }
        });
    }

    @Override
    public void loginSuccess() {

        // The map sent to both callbacks holds sign, openid, timestamp and lbf_acc from the
        // current user.
        UserModel userModel = HCUtils.getUserModel();
        HashMap<String, Object> map=new HashMap<>();
        if(userModel!=null){
            map.put("sign",userModel.getSign());
            map.put("openid",userModel.getOpenid());
            map.put("timestamp",userModel.getTimes());
            map.put("lbf_acc",userModel.getLbf_acc());
        }

        Log.d("HCSDK >>>>", "sign: "+userModel.getSign());
        Log.d("HCSDK >>>>", "openid: "+userModel.getOpenid());
        Log.d("HCSDK >>>>", "timestamp: "+userModel.getTimes());
        Log.d("HCSDK >>>>", "lbf_acc: "+userModel.getLbf_acc());
        // 已登录标志设置
        HCUtils.setIsStart(true);

        // The started flag set just above is what lets the heartbeat loop begin sending. The map
        // is stored in HCUtils for later use.
        HCUtils.setLoginMap(map);

        // The user's openid becomes the user id for the ad SDKs and the FGSW config.
        TTADPkgConfig.getInstance().setUserId(userModel.getOpenid());

        TencentAdsPkgConfig.getInstance().setUserId(userModel.getOpenid());

        // The push registration id is reported only when one is available.
        String RegistrationID = JPUSHPkgConfig.getInstance().getRegistrationID(mActivity);
        if(!TextUtils.isEmpty(RegistrationID)){
            HCNetWorkUtils.getInstance().reportJPushRid(mActivity,RegistrationID);
        }

        FGSWPkgConfig.getInstance().setUserInfo(userModel.getOpenid());
        XiPuThreadManager.getInstance().runFGSWGameInfoThread();
        // The inside callback runs before the game's callback.
        getInsideCallback().loginSuccess(map);
        getCallback().loginSuccess(map);
    }

    @Override
    public void loginFailure(String errMsg) {
        getCallback().loginFailure(errMsg);
    }

    @Override
    public void paySuccess(PayReportModel payReportModel) throws JSONException {
        // As with login, the inside callback is told before the game.
        getInsideCallback().paySuccess(payReportModel);
        getCallback().paySuccess();
    }

    @Override
    public void payFailure(String errorMsg) {
        getCallback().payFailure(errorMsg);
    }

    @Override
    public void switchAccount() {
        getCallback().switchAccount();
    }

    @Override
    public void exit() {
        getCallback().exit();
        // The game is told first, and then all tracked activities are finished.
        ActivityUtils.getInstance().finishAll();
    }


    @Override
    public void payCancel() {
        getCallback().payCancel();
    }

    /**
     * Binds an existing button, found by its id name, to its entry: a click opens base_url, and
     * visibility follows is_show.
     */
    private void setupMenuItem(final Activity activity,
                               LinearLayout menuLayout, final BallMenuModel entity,
                               String viewName) {
        final HintRadioButton button = menuLayout
                .findViewById(SOCommonUtil.getRes4Id(activity, viewName));
        button.setOnClickListener(MenuItemOnClickListen(activity, entity,button));
        button.setVisibility(entity.getIs_show() == 1 ? View.VISIBLE : View.GONE);

    }

    /**
     * Dismisses the dialog only when it is non-null and still showing.
     */
    private void releaseDialog(Dialog dialog){
        if ( null != dialog && dialog.isShowing() ) {
            dialog.dismiss();
        }
    }
}
