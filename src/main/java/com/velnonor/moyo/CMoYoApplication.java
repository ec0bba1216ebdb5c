package com.velnonor.moyo;

import android.app.Application;

import com.velnonor.moyo.MoYoClient.CMoYoClient;

/**
 * The app's Application: gives services such as CMoYoFirebaseMessageService the SDK's client.
 */
public class CMoYoApplication extends Application {
    public final String MODULE_NAME = this.getClass().getSimpleName();

    /**
     * The client is one per process; the game's bridge creates it with the activity, and a later
     * caller gets that same instance.
     */
    public CMoYoClient getMoYoClient() {
        return CMoYoClient.getInstance(null, null);
    }
}
