package com.mellator.qtag.gui.vaccinereport;

import com.mellator.qtag.parser.log.model.clmdoc.LogDataCLmdoc;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.AccumulatedAlarm;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.Alarm;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.AlarmConfiguration;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.AlarmType;
import com.mellator.qtag.parser.log.model.clmdoc.alarm.SingleEventAlarm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Instances of this class represent a Vaccine Report.
 * 
 *
 */
public class VaccineReport {
	public static final String VACCINE_REPORT_TEMPLATE_XLSX = "/Vaccine_Report_Template.xlsx";

	private static final String COUNTRY_FIELD_NAME = "country_field";
	private static final String TYPE_OF_VACCINE_FIELD_NAME = "type_of_vaccine_field";

	private static final Log log = LogFactory.getLog(VaccineReport.class);

	private XSSFWorkbook workbook;

	/**
	 * Create a vaccine report from the template and set the given parameters into
	 * it.
	 * 
	 * @param alarmConfigs  the list of supported alarm configs. All TTE alarm
	 *                      configs or the none alarm config is not allowed.
	 * @param page4TimeZone The time zone that is used for all timestamps in the
	 *                      report. Must be the same as the timezone provided in the
	 *                      alarms/timestamps!
	 * @return a new {@link VaccineReport} instance
	 * @throws IOException Thrown if the template file can not be read.
	 */
	static public VaccineReport createNewFromTemplate(List<AlarmConfiguration> alarmConfigs, TimeZone page4TimeZone)
			throws IOException {
		VaccineReport vaccineReport = createPlainFromTemplate();
		// Template slots are numbered from 1 to 4 in the order of the list; configs after the
		// fourth are logged and skipped rather than rejected.
		int index = 1;
		for (AlarmConfiguration alarmConfig : alarmConfigs) {
			if (index > 4) {
				log.warn("VAR can only hold 4 alarm configs, skipping: " + alarmConfig);
				continue;
			}
			// This check comes after the count check, so a NONE or TTE config placed after the
			// fourth slot is skipped instead of raising an error.
			if (alarmConfig.getType().equals(AlarmType.NONE)) {
				throw new RuntimeException("NONE alarms are not supported in Vaccine Reports.");
			} else if (alarmConfig.getType().equals(AlarmType.TTE)) {
				throw new RuntimeException("TTE alarms are not supported in Vaccine Reports.");
			}
			vaccineReport.addAlarmConfiguration(alarmConfig, index);
			index++;
		}
		// The TIMEZONE placeholder is replaced only once per header, so this method is meant for a
		// fresh template; getPage4TimeZone later reads the ID back from the parentheses in the
		// started header.
		String timeZoneId = page4TimeZone.getID();
		XSSFWorkbookUtils.replaceFirstInNamedCell(vaccineReport.workbook, "date_time_started_header", "TIMEZONE",
				timeZoneId);
		XSSFWorkbookUtils.replaceFirstInNamedCell(vaccineReport.workbook, "date_time_stopped_header", "TIMEZONE",
				timeZoneId);
		XSSFWorkbookUtils.replaceFirstInNamedCell(vaccineReport.workbook, "date_time_alarm1_header", "TIMEZONE",
				timeZoneId);
		XSSFWorkbookUtils.replaceFirstInNamedCell(vaccineReport.workbook, "date_time_alarm2_header", "TIMEZONE",
				timeZoneId);
		XSSFWorkbookUtils.replaceFirstInNamedCell(vaccineReport.workbook, "date_time_alarm3_header", "TIMEZONE",
				timeZoneId);
		XSSFWorkbookUtils.replaceFirstInNamedCell(vaccineReport.workbook, "date_time_alarm4_header", "TIMEZONE",
				timeZoneId);
		return vaccineReport;
	}

	static VaccineReport createPlainFromTemplate() throws IOException {
		InputStream inputStream = VaccineReport.class.getResourceAsStream(VACCINE_REPORT_TEMPLATE_XLSX);
		VaccineReport vaccineReport = new VaccineReport(new BufferedInputStream(inputStream));
		// The workbook has already read the whole stream at this point, so closing it here does
		// not affect the report.
		inputStream.close();
		return vaccineReport;
	}

