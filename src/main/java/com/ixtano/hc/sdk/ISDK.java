/*
 * Defines what the game can call on the SDK: setup and login steps, payment and role reporting,
 * forwarding of the host Activity's lifecycle and results, and floating ball control. It also
 * defines the outcome hooks for login, pay, switch account and exit, through which results reach
 * the game callbacks.
 */
package com.ixtano.hc.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RoleModel;

import org.json.JSONException;

import java.util.HashMap;

/**
 * SDK 对游戏开放的接口
 */
public interface ISDK {
    void init(Activity activity, AppModel appModel);

    void loadUserInfo(Activity activity);

    void splash(Activity activity);

    void activate(Activity activity);

    void login(Activity activity);

    void pay(Activity activity, RoleModel roleModel, HashMap<String, String> paramsMap);

    void sendLoginUID(Activity activity, HashMap<String, String> maps, int sdkType);

    void createRole(Activity activity, RoleModel roleEntity);

    void loginRole(Activity activity, RoleModel roleEntity);

    void upgradeRole(Activity activity, RoleModel roleEntity);

    void identity(Activity activity);

    void exit(Activity activity);

    void dismissDialog();

    void updateLanguage(String language, String nation);

    /**
     * These hooks take the host Activity's lifecycle events, so the game calls each one from its
     * matching Activity callback.
     */
    void onCreate(Activity activity, Intent intent);

    void onStart();

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    HCCallback getCallback();

    HCInsideCallback getInsideCallback();

    void sendPaySuccess(Activity activity, HashMap<String, String> maps, String confirm_out_order_no, boolean isQueryOrder);

    void logout();

    void showBallMenu(Activity activity, int location);

    void hideBallMenu();

    /**
     * Outcome hooks from here down report results; paySuccess may throw JSONException while it
     * builds its report.
     */
    void loginSuccess();

    void loginFailure(String errMsg);

    void paySuccess(PayReportModel payReportModel) throws JSONException;

    void payFailure(String errorMsg);

    void switchAccount();

    void exit();

    void payCancel();
}
