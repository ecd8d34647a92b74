package com.mellator.qtag.parser.verification;

import com.mellator.qtag.parser.log.model.Signature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * FileSignatureVerifier can be used to verify both signatures present in a log file and the contained in the PDF.
 * Both signatures are built with the same style and format.
 *
 *
 * Signature Part:
 * Cert:<br>
 * followed by "key: value" lines (see {@link SignatureParser.Key}), e.g.<br>
 * Sig Cert: ...<br>
 * Sig: ...<br>
 */
public class FileSignatureVerifier {

    public static final String SUPPORTED_CERTIFICATE_VERSION = "1.0";

    private static final String MASTER_PUB_KEY_RESOURCE = "/master_pub.qkey";

    private static final String CHARSET_NAME = "ISO_8859_1";

    private SHA256WithECDSASignatureVerifier verifier = new SHA256WithECDSASignatureVerifier();

    private String qtagMasterPubKey;

    private FileSignatureVerifier(String qtagMasterPubKey) {
        this.qtagMasterPubKey = qtagMasterPubKey;
    }

    /**
     * Fails with an unchecked exception if the bundled master public key resource cannot be read.
     */
    public static FileSignatureVerifier create() {
        InputStream is = null;
        try {
            is = FileSignatureVerifier.class.getResourceAsStream(MASTER_PUB_KEY_RESOURCE);
            return new FileSignatureVerifier(IOUtils.toString(is));
        } catch (IOException e) {
            throw new RuntimeException("unable to read master public key from " + MASTER_PUB_KEY_RESOURCE, e);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    public boolean isPdfSignatureValid(File pdfFile) throws IOException {

        String pdfFileContent = FileUtils.readFileToString(pdfFile, CHARSET_NAME);

        // DOTALL lets the match span line breaks, and the reluctant lookahead stops it at the first
        // "endstream" after "Cert:" without consuming it, so that keyword and all later streams
        // stay in the signed content.
        Pattern pattern = Pattern.compile("Cert:.*?(?=endstream)", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(pdfFileContent);

        if (!matcher.find()) {
            throw new IOException("Could not find the signature.");
        }

        String certificateWithSignature = matcher.group(0);

        // Splitting on the same pattern removes the certificate block; the text before it and the
        // text from "endstream" on are joined as the signed content.
        String[] tokens = pattern.split(pdfFileContent);

        if (tokens.length > 2) {
            throw new IOException("Found more than one signature.");
        }

        // A single match always gives two tokens, so both indices exist here.
        String content = tokens[0] + tokens[1];

        return isSignatureValid(certificateWithSignature, content);

    }

    public boolean isLogSignatureValid(File inputFile) throws IOException {

        String logFileContent = FileUtils.readFileToString(inputFile, CHARSET_NAME);

        // Greedy with DOTALL, so the block runs from the first "Cert:" to the end of the file.
        Pattern signatureBlockPattern = Pattern.compile("Cert:.*", Pattern.DOTALL);
        Matcher matcher = signatureBlockPattern.matcher(logFileContent);

        if (!matcher.find()) {
            throw new IOException("Could not find a certificate block.");
        }

        String certificateWithSignature = matcher.group(0);

        // The "Sig: " line with its line break; anything after it is left as a further token.
        Pattern contentSignaturePattern = Pattern.compile("Sig: .*\\R?");

        // The text before the first "Sig: " line is what was signed, and it still includes the
        // certificate lines before it.
        String[] tokens = contentSignaturePattern.split(logFileContent);

        // Checked separately because split returns the whole input as one token when nothing
        // matches, which the length check below would accept.
        if (!contentSignaturePattern.matcher(logFileContent).find()) {
            throw new IOException("Could not find the signature.");
        }

        if (tokens.length > 1) {
            throw new IOException("Found more than signature.");
        }

        String content = tokens[0];

        return isSignatureValid(certificateWithSignature, content);
    }

    private boolean isSignatureValid(String certificateWithSignature, String content) throws IOException {
        Signature signature = SignatureParser.parseFrom(certificateWithSignature);

        if (!SUPPORTED_CERTIFICATE_VERSION.equals(signature.getCertificate().getVersion())) {
            throw new IOException("Unsupported certificate version: " + signature.getCertificate().getVersion() + " (expected: " + SUPPORTED_CERTIFICATE_VERSION + ")");
        }

        // Content bytes are re-encoded in ISO-8859-1, the same charset used for reading, so every
        // byte read maps back to itself.
        boolean isContentSignatureValid = verifier.verifySignature(content.getBytes(CHARSET_NAME), signature.getCertificate().getPublicKey(), signature.getContentSignature());

        String signatureCertificateStartString = SignatureParser.Key.SIGNATURE_CERTIFICATE.getKeyName();

        // The certificate part is everything before "Sig Cert"; that prefix, including the "Cert:"
        // header, is what the master key signed.
        int signatureCertificateStartIndex = certificateWithSignature.indexOf(signatureCertificateStartString);

        String cert = certificateWithSignature.substring(0, signatureCertificateStartIndex);

        // Both checks always run; the result is true only if the content signature and the
        // certificate signature are both valid.
        boolean isCertificateValid = verifier.verifySignature(cert.getBytes(CHARSET_NAME), qtagMasterPubKey, signature.getCertSignature());

        return isCertificateValid && isContentSignatureValid;
    }

}
