// Stand-in for Pollfish's com.pollfish.callback.PollfishUserNotEligibleListener (the SDK is not served here).
package com.pollfish.callback;

public interface PollfishUserNotEligibleListener
{
    void onUserNotEligible();
}
