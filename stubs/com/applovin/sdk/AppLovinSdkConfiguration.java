// Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdkConfiguration (the SDK is not served here).
// Only passed to SdkInitializationListener.onSdkInitialized; the project reads nothing from it.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration
{
}
