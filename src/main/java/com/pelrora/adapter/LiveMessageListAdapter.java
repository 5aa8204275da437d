package com.pelrora.adapter;

/**
 * 直播页消息列表的日期切换回调所在类；实时画面界面实现 OnCaleChangeListener
 */
public class LiveMessageListAdapter {

    /**
     * 日历切换一天
     */
    public interface OnCaleChangeListener {
        /**
         * @param p 1：前一天；其他：后一天
         */
        void onCaleChange(int p);
    }
}
