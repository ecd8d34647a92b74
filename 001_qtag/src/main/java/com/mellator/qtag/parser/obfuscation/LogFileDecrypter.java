/*
 * Tells whether a log file holds encrypted alarm data and writes a decrypted copy of it. decrypt
 * reads the file both as ISO-8859-1 text and as raw bytes. It derives the key from the Conf
 * section, takes the bytes after the EncryptedData line, XORs them with the key and splices the
 * result back into the text. isEncrypted uses the regular parser instead and answers only for
 * CLmdoc files, from their configuration flags.
 */
package com.mellator.qtag.parser.obfuscation;

import com.mellator.qtag.parser.log.LogFileParser;
import com.mellator.qtag.parser.log.LogFileParserCLmdoc;
import com.mellator.qtag.parser.log.LogFilePreParser;
import com.mellator.qtag.parser.log.LogFileReader;
import com.mellator.qtag.parser.log.MissingKeyException;
import com.mellator.qtag.parser.log.UnsupportedLogFileException;
import com.mellator.qtag.parser.log.model.clmdoc.LogDataCLmdoc;
import com.mellator.qtag.parser.verification.Hasher;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.FileUtils;

public class LogFileDecrypter {

    /**
     * ISO-8859-1 maps each byte to exactly one character and back, so text offsets equal byte
     * offsets and decrypted bytes survive the String conversion.
     */
    private static final String CHARSET_NAME = "ISO_8859_1";

    public static boolean isEncrypted(File inputFile) throws IOException, MissingKeyException, UnsupportedLogFileException {
        LogFileReader logFileReader = new LogFileReader(inputFile);

        LogFileParser logFileParser = LogFilePreParser.getLogFileParser(logFileReader.getLogFileRawData());
        if (!(logFileParser instanceof LogFileParserCLmdoc)) {
            // only CLmdoc log files are treated as possibly encrypted
            return false;
        }

        LogDataCLmdoc logDataCLmdoc = ((LogFileParserCLmdoc) logFileParser).parse();
        return logDataCLmdoc.getConfiguration().getConfigurationFlags().isAlarmDataEncrypted();
    }

    public static void decrypt(File inputFile, File outputFile) throws IOException {

        String logFileAsString = FileUtils.readFileToString(inputFile, CHARSET_NAME);
        byte[] logFileContent = FileUtils.readFileToByteArray(inputFile);

        Key key = Key.parseKey(logFileAsString);
        EncryptedDataSection encryptedData = EncryptedDataSection.fetchEncryptedData(logFileAsString, logFileContent);
        String decryptedData = decrypt(key, encryptedData);
        DecryptedLogFile decryptedLogFile = DecryptedLogFile.createFrom(logFileAsString, decryptedData);

        // overwrite output file, a new file is created if there is no output file
        FileUtils.writeStringToFile(outputFile, decryptedLogFile.getDecryptedContent(), CHARSET_NAME);
    }

    public static byte[] createKey(final String seed) throws UnsupportedEncodingException
    {
        // The key is the digest from Hasher.newSHA256 over the Conf section exactly as matched,
        // line breaks included.
        return Hasher.newSHA256().computeHash(seed.getBytes(CHARSET_NAME));
    }

    protected static String decrypt(Key key, EncryptedDataSection encryptedData) throws UnsupportedEncodingException {

        byte[] decrypted = xor(key.getKey(), encryptedData.getEncryptedData() );
        return new String(decrypted, CHARSET_NAME);
    }

    private static byte[] xor(byte[] key, byte[] data)
    {
        byte[] result = new byte[data.length];
        // k wraps to 0 at the key length, so the key repeats over the data. For example, with a
        // 32-byte key, 40 data bytes use key bytes 0 to 31 and then 0 to 7.
        for (int d = 0, k = 0; d < data.length; d++, k++)
        {
            if (k >= key.length)
                k = 0;
            result[d] = (byte) (key[k] ^ data[d]);
        }
        return result;
    }
}
