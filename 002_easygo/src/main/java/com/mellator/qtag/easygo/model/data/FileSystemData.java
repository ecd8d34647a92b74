/*
 * Holds the tag drive and the reports target directory, both null until set. withTagDrive returns
 * a new instance that keeps this reports directory and takes the given drive, leaving this
 * instance unchanged.
 */
package com.mellator.qtag.easygo.model.data;

import com.google.common.base.Objects;

import java.io.File;

/**
 * Container Class to encapsulate all the filesystem data used within the program.
 */
public class FileSystemData {

    /**
     * Transient, so serializers that honor the modifier skip the drive and keep only the reports
     * directory.
     */
    private transient File tagDrive;
    private File reportsTargetDirectory;

    public FileSystemData() {

    }

    public void setTagDrive(File tagDrive) {
        this.tagDrive = tagDrive;
    }

    public void setReportsTargetDirectory(File reportsTargetDirectory) {
        this.reportsTargetDirectory = reportsTargetDirectory;
    }

    public File getTagDrive() {
        return tagDrive;
    }

    public File getReportsTargetDirectory() {
        return reportsTargetDirectory;
    }

    /**
     * The directory reference is shared; File is immutable, so this is safe to share.
     */
    public FileSystemData withTagDrive(File val) {
        FileSystemData d = new FileSystemData();
        d.setReportsTargetDirectory(this.reportsTargetDirectory);
        d.setTagDrive(val);
        return d;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("Tag Drive: ", tagDrive).add("Reports Target Directory: ", reportsTargetDirectory).toString();
    }
}
