/*
 * Shows text as an underlined HTML label with a hand cursor and the address as tooltip. Each mouse
 * click passes the address to the desktop browser, and a warning is logged instead when browsing
 * is unsupported or fails.
 */
package com.mellator.qtag.easygo.ui.components;

import com.mellator.qtag.easygo.ui.UIConstants;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Underlined label that opens its address in the browser when clicked; where the desktop cannot
 * browse, a click does nothing.
 */
public class JLinkLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(JLinkLabel.class);

    public JLinkLabel(String text, final String url) {
        // The text goes between the HTML tags as it is, so any markup characters in it are
        // rendered as HTML.
        super("<html><u>" + text + "</u></html>");
        setForeground(UIConstants.TEXT_COLOR);
        setFont(UIConstants.LABEL_FONT);
        setToolTipText(url);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // url is final, so the anonymous listener can capture it.
                browse(url);
            }
        });
    }

    private static void browse(String url) {
        // Both checks are needed. getDesktop throws UnsupportedOperationException where
        // isDesktopSupported is false, and the BROWSE action can be missing even where a desktop
        // exists.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (IOException | URISyntaxException e) {
                log.warn("unable to open " + url + ": " + e);
            }
        } else {
            log.warn("unable to open " + url + ": the desktop cannot browse");
        }
    }
}
