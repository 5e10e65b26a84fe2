/*
 * Lets a user sign in against the Auth web service or ask it to send a new password. onCreate
 * inflates the form. setupControlReferences then prefills it from the saved preferences when the
 * stored remember flag is "true", and attachEventListeners wires the two actions. Each action
 * validates the form and checks connectivity, then runs an AsyncTask that shows the shared loading
 * indicator, posts a JSON body and reads the reply back on the UI thread. A successful login
 * writes the user id, name, remember flag and login state to the preferences, then opens
 * HomePageActivity and finishes this screen.
 */
package com.hc.tommyshage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: user name, password and "remember me". Every logout comes back here in a new
 * task. A successful login stores the user's id and the login state and opens the home page.
 * "Forgot password" asks the server to send the user a new password.
 */
public class LoginScreenActivity extends SuperAppcompatActivity implements IActivity {

    /**
     * Request keys of Auth/ValidateUser and Auth/ForgotPassword.
     */
    private static final String KEY_USERNAME = "UserName";
    /**
     * Sent only by LoginApi; the forgot-password body carries the user name and no password.
     */
    private static final String KEY_PASSWORD = "Password";
    /**
     * Reply key of Auth/ValidateUser holding the user's id.
     */
    private static final String KEY_USERID_RESPONSE = "UserID";
    /**
     * Reply key read by both tasks for the text to show; when it is missing or empty, each task
     * falls back to its own string resource.
     */
    private static final String KEY_MESSAGE = "Message";

    /**
     * This activity, kept for use as a Context inside the anonymous listeners and inner tasks,
     * where "this" would mean the listener or the task.
     */
    private LoginScreenActivity loginScreenActivity;

