/*
 * Keeps one lazily created shared instance whose single method makes a dialog's window unfocusable
 * and asks its decor view to hide the navigation and status bars in sticky immersive mode.
 */
package com.ixtano.hc.u;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹窗沉浸式：显示前先设为不可获取焦点，避免弹出系统栏
 */
public class SystemUiUtils {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile SystemUiUtils mInstance;

    public static SystemUiUtils getInstance() {
        if (mInstance == null) {
            synchronized (SystemUiUtils.class) {
                if (mInstance == null) {
                    mInstance = new SystemUiUtils();
                }
            }
        }
        return mInstance;
    }

    public void hideSystemUi(Dialog dialog) {
        Window window = dialog.getWindow();
        // A dialog with no window yet is left unchanged instead of failing.
        if (window == null) return;
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
