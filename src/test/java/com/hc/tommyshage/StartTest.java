/*
 * Checks the launcher's routing: without login the splash screen starts the login screen and
 * finishes itself, and with loggedIn set it starts the home screen instead.
 */
package com.hc.tommyshage;

import com.hc.tommyshage.activity.HomePageActivity;
import com.hc.tommyshage.activity.LoginScreenActivity;
import com.hc.tommyshage.activity.SplashScreen;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The launcher opens the login screen, or home when logged in. */
public class StartTest extends AppTestBase {

    @Test
    public void notLoggedInOpensLogin() {
        SplashScreen splash = start(SplashScreen.class);
        next(splash, LoginScreenActivity.class);
        // The splash screen must call finish after starting login.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInOpensHome() {
        loggedIn();
        SplashScreen splash = start(SplashScreen.class);
        next(splash, HomePageActivity.class);
    }
}
