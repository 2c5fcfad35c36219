/*
 * Builds and shows a protocol dialog whose text comes from an HTML message. DialogBuilder collects
 * the message and cancelable flag, and create() inflates the layout, turns the HTML into plain
 * text, trims it, wires the dismiss icon and returns a dialog ready for show(). The theme, layout
 * and view ids are looked up by name through SOCommonUtil when create() runs, so those resources
 * must exist under those names. SystemUiUtils.hideSystemUi is applied once in create() and again
 * on every show().
 */
package com.ixtano.hc.d;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.util.common.SOCommonUtil;

/**
 * @ClassName HCProtocolDialog
 * @Description HC自定义协议弹窗.
 */
public class HCProtocolDialog extends Dialog {

    public HCProtocolDialog(Context context) {
        super(context);
    }

    public HCProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // FLAG_NOT_FOCUSABLE is cleared only after super.show(), so the shown window can then take
        // focus and key input. Any exception in these steps, including one from hideSystemUi, is
        // printed and swallowed, so the caller never sees a failed show.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    public static class DialogBuilder {

        //设置的context
        private Context mContext;
        //设置的message
        private String mMessage;
        /**
         * Defaults to true, so the back key can cancel the dialog unless setCancelable(false) is
         * called before create().
         */
        private boolean mCancelable = true;

        public DialogBuilder(Context context) {
            this.mContext = context;
        }

        /**
         * Expected to be HTML. create() turns it into plain text, so tags are dropped and entities
         * are decoded.
         */
        public DialogBuilder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public DialogBuilder setCancelable(boolean flag) {
            this.mCancelable = flag;
            return this;
        }

        /**
         * Builds a new dialog on every call. The builder's state is only read, so two calls give
         * two independent dialogs with the same message.
         */
        public HCProtocolDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            HCProtocolDialog protocolDialog = new HCProtocolDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "DialogTheme"));
            View layout = inflater.inflate(SOCommonUtil.getRes4Lay(mContext,"hc_layout_protocol_dialog"), null);// 获取自定义布局
            // A null or empty message skips this block and leaves whatever text the layout defines
            // in the content view.
            if (!TextUtils.isEmpty(mMessage)) {
                TextView textView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_protocol_dialog_content"));
                String html;
                // Html.fromHtml with a flags argument exists only from API 24. Older devices use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    html = Html.fromHtml(mMessage,Html.FROM_HTML_MODE_LEGACY).toString();
                } else {
                    html = Html.fromHtml(mMessage).toString();
                }
                // Only the text after the second 用户协议 is shown; with fewer than two, the whole
                // text. With limit 3, later occurrences stay inside temp[2], e.g.
                // "A用户协议B用户协议C用户协议D" gives ["A", "B", "C用户协议D"].
                if(html.indexOf("用户协议") != html.lastIndexOf("用户协议")){
                    // Reached only when the word occurs at least twice, because with no match both
                    // indexes are -1 and with one match they are equal. So split always yields
                    // three parts here, and temp[2] can be read.
                    String[] temp = html.split("用户协议",3);
                    if(temp[2].startsWith("\n")){
                        // At most two leading line breaks are removed: "\n\n\nX" shows as "\nX",
                        // and "\nX" shows as "X".
                        String real = temp[2].substring(temp[2].startsWith("\n\n") ? 2 : 1);
                        textView.setText(real);
                    }else{
                        textView.setText(temp[2]);
                    }

                }else{
                    textView.setText(html);
                }
            }
            ScrollView scrollView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_protocol_scrollview"));
            ImageView imageView = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_protocol_dialog_dismiss"));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scroll to the top is posted to run on a later pass of the UI loop. It
                    // resets the scroll position, so the same dialog starts at the top if it is
                    // shown again.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                    if (protocolDialog != null && protocolDialog.isShowing()) {
                        protocolDialog.dismiss();
                    }
                }
            });
            protocolDialog.setCancelable(mCancelable);
            protocolDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            protocolDialog.setContentView(layout);
            // Runs here as well as in show(), so hideSystemUi has already been applied to the
            // dialog before its first show() call.
            SystemUiUtils.getInstance().hideSystemUi(protocolDialog);
            return protocolDialog;
        }
    }

}
