// Stand-in for Pollfish's com.pollfish.callback.PollfishClosedListener (the SDK is not served here).
package com.pollfish.callback;

public interface PollfishClosedListener
{
    void onPollfishClosed();
}
