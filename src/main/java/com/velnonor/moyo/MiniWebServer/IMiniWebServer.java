/*
 * Callbacks for server start and stop results, and for unmatched MIME types.
 */
package com.velnonor.moyo.MiniWebServer;

public interface IMiniWebServer {
    void onStartServer(boolean bSuccess);

    void onMimeTypeNotExist(String url);
}
