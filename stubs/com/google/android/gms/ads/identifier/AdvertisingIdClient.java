// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient (not
// served here). The advertising id is a random UUID made once per process; ad tracking is not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient
{
    private static final String __AdvertisingId = UUID.randomUUID().toString();

    public static final class Info
    {
        private final String __Id;
        private final boolean __IsLimitAdTrackingEnabled;

        public Info(String id, boolean isLimitAdTrackingEnabled)
        {
            this.__Id = id;
            this.__IsLimitAdTrackingEnabled = isLimitAdTrackingEnabled;
        }

        public String getId()
        {
            return this.__Id;
        }

        public boolean isLimitAdTrackingEnabled()
        {
            return this.__IsLimitAdTrackingEnabled;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
    {
        return new Info(__AdvertisingId, false);
    }
}
