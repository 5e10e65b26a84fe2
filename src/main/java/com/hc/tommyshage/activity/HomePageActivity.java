/*
 * Runs the dashboard screen that signed-in users land on: it builds the toolbar, the slide-out
 * drawer menu and six tiles that open the task, project, calendar and working-condition screens,
 * show a message, or open a web page. Each time the screen resumes, permissions are checked and,
 * once granted, views are looked up and listeners attached. At the same time a chain of background
 * requests starts: calendar access flags, then the user's full name, then profile data, which
 * finally redraws the drawer header and toolbar. A separate scrape of the store page compares the
 * installed version with the published one and offers an update. Logging out clears stored
 * preferences except what "remember me" keeps.
 */
package com.hc.tommyshage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.adapter.ProjectSelectionAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.hc.tommyshage.view.MyOnClickListener;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HomePageActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {
    private static final String TAG = "HomePageActivity";

    /**
     * Holds the drawer, menu and toolbar views; it is rebuilt in setupControlReferences, so it
     * must only be read after setContentView.
     */
    private ViewHolder mViewHolder;
    private ImageView slide_menu_pic,appLogo;
    private TextView txt_user_name;
    /**
     * Raw project-list reply from GetProjectListApi, saved as the stored project list when a
     * project is picked; getAccessCredentials and getFullUserName declare their own field of the
     * same name, so they never touch this one.
     */
    private String strResponse = "";
    /**
     * arrProjectList is the full server list, and arrSearchList is the part of it that matches the
     * current search text; both hold maps with "projectName" and "projectId" keys.
     */
    private ArrayList<HashMap<String, String>> arrProjectList, arrSearchList;
    private ProjectSelectionAdapter selectionAdapter;
    private LinearLayout btnTask, btnNews, btnHMS,btnWorkingCondition,btnProject,btnCalender;
    private TextView txtTask, txtNews, txtHMS,txtWorkingCondition,txtProject,txtCalender;
    /**
     * currentVersion comes from the package manager, and latestVersion is written on a background
     * thread by GetLatestVersion and read in its onPostExecute.
     */
    private String currentVersion,latestVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_dashboard);
        // The profile reply redraws header and toolbar, also while permissions are still asked for.
        mViewHolder = new ViewHolder();
    }


    @Override
    public void setupControlReferences() {

        // Runs from the permission callback in onResume, so it repeats on every resume where
        // permissions are granted and rereads preferences each time.
        sharedpreferences = getSharedPreferences(AppConstant.sharedPreferences, 0);
        mViewHolder = new ViewHolder();

        btnWorkingCondition=findViewById(R.id.ll_my_working_condition);
        btnCalender=findViewById(R.id.ll_calender);
        btnProject=findViewById(R.id.ll_projects);
        btnTask = findViewById(R.id.ll_task);
        btnNews = findViewById(R.id.ll_news);
        btnHMS = findViewById(R.id.ll_hms);
        txtWorkingCondition=findViewById(R.id.txt_my_working_condition);
        txtCalender=findViewById(R.id.txt_calender);
        txtProject=findViewById(R.id.txt_projects);
        txtTask = findViewById(R.id.txt_task);
        txtNews = findViewById(R.id.txt_news);
        txtHMS = findViewById(R.id.txt_hms);

        appLogo = findViewById(R.id.app_logo);
        // A multiplier of 0.8 with no extra spacing draws this label's lines at 80% of their
        // normal height.
        txtWorkingCondition.setLineSpacing(0.0f,0.8f);


        typefaces.setTypefaceSemiBold(txtWorkingCondition);
        typefaces.setTypefaceSemiBold(txtCalender);
        typefaces.setTypefaceSemiBold(txtProject);
        typefaces.setTypefaceSemiBold(txtTask);
        typefaces.setTypefaceSemiBold(txtNews);
        typefaces.setTypefaceSemiBold(txtHMS);

        // handleMenu must run before setViewSelected below, because that is where mMenuAdapter is
        // created; handleToolbar runs before handleDrawer so the toolbar is already the action bar
        // when the toggle is bound to it.
        handleToolbar();
        handleMenu();
        handleDrawer();


        // A null project id means no project has been chosen yet, and the Projects tile then
        // fetches the list and shows the picker instead of opening the project screen.
        projectId = sharedpreferences.getString(AppConstant.projectId, null);

        // Marks the first drawer entry, home, as selected when the screen is set up.
        mMenuAdapter.setViewSelected(0, true);
        setTitle(getString(R.string.tommys_hage_title));
        // The version check only starts when a connection is reported; otherwise just a message is
        // shown.
        if (WebserviceMethod.isInternetOn(HomePageActivity.this)) {
            getCurrentVersion();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

//Get current version from package manager

    private void getCurrentVersion(){
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo =  pm.getPackageInfo(this.getPackageName(),0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName is the user-visible version string, and it is compared as text with the
        // scraped store value.
        currentVersion = pInfo.versionName;
        // The thread-pool executor lets the scrape run alongside the other tasks in this class,
        // which use execute() and so queue one after another on AsyncTask's default serial
        // executor.
        new GetLatestVersion().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void handleToolbar() {
        // Wraps the layout's toolbar and also installs it as the action bar; it is called again
        // after the profile reply, which resets and redraws the same icons and title.
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(1, HomePageActivity.this, AppConstant.Bold);

        customToolbar.setLeftIcon(R.drawable.ic_menu_new, 0, 1);


        customToolbar.setRightIcon(0, 0, R.drawable.ic_person, 1, true);
        customToolbar.setTitle(getString(R.string.tommys_hage_title));
        // Of these callbacks only two act: the first left one opens the drawer, and the third
        // right one opens the profile screen.
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                mViewHolder.mDuoDrawerLayout.openDrawer();
            }

            @Override
            public void onLeftTwoClick() {

            }

            @Override
            public void onRightOneClick() {

            }

            @Override
            public void onRightTwoClick() {

            }

            @Override
            public void onRightThreeClick() {
                Intent profileIntent = new Intent(HomePageActivity.this, ProfileActivity.class);
                startActivity(profileIntent);
            }
        });
    }

    private void handleDrawer() {
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The toggle's own hamburger is turned off because the custom toolbar's left icon opens
        // the drawer instead; the toggle is kept as the drawer listener.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);

        // Brings the toggle into line with whether the drawer is currently open or closed.
        duoDrawerToggle.syncState();
    }
    private void handleMenu() {
        // mTitles supplies the drawer entries, and their order fixes the positions handled in
        // onOptionClicked.
        mMenuAdapter = new MenuAdapter(mTitles);

        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
    }

    private void showUpdateDialog(){

        // Shown by GetLatestVersion only when the two version strings differ; confirming opens the
        // app's store listing, and cancelling just closes the dialog.
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.new_update_available))
                .setConfirmButton(getResources().getString(R.string.update), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.hc.tommyshage")));
                    }
                })
                .setCancelButton(getResources().getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                    }
                })
                .show();
    }

    /**
     * Perform Logout operation.
     */
    public void logout() {
        // These locals hold seven stored values across the clear below, so a remembered login
        // keeps them.
        String date = null;
        String projectGroupId = null;
        String storedProjectId = null;
        String customerId = null;
        String itemId = null;
        String activityId = null;
        String hourFrom = null;

        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);

        // The snapshot has to be taken before clear() wipes every key; any key not found leaves
        // its local null.
        for (Map.Entry<String, ?> entry : sharedpreferences.getAll().entrySet()) {
            String key = entry.getKey();
            // toString() turns any stored type into text, because each value is written back with
            // putString.
            String value = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate")) {
                date = value;
            } else if (key.equals("GroupID")) {
                projectGroupId = value;
            } else if (key.equals("ProjectID")) {
                storedProjectId = value;
            } else if (key.equals("CustomerID")) {
                customerId = value;
            } else if (key.equals("ItemID")) {
                itemId = value;
            } else if (key.equals("ActivityID")) {
                activityId = value;
            } else if (key.equals("HourFrom")) {
                hourFrom = value;
            }
        }

        // Passing null to putString removes that key, so any value that was missing before the
        // clear stays missing afterwards.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();

        // Only the exact string "true" keeps credentials and the seven fields; any other value, or
        // null, blanks the user name and password but still keeps the remember flag and the push
        // token.
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString("RegistrationDate", date);
            editor.putString("GroupID", projectGroupId);
            editor.putString("ProjectID", storedProjectId);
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
        // Marks the session as ended, whichever branch ran above.
        editor.putString("Login_success", "false");
        editor.commit();
        moveTaskToBack(true);
        Intent intent = new Intent(this, LoginScreenActivity.class);
        // CLEAR_TASK with NEW_TASK starts the login screen as the root of a fresh task, so Back
        // cannot return to this screen or others in the old task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void attachEventListeners() {
        // The HMS and News tiles only show a message; they open no screen.
        btnHMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSnackBar(getResources().getString(R.string.coming_soon));
            }
        });
        btnNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSnackBar(getResources().getString(R.string.coming_soon));
            }
        });

        btnTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, TaskListActivity.class);
             startActivity(i);
            }
        });

        btnProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // projectId is read when the views are set up, so a project chosen in the picker
                // is only seen here after the next resume.
                if (projectId==null){
                    if (WebserviceMethod.isInternetOn(HomePageActivity.this)) {
                        new GetProjectListApi().execute();
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                }else {
                    Intent i = new Intent(HomePageActivity.this, ProjectActivity.class);
                    startActivity(i);
                }
            }
        });
        btnCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, CalenderActivity.class);
                startActivity(i);
            }
        });
        btnWorkingCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, MyWorkingConditionsActivity.class);
                startActivity(i);
            }
        });

        appLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gardenco.example/"));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onHeaderClicked() {
        Intent i = new Intent(this, ProfileActivity.class);
        startActivity(i);
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // Position 0 keeps the app title, and other positions show their own menu title.
        if (position == 0) {
            customToolbar.setTitle(getString(R.string.tommys_hage_title));
        } else {
            customToolbar.setTitle(mTitles.get(position));
        }

        mMenuAdapter.setViewSelected(position, true);

        // Position 1 opens help and position 2 logs out; for any other position only the title and
        // selection change. The drawer is closed in every case.
        switch (position) {
            case 0:
                break;
            case 1:
                Intent intent = new Intent(this, HelpPageActivity.class);
                startActivity(intent);
                break;
            case 2:
                logout();
                break;
        }
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }


    /**
     * Method helps in displaying projects for selection.
     */
    private void selectProject() {

        // A plain dialog with a search box above a project list; picking a row stores the project
        // and opens the project screen.
        final Dialog dialogProject = new Dialog(HomePageActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.d_project, null);
        dialogProject.setTitle(R.string.select_project);
        dialogProject.setCancelable(true);
        final RecyclerView recyclerView = sheetView.findViewById(R.id.rcv_project);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A fresh empty list for each dialog, so earlier search results never show up here.
        arrSearchList = new ArrayList<HashMap<String, String>>();

        EditText edtProjectSearch = sheetView.findViewById(R.id.edt_project_search);
        edtProjectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Matching is case-insensitive and by substring: "oak" matches a label "Oakwood
                // Park". An empty box matches every project, because every string contains "".
                String itemToSearch = s.toString().toLowerCase();
                arrSearchList.clear();
                for (int i = 0; i < arrProjectList.size(); i++) {
                    if (arrProjectList.get(i).get("projectName").toLowerCase().contains(itemToSearch)) {
                        arrSearchList.add(arrProjectList.get(i));
                    }
                }
                // A new adapter is built on each change, and its click handler reads
                // arrSearchList, so the position points into the filtered list the user is looking
                // at rather than into the full one.
                selectionAdapter = new ProjectSelectionAdapter(arrSearchList, new MyOnClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString(AppConstant.projectId, arrSearchList.get(pos).get("projectId"));
                        editor.putString(AppConstant.projectName, arrSearchList.get(pos).get("projectName"));
                        // The full raw reply is stored with the chosen project, for use in other
                        // screens.
                        editor.putString(AppConstant.projectList, strResponse);
                        editor.commit();
                        dialogProject.dismiss();
                        Intent i = new Intent(HomePageActivity.this, ProjectActivity.class);
                        startActivity(i);
                    }
                });
                recyclerView.setAdapter(selectionAdapter);
                selectionAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The first adapter shows the full list, so its click positions index arrProjectList; once
        // the user types, the search adapter replaces it.
        selectionAdapter = new ProjectSelectionAdapter(arrProjectList, new MyOnClickListener() {
            @Override
            public void onItemClick(int pos) {

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(AppConstant.projectId, arrProjectList.get(pos).get("projectId"));
                editor.putString(AppConstant.projectName, arrProjectList.get(pos).get("projectName"));
                editor.putString(AppConstant.projectList, strResponse);
                editor.commit();
                dialogProject.dismiss();
                Intent i = new Intent(HomePageActivity.this, ProjectActivity.class);
                startActivity(i);


            }
        });
        recyclerView.setAdapter(selectionAdapter);
        dialogProject.setContentView(sheetView);
        dialogProject.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a permission revoked while the app was in the background is
        // asked for again.
        String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.CALL_PHONE};
        String rationale = "All Permissions are required!!!";
        Permissions.Options options = new Permissions.Options()
                .setSettingsDialogTitle("Warningm n vcv!")
                .setRationaleDialogTitle("Info");

        // Views are looked up and listeners attached only in onGranted, so the tiles stay inert
        // until all four permissions are granted.
        Permissions.check(this, PERMISSIONS, rationale, options, new PermissionHandler() {
            @Override
            public void onGranted() {
                setupControlReferences();
                attachEventListeners();
            }
        });

        // Starts the request chain whether or not permissions have been granted; the profile step
        // at its end redraws the header and toolbar.
        if (WebserviceMethod.isInternetOn(HomePageActivity.this)) {

            new getAccessCredentials().execute();

        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes this activity and the ones below it that share its affinity, so
        // Back leaves the app instead of returning to earlier screens.
        finishAffinity();
    }


    /**
     * First step of the chain started in onResume: it asks for calendar plan access for the stored
     * user id, sets two global flags and then starts getFullUserName.
     */
    private class getAccessCredentials extends AsyncTask<String, Void, Void> {
        String strResponse = "";
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(HomePageActivity.this).showLoading();

        }

        @Override
        protected Void doInBackground(String... arg0) {

            String URL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTimeSheetModuleName + WebserviceURL.apiMethodGetAccessToCalenderData;

            try {

                JSONObject obj = new JSONObject();
                obj.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                obj.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));

                String strRequestParam = obj.toString();

                WebserviceMethod objServiceHandler = new WebserviceMethod(URL);

                strResponse = objServiceHandler.postJson(strRequestParam);
                // jsonArray stays null if the request or parsing throws, and onPostExecute then
                // treats both flags as no access.
                jsonArray = new JSONArray(strResponse);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            // Index 0 holds the staff-plan entry and index 1 the transport-plan entry;
            // optJSONObject returns null when an index is missing, so a one-element reply clears
            // the transport flag.
            final JSONObject staffPlanAccess = jsonArray == null ? null : jsonArray.optJSONObject(0);
            final JSONObject transportPlanAccess = jsonArray == null ? null : jsonArray.optJSONObject(1);

            // optString returns an empty string for a missing "Value", which counts as no access.
            // Both flags follow the answer, so a user who logs in after another gets only their own access.
            AppConstant.isAccesstoStaffPlan = staffPlanAccess != null && staffPlanAccess.optString("Value").equalsIgnoreCase("true");
            AppConstant.isAccesstoTransportPlan = transportPlanAccess != null && transportPlanAccess.optString("Value").equalsIgnoreCase("true");
            if (WebserviceMethod.isInternetOn(HomePageActivity.this)) {

                // The next step starts only after the flags are set, which keeps the requests in a
                // fixed order.
                new getFullUserName().execute();

            } else {
                showSnackBar(getResources().getString(R.string.str_internet_not_available));
            }
        }

    }
    /**
     * Second step of the chain: it fetches the user's full name, stores it for the drawer header
     * and then starts GetProfileMasterApi.
     */
    private class getFullUserName extends AsyncTask<String, Void, Void> {

        String strResponse = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(HomePageActivity.this).showLoading();
        }

        @Override
        protected Void doInBackground(String... arg0) {

            String URL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiModuleNameAuth + WebserviceURL.apiMethodFullNameAuth;

            try {

                JSONObject obj = new JSONObject();
                obj.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                obj.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));

                String strRequestParam = obj.toString();

                WebserviceMethod objServiceHandler = new WebserviceMethod(URL);

                // If the request throws, strResponse keeps its empty start value, and
                // onPostExecute then skips the save.
                strResponse = objServiceHandler.postJson(strRequestParam);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            SharedPreferences.Editor editor = sharedpreferences.edit();
            if (!"".equals(strResponse)) {
                // Double quotes are stripped, so a reply of "\"Site Admin\"" is stored as Site
                // Admin, under the same key that handleHeader reads the name from.
                editor.putString("", strResponse.replace("\"", ""));
                editor.commit();
            }
            if (WebserviceMethod.isInternetOn(HomePageActivity.this)) {

                // Starts the profile step whether or not a name was saved.
                new GetProfileMasterApi().execute();

            } else {
                showSnackBar(getResources().getString(R.string.str_internet_not_available));
            }
        }

    }



    /**
     * Runs when the Projects tile is tapped with no stored project: it fetches every project for
     * the client and opens the picker.
     */
    private class GetProjectListApi extends AsyncTask<String, Void, Void> {
        private JSONObject jsonObj;

        @Override
        protected Void doInBackground(String... arg0) {
            try {
                String URL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiModuleNameAuth + WebserviceURL.apiMethodProjectList;

                JSONObject obj = new JSONObject();
                obj.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);

                String strRequestParam = obj.toString();

                WebserviceMethod objServiceHandler = new WebserviceMethod(URL);
                // The reply is kept in the outer field so selectProject can store it with the
                // chosen project.
                strResponse = objServiceHandler.postJson(strRequestParam);
                JSONArray jsonArray = new JSONArray(strResponse);
                // Both lists are rebuilt on each run and share the same map objects, so a second
                // tap does not add duplicates.
                arrProjectList = new ArrayList<HashMap<String, String>>();
                arrSearchList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    jsonObj = jsonArray.getJSONObject(i);
                    HashMap<String, String> valuesHM = new HashMap<>();

                    // "Label" becomes the shown name and "Value" the id; getString throws if
                    // either is missing, which stops the loop and leaves only the rows read so
                    // far.
                    valuesHM.put("projectName", jsonObj.getString("Label"));
                    valuesHM.put("projectId", jsonObj.getString("Value"));

                    arrProjectList.add(valuesHM);
                    arrSearchList.add(valuesHM);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            }

            return null;

        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(HomePageActivity.this).showLoading();
        }

        @Override
        protected void onPostExecute(Void result) {

            LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            // An empty or failed reply shows no dialog; the loading indicator is still hidden.
            if (arrProjectList != null && !arrProjectList.isEmpty()) {
                selectProject();
            }
        }
    }

    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {
            // The drawer, its menu view and the toolbar are all looked up in the content view, so
            // setContentView must have run before this constructor.
            mDuoDrawerLayout = findViewById(R.id.drawer);
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }


    /**
     * Profile Master List API.
     */
    private class GetProfileMasterApi extends AsyncTask<String, Void, Void> {
        /**
         * Last step of the chain: it fetches the profile for the stored user and culture code,
         * saves the picture URL and redraws the header and toolbar.
         */
        private JSONObject jsonObj;
        private JSONObject jsonObject1;

        @Override
        protected Void doInBackground(String... arg0) {
            try {
                String URL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + WebserviceURL.apiMethodGetProfileMaster;

                JSONObject obj = new JSONObject();
                obj.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                obj.accumulate(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode,null));
                obj.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID,null));
                String strRequestParam = obj.toString();

                WebserviceMethod objServiceHandler = new WebserviceMethod(URL);
                String strResponse = objServiceHandler.postJson(strRequestParam);
                jsonObj = new JSONObject(strResponse);

                // optJSONObject returns null when "ResponseObj" is missing or not an object, which
                // makes onPostExecute skip the update.
                jsonObject1 = jsonObj.optJSONObject("ResponseObj");

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(HomePageActivity.this).showLoading();
        }

        @Override
        protected void onPostExecute(Void result) {

            LoadingUtils.getInstance(HomePageActivity.this).hideLoading();
            // All three checks must pass; "Status" is compared ignoring case, so "True" also
            // counts, and an empty or missing status does not.
            if (jsonObj != null && jsonObject1 != null && jsonObj.optString("Status").equalsIgnoreCase("true")) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // An empty URL is stored when "ProfileImageUrl" is missing, and handleHeader then
                // loads no picture.
                editor.putString(AppConstant.profilePicturePath, jsonObject1.optString("ProfileImageUrl"));
                editor.commit();
               // The header and toolbar are redrawn only after the picture URL has been saved, so
               // handleHeader reads the new value.
               handleHeader();
               handleToolbar();
            }
        }

    }

    /**
     * Fills the drawer header with the stored name and profile picture; any exception is caught
     * and logged, so a header problem never stops the screen.
     */
    public void handleHeader() {
        try {
            View headerView = mViewHolder.mDuoMenuView.getHeaderView();
            slide_menu_pic = headerView.findViewById(R.id.img_user_pic);
            txt_user_name = headerView.findViewById(R.id.txt_user_name);
            // Reads the name under the same key getFullUserName stores it under; when nothing is
            // stored, the label is set to an empty string.
            txt_user_name.setText(sharedpreferences.getString("", ""));
            typefaces.setTypefaceSemiBold(txt_user_name);
            // The image is loaded only when a picture path is stored.
            if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, ""))) {
                // NetworkPolicy.OFFLINE makes Picasso try only its cache first; the onError
                // callback below then repeats the load without that policy, and the placeholder
                // shows while loading.
                Picasso.with(THApplication.appContext.getApplicationContext())
                        .load(sharedpreferences.getString(AppConstant.profilePicturePath, "")).
                        placeholder(R.drawable.ic_person).networkPolicy(NetworkPolicy.OFFLINE).transform(new CircleTransform())
                        .into(slide_menu_pic, new Callback() {
                            @Override
                            public void onSuccess() {
                            }
                            @Override
                            public void onError() {
                                // Cached image unavailable, load it from the network
                                Picasso.with(THApplication.appContext.getApplicationContext())
                                        .load(sharedpreferences.getString(AppConstant.profilePicturePath, "")).
                                        placeholder(R.drawable.ic_person).transform(new CircleTransform()).into(slide_menu_pic);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrapes the public store page for the published version string and asks getCurrentVersion's
     * value to be compared with it; the returned JSONObject is always empty and unused.
     */
    private class GetLatestVersion extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // A Jsoup timeout of zero means no timeout, so this thread waits as long as the
                // store page takes to answer.
                Document doc = Jsoup.connect(WebserviceURL.STORE_PAGE_URL).timeout(0).get();
                // Takes the text of the seventh element with that class name; if the page has
                // fewer, get(6) throws, the catch logs it, and latestVersion stays null.
                latestVersion = doc.getElementsByClass("htlgb").get(6).text();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null latestVersion, from a failed scrape, skips the check, so no dialog appears
            // when offline.
            if (latestVersion != null) {
                // The test is equality, not ordering: "1.2" against "1.3" shows the dialog, and so
                // would any other pair of strings that differ.
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                    // The dialog is not shown when the activity is already finishing, since there
                    // would be no live window to attach it to.
                    if (!isFinishing()) {
                        showUpdateDialog();
                    }
                }

            }
        }
    }
}
