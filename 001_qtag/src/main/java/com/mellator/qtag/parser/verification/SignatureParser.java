/*
 * Builds a Signature and its Certificate from a text block of "key: value" lines, skipping the
 * "Cert:" header. Key maps each label to a constant, and parseFrom stores the value in the field
 * that constant selects: certificate fields go on the Certificate, and the two signatures go on
 * the Signature.
 */
package com.mellator.qtag.parser.verification;

import com.mellator.qtag.parser.log.model.Certificate;
import com.mellator.qtag.parser.log.model.Signature;

import java.util.Scanner;

class SignatureParser {

    enum Key {

        SIGNATURE_CERTIFICATE("Sig Cert"),
        SIGNATURE_CONTENT("Sig"),

        // certificate keys
        VERSION("Vers"),
        LOT("Lot"),
        ISSUER("Issuer"),
        VALID_FROM("Valid from"),
        OWNER("Owner"),
        PUBLIC_KEY("Public Key");

        private String keyName;

        Key(String keyName) {
            this.keyName = keyName;
        }

        public String getKeyName() {
            return keyName;
        }

        /**
         * Compares the trimmed name exactly and case-sensitively, so "Sig" never matches "Sig
         * Cert"; blank or unknown names throw IllegalArgumentException.
         */
        public static Key fromName(String keyName) {
            if (keyName == null || keyName.trim().isEmpty()) {
                throw new IllegalArgumentException("keyName can not be null or empty");
            }

            String keyNameTrimmed = keyName.trim();

            for (Key key : Key.values()) {
                if (keyNameTrimmed.equals(key.keyName)) {
                    return key;
                }
            }

            throw new IllegalArgumentException("Unexpected keyName: " + keyName);
        }
    }

    public static Signature parseFrom(String string) {


        Scanner scanner = new Scanner(string);

        Certificate certificate = new Certificate();
        Signature result = new Signature();
        result.setCertificate(certificate);

        // Fields whose key has no line in the text stay unset.
        while (scanner.hasNextLine()) {

            String trimmedLine = scanner.nextLine().trim();

            if ("Cert:".equals(trimmedLine)) {
                continue;
            }

            // Every line other than the header must contain ": "; only the text between the first
            // and second separator is kept, so "Owner: a: b" stores "a", and a line without a
            // value throws on keyValue[1].
            String[] keyValue = trimmedLine.split(": ");
            String value = keyValue[1];

            Key key = Key.fromName(keyValue[0]);

            // A repeated key overwrites the earlier value, so the last line wins.
            switch (key) {
                case VERSION:
                    certificate.setVersion(value);
                    break;
                case LOT:
                    certificate.setLot(value);
                    break;
                case ISSUER:
                    certificate.setIssuer(value);
                    break;
                case VALID_FROM:
                    certificate.setValidFromTimestamp(value);
                    break;
                case OWNER:
                    certificate.setOwner(value);
                    break;
                case PUBLIC_KEY:
                    certificate.setPublicKey(value);
                    break;
                case SIGNATURE_CERTIFICATE:
                    result.setCertSignature(value);
                    break;
                case SIGNATURE_CONTENT:
                    result.setContentSignature(value);
                    break;
                default:
                    throw new RuntimeException("unexpected key found: " + key);
            }

        }

        return result;
    }
}
