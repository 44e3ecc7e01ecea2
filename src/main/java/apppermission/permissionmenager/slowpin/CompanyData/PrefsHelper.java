/*
 * Reads and writes boolean flags in one private preferences file and holds the privacy-policy
 * address.
 */
package apppermission.permissionmenager.slowpin.CompanyData;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences and the address of its privacy policy, shipped in assets.
 */
public class PrefsHelper {
    public static final String privacyPolicyUrl = "file:///android_asset/privacy_policy.html";

    private static SharedPreferences preferences(Context context) {
        // The file is named after the package, and MODE_PRIVATE keeps it readable only by this
        // app.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never written reads as false.
        return preferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, so the call does not block the caller.
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
