/*
 * Covers the calls a game makes to the SDK itself: doMiddleLogin, doMiddlePay and the forum
 * button. Login is checked in the game's callbacks and in the dist/login request. Pay is checked
 * by how far it gets: bad input brings only a toast and no dist/pay request, while a full order
 * sends one request and opens BrowserActivity with the config's pay URL. The forum test moves from
 * no login, to a login, to a missing community URL.
 */
package com.ixtano.hc.sdk;

import android.content.Intent;
import android.webkit.WebView;

import com.ixtano.hc.SdkTestBase;
import com.ixtano.hc.a.BrowserActivity;
import com.ixtano.hc.a.ForumWebActivity;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.valtavo.fhsjdj.vivo.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Middle-platform login and pay, and the forum page.
 */
public class MiddlePlatformTest extends SdkTestBase {

    /**
     * doMiddleLogin reads the account from exactly these two keys.
     */
    private static HashMap<String, String> account(String username, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        return map;
    }

    @Test
    public void aMiddleLoginIsTheGamesLoginAndAWrongPasswordIsRefused() {
        MainActivity game = startGame();
        game.getSDK().doMiddleLogin(game, account("middle_amy", "pw-1"));
        waitFor("loginSuccess", () -> log(game).contains("loginSuccess"));
        assertTrue(log(game).contains("openid=" + HCUtils.getUserModel().getOpenid()));
        // The first dist/login request must carry cid 2001.
        assertEquals("2001", sent("dist/login").get(0).get("cid"));

        game.getSDK().doMiddleLogin(game, account("middle_amy", "pw-2"));
        waitFor("loginFailure", () -> log(game).contains("loginFailure UserLogin error"));
        assertEquals("账号或密码错误", toast());
    }

    @Test
    public void aMiddlePayWithAMissingFieldIsToldAndAGoodOneOpensThePayPage() {
        MainActivity game = startGame();
        HashMap<String, Object> partial = new HashMap<>();
        partial.put("cp_trade_no", "cp-partial");
        partial.put("post_amount", 6);
        // No role and no login yet, so the missing-field toast must come before any network call.
        game.getSDK().doMiddlePay(game, null, partial);
        assertTrue(toasted("支付参数缺失,请核实"));
        assertTrue(sent("dist/pay").isEmpty());

        press(game, "中台登录");
        waitFor("loginSuccess", () -> log(game).contains("loginSuccess"));
        press(game, "创建角色");
        // A copy, so the partial map stays intact; without post_amount no dist/pay request is
        // made, even after login and role creation.
        HashMap<String, Object> noAmount = new HashMap<>(partial);
        noAmount.remove("post_amount");
        game.getSDK().doMiddlePay(game, new RoleModel(), noAmount);
        assertTrue(sent("dist/pay").isEmpty());
        press(game, "中台支付");
        // The start is only peeked here, then taken off the queue on the next line.
        waitFor("the pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HCUtils.getConfigModel().getPay_url(), page.getStringExtra("url"));
        Map<String, String> pay = sent("dist/pay").get(0);
        // The cp_trade_no sent to the platform comes back to the page as out_trade_no.
        assertEquals(pay.get("cp_trade_no"), page.getStringExtra("out_trade_no"));
        assertEquals(HCUtils.getUserModel().getMiddle_user_id(), pay.get("user_id"));
        // Exactly one request, which shows that both refused calls sent nothing.
        assertEquals(1, sent("dist/pay").size());
    }

    @Test
    public void theForumNeedsALoginAndACommunityUrl() {
        MainActivity game = startGame();
        press(game, "论坛");
        assertEquals("Please log in first", toast());

        loginVivo(game, "vivo_forum", "vivo-open-forum");
        press(game, "论坛");
        Intent forum = shadowOf(game).getNextStartedActivity();
        assertEquals(ForumWebActivity.class.getName(), forum.getComponent().getClassName());
        // The forum activity is built from the started intent; its WebView is the first child of
        // the content view.
        ForumWebActivity page = Robolectric.buildActivity(ForumWebActivity.class, forum).setup().get();
        assertEquals(HCUtils.getConfigModel().getCommunity_url(),
                shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        // The earlier forum start was already taken off the queue, so a null next start means this
        // press opened nothing.
        HCUtils.getConfigModel().setCommunity_url(null);
        press(game, "论坛");
        assertEquals("community_url is null", toast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
