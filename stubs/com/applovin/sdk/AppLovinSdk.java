// Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdk (the SDK is not served here).
// One instance per process; initializeSdk reports success on the main Looper. The revenue that the
// stand-in ads report is 0 unless a test sets it with setTestRevenue.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk
{
    public interface SdkInitializationListener
    {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk __Instance = null;
    private static volatile double __TestRevenue = 0;

    private String __MediationProvider = null;
    private String __UserIdentifier = null;

    private AppLovinSdk()
    {
    }

    public static synchronized AppLovinSdk getInstance(Context context)
    {
        if (__Instance == null)
        {
            __Instance = new AppLovinSdk();
        }
        return __Instance;
    }

    public void setMediationProvider(String mediationProvider)
    {
        this.__MediationProvider = mediationProvider;
    }

    public void setUserIdentifier(String userIdentifier)
    {
        this.__UserIdentifier = userIdentifier;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener)
    {
        final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration() { };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onSdkInitialized(configuration);
                }
            }
        });
    }

    /** Test setter: the revenue every ad shown afterwards reports (0 by default). */
    public static void setTestRevenue(double revenue)
    {
        __TestRevenue = revenue;
    }

    public static double getTestRevenue()
    {
        return __TestRevenue;
    }
}
