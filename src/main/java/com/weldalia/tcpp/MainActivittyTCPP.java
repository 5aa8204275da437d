/*
 * Shows one TC or PP page in a WebView, chosen by the "load" extra, and returns RESULT_OK once the
 * user has scrolled and ticked the required boxes, or RESULT_CANCELED on decline or back. The page
 * reports its state through a JavaScriptInterface bridge registered as "Android", whose static
 * flags the OK handler reads after asking the page to run sendCheckBoxes. Accepting stores the
 * offline version as the user's version and, when a username exists, posts the choice to the
 * server through Volley. After PP, a second instance of this activity is started for TC if the
 * user's TC version is behind, and its result is passed up through onActivityResult. A
 * connectivity receiver shows or hides a blocking no-internet dialog while the activity lives.
 */
package com.weldalia.tcpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.ValueCallback;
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
import com.weldalia.tcpp.interfaces.IHasInternetConnection;
import com.weldalia.tcpp.receivers.InternetConnectionStateChangeReceiver;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IHasInternetConnection so the receiver, once subscribed in onCreate, can report each
 * connectivity change through hasConnection.
 */
public final class MainActivittyTCPP extends AppCompatActivity implements IHasInternetConnection {

    private WebView view;
    /**
     * Endpoint that both accept branches post to through sendInfoToServer.
     */
    private static final String reportLink = com.pelrora.Config.Urls.server("https://console.vendor.example/Policies/SetUserName");


    private Button ok, cansel;
    private TextView title;
    private InternetConnectionStateChangeReceiver internetConnectionStateChangeReceiver;
    private AlertDialog alertDialog;
    /**
     * Stays 0 when onCreate loads neither page; an accepted check then only logs an error and
     * leaves the activity open.
     */
    private int tcOrPpShowing; // 1-tc, 2-pp
    /**
     * Only this request code is handled in onActivityResult; results with any other code are
     * ignored.
     */
    private static final int code = 777; //code for result for second load (tc/pp)


