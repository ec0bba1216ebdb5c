// Stand-in for AppLovin MAX's com.applovin.mediation.MaxReward (the SDK is not served here).
// The project only passes it along.
package com.applovin.mediation;

public interface MaxReward
{
}
