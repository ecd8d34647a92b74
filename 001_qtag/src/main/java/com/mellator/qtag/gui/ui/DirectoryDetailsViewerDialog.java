/*
 * Displays a finished directory report in an application-modal dialog: the HTML text goes into a
 * JLabel inside a scroll pane, with a centred Close button below it. The dialog is sized to
 * 900x700 and centred on the screen.
 */
package com.mellator.qtag.gui.ui;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Shows the details of a directory processing.
 */
class DirectoryDetailsViewerDialog extends JDialog {

    private static final long serialVersionUID = 3820846640086332581L;

    /**
     * Shows the given text, usually the bulk processing of a directory.
     *
     * @param text The directory processing to show.
     */
    public DirectoryDetailsViewerDialog(String text) {
        // Kept in a final local because inside the anonymous listener 'this' would refer to the
        // listener, not the dialog.
        final JDialog dialog = this;
        JPanel contentPane = new JPanel();
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
        setContentPane(contentPane);

        // JLabel renders the text as HTML when it starts with '<html>', which is how the report's
        // coloured lines show.
        JLabel label = new JLabel(text);
        label.setVerticalAlignment(SwingConstants.TOP);
        label.setFont(new Font("SansSerif", Font.PLAIN, 12));
        label.setForeground(new Color(0xffffdd));
        add(new JScrollPane(label));

        add(Box.createRigidArea(new Dimension(8, 8)));

        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        // An alignment of 0.5 centres the button horizontally in the vertical BoxLayout.
        close.setAlignmentX(0.5f);
        add(close);

        // Application-modal, so a setVisible(true) call blocks the caller until the dialog is
        // closed.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setTitle("Directory Processing Details");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setPreferredSize(new Dimension(900, 700));
        setSize(900, 700);
        // Passing null centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

}