    private EditText edtUserName;
    private EditText edtPassword;
    private CheckBox chkRememberMe;
    private Button btnLogin;
    private TextView txtForgotPassword;
    private TextView txtLoginTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);

        loginScreenActivity = this;

        // Views are looked up here before attachEventListeners sets listeners on them; swapping
        // the two calls would dereference null buttons.
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        edtUserName = findViewById(R.id.edt_login_user_name);
        edtPassword = findViewById(R.id.edt_login_password);
        chkRememberMe = findViewById(R.id.chk_login_remember_me);
        btnLogin = findViewById(R.id.btn_login);
        txtForgotPassword = findViewById(R.id.txt_login_forgot_password);
        txtLoginTitle = findViewById(R.id.txt_login_title);

        typefaces.setTypefaceBold(txtLoginTitle);
        typefaces.setTypefaceRegular(edtUserName);
        typefaces.setTypefaceRegular(edtPassword);
        typefaces.setTypefaceRegular(chkRememberMe);
        typefaces.setTypefaceSemiBold(btnLogin);
        typefaces.setTypefaceRegular(txtForgotPassword);

        // With "remember me" on, logout keeps user name and password, and the form starts filled.
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        // The literal is on the left so that a flag that was never stored (null) goes to the else
        // branch without a NullPointerException.
        if ("true".equals(isChecked)) {
            // Empty defaults keep null out of setText. LoginApi removes the password key when the
            // box was off, so this read then yields "".
            username = sharedpreferences.getString(AppConstant.UserName, "");
            password = sharedpreferences.getString(AppConstant.Password, "");
            edtUserName.setText(username);
            edtPassword.setText(password);
            chkRememberMe.setChecked(true);
        } else {
            chkRememberMe.setChecked(false);
        }
    }

    @Override
    public void attachEventListeners() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidekeyboard();
                // The user name is trimmed, but the password is sent as typed, so leading or
                // trailing spaces stay part of it.
                String strUserName = edtUserName.getText().toString().trim();
                String strPassword = edtPassword.getText().toString();
                // An empty password, or a name that was only spaces, stops here with the
                // mandatory-fields message and no request is sent.
                if (TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strPassword)) {
                    showSnackBar(getResources().getString(R.string.All_Fields_Are_Mandatory));
                    return;
                }
                if (WebserviceMethod.isInternetOn(loginScreenActivity)) {
                    // The checkbox state is captured at click time, so toggling it while the
                    // request runs does not change what gets saved.
                    new LoginApi(strUserName, strPassword, chkRememberMe.isChecked()).execute();
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidekeyboard();
                String strUserName = edtUserName.getText().toString().trim();
                // The new password goes to the user typed in the form.
                if (TextUtils.isEmpty(strUserName)) {
                    showSnackBar(getResources().getString(R.string.login_forgot_password_enter_user_name));
                    return;
                }
                showForgotPasswordDialog(strUserName);
            }
        });
    }

    /**
     * Asks before the request is sent; btnSend sends it, btnCancel closes the dialog.
     */
    private void showForgotPasswordDialog(final String strUserName) {
        // A new dialog is built on each click and nothing keeps a reference to it once it is
        // dismissed.
        final Dialog forgotPasswordDialog = new Dialog(loginScreenActivity);
        forgotPasswordDialog.setContentView(R.layout.d_forgot_password);
        forgotPasswordDialog.setTitle(R.string.login_forgot_password);
        forgotPasswordDialog.setCancelable(true);
        Button btnSend = forgotPasswordDialog.findViewById(R.id.btnSend);
        Button btnCancel = forgotPasswordDialog.findViewById(R.id.btnCancel);
        TextView tvForgotUsername = forgotPasswordDialog.findViewById(R.id.tvForgotUsername);
        // The confirm text is a format resource that takes the user name as its argument, so the
        // user sees which account the request is for.
        tvForgotUsername.setText(getResources().getString(R.string.login_forgot_password_confirm, strUserName));
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the connectivity check, so with no network the
                // dialog closes and only the snackbar remains.
                forgotPasswordDialog.dismiss();
                if (WebserviceMethod.isInternetOn(loginScreenActivity)) {
                    new ForgotPasswordApi(strUserName).execute();
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPasswordDialog.dismiss();
            }
        });
        forgotPasswordDialog.show();
    }

    /**
     * Auth/ValidateUser. {"Status":"true","UserID":..} logs the user in; {"Status":"false",
     * "Message":..} shows the message and stays on this screen.
     */
    private class LoginApi extends AsyncTask<String, Void, Void> {

        private final String strUserName;
        private final String strPassword;
        private final boolean rememberMe;
        /**
         * Starts empty, so a request that throws leaves text that new JSONObject rejects;
         * onPostExecute turns that into the login-failed message.
         */
        private String strResponse = "";

        LoginApi(String strUserName, String strPassword, boolean rememberMe) {
            this.strUserName = strUserName;
            this.strPassword = strPassword;
            this.rememberMe = rememberMe;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; onPostExecute hides the indicator again
            // before any other step.
            LoadingUtils.getInstance(loginScreenActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // The endpoint is the live base URL joined with the Auth module and login method names
            // from WebserviceURL.
            String URL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiModuleNameAuth + WebserviceURL.apiMethodNameAuthLogin;
            try {
                JSONObject obj = new JSONObject();
                obj.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                obj.accumulate(KEY_USERNAME, strUserName);
                obj.accumulate(KEY_PASSWORD, strPassword);
                obj.accumulate(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));

                WebserviceMethod objServiceHandler = new WebserviceMethod(URL);
                // On any exception strResponse keeps its empty value, so the failure shows up in
                // onPostExecute as a failed login.
                strResponse = objServiceHandler.postJson(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(loginScreenActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(loginScreenActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            LoadingUtils.getInstance(loginScreenActivity).hideLoading();

            JSONObject jsonObj;
            try {
                // A reply that is not a JSON object, including the empty string left by a failed
                // request, shows the generic failure and ends here.
                jsonObj = new JSONObject(strResponse);
            } catch (JSONException e) {
                e.printStackTrace();
                showSnackBar(getResources().getString(R.string.login_failed));
                return;
            }

            String strUserId = jsonObj.optString(KEY_USERID_RESPONSE);
            // Requires both a Status of "true" in any letter case and a non-empty UserID. A true
            // Status without an id falls to the message branch. optString returns "" for a missing
            // key, so neither check throws.
            if ("true".equalsIgnoreCase(jsonObj.optString(AppConstant.KEY_STATUS)) && !TextUtils.isEmpty(strUserId)) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(AppConstant.UserID, strUserId);
                editor.putString(AppConstant.UserName, strUserName);
                // The password is kept only with remember me; otherwise any password saved earlier
                // is removed, so nothing can be prefilled from it later.
                if (rememberMe) {
                    editor.putString(AppConstant.Password, strPassword);
                } else {
                    editor.remove(AppConstant.Password);
                }
                editor.putString(AppConstant.isChecked, rememberMe ? "true" : "false");
                editor.putString(AppConstant.Login_success, "true");
                // commit writes synchronously, so every value is stored before HomePageActivity
                // starts.
                editor.commit();

                Intent gotoHomePage = new Intent(loginScreenActivity, HomePageActivity.class);
                startActivity(gotoHomePage);
                // Finishing takes the login screen off the back stack, so Back from the home page
                // does not return here.
                finish();
            } else {
                // Example: {"Status":"false","Message":"Invalid user"} shows "Invalid user", while
                // {"Status":"true"} with no UserID shows the login_failed string.
                String message = jsonObj.optString(KEY_MESSAGE);
                if (TextUtils.isEmpty(message)) {
                    message = getResources().getString(R.string.login_failed);
                }
                showSnackBar(message);
            }
        }
    }

    /**
     * Auth/ForgotPassword. The reply's Message is shown whatever its Status.
     */
    private class ForgotPasswordApi extends AsyncTask<String, Void, Void> {

        private final String strUserName;
        private String strResponse = "";

        ForgotPasswordApi(String strUserName) {
            this.strUserName = strUserName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(loginScreenActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Same base URL and module as the login call, with the forgot-password method name.
            String URL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiModuleNameAuth + WebserviceURL.apiMethodNameForgotPassword;
            try {
                JSONObject obj = new JSONObject();
                obj.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                obj.accumulate(KEY_USERNAME, strUserName);
                obj.accumulate(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));

                WebserviceMethod objServiceHandler = new WebserviceMethod(URL);
                strResponse = objServiceHandler.postJson(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(loginScreenActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(loginScreenActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            LoadingUtils.getInstance(loginScreenActivity).hideLoading();

            String message = null;
            try {
                // A missing Message gives "", and a reply that fails to parse leaves message null;
                // both cases fall to the default text below.
                message = new JSONObject(strResponse).optString(KEY_MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(message)) {
                message = getResources().getString(R.string.login_forgot_password_failed);
            }
            showSnackBar(message);
        }
    }
}
