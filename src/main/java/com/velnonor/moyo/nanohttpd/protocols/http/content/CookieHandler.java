package com.velnonor.moyo.nanohttpd.protocols.http.content;

import com.velnonor.moyo.nanohttpd.protocols.http.response.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the cookies of a request and queues cookies to be sent with the response.
 */
public class CookieHandler implements Iterable<String> {

    private final HashMap<String, String> cookies = new HashMap<String, String>();

    /**
     * Outgoing cookies wait here until unloadQueue. The queue is never cleared, so unloading twice
     * adds each header twice.
     */
    private final ArrayList<Cookie> queue = new ArrayList<Cookie>();

    public CookieHandler(Map<String, String> httpHeaders) {
        // Only the lowercase "cookie" key is looked up, so header names must already be
        // lowercased.
        String raw = httpHeaders.get("cookie");
        if (raw != null) {
            String[] tokens = raw.split(";");
            for (String token : tokens) {
                // A value containing "=" splits into more than two parts and is dropped, as is
                // "a=" (one part). For a repeated name, the last one wins.
                String[] data = token.trim().split("=");
                if (data.length == 2) {
                    this.cookies.put(data[0], data[1]);
                }
            }
        }
    }

    /**
     * Set a cookie with an expiration date from a month ago, effectively deleting it on the client side.
     *
     * @param name The cookie name.
     */
    public void delete(String name) {
        set(name, "-delete-", -30);
    }

    @Override
    public Iterator<String> iterator() {
        // Yields only cookie names read from the request, not queued ones.
        return this.cookies.keySet().iterator();
    }

    /**
     * Read a cookie from the HTTP Headers.
     *
     * @param name The cookie's name.
     * @return The cookie's value if it exists, null otherwise.
     */
    public String read(String name) {
        // Sees request cookies only. Cookies set on this handler are not visible here.
        return this.cookies.get(name);
    }

    public void set(Cookie cookie) {
        this.queue.add(cookie);
    }

    /**
     * Sets a cookie.
     *
     * @param name    The cookie's name.
     * @param value   The cookie's value.
     * @param expires How many days until the cookie expires.
     */
    public void set(String name, String value, int expires) {
        // expires is in days from now. A negative value gives a past date, which is how delete
        // works.
        this.queue.add(new Cookie(name, value, Cookie.getHTTPTime(expires)));
    }

    /**
     * Internally used by the webserver to add all queued cookies into the Response's HTTP Headers.
     *
     * @param response The Response object to which headers the queued cookies will be added.
     */
    public void unloadQueue(Response response) {
        for (Cookie cookie : this.queue) {
            response.addCookieHeader(cookie.getHTTPHeader());
        }
    }
}
