package com.welviro.data;

public final class RewardTable {
    /**
     * Eight values, one per entry of rewardIndex's range 0..7.
     */
    public static int[] rewards = {10, 20, 30, 40, 50, 60, 70, 80};
    public static int rewardIndex = 0;
    /**
     * Star total that opens wheel mode 2; 0, so training is open from the start.
     */
    public static int finalReward = 0;
}
