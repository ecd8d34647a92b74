/*
 * Decodes hex-encoded keys and signatures for ECDSA on the secp256r1 curve and verifies signatures
 * with Bouncy Castle. Public keys and signatures arrive as 128 hex characters split into two
 * 64-character halves (x and y, or r and s), which are reordered before becoming BigIntegers.
 * decodeSignature packs r and s into an ASN.1 sequence, and verification unpacks it again. It then
 * hands r, s, the rebuilt public point and the reordered hash to an ECDSASigner.
 */
package com.mellator.qtag.parser.verification;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.KeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.JCEECPublicKey;
import org.bouncycastle.jce.provider.asymmetric.ec.EC5Util;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

class ECDSABouncycastleCryptoHelper implements CryptoHelper {

    private static final String KEYFACT_ALGO = "ECDSA";
    private static final String NAMED_CURVE = "secp256r1";
    private static final String CRYPTO_PROVIDER = BouncyCastleProvider.PROVIDER_NAME;

    /**
     * Both fields are created on first use by their getters and reused by this instance; only
     * decodePrivateKey goes through those getters.
     */
    private KeyFactory keyFactory;
    private ECNamedCurveParameterSpec ecNamedCurve;

    private ECNamedCurveParameterSpec getNamedCurve() {

        if (ecNamedCurve == null) {
            ecNamedCurve = ECNamedCurveTable
                    .getParameterSpec(NAMED_CURVE);
        }

        return ecNamedCurve;
    }

    private KeyFactory getKeyFactory() throws GeneralSecurityException {

        if (keyFactory == null) {
            keyFactory = KeyFactory.getInstance(KEYFACT_ALGO,
                    CRYPTO_PROVIDER);
        }

        return keyFactory;
    }

    @Override
    public Provider getProvider() {
        // Returns a new provider object on every call. The key factory lookups elsewhere find the
        // provider by name, so it must already be registered with Security for them to succeed.
        return new BouncyCastleProvider();
    }

    @Override
    public byte[] decodeSignature(String encodedSig) {

        // 128 hex characters hold two 32-byte values: r in the first 64 characters and s in the
        // last 64. A null or any other length is rejected with a RuntimeException.
        if (encodedSig == null || encodedSig.length() != 128)
            throw new RuntimeException("invalid EC signature: "
                    + encodedSig);

        return decodeSignature(encodedSig.substring(0, 64), encodedSig.substring(64));
    }

