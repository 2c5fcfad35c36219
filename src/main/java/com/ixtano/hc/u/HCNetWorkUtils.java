/*
 * Wraps the platform HTTP calls. request sends a GET or POST through SOHttpConnection and reduces
 * every outcome to one DataCallBack: onData with the payload, or onError with a message. The
 * instance methods build on it. params adds the app id and access token to the common device
 * parameters. Each call then turns the result into handler messages, game callbacks, a payment
 * page launch or a log line.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.a.BPActivity;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.log.SOLogUtil;

import java.util.HashMap;

/**
 * 平台接口：升级检查、订单、上报
 */
public class HCNetWorkUtils {
    private static volatile HCNetWorkUtils mInstance;

    /**
     * Double-checked lazy singleton; the volatile field makes the new instance visible to other
     * threads.
     */
    public static HCNetWorkUtils getInstance() {
        if (mInstance == null) {
            synchronized (HCNetWorkUtils.class) {
                if (mInstance == null) {
                    mInstance = new HCNetWorkUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 平台接口结果：onData 收到 data，其余情况（网络、状态码、code 非 0、解析）为 onError
     */
    public interface DataCallBack {
        /**
         * May throw; request catches the exception and calls onError, so an implementation that
         * fails after partial work also gets onError.
         */
        void onData(String data) throws Exception;

        void onError(String msg);
    }

    public static void request(Context context, boolean post, String url, HashMap<String, String> params,
                               final DataCallBack callBack) {
        SOCallBack.SOCommonCallBack<String> commonCallBack = new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A mapping failure and an exception thrown inside onData both land in the
                    // catch below, so one response can produce onData followed by onError.
                    callBack.onData(SOJsonMapper.fromJson(result)[1]);
                } catch (Exception e) {
                    SOLogUtil.e("request " + url + ": " + e);
                    callBack.onError(e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Transport failures and server code errors pass on only their message; the
                // exception object itself goes no further.
                callBack.onError(ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                callBack.onError(cex.getMessage());
            }

            @Override
            public void onFinished() {
            }
        };
        SORequestParams requestParams = new SORequestParams(url, params);
        if (post) {
            SOHttpConnection.post(context, requestParams, commonCallBack);
        } else {
            SOHttpConnection.get(context, requestParams, commonCallBack);
        }
    }

    /**
     * Returns a fresh map on each call, so callers can add their own keys without touching other
     * requests; with no logged-in user the accesstoken is an empty string.
     */
    private HashMap<String, String> params(Context context) {
        HashMap<String, String> params = HCUtils.getCommonParams(context);
        params.put("app_id", HCUtils.getAppID());
        params.put("accesstoken", HCUtils.getAccesstoken());
        return params;
    }

    /**
     * 升级检查：需要升级 4001（obj 为 UpgradeModel），无需升级 4003，检查失败 4002
     */
    public void upgrade(Activity activity, final Handler handler) {
        // Messages 4001, 4002 and 4003 go to the caller's handler, which decides what to show. The
        // reply is parsed twice: once for the flag and once whole into UpgradeModel.
        request(activity, false, HCUtils.jointUrl("sdk/upgrade"), params(activity), new DataCallBack() {
            @Override
            public void onData(String data) throws Exception {
                HCJSONObject json = new HCJSONObject(data);
                // Only the exact string "1" means upgrade; any other value, or a missing key,
                // gives 4003.
                if ("1".equals(json.getStringDef("upgrade"))) {
                    Message.obtain(handler, 4001, JSON.parseObject(data, UpgradeModel.class)).sendToTarget();
                } else {
                    handler.sendEmptyMessage(4003);
                }
            }

            @Override
            public void onError(String msg) {
                handler.sendEmptyMessage(4002);
            }
        });
    }

    /**
     * 查询订单；isCallBack 时把结果回调给游戏：已支付先走内部回调再 paySuccess，否则 payFailure
     */
    public void queryPayOrder(final String outTradeNo, final boolean isCallBack) {
        // Uses the Activity stored by HCUtils.loadAppModelConfig, so this must run after that
        // call.
        Activity activity = HCUtils.getActivity();
        HashMap<String, String> params = params(activity);
        params.put("out_trade_no", outTradeNo);
        request(activity, false, HCUtils.jointUrl("pay/query"), params, new DataCallBack() {
            @Override
            public void onData(String data) throws Exception {
                // The paid flag is parsed and logged before the isCallBack check, so a silent
                // query still leaves a log line.
                boolean paid = "1".equals(new HCJSONObject(data).getStringDef("paid"));
                SOLogUtil.d("queryPayOrder " + outTradeNo + " paid: " + paid);
                if (!isCallBack) return;
                if (paid) {
                    // The inside callback gets the parsed PayReportModel before the game hears
                    // paySuccess. If either step throws, request's catch calls onError, which
                    // reports payFailure.
                    HCUtils.getHCInsideCallback().paySuccess(JSON.parseObject(data, PayReportModel.class));
                    HCUtils.getHCCallback().paySuccess();
                } else {
                    HCUtils.getHCCallback().payFailure("订单未支付");
                }
            }

            @Override
            public void onError(String msg) {
                if (isCallBack) HCUtils.getHCCallback().payFailure(msg);
            }
        });
    }

    /**
     * SDK 自有支付：下单后打开支付页面
     */
    public void makePayOrder(final HashMap<String, String> paramsMap) {
        final Activity activity = HCUtils.getActivity();
        // Not cancelable and with no timeout, so the progress dialog stays up until one of the two
        // callbacks below closes it.
        HCUtils.showProgress(activity, false, 0);
        // paramsMap is posted exactly as given, without the common parameters, and the same map
        // later travels on to BPActivity.
        request(activity, true, HCUtils.jointUrl("pay/order"), paramsMap, new DataCallBack() {
            @Override
            public void onData(String data) throws Exception {
                // Closed before parsing, so a parse exception still leaves no spinner; onError
                // then reports payFailure.
                HCUtils.cancelProgress();
                HCJSONObject json = new HCJSONObject(data);
                Intent intent = new Intent(activity, BPActivity.class);
                intent.putExtra("url", json.getStringDef("url"));
                intent.putExtra("out_trade_no", json.getStringDef("out_trade_no"));
                // HashMap is Serializable, so the whole order map can ride along as one Intent
                // extra.
                intent.putExtra("paramsMap", paramsMap);
                activity.startActivity(intent);
            }

            @Override
            public void onError(String msg) {
                HCUtils.cancelProgress();
                HCUtils.getHCCallback().payFailure(msg);
            }
        });
    }

    /**
     * 上报 vivo 渠道信息
     */
    public void queryVivoChannel(Activity activity, String channelInfo) {
        HashMap<String, String> params = params(activity);
        params.put("channel_info", channelInfo);
        report(activity, "third/vivo_channel", params);
    }

    /**
     * 上报极光推送 RegistrationID
     */
    public void reportJPushRid(Activity activity, String rid) {
        HashMap<String, String> params = params(activity);
        params.put("rid", rid);
        report(activity, "device/jpush_rid", params);
    }

    /**
     * Fire-and-forget POST: the outcome is only logged, and nothing reaches the game or a handler.
     */
    private void report(Context context, final String path, HashMap<String, String> params) {
        request(context, true, HCUtils.jointUrl(path), params, new DataCallBack() {
            @Override
            public void onData(String data) {
                SOLogUtil.d(path + " reported");
            }

            @Override
            public void onError(String msg) {
                SOLogUtil.e(path + " report failed: " + msg);
            }
        });
    }
}
