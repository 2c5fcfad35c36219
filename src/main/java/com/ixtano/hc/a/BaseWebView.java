/*
 * A WebView with JavaScript and DOM storage turned on that keeps any URL starting with "http"
 * inside the page and hands every other scheme to the system through an ACTION_VIEW intent. Each
 * history update goes to every registered HCWebCurrentUrlCallback. When the reported URL is null,
 * the callbacks get the default URL set by initDefaultUrl instead.
 */
package com.ixtano.hc.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtano.hc.c.HCWebCurrentUrlCallback;
import com.ixtano.util.log.SOLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 网页：http(s) 在页面内打开，其他协议（如支付 App）交给系统；地址变化通知监听者
 */
public class BaseWebView extends WebView {
    private String mDefaultUrl;
    /**
     * Listeners are never removed, and a callback added twice is notified twice.
     */
    private final List<HCWebCurrentUrlCallback> mUrlCallbacks = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(final Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a plain prefix test, so both http: and https: addresses return false and
                // load in place.
                if (url.startsWith("http")) return false;
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    SOLogUtil.e("BaseWebView cannot open " + url);
                }
                // Returning true even when no app could take the intent keeps the WebView from
                // trying to load the non-http URL itself.
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                for (HCWebCurrentUrlCallback callback : mUrlCallbacks) {
                    callback.onCurrentUrl(url == null ? mDefaultUrl : url);
                }
            }
        });
    }

    /**
     * 起始地址
     */
    public void initDefaultUrl(String url) {
        mDefaultUrl = url;
    }

    public void addWebCurrentUrlListener(HCWebCurrentUrlCallback callback) {
        mUrlCallbacks.add(callback);
    }
}
