/*
 * Builds a themed alert dialog from a layout, style, ids and drawables that are all looked up by
 * resource name at run time. Builder collects the title, message, two button labels, which button
 * to highlight, two click listeners and the cancelable flag. create() inflates a fresh layout,
 * fills or hides each view, styles the highlighted button and wires listeners that receive the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The show() override makes a call while the dialog
 * is already showing close it instead.
 */
package com.ixtano.hc.d;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;

public class HCDialog extends Dialog {

    /**
     * Values for setButtonState: the matching button gets white text on the red drawable, and any
     * other value leaves both buttons unstyled.
     */
    public static final int BTN_STATE_CONFIRM = 1;
    public static final int BTN_STATE_CANCEL = 2;

    public HCDialog(Context context) {
        super(context);
    }

    public HCDialog(Context context, int theme) {
        super(context, theme);
    }

    protected HCDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    //防止对话框重复弹出
    @Override
    public void show() {
        // A call while showing dismisses, so two show() calls in a row leave the dialog hidden.
        if (isShowing()) {
            dismiss();
        } else {
            super.show();
        }
    }

    @SuppressLint("InflateParams")
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mConfirm;
        private String mCancel;
        /**
         * Defaults to highlighting cancel, so a dialog that never calls setButtonState gets a red
         * cancel button.
         */
        private int mBtnState = BTN_STATE_CANCEL;
        private DialogInterface.OnClickListener mPositiveButtonClickListener, mNegativeButtonClickListener;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
            // The title defaults to the localized tip string; passing null or an empty string to
            // setTitle keeps the layout's own title text, because create() skips setText for
            // those.
            mTitle = SOCommonUtil.S(context, "hc_dialog_tip");
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setConfirm(String confirm) {
            mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            mCancel = cancel;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setButtonState(int btnState) {
            mBtnState = btnState;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }


        /**
         * Each call inflates a new view and returns a new dialog, so one Builder can produce
         * several independent dialogs.
         */
        public HCDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final HCDialog xpDialog = new HCDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "HcDialog"));
            // Inflated without a parent, so the root layout params from the XML are not applied;
            // this is the reason for the InflateParams suppression on the class.
            View layout = inflater.inflate(SOCommonUtil.getRes4Lay(mContext, "hc_layout_dialog"), null);

            if (mTitle != null && !"".equals(mTitle)) {
                TextView titleView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_dialog_title"));
                titleView.setText(mTitle);
            }

            // A null or empty message likewise leaves the layout's default content text.
            if (mMessage != null && !"".equals(mMessage)) {
                TextView messageView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_dialog_content"));
                messageView.setText(mMessage);
            }

            // A button with no label is set GONE, so a builder given only setCancel shows one
            // button.
            Button confirmView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_btn_dialog_confirm"));
            if (mConfirm != null && !"".equals(mConfirm)) {
                confirmView.setText(mConfirm);
            } else {
                confirmView.setVisibility(View.GONE);
            }

            Button cancelView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_btn_dialog_cancel"));
            if (mCancel != null && !"".equals(mCancel)) {
                cancelView.setText(mCancel);
            } else {
                cancelView.setVisibility(View.GONE);
            }

            // The highlight is applied whether or not that button is visible: with the default
            // BTN_STATE_CANCEL and no cancel label, the hidden cancel button is styled and confirm
            // stays plain.
            if (mBtnState == BTN_STATE_CONFIRM) {
                confirmView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                confirmView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_bg_tv_red"));
            } else if (mBtnState == BTN_STATE_CANCEL) {
                cancelView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                cancelView.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_bg_tv_red"));
            }

            // Without a listener the button gets no click handler, so clicking it does nothing and
            // does not dismiss; listeners receive the dialog so they can call dismiss()
            // themselves.
            if (mPositiveButtonClickListener != null) {
                Button btnOK = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_btn_dialog_confirm"));
                btnOK.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mPositiveButtonClickListener.onClick(xpDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            if (mNegativeButtonClickListener != null) {
                Button btnCancel = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_btn_dialog_cancel"));
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNegativeButtonClickListener.onClick(xpDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // With false, the back key and outside touches cannot close the dialog, leaving its
            // buttons as the only way out.
            xpDialog.setCancelable(mCancelable);
            xpDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            xpDialog.setContentView(layout);
            return xpDialog;
        }
    }
}
