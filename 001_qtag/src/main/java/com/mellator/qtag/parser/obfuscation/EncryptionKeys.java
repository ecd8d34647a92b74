/*
 * Key names used in the log file header; toString gives the name text, which the regexes append a
 * colon to.
 */
package com.mellator.qtag.parser.obfuscation;

public enum EncryptionKeys {

    CONFIGURATION("Conf"),
    ENCRYPTED_DATA("EncryptedData"),
    ENCRYPTED_DATA_LENGTH("EncryptedDataLength");

    private String keyName;

    private  EncryptionKeys(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public String toString() {
        return keyName;
    }
}
