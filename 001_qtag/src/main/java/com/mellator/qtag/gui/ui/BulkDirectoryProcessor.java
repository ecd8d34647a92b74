package com.mellator.qtag.gui.ui;

import com.mellator.qtag.logfile.LogFileReaderVerifier;
import com.mellator.qtag.parser.log.model.ISensorAlarm;
import com.mellator.qtag.parser.log.model.ITemperatureAlarm;
import com.mellator.qtag.parser.log.model.LogData;
import com.mellator.qtag.parser.log.model.clmdoc.ITransportDuration;
import com.mellator.qtag.parser.log.model.clmdoc.TransportDurationStatus;
import com.mellator.qtag.parser.verification.FileSignatureVerifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Performs bulk directory processing including basic logfile signature verification.
 */
class BulkDirectoryProcessor {

    private int directoryCount = 0;
    private int ignoredFileCount = 0;
    private int overallFileCount = 0;
    private int failedFileCount = 0;
    private OutputStream directoryProcessingDetailsStream;
    private File directory;

    /**
     * Performs bulk directory processing including basic logfile signature verification. Processing is performed immediately.
     *
     * @param directory The directory to be processed.
     */
    public BulkDirectoryProcessor(File directory) {
        this.directory = directory;

        // All processing happens in the constructor, so the counters and HTML details are final
        // once construction returns.
        directoryProcessingDetailsStream = new ByteArrayOutputStream();
        PrintStream detailLog = new PrintStream(directoryProcessingDetailsStream);
        detailLog.print("<html>");
        handleDirectory(directory, detailLog);
        detailLog.print("</html>");
        try {
            directoryProcessingDetailsStream.close();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void handleDirectory(File directory, PrintStream detailLog) {
        directoryCount++;
        // listFiles returns null for an unreadable directory; it counts as failed and the scan
        // goes on with the next one.
        File[] files = directory.listFiles();
        if (files == null) {
            failedFileCount++;
            detailLog.println("<font color=\"red\">" + directory.getPath() + ": Error (directory cannot be read)</font><br />");
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                handleDirectory(file, detailLog);
            } else {
                handleSingleFile(detailLog, file);
            }
        }
    }

    /**
     * A file counts once in overallFileCount and, at most, once in either ignoredFileCount or
     * failedFileCount; exceptions are caught per file so one bad file does not stop the scan.
     */
    private void handleSingleFile(PrintStream detailLog, File file) {
        try {
            overallFileCount++;
            if (file.getName().toLowerCase().endsWith(".txt")) {
                FileSignatureVerifier signatureVerifier = FileSignatureVerifier.create();
                boolean signatureValid = signatureVerifier.isLogSignatureValid(file);
                boolean bAlarmOccurred = false;
                boolean bTransportDurationExpired = false;
                // Alarm and transport data are only read when the signature is valid, so an
                // invalid file reports only "Signature invalid".
                if (signatureValid) {
                    LogData logData = LogFileReaderVerifier.readLogFileData(file);
                    if (logData instanceof ITemperatureAlarm) {
                        // Alarm flags are ORed, so a log implementing both interfaces fails if
                        // either alarm occurred.
                        bAlarmOccurred |= ((ITemperatureAlarm)logData).isTemperatureAlarmOccurred();
                    }
                    if (logData instanceof ISensorAlarm) {
                        bAlarmOccurred |= ((ISensorAlarm)logData).isSensorAlarmOccurred();
                    }
                    if (logData instanceof ITransportDuration) {
                        TransportDurationStatus status = ((ITransportDuration)logData).getTransportDurationStatus();
                        if (TransportDurationStatus.EXPIRED.equals(status)) {
                            bTransportDurationExpired = true;
                        }
                    }
                }
                checkFile(detailLog, file, signatureValid, bAlarmOccurred, bTransportDurationExpired);
            } else if (file.getName().toLowerCase().endsWith(".pdf")) {
                FileSignatureVerifier signatureVerifier = FileSignatureVerifier.create();
                boolean signatureValid = signatureVerifier.isPdfSignatureValid(file);
                checkFile(detailLog, file, signatureValid, false, false);
            } else {
                ignoredFileCount++;
                detailLog.println("<font color=\"blue\">" + file.getPath() + ": Ignored</font><br />");
            }
        } catch (Exception ex) {
            failedFileCount++;
            // The exception message is written into the HTML unescaped.
            detailLog.println("<font color=\"red\">" + file.getPath() + ": Error (" + ex.getMessage() + ")</font><br />");
        }
    }

    private void checkFile(PrintStream detailLog, File file, boolean signatureValid, boolean hasAlarms, boolean transportDurationExpired) {
        // Each reason is joined with ", ", e.g. "Signature invalid, Transport duration expired".
        if (!signatureValid || hasAlarms || transportDurationExpired) {
            failedFileCount++;
            String binder = "";
            StringBuilder builder = new StringBuilder("<font color=\"red\">" + file.getPath() + ": ");
            if (!signatureValid) {
                builder.append("Signature invalid");
                binder = ", ";
            }
            if (hasAlarms) {
                builder.append(binder).append("Alarms triggered");
                binder = ", ";
            }
            if (transportDurationExpired) {
                builder.append(binder).append("Transport duration expired");
            }
            builder.append("</font><br />");
            detailLog.println(builder);
        } else {
            detailLog.println("<font color=\"green\">" + file.getPath() + ": Ok</font><br />");
        }
    }

    /**
     * Returns the details of the directory processing as an HTML string.
     *
     * @return The details of the directory processing as an HTML string.
     */
    public String getProcessingDetails() {
        return directoryProcessingDetailsStream.toString();
    }

    /**
     * Returns the number of directories processed, including the start directory and all its subdirectories.
     *
     * @return The number of directories processed.
     */
    public int getDirectoryCount() {
        return directoryCount;
    }

    /**
     * Returns the number of all files encountered, including ignored ones.
     *
     * @return The number of all files encountered.
     */
    public int getOverallFileCount() {
        return overallFileCount;
    }

    /**
     * Returns the number of files ignored because they are neither TXT nor PDF files.
     *
     * @return The number of files ignored.
     */
    public int getIgnoredFileCount() {
        return ignoredFileCount;
    }

    /**
     * Returns the number of files with errors detected during processing by this class.
     *
     * @return The number of files with errors detected during processing by this class.
     */
    public int getFailedFileCount() {
        return failedFileCount;
    }

    /**
     * Returns the directory that was processed by this class.
     *
     * @return The directory that was processed by this class.
     */
    public File getDirectory() {
        return directory;
    }

}
