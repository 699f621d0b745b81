// Stand-in for the JPush Android SDK (not served on any registry this build reaches): only the members the app calls.
package cn.jpush.android.api;

import android.content.Context;

/**
 * The push host is not reachable here, so the alias is only kept on the device, in the
 * SharedPreferences file "jpush" under the key "alias" (absent once deleted).
 */
public class JPushInterface {
    private static final String PREFS = "jpush";
    private static final String KEY_ALIAS = "alias";

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ALIAS).apply();
    }
}
