package com.ba.filepicker.model;

// SKELETON: to be written (issue 7)
public class FileSelectChangeEvent {
    public FileSelectChangeEvent(EssFile file) {
    }
}
