/*
 * Converts sizes to device pixels, either by scaling design pixels against the screen's shorter
 * side or by plain dp density.
 */
package com.ixtano.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算：设计稿以短边 720px 为基准
 */
public class SODensityUtil {
    private static final float DESIGN_SHORT_SIDE = 720f;

    /**
     * 设计稿像素换算为当前设备像素
     */
    public static int fromPxWidth(Context context, int designPx) {
        // E.g. 100 design px on a 1080x2400 screen gives 100 * 1080 / 720 = 150.
        return Math.round(designPx * shortSide(context) / DESIGN_SHORT_SIDE);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 以屏幕短边为基准的宽高，[0] 为宽，[1] 为高
     */
    public static int[] getDevicesWHPercent(Context context, double widthPercent, double heightPercent) {
        int side = shortSide(context);
        // Both values scale the short side, e.g. 0.5 and 0.3 with a 1080px short side give {540,
        // 324}; fractions are truncated.
        return new int[]{(int) (side * widthPercent), (int) (side * heightPercent)};
    }

    private static int shortSide(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
