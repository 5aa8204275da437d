/*
 * Shows either the privacy policy or the terms of service in a WebView. onCreate chooses the title
 * and page address from the "termsorpolicy" extra and from whether the app language is Chinese.
 * initView then configures the WebView and loads that address. The isFinish flag is shared by the
 * WebView callbacks and onDestroy: the loading dialog appears only while the first page is
 * loading, and closing the screen removes any dialog still open.
 */
package com.pelrora.account;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.Config.Urls;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

public class PrivacyPolicyActivity extends BaseActivity {

    private WebView mWebView;
    private String mUrl;
    private boolean isFinish = false;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privacy_policy);
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, so the privacy policy is shown unless the caller passes
        // another value.
        int terms_or_policy = getIntent().getIntExtra("termsorpolicy", 1);//1-privacy policy, otherwise terms of service
        RelativeLayout title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        mWebView = (WebView) findViewById(R.id.privacy_policy_webview);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes without the exit animation that other screens play.
                finish();
            }
        });
        boolean isChinese = LanguageUtil.isChineseLanguage(this);
        // Two document types times two languages give four addresses; only the non-Chinese terms
        // page can be replaced below.
        if (terms_or_policy == 1) {
            title_name.setText(LanguageUtil.getInstance().getString("privacy_policy_new"));
            if (isChinese) {
                mUrl = "https://www.camera-vendor.example:8443/cameraServer2/v2/privacy/Privacy_Protection_Agreement_zh.html";
            } else {
                mUrl = "https://www.camera-vendor.example:8443/cameraServer2/v2/privacy/PrivacyPolicy.html";
            }
        } else {
            title_name.setText(LanguageUtil.getInstance().getString("terms_of_service_new"));
            if (isChinese) {
                mUrl = "https://www.camera-vendor.example:8443/cameraServer2/v2/privacy/User_Protocol_zh.html";
            } else {
                mUrl = "https://www.camera-vendor.example:8443/cameraServer2/v2/privacy/TermsOfService.html";
                // When the LanguageType string resource equals "124", the non-Chinese terms page
                // is replaced by the Urls constant.
                String language = getResources().getString(R.string.LanguageType);
                if (language.equals("124")) {
                    mUrl = Urls.NET2POINT_PREIVACY_POLICY;
                }
            }
        }
        initView();
    }

    private void initView() {
        Log.e("PrivacyPolicy", "url====: " + mUrl);
        WebSettings settings = mWebView.getSettings();
        settings.setAppCacheEnabled(true);//缓存
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDisplayZoomControls(true);//显示缩放按钮
        // LOAD_NO_CACHE makes every load come from the network, even though the app cache is
        // enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebChromeClient, so default Chrome behaviour applies.
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView; returning true stops the WebView
                // from also handling the original request.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // After the first page finishes, isFinish stays true, so following a link opens no
                // second loading dialog.
                if (!isFinish) {
                    DialogUtils.creatLoadingDialog2(PrivacyPolicyActivity.this);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isFinish = true;
                DialogUtils.stopLoadingDialog2();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                DialogUtils.stopLoadingDialog2();
                Toast.makeText(PrivacyPolicyActivity.this, LanguageUtil.getInstance().getString("unknown_error"), Toast.LENGTH_SHORT).show();
            }
        });
        mWebView.loadUrl(mUrl);
    }


    @Override
    protected void onDestroy() {
        // Closes a dialog left open by an unfinished load; setting isFinish keeps a late
        // onPageStarted from opening a new one.
        DialogUtils.stopLoadingDialog2();
        isFinish = true;
        super.onDestroy();
    }
}