    /**
     * Rebuilds a private key on secp256r1 from its scalar, given as 64 hex characters in reversed
     * byte order. It uses the cached curve spec and key factory and rethrows security exceptions
     * unchecked.
     */
    public PrivateKey decodePrivateKey(String encodedPrivKeyS) {

        if (encodedPrivKeyS == null || encodedPrivKeyS.length() != 64)
            throw new RuntimeException(
                    "invalid EC private key (s-component): "
                            + encodedPrivKeyS);

        try {
            ECNamedCurveParameterSpec ecNamedCurve = getNamedCurve();

            // The Bouncy Castle curve is converted into the java.security.spec form that
            // ECPrivateKeySpec expects.
            EllipticCurve ellipticCurve = EC5Util.convertCurve(
                    ecNamedCurve.getCurve(), ecNamedCurve.getSeed());

            ECParameterSpec ecParameter = EC5Util.convertSpec(ellipticCurve,
                    ecNamedCurve);

            BigInteger s = decodeBigInt(encodedPrivKeyS);

            ECPrivateKeySpec keySpec = new ECPrivateKeySpec(s,
                    ecParameter);

            return getKeyFactory().generatePrivate(keySpec);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
	public PublicKey decodePublicKey(String encodedPubKey) {

        // Same layout as a signature: x in the first 64 hex characters and y in the last 64.
        if (encodedPubKey == null || encodedPubKey.length() != 128)
            throw new RuntimeException("invalid EC public key: "
                    + encodedPubKey);

        return decodePublicKey(encodedPubKey.substring(0, 64), encodedPubKey.substring(64));
    }

    PublicKey decodePublicKey(String encodedPubKeyX, String encodedPubKeyY) {

        if (encodedPubKeyX == null || encodedPubKeyX.length() != 64)
            throw new RuntimeException(
                    "invalid EC public key (x-component): "
                            + encodedPubKeyX);
        if (encodedPubKeyY == null || encodedPubKeyY.length() != 64)
            throw new RuntimeException(
                    "invalid EC public key (y-component): "
                            + encodedPubKeyY);

        try {

            // Here the coordinates are reordered with HexUtils.inverseHex rather than
            // decodeBigInt, then parsed as base-16 numbers.
            String inversedPubKeyX = HexUtils.inverseHex(encodedPubKeyX);
            String inversedPubKeyY = HexUtils.inverseHex(encodedPubKeyY);

            BigInteger x = new BigInteger(inversedPubKeyX, 16);
            BigInteger y = new BigInteger(inversedPubKeyY, 16);

            // The curve spec and the key factory are looked up again here instead of through the
            // cached getters.
            ECNamedCurveParameterSpec ecNamedCurve = ECNamedCurveTable
                    .getParameterSpec(NAMED_CURVE);

            EllipticCurve ellipticCurve = EC5Util.convertCurve(
                    ecNamedCurve.getCurve(), ecNamedCurve.getSeed());

            ECParameterSpec ecParameter = EC5Util.convertSpec(ellipticCurve,
                    ecNamedCurve);

            KeySpec keySpec = new ECPublicKeySpec(new ECPoint(x,
                    y), ecParameter);

            KeyFactory keyFactory = KeyFactory.getInstance(KEYFACT_ALGO,
                    BouncyCastleProvider.PROVIDER_NAME);

            return keyFactory.generatePublic(keySpec);

        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Packs r and s into a DER sequence of two ASN.1 integers, the form that
     * encodeSignatureToBigIntegers reads back. If BER encoding throws an IOException, the DER
     * encoding is returned instead.
     */
    byte[] decodeSignature(String encodedSigR, String encodedSigS) {
        if (encodedSigR == null || encodedSigR.length() != 64)
            throw new RuntimeException("invalid signature (r-component): " + encodedSigR);
        if (encodedSigS == null || encodedSigS.length() != 64)
            throw new RuntimeException("invalid signature (s-component): " + encodedSigS);

        BigInteger r = decodeBigInt(encodedSigR);
        BigInteger s = decodeBigInt(encodedSigS);

        ASN1Integer asn1IntR = new ASN1Integer(r);
        ASN1Integer asn1IntS = new ASN1Integer(s);
        ASN1Sequence seq = new DERSequence(new ASN1Integer[]{asn1IntR, asn1IntS});
        try {
            return seq.getEncoded("BER");
        } catch (IOException e) {
            return seq.getDEREncoded();
        }
    }

    @NotNull
    @Contract("_ -> new")
    private static BigInteger decodeBigInt(String hexEncoded) {
        // arbitrary precision big integers are encoded/decoded in ASN.1 as two's
        // complement big endian byte sequences,
        // however, the value is given in the inverse byte order,
        // therefore the byte order is reversed to get the big endian
        // representation that is used for ASN.1

        StringBuilder sb = new StringBuilder();

        // Walks from the end two characters at a time, so "0A0B0C" becomes "0C0B0A". The input
        // must have an even length: for an odd one, substring(-1, 1) would throw. Every caller
        // passes exactly 64 characters.
        for (int i = hexEncoded.length(); i > 0; i -= 2) {
            sb.append(hexEncoded.substring(i - 2, i));
        }

        String hexEncodedReversed = sb.toString();

        // With no sign character, a base-16 parse always gives a non-negative value, so a high
        // leading byte never turns the number negative.
        return new BigInteger(hexEncodedReversed, 16);
    }

    @Override
    public boolean verifySignature(final byte[] hash, final PublicKey pubKey, final byte[] signature) {
        try {
            // Only JCEECPublicKey exposes the point Q used below. Any other key type, and any
            // exception raised during verification, ends in a RuntimeException that wraps the
            // cause.
            if (!(pubKey instanceof JCEECPublicKey)) {
                throw new RuntimeException("Unsupported PublicKey. Only JCEECPublicKeys supported.");
            }

            return verifySignature(hash, (JCEECPublicKey) pubKey, signature);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    boolean verifySignature(final byte[] hash, final @NotNull JCEECPublicKey pubKey, final byte[] sig) {
        org.bouncycastle.math.ec.ECPoint q = pubKey.getQ();

        // Reduces the key to the coordinates of Q, so the point can be recreated on the secp256r1
        // domain below.
        return verifySignature(hash, q.getX().toBigInteger(), q.getY().toBigInteger(), sig);
    }

    boolean verifySignature(final byte[] hash, final BigInteger x, final BigInteger y, final byte[] sig) {

        ECNamedCurveParameterSpec ecSpec = ECNamedCurveTable
                .getParameterSpec(NAMED_CURVE);

        ECCurve curve = ecSpec.getCurve();
        org.bouncycastle.math.ec.ECPoint g = ecSpec.getG();
        BigInteger n = ecSpec.getN();
        BigInteger h = ecSpec.getH();

        // The domain parameters are rebuilt from the named curve on every call. The verifier needs
        // the curve, base point G, order n and cofactor h together.
        ECDomainParameters domainParams = new ECDomainParameters(curve, g,
                n, h, ecSpec.getSeed());

        org.bouncycastle.math.ec.ECPoint q = ecSpec.getCurve()
                .createPoint(x, y, false);

        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(
                q, domainParams);

        // The DER signature produced by decodeSignature is unpacked back into the raw r and s
        // values that ECDSASigner takes.
        BigInteger[] sigRS = encodeSignatureToBigIntegers(sig);
        BigInteger signature_r = sigRS[0];
        BigInteger signature_s = sigRS[1];

        // The hash is turned into hex, reordered by HexUtils.inverseHex and turned back into bytes
        // before it is checked.
        String inversedHash = HexUtils.inverseHex(HexUtils.toHex(hash));

        ECDSASigner signer = new ECDSASigner();
        // false sets the signer up for verification rather than signing, which needs only the
        // public key.
        signer.init(false, publicKey);

        try {
            return (signer.verifySignature(HexUtils.fromHex(inversedHash), signature_r, signature_s));

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @NotNull
    @Contract ("_ -> new")
    private BigInteger[] encodeSignatureToBigIntegers(byte[] signature) {

        // convert the signature from ASN.1 into raw R, S integer value pairs
        ASN1Sequence seq;
        try {
            // Only the first ASN.1 object is read. A non-sequence, or elements that are not
            // integers, fail with ClassCastException; fewer than two elements fail in getObjectAt.
            seq = (ASN1Sequence) new ASN1InputStream(signature).readObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        ASN1Integer asn1IntR = (ASN1Integer) seq.getObjectAt(0);
        ASN1Integer asn1IntS = (ASN1Integer) seq.getObjectAt(1);

        BigInteger signature_r = asn1IntR.getValue();
        BigInteger signature_s = asn1IntS.getValue();

        return new BigInteger[] { signature_r, signature_s };
    }
}
