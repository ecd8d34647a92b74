/*
 * Wraps a JFileChooser whose selection mode and file filter are fixed at construction from the
 * directory flag and the extension list. show opens the dialog and returns the chosen file, or
 * null when nothing was approved. show(preset) first points the chooser at a given file.
 */
package com.mellator.qtag.gui.ui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * A specific file chooser dialog for QTag files.
 */
class GeneralLoadDialog extends MyLoadDialog {

    private JFileChooser fileChooser;
    private JFrame parentFrame;

    /**
     * Creates an instance.
     *
     * @param parentFrame The parent frame of this dialog.
     * @param title The title of this dialog.
     * @param enableDirectorySelection `true`, if files and directories can be selected, or `false`, if only files can be selected.
     * @param allowedFilenameExtensions The allowed filename extensions.
     */
    GeneralLoadDialog(JFrame parentFrame, String title, boolean enableDirectorySelection, String... allowedFilenameExtensions) {
        this.parentFrame = parentFrame;
        fileChooser = new JFileChooser();
        if (enableDirectorySelection) {
            fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        } else {
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
        fileChooser.setDialogTitle(title);
        fileChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Without extensions, directory mode lists only directories and file mode lists
                // everything. With extensions, directories stay listed for navigation, and a file
                // passes when its lowercased name ends with any entry. Entries must therefore be
                // lowercase: '.txt' matches 'LOG.TXT', but '.TXT' matches nothing.
                if (allowedFilenameExtensions.length == 0) {
                    if (enableDirectorySelection) {
                        if (f.isDirectory()) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                } else {
                    if (f.isDirectory()) {
                        return true;
                    }
                    for (String extension : allowedFilenameExtensions) {
                        if (f.getName().toLowerCase().endsWith(extension)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public String getDescription() {
                if (allowedFilenameExtensions.length == 0) {
                    if (enableDirectorySelection) {
                        return "directories only";
                    } else {
                        return "*.*";
                    }
                } else {
                    // For example, ('.txt', '.pdf') gives '*.txt, *.pdf'. Repeats of the first
                    // entry are skipped, so ('.txt', '.pdf', '.txt') gives the same text.
                    StringBuilder builder = new StringBuilder("*" + allowedFilenameExtensions[0]);
                    for (String allowedFilenameExtension : allowedFilenameExtensions) {
                        if (!allowedFilenameExtension.equals(allowedFilenameExtensions[0])) {
                            builder.append(", *").append(allowedFilenameExtension);
                        }
                    }
                    return builder.toString();
                }
            }
        });
    }

    @Override
    public File show() {
        int status = fileChooser.showOpenDialog(parentFrame);
        // Cancel, closing the window or an error all give null, so callers must check for it.
        if (status == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        } else {
            return null;
        }
    }

    @Override
    public void setCurrentDirectory(File dir) {
        fileChooser.setCurrentDirectory(dir);
    }

    @Override
    public File show(File preset) {
        // A preset opens the chooser in the preset's parent directory with the file preselected;
        // null keeps whatever directory and selection the chooser last had.
        if (preset != null) {
            fileChooser.setCurrentDirectory(preset.getParentFile());
            fileChooser.setSelectedFile(preset);
        }
        return show();
    }

}
