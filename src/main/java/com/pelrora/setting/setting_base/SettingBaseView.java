/*
 * Adds loading start and stop callbacks to the base view.
 */
package com.pelrora.setting.setting_base;

import com.pelrora.base.BaseView;

public interface SettingBaseView extends BaseView {
    void startLoading();

    void stopLoading();
}
