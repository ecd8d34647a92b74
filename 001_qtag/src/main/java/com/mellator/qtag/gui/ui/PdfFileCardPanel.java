/*
 * Shows a localized signature label in column 0 and a status icon in column 1 of grid row 1. The
 * cells are weighted 0.1 and 0.9, so the icon column takes most of the extra width. update swaps
 * the icon between two static icons, which all instances share.
 */
package com.mellator.qtag.gui.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The card panel for pdfPanel files.
 *
 */
class PdfFileCardPanel extends JPanel {

    private static final long serialVersionUID = 3538216133576140397L;

    /** the resource bundle used for i18n purposes */
    private static final ResourceBundle rb = ResourceBundle.getBundle("i18n", Locale
            .getDefault());

    /**
     * Holds only the status icon and stays empty until update is first called.
     */
    private JLabel pdfSigStatusImgLabel;

    /**
     * Constructor.
     */
    public PdfFileCardPanel() {
        this.setLayout(new GridBagLayout());

        final JLabel pdfSigStatusLabel = new JLabel(rb.getString("main.gui.status.signature"));
        this.add(pdfSigStatusLabel, createGridBagConstraint(0, 1, 0.1));

        this.pdfSigStatusImgLabel = new JLabel();
        this.pdfSigStatusImgLabel.setHorizontalAlignment(SwingConstants.LEADING);
        this.add(pdfSigStatusImgLabel, createGridBagConstraint(1, 1, 0.9));
    }

    /**
     * Shorthand overload that centers the cell and stretches it horizontally.
     */
    private static GridBagConstraints createGridBagConstraint(int gridx,
            int gridy, double weightx) {
        return createGridBagConstraint(gridx, gridy, weightx,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
    }

    private static GridBagConstraints createGridBagConstraint(int gridx,
            int gridy, double weightx, int anchor, int fill) {
        final GridBagConstraints c = new GridBagConstraints();
        // Every cell gets the same padding and weighty 0.1, so only gridx, gridy, weightx, anchor
        // and fill vary per call.
        c.insets = new Insets(4, 8, 6, 8);
        c.fill = fill;
        c.gridx = gridx;
        c.gridy = gridy;
        c.weightx = weightx;
        c.weighty = 0.1;
        c.anchor = anchor;
        return c;
    }

    /**
     * The leading slash makes getResource search from the classpath root. The second argument
     * becomes the icon's description.
     */
    private static final ImageIcon FAIL_ICON = new ImageIcon(
            LogFileCardPanel.class.getResource("/fail.png"), "failed");
    private static final ImageIcon OK_ICON = new ImageIcon(
            LogFileCardPanel.class.getResource("/ok.png"), "ok");

    /**
     * true selects OK_ICON and false selects FAIL_ICON. The label keeps that icon until the next
     * call.
     */
    void update(boolean signatureValid) {
        this.pdfSigStatusImgLabel.setIcon(signatureValid ? OK_ICON : FAIL_ICON);
    }
}
