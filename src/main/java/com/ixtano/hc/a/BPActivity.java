/*
 * Web payment page that, once the activity is destroyed, asks the server for the order named by
 * the out_trade_no extra.
 */
package com.ixtano.hc.a;

import com.ixtano.hc.u.HCNetWorkUtils;

/**
 * 网页支付页面（extras：url、out_trade_no、paramsMap），离开时查询订单并回调游戏
 */
public class BPActivity extends ForumWebActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HCNetWorkUtils.getInstance().queryPayOrder(getIntent().getStringExtra("out_trade_no"), true);
    }
}
