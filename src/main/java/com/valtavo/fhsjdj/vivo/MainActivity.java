/*
 * Demo screen that builds a scrollable column of buttons, each calling one VIVOSDK method, above a
 * text view that logs every HCCallback event. onCreate first builds the UI, then registers the
 * callback with HCUtils, and only then passes an AppModel to init and forwards onCreate, so the
 * callback is in place before the SDK starts. Every lifecycle method, new intents, activity
 * results and the back key go to the same VIVOSDK instance.
 */
package com.valtavo.fhsjdj.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.vivosdk.VIVOSDK;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;

import java.util.HashMap;

/**
 * 示例游戏：注册回调、初始化 SDK、转发生命周期，每个功能一个按钮
 */
public class MainActivity extends Activity {
    private static final String TAG = "GAME";
    /**
     * One VIVOSDK per Activity instance. Every button and lifecycle forward uses it, and getSDK
     * exposes it.
     */
    private final VIVOSDK mSDK = new VIVOSDK();
    /**
     * Set only by the create-role button. Both pay paths pass it as it is, so they pass null until
     * that button is tapped.
     */
    private RoleModel mRole;
    /**
     * Starts at 1 and only grows. role() reads it, so the first upgrade sends level 2.
     */
    private int mRoleLevel = 1;
    /**
     * Each log line is appended below the previous ones; the view sits above the buttons in the
     * column.
     */
    private TextView mLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        mLog = new TextView(this);
        buttons.addView(mLog);
        addButton(buttons, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSDK.login(MainActivity.this);
            }
        });
        addButton(buttons, "购买 60 钻石（6 元）", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is passed as a string of whole yuan, matching the label, e.g. "6" for
                // 60 diamonds.
                pay("6", "diamond_60", "60钻石");
            }
        });
        addButton(buttons, "购买 300 钻石（30 元）", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay("30", "diamond_300", "300钻石");
            }
        });
        addButton(buttons, "创建角色", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is kept for later pay calls. Its level is fixed at the moment of this
                // tap and does not follow later upgrades.
                mRole = role();
                mSDK.createRole(MainActivity.this, mRole);
            }
        });
        addButton(buttons, "角色登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh RoleModel with the current level is sent; mRole is left unchanged.
                mSDK.loginRole(MainActivity.this, role());
            }
        });
        addButton(buttons, "角色升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level is raised before role() builds the model, so the SDK receives the new
                // value.
                mRoleLevel++;
                mSDK.upgradeRole(MainActivity.this, role());
            }
        });
        addButton(buttons, "悬浮球", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initShowThirdBall runs before showBallMenu on every tap, and 101 is passed
                // through unchanged.
                mSDK.initShowThirdBall();
                mSDK.showBallMenu(MainActivity.this, 101);
            }
        });
        addButton(buttons, "激励广告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each ad callback only writes a line to the log view.
                mSDK.showRewardedAd(MainActivity.this, new TTAdRewardedAdCallback() {
                    @Override
                    public void onAdShow() {
                        log("ad show");
                    }

                    @Override
                    public void onAdClose() {
                        log("ad close");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        log("ad reward " + rewardVerify + " " + rewardAmount + " " + rewardName);
                    }
                }, new TTAdErrorCallback() {
                    @Override
                    public void onError(int code, String message) {
                        log("ad error " + code + " " + message);
                    }
                });
            }
        });
        addButton(buttons, "论坛", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSDK.openForumView(MainActivity.this, null);
            }
        });
        addButton(buttons, "实名查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSDK.identity(MainActivity.this);
            }
        });
        addButton(buttons, "中台登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Demo username and password entries go into a string map passed to doMiddleLogin.
                HashMap<String, String> map = new HashMap<>();
                map.put("username", "hero01");
                map.put("password", "123456");
                mSDK.doMiddleLogin(MainActivity.this, map);
            }
        });
        addButton(buttons, "中台支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                // The trade number is "cp" plus the current time in milliseconds, so each tap gets
                // a new one unless two taps share a millisecond. post_amount is an Integer, unlike
                // the string amount that pay() sends.
                params.put("cp_trade_no", "cp" + System.currentTimeMillis());
                params.put("product_name", "60钻石");
                params.put("product_desc", "60钻石");
                params.put("product_id", "diamond_60");
                params.put("post_amount", 6);
                params.put("ext", "game-ext");
                mSDK.doMiddlePay(MainActivity.this, mRole, params);
            }
        });
        addButton(buttons, "切换语言（English）", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSDK.updateLanguage("en", "US");
            }
        });
        addButton(buttons, "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSDK.logout();
            }
        });
        // The column is wrapped in a ScrollView so every button stays reachable on short screens.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(buttons);
        setContentView(scrollView);

        // Every callback method only logs its name and arguments; none of them changes Activity
        // state.
        HCUtils.setHCCallback(new HCCallback() {
            @Override
            public void onAgreePrivacy() {
                log("onAgreePrivacy");
            }

            @Override
            public void queryH5Success(String url) {
                log("queryH5Success " + url);
            }

            @Override
            public void queryH5Failure() {
                log("queryH5Failure");
            }

            @Override
            public void loginSuccess(HashMap<String, Object> map) {
                log("loginSuccess " + map);
            }

            @Override
            public void loginFailure(String errMsg) {
                log("loginFailure " + errMsg);
            }

            @Override
            public void paySuccess() {
                log("paySuccess");
            }

            @Override
            public void payFailure(String errMsg) {
                log("payFailure " + errMsg);
            }

            @Override
            public void payCancel() {
                log("payCancel");
            }

            @Override
            public void switchAccount() {
                log("switchAccount");
            }

            @Override
            public void exit() {
                log("exit");
            }
        });
        // All three fields are set before init receives the model.
        AppModel appModel = new AppModel();
        appModel.setAppId("1001");
        appModel.setMiddleCid("2001");
        appModel.setMiddleSecret("demo-middle-secret");
        mSDK.init(this, appModel);
        // onCreate is forwarded after init, with the intent that launched the Activity.
        mSDK.onCreate(this, getIntent());
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        // setAllCaps(false) keeps labels exactly as written instead of upper-casing them.
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /**
     * Builds a fresh RoleModel on every call with fixed server and role fields and the current
     * level as a string, e.g. "3" after two upgrades.
     */
    private RoleModel role() {
        RoleModel role = new RoleModel();
        role.setServerid("s1");
        role.setServername("一区");
        role.setRoleid("r10001");
        role.setRolename("勇者");
        role.setRolelevel(String.valueOf(mRoleLevel));
        role.setViplevel("0");
        role.setRemainder("100");
        return role;
    }

    /**
     * Builds a string map with amount, product id, name and a description equal to the name, then
     * pays with mRole.
     */
    private void pay(String amount, String productId, String productName) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("amount", amount);
        extras.put("product_id", productId);
        extras.put("product_name", productName);
        extras.put("product_desc", productName);
        mSDK.pay(this, mRole, extras);
    }

    /**
     * Writes each line both to Logcat under GAME and to the on-screen view. Because it touches a
     * view, it must be called on the main thread.
     */
    private void log(String line) {
        Log.d(TAG, line);
        mLog.append(line + "\n");
    }

    /**
     * Lets other code that holds this Activity reach its single SDK instance.
     */
    public VIVOSDK getSDK() {
        return mSDK;
    }

    @Override
    protected void onStart() {
        // Each lifecycle method calls super first and then forwards, so the SDK runs after the
        // framework's own step.
        super.onStart();
        // onStart is the only lifecycle forward that does not pass the Activity.
        mSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSDK.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the new intent is forwarded. setIntent is not called, so getIntent() still returns
        // the launching intent.
        mSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key only calls exit and never finishes
        // the Activity by itself.
        mSDK.exit(this);
    }
}
