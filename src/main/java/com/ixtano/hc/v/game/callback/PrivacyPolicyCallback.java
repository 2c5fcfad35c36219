/*
 * Callbacks for the privacy panel's decline (onCancel) and accept (onConfirm) buttons.
 */
package com.ixtano.hc.v.game.callback;

import android.view.View;

public interface PrivacyPolicyCallback {
    void onCancel(View v);

    void onConfirm(View v);
}
