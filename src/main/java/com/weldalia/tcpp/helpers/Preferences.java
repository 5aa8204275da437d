package com.weldalia.tcpp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the app's private SharedPreferences file, which is named after the package.
 * Writes use apply(). A write is visible to reads in the same process at once, while the disk
 * write finishes in the background.
 */
public final class Preferences {

    private Preferences() {
    }

    /**
     * These are the stored key strings. Renaming any of them orphans values saved under the old
     * name.
     */
    private static final String versionPP = "versionpp";
    private static final String versionTC = "versiontc";
    private static final String linkPP = "linkpp";
    private static final String linkTC = "linktc";
    private static final String offlinePP = "offlinepp";
    private static final String offlineTC = "offlinetc";
    private static final String offlinePPVersion = "offlineppversion";
    private static final String offlineTCVersion = "offlinetcversion";
    private static final String lastCheckOnline = "lastonlinechechtime";
    private static final String language = "languagefortcpplibrary";
    /**
     * Default returned by the string getters when a key is absent. Callers should compare against
     * this rather than null.
     */
    public static final String EMPTY = "ERR null";
    private static final String slugKey = "tcpplibappslug";


    /**
     * Overloads are picked by value type. Reading a key back with the other type's getter throws
     * ClassCastException, so each key must keep one type.
     */
    private static void addInfo(final Context context,
                                final String key,
                                final String stringValue) {
        SharedPreferences appsSharedPrefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appsSharedPrefs.edit();
        prefsEditor.putString(key, stringValue);
        prefsEditor.apply();
    }

    private static void addInfo(final Context context,
                                final String key,
                                final int intValue) {
        SharedPreferences appsSharedPrefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appsSharedPrefs.edit();
        prefsEditor.putInt(key, intValue);
        prefsEditor.apply();
    }

    private static String getString(final Context context,
                                    final String key) {
        SharedPreferences appsSharedPrefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return appsSharedPrefs.getString(key, EMPTY);
    }

    private static int getInt(final Context context,
                              final String key) {
        SharedPreferences appsSharedPrefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        // -1 means the key was never written.
        return appsSharedPrefs.getInt(key, -1);
    }

    /**
     * Sets the version of a Privacy Policy in shared preferences.
     *
     * @param context for access to the app's shared preferences.
     * @param version of user's privacy policy
     */
    public static void updateUserVersionPP(final Context context, final String slug,
                                           final int version) {
        // The key is the slug followed by a fixed suffix. For example, slug "app1" gives
        // "app1versionpp", so each slug keeps its own version. A null slug gives "nullversionpp".
        addInfo(context, slug + versionPP, version);
        MyLogger.logInfo("UserVersionPP in shared prefs was updated to " + version);
    }

    /**
     * Sets the version of a Terms And Conditions in shared preferences.
     *
     * @param context for access to the app's shared preferences.
     * @param version of user's Terms And Conditions
     */
    public static void updateUserVersionTC(final Context context, final String slug,
                                           final int version) {
        addInfo(context, slug + versionTC, version);
        MyLogger.logInfo("UserVersionTC in shared prefs was updated to " + version);
    }

    /**
     * Sets the PP in shared preferences.
     *
     * @param context for access to the app's shared preferences.
     * @param offline Offline PP
     */
    public static void updateOfflinePP(final Context context, final String offline) {
        addInfo(context, offlinePP, offline);
        MyLogger.logInfo("OfflinePP in shared prefs was updated");
    }

    /**
     * Sets the TC in shared preferences.
     *
     * @param context for access to the app's shared preferences.
     * @param offline Terms And Conditions
     */
    public static void updateOfflineTC(final Context context, final String offline) {
        addInfo(context, offlineTC, offline);
        MyLogger.logInfo("OfflineTC in shared prefs was updated");
    }

    /**
     * Sets the version of a PP in shared preferences.
     *
     * @param context for access to the app's shared preferences.
     * @param version of PP
     */
    public static void updateOfflineVersionPP(final Context context, final int version) {
        addInfo(context, offlinePPVersion, version);
        MyLogger.logInfo("OfflineVersionPP in shared prefs was updated to " + version);
    }

    /**
     * Sets the version of a TC in shared preferences.
     *
     * @param context for access to the app's shared preferences.
     * @param version of TC
     */
    public static void updateOfflineVersionTC(final Context context, final int version) {
        addInfo(context, offlineTCVersion, version);
        MyLogger.logInfo("OfflineVersionTC in shared prefs was updated to " + version);
    }

    /**
     * Sets the link to PP in shared preferences.
     *
     * @param context for access to the app's shared preferences.
     * @param link of PP
     */
    public static void updateLinkPP(final Context context, final String link) {
        addInfo(context, linkPP, link);
        MyLogger.logInfo("LinkPP in shared prefs was updated to " + link);
    }