    /**
     * Runs before onCreate, so the locale has to be applied here for resources to resolve in the
     * custom language. An empty language keeps the unwrapped context, so with custom language on
     * and TCAndPP.language "" the system locale is used.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String language = "";
        if (TCAndPP.isIsCustomLanguage()) {
            language = TCAndPP.language;
        }
        if (!language.isEmpty())
            super.attachBaseContext(LocaleHelper.wrap(newBase, language));
        else
            super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activitty_tcpp);
        if (getSupportActionBar() != null) {
            // The bar is coloured and then hidden; the visible heading is the title TextView
            // styled below.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(TCAndPP.colorBorderAndClose)));
            try {
                getSupportActionBar().hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TCAndPP.isIsCustomLanguage()) {
            Utils.changeLanguage(this);
        }
        title = (TextView) findViewById(R.id.main_title);
        title.setBackgroundDrawable(new ColorDrawable(Color.parseColor(TCAndPP.colorBorderAndClose)));
        title.setTextColor(Color.parseColor(TCAndPP.colorBorderAndCloseText));
        view = (WebView) findViewById(R.id.main_webview);
        // Stays visible until onPageFinished hides it.
        findViewById(R.id.main_text_loading).setVisibility(View.VISIBLE);
        // Subscribing and registering are paired with unsubscribe and unregisterReceiver in
        // onDestroy.
        InternetConnectionStateChangeReceiver.subscribe(this);
        internetConnectionStateChangeReceiver = new InternetConnectionStateChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(internetConnectionStateChangeReceiver, intentFilter);
        // The extra picks the page: "tc", "pp", or any other value.
        String error = getIntent().getStringExtra("load");
        // finish only schedules closing, so the rest of onCreate still runs with a null extra.
        if (error == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        // A stored link is used only if it is not the "ERR null" marker and is longer than 6
        // characters. For example, "tc" with a 5-character link skips this branch and reaches the
        // last one.
        if (error != null && error.equals("tc")
                && (!Preferences.getLinkTC(getApplicationContext()).equals("ERR null"))
                && Preferences.getLinkTC(getApplicationContext()).length()>6) {
            loadWebView(Preferences.getLinkTC(getApplicationContext()));
            if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.Terms_Conditions);
            title.setText(R.string.Terms_Conditions);
            tcOrPpShowing = 1;
            MyLogger.logInfo("TC loaded" + Preferences.getLinkTC(getApplicationContext()));
        } else if (error != null && error.equals("pp")
                && (!Preferences.getLinkPP(getApplicationContext()).equals("ERR null"))
                && Preferences.getLinkPP(getApplicationContext()).length()>6) {
            loadWebView(Preferences.getLinkPP(getApplicationContext()));
            if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.Privacy_Policy);
            title.setText(R.string.Privacy_Policy);
            tcOrPpShowing = 2;
            MyLogger.logInfo("PP loaded");
        } else if (error != null) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        ok = (Button) findViewById(R.id.main_ok_btn);
        ok.setBackgroundColor(Color.parseColor(TCAndPP.colorAgree));
        ok.setTextColor(Color.parseColor(TCAndPP.colorAgreeText));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The scroll flag is kept by the bridge from the page's reports; nothing is asked
                // of the page until it is set.
                if (!JavaScriptInterface.isScrolled()) {
                    Utils.showMyErrToast(view.getContext(), getString(R.string.scroll_err));
                } else {
                    // The page answers sendCheckBoxes through the bridge while its script runs,
                    // so the check runs once evaluateJavascript reports the script done.
                    final Runnable check = new Runnable() {
                        @Override
                        public void run() {
                            if (!JavaScriptInterface.isRequiredChecked()) {
                                Utils.showMyErrToast(view.getContext(), getString(R.string.required_checkboxes_err));
                            } else {
                                // The user version is raised before the post because getParams
                                // reads it when the request is built. For example, with an offline
                                // PP version of 3 and a user version of 2, the stored value
                                // becomes 3 and the form sends version "3".
                                if (tcOrPpShowing == 2) {
                                    Preferences.updateUserVersionPP(view.getContext(), TCAndPP.getUsername(), Preferences.getOfflineVersionPP(view.getContext())); //up version PP
                                    if (TCAndPP.getUsername() != null && !TCAndPP.getUsername().isEmpty())
                                        sendInfoToServer(1);
                                    // A user TC version below the offline one, such as 1 against
                                    // 2, chains a TC screen of this same activity. Its result is
                                    // forwarded by onActivityResult instead of finishing here.
                                    if ((Preferences.getUserVersionTC(MainActivittyTCPP.this, TCAndPP.getUsername())) <
                                            Preferences.getOfflineVersionTC(MainActivittyTCPP.this)) {
                                        Intent intent = new Intent(MainActivittyTCPP.this, MainActivittyTCPP.class);
                                        intent.putExtra("load", "tc");
                                        MyLogger.logInfo("Loading TC online mode");
                                        startActivityForResult(intent, code);
                                    } else {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                } else if (tcOrPpShowing == 1){
                                    // Same order as the PP branch, with terms_type 2 so getParams
                                    // sends the TC version just stored.
                                    Preferences.updateUserVersionTC(view.getContext(), TCAndPP.getUsername(), Preferences.getOfflineVersionTC(view.getContext())); //up version TC
                                    if (TCAndPP.getUsername() != null && !TCAndPP.getUsername().isEmpty())
                                        sendInfoToServer(2);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    MyLogger.logErr("Main activity: can't update shared prefs version!");
                                }
                                // The bridge state is read through static methods, so it is reset
                                // here to keep this page's answers from carrying over to the next
                                // screen, such as the chained TC instance.
                                JavaScriptInterface.clear();
                            }
                        }
                    };
                    // evaluateJavascript exists only from KitKat on; older releases fall back to a
                    // javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MainActivittyTCPP.this.view.evaluateJavascript("javascript:sendCheckBoxes()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                check.run();
                            }
                        });
                    } else {
                        MainActivittyTCPP.this.view.loadUrl("javascript:sendCheckBoxes()");
                        // The bridge call arrives asynchronously and there is no end of the script
                        // to wait for, so this 400 ms pause on the UI thread only gives it time. A
                        // slower reply leaves isRequiredChecked reading the state from the
                        // page-load call.
                        try{
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        check.run();
                    }
                }
            }
        });
        cansel = (Button) findViewById(R.id.main_cancel_btn);
        cansel.setBackgroundColor(Color.parseColor(TCAndPP.colorDecline));
        cansel.setTextColor(Color.parseColor(TCAndPP.colorDeclineText));
        cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Non-cancelable so the user cannot dismiss it while offline; only hasConnection shows and
        // hides it.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(getString(R.string.text_no_internet_alert));
        alertDialog.setCancelable(false);
    }

    //get result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Mirrors the chained TC screen's outcome: OK from the child becomes OK here, anything
        // else becomes canceled. Finishing either way closes both screens together.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == code) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideKeyboard(MainActivittyTCPP.this);
    }

    //when loading WebView
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void loadWebView(String url) {
        // Prepares the WebView for one document, wires the "Android" bridge and loads the link.
        view.setVerticalScrollBarEnabled(true);
        view.setHorizontalScrollBarEnabled(false);
        view.clearFormData();
        view.clearSslPreferences();
        view.computeScroll();
        // Scale 1 together with overview mode and a wide viewport makes the page open fitted to
        // the screen width.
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
        // The later hardware layer setting overrides the software one set above.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Exposes the bridge to page scripts as window.Android, which is what sendCheckBoxes calls
        // to report its state.
        view.addJavascriptInterface(new JavaScriptInterface(), "Android");
        view.loadUrl(url);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("javascript:sendCheckBoxes()", null);
                } else {
                    view.loadUrl("javascript:sendCheckBoxes()");
                }
                (findViewById(R.id.main_text_loading)).setVisibility(View.GONE);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the subscription and registration made in onCreate.
        InternetConnectionStateChangeReceiver.unsubscribe(this);
        unregisterReceiver(internetConnectionStateChangeReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the decline button, returning RESULT_CANCELED.
        cansel.performClick();
    }

    @Override
    public void hasConnection(boolean hasConnection) {
        // Shows the dialog on loss and hides it on reconnect, checking isShowing so repeated
        // reports do not show or hide it twice.
        if (!hasConnection) {
            MyLogger.logInfo("MainActivity: Connection lost, alert started ");
            if (!alertDialog.isShowing())
                alertDialog.show();
        } else {
            MyLogger.logInfo("MainActivity: Connected");
            if (alertDialog.isShowing())
                alertDialog.hide();
        }
    }

    /**
     * ppOrTc 1 sends the PP version and any other value the TC version. The request is queued and
     * its reply or error is only logged.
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
                // Volley calls getParams when it sends the request, so the versions and checked
                // data are read at that moment rather than at enqueue time.
                Map<String, String> params = new HashMap<>();
                // The "" prefix turns a null username into the text "null" instead of a null
                // value.
                params.put("user_name", "" + TCAndPP.getUsername());
                params.put("version", "" + (ppOrTc == 1 ?
                        (Preferences.getUserVersionPP(MainActivittyTCPP.this, TCAndPP.getUsername())) :
                        (Preferences.getUserVersionTC(MainActivittyTCPP.this, TCAndPP.getUsername()))));
                params.put("type", "1");
                // With custom language on, the stored language is sent; otherwise Utils supplies
                // the device language.
                params.put("lang", TCAndPP.isIsCustomLanguage() ? (Preferences.getLanguage(MainActivittyTCPP.this)) : (Utils.getLanguage()));
                params.put("terms_type", "" + ppOrTc);
                params.put("app_name", Utils.getApplicationName(MainActivittyTCPP.this));
                MyLogger.logErr("in request: " + JavaScriptInterface.getChecked());
                // Sends the checked data the page last reported through the bridge.
                params.put("data", JavaScriptInterface.getChecked());
                MyLogger.logInfo(params.toString());
                return params;
            }
        };
        // A shared queue from the singleton carries the request.
        VolleySingleton.getInstance(MainActivittyTCPP.this).addToRequestQueue(stringRequest);
    }
}
