/*
 * Holds a result code and a list of phone and email pairs.
 */
package com.pelrora.bean;

import java.util.List;

public class DeviceShareInfoBean {
    public int ret;
    public List<ShareInfo> arr;

    public static class ShareInfo{
        public String phone;
        public String email;
    }
}
