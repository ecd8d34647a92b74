package com.mellator.qtag.easygo.model.writer;

import com.mellator.qtag.easygo.exceptions.BackupDirNotFoundException;
import com.mellator.qtag.easygo.exceptions.ConfigFileException;
import com.mellator.qtag.easygo.exceptions.TagDriveException;
import com.mellator.qtag.easygo.model.ConfigurationExecutionResult;
import com.mellator.qtag.easygo.model.data.Configuration;
import com.mellator.qtag.easygo.model.data.FileSystemData;
import com.mellator.qtag.easygo.model.writer.backup.IBackUpWriter;
import com.mellator.qtag.easygo.model.writer.configuration.IConfigWriter;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

public class EasyGoWriter {

    private final IBackUpWriter backUpWriter;

    private final IConfigWriter configWriter;

    /**
     * constructor
     * 
     * @param backUpWriter
     * @param configWriter
     */
    public EasyGoWriter(final IBackUpWriter backUpWriter, final IConfigWriter configWriter) {
        this.backUpWriter = backUpWriter;
        this.configWriter = configWriter;
    }

    /**
     * - create backup
     * <p>
     * - remove all config files with extension .qrcfg
     * <p>
     * - copy configuration file to tagDrive
     * 
     * @param configuration
     * @param filesystem
     * @return configuration execution result
     */
    public ConfigurationExecutionResult makeBackUpAndCopyConfigToTagDrive(final Configuration configuration,
            final FileSystemData filesystem) {
        // Stays 0 unless the backup succeeds; a failure in a later step returns the exception
        // result instead, so this count is never reported then.
        int nrOfBackupedReports = 0;
        try {
            // The backup runs first so reports are copied off the tag drive before anything on it
            // is deleted or overwritten; a backup failure aborts before any config is removed.
            nrOfBackupedReports = makeBackUp(filesystem);
            // Old .qrcfg files are removed before the new one is copied, so only the freshly
            // copied configuration remains afterwards.
            removeConfigFilesFromTagDrive(filesystem.getTagDrive());
            copyConfigToTagDrive(configuration, filesystem.getTagDrive());
            return new ConfigurationExecutionResult(nrOfBackupedReports);
        } catch (final IOException ex) {
            return new ConfigurationExecutionResult(ex);
        }
    }

    /**
     * copy configuration file to tagDrive
     * 
     * @param configuration
     * @param tagDrive
     * @throws ConfigFileException
     * @throws TagDriveException
     */
    private void copyConfigToTagDrive(final Configuration configuration, final File tagDrive) throws ConfigFileException, TagDriveException {
        configWriter.copyConfigToTagDrive(configuration, tagDrive);
    }

    /**
     * creates a backup by copying all report files from tag drive to reports target directory
     * 
     * @param fileSystemData
     * @return number of backed up reports
     * @throws TagDriveException
     * @throws BackupDirNotFoundException
     */
    private int makeBackUp(final FileSystemData fileSystemData) throws TagDriveException, BackupDirNotFoundException {
        return backUpWriter.backupData(fileSystemData);
    }

    /**
     * deletes all files with extension .qrcfg.
     * 
     * @param tagDrive
     */
    private void removeConfigFilesFromTagDrive(final File tagDrive) {
        // Only the top level of the tag drive is listed (no recursion), and the extension match is
        // exact on "qrcfg".
        final Collection<File> files = FileUtils.listFiles(tagDrive, new String[] { "qrcfg" }, false);
        if (!files.isEmpty()) {
            for (final File file : files) {
                // Deletion failures are ignored, so a file that cannot be removed stays and the
                // copy still goes ahead.
                FileUtils.deleteQuietly(file);
            }
        }
    }
}
