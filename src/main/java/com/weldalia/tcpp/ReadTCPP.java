/*
 * Shows a TC or PP page in a WebView for reading, chosen by the "load" extra, with the username
 * appended to the stored link as a path segment. The activity closes when there is no connection
 * or no extra. Save asks the page to run sendCheckBoxes through the "Android" JavaScriptInterface
 * bridge. If the required boxes are then ticked, it posts the stored user version and the checked
 * data through Volley and finishes; Cancel just finishes. Unlike MainActivittyTCPP, it sets no
 * result and changes no stored version.
 */
package com.weldalia.tcpp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.weldalia.tcpp.helpers.JavaScriptInterface;
import com.weldalia.tcpp.helpers.LocaleHelper;
import com.weldalia.tcpp.helpers.MyLogger;
import com.weldalia.tcpp.helpers.Preferences;
import com.weldalia.tcpp.helpers.Utils;
import com.weldalia.tcpp.helpers.VolleySingleton;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class ReadTCPP extends AppCompatActivity {

    private Button cancel;
    private Button save;
    /**
     * Same endpoint as the accept screen; sendInfoToServer posts here.
     */
    private static final String reportLink = com.pelrora.Config.Urls.server("https://console.vendor.example/Policies/SetUserName");
    private WebView view;
    private TextView title;

    /**
     * Applied before onCreate so resources load in the custom language; an empty language keeps
     * the unwrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String language = "";
        if (TCAndPP.isIsCustomLanguage()){
            language = TCAndPP.language;
        }
        if (!language.isEmpty())
            super.attachBaseContext(LocaleHelper.wrap(newBase, language));
        else
            super.attachBaseContext(newBase);
    }

    /**
     * 1 for PP and 2 for TC, matching terms_type. If the extra is neither, it stays 0, and
     * getParams then sends the TC version because it treats every value but 1 as TC.
     */
    private int ppOrTc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_tcpp);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(TCAndPP.colorBorderAndClose)));
            try {
                getSupportActionBar().hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        title = (TextView) findViewById(R.id.read_title);
        title.setBackgroundDrawable(new ColorDrawable(Color.parseColor(TCAndPP.colorBorderAndClose)));
        title.setTextColor(Color.parseColor(TCAndPP.colorBorderAndCloseText));
        view = (WebView) findViewById(R.id.read_webview);

        cancel = (Button) findViewById(R.id.read_cancel_btn);
        // Cancel uses the border colours, while Save uses the agree colours.
        cancel.setBackgroundColor(Color.parseColor(TCAndPP.colorBorderAndClose));
        cancel.setTextColor(Color.parseColor(TCAndPP.colorBorderAndCloseText));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        save = (Button) findViewById(R.id.read_ok_btn);
        save.setBackgroundColor(Color.parseColor(TCAndPP.colorAgree));
        save.setTextColor(Color.parseColor(TCAndPP.colorAgreeText));
        // No scroll check is made here, unlike the accept button in MainActivittyTCPP; only the
        // required boxes gate the post.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The page answers sendCheckBoxes through the bridge while its script runs, so the
                // check runs once evaluateJavascript reports the script done.
                final Runnable check = new Runnable() {
                    @Override
                    public void run() {
                        if (!JavaScriptInterface.isRequiredChecked()) {
                            Utils.showMyErrToast(view.getContext(), getString(R.string.required_checkboxes_err));
                        } else {
                            // finish does not wait for the request; its reply is only logged.
                            sendInfoToServer(ppOrTc);
                            finish();
                        }
                    }
                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ReadTCPP.this.view.evaluateJavascript("javascript:sendCheckBoxes()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            check.run();
                        }
                    });
                } else {
                    ReadTCPP.this.view.loadUrl("javascript:sendCheckBoxes()");
                    // Without evaluateJavascript there is no end of the script to wait for; the
                    // 500 ms pause on the UI thread gives the bridge time to answer sendCheckBoxes
                    // before the check. A slower reply means stale values are read.
                    try{
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    check.run();
                }
            }
        });

        // no internet: show an error and close
        if (!Utils.checkInternetConnection(ReadTCPP.this)) {
            // finish only schedules closing, so onCreate still goes on to read the extra and may
            // load the page.
            Utils.showMyErrToast(ReadTCPP.this, getString(R.string.text_no_internet_alert));
            finish();
        }
        String error = getIntent().getStringExtra("load");
        if (error == null) {
            finish();
        }
        // The stored links are used here without the "ERR null" and length checks of the accept
        // screen.
        if (error != null && error.equals("tc")) {
            ppOrTc = 2;
            loadWebView(Preferences.getLinkTC(getApplicationContext()));
            if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.Terms_Conditions);
            title.setText(R.string.Terms_Conditions);
            MyLogger.logInfo("TC loaded in read mode" + Preferences.getLinkTC(getApplicationContext()));
        } else if (error != null && error.equals("pp")) {
            ppOrTc = 1;
            loadWebView(Preferences.getLinkPP(getApplicationContext()));
            if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.Privacy_Policy);
            title.setText(R.string.Privacy_Policy);
            MyLogger.logInfo("PP loaded in read mode" + Preferences.getLinkPP(getApplicationContext()));
        }
    }

    //when loading WebView
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void loadWebView(String url) {
        // Prepares the WebView the same way as the accept screen, also adding a WebChromeClient,
        // then loads the user-specific link.
        view.setVerticalScrollBarEnabled(true);
        view.setHorizontalScrollBarEnabled(false);
        view.clearFormData();
        view.clearSslPreferences();
        view.computeScroll();
        view.setInitialScale(1);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);
        //Форсиран JS
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUserAgentString("AndroidDev");
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        view.setLongClickable(false);
        view.clearCache(true);
        view.clearHistory();
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This hardware layer setting replaces the software one set a few lines earlier.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setWebChromeClient(new WebChromeClient());
        // The bridge is named "Android", the name page scripts use to report scroll and checkbox
        // state.
        view.addJavascriptInterface(new JavaScriptInterface(), "Android");
        // The username becomes the last path segment. For example, base "x" and user "u1" load
        // "x/u1", and a null username loads "x/null".
        view.loadUrl(url + "/" + TCAndPP.getUsername());
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("javascript:sendCheckBoxes()", null);
                } else {
                    view.loadUrl("javascript:sendCheckBoxes()");
                }
                (findViewById(R.id.read_text_loading)).setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
    /**
     * Queues a POST whose form is built when Volley sends it; a reply or error is only logged.
     */
    private void sendInfoToServer(final int ppOrTc) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, reportLink,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLogger.logInfo("Send data response:" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLogger.logErr("Error volley response: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // String concatenation turns a null username into "null".
                params.put("user_name", "" + TCAndPP.getUsername());
                // ppOrTc 1 reads the user's PP version; any other value reads the TC version,
                // which this screen never updates.
                params.put("version", "" + (ppOrTc == 1 ?
                        (Preferences.getUserVersionPP(ReadTCPP.this, TCAndPP.getUsername())) :
                        (Preferences.getUserVersionTC(ReadTCPP.this, TCAndPP.getUsername()))));
                params.put("type", "1");
                // The stored language is sent when custom language is on, otherwise the one Utils
                // reports.
                params.put("lang", TCAndPP.isIsCustomLanguage() ? (Preferences.getLanguage(ReadTCPP.this)) : (Utils.getLanguage()));
                params.put("terms_type", "" + ppOrTc);
                params.put("app_name", Utils.getApplicationName(ReadTCPP.this));
                MyLogger.logErr("in request: " + JavaScriptInterface.getChecked());
                // Sends the checked data most recently reported by the page.
                params.put("data", JavaScriptInterface.getChecked());
                MyLogger.logInfo(params.toString());
                return params;
            }
        };
        // The request goes onto the shared queue held by the Volley singleton.
        VolleySingleton.getInstance(ReadTCPP.this).addToRequestQueue(stringRequest);
    }
}
