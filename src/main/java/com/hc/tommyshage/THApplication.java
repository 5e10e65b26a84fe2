/*
 * Application subclass that, on process start, publishes static handles to itself and its
 * application context, creates the app folders and temp directory, installs an empty StrictMode VM
 * policy, and enables multidex before onCreate. It also loads four asset font faces on first use
 * and caches them in fields, and its setter helpers apply them to TextViews. The static getters
 * return null until onCreate has run.
 */
package com.hc.tommyshage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.widget.TextView;

import androidx.multidex.MultiDex;

import com.hc.tommyshage.common.ApplicationSettings;

import java.io.File;
import java.lang.ref.WeakReference;

public class THApplication extends Application {
    /**
     * Assigned in onCreate, so anything that reads it before the application is created sees null.
     */
    public static Context appContext;
    public static THApplication instance;
    public static WeakReference<Activity> mAppWeakReference;

    public static THApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        instance =this;
        // Runs after instance is set, so code reached from the settings singleton can already use
        // the static handles.
        ApplicationSettings.getInstance().createAppFolders();

        // Makes sure the temp directory named by the settings exists; mkdirs leaves an existing
        // directory alone.
        File f = new File(ApplicationSettings.getInstance().getTempDir());
        f.setExecutable(true);
        f.setWritable(true);
        f.setReadable(true);
        f.mkdirs();

        // Install an empty VM policy, so no VM violations are detected
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (android.os.Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate so classes from secondary dex files can load
        // before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Each face is null until its getter first loads it from assets, then reused for every later
     * call.
     */
    private Typeface RegularFont;
    private Typeface SemiboldFont;
    private Typeface BoldFont;
    private Typeface LightFont;

    /**
     * A view whose current face is bold gets the bold font at its existing size; any other gets
     * the regular font at 16 sp, and a null view is ignored.
     */
    public void setTypeface(TextView t) {
        if (t != null) {
            if (t.getTypeface() != null && t.getTypeface().isBold()) {
                t.setTypeface(getBoldFont());
            } else {
                t.setTypeface(getNormalFont());
                t.setTextSize(16);
            }
        }
    }

    /**
     * Same rule as setTypeface, but non-bold text is set to 12 sp.
     */
    public void setCustomTemplateNameTypeface(TextView t) {
        if (t != null) {
            if (t.getTypeface() != null && t.getTypeface().isBold()) {
                t.setTypeface(getBoldFont());
            } else {
                t.setTypeface(getNormalFont());
                t.setTextSize(12);
            }
        }
    }

    public void setTypefaceSemiBold(TextView t) {
        if (t != null) {
            t.setTypeface(getSemiBoldFont());
        }
    }

    public void setTypefaceBold(TextView t) {
        if (t != null) {
            t.setTypeface(getBoldFont());
        }
    }

    public void setTypefaceRegular(TextView t) {
        if (t != null) {
            t.setTypeface(getNormalFont());
        }
    }

    public void setTypefaceLight(TextView t) {
        if (t != null) {
            t.setTypeface(getLightFont());
        }
    }

    private Typeface getNormalFont() {
        if (RegularFont == null) {
            RegularFont = Typeface.createFromAsset(getAssets(), "TitilliumWeb-Regular.ttf");
        }
        return RegularFont;
    }

    private Typeface getSemiBoldFont() {
        if (SemiboldFont == null) {
            SemiboldFont = Typeface.createFromAsset(getAssets(), "TitilliumWeb-SemiBold.ttf");
        }
        return SemiboldFont;
    }

    private Typeface getBoldFont() {
        if (BoldFont == null) {
            BoldFont = Typeface.createFromAsset(getAssets(), "TitilliumWeb-Bold.ttf");
        }
        return BoldFont;
    }

    private Typeface getLightFont() {
        if (LightFont == null) {
            LightFont = Typeface.createFromAsset(getAssets(), "TitilliumWeb-Light.ttf");
        }
        return LightFont;
    }

    /**
     * WeakReference.get returns null once the referenced activity has been garbage collected.
     */
    public static Activity getWeakReferenceActivity() {
        return mAppWeakReference.get();
    }

    public static Context getAppContext() {
        return THApplication.appContext;
    }
}
