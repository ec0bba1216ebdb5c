// Stand-in for the NanoHTTPD classes missing from the project's copy (com.velnonor.moyo.nanohttpd):
// one cookie for a Set-Cookie header.
package com.velnonor.moyo.nanohttpd.protocols.http.content;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Cookie
{
    private final String __Name;
    private final String __Value;
    private final String __Expires;

    /** expires is an HTTP date, as getHTTPTime gives. */
    public Cookie(String name, String value, String expires)
    {
        this.__Name = name;
        this.__Value = value;
        this.__Expires = expires;
    }

    /** The HTTP date the given number of days from now (negative: in the past). */
    public static String getHTTPTime(int days)
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dateFormat.format(calendar.getTime());
    }

    public String getHTTPHeader()
    {
        return String.format("%s=%s; expires=%s", this.__Name, this.__Value, this.__Expires);
    }
}
