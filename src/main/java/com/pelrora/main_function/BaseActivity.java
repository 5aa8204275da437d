/*
 * Base screen class that adds isPad, which masks the size bits of the screen layout and counts
 * LARGE and XLARGE as tablets.
 */
package com.pelrora.main_function;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;

/**
 * 界面基类：支持库的 FragmentActivity（子类使用 getSupportFragmentManager）
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 是否是平板（屏幕尺寸为 large 或 xlarge）
	 */
	public boolean isPad() {
		return (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
