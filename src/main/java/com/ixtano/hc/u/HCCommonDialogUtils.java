/*
 * Builds the SDK's check-upgrade, policy, upgrade and exit dialogs with localized strings looked
 * up by key. Public factories reuse a per-kind static cache through isBuiltOn and call a private
 * builder method only when nothing is cached for that Activity. Retry buttons re-run a network
 * call and then dismiss, the upgrade button opens a browser, and both exit variants post message
 * 4004 to the Handler.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.d.HCWithImageDialog;
import com.ixtano.hc.m.QuitModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.util.common.SOCommonUtil;

/**
 * Factories for the shared SDK dialogs. Each dialog is built once per Activity and cached in a
 * static field. Later calls on that Activity return the cached one even when given another Handler
 * or model, so its listeners keep the first call's arguments.
 */
public class HCCommonDialogUtils {

    /**
     * One cache slot per dialog kind; building for a new Activity overwrites the slot.
     */
    private static HCDialog checkUpgradeDialog;
    private static HCDialog policyDialog;
    private static HCDialog upgradeDialog;
    private static HCDialog exitDialog;
    private static HCWithImageDialog exitWithImageDialog;

    /**
     * 检查升级失败对话框
     */
    public static HCDialog createCheckUpgradeDialog(final Activity activity, final Handler handler) {
        // For example, a first call on Activity A builds and caches the dialog, a second call on A
        // returns the same one, and a call on Activity B rebuilds it with B and B's handler.
        if (!isBuiltOn(checkUpgradeDialog, activity)) {
            checkUpgradeDialog = createCheckUpgradeBuilder(activity, handler).create();
        }
        return checkUpgradeDialog;
    }

    /**
     * 合法准则通知对话框
     */
    public static HCDialog createPolicyDialog(final Activity activity, final Handler handler) {
        if (!isBuiltOn(policyDialog, activity)) {
            policyDialog = createPolicyBuilder(activity, handler).create();
        }
        return policyDialog;
    }

    /**
     * 升级对话框，点击确认后用浏览器打开升级地址
     */
    public static HCDialog createUpgradeDialog(final Activity activity, final UpgradeModel model) {
        // The model is read only on the first build. A later call on the same Activity with a
        // different UpgradeModel still shows the first title, description and download URL.
        if (!isBuiltOn(upgradeDialog, activity)) {
            upgradeDialog = createUpgradeBuilder(activity, model).create();
        }
        return upgradeDialog;
    }

    /**
     * 退出对话框，配置中有退出信息时显示带图片的对话框
     */
    public static Dialog createExitDialog(final Activity activity, final Handler handler) {
        // Falls back to the plain exit dialog when config is not loaded or has no quit model; the
        // two variants have separate cache slots, and each is matched to its Activity on its own.
        if (HCUtils.getConfigModel() == null || HCUtils.getConfigModel().getQuitModel() == null) {
            return createExitNoImageDialog(activity, handler);
        } else {
            return createExitWithImageDialog(activity, handler, HCUtils.getConfigModel().getQuitModel());
        }
    }

    private static HCDialog createExitNoImageDialog(final Activity activity, final Handler handler) {
        if (!isBuiltOn(exitDialog, activity)) {
            exitDialog = createExitBuilder(activity, handler).create();
        }
        return exitDialog;
    }

    /**
     * quitModel goes both to the builder and to create(); on a cache hit a different quitModel is
     * ignored.
     */
    private static HCWithImageDialog createExitWithImageDialog(final Activity activity, final Handler handler, final QuitModel quitModel) {
        if (!isBuiltOn(exitWithImageDialog, activity)) {
            HCWithImageDialog.Builder builder = createExitWithImageBuilder(activity, handler, quitModel);
            exitWithImageDialog = builder.create(quitModel);
        }
        return exitWithImageDialog;
    }

