/*
 * Converts between bytes and hex text via Commons Codec, and reverses the pair order of hex
 * strings.
 */
package com.mellator.qtag.parser.verification;

import org.apache.commons.codec.binary.Hex;

public class HexUtils {

    private HexUtils() {
    }

    public static byte[] fromHex(String s) throws Exception {
        return Hex.decodeHex(s.toCharArray());
    }

    public static String toHex(byte[] arr) {
        return Hex.encodeHexString(arr);
    }

    public static String inverseHex(final String hexEncoded) {
        StringBuilder sb = new StringBuilder();
        // Copies two-character pairs starting from the end, so "a1b2c3" gives "c3b2a1"; an
        // odd-length input throws once the start index reaches -1.
        for (int i = hexEncoded.length(); i > 0; i -= 2) {
            sb.append(hexEncoded.substring(i - 2, i));
        }
        return sb.toString();
    }
}
