// Stand-in for the NanoHTTPD classes missing from the project's copy (com.velnonor.moyo.nanohttpd).
// Wraps a nanohttpd 2.3.1 response (status, mime type, body and length, headers); each cookie
// header becomes its own Set-Cookie line. A null mime type sends no Content-Type.
package com.velnonor.moyo.nanohttpd.protocols.http.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Response
{
    private static final String SET_COOKIE = "Set-Cookie";

    private final ServedResponse __ServedResponse;
    private final List<String> __CookieHeaders = new ArrayList<>();

    private Response(ServedResponse servedResponse)
    {
        this.__ServedResponse = servedResponse;
    }

    public static Response newFixedLengthResponse(Status status, String mimeType, InputStream data, long totalBytes)
    {
        return new Response(new ServedResponse(status.__ServedStatus, mimeType, data, totalBytes));
    }

    public static Response newFixedLengthResponse(Status status, String mimeType, String text)
    {
        // nanohttpd encodes the text in the mime type's charset (adding "; charset=UTF-8" where
        // that cannot hold it); its body and type are taken over as they are.
        fi.iki.elonen.NanoHTTPD.Response encoded = fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(status.__ServedStatus, mimeType, text);
        ByteArrayInputStream body = (ByteArrayInputStream) encoded.getData();
        return newFixedLengthResponse(status, encoded.getMimeType(), body, body.available());
    }

    public void addHeader(String name, String value)
    {
        this.__ServedResponse.addHeader(name, value);
    }

    public void addCookieHeader(String cookieHeader)
    {
        this.__CookieHeaders.add(cookieHeader);
    }

    /** The nanohttpd response to send; NanoHTTPD calls this once serve returned. */
    public fi.iki.elonen.NanoHTTPD.Response toServedResponse()
    {
        if (!this.__CookieHeaders.isEmpty())
        {
            this.__ServedResponse.addHeader(SET_COOKIE, String.join("\n", this.__CookieHeaders));
        }
        return this.__ServedResponse;
    }

    private static final class ServedResponse extends fi.iki.elonen.NanoHTTPD.Response
    {
        ServedResponse(IStatus status, String mimeType, InputStream data, long totalBytes)
        {
            super(status, mimeType, data, totalBytes);
        }

        @Override
        protected void printHeader(PrintWriter pw, String key, String value)
        {
            if (SET_COOKIE.equals(key))
            {
                for (String cookieHeader : value.split("\n"))
                {
                    super.printHeader(pw, key, cookieHeader);
                }
                return;
            }
            super.printHeader(pw, key, value);
        }
    }
}
