/*
 * Holds the folder name shown for one breadcrumb entry, fixed at construction.
 */
package com.ba.filepicker.model;

/**
 * 面包屑的一项：文件夹的名称
 */
public class BreadModel {
    private String curName;

    public BreadModel(String curName) {
        this.curName = curName;
    }

    public String getCurName() {
        return curName;
    }
}
