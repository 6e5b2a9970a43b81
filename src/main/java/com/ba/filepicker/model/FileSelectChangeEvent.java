/*
 * Carries the EssFile whose checked flag changed. Receivers read the current flag from the file
 * itself.
 */
package com.ba.filepicker.model;

/**
 * EventBus 事件：文件的选中状态已改变
 */
public class FileSelectChangeEvent {
    private EssFile essFile;

    public FileSelectChangeEvent(EssFile file) {
        this.essFile = file;
    }

    public EssFile getEssFile() {
        return essFile;
    }
}
