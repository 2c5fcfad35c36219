/*
 * Single-method callback that receives a numeric error code and a message.
 */
package com.valtavo.common.ttad.callback;

/**
 * 广告加载或展示失败
 */
public interface TTAdErrorCallback {
    void onError(int code, String message);
}
