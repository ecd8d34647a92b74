/*
 * Tests drive discovery, and the writing of a button's configuration onto a drive, with real files
 * in the volumes folder named by EASYGO_VOLUMES. Each test empties that folder first, then creates
 * folders in it that DeviceDiscovery with MacVolumeProvider lists as volumes. Only CLm doc drives
 * are kept, and their info comes from a file name of the form serial_run_timestamp. Writing goes
 * through EasyGoWriter, which backs report files up into a temporary folder and lets a config
 * writer put the qrcfg file on the drive. Also covered are a large listing, a drive vanishing
 * mid-scan, an incomplete config file and a Windows volume table.
 */
package com.mellator.qtag.easygo.device;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.model.ConfigurationExecutionResult;
import com.mellator.qtag.easygo.model.data.Configuration;
import com.mellator.qtag.easygo.model.data.FileSystemData;
import com.mellator.qtag.easygo.model.data.UnhashedKeys;
import com.mellator.qtag.easygo.model.reader.ConfigurationReader;
import com.mellator.qtag.easygo.model.writer.EasyGoWriter;
import com.mellator.qtag.easygo.model.writer.backup.FileBackUpWriter;
import com.mellator.qtag.easygo.model.writer.configuration.IConfigWriter;
import com.mellator.qtag.easygo.model.writer.configuration.ModifiedConfigFileWriter;
import com.mellator.qtag.easygo.model.writer.configuration.SyncedConfigFileWriter;
import com.mellator.qtag.easygo.util.ApplicationProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.ini4j.Wini;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Finds logger drives through the diskutil stand-in (stubs/ first on PATH, EASYGO_VOLUMES naming
 * the volumes folder, both set by Surefire) and writes a button's configuration onto one.
 */
class DeviceDiscoveryTest {

    /**
     * System.getenv returns null when the variable is unset, and Path.of then throws, which fails
     * initialization of the whole class.
     */
    private static final Path VOLUMES = Path.of(System.getenv("EASYGO_VOLUMES"));
    /**
     * This is a config the reader accepts; dropping its UserString3 line makes the reader refuse
     * it, as a later test checks. A synced write must copy it byte for byte.
     */
    private static final String CONFIG = "[Param1]\r\nHash=abc\r\n[Param2]\r\nFixedStartDate=00/00/0000 00:00\r\n"
            + "UserString1=One\r\nUserString2=\r\nUserString3=\r\nDestTimeZoneTagValue=4\r\n[Alarm]\r\nType1=2\r\n";

    @TempDir
    Path dir;

    @BeforeEach
    void emptyVolumes() throws Exception {
        // The volumes folder is shared rather than a TempDir, so it is deleted and recreated to
        // keep one test's drives out of the next.
        FileUtils.deleteDirectory(VOLUMES.toFile());
        Files.createDirectories(VOLUMES);
    }

    private static Path drive(String name, String... files) throws Exception {
        // Creates the drive folder and, for each name, a file whose content is its own name; only
        // the file's presence matters.
        Path drive = Files.createDirectories(VOLUMES.resolve(name));
        for (String file : files) {
            Files.writeString(drive.resolve(file), file);
        }
        return drive;
    }

    private static ClmDocDevice[] list() throws Exception {
        ClmDocDevice[] devices = new DeviceDiscovery(new MacVolumeProvider()).list();
        // Sorting by serial gives the tests a fixed order to index, whatever order discovery
        // returns.
        Arrays.sort(devices, Comparator.comparing(device -> device.info().serial()));
        return devices;
    }

    private Configuration configuration() throws Exception {
        Configuration configuration = new Configuration();
        // The file is named Vaccine.qrcfg, which is the name the tests later expect on the drive.
        configuration.setConfigFile(Files.writeString(dir.resolve("Vaccine.qrcfg"), CONFIG).toFile());
        configuration.setConfigValues(new ConfigurationReader().getValuesFromConfigFile(configuration.getConfigFile()));
        return configuration;
    }

    private ConfigurationExecutionResult run(IConfigWriter configWriter, Configuration configuration, Path drive) throws Exception {
        FileSystemData fileSystemData = new FileSystemData();
        fileSystemData.setReportsTargetDirectory(Files.createDirectories(dir.resolve("backup")).toFile());
        // Backs up into dir/backup using the application's report extensions, then writes with the
        // given config writer. withTagDrive attaches the target drive.
        return new EasyGoWriter(new FileBackUpWriter(ApplicationProperties.getReportsFilenameExtensions()), configWriter)
                .makeBackUpAndCopyConfigToTagDrive(configuration, fileSystemData.withTagDrive(drive.toFile()));
    }

