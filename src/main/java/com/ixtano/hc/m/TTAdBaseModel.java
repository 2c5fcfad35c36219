/*
 * Holds an ad SDK's app id and its list of ad slot ids; HCUtils.initAdSDK reads one of these per
 * ad SDK from the server config and passes it to that SDK's init.
 */
package com.ixtano.hc.m;

import java.util.List;

/**
 * 广告 SDK 的应用 id 与广告位 id
 */
public class TTAdBaseModel extends BaseModel {
    private String app_id;
    private List<String> ads_id;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public List<String> getAds_id() {
        return ads_id;
    }

    public void setAds_id(List<String> ads_id) {
        this.ads_id = ads_id;
    }
}
