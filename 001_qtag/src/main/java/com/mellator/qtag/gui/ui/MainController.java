/*
 * Builds the main window and its load dialogs when run, then routes every button command to a
 * handler that verifies and shows a file, a directory or a vaccine report. Each selected path goes
 * through handleSelectedFileOrDirectory, which moves both load dialogs near the selection and
 * dispatches by directory, ".txt" suffix or ".pdf" suffix. The last parsed CLmdoc log and the last
 * directory processor are kept in fields that the vaccine-report and directory-details actions
 * read. setInitialFile must be called before run for the initial file to be opened.
 */
package com.mellator.qtag.gui.ui;

import com.mellator.qtag.gui.vaccinereport.VaccineReport;
import com.mellator.qtag.gui.vaccinereport.VaccineReportDialog;
import com.mellator.qtag.logfile.LogFileReaderVerifier;
import com.mellator.qtag.parser.log.model.LogData;
import com.mellator.qtag.parser.log.model.clmdoc.LogDataCLmdoc;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.AlarmConfiguration;
import com.mellator.qtag.parser.log.model.fridgetag.LogDataFridgeTag;
import com.mellator.qtag.parser.verification.FileSignatureVerifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MainController implements ActionListener, Runnable {

    private static final Log log = LogFactory.getLog(MainController.class);

    /**
     * Set only when a parsed log turns out to be CLmdoc data, so other log kinds leave the
     * previous value in place. Both vaccine-report actions read it.
     */
    private LogDataCLmdoc logCLmdocFileData;
    private MainFrame view;
    private MyLoadDialog openFileDialog;
    private MyLoadDialog openDirectoryDialog;
    private MyLoadDialog loadVacReportDialog;
    /**
     * Holds the file the vaccine report dialog ended with, so the next add-to-report load dialog
     * is preset to it.
     */
    private File lastSavedVaccineReportFile;
    private BulkDirectoryProcessor bulkDirectoryProcessor;
    private File initialFile;

    @Override
    public void run() {
        // The dialogs are created after the frame because they take it as their parent.
        view = new MainFrame();

        view.addActionListener(this);
        view.setVisible(true);
        view.setLocationRelativeTo(null);

        openFileDialog = MyLoadDialog.create(view, "file.open.title", false, ".txt", ".pdf");
        openDirectoryDialog = MyLoadDialog.create(view, "directory.open.title", true);

        loadVacReportDialog = MyLoadDialog.create(view, "vaccine.file.open.title", false, ".xlsx");

        // A null initial file is ignored by the handler, so starting without one just shows the
        // empty window.
        handleSelectedFileOrDirectory(initialFile);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (CommandConstants.OPEN_FILE_COMMAND.equals(e.getActionCommand())) {
            onOpenFile();
        } else if (CommandConstants.OPEN_DIRECTORY_COMMAND.equals(e.getActionCommand())) {
            onOpenDirectory();
        } else if (CommandConstants.CREATE_VAC_REPORT_COMMAND.equals(e.getActionCommand())) {
            onCreateVaccineReport();
        } else if (CommandConstants.ADD_TO_VAC_REPORT_COMMAND.equals(e.getActionCommand())) {
            onAddToVaccineReport();
        } else if (CommandConstants.SHOW_DIRECTORY_PROCESSING_DETAILS_COMMAND.equals(e.getActionCommand())) {
            onShowDirectoryProcessingDetails();
        } else {
            // Every command the view fires must be one of the five above. Any other string is
            // treated as a programming error.
            throw new IllegalStateException("unknown action command: " + e.getActionCommand());
        }
    }

    private void onShowDirectoryProcessingDetails() {
        // Shows the details of the last directory that was processed successfully, because a
        // failing constructor in handleDirectory leaves the field unchanged.
        DirectoryDetailsViewerDialog directoryDetailsDialog = new DirectoryDetailsViewerDialog(bulkDirectoryProcessor.getProcessingDetails());
        directoryDetailsDialog.setVisible(true);
    }

    private void onAddToVaccineReport() {
        File file = loadVacReportDialog.show(lastSavedVaccineReportFile);
        if (file != null) {
            try {
                VaccineReport vaccineReport = new VaccineReport(file);
                // The log's configured time zone must equal the report's page-4 time zone. On a
                // mismatch the user is warned and no dialog opens.
                if (!logCLmdocFileData.getConfiguration().getTimeZone().equals(vaccineReport.getPage4TimeZone())) {
                    UIHelper.showWarningMessage("error.vaccine.timezone");
                    return;
                }
                if (vaccineReport.doAlarmConfigsMatch(logCLmdocFileData)) {
                    VaccineReportDialog vaccineReportDialog = new VaccineReportDialog(vaccineReport, file, logCLmdocFileData);
                    vaccineReportDialog.pack();
                    vaccineReportDialog.setVisible(true);
                    // Read after setVisible returns, so the next add starts from whatever file the
                    // dialog used.
                    lastSavedVaccineReportFile = vaccineReportDialog.getVaccineReportFile();
                } else {
                    UIHelper.showWarningMessage("vaccine.gui.alarmconfig.match.error");
                }
            } catch (Exception e) {
                // Any failure while reading or matching the workbook ends in one generic warning,
                // and the details go only to the log.
                log.error("error during creating vaccine report from file " + file, e);
                UIHelper.showWarningMessage("vaccine.file.open.error");
            }
        }
    }

    private void onCreateVaccineReport() {
        try {
            List<AlarmConfiguration> varFilteredAlarmConfigs = VaccineReport.getVARRelevantAlarmConfigs(logCLmdocFileData);
            // More than four relevant alarm configurations only triggers a warning, and the report
            // is still created with all of them.
            if (varFilteredAlarmConfigs.size() > 4) {
                UIHelper.showWarningMessage("vaccine.gui.warning.toMuchAlarmConfigs");
            }
            VaccineReport vaccineReport = VaccineReport.createNewFromTemplate(varFilteredAlarmConfigs, logCLmdocFileData.getConfiguration().getTimeZone());
            VaccineReportDialog vaccineReportDialog = new VaccineReportDialog(vaccineReport, null, logCLmdocFileData);
            vaccineReportDialog.pack();
            vaccineReportDialog.setVisible(true);
            lastSavedVaccineReportFile = vaccineReportDialog.getVaccineReportFile();
        } catch (IOException e) {
            log.error("error during creating vaccine report from template", e);
            UIHelper.showWarningMessage("error.general");
        }
    }

    private void onOpenFile() {
        File file = openFileDialog.show();
        handleSelectedFileOrDirectory(file);
    }

    private void onOpenDirectory() {
        File file = openDirectoryDialog.show();
        handleSelectedFileOrDirectory(file);
    }

    private void handleSelectedFileOrDirectory(File file) {
        // A cancelled dialog returns null, so there is nothing to do.
        if (file == null) return;
        if (file.isDirectory()) {
            // Example: choosing /data/logs points the directory dialog at /data and the file
            // dialog into /data/logs.
            openDirectoryDialog.setCurrentDirectory(file.getAbsoluteFile().getParentFile());
            openFileDialog.setCurrentDirectory(file);
            handleDirectory(file);
        } else {
            // getAbsoluteFile gives even a bare relative name such as "a.txt" a parent. Example:
            // /data/logs/a.txt sets the file dialog to /data/logs and the directory dialog to
            // /data. For a file directly under a root, both dialogs use the root.
            File enclosingDirectory = file.getAbsoluteFile().getParentFile();
            openFileDialog.setCurrentDirectory(enclosingDirectory);
            if (enclosingDirectory.getParentFile() != null) {
                openDirectoryDialog.setCurrentDirectory(enclosingDirectory.getParentFile());
            } else {
                openDirectoryDialog.setCurrentDirectory(enclosingDirectory);
            }
            // The suffix is matched case-insensitively, so "LOG.TXT" is handled as a log.
            if (file.getName().toLowerCase().endsWith(".txt")) {
                handleLogFile(file);
            } else if (file.getName().toLowerCase().endsWith(".pdf")) {
                handlePdfFile(file);
            } else {
                log.warn("Can not identify the selected file type: " + file.getPath());
                UIHelper.showWarningMessage("error.file.type");
            }
        }
    }

    private void handleDirectory(File directory) {
        try {
            bulkDirectoryProcessor = new BulkDirectoryProcessor(directory);
            view.updateContentPaneForDirectory(bulkDirectoryProcessor);
        } catch (Exception e) {
            // Any failure replaces the content with an error view for the directory path and
            // reports the exception message.
            view.updateContentPaneForError(directory.getPath());
            log.error("Exception during processing directory", e);
            UIHelper.showWarningMessage("error.processing.directory", e.getMessage());
        }
    }

    private void handlePdfFile(File file) {
        try {
            final boolean signatureValid = FileSignatureVerifier.create().isPdfSignatureValid(file);
            // An invalid PDF signature still updates the view with the failed result after the
            // warning.
            if (!signatureValid) {
                UIHelper.showWarningMessage("warning.signature.invalid");
            }
            view.updateContentPaneForSignatureCheckOnlyFile(file.getName(), signatureValid);
        } catch (Exception e) {
            view.updateContentPaneForError(file.getName());
            log.error("Exception during processing the pdf file", e);
            UIHelper.showWarningMessage("error.reading.file", e.getMessage());
        }
    }

    private void handleLogFile(File file) {
        boolean signatureValid;
        try {
            signatureValid = FileSignatureVerifier.create().isLogSignatureValid(file);
            // The card first shows the signature result alone, with no parsed data. An invalid
            // signature returns right after the warning, so that file is never parsed.
            view.updateContentPaneForLog(file.getName(), null, signatureValid);
            if (!signatureValid) {
                UIHelper.showWarningMessage("warning.signature.invalid");
                return;
            }
        } catch (Exception e) {
            view.updateContentPaneForError(file.getName());
            log.error("error during checking signature", e);
            UIHelper.showWarningMessage("error.reading.file", e.getMessage());
            return;
        }

        // Parsing is a separate step. If it fails, the signature-only view set above stays and
        // only a warning appears.
        try {
            LogData logData = LogFileReaderVerifier.readLogFileData(file);
            if (logData instanceof LogDataCLmdoc) {
                logCLmdocFileData = (LogDataCLmdoc) logData;
                view.updateContentPaneForLog(file.getName(), logData, signatureValid);
            } else if (logData instanceof LogDataFridgeTag) {
                view.updateContentPaneForLog(file.getName(), logData, signatureValid);
            } else {
                // Log data of any other kind is shown as signature-only even though it parsed.
                view.updateContentPaneForSignatureCheckOnlyFile(file.getName(), signatureValid);
            }
        } catch (Exception e) {
            log.error("error during processing log file", e);
            UIHelper.showWarningMessage("error.reading.file", e.getMessage());
        }

    }

    public void setInitialFile(File initialFile) {
        this.initialFile = initialFile;
    }
}
