/*
 * Reads a log file, turns it into LogData and stops with a RuntimeException on inputs it cannot
 * use. The raw data is screened first: error logs and encrypted logs are rejected, in that order.
 * Only then is a parser chosen for the raw data. CLmdoc parsers need one more check before
 * parsing; every other parser is run directly.
 */
package com.mellator.qtag.logfile;

import com.mellator.qtag.parser.log.LogFileParser;
import com.mellator.qtag.parser.log.LogFileParserCLmdoc;
import com.mellator.qtag.parser.log.LogFilePreParser;
import com.mellator.qtag.parser.log.LogFileReader;
import com.mellator.qtag.parser.log.model.LogData;
import com.mellator.qtag.parser.log.model.LogFileRawData;
import com.mellator.qtag.parser.log.model.clmdoc.LogDataCLmdoc;

import java.io.File;

public class LogFileReaderVerifier {

	public static LogData readLogFileData(File file) throws Exception {
		LogFileReader fileReader = new LogFileReader(file);
		LogFileRawData logFileRawData = fileReader.getLogFileRawData();
		if (LogFilePreParser.isErrorLogFile(logFileRawData))
			throw new RuntimeException("This log file is an error log file.");

		if (LogFilePreParser.isEncryptedLogFile(logFileRawData))
			throw new RuntimeException("This log file is encrypted and cannot be parsed.");
		
		// The parser is picked only after both screening checks pass, so an error or encrypted
		// file never reaches parser selection.
		LogFileParser parser = LogFilePreParser.getLogFileParser(logFileRawData);
		LogData logfileData;
		if (parser instanceof LogFileParserCLmdoc)
			logfileData = readLogFileDataCLmdoc((LogFileParserCLmdoc) parser, logFileRawData);
		else
			logfileData = parser.parse();
		return logfileData;
	}
	
	/**
	 * A CLmdoc log with no result section is rejected before parsing, and the message reports that
	 * the device was not started.
	 */
	private static LogDataCLmdoc readLogFileDataCLmdoc(LogFileParserCLmdoc parser, LogFileRawData logFileRawData)
			throws Exception {
		if (!LogFilePreParser.containsResultSection(logFileRawData))
			throw new RuntimeException(
					"This log file contains no result section. Device was not yet started.");
		return parser.parse();
	}
}
