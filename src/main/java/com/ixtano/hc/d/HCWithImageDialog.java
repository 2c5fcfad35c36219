/*
 * Exit dialog made by its Builder: a 280 by 160 dp image from the QuitModel, loaded with Glide,
 * above a row holding the cancel and confirm buttons in that order. Each button passes the dialog
 * and its BUTTON_NEGATIVE or BUTTON_POSITIVE code to the listener set on the builder. A click
 * never dismisses the dialog by itself, so closing is left to the listeners.
 */
package com.ixtano.hc.d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixtano.hc.m.QuitModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * 带图片的退出弹窗：配置中 QuitModel 的图片，下方为取消（继续游戏）与确认（退出游戏）
 */
public class HCWithImageDialog extends Dialog {

    public HCWithImageDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context mContext;
        private String mConfirm;
        private String mCancel;
        /**
         * Cancelable by default; setCancelable(false) keeps back presses and outside taps from
         * closing the dialog.
         */
        private boolean mCancelable = true;
        /**
         * Either listener may stay null; its button then does nothing when pressed.
         */
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setConfirm(String confirm) {
            mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            mCancel = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            mNegativeListener = listener;
            return this;
        }

        public HCWithImageDialog create(QuitModel quitModel) {
            // Every call builds a new dialog from the current builder values. quitModel must not
            // be null, since its image is read at once.
            final HCWithImageDialog dialog = new HCWithImageDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "HcDialog"));
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_round_bg_white"));
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(mContext).load(quitModel.getImage()).into(image);
            layout.addView(image, new LinearLayout.LayoutParams(SODensityUtil.dip2px(mContext, 280),
                    SODensityUtil.dip2px(mContext, 160)));
            LinearLayout buttons = new LinearLayout(mContext);
            layout.addView(buttons);
            // Cancel is added first, so in a left-to-right layout it sits on the left and confirm
            // on the right.
            addButton(buttons, mCancel, dialog, DialogInterface.BUTTON_NEGATIVE, mNegativeListener);
            addButton(buttons, mConfirm, dialog, DialogInterface.BUTTON_POSITIVE, mPositiveListener);
            dialog.setCancelable(mCancelable);
            dialog.setContentView(layout);
            return dialog;
        }

        private void addButton(LinearLayout parent, String text, final Dialog dialog, final int which,
                               final DialogInterface.OnClickListener listener) {
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClick(dialog, which);
                }
            });
            // Zero width with weight 1 splits the row equally between the two buttons.
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
