package com.welviro.data;

public final class RewardTable {
    /**
     * Eight values, one per entry of rewardIndex's range 0..7.
     */
    public static int[] rewards = {10, 20, 30, 40, 50, 60, 70, 80};
    public static int rewardIndex = 0;
}