    private static HCDialog.Builder createCheckUpgradeBuilder(final Activity activity, final Handler handler) {
        HCDialog.Builder checkUpgradeBuilder = new HCDialog.Builder(activity);
        // Only the cancel label is set, so confirm is GONE and the cancel button, highlighted by
        // the default button state, is the single button; with setCancelable(false), back and
        // outside touches cannot close the dialog.
        checkUpgradeBuilder.setTitle(SOCommonUtil.getRes4LocaleStr(activity, "hc_title_checkupgrade"))
                .setMessage(SOCommonUtil.getRes4LocaleStr(activity, "hc_checkupgrade_failed"))
                .setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_tautology"))
                .setCancelable(false);
        checkUpgradeBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Shows progress and restarts the upgrade check with the first build's handler,
                // then dismisses; the cached instance can be shown again later.
                HCUtils.showProgress(activity, false, 1000);
                HCNetWorkUtils.getInstance().upgrade(activity, handler);
                dialog.dismiss();
            }
        });
        return checkUpgradeBuilder;
    }

    private static HCDialog.Builder createPolicyBuilder(final Activity activity, final Handler handler) {
        HCDialog.Builder policyBuilder = new HCDialog.Builder(activity);
        // Same single-button, non-cancelable layout as the check-upgrade dialog; its button
        // retries fetching the policy config.
        policyBuilder.setTitle(SOCommonUtil.getRes4LocaleStr(activity, "hc_dialog_tip"))
                .setMessage(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"))
                .setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_tautology"))
                .setCancelable(false);
        policyBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HCUtils.obtainPolicyConfig(activity, handler);
                dialog.dismiss();
            }
        });
        return policyBuilder;
    }

    private static HCDialog.Builder createUpgradeBuilder(final Activity activity, final UpgradeModel model) {
        HCDialog.Builder upgradeBuilder = new HCDialog.Builder(activity);
        // Title and message come from the model; null or empty values leave the layout's default
        // texts.
        upgradeBuilder.setTitle(model.getTitle())
                .setMessage(model.getDescription())
                .setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_confirm"))
                .setCancelable(false);
        upgradeBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            // The listener does not dismiss and the dialog is not cancelable, so it stays over the
            // Activity after the browser is opened.
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(model.getDownloadUrl());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        return upgradeBuilder;
    }

    private static HCDialog.Builder createExitBuilder(final Activity activity, final Handler handler) {
        HCDialog.Builder builder = new HCDialog.Builder(activity);
        // No title is set, so the Builder's default tip title shows; both buttons are visible, the
        // no button is highlighted by the default state, and the back key can close the dialog.
        builder.setMessage(SOCommonUtil.getRes4LocaleStr(activity, "hc_is_exit"))
                .setConfirm(SOCommonUtil.getRes4LocaleStr(activity, "hc_yes"))
                .setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_no"))
                .setCancelable(true);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Does not dismiss; what message 4004 does is up to the Handler captured on the
                // first build.
                handler.sendEmptyMessage(4004);
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;
    }

    private static HCWithImageDialog.Builder createExitWithImageBuilder(final Activity activity, final Handler handler, final QuitModel quitModel) {
        HCWithImageDialog.Builder exitBuilder = new HCWithImageDialog.Builder(activity);
        // Same listener wiring as the plain exit builder, with continue and quit labels in place
        // of no and yes.
        exitBuilder.setCancel(SOCommonUtil.getRes4LocaleStr(activity, "hc_continue_game"))
                .setConfirm(SOCommonUtil.getRes4LocaleStr(activity, "hc_quit_game"))
                .setCancelable(true)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(4004);
                    }
                })
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return exitBuilder;
    }

    /**
     * True when the cached dialog was built on this Activity, which the dialog's theme context wraps.
     */
    private static boolean isBuiltOn(Dialog dialog, Activity activity) {
        // Compares by identity, so a recreated Activity, for example after a rotation, counts as
        // new and triggers a rebuild.
        return dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity;
    }
}
