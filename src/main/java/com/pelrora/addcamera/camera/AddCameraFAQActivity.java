/*
 * Shows the add-camera FAQ page in a WebView. The page is chosen first by LanguageType "121", then
 * by whether the "data" extra is in the KN69 group, and otherwise by a Chinese or English locale.
 * Links open inside the same WebView, and a progress bar follows loading. The back arrow and the
 * back key walk the web history first and only then ask whether to quit device configuration.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

/** 添加摄像机常见问题页面 */
public class AddCameraFAQActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_name;
	private ImageView iv_left;
	private RelativeLayout title;
	private ImageView iv_right;
	private Button bt_next;

	private WebView web_view;
	private ProgressBar mProgress;

	/**
	 * Holds the "data" extra, which initData checks against the KN69 camera group to pick the FAQ
	 * page.
	 */
	private String string = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_faq);

		string = getIntent().getStringExtra("data");

		Log.e("addcam", "add005");

		initView();
		initEvents();
		initData();
	}

	private void initData() {
		web_view.getSettings().setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK shows a cached copy even when it is stale, and only uses the
		// network when nothing is cached.
		web_view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// The first match wins, so LanguageType "121" overrides the KN69 check and the locale.
		if (LanguageUtil.checkLanguageType("121", this)) {
			web_view.loadUrl("https://www.helpsite.example/G4W_help.html");
		} else if (DeviceTypeUtils.isContainInCameraGroupListKN69(string)) {
			Log.e("addcam", "back kn69");
			web_view.loadUrl("http://www.faqserver.example:8899/cameraServer2/v2/faq/faq_zh_692.html");
		} else {
			if (LanguageUtil.getLanguage(this).contains("zh")) {
				web_view.loadUrl("http://www.faqserver.example:8899/cameraServer2/v2/faq/faq_zh.html");
			} else {
				web_view.loadUrl("http://www.faqserver.example:8899/cameraServer2/v2/faq/faq_en.html");
			}

		}

		// 100 matches the 0–100 range that WebChromeClient reports in onProgressChanged.
		mProgress.setMax(100);

	}

	private void initEvents() {
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);

		web_view.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing links to another app.
				view.loadUrl(url);
				return true;
			}
		});
		web_view.setWebChromeClient(webChromeClient);

	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("FAQ");
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_name.getPaint().setFakeBoldText(true);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.delete_btn_selector);

		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));

		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setText(LanguageUtil.getInstance().getString("public_next"));

		web_view = (WebView) findViewById(R.id.web_view);
		mProgress = (ProgressBar) findViewById(R.id.web_progress);
		
	}

	@Override
	public void onClick(View view) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		switch (view.getId()) {
			case R.id.iv_left:
				// The back arrow behaves like the back key: it steps back through page history
				// before asking to quit.
				if(web_view.canGoBack()){
					web_view.goBack();
				} else {
					goBack();
				}
				break;
			// The close icon goes straight to the main screen, without the confirmation and
			// without setting MainActivity.isEnterApp.
			case R.id.iv_right:
				intent.setClass(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				AnimationUtils.animationRunIn(this);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(web_view.canGoBack()){
				web_view.goBack();
				return true;
			}else{
				goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		String ok = LanguageUtil.getInstance().getString("public_OK");
		// Under LanguageType "121", the confirm button takes its label from a different string
		// key.
		if(LanguageUtil.checkLanguageType("121", this)){
			ok = LanguageUtil.getInstance().getString("ok_yoyo");
		}

		DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("quit_device_config"),
				LanguageUtil.getInstance().getString("public_close"), ok, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogUtils.stopDialog_twoButton();
					}

				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogUtils.stopDialog_twoButton();
						Intent intent = new Intent();
						intent.setClass(AddCameraFAQActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						MainActivity.isEnterApp = true;

						AddCameraFAQActivity.this.finish();
						AnimationUtils.animationRunOut(AddCameraFAQActivity.this);
					}
				});

	}

	private WebChromeClient webChromeClient = new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// The bar hides at 100 and reappears for any lower value, so every new page load shows
			// it again.
			if (newProgress == 100) {
				mProgress.setVisibility(View.GONE);
			} else {
				mProgress.setVisibility(View.VISIBLE);
				mProgress.setProgress(newProgress);
			}
		}
	};

}
