/*
 * Hashes strings with SHA-256 and checks a value against a stored hash by rehashing it; both
 * methods reject null or empty input with IllegalArgumentException.
 */
package com.mellator.qtag.easygo.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.hash.Hashing;

public class HashUtility {

    public static String generateHashForString(String valueToHash) {

        Preconditions.checkArgument(!Strings.isNullOrEmpty(valueToHash));

        // hashUnencodedChars hashes each UTF-16 char directly, with no charset encoding, and the
        // result is lowercase hex, so the comparison below only matches lowercase stored hashes.
        return Hashing.sha256().hashUnencodedChars(valueToHash).toString();
    }

    public static boolean isStringSameAsHash(String valueToCompare, String hash) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(valueToCompare) && !Strings.isNullOrEmpty(hash));
        String valueHash = generateHashForString(valueToCompare);
        return valueHash.equals(hash);
    }
}
