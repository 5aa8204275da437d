/*
 * Holds one top-level row of a two-level share list: a camera's account, UID, IMEI, count text,
 * name, icons and icon URL, with its child rows in twoList as ShareFromCamera_TwoStatus entries.
 * The boolean flags record row state such as having children, being clicked, expanded, showing an
 * icon or timed out. Each flag starts false and changes only through its own setter. Nothing ties
 * isExistChild to whether twoList holds entries, so callers must keep the two in step.
 */
package com.pelrora.bean;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/** 
 * 第一张表数据实体
 */
public class ShareFromCamera_OneStatus {

	private String account;
	private String UID;
	private String imei;
	private String num;
	private Drawable icon_up;
	private Drawable camera_icon;
	private String name; 
	/**
	 * Starts null, not empty, so callers must set a list before adding to it or iterating
	 * getTwoList().
	 */
	private ArrayList<ShareFromCamera_TwoStatus> twoList;
	/**
	 * Kept apart from camera_icon; setting the URL does not load or replace the Drawable, and the
	 * reverse holds too.
	 */
	private String camera_icon_url;
	private boolean isExistChild;
	private boolean isClick;
	private boolean isExpand;
	private boolean isVisibilityIcon;
	private boolean isTimeOut;
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Drawable getCamera_icon() {
		return camera_icon;
	}
	public void setCamera_icon(Drawable camera_icon) {
		this.camera_icon = camera_icon;
	}
	public Drawable getIcon_up() {
		return icon_up;
	}
	public void setIcon_up(Drawable icon_up) {
		this.icon_up = icon_up;
	}
	public String getCamera_icon_url() {
		return camera_icon_url;
	}
	public void setCamera_icon_url(String camera_icon_url) {
		this.camera_icon_url = camera_icon_url;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public boolean isVisibilityIcon() {
		return isVisibilityIcon;
	}
	public void setVisibilityIcon(boolean isVisibilityIcon) {
		this.isVisibilityIcon = isVisibilityIcon;
	}
	public boolean isExistChild() {
		return isExistChild;
	}
	public void setExistChild(boolean isExistChild) {
		this.isExistChild = isExistChild;
	}
	public boolean isClick() {
		return isClick;
	}
	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
	public boolean isExpand() {
		return isExpand;
	}
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	public ArrayList<ShareFromCamera_TwoStatus> getTwoList() {
		return twoList;
	}
	public void setTwoList(ArrayList<ShareFromCamera_TwoStatus> twoList) {
		this.twoList = twoList;
	}
	public boolean isTimeOut() {
		return isTimeOut;
	}
	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}
	
}
