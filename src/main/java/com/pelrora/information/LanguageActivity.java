/*
 * Lets the user pick the app's display language from twelve rows. On creation it reads the saved
 * language code, or the system locale's if none is saved, shows a check icon on the matching row
 * and stores that row's index in CHOSENUM. Tapping a different row moves the icon, saves the new
 * code through SPUtil and asks LanguageUtil to load it while a loading dialog is shown. On
 * success, MainActivity and this screen are finished and LauncherActivity is started again. On
 * failure, a network-error toast is shown through mHandler.
 */
package com.pelrora.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.LauncherActivity;
import com.telvilix.camera.R;
import com.pelrora.common.SPUtil;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UIUtils;

/**
 * Description：语言选择
 */
public class LanguageActivity extends Activity implements View.OnClickListener {

	private ImageView iv_left;
	private RelativeLayout rl_chinese,rl_english,rl_german,rl_spanish,rl_french,rl_italian
	,rl_hebrew,rl_polish,rl_portuguese,rl_ru,rl_slovak,rl_turkish;
	private ImageView iv_chinese,iv_english,iv_german,iv_spanish,iv_french,iv_italian,iv_hebrew
	,iv_polish,iv_portuguese,iv_ru,iv_slovak,iv_turkish;
	
	private TextView textView;
	
