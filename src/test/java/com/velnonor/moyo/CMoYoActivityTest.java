package com.velnonor.moyo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CMoYoActivityTest {
    @Test
    public void startServesTheGamePageAndStartsTheSdk() throws Exception {
        CGamePage page = new CGamePage();
        String url = shadowOf(page.webView()).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/game/index\\.html"));

        // Fetches the loaded URL over HTTP and compares the body with the asset at
        // www/game/index.html.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("text/html", connection.getContentType());
        byte[] served;
        try (InputStream in = connection.getInputStream()) {
            served = in.readAllBytes();
        }
        try (InputStream in = page.activity.getAssets().open("www/game/index.html")) {
            assertArrayEquals(in.readAllBytes(), served);
        }
        HttpURLConnection missing = (HttpURLConnection) new URL(url.replace("index.html", "missing.js")).openConnection();
        assertEquals(404, missing.getResponseCode());

        page.send(103);
        assertEquals(E_ERROR_CODE.OK.ordinal(), CGamePage.code(page.await(101).getJSONObject("Result")));
        JSONObject init = page.await(102).getJSONObject("Result");
        assertEquals(E_ERROR_CODE.OK.ordinal(), CGamePage.code(init));
        assertFalse(init.getJSONObject("data").getBoolean("is_user_registered"));

        // Each lifecycle step is awaited in order; await removes the message it returns, so each
        // event is matched only once.
        page.controller.pause();
        page.await(70000);
        page.controller.resume();
        page.await(71000);
    }
}
