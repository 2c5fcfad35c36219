/*
 * Callbacks the host game implements to learn of privacy consent, the H5 address lookup, login and
 * payment results, account switching and exit.
 */
package com.ixtano.hc.c;

import java.util.HashMap;

/**
 * 游戏接入方实现的回调
 */
public interface HCCallback {
    /**
     * 玩家同意隐私协议，SDK 开始初始化
     */
    void onAgreePrivacy();

    /**
     * H5 游戏地址获取成功
     */
    void queryH5Success(String url);

    void queryH5Failure();

    /**
     * @param map sign, openid, timestamp, lbf_acc
     */
    void loginSuccess(HashMap<String, Object> map);

    void loginFailure(String errMsg);

    void paySuccess();

    void payFailure(String errMsg);

    void payCancel();

    void switchAccount();

    void exit();
}
