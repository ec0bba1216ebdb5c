// Stand-in for the NanoHTTPD classes missing from the project's copy (com.velnonor.moyo.nanohttpd):
// the statuses the project answers with, mapped to nanohttpd 2.3.1's.
package com.velnonor.moyo.nanohttpd.protocols.http.response;

public enum Status
{
    OK(fi.iki.elonen.NanoHTTPD.Response.Status.OK),
    NOT_FOUND(fi.iki.elonen.NanoHTTPD.Response.Status.NOT_FOUND);

    final fi.iki.elonen.NanoHTTPD.Response.Status __ServedStatus;

    Status(fi.iki.elonen.NanoHTTPD.Response.Status servedStatus)
    {
        this.__ServedStatus = servedStatus;
    }
}
