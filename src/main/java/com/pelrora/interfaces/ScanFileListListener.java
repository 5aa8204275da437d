/*
 * Single-method callback that receives an ArrayList of Message objects through getList.
 */
package com.pelrora.interfaces;

import com.pelrora.bean.Message;

import java.util.ArrayList;

public interface ScanFileListListener {
	
	public void getList(ArrayList<Message> dateDatamap);

}
