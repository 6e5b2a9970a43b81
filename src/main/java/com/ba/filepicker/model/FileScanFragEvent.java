/*
 * Carries one EssFile and whether it was added to the selection or removed from it. Both values
 * are fixed at construction.
 */
package com.ba.filepicker.model;

/**
 * EventBus 事件：文件被选中（add 为 true）或取消选中（add 为 false）
 */
public class FileScanFragEvent {
    private EssFile selectedFile;
    private boolean add;

    public FileScanFragEvent(EssFile file, boolean add) {
        this.selectedFile = file;
        this.add = add;
    }

    public EssFile getSelectedFile() {
        return selectedFile;
    }

    public boolean isAdd() {
        return add;
    }
}
