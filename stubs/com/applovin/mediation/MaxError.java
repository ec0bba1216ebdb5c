// Stand-in for AppLovin MAX's com.applovin.mediation.MaxError (the SDK is not served here).
package com.applovin.mediation;

public interface MaxError
{
    int getCode();

    String getMessage();
}
