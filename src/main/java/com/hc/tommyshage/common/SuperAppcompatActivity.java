/*
 * Base activity that fills shared state for its subclasses in onCreate: the menu titles from
 * resources, the stored project id and name from private shared preferences, and the application
 * cast to THApplication. Each time an activity is created, it also derives a culture code from the
 * device locale and saves it to those preferences. Subclasses must run super.onCreate before using
 * these fields. The class also offers helpers that hide the soft keyboard and print tagged debug
 * lines.
 */
package com.hc.tommyshage.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.intellicode.IntelliCodeActivity;
import com.hc.tommyshage.view.CustomToolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

public class SuperAppcompatActivity extends IntelliCodeActivity {
    private static final String TAG = "SuperAppcompatActivity";
    /**
     * Refers to this activity once onCreate has run, and is null before that.
     */
    protected Activity selfContext;

    protected String Regular = "TitilliumWeb-Regular.ttf";
    protected String Bold = "TitilliumWeb-Bold.ttf";
    protected String SemiBold = "TitilliumWeb-SemiBold.ttf";
    protected String Light = "TitilliumWeb-Light.ttf";

    protected CustomToolbar customToolbar;
    protected MenuAdapter mMenuAdapter;
    protected DuoDrawerToggle duoDrawerToggle;
    protected TextView txt_user_name;
    protected ImageView slide_menu_pic;
    protected ImageView img;
    private ProgressDialog progressDialog;
    protected ArrayList<String> mTitles = new ArrayList<>();

    protected SharedPreferences sharedpreferences;
    protected String projectId;
    protected String projectName;
    protected String username;
    protected String password;
    protected String isChecked;
    protected String deviceId;

    //Localization
    public THApplication typefaces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Activity
        selfContext = this;

        //Menu Options
        mTitles = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.menuOptions)));

        //Shared Preferences
        sharedpreferences = getSharedPreferences(AppConstant.sharedPreferences, Context.MODE_PRIVATE);
        // Both values stay null until other code stores them under these keys.
        projectId = sharedpreferences.getString(AppConstant.projectId, null);
        projectName = sharedpreferences.getString(AppConstant.projectName, null);

        // Locale.toString() gives language_COUNTRY, so "sv_SE" maps to "nb-NO", while a bare "sv"
        // or any other locale gives "en-US".
        String locale = Locale.getDefault().toString();
        typefaces = (THApplication)getApplication();
        SharedPreferences.Editor editor = sharedpreferences.edit();
        String cultureCode;
        if (locale.equals("nb_NO") || locale.equals("sv_SE") || locale.equals("lt_LT") || locale.equals("lv_LV")) {
            cultureCode = "nb-NO";
        } else {
            cultureCode = "en-US";
        }
        editor.putString(AppConstant.cultureCode, cultureCode);
        // commit() writes synchronously, so the culture code is stored before onCreate returns.
        editor.commit();
    }


    protected void hidekeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void displayOutMessage(String message, boolean shouldDisplayMessage) {
        // Prints "SuperAppcompatActivity::" followed by the message to standard output, only when
        // the flag is true.
        if (shouldDisplayMessage) {
            System.out.println(TAG + "::" + message);
        }
    }
}
