/*
 * Holds a camera's name, UID, icon URL and location, plus a list of attached AddCamera entries.
 */
package com.pelrora.bean;

import java.util.ArrayList;

public class SmartHomeCamera {

	/**
	 * Starts empty rather than null, as groupItemList does.
	 */
	public String       mName     = "";
	public String       mUID;
	public String       camera_iconUrl;
	public int          index;
	public int          platform;
	public String       Location;
	public ArrayList<AddCamera> groupItemList = new ArrayList<AddCamera>();

	public static class AddCamera {
		public String cameraName;
		public int    type;
		public int    cameraddr1;
		public int    cameraddr2;
	}
}
