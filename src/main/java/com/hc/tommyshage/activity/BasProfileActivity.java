/*
 * Shows an employee's profile, fetched from the web service by the employee id passed in the
 * intent, inside a screen with a slide-out navigation drawer. onCreate only sets the layout, and
 * onResume calls setupControlReferences and attachEventListeners. So on each resume the views are
 * found again, the toolbar, menu and drawer are rebuilt, and, when online, a new
 * GetProfileMasterApi request starts; its onPostExecute fills the text views and photo. The drawer
 * menu leads to the home page, the help page or logout. Logout rewrites the shared preferences
 * before restarting at the login screen.
 */
package com.hc.tommyshage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.sysdata.widget.accordion.ItemAdapter;

import java.util.Map;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONException;
import org.json.JSONObject;

public class BasProfileActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    private static final String TAG = BasProfileActivity.class.getSimpleName();

    private BasProfileActivity basProfileActivity;
    private ViewHolder mViewHolder;
    private TextView txtProfileContactEmail, txtProfileContactNumber, txtProfileDesignation, txtProfileFilledoutChecklists, txtProfileFilledoutTasks, txtProfileFilledoutReports, txtProfileName, txtProfilePointDetail, txtProfilePosition;
    private ImageView imgProfile, appLogo;

    /**
     * Employee id from the launching intent, sent as the user id in the profile request. It is
     * read again on every resume.
     */
    private String basEmpId;

    private String imageFilePath = "";

    private ItemAdapter.OnItemClickedListener mListener = new ItemClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basProfileActivity = this;
        setContentView(R.layout.a_profile);
    }

    @Override
    public void setupControlReferences() {
        basEmpId = getIntent().getStringExtra("basEmpId");
        imgProfile = findViewById(R.id.img_profile);
        txtProfileContactEmail = findViewById(R.id.txt_profile_contact_email);
        txtProfileContactNumber = findViewById(R.id.txt_profile_contact_number);
        txtProfileDesignation = findViewById(R.id.txt_profile_designation);
        txtProfileFilledoutChecklists = findViewById(R.id.txt_filled_out_checklist);
        txtProfileFilledoutTasks = findViewById(R.id.txt_filled_out_task);
        txtProfileFilledoutReports = findViewById(R.id.txt_filled_out_reports);
        txtProfileName = findViewById(R.id.txt_profile_name);
        txtProfilePointDetail = findViewById(R.id.txt_profile_point_details);
        txtProfilePosition = findViewById(R.id.txt_profile_position);

        typefaces.setTypefaceSemiBold(txtProfileName);
        typefaces.setTypefaceRegular(txtProfileDesignation);
        typefaces.setTypefaceLight(txtProfileContactNumber);
        typefaces.setTypefaceLight(txtProfileContactEmail);
        typefaces.setTypefaceSemiBold(txtProfileFilledoutChecklists);
        typefaces.setTypefaceSemiBold(txtProfileFilledoutReports);
        typefaces.setTypefaceSemiBold(txtProfileFilledoutTasks);

        appLogo = findViewById(R.id.app_logo);

        // Must be created before handleToolbar, handleMenu and handleDrawer, which all dereference
        // its drawer, menu view and toolbar.
        mViewHolder = new ViewHolder();

        handleToolbar();
        handleMenu();
        handleDrawer();

        // handleMenu has just created mMenuAdapter, so the first entry can be marked selected and
        // its title shown.
        mMenuAdapter.setViewSelected(0, true);
        setTitle(mTitles.get(0));

        // Offline, no request is made, so the text views keep whatever the layout or an earlier
        // response put in them.
        if (WebserviceMethod.isInternetOn(this)) {
            new GetProfileMasterApi().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    @Override
    public void attachEventListeners() {
        appLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed web address in the browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appvendor.example/"));
                startActivity(browserIntent);
            }
        });

        txtProfileContactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = txtProfileContactNumber.getText().toString().trim();
                // The number is trimmed, and an empty field does nothing. ACTION_CALL places the
                // call directly instead of opening the dialer, so it needs the phone-call
                // permission.
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });

        txtProfileContactEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = txtProfileContactEmail.getText().toString().trim();
                // As with the phone number, an empty address does nothing. The address goes into
                // EXTRA_EMAIL as a one-element array, and the chooser lets the user pick the mail
                // app.
                if (!TextUtils.isEmpty(email)) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sending Email Using Implicit Intent");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Email body message");
                    emailIntent.setType("message/rfc822");
                    Intent mailer = Intent.createChooser(emailIntent, "Send Email");
                    startActivity(mailer);
                }
            }
        });
    }

    @Override
    public void onFooterClicked() {
    }

    @Override
    public void onHeaderClicked() {
    }

    /**
     * Sets the toolbar title and selection first, then acts by position: 0 opens the home page, 1
     * the help page and 2 logs out. Any other position only changes the title and selection. The
     * drawer is closed in every case, including after logout has started the login screen.
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        customToolbar.setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);
        switch (position) {
            case 0:
                Intent i = new Intent(BasProfileActivity.this, HomePageActivity.class);
                startActivity(i);
                break;
            case 1:
                Intent j = new Intent(BasProfileActivity.this, HelpPageActivity.class);
                startActivity(j);
                break;
            case 2:
                logout();
                break;
        }

        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    /**
     * Holds the drawer, its menu view and the toolbar. The constructor looks them up, so it must
     * only be built after setContentView.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }

    /**
     * The first left icon finishes the activity and the second opens the drawer; the three right
     * callbacks are empty.
     */
    private void handleToolbar() {

        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, R.drawable.ic_menu_new, 2);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_context_menu, 0, false);
        customToolbar.setTitle(getResources().getString(R.string.profile));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                finish();
            }

            @Override
            public void onLeftTwoClick() {
                mViewHolder.mDuoDrawerLayout.openDrawer();
            }

            @Override
            public void onRightOneClick() {

            }

            @Override
            public void onRightTwoClick() {

            }

            @Override
            public void onRightThreeClick() {

            }
        });

    }

    /**
     * Accordion item clicks are accepted and ignored.
     */
    private class ItemClickListener implements ItemAdapter.OnItemClickedListener {
        @Override
        public void onItemClicked(ItemAdapter.ItemViewHolder<?> viewHolder, int id) {
        }
    }

    /**
     * Attaches a DuoDrawerToggle as the drawer's listener but hides its indicator, so the drawer
     * opens from the toolbar's second left icon instead. syncState then matches the toggle to the
     * drawer's current open or closed state.
     */
    private void handleDrawer() {

        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);

        duoDrawerToggle.syncState();
    }


    /**
     * The adapter is built over mTitles, the same list that titles are taken from by position, so
     * a menu position maps directly to its title. The header is filled last.
     */
    private void handleMenu() {
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
        handleHeader();
    }

    /**
     * Clears all shared preferences and writes back only what the next login needs. The saved user
     * name, password, isChecked flag and fcmtoken value are read before the clear. If the flag is
     * the string "true", these and the seven registration values are restored. Otherwise the user
     * name and password become empty strings, and only the flag and token are kept. Login_success
     * is set to "false" in both cases, and then the login screen starts in a fresh task.
     */
    public void logout() {

        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);

        String registrationDate = null;
        String groupId = null;
        String projectId = null;
        String customerId = null;
        String itemId = null;
        String activityId = null;
        String hourFrom = null;

        // Remember registration defaults so they survive the clear when "remember me" is set
        Map<String, ?> prefs = sharedpreferences.getAll();
        // Scans every stored entry once and keeps the value of each of the seven registration
        // keys; a key that is not stored leaves its variable null.
        for (Map.Entry<String, ?> entry : prefs.entrySet()) {

            String label = entry.getKey();
            String value = entry.getValue().toString();

            if (entry.getKey().equals("RegistrationDate")) {
                registrationDate = value;
            } else if (label.equals("GroupID")) {
                groupId = value;
            } else if (label.equals("ProjectID")) {
                projectId = value;
            } else if (label.equals("CustomerID")) {
                customerId = value;
            } else if (label.equals("ItemID")) {
                itemId = value;
            } else if (label.equals("ActivityID")) {
                activityId = value;
            } else if (label.equals("HourFrom")) {
                hourFrom = value;
            }

        }

        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The clear is committed before the new values are put, so the puts below land in an empty
        // store.
        editor.clear();
        editor.commit();

        if ("true".equals(isChecked)) {

            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            // putString with a null value removes the key, so a registration value that was never
            // stored stays absent after logout instead of becoming a string.
            editor.putString("RegistrationDate", registrationDate);
            editor.putString("GroupID", groupId);
            editor.putString("ProjectID", projectId);
            editor.putString("CustomerID", customerId);
            editor.putString("ItemID", itemId);
            editor.putString("ActivityID", activityId);
            editor.putString("HourFrom", hourFrom);

        } else {
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        editor.putString("Login_success", "false");
        editor.commit();

        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so
        // pressing back on the login screen does not return here.
        moveTaskToBack(true);
        Intent storeintent = new Intent(BasProfileActivity.this, LoginScreenActivity.class);
        storeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(storeintent);
        finish();

    }

    /**
     * setupControlReferences and attachEventListeners run here instead of in onCreate. As a
     * result, the views, toolbar, drawer and listeners are rebuilt and the profile is requested
     * again each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupControlReferences();
        attachEventListeners();
    }

    public void handleHeader() {

        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);
        txt_user_name.setText(sharedpreferences.getString("", ""));
        typefaces.setTypefaceSemiBold(txt_user_name);

        // Only a stored, non-empty picture path is loaded. The first load uses
        // NetworkPolicy.OFFLINE, so Picasso serves it from its cache only. If that fails, onError
        // loads the same path again with network access allowed. Both loads show ic_person until
        // the image arrives and crop the image to a circle.
        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, ""))) {
            Picasso.with(THApplication.appContext.getApplicationContext())
                    .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                    .placeholder(R.drawable.ic_person)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform()).into(slide_menu_pic, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(THApplication.appContext.getApplicationContext())
                            .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                            .placeholder(R.drawable.ic_person)
                            .transform(new CircleTransform()).into(slide_menu_pic);
                }
            });
        }
    }

    /**
     * Posts the profile request off the UI thread and fills the screen from the reply. jsonObj and
     * jsonObject1 are set in doInBackground and read in onPostExecute. If any step throws, they
     * stay null on this fresh task, and the screen is left unchanged.
     */
    private class GetProfileMasterApi extends AsyncTask<String, Void, Void> {

        private JSONObject jsonObj, jsonObject1;

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(BasProfileActivity.this).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                String URL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + WebserviceURL.apiMethodGetProfileMaster;
                JSONObject parent = new JSONObject();
                // The body carries the client id, the culture code saved in preferences and
                // basEmpId as the user id.
                parent.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                parent.accumulate(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                parent.accumulate(AppConstant.KEY_USERID, basEmpId);
                String jsonString = parent.toString();
                WebserviceMethod obj = new WebserviceMethod(URL);
                String json = obj.postJson(jsonString);
                jsonObj = new JSONObject(json);
                // optJSONObject returns null instead of throwing when ResponseObj is missing or is
                // not an object.
                jsonObject1 = jsonObj.optJSONObject("ResponseObj");

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(BasProfileActivity.this).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(BasProfileActivity.this).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(BasProfileActivity.this).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LoadingUtils.getInstance(BasProfileActivity.this).hideLoading();

            // Status must be the string true in any letter case; a false status, like a failed
            // request, changes no view. optString returns an empty string for a missing field, so
            // absent fields blank their views.
            if (jsonObj != null && jsonObj.optString("Status").equalsIgnoreCase("true")) {

                // A manager without a picture has an empty URL, which Picasso refuses; null shows the placeholder.
                Picasso.with(BasProfileActivity.this)
                        .load(TextUtils.isEmpty(jsonObject1.optString("ProfileImageUrl")) ? null : jsonObject1.optString("ProfileImageUrl"))
                        .placeholder(R.drawable.ic_person)
                        .transform(new CircleTransform())
                        .into(imgProfile);

                txtProfileName.setText(jsonObject1.optString("EmployeeName"));
                txtProfileDesignation.setText(jsonObject1.optString("Position"));
                txtProfileContactNumber.setText(jsonObject1.optString("Cell"));
                txtProfileContactEmail.setText(jsonObject1.optString("EmailAddress"));
                txtProfileFilledoutChecklists.setText(jsonObject1.optString("FilledOutChecklist"));
                txtProfileFilledoutReports.setText(jsonObject1.optString("FilledOutReports"));
                txtProfileFilledoutTasks.setText(jsonObject1.optString("CompletedTask"));
                // Overwrites the Position text set on txtProfileDesignation above, so that view
                // ends up showing the employee number after a hash. For example, EmployeeNumber
                // 1042 shows "#1042", while the position itself goes to txtProfilePosition.
                txtProfileDesignation.setText("#" + jsonObject1.optString("EmployeeNumber"));
                txtProfilePosition.setText(jsonObject1.optString("Position"));

            }
        }
    }
}