    @Test
    void findsDrivesAndWritesConfigurationOntoOne() throws Exception {
        // Of the four volumes, only CLm doc 1 and clm DOC 2 are found. The label match ignores
        // case; CLm doc 3 has no serial_run_timestamp file; the USB stick has one but the wrong
        // label.
        Path drive = drive("CLm doc 1", "123456789_2_20240103.txt", "report1.pdf", "report2.txt", "old.qrcfg", "notes.doc");
        drive("clm DOC 2", "222_1_20240104.txt");
        drive("CLm doc 3", "readme.txt");
        drive("USB stick", "333_1_20240105.txt");

        ClmDocDevice[] devices = list();
        assertEquals(2, devices.length);
        assertEquals(drive.toFile(), devices[0].root());
        assertEquals("123456789", devices[0].info().serial());
        assertEquals(2, devices[0].info().runNumber());
        assertEquals("20240103", devices[0].info().timestamp());
        assertEquals("222", devices[1].info().serial());

        ConfigurationExecutionResult result = run(new SyncedConfigFileWriter(), configuration(), drive);
        assertTrue(result.isSuccess());
        // The three reports are 123456789_2_20240103.txt, report1.pdf and report2.txt. notes.doc
        // is not backed up, and old.qrcfg is gone from the drive.
        assertEquals(3, result.getReportCount());
        assertTrue(Files.exists(dir.resolve("backup/report1.pdf")));
        assertTrue(Files.exists(dir.resolve("backup/report2.txt")));
        assertFalse(Files.exists(dir.resolve("backup/notes.doc")));
        assertFalse(Files.exists(drive.resolve("old.qrcfg")));
        assertArrayEquals(CONFIG.getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(drive.resolve("Vaccine.qrcfg")));
    }

    @Test
    void writesUserInputIntoConfiguration() throws Exception {
        Path drive = drive("CLm doc 1", "123456789_2_20240103.txt");
        Configuration configuration = configuration();
        Map<UnhashedKeys, String> values = configuration.getConfigValues();
        values.put(UnhashedKeys.USERSTRING_ONE, "Box 12");
        values.put(UnhashedKeys.USERSTRING_THREE, "Kenya");
        // formatTimeZone(-4.5) is stored as -18, so the offset is counted in quarter hours: -4.5 ×
        // 4 = -18.
        values.put(UnhashedKeys.TIMEZONE, ModifiedConfigFileWriter.formatTimeZone(-4.5));
        values.put(UnhashedKeys.FIXEDSTARTDATE,
                ModifiedConfigFileWriter.formatFixedStartTimestamp(new GregorianCalendar(2030, 0, 2, 8, 15).getTime()));

        assertTrue(run(new ModifiedConfigFileWriter(), configuration, drive).isSuccess());

        // Reads the drive's file back with ini4j. Hash and Type1 keep their values, so only the
        // edited keys change.
        Wini written = new Wini(drive.resolve("Vaccine.qrcfg").toFile());
        assertEquals("Box 12", written.get("Param2", "UserString1"));
        assertEquals("Kenya", written.get("Param2", "UserString3"));
        assertEquals("-18", written.get("Param2", "DestTimeZoneTagValue"));
        assertEquals("02/01/2030 08:15", written.get("Param2", "FixedStartDate"));
        assertEquals("abc", written.get("Param1", "Hash"));
        assertEquals("2", written.get("Alarm", "Type1"));
    }

    @Test
    void manyVolumesAreListedWithoutHanging() throws Exception {
        // diskutil's listing of these is larger than a pipe holds
        for (int i = 0; i < 400; i++) {
            // Four hundred long labels make the listing large.
            drive(String.format("Partition %03d of a large external disk", i));
        }
        drive("CLm doc 1", "123456789_2_20240103.txt");
        // assertTimeoutPreemptively runs list on another thread and aborts after 60 seconds, so a
        // blocked listing fails the test instead of hanging.
        assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(60), DeviceDiscoveryTest::list).length);
    }

    @Test
    void noDriveGivesEmptyListAndIncompleteConfigurationIsRefused() throws Exception {
        drive("USB stick", "333_1_20240105.txt");
        // The only drive has a matching file but the wrong label, so the result is an empty array.
        assertEquals(0, list().length);

        // a drive ejected between listing and scanning is skipped
        Path ejected = drive("CLm doc 2");
        drive("CLm doc 1", "123456789_2_20240103.txt");
        // The provider lists the volumes and then deletes the CLm doc 2 folder before discovery
        // scans it. The folder is empty, so File.delete can remove it, and one device remains.
        assertEquals(1, new DeviceDiscovery(() -> {
            Volume[] listed = new MacVolumeProvider().list();
            ejected.toFile().delete();
            return listed;
        }).list().length);

        File incomplete = Files.writeString(dir.resolve("incomplete.qrcfg"), CONFIG.replace("UserString3=\r\n", "")).toFile();
        ConfigFileException refused = assertThrows(ConfigFileException.class,
                () -> new ConfigurationReader().getValuesFromConfigFile(incomplete));
        // The missing UserString3 key is reported as a ConfigFileException of type PARSE_ERROR.
        assertEquals(ConfigFileException.ConfigFileExceptionType.PARSE_ERROR, refused.getErrorType());
    }

    @Test
    void readsWindowsVolumeTable() throws Exception {
        // Columns are aligned with spaces and a blank line follows the header. The label CLm doc,
        // space included, must come back whole.
        String table = "Capacity      DriveLetter  FileSystem  FreeSpace    Label        Name\r\n"
                + "\r\n"
                + "1000000       E:           FAT         900000       CLm doc      E:\\\r\n"
                + "500107862016  C:           NTFS        100000000    System       C:\\\r\n";

        Volume[] volumes = WindowsVolumeProvider.parse(new ByteArrayInputStream(table.getBytes(StandardCharsets.US_ASCII)));

        // The System row with its large capacity is returned too, so this parse keeps every row
        // and does not filter by label.
        assertEquals(2, volumes.length);
        assertEquals("CLm doc", volumes[0].label());
        assertEquals(new File("E:\\"), volumes[0].file());
        assertEquals("System", volumes[1].label());
    }
}
