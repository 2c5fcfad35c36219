/*
 * Describes one queued HTTP request: method, URL, parameters, tag, creation timestamp and failure
 * count. Two flags say whether the final result reaches the game and whether an order query
 * follows success. Only count can change after construction. The Builder makes models with no tag
 * and both flags false, and it is the only way to change method from its POST default.
 */
package com.ixtano.hc.m;

import java.util.HashMap;

/**
 * 请求队列中的一个请求；count 为已失败次数
 */
public class RequestModel extends BaseModel {
    private String method = "POST";
    private String url;
    private HashMap<String, String> params;
    private String tag;
    private long timestamp;
    private int count;
    private boolean isCallBack;
    private boolean isQueryOrder;

    public RequestModel(String url, HashMap<String, String> params, String tag, long timestamp, int count) {
        // The short form leaves both isCallBack and isQueryOrder false.
        this(url, params, tag, timestamp, count, false, false);
    }

    public RequestModel(String url, HashMap<String, String> params, String tag, long timestamp, int count,
                        boolean isCallBack, boolean isQueryOrder) {
        this.url = url;
        this.params = params;
        this.tag = tag;
        this.timestamp = timestamp;
        this.count = count;
        this.isCallBack = isCallBack;
        this.isQueryOrder = isQueryOrder;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // The only setter, so a failed attempt can be counted without rebuilding the request.
        this.count = count;
    }

    /**
     * 最终结果是否回调给游戏
     */
    public boolean isCallBack() {
        return isCallBack;
    }

    /**
     * 成功后是否查询订单
     */
    public boolean isQueryOrder() {
        return isQueryOrder;
    }

    public static class Builder {
        private String method = "POST";
        private String url;
        private HashMap<String, String> params;
        /**
         * times becomes the model's timestamp in build.
         */
        private long times;
        private int count;

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(HashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setTimes(long times) {
            this.times = times;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public RequestModel build() {
            RequestModel model = new RequestModel(url, params, null, times, count);
            // method has no constructor parameter, so build writes the field directly, which the
            // nested class may do with its outer class's private members.
            model.method = method;
            return model;
        }
    }
}
