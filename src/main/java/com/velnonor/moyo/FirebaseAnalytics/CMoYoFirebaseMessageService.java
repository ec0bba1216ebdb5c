/*
 * Receives Firebase Cloud Messaging messages and forwards each one to the app's MoYo client. It
 * does this only when the running Application is a CMoYoApplication.
 */
package com.velnonor.moyo.FirebaseAnalytics;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velnonor.moyo.CMoYoApplication;

/**
 *
 *       Firebase message event
 *
 */
public class CMoYoFirebaseMessageService extends FirebaseMessagingService {

    /**
     *
     *       Message received
     *
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Send to moyo client.

        Application app = this.getApplication();

        // Any other application type means the message gets no handling beyond the base class.
        if (app instanceof CMoYoApplication) {

            CMoYoApplication moyoApp = (CMoYoApplication) app;

            moyoApp.getMoYoClient().onMessageReceived(remoteMessage);
        }
    }
}
