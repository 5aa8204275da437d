/*
 * Groups one day's timeline and alarm entries, each kept in two forms: CanvasTime lists and
 * TunelBeanChild lists. Every list starts empty, so a getter returns a non-null list unless a
 * setter was given null.
 */
package com.pelrora.bean;

import java.util.ArrayList;

public class TunelBeanParent {
    private String                 time;                                           // 当前操作的那一天
    /**
     * The lists ending in 2 hold TunelBeanChild items and are separate from the CanvasTime lists,
     * so setting one pair leaves the other untouched.
     */
    private ArrayList<TunelBeanChild> timelineList2 = new ArrayList<>();
    private ArrayList<TunelBeanChild> alarmList2 = new ArrayList<>();
    private ArrayList<CanvasTime>  timelineList   = new ArrayList<>();
    private ArrayList<CanvasTime>  alarmList      = new ArrayList<>();

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<CanvasTime> getTimelineList() {
        return timelineList;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * up here.
     */
    public void setTimelineList(ArrayList<CanvasTime> timelineList) {
        this.timelineList = timelineList;
    }

    public ArrayList<CanvasTime> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(ArrayList<CanvasTime> alarmList) {
        this.alarmList = alarmList;
    }

	public ArrayList<TunelBeanChild> getTimelineList2() {
		return timelineList2;
	}

	public void setTimelineList2(ArrayList<TunelBeanChild> timelineList2) {
		this.timelineList2 = timelineList2;
	}

	public ArrayList<TunelBeanChild> getAlarmList2() {
		return alarmList2;
	}

	public void setAlarmList2(ArrayList<TunelBeanChild> alarmList2) {
		this.alarmList2 = alarmList2;
	}

    
    
}
