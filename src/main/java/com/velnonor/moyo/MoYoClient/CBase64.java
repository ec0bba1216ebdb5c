package com.velnonor.moyo.MoYoClient;

import java.util.Base64;

/**
 * Standard Base64 with padding on one line (no line breaks), so the text can sit inside a JS
 * string literal and be read by atob. Decoding input with characters outside the alphabet throws
 * IllegalArgumentException.
 */
public class CBase64 {
    public static String byteArrayToBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] base64ToByteArray(String data) {
        return Base64.getDecoder().decode(data);
    }
}
