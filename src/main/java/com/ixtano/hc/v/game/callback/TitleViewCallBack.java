/*
 * Called when TitleView's cancel area is tapped; PrivacyPolicyView steps back.
 */
package com.ixtano.hc.v.game.callback;

public interface TitleViewCallBack {
    void onCancel();
}
