/*
 * Shows the validation results for one opened file as a grid of rows: signature in row 1, alarm in
 * row 2, transport duration in row 3 and, for some customer types, two vaccine-report buttons in
 * row 4. Column 0 holds the text labels and column 1 holds icon labels that show the ok or fail
 * image. The constructor lays out every row once, and the two update methods then only swap icons
 * and toggle visibility. The single-argument update reduces the card to the signature row.
 * Listeners added through addActionListener reach both buttons, so a receiver tells them apart by
 * action command.
 */
package com.mellator.qtag.gui.ui;

import com.mellator.qtag.gui.util.ApplicationProperties;
import com.mellator.qtag.parser.log.model.IErrors;
import com.mellator.qtag.parser.log.model.ISensorAlarm;
import com.mellator.qtag.parser.log.model.ITemperatureAlarm;
import com.mellator.qtag.parser.log.model.LogData;
import com.mellator.qtag.parser.log.model.clmdoc.ITransportDuration;
import com.mellator.qtag.parser.log.model.clmdoc.LogDataCLmdoc;
import com.mellator.qtag.parser.log.model.clmdoc.TransportDurationStatus;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel to display the log file details such as status of temperature alarm, transport duration and signature
 */
class LogFileCardPanel extends JPanel {

    private static final long serialVersionUID = 6093120823386868316L;

    /**
     * Every icon label shares these two instances, and each update call only swaps which one a
     * label shows.
     */
    private static final ImageIcon FAIL_ICON = new ImageIcon(LogFileCardPanel.class.getResource("/fail.png"), "failed");
    private static final ImageIcon OK_ICON = new ImageIcon(LogFileCardPanel.class.getResource("/ok.png"), "ok");
    /**
     * Text for every label and button comes from the i18n bundle for the default locale, resolved
     * once when the class loads.
     */
    private static final ResourceBundle rb = ResourceBundle.getBundle("i18n", Locale.getDefault());
    private JLabel tagStatusLabel;
    private JLabel tagStatusImgLabel;
    private JLabel transportStatusLabel;
    private JLabel transportStatusImgLabel;
    private JLabel sigStatusImgLabel;
    private JButton vacReportCreationButton;
    private JButton addToVacReportButton;

    public LogFileCardPanel() {
        // Falls back to "basic" when the property is absent, and "basic" leaves the vaccine-report
        // buttons out of the layout.
        String customerType = ApplicationProperties.getAppProperty("application.gui.customer.type", "basic");

        setLayout(new GridBagLayout());
        tagStatusLabel = new JLabel(rb.getString("main.gui.status.alarm"));
        // Text labels get weight 0.1 and icon labels 0.9, so about nine tenths of any extra width
        // goes to the icon column. The 8-pixel side insets replace the zero side insets set by the
        // helper.
        GridBagConstraints gridBagConstraint = createGridBagConstraint(0, 2, .1);
        gridBagConstraint.insets = new Insets(4, 8, 6, 8);
        add(tagStatusLabel, gridBagConstraint);

        tagStatusImgLabel = new JLabel();
        tagStatusImgLabel.setHorizontalAlignment(SwingConstants.LEADING);
        add(tagStatusImgLabel, createGridBagConstraint(1, 2, .9));

        transportStatusLabel = new JLabel(rb.getString("main.gui.status.trspduration"));
        gridBagConstraint = createGridBagConstraint(0, 3, .1);
        gridBagConstraint.insets = new Insets(4, 8, 6, 8);
        add(transportStatusLabel, gridBagConstraint);

        transportStatusImgLabel = new JLabel();
        transportStatusImgLabel.setHorizontalAlignment(SwingConstants.LEADING);
        add(transportStatusImgLabel, createGridBagConstraint(1, 3, .9));

        JLabel sigStatusLabel = new JLabel(rb.getString("main.gui.status.signature"));
        gridBagConstraint = createGridBagConstraint(0, 1, .1);
        gridBagConstraint.insets = new Insets(4, 8, 6, 8);
        add(sigStatusLabel, gridBagConstraint);

        sigStatusImgLabel = new JLabel();
        sigStatusImgLabel.setHorizontalAlignment(SwingConstants.LEADING);
        add(sigStatusImgLabel, createGridBagConstraint(1, 1, .9));

        // Both buttons are built for every customer type, even when they are never added, so
        // update and addActionListener can use the fields without null checks.
        vacReportCreationButton = createVacReportCreationButton();
        addToVacReportButton = createAddToVacReportButton();

        // Only "unicef" and "full" put the buttons on the panel. For "basic" or any other value
        // they stay detached, so the visibility changes in update show nothing. The match is
        // case-sensitive, so "Full" is not accepted.
        if (customerType.equals("unicef") || customerType.equals("full")) { //control here if vaccine-report should be visible
            add(vacReportCreationButton, createGridBagConstraint(1, 4, .9, GridBagConstraints.EAST,
                    GridBagConstraints.NONE));

            add(addToVacReportButton, createGridBagConstraint(2, 4, .1, GridBagConstraints.EAST,
                    GridBagConstraints.NONE));
        }
    }

