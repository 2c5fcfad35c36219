package com.vivo.push;

/*
 * Stand-in for vivo push, which cannot be had here (no push service runs). See README "Stand-ins".
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
