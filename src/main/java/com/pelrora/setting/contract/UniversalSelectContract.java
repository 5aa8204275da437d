/*
 * Pairs a view interface and a presenter base that add no members to the shared setting view and
 * presenter types.
 */
package com.pelrora.setting.contract;

import com.pelrora.setting.setting_base.SettingBasePresenter;
import com.pelrora.setting.setting_base.SettingBaseView;

public interface UniversalSelectContract {

    interface UniversalSelectView extends SettingBaseView {

    }

    abstract class UniversalSelectPresenter extends SettingBasePresenter<UniversalSelectView> {
    }
}
