package com.vivo.push.listener;

/*
 * Stand-in for vivo push, which cannot be had here (no push service runs). See README "Stand-ins".
 */
public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(Integer errorCode);
}
