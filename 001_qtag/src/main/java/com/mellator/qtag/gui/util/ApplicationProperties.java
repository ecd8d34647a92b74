package com.mellator.qtag.gui.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * This class is reading the application property file
 * 
 *
 */
public abstract class ApplicationProperties {

	/**
	 * This initializer runs before the constant below is assigned, but the compile-time constant
	 * is inlined, so the file name is already set; a failed load surfaces as an error during class
	 * initialization.
	 */
	private static Properties properties = loadProperties();
	public static final String APPLICATION_PROPERTY_FILE = "application.properties";

	private ApplicationProperties() {
		// only static members
	}

	/**
	 * @param key the key
	 * @param defaultValue the default value
	 * @return return the value from properties file and If key does not exist then
	 *         it uses the defaultValue
	 */
	public static String getAppProperty(final String key, final String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	private static Properties loadProperties() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try (InputStream in = loader.getResourceAsStream(APPLICATION_PROPERTY_FILE)) {
			Properties result = new Properties();
			// A missing resource makes getResourceAsStream return null, so load throws and the
			// catch below reports the file name instead.
			result.load(in);
			return result;
		} catch (Exception e) {
			throw new IllegalArgumentException("Could not load " + APPLICATION_PROPERTY_FILE + " as resource from classpath");
		}
	}
}
