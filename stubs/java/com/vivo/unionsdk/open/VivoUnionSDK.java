package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the vivo union SDK (sign-in and billing service), which cannot be had here.
 * Only the members the HC SDK calls; see README "Stand-ins". Results arrive on the main thread.
 * - login answers with the account set through setLoginAccount, or cancels when none is set;
 * - billing answers unpaid (-1) unless a test's own call to setNextPayPaid made the next payment succeed;
 *   a paid order is notified to the VivoPayInfo's notifyUrl first, as vivo's billing server does;
 * - missed orders, channel and real-name age are what a test set; reports are recorded for tests to read.
 */
public class VivoUnionSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static VivoAccountCallback sAccountCallback;
    private static MissOrderEventHandler sMissOrderHandler;
    private static boolean sPrivacyAgreed;
    private static String[] sAccount;
    private static boolean sNextPayPaid;
    private static String sChannelInfo = "";
    private static Integer sRealNameAge;
    private static final Map<String, List<OrderResultInfo>> sMissOrders = new HashMap<>();
    private static final List<String> sReportedOrders = new ArrayList<>();
    private static final List<VivoRoleInfo> sReportedRoles = new ArrayList<>();

    // ---- set by a test or a try ----

    /**
     * The vivo account the next login answers with; null makes login cancel.
     */
    public static void setLoginAccount(String username, String openId, String authtoken) {
        sAccount = username == null ? null : new String[]{username, openId, authtoken};
    }

    /**
     * Only a test's own call: the next payV2 succeeds.
     */
    public static void setNextPayPaid(boolean paid) {
        sNextPayPaid = paid;
    }

    public static void addMissOrder(String openId, OrderResultInfo order) {
        List<OrderResultInfo> orders = sMissOrders.get(openId);
        if (orders == null) sMissOrders.put(openId, orders = new ArrayList<>());
        orders.add(order);
    }

    public static void setChannelInfo(String channelInfo) {
        sChannelInfo = channelInfo;
    }

    public static void setRealNameAge(Integer age) {
        sRealNameAge = age;
    }

    public static List<String> getReportedOrders() {
        return sReportedOrders;
    }

    public static List<VivoRoleInfo> getReportedRoles() {
        return sReportedRoles;
    }

    // ---- the SDK's members ----

    public static void onPrivacyAgreed(Context context) {
        sPrivacyAgreed = true;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        sMissOrderHandler = handler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    public static void getChannelInfo(final ChannelInfoCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onReadResult(sChannelInfo);
            }
        });
    }

    public static void login(Activity activity) {
        if (!sPrivacyAgreed || sAccountCallback == null) {
            throw new IllegalStateException("onPrivacyAgreed and registerAccountCallback must come first");
        }
        final String[] account = sAccount;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    sAccountCallback.onVivoAccountLoginCancel();
                } else {
                    sAccountCallback.onVivoAccountLogin(account[0], account[1], account[2]);
                }
            }
        });
    }

    public static void payV2(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        final boolean paid = sNextPayPaid;
        sNextPayPaid = false;
        final String transNo = paid ? "vivo-" + info.getCpOrderNo() : "";
        final OrderResultInfo result = new OrderResultInfo(info.getCpOrderNo(), transNo, info.getOrderAmount());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // as vivo's billing does, a paid order is first notified to the game's notifyUrl
                if (paid) notifyPaid(info.getNotifyUrl(), result);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVivoPayResult(paid ? 0 : -1, result);
                    }
                });
            }
        }).start();
    }

    private static void notifyPaid(String notifyUrl, OrderResultInfo order) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(("cpOrderNumber=" + URLEncoder.encode(order.getCpOrderNumber(), "UTF-8") + "&orderNumber="
                    + URLEncoder.encode(order.getTransNo(), "UTF-8") + "&orderAmount=" + order.getProductPrice())
                    .getBytes(StandardCharsets.UTF_8));
            os.close();
            conn.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static void queryMissOrderResult(String openId) {
        final List<OrderResultInfo> orders = sMissOrders.remove(openId);
        if (orders == null || sMissOrderHandler == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                sMissOrderHandler.process(orders);
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos, boolean isMissOrder) {
        sReportedOrders.addAll(transNos);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        sReportedRoles.add(roleInfo);
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final Integer age = sRealNameAge;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (age == null) {
                    callback.onGetRealNameInfoFailed();
                } else {
                    callback.onGetRealNameInfoSucc(true, age);
                }
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？").setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                }).show();
    }
}
