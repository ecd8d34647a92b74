/*
 * Feeds log text through LogFileReader and then LogFilePreParser, which picks a parser from the
 * Device and Vers keys, and checks the LogData that comes back. The tests cover decoded
 * configuration and event flags, alarm and log point counts, signature certificates, parser choice
 * per device and version, version limits, and which missing keys are reported. TestData supplies
 * the bodies of two sample logs and, through signedLog, their signed form. Tests vary the samples
 * with String.replace, so a replaced text must match the sample exactly, spaces and CRLF included,
 * or the input stays unchanged.
 */
package com.mellator.qtag.parser.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mellator.qtag.TestData;
import com.mellator.qtag.parser.log.model.LogData;
import com.mellator.qtag.parser.log.model.LogFileRawData;
import com.mellator.qtag.parser.log.model.clmdoc.IConfigurationFlags;
import com.mellator.qtag.parser.log.model.clmdoc.LogDataCLmdoc;
import com.mellator.qtag.parser.log.model.clmdoc.LogFileKeyCLmdoc;
import com.mellator.qtag.parser.log.model.fridgetag.IEventFlags;
import com.mellator.qtag.parser.log.model.fridgetag.LogDataFridgeTag;
import com.mellator.qtag.parser.log.model.fridgetag.LogFileKeyFridgeTag;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LogFileParserTest {

    /**
     * ISO-8859-1 turns each character up to U+00FF into one byte, so the reader gets one byte per
     * character of the test text.
     */
    private static LogFileRawData read(String content) throws Exception {
        return new LogFileReader(new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1))).getLogFileRawData();
    }

    static LogData parse(String content) throws Exception {
        // Choosing the parser and parsing are two steps: getLogFileParser can already throw, for
        // an unknown device or a missing Vers key, before parse runs.
        return LogFilePreParser.getLogFileParser(read(content)).parse();
    }

    /**
     * Builds a header with only the two keys the pre-parser reads, each ending in CRLF. It returns
     * the chosen parser's class, so tests can compare types without a whole log.
     */
    private static Class<?> parserFor(String device, String version) throws Exception {
        return LogFilePreParser.getLogFileParser(read("Device: " + device + "\r\nVers: " + version + "\r\n")).getClass();
    }

    @Test
    void clmdocLogGivesFlagsAlarmsAndCertificate() throws Exception {
        // The cast holds only if the pre-parser picked the CLm doc parser for this sample.
        LogDataCLmdoc log = (LogDataCLmdoc) parse(TestData.signedLog(TestData.body("/logs/clmdoc.txt")));

        // Det Report 9 sets bits 0 and 3: config column and PDF graph, not the encryption bit 2
        IConfigurationFlags flags = log.getConfiguration().getConfigurationFlags();
        assertTrue(flags.showConfigColumn());
        assertTrue(flags.showPdfGraph());
        assertFalse(flags.showDurationColumn());
        assertFalse(flags.isAlarmDataEncrypted());
        // Display and Algorithm Options 4: bit 2, cumulative alarm time
        assertTrue(flags.showCumulativeAlarmTime());
        assertTrue(flags.isStartWithStartButtonAllowed());
        assertFalse(flags.isTagExpired());

        // The counts come from the sample: two alarm configurations and three data rows. The
        // certificate's public key string is 128 characters long.
        assertEquals(2, log.getConfiguration().getAlarmConfiguration().size());
        assertTrue(log.isTemperatureAlarmOccurred());
        assertEquals(3, log.getLogPoints().size());
        assertEquals("1.0", log.getSignature().getCertificate().getVersion());
        assertEquals(128, log.getSignature().getCertificate().getPublicKey().length());
    }

    @Test
    void lastLineOfTabRowsIsKeptAsRow() throws Exception {
        // the unsigned body ends with its last data row
        LogDataCLmdoc log = (LogDataCLmdoc) parse(TestData.body("/logs/clmdoc.txt"));
        // This matches the signed log's count, so the row at the very end of the unsigned text is
        // parsed and not dropped as an unfinished line.
        assertEquals(3, log.getLogPoints().size());
    }

    @Test
    void fridgeTagLogGivesHistoryEventFlags() throws Exception {
        LogDataFridgeTag log = (LogDataFridgeTag) parse(TestData.signedLog(TestData.body("/logs/fridgetag.txt")));

        // The sample has two days of statistics, and the event flags are read from the first one.
        assertEquals(2, log.getHistory().getAllDailyStatistics().size());
        // Events 25 = 0b11001: battery changed, history checked am and pm
        IEventFlags events = log.getHistory().getAllDailyStatistics().get(0).getEventFlags();
        assertTrue(events.batteryChanged());
        assertFalse(events.dateTimeChangedUser());
        assertFalse(events.alarmConfigurationChanged());
        assertTrue(events.historyCheckedAm());
        assertTrue(events.historyCheckedPm());
        assertFalse(events.dateTimeChangedNetwork());
        assertTrue(log.isTemperatureAlarmOccurred());
        assertEquals("1.0", log.getSignature().getCertificate().getVersion());
    }

    @Test
    void preParserChoosesParserByDeviceAndVersion() throws Exception {
        // The version decides between the generic and the specific parser. For CLm doc, 1.2 gives
        // the generic LogFileParser and 1.3 the CLm doc parser. Fridge-tag 2 at 0.3 gives the
        // generic one and Fridge-tag 3 at 0.4 the Fridge-tag parser.
        assertSame(LogFileParser.class, parserFor("Q-tag CLm doc", "1.2"));
        assertSame(LogFileParserCLmdoc.class, parserFor("Q-tag CLm doc", "1.3"));
        assertSame(LogFileParser.class, parserFor("Q-tag Fridge-tag 2", "0.3"));
        assertSame(LogFileParserFridgeTag.class, parserFor("Q-tag Fridge-tag 3", "0.4"));
        // An unknown device name gives IllegalArgumentException, while a known device with no Vers
        // line gives MissingKeyException.
        assertThrows(IllegalArgumentException.class, () -> parserFor("Other logger", "1.0"));
        assertThrows(MissingKeyException.class,
                () -> LogFilePreParser.getLogFileParser(read("Device: Q-tag CLm doc\r\n")));
    }

    @Test
    void unsupportedVersionsAreRefused() throws Exception {
        String clmdoc = TestData.body("/logs/clmdoc.txt");
        String fridgeTag = TestData.body("/logs/fridgetag.txt");

        // These parses have no assert and pass as long as nothing is thrown, so 1.99 is accepted
        // for both loggers. 2.0 is refused for both, and 1.35 is refused for CLm doc.
        parse(clmdoc.replace("Vers: 1.7", "Vers: 1.99"));
        parse(fridgeTag.replace("Vers: 1.0", "Vers: 1.99"));
        assertThrows(UnsupportedLogFileException.class, () -> parse(clmdoc.replace("Vers: 1.7", "Vers: 2.0")));
        assertThrows(UnsupportedLogFileException.class, () -> parse(clmdoc.replace("Vers: 1.7", "Vers: 1.35")));
        assertThrows(UnsupportedLogFileException.class, () -> parse(fridgeTag.replace("Vers: 1.0", "Vers: 2.0")));
    }

    @Test
    void obligatoryKeysAreNotHiddenByDefaults() throws Exception {
        // Each removed text starts with one space, the indent of keys inside a section, and ends
        // with CRLF.
        String clmdoc = TestData.body("/logs/clmdoc.txt")
                .replace(" Zone: 1.0\r\n", "").replace(" Logging Interval: 10\r\n", "").replace(" Restartable Options: 1\r\n", "");
        // All three removed keys arrive in one MissingKeyException, so the parser collects every
        // missing obligatory key before it throws.
        MissingKeyException clmdocMissing = assertThrows(MissingKeyException.class, () -> parse(clmdoc));
        assertEquals(Set.of(LogFileKeyCLmdoc.TIMEZONE, LogFileKeyCLmdoc.LOG_INTERVAL, LogFileKeyCLmdoc.RESTARTABLE_OPTIONS),
                clmdocMissing.getMissingKeys());

        String fridgeTag = TestData.body("/logs/fridgetag.txt");
        MissingKeyException fridgeTagMissing = assertThrows(MissingKeyException.class,
                () -> parse(fridgeTag.replace(" Zone: 0.0\r\n", "")));
        // For Fridge-tag the timezone key is obligatory too, and the exception names only that
        // key.
        assertEquals(Set.of(LogFileKeyFridgeTag.TIMEZONE), fridgeTagMissing.getMissingKeys());

        // the user alarm flag, read without a null check, comes from the defaults
        LogDataFridgeTag log = (LogDataFridgeTag) parse(fridgeTag.replace(" User Alarm Config: 0\r\n", ""));
        // Removing this key does not throw, and the value reads false.
        assertFalse(log.getConfiguration().getUserAlarmConfigurationEnabled());
    }
}
