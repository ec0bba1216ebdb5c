// Stand-in for Firebase Messaging's com.google.firebase.messaging.RemoteMessage (the SDK is not
// served here). Built from the message bundle; keys: "from", "google.to", "google.message_id".
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage
{
    private final Bundle __Bundle;

    public RemoteMessage(Bundle bundle)
    {
        this.__Bundle = bundle;
    }

    public String getFrom()
    {
        return this.__Bundle.getString("from");
    }

    public String getTo()
    {
        return this.__Bundle.getString("google.to");
    }

    public String getMessageId()
    {
        return this.__Bundle.getString("google.message_id");
    }
}
