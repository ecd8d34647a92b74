package com.mellator.qtag.gui.ui;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * A factory providing an abstract dialog for file selection.
 *
 */
public abstract class MyLoadDialog {

	/** the resource bundle used for i18n purposes */
	private static final ResourceBundle rb = ResourceBundle.getBundle("i18n",
			Locale.getDefault());

	/**
	 * Creates a new dialog appropriate to the current operating system.
	 *
	 * @param parentFrame
	 *            the dialog's parent frame
	 * @param titleResourceKey
	 *            the dialog's title message resource key to look up
	 * @param enableDirectorySelection
	 *            enable or disable directory selection. In case this parameter
	 *            is false, only files can be selected.
	 * @param allowedFilenameExtensions
	 *            the allowed filename extensions
	 *
	 * @return the newly created dialog
	 */
	public static MyLoadDialog create(JFrame parentFrame,
			String titleResourceKey, boolean enableDirectorySelection,
			String... allowedFilenameExtensions) {
		// A missing key throws MissingResourceException before any dialog is created.
		final String title = rb.getString(titleResourceKey);
		// The Mac check picks the native implementation; every other OS name gets the general one.
		if (isMac()) {
			return new MacLoadDialog(parentFrame, title,
					enableDirectorySelection, allowedFilenameExtensions);
		} else {
			return new GeneralLoadDialog(parentFrame, title,
					enableDirectorySelection, allowedFilenameExtensions);
		}
	}

	/**
	 * Shows this dialog.
	 *
	 * @return the selected file or <code>null</code>
	 */
	public abstract File show();

	/**
	 * Sets the directory on which the dialog should initially open.
	 *
	 * @param currentDirectory
	 *            the dialog's current directory
	 */
	public abstract void setCurrentDirectory(File currentDirectory);

	/**
	 * Shows this dialog starting from the specified file or directory.
	 *
	 * @param file
	 *            the file or directory to select
	 *
	 * @return the selected file or <code>null</code>
	 */
	public abstract File show(File file);

	/**
	 * Gets true if OS runs on Mac.
	 *
	 * @return true if OS runs on Mac
	 */
	private static boolean isMac() {
		// Lowercasing makes the match independent of case, so "Mac OS X" matches.
		final String os = System.getProperty("os.name").toLowerCase();
		return os.contains("mac");
	}
}
