package com.ixtano.hc.sdk;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixtano.hc.SdkTestBase;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.stub.StubHttpsServer;
import com.valtavo.fhsjdj.vivo.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoleHeartbeatTest extends SdkTestBase {

    @Test
    public void roleReportsReachThePlatformOncePerLevelAndVivoEachTime() {
        MainActivity game = startGame();
        loginVivo(game, "vivo_roles", "vivo-open-roles");
        // Five presses, and VivoUnionSDK records all 5. The platform gets one create_role (the
        // repeat is not sent), two role_login requests and one upgrade, which reports level 2.
        press(game, "创建角色");
        press(game, "创建角色");
        press(game, "角色登录");
        press(game, "角色登录");
        press(game, "角色升级");
        waitFor("role_upgrade", () -> !sent("user/role_upgrade").isEmpty());
        assertEquals(1, sent("user/create_role").size());
        assertEquals(2, sent("user/role_login").size());
        assertEquals("2", sent("user/role_upgrade").get(0).get("role_level"));
        assertEquals(HCUtils.getAccesstoken(), sent("user/create_role").get(0).get("accesstoken"));
        assertEquals("勇者", sent("user/create_role").get(0).get("role_name"));
        assertEquals(5, VivoUnionSDK.getReportedRoles().size());
    }

    @Test
    public void aRoleReportLostToTheNetworkIsSentAgainWhenItsRetryIsDue() throws InterruptedException {
        MainActivity game = startGame();
        loginVivo(game, "vivo_retry", "vivo-open-retry");
        StubHttpsServer.set("drop", "user/create_role");
        press(game, "创建角色");
        waitFor("the dropped create_role", () -> !sent("user/create_role").isEmpty());
        // After the dropped attempt is recorded, one second passes before dropping stops, then
        // counting starts.
        Thread.sleep(1000);
        StubHttpsServer.set("drop", "");
        int tries = sent("user/create_role").size();
        // 1 s plus 13 s brings the test to about 14 s after the report, and waitFor's 15 s limit
        // then covers the retry due at 15 s.
        Thread.sleep(13000); // the first retry is due 15 s after the report was made
        waitFor("the retried create_role", () -> sent("user/create_role").size() > tries);
    }

    @Test
    public void noRoleIsSentWithoutLoginAnIncompleteRoleOrANetwork() {
        MainActivity game = startGame();
        press(game, "创建角色");
        assertEquals("请先登录", toast());

        loginVivo(game, "vivo_half", "vivo-open-half");
        // Only server id and role id are set, which createRole refuses as incomplete without a
        // request.
        RoleModel role = new RoleModel();
        role.setServerid("s1");
        role.setRoleid("r1");
        game.getSDK().createRole(game, role);
        assertEquals("createRole() RoleEntity parameter is not complete", toast());

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the upgrade press stops at the network check, and neither role
        // route receives anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        press(game, "角色升级");
        assertEquals("网络连接失败，请检查网络后重试", toast());
        assertTrue(sent("user/create_role").isEmpty() && sent("user/role_upgrade").isEmpty());
    }

    @Test
    public void theHeartbeatWarnsAMinorAndThenEndsTheGame() throws Exception {
        StubHttpsServer.set("status_interval", "1");
        MainActivity game = startGame();
        loginVivo(game, "vivo_kid", "vivo-open-kid");
        // the player's identity, bound as a minor
        HttpURLConnection conn = (HttpURLConnection) new URL("https://api.gameplatform.example/v1/user/bind_identity").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(("accesstoken=" + HCUtils.getAccesstoken() + "&real_name=" + URLEncoder.encode("小明", "UTF-8")
                    + "&id_number=110101201501011234").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());

        // The time-left warning comes first; confirming the time-up dialog must then exit the game
        // and clear the start flag.
        waitForDialogWith("今日可游戏时间剩余 1 小时");
        clickText(waitForDialogWith("您今日的游戏时间已用完"), "确定");
        assertTrue(log(game).contains("exit"));
        assertTrue(!HCUtils.isIsStart());
        assertEquals(HCUtils.getAccesstoken(), sent("user/heartbeat").get(0).get("accesstoken"));
    }
}
