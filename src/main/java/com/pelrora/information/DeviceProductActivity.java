/*
 * Shows a product web page in a WebView under a title bar, and leaves for MainActivity on the back
 * arrow or the back key. onCreate runs initView, initEvent and initData in that order, because the
 * later steps use the views that initView looks up. initData picks the page address from the
 * LanguageType string resource, sets WebView options and loads the page. When LanguageType is not
 * "121", it also attaches clients that show a loading overlay during the first matching page load
 * and route non-http links to an email chooser. Both exits bring MainActivity forward with
 * REORDER_TO_FRONT and finish this activity.
 */
package com.pelrora.information;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;

public class DeviceProductActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "DeviceProductActivity";

    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private ImageView iv_right;
    private WebView web_view;
    private LinearLayout rootView;
    /**
     * One-shot flag: the loading overlay is added only on the first page start whose URL contains
     * mUrl, so later navigations and reloads do not stack more copies.
     */
    private boolean isFirst = true;
    /**
     * Default address, replaced in initData when LanguageType is "121"; onPageStarted also uses it
     * as a substring to recognise the main page.
     */
    private String mUrl = "http://www.product-site.example:8081";
    private AppCompatTextView txtLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_product);

        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        // The resource is compared as a string; any other value keeps the default mUrl.
        if (getString(R.string.LanguageType).equals("121"))
            mUrl = "https://www.camera-vendor.example/app-sv.html";

        web_view.getSettings().setJavaScriptEnabled(true);//允許與js互動
//      設置網路cache
        web_view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Every branch below loads the same mUrl, so the device locale does not change which page
        // appears.
        String language = getResources().getConfiguration().locale.getLanguage();
        if (language.endsWith("zh")) {
            web_view.loadUrl(mUrl);
        } else if (language.endsWith("en")) {
            web_view.loadUrl(mUrl);
        } else {
            web_view.loadUrl(mUrl);
        }
        // The overlay fills the WebView and centres its content.
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pl.gravity = Gravity.CENTER;
        // It is inflated with a null parent, so the layout params are set explicitly below before
        // the overlay is added to the WebView.
        View loading_view = LayoutInflater.from(this).inflate(R.layout.product_loading, null);

        txtLoading = (AppCompatTextView) loading_view.findViewById(R.id.txtLoading);
        txtLoading.setText(LanguageUtil.getInstance().getString("loading_data"));
        loading_view.setLayoutParams(pl);

        //语言类型为121时不设置网页回调
        if (getString(R.string.LanguageType).equals("121"))
            return;

        // Reached only when LanguageType is not "121"; in that case no overlay is attached and
        // links follow WebView's default handling.
        web_view.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "onPageStarted");
                // Matches any URL that has mUrl as a substring, such as mUrl followed by a path,
                // so only that site triggers the overlay.
                if (isFirst && url.contains(mUrl)) {
                    isFirst = false;
                    view.addView(loading_view);
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished:" + url);
                // Runs on every finished page; removing a view that is not a child of the WebView
                // leaves the WebView unchanged.
                view.removeView(loading_view);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.i(TAG, "onReceivedError");


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.i("shouldOverrideUrlLoading:" + url);
                // The "http" prefix also matches https; such links load in this WebView. Any other
                // scheme, such as mailto, is handed to an ACTION_SENDTO chooser. Returning true
                // stops the WebView from loading the link itself.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent Email = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(Intent.createChooser(Email, "请选择邮件类应用"));
                }
                return true;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                TextUtils.isEmpty(title);
            }
        });

    }

    private void initView() {
        // The title bar id comes from com.weldalia.tcpp.R, not the app's own R class.
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("device"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // INVISIBLE hides the right icon but keeps its layout space in the title bar.
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        web_view = (WebView) findViewById(R.id.web_view);
        rootView = (LinearLayout) findViewById(R.id.rootView);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        // Only iv_left is registered in initEvent, so this is the only case.
        switch (v.getId()) {
            case R.id.iv_left:
                intent.setClass(this, MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
                // stacking a new one, and finish() removes this screen from the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                AnimationUtils.animationRunOut(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here; every other key, volume included, gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                // Same exit path as the back arrow in onClick.
                intent.setClass(DeviceProductActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                AnimationUtils.animationRunOut(DeviceProductActivity.this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
