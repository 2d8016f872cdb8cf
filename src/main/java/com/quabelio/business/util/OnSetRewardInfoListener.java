package com.quabelio.business.util;

/**
 * RewardInfo listener interface.
 *
 */
public interface OnSetRewardInfoListener {
    /**
     * Callback, fired when setting reward info.
     *
     * @param rewardId
     *            Id of reward
     * @param rewardName
     *            Name of reward
     */
    void setRewardInfo(String rewardId, String rewardName);

    /**
     * Callback, fired when total points are obtained.
     *
     * @param totalPoints
     *            total points count
     */
    void onObtainTotalPoints(int totalPoints);

    /** Callback, fired when back to home fragment is needed. */
    void backToHomeFragment();

}
