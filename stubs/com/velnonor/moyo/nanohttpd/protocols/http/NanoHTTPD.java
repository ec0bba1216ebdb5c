// Stand-in for the NanoHTTPD classes missing from the project's copy (com.velnonor.moyo.nanohttpd).
// It owns a nanohttpd 2.3.1 server (fi.iki.elonen.NanoHTTPD) that does the real serving: each
// request is handed to the subclass's serve(IHTTPSession) and the Response it returns is sent.
// Port 0 lets the system choose a free port; getListeningPort() gives it once start() returned.
// closeAllConnections() stops the server.
package com.velnonor.moyo.nanohttpd.protocols.http;

import com.velnonor.moyo.nanohttpd.protocols.http.response.Response;

import java.io.IOException;

public abstract class NanoHTTPD
{
    private final fi.iki.elonen.NanoHTTPD __Server;

    public NanoHTTPD(int port)
    {
        this.__Server = new fi.iki.elonen.NanoHTTPD(port) {
            @Override
            public fi.iki.elonen.NanoHTTPD.Response serve(final fi.iki.elonen.NanoHTTPD.IHTTPSession session)
            {
                // Inside this class the simple names mean nanohttpd's own nested types.
                com.velnonor.moyo.nanohttpd.protocols.http.response.Response response = NanoHTTPD.this.serve(
                        new com.velnonor.moyo.nanohttpd.protocols.http.IHTTPSession() {
                    @Override
                    public fi.iki.elonen.NanoHTTPD.Method getMethod()
                    {
                        return session.getMethod();
                    }

                    @Override
                    public String getUri()
                    {
                        return session.getUri();
                    }
                });
                return response == null ? null : response.toServedResponse();
            }
        };
    }

    public abstract Response serve(IHTTPSession session);

    public void start(int timeout, boolean daemon) throws IOException
    {
        this.__Server.start(timeout, daemon);
    }

    public int getListeningPort()
    {
        return this.__Server.getListeningPort();
    }

    public void closeAllConnections()
    {
        this.__Server.closeAllConnections();
    }
}
