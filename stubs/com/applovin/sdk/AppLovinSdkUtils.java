// Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdkUtils (the SDK is not served here).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils
{
    public static int dpToPx(Context context, int dp)
    {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
