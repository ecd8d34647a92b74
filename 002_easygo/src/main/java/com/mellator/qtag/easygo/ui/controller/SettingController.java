package com.mellator.qtag.easygo.ui.controller;

import com.mellator.qtag.easygo.model.data.EasyGoData;
import com.mellator.qtag.easygo.model.data.FileSystemData;
import com.mellator.qtag.easygo.ui.UIConstants;
import com.mellator.qtag.easygo.ui.components.dialog.GeneralLoadDialog;
import com.mellator.qtag.easygo.ui.components.dialog.ILoadDialog;
import com.mellator.qtag.easygo.ui.components.dialog.MacLoadDialog;
import com.mellator.qtag.easygo.ui.components.dialog.SettingDialog;
import com.mellator.qtag.easygo.ui.util.UIHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;

/**
 * Controller to manage a dialog for setting up the global configuration - e.g.
 * adding user strings. Should only be used in admin mode
 */
public class SettingController {
    private final EasyGoData model;

    private final JFrame parent;

    private final ILoadDialog fileDialog;

    /**
     * Creates a new setting controller
     * 
     * @param model
     *            the EasyGo model
     * @param parent
     *            the parent window
     */
    public SettingController(EasyGoData model, JFrame parent) {
        this.model = model;
        this.parent = parent;

        String title = UIConstants.Resource.getString("directory.open.title");
        if (UIHelper.isMac()) {
            fileDialog = new MacLoadDialog(parent, title, true);
        } else {
            fileDialog = new GeneralLoadDialog(parent, title, true);
        }
    }

    /**
     * Creates a new dialog and displays it
     */
    public void openDialog() {
        SettingDialog dialog = new SettingDialog(parent);
        loadConfiguration(dialog);
        dialog.addCompletionListener(new CompletionListener(dialog));
        dialog.addReportTargetListener(new ReportTargetListener(dialog));
        dialog.setVisible(true); 
    }

    /**
     * Loads configuration from the model into the dialog
     * 
     * @param dialog
     *            settings dialog
     */
    void loadConfiguration(SettingDialog dialog) {
        // turn user strings on/off
        dialog.setUserstrings(model.isChangeUserConfiguration());

		// set corresponding filesystem entry
		FileSystemData fs = model.getFileSystemData();
		// With no file system data the dialog shows an empty target.
		if (fs == null) {
			dialog.setReportTarget("");
		} else {
			dialog.setReportTarget(fs.getReportsTargetDirectory().getAbsolutePath());
		}
	}

    /**
     * Saves the configuration from the dialog to the model data. This only
     * updates model data.
     * 
     * @param dialog
     *            settings dialog
     */
    void saveConfiguration(SettingDialog dialog) {

		// Only the report target changes; other fields of the previous instance, such as a tag
		// drive, are carried over.
		FileSystemData old = model.getFileSystemData();
		FileSystemData fs = old == null ? new FileSystemData() : old.withTagDrive(old.getTagDrive());
		fs.setReportsTargetDirectory(new File(dialog.getReportTarget()));
		model.setFileSystemData(fs);

		model.setChangeUserConfiguration(dialog.hasUserstrings());
	}

    /**
     * Opens a file selection dialog to pick a directory.&nbsp;The selection
     * modes are set by the implementations of {@link ILoadDialog}.
     * 
     * @param presetDir
     *            directory that is offered by default for selection or hint for
     *            a good directory for save dialogs
     * @return selected directory or <tt>null</tt> if dialog is cancelled.
     */
    File selectDirectory(File presetDir) {
        // Falls back to the dialog's default location when the preset is missing or not a
        // directory.
        if (presetDir != null && presetDir.isDirectory()) {
            return fileDialog.show(presetDir);
        }
        return fileDialog.show();
    }

    /**
     * Listener that calls method for saving configuration and closing dialog.
     */
    final class CompletionListener implements ActionListener {
        private SettingDialog dialog;

        /**
         * Constructor.
         * 
         * @param dialog
         *            settings dialog
         */
        public CompletionListener(SettingDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            saveConfiguration(dialog);
            dialog.abortDialog();
        }
    }

    /**
     * Listener that is used when a new file system target is set.&nbsp;It
     * invokes the proper selection dialog depending on OS.
     */
    final class ReportTargetListener implements ActionListener {
        /**
         * Associated settings dialog.
         */
        private SettingDialog dialog;

        public ReportTargetListener(SettingDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // preset dir is current directory
            File presetDir = new File(dialog.getReportTarget());
            File file = selectDirectory(presetDir);
            // update only if directory has been specified
            if (file != null && !file.getPath().isEmpty()) {
                if (file.isDirectory()) {
                    dialog.setReportTarget(file.getAbsolutePath());
                } else {
                    // a file was picked, so take its parent directory
                    dialog.setReportTarget(file.getParentFile().getAbsolutePath());
                }
            }
        }
    }
}
