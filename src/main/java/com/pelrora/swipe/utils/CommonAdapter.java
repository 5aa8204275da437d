/*
 * Generic list adapter that builds every row from one layout through ViewHolder and leaves filling
 * in the row to a subclass's convert. It holds the caller's list directly, so changes to that list
 * show once notifyDataSetChanged runs, which setDatas does.
 */
package com.pelrora.swipe.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用 layoutId 布局，子类在 convert 里填内容
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    /**
     * 换成新的数据并刷新列表
     */
    public void setDatas(List<T> datas) {
        // The list is stored, not copied; null is allowed and shows zero rows.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // There is no null check here; the list only asks for positions below getCount.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed in for reuse, convert then fills the row for this position, and
        // the holder's view is returned.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t, int position, View parent);
}
