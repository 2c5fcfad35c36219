/*
 * Checks vivo payments for a logged-in player with a created role. The order goes to the
 * platform's third/pay, vivo pays or cancels it, and paid orders are reported complete to
 * VivoUnionSDK as vivo- plus the SDK's own order number. A reply with a pay page opens BPActivity
 * instead, which queries the order when it is destroyed. Orders vivo holds as missed are sent to
 * third/vivoNotify on the next login.
 */
package com.ixtano.tsdk.vivosdk;

import android.content.Intent;

import com.ixtano.hc.SdkTestBase;
import com.ixtano.hc.a.BPActivity;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.sdk.BSDK;
import com.ixtano.hc.u.HCUtils;
import com.valtavo.fhsjdj.vivo.MainActivity;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VivoPayTest extends SdkTestBase {

    /**
     * Starts the game, logs in a vivo user named player_ plus the openid, and presses create role,
     * so pay requests carry that role.
     */
    private MainActivity loggedInWithRole(String openId) {
        MainActivity game = startGame();
        loginVivo(game, "player_" + openId, openId);
        press(game, "创建角色");
        return game;
    }

    /**
     * Reads BSDK's private static mOutTradeNo, the order number of the latest payment. get(null)
     * works only because the field is static, so call this right after the payment it belongs to.
     */
    private static String lastOrder() throws Exception {
        Field f = BSDK.class.getDeclaredField("mOutTradeNo");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    @Test
    public void aPaidVivoOrderIsConfirmedReportedCompleteAndTheGameIsPaid() throws Exception {
        MainActivity game = loggedInWithRole("vivo-open-pay1");
        // setNextPayPaid(true) makes the next vivo payment paid; the tests that leave it unset get
        // a cancel.
        VivoUnionSDK.setNextPayPaid(true);
        press(game, "购买 60 钻石（6 元）");
        waitFor("paySuccess", () -> log(game).contains("paySuccess"));

        Map<String, String> pay = sent("third/pay").get(0);
        // The pay request carries the vivo fields, the configured cpId 10086001 inside third_ext,
        // and the created role's id.
        assertEquals("3303", pay.get("thirdsdk"));
        assertEquals("vivo", pay.get("third_type"));
        assertEquals("vivo-open-pay1", pay.get("third_openid"));
        assertTrue(pay.get("third_ext").contains("\"cpId\":\"10086001\""));
        assertEquals("r10001", pay.get("role_id"));
        // The completed order is reported to vivo as vivo- plus the SDK's order number.
        assertTrue(VivoUnionSDK.getReportedOrders().contains("vivo-" + lastOrder()));
        assertFalse(log(game).contains("payFailure"));
    }

    @Test
    public void aCancelledVivoPaymentIsAPayFailure() {
        MainActivity game = loggedInWithRole("vivo-open-pay2");
        press(game, "购买 300 钻石（30 元）");
        waitFor("payFailure", () -> log(game).contains("payFailure 取消支付"));
        assertFalse(log(game).contains("paySuccess"));
        // A cancel reports no order complete.
        assertTrue(VivoUnionSDK.getReportedOrders().isEmpty());
    }

    @Test
    public void aReplyWithAUrlOpensTheWebPayPageWhichQueriesTheOrderOnLeaving() throws Exception {
        MainActivity game = loggedInWithRole("vivo-open-pay3");
        // A hand-built role with pay_type web and amount 6 makes the platform reply with a URL, so
        // BPActivity opens instead of vivo's payment.
        RoleModel role = new RoleModel();
        role.setServerid("s1");
        role.setServername("一区");
        role.setRoleid("r3");
        role.setRolename("法师");
        role.setRolelevel("9");
        role.setViplevel("1");
        role.setRemainder("0");
        HashMap<String, String> extras = new HashMap<>();
        extras.put("amount", "6");
        extras.put("pay_type", "web");
        game.getSDK().pay(game, role, extras);
        // pay returns before the page starts, so the test waits for the started activity.
        waitFor("the pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(BPActivity.class.getName(), page.getComponent().getClassName());
        String order = page.getStringExtra("out_trade_no");
        assertEquals("https://api.gameplatform.example/v1/pay/page?out_trade_no=" + order, page.getStringExtra("url"));

        // the player presses the page's pay button
        HttpURLConnection conn = (HttpURLConnection) new URL("https://api.gameplatform.example/v1/pay/confirm").openConnection();
        // The POST marks the order paid on the platform as the page's pay button would, and 200
        // means it was accepted.
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(("out_trade_no=" + order).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
        // Running BPActivity through to destroy makes it query the order on leaving, and the paid
        // order reaches the game as paySuccess.
        Robolectric.buildActivity(BPActivity.class, page).setup().pause().stop().destroy();
        waitFor("paySuccess", () -> log(game).contains("paySuccess"));
    }

    @Test
    public void missedVivoOrdersAreNotifiedToThePlatformAndReportedComplete() throws Exception {
        MainActivity game = loggedInWithRole("vivo-open-pay4");
        // Without the paid flag this payment fails, and its order number stays in mOutTradeNo.
        press(game, "购买 60 钻石（6 元）");
        waitFor("payFailure", () -> log(game).contains("payFailure"));
        String order = lastOrder();

        // vivo now holds that order as missed for this openid, under vivo order number
        // vivo-missed-1 and amount 600.
        VivoUnionSDK.addMissOrder("vivo-open-pay4", new OrderResultInfo(order, "vivo-missed-1", "600"));
        // The next login makes the SDK fetch the missed orders, notify the platform with both
        // order numbers and report the vivo one complete.
        press(game, "登录");
        waitFor("the notice", () -> !sent("third/vivoNotify").isEmpty());
        Map<String, String> notice = sent("third/vivoNotify").get(0);
        assertEquals(order, notice.get("out_trade_no"));
        assertEquals("vivo-missed-1", notice.get("orderNumber"));
        assertTrue(VivoUnionSDK.getReportedOrders().contains("vivo-missed-1"));
        // Once the platform confirms the notice, the list of pay-success orders still to send is
        // empty.
        waitFor("the notice confirmed", () -> HCUtils.getSendPaySuccessOrderNoList(game).isEmpty());
    }
}
