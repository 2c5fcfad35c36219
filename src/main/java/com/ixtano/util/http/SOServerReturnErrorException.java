/*
 * Checked exception whose message is the text it is given.
 */
package com.ixtano.util.http;

/**
 * 服务端返回 code 非 0，message 为服务端的 msg
 */
public class SOServerReturnErrorException extends Exception {

    public SOServerReturnErrorException(String msg) {
        super(msg);
    }
}
