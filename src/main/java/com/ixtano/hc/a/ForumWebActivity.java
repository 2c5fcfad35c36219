/*
 * Hosts a full-screen BaseWebView and loads the url extra, or the configured community URL when
 * the extra is empty and config is loaded. Subclasses change only how load sends the request.
 */
package com.ixtano.hc.a;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtano.hc.u.HCUtils;

/**
 * SDK 网页：打开 extras 中的 url，没有时打开配置的社区地址（community_url）
 */
public class ForumWebActivity extends Activity {
    protected BaseWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new BaseWebView(this);
        setContentView(mWebView);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url) && HCUtils.getConfigModel() != null) {
            url = HCUtils.getConfigModel().getCommunity_url();
        }
        // Set before load so that history callbacks reporting a null URL fall back to this start
        // address.
        mWebView.initDefaultUrl(url);
        load(url);
    }

    protected void load(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
