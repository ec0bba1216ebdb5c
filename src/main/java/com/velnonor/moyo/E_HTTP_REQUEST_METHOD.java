package com.velnonor.moyo;

/**
 * HTTP request methods. CTool passes toString() to HttpURLConnection.setRequestMethod, so each
 * constant's name is the method name exactly.
 */
public enum E_HTTP_REQUEST_METHOD {
    POST,
}
