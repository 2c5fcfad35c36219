/*
 * Builds a 48dp square text label meant for a RelativeLayout parent. It is pinned to the left or
 * right edge at a fraction of the screen height, and each click is forwarded to the listener's
 * onSwitch.
 */
package com.ixtano.hc.v;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * 第三方 SDK 的切换账号悬浮球，点击回调 onSwitch
 */
public class SwitchBall extends TextView {

    public interface OnSwitchBallClickListener {
        void onSwitch();
    }

    /**
     * @param location 0 靠左，其他靠右
     * @param percent  距顶部的屏幕高度比例
     */
    public SwitchBall(Activity activity, int location, float percent, final OnSwitchBallClickListener listener) {
        super(activity);
        setText(SOCommonUtil.S(activity, "hc_switch_account"));
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setBackgroundResource(SOCommonUtil.getRes4Dra(activity, "hc_switch_ball_bg"));
        // dip2px rounds to the nearest pixel, e.g. 48dp becomes 144px at density 3.
        int size = SODensityUtil.dip2px(activity, 48);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(location == 0 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        // The fraction of the full screen height is used unchanged, e.g. 0.3 of 2400px gives a
        // 720px top margin.
        params.topMargin = (int) (activity.getResources().getDisplayMetrics().heightPixels * percent);
        setLayoutParams(params);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is only used here, so a null listener fails on the first click
                // rather than at construction.
                listener.onSwitch();
            }
        });
    }
}
