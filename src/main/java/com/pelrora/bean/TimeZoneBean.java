/*
 * One time zone choice for a list: its name, offset text and icon.
 */
package com.pelrora.bean;

import android.graphics.drawable.Drawable;

/**
 * 时区选项
 */
public class TimeZoneBean {

    private String name;
    /** 时区偏移 */
    private String offSet;
    /**
     * Holds the Drawable itself, so each bean keeps a reference to it for as long as the bean
     * lives.
     */
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOffSet() {
        return offSet;
    }

    public void setOffSet(String offSet) {
        this.offSet = offSet;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
