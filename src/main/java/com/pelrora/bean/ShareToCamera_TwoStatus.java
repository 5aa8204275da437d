/*
 * Holds one sharing entry: a user icon, a delete icon and the email address it is shared to, each
 * read and written through plain getters and setters.
 */
package com.pelrora.bean;

import android.graphics.drawable.Drawable;

public class ShareToCamera_TwoStatus {
		private Drawable user_icon;
		private Drawable delete_icon;
		
		/**
		 * Stored as given, with no check for null or empty text.
		 */
		private String share_to_email;


		public Drawable getUser_icon() {
			return user_icon;
		}


		public void setUser_icon(Drawable user_icon) {
			this.user_icon = user_icon;
		}


		public String getShare_to_email() {
			return share_to_email;
		}


		public void setShare_to_email(String share_to_email) {
			this.share_to_email = share_to_email;
		}


		public Drawable getDelete_icon() {
			return delete_icon;
		}


		public void setDelete_icon(Drawable delete_icon) {
			this.delete_icon = delete_icon;
		}


}
