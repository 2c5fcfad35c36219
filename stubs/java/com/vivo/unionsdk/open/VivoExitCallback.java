package com.vivo.unionsdk.open;

/*
 * Stand-in for the vivo union SDK (sign-in and billing service), which cannot be had here.
 * Only the members the HC SDK calls; see README "Stand-ins".
 */
public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
