/*
 * A mutable, Serializable record for one camera entry: a checked flag, three drawables, a name,
 * SSID, state, bitmap, IP, UID, a personalize string, a week-day byte array and an encryption-type
 * string, each behind a plain getter and setter.
 */
package com.pelrora.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class JH08Camera implements Serializable{

	/**
	 * Read through isCheck and written through setCheck; it defaults to false.
	 */
	private boolean isCheck;
	private Drawable icon;
	private String name;
	private String SSID;
	private String state;
	private Bitmap bmp;
	private String ip;
	private String UID;
	private String personalize;
	/**
	 * Stored and returned by reference, so any holder that edits the array changes it for all.
	 */
	private byte[] weekDay;
	private String enctype;

	public String getEnctype() {
		return enctype;
	}

	public void setEnctype(String enctype) {
		this.enctype = enctype;
	}

	public byte[] getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(byte[] weekDay) {
		this.weekDay = weekDay;
	}

	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean ischeck) {
		this.isCheck = ischeck;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public Bitmap getBmp() {
		return bmp;
	}
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}

	/**
	 * lock and signal are declared partway through the class but are ordinary fields that default
	 * to null.
	 */
	private Drawable lock;

	public Drawable getLock() {
		return lock;
	}
	public void setLock(Drawable lock) {
		this.lock = lock;
	}

	private Drawable signal;

	public Drawable getSignal() {
		return signal;
	}
	public void setSignal(Drawable signal) {
		this.signal = signal;
	}
	public String getSSID() {
		return SSID;
	}
	public void setSSID(String sSID) {
		SSID = sSID;
	}

	public String getPersonalize() {
		return personalize;
	}
	public void setPersonalize(String personalize) {
		this.personalize = personalize;
	}
}
