/*
 * Holds the file, display name and color of one button, and converts each to and from text so the
 * values can round-trip through a string form. A fresh instance is white, with no file and an
 * empty name. The file is optional: a null file reads back as an empty path, and setting an empty
 * path string clears it, so the empty string and null stand for the same state.
 */
package com.mellator.qtag.easygo.model.data;

import com.google.common.base.Objects;

import java.awt.Color;
import java.io.File;

/**
 * Contains all data needed to display and use one button within the
 * OneClickGUI.
 */
public class ButtonConfiguration {

	public static final Color DEFAULT_CONFIG_COLOR = Color.WHITE;

	private File configFile;
	private String configName;
	private Color color;

	public ButtonConfiguration() {
		init();
	}

	/**
	 * Copies the three references; File and Color are immutable, and the setters only replace
	 * fields, so later changes to either instance never affect the other.
	 */
	public ButtonConfiguration(ButtonConfiguration config) {
		this.configFile = config.getConfigFile();
		this.configName = config.getConfigName();
		this.color = config.getColor();
	}

	private void init() {
		setColor(DEFAULT_CONFIG_COLOR);
		configFile = null;
		configName = "";
	}

	public File getConfigFile() {
		return configFile;
	}

	public String getConfigFileAsString() {
		return configFile!= null ? configFile.getAbsolutePath() : "";
	}

	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	public void setConfigFile(String configFile) {
		// Only the exact empty string clears the file; a null argument reaches new File(null),
		// which throws NullPointerException.
		if (!"".equals(configFile)) {
			this.configFile = new File(configFile);
		}else{
			this.configFile = null;
		}
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	/*
	 * @return Color as HexCode String (without Alpha Value)
	 */
	public String getColorAsString() {
		// Two lowercase hex digits per channel, alpha dropped: Color(255, 128, 0) gives "ff8000".
		return String.format("%02x%02x%02x", color.getRed(),
				color.getGreen(), color.getBlue());
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setColor(String color) {
		// Inverse of getColorAsString: "ff8000" becomes 0xff8000, an opaque orange; text that is
		// not hex makes Color.decode throw NumberFormatException.
		this.color = Color.decode("0x" + color);
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("Configuration Name: ", configName)
				.add("Configuration File: ", configFile).add("Color: ", color)
				.toString();
	}
	
	public boolean configFileExists(){
		if(configFile != null){
			return configFile.exists();
		}
		
		return false;
	}

	/**
	 * Checks only that a file is set, not that it exists on disk; configFileExists does that.
	 */
	public boolean isConfigurationSpecified() {
		return null != configFile;
	}
}
