// Stand-in for Pollfish's com.pollfish.builder.RewardInfo (the SDK is not served here).
package com.pollfish.builder;

public class RewardInfo
{
    private final String __RewardName;
    private final double __RewardConversion;

    public RewardInfo(String rewardName, double rewardConversion)
    {
        this.__RewardName = rewardName;
        this.__RewardConversion = rewardConversion;
    }
}
