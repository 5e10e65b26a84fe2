/*
 * Drives the login screen through its form: a successful login and what it stores, the local
 * empty-field check and the server's refusal, the forgot-password dialog for unknown and known
 * users, and remember me prefilling the form from stored values. Each scenario starts a fresh
 * screen through fill(), which types user name and password and sets the remember-me box before
 * any button is clicked.
 */
package com.hc.tommyshage;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hc.tommyshage.activity.HomePageActivity;
import com.hc.tommyshage.activity.LoginScreenActivity;
import com.hc.tommyshage.common.AppConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, forgot password, and remember me. */
public class LoginTest extends AppTestBase {

    private LoginScreenActivity fill(String user, String password, boolean remember) {
        LoginScreenActivity login = start(LoginScreenActivity.class);
        ((EditText) login.findViewById(R.id.edt_login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.chk_login_remember_me)).setChecked(remember);
        return login;
    }

    @Test
    public void logInStoresTheUserAndOpensHome() throws Exception {
        LoginScreenActivity login = fill("kari", "secret1", true);
        login.findViewById(R.id.btn_login).performClick();
        // Login finishes the screen once the server answers; only then are the stored values
        // checked, with flags saved as the strings true and false.
        waitFor("login", login::isFinishing);
        assertEquals("7", prefs().getString(AppConstant.UserID, null));
        assertEquals("kari", prefs().getString(AppConstant.UserName, null));
        assertEquals("secret1", prefs().getString(AppConstant.Password, null));
        assertEquals("true", prefs().getString(AppConstant.isChecked, null));
        assertEquals("true", prefs().getString(AppConstant.Login_success, null));
        // next() checks that the home screen was started from the login screen.
        next(login, HomePageActivity.class);
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsAMessageAndStays() throws Exception {
        LoginScreenActivity login = fill("kari", "", false);
        login.findViewById(R.id.btn_login).performClick();
        // The empty password is caught before any server call, so idle() is enough here; gone() is
        // applied to the message before the second try.
        idle();
        assertTrue(shows(login, login.getString(R.string.All_Fields_Are_Mandatory)));
        gone(login, login.getString(R.string.All_Fields_Are_Mandatory));

        ((EditText) login.findViewById(R.id.edt_login_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password brings the server's message, while the screen stays open, starts
        // nothing and stores no user id.
        waitFor("the server's message", () -> shows(login, "Wrong user name or password"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString(AppConstant.UserID, null));
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        LoginScreenActivity login = fill("nobody", "", false);
        // The dialog's send button is clicked with the user name that was typed into the form.
        login.findViewById(R.id.txt_login_forgot_password).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSend).performClick();
        waitFor("unknown user", () -> shows(login, "No user with that user name"));
        gone(login, "No user with that user name");

        // A second screen is started for the known user, so its answer is checked apart from the
        // first.
        LoginScreenActivity again = fill("kari", "", false);
        again.findViewById(R.id.txt_login_forgot_password).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        waitFor("known user", () -> shows(again, "A new password has been sent to kari@crew.example"));
    }

    @Test
    public void rememberMePrefillsTheForm() {
        prefs().edit().putString(AppConstant.isChecked, "true").putString(AppConstant.UserName, "ola")
                .putString(AppConstant.Password, "secret2").commit();
        LoginScreenActivity login = start(LoginScreenActivity.class);
        assertEquals("ola", ((EditText) login.findViewById(R.id.edt_login_user_name)).getText().toString());
        assertEquals("secret2", ((EditText) login.findViewById(R.id.edt_login_password)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.chk_login_remember_me)).isChecked());

        // With remember me off, a new screen leaves the name field empty and the box unchecked,
        // although the name is still stored.
        prefs().edit().putString(AppConstant.isChecked, "false").commit();
        login = start(LoginScreenActivity.class);
        assertEquals("", ((EditText) login.findViewById(R.id.edt_login_user_name)).getText().toString());
        assertFalse(((CheckBox) login.findViewById(R.id.chk_login_remember_me)).isChecked());
    }
}
