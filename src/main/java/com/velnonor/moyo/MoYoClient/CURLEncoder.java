package com.velnonor.moyo.MoYoClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding that JS decodeURIComponent reads back: a space becomes %20, not "+". Letters,
 * digits and "-_.*" stay as they are; every other byte of the charset's encoding becomes %XX.
 */
public class CURLEncoder {
    public static String encode(String s, String charsetName) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, charsetName).replace("+", "%20");
    }
}
