package com.mellator.qtag.easygo.device;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

/**
 * Runs a process to completion and hands back its stdout.
 */
class Cmd {
    public static InputStream exec(String... args) throws ExecutionException {
        try {
            ProcessBuilder pb = new ProcessBuilder().command(args);
            Process p = pb.start();
            // Waits for exit before stdout is read, so output is read only after the process ends.
            p.waitFor();
            if (p.exitValue() != 0) {
                String error = new String(ByteStreams.toByteArray(p.getErrorStream()));
                // On a non-zero exit the message is the process's stderr text.
                throw new ExecutionException(error, null);
            }
            return p.getInputStream();
        } catch (IOException | InterruptedException e) {
            // On an I/O failure or interrupt the message is the argument list.
            throw new ExecutionException(Arrays.toString(args), e);
        }
    }
}
