/*
 * A plain mutable record with one getter and setter per field; nothing is computed or checked.
 */
package com.pelrora.bean;

public class CanvasTime {
	
	private String keyTime;
	private String startTime;
	/** 开始时间在整个时间表所对应的时间 */
	private float indexValue;//开始显示位置
	/** 宽度 */
	private float width;
	private int duration;//不需要理解为是时间了  是隔开的区域个数
	/**
	 * A float held beside the string times; nothing in the class relates it to startTime or
	 * duration.
	 */
	private float fTime;
	/**
	 * Held by reference, so changes a caller makes to the array later show through getUseTime.
	 */
	private byte[] useTime;
	
	public String getKeyTime() {
		return keyTime;
	}
	public void setKeyTime(String keyTime) {
		this.keyTime = keyTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public float getIndexValue() {
		return indexValue;
	}
	public void setIndexValue(float indexValue) {
		this.indexValue = indexValue;
	}
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public float getfTime() {
		return fTime;
	}
	public void setfTime(float fTime) {
		this.fTime = fTime;
	}
	public byte[] getUseTime() {
		return useTime;
	}
	public void setUseTime(byte[] useTime) {
		this.useTime = useTime;
	}
	
}
