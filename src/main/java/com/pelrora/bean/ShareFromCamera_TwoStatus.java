/*
 * Holds one child row under a ShareFromCamera_OneStatus: a user icon, the sharer's email and a
 * delete icon. Each is a plain reference that starts null.
 */
package com.pelrora.bean;

import android.graphics.drawable.Drawable;

/** 
 * 第二张表数据实体
 */
public class ShareFromCamera_TwoStatus {

	private Drawable user_icon;
	private String share_from_email;
	private Drawable delete_icon;
	
	public Drawable getUser_icon() {
		return user_icon;
	}
	public void setUser_icon(Drawable user_icon) {
		this.user_icon = user_icon;
	}
	public String getShare_from_email() {
		return share_from_email;
	}
	public void setShare_from_email(String share_from_email) {
		this.share_from_email = share_from_email;
	}
	public Drawable getDelete_icon() {
		return delete_icon;
	}
	public void setDelete_icon(Drawable delete_icon) {
		this.delete_icon = delete_icon;
	}
	
}
