package com.mellator.qtag.gui.ui;

import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * A dialog for file selection.
 *
 * Note: The implementation prevents saving files with file extensions other
 *       than the specified one!
 *
 */
public class MySaveDialog {

    /** the resource bundle used for i18n purposes */
    private static final ResourceBundle rb = ResourceBundle.getBundle("i18n", Locale
            .getDefault());

    /** the native file dialog used as basis */
    private FileDialog saveFileDialog;

    /** the allowed source file extension */
    private String allowedFilenameExtension;

    /**
     * Creates a new save dialog with a fixed file extension setting.
     *
     * @param parentFrame
     *            the dialog's parent frame
     * @param titleResourceKey
     *            the dialog's title message resource key to look up
     * @param allowedFilenameExtensions
     *            the allowed filename extension
     */
    public MySaveDialog(JFrame parentFrame, String titleResourceKey,
            final String allowedFilenameExtensions) {
        // The extension is compared against the lowercased file name, so it must be given in lower
        // case to ever match.
        allowedFilenameExtension = allowedFilenameExtensions;
        saveFileDialog = new FileDialog(parentFrame, rb.getString(titleResourceKey),
                FileDialog.SAVE);
        // The filter only restricts what the native dialog lists, and some platforms ignore it;
        // show therefore enforces the extension again.
        saveFileDialog.setFilenameFilter(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name != null
                        && name.toLowerCase().endsWith(allowedFilenameExtensions);
            }
        });
    }

    /**
     * Shows this save dialog with the specified suggested filename.
     *
     * @param suggestedFilename
     *            the suggested filename
     *
     * @return the absolute path of the specified target file
     */
    public File show(String suggestedFilename) {
        saveFileDialog.setFile(suggestedFilename);
        saveFileDialog.setVisible(true);
        // getFile and getDirectory both return null when the user cancels, which makes show return
        // null.
        String selectedFile = saveFileDialog.getFile();
        String selectedDir = saveFileDialog.getDirectory();
        if (selectedFile == null || selectedDir == null) {
            return null;
        }
        // A name lacking the extension gets it appended, so "report" becomes "report.pdf" for an
        // extension of ".pdf".
        if (! selectedFile.toLowerCase().endsWith(allowedFilenameExtension)) {
            selectedFile += allowedFilenameExtension;
        }
        // The directory returned by FileDialog ends in a separator, so plain concatenation forms
        // the path.
        return new File(selectedDir + selectedFile);
    }

}
