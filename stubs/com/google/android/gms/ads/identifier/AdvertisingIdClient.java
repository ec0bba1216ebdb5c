// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient (not
// served here). The advertising id is a random UUID made once per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient
{
    private static final String __AdvertisingId = UUID.randomUUID().toString();

    public static final class Info
    {
        private final String __Id;

        public Info(String id)
        {
            this.__Id = id;
        }

        public String getId()
        {
            return this.__Id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
    {
        return new Info(__AdvertisingId);
    }
}
