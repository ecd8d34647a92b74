/*
 * Collects the report values that the log cannot supply, and on OK writes them and the log's
 * alarms into the given VaccineReport and saves it as an .xlsx file. The country and vaccine type
 * fields start from the report's current values. The box and lot fields start empty, and both
 * spinners start at the SpinnerDateModel default, the current time. onSave is the only place that
 * changes the report. The caller reads getVaccineReportFile after setVisible(true) returns to
 * learn which file, if any, was written.
 */
package com.mellator.qtag.gui.vaccinereport;

import com.mellator.qtag.gui.ui.MySaveDialog;
import com.mellator.qtag.gui.ui.UIHelper;
import com.mellator.qtag.parser.log.model.clmdoc.LogDataCLmdoc;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Asks for the values of a vaccine report that the log does not hold, adds the log's alarms and
 * saves the report; the dialog is modal, so all of this is done when setVisible returns.
 */
public class VaccineReportDialog extends JDialog {

    private static final long serialVersionUID = -2793513346702385427L;

    private static final Log log = LogFactory.getLog(VaccineReportDialog.class);

    /**
     * Loaded once, when the class loads, for the default locale; getString throws
     * MissingResourceException for any key the bundle lacks, so every label key used below must
     * exist in it.
     */
    private static final ResourceBundle rb = ResourceBundle.getBundle("i18n", Locale.getDefault());

    /**
     * Offered as the file name when the dialog was opened without a file.
     */
    private static final String DEFAULT_REPORT_FILENAME = "Vaccine_Report.xlsx";

    private final VaccineReport vaccineReport;
    private final LogDataCLmdoc logData;
    private final JTextField countryField;
    private final JTextField typeOfVaccineField;
    private final JSpinner dateOfReportSpinner;
    /**
     * Box and lot are never read from the report, so they start empty each time the dialog opens.
     */
    private final JTextField boxNumberField = new JTextField(20);
    private final JTextField vaccineLotNumberField = new JTextField(20);
    private final JSpinner inspectionSpinner;

    /** the opened report until another file has been written */
    private File vaccineReportFile;

