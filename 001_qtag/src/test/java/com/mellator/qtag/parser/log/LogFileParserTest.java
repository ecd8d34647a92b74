package com.mellator.qtag.parser.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mellator.qtag.TestData;
import com.mellator.qtag.parser.log.model.LogData;
import com.mellator.qtag.parser.log.model.clmdoc.IConfigurationFlags;
import com.mellator.qtag.parser.log.model.clmdoc.LogDataCLmdoc;
import com.mellator.qtag.parser.log.model.fridgetag.IEventFlags;
import com.mellator.qtag.parser.log.model.fridgetag.LogDataFridgeTag;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LogFileParserTest {

    static LogData parse(String content) throws Exception {
        LogFileReader reader = new LogFileReader(new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1)));
        return LogFilePreParser.getLogFileParser(reader.getLogFileRawData()).parse();
    }

    @Test
    void clmdocLogGivesFlagsAlarmsAndCertificate() throws Exception {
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

        assertEquals(2, log.getConfiguration().getAlarmConfiguration().size());
        assertTrue(log.isTemperatureAlarmOccurred());
        assertEquals(3, log.getLogPoints().size());
        assertEquals("1.0", log.getSignature().getCertificate().getVersion());
        assertEquals(128, log.getSignature().getCertificate().getPublicKey().length());
    }

    @Test
    void fridgeTagLogGivesHistoryEventFlags() throws Exception {
        LogDataFridgeTag log = (LogDataFridgeTag) parse(TestData.signedLog(TestData.body("/logs/fridgetag.txt")));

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
}
