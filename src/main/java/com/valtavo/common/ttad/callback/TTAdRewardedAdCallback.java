/*
 * Listener for a rewarded ad being shown and closed, and for the reward result with its amount and
 * name.
 */
package com.valtavo.common.ttad.callback;

/**
 * 激励视频广告回调
 */
public interface TTAdRewardedAdCallback {
    void onAdShow();

    void onAdClose();

    /**
     * @param rewardVerify 是否发放奖励
     */
    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
}
