/*
 * Keeps one process-wide TencentAdsModel behind a lazily created singleton and offers a check that
 * logs an ad's state. The model field is static, so every instance shares it.
 */
package com.valtavo.common.tentcentads.util;

import android.util.Log;

import com.valtavo.common.tentcentads.model.TencentAdsModel;

/**
 * 工具类
 */
public class TencentAdsUtils {
    private final String TAG = getClass().getName();
    private static TencentAdsModel mTencentAdsModel;
    private static TencentAdsUtils mInstance = null;

    /**
     * 获取实例
     */
    public static TencentAdsUtils getInstance() {
        // The outer test skips locking once the instance exists; the inner one stops a thread that
        // waited on the lock from creating a second.
        if (mInstance == null) {
            synchronized (TencentAdsUtils.class) {
                if (mInstance == null) {
                    mInstance = new TencentAdsUtils();
                }
            }
        }
        return mInstance;
    }

    public TencentAdsModel getTencentAdsModel() {
        return mTencentAdsModel;
    }

    public void setTencentAdsModel(TencentAdsModel tencentAdsModel) {
        mTencentAdsModel = tencentAdsModel;
    }


    //********************工具方法********************
    /**
     * 广告是否有效
     *
     * @param isLoadSuccess 是否加载成功
     * @param isValid       广告是否有效
     * @param isShowAd      广告是否正在显示
     * @return 有效 true      无效 false
     */
    public boolean isAdValid(boolean isLoadSuccess, boolean isValid, boolean isShowAd) {
        if (!isLoadSuccess) {
            Log.d(TAG, "请加载广告成功后再进行校验 ！ ");
        }else {
            // Logs only when the ad is not showing or is invalid.
            if (!isShowAd || !isValid) {
                if (isValid) {
                    Log.d(TAG, "广告有效");
                } else {
                    Log.d(TAG, "广告无效");
                }
            }
        }

        // Returns isValid unchanged; e.g. loaded, valid and showing logs nothing and returns true.
        return isValid;
    }
}
