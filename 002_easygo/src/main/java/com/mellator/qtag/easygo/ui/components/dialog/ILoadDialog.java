/*
 * File picker abstraction; show(preset) opens at a given file.
 */
package com.mellator.qtag.easygo.ui.components.dialog;

import java.io.File;

public interface ILoadDialog {
	public File show();
	public File show(File preset);
}
