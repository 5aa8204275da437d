/*
 * Groups the CanvasTime entries that fall within one hour of a timeline under that hour's label.
 */
package com.pelrora.bean;

import java.util.ArrayList;

/**
 * 时间轴上一个小时内的时间段
 */
public class TunelBeanChild {

    /** 小时 */
    private String hour;
    /**
     * Starts as an empty list, so getList does not return null unless setList was given null;
     * getList hands out the live list, not a copy.
     */
    private ArrayList<CanvasTime> list = new ArrayList<>();

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public ArrayList<CanvasTime> getList() {
        return list;
    }

    public void setList(ArrayList<CanvasTime> list) {
        this.list = list;
    }
}
