/*
 * Data holder with a message, an int result code and one nested dealer record.
 */
package com.pelrora.bean;

public class DealerInfoBean {

    public String msg;
    public int ret;
    public Info arr;

    public static class Info{
        public String address;
        public String email;
        public String phone;
        public String dealerName;
        public String imei;
    }

}
