/*
 * Prepares Swing globally when the class loads: it sets the system look and feel and the default
 * locale, then loads the i18n bundle. showWarningMessage shows a localized warning, falling back
 * to fixed English text when a key is missing. launchDefaultApplication opens a file in the
 * platform's associated application and turns any failure into a RuntimeException.
 */
package com.mellator.qtag.gui.ui;

import com.mellator.qtag.gui.util.ApplicationProperties;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A helper class to display classical dialogs requiring user interaction.
 *
 */
public class UIHelper {

    private static final Log log = LogFactory.getLog(UIHelper.class);

    private static final ResourceBundle rb;

    static {
        // Both steps share one try, so if the look and feel throws, the locale is not changed and
        // the bundle loads with the previous default.
        try {
            // Set System L&F
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            // For example, "DE" becomes the locale "de"; "en" is used when the property is absent.
            final String lang = ApplicationProperties.getAppProperty(
                    "application.lang", "en");
            // The bundle below is loaded after this, in the configured language.
            Locale.setDefault(new Locale(lang.toLowerCase()));

        } catch (Exception e) { // although this exception is unlikely to occur,
                                // the execution goes on with default look
            log.warn("unable to set native look and feel: " + e);
        }
        // This runs after the locale is set, so the bundle matches the configured language.
        rb = ResourceBundle.getBundle("i18n", Locale.getDefault());
    }

    public static void showWarningMessage(String messageKey, Object... args) {

        String message;
        String title;
        try {
            // Fills args into placeholders, e.g. "Cannot read {0}" with "a.log" gives "Cannot read
            // a.log".
            message = MessageFormat.format(rb.getString(messageKey), args);
            title = rb.getString("error.general.title");
        } catch (MissingResourceException e) {
            message = "An unexpected error has occurred.";
            title = "Warning";
        }
        JOptionPane pane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE);
        // createDialog returns a modal dialog, so setVisible blocks until the user closes it;
        // dispose then releases it.
        JDialog dialog = pane.createDialog(title);
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
        dialog.dispose();
    }

    public static void launchDefaultApplication(File file) {

        // A null file is silently ignored.
        if (file == null) {
            return;
        }

        if (Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            try {
                Desktop.getDesktop().open(file);
            } catch (IOException e) {
                // Converts the checked IOException into an unchecked exception, so callers need no
                // throws clause.
                throw new RuntimeException(
                        "no associated application or the associated application failed to be launched");
            }
        } else {
            // Reached when there is no desktop or it cannot open files.
            throw new RuntimeException("unable to open file " + file.getAbsolutePath() + " in plattform's associated application");
        }
    }

}
