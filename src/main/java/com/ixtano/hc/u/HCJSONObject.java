/*
 * Adds a string read to JSONObject that does not throw on a missing key; platform replies use it
 * for flags such as paid and upgrade.
 */
package com.ixtano.hc.u;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject，getStringDef 在 key 不存在时返回 ""
 */
public class HCJSONObject extends JSONObject {

    public HCJSONObject(String json) throws JSONException {
        super(json);
    }

    public String getStringDef(String key) {
        return optString(key, "");
    }
}
