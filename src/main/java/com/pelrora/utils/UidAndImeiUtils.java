package com.pelrora.utils;

import android.text.TextUtils;

/**
 * 判断UID,IMEI的互调
 */
public class UidAndImeiUtils {

	/**
	 * UID前面20位相等，或12位时完全相等，或IMEI前面15位相等
	 * @param id1
	 * @param id2
	 * @param compare20
	 * @param id3
	 * @return
	 */
	public static boolean isUidOrImeiEquals(String id1 ,String id2,String compare20,String id3){
		// True if both ids share the first 20 characters, or both are exactly 12 and equal, or the
		// two IMEIs share the first 15; all comparisons ignore case.
		return (id1 !=null && id1.length()>= 20 && id2 != null && id2.length() >= 20 && id1.substring(0, 20).equalsIgnoreCase(id2.substring(0, 20))) || 
				(id1 !=null && id1.length()== 12 && id2 != null && id2.length() == 12 && id1.equalsIgnoreCase(id2)) || 
				(compare20 != null && compare20.length() >= 15 && id3 != null  && id3.length() >= 15 && compare20.substring(0, 15).equalsIgnoreCase(id3.substring(0, 15)));
	}
	
	/**
	 * 相等
	 * @param id1
	 * @param id2
	 * @param id
	 * @return
	 */
	public static boolean isUidOrImeiEquals(String id1,String id2,String id){
		boolean isEquals = false ;
		// An empty id never matches; otherwise true if either id1 or id2 equals it ignoring case.
		if(!TextUtils.isEmpty(id)){
			 if(!TextUtils.isEmpty(id1) && id1.equalsIgnoreCase(id)){
				 isEquals = true ;
			 }
			 if(!TextUtils.isEmpty(id2) && id2.equalsIgnoreCase(id)){
				 isEquals = true ;
			 }
		}
		return isEquals ;
	}
	
	/**
	 * UID比较前20位，不判断是否12位
	 * @param uid2
	 * @param uid1
	 * @return
	 */
    public static boolean isUidEquals(String uid2,String uid1){
    	return (uid2 != null && uid2.length()>= 20 && uid1 != null  && uid1.length() >= 20 && uid2.substring(0, 20).equalsIgnoreCase(uid1.substring(0, 20))); 
    }
    
    /**
     * IMEI比较前15位，不判断是否15位
     * @param imei2
     * @param imei1
     * @return
     */
    public static boolean isImeiEquals(String imei2,String imei1){
    	return (imei2 != null && imei2.length() >= 15 && imei1 != null  && imei1.length() >= 15 && imei2.substring(0, 15).equalsIgnoreCase(imei1.substring(0, 15)));
    }
    
    /**
     * UID判断
     * @param uid2
     * @return
     */
    public static boolean isUidValid(String uid2){
    	// Valid only at exactly 20 or 12 characters, while isUidOrImeiValid accepts any UID of 20
    	// or more.
    	return (uid2 != null && uid2.length() == 20) || (uid2 != null && uid2.length() == 12);
    }
    
    /**
     * IMEI判断
     * @param imei2
     * @return
     */
    public static boolean isImeiValid(String imei2) {
		return imei2 != null && imei2.length() == 15;
	}
    
    /**
     * CID判断
     * @param cid
     * @return
     */
    public static boolean isCidValid(String cid) {
		return cid != null && cid.length() == 12;
	}
    
    /**
     * UID或IMEI判断
     * @param uid2
     * @param imei2
     * @return
     */
    public static boolean isUidOrImeiValid(String uid2,String imei2){
    	// Longer-than-expected values pass; a 12-character UID does not.
    	return  (uid2 != null && uid2.length() >= 20) || (imei2 != null && imei2.length() >= 15);
    }
    
    
}
