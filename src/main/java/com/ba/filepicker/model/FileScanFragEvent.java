package com.ba.filepicker.model;

// SKELETON: to be written (issue 7)
public class FileScanFragEvent {
    public FileScanFragEvent(EssFile file, boolean add) {
    }
}
