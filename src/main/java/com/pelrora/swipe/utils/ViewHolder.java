/*
 * Holds one inflated row layout for a list adapter and caches that row's child views by id. get()
 * inflates a new row when the adapter passes no convertView, and the constructor stores the holder
 * as the row's tag, so a later get() with that recycled view returns the same holder. The setters
 * find children through getView, which calls findViewById only the first time an id is asked for,
 * and they return this so calls can be chained.
 */
package com.pelrora.swipe.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter 的通用 ViewHolder：一行的根布局和按 id 缓存的子控件
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() recovers this holder from a recycled row, so the cast in get()
        // expects every convertView passed to it to come from this constructor.
        convertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 ViewHolder，没有时按 layoutId 新建一行
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int viewId) {
        // A hit skips findViewById, so repeated binds of a recycled row only pay for the lookup
        // once per id.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * visible 为 false 时隐藏但保留位置（INVISIBLE）
     */
    public ViewHolder setVisiblePlaceHolder(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }
}
