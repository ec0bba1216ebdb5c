// Stand-in for the NanoHTTPD classes missing from the project's copy (com.velnonor.moyo.nanohttpd);
// the serving is done by nanohttpd 2.3.1 (fi.iki.elonen), whose session this wraps. The method is
// nanohttpd's own Method enum.
package com.velnonor.moyo.nanohttpd.protocols.http;

public interface IHTTPSession
{
    fi.iki.elonen.NanoHTTPD.Method getMethod();

    /** The decoded request path, starting with "/". */
    String getUri();
}
