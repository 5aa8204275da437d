package com.pelrora.base;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * MVP 界面基类（承载 Fragment）：布局取自 getLayoutResId()，绑定 ButterKnife，建立 Presenter 并关联 View，
 * 生命周期转交 Presenter。
 * Presenter 在第一次 getPresenter() 时建立，所以 init() 里既可调用 getPresenter()，
 * 也可先准备 createPresenter() 要用的数据。
 */
public abstract class BaseFragmentActivity<V extends BaseView, P extends BasePresenter<V>>
		extends com.pelrora.main_function.BaseFragmentActivity {

	private P mPresenter;
	private Unbinder mUnbinder;

	public abstract int getLayoutResId();

	public abstract P createPresenter();

	public abstract V createView();

	public abstract void init();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		mUnbinder = ButterKnife.bind(this);
		init();
		getPresenter();
	}

	public P getPresenter() {
		if (mPresenter == null) {
			mPresenter = createPresenter();
			mPresenter.attachView(createView());
		}
		return mPresenter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPresenter().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPresenter().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPresenter != null) {
			mPresenter.onDestroy();
			mPresenter.dettachView();
		}
		if (mUnbinder != null) {
			mUnbinder.unbind();
			mUnbinder = null;
		}
	}
}
