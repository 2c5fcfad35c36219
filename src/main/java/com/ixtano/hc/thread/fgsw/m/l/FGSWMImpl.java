/*
 * Runs a repeating report loop on a supplied executor. Each cycle builds a GET request with common
 * params, app id, access token, transmitted data and the user's openid, sends it to the configured
 * transmit URL, logs the response and then sleeps for the configured interval. The loop continues
 * while the static run flag set by onRunThreadStatus is true, and an interrupt during a sleep ends
 * it. Config and URL are checked once before submitting, while failures inside a cycle are logged
 * and the loop carries on.
 */
package com.ixtano.hc.thread.fgsw.m.l;

import android.text.TextUtils;

import com.ixtano.hc.invoke.fgsw.FGSWPkgConfig;
import com.ixtano.hc.m.RequestModel;
import com.ixtano.hc.thread.fgsw.runner.FGSWM;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.log.SOLogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HttpsURLConnection;

@SuppressWarnings("AlibabaAvoidManuallyCreateThread")
public class FGSWMImpl implements FGSWM {

    @Override
    public void onRunThreadStatus(boolean status) {
        mIsRun = status;
    }

    private static final String TAG = FGSWMImpl.class.getName();

    @Override
    public void onFGSWGameInfo(ExecutorService mExecutor) {
        // Checked once at submit time; every cycle re-reads the config, so a changed URL or
        // interval is used on the next cycle.
        if (HCUtils.getConfigModel() == null) {
            SOLogUtil.e("onFGSWGameInfo config is null");
            return;
        }
        if (TextUtils.isEmpty(HCUtils.getConfigModel().getFg_transmit_url())) {
            SOLogUtil.e("onFGSWGameInfo url is null");
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (mIsRun) {
                    HttpURLConnection mConn = null;
                    try {
                        // A fresh map each cycle picks up the current token and user; a null user
                        // model throws here, the catch logs it and the cycle moves on to the
                        // sleep.
                        HashMap<String, String> paramsMap = new HashMap<>();

                        paramsMap.putAll(HCUtils.getCommonParams(HCUtils.getActivity()));
                        paramsMap.put("app_id", HCUtils.getAppID());
                        paramsMap.put("accesstoken", HCUtils.getAccesstoken());
                        paramsMap.put("encData", FGSWPkgConfig.getInstance().getTransmitData());
                        paramsMap.put("roleAccount", HCUtils.getUserModel().getOpenid());

                        // Count and timestamp are stored on the model, but only its method, URL,
                        // params and tag are read below.
                        RequestModel re = new RequestModel.Builder()
                                .setMethod("GET")
                                .setUrl(HCUtils.getConfigModel().getFg_transmit_url())
                                .setParams(paramsMap)
                                .setTimes(System.currentTimeMillis())
                                .setCount(0).build();

                        SORequestParams params = new SORequestParams(re.getUrl(), re.getParams());

                        // 8 * 1000 = 8000 ms, applied separately to connecting and to reading.
                        int mTimeOut = 8 * 1000;
                        URL mUrl;
                        // The method is set to GET above, so the params go into the query string
                        // and the body write further down is skipped.
                        if (re.getMethod().equalsIgnoreCase("POST")) {
                            mUrl = new URL(params.getUrl());
                        } else {
                            mUrl = new URL(params.getUrl() + "?" + params.getParamsStr());
                        }
                        if (params.getUrl().contains("http")) {
                            mConn = (HttpURLConnection) mUrl.openConnection();
                        } else if (params.getUrl().contains("https")) {
                            mConn = (HttpsURLConnection) mUrl.openConnection();
                        }
                        mConn.setRequestMethod(re.getMethod());
                        mConn.setUseCaches(false);
                        mConn.setConnectTimeout(mTimeOut);
                        mConn.setReadTimeout(mTimeOut);
                        if (re.getMethod().equalsIgnoreCase("POST") && params.getParamsStr() != null) {
                            OutputStream os = mConn.getOutputStream();
                            os.write(params.getParamsStr().getBytes());
                            os.flush();
                            os.close();
                        }
                        // getResponseCode sends the request; for an error status
                        // HttpURLConnection.getInputStream throws, so control goes to the catch
                        // and no body is logged.
                        int responseCode = mConn.getResponseCode();

                        InputStream stream = mConn.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                        StringBuffer response = new StringBuffer();
                        String line;
                        while ((line = br.readLine()) != null) {
                            response.append(line);
                        }
                        stream.close();

                        // Log the URL without query parameters, which carry the access token
                        SOLogUtil.d(TAG, "FGSWMImpl.onFGSWGameInfo()\nurl:" + params.getUrl() + "\nTag: " +
                                re.getTag() + "\ncode: " + responseCode + "\nmsg: " + response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        SOLogUtil.e(TAG, "Exception: " + e.getMessage());
                    } finally {
                        // Disconnects whether or not the cycle failed, before the sleep begins.
                        if (mConn != null) mConn.disconnect();
                    }
                    try {
                        // The interval is in seconds: 60 becomes 60000 ms. An interrupt (shutdownNow
                        // in onDestroy) ends the loop; any other exception here, such as a null
                        // config, falls back to the fixed wait below.
                        Thread.sleep(HCUtils.getConfigModel().getFg_transmit_interval() * 1000);
                        SOLogUtil.d(TAG, "onFGSWGameInfo interval: " + HCUtils.getConfigModel().getFg_transmit_interval());
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                        SOLogUtil.e(TAG, "onFGSWGameInfo sleep Exception: " + e.getMessage());
                        try {
                            // Fallback wait of 5 * 60 * 1000 = 300000 ms, five minutes, before the
                            // next cycle.
                            Thread.sleep(5 * 60 * 1000);
                            SOLogUtil.d(TAG, "onFGSWGameInfo default interval: " + (5 * 60));
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            SOLogUtil.e(TAG, "onFGSWGameInfo default sleep Exception: " + e1.getMessage());
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Static and volatile: written from the caller's thread and read by the worker each cycle, and
     * shared by every instance.
     */
    private static volatile boolean mIsRun;
}
