package com.mellator.qtag.gui.vaccinereport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mellator.qtag.TestData;
import com.mellator.qtag.parser.log.LogFilePreParser;
import com.mellator.qtag.parser.log.LogFileReader;
import com.mellator.qtag.parser.log.model.clmdoc.LogDataCLmdoc;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds, saves and reopens vaccine report workbooks from signed test logs, and checks named cells
 * on the "Page 2" and "Page 4" sheets. The log helper runs a signed body through LogFileReader and
 * the parser that LogFilePreParser selects. The last test drives VaccineReportDialog through its
 * OK button and its file chooser, on the event thread, and checks the saved file.
 */
class VaccineReportTest {

    @TempDir
    Path dir;

    static LogDataCLmdoc log(String body) throws Exception {
        String content = TestData.signedLog(body);
        LogFileReader reader = new LogFileReader(new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1)));
        // The cast fails with ClassCastException if the pre-parser picks a parser for a different
        // log type.
        return (LogDataCLmdoc) LogFilePreParser.getLogFileParser(reader.getLogFileRawData()).parse();
    }

    private static VaccineReport newReport(LogDataCLmdoc log) throws Exception {
        // A new report takes its alarm columns from the log's configuration and its time zone from
        // the log; only logs with matching alarm configurations can be added later.
        return VaccineReport.createNewFromTemplate(VaccineReport.getVARRelevantAlarmConfigs(log),
                log.getConfiguration().getTimeZone());
    }

    private static XSSFWorkbook read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // The workbook holds the contents once constructed, so the input stream is closed
            // right after; callers close the workbook.
            return new XSSFWorkbook(in);
        }
    }

    private static String text(Sheet sheet, int row, int column) {
        Row r = sheet.getRow(row);
        // A missing row or cell reads as "", so empty cells and never-created rows compare alike.
        return r == null || r.getCell(column) == null ? "" : r.getCell(column).toString();
    }

    @Test
    void createsReportFromTemplate() throws Exception {
        LogDataCLmdoc log = log(TestData.body("/logs/clmdoc.txt"));
        VaccineReport report = newReport(log);
        report.setCountry("Kenya");
        report.setTypeOfVaccine("BCG");
        report.setDateOfReport(new GregorianCalendar(2024, Calendar.JANUARY, 5, 14, 30));
        // six logs fill the five free rows of page 2 and push its "Continue" row down
        for (int box = 1; box <= 6; box++) {
            report.addLogAlarms("Box " + box, "LOT-1", log, new GregorianCalendar(2024, Calendar.JANUARY, 4, 10, 0));
        }
        File file = dir.resolve("report.xlsx").toFile();
        report.saveAs(file);

        VaccineReport reopened = new VaccineReport(file);
        assertEquals("Kenya", reopened.getCountry());
        assertEquals("BCG", reopened.getTypeOfVaccine());
        // The date of report was set to 14:30, yet it reads back as midnight on the same day, so
        // only the date part survives saving.
        assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 5).getTime(), reopened.getDateOfReport());
        assertEquals(log.getConfiguration().getTimeZone(), reopened.getPage4TimeZone());

        try (XSSFWorkbook workbook = read(file)) {
            Sheet page2 = workbook.getSheet("Page 2");
            // The alarm headers on row 1 come from the log's configuration. Box rows start at row
            // 3 on Page 2, so Box 1 has its serial in column 5, an "X" under the high alarm in
            // column 8 and nothing under the low alarm in column 10.
            assertEquals("> 8.0°C 30min single event", text(page2, 1, 8));
            assertEquals("< 2.0°C 1h accumulated", text(page2, 1, 10));
            assertEquals("Box 1", text(page2, 3, 0));
            assertEquals("123456789", text(page2, 3, 5));
            assertEquals("X", text(page2, 3, 8));
            assertEquals("", text(page2, 3, 10));
            // Box 6 lands on row 8, and the "Continue" row that followed the free rows is now on
            // row 9.
            assertEquals("Box 6", text(page2, 8, 0));
            assertTrue(text(page2, 9, 0).contains("Continue"));

            Sheet page4 = workbook.getSheet("Page 4");
            // The header names the time zone taken from the log. On Page 4, box rows start at row
            // 2, so Box 6 is on row 7 with "Continue" after it.
            assertEquals("Date/time started (GMT+01:00)", text(page4, 1, 6));
            assertEquals(">8.0°C", text(page4, 1, 22));
            assertEquals("Box 1", text(page4, 2, 0));
            // Column 14 holds a count of 1, column 20 the duration "1:00", and column 22 the
            // maximum temperature 9.1, under the ">8.0°C" header.
            assertEquals(1.0, page4.getRow(2).getCell(14).getNumericCellValue());
            assertEquals("1:00", text(page4, 2, 20));
            assertEquals(9.1, page4.getRow(2).getCell(22).getNumericCellValue(), 0.001);
            assertEquals("Box 6", text(page4, 7, 0));
            assertTrue(text(page4, 8, 0).contains("Continue"));
        }
    }

    @Test
    void addsLogWithMatchingAlarmsToSavedReport() throws Exception {
        String body = TestData.body("/logs/clmdoc.txt");
        File file = dir.resolve("report.xlsx").toFile();
        LogDataCLmdoc first = log(body);
        VaccineReport report = newReport(first);
        report.addLogAlarms("Box 1", "LOT-1", first, Calendar.getInstance());
        report.saveAs(file);

        VaccineReport reopened = new VaccineReport(file);
        // Only the serial differs, so the alarm configurations still match, and the second box is
        // appended below the first: row 4 on Page 2 and row 3 on Page 4.
        LogDataCLmdoc second = log(body.replace("Serial: 123456789", "Serial: 223456789"));
        assertTrue(reopened.doAlarmConfigsMatch(second));
        reopened.addLogAlarms("Box 2", "LOT-2", second, Calendar.getInstance());
        reopened.saveAs(file);

        // A different high alarm limit makes the configurations differ. addLogAlarms then throws
        // IllegalArgumentException; nothing is saved, so the checks below still see only two
        // boxes.
        LogDataCLmdoc other = log(body.replace("T AL: 8.0", "T AL: 9.0"));
        assertFalse(new VaccineReport(file).doAlarmConfigsMatch(other));
        assertThrows(IllegalArgumentException.class,
                () -> new VaccineReport(file).addLogAlarms("Box 3", "LOT-3", other, Calendar.getInstance()));
        try (XSSFWorkbook workbook = read(file)) {
            assertEquals("223456789", text(workbook.getSheet("Page 2"), 4, 5));
            assertEquals("223456789", text(workbook.getSheet("Page 4"), 3, 2));
        }
    }

    private static <T extends Component> T find(Container container, Class<T> type, int index) {
        // The one-element array is a counter shared by all recursive calls, so matches are counted
        // across the whole depth-first walk.
        int[] count = {index};
        return find(container, type, count);
    }

    private static <T extends Component> T find(Container container, Class<T> type, int[] count) {
        for (Component component : container.getComponents()) {
            // The post-decrement returns the match found when the counter is at zero. For index 1,
            // the first match takes it from 1 to 0 and is passed over, and the second is returned.
            if (type.isInstance(component) && count[0]-- == 0) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, count);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when the tree holds fewer than index + 1 matching components.
        return null;
    }

    @Test
    void dialogAsksForFieldsAndSavesReport() throws Exception {
        LogDataCLmdoc log = log(TestData.body("/logs/clmdoc.txt"));
        VaccineReportDialog[] dialog = new VaccineReportDialog[1];
        // The dialog is built on the event thread, as Swing components should be.
        SwingUtilities.invokeAndWait(() -> dialog[0] = new VaccineReportDialog(newReportUnchecked(log), null, log));
        CountDownLatch closed = new CountDownLatch(1);
        // setVisible(true) blocks in the modal loop, so the latch counts down only once the dialog
        // is disposed; invokeLater keeps the test thread free.
        SwingUtilities.invokeLater(() -> {
            dialog[0].setVisible(true);
            closed.countDown();
        });
        while (!dialog[0].isShowing()) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> {
            // Indices follow the order the rows were added, so 0 and 1 are the country and vaccine
            // type fields, which come before the spinners' own text fields.
            find(dialog[0], JTextField.class, 0).setText("Kenya");
            find(dialog[0], JTextField.class, 1).setText("BCG");
        });
        // The click is queued rather than waited for, because onSave opens a file chooser that
        // blocks until it is answered.
        SwingUtilities.invokeLater(() -> dialog[0].getRootPane().getDefaultButton().doClick());

        FileDialog saveDialog = null;
        while (saveDialog == null) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof FileDialog && window.isShowing()) {
                    saveDialog = (FileDialog) window;
                }
            }
        }
        // The test expects that setting directory and file and then hiding the chooser makes the
        // save go to "saved.xlsx" in the temp folder.
        saveDialog.setDirectory(dir.toString() + File.separator);
        saveDialog.setFile("saved.xlsx");
        saveDialog.setVisible(false);
        // A closed latch shows that onSave disposed the dialog; the saved file and its country
        // then confirm that the save went through.
        assertTrue(closed.await(10, TimeUnit.SECONDS));

        File saved = dir.resolve("saved.xlsx").toFile();
        assertEquals(saved, dialog[0].getVaccineReportFile());
        assertEquals("Kenya", new VaccineReport(saved).getCountry());
    }

    private static VaccineReport newReportUnchecked(LogDataCLmdoc log) {
        // Wraps the checked exceptions of newReport so it can be called inside the Runnable lambda
        // above.
        try {
            return newReport(log);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
