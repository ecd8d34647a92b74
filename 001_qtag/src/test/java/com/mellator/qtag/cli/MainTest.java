/*
 * Runs Main as a separate process on test files written into a temporary folder, and checks the
 * exit code of each call. The child uses the same Java installation and class path as the test and
 * runs in the temporary folder, so bare file names resolve there. Apart from the exit codes, the
 * only output checked is the decrypted files written next to the input or to a named output path.
 */
package com.mellator.qtag.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mellator.qtag.TestData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the command line in its own JVM, as a user does, and checks its exit codes.
 */
class MainTest {

    @TempDir
    Path dir;

    /**
     * waitFor returns the child's exit code; inheritIO sends the child's console output to the
     * test's own console.
     */
    private int run(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start();
        return process.waitFor();
    }

    @Test
    void verifiesLogSignature() throws Exception {
        String log = TestData.signedLog(TestData.body("/logs/clmdoc.txt"));
        TestData.write(dir.resolve("log.txt"), log);
        // One changed value in the body breaks the device signature, and one changed certificate
        // line breaks the certificate signature; the test expects exit code 1 for both.
        TestData.write(dir.resolve("changed.txt"), log.replace(" Max T: 9.1", " Max T: 7.1"));
        TestData.write(dir.resolve("cert.txt"), log.replace(" Owner: Test", " Owner: Other"));
        // A second copy of the certificate and signature is appended after the signed log; the
        // test expects 12, the same code as a log with no signature at all.
        TestData.write(dir.resolve("appended.txt"), log + "\r\n" + log.substring(log.indexOf("Cert:")));

        assertEquals(0, run("log.txt"));
        assertEquals(1, run("changed.txt"));
        assertEquals(1, run("cert.txt"));
        assertEquals(12, run("appended.txt"));
    }

    @Test
    void verifiesPdfSignature() throws Exception {
        String pdf = TestData.signedPdf("BT (Report 123456789) Tj ET");
        TestData.write(dir.resolve("report.pdf"), pdf);
        TestData.write(dir.resolve("changed.pdf"), pdf.replace("123456789", "123456780"));
        TestData.write(dir.resolve("page2.pdf"), pdf.replace("Page 2", "Page 3"));

        assertEquals(0, run("report.pdf"));
        assertEquals(1, run("changed.pdf"));
        assertEquals(1, run("page2.pdf"));
    }

    @Test
    void decryptsEncryptedLog() throws Exception {
        String body = TestData.body("/logs/clmdoc_encrypted.txt");
        TestData.write(dir.resolve("enc.txt"), TestData.encryptedLog(body));
        // The expected clear text is the body without its "EncryptedData:" marker line, and it
        // must match byte for byte when read back as ISO-8859-1.
        String clear = body.replace("EncryptedData:\r\n", "");

        // Exit code 2 is expected after decrypting. Without an output argument the clear file is
        // named after the input with "_clear" added; with one, it goes to the given path.
        assertEquals(2, run("enc.txt"));
        assertEquals(clear, Files.readString(dir.resolve("enc_clear.txt"), StandardCharsets.ISO_8859_1));

        assertEquals(2, run("enc.txt", "out.txt"));
        assertEquals(clear, Files.readString(dir.resolve("out.txt"), StandardCharsets.ISO_8859_1));

        // The earlier clear file is deleted first, so its absence afterwards shows that
        // "-doNotDecrypt" wrote nothing while the exit code stays 2.
        Files.delete(dir.resolve("enc_clear.txt"));
        assertEquals(2, run("enc.txt", "-doNotDecrypt"));
        assertFalse(Files.exists(dir.resolve("enc_clear.txt")));
    }

    @Test
    void refusesBadCallsWithTheirExitCodes() throws Exception {
        String body = TestData.body("/logs/clmdoc.txt");
        TestData.write(dir.resolve("log.csv"), body);
        TestData.write(dir.resolve("unsigned.txt"), body);
        TestData.write(dir.resolve("newer.txt"), TestData.signedLog(body.replace("Vers: 1.7", "Vers: 2.5")));
        TestData.write(dir.resolve("nointerval.txt"), TestData.signedLog(body.replace(" Logging Interval: 10\r\n", "")));
        TestData.write(dir.resolve("enc.txt"), TestData.encryptedLog(TestData.body("/logs/clmdoc_encrypted.txt")));

        // The test maps each refused call to its code: 10 for no argument, 11 for a ".csv" file,
        // 12 for an unsigned log, 13 for a file that does not exist, 14 for an output path in a
        // folder that does not exist, 20 for a log with version 2.5, and 21 for a log without its
        // "Logging Interval" line.
        assertEquals(10, run());
        assertEquals(11, run("log.csv"));
        assertEquals(12, run("unsigned.txt"));
        assertEquals(13, run("missing.txt"));
        assertEquals(14, run("enc.txt", "no/such/folder/out.txt"));
        assertEquals(20, run("newer.txt"));
        assertEquals(21, run("nointerval.txt"));
    }
}
