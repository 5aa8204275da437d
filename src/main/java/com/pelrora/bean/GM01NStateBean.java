/*
 * Pairs a device uid and type with a result string that starts empty.
 */
package com.pelrora.bean;

public class GM01NStateBean {
    public String uid = "";
    public String deviceType = "";
    public String result = "";

    public GM01NStateBean(String uid,String deviceType){
        this.uid = uid;
        this.deviceType = deviceType;
    }
}
