/*
 * Computes a digest of a whole byte array in one call with the algorithm fixed at construction;
 * the private constructor leaves newSHA256 as the only factory, so every instance uses SHA-256.
 */
package com.mellator.qtag.parser.verification;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hasher {

    private static final String SHA256_ALGO = "SHA-256";

    private String algorithm;

    private Hasher(String theAlgorithm) {
        this.algorithm = theAlgorithm;
    }

    public static Hasher newSHA256() {
        return new Hasher(SHA256_ALGO);
    }

    public byte[] computeHash(byte[] data) {
        try {
            // A new MessageDigest per call keeps no digest state between calls.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("unable to compute hash due to missing algorithm " + algorithm, e);
        }
    }
}
