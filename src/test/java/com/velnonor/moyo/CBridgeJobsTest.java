/*
 * Checks the ways into the SDK other than the game page's WebView. Host takes the page's place:
 * CMoYoBridge hands it script strings, which it decodes with CGamePage.decode and stores, and
 * await polls them by Type. send builds the message JSON that a host script would pass to the
 * static processMessageAsync and decodes the synchronous reply. The push test hands a
 * RemoteMessage to CMoYoFirebaseMessageService and looks in the log for the line that a listener
 * writes.
 */
package com.velnonor.moyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.velnonor.moyo.FirebaseAnalytics.CMoYoFirebaseMessageService;
import com.velnonor.moyo.MoYoClient.CMessageProcessor;
import com.velnonor.moyo.MoYoClient.CMoYoClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * The other ways into the SDK: CMoYoBridge for a host that is not a WebView (it hands in an
 * IMoYoBridge and calls the static processMessageAsync), and a push message through the app's
 * Firebase service.
 */
@RunWith(RobolectricTestRunner.class)
public class CBridgeJobsTest {
    private static final int OK = E_ERROR_CODE.OK.ordinal();

    /** The host's side of CMoYoBridge: keeps every message it is asked to evaluate. */
    private static class Host implements IMoYoBridge {
        /**
         * Filled by the bridge, possibly from another thread, and polled by await, so both sides
         * lock on the list.
         */
        final List<JSONObject> received = new ArrayList<>();

        @Override
        public void sendMessageToJSClient(String evalString) {
            synchronized (received) {
                received.add(CGamePage.decode(evalString));
            }
        }

        /**
         * Polls up to 2000 rounds of 10 ms and removes the matched message, so each message is
         * used only once; on timeout the error lists what did arrive.
         */
        JSONObject await(int type) throws Exception {
            for (int i = 0; i < 2000; i++) {
                synchronized (received) {
                    for (JSONObject message : received) {
                        if (message.getInt("Type") == type) {
                            received.remove(message);
                            return message.getJSONObject("Result");
                        }
                    }
                }
                Thread.sleep(10);
            }
            throw new AssertionError("No message of type " + type + "; got " + received);
        }
    }

    /** Calls the static entry as the host's script does; returns the decoded synchronous result. */
    private static JSONObject send(int type, String... keyValues) throws Exception {
        // Parameters go as an array of Key/Value objects; a trailing key without a value is
        // dropped, because the loop needs both i and i+1.
        JSONArray parameters = new JSONArray();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            parameters.put(new JSONObject().put("Key", keyValues[i]).put("Value", keyValues[i + 1]));
        }
        // Each message gets a random Id and names the script callback that later answers are
        // addressed to.
        String result = CMoYoBridge.processMessageAsync(new JSONObject().put("Id", UUID.randomUUID().toString())
                .put("Type", type).put("CallbackEvent", "window.MoYoClient.processMessage")
                .put("Parameters", parameters).toString());
        // The synchronous result is JSON whose data is Base64 of URL-encoded UTF-8 JSON, so it is
        // undone in reverse: Base64, text, URL decoding, JSON.
        String encoded = new JSONObject(result).getString("data");
        return new JSONObject(URLDecoder.decode(new String(Base64.getDecoder().decode(encoded), "UTF-8"), "UTF-8"));
    }

    /**
     * Clears a private static field, so a singleton left by an earlier test is built again.
     */
    private static void reset(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void hostStartsTheSdkThroughTheStaticEntry() throws Exception {
        // Called only for its side effects; the returned URL is not used here.
        CGamePage.serverUrl();
        // All three singletons are cleared, so init runs on fresh instances with this Host.
        reset(CMoYoClient.class, "__Instance");
        reset(CMessageProcessor.class, "__MessageProcessor");
        reset(CMoYoBridge.class, "__MoYOBridge");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        CMoYoBridge.getInstance().init(activity, host, 0);

        // An unknown Type is refused in the synchronous result itself.
        assertEquals(E_ERROR_CODE.ERROR_NOT_FOUNT_MESSAGE_PROCESS_METHOD.ordinal(), send(99999).getInt("errorCode"));
        // Job 4200 is accepted synchronously, but its later answer 4201 reports that the SDK is
        // not started yet.
        assertEquals(OK, send(4200).getInt("errorCode"));
        assertEquals(E_ERROR_CODE.ERROR_SDK_NOT_INIT.ordinal(), CGamePage.code(host.await(4201)));

        // Start-up through 103 answers 104 with OK and 102 with is_user_registered; a second 103
        // is refused as already started.
        send(103);
        assertEquals(OK, CGamePage.code(host.await(104)));
        assertTrue(host.await(102).getJSONObject("data").has("is_user_registered"));
        send(103);
        assertEquals(E_ERROR_CODE.ERROR_SDK_ALREADY_INIT.ordinal(), CGamePage.code(host.await(104)));

        // Stores a value with 23000 and reads it back with 23300; it comes back as the string
        // "17".
        send(23000, "Key", "stars", "Value", "17");
        assertEquals(OK, CGamePage.code(host.await(23001)));
        send(23300, "Key", "stars");
        assertEquals("17", host.await(23301).getJSONObject("data").getString("Value"));
        send(2300, "placement", "menu");
        assertEquals(OK, CGamePage.code(host.await(2301)));
        // With the bridge started, a push is logged under the CMoYoBridge tag.
        assertTrue(push("CMoYoBridge", "m-43"));
    }

    /** Delivers a push message to the app's Firebase service; true when the listener logged it. */
    private static boolean push(String listener, String messageId) {
        // Only sender, recipient and message id are set; the expected log line is built from the
        // same three values.
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-7");
        bundle.putString("google.to", "device-9");
        bundle.putString("google.message_id", messageId);
        Robolectric.buildService(CMoYoFirebaseMessageService.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(listener)) {
            // Needs the exact line "[from]->[to:messageId]"; |= keeps the result true once any log
            // item matches.
            logged |= item.msg.equals("[sender-7]->[device-9:" + messageId + "]");
        }
        return logged;
    }

    @Test
    public void pushMessageReachesTheClientsListener() throws Exception {
        // Creating a page brings up the app's CMoYoApplication, and the push is then logged under
        // CMoYoH5Bridge.
        new CGamePage();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CMoYoApplication);
        assertTrue(push("CMoYoH5Bridge", "m-42"));
    }
}
