/*
 * Exposes two on/off settings stored under "launch_mode" and "fingerprint_authentication"; each
 * reads false when unset or unreadable.
 */
package kr.co.jaldelor.note.util;

import android.content.Context;

public class AppSettings extends PreferenceHelper {

    public static boolean isLaunchMode(Context context) {
        return PreferenceHelper.getBoolean(context, "launch_mode", false);
    }

    public static boolean isFingerprintEnabled(final Context context) {
        return PreferenceHelper.getBoolean(context, "fingerprint_authentication", false);
    }
}
