/*
 * ILoadDialog built on a Swing JFileChooser that is created once and reused, so the last directory
 * and selection carry over between calls. The constructor sets file-only or file-and-directory
 * mode and a filter keyed on filename suffixes.
 */
package com.mellator.qtag.easygo.ui.components.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class GeneralLoadDialog implements ILoadDialog {

	private JFileChooser fileChooser;
	private Component parentFrame;

	public GeneralLoadDialog(Component parentFrame, String title,
			boolean enableDirectorySelection, final String... allowedFilenameExtensions) {
		this.parentFrame = parentFrame;
		this.fileChooser = new JFileChooser();
		if(enableDirectorySelection){
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		} else {
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		fileChooser.setDialogTitle(title);
		fileChooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				// With no extensions and files only, everything passes. Otherwise directories
				// always pass so the user can navigate, and a file passes when its lower-cased
				// name ends with one of the extensions, so extensions must be given in lower case.
				if (allowedFilenameExtensions.length == 0 && !enableDirectorySelection) {
					return true;
				}
				if(f.isDirectory()){
					return true;
				}
				for (String extension : allowedFilenameExtensions) {
					if(f.getName().toLowerCase().endsWith(extension)){
						return true;
					}
				}
				return false;
			}

			@Override
			public String getDescription() {
				if (allowedFilenameExtensions.length == 0) {
					if(enableDirectorySelection){
						return "directories only";
					} else {
						return "*.*";
					}
				}
				// Example: .qrcfg and .xml give "*.qrcfg, *.xml"; later entries equal to the first
				// are skipped.
				StringBuilder builder = new StringBuilder(
						"*" + allowedFilenameExtensions[0]);
				for (String allowedFilenameExtension : allowedFilenameExtensions) {
					if (!allowedFilenameExtension.equals(allowedFilenameExtensions[0])) {
						builder.append(", *").append(allowedFilenameExtension);
					}
				}
				return builder.toString();
			}
		});
	}

	@Override
	public File show() {
		final int status = fileChooser.showOpenDialog(parentFrame);
		// Cancel, close or error all return null.
		if (status == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile();
		} else {
			return null;
		}
	}

	@Override
	public File show(File preset) {
		// A null preset leaves the chooser's previous directory and selection in place.
		if(preset != null){
			fileChooser.setCurrentDirectory(preset.getParentFile());
			fileChooser.setSelectedFile(preset);
		}
		return show();
	}
}
