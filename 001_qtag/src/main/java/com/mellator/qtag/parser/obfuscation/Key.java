/*
 * Holds the XOR key for a log file, derived from the text between the Conf: line and the
 * EncryptedData: line. When that section is not found, parseKey returns a Key whose bytes are
 * null.
 */
package com.mellator.qtag.parser.obfuscation;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Key {

    private byte[] key = null;

    public Key(byte[] key) {
        this.key = key;
    }

    @NotNull
    @Contract("_ -> new")
    public static Key parseKey(String logFileAsString ) throws IOException {

        String confSection = fetchConfSection(logFileAsString);
        if (confSection == null) {
            return new Key(null);
        }

        byte[] key = LogFileDecrypter.createKey(confSection);
        return new Key(key);
    }

    @Nullable
    protected static String fetchConfSection(String logFileAsString) {

        // The lookbehind and lookahead keep both header lines out of the match. MULTILINE lets ^
        // match at each line start, and DOTALL lets the lazy group span lines, so the match ends
        // at the first EncryptedData: line and includes the trailing CRLF.
        String regex = "(?<=^"+EncryptionKeys.CONFIGURATION+":\\r\\n)(.*?)(?=^" + EncryptionKeys.ENCRYPTED_DATA + ":)";
        Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE | Pattern.DOTALL);
        Matcher matcher = pattern.matcher(logFileAsString);
        if (matcher.find()) {
            return matcher.group();
        }

        // no EncryptedData!
        return null;
    }

    public byte[] getKey() {
        return key;
    }
}
