/*
 * Wraps a context for two checks the screens make at start: applying a language to its resources
 * and asking whether a network is connected.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Applies the app's language ("en" or "hi") to the screen's resources, and tells whether the
 * device is online.
 */
public class NetworkLocaleHelper {
    private final Context context;

    public NetworkLocaleHelper(Context context) {
        this.context = context;
    }

    /** Call before setContentView, so that the layout is inflated in that language. */
    public void setLocale(String language) {
        Locale locale = new Locale(language);
        // This also changes the JVM default locale, which affects default-locale formatting
        // elsewhere, such as the AM/PM marker in Entitlement's date.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // The resources are updated in place, so only views inflated afterwards pick up the
        // language.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
