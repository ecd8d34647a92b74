/*
 * Loads application.properties once, through the thread's context class loader, when the class
 * initializes, and serves values from it with caller-supplied defaults. A missing or unreadable
 * file, including the null stream from an absent resource, is rethrown as IllegalArgumentException
 * during class initialization.
 */
package com.mellator.qtag.easygo.util;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public abstract class ApplicationProperties {

	public static final String APPLICATION_PROPERTY_FILE = "application.properties";
	private static Properties properties = loadProperties();

	private ApplicationProperties() {}

	public static String getAppProperty(final String key, final String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	private static Properties loadProperties() {
		final ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try (InputStream in = loader.getResourceAsStream(APPLICATION_PROPERTY_FILE)) {
			final Properties result = new Properties();
			result.load(in);
			return result;
		} catch (Exception e) {
			final String msg = String.format("Could not load %s as resource from classpath", APPLICATION_PROPERTY_FILE);
			throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * Splits on commas along with their surrounding whitespace; for example, ".txt , .pdf" gives
	 * [".txt", ".pdf"]. The returned list is fixed-size.
	 */
	public static List<String> getReportsFilenameExtensions() {
		final String csv = getAppProperty("file.report.extensions", ".txt,.pdf");
		return Arrays.asList(csv.split("\\s*,\\s*"));
	}
}
