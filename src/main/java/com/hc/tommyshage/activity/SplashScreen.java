package com.hc.tommyshage.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SuperAppcompatActivity;

/**
 * Launcher screen, also opened by push notifications. It shows nothing: a user who is logged in
 * (pref Login_success is "true") goes to the home page, anyone else to the login screen.
 */
public class SplashScreen extends SuperAppcompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sharedpreferences is opened by SuperAppcompatActivity.onCreate.
        String loginSuccess = sharedpreferences.getString(AppConstant.Login_success, null);
        Intent intent;
        if ("true".equals(loginSuccess)) {
            intent = new Intent(SplashScreen.this, HomePageActivity.class);
        } else {
            intent = new Intent(SplashScreen.this, LoginScreenActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
