package com.ixtano.hc;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtano.hc.sdk.BSDK;
import com.ixtano.stub.StubHttpsServer;
import com.valtavo.fhsjdj.vivo.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the platform stand-in once per JVM, puts the SDK's static state back to a fresh start before each
 * test, ends the SDK's background loops after each one, and drives the example game as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    private static StubHttpsServer server;
    private int requestsBefore;
    /**
     * Never reset, so each ownLogin call in the run logs in a new username: own_player_1, then
     * own_player_2, and so on.
     */
    private static int accounts;

    @Before
    public void freshSdk() throws Exception {
        // Only the first test of the JVM gets here, so port 443 is bound once.
        if (server == null) {
            server = StubHttpsServer.start(443, "target/stub/server.p12", "changeit");
        }
        // Loaded by name, so each class is initialised before its statics are read and wiped.
        for (String name : new String[]{"com.ixtano.hc.sdk.BSDK", "com.ixtano.hc.u.HCUtils",
                "com.ixtano.hc.u.HCCommonDialogUtils", "com.ixtano.hc.u.HCUserDialogUtils",
                "com.ixtano.hc.u.ActivityUtils", "com.ixtano.hc.thread.XiPuThreadManager",
                "com.ixtano.hc.c.HCConfigInfo", "com.vivo.unionsdk.open.VivoUnionSDK"}) {
            resetStatics(Class.forName(name));
        }
        // JUnit runs a superclass @Before before a subclass one, so a subclass's own set calls (as
        // in OwnAccountTest) come after this and stay in force.
        StubHttpsServer.set(null, null);
        // Snapshot taken after the reset but before the app start, so requests sent from onCreate
        // count as this test's.
        requestsBefore = StubHttpsServer.requests().size();
        // the app start that the reset above undid
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * The SDK's request queue, heartbeat and report loops never end by themselves, and Robolectric's reset after
     * each test clears the shared-preferences write queue under any thread still writing: end this test's loops
     * before that, each only while it sleeps between rounds, so that no write or request of theirs is cut off.
     */
    @After
    public void endSdkThreads() throws InterruptedException {
        // Gives all loops 30 s to reach a sleep; a thread that stays busy past that fails the
        // test.
        long deadline = System.currentTimeMillis() + 30000;
        // The thread list is read again each round: a thread that was busy is resumed and tried
        // again 5 ms later, and the loop ends only when no thread has an SDK frame.
        for (List<Thread> busy = sdkThreads(); !busy.isEmpty(); busy = sdkThreads()) {
            if (System.currentTimeMillis() > deadline) fail("SDK threads never slept: " + busy);
            for (Thread t : busy) stopIfAsleep(t);
            Thread.sleep(5);
        }
    }

    /**
     * The "$" admits only classes nested inside BSDK, not BSDK itself, while any class in the
     * thread package counts.
     */
    private static boolean isSdk(StackTraceElement e) {
        return e.getClassName().startsWith("com.ixtano.hc.sdk.BSDK$") || e.getClassName().startsWith("com.ixtano.hc.thread.");
    }

    /**
     * A thread counts if an SDK frame appears anywhere in its stack, not just on top.
     */
    private static List<Thread> sdkThreads() {
        List<Thread> found = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (isSdk(e)) {
                    found.add(t.getKey());
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Held still while its stack is read, the thread is ended only inside a sleep that an SDK loop called.
     */
    @SuppressWarnings({"deprecation", "removal"})
    private static void stopIfAsleep(Thread t) {
        // Stays false if the stack read throws, so the finally block then resumes the thread
        // rather than stopping it.
        boolean asleep = false;
        // Suspending first keeps the stack from changing between the check and the stop.
        t.suspend();
        try {
            StackTraceElement[] s = t.getStackTrace();
            int i = 0;
            // Skips the frames of Thread.sleep and of TimeUnit's sleep wrapper. For example,
            // [Thread.sleep, TimeUnit.sleep, XiPuThreadManager$1.run] gives i = 2.
            while (i < s.length && (s[i].getClassName().equals("java.lang.Thread")
                    || s[i].getClassName().equals("java.util.concurrent.TimeUnit"))) i++;
            // Needs at least one skipped frame, a top frame named sleep and an SDK frame just
            // below the sleep frames; a sleep called from other code leaves the thread running.
            asleep = i > 0 && i < s.length && s[0].getMethodName().equals("sleep") && isSdk(s[i]);
        } finally {
            if (asleep) {
                t.stop(); // wakes it from that sleep with ThreadDeath
            } else {
                t.resume();
            }
        }
    }

    /**
     * Collections and maps are emptied in place, even in final fields. Other final fields are
     * kept. Non-final booleans become false, ints 0 and references null, while other primitives
     * such as long keep their values.
     */
    private static void resetStatics(Class<?> c) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            // Synthetic fields are skipped, so only fields written in the source are touched.
            if (!Modifier.isStatic(m) || f.isSynthetic()) continue;
            f.setAccessible(true);
            // The current value is read first, because clearing a shared collection in place also
            // empties it for any object that still holds it.
            Object v = f.get(null);
            if (v instanceof Collection) {
                ((Collection<?>) v).clear();
            } else if (v instanceof Map) {
                ((Map<?, ?>) v).clear();
            } else if (Modifier.isFinal(m)) {
                continue;
            } else if (f.getType() == boolean.class) {
                f.setBoolean(null, false);
            } else if (f.getType() == int.class) {
                f.setInt(null, 0);
            } else if (!f.getType().isPrimitive()) {
                f.set(null, null);
            }
        }
    }

    /**
     * Runs the main looper, and lets background work (network) go on, until the condition holds.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Each round runs the main looper, then sleeps 10 ms so network threads can progress. The
        // 15 s deadline fails the test rather than hanging it.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle, so callbacks posted by whatever made the condition true also run.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Moves the main looper's clock forward by ms, running any delayed messages that fall due in
     * that span.
     */
    protected static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * The game starts, the player agrees to the privacy policy and start-up runs until the config is in.
     */
    protected MainActivity startGame() {
        // setup() takes the activity through create, start and resume, which shows the privacy
        // dialog that is waited for next.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickText(waitForDialogWith("同意"), "同意");
        assertTrue(log(game).contains("onAgreePrivacy"));
        // Two seconds of looper time let the delayed start-up steps run before the wait for the
        // config.
        idleFor(Duration.ofSeconds(2).toMillis());
        // Both the init flag and the config model must be set; either one alone is not enough to
        // proceed.
        waitFor("SDK ready", () -> BSDK.isInitSDK && com.ixtano.hc.u.HCUtils.getConfigModel() != null);
        return game;
    }

    /**
     * The game prints its callbacks as on-screen text, so "log" is all TextView text in its
     * window, read after idling.
     */
    protected static String log(MainActivity game) {
        ShadowLooper.idleMainLooper();
        return allText(game.getWindow().getDecorView());
    }

    protected static Dialog waitForDialogWith(String text) {
        // A one-slot array, since the lambda cannot assign a local variable.
        final Dialog[] found = new Dialog[1];
        waitFor("a dialog showing " + text, () -> {
            // Only the latest dialog is checked, so an older dialog with the text still showing
            // behind a newer one is not found.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && allText(d.getWindow().getDecorView()).contains(text)) {
                found[0] = d;
                return true;
            }
            return false;
        });
        return found[0];
    }

    protected static void clickText(Dialog dialog, String text) {
        View v = findText(dialog.getWindow().getDecorView(), text);
        assertTrue("no view with text " + text, v != null);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The visible TextView (or Button) whose text is exactly this one.
     */
    protected static View findText(View root, String text) {
        // Matches exact text, and checks visibility on this view only, not on its parents; the
        // first match in depth-first child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)
                && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        // The root itself is returned if it already has the type.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static String allText(View root) {
        // EditText is a TextView too, so typed input is included, but hints are not; a view that
        // is neither adds nothing.
        if (root instanceof TextView) return ((TextView) root).getText().toString() + "\n";
        StringBuilder sb = new StringBuilder();
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(allText(g.getChildAt(i)));
        }
        return sb.toString();
    }

    protected static void press(MainActivity game, String button) {
        View v = findText(game.getWindow().getDecorView(), button);
        assertTrue("no button " + button, v != null);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Dialog dialog, String hint, String value) {
        // No check here: a hint that matches no input makes the next line throw a
        // NullPointerException.
        EditText input = findInput(dialog.getWindow().getDecorView(), hint);
        input.setText(value);
    }

    private static EditText findInput(View root, String hint) {
        // String.valueOf turns a missing hint into "null", so a view with no hint never matches a
        // real hint.
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText v = findInput(((ViewGroup) root).getChildAt(i), hint);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Returns as soon as the login button is clicked, before any answer arrives; callers wait for
     * the outcome themselves.
     */
    protected Dialog loginDialog(MainActivity game, String username, String password) {
        press(game, "登录");
        Dialog login = waitForDialogWith("账号登录");
        type(login, "请输入账号", username);
        type(login, "请输入密码", password);
        clickText(login, "登录");
        return login;
    }

    /**
     * A new account logs in and goes through real-name, bind phone ("later") and the announcement.
     */
    protected MainActivity ownLogin() {
        MainActivity game = startGame();
        // The password is the same for every account; only the username varies.
        loginDialog(game, "own_player_" + (++accounts), "secret1");
        Dialog identity = waitForDialogWith("实名认证");
        type(identity, "请输入真实姓名", "张三");
        type(identity, "请输入身份证号", "110101199001011234");
        clickText(identity, "提交");
        clickText(waitForDialogWith("绑定手机"), "稍后绑定");
        clickText(waitForDialogWith("欢迎来到游戏"), "确定");
        return game;
    }

    /**
     * A vivo player signs in from the game's login button.
     */
    protected static void loginVivo(MainActivity game, String username, String openId) {
        // The account is set before the press, so the VivoUnionSDK class in use answers the login
        // with this user, open id and a token made from it.
        VivoUnionSDK.setLoginAccount(username, openId, "token-" + openId);
        press(game, "登录");
        waitFor("loginSuccess", () -> log(game).contains("loginSuccess"));
    }

    /**
     * What the SDK sent to the platform stand-in on this route during this test.
     */
    protected List<Map<String, String>> sent(String route) {
        List<Map<String, String>> all = StubHttpsServer.requests();
        List<Map<String, String>> found = new ArrayList<>();
        // Skips requests from earlier tests; a route matches by the recorded "_route" entry.
        for (Map<String, String> r : all.subList(requestsBefore, all.size())) {
            if (route.equals(r.get("_route"))) found.add(r);
        }
        return found;
    }

    protected static boolean toasted(String text) {
        // Idling first lets toasts that are still queued on the looper be shown before the check.
        ShadowLooper.idleMainLooper();
        return ShadowToast.showedToast(text);
    }

    protected static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }
}
