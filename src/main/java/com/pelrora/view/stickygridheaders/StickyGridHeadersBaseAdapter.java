package com.pelrora.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组的网格适配器：各项按顺序分成 getNumHeaders() 组，第 n 组有 getCountForHeader(n) 项，
 * 每组前面显示 getHeaderView(n, ...) 作为组头。
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /**
     * header is a group index from 0 to getNumHeaders() − 1.
     */
    int getCountForHeader(int header);

    int getNumHeaders();

    /**
     * The grid passes a group index here as position, not an item position.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
