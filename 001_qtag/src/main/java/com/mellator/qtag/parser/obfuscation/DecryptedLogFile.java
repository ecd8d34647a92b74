/*
 * Rebuilds the text of a log file with its encrypted block replaced by decrypted text. createFrom
 * finds where the block starts and ends by regex on the original text, and the constructor splices
 * the decrypted section into that span, so the content is computed once and only read afterwards.
 */
package com.mellator.qtag.parser.obfuscation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class DecryptedLogFile {

    private String decryptedContent;

    public DecryptedLogFile (String initialContent, int startPos, int endPos, String decryptedDataSection) {
        this.decryptedContent = recompose(initialContent, startPos, endPos, decryptedDataSection);
    }

    @NotNull
    public static DecryptedLogFile createFrom(String initialContent, String decryptedDataSection) {

        int startPos = parseStartPos(initialContent);
        int endPos = parseEndPos(initialContent);

        return new DecryptedLogFile(initialContent, startPos, endPos, decryptedDataSection);
    }

    /**
     * The end is just after the CRLF that closes the EncryptedDataLength line, so the replaced
     * span runs through that line; 0 if the line is absent.
     */
    protected static int parseEndPos(String initialContent) {

        Pattern pattern = Pattern.compile(EncryptionKeys.ENCRYPTED_DATA_LENGTH + ":\\s?(.*)\r\n");
        Matcher matcher = pattern.matcher(initialContent);

        if (matcher.find()) {
            return matcher.end();
        }

        return 0;
    }

    /**
     * The start is the first character of the EncryptedData: key itself ("EncryptedDataLength"
     * does not match, as no colon follows "EncryptedData" there). The key, the data and the length
     * line are therefore all replaced. If neither key is found, both positions are 0 and the
     * decrypted text is simply put in front of the whole file.
     */
    protected static int parseStartPos(String initialContent) {

        Pattern pattern = Pattern.compile(EncryptionKeys.ENCRYPTED_DATA + ":");
        Matcher matcher = pattern.matcher(initialContent);

        if (matcher.find()) {
            return matcher.start();
        }

        return 0;
    }

    @NotNull
    protected static String recompose(@NotNull String initialContent, int startPos, int endPos, String decryptedDataSection) {

        // Recompose the String
        return initialContent.substring(0, startPos) +
                decryptedDataSection +
                initialContent.substring(endPos);
    }

    public String getDecryptedContent() {
        return decryptedContent;
    }
}
