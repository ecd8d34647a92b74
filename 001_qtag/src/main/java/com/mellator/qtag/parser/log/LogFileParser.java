/*
 * Turns a key-value map of raw log data into a LogData object. parse first checks that the DEVICE
 * and SERIAL keys are present, then fills in the device, serial number, firmware, certificate
 * fields and both signatures. A key may have several alternative names, and lookups return the
 * first name that has a value at the requested index. The protected helpers turn those strings
 * into ints, floats, booleans, calendars and time zones. loadDefaultValues merges bundled default
 * entries under the file's own entries.
 */
package com.mellator.qtag.parser.log;

import com.mellator.qtag.parser.log.model.ILogFileKey;
import com.mellator.qtag.parser.log.model.LogData;
import com.mellator.qtag.parser.log.model.LogFileKey;
import com.mellator.qtag.parser.log.model.LogFileRawData;
import com.mellator.qtag.parser.log.model.QtagDevices;
import com.mellator.qtag.parser.log.model.clmdoc.LogFileKeyCLmdoc;
import com.mellator.qtag.util.CalendarUtils;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTimeZone;

/**
 * LogFileParser that stores the log content into a LogData Object.
 *
 */
public class LogFileParser {

	private static final Log log = LogFactory.getLog(LogFileParser.class);

	/**
	 * A key counts as present if any one of its names occurs in the raw map.
	 */
	private static final Set<ILogFileKey> obligatoryKeys = new HashSet<ILogFileKey>(Arrays.asList(
			LogFileKey.DEVICE, LogFileKey.SERIAL));

	/**
	 * parseLogFile fills this one instance, and parse returns it.
	 */
	protected LogData logData = new LogData();
	protected LogFileRawData logFileRawData = new LogFileRawData();

	public LogFileParser(LogFileRawData logFileRawData) {
		if (logFileRawData == null) {
			throw new IllegalArgumentException("logFileRawData can not be null.");
		}
		this.logFileRawData = logFileRawData;
	}
	
	/**
	 * Loads default values from a default log file into logFileRawData. Already
	 * existing values will not be overwritten.
	 */
	protected void loadDefaultValues(String fileName) {
		HashMap<String, ArrayList<String>> keyValueData = logFileRawData.getKeyValueData();
		// The copy is needed because the map is cleared below. Putting it back last lets the
		// file's entries win: defaults A=[1], B=[2] and file A=[9] give A=[9], B=[2].
		HashMap<String, ArrayList<String>> origData = new HashMap<>(keyValueData);

		try {
			// If opening or reading the resource throws, the map has not been cleared yet, so it
			// is left as it was and only an error is logged.
			InputStream in = this.getClass().getResourceAsStream(fileName);
			LogFileReader logFileReader = new LogFileReader(in);
			keyValueData.clear();
			keyValueData.putAll(logFileReader.getLogFileRawData().getKeyValueData());
			keyValueData.putAll(origData);
		} catch (Exception e) {
			log.error("Default values could not be loaded from default log file.");
		}
	}

	/**
	 * @param keys
	 * @return true if all keys are contained in logFileRawData
	 */
	public boolean containsAllKeys(Set<ILogFileKey> keys) {
		return getMissingKeys(keys).isEmpty();
	}

	/**
	 * @param keys to get missing keys from logFileRawData
	 * @return keys that are missing in logFileRawData
	 */
	public Set<ILogFileKey> getMissingKeys(Set<ILogFileKey> keys) {
		Set<ILogFileKey> missingKeys = new HashSet<>();
		for (ILogFileKey key : keys) {
			boolean keyAvailable = false;
			// A key is missing only when none of its names is a map key. A name mapped to an empty
			// list still counts as present.
			for(String keyName:key.getKeyNames()) {
				if (logFileRawData.getKeyValueData().containsKey(keyName)){
					keyAvailable = true;
					break;
				}
			}
			if (!keyAvailable) {
				missingKeys.add(key);
			}
		}
		return missingKeys;

	}

	/**
	 * Parse logData
	 *
	 * @return LogData Object containing the parsed values
	 * @throws MissingKeyException
	 * @throws UnsupportedLogFileException
	 */
	public LogData parse() throws MissingKeyException, UnsupportedLogFileException {

		// The content is parsed only if no obligatory key is missing. Otherwise the exception
		// carries every missing key.
		Set<ILogFileKey> missingKeys = getMissingKeys(obligatoryKeys);

		if (missingKeys.isEmpty()) {
			parseLogFile();
		} else {
			throw new MissingKeyException(missingKeys);
		}
		return logData;
	}

	private void parseLogFile() throws UnsupportedLogFileException {
		QtagDevices device = QtagDevices.getDeviceFromString(getValueFromKey(LogFileKey.DEVICE));
		// deviceSupported is checked before any field is set, so an unsupported device leaves
		// logData untouched.
		if (deviceSupported(device)) {
			logData.setQtagDevice(device);
			logData.setSerialNumber(getValueFromKey(LogFileKey.SERIAL));
			logData.setFwVersion(getValueFromKey(LogFileKey.FIRMWARE_VERSION));

			parseCertificateSection();

			logData.getSignature().setCertSignature(getValueFromKey(LogFileKey.CERTIFICATE_SIGNATURE));
			// The content signature is read through a CLmdoc key, even in this base parser.
			logData.getSignature().setContentSignature(getValueFromKey(LogFileKeyCLmdoc.SIGNATURE));
		} else {
			throw new UnsupportedLogFileException("Wrong device for this parser.");
		}
	}

	protected boolean deviceSupported(QtagDevices device) {
		// Only CLmdoc and FT2 pass here. Overriding this method changes which devices parseLogFile
		// accepts.
		return EnumSet.of(QtagDevices.CLmdoc, QtagDevices.FT2).contains(device);
	}

