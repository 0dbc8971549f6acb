/*
 * Holds a fish-number row's title and checked state, which FishNumberSettingsAdapter reads, plus a
 * free flag that has only a setter here.
 */
package com.drarevan.lwp.purewater.settings;

/**
 * One row of the fish-number list.
 */
public class FishNumberSettingsItem {
    private String title;
    private boolean isSelected;
    private boolean isFree;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }
}