    /**
     * @param vaccineReport the report to add the log to
     * @param file the report's file, or null for a new report from the template
     * @param logData the log whose alarms are added
     */
    public VaccineReportDialog(VaccineReport vaccineReport, File file, LogDataCLmdoc logData) {
        this.vaccineReport = vaccineReport;
        this.vaccineReportFile = file;
        this.logData = logData;

        countryField = new JTextField(vaccineReport.getCountry(), 20);
        typeOfVaccineField = new JTextField(vaccineReport.getTypeOfVaccine(), 20);
        // The two spinners differ only in the editor pattern; the date-of-report editor hides the
        // time, but its model still holds one, and toCalendar passes it on unchanged.
        dateOfReportSpinner = createDateSpinner("yyyy-MM-dd");
        inspectionSpinner = createDateSpinner("yyyy-MM-dd HH:mm");

        JPanel contentPane = new JPanel(new GridBagLayout());
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Each row index from 0 to 5 holds one label and its field; row 6 is taken by the buttons,
        // so a new row needs a new index and the buttons moved down.
        addRow(contentPane, 0, "vaccine.dialog.country", countryField);
        addRow(contentPane, 1, "vaccine.dialog.typeOfVaccine", typeOfVaccineField);
        addRow(contentPane, 2, "vaccine.dialog.dateOfReport", dateOfReportSpinner);
        addRow(contentPane, 3, "vaccine.dialog.boxNumber", boxNumberField);
        addRow(contentPane, 4, "vaccine.dialog.lotNumber", vaccineLotNumberField);
        addRow(contentPane, 5, "vaccine.dialog.inspection", inspectionSpinner);

        JButton cancel = new JButton(rb.getString("vaccine.dialog.cancel"));
        cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel ends the dialog without touching the report, so getVaccineReportFile
                // still returns the file passed to the constructor.
                dispose();
            }
        });
        JButton ok = new JButton(rb.getString("vaccine.dialog.ok"));
        ok.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onSave();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(cancel);
        buttons.add(ok);
        // The button panel spans both grid columns and sits on the right, under the fields.
        GridBagConstraints c = createGridBagConstraint(0, 6);
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        contentPane.add(buttons, c);

        setContentPane(contentPane);
        // Pressing Enter in a field triggers the OK button and so onSave.
        getRootPane().setDefaultButton(ok);
        setTitle(rb.getString("vaccine.dialog.title"));
        // Application-modal, so setVisible(true) blocks the caller until dispose is called by
        // Cancel, onSave or closing the window.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        // A null component centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    private static JSpinner createDateSpinner(String pattern) {
        JSpinner spinner = new JSpinner(new SpinnerDateModel());
        spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
        return spinner;
    }

    private static void addRow(JPanel panel, int row, String labelKey, Component field) {
        // The label goes in column 0, anchored left; the field goes in column 1 and stretches
        // horizontally to the column width.
        panel.add(new JLabel(rb.getString(labelKey)), createGridBagConstraint(0, row));
        GridBagConstraints c = createGridBagConstraint(1, row);
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(field, c);
    }

    private static GridBagConstraints createGridBagConstraint(int gridx, int gridy) {
        GridBagConstraints c = new GridBagConstraints();
        // Every cell gets the same padding: 4 above, 8 on each side and 6 below.
        c.insets = new Insets(4, 8, 6, 8);
        c.gridx = gridx;
        c.gridy = gridy;
        c.anchor = GridBagConstraints.WEST;
        return c;
    }

    /**
     * Asks for the target file; cancelling it leaves the dialog open and the report unchanged.
     */
    private void onSave() {
        // With an opened report, its own name is suggested, so saving over it needs only a
        // confirm; a new report gets DEFAULT_REPORT_FILENAME.
        String suggestedFilename = vaccineReportFile != null ? vaccineReportFile.getName() : DEFAULT_REPORT_FILENAME;
        File target = new MySaveDialog(null, "vaccine.file.save.title", ".xlsx").show(suggestedFilename);
        // A null target means the file chooser was cancelled; returning here keeps the dialog open
        // for another try.
        if (target == null) {
            return;
        }
        try {
            // The header values are set first, then the log's alarms are added, and only then is
            // the file written, so the saved file holds all of them; if a step throws, the steps
            // before it have already changed the in-memory report.
            vaccineReport.setCountry(countryField.getText());
            vaccineReport.setTypeOfVaccine(typeOfVaccineField.getText());
            vaccineReport.setDateOfReport(toCalendar(dateOfReportSpinner));
            // VaccineReportTest expects an IllegalArgumentException from addLogAlarms when the
            // log's alarm configuration differs from the report's; that case lands in the catch
            // below.
            vaccineReport.addLogAlarms(boxNumberField.getText(), vaccineLotNumberField.getText(), logData,
                    toCalendar(inspectionSpinner));
            vaccineReport.saveAs(target);
            // Updated only after saveAs returns, so after a failed save the getter still reports
            // the earlier file.
            vaccineReportFile = target;
        } catch (Exception e) {
            // A failure is logged with its stack trace and shown to the user with the exception
            // message; nothing is rethrown.
            log.error("error during saving vaccine report to " + target, e);
            UIHelper.showWarningMessage("vaccine.report.save.error", e.getMessage());
        }
        // Reached both after a successful save and after a failure, so once a file is chosen the
        // dialog always closes and setVisible returns.
        dispose();
    }

    private static Calendar toCalendar(JSpinner spinner) {
        Calendar calendar = Calendar.getInstance();
        // SpinnerDateModel holds a Date; the Calendar from getInstance carries the default time
        // zone and locale.
        calendar.setTime((Date) spinner.getValue());
        return calendar;
    }

    /**
     * @return the file written by this dialog, or the file it was opened with when nothing was
     *         saved (null for a new report)
     */
    public File getVaccineReportFile() {
        return vaccineReportFile;
    }
}
