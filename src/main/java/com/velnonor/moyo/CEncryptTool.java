/*
 * Wraps AES in CBC mode with PKCS5 padding. The string overloads use the class's fixed key and IV.
 * Encryption turns UTF-8 text into ciphertext and returns it as uppercase hex via
 * parseByte2HexStr. Decryption runs parseHexStr2Byte, decrypts, and decodes the bytes as UTF-8, so
 * it accepts only output of the matching encrypt. The byte-array overloads take key and IV from
 * the caller and skip the hex step. Each call builds its own Cipher, so calls share no cipher
 * state.
 */
package com.velnonor.moyo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CEncryptTool {
    private static final String KEY = "换成你自己的key";
    // 使用CBC模式，需要个向量iv，可增加加密算法的强度
    public static final String IV = "6yhn&UJM8ik,(OL>";
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM_AES = "AES";
    /* 编码 */
    private static final String ENCODING = "utf-8";

    private static byte[] getIv(String iv) {
        StringBuffer sb = new StringBuffer(16);
        sb.append(iv);
        while (sb.length() < 16) {
            sb.append("\0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        return sb.toString().getBytes();
    }

    public static String encryptAESCBC(String src) throws Exception {

        // 两个参数，第一个为私钥字节数组， 第二个为加密方式 AES或者DES
        SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM_AES);
        // 实例化加密类，参数为加密方式，要写全
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 初始化，此方法可以采用三种方式，按加密算法要求来添加。（1）无第三个参数（2）第三个参数为SecureRandom random =
        // new SecureRandom();中random对象，随机数。(AES不可采用这种方法)（3）采用此代码中的IVParameterSpec
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));

        // PKCS5 padding rounds up to whole 16-byte blocks, so 5 UTF-8 bytes become 16 cipher bytes
        // and then 32 hex characters.
        byte[] encrypted = cipher.doFinal(src.getBytes(ENCODING));
        return parseByte2HexStr(encrypted);
    }

    public static String decryptAESCBC(String secret) throws Exception {
        // 两个参数，第一个为私钥字节数组， 第二个为加密方式 AES或者DES
        SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM_AES);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));

        byte[] buf = cipher.doFinal(parseHexStr2Byte(secret));

        return new String(buf, ENCODING);
    }

    /**
     * 十六进制字符串转字节数组
     */
    public static byte[] parseHexStr2Byte(String hex) {
        // Empty input yields null. An odd length silently drops the final character, and any
        // non-hex character makes parseInt throw NumberFormatException.
        if (hex.length() < 1) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
            // Example: "1F" gives high 1 and low 15, so 1*16+15 = 31.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF turns the signed byte into 0-255, so -1 becomes ff rather than
            // ffffffff. Single digits are zero-padded below, so 5 becomes 05.
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] encryptAESCBC(byte[] data, byte[] key, byte[] iv) throws Exception {
        SecretKeySpec newKey = new SecretKeySpec(key, ALGORITHM_AES);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // The caller's key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, newKey, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    public static byte[] decryptAESCBC(byte[] data, byte[] key, byte[] iv) throws Exception {
        SecretKeySpec newKey = new SecretKeySpec(key, ALGORITHM_AES);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, newKey, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
