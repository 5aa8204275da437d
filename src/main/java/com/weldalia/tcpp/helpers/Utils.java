package com.weldalia.tcpp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.weldalia.tcpp.TCAndPP;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Small helpers of the TC and PP library.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Version name of the host app, empty when it cannot be read.
     */
    public static String appVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Name of the host app as the TC and PP server knows it: the slug the host app has set.
     */
    public static String getApplicationName(Activity activity) {
        return Preferences.getSlug(activity);
    }

    /**
     * Language of the device, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Applies the custom language chosen through TCAndPP to the activity's resources.
     */
    public static void changeLanguage(Activity activity) {
        // Without a custom language this is the current default locale, which an earlier call may
        // already have changed.
        String language = TCAndPP.isIsCustomLanguage() ? Preferences.getLanguage(activity) : getLanguage();
        Locale locale = new Locale(language);
        // From here on, getLanguage() returns this language rather than the device's own.
        Locale.setDefault(locale);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        // The activity's resources change in place; text already set on views keeps its old
        // language.
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * User name made safe for preference keys and URL paths; null stays null.
     */
    public static String encodeUsername(String username) {
        if (username == null) {
            return null;
        }
        try {
            // Form encoding: a space becomes "+" and "@" becomes "%40". Example: "a b@x" gives
            // "a+b%40x".
            return URLEncoder.encode(username, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so this fallback is not reached
            // in practice.
            return username;
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's token still hides the window's keyboard.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showMyErrToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
