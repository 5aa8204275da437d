/*
 * Shows either the terms-and-conditions page or the privacy-policy page in a WebView, chosen by
 * the "load" intent extra, with colours and locale taken from static fields on TCAndPP. The page
 * reports its state through a JavaScriptInterface bridge named "Android". Pressing OK first asks
 * the page to run sendCheckBoxes, then reads the static scrolled and required-checkbox flags from
 * JavaScriptInterface before recording agreement back into TCAndPP statics. Accepting the policy
 * while terms are still unagreed starts a fresh instance with "tc", so the two pages run in
 * sequence. Connectivity broadcasts reach hasConnection, which shows or hides a non-cancelable
 * alert.
 */
package com.weldalia.tcpp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.weldalia.tcpp.interfaces.IHasInternetConnection;
import com.weldalia.tcpp.receivers.InternetConnectionStateChangeReceiver;

final public class RegisterReadTCPP extends AppCompatActivity implements IHasInternetConnection
{

	private TextView title;
	private WebView view;
	/**
	 * Set to 1 for terms and 2 for the policy; it stays 0 when the extra matches neither, and the
	 * OK handler branches on it.
	 */
	private int tcOrPpShowing;
	private static final int code = 777;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private InternetConnectionStateChangeReceiver internetConnectionStateChangeReceiver;
	/**
	 * Created at the end of onCreate and toggled by hasConnection.
	 */
	private AlertDialog alertDialog;

	private Button ok;
	private Button cansel;

