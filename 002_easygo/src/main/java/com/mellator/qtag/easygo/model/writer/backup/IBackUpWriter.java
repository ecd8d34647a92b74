package com.mellator.qtag.easygo.model.writer.backup;

import com.mellator.qtag.easygo.exceptions.BackupDirNotFoundException;
import com.mellator.qtag.easygo.exceptions.TagDriveException;
import com.mellator.qtag.easygo.model.data.FileSystemData;

/**
 * Copies reports from the tag drive and reports how many were backed up.
 */
public interface IBackUpWriter {
    
    /**
     * backup reports from tagdrive
     * 
     * @param fileSystemData
     * @return number of this reports
     * @throws TagDriveException
     * @throws BackupDirNotFoundException
     */
    public int backupData(final FileSystemData fileSystemData) throws TagDriveException, BackupDirNotFoundException;

}
