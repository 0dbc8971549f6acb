/*
 * Holds the title and description that a list row displays, plus an id and a package name that
 * have setters but no getters here.
 */
package com.drarevan.lwp.purewater.moreapp;

/**
 * One row of the theme and more-apps lists.
 */
public class AppItem {
    private String id;
    private String title;
    private String desc;
    private String packageName;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
