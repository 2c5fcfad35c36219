/*
 * Runs the example once as a single Robolectric test. It agrees to the privacy dialog, logs in
 * with a vivo account, creates a role, waits for the purchase to end in payFailure and shows the
 * ball, then saves the screenshots. Every wait polls the main looper in real time against a 20
 * second limit, and every click finds a TextView by its exact text. The qualifiers give a 720 by
 * 1280 pixel screen (360 by 640 dp at xhdpi). Native graphics mode is what lets draw produce real
 * pixels.
 */
package com.valtavo.fhsjdj.vivo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtano.hc.sdk.BSDK;
import com.ixtano.hc.u.HCUtils;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The start (README): the example game on Robolectric against the platform stand-in that scripts/start.sh
 * runs as a process. Prints the SDK's log, writes target/example-privacy.png (the privacy panel) and
 * target/example-game.png (after agreeing, a vivo login, a role, a cancelled payment and the switch ball).
 * Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Robolectric's log is echoed to standard output, so the SDK's log prints while the run
        // goes on.
        ShadowLog.stream = System.out;
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog policy = waitForDialog();
        screenshot(game, policy, "target/example-privacy.png");
        click(policy.getWindow().getDecorView(), "同意");
        // Advances the main looper's clock by two seconds, so delayed start-up work after agreeing
        // runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Waits until SDK init and the config are both done before the login is pressed.
        waitFor(() -> BSDK.isInitSDK && HCUtils.getConfigModel() != null);

        // a try: the player signs in with a vivo account on the vivo stand-in
        VivoUnionSDK.setLoginAccount("vivo_player", "vivo-open-1", "vivo-token-1");
        click(game.getWindow().getDecorView(), "登录");
        // Waits for a user model and HCUtils.isIsStart before creating a role.
        waitFor(() -> HCUtils.getUserModel() != null && HCUtils.isIsStart());
        click(game.getWindow().getDecorView(), "创建角色");
        click(game.getWindow().getDecorView(), "购买 60 钻石（6 元）");
        // No paid flag is set on VivoUnionSDK, so the purchase is awaited until payFailure shows
        // in the window's text.
        waitFor(() -> text(game.getWindow().getDecorView()).contains("payFailure"));
        click(game.getWindow().getDecorView(), "悬浮球");
        screenshot(game, null, "target/example-game.png");
        System.out.println("EXAMPLE_DONE screens: target/example-privacy.png target/example-game.png");
    }

    /**
     * Returns the latest dialog only once it is showing, so a dialog already closed does not
     * satisfy the wait.
     */
    private static Dialog waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each pass runs the main looper's due tasks, then sleeps 20 ms so work on other threads, such
     * as network replies, can finish and post back. A condition still false after 20 s of real
     * time throws an AssertionError, and an interrupt is turned into one too.
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("the example did not get there");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks the first view whose text equals label exactly, then runs the main looper so the
     * click's posted work is done before the next step; a missing label throws.
     */
    private static void click(View root, String label) {
        View v = find(root, label);
        if (v == null) throw new AssertionError("no " + label);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order, returning the first exact match; buttons match too, since
     * Button extends TextView.
     */
    private static View find(View root, String label) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), label);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Joins the text of every TextView under root in depth-first order, each followed by a
     * newline; views that are neither TextView nor ViewGroup add nothing.
     */
    private static String text(View root) {
        if (root instanceof TextView) return ((TextView) root).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sb.append(text(((ViewGroup) root).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * The activity's window, dimmed, with the dialog's window centred on it.
     */
    private static void screenshot(MainActivity game, Dialog dialog, String file) throws Exception {
        // The bitmap takes the decor view's size, 720 by 1280 with these qualifiers; it is filled
        // white first so transparent parts do not come out clear in the PNG.
        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            // Shifting the canvas by half the size difference centres the dialog, e.g. a 600 by
            // 400 dialog on 720 by 1280 is drawn at (60, 440).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
