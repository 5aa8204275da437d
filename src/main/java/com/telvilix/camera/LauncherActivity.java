/*
 * Shows the splash screen with the app version, then, after a fixed delay, routes the user to a
 * login, main or account-start screen. The route depends on network availability and on saved
 * account flags. When privacy terms were accepted, storage permission is requested first. The
 * permission callback, the settings-screen result and the delayed task all end in the same
 * startActivity() routing method. A relaunch that only brings an existing task forward finishes at
 * once and skips the push and cleanup hooks.
 */
package com.telvilix.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelrora.account.AccountStartActivity;
import com.pelrora.account.LoginActivity;
import com.pelrora.application.BaseApplication;
import com.pelrora.common.SPUtil;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.permission.PermissionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LauncherActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	
	private static final String TAG = "LauncherActivity";

	//splash闪屏的时间
	public static final int SPLASH_DISPLAY_TIME = 3000;

	public static final int REQUEST_SETTING = 1;
	
	/**
	 * Static, so one handler and its queue are shared by every instance of this activity; the
	 * delayed routing task is posted here and removeCallbacksAndMessages(null) in onDestroy drops
	 * every pending task on it.
	 */
	private static  Handler handler=new Handler();
	
	/**
	 * Set only when this instance was created to bring an existing task forward; such an instance
	 * finishes immediately and skips the onResume, onPause and onDestroy work.
	 */
	private boolean isSecondTime = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Android 8.0 (API 26) rejects a fixed orientation request from a translucent or floating
        // activity, so portrait is locked only on non-tablets and, on API 26, only for an opaque
        // window.
        if(!isPad() && !(Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating())){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        BaseApplication.setTCAndPPSlug(LauncherActivity.this);//修改TC和PP的slug
		// If the launch merely brought an existing task to the front, this duplicate splash closes
		// before any layout, delayed task or language load is set up.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			isSecondTime = true;
			finish();
			
			return;
		}
		
		
		/**
		 * 设置全屏
		 */
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN );
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.splash);
		
		// Stays empty if the package lookup fails, so the version label is then shown blank.
		String v = "";
		/**
		 * 获取当前版本号
		 */
		try {  
			PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);  
			v = pi.versionName;  
		} catch (PackageManager.NameNotFoundException e) {  
		}  
		
        TextView version = (TextView) findViewById(R.id.tv_version_splash);
        version.setText(v);
		

		SPUtil spUtil=new SPUtil(LauncherActivity.this);
		//首次进入app，默认设置隐私条款的状态为false
		final boolean privacyStatus =spUtil.getBoolean("privacy_status",false);

		//延迟3秒后跳转
		handler.postDelayed(new Runnable() {
			@SuppressLint("InlinedApi")
			@Override
			public void run() {

				if(privacyStatus){
					//同意隐私条款，申请存储权限
					String[] PERMISSIONS_STORAGE = {
							"android.permission.READ_EXTERNAL_STORAGE",
							"android.permission.WRITE_EXTERNAL_STORAGE"};

					// Below API 23 storage permissions are granted at install time, so no runtime
					// request is needed.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						//低于6.0的版本直接进入相应的activity
						startActivity();
					}else{
						// A false return leads straight to routing; otherwise routing waits for
						// onRequestPermissionsResult.
						if(!PermissionUtil.getInstance(LauncherActivity.this).request(PERMISSIONS_STORAGE)){
							startActivity();
						}
					}
				}else{
					//不同意隐私条款，进入相应的activity
					startActivity();
				}

			}
		}, SPLASH_DISPLAY_TIME);


		// Both listener callbacks are empty, so the splash flow neither waits for nor reacts to
		// the outcome of this language load.
		if (LanguageUtil.checkLanguageType("111", this)) {
			LanguageUtil.getInstance()
					.loading(new LanguageUtil.ILoadingLanguageListener() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onFail() {
						}
					});
		}
		
	}

	/**
	 * do activity is translucent or floating
	 * @return
	 */
	@SuppressLint("PrivateApi")
	private boolean isTranslucentOrFloating() {
		boolean isTranslucentOrFloating = false;
		try {
			Class<?> rId;
			// Reads the platform's internal Window styleable array by reflection and passes the
			// styled attributes to the hidden ActivityInfo.isTranslucentOrFloating check.
			rId = Class.forName("com.android.internal.R$styleable");
			Field  wpField = rId.getField("Window");
			int[] styleableRes = (int[])wpField.get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean)m.invoke(null, ta);
			m.setAccessible(false);
		}catch (Exception e) {
			// Any reflection failure leaves the result false, so onCreate then locks portrait.
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

	/**
	 * 是否是平板
	 * @return
	 */
	public boolean isPad(){
		// True for LARGE and XLARGE screen size classes; NORMAL or SMALL phones return false.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * 根据登录状态跳转到相应页面
	 */
	private void startActivity()
	{	
		Intent intent = new Intent();
		// The login flag is reset to false on every launch before a target screen is chosen.
		SharedPreferencesUtil.saveData(getApplicationContext(),
    			"account", "isLogin", false);
		
        //没有网络，跳转到loginActivity
        if(!NetworkUtil.isNetworkAvailable(this))
        {
        	intent.setClass(LauncherActivity.this,LoginActivity.class);
        }
        else//有网络
    	{
        	//没手动注销过且记住帐号了，跳转到mainActivity
    		boolean isLogout = (Boolean) SharedPreferencesUtil.getData(
    				this, "account", "isLogout", false);
    		boolean checkBox = (Boolean) SharedPreferencesUtil.getData(this, "account", "checkBox", false);
        	// MainActivity is reached only with network, a remembered account and no manual
        	// logout. A pending push bundle diverts to LoginActivity and carries the push extras
        	// along.
        	if(checkBox && !isLogout)
        	{
        		//点击推送通知,跳转到登陆页面
				if(BaseApplication.isFromJpush && BaseApplication.jpushBundle != null)
				{
					intent.setClass(LauncherActivity.this, LoginActivity.class);
					intent.putExtras(BaseApplication.jpushBundle);
				}
				else
				{
					intent.setClass(LauncherActivity.this, MainActivity.class);
				}
        	}
        	else//跳转到账号过渡页面
    		{
    			intent.setClass(LauncherActivity.this, AccountStartActivity.class);
    		}
    	}
		// Brings an already running instance of the target activity forward instead of stacking a
		// new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		// The splash is finished before the transition animation is applied, so back navigation
		// never returns to it.
		this.finish();
		AnimationUtils.animationRunIn(this);
	}



	/**
	 * 弹出存储权限拒绝的dialog
	 */
	private void showPermissionDeniedDialog(final Activity context,String msg){
		DialogUtils.creatDialog_twoButton(context,
				"",
				msg,
				LanguageUtil.getInstance().getString("public_close"),
				LanguageUtil.getInstance().getString("settings"),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
						context.finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
                    /* 跳转到系统后台设置 */
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						// The result comes back to onActivityResult under REQUEST_SETTING, where
						// routing resumes or the splash closes.
						context.startActivityForResult(intent,REQUEST_SETTING);
					}
				});
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_SETTING :
            /* 判断app是否获取某项权限 ，如果不获取关闭页面*/
			if (PackageManager.PERMISSION_GRANTED == checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
				startActivity();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(!isSecondTime)
		{
			JPushInterface.onResume(this);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if(!isSecondTime)
		{
			JPushInterface.onPause(this);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(!isSecondTime)
		{
			 PermissionUtil.getInstance(LauncherActivity.this).release();
			 //移除所有handler任务
			 handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 权限请求回调
	 */
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if(requestCode == 42){
			// Only the first grant entry decides; an empty array, as delivered for a cancelled
			// request, counts as a denial and shows the settings dialog.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				startActivity();
			}else{
				showPermissionDeniedDialog(LauncherActivity.this, LanguageUtil.getInstance()
						.getString("permission_request_storage"));
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
