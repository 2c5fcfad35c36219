/*
 * Receives taps on TitleView's title text, with the tapped view.
 */
package com.ixtano.hc.v.game.callback;

import android.view.View;

public interface TitleClickCallBack {
    void onClick(View v);
}
