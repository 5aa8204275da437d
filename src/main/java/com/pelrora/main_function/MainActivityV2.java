/*
 * Activity that only adds the activity_main_v3 layout on top of BaseActivity's setup.
 */
package com.pelrora.main_function;

import android.os.Bundle;

import com.telvilix.camera.R;

public class MainActivityV2 extends BaseActivity{

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_v3);
	}

}
