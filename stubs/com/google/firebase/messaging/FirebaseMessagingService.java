// Stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessagingService (the SDK
// is not served here). A plain Service; a push message is delivered by calling onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }
}
