/*
 * Payment page that replaces the parent's plain load with a form POST of the serialized paramsMap
 * extra to the given URL.
 */
package com.ixtano.hc.a;

import com.ixtano.util.http.SORequestParams;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 中台支付页面：把 paramsMap 以表单 POST 到 url（配置的 pay_url）
 */
public class BrowserActivity extends ForumWebActivity {

    @Override
    protected void load(String url) {
        HashMap<?, ?> params = (HashMap<?, ?>) getIntent().getSerializableExtra("paramsMap");
        @SuppressWarnings("unchecked")
        String body = new SORequestParams(url, (HashMap<String, ?>) params).getParamsStr();
        // A null body from getParamsStr still posts, with an empty byte array.
        mWebView.postUrl(url, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }
}
