/*
 * Locates the encrypted block of a log file and copies out its raw bytes. The offsets are found by
 * regex on the text form and used directly as indices into the byte array. This works because the
 * caller decodes the text with ISO-8859-1, which maps one byte to one character.
 */
package com.mellator.qtag.parser.obfuscation;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EncryptedDataSection {

    private int startPos = 0;
    private int length = 0;
    private byte[] encryptedData = null;

    public EncryptedDataSection(int startPos, int length, byte[] encryptedData) {
        this.startPos = startPos;
        this.length = length;
        this.encryptedData = encryptedData;
    }

    public static EncryptedDataSection fetchEncryptedData(String logFileAsString, byte[] logFileContent) {

        int startPos = getStartPos(logFileAsString);
        int length = getLength(logFileAsString);
        byte[] encryptedData = fetchEncryptedData(startPos, length, logFileContent);

        return new EncryptedDataSection(startPos, length, encryptedData);
    }

    public int getStartPos() {
        return startPos;
    }

    public int getLength() {
        return length;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    private static byte[] fetchEncryptedData(int startPos, int length, byte[] logFileContent) {
        // Copies length bytes starting at startPos, e.g. startPos 20 and length 5 give bytes 20 to
        // 24. copyOfRange pads with zeros past the end of the content and throws if startPos lies
        // beyond it.
        return  Arrays.copyOfRange(logFileContent, startPos, startPos + length);
    }

    private static int getLength(String logFileAsString) {

        // Reads the decimal value after EncryptedDataLength:. The '.' stops before the CR, so the
        // digits parse cleanly. A missing or non-numeric value gives 0, and then no bytes are
        // copied.
        Pattern pattern = Pattern.compile(EncryptionKeys.ENCRYPTED_DATA_LENGTH + ":\\s?(.*)");
        Matcher matcher = pattern.matcher(logFileAsString);

        int length = 0;
        if (matcher.find()) {
            try {
                length = Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException nfe) {
                length = 0;
            }
        }

        return length;
    }

    private static int getStartPos(String logFileAsString) {

        // The start is the first character after the EncryptedData: line and its CRLF, i.e. the
        // first encrypted byte; 0 if the line is absent.
        Pattern pattern = Pattern.compile(EncryptionKeys.ENCRYPTED_DATA + ":\r\n");
        Matcher matcher = pattern.matcher(logFileAsString);

        if (matcher.find()) {
            return matcher.end();
        }

        return 0;
    }
}
