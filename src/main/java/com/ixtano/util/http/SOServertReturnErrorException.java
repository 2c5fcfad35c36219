package com.ixtano.util.http;

/**
 * 服务端返回 code 非 0，message 为服务端的 msg
 */
public class SOServertReturnErrorException extends Exception {
    private final String code;

    public SOServertReturnErrorException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