    private static JButton createVacReportCreationButton() {
        JButton button = new JButton(rb.getString("main.gui.button.createVacReport"));
        button.setMnemonic(KeyEvent.VK_V);
        button.setActionCommand(CommandConstants.CREATE_VAC_REPORT_COMMAND);
        return button;
    }

    private static JButton createAddToVacReportButton() {
        JButton button = new JButton(rb.getString("main.gui.button.addToVacReport"));
        button.setMnemonic(KeyEvent.VK_A);
        button.setActionCommand(CommandConstants.ADD_TO_VAC_REPORT_COMMAND);
        return button;
    }

    /**
     * Used when no parsed log data is available: only the signature icon is set, and every other
     * row and both buttons are hidden.
     */
    public void update(boolean signatureValid) {
        sigStatusImgLabel.setIcon(signatureValid ? OK_ICON : FAIL_ICON);
        tagStatusLabel.setVisible(false);
        tagStatusImgLabel.setVisible(false);
        transportStatusImgLabel.setVisible(false);
        transportStatusLabel.setVisible(false);
        vacReportCreationButton.setVisible(false);
        addToVacReportButton.setVisible(false);
    }

    /**
     * A null logFileData falls back to the signature-only view. Otherwise each status comes from
     * the model interfaces the object implements. A status whose interface is missing keeps its
     * neutral default: no alarm, not monitored, no errors, no vaccine report.
     */
    public void update(LogData logFileData, boolean signatureValid) {
        if (logFileData == null) {
            update(signatureValid);
        } else {
            boolean alarmOccurred = false;
            TransportDurationStatus transportDurationStatus = TransportDurationStatus.NOT_MONITORED;
            boolean errorsOccurred = false;
            boolean enableVaccineReport = false;
            if (logFileData instanceof ITemperatureAlarm) {
                // The alarm row fails if either the temperature alarm or the sensor alarm
                // occurred, because |= keeps a true from the earlier check.
                alarmOccurred |= ((ITemperatureAlarm) logFileData).isTemperatureAlarmOccurred();
            }
            if (logFileData instanceof ISensorAlarm) {
                alarmOccurred |= ((ISensorAlarm) logFileData).isSensorAlarmOccurred();
            }
            if (logFileData instanceof ITransportDuration) {
                transportDurationStatus = ((ITransportDuration) logFileData).getTransportDurationStatus();
            }
            if (logFileData instanceof IErrors) {
                // Only a non-empty error list counts. Errors change no icon and only keep the
                // vaccine-report buttons from being shown.
                if (!((IErrors) logFileData).getErrors().isEmpty()) {
                    errorsOccurred = true;
                }
            }
            if (logFileData instanceof LogDataCLmdoc) {
                enableVaccineReport = true;
            }

            // The alarm row is always shown here, unlike in the single-argument update, which
            // hides it.
            sigStatusImgLabel.setIcon(signatureValid ? OK_ICON : FAIL_ICON);
            tagStatusLabel.setVisible(true);
            tagStatusImgLabel.setVisible(true);
            tagStatusImgLabel.setIcon(alarmOccurred ? FAIL_ICON : OK_ICON);
            // The transport rows appear for every status except NOT_MONITORED, and the icon fails
            // only for EXPIRED, so any other monitored status shows ok.
            boolean transportStatusMonitored = !TransportDurationStatus.NOT_MONITORED.equals(transportDurationStatus);
            transportStatusLabel.setVisible(transportStatusMonitored);
            transportStatusImgLabel.setVisible(transportStatusMonitored);
            transportStatusImgLabel.setIcon(
                    TransportDurationStatus.EXPIRED.equals(transportDurationStatus) ? FAIL_ICON : OK_ICON);
            // The buttons need all three: CLmdoc data, a valid signature and an empty error list.
            // For example, a valid signature with two errors leaves them as they were. This branch
            // only makes the buttons visible and never hides them.
            if (enableVaccineReport && signatureValid && !errorsOccurred) {
                vacReportCreationButton.setVisible(true);
                addToVacReportButton.setVisible(true);
            }

        }
    }

    /**
     * Registers the same listener on both buttons. Each button carries its own action command from
     * its factory method, so one handler can dispatch on it.
     */
    public void addActionListener(ActionListener actionListener) {
        vacReportCreationButton.addActionListener(actionListener);
        addToVacReportButton.addActionListener(actionListener);
    }

    private static GridBagConstraints createGridBagConstraint(int gridx, int gridy, double weightx) {
        return createGridBagConstraint(gridx, gridy, weightx, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Every constraint starts with 4 pixels above, 6 below and no side insets, and with weighty
     * 0.1 so the rows share extra height equally. Callers overwrite the insets where they need
     * side padding.
     */
    private static GridBagConstraints createGridBagConstraint(int gridx, int gridy, double weightx, int anchor,
                                                              int fill) {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 0, 6, 0);
        c.fill = fill;
        c.gridx = gridx;
        c.gridy = gridy;
        c.weightx = weightx;
        c.weighty = 0.1;
        c.anchor = anchor;
        return c;
    }
}
