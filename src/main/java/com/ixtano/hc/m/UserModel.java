/*
 * Holds one account as parsed from the login reply. HCUtils keeps the current account and a
 * persisted list of past ones keyed by username. The accesstoken goes into most platform requests,
 * the openid into the TencentAdsModel setup, and the username into the bind-phone postpone key.
 */
package com.ixtano.hc.m;

/**
 * 登录返回的用户信息（userentity）
 */
public class UserModel extends BaseModel {
    private String openid;
    private String username;
    /**
     * HCUtils.getAccesstoken turns a null token here into an empty string, so request maps never
     * get null.
     */
    private String accesstoken;
    private String sign;
    private String times;
    private String lbf_acc;
    private String middle_user_id;
    /**
     * 账号类型，如 vivo、hc
     */
    private String account_type;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getLbf_acc() {
        return lbf_acc;
    }

    public void setLbf_acc(String lbf_acc) {
        this.lbf_acc = lbf_acc;
    }

    public String getMiddle_user_id() {
        return middle_user_id;
    }

    public void setMiddle_user_id(String middle_user_id) {
        this.middle_user_id = middle_user_id;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }
}
