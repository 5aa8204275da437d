/*
 * Pairs a number string with a selection flag for a checkable list; the constructor sets both, and
 * both can change later.
 */
package com.pelrora.bean;

/**
 * 可勾选的号码
 */
public class ItemBean {

    private boolean selected;
    private String number;

    public ItemBean(boolean selected, String number) {
        this.selected = selected;
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
