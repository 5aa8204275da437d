/*
 * An ExpandableListView with a hook for redrawing its rows once new data is ready, plus a listener
 * type for pull-to-refresh callers. onRefreshComplete rebuilds and redraws the row views from the
 * current adapter without changing the adapter itself.
 */
package com.pelrora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新的 ExpandableListView：刷新的数据准备好后调用 onRefreshComplete()
 */
public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 刷新结束：按新的数据重绘列表
     */
    public void onRefreshComplete() {
        invalidateViews();
    }

    /**
     * 下拉刷新回调
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
