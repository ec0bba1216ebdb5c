/*
 * Single-method hook that is handed an android.os.Message to process.
 */
package com.velnonor.moyo.MoYoClient;

import android.os.Message;

public interface IMoYoLooperHandleMessage {
    void processMessage(Message msg);
}
