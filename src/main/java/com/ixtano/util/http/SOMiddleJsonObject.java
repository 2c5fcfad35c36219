/*
 * A JSONObject parsed from JSON text; malformed text makes the constructor throw JSONException.
 */
package com.ixtano.util.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中台返回的 data 对象
 */
public class SOMiddleJsonObject extends JSONObject {

    public SOMiddleJsonObject(String json) throws JSONException {
        super(json);
    }
}
