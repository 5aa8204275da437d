/*
 * A LinearLayoutManager with only a context constructor; it adds no behaviour, so measuring
 * follows the base class.
 */
package com.pelrora.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 高度可随内容（wrap_content）的 LinearLayoutManager；支持库 25 的 LinearLayoutManager 本身就按内容测量
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
