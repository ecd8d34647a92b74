/*
 * Checks that SignatureParser turns a certificate block and its signature lines into a Signature,
 * and which exceptions bad lines raise.
 */
package com.mellator.qtag.parser.verification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mellator.qtag.parser.log.model.Signature;

import org.junit.jupiter.api.Test;

class SignatureParserTest {

    @Test
    void readsKeyLinesAndKeepsSigCertApartFromSig() {
        // Certificate fields sit under Cert: indented by one space. Sig Cert and Sig share their
        // first word, and the asserts check that each lands in its own field.
        Signature signature = SignatureParser.parseFrom("Cert:\r\n Vers: 1.0\r\n Lot: L1\r\n Issuer: I\r\n"
                + " Valid from: 2024-01-01 0:00\r\n Owner: O\r\n Public Key: PK\r\nSig Cert: SC\r\nSig: S\r\n");

        assertEquals("1.0", signature.getCertificate().getVersion());
        assertEquals("PK", signature.getCertificate().getPublicKey());
        assertEquals("SC", signature.getCertSignature());
        assertEquals("S", signature.getContentSignature());
    }

    @Test
    void refusesUnknownKeysAndLinesWithoutValue() {
        // An unknown key name gives IllegalArgumentException. A key line with no colon and value
        // gives ArrayIndexOutOfBoundsException.
        assertThrows(IllegalArgumentException.class, () -> SignatureParser.parseFrom("Cert:\r\n Version: 1.0\r\n"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> SignatureParser.parseFrom("Cert:\r\n Vers\r\n"));
    }
}
