// Stand-in for Pollfish's com.pollfish.callback.PollfishOpenedListener (the SDK is not served here).
package com.pollfish.callback;

public interface PollfishOpenedListener
{
    void onPollfishOpened();
}
