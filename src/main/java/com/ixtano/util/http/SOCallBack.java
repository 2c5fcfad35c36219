/*
 * Groups the callback contract for string requests with the exception that carries a non-200
 * status and its response body.
 */
package com.ixtano.util.http;

/**
 * 网络请求回调，均在主线程回调；onFinished 最后调用
 */
public interface SOCallBack {

    interface SOCommonCallBack<T> {
        void onSuccess(T result);

        /**
         * 连接或读取失败
         */
        void onHttpError(Throwable ex, boolean isOnCallback);

        /**
         * HTTP 状态码不是 200
         */
        void onCodeError(CodeErrorException cex);

        void onFinished();
    }

    class CodeErrorException extends Exception {

        /**
         * The message is built as HTTP, the code, a colon and the body, e.g. "HTTP 404: " followed
         * by the response text.
         */
        public CodeErrorException(int code, String message) {
            super("HTTP " + code + ": " + message);
        }
    }
}
