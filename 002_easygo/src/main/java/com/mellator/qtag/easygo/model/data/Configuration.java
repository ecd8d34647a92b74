package com.mellator.qtag.easygo.model.data;

import com.google.common.base.Objects;

import java.util.Map;

/**
 * Rephrase of the term UserConfiguration meaning the part of the
 * Configuration.txt file that can be set by the user.
 */
public class Configuration extends ButtonConfiguration {

	/**
	 * Placeholder timestamp in the FixedStartDate format that parseFixedStartTimestamp accepts.
	 */
	public static final String DISABLED_TIMESTAMP = "00/00/0000 00:00";

	public Configuration() {
	}

	public Configuration(ButtonConfiguration buttonConfiguration) {
		super(buttonConfiguration);
	}

	/**
	 * Null until setConfigValues is called, so getConfigValues can return null on a fresh
	 * instance.
	 */
	private Map<UnhashedKeys, String> userConfigMap;

	public Map<UnhashedKeys, String> getConfigValues() {
		return userConfigMap;
	}

	public void setConfigValues(Map<UnhashedKeys, String> configurationValues) {
		this.userConfigMap = configurationValues;
	}

	/**
	 * Only the user values are printed; the inherited button fields are not included.
	 */
	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("UserConfigValues: ", userConfigMap).toString();
	}
}
