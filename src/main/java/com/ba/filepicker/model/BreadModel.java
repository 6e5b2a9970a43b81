package com.ba.filepicker.model;

// SKELETON: to be written (issue 7)
public class BreadModel {
    public String getCurName() {
        return null;
    }
}
