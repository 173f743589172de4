/*
 * Turns bytes, or a string's default-charset bytes, into uppercase hexadecimal, two characters per
 * byte.
 */
package com.symedor.universal.util;

public class HexEncoder {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String stringToHex(String source) {
        return bytesToHex(source.getBytes());
    }

    public static String bytesToHex(byte[] b) {

        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < b.length; j++) {
            // Masking with 0xFF undoes sign extension, so byte -1 yields "FF".
            sb.append(HEX_DIGITS[(b[j] & 0x00FF) >> 4]);
            sb.append(HEX_DIGITS[b[j] & 0x000F]);
        }

        return sb.toString().trim();
    }
}
