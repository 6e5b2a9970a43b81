/*
 * Immutable pair of a chosen file's path and its size in bytes. Being Serializable, it can travel
 * inside an Intent extra or a Bundle.
 */
package com.fentevio.util.entity;

import java.io.Serializable;

/**
 * @Description 选择的文件：路径和大小（字节）
 */
public class FileInfo implements Serializable {

    private final String path;
    private final long size;

    public FileInfo(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
