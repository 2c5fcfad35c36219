/*
 * Holds a URL and a copy of the given parameters, and encodes them on demand as a form string for
 * SOHttpConnection.
 */
package com.ixtano.util.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求地址与参数；参数拼成 application/x-www-form-urlencoded 格式
 */
public class SORequestParams {
    private final String mUrl;
    /**
     * LinkedHashMap keeps the order in which entries were copied in.
     */
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public SORequestParams(String url, Map<String, ?> params) {
        mUrl = url;
        if (params != null) mParams.putAll(params);
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * 无参数时为 null
     */
    public String getParamsStr() {
        // An empty map gives null, which SOHttpConnection treats as no query and no body.
        if (mParams.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                // Null values are skipped, so a map of only nulls gives an empty string. E.g.
                // {a=1, b=x y} encodes to a=1&b=x+y.
                if (entry.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // The checked encoding exception is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
