/*
 * Android screen that shows the signed-in user's registered hours for a chosen period and, when
 * opened for a running check-in, a live elapsed-time counter and the checkout save.
 * setupControlReferences reads the intent extras and sets the range to the current week. It then
 * builds the toolbar, menu and drawer and starts a chain of two requests: the period detail fetch,
 * followed by today's total-hours fetch, which stores totalHoursofToday and hadLunch. The filter
 * dialog recomputes fromDate/toDate and reruns the same chain. In check-in mode a Timer thread
 * refreshes the end time and elapsed time every second; the save button stamps the stop time, may
 * ask about a paid lunch, then posts the checkout and returns to ProjectActivity.
 */
package com.hc.tommyshage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.adapter.TimesheetDataAdapter;
import com.hc.tommyshage.adapter.TimesheetFilterAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.hc.tommyshage.view.MyOnClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * customToolbar, mMenuAdapter and duoDrawerToggle are assigned here but declared in
 * SuperAppcompatActivity, along with the sharedpreferences and typefaces helpers this class reads.
 */
public class TimesheetActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    private LinearLayout llChecklin;
    private TextView txtFromTime, txtToTime, txtProjectDropDown, btnSave, txtTime;
    private TextView txtTotalHours, txtSelectedFilter, txtTotalHoursCheckout, txtTotalHoursTitle, txtFilterTotalHours, txtFilterFromDate, txtFilterToDate;
    private ImageView btnFilter;
    private EditText edtComment;
    private TimesheetActivity timesheetActivity;
    private RecyclerView recyclerView;
    private TimesheetDataAdapter adapter;
    /**
     * Check-in values copied from the intent extras; strDate uses dd.MM.yyyy, and timeFrom may
     * carry more than HH:mm, which is why the save trims it to five characters.
     */
    private String isLunchTaken, isLunchExist, groupId, checkinRegisrerId, strDate, timeFrom, stpDate, timeTo, hadLunch;
    private String strResponse = "", isFromProject;
    /**
     * Written by whichever request ran last and read in its onPostExecute, so each task relies on
     * its own doInBackground having just set it.
     */
    private JSONObject jsonObj;
    /**
     * These formatters are used only on the main thread; the timer task builds its own copies.
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("dd.MM.yyyy"), SDF2 = new SimpleDateFormat("dd.MM.yyyy HH:mm"), displaySDF = new SimpleDateFormat("EEE dd MMM"), hoursSDF = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat checkinSDF = new SimpleDateFormat("EEE dd MMM,HH:mm");
    private TimesheetFilterAdapter selectionAdapter;
    /**
     * hours is a scratch list rebuilt before each total is computed, once for the period sum and
     * once for the lunch check.
     */
    private ArrayList<String> arrTimesheetFilter, hours;
    private String fromDate, toDate;
    private HashMap<String, String> dictRegData;
    /**
     * Today's registered total as HH:mm from the server; stays null until
     * GetTotalHourForUserForToday has finished.
     */
    private String totalHoursofToday;
    /**
     * One map per day with "RegDate" (display date) and "FromHour" (a duration as HH:mm); the
     * detail fetch appends to it, so it must be replaced before each new range is loaded.
     */
    private ArrayList<HashMap<String, String>> arrTimesheetData;
    /**
     * Only created in check-in mode; null otherwise, which onDestroy checks.
     */
    private Timer timer = null;
    /**
     * Written both by the timer thread every second and by the save button.
     */
    private Date stopDate = null;

    /**
     * Built in setupControlReferences before handleToolbar, handleMenu and handleDrawer, all of
     * which read its views.
     */
    private ViewHolder mViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupControlReferences, which looks up every view with findViewById.
        setContentView(R.layout.a_timesheet);
        timesheetActivity = this;
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Stops the one-second task so it no longer posts text updates through runOnUiThread
            // once the screen is gone.
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setupControlReferences() {

        dictRegData = new HashMap<>();
        // Read outside the extras check and compared with equalsIgnoreCase below and in
        // handleToolbar, so callers are expected to always pass this extra.
        isFromProject = getIntent().getStringExtra("isFromProject");
        if (getIntent().getExtras() != null) {
            timeFrom = getIntent().getStringExtra("timeFrom");
            strDate = getIntent().getStringExtra("strDate");
            groupId = getIntent().getStringExtra("groupId");
            checkinRegisrerId = getIntent().getStringExtra("checkinRegisrerId");
            isLunchTaken = getIntent().getStringExtra("isLunchTaken");
            isLunchExist = getIntent().getStringExtra("isLunchExist");
        }

        // The order of these four labels is the position index that selectFilter maps to week and
        // month ranges (0 this week, 1 last week, 2 this month, 3 last month).
        arrTimesheetFilter = new ArrayList<String>();
        arrTimesheetFilter.add(getResources().getString(R.string.this_week));
        arrTimesheetFilter.add(getResources().getString(R.string.last_week));
        arrTimesheetFilter.add(getResources().getString(R.string.this_month));
        arrTimesheetFilter.add(getResources().getString(R.string.last_month));

        txtProjectDropDown = findViewById(R.id.txtDropDown);
        txtFromTime = findViewById(R.id.txt_from_date);
        txtToTime = findViewById(R.id.txt_to_date);
        txtTotalHours = findViewById(R.id.txt_total_hours);
        txtTotalHoursCheckout = findViewById(R.id.txt_total_hour_checkout);
        btnSave = findViewById(R.id.btn_checkin_save);
        edtComment = findViewById(R.id.edtComment);
        llChecklin = findViewById(R.id.ll_checkin);
        txtProjectDropDown.setText(projectName);
        btnFilter = findViewById(R.id.btn_filter);
        txtTime = findViewById(R.id.txt_time);
        txtSelectedFilter = findViewById(R.id.txt_selected_filter);
        txtFilterFromDate = findViewById(R.id.txt_filter_from_date);
        txtFilterToDate = findViewById(R.id.txt_filter_to_date);
        txtFilterTotalHours = findViewById(R.id.txt_filter_total_hours);
        typefaces.setTypefaceSemiBold(txtTotalHoursTitle);
        typefaces.setTypefaceSemiBold(txtProjectDropDown);
        typefaces.setTypefaceSemiBold(btnSave);
        typefaces.setTypefaceSemiBold(txtTime);
        typefaces.setTypefaceSemiBold(txtTotalHoursCheckout);
        recyclerView = findViewById(R.id.rcv_filter_timesheet);
        recyclerView.setLayoutManager(new LinearLayoutManager(timesheetActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(timesheetActivity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(timesheetActivity, R.drawable.divider_grey));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // "false" means the screen was opened as a plain timesheet, so the check-in section is
        // hidden and no timer starts.
        if(isFromProject.equalsIgnoreCase("false")){

            llChecklin.setVisibility(View.GONE);
        }else{
            // Shows the check-in start as "EEE dd MMM,HH:mm" and then starts the per-second
            // elapsed counter from that same start.
            txtFromTime.setText(formateCheckoutDate(strDate + " " + timeFrom));
            totalHoursforCheckoOut();
        }

        arrTimesheetData = new ArrayList<HashMap<String, String>>();

        // The first filter label and getCurrentWeek agree, so the initial list is this week's
        // Monday to Sunday.
        txtSelectedFilter.setText(arrTimesheetFilter.get(0));
        getCurrentWeek();
        Date fromDateStr = null, toDateStr = null;
        try {
            fromDateStr = SDF.parse(fromDate);
            toDateStr = SDF.parse(toDate);
            txtFilterFromDate.setText(displaySDF.format(fromDateStr));
            txtFilterToDate.setText(displaySDF.format(toDateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Must be created after setContentView and before the three handle calls that follow.
        mViewHolder = new ViewHolder();
        handleToolbar();
        handleMenu();
        handleDrawer();

        if (WebserviceMethod.isInternetOn(timesheetActivity)) {
            // Starts the request chain; its onPostExecute then launches today's total fetch.
            new GetCustomDetailAccordingDate().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }

    }

    @Override
    public void attachEventListeners() {

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectFilter();
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stop time is taken at the moment of the click, not from the last timer tick,
                // and timeTo holds only HH:mm.
                stopDate = new Date();
                timeTo = hoursSDF.format(stopDate.getTime());
                // The lunch prompt applies only when the project has a lunch setting and the
                // server reported no lunch yet today; any other case saves straight away.
                if (("true".equalsIgnoreCase(isLunchExist)) && "false".equalsIgnoreCase(hadLunch)) {
                    hours = new ArrayList<String>();
                    // Today's total plus this session's elapsed time, both as HH:mm; e.g. "04:50"
                    // and "00:45" give 05:35, which reaches the 5:30 limit and opens the dialog.
                    hours.add(totalHoursofToday);
                    hours.add(txtTotalHours.getText().toString());
                    boolean isoverLunchTime = countTotalHoursForLunchSetting(hours);
                    if (isoverLunchTime) {
                        AlertDialogForLunch();
                    } else {
                        if (WebserviceMethod.isInternetOn(timesheetActivity)) {
                            new saveCheckInOutDetails().execute();
                        } else {
                            showSnackBar(getResources().getString(R.string.str_internet_not_available));
                        }
                    }
                } else {
                    if (WebserviceMethod.isInternetOn(timesheetActivity)) {
                        new saveCheckInOutDetails().execute();
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                }
            }
        });
    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // The menu titles come from mTitles, so position indexes here must follow that list's
        // order.
        customToolbar.setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);

        // Position 0 opens the home page, 1 the help page and 2 signs out; other positions only
        // update the title and selection.
        switch (position) {
            case 0:
                startActivity(new Intent(this, HomePageActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, HelpPageActivity.class));
                break;
            case 2:
                logout();
                break;
            default:
                break;
        }

        // Close the drawer
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onHeaderClicked() {

    }

    /**
     * Left icon one closes this screen, left icon two opens the drawer and right icon three opens
     * the profile; the other click callbacks do nothing.
     */
    private void handleToolbar() {

        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, R.drawable.ic_menu_new, 2);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_person, 1, true);

        // The same flag that hides the check-in section picks the title: "false" shows the
        // personal timesheet title.
        if (isFromProject.equalsIgnoreCase("false")) {
            customToolbar.setTitle(getResources().getString(R.string.my_timesheet));
        } else {
            customToolbar.setTitle(getResources().getString(R.string.timesheet));
        }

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
            public void onRightThreeClick() {
                Intent fi = new Intent(timesheetActivity, ProfileActivity.class);
                startActivity(fi);
            }

            @Override
            public void onRightOneClick() {

            }

            @Override
            public void onRightTwoClick() {

            }
        });
    }

    private void handleDrawer() {
        // Links the drawer to the toolbar so open and close states stay in sync.
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The drawer opens from the custom toolbar's second left icon, so the toggle's own
        // indicator is turned off.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);

        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
        duoDrawerToggle.syncState();
    }

    private void handleMenu() {
        // Listener and adapter are both set on the menu view before handleHeader fills the header,
        // which needs mViewHolder already built.
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
        handleHeader();
    }

    /**
     * Signs out by wiping preferences and then writing back only what should survive. With
     * remember-me on ("true"), the credentials, device token and last registration entries are
     * kept; otherwise username and password are blanked and only the remember-me flag and token
     * stay.
     */
    public void logout() {
        String registrationDate = null, groupID = null, projectID = null, customerID = null, itemID = null, activityID = null, hourFrom = null;
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);
        // The registration entries are looked up by literal key names and have to be read before
        // the clear below, because clear removes them.
        for (Map.Entry<String, ?> entry : sharedpreferences.getAll().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate")) {
                registrationDate = value;
            } else if (key.equals("GroupID")) {
                groupID = value;
            } else if (key.equals("ProjectID")) {
                projectID = value;
            } else if (key.equals("CustomerID")) {
                customerID = value;
            } else if (key.equals("ItemID")) {
                itemID = value;
            } else if (key.equals("ActivityID")) {
                activityID = value;
            } else if (key.equals("HourFrom")) {
                hourFrom = value;
            }
        }
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The first commit empties the stored preferences; the same editor then queues the kept
        // values, which the second commit writes back.
        editor.clear();
        editor.commit();
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString("RegistrationDate", registrationDate);
            editor.putString("GroupID", groupID);
            editor.putString("ProjectID", projectID);
            editor.putString("CustomerID", customerID);
            editor.putString("ItemID", itemID);
            editor.putString("ActivityID", activityID);
            editor.putString("HourFrom", hourFrom);

        } else {
            // Blank strings are written rather than removing the keys, so readers get "" instead
            // of their default.
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        // Stored as the string "false" whichever branch ran.
        editor.putString("Login_success", "false");
        editor.commit();
        // The new-task and clear-task flags make the login screen the only activity left in the
        // new task.
        moveTaskToBack(true);
        Intent i = new Intent(timesheetActivity, LoginScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();

    }

    /**
     * Loads per-day hours for fromDate to toDate into arrTimesheetData. Any failure is logged, and
     * the list keeps what was added before the error.
     */
    private class GetCustomDetailAccordingDate extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(timesheetActivity).showLoading();

        }

        @Override
        protected Void doInBackground(String... params) {
            String postBody = null;
            try {

                // The endpoint is built from the live base URL, the timesheet module name and the
                // method name.
                String strURL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTimeSheetModuleName + WebserviceURL.apiMethodNameGetCustomDetailAccordingDate;
                JSONObject json = new JSONObject();
                json.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                json.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                json.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                json.put(AppConstant.KEY_FROMDATE, fromDate);
                json.put(AppConstant.KEY_TODATE, toDate);

                postBody = json.toString();
                WebserviceMethod webContent = new WebserviceMethod(strURL);
                strResponse = webContent.postJson(postBody);
                jsonObj = new JSONObject(strResponse);

                JSONArray monthlyDetailArray = jsonObj.optJSONArray("MonthlyDetail");
                // When the server sends from/to times, each day's duration is derived from them;
                // otherwise the server's HourQty is used as is. Both branches store the duration
                // under the "FromHour" key, so the totals and the adapter read a single key.
                if (jsonObj.optString("IsFromToVisible").equals("true")) {
                    for (int i = 0; i < monthlyDetailArray.length(); i++) {
                        JSONObject dayDetail = monthlyDetailArray.optJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        // RegDate arrives as dd.MM.yyyy and is stored in the display form "EEE dd
                        // MMM".
                        hashMap.put("RegDate", formateDate(dayDetail.optString("RegDate")));
                        // E.g. FromHour "08:00" and ToHour "16:30" store "08:30".
                        hashMap.put("FromHour", findHourDifference(dayDetail.optString("FromHour"), dayDetail.optString("ToHour")));
                        arrTimesheetData.add(hashMap);
                    }

                }else{
                    for (int i = 0; i < monthlyDetailArray.length(); i++) {
                        JSONObject dayDetail = monthlyDetailArray.optJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("RegDate", formateDate(dayDetail.optString("RegDate")));
                        hashMap.put("FromHour", dayDetail.optString("HourQty"));
                        arrTimesheetData.add(hashMap);
                    }

                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
                // Hiding the loader here runs on the background thread; onPostExecute hides it
                // again on the main thread in every case.
                LoadingUtils.getInstance(timesheetActivity).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(timesheetActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(timesheetActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            LoadingUtils.getInstance(timesheetActivity).hideLoading();
            // Sums every row's duration; an empty list gives "00:00".
            hours = new ArrayList<String>();

            for (int i = 0; i < arrTimesheetData.size(); i++) {
                HashMap<String, String> map = arrTimesheetData.get(i);
                hours.add(map.get("FromHour"));
            }
            txtFilterTotalHours.setText(countTotalHours(hours));
            // A new adapter is set on each load, because the filter replaces arrTimesheetData with
            // a fresh list object.
            adapter = new TimesheetDataAdapter(timesheetActivity, arrTimesheetData);
            recyclerView.setAdapter(adapter);

            if (WebserviceMethod.isInternetOn(timesheetActivity)) {
                // Chaining this request keeps the two loaders from overlapping and makes today's
                // totals refresh whenever the period is reloaded.
                new GetTotalHourForUserForToday().execute();
            } else {
                showSnackBar(getResources().getString(R.string.str_internet_not_available));
            }
        }
    }

    private class GetTotalHourForUserForToday extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(timesheetActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            String postBody = null;
            try {

                String strURL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTimeSheetModuleName + WebserviceURL.apiMethodNameGetTotalHourForUserForToday;
                JSONObject json = new JSONObject();
                json.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                json.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));

                postBody = json.toString();
                WebserviceMethod webContent = new WebserviceMethod(strURL);
                // Cleared first, so a failed request or unparsable reply leaves it null and
                // onPostExecute keeps the previous totalHoursofToday and hadLunch.
                jsonObj = null;
                strResponse = webContent.postJson(postBody);
                jsonObj = new JSONObject(strResponse);

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(timesheetActivity).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(timesheetActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(timesheetActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            LoadingUtils.getInstance(timesheetActivity).hideLoading();
            if (jsonObj != null) {
                // optString returns an empty string for a missing key, so both fields are non-null
                // after a successful reply.
                totalHoursofToday = jsonObj.optString("TotalHour");
                hadLunch = jsonObj.optString("HadLunch");
            }

        }
    }

    /**
     * Posts the checkout for the current registration, with the fields nested under the data key.
     * On success it shows the server message and goes back to ProjectActivity; on failure jsonObj
     * stays null and the screen stays open.
     */
    private class saveCheckInOutDetails extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(timesheetActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            String postBody = null;
            try {
                String strURL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTimeSheetModuleName + WebserviceURL.apiMethodSaveCheckInOutRegistration;
                JSONObject json = new JSONObject();
                // dictRegData is a field reused across saves; each put overwrites the value from
                // any previous attempt.
                dictRegData.put(ProjectActivity.KEY_PROJECTID, projectId);
                dictRegData.put(AppConstant.KEY_GROUPID, groupId);
                dictRegData.put(AppConstant.KEY_REGID, checkinRegisrerId);
                dictRegData.put(ProjectActivity.KEY_REGDATE, strDate);
                dictRegData.put(AppConstant.KEY_NOTE, edtComment.getText().toString().trim());
                dictRegData.put(AppConstant.KEY_HOURTO, timeTo);
                // E.g. "08:15:00" is sent as "08:15"; a value of five or fewer characters is sent
                // unchanged.
                if (timeFrom.length() > 5) {
                    dictRegData.put(ProjectActivity.KEY_FROMHOUR, timeFrom.substring(0, 5));
                } else {
                    dictRegData.put(ProjectActivity.KEY_FROMHOUR, timeFrom);
                }

                // A missing value and the literal text "null" are both sent as "false"; the lunch
                // dialog sets it to "true" or "false" before saving.
                if (isLunchTaken != null && !isLunchTaken.equalsIgnoreCase("null")) {
                    dictRegData.put(AppConstant.KEY_ISLUNCHTAKEN, isLunchTaken);
                } else {
                    dictRegData.put(AppConstant.KEY_ISLUNCHTAKEN, "false");
                }

                // The map becomes a nested JSON object, so every value is sent as a string.
                JSONObject requestObjectData = new JSONObject(dictRegData);

                json.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                json.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                json.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                json.put(AppConstant.KEY_DATA, requestObjectData);

                postBody = json.toString();

                WebserviceMethod webContent = new WebserviceMethod(strURL);
                // Cleared before the call so onPostExecute can tell a failed request from a stale
                // reply.
                jsonObj = null;
                String response = webContent.postJson(postBody);
                jsonObj = new JSONObject(response);

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(timesheetActivity).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(timesheetActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(timesheetActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            LoadingUtils.getInstance(timesheetActivity).hideLoading();
            // Only a parsed reply leaves the screen; the message is shown whatever the server's
            // outcome was.
            if (jsonObj != null) {
                String message = jsonObj.optString("Message");
                showSnackBar(message);
                Intent intent = new Intent(timesheetActivity, ProjectActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Converts dd.MM.yyyy to the display form "EEE dd MMM" using the screen's shared formatters,
     * so it is called from the background task and from the main thread alike.
     */
    private String formateDate(String strDate) {
        Date date = null;
        try {
            date = SDF.parse(strDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return displaySDF.format(date);
    }

    /**
     * Expects "dd.MM.yyyy HH:mm"; text after the minutes, such as seconds, is ignored, because
     * DateFormat.parse stops at the end of the pattern.
     */
    private String formateCheckoutDate(String strDate) {
        Date date = null;
        try {
            date = SDF2.parse(strDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return checkinSDF.format(date);
    }


    /**
     * Returns to minus from as HH:mm, with both inputs parsed as times of day. Hours are taken
     * modulo 24, and unparsable input falls through to "00:00".
     */
    private String findHourDifference(String from, String to) {
        Date fromDateTime, toDateTime;
        Long diff, diffMinutes = 0L, diffHours = 0L;
        try {
            fromDateTime = hoursSDF.parse(from);
            toDateTime = hoursSDF.parse(to);
            diff = toDateTime.getTime() - fromDateTime.getTime();

            // E.g. a difference of 510 minutes gives 30 minutes here and 8 hours on the next line.
            diffMinutes = diff / (60 * 1000) % 60;
            diffHours = diff / (60 * 60 * 1000) % 24;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format("%02d", diffHours) + ":" + String.format("%02d", diffMinutes);

    }

    /**
     * Moves to Monday of the calendar's current week, then forward six days to Sunday, so the
     * range covers seven days inclusive.
     */
    private void getCurrentWeek() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date monday = cal.getTime();

        fromDate = SDF.format(monday);
        // Six single-day steps are the same as adding six days; DAY_OF_MONTH rolls into the next
        // month when needed.
        for (int j = 0; j < 6; j++) {
            cal.add(Calendar.DAY_OF_MONTH, 1);

        }
        toDate = SDF.format(cal.getTime());

    }

    /**
     * Same seven-day span as getCurrentWeek, moved back by one week.
     */
    private void getLastWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.add(Calendar.DAY_OF_WEEK, -7);
        Date lastMonday = calendar.getTime();
        fromDate = SDF.format(lastMonday);
        for (int j = 0; j < 6; j++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        toDate = SDF.format(calendar.getTime());


    }

    /**
     * First and last day of the current month; a 30-day month gives day 01 to day 30.
     */
    private void getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date firstDayOfMonth = calendar.getTime();
        fromDate = SDF.format(firstDayOfMonth);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date lastDayOfMonth = calendar.getTime();
        toDate = SDF.format(lastDayOfMonth);
    }

    /**
     * Steps back one month, then sets day 1 and the actual last day, so from the 31st the range is
     * still the whole previous month.
     */
    private void getLastMonth() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date firstDayOfLastMonth = cal.getTime();

        fromDate = SDF.format(firstDayOfLastMonth);

        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date lastDayOfLastMonth = cal.getTime();

        toDate = SDF.format(lastDayOfLastMonth);


    }

    /**
     * Shows the four period options in a cancelable dialog; picking one recomputes the range,
     * updates the header dates and reloads the list and today's totals.
     */
    private void selectFilter() {

        final Dialog dialogFilter = new Dialog(timesheetActivity);
        LayoutInflater li = timesheetActivity.getLayoutInflater();
        View v = li.inflate(R.layout.d_filter, null);
        dialogFilter.setCancelable(true);
        RecyclerView rcvProject = v.findViewById(R.id.rcv_project);
        rcvProject.setLayoutManager(new LinearLayoutManager(timesheetActivity));
        selectionAdapter = new TimesheetFilterAdapter(arrTimesheetFilter, new MyOnClickListener() {
            @Override
            public void onItemClick(int position) {

                // Replaced before the fetch because the detail task appends; reusing the old list
                // would mix two periods.
                arrTimesheetData = new ArrayList<HashMap<String, String>>();
                txtSelectedFilter.setText(arrTimesheetFilter.get(position));

                // The dialog is dismissed only for the four known positions; each one sets
                // fromDate and toDate before they are parsed below.
                if (position == 0) {
                    getCurrentWeek();
                    dialogFilter.dismiss();
                } else if (position == 1) {
                    getLastWeek();
                    dialogFilter.dismiss();
                } else if (position == 2) {
                    getCurrentMonth();
                    dialogFilter.dismiss();
                } else if (position == 3) {
                    getLastMonth();
                    dialogFilter.dismiss();
                }

                Date fromDateStr = null, toDateStr = null;
                try {
                    fromDateStr = SDF.parse(fromDate);
                    toDateStr = SDF.parse(toDate);

                    txtFilterFromDate.setText(displaySDF.format(fromDateStr));
                    txtFilterToDate.setText(displaySDF.format(toDateStr));


                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Without a connection the header already shows the new range and label, but the
                // list is not reloaded.
                if (WebserviceMethod.isInternetOn(timesheetActivity)) {
                    new GetCustomDetailAccordingDate().execute();
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });
        rcvProject.setAdapter(selectionAdapter);
        dialogFilter.setContentView(v);
        dialogFilter.show();

    }

    /**
     * Adds HH:mm strings and returns the sum as HH:mm, with hours allowed above 24. Each entry
     * must have two-digit hours at index 0 to 2 and minutes at index 3 to 5.
     */
    private String countTotalHours(ArrayList<String> allHoursMinute) {

        int totalHours = 0, totalMinute = 0, temp = 0;

        for (int i = 0; i < allHoursMinute.size(); i++) {

            int hours = Integer.parseInt(allHoursMinute.get(i).substring(0, 2));
            temp = Integer.parseInt(allHoursMinute.get(i).substring(3, 5));
            totalMinute = totalMinute + temp;
            // Minutes carry one hour at a time; since each entry adds under 60 to a running value
            // under 60, one carry is enough. E.g. "01:45" + "02:30": 45, then 75 becomes 1 hour
            // and 15, total "04:15".
            if (totalMinute > 59) {
                totalHours = totalHours + 1;
                totalMinute = totalMinute % 60;
            }
            totalHours = totalHours + hours;
        }

        // "%02d" pads but never truncates, so a total of 123 hours prints as "123".
        return String.format("%02d", totalHours) + ":" +
                String.format("%02d", totalMinute);
    }

    /**
     * Uses the same summing as countTotalHours and returns true once the sum reaches 5 hours 30
     * minutes.
     */
    private boolean countTotalHoursForLunchSetting(ArrayList<String> allHoursMinute) {

        int totalHours = 0, totalMinute = 0, temp = 0;

        for (int i = 0; i < allHoursMinute.size(); i++) {

            int hours = Integer.parseInt(allHoursMinute.get(i).substring(0, 2));
            temp = Integer.parseInt(allHoursMinute.get(i).substring(3, 5));
            totalMinute = totalMinute + temp;
            if (totalMinute > 59) {
                totalHours = totalHours + 1;
                totalMinute = totalMinute % 60;
            }
            totalHours = totalHours + hours;
        }

        // E.g. 05:29 gives false, while 05:30 and 06:00 give true.
        if (totalHours >= 5) {
            if (totalHours == 5 && totalMinute >= 30) {
                return true;
            } else if (totalHours > 5) {
                return true;
            }
        }
        return false;

    }

    /**
     * Schedules a task with no delay and a 1000 ms period on the Timer's own thread. Each tick
     * measures from the check-in start (strDate and timeFrom) to now and posts the end time and
     * elapsed HH:mm to the views.
     */
    private void totalHoursforCheckoOut(){

        timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                // The main thread formats with the screen's SimpleDateFormats at the same time, and
                // one can't be shared between threads, so each tick uses its own.
                SimpleDateFormat SDF = new SimpleDateFormat("dd.MM.yyyy"), SDF2 = new SimpleDateFormat("dd.MM.yyyy HH:mm"), hoursSDF = new SimpleDateFormat("HH:mm");
                stopDate = new Date();
                // Each tick keeps its own stop time; timeTo is set only by the save button.
                final String tickTimeTo = hoursSDF.format(stopDate.getTime());
                stpDate = SDF.format(stopDate);

                // Both ends are parsed with the full date, so a session started on an earlier day
                // still yields a positive difference.
                String fromDateTime = strDate + " " + timeFrom;
                String toDateTime = stpDate + " " + tickTimeTo;
                Date fromDate;
                Date toDate;
                long diff;
                long diffSeconds = 0, diffMinutes = 0, diffHours = 0;
                try {
                    fromDate = SDF2.parse(fromDateTime);
                    toDate = SDF2.parse(toDateTime);
                    diff = toDate.getTime() - fromDate.getTime();

                    diffSeconds = diff / 1000 % 60;
                    diffMinutes = diff / (60 * 1000) % 60;
                    // Hours are taken modulo 24, so the counter wraps after a full day;
                    // diffSeconds is computed but not shown.
                    diffHours = diff / (60 * 60 * 1000) % 24;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                final long finalDiffHours = diffHours;
                final long finalDiffMinutes = diffMinutes;
                // Views may only be changed on the main thread, so the finished values are copied
                // into finals and posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtToTime.setText(stpDate + " " + tickTimeTo);
                        txtTotalHours.setText(String.format("%02d", finalDiffHours) + ":" +
                                String.format("%02d", finalDiffMinutes));
                    }
                });

            }
        }, 0, 1000);
    }

    /**
     * Asks whether the lunch was paid and saves with isLunchTaken set from the answer, "true" for
     * the confirm button and "false" for cancel. The save starts on either choice, so the dialog
     * only decides that one value.
     */
    public void AlertDialogForLunch() {
        new SweetAlertDialog(timesheetActivity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.paid_lunch_alert))
                .setConfirmButton(getResources().getString(R.string.yes), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        isLunchTaken = "true";
                        if (WebserviceMethod.isInternetOn(timesheetActivity)) {
                            new saveCheckInOutDetails().execute();
                        } else {
                            showSnackBar(getResources().getString(R.string.str_internet_not_available));
                        }
                    }
                })
                .setCancelButton(getResources().getString(R.string.no), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        isLunchTaken = "false";
                        if (WebserviceMethod.isInternetOn(timesheetActivity)) {
                            new saveCheckInOutDetails().execute();
                        } else {
                            showSnackBar(getResources().getString(R.string.str_internet_not_available));
                        }
                    }
                })
                .show();
    }


    /**
     * Holds the drawer, its menu view and the toolbar; the constructor looks them up, so it must
     * run after setContentView.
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
     * Fills the drawer header with the user name and the stored profile picture; the picture is
     * loaded only when a path is stored.
     */
    public void handleHeader() {
        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);
        txt_user_name.setText(sharedpreferences.getString("", ""));
        typefaces.setTypefaceSemiBold(txt_user_name);
        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, ""))) {
            // The first attempt uses Picasso's OFFLINE policy, which serves from the cache only,
            // so a cached picture shows without a network call.
            Picasso.with(THApplication.appContext.getApplicationContext())
                    .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                    .placeholder(R.drawable.ic_person)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform())
                    .into(slide_menu_pic, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // On a cache miss or error the same path is loaded again with the
                            // default network policy.
                            Picasso.with(THApplication.appContext.getApplicationContext())
                                    .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                                    .placeholder(R.drawable.ic_person)
                                    .transform(new CircleTransform())
                                    .into(slide_menu_pic);
                        }
                    });
        }
    }

}
