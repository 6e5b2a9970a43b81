/*
 * A serializable holder that pairs an array of FileInfo entries with an int code. The constructor
 * and setters store the array reference they receive, so changes to the array made by the caller
 * remain visible.
 */
package com.fentevio.util.entity;

import java.io.Serializable;

/**
 * @Description 选择文件返回结果
 */
public class FileSelectResult implements Serializable {

    private int code;
    private FileInfo[] fileInfoArray;

    public FileSelectResult(FileInfo[] fileInfoArray, int code) {
        this.fileInfoArray = fileInfoArray;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public FileInfo[] getFileInfoArray() {
        return fileInfoArray;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFileInfoArray(FileInfo[] fileInfoArray) {
        this.fileInfoArray = fileInfoArray;
    }
}
