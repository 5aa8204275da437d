/*
 * Same shape, but arr holds one phone and email pair.
 */
package com.pelrora.bean;

public class DeviceShareInfoBean1 {
    public int ret;
    public ShareInfo arr;

    public static class ShareInfo{
        public String phone;
        public String email;
    }
}