	private void addAlarmConfiguration(AlarmConfiguration alarmConfig, int index) {
		if (index > 4 || index < 1) {
			throw new IllegalArgumentException("The vaccine report can only hold alarm config 1 till 4");
		}
		Cell headerCell = XSSFWorkbookUtils.findCellByName(workbook, "alarm" + index + "_def");
		String formatted = AlarmConfigurationFormatter.format(alarmConfig);
		headerCell.setCellValue(formatted);

		Cell headerCellShort = XSSFWorkbookUtils.findCellByName(workbook, "alarm" + index + "_short_header");
		String formattedShort = AlarmConfigurationFormatter.formatShort(alarmConfig);
		headerCellShort.setCellValue(formattedShort);

	}

	public VaccineReport(InputStream inputStream) throws IOException {
		workbook = new XSSFWorkbook(inputStream);
	}

	public VaccineReport(File file) throws IOException {
		this(new BufferedInputStream(new FileInputStream(file)));
	}

	/**
	 * Add the alarms from the given logFileData to the vaccineReport page 2 and
	 * page 4. Creates new rows if necessary.
	 * 
	 * @param boxNumber                field 1 from page 2
	 * @param vaccineLotNumber         field 2 from page 2
	 * @param logFileData              the LogData containing the alarms that should
	 *                                 be added to the vaccine report
	 * @param dateAndTimeOfInspection  the date that should be used for page 2
	 */
	public void addLogAlarms(String boxNumber, String vaccineLotNumber, LogDataCLmdoc logFileData,
			Calendar dateAndTimeOfInspection) {
		// The outer list always holds at least five entries, so indices 0 to 3 below never go out
		// of range.
		List<List<Alarm>> alarms = getRelevantAlarms(logFileData);
		// The alarms are compared through their formatted definitions against the template
		// strings, so a log recorded with other thresholds cannot be merged into this report.
		if (!doAlarmConfigsMatch(logFileData)) {
			throw new IllegalArgumentException(
					"The configurations of the given alarms do not match the stored alarm configurations");
		}
		// If no alarm exists in any slot, neither page 2 nor page 4 gets a row.
		if (alarms.get(0).isEmpty() && alarms.get(1).isEmpty() && alarms.get(2).isEmpty() && alarms.get(3).isEmpty()) {
			return; // do not create any entries.
		}
		fillPage2(boxNumber, vaccineLotNumber, logFileData.getSerialNumber(), alarms, dateAndTimeOfInspection);

		// At most three alarms per config are written, one page-4 row each; any further alarms of
		// a config are dropped.
		for (int perConfigIndex = 0; perConfigIndex < 3; perConfigIndex++) {
			Alarm alarm1 = getSingleAlarm(alarms, 0, perConfigIndex);
			Alarm alarm2 = getSingleAlarm(alarms, 1, perConfigIndex);
			Alarm alarm3 = getSingleAlarm(alarms, 2, perConfigIndex);
			Alarm alarm4 = getSingleAlarm(alarms, 3, perConfigIndex);

			if (alarm1 != null || alarm2 != null || alarm3 != null || alarm4 != null) {
				// Only the first row of a log carries the box, serial and time columns; the rows
				// that follow hold alarm details only.
				boolean isFirstAlarmForConfig = perConfigIndex == 0;
				Calendar started = logFileData.getResult().getTimestampStarted();
				if (started == null) {
					// Falls back to the activation time when the log has no start time.
					started = logFileData.getResult().getTimestampActivated();
				}
				insertNewPage4Row(boxNumber, logFileData.getSerialNumber(), started,
						logFileData.getResult().getTimestampStopped(), logFileData.getResult().getTransportTimeInDays(),
						alarm1, alarm2, alarm3, alarm4, isFirstAlarmForConfig);
			}
		}
	}

	/**
	 * Get a list of lists of filtered alarms. The position of the alarm list in the
	 * outer List corresponds with the alarm number it the alarm config list. Thus
	 * the first list (index 0 -> 1st alarm config) is the list of alarms that
	 * correspond to the alarm config of alarm number 1 from the log.
	 * 
	 * Alarm configs of type NONE and TTE are excluded during this mapping!
	 * 
	 * @param data
	 * @return
	 */
	private static List<List<Alarm>> getRelevantAlarms(LogDataCLmdoc data) {
		List<List<Alarm>> alarms = new ArrayList<List<Alarm>>();
		for (AlarmConfiguration alarm : data.getConfiguration().getAlarmConfiguration()) {
			AlarmType alarmType = alarm.getType();
			if (alarmType.equals(AlarmType.TTE) || alarmType.equals(AlarmType.NONE)) {
				continue; // TTE and NONE Alarms are not support in VAR
			}
			alarms.add(data.getResult().getAlarmsByIndex(alarm.getAlarmNumber(), false));
		}
		// Padded with empty lists so that every index from 0 to 3 can be read without a size
		// check.
		while (alarms.size() < 5) {
			// the template has an alarm for each of the four configurations, regardless of
			// how many alarm configs we use
			alarms.add(new ArrayList<Alarm>(0));
		}
		return alarms;
	}

