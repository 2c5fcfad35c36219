/*
 * Builds a non-cancelable account login dialog entirely in code, prefilled with the given account
 * or else the first stored user. Pressing login checks that both fields are filled. It then posts
 * the username and the MD5 of the password, with the common parameters, to user/login. On success
 * it stores the returned user, the raw reply, the saved user list and any ball menu, then sends
 * message 15507 to the caller's handler. The static helpers formLayout, addInput, addTip and
 * addButton build the shared vertical form used by SDK dialogs.
 */
package com.ixtano.hc.d;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCJSONObject;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * SDK 账号登录弹窗（账号、密码、用户协议）。登录成功保存用户与悬浮球菜单并向 handler 发送 15507。
 */
public class HCLoginDialog extends Dialog {
    private final Activity mActivity;
    /**
     * Receives message 15507 after a successful login; nothing in this class dismisses the dialog
     * on its own.
     */
    private final Handler mHandler;
    private final EditText mAccount;
    private final EditText mPassword;
    private final TextView mTip;

    public HCLoginDialog(Activity activity, Handler handler, UserModel account) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "HcDialog"));
        mActivity = activity;
        mHandler = handler;
        LinearLayout layout = formLayout(activity, SOCommonUtil.S(activity, "hc_login_title"));
        mAccount = addInput(layout, SOCommonUtil.S(activity, "hc_hint_account"));
        mPassword = addInput(layout, SOCommonUtil.S(activity, "hc_hint_password"));
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        List<UserModel> users = HCUtils.loadUserList(activity);
        // A null account falls back to the first stored user; with no stored users the account
        // field stays empty.
        if (account == null && !users.isEmpty()) account = users.get(0);
        if (account != null) mAccount.setText(account.getUsername());
        // The tip is added right after the two inputs, so validation and server errors appear just
        // under the password field.
        mTip = addTip(layout);
        addButton(layout, SOCommonUtil.S(activity, "hc_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // A second tip view serves as a link-coloured protocol line; tapping it opens the protocol
        // text from config, or an empty message when config is not loaded.
        TextView protocol = addTip(layout);
        protocol.setText(SOCommonUtil.S(activity, "hc_user_protocol"));
        protocol.setTextColor(Color.parseColor("#1E88E5"));
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HCProtocolDialog.DialogBuilder(mActivity).setMessage(HCUtils.getConfigModel() == null ? ""
                        : HCUtils.getConfigModel().getProtocol_content()).create().show();
            }
        });
        setContentView(layout);
        // Not cancelable, so back presses and outside taps leave the dialog open.
        setCancelable(false);
    }

    private void login() {
        // The username is trimmed but the password is not, so spaces in a password are kept and
        // hashed.
        String username = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            // Shows the hint of the first empty field; when both are empty the account hint wins.
            mTip.setText(SOCommonUtil.S(mActivity, TextUtils.isEmpty(username) ? "hc_hint_account" : "hc_hint_password"));
            return;
        }
        HashMap<String, String> params = HCUtils.getCommonParams(mActivity);
        params.put("app_id", HCUtils.getAppID());
        params.put("username", username);
        // The password goes out as its MD5 digest rather than as typed.
        params.put("password", SOStringUtil.Md5(password));
        // Both response paths below cancel this progress first, so any new path must do the same.
        HCUtils.showProgress(mActivity, false, 0);
        HCNetWorkUtils.request(mActivity, true, HCUtils.jointUrl("user/login"), params, new HCNetWorkUtils.DataCallBack() {
            @Override
            public void onData(String data) throws Exception {
                HCUtils.cancelProgress();
                HCJSONObject json = new HCJSONObject(data);
                // userentity is parsed into a UserModel and tagged with account type "hc" before
                // it is stored.
                UserModel user = JSON.parseObject(json.getString("userentity"), UserModel.class);
                user.setAccount_type("hc");
                HCUtils.setUserModel(user);
                HCUtils.setLoginReply(json);
                HCUtils.saveUserEntityList(mActivity);
                // The center array is optional; without it the existing menu list is left as it
                // was.
                if (json.has("center")) {
                    HCUtils.setMenuModelList(JSON.parseArray(json.getString("center"), BallMenuModel.class));
                }
                // Sent last, after all login state is saved, so the handler sees the new user.
                mHandler.sendEmptyMessage(15507);
            }

            @Override
            public void onError(String msg) {
                HCUtils.cancelProgress();
                mTip.setText(msg);
                SOToastUtil.showShort(msg);
            }
        });
    }

    // 以下为 SDK 表单弹窗共用的简单控件

    public static LinearLayout formLayout(Activity activity, String title) {
        // Creates a vertical white rounded panel with 16dp padding and a minimum width of 280dp,
        // whose first child is the title.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = SODensityUtil.dip2px(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(SOCommonUtil.getRes4Dra(activity, "hc_round_bg_white"));
        layout.setMinimumWidth(SODensityUtil.dip2px(activity, 280));
        // The title reuses addTip for its full-width centred layout, then overrides the red tip
        // colour and size.
        TextView titleView = addTip(layout);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#333333"));
        return layout;
    }

    public static EditText addInput(LinearLayout layout, String hint) {
        // Appends a single-line, full-width text field and returns it so the caller can change its
        // input type or read it.
        EditText input = new EditText(layout.getContext());
        input.setHint(hint);
        input.setSingleLine(true);
        layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return input;
    }

    public static TextView addTip(LinearLayout layout) {
        // Appends a full-width, centred red text line, used for error messages and as the base for
        // other text rows.
        TextView tip = new TextView(layout.getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.parseColor("#DF3435"));
        layout.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return tip;
    }

    public static Button addButton(LinearLayout layout, String text) {
        // Appends a full-width button with white text on the red drawable, 8dp below the view
        // above it.
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(SOCommonUtil.getRes4Dra(layout.getContext(), "hc_bg_tv_red"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = SODensityUtil.dip2px(layout.getContext(), 8);
        layout.addView(button, params);
        return button;
    }
}
