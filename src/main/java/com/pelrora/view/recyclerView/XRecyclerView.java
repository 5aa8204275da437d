/*
 * A RecyclerView subclass whose three constructors only pass through to the base class. Its nested
 * LoadingListener declares refresh and load-more callbacks, and nothing in this class calls them.
 */
package com.pelrora.view.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView 及其刷新/加载更多回调 LoadingListener（首页实现该接口）
 */
public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface LoadingListener {
        /**
         * 下拉刷新
         */
        void onRefresh();

        /**
         * 上拉加载更多
         */
        void onLoadMore();
    }
}