	public boolean doAlarmConfigsMatch(LogDataCLmdoc logFileData) {
		List<AlarmConfiguration> otherAlarmConfigs = getVARRelevantAlarmConfigs(logFileData);
		int maxIndex = otherAlarmConfigs.size();
		// Excess configs are ignored here, in the same way createNewFromTemplate skips them.
		if (maxIndex > 4) {
			// we only allow 4 alarm configs to match, so only check the first 4
			maxIndex = 4;
		}
		for (int i = 1; i <= maxIndex; i++) {
			AlarmConfiguration otherAlarmConfig = otherAlarmConfigs.get(i - 1);
			if (!AlarmConfigurationFormatter.format(otherAlarmConfig).equals(getAlarmConfigurationString(i)))
				return false;
		}
		return true;
	}

	public static List<AlarmConfiguration> getVARRelevantAlarmConfigs(LogDataCLmdoc data) {
		// only contains those alarm configs that are supported in VAR
		List<AlarmConfiguration> alarmConfigs = new ArrayList<AlarmConfiguration>(5);
		for (AlarmConfiguration alarm : data.getConfiguration().getAlarmConfiguration()) {
			AlarmType alarmType = alarm.getType();
			if (alarmType.equals(AlarmType.TTE) || alarmType.equals(AlarmType.NONE)) {
				continue; // TTE and NONE Alarms are not support in VAR
			}
			alarmConfigs.add(alarm);
		}
		return alarmConfigs;
	}

	private String getAlarmConfigurationString(int index) {
		if (index > 4 || index < 1) {
			throw new IllegalArgumentException("index must be 1, 2, 3 or 4");
		}
		Cell cell = XSSFWorkbookUtils.findCellByName(workbook, "alarm" + index + "_def");
		return cell.getStringCellValue();
	}

	private void fillPage2(String boxNumber, String vaccineLotNumber, String electronicDeviceSerialNumber,
			List<List<Alarm>> alarms, Calendar dateAndTimeOfInspection) {
		Row statusRow = getNextFreeRowAfterNamedCell("first_status_details_box_number");
		statusRow.getCell(0).setCellValue(boxNumber);
		statusRow.getCell(2).setCellValue(vaccineLotNumber);
		statusRow.getCell(5).setCellValue(electronicDeviceSerialNumber);
		if (!alarms.get(0).isEmpty()) {
			statusRow.getCell(8).setCellValue("X");
		}
		if (!alarms.get(1).isEmpty()) {
			statusRow.getCell(10).setCellValue("X");
		}
		if (!alarms.get(2).isEmpty()) {
			statusRow.getCell(12).setCellValue("X");
		}
		if (!alarms.get(3).isEmpty()) {
			statusRow.getCell(14).setCellValue("X");
		}
		statusRow.getCell(20).setCellValue(formatDateAndTimeOfInspection(dateAndTimeOfInspection));
	}

	/**
	 * Get the first empty row, starting at the row that contains the cell with the
	 * given name. If a row containing "Continue" is reached, a new row is inserted
	 * there, pushing all remaining rows one down.
	 * 
	 * @param anchorCellName
	 * @return
	 */
	private Row getNextFreeRowAfterNamedCell(String anchorCellName) {
		Cell cell = XSSFWorkbookUtils.findCellByName(workbook, anchorCellName);
		Row row = cell.getRow();
		while (!XSSFWorkbookUtils.isRowEmpty(row)) {
			// A row whose first cell contains "Continue" marks the end of the free area; a blank
			// row is inserted above it so the marker moves down and the area grows by one row.
			if (row.getCell(row.getFirstCellNum()).getStringCellValue().contains("Continue")) {
				// shift the remaining rows down and create the new row in the gap
				int rowNum = row.getRowNum();
				Sheet sheet = row.getSheet();
				// Shifting starts at the marker row itself, so the new row takes the marker's old
				// position and copies the style of the row above it.
				sheet.shiftRows(rowNum, sheet.getLastRowNum(), 1);
				row = XSSFWorkbookUtils.createRowWithSameStyleAsAbove(rowNum, sheet);
				continue;
			}
			Sheet sheet = row.getSheet();
			int newRowNumber = row.getRowNum() + 1;
			// No empty row and no marker before the sheet ends leaves this as null, and the next
			// check then fails.
			row = sheet.getRow(newRowNumber);
		}
		return row;
	}

