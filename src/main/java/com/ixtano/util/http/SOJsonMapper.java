/*
 * Parses a server envelope, rejects any whose code is not "0", and returns the message, the data
 * as text and the code.
 */
package com.ixtano.util.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务端统一返回 {"code":0,"msg":"...","data":{...}}
 */
public class SOJsonMapper {

    /**
     * @return {msg, data, code}；data 缺失时为 "null"
     * @throws SOServerReturnErrorException code 不为 0 时，message 为服务端 msg
     */
    public static String[] fromJson(String json) throws JSONException, SOServerReturnErrorException {
        JSONObject object = new JSONObject(json);
        String code = object.optString("code");
        String msg = object.optString("msg");
        // optString turns a numeric 0 into "0", so both 0 and "0" pass. A missing code becomes
        // empty and is rejected.
        if (!"0".equals(code)) {
            throw new SOServerReturnErrorException(msg);
        }
        // data that is absent or JSON null becomes the text null; an object or array becomes its
        // JSON text.
        return new String[]{msg, object.isNull("data") ? "null" : object.get("data").toString(), code};
    }
}
