/*
 * ILoadDialog backed by the native AWT FileDialog in load mode. show sets the JVM-wide Mac
 * property that chooses between file and folder picking, blocks while the dialog is open, then
 * resets the property. It then joins the reported directory and name into a File.
 */
package com.mellator.qtag.easygo.ui.components.dialog;

import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFrame;

public class MacLoadDialog implements ILoadDialog {

	private FileDialog openFileDialog;
	private boolean enableDirectorySelection;

	public MacLoadDialog(JFrame parentFrame, String title,
			boolean enableDirectorySelection, final String... allowedFilenameExtensions) {
		this.enableDirectorySelection = enableDirectorySelection;
		openFileDialog = new FileDialog(parentFrame, title, FileDialog.LOAD);
		openFileDialog.setFilenameFilter(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Names are lower-cased before matching, so extensions must be given in lower
				// case; enableDirectorySelection does not affect this filter.
				if (name == null)
					return false;
				for (String extension : allowedFilenameExtensions) {
					if(name.toLowerCase().endsWith(extension)){
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public File show() {
		if(enableDirectorySelection){
			System.setProperty("apple.awt.fileDialogForDirectories", "true");
		} else {
			System.setProperty("apple.awt.fileDialogForDirectories", "false");
		}
		openFileDialog.setVisible(true);
		// Reset right after closing because the property is global and would otherwise affect
		// later FileDialogs.
		System.setProperty("apple.awt.fileDialogForDirectories", "false");
		String selectedFile = openFileDialog.getFile();
		String selectedDir = openFileDialog.getDirectory();
		if (selectedFile != null && selectedDir != null) {
			return new File(selectedDir + selectedFile);
		} else {
			return null;
		}
	}

	@Override
	public File show(File preset) {
		if(preset != null){
			openFileDialog.setDirectory(preset.getParent());
			openFileDialog.setFile(preset.getName());
		}
		return show();
	}
}
