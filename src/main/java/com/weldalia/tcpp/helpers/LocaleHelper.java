/*
 * Returns a context whose resources resolve in the given language, and also changes the JVM
 * default locale.
 */
package com.weldalia.tcpp.helpers;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources use the chosen language.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static Context wrap(Context context, String language) {
        Locale locale = new Locale(language);
        // This is process-wide, so Locale.getDefault() elsewhere then returns this language too.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