	@Override
	protected void attachBaseContext(Context base)
	{

		// attachBaseContext runs before onCreate, so wrapping the context here makes resources
		// loaded in onCreate use the custom locale. An empty language leaves the base context
		// unwrapped.
		String language = "";
		if(TCAndPP.isIsCustomLanguage())
			language = TCAndPP.language;

		if(!language.isEmpty())
		{
			Context context = LocaleHelper.wrap(base, language);
			super.attachBaseContext(context);
		}
		else
		{
			super.attachBaseContext(base);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_activitty_tcpp);

		if(getSupportActionBar() != null)
		{
			// Color.parseColor throws IllegalArgumentException on an unparseable string, so every
			// colour field on TCAndPP must hold a valid colour. The action bar is then hidden, and
			// the title TextView takes its place.
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(TCAndPP.colorBorderAndClose)));
			try
			{
				getSupportActionBar().hide();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		if(TCAndPP.isIsCustomLanguage())
		{
			Utils.changeLanguage(this);
		}

		internetConnectionStateChangeReceiver = new InternetConnectionStateChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(internetConnectionStateChangeReceiver, intentFilter);

		title = (TextView) findViewById(R.id.main_title);
		title.setBackgroundDrawable(new ColorDrawable(Color.parseColor(TCAndPP.colorBorderAndClose)));
		title.setTextColor(Color.parseColor(TCAndPP.colorBorderAndCloseText));

		view = (WebView) findViewById(R.id.main_webview);
		findViewById(R.id.main_text_loading).setVisibility(View.VISIBLE);

		// Expected values are "tc" or "pp".
		String load = getIntent().getStringExtra("load");

		if(load == null)
		{
			finish();
		}

		if(load != null && load.equals("tc"))
		{
			// A stored link counts as absent when it equals "ERR null" in any case or is shorter
			// than 6 characters. For example, "http" has length 4 and is rejected. Terms are then
			// treated as agreed.
			if(Preferences.getLinkTC(getApplicationContext()).equalsIgnoreCase("ERR null") || Preferences.getLinkTC(getApplicationContext()).length() < 6)
			{
				TCAndPP.isOnRegisterAgreedTC = true;
				finish();
			}
			loadWebView(Preferences.getLinkTC(getApplicationContext()));
			if(getSupportActionBar() != null)
			{
				getSupportActionBar().setTitle(R.string.Terms_Conditions);
			}
			title.setText(R.string.Terms_Conditions);
			tcOrPpShowing = 1;
			MyLogger.logInfo("TC loaded" + Preferences.getLinkTC(getApplicationContext()));
		}
		else

			if(load != null && load.equals("pp"))
			{
				// With no usable policy link, the policy is marked agreed and a new instance is
				// started for the terms. The return skips all remaining setup of this instance.
				if(Preferences.getLinkPP(getApplicationContext()).equalsIgnoreCase("ERR null") || Preferences.getLinkPP(getApplicationContext()).length() < 6)
				{
					TCAndPP.isOnRegisterAgreedPP = true;
					Intent registerTCPP = new Intent(RegisterReadTCPP.this, RegisterReadTCPP.class);
					registerTCPP.putExtra("load", "tc");
					startActivity(registerTCPP);
					finish();
					return;
				}
				loadWebView(Preferences.getLinkPP(getApplicationContext()));
				if(getSupportActionBar() != null)
				{
					getSupportActionBar().setTitle(R.string.Privacy_Policy);
				}
				title.setText(R.string.Privacy_Policy);
				tcOrPpShowing = 2;
				MyLogger.logInfo("PP loaded");
			}

		ok = (Button) findViewById(R.id.main_ok_btn);
		ok.setBackgroundColor(Color.parseColor(TCAndPP.colorAgree));
		ok.setTextColor(Color.parseColor(TCAndPP.colorAgreeText));
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The scrolled flag is static on JavaScriptInterface and is filled from the page's
				// calls into the bridge.
				if(!JavaScriptInterface.isScrolled())
				{
					Utils.showMyErrToast(view.getContext(), getString(R.string.scroll_err));
					return;
				}
				// The page answers sendCheckBoxes through the bridge while its script runs, so the
				// check runs once evaluateJavascript reports the script done.
				final Runnable check = new Runnable()
				{
					@Override
					public void run()
					{
						if(!JavaScriptInterface.isRequiredChecked())
						{
							Utils.showMyErrToast(view.getContext(), getString(R.string.required_checkboxes_err));
							return;
						}
						// Accepting the policy records its offline version number. If the terms
						// are not yet agreed, the terms page opens next; otherwise the flow ends
						// here.
						if(tcOrPpShowing == 2)
						{
							TCAndPP.isOnRegisterAgreedPP = true;
							TCAndPP.isOnRegisterAgreedPPVersion = Preferences.getOfflineVersionPP(view.getContext());
							if(!TCAndPP.isOnRegisterAgreedTC)
							{

								Intent registerTCPP = new Intent(RegisterReadTCPP.this, RegisterReadTCPP.class);
								registerTCPP.putExtra("load", "tc");
								MyLogger.logInfo("Loading TC online mode");
								JavaScriptInterface.clear();
								// The stored checkbox state is whatever getChecked returns after
								// clear has run.
								TCAndPP.checkboxesPP = JavaScriptInterface.getChecked();
								startActivity(registerTCPP);
								RegisterReadTCPP.this.finish();
							}
							else
							{
								JavaScriptInterface.clear();
								TCAndPP.checkboxesPP = JavaScriptInterface.getChecked();
								RegisterReadTCPP.this.finish();
							}
						}
						else

							if(tcOrPpShowing == 1)
							{
								// Terms are always the last step, so accepting them only records
								// the flag, the version and the checkboxes, then finishes.
								TCAndPP.isOnRegisterAgreedTC = true;
								TCAndPP.isOnRegisterAgreedTCVersion = Preferences.getOfflineVersionTC(view.getContext());
								JavaScriptInterface.clear();
								TCAndPP.checkboxesTC = JavaScriptInterface.getChecked();
								MyLogger.logInfo(TCAndPP.checkboxesTC + JavaScriptInterface.getChecked());
								RegisterReadTCPP.this.finish();
							}
							else
							{
								// Reached when the "load" extra was neither "tc" nor "pp".
								MyLogger.logErr("PROBLEM");
								JavaScriptInterface.clear();
								RegisterReadTCPP.this.finish();
							}
					}
				};
				// evaluateJavascript exists from API 19 and reports completion through its
				// callback. Older versions use a javascript: URL, which gives no completion
				// signal.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
				{
					RegisterReadTCPP.this.view.evaluateJavascript("javascript:sendCheckBoxes()", new ValueCallback<String>()
					{
						@Override
						public void onReceiveValue(String value)
						{
							check.run();
						}
					});
				}
				else
				{
					RegisterReadTCPP.this.view.loadUrl("javascript:sendCheckBoxes()");
					// give the page time to report the checkbox state
					try
					{
						// The page reports asynchronously, so this pause gives it time before check
						// reads the required-checkbox state.
						Thread.sleep(400);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					check.run();
				}
			}
		});

		// Subscribing lets the receiver call hasConnection on this activity.
		InternetConnectionStateChangeReceiver.subscribe(this);

		cansel = (Button) findViewById(R.id.main_cancel_btn);
		cansel.setBackgroundColor(Color.parseColor(TCAndPP.colorDecline));
		cansel.setTextColor(Color.parseColor(TCAndPP.colorDeclineText));
		cansel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Declining finishes without setting any agreed flag, so TCAndPP keeps its
				// previous values.
				RegisterReadTCPP.this.finish();
			}
		});

		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(R.string.text_no_internet_alert));
		alertDialog.setCancelable(false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Utils.hideKeyboard(this);
	}

	@android.webkit.JavascriptInterface
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void loadWebView(String URL)
	{
		view.setVerticalScrollBarEnabled(true);
		view.setHorizontalScrollBarEnabled(false);
		view.clearFormData();
		view.clearSslPreferences();
		view.computeScroll();
		view.setInitialScale(1);
		view.getSettings().setLoadWithOverviewMode(true);
		view.getSettings().setUseWideViewPort(true);

		WebSettings webSettings = view.getSettings();
		// JavaScript must be on for the page to call the "Android" bridge added below and to
		// answer sendCheckBoxes.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setUserAgentString("AndroidDev");
		webSettings.setAppCacheEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);

		// The later setLayerType call wins, so the view ends up with a hardware layer.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		view.setLongClickable(false);
		view.clearCache(true);
		view.clearHistory();
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		view.setWebChromeClient(new WebChromeClient());
		JavaScriptInterface jsInterface = new JavaScriptInterface();
		// Page scripts reach this object as window.Android.
		view.addJavascriptInterface(jsInterface, "Android");
		view.loadUrl(URL);

		WebViewClient webViewClient = new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView webView, String url)
			{
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
				{
					// As soon as the page finishes loading, it is asked to report its checkbox
					// state, and the loading text is hidden.
					webView.evaluateJavascript("javascript:sendCheckBoxes()", null);
				}
				else
				{
					webView.loadUrl("javascript:sendCheckBoxes()");
				}
				RegisterReadTCPP.this.findViewById(R.id.main_text_loading).setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Links starting with http or https open in an outside app through ACTION_VIEW,
				// and returning true keeps them out of this WebView. Other schemes return false
				// and load here.
				if(url != null && (url.startsWith("http://") || url.startsWith("https://")))
				{
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				else
				{
					return false;
				}
			}
		};

		view.setWebViewClient(webViewClient);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Each cleanup step has its own try block, so a failed unsubscribe still lets the
			// receiver be unregistered.
			InternetConnectionStateChangeReceiver.unsubscribe(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			unregisterReceiver(internetConnectionStateChangeReceiver);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back acts exactly like the decline button.
		cansel.performClick();
	}

	@Override
	public void hasConnection(boolean connection)
	{
		if(!connection)
		{
			MyLogger.logInfo("MainActivity: Connection lost, alert started ");
			// The isShowing check means repeated connection-lost broadcasts do not stack dialogs;
			// likewise the dialog is only hidden when it is visible.
			if(!alertDialog.isShowing())
			{
				alertDialog.show();
			}
		}
		else
		{
			MyLogger.logInfo("MainActivity: Connected");
			if(alertDialog.isShowing())
			{
				alertDialog.hide();
			}
		}
	}
}
