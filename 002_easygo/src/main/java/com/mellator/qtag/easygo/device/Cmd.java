/*
 * Runs an external command and returns its whole standard output as an in-memory stream. Any start
 * failure, interruption or non-zero exit becomes an ExecutionException.
 */
package com.mellator.qtag.easygo.device;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

class Cmd {
    public static InputStream exec(String... args) throws ExecutionException {
        try {
            ProcessBuilder pb = new ProcessBuilder().command(args);
            Process p = pb.start();
            // Stdout is read to its end before waiting for exit, so a full pipe cannot block the
            // process.
            byte[] output;
            try (InputStream out = p.getInputStream()) {
                output = ByteStreams.toByteArray(out);
            }
            p.waitFor();
            // Stderr is only read on failure, and its text becomes the exception message with no
            // cause.
            if (p.exitValue() != 0) {
                String error;
                try (InputStream err = p.getErrorStream()) {
                    error = new String(ByteStreams.toByteArray(err));
                }
                throw new ExecutionException(error, null);
            }
            return new ByteArrayInputStream(output);
        } catch (IOException | InterruptedException e) {
            // Here the message is the command arguments and the cause is the original exception.
            throw new ExecutionException(Arrays.toString(args), e);
        }
    }
}
