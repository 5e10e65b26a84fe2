/*
 * Saves and reads one integer theme value in the private preferences file named by
 * AppConstant.sharedPreferences. The key is the prefs_theme_key string resource.
 */
package com.hc.tommyshage.intellicode.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;

public class ChangeThemeUtil {

    public static void setTheme(Context context, int theme) {
        SharedPreferences preferences = context.getSharedPreferences(AppConstant.sharedPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(context.getString(R.string.prefs_theme_key), theme);
        // commit writes to storage before returning, so a getTheme call made right after this one
        // sees the new value.
        editor.commit();
    }

    public static int getTheme(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AppConstant.sharedPreferences, Context.MODE_PRIVATE);
        // Returns -1 when no theme has been saved yet, so callers can tell that case apart from
        // any stored value.
        return preferences.getInt(context.getString(R.string.prefs_theme_key), -1);
    }

}
