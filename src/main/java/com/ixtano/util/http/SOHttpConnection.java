/*
 * Runs GET and POST requests on a shared thread pool and posts the outcome to the main looper.
 * request builds the URL or the body from SORequestParams and reads the status and body. It then
 * hands one result Runnable to deliver, which always follows it with onFinished, so each call gets
 * exactly one of onSuccess, onCodeError or onHttpError and then onFinished. The Context arguments
 * are not used.
 */
package com.ixtano.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtano.util.log.SOLogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP 请求，结果回到主线程
 */
public class SOHttpConnection {
    private static final int TIME_OUT = 8000;
    /**
     * The cached pool starts a thread for each concurrent request and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Every callback is posted through this handler, so all callbacks run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(Context context, SORequestParams params, SOCallBack.SOCommonCallBack<String> callBack) {
        request("GET", params, callBack);
    }

    public static void post(Context context, SORequestParams params, SOCallBack.SOCommonCallBack<String> callBack) {
        request("POST", params, callBack);
    }

    private static void request(final String method, final SORequestParams params,
                                final SOCallBack.SOCommonCallBack<String> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String query = params.getParamsStr();
                    String url = params.getUrl();
                    // GET appends the encoded params, using & when a query already exists, e.g.
                    // a.com/x?v=1 plus k=2 gives a.com/x?v=1&k=2.
                    if ("GET".equals(method) && query != null) {
                        url += (url.contains("?") ? "&" : "?") + query;
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(TIME_OUT);
                    conn.setReadTimeout(TIME_OUT);
                    // POST sends the params as the UTF-8 body. setDoOutput must come before
                    // getOutputStream.
                    if ("POST".equals(method) && query != null) {
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        os.write(query.getBytes(StandardCharsets.UTF_8));
                        os.close();
                    }
                    // The status is read before the body so obtainDatas can pick the stream.
                    final int code = conn.getResponseCode();
                    final String body = obtainDatas(conn).toString();
                    SOLogUtil.d("SOHttpConnection " + method + " " + params.getUrl() + " -> " + code + " " + body);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            // Only exactly 200 counts as success; every other code goes to
                            // onCodeError with the body as its message.
                            if (code == HttpURLConnection.HTTP_OK) {
                                callBack.onSuccess(body);
                            } else {
                                callBack.onCodeError(new SOCallBack.CodeErrorException(code, body));
                            }
                        }
                    }, callBack);
                } catch (final Exception e) {
                    // Connect or read timeouts of 8 seconds, a malformed URL or IO failures all
                    // end here and reach onHttpError with isOnCallback false.
                    SOLogUtil.e("SOHttpConnection " + method + " " + params.getUrl() + " failed: " + e);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onHttpError(e, false);
                        }
                    }, callBack);
                } finally {
                    // The connection is released on every path, after the result has been queued.
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    /**
     * Runs onFinished after the result on the main thread, even if the result callback throws.
     */
    private static void deliver(final Runnable result, final SOCallBack.SOCommonCallBack<String> callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    result.run();
                } finally {
                    callBack.onFinished();
                }
            }
        });
    }

    /**
     * 读取响应内容；错误状态码时读取 errorStream
     */
    public static StringBuilder obtainDatas(HttpURLConnection conn) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        // Codes of 400 and above read the error stream; when it is null the body stays empty.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) return sb;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        // Lines are joined with no separator, so line breaks in the response are lost.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb;
    }
}
