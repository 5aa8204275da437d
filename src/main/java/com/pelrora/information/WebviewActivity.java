/*
 * Loads the page from the "url" extra in an embedded WebView with JavaScript and DOM storage
 * enabled, titled by the "table" extra. Links followed inside the page open in the same view, and
 * the back icon finishes the screen with the shared exit animation.
 */
package com.pelrora.information;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;

/**
 * 网页界面：extras "url" 为要打开的网页，"table" 为标题
 */
public class WebviewActivity extends BaseActivity {

    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String url = getIntent().getStringExtra("url");
        String table = getIntent().getStringExtra("table");

        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        // A missing "table" extra gives a blank title instead of passing null to setText.
        title_name.setText(table == null ? "" : table);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AnimationUtils.animationRunOut(WebviewActivity.this);
            }
        });

        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 网页中的链接在本页面中打开
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // With a null or empty "url", nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }
}
