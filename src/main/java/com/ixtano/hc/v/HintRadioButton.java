/*
 * Radio button that draws itself normally and then, when the flag is on, paints a filled red
 * circle in its top-right corner; isShowBadge sets the flag and requests a redraw.
 */
package com.ixtano.hc.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 右上角可显示红点角标的菜单按钮
 */
public class HintRadioButton extends RadioButton {
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowBadge;

    public HintRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgePaint.setColor(Color.RED);
    }

    public void isShowBadge(boolean showBadge) {
        mShowBadge = showBadge;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowBadge) {
            // The radius is 4dp in pixels, e.g. 12px at density 3, so the centre at (width - 12,
            // 12) keeps the circle just inside the top and right edges.
            float radius = getResources().getDisplayMetrics().density * 4;
            canvas.drawCircle(getWidth() - radius, radius, radius, mBadgePaint);
        }
    }
}
