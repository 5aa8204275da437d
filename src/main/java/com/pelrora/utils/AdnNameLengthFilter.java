/*
 * Input filter that stops a text field from accepting more than MAX_LENGTH characters of device
 * name.
 */
package com.pelrora.utils;

import android.text.InputFilter;

/**
 * 设备名称长度限制
 */
public class AdnNameLengthFilter extends InputFilter.LengthFilter {

    /** 设备名称最大长度 */
    public static final int MAX_LENGTH = 20;

    public AdnNameLengthFilter() {
        super(MAX_LENGTH);
    }
}