	protected void parseCertificateSection() {
		logData.getSignature().getCertificate().setVersion(getValueFromKey(LogFileKey.CERTIFICATE_VERSION));
		logData.getSignature().getCertificate().setLot(getValueFromKey(LogFileKey.CERTIFICATE_LOT));
		logData.getSignature().getCertificate().setIssuer(getValueFromKey(LogFileKey.CERTIFICATE_ISSUER));
		logData.getSignature().getCertificate().setValidFromTimestamp(
				parseCalendarFromTimestamp(getValueFromKey(LogFileKey.CERTIFICATE_VALID_FROM), TimeZone.getTimeZone("GMT")));
		logData.getSignature().getCertificate().setOwner(getValueFromKey(LogFileKey.CERTIFICATE_OWNER));
		logData.getSignature().getCertificate().setPublicKey(getValueFromKey(LogFileKey.CERTIFICATE_PUBLICKEY));
	}

	protected String getValueFromKeyWithParam(ILogFileKey logFileKey, int index, Object ... args) {
		for(String key: logFileKey.getKeyNames()) {
			// Each name is used as a format pattern filled with args. For example, a name
			// containing %d with argument 3 becomes that name with 3 in place of %d.
			key = String.format(key, args);
			String value = getValue(key, index);
			if(value!=null) {
				return value;
			}
		}
		// Unlike getValue(ILogFileKey, int), a miss here is not logged.
		return null;
	}
	
	protected String getValueFromKey(ILogFileKey logFileKey) {
		return getValue(logFileKey, 0);
	}
	
	protected String getValue(ILogFileKey logFileKey, int index) {
		// Names are tried in the order getKeyNames returns them. The first with a value at the
		// index wins.
		for(String key:logFileKey.getKeyNames()) {
			String value = getValue(key, index);
			if(value!=null) {
				return value;
			}
		}
		log.info("Key \"" + logFileKey.getKeyNames() + "\" not available.");
		return null;
	}

	protected String getValue(String key, int index) {
		HashMap<String, ArrayList<String>> keyValueData = logFileRawData.getKeyValueData();
		ArrayList<String> arrayList = keyValueData.get(key);
		if (arrayList == null){
			return null;
		}
		// An index past the end gives null rather than an exception: a list of 2 values with index
		// 2 gives null.
		if (arrayList.size() <= index)
			return null;
		return arrayList.get(index);
	}

	protected int parseInteger(String value) {
		// Null and empty both give 0, so a missing value cannot be told apart from a real 0. Any
		// other non-numeric text throws NumberFormatException.
		if (value == null)
			return 0;
		else if (value.isEmpty())
			return 0;
		else
			return Integer.parseInt(value);
	}

	protected int parseInteger(ILogFileKey key) {
		return parseInteger(getValueFromKey(key));
	}

	protected boolean parseBoolean(String value) {
		// Only the exact text "1" is true. Values such as "0", "2" or "true" all give false.
		if (value == null)
			throw new IllegalArgumentException("Value may not be null.");
		else if (value.isEmpty())
			throw new IllegalArgumentException("Value may not be empty.");
		else if (value.equals("1"))
			return true;
		else
			return false;
	}

	protected boolean parseBoolean(ILogFileKey key) {
		return parseBoolean(getValueFromKey(key));
	}

	protected float parseFloat(String value) {
		// A missing value, or one containing the "--.-" placeholder, gives NaN instead of
		// throwing: "--.-" gives NaN and "12.5" gives 12.5.
		if (value == null || value.contains("--.-"))
			return Float.NaN;
		else
			return Float.parseFloat(value);
	}

	protected float parseFloat(ILogFileKey key) {
		return parseFloat(getValueFromKey(key));
	}

	protected Calendar parseCalendarFromTimestamp(String value, TimeZone timezone) {
		// A null time zone falls back to GMT before the value is checked, so a null value still
		// returns null.
		if (timezone == null)
			timezone = TimeZone.getTimeZone("GMT");

		if (value == null)
			return null;
		else
			return CalendarUtils.parseAsCalendar(value, timezone);
	}

	protected Calendar parseCalendarFromDate(String date, TimeZone timezone) {
		if (timezone == null)
			timezone = TimeZone.getTimeZone("GMT");

		if (date == null)
			return null;
		else
			return CalendarUtils.parseAsCalendarFromDate(date, timezone);
	}

	protected LocalTime parseLocalTime(String time){
		return CalendarUtils.parseAsLocalTime(time);
	}
	
	protected LocalDate parseLocalDate(String date){
		return CalendarUtils.parseAsLocalDate(date);
	}

	protected TimeZone parseTimezone(String value) {
		// The value is an offset in hours and may have a fraction: "5.5" gives 5.5 * 1000 * 3600 =
		// 19800000 ms, and "-3" gives -10800000. A null value makes Float.parseFloat throw.
		float offsetToGMTinHours = Float.parseFloat(value);
		int offsetToGMTInMillis = (int) (offsetToGMTinHours * 1000 * 3600);

		TimeZone timezone;
		// A zero offset maps straight to the GMT zone. Any other offset becomes a fixed-offset
		// Joda zone converted to TimeZone.
		if (offsetToGMTInMillis == 0) {
			timezone = TimeZone.getTimeZone("GMT");
		} else {
			timezone = DateTimeZone.forOffsetMillis(offsetToGMTInMillis).toTimeZone();
		}
		return timezone;
	}

	protected TimeZone parseTimezone(ILogFileKey key) {
		return parseTimezone(getValueFromKey(key));
	}
}
