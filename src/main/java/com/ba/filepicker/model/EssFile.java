/*
 * Pairs a File with its name and a selected flag that starts false and can be changed at any time.
 */
package com.ba.filepicker.model;

import java.io.File;

/**
 * 文件列表的一项：文件、文件名和是否选中
 */
public class EssFile {
    private File mFile;
    private String mFileName;
    private boolean isChecked = false;

    public EssFile(File file) {
        mFile = file;
        // The name is read once here, so a later rename on disk is not reflected, and a null file
        // throws at this call.
        mFileName = file.getName();
    }

    public File getFile() {
        return mFile;
    }

    public String getName() {
        return mFileName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
