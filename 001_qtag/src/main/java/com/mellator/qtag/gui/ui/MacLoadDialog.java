/*
 * Wraps an AWT FileDialog in load mode and filters file names by suffix. Each show switches the
 * dialog to directory selection when asked, using a JVM-wide system property set just around the
 * call. show returns the picked file or null. The preset and directory setters only prepare the
 * next show.
 */
package com.mellator.qtag.gui.ui;

import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFrame;

/**
 * File load dialog for mac os x
 *
 */
class MacLoadDialog extends MyLoadDialog {

    private FileDialog openFileDialog;
    private boolean enableDirectorySelection;

    MacLoadDialog(final JFrame parentFrame, String title, boolean enableDirectorySelection, final String... allowedFilenameExtensions) {
        super();
        this.enableDirectorySelection = enableDirectorySelection;
        openFileDialog = new FileDialog(parentFrame, title, FileDialog.LOAD);

        openFileDialog.setFilenameFilter(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name == null) return false;

                // The name is lowercased but the extensions are not, so extensions must be passed
                // in lowercase. With no extensions given, no name passes the filter.
                for (String extension : allowedFilenameExtensions) {
                    if (name.toLowerCase().endsWith(extension)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public File show() {
        if (enableDirectorySelection) {
            System.setProperty("apple.awt.fileDialogForDirectories", "true");            
        } else {
            //force to mac os default
            System.setProperty("apple.awt.fileDialogForDirectories", "false");
        }
        openFileDialog.setVisible(true);
        // Reset as soon as the dialog closes, because the property is global and would otherwise
        // turn later file dialogs into directory pickers.
        System.setProperty("apple.awt.fileDialogForDirectories", "false");
        String selectedFile = openFileDialog.getFile();
        String selectedDir = openFileDialog.getDirectory();
        // Either part is null when the user cancels, and the method then returns null.
        if (selectedFile != null && selectedDir != null) {
            return new File(selectedDir + selectedFile);
        }
        return null;
    }

    @Override
    public void setCurrentDirectory(File dir) {
        openFileDialog.setDirectory(dir.getPath());
    }

    @Override
    public File show(File preset) {
        if (preset != null) {
            openFileDialog.setDirectory(preset.getParent());
            openFileDialog.setFile(preset.getName());
        }
        return show();
    }
}