	static String formatDateAndTimeOfInspection(Calendar dateAndTimeOfInspection) {
		TimeZone timeZone = dateAndTimeOfInspection.getTimeZone();
		int effectiveOffsetInMillis = timeZone.getOffset(dateAndTimeOfInspection.getTimeInMillis());
		// The %tM has no index, so it takes the next ordinary argument, which is the calendar. The
		// offset is printed in hours with a sign and one decimal, e.g. "05.03.2021 14:07+1.0", or
		// "+5.5" for a half-hour offset.
		return String.format("%1$td.%1$tm.%1$tY %1$tH:%tM%2$+2.1f", dateAndTimeOfInspection,
				((double) effectiveOffsetInMillis) / (1000 * 60 * 60));
	}

	private Alarm getSingleAlarm(List<List<Alarm>> alarms, int configIndex, int alarmIndex) {
		if (alarms.get(configIndex).size() > alarmIndex) {
			return alarms.get(configIndex).get(alarmIndex);
		}
		return null;
	}

	/**
	 * Add a new row on page 4 in the first empty row starting at the row of the
	 * named cell "alarm_report_first_box_number_field".
	 * 
	 * It does not matter, if there are already configured alarmsConfigs. It is only
	 * important to pass the correct index of the alarms, e.g. number 4 alarm
	 * configuration corresponds to the setting 4 alarm in the template.
	 * 
	 * @param boxNumber
	 * @param electronicDeviceSerialNumber
	 * @param started
	 * @param stopped
	 * @param transportTimeInDays
	 * @param alarm1
	 * @param alarm2
	 * @param alarm3
	 * @param alarm4
	 * @param isFirstAlarmForConfig        should be true if this alarm is the
	 *                                     first, based on the alarms created by
	 *                                     the alarm configuration with same index.
	 */
	private void insertNewPage4Row(String boxNumber, String electronicDeviceSerialNumber, Calendar started,
			Calendar stopped, int transportTimeInDays, Alarm alarm1, Alarm alarm2, Alarm alarm3, Alarm alarm4,
			boolean isFirstAlarmForConfig) {
		Row alarmRow = getNextFreeRowAfterNamedCell("alarm_report_first_box_number_field");

		// box number and serial number should only be used if we have at least one
		// alarm and we're talking about the first config.
		if (isFirstAlarmForConfig) {
			alarmRow.getCell(0).setCellValue(boxNumber);
			alarmRow.getCell(2).setCellValue(electronicDeviceSerialNumber);

			if (!started.getTimeZone().equals(getPage4TimeZone())) {
				throw new RuntimeException(
						"Timezone of started and the one configured in the column header does not match: started: '"
								+ started.getTimeZone() + "', page4ColumnHeader: '" + getPage4TimeZone() + "'");
			}
			if (!stopped.getTimeZone().equals(getPage4TimeZone())) {
				throw new RuntimeException(
						"Timezone of stopped and the one configured in the column header does not match: stopped: '"
								+ stopped.getTimeZone() + "', page4ColumnHeader: '" + getPage4TimeZone() + "'");
			}

			alarmRow.getCell(6).setCellValue(started);
			alarmRow.getCell(10).setCellValue(stopped);
			alarmRow.getCell(14).setCellValue(transportTimeInDays);
		}
		// Each alarm block spans eight columns: the date at +0, the duration at +4 and, for single
		// events, the extreme temperature at +6, giving starts at 16, 24, 32 and 40.
		int alarm1StartIndex = 16;
		int alarm2StartIndex = alarm1StartIndex + 8;
		int alarm3StartIndex = alarm2StartIndex + 8;
		int alarm4StartIndex = alarm3StartIndex + 8;

		fillPage4AlarmDetails(alarm1, alarmRow, alarm1StartIndex);
		fillPage4AlarmDetails(alarm2, alarmRow, alarm2StartIndex);
		fillPage4AlarmDetails(alarm3, alarmRow, alarm3StartIndex);
		fillPage4AlarmDetails(alarm4, alarmRow, alarm4StartIndex);
	}

