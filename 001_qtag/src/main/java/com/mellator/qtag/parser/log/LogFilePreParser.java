package com.mellator.qtag.parser.log;

import com.mellator.qtag.parser.log.model.LogFileKey;
import com.mellator.qtag.parser.log.model.LogFileRawData;
import com.mellator.qtag.parser.log.model.QtagDevices;
import com.mellator.qtag.parser.log.model.clmdoc.LogFileKeyCLmdoc;

import java.util.ArrayList;

/**
 * 
 * @see LogFileParser
 * @see LogFileRawData
 * 
 */
public class LogFilePreParser {

	private final static String ERROR_SECTION_1 = "Error";
	private final static String ERROR_SECTION_2 = "Errors";
	private final static String RESULT_SECTION = "Res";
	
	public static QtagDevices getDevice(LogFileRawData logFileRawData) throws MissingKeyException {
		if (logFileRawData == null) {
			throw new IllegalArgumentException("logFileRawData can not be null.");
		}

		// Checked before reading so a missing device raises MissingKeyException rather than a
		// lookup failure.
		if (!logFileRawData.getKeyValueData().containsKey(LogFileKey.DEVICE.toString())) {
			System.err.println("Device Key missing.");
			throw new MissingKeyException(LogFileKey.DEVICE);
		}

		ArrayList<String> values = logFileRawData.getKeyValueData().get(LogFileKey.DEVICE.toString());
		String device = "";
		if (values != null) {
			// Only the first value is used when the key appears more than once; a null list maps
			// through the empty string.
			device = values.get(0);
		}

		return QtagDevices.getDeviceFromString(device);
	}

	public static float getFileVersion(LogFileRawData logFileRawData) throws MissingKeyException {
		if (logFileRawData == null) {
			throw new IllegalArgumentException("logFileRawData can not be null.");
		}

		if (!logFileRawData.getKeyValueData().containsKey(LogFileKey.FILE_VERSION.toString())) {
			System.err.println("Version Key missing.");
			throw new MissingKeyException(LogFileKey.FILE_VERSION);
		}

		ArrayList<String> values = logFileRawData.getKeyValueData().get(LogFileKey.FILE_VERSION.toString());

		String versionStr = "";

		if (values != null) {
			versionStr = values.get(0);
		}

		// Throws NumberFormatException when the version is not numeric, including a key with no
		// value.
		return Float.parseFloat(versionStr);
	}

	// Returns the correct parser for the device and logfile version
	private static LogFileParser getLogFileParserForDeviceAndLogFileVersion(LogFileRawData logFileRawData,
			QtagDevices device, Float version) {

		switch (device) {

		// CLm.doc
		case CLmdoc:
			// Version is compared as a float, so 1.3 and above use the CLmdoc parser and older
			// files fall back to the generic parser.
			if (version >= 1.3f) {
				return new LogFileParserCLmdoc(logFileRawData);
			} else {
				// Default parser
				return new LogFileParser(logFileRawData);
			}

		case FT2:
		case FTULT:
		case FT3:
			// FridgeTag files from version 0.4 use the dedicated parser; earlier versions get only
			// generic parsing.
			if (version >= 0.4f) {
				return new LogFileParserFridgeTag(logFileRawData);
			} else {
				// Default parser
				return new LogFileParser(logFileRawData);
			}

			// No Device
		case None:
			// None is rejected here instead of getting a default parser.
			throw new IllegalArgumentException("No device specified.");

		default:
			throw new IllegalArgumentException("Unsupported Device: " + device.toString());
		}
	}

	public static LogFileParser getLogFileParser(LogFileRawData logFileRawData) throws MissingKeyException {
		if (logFileRawData == null) {
			throw new IllegalArgumentException("logFileRawData can not be null.");
		}

		QtagDevices device = getDevice(logFileRawData);
		// Device is read before version, so a file missing both reports the device key.
		Float version = getFileVersion(logFileRawData);

		return getLogFileParserForDeviceAndLogFileVersion(logFileRawData, device, version);
	}

	/**
	 * Returns true if the logfile is an error logfile.
	 * 
	 * @param logFileRawData
	 * @return true if the logfile is an error logfile.
	 */
	public static boolean isErrorLogFile(LogFileRawData logFileRawData) {
		boolean isErrorLogFile = false;
		// Either section name, "Error" or "Errors", marks an error log file.
		isErrorLogFile |= logFileRawData.getSectionNames().contains(ERROR_SECTION_1);
		isErrorLogFile |= logFileRawData.getSectionNames().contains(ERROR_SECTION_2);
		return isErrorLogFile;
	}

	/**
	 * Returns true if the logfile contains encrypted data.
	 * During the evaluation of the logfile keys, we check if the encrypted data length key exists.
	 * 
	 * @param logFileRawData
	 * 
	 * @return true if the logfile contains encrypted data.
	 */
	public static boolean isEncryptedLogFile(LogFileRawData logFileRawData) {
		return logFileRawData.getKeyValueData().containsKey(LogFileKeyCLmdoc.ENCRYPTED_DATA_LENGTH.toString());
	}
	
	/**
	 * Returns true if the logfile contains a result section.
	 * During the evaluation of the logfile sections, we check if this section ("Res") exists.
	 * 
	 * @param logFileRawData
	 * 
	 * @return true if the logfile contains a result section.
	 */
	public static boolean containsResultSection(LogFileRawData logFileRawData) {
		return logFileRawData.getSectionNames().contains(RESULT_SECTION);
	}
}
