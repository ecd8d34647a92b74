/*
 * Shows modal, localized message dialogs and does one-time Swing setup. The static initializer
 * sets the system look and feel and the default locale from the application.lang property, then
 * loads the i18n bundle that every dialog reads. showMessage looks up message and title keys,
 * fills the optional details text with the arguments, and stacks a bold coloured label and a
 * wrapped details area in one panel. It then shows that panel in an always-on-top dialog. The
 * info, warning and execution-result methods only choose the dialog type, the colour and the keys.
 */
package com.mellator.qtag.easygo.ui.util;

import com.mellator.qtag.easygo.model.ConfigurationExecutionResult;
import com.mellator.qtag.easygo.util.ApplicationProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UIHelper {

	private static final Log log = LogFactory.getLog(UIHelper.class);

	private static final ResourceBundle rb;
	
	static {
		// Both steps share one try, so a look-and-feel failure also skips the locale change, and
		// the bundle is then loaded in the JVM's existing default locale.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
			String lang = ApplicationProperties.getAppProperty("application.lang", "en");
			Locale.setDefault(new Locale(lang.toLowerCase()));
		} catch (Exception e) {
			log.warn("unable to set native look and feel: " + e);
		}
		// loaded after the default locale is set, in the configured language
		rb = ResourceBundle.getBundle("i18n", Locale.getDefault());
	}

	public static void showMessage(final int msgType, final String messageKey, final Color messageColor, final String titleKey, final String detailsKey,
			final Object... args) {
		String message;
		String title;
		String detailsText = null;
		// If either key is missing, both message and title fall back to the fixed English text,
		// even when the other key exists.
		try {
			message = rb.getString(messageKey);
			title = rb.getString(titleKey);
		} catch (MissingResourceException e) {
			message = "An unexpected error has occurred.";
			title = "Warning";
		}
		// Details are optional: a null or missing details key leaves detailsText null, and no
		// details section is added. MessageFormat fills {0}, {1}… from args; for example,
		// showIOResult passes the report count as {0}.
		try {
			if (detailsKey != null) {
				detailsText = MessageFormat.format(rb.getString(detailsKey), args);
			}
		} catch (MissingResourceException e) {
		}
		final JPanel msgPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// gridx 0 with the default relative gridy puts each added component on a new row in a
		// single column, left-aligned.
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		
		final JLabel messageLabel = new JLabel(message);
		messageLabel.setForeground(messageColor);
		messageLabel.setFont(messageLabel.getFont().deriveFont(Font.BOLD));

		msgPanel.add(messageLabel, c);

		addDetailsMessage(detailsText, msgPanel, c);

		JOptionPane pane = new JOptionPane(msgPanel, msgType);

		// createDialog returns a modal dialog, so setVisible blocks the calling thread until the
		// user closes it, and only then is the dialog disposed.
		final JDialog dialog = pane.createDialog(title);
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
		dialog.dispose();
	}

	/**
	 * Appends a 20-pixel spacer, a "Details:" label and a 3-row, 60-column word-wrapping text area
	 * below the message, only when there is details text.
	 */
	private static void addDetailsMessage(String detailsText, final JPanel msgPanel, GridBagConstraints c) {
		if (detailsText != null) {
			JTextArea details = new JTextArea(3, 60);
			details.setLineWrap(true);
			details.setWrapStyleWord(true);
			details.setText(detailsText);
			details.setSize(details.getPreferredSize());
			details.setFont(msgPanel.getFont());

			msgPanel.add(Box.createRigidArea(new Dimension(0, 20)), c);
			msgPanel.add(new JLabel("Details:"), c);
			msgPanel.add(details, c);
		}
	}

	public static void showInfoMessage(final String messageKey, final String titleKey, final String detailsKey, final Object... args) {
		showMessage(JOptionPane.INFORMATION_MESSAGE, messageKey, Color.GREEN, titleKey, detailsKey, args);
	}

	public static void showSimpleInfoMessage(final String messageKey, final Object... args) {
		showInfoMessage(messageKey, "title.confirm.general", null, args);
	}

	public static void showWarningMessage(final String messageKey, final String titleKey, final String detailsKey, final Object... args) {
		showMessage(JOptionPane.ERROR_MESSAGE, messageKey, Color.RED, titleKey, detailsKey, args);
	}

	/**
	 * Success shows an info dialog with the report count; otherwise a warning dialog shows the
	 * failure's message.
	 */
	public static void showIOResult(final ConfigurationExecutionResult result) {
		if (result.isSuccess()) {
			showInfoMessage("config.execute.feedback.success", "title.confirm.execution", "config.execute.feedback.success.details", result.getReportCount());
		} else {
			showWarningMessage("config.execute.feedback.fail", "title.confirm.execution", "config.execute.feedback.fail.details", result.getFailure().getMessage());
		}
	}
	
	public static boolean isMac() {
		// Case-insensitive substring match on the os.name system property.
		String os = System.getProperty("os.name").toLowerCase();
		return os.contains("mac");
	}

}