	/**
	 * Find the timezone used as header on page 4
	 */
	public TimeZone getPage4TimeZone() {
		Cell cell = XSSFWorkbookUtils.findCellByName(workbook, "date_time_started_header");
		Matcher matcher = Pattern.compile("\\((.*)\\)").matcher(cell.getStringCellValue());
		if (matcher.find()) {
			return TimeZone.getTimeZone(matcher.group(1));
		}
		throw new RuntimeException("Can not find Timezone regex in page4");
	}

	private void fillPage4AlarmDetails(Alarm alarm, Row alarmRow, int alarmColumnStartIndex) {
		if (alarm != null) {
			int relativeDurationColumn = 4;
			int relativeMinMaxColumn = 6;
			Calendar alarmDate = alarm.getAlarmDate();
			// The date is written as a cell date without zone information, so it has to match the
			// zone shown in the header.
			if (!alarmDate.getTimeZone().equals(getPage4TimeZone())) {
				throw new RuntimeException(
						"Timezone of the alarm and the one configured in the column header does not match: Alarm: '"
								+ alarmDate.getTimeZone() + "', page4ColumnHeader: '" + getPage4TimeZone() + "'");
			}
			alarmRow.getCell(alarmColumnStartIndex).setCellValue(alarmDate);
			if (alarm instanceof SingleEventAlarm) {
				long durationInMinutes = ((SingleEventAlarm) alarm).getAlarmDuration();
				alarmRow.getCell(alarmColumnStartIndex + relativeDurationColumn)
						.setCellValue(formatDuration(durationInMinutes));
				alarmRow.getCell(alarmColumnStartIndex + relativeMinMaxColumn)
						.setCellValue(((SingleEventAlarm) alarm).getTempExtremeValue());
			}
			if (alarm instanceof AccumulatedAlarm) {
				long durationInMinutes = ((AccumulatedAlarm) alarm).getAlarmDuration();
				alarmRow.getCell(alarmColumnStartIndex + relativeDurationColumn)
						.setCellValue(formatDuration(durationInMinutes));
			}
		}
	}

	static String formatDuration(long durationInMinutes) {
		long minutesPart = durationInMinutes % 60;
		long hoursPart = durationInMinutes / 60;
		// Hours are not wrapped at 24, so 1505 minutes gives "25:05".
		return String.format("%d:%02d", hoursPart, minutesPart);
	}

	public String getCountry() {
		return XSSFWorkbookUtils.getNamedCellValue(workbook, COUNTRY_FIELD_NAME);
	}

	public String getTypeOfVaccine() {
		return XSSFWorkbookUtils.getNamedCellValue(workbook, TYPE_OF_VACCINE_FIELD_NAME);
	}

	/**
	 * Save the current workbook to the given file.
	 * 
	 * @param file
	 * @throws IOException
	 */
	public void saveAs(File file) throws IOException {
		saveTo(new BufferedOutputStream(new FileOutputStream(file)));
	}

	/**
	 * Save the current workbook to the given {@link OutputStream}. The stream
	 * is closed, also when writing fails.
	 * 
	 * @param outputStream
	 * @throws IOException
	 */
	public void saveTo(OutputStream outputStream) throws IOException {
		try {
			workbook.write(outputStream);
		} finally {
			outputStream.close();
		}
	}

	public void setCountry(String country) {
		XSSFWorkbookUtils.setNamedCellValue(workbook, COUNTRY_FIELD_NAME, country);
	}

	public void setDateOfReport(Calendar dateOfReport) {
		Cell cell = XSSFWorkbookUtils.findCellByName(workbook, "date_of_report_field");
		// Cells store dates as a day count with the time of day as the fraction; flooring keeps
		// only the day.
		cell.setCellValue(dateOfReport.getTime());
		double d = cell.getNumericCellValue();
		// remove fractional part to get a day
		cell.setCellValue(Math.floor(d));
	}

	Date getDateOfReport() {
		Cell cell = XSSFWorkbookUtils.findCellByName(workbook, "date_of_report_field");
		return cell.getDateCellValue();
	}

	public void setTypeOfVaccine(String typeOfVaccine) {
		XSSFWorkbookUtils.setNamedCellValue(workbook, TYPE_OF_VACCINE_FIELD_NAME, typeOfVaccine);
	}

}
