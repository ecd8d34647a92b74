/*
 * Checks a signature by hashing the data with the given Hasher (SHA-256 by default), decoding the
 * key and signature strings through the CryptoHelper, and letting the helper verify the hash.
 */
package com.mellator.qtag.parser.verification;

import java.security.PublicKey;
import java.security.Security;

class SHA256WithECDSASignatureVerifier {

    private CryptoHelper cryptoHelper;

    private Hasher hasher;

    public SHA256WithECDSASignatureVerifier() {
        this(Hasher.newSHA256(), new ECDSABouncycastleCryptoHelper());
    }

    SHA256WithECDSASignatureVerifier(Hasher hasher, CryptoHelper cryptoHelper) {
        this.hasher = hasher;
        this.cryptoHelper = cryptoHelper;
        // Registers the helper's provider on every construction; Security.addProvider ignores a
        // provider whose name is already installed.
        Security.addProvider(cryptoHelper.getProvider());
    }

    public boolean verifySignature(byte[] data, String pubKey, String signature) {
        byte[] hash = hasher.computeHash(data);
        PublicKey publicKey = cryptoHelper.decodePublicKey(pubKey);
        byte[] sig = cryptoHelper.decodeSignature(signature);
        return cryptoHelper.verifySignature(hash, publicKey, sig);
    }
}
