/*
 * Builds test files in the shape a logger writes them, so tests can feed the real parsers and
 * verifiers. body turns a resource into CRLF text, and signedLog, signedPdf and encryptedLog wrap
 * that text in the blocks the application checks. The keys come from /keys.properties, loaded once
 * when the class loads. sign turns the JDK's DER-encoded ECDSA output into little-endian r and s
 * hex. Every string is turned into bytes as ISO-8859-1, so each char stands for exactly one byte,
 * and write keeps that mapping on disk.
 */
package com.mellator.qtag;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.util.Arrays;
import java.util.Properties;

/**
 * Makes test logs and reports the way a logger writes them: CRLF lines, ISO-8859-1 bytes, a
 * certificate signed with the test master key and content signed with the test device key.
 */
public final class TestData {

    private static final Properties KEYS = new Properties();

    static {
        // A load failure becomes an IllegalStateException, so the class fails to initialise and
        // every test using it fails.
        try (InputStream in = TestData.class.getResourceAsStream("/keys.properties")) {
            KEYS.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private TestData() {
    }

    /** A test resource, read as UTF-8, with CRLF line ends. */
    public static String body(String resource) throws IOException {
        try (InputStream in = TestData.class.getResourceAsStream(resource)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // CRLF is first folded to LF, so a resource that already has CRLF or mixed endings
            // does not end up with "\r\r\n".
            return text.replace("\r\n", "\n").replace("\n", "\r\n");
        }
    }

    /** The body followed by its certificate and both signatures. */
    public static String signedLog(String body) throws Exception {
        String cert = certificate();
        // The device signature covers the body and the whole certificate block including its "Sig
        // Cert" line; the certificate's own signature covers only its lines, so changing either
        // part breaks a check.
        String content = body + cert;
        return content + "Sig: " + sign(content, "device.private");
    }

    /** A minimal PDF-like report whose content around the signature block is signed. */
    public static String signedPdf(String text) throws Exception {
        String before = "%PDF-1.4\r\n1 0 obj\r\nstream\r\n" + text + "\r\n";
        String after = "endstream\r\nendobj\r\n2 0 obj\r\nstream\r\nBT (Page 2) Tj ET\r\nendstream\r\nendobj\r\n%%EOF\r\n";
        String cert = certificate();
        // The signed text is before + after, which leaves out the certificate and the Sig line
        // placed between them; MainTest changes "Page 2" in the after part and expects the check
        // to fail.
        return before + cert + "Sig: " + sign(before + after, "device.private") + "\r\n" + after;
    }

    /** Encrypts everything after the line "EncryptedData:" of the body, as an encrypted log holds it. */
    public static String encryptedLog(String body) throws Exception {
        int start = body.indexOf("EncryptedData:\r\n");
        // The key is the SHA-256 of the exact text between the "Conf:" line and the
        // "EncryptedData:" line, so a change anywhere in that block yields a different key.
        String conf = body.substring(body.indexOf("Conf:\r\n") + "Conf:\r\n".length(), start);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(conf.getBytes(StandardCharsets.ISO_8859_1));
        byte[] data = body.substring(start + "EncryptedData:\r\n".length()).getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < data.length; i++) {
            // The 32-byte digest is repeated over the data; byte 33, at index 32, is XORed with
            // key[0] again. Applying the same loop a second time gives back the clear bytes.
            data[i] ^= key[i % key.length];
        }
        return body.substring(0, start) + "EncryptedData:\r\n" + new String(data, StandardCharsets.ISO_8859_1)
                + "\r\n EncryptedDataLength: " + data.length + "\r\n";
    }

    public static Path write(Path file, String content) throws IOException {
        return Files.write(file, content.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String certificate() throws Exception {
        String cert = "Cert:\r\n Vers: 1.0\r\n Lot: T0001\r\n Issuer: Test master\r\n Valid from: 2024-01-01 0:00\r\n"
                + " Owner: Test\r\n Public Key: " + KEYS.getProperty("device.public") + "\r\n";
        return cert + "Sig Cert: " + sign(cert, "master.private") + "\r\n";
    }

    /** SHA-256 of the text, digest reversed, raw ECDSA; r and s little-endian in hex. */
    static String sign(String text, String keyName) throws Exception {
        // The digest is reversed before signing, and "NONEwithECDSA" signs those 32 bytes as they
        // are without hashing them again.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.ISO_8859_1));
        reverse(hash);
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC", "SunEC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        BigInteger s = new BigInteger(KEYS.getProperty(keyName), 16);
        PrivateKey key = KeyFactory.getInstance("EC", "SunEC")
                .generatePrivate(new ECPrivateKeySpec(s, parameters.getParameterSpec(ECParameterSpec.class)));
        Signature signer = Signature.getInstance("NONEwithECDSA", "SunEC");
        signer.initSign(key);
        signer.update(hash);
        byte[] der = signer.sign();
        // The DER layout is 0x30, the sequence length, 0x02, the length of r, the r bytes, 0x02,
        // the length of s, the s bytes. That is why r starts at index 4 and s starts at 6 +
        // rLength, with its length in the byte just before it; each length is read as a single
        // byte.
        int rLength = der[3];
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(der, 4, 4 + rLength));
        BigInteger sig = new BigInteger(1, Arrays.copyOfRange(der, 6 + rLength, 6 + rLength + der[5 + rLength]));
        return littleEndianHex(r) + littleEndianHex(sig);
    }

    private static String littleEndianHex(BigInteger value) {
        // Always 32 bytes, 64 hex digits. toByteArray may lead with a zero sign byte, giving 33
        // bytes, and the loop keeps only the 32 lowest. A short value is zero-filled at the high
        // end: 0x0102 becomes "0201" followed by 60 zeros.
        byte[] bytes = new byte[32];
        byte[] big = value.toByteArray();
        for (int i = 0; i < 32 && i < big.length; i++) {
            bytes[i] = big[big.length - 1 - i];
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void reverse(byte[] bytes) {
        // Swaps from both ends toward the middle; an odd-length array keeps its centre byte in
        // place, and an empty one is left unchanged.
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte b = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = b;
        }
    }
}
