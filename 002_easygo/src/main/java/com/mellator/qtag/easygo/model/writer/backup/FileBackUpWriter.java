/*
 * Copies the report files from the tag drive into the reports target directory and returns how
 * many were copied. backupData takes both directories from the FileSystemData and lists the tag
 * drive files that match one of the extensions given to the constructor. It then checks that the
 * target directory exists, checks that the listing succeeded, and copies the files one after
 * another.
 */
package com.mellator.qtag.easygo.model.writer.backup;

import com.mellator.qtag.easygo.exceptions.BackupDirNotFoundException;
import com.mellator.qtag.easygo.exceptions.TagDriveException;
import com.mellator.qtag.easygo.model.data.FileSystemData;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FileBackUpWriter implements IBackUpWriter {

	private final List<String> allowedFilenameExtensions;

	/**
	 * constructor
	 * 
	 * @param allowedFilenameExtensions
	 */
	public FileBackUpWriter(final List<String> allowedFilenameExtensions) {
		this.allowedFilenameExtensions = allowedFilenameExtensions;
	}

	@Override
	public int backupData(FileSystemData fileSystemData) throws TagDriveException, BackupDirNotFoundException {

		final File tagDrive = fileSystemData.getTagDrive();
		final File targetDirectory = fileSystemData.getReportsTargetDirectory();
		final File[] reports = this.getReportsFromTagDrive(tagDrive);

		if (!targetDirectory.exists()) {
			throw new BackupDirNotFoundException(targetDirectory);
		}

		// File.listFiles returns null when the tag drive is not a readable directory; an empty
		// array (no matching reports) is not an error and yields 0.
		if (reports == null) {
			throw new TagDriveException(tagDrive, TagDriveException.TagDriveExceptionType.TAG_DRIVE_NOT_FOUND);
		}

		for (File report : reports) {
			try {
				FileUtils.copyFileToDirectory(report, targetDirectory);
			} catch (final IOException e) {
				// The loop stops at the first failed copy, but reports copied before it stay in
				// the target directory.
				throw new TagDriveException(tagDrive, TagDriveException.TagDriveExceptionType.COPY_FROM_TAG_DRIVE_FAILED);
			}
		}

		// Every listed report was copied, because any failure throws above.
		return reports.length;
	}

	/**
	 * lists all reports on the tag drive with an allowed filename extension
	 * 
	 * @param tagDrive
	 * @return the reports, or null if the tag drive cannot be listed
	 */
	private File[] getReportsFromTagDrive(File tagDrive) {
		return tagDrive.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				for (String extension : allowedFilenameExtensions) {
					// Only the file name is lowercased, so an extension in the list that contains
					// uppercase letters never matches.
					if (name.toLowerCase().endsWith(extension)) {
						return true;
					}
				}
				return false;
			}
		});
	}

}
