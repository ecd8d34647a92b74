/*
 * Shows one numbered, clickable tile: a panel filled by a read-only styled text pane. update uses
 * the admin flag and a ButtonConfiguration to set the cursor, caption and colors.
 * addButtonListener attaches one mouse listener to both the panel and the text pane, because the
 * pane covers the panel and receives the clicks.
 */
package com.mellator.qtag.easygo.ui.components.button;

import com.mellator.qtag.easygo.model.data.ButtonConfiguration;
import com.mellator.qtag.easygo.ui.UIConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class OneClickButton extends JPanel {

    private static final long serialVersionUID = -5597751161091647524L;

    private JTextPane text;
    /**
     * Identifies the tile; OneClickButtonListener passes it on as the ActionEvent id.
     */
    private int nr;
    private SimpleAttributeSet attrs;

    public OneClickButton(int nr) {
        this.nr = nr;

        Dimension dimension = new Dimension(110, 90);
        setBorder(BorderFactory.createEtchedBorder());
        setPreferredSize(dimension);
        setMaximumSize(dimension);
        // A 1x1 grid stretches the text pane over the whole tile.
        setLayout(new GridLayout(1, 1));

        text = new JTextPane();
        text.setEditable(false);
        Font currentFont = this.getFont();
        text.setFont(currentFont.deriveFont(Font.BOLD));
        this.add(text);

        StyledDocument doc = text.getStyledDocument();
        attrs = new SimpleAttributeSet();
        attrs.addAttribute("A", "C");
        StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_CENTER);
        // The document is still empty here; attrs is kept so setText can reuse it for inserted
        // characters.
        doc.setParagraphAttributes(0, doc.getLength(), attrs, false);
    }

    public int getNr() {
        return nr;
    }

    public void update(boolean adminMode, ButtonConfiguration config) {
        updateMouseCursor(adminMode, config.isConfigurationSpecified());
        updateText(adminMode, config.isConfigurationSpecified(), config.getConfigName());
        updateColor(config.getColor());
    }

    public void addButtonListener(OneClickButtonListener buttonListener) {
        addMouseListener(buttonListener);
        text.addMouseListener(buttonListener);
    }

    private void updateColor(Color color) {
        this.setBackground(color);
        text.setBackground(color);
        text.setForeground(complementColor(color));
    }

    /**
     * A configured button shows its name; otherwise a localized placeholder is used, with one text
     * for admins and another for users.
     */
    private void updateText(boolean adminMode, boolean hasConfiguration, String txt) {
        if (hasConfiguration) {
            setText(txt);
        } else if (adminMode) {
            setText(UIConstants.Resource.getString("config.1click.text.default.admin"));
        } else {
            setText(UIConstants.Resource.getString("config.1click.text.default.user"));
        }
    }

    private void updateMouseCursor(boolean adminMode, boolean hasConfiguration) {
        if (adminMode || hasConfiguration) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            // A null cursor makes the panel use its parent's cursor, so tiles that do nothing when
            // clicked get no hand cursor.
            this.setCursor(null);
        }
    }

    /**
     * Picks the text color by perceived brightness, grey = 0.299 R + 0.587 G + 0.114 B, using
     * white below 180 and black otherwise. For (174, 0, 95), grey is about 62.9, which gives
     * white. For (255, 255, 0), grey is about 225.9, which gives black.
     */
    private Color complementColor(Color color) {
        double grey = color.getRed() * 0.299 + color.getGreen() * 0.587 + color.getBlue() * 0.114;
        if (grey < 180) {
            return Color.WHITE;
        } else {
            return Color.BLACK;
        }
    }

    private void setText(String newText) {
        Document doc = text.getDocument();
        try {
            doc.remove(0, doc.getLength());
            for (int i = 0; i < newText.length(); i++) {
                // Inserts each character separately at the end of the document; characters at odd
                // positions carry attrs and those at even positions carry none.
                doc.insertString(doc.getLength(), newText.substring(i, i + 1), i % 2 == 0 ? null : attrs);
            }
        } catch (BadLocationException e) {
            // ignore
        }
    }

}