	private String languageCode;//当前语言代码
	private SPUtil sp;
	private static final int LANGUAGE_DOWNLOAD_FAIL = 1;
	/**
	 * Index of the row checked when the screen opened: zh 0, de 1, es 2, fr 3, it 4, sk 5, pl 6,
	 * pt 7, ru 8, he 9, en 10, tr 11. It stays -1 until initView sets it. It is written only in
	 * initView, so the onClick guards compare against the language found at startup.
	 */
	private int CHOSENUM = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		// sp must exist before getLanguageType runs, because that method reads from it.
		sp = new SPUtil(LanguageActivity.this);
		// languageCode has to be set before initView, which picks the checked row from it.
		languageCode = getLanguageType(this);
		// initView runs first because initEvent attaches listeners to the views it looks up.
		initView();
		initEvent();
	}
	public String getLanguageType(Context context){
      	// If no language has been saved, the default passed here comes back, which sends control
      	// to the system-locale fallback.
      	String type = sp.getString("language","");
      	if("".equals(type)){
      		// Locale.getLanguage gives only the language part, for example "en" for an English-US
      		// device, so the region is dropped.
      		type =context.getResources().getConfiguration().locale.getLanguage();
      	}
      	Log.i("xzhstc", type);
      	return type;
	}
	private void initEvent() {

		iv_left.setOnClickListener(this);
		rl_chinese.setOnClickListener(this);
		rl_english.setOnClickListener(this);
		rl_german.setOnClickListener(this);
		rl_spanish.setOnClickListener(this);
		rl_french.setOnClickListener(this);
		rl_italian.setOnClickListener(this);
		rl_hebrew.setOnClickListener(this);
		rl_polish.setOnClickListener(this);
		rl_portuguese.setOnClickListener(this);
		rl_ru.setOnClickListener(this);
		rl_slovak.setOnClickListener(this);
		rl_turkish.setOnClickListener(this);
		
	}

	private void initView() {
		textView = (TextView) findViewById(R.id.tv_title_languagename);
		UIUtils.setTestSize(textView);
		textView.setText(LanguageUtil.getInstance().getString("language_setting"));
		
		iv_left = (ImageView) findViewById(R.id.iv_language_left);
		rl_chinese = (RelativeLayout) findViewById(R.id.rl_chinese);
		rl_english = (RelativeLayout) findViewById(R.id.rl_english);
		rl_german = (RelativeLayout) findViewById(R.id.rl_german);
		rl_spanish = (RelativeLayout) findViewById(R.id.rl_spanish);
		rl_french = (RelativeLayout) findViewById(R.id.rl_french);
		rl_italian = (RelativeLayout) findViewById(R.id.rl_italian);
		rl_hebrew = (RelativeLayout) findViewById(R.id.rl_hebrew);
		rl_polish = (RelativeLayout) findViewById(R.id.rl_polish);
		rl_portuguese = (RelativeLayout) findViewById(R.id.rl_portuguese);
		rl_ru = (RelativeLayout) findViewById(R.id.rl_ru);
		rl_slovak = (RelativeLayout) findViewById(R.id.rl_slovak);
		rl_turkish = (RelativeLayout) findViewById(R.id.rl_turkish);
		
		iv_chinese = (ImageView) findViewById(R.id.iv_chinese);
		iv_english = (ImageView) findViewById(R.id.iv_english);
		iv_german = (ImageView) findViewById(R.id.iv_german);
		iv_spanish = (ImageView) findViewById(R.id.iv_spanish);
		iv_french = (ImageView) findViewById(R.id.iv_french);
		iv_italian = (ImageView) findViewById(R.id.iv_italian);
		iv_hebrew = (ImageView) findViewById(R.id.iv_hebrew);
		iv_polish = (ImageView) findViewById(R.id.iv_polish);
		iv_portuguese = (ImageView) findViewById(R.id.iv_portuguese);
		iv_ru = (ImageView) findViewById(R.id.iv_ru);
		iv_slovak = (ImageView) findViewById(R.id.iv_slovak);
		iv_turkish = (ImageView) findViewById(R.id.iv_turkish);
		
		// Hiding every icon before showing one leaves exactly one row checked.
		GoneView();//将所有小图标隐藏掉
		if(languageCode.equals("en")){
			ShowView(iv_english);
			CHOSENUM = 10;
		}else if(languageCode.equals("zh")){
			ShowView(iv_chinese);
			CHOSENUM = 0;
		}else if(languageCode.equals("de")){
			ShowView(iv_german);
			CHOSENUM = 1;
		}else if(languageCode.equals("es")){
			ShowView(iv_spanish);
			CHOSENUM = 2;
		}else if(languageCode.equals("fr")){
			ShowView(iv_french);
			CHOSENUM = 3;
		}else if(languageCode.equals("it")){
			ShowView(iv_italian);
			CHOSENUM = 4;
		}else if(languageCode.equals("sk")){
			ShowView(iv_slovak);
			CHOSENUM = 5;
		}else if(languageCode.equals("pl_rPL") || languageCode.equals("pl")){
			ShowView(iv_polish);
			CHOSENUM = 6;
		}else if(languageCode.equals("pt")){
			ShowView(iv_portuguese);
			CHOSENUM = 7;
		}else if(languageCode.equals("ru")){
			ShowView(iv_ru);
			CHOSENUM = 8;
		}else if(languageCode.equals("iw-rIL") || languageCode.equals("he")){
			ShowView(iv_hebrew);
			CHOSENUM = 9;
		}else if(languageCode.equals("tr")){
			ShowView(iv_turkish);
			CHOSENUM = 11;
		}else{
			ShowView(iv_english);
			CHOSENUM = 10;
		}
	}
	private void ShowView(ImageView iv){
		iv.setVisibility(View.VISIBLE);
	}
	private void GoneView(){
		iv_chinese.setVisibility(View.GONE);
		iv_english.setVisibility(View.GONE);
		iv_german.setVisibility(View.GONE);
		iv_spanish.setVisibility(View.GONE);
		iv_french.setVisibility(View.GONE);
		iv_italian.setVisibility(View.GONE);
		iv_hebrew.setVisibility(View.GONE);
		iv_polish.setVisibility(View.GONE);
		iv_portuguese.setVisibility(View.GONE);
		iv_ru.setVisibility(View.GONE);
		iv_slovak.setVisibility(View.GONE);
		iv_turkish.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_language_left:
			finish();
			// The exit animation is applied right after finish so it overrides the default close
			// transition.
			AnimationUtils.animationRunOut(this);
			break;
		case R.id.rl_chinese:
			// A tap on the row whose index equals CHOSENUM does nothing, so the language active at
			// startup is not reloaded.
			if(CHOSENUM != 0){
				GoneView();
				ShowView(iv_chinese);
				switchLanguage("zh");
			}
			break;
		case R.id.rl_english:
			if(CHOSENUM != 10){
				GoneView();
				ShowView(iv_english);
				switchLanguage("en");
			}
			break;
		case R.id.rl_french:
			if(CHOSENUM != 3){
				GoneView();
				ShowView(iv_french);
				switchLanguage("fr");
			}
			break;
		case R.id.rl_german:
			if(CHOSENUM != 1){
				GoneView();
				ShowView(iv_german);
				switchLanguage("de");
			}
			
			break;
		case R.id.rl_hebrew:
			if(CHOSENUM != 9){
				GoneView();
				ShowView(iv_hebrew);
				switchLanguage("he");
			}
			break;
		case R.id.rl_italian:
			if(CHOSENUM != 4){
				GoneView();
				ShowView(iv_italian);
				switchLanguage("it");
			}
			break;
		case R.id.rl_polish:
			if(CHOSENUM != 6){
				GoneView();
				ShowView(iv_polish);
				switchLanguage("pl");
			}
			break;
		case R.id.rl_portuguese:
			if(CHOSENUM != 7){
				GoneView();
				ShowView(iv_portuguese);
				switchLanguage("pt");
			}
			break;
		case R.id.rl_ru:
			if(CHOSENUM != 8){
				GoneView();
				ShowView(iv_ru);
				switchLanguage("ru");
			}
			break;
		case R.id.rl_slovak:
			if(CHOSENUM != 5){
				GoneView();
				ShowView(iv_slovak);
				switchLanguage("sk");
			}
			break;
		case R.id.rl_spanish:
			if(CHOSENUM != 2){
				GoneView();
				ShowView(iv_spanish);
				switchLanguage("es");
			}
			break;
		case R.id.rl_turkish:
			if(CHOSENUM != 11){
				GoneView();
				ShowView(iv_turkish);
				switchLanguage("tr");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationUtils.animationRunOut(this);
		}

		// The back key still reaches super after this screen has already been finished.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	public void switchLanguage(String languageCode){
		// The code is stored before loading starts, so it is already saved when the restart
		// happens, and getLanguageType returns it on the next open.
		sp.putString("language", languageCode);
		language();
	}
	public void language(){
		// The dialog opened here is closed in both callbacks below, so it never stays up after
		// loading ends.
		DialogUtils.creatLoadingDialog2(this);
		LanguageUtil.getInstance().loading(new LanguageUtil.ILoadingLanguageListener() {
			@Override
			public void onSuccess() {
				DialogUtils.stopLoadingDialog2();
				rebootApp();
			}

			@Override
			public void onFail() {
				DialogUtils.stopLoadingDialog2();
				// The toast is not shown from the callback itself; it is posted as
				// LANGUAGE_DOWNLOAD_FAIL to mHandler.
				mHandler.sendEmptyMessage(LANGUAGE_DOWNLOAD_FAIL);
			}
		});
	}
	
	/**
     * 重启app
     */
    private void rebootApp() {
        // The static reference may be null when the main screen is not alive, so it is checked
        // before finish.
        if (MainActivity.mMainActivity != null) {
        	MainActivity.mMainActivity.finish();
        }
        finish();
    	Intent intent = new Intent(LanguageActivity.this, LauncherActivity.class);
        // The launcher is started only after both screens are finished, so the app comes back
        // through its launcher screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    /**
     * This handler is created during field initialisation of the activity, so it is bound to that
     * thread's looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case LANGUAGE_DOWNLOAD_FAIL:
				// Only LANGUAGE_DOWNLOAD_FAIL is handled, and any other message value is ignored.
				DialogUtils.showToast(LanguageActivity.this, 0, LanguageUtil.getInstance().getString("network_error"));
				break;
			}
		}
	};
}
