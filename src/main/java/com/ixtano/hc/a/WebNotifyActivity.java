/*
 * Announcement page whose content is a BaseWebView instead of an image, keeping the parent's close
 * button and result handling.
 */
package com.ixtano.hc.a;

import android.text.TextUtils;
import android.view.View;

/**
 * 网页公告：打开公告 url，没有 url 时显示 content 中的 html
 */
public class WebNotifyActivity extends ImageNotifyActivity {

    @Override
    protected View createContent() {
        BaseWebView webView = new BaseWebView(this);
        if (!TextUtils.isEmpty(mModel.getUrl())) {
            webView.loadUrl(mModel.getUrl());
        } else {
            // With no url, content is shown as HTML text with a null base URL.
            webView.loadDataWithBaseURL(null, mModel.getContent(), "text/html", "utf-8", null);
        }
        return webView;
    }
}
