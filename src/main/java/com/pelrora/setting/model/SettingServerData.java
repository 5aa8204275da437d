/*
 * Holds one process-wide SettingBean that callers read, replace and check before use. getInstance
 * creates the holder lazily under the class lock, so every caller shares the same bean and sees
 * each replacement made through setSettingBean.
 */
package com.pelrora.setting.model;

import com.pelrora.bean.SettingBean;

public class SettingServerData {

    private static SettingServerData ourInstance;

    private SettingBean settingBean;

    private SettingServerData() {
        // Fields are still null when the constructor runs, so an empty SettingBean is always
        // created and getSettingBean never returns null until someone sets one.
        if (settingBean == null) {
            settingBean = new SettingBean();
        }
    }

    public static SettingServerData getInstance() {
        // The null check and the creation run under the same class lock, so two first callers
        // cannot build two holders.
        synchronized (SettingServerData.class) {
            if (ourInstance == null) {
                synchronized (SettingServerData.class) {
                    ourInstance = new SettingServerData();
                }
            }
        }
        return ourInstance;
    }

    /**
     * 获取当前设置的 bean
     *
     * @return 获取当前的设置Bean
     */
    public SettingBean getSettingBean() {
        return settingBean;
    }

    /**
     * 写入新的 Bean
     */
    public void setSettingBean(SettingBean settingBean) {
        this.settingBean = settingBean;
    }


    /**
     * 判断 SettingBean 是不是有效的
     * @return SettingBean 及其设置数据都不为空时返回 true
     */
    public boolean isSettingBeanUsable(){
        // The checks run left to right, so each dereference happens only after the field before it
        // is known to be non-null; a replaced null bean gives false.
        return settingBean != null && settingBean.arr != null && settingBean.arr.setting != null;
    }
}
