/*
 * Shows short or long toasts by posting to the main looper, so callers on background threads need
 * no handler of their own.
 */
package com.ixtano.util.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixtano.hc.a.HCApplication;

/**
 * Toast 工具，使用 HCApplication 保存的应用 Context，可在任意线程调用
 */
public class SOToastUtil {

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context is fetched when the toast runs, not when show is called.
                Toast.makeText(HCApplication.getContext(), msg, duration).show();
            }
        });
    }
}
