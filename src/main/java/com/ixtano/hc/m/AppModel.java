/*
 * Serializable settings holder whose string getters turn unset fields into empty strings through
 * retString. hosts starts as an empty map and has no setter, so entries are added by changing the
 * map that getHosts returns.
 */
package com.ixtano.hc.m;

import java.util.HashMap;

/**
 * 游戏初始化时传入的配置
 */
public class AppModel extends BaseModel {
    private String app_id;
    /**
     * 中台 cid 与密钥
     */
    private String middle_cid;
    private String middle_secret;
    /**
     * 渠道模块附加的接口地址等，如 exchange_rate、send_pay_success
     */
    private HashMap<String, String> hosts = new HashMap<>();
    private String sdk_module_code;

    public String getAppId() {
        return retString(app_id);
    }

    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    public String getMiddleCid() {
        return retString(middle_cid);
    }

    public void setMiddleCid(String middle_cid) {
        this.middle_cid = middle_cid;
    }

    public String getMiddleSecret() {
        return retString(middle_secret);
    }

    public void setMiddleSecret(String middle_secret) {
        this.middle_secret = middle_secret;
    }

    public HashMap<String, String> getHosts() {
        // Returned directly, so a caller's changes are seen by every later reader.
        return hosts;
    }

    public String getSdkModuleCode() {
        return retString(sdk_module_code);
    }

    public void setSdkModuleCode(String sdk_module_code) {
        this.sdk_module_code = sdk_module_code;
    }
}
