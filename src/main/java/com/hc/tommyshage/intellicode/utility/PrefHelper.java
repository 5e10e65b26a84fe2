/*
 * Wraps one app-wide SharedPreferences file behind a lazily created singleton that offers typed
 * getters, typed setters and remove. The constructor stores the application context in a static
 * field. Every accessor then passes that context to getSharedPreferences, which opens the file
 * named by the app_name string in private mode. Each write is committed synchronously on the
 * calling thread.
 */
package com.hc.tommyshage.intellicode.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;

public class PrefHelper {
    private static PrefHelper instance;
    /**
     * Holds the application context rather than an activity, so it stays valid for the whole
     * process.
     */
    private static Context context;

    public static PrefHelper getInstance() {
        if (instance == null) {
            instance = new PrefHelper();
        }
        return instance;
    }

    private PrefHelper() {
        // THApplication.appContext must already be set before the first getInstance call,
        // otherwise this line throws a NullPointerException.
        context = THApplication.appContext.getApplicationContext();
    }

    /**
     * Each getter returns defValue when the key is absent. If the key holds a value of a different
     * type, SharedPreferences throws ClassCastException.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public float getFloat(String key,
                          float defValue) {
        return getSharedPreferences(context).getFloat(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public SharedPreferences getSharedPreferences(Context context) {
        TextUtils.isEmpty(context.getString(R.string.app_name));
        PreferenceManager.getDefaultSharedPreferences(context);
        // Always uses the preferences named after the app, read through the stored application context
        return PrefHelper.context.getSharedPreferences(PrefHelper.context.getString(R.string.app_name),
                Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    /**
     * Each setter opens a fresh editor and commits it at once, so the value is on disk before the
     * method returns.
     */
    public void putBoolean(String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public void putFloat(String key, float value) {
        getSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    public void putInt(String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Removing a key that does not exist leaves the file unchanged.
     */
    public void remove(String key) {
        getSharedPreferences(context).edit().remove(key).commit();
    }
}
