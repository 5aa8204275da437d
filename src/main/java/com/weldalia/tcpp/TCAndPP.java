/*
 * Runs the acceptance flow for the terms and conditions (TC) and privacy policy (PP): it asks a
 * policy server for the current document versions, caches versions, links and offline text through
 * Preferences, and opens activities for whichever document still needs the user's agreement. On
 * login, startOnLogin goes through checkServerForVersion, or an offline comparison, to
 * startOnlineLib, and every outcome ends in an activity started for result with TCPP_REQUEST_CODE.
 * On registration, startTCAndPPOnStartRegister goes through getVersionsForRegister to
 * startOnlineLibForRegister, and onConfirmRegistration later stores the accepted versions and
 * reports them. Almost all state is static and shared by every instance; only the Activity is per
 * instance, so one of the public entry methods must run before any private helper, because the
 * helpers dereference it.
 */
package com.weldalia.tcpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.weldalia.tcpp.helpers.MyLogger;
import com.weldalia.tcpp.helpers.Preferences;
import com.weldalia.tcpp.helpers.Utils;
import com.weldalia.tcpp.helpers.VolleySingleton;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TCAndPP {

    /**
     * Activity from the latest public entry call; request callbacks and activity launches all use
     * it, so it must be set before any request is queued.
     */
    private Activity context;

    /**
     * Registration agreement state, protected and static so other classes in the package share it;
     * the constructor clears both flags, and an empty "[]" register response sets both to true.
     */
    protected static boolean isOnRegisterAgreedTC;
    /**
     * Read by onConfirmRegistration and stored as the user's accepted TC version; nothing in this
     * class assigns it, so it stays at the int default 0 unless some other class writes it.
     */
    protected static int isOnRegisterAgreedTCVersion;
    protected static boolean isOnRegisterAgreedPP;
    protected static int isOnRegisterAgreedPPVersion;

    /**
     * Once set to true it is never cleared here, so every later URL and report uses the language
     * from Preferences instead of Utils.getLanguage().
     */
    private static boolean isCustomLanguage;
    protected static String language;

    /**
     * Sent as the "data" parameter of the PP report (checkboxesTC for the TC report); because of
     * the + "" concatenation, a null value is sent as the text "null".
     */
    protected static String checkboxesPP;
    protected static String checkboxesTC;

    /**
     * Every activity this class starts for result uses this code, so the host Activity can match
     * the result in onActivityResult.
     */
    public final static int TCPP_REQUEST_CODE = 666;

    /**
     * Hex colour strings, static, so a setter call on any instance changes them for all instances.
     */
    protected static String colorAgree = "#75D471";
    protected static String colorAgreeText = "#ffffff";
    protected static String colorDecline = "#cc0000";
    protected static String colorDeclineText = "#ffffff";
    protected static String colorBorderAndClose = "#9A9A9A";
    protected static String colorBorderAndCloseText = "#ffffff";

    /**
     * Fixed account name, encoded in place of a real user when versions are fetched before anyone
     * has registered.
     */
    private final static String serviceUser = "Service_User_Account";
    private static String username;

    /**
     * Set when the register version check returns "[]"; while it is true, onConfirmRegistration
     * neither stores versions nor sends reports.
     */
    protected static boolean isFake;

    /**
     * Static, so the slug can be stored in Preferences before any instance exists.
     */
    public static void setSlug(Context context, String s){
        Preferences.updateSlug(context, s);
    }

    /**
     * Because the fields are static, creating a new instance also clears the agreement flags and
     * isFake left over from earlier instances.
     */
    public TCAndPP() {
        isOnRegisterAgreedTC = false;
        isOnRegisterAgreedPP = false;
        isFake = false;
    }

    public void setColorAgree(String colorAgree, String colorAgreeText) {
        TCAndPP.colorAgree = colorAgree;
        TCAndPP.colorAgreeText = colorAgreeText;
    }

    public void setColorDecline(String colorDecline, String colorDeclineText) {
        TCAndPP.colorDecline = colorDecline;
        TCAndPP.colorDeclineText = colorDeclineText;
    }

    public void setColorBorderAndClose(String colorBorderAndClose, String colorBorderAndCloseText) {
        TCAndPP.colorBorderAndClose = colorBorderAndClose;
        TCAndPP.colorBorderAndCloseText = colorBorderAndCloseText;
    }

    /**
     * Start view TC and PP and return result if the user has seen the documents
     * and there are no updates
     * <p/>
     */
    public void startTCAndPPOnStartRegister(Activity context) {
        // The context must be stored first, because getVersionsForRegister builds its URL and
        // queues its request with it.
        this.context = context;
        getVersionsForRegister();
    }

    /**
     * Sets lang as the process default Locale and updates this Activity's resource configuration,
     * so strings resolved afterwards use it; unlike the other lang overloads, this one does not
     * skip a blank lang.
     */
    public void startTCAndPPOnStartRegister(Activity context, String lang) {
        Preferences.updateLanguage(context, lang);
        isCustomLanguage = true;
        TCAndPP.language = lang;
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        startTCAndPPOnStartRegister(context);
    }

    /**
     * Method to set the username if the user logs in after he accepts the PP and TC.
     * If he does not accept them then he should use the one below to set the username as
     * null cant be parsed
     *
     * @param username User name to be set for who agrees
     */
    public void onConfirmRegistration(Activity context, String username) {
        this.context = context;
        // The username field is static, so this value is shared by every instance and by
        // getUsername.
        this.username = username;
        // When isFake is true the server listed no documents, so the method records and sends
        // nothing.
        if (!isFake) {
            // Only when both documents were agreed are the versions stored under the encoded
            // username; otherwise the register check runs again and reopens the first document not
            // yet agreed.
            if (isNewUserAgreed()) {
                Preferences.updateUserVersionPP(context.getApplicationContext(), getUsername(), isOnRegisterAgreedPPVersion);
                Preferences.updateUserVersionTC(context.getApplicationContext(), getUsername(), isOnRegisterAgreedTCVersion);
                // 1 selects PP and 2 selects TC in getParams; the reports read the versions back
                // from Preferences, so they must be stored before these calls.
                sendInfoToServerRegister(1, getUsername());
                sendInfoToServerRegister(2, getUsername());
            } else {
                getVersionsForRegister();
            }
        }
    }

    /**
     * Posts one agreement report to reportLink; a response or an error is only logged, with no
     * retry and no effect on the flow.
     */
    private void sendInfoToServerRegister(final int ppOrTc, final String username) {
        VolleySingleton.getInstance(context).addToRequestQueue(
                new StringRequest(Request.Method.POST,
                        reportLink,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                MyLogger.logInfo("Send data response:" + response);
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                MyLogger.logErr("Error volley response: " + error);
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls getParams when it builds the body, so the version, language
                        // and checkbox values are read at send time, not when the request is
                        // queued.
                        Map<String, String> params = new HashMap<>();
                        // The + "" turns a null username into the text "null".
                        params.put("user_name", username + "");
                        //1 - pp, 2 - tc
                        params.put("version", ((ppOrTc == 1) ?
                                Preferences.getUserVersionPP(context, username) :
                                Preferences.getUserVersionTC(context, username)) + "");
                        //Just to be like the others
                        params.put("type", 1 + "");
                        params.put("lang", isIsCustomLanguage() ? Preferences.getLanguage(context) : Utils.getLanguage());
                        params.put("terms_type", ppOrTc + "");
                        params.put("app_name", Utils.getApplicationName(context));
                        MyLogger.logErr("pp / tc: " + checkboxesPP + " // " + checkboxesTC);
                        // For example, ppOrTc 2 sends checkboxesTC together with the user's stored
                        // TC version and terms_type "2".
                        params.put("data", (ppOrTc == 1) ? checkboxesPP + "" : checkboxesTC + "");
                        MyLogger.logInfo(params.toString());
                        return params;
                    }
                }
        );
    }


    public void onConfirmRegistration(Activity context, String username, String lang) {
        // A blank or whitespace-only lang leaves the current locale unchanged; lang itself must
        // not be null, because trim is called on it.
        if (!lang.trim().isEmpty()) {
            Preferences.updateLanguage(context, lang);
            isCustomLanguage = true;
            TCAndPP.language = lang;
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        onConfirmRegistration(context, username);
    }

    //Cant tell if the user has accepted both PP and TC ONLY on username null
    public boolean isNewUserAgreed() {
        // True only when both flags are set; a single document agreed still counts as not agreed.
        return isOnRegisterAgreedTC && isOnRegisterAgreedPP;
    }

    /**
     * Opens ReadTCPP with startActivity, so no result comes back; the username is stored
     * statically but is not put in the Intent.
     */
    public void readTC(Activity context, String username) {
        this.username = username;
        this.context = context;
        Intent intent = new Intent(this.context.getApplicationContext(), ReadTCPP.class);
        intent.putExtra("load", "tc");
        MyLogger.logInfo("Loading TC read only mode");
        this.context.startActivity(intent);
    }

    /**
     * Unlike startOnLogin, this overload only stores the language and sets the flag; it does not
     * change the Locale or the resource configuration.
     */
    public void readTC(Activity context, String username, String lang) {
        if (!lang.trim().isEmpty()) {
            Preferences.updateLanguage(context, lang);
            isCustomLanguage = true;
            TCAndPP.language = lang;
        }
        readTC(context, username);
    }

    /**
     * Same as readTC, but passes load "pp" to ReadTCPP.
     */
    public void readPP(Activity context, String username) {
        this.username = username;
        this.context = context;
        Intent intent = new Intent(this.context.getApplicationContext(), ReadTCPP.class);
        intent.putExtra("load", "pp");
        MyLogger.logInfo("Loading PP read only mode");
        this.context.startActivity(intent);
    }

    /**
     * Stores a non-blank lang the same way as readTC, without touching the Locale.
     */
    public void readPP(Activity context, String username, String lang) {
        if (!lang.trim().isEmpty()) {
            Preferences.updateLanguage(context, lang);
            isCustomLanguage = true;
            TCAndPP.language = lang;
        }
        readPP(context, username);
    }

    /**
     * Method for on app start to check if there is any changes in the TC and PP
     *
     * @param context Current context on which we should launch the update process
     */
    public void startOnLogin(Activity context, String username, String lang) {
        // Blank lang keeps the current locale; a non-blank one is applied to the Locale and the
        // resources before the version check.
        if (!lang.trim().isEmpty()) {
            Preferences.updateLanguage(context, lang);
            isCustomLanguage = true;
            TCAndPP.language = lang;
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        startOnLogin(context, username);
    }


    /**
     * Method for on app start to check if there is any changes in the TC and PP
     *
     * @param context Current context on which we should launch the update process
     */
    public void startOnLogin(Activity context, String username) {
        // With a null context nothing is launched, so the host gets no activity result for
        // TCPP_REQUEST_CODE.
        if (context == null) {
            MyLogger.logErr("Passed context = null");
            return;
        }
        this.username = username;
        this.context = context;

        // Online, the server decides; offline, the decision uses only the versions cached by
        // earlier server responses.
        if (Utils.checkInternetConnection(this.context)) {
            MyLogger.logInfo("Checking online for new version");
            checkServerForVersion();
        } else {
            //Offline check
            if (Preferences.getOfflineVersionTC(this.context) != -1 && Preferences.getOfflineVersionPP(this.context) != -1 && (Preferences.getOfflineVersionTC(this.context) > Preferences.getUserVersionTC(this.context, getUsername()) || Preferences.getOfflineVersionPP(this.context) > Preferences.getUserVersionPP(this.context, getUsername()))) {
                Utils.showMyErrToast(this.context, this.context.getString(R.string.text_no_internet_alert));
                context.startActivityForResult(new Intent(context.getApplicationContext(), FakeFalse.class), TCPP_REQUEST_CODE);
            } else {
                context.startActivityForResult(new Intent(context.getApplicationContext(), Fake.class), TCPP_REQUEST_CODE);
            }
        }
    }

    /**
     * Checks PP before TC and opens at most one document per call; for example, user PP 1 against
     * cached PP 2 opens the PP even if the TC is also newer, and a cached version of 0 or less
     * never opens anything.
     */
    private void startOnlineLib() {
        if ((Preferences.getUserVersionPP(getContext(),
                getUsername()) < Preferences.getOfflineVersionPP(getContext())) && Preferences.getOfflineVersionPP(getContext()) > 0) {
            Intent intent = new Intent(context.getApplicationContext(), MainActivittyTCPP.class);
            //Check the PP
            intent.putExtra("load", "pp");
            MyLogger.logInfo("Loading PP online mode");
            context.startActivityForResult(intent, TCPP_REQUEST_CODE);
        } else if ((Preferences.getUserVersionTC(getContext(),
                getUsername()) < Preferences.getOfflineVersionTC(getContext())
        ) && Preferences.getOfflineVersionTC(getContext()) > 0) {
            Intent intent = new Intent(context.getApplicationContext(), MainActivittyTCPP.class);
            //Check the TC
            intent.putExtra("load", "tc");
            MyLogger.logInfo("Loading TC online mode");
            //Show the TC
            context.startActivityForResult(intent, TCPP_REQUEST_CODE);
        } else {
            //Do nothing embedded from library
            context.startActivityForResult(new Intent(context.getApplicationContext(), Fake.class), TCPP_REQUEST_CODE);
        }
    }

    /**
     * Uses startActivity rather than startActivityForResult, and launches nothing when both flags
     * are already true.
     */
    private void startOnlineLibForRegister() {
        if (!isOnRegisterAgreedPP) {
            Intent intent = new Intent(context.getApplicationContext(), RegisterReadTCPP.class);
            //Check the PP
            intent.putExtra("load", "pp");
            MyLogger.logInfo("Loading PP online mode register");
            context.startActivity(intent);
        } else if (!isOnRegisterAgreedTC) {
            Intent intent = new Intent(context.getApplicationContext(), RegisterReadTCPP.class);
            //Check the TC
            intent.putExtra("load", "tc");
            MyLogger.logInfo("Loading TC online mode register");
            //Show the TC
            context.startActivity(intent);
        }
    }

    /**
     * Getting encoded user name
     *
     * @return encoded user name
     */
    public static String getUsername() {
        // Static and computed on each call from the shared username, so it reflects the most
        // recent entry call of any instance.
        return Utils.encodeUsername(username);
    }

    public Context getContext() {
        return context;
    }


    //HTTP requests here
    private final static String reportLink = com.pelrora.Config.Urls.server("https://console.vendor.example/Policies/SetUserName");
    private final static String baseCheckUrl = com.pelrora.Config.Urls.server("https://console.vendor.example/Policies/HaveNewVersion/");

    private void checkServerForVersion() {
        // The path is appName/android/lang/appVersion/encodedUser appended to baseCheckUrl, with
        // lang taken from Preferences once a custom language has been set.
        String checkLink = baseCheckUrl + Utils.getApplicationName(context) + "/android/" + (isIsCustomLanguage() ? Preferences.getLanguage(getContext()) : Utils.getLanguage()) + "/" + Utils.appVersion(context) + "/" + getUsername();
        MyLogger.logInfo("Request send to: " + checkLink);
        VolleySingleton.getInstance(context).addToRequestQueue(
                new StringRequest(
                        Request.Method.POST,
                        checkLink,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                MyLogger.logInfo("Log log response:" + response);
                                // A null or "[]" response means there is nothing to show: Fake is
                                // started and no cached value changes.
                                if (response == null || (response!=null && response.equals("[]"))) {
                                    context.startActivityForResult(new Intent(context.getApplicationContext(), Fake.class), TCPP_REQUEST_CODE);
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    //This is tc data - online data
                                    int version = jsonObject.optInt("version_tc", -1);
                                    MyLogger.logInfo(version + "");
                                    if (version != -1) {
                                        Preferences.updateOfflineVersionTC(getContext(), version);
                                        //Also update the buton opening the doc link
                                        String uri = jsonObject.optString("tc", "ERR null");
                                        // Single quotes are removed from the link; an empty or
                                        // missing link does not overwrite the stored one.
                                        uri = uri.replace("'","");
                                        MyLogger.logErr(uri);
                                        if (!uri.isEmpty() && !uri.equals("ERR null")) {
                                            Preferences.updateLinkTC(getContext(), uri);
                                        }
                                        //This is tc data - offline data
                                        String offlineInfoTC = jsonObject.optString("offline_tc", "ERR null");
                                        MyLogger.logInfo(offlineInfoTC);
                                        if (!offlineInfoTC.isEmpty() && !offlineInfoTC.equals("ERR null")) {
                                            Preferences.updateOfflineTC(getContext(), offlineInfoTC);
                                        }
                                    }

                                    //This is pp data - online data
                                    version = jsonObject.optInt("version_pp", -1);
                                    MyLogger.logInfo(version + "");
                                    if (version != -1) {
                                        Preferences.updateOfflineVersionPP(getContext(), version);
                                        //Also update the buton opening the doc link
                                        String uri = jsonObject.optString("pp", "ERR null");
                                        uri = uri.replace("'","");
                                        MyLogger.logErr(uri);
                                        if (!uri.isEmpty() && !uri.equals("ERR null")) {
                                            Preferences.updateLinkPP(getContext(), uri);
                                        }
                                        //This is pp data - offline data
                                        String offlineInfoPP = jsonObject.optString("offline_pp", "ERR null");
                                        MyLogger.logInfo(offlineInfoPP);
                                        if (!offlineInfoPP.isEmpty() && !offlineInfoPP.equals("ERR null")) {
                                            Preferences.updateOfflinePP(getContext(), offlineInfoPP);
                                        }
                                    }
                                } catch (final JSONException e) {
                                    e.printStackTrace();
                                    MyLogger.logErr("JSON reading error! " + e.toString());
                                }
                                // Runs after a JSON error as well, so the decision then rests on
                                // whatever versions were cached before.
                                startOnlineLib();
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                MyLogger.logErr("Error volley response: " + error.toString());
                                // Same offline comparison as in startOnLogin: known cached
                                // versions newer than the user's lead to a toast and FakeFalse,
                                // anything else leads to Fake.
                                if (Preferences.getOfflineVersionTC(context) != -1 && Preferences.getOfflineVersionPP(context) != -1 && (Preferences.getOfflineVersionTC(context) > Preferences.getUserVersionTC(context, getUsername()) || Preferences.getOfflineVersionPP(context) > Preferences.getUserVersionPP(context, getUsername()))) {
                                    Utils.showMyErrToast(context, context.getString(R.string.text_no_internet_alert));
                                    context.startActivityForResult(new Intent(context.getApplicationContext(), FakeFalse.class), TCPP_REQUEST_CODE);
                                } else {
                                    context.startActivityForResult(new Intent(context.getApplicationContext(), Fake.class), TCPP_REQUEST_CODE);
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // The user's current versions are posted only when the encoded username is
                        // non-blank; otherwise the body is empty.
                        if (getUsername() != null && !getUsername().trim().isEmpty()) {
                            params.put("version_tc", Preferences.getUserVersionTC(getContext(), getUsername()) + "");
                            params.put("version_pp", Preferences.getUserVersionPP(getContext(), getUsername()) + "");
                        }
                        return params;
                    }

                }
        );
    }

    public static boolean isIsCustomLanguage() {
        return isCustomLanguage;
    }

    private void getVersionsForRegister() {
        // Uses the encoded service account instead of the user, since no user exists yet during
        // registration.
        String checkLink = baseCheckUrl + Utils.getApplicationName(context) + "/android/" + (isIsCustomLanguage() ? Preferences.getLanguage(getContext()) : Utils.getLanguage()) + "/" + (Utils.appVersion(context) + "/" + Utils.encodeUsername(serviceUser));
        MyLogger.logInfo("Request send to: " + checkLink);
        VolleySingleton.getInstance(context).addToRequestQueue(
                new StringRequest(
                        Request.Method.POST,
                        checkLink,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                MyLogger.logInfo("Log log response:" + response);
                                // A null response shows the no-internet toast and launches
                                // nothing.
                                if (response == null) {
                                    Utils.showMyErrToast(getContext(), getContext().getString(R.string.text_no_internet_alert));
                                    return;
                                }

                                // "[]" marks both documents as agreed; the JSONObject constructor
                                // then throws on this array, the catch logs it, and
                                // startOnlineLibForRegister opens nothing because both flags are
                                // true.
                                if( response!=null && response.equals("[]")){
                                    // If empty presume that there are no documents
                                    isOnRegisterAgreedTC = true;
                                    isOnRegisterAgreedPP = true;
                                    isFake = true;
                                }

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    //This is tc data - online data
                                    int versionTC = jsonObject.optInt("version_tc", 0);

                                    MyLogger.logInfo(versionTC + "");
                                    Preferences.updateOfflineVersionTC(getContext(), versionTC);
                                    //Also update the buton opening the doc link
                                    String uri = jsonObject.optString("tc", "ERR null");
                                    uri = uri.replace("'","");
                                    MyLogger.logErr(uri);
                                    Preferences.updateLinkTC(getContext(), uri);

                                    //This is tc data - offline data
                                    String offlineInfoTC = jsonObject.optString("offline_tc", "ERR null");
                                    MyLogger.logInfo(offlineInfoTC);
                                    if (!offlineInfoTC.isEmpty() && !offlineInfoTC.equals("ERR null")) {
                                        Preferences.updateOfflineTC(getContext(), offlineInfoTC);
                                    }

                                    //This is pp data - online data
                                    int versionPP = jsonObject.optInt("version_pp", 0);
                                    MyLogger.logInfo(versionPP + "");
                                    Preferences.updateOfflineVersionPP(getContext(), versionPP);
                                    //Also update the buton opening the doc link
                                    uri = jsonObject.optString("pp", "ERR null");
                                    uri = uri.replace("'","");
                                    MyLogger.logErr(uri);
                                    Preferences.updateLinkPP(getContext(), uri);
                                    //This is pp data - offline data
                                    String offlineInfoPP = jsonObject.optString("offline_pp", "ERR null");
                                    MyLogger.logInfo(offlineInfoPP);
                                    if (!offlineInfoPP.isEmpty() && !offlineInfoPP.equals("ERR null")) {
                                        Preferences.updateOfflinePP(getContext(), offlineInfoPP);
                                    }
                                } catch (final JSONException e) {
                                    e.printStackTrace();
                                    MyLogger.logErr("JSON reading error! " + e.toString());
                                }

                                // Runs after a successful parse or a caught error, and opens the
                                // PP first if it is not yet agreed, otherwise the TC.
                                startOnlineLibForRegister();
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                MyLogger.logErr("Error volley response: " + error.toString());
                                // On a network error only the toast appears; no activity starts
                                // and the flags stay unchanged.
                                Utils.showMyErrToast(getContext(), getContext().getString(R.string.text_no_internet_alert));
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // Always reports versions 0 and 0, so the server compares against a user
                        // who has accepted nothing.
                        params.put("version_tc", "0");
                        params.put("version_pp", "0");
                        return params;
                    }

                }
        );
    }

}
