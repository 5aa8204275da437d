/*
 * One pan-tilt preset position, identified by a short number, with a flag for whether it is
 * selected.
 */
package com.pelrora.bean;

/**
 * 云台预置点
 */
public class PresetPointBean {

    /** 预置点编号 */
    private short value;
    /**
     * Starts false until setSelect changes it.
     */
    private boolean select;

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
