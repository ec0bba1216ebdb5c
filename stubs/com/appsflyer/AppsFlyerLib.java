// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (the SDK is not served here).
// One instance per process. There is no attribution service, so start() reports the install as
// organic (af_status "Organic", is_first_launch true on the first start) on the main Looper.
// logEvent keeps each event; a test reads them with getLoggedEvents().
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib
{
    private static AppsFlyerLib __Instance = null;

    private String __DevKey = null;
    private AppsFlyerConversionListener __ConversionListener = null;
    private boolean __IsStarted = false;
    private final List<Pair<String, Map<String, Object>>> __LoggedEvents = new ArrayList<>();

    private AppsFlyerLib()
    {
    }

    public static synchronized AppsFlyerLib getInstance()
    {
        if (__Instance == null)
        {
            __Instance = new AppsFlyerLib();
        }
        return __Instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context)
    {
        this.__DevKey = devKey;
        this.__ConversionListener = conversionListener;
        return this;
    }

    public void start(Context context)
    {
        final boolean isFirstLaunch = !this.__IsStarted;
        this.__IsStarted = true;
        final AppsFlyerConversionListener listener = this.__ConversionListener;
        if (listener == null)
        {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                Map<String, Object> conversionData = new HashMap<>();
                conversionData.put("af_status", "Organic");
                conversionData.put("is_first_launch", isFirstLaunch);
                listener.onConversionDataSuccess(conversionData);
            }
        });
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues)
    {
        this.__LoggedEvents.add(new Pair<>(eventName, eventValues));
    }

    /** The events logged so far, in order: (name, values). */
    public synchronized List<Pair<String, Map<String, Object>>> getLoggedEvents()
    {
        return new ArrayList<>(this.__LoggedEvents);
    }
}
