package com.mellator.qtag.parser.verification;

import java.security.PublicKey;
import java.security.Security;

class SHA256WithECDSASignatureVerifier {

    private CryptoHelper crypteHelper;

    private Hasher hasher;

    public SHA256WithECDSASignatureVerifier() {
        this(Hasher.newSHA256(), new ECDSABouncycastleCryptoHelper());
    }

    SHA256WithECDSASignatureVerifier(Hasher hasher, CryptoHelper cryptoHelper) {
        this.hasher = hasher;
        this.crypteHelper = cryptoHelper;
        // Registers the helper's provider with the JVM-wide Security list on each construction.
        Security.addProvider(crypteHelper.getProvider());
    }

    /**
     * Hashes the data here, then passes the hash to the helper for verification.
     */
    public boolean verifySignature(byte[] data, String pubKey, String signature) {
        byte[] hash = hasher.computeHash(data);
        PublicKey publicKey = crypteHelper.decodePublicKey(pubKey);
        byte[] sig = crypteHelper.decodeSignature(signature);
        return crypteHelper.verifySignature(hash, publicKey, sig);
    }
}
