/*
 * Connects the framework's base SDK flow to the vivo union SDK: it handles login, payment, role
 * reporting, real-name lookup, exit and recovery of missed orders. A login request sets
 * isShowLogin and waits until init and config data are ready; nextOnCreate then registers the vivo
 * handlers and performs the pending login. onVivoAccountLogin keeps openId and username, which
 * pay() later sends to the server. UseThirdSDKPay turns the server's third_result into a vivo
 * payment. The pay callback stores transNo, and the inside paySuccess hook reports that number
 * complete. Missed orders come in through the miss-order handler and are resent and reported in
 * one batch.
 */
package com.ixtano.tsdk.vivosdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.sdk.BSDK;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.ActivityUtils;
import com.ixtano.hc.u.HCJSONObject;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.toast.SOToastUtil;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class VIVOSDK extends BSDK implements VivoAccountCallback {


    /**
     * Set by the getChannelInfo callback in nextOnCreate. It is then embedded in both the login
     * and the pay third_ext and sent to queryVivoChannel.
     */
    private String mChannelInfo;
    private String mUsername;
    /**
     * Set on each vivo account login and cleared to an empty string by switchAccount in third-SDK
     * mode. It is used as the pay extUid, as third_openid and for queryMissOrderResult.
     */
    private String mOpenId;
    /**
     * vivo's transaction number from the last successful pay result. The inside paySuccess hook
     * reads it to report the order complete.
     */
    private String transNo;
    /**
     * Server order number taken from the UseThirdSDKPay params. It becomes the vivo cpOrderNo and
     * is the key for queryPayOrder once vivo reports success.
     */
    private String out_trade_no;
    private HashMap<String, String> thirdPayParams = new HashMap<>();

    @Override
    public void init(Activity context, AppModel appModel) {
        // Both hooks run after the framework's own login and pay handling. After login they ask
        // vivo for missed orders of the current mOpenId; after pay they report the stored transNo
        // complete.
        HCUtils.setHCInsideCallback(new HCInsideCallback() {
            @Override
            public void loginSuccess(HashMap<String, Object> resMaps) {
                //游戏接入登录接口调用结束之后调用
                VivoUnionSDK.queryMissOrderResult(mOpenId);
                handlerPaySuccessOrder();
            }

            @Override
            public void paySuccess(PayReportModel payReportModel) throws JSONException {
                Log.e("HCSDK >>>>", "vivo paySuccess: ");
                //游戏接入支付接口调用结束之后调用
                reportOrderComplete(transNo);
            }
        });
        // In third-SDK mode the fixed exchange rate, the vivo notify path and the module code go
        // into appModel before super.init receives it.
        if (HCUtils.isUseThirdSDK) {
            //该类sdk汇率固定设为1
            appModel.getHosts().put("exchange_rate", VIVOSDKConfig.EXCHANGERATE);
            appModel.getHosts().put("send_pay_success", VIVOSDKConfig.SEND_PAY_SUCCESS);
            appModel.setSdkModuleCode(VIVOSDKConfig.SDK_MODULE_CODE);
        }
        super.init(context, appModel);
    }

    @Override
    public void splash(Activity context) {
        super.splash(context);
    }

    //激活接口
    @Override
    public void activate(Activity context) {
        super.activate(context);
    }

    @Override
    public void login(Activity context) {
        // The flag is set even when init has not finished, so the request survives the early
        // return and is carried out later by nextOnCreate or checkConfigData.
        isShowLogin = true;
        if (!isInitSDK) {
            SOLogUtil.d("login拦截");
            return;
        }
        checkConfigData(context);
    }


    @Override
    public void UseThirdSDKLogin(final Activity context) {
        Log.d("HCSDK >>>>", "UseThirdSDKLogin begin()");
        try {
            // The outcome does not come back here; it arrives through onVivoAccountLogin or
            // onVivoAccountLoginCancel, which nextOnCreate registers.
            VivoUnionSDK.login(context);
        } catch (Exception e) {
            e.printStackTrace();
            SOToastUtil.showShort("垃圾vivo" + e.getMessage());
        }
    }


    @Override
    public void pay(Activity context, RoleModel roleModel, HashMap<String, String> extras) {
        if (HCUtils.isUseThirdSDK) {
            // Built by plain concatenation, for example
            // {"username":"u1","cpId":"c1","appId":"a1","vivo_channel_info":"ch1"}. A null field
            // becomes the text null inside the quotes.
            String third_ext = "{" + "\"username\":" + "\"" + mUsername + "\""
                    + ",\"cpId\":\"" + VIVOUtil.getVivoCpid() + "\""
                    + ",\"appId\":" + "\"" + VIVOUtil.getVivoAppid() + "\"" +
                    ",\"vivo_channel_info\":" + "\"" + mChannelInfo + "\"" + "}";
            // These keys are written into the caller's own extras map before it is passed on to
            // super.pay.
            extras.put("third_openid", mOpenId);
            extras.put("third_type", "vivo");
            extras.put("third_ext", third_ext);
        }
        Log.e("HCSDK >>>>", "pay: " + extras.toString());
        super.pay(context, roleModel, extras);
    }

    @Override
    public void saveUserInfo(Activity context) {
    }


    @Override
    public void initYingHeSDK(Activity context) {
        VIVOUtil.initPushSdk();
    }


    /**
     * A null or empty transNo skips the report. Otherwise a one-element list is sent with false,
     * whereas checkOrder sends its batch with true.
     */
    private void reportOrderComplete(String transNo) {
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        List<String> missOrderList = new ArrayList<>();
        missOrderList.add(transNo);
        VivoUnionSDK.reportOrderComplete(missOrderList, false);
    }


    @Override
    public void UseThirdSDKPay(final Activity context, HashMap<String, String> params) {
        // out_trade_no is overwritten even when third_result turns out empty and no payment is
        // launched.
        out_trade_no = params.get("out_trade_no");
        thirdPayParams.putAll(params);
        String third_result = params.get("third_result");
        // With no third_result nothing is launched and no failure callback fires.
        if (!TextUtils.isEmpty(third_result)) {
            Log.e("HCSDK >>>>", "UseThirdSDKPay: " + third_result);
            try {
                HCJSONObject jsonObject = new HCJSONObject(third_result);
                VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                builder.setCpOrderNo(out_trade_no);//这个是cp自己生成订单系统中的订单编号
                builder.setExtUid(mOpenId);
                builder.setOrderAmount(jsonObject.getStringDef("orderAmount"));
                builder.setProductDesc(jsonObject.getStringDef("productDesc"));
                builder.setProductName(jsonObject.getStringDef("productName"));
                builder.setNotifyUrl(jsonObject.getStringDef("notifyUrl"));
                builder.setExtInfo(jsonObject.getStringDef("extInfo"));
                builder.setVivoSignature(jsonObject.getStringDef("signature"));
                builder.setAppId(VIVOUtil.getVivoAppid());//开放平台的appid,而非cp_id
                VivoPayInfo vivoPayInfo = builder.build();
                // The call uses the inherited mActivity rather than the context argument. The
                // result comes back through mVivoPayCallback.
                VivoUnionSDK.payV2(mActivity, vivoPayInfo, mVivoPayCallback);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a malformed third_result, is turned into payFailure
                // with its message.
                payFailure(e.getMessage());
            }
        }
    }


    @Override
    public void onAdShow(Activity activity, TTAdRewardedAdCallback ttAdRewardAdCallback, TTAdErrorCallback ttAdErrorCallback) {
        //广告展示
    }


    @Override
    public void createRole(final Activity context, RoleModel roleEntity) {
        super.createRole(context, roleEntity);
        if (HCUtils.isUseThirdSDK) {
            // The base report runs first. The same five role fields then go to vivo here, on login
            // and on upgrade.
            VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleEntity.getRoleid(), roleEntity.getRolelevel(),
                    roleEntity.getRolename(), roleEntity.getServerid(), roleEntity.getServername()));
        }
    }

    @Override
    public void loginRole(final Activity context, RoleModel roleEntity) {
        super.loginRole(context, roleEntity);
        if (HCUtils.isUseThirdSDK) {
            // Same vivo role report as createRole, sent after the base loginRole.
            VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleEntity.getRoleid(), roleEntity.getRolelevel(),
                    roleEntity.getRolename(), roleEntity.getServerid(), roleEntity.getServername()));
        }
    }

    @Override
    public void upgradeRole(final Activity context, RoleModel roleEntity) {
        super.upgradeRole(context, roleEntity);
        if (HCUtils.isUseThirdSDK) {
            // Same vivo role report as createRole, sent after the base upgradeRole.
            VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleEntity.getRoleid(), roleEntity.getRolelevel(),
                    roleEntity.getRolename(), roleEntity.getServerid(), roleEntity.getServername()));
        }
    }


    @Override
    public void identity(final Activity context) {
        if (HCUtils.isUseThirdSDK) {
            // In third-SDK mode both callbacks are empty and super.identity is skipped, so no
            // result comes back from this call.
            VivoUnionSDK.getRealNameInfo(context, new VivoRealNameInfoCallback() {
                @Override
                public void onGetRealNameInfoSucc(boolean isRealName, int age) {

                }

                @Override
                public void onGetRealNameInfoFailed() {
                }
            });
        } else {
            super.identity(context);
        }
    }

    @Override
    public void exit(final Activity context) {
        if (HCUtils.isUseThirdSDK) {
            VivoUnionSDK.exit(context, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                }

                @Override
                public void onExitConfirm() {
                    // On confirm the no-argument exit runs first, then every activity is finished.
                    // A cancel does nothing.
                    VIVOSDK.this.exit();
                    ActivityUtils.getInstance().finishAll();
                }
            });
        } else {
            super.exit(context);
        }
    }

    @Override
    public void onCreate(Activity activity, Intent intent) {
        super.onCreate(activity, intent);
    }


    /**
     * Holds a login request across init and config loading. Every path that performs the login
     * clears it, so the login runs only once.
     */
    private boolean isShowLogin = false;

    // 配置拉取结束后，配置已就绪则继续初始化，否则重新拉取
    private Handler checkConfigDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 4005 is acted on. If config is now present, the progress is hidden and
            // nextOnCreate runs; otherwise config is requested again with this same handler, so it
            // repeats until config exists.
            if (msg.what == 4005) {
                if (HCUtils.getConfigModel() != null) {
                    HCUtils.cancelProgress();
                    nextOnCreate();
                } else {
                    HCUtils.obtainConfig(mActivity, checkConfigDataHandler);
                }
            }
        }
    };

    @Override
    public void checkConfigData(Activity context) {
        // When config is already present, a pending login goes straight to super.login; this path
        // does not call nextOnCreate.
        if (HCUtils.getConfigModel() != null) {
            if (isShowLogin) {
                super.login(mActivity);
                isShowLogin = false;
            }
        } else {
            if (isShowLogin) {
                // The progress is shown only when a login is waiting, but config is fetched either
                // way.
                HCUtils.showProgress(context, false, 0L);
            }
            HCUtils.obtainConfig(context, checkConfigDataHandler);
        }
    }

    /**
     * In third-SDK mode, privacy consent comes first, followed by the miss-order handler, the
     * channel request and the account callback. Only then is a pending login performed, so the
     * account callback is registered before that login starts.
     */
    protected void nextOnCreate() {
        if (HCUtils.isUseThirdSDK) {
            Log.d("HCSDK >>>>", "HC Module onCreate before");
            //必须调用隐私协议已同意接口
            VivoUnionSDK.onPrivacyAgreed(mActivity);
            VivoUnionSDK.registerMissOrderEventHandler(mActivity, mMissOrderEventHandler);
            //必须上传厂商渠道信息
            VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                @Override
                public void onReadResult(String channelInfo) {
                    Log.d("HCSDK >>>>", "vivo: 读取渠道号为:" + channelInfo);
                    mChannelInfo = channelInfo;
                    // The channel arrives asynchronously; until it does, mChannelInfo stays null.
                    HCNetWorkUtils.getInstance().queryVivoChannel(mActivity, mChannelInfo);
                }
            });
            // 调用Account回调接口，包括登录、注销、取消登录
            VivoUnionSDK.registerAccountCallback(mActivity, this);
            Log.d("HCSDK >>>>", "HC Module onCreate after");
        }
        if (isShowLogin) {
            super.login(mActivity);
            isShowLogin = false;
        }
    }

    /**
     * For each order, the cp order number, the vivo number and the price are sent through
     * sendPaySuccess, and all vivo numbers are then reported in one call. For example, orders (A,
     * T1) and (B, T2) give two sendPaySuccess calls and one report of [T1, T2]. A null or empty
     * list reports nothing.
     */
    public void checkOrder(List<OrderResultInfo> payOrderInfo) {
        if (payOrderInfo == null || payOrderInfo.isEmpty()) {
            return;
        }
        List<String> missOrderList = new ArrayList<>();
        for (int i = 0; i < payOrderInfo.size(); i++) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("cpOrderNumber", payOrderInfo.get(i).getCpOrderNumber());//cp生成的流水号
            maps.put("orderNumber", payOrderInfo.get(i).getTransNo());//vivo生成的流水号
            maps.put("orderAmount", payOrderInfo.get(i).getProductPrice());//价格
            sendPaySuccess(mActivity, maps, payOrderInfo.get(i).getCpOrderNumber(), false);
            missOrderList.add(payOrderInfo.get(i).getTransNo());
        }
        // 对已经处理完成的订单上报vivo服务端
        VivoUnionSDK.reportOrderComplete(missOrderList, true);
    }


    //VivoPayCallback	支付callback
    private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
            Log.d("HCSDK >>>>", "onVivoPayResult: " + orderResultInfo.getTransNo());
            // Success does not report payment directly. It keeps transNo for the paySuccess hook
            // and asks the server about out_trade_no.
            if (resultCode == 0) {
                transNo = orderResultInfo.getTransNo();
                HCNetWorkUtils.getInstance().queryPayOrder(out_trade_no, true);
                Log.d("HCSDK >>>>", "onVivoPayResult: " + out_trade_no);
            } else if (resultCode == -1) {
                payFailure("取消支付");
                Log.d("HCSDK >>>>", "onVivoPayResult: 取消支付");
            } else if (resultCode == -100) {
                payFailure("未知状态，请查询订单");
                Log.d("HCSDK >>>>", "onVivoPayResult: 未知状态，请查询订单");
            } else {
                payFailure("支付失败");
                Log.d("HCSDK >>>>", "onVivoPayResult: 支付失败");
            }
        }
    };

    //MissOrderEventHandler	缺单补偿
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List orderResultInfos) {
            Log.d("HCSDK >>>>", "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            checkOrder(orderResultInfos);
        }
    };

    //VivoAccountCallback	登录、登出、注销结果回调
    @Override
    public void onVivoAccountLogin(String username, String openId, String authtoken) {
        Log.e("HCSDK", "onVivoAccountLogin" + username);
        // Keeps openId and username for later pay calls. third_ext carries username, authtoken,
        // the push regId (null until push registration succeeds) and mChannelInfo, for example
        // {"username":"u1","authtoken":"t1","pushRegId":"r1",  "vivo_channel_info":"ch1"}.
        mOpenId = openId;
        mUsername = username;
        HashMap<String, String> extras = new HashMap<>();
        extras.put("third_openid", openId);
        extras.put("third_type", "vivo");
        StringBuilder third_ext = new StringBuilder();
        third_ext.append("{\"username\":\"" + username + "\"" + ",\"authtoken\":\"" + authtoken + "\"");
        third_ext.append(",\"pushRegId\":\"" + VIVOUtil.getVivoRegid() + "\"");
        third_ext.append(",  \"vivo_channel_info\":\"" + mChannelInfo + "\"");
        third_ext.append("}");
        extras.put("third_ext", third_ext.toString());
        sendLoginUID(mActivity, extras, 3303);
    }

    @Override
    public void onVivoAccountLoginCancel() {
        // A cancelled login goes through loginFailure, which also hides the ball menu.
        loginFailure("登录取消");
    }

    @Override
    public void onVivoAccountLogout(int result) {
        // Any logout result, whatever its code, is treated as an account switch.
        switchAccount();
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("HCSDK >>>>", "HC Module onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public HCCallback getCallback() {
        return super.getCallback();
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
    }

    @Override
    public void loginFailure(String errorMsg) {
        hideBallMenu();
        // A null or empty message is replaced by "UserLogin error" before it reaches the base.
        super.loginFailure(TextUtils.isEmpty(errorMsg) ? "UserLogin error" : errorMsg);
    }

    @Override
    public void paySuccess(PayReportModel payReportModel) throws JSONException {
        super.paySuccess(payReportModel);
    }

    @Override
    public void payFailure(String errorMsg) {
        super.payFailure(errorMsg);
    }

    @Override
    public void payCancel() {
        super.payCancel();
    }

    @Override
    public void switchAccount() {
        if (HCUtils.isUseThirdSDK) {
            // The open id is reset to an empty string, not null, and only in third-SDK mode.
            mOpenId = "";
        }
        super.switchAccount();
    }

    //退出
    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public void logout() {
        super.logout();
    }


}
