package com.velnonor.moyo.MoYoClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Inverts CURLEncoder: %XX sequences are decoded in the given charset. CURLEncoder never writes a
 * "+", so a "+" is kept as "+" rather than read as a space. Malformed %XX throws.
 */
public class CURLDecoder {
    public static String decode(String s, String charsetName) throws UnsupportedEncodingException {
        return URLDecoder.decode(s.replace("+", "%2B"), charsetName);
    }
}
