/*
 * One night vision option with a display name, an integer value and a selected flag.
 */
package com.pelrora.bean;

/**
 * 夜视模式选项
 */
public class NightVision {

    private String name;
    private int value;
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * value is write-only here; no getter reads it back.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
