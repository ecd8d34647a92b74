/*
 * Contract for signature checks: supplying a provider, decoding a public key and a signature from
 * strings, and verifying a signature against a hash.
 */
package com.mellator.qtag.parser.verification;

import java.security.Provider;
import java.security.PublicKey;

interface CryptoHelper {

    Provider getProvider();

    PublicKey decodePublicKey(String encodedPubKey);

    byte[] decodeSignature(String encodedSig);

    boolean verifySignature(final byte[] hash, final PublicKey pubKey, final byte[] signature);
}
