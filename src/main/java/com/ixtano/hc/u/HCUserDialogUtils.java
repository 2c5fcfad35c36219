/*
 * Builds the SDK's account dialogs and remembers the latest login, bind and anti-addiction dialog,
 * so releaseDialog can close any that are still showing. Each dialog reports back by sending a
 * fixed what code to the caller's Handler instead of calling the game: 15507 after login, 15550
 * when a bind step is finished or postponed, and 4008 when an anti-addiction notice forces a quit.
 * The bind-phone and identity forms share one builder that checks the fields, posts them with the
 * user's token, and closes only on success.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.d.HCLoginDialog;
import com.ixtano.hc.m.UserModel;
import com.ixtano.util.common.SOCommonUtil;

import java.util.HashMap;

/**
 * SDK 账号相关弹窗：登录、绑定手机、实名认证、防沉迷提示
 */
public class HCUserDialogUtils {
    private static volatile HCUserDialogUtils mInstance;
    /**
     * One slot per kind. Creating a new login or bind dialog overwrites its slot without closing
     * the old one; only the anti-addiction path closes its predecessor.
     */
    private Dialog mLoginDialog;
    /**
     * Shared by the phone and identity dialogs, so only the most recent of the two is tracked.
     */
    private Dialog mBindDialog;
    private Dialog mAntiAddictionDialog;

    public static HCUserDialogUtils getInstance() {
        if (mInstance == null) {
            synchronized (HCUserDialogUtils.class) {
                if (mInstance == null) {
                    mInstance = new HCUserDialogUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 登录成功后向 handler 发送 15507
     *
     * @param account 预填的账号，为 null 时使用本机最近登录的账号
     */
    public HCLoginDialog createLoginDialog(Activity activity, Handler handler, UserModel account) {
        HCLoginDialog dialog = new HCLoginDialog(activity, handler, account);
        mLoginDialog = dialog;
        return dialog;
    }

    /**
     * 实名认证，认证成功后向 handler 发送 15550
     */
    public Dialog createBindIdentityDialog(Activity activity, Handler handler) {
        mBindDialog = createBindDialog(activity, "hc_bind_identity_title", "user/bind_identity",
                new String[]{"real_name", "id_number"}, new String[]{"hc_hint_real_name", "hc_hint_id_number"},
                false, handler);
        return mBindDialog;
    }

    /**
     * 绑定手机，绑定成功或“稍后绑定”（记录时间）后向 handler 发送 15550
     */
    public Dialog createBindPhoneDialog(Activity activity, Handler handler) {
        mBindDialog = createBindDialog(activity, "hc_bind_phone_title", "user/bind_phone",
                new String[]{"phone"}, new String[]{"hc_hint_phone"}, true, handler);
        return mBindDialog;
    }

    /**
     * keys and hints are parallel arrays of equal length: keys[i] is the request parameter filled
     * from the input whose placeholder is hints[i]. canLater adds the postpone button.
     */
    private Dialog createBindDialog(final Activity activity, String title, final String path, final String[] keys,
                                    final String[] hints, boolean canLater, final Handler handler) {
        final Dialog dialog = new Dialog(activity, SOCommonUtil.getRes4Sty(activity, "HcDialog"));
        LinearLayout layout = HCLoginDialog.formLayout(activity, SOCommonUtil.S(activity, title));
        final EditText[] inputs = new EditText[keys.length];
        for (int i = 0; i < keys.length; i++) {
            inputs[i] = HCLoginDialog.addInput(layout, SOCommonUtil.S(activity, hints[i]));
        }
        final TextView tip = HCLoginDialog.addTip(layout);
        Button bind = HCLoginDialog.addButton(layout, SOCommonUtil.S(activity, "hc_bind"));
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters are rebuilt on every tap, so the latest token and device values are
                // sent.
                HashMap<String, String> params = HCUtils.getCommonParams(activity);
                params.put("app_id", HCUtils.getAppID());
                params.put("accesstoken", HCUtils.getAccesstoken());
                for (int i = 0; i < keys.length; i++) {
                    String value = inputs[i].getText().toString().trim();
                    // Fields are checked in order, and the first blank one stops the submit and
                    // shows its hint as the error. For example, an identity form with a name but a
                    // blank id number shows the id-number hint and sends nothing.
                    if (TextUtils.isEmpty(value)) {
                        tip.setText(SOCommonUtil.S(activity, hints[i]));
                        return;
                    }
                    // Values are trimmed first, so surrounding spaces never reach the server.
                    params.put(keys[i], value);
                }
                // On error the message is shown in the tip and the dialog stays open for another
                // try.
                HCNetWorkUtils.request(activity, true, HCUtils.jointUrl(path), params, new HCNetWorkUtils.DataCallBack() {
                    @Override
                    public void onData(String data) {
                        dialog.dismiss();
                        handler.sendEmptyMessage(15550);
                    }

                    @Override
                    public void onError(String msg) {
                        tip.setText(msg);
                    }
                });
            }
        });
        if (canLater) {
            Button later = HCLoginDialog.addButton(layout, SOCommonUtil.S(activity, "hc_bind_later"));
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the current time under the current user's name, which
                    // HCUtils.getNotRemindBindPhone reads back; a user model must be set by then.
                    HCUtils.setNotRemindBindPhone(activity, HCUtils.getUserModel().getUsername());
                    dialog.dismiss();
                    handler.sendEmptyMessage(15550);
                }
            });
        }
        dialog.setContentView(layout);
        // Not cancelable, so Back cannot skip it. The only ways out are a successful bind or, on
        // the phone form, the later button.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 防沉迷提示；isQuit 为 1 时确认后向 handler 发送 4008（退出游戏），否则只关闭
     */
    public HCDialog createAntiAddictionDialog(Activity activity, String text, final int isQuit, final Handler handler) {
        // A notice that is still showing is closed first, so at most one tracked anti-addiction
        // notice is on screen.
        if (mAntiAddictionDialog != null && mAntiAddictionDialog.isShowing()) {
            mAntiAddictionDialog.dismiss();
        }
        HCDialog.Builder builder = new HCDialog.Builder(activity);
        builder.setTitle(SOCommonUtil.S(activity, "hc_anti_addiction_title")).setMessage(text)
                .setConfirm(SOCommonUtil.S(activity, "hc_confirm"))
                .setButtonState(HCDialog.BTN_STATE_CONFIRM).setCancelable(false);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isQuit == 1) {
                    handler.sendEmptyMessage(4008);
                }
            }
        });
        // Returned without being shown; the caller calls show().
        HCDialog dialog = builder.create();
        mAntiAddictionDialog = dialog;
        return dialog;
    }

    public void releaseDialog() {
        // References are kept after dismissing, so a later call finds those dialogs not showing
        // and skips them.
        for (Dialog dialog : new Dialog[]{mLoginDialog, mBindDialog, mAntiAddictionDialog}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
