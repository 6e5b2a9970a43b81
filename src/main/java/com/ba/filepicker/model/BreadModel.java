package com.ba.filepicker.model;

/**
 * 面包屑的一项：文件夹的名称和路径
 */
public class BreadModel {
    private String curName;
    private String curPath;

    public BreadModel(String curName, String curPath) {
        this.curName = curName;
        this.curPath = curPath;
    }

    public String getCurName() {
        return curName;
    }

    public String getCurPath() {
        return curPath;
    }
}
