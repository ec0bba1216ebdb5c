// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (the SDK is not
// served here). One instance per process; logEvent keeps each event, which a test reads with
// getLoggedEvents().
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics
{
    private static FirebaseAnalytics __Instance = null;

    private final List<Pair<String, Bundle>> __LoggedEvents = new ArrayList<>();

    private FirebaseAnalytics()
    {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (__Instance == null)
        {
            __Instance = new FirebaseAnalytics();
        }
        return __Instance;
    }

    public synchronized void logEvent(String name, Bundle params)
    {
        this.__LoggedEvents.add(new Pair<>(name, params));
    }

    /** The events logged so far, in order: (name, params). */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents()
    {
        return new ArrayList<>(this.__LoggedEvents);
    }
}
