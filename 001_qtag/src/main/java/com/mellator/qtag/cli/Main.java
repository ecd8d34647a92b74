/*
 * Checks the file named by the first argument and ends the JVM with an ExitCode status. A '.pdf'
 * report is verified directly, and a '.txt' log is either verified or, if encrypted, decrypted to
 * a second file and reported as not verified. Each decision ends in System.exit, and so do the
 * argument and access checks that run before any processing. Checked exceptions from verification
 * or decryption are mapped in main to their own status codes.
 */
package com.mellator.qtag.cli;

import com.mellator.qtag.parser.log.MissingKeyException;
import com.mellator.qtag.parser.log.UnsupportedLogFileException;
import com.mellator.qtag.parser.obfuscation.LogFileDecrypter;
import com.mellator.qtag.parser.verification.FileSignatureVerifier;

import java.io.File;
import java.io.IOException;

/**
 * CLI tool to verify the QTag signature of log files and PDF reports and to decrypt encrypted QTag log files.
 */
public class Main {

    /**
     * Matched case-insensitively against every argument, so '-donotdecrypt' in any position skips
     * writing the decrypted copy; the exit status is 2 either way.
     */
    public static final String COMMAND_LINE_PARAM_DO_NOT_DECRYPT = "-doNotDecrypt";

    public static void main(String ... args) {
        try {
            String inputFilename = getInputFilename(args);
            File inputFile = new File(inputFilename);
            FileSignatureVerifier verifier = FileSignatureVerifier.create();

            // The extension test is case-sensitive, so 'report.PDF' falls through to the
            // unknown-extension exit (11).
            if (inputFilename.endsWith(".pdf")) {
                handlePdfReportFile(verifier, inputFile);
            } else if (inputFilename.endsWith(".txt")) {
                handleTxtLogFile(verifier, inputFile, args);
            } else {
                System.err.println("Error: Unknown file name extension, must be either '.pdf' or '.txt'.");
                System.exit(ExitCode.UNKNOWN_FILENAME_EXTENSION.getStatusCode());
            }
        } catch (IOException ex) {
            System.err.println("Exception during processing file: " + ex.getMessage());
            System.exit(ExitCode.ERROR_DURING_PROCESSING.getStatusCode());
        } catch (UnsupportedLogFileException ex) {
            System.err.println("Unsupported log file: " + ex.getMessage());
            System.exit(ExitCode.UNSUPPORTED_LOG_FILE.getStatusCode());
        } catch (MissingKeyException ex) {
            System.err.println("Missing keys in logfile: " + ex.getMessage());
            System.exit(ExitCode.MISSING_KEYS_IN_LOG_FILE.getStatusCode());
        }
    }

    private static String getInputFilename(String... args) {
        // An empty first argument counts as missing. System.exit does not return, so the read of
        // args[0] below only runs when a name is present.
        if (args.length < 1 || args[0].length() == 0) {
            System.err.println("Error: Filename of the file to be verified must be provided.");
            System.exit(ExitCode.INVALID_PROGRAM_ARGUMENTS.getStatusCode());
        }

        String inputFilename = args[0];
        // Directories are rejected as well as unreadable paths, both with status 13.
        if (!new File(inputFilename).canRead() || !new File(inputFilename).isFile()) {
            System.err.println("Error: Cannot read from file: " + inputFilename);
            System.exit(ExitCode.NO_READ_ACCESS.getStatusCode());
        }
        return inputFilename;
    }

    private static String getOutputFilename(String... args) {
        String outputFilename;
        // With exactly two arguments the second names the output; with one, or three or more, the
        // name is derived. For example, 'data/log.txt' becomes 'data/log_clear.txt', with the text
        // inserted before the last dot, which exists because the input ended in '.txt'.
        if (args.length == 2) {
            outputFilename = args[1];
        } else {
            StringBuilder inputFilename = new StringBuilder(args[0]);
            outputFilename = inputFilename.insert(inputFilename.lastIndexOf("."), "_clear").toString();
        }
        return outputFilename;
    }

    private static boolean doNotDecrypt(String... args) {
        for (String arg : args) {
            if (COMMAND_LINE_PARAM_DO_NOT_DECRYPT.equalsIgnoreCase(arg)) {
                return true;
            }
        }
        return false;
    }
    
    private static void handleTxtLogFile(FileSignatureVerifier verifier, File inputFile, String... args) throws IOException, MissingKeyException, UnsupportedLogFileException {
        if (LogFileDecrypter.isEncrypted(inputFile)) {
            handleEncryptedLogFile(inputFile, args);
            // An encrypted log is never verified here, so it exits with SIGNATURE_NOT_VERIFIED (2)
            // whether or not decryption was skipped.
            exitWithCorrectExitCode(null);
        } else {
            exitWithCorrectExitCode(verifier.isLogSignatureValid(inputFile));
        }
    }

    private static void handleEncryptedLogFile(File inputFile, String... args) throws IOException {
        if (!doNotDecrypt(args)) {
            String outputFilename = getOutputFilename(args);
            File outputFile = new File(outputFilename);
            requireOutputFile(outputFile);
            LogFileDecrypter.decrypt(inputFile, outputFile);
        }
    }

    private static void requireOutputFile(File outputFile) {
        try {
            // createNewFile leaves an existing file in place and only returns false, so only a
            // failed creation or a missing write permission stops the run with status 14.
            outputFile.createNewFile();
        } catch (IOException ex) {
            System.err.println("Error: Cannot create output file: " + outputFile);
            System.exit(ExitCode.NO_WRITE_ACCESS.getStatusCode());
        }
        if (!outputFile.canWrite()) {
            System.err.println("Error: Cannot write to file: " + outputFile);
            System.exit(ExitCode.NO_WRITE_ACCESS.getStatusCode());
        }
    }
    
    private static void handlePdfReportFile(FileSignatureVerifier verifier, File inputFile) throws IOException {
        exitWithCorrectExitCode(verifier.isPdfSignatureValid(inputFile));
    }

    /**
     * Null means the signature could not be checked (2), true gives 0 and false gives 1.
     */
    private static void exitWithCorrectExitCode(Boolean signatureValid) {
        if (signatureValid == null) {
            System.exit(ExitCode.SIGNATURE_NOT_VERIFIED.getStatusCode());
        } else if (signatureValid) {
            System.exit(ExitCode.SIGNATURE_VALID.getStatusCode());
        } else {
            System.exit(ExitCode.SIGNATURE_INVALID.getStatusCode());
        }
    }

}
