/*
 * Internal hooks that channel modules run after login or payment succeeds; paySuccess may throw
 * JSONException.
 */
package com.ixtano.hc.c;

import com.ixtano.hc.m.PayReportModel;

import org.json.JSONException;

import java.util.HashMap;

/**
 * 渠道模块在登录、支付成功后（先于游戏回调）执行的内部回调
 */
public interface HCInsideCallback {
    void loginSuccess(HashMap<String, Object> resMaps);

    void paySuccess(PayReportModel payReportModel) throws JSONException;
}
