/*
 * Base for dialog panels whose pixel size comes from a width/height factor pair. Each constructor
 * turns that pair into two ints through SODensityUtil.getDevicesWHPercent and stores them in
 * mDevicesWHPercent. Subclasses lay out their children in init(), and callers go through build(),
 * which clears any existing children first.
 */
package com.ixtano.hc.v.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtano.util.device.SODensityUtil;

public abstract class BaseLinearLayout extends LinearLayout {
    protected Context mContext;
    /**
     * Index 0 is used as the width and index 1 as the height wherever layout params are built from
     * it.
     */
    protected int[] mDevicesWHPercent;

    public BaseLinearLayout(Context context, double[] WHPercent) {
        super(context);
        mContext = context;
        // WHPercent must have at least two elements; index 0 is passed as the width factor and
        // index 1 as the height factor.
        mDevicesWHPercent = SODensityUtil.getDevicesWHPercent(mContext, WHPercent[0], WHPercent[1]);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, double[] WHPercent) {
        super(context, attrs);
        mContext = context;
        mDevicesWHPercent = SODensityUtil.getDevicesWHPercent(mContext, WHPercent[0], WHPercent[1]);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, double[] WHPercent) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mDevicesWHPercent = SODensityUtil.getDevicesWHPercent(mContext, WHPercent[0], WHPercent[1]);
    }

    public abstract LinearLayout init();

    public LinearLayout build() {
        // Clears children first so a repeated build replaces the content rather than adding a
        // second copy of it.
        removeAllViews();
        return init();
    }

    protected void initRootLayout(LinearLayout layout) {
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These params only take effect when the layout's parent is a RelativeLayout, which
        // centres it at the computed size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mDevicesWHPercent[0], mDevicesWHPercent[1]);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(layoutParams);
    }
}
