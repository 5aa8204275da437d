package com.pelrora.base;

/**
 * MVP 界面基类（承载 Fragment）：与 BaseActivity 相同，界面基于支持库的 FragmentActivity。
 */
public abstract class BaseFragmentActivity<V extends BaseView, P extends BasePresenter<V>>
		extends BaseActivity<V, P> {
}
