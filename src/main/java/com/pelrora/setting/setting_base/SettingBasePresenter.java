package com.pelrora.setting.setting_base;

import android.support.v4.app.Fragment;

import com.pelrora.base.BasePresenter;
import com.pelrora.base.BaseView;
import com.pelrora.setting.tag.RequestCommandTag;

/**
 * Base presenter for the setting screens, adding fragment loading and server upload to
 * BasePresenter.
 */
public abstract class SettingBasePresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * 初始化 Fragment
     *
     * @param fragment            要加载的Fragment
     * @param fragmentContainerId 填充Fragment容器的Id
     */
    public abstract void loadFragment(Fragment fragment, String fragmentContainerId);

    /**
     * 上传数据到服务器
     *
     * @param requestCommandTag 服务器唯一表示的数据
     * @param params            上传的数据
     */
    public abstract void uploadDateToServer(RequestCommandTag requestCommandTag, Object... params);

}
