/*
 * Shows the summary of one bulk directory scan as a grid of captions and value labels, with an
 * overall icon and a button for the full report. update copies the counts of a finished
 * BulkDirectoryProcessor into the labels and picks the icon. The button fires
 * SHOW_DIRECTORY_PROCESSING_DETAILS_COMMAND to every listener registered through
 * addActionListener.
 */
package com.mellator.qtag.gui.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the details of a directory processing.
 */
class DirectoryCardPanel extends JPanel {

    private static final long serialVersionUID = -1668488121991577183L;

    /**
     * Loaded once from the classpath root when the class loads and shared by all instances.
     */
    private static final ImageIcon FAIL_ICON = new ImageIcon(LogFileCardPanel.class.getResource("/fail.png"), "failed");
    private static final ImageIcon OK_ICON = new ImageIcon(LogFileCardPanel.class.getResource("/ok.png"), "ok");

    /**
     * Only the button text comes from this bundle; the grid captions are fixed English strings.
     */
    private static final ResourceBundle rb = ResourceBundle.getBundle("i18n", Locale.getDefault());

    private JLabel overallSuccessIconLabel;
    private JLabel directoryCountLabel;
    private JLabel checkedFilesCountLabel;
    private JLabel failedFilesCountLabel;
    private JLabel ignoredFileCountLabel;
    private JButton showDirectoryDetailsButton;

    /**
     * Creates the GUI elements.
     */
    public DirectoryCardPanel() {

        // Captions sit in column 0 with their values in column 1, and a second pair uses columns 3
        // and 4. Column 2 stays empty and the button takes row 3 under the first pair.
        setLayout(new GridBagLayout());

        add(new JLabel("All files OK?"), createGridBagConstraint(0, 0));
        overallSuccessIconLabel = new JLabel("");
        add(overallSuccessIconLabel, createGridBagConstraint(1, 0));

        add(new JLabel("Directories scanned: "), createGridBagConstraint(0, 1));
        directoryCountLabel = new JLabel();
        add(directoryCountLabel, createGridBagConstraint(1, 1));

        add(new JLabel("Files checked: "), createGridBagConstraint(0, 2));
        checkedFilesCountLabel = new JLabel("");
        add(checkedFilesCountLabel, createGridBagConstraint(1, 2));

        add(new JLabel("Files ignored: "), createGridBagConstraint(3, 1));
        ignoredFileCountLabel = new JLabel("");
        add(ignoredFileCountLabel, createGridBagConstraint(4, 1));

        add(new JLabel("Files with problems: "), createGridBagConstraint(3, 2));
        failedFilesCountLabel = new JLabel("");
        add(failedFilesCountLabel, createGridBagConstraint(4, 2));

        showDirectoryDetailsButton = createShowDirectoryDetailsButton();
        // Anchored west with no fill, so the button keeps its fixed 110x24 size instead of
        // stretching across the cell.
        GridBagConstraints gridBagConstraint = createGridBagConstraint(0, 3, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE);
        // The left inset is 0, unlike the 8 used by the other cells, so the button lines up
        // further left.
        gridBagConstraint.insets = new Insets(4, 0, 6, 8);
        add(showDirectoryDetailsButton, gridBagConstraint);
    }

    private static JButton createShowDirectoryDetailsButton() {
        JButton button = new JButton(rb.getString("main.gui.directory.button.details"));
        button.setVerticalTextPosition(AbstractButton.CENTER);
        button.setHorizontalTextPosition(AbstractButton.LEADING);
        // Alt+D triggers the button from the keyboard under most look and feels.
        button.setMnemonic(KeyEvent.VK_D);
        button.setActionCommand(CommandConstants.SHOW_DIRECTORY_PROCESSING_DETAILS_COMMAND);
        button.setMinimumSize(new Dimension(110, 24));
        button.setPreferredSize(new Dimension(110, 24));

        return button;
    }

    /**
     * Updates the GUI elements according to the result of the given bulk directory processing.
     *
     * @param bulkDirectoryProcessor The result of a bulk directory processing.
     */
    public void update(BulkDirectoryProcessor bulkDirectoryProcessor) {
        // Ignored files count against the overall icon too. For example, 0 failed and 1 ignored
        // gives notOkCount 1, so FAIL_ICON is shown even though every checked file was OK.
        int notOkCount = bulkDirectoryProcessor.getIgnoredFileCount() + bulkDirectoryProcessor.getFailedFileCount();
        if (notOkCount == 0) {
            overallSuccessIconLabel.setIcon(OK_ICON);
        } else {
            overallSuccessIconLabel.setIcon(FAIL_ICON);
        }
        directoryCountLabel.setText(bulkDirectoryProcessor.getDirectoryCount() + "");
        // This total includes ignored and failed files, because the processor counts every file it
        // meets.
        checkedFilesCountLabel.setText(bulkDirectoryProcessor.getOverallFileCount() + "");
        ignoredFileCountLabel.setText(bulkDirectoryProcessor.getIgnoredFileCount() + "");
        failedFilesCountLabel.setText(bulkDirectoryProcessor.getFailedFileCount() + "");
    }

    /**
     * Adds the given action listener.
     *
     * @param actionListener The action listener to add.
     */
    public void addActionListener(ActionListener actionListener) {
        showDirectoryDetailsButton.addActionListener(actionListener);
    }

    private static GridBagConstraints createGridBagConstraint(int gridx, int gridy) {
        // Default cell: anchored east, stretched horizontally, sharing spare width equally with
        // weight 0.5.
        return createGridBagConstraint(gridx, gridy, 0.5, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);
    }

    private static GridBagConstraints createGridBagConstraint(int gridx, int gridy, double weightx, int anchor, int fill) {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 8, 6, 8);
        c.fill = fill;
        c.gridx = gridx;
        c.gridy = gridy;
        c.weightx = weightx;
        // The small vertical weight spreads spare height across the rows instead of bunching them
        // at the centre.
        c.weighty = 0.1;
        c.anchor = anchor;
        return c;
    }

}
