/*
 * Base for presenters that hold their view only through a weak reference, so attachView must come
 * before getView, and dettachView drops it.
 */
package com.pelrora.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView> {

	protected Reference<V> mViewRef;

	public V getView(){
		return mViewRef.get();
	}

	public void attachView(V view){
		mViewRef = new WeakReference<V>(view);
	}

	public void dettachView(){
		if(mViewRef != null){
			mViewRef.clear();
			mViewRef = null;
		}
	}
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onDestroy();
}
