/*
 * Callback that receives the floating ball's four margins once the ball stops moving.
 */
package com.ixtano.hc.c;

/**
 * 悬浮球移动结束后的位置（margin）
 */
public interface HCBallMoveCallback {
    void onSaveLocation(int left, int top, int right, int bottom);
}
