package com.ba.filepicker.model;

// SKELETON: to be written (issue 7)
public class EssFile {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
