/*
 * Supplies ViewPager pages from a list of tab descriptions, each a fragment class with its
 * arguments, added in order by addTabs. getItem creates a page's fragment on first request and
 * keeps it in its TabInfo, so later calls for that position return the same instance.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<TabInfo> tabInfos = new ArrayList<>();

    public MyPagerAdapter(FragmentManager fm,Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Each call appends one page at the end and refreshes the pager; the Bundle is passed to
     * Fragment.instantiate as the fragment's arguments.
     */
    public void addTabs(Class<?>  clss , Bundle arg){
        TabInfo tabInfo = new TabInfo(clss, arg);
        tabInfos.add(tabInfo);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tabInfo = tabInfos.get(position);
        if (null == tabInfo.fragment){
            tabInfo.fragment = Fragment.instantiate(context,tabInfo.clss.getName(),tabInfo.arg);
        }
        return tabInfo.fragment;
    }

    @Override
    public int getCount() {
        return null == tabInfos? 0 : tabInfos.size();
    }

    static class TabInfo{
        private Class<?>  clss;
        private Bundle arg;
        private Fragment fragment;

        public TabInfo(Class<?> clss, Bundle arg) {
            this.clss = clss;
            this.arg = arg;
        }
    }
}
