/*
 * Drives the SDK's floating ball through a game activity in Robolectric. Each test starts the game
 * and shows the ball with the game's button. It then feeds the ball hand-built touch events and
 * checks the popup menu, the pages its items open, where the ball settles after a drag, and the
 * images of the dynamic ball. Server values decide what the SDK draws, so they must be set before
 * the game is started. Glide is torn down after each test so that image loads do not carry into
 * the next one.
 */
package com.ixtano.hc.v;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixtano.hc.SdkTestBase;
import com.ixtano.hc.a.ForumWebActivity;
import com.ixtano.hc.m.DynamicMenuModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.stub.StubHttpsServer;
import com.ixtano.util.device.SODensityUtil;
import com.valtavo.fhsjdj.vivo.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's own floating ball (third SDK off) and the dynamic ball.
 */
public class BallMenuTest extends SdkTestBase {

    @Before
    public void thirdSdkOff() {
        StubHttpsServer.set("switchThird", "0");
    }

    /**
     * Glide keeps a process-wide instance; tearing it down after each test drops its caches and
     * pending loads, so the next test's icons are fetched afresh.
     */
    @After
    public void glide() {
        Glide.tearDown();
    }

    /**
     * Calls onTouchEvent directly, which skips dispatch and any touch listener, with equal down
     * and event times and no meta state. The event is recycled because MotionEvent.obtain takes it
     * from a shared pool.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    /**
     * Resource id for a type and name as found by HCUtils.selectFindRes; the tests compare it with
     * the id a drawable was created from, to tell built-in art from a loaded image.
     */
    private static int res(String type, String name) {
        return HCUtils.selectFindRes(RuntimeEnvironment.getApplication(), type, name);
    }

    @Test
    public void theBallOpensTheLoginMenuWhoseItemsOpenTheirPages() {
        MainActivity game = ownLogin();
        press(game, "悬浮球");
        MenuBallImageView ball = find(game.findViewById(android.R.id.content), MenuBallImageView.class);
        assertNotNull(ball);
        assertEquals(View.VISIBLE, ball.getVisibility());

        // A move of 2 by 1 pixels between down and up counts as a tap, not a drag, so the popup
        // opens.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 12, 11);
        assertTrue(ball.popupWindow.isShowing());
        MenuLayout menu = find(ball.popupWindow.getContentView(), MenuLayout.class);
        // The login menu here has exactly the customer service and gift items, and no forum item.
        assertEquals(2, menu.getChildCount());
        assertTrue(allText(menu).contains("客服") && allText(menu).contains("礼包") && !allText(menu).contains("论坛"));
        ImageView loaded = find(menu.getChildAt(0), ImageView.class);
        ImageView broken = find(menu.getChildAt(1), ImageView.class);
        // The first icon counts as loaded once its drawable no longer comes from the built-in
        // hc_icon_user_service resource. The second icon is expected never to load, so after 500
        // ms it still has no drawable.
        waitFor("the icon", () -> loaded.getDrawable() != null
                && shadowOf(loaded.getDrawable()).getCreatedFromResId() != res("mipmap", "hc_icon_user_service"));
        idleFor(500);
        assertNull(broken.getDrawable());

        // Clicking the service item opens ForumWebActivity with a URL that carries the current
        // access token, and the popup closes.
        menu.getChildAt(0).performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(ForumWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("https://api.gameplatform.example/v1/h5/service?accesstoken="
                + HCUtils.getAccesstoken()));
        assertTrue(!ball.popupWindow.isShowing());

        ViewGroup content = game.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // Pressing the button again reuses the ball already in the content view instead of adding
        // a second one.
        press(game, "悬浮球");
        assertEquals(children, content.getChildCount());
        assertEquals(ball, find(content, MenuBallImageView.class));

        game.getSDK().hideBallMenu();
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void aDraggedBallSnapsToTheNearerEdgeAndTucksHalfAway() {
        MainActivity game = ownLogin();
        press(game, "悬浮球");
        MenuBallImageView ball = find(game.findViewById(android.R.id.content), MenuBallImageView.class);
        // The width of the ball's grandparent is the span the ball snaps across; size is the
        // ball's layout width.
        int width = ((View) ball.getParent().getParent()).getWidth();
        int size = ((RelativeLayout.LayoutParams) ball.getLayoutParams()).width;
        // Dragged from x 5 to 40 px short of the right edge, the ball is nearer the right side. On
        // release it snaps to leftMargin width - size, e.g. 720 - 120 = 600. After 3 s idle it
        // tucks half away to width - size / 2, here 660.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 100);
        touch(ball, MotionEvent.ACTION_MOVE, width - 40, 150);
        touch(ball, MotionEvent.ACTION_UP, width - 40, 150);
        assertEquals(width - size, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).leftMargin);
        idleFor(3000);
        assertEquals(width - size / 2, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).leftMargin);
    }

    @Test
    public void aLocationOutside100To105Throws() {
        MainActivity game = ownLogin();
        try {
            // The call must throw a RuntimeException with exactly this message; fail() catches a
            // call that returns normally.
            game.getSDK().showBallMenu(game, 99);
            fail("no exception");
        } catch (RuntimeException e) {
            assertEquals("Params Error in position", e.getMessage());
        }
    }

    @Test
    public void theDynamicBallShowsTheConfigsImagesAndFallsBackToItsOwnArt() {
        // ball_open 1 turns on the dynamic ball. The fold image URL in the loaded config is then
        // pointed at another name, so that image fails while the unfold image still loads.
        StubHttpsServer.set("ball_open", "1");
        MainActivity game = startGame();
        DynamicMenuModel fold = HCUtils.getConfigModel().getBall_config().getImages().getFold();
        fold.setUrl(fold.getUrl().replace("ball_fold", "ball_fold_broken"));
        // Built by hand with position 100 and the 720 by 1280 size passed in. It sits in a
        // RelativeLayout because the test reads RelativeLayout.LayoutParams.
        MenuBallDynamicView ball = new MenuBallDynamicView(game, 100, 720, 1280, null);
        RelativeLayout holder = new RelativeLayout(game);
        holder.addView(ball);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(holder);
        // The ball's width is 120 converted by SODensityUtil.fromPxWidth for this screen.
        assertEquals(SODensityUtil.fromPxWidth(game, 120), ball.getLayoutParams().width);
        waitFor("the unfold image", () -> ball.getBackground() != null);
        // Any background not created from the built-in xp_bubble_press art counts as the loaded
        // unfold image.
        assertNotEquals(res("mipmap", "xp_bubble_press"), shadowOf(ball.getBackground()).getCreatedFromResId());

        MenuBallDynamicView right = new MenuBallDynamicView(game, 104, 720, 1280, null);
        holder.addView(right);
        // After 3 s idle the ball folds; with its fold image broken, it falls back to the built-in
        // xp_bubble_normal art.
        idleFor(3000);
        waitFor("the fallback", () -> shadowOf(ball.getBackground()).getCreatedFromResId() == res("mipmap", "xp_bubble_normal"));
        // Position 104 puts the second ball on the right: after a touch, its left margin is the
        // 720 passed in minus its width.
        touch(right, MotionEvent.ACTION_DOWN, 700, 640);
        assertEquals(720 - SODensityUtil.fromPxWidth(game, 120), ((RelativeLayout.LayoutParams) right.getLayoutParams()).leftMargin);
    }
}