    /**
     * Sets the link to TC in shared preferences.
     *
     * @param context for access to the app's shared preferences.
     * @param link of TC
     */
    public static void updateLinkTC(final Context context, final String link) {
        addInfo(context, linkTC, link);
        MyLogger.logInfo("LinkTC in shared prefs was updated to " + link);
    }

    /**
     * Sets the last time when library was checking if current versions of PP or TC are
     * equal to version from server
     *
     * @param context for access to the app's shared preferences.
     * @param time    time in milliseconds
     */
    public static void updateLastTimeOnlineCheck(final Context context, final long time) {

        SharedPreferences appsSharedPrefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appsSharedPrefs.edit();
        // The value is stored as a long, which addInfo has no overload for. It is read back with
        // getLong, defaulting to 0.
        prefsEditor.putLong(lastCheckOnline, time);
        prefsEditor.apply();

        MyLogger.logInfo("LastTimeOnlineCheck in shared prefs was updated to " + time);
    }

    /**
     * Sets language of TC and PP
     *
     * @param context  for access to the app's shared preferences.
     * @param language string value
     */
    public static void updateLanguage(final Context context, final String language) {
        addInfo(context, Preferences.language, language);
        MyLogger.logInfo("Language in shared prefs was updated to " + language);
    }

    /**
     * Sets slug of application
     *
     * @param context for access to the app's shared preferences.
     * @param slug    string value
     */
    public static void updateSlug(final Context context, final String slug) {
        addInfo(context, slugKey, slug);
        MyLogger.logInfo("Slug in shared prefs was updated to " + slug);
    }


    /**
     * Gets slug that has been set by host app;
     *
     * @param context for access to the app's shared preferences.
     * @return string value or "ERR null" if slug wasn't set
     */
    public static String getSlug(final Context context) {
        return getString(context, slugKey);
    }

    /**
     * Gets the version of user's PP
     *
     * @param context for access to the app's shared preferences.
     * @return integer value or -1 if this setting wasn't set
     */
    public static int getUserVersionPP(final Context context, final String slug) {
        // Must be called with the same slug used in updateUserVersionPP, or the key will not match
        // and -1 is returned.
        return getInt(context, slug + versionPP);
    }

    /**
     * Gets the version of user's TC
     *
     * @param context for access to the app's shared preferences.
     * @return integer value or -1 if this setting wasn't set
     */
    public static int getUserVersionTC(final Context context, final String slug) {
        return getInt(context, slug + versionTC);
    }

    /**
     * Gets offline version of PP
     *
     * @param context for access to the app's shared preferences.
     * @return string value or "ERR null" if this setting wasn't set
     */
    public static String getOfflinePP(final Context context) {
        return getString(context, offlinePP);
    }

    /**
     * Gets offline version of TC
     *
     * @param context for access to the app's shared preferences.
     * @return string value or "ERR null" if this setting wasn't set
     */
    public static String getOfflineTC(final Context context) {
        return getString(context, offlineTC);
    }

    /**
     * Gets version of offline version of PP
     *
     * @param context for access to the app's shared preferences.
     * @return integer value or -1 if this setting wasn't set
     */
    public static int getOfflineVersionPP(final Context context) {
        return getInt(context, offlinePPVersion);
    }

    /**
     * Gets version of offline version of TC
     *
     * @param context for access to the app's shared preferences.
     * @return integer value or -1 if this setting wasn't set
     */
    public static int getOfflineVersionTC(final Context context) {
        return getInt(context, offlineTCVersion);
    }

    /**
     * Gets link to actual PP
     *
     * @param context for access to the app's shared preferences.
     * @return string value or "ERR null" if this setting wasn't set
     */
    public static String getLinkPP(final Context context) {
        return getString(context, linkPP);
    }

    /**
     * Gets link to actual TC
     *
     * @param context for access to the app's shared preferences.
     * @return string value or "ERR null" if this setting wasn't set
     */
    public static String getLinkTC(final Context context) {
        return getString(context, linkTC);
    }

    /**
     * Gets the last time when library was checking if current versions of PP or TC are
     * equal to version from server
     *
     * @param context for access to the app's shared preferences.
     * @return long value. Default value = 0
     */
    public static long getLastTimeOnlineCheck(final Context context) {
        SharedPreferences appsSharedPrefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);

        return appsSharedPrefs.getLong(lastCheckOnline, 0);
    }

    /**
     * Gets language of offline version of PP and TC
     *
     * @param context for access to the app's shared preferences.
     * @return string lowercase value
     * or "err null" if this setting wasn't set
     */

    public static String getLanguage(final Context context) {
        // Lowercasing also applies to the default, so an unset language returns "err null", not
        // EMPTY.
        return getString(context, language).toLowerCase();
    }

}
