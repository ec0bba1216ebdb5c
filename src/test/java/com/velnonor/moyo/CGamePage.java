package com.velnonor.moyo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.velnonor.moyo.MiniWebServer.CWebServer;
import com.velnonor.moyo.MoYoClient.BackAndRestoreManager.CBackupAndRestoreManager;
import com.velnonor.moyo.MoYoClient.CMessageProcessor;
import com.velnonor.moyo.MoYoClient.CMoYoClient;
import com.zennenor.h5platform.CApplicationActivity;
import com.zennenor.h5platform.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import server.CServerStandIn;

/**
 * Test helper: the game page. Starts the server stand-in once, launches the app's activity on a
 * fresh SDK, sends messages through the WebView's "MoYoBridge" as the page's script does, and
 * decodes what the bridge evaluates in the page.
 */
public class CGamePage {
    private static CServerStandIn __Server;

    public final ActivityController<PageActivity> controller;
    public final PageActivity activity;

    /** The launcher activity, keeping every message the bridge sends to the page. */
    public static class PageActivity extends CApplicationActivity {
        public final List<JSONObject> received = new ArrayList<>();

        @Override
        public void sendMessageToJSClient(String content) {
            synchronized (received) {
                received.add(decode(content));
            }
            super.sendMessageToJSClient(content);
        }
    }

    public static synchronized String serverUrl() throws Exception {
        if (__Server == null) {
            __Server = CServerStandIn.start(0);
            System.setProperty("moyo.service", __Server.getUrl());
        }
        return __Server.getUrl();
    }

    /** Launches the activity on fresh singletons, as a new process would. */
    public CGamePage() throws Exception {
        serverUrl();
        reset(CMoYoClient.class, "__Instance");
        reset(CMoYoH5Bridge.class, "__MoYOBridge");
        reset(CMoYoBridge.class, "__MoYOBridge");
        reset(CMessageProcessor.class, "__MessageProcessor");
        reset(CWebServer.class, "__MiniWebServer");
        reset(CBackupAndRestoreManager.class, "__BackupAndRestoreManager");
        controller = Robolectric.buildActivity(PageActivity.class).setup();
        activity = controller.get();
    }

    private static void reset(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public WebView webView() {
        return activity.findViewById(R.id.GAME_CONTAINER);
    }

    /** Sends {Id, Type, CallbackEvent, Parameters} with key/value pairs through the page's bridge. */
    public String send(int type, String... keyValues) throws Exception {
        JSONArray parameters = new JSONArray();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            parameters.put(new JSONObject().put("Key", keyValues[i]).put("Value", keyValues[i + 1]));
        }
        JSONObject message = new JSONObject().put("Id", UUID.randomUUID().toString()).put("Type", type)
                .put("CallbackEvent", "window.MoYoClient.processMessage").put("Parameters", parameters);
        CMoYoH5Bridge bridge = (CMoYoH5Bridge) shadowOf(webView()).getJavascriptInterface("MoYoBridge");
        return bridge.processMessageAsync(message.toString());
    }

    /** Waits for the next message of this Type that the page receives and returns it. */
    public JSONObject await(int type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (activity.received) {
                for (JSONObject message : activity.received) {
                    if (message.getInt("Type") == type) {
                        activity.received.remove(message);
                        String text = message.toString();
                        System.out.println("page <- " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
                        return message;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("No message of type " + type + " reached the page; got " + activity.received);
    }

    /** Sends a request and waits for its reply; returns the reply's Result. */
    public JSONObject call(int type, int replyType, String... keyValues) throws Exception {
        send(type, keyValues);
        return await(replyType).getJSONObject("Result");
    }

    /** Starts the SDK as the page does and waits for its init-completed event. */
    public JSONObject init() throws Exception {
        send(103);
        return await(102).getJSONObject("Result");
    }

    public static int code(JSONObject result) throws Exception {
        return result.getInt("errorCode");
    }

    /** window.MoYoClient.processMessage("<Base64 of the URL-encoded JSON>") → the JSON. */
    public static JSONObject decode(String js) {
        try {
            String encoded = js.substring(js.indexOf("(\"") + 2, js.lastIndexOf("\")"));
            String text = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
            return new JSONObject(URLDecoder.decode(text, "UTF-8"));
        } catch (Exception e) {
            throw new AssertionError("Undecodable message: " + js, e);
        }
    }
}
