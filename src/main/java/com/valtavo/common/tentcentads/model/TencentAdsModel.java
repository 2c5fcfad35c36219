/*
 * Holds an app id, a list of ad ids and a user id as one serializable value; only the user id can
 * change after construction, and toString prints all three.
 */
package com.valtavo.common.tentcentads.model;

import java.io.Serializable;
import java.util.List;

/**
 * 模型
 */
public class TencentAdsModel implements Serializable {
    private String mAppId;
    private List<String> mAdsId;
    private String mUserId;
    public TencentAdsModel(String appId, List<String> adsId, String userId) {
        mAppId = appId;
        // The list is kept as the same reference, so later changes by the caller show through
        // getAdsId.
        mAdsId = adsId;
        mUserId = userId;
    }

    public String getAppId() {
        return mAppId;
    }

    public List<String> getAdsId() {
        return mAdsId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }


    @Override
    public String toString() {
        return "TencentAdsModel{" +
                "mAppId='" + mAppId + '\'' +
                ", mAdsId=" + mAdsId +
                ", mUserId='" + mUserId + '\'' +
                '}';
    }
}
