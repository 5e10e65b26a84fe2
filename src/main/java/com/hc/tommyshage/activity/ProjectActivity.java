/*
 * Shows the chosen project's details and runs a check-in stopwatch for it. It also opens the
 * related checklist, report, QR scan and timesheet screens, and uploads project pictures. Each
 * onResume rebuilds the views and then runs a chain of background requests, each started from the
 * previous one's onPostExecute: project list, then project details, then the user's group, then
 * the open check-in registration, and finally the banner image. The timer, the timesheet hand-off
 * and the check-in save all share checkinRegisrerId, timeFrom, strDate and groupId. They also
 * share projectId, which is inherited from SuperAppcompatActivity, so the chain must fill those
 * fields before the play button is used.
 */
package com.hc.tommyshage.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.adapter.ProjectSelectionAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.GlideApp;
import com.hc.tommyshage.common.ImagePath_MarshMallow;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SpecialCharacterRepacer;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.multiselect.CustomGalleryActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.hc.tommyshage.view.MyOnClickListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IActivity, which supplies setupControlReferences and attachEventListeners (both
 * called from onResume), and DuoMenuView.OnMenuClickListener, which receives clicks on the drawer
 * menu rows.
 */
public class ProjectActivity  extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener
{
    /**
     * Holds the drawer, menu and toolbar views. It is recreated on every setupControlReferences
     * call, so it always points at the current layout.
     */
    private ViewHolder mViewHolder;
    /*Intialize JSONObject*/
    private JSONObject jsonObj;
    /*Intialize ArrayList and HashMap*/
    private ArrayList<HashMap<String, String>> arrProjectList,arrSearchList;
    /**
     * Registration fields for the check-in save request. It is recreated in setupControlReferences
     * and filled just before each save, so values from an earlier save are overwritten key by key.
     */
    private HashMap<String,String> dictRegData;
    /*Intialize TextView object*/
    private TextView txtProjectDropDown,txtSelect, txtProjectTimer,txtPrincipal,txtManager,txtLoggedHours,txtFilledOutReports,txtInjuries;
    /*Intialize object*/
    private ProjectSelectionAdapter selectionAdapter;
    /**
     * The activity itself, used as Context by the inner tasks and listeners where a bare "this"
     * would refer to the anonymous class.
     */
    private ProjectActivity projectActivity;
    /*Intialize RelativeLayout and ImageView object*/
    private RelativeLayout llProjectDropdown;
    /**
     * selectProjectBackground shows the project banner loaded after the check-in lookup; imgPlay
     * is the start button and is swapped with the timer label by updateTimerUI.
     */
    private ImageView selectProjectBackground,imgPlay;
    /**
     * Tiles that each open another screen; their click handlers are set in attachEventListeners.
     */
    private LinearLayout llChecklist,llQrCoceScanner, llNC, llTimesheet;
    /*Intialize String*/
    private String strResponse = "",isLunchExist; /*Response string from response*/
    /**
     * checkinRegisrerId "0" means no open registration. A positive value means the user is checked
     * in, which makes startTimer reuse the server start time and blocks switching projects. It
     * must always hold a decimal integer string, because it goes through Integer.parseInt.
     * timeFrom and strDate hold the start time and start date; timeTo and stpDate hold the latest
     * tick or stop time.
     */
    private String checkinRegisrerId = "0", timeFrom, strDate,timeTo,stpDate;
    /**
     * All four are filled from server responses: groupId and sickLeavePeriod by getGroupByUser,
     * basEmpId by GetProjectDetails, isLunchTaken by GetProjectCheckinDetails. An empty
     * sickLeavePeriod lets the play button start the timer without the confirmation dialog.
     */
    private String groupId,sickLeavePeriod = "", basEmpId, isLunchTaken;
    /*Intialize Date and Timer*/
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Switched to GMT in setupControlReferences, while timeFormat keeps the device zone. Both are
     * used to build and re-parse the start and stop strings.
     */
    private  DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Null whenever no stopwatch is running. onPause and stopTimer both cancel it and reset it to
     * null.
     */
    private Timer timer = null;
    /**
     * Tracks which of the play button or the timer label is visible. onResume resets it to false,
     * and GetProjectCheckinDetails flips it back on when the server reports an open registration.
     */
    private Boolean isStarted = false;
    private Date startDate = null, stopDate = null;
    /**
     * Key names inside the "Data" object of the check-in save request. logout uses the same
     * literal strings when it keeps timesheet values across a sign-out.
     */
    public static String KEY_PROJECTID = "ProjectID", KEY_GROUPID = "GroupID", KEY_REGDATE = "RegistrationDate", KEY_FROMHOUR = "HourFrom";
    // Select Image
    private static final int PICK_FROM_CAMERA = 1;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int PICK_FROM_FILE = 2;
    /**
     * Paths parsed from the gallery result. Arrays.asList returns a fixed-size list, so the paths
     * are copied into AppConstant.SelectedProjectPicutre rather than added here.
     */
    private List<String> selectedImages = new ArrayList<>();
    private String imageFilePath = "";
    /**
     * file-scheme Uri parsed from mCurrentPhotoPath after a camera capture returns.
     */
    private Uri fileUri = null;
    /**
     * "file:" plus the absolute path of the file most recently created by createImageFile. The
     * "file:" prefix lets Uri.parse produce a file-scheme Uri in onActivityResult.
     */
    private String mCurrentPhotoPath;


    private static final String TAG = "ProjectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here. View lookups, data loading and listeners run in onResume
        // through setupControlReferences and attachEventListeners, so they happen again every time
        // the screen returns to the foreground.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_project);
        projectActivity = ProjectActivity.this;

    }

    /**
     * Starts the stopwatch label ticking once per second from the stored start date and time, and
     * records a new check-in on the server when none is open.
     */
    private void startTimer()
    {
        // With no open registration the start is now. With an open one, GetProjectCheckinDetails
        // has already set timeFrom and strDate from the server, and they must not be replaced.
        if (Integer.parseInt(checkinRegisrerId)==0) {
            startDate = new Date();
            timeFrom = timeFormat.format(startDate.getTime());
            strDate = dateFormat.format(startDate);
        }

        timer = new Timer();
        // A delay of 0 and a period of 1000 ms makes the first tick run immediately and then once
        // per second on the Timer's own background thread.
        timer.schedule(new TimerTask(){
            @Override
            public void run()
            {
                stopDate = new Date();
                timeTo = timeFormat.format(stopDate.getTime());
                stpDate = dateFormat.format(stopDate);
                // DateFormat.parse reads from the start of the text and ignores trailing
                // characters, so appending ":00" after a full HH:mm:ss time does not make the
                // parse fail.
                String date1 = strDate+" "+timeFrom+":00";
                String date2 = stpDate+" "+timeTo+":00";

                long diffSeconds = 0,diffMinutes = 0,diffHours=0;
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                try {
                    Date d1 = format.parse(date1);
                    Date d2 = format.parse(date2);

                    // Worked example: a difference of 3,725,000 ms gives 3725 % 60 = 5 seconds, 62
                    // % 60 = 2 minutes and 1 % 24 = 1 hour, shown as "01:02:05". Hours are reduced
                    // modulo 24, so the label stays within 00–23. If either parse fails, all three
                    // values stay 0 and the label shows "00:00:00".
                    long difference = d2.getTime() - d1.getTime();

                    diffSeconds = difference / 1000 % 60;
                    diffMinutes = difference / (60 * 1000) % 60;
                    diffHours = difference / (60 * 60 * 1000) % 24;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final long finalDiffHours = diffHours;
                final long finalDiffMinutes = diffMinutes;
                final long finalDiffSeconds = diffSeconds;
                // The tick runs on the Timer thread, and Android views may only be changed on the
                // main thread, so the label update is posted there.
                projectActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTimerLabel(String.format("%02d", finalDiffHours)+ ":"+
                                String.format("%02d",finalDiffMinutes )+ ":"+
                                String.format("%02d",finalDiffSeconds) );
                    }
                });
            }
        }, 0, 1000);

        // Only a fresh start is saved. A resumed registration already exists on the server, and
        // its id came from GetProjectCheckinDetails.
        if (Integer.parseInt(checkinRegisrerId)==0) {
            if (WebserviceMethod.isInternetOn(projectActivity)) {
                new saveCheckInOutDetails().execute();
            } else {
                showSnackBar(getResources().getString(R.string.str_internet_not_available));
            }
        }
    }

    /**
     * Update Time based on Star and stop timer
     * @param elapsedTime elapsed time text shown in the timer label
     */
    public void updateTimerLabel(String elapsedTime) {
        txtProjectTimer.setText(elapsedTime);
    }

    /**
     * Ends the local stopwatch and passes the session to TimesheetActivity, which receives the
     * start time, date, group, registration id and lunch flags. This method requires a running
     * timer, because timer.cancel() is called without a null check. changeTimer guarantees that by
     * only calling it after a start.
     */
    private void stopTimer() {
        timer.cancel();
        stopDate = new Date();
        timer = null;
        timeTo = timeFormat.format(stopDate.getTime());
        stpDate = dateFormat.format(stopDate);
        // The label is reset before leaving, so a stale elapsed time is not visible if the user
        // comes back.
        txtProjectTimer.setText(getResources().getString(R.string.default_time));

        Intent intent = new Intent(projectActivity,TimesheetActivity.class);
        intent.putExtra("timeFrom", timeFrom);
        intent.putExtra("strDate", strDate);
        intent.putExtra("groupId", groupId);
        intent.putExtra("checkinRegisrerId", checkinRegisrerId);
        intent.putExtra("isLunchTaken", isLunchTaken);
        // "true" tells TimesheetActivity that it was opened from a running check-in. The timesheet
        // tile passes "false".
        intent.putExtra("isFromProject", "true");
        intent.putExtra("isLunchExist", isLunchExist);
        startActivity(intent);
    }


    @Override
    public void setupControlReferences() {
        dictRegData = new HashMap<>();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        txtProjectDropDown = findViewById(R.id.txtDropDown);
        txtSelect = findViewById(R.id.txtSelect);
        llProjectDropdown = findViewById(R.id.ll_project_dropdown);
        selectProjectBackground = findViewById(R.id.iv_project_bg);
        txtProjectTimer = findViewById(R.id.txt_project_timer);
        txtPrincipal = findViewById(R.id.txt_principal);
        txtManager = findViewById(R.id.txt_manager);
        llChecklist = findViewById(R.id.ll_block_checklist);
        llNC = findViewById(R.id.ll_block_reports);
        llQrCoceScanner = findViewById(R.id.ll_block_qr_scanner);
        llTimesheet = findViewById(R.id.ll_block_timesheet);
        imgPlay = findViewById(R.id.btn_project_play);
        txtLoggedHours = findViewById(R.id.txt_logged_hours);
        txtFilledOutReports = findViewById(R.id.txt_filled_out_reports);
        txtInjuries = findViewById(R.id.txt_project_injuries);
        // projectName and projectId are inherited fields. They hold the project chosen last, which
        // selectProject also writes to preferences.
        txtProjectDropDown.setText(projectName);
        txtSelect.setText(projectName);
        typefaces.setTypefaceSemiBold(txtProjectDropDown);
        typefaces.setTypefaceRegular(txtSelect);
        typefaces.setTypefaceSemiBold(txtProjectTimer);
        typefaces.setTypefaceSemiBold(txtInjuries);
        typefaces.setTypefaceSemiBold(txtLoggedHours);
        typefaces.setTypefaceSemiBold(txtFilledOutReports);

        /* Cached project list from preferences */
        strResponse = sharedpreferences.getString(AppConstant.projectList, null);
        // If the cached text does not parse as a JSON array, the JSONException is logged and both
        // lists keep whatever they held before.
        try {
            JSONArray jsonArray = new JSONArray(strResponse);
            arrSearchList = new ArrayList<>();
            arrProjectList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObj = jsonArray.getJSONObject(i);
                // Each server entry becomes a map of Label to projectName and Value to projectId.
                // The same map instance goes into both lists, so the search list shares entries
                // with the full list instead of copying them.
                HashMap<String, String> projectMap = new HashMap<String, String>();
                projectMap.put("projectName",jsonObj.getString("Label"));
                projectMap.put("projectId",jsonObj.getString("Value"));
                arrProjectList.add(projectMap);
                arrSearchList.add(projectMap);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must be created after setContentView and before handleToolbar and handleDrawer, because
        // both read its views.
        mViewHolder = new ProjectActivity.ViewHolder();
        handleToolbar();
        handleMenu();
        handleDrawer();
        // Starts the request chain: project list, then details, then group, then check-in lookup.
        // Offline, only a snackbar is shown and the screen keeps the cached list.
        if (WebserviceMethod.isInternetOn(projectActivity))
            new GetProjectListApi().execute();
        else
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
    }

    @Override
    public void attachEventListeners() {

        // Opens the profile of the employee whose id GetProjectDetails stored in basEmpId. Before
        // that request completes, basEmpId is still null.
        txtManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(projectActivity,BasProfileActivity.class);
                intent.putExtra("basEmpId", basEmpId);
                startActivity(intent);
            }
        });
        txtProjectDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProject();
            }
        });
        // The play button only starts the timer, because updateTimerUI hides it while running. A
        // non-empty sickLeavePeriod from getGroupByUser first asks for confirmation: "yes" starts
        // the timer, and "no" leaves everything unchanged.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equalsIgnoreCase(sickLeavePeriod)) {
                    new SweetAlertDialog(projectActivity, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(getResources().getString(R.string.paid_lunch_alert))
                            .setConfirmButton(getResources().getString(R.string.yes), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    changeTimer();
                                }
                            })
                            .setCancelButton(getResources().getString(R.string.no), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else {
                    changeTimer();
                }
            }
        });
        // The timer label is only visible while running, so tapping it always stops the timer and
        // opens the timesheet.
        txtProjectTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTimer();
            }
        });
        // Opens the timesheet as a plain view with "false", unlike stopTimer, which passes the
        // running session.
        llTimesheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(projectActivity,TimesheetActivity.class);
                intent.putExtra("isFromProject","false");
                startActivity(intent);
            }
        });
        llChecklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(projectActivity,ChecklistSelectionActivity.class);
                startActivity(intent);
            }
        });
        llQrCoceScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(projectActivity,QrCodeScanningActivity.class);
                startActivity(intent);
            }
        });
        llNC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(projectActivity, NCSelectionActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Flips the running state and then starts or stops the timer. updateTimerUI runs afterwards,
     * so the visible control always matches the new isStarted value.
     */
    private void changeTimer() {
        isStarted = !isStarted;
        if (isStarted) {
            startTimer();
        } else {
            // startDate is cleared before stopping, so the next fresh start records a new start
            // time.
            startDate = null;
            stopTimer();
        }

        updateTimerUI();
    }

    private void updateTimerUI() {
        if (isStarted) {
            imgPlay.setVisibility(View.GONE);
            txtProjectTimer.setVisibility(View.VISIBLE);
        } else {
            imgPlay.setVisibility(View.VISIBLE);
            txtProjectTimer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        customToolbar.setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);
        switch (position)
        {
            case 0:
            {
                Intent intent = new Intent(this, HomePageActivity.class);
                startActivity(intent);
                break;
            }
            case 1:
            {
                Intent intent = new Intent(this, HelpPageActivity.class);
                startActivity(intent);
                break;
            }
            case 2:
            {
                logout();
                break;
            }
        }

        // Close the drawer
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    /**
     * Wires the shared CustomToolbar to this screen's toolbar: back arrow and menu icon on the
     * left, profile icon on the right.
     */
    private void handleToolbar()
    {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, R.drawable.ic_menu_new, 2);
        customToolbar.setRightIcon(0,0, R.drawable.ic_person, 1, true);
        customToolbar.setTitle(getResources().getString(R.string.project));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                Intent intent = new Intent(projectActivity,HomePageActivity.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onLeftTwoClick() {
                mViewHolder.mDuoDrawerLayout.openDrawer();
            }
            @Override
            public void onRightOneClick() { }
            @Override
            public void onRightTwoClick() { }
            @Override
            public void onRightThreeClick() {
                Intent intent = new Intent(projectActivity,ProfileActivity.class);
                startActivity(intent);
            }
        });

    }

    private void handleDrawer()
    {

        // The toggle is registered as the drawer's listener and synced, so it reflects whether the
        // drawer is currently open or closed.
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
     * The menu rows come from mTitles, and clicks are routed to onOptionClicked through this
     * activity. handleHeader then fills the header with the user's name and picture.
     */
    private void handleMenu()
    {
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
        handleHeader();
    }

    @Override
    public void onFooterClicked()
    {
    }

    @Override
    public void onHeaderClicked() {

    }

    /**
     * Downloads the full project list for the client id and replaces both lists. On success it
     * continues the chain with GetProjectDetails.
     */
    private class GetProjectListApi extends AsyncTask<String, Void, Void>
    {
        private JSONObject jsonObj;

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                final String url = WebserviceURL.LiveWebServiceURL+WebserviceURL.apiModuleNameAuth+WebserviceURL.apiMethodProjectList;
                JSONObject dictUserDetails = new JSONObject();
                dictUserDetails.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                String requestJson = dictUserDetails.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(url);
                // strResponse is shared with the other tasks and with setupControlReferences, so
                // each request overwrites the previous response text.
                strResponse = webserviceMethod.postJson(requestJson);
                JSONArray jsonArray = new JSONArray(strResponse);
                // The lists are only replaced after the response parses as an array. On failure
                // the cached lists from setupControlReferences stay in place.
                arrProjectList = new ArrayList<>();
                arrSearchList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObj = jsonArray.getJSONObject(i);
                    HashMap<String, String> projectMap = new HashMap<String, String>();
                    projectMap.put("projectName",jsonObj.getString("Label"));
                    projectMap.put("projectId",jsonObj.getString("Value"));
                    arrProjectList.add(projectMap);
                    arrSearchList.add(projectMap);
                }

            }
            catch (IllegalStateException e)
            {
                // Any failure is logged and the loading indicator is hidden. onPostExecute still
                // runs and decides whether to continue from the list contents.
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            return null;
        }
        protected void onPreExecute()
        {
            LoadingUtils.getInstance(projectActivity).showLoading();
        }
        @Override
        protected void onPostExecute(Void result)
        {
            LoadingUtils.getInstance(projectActivity).hideLoading();
            // An empty list ends the chain here, so details, group and check-in are not requested.
            if (!arrProjectList.isEmpty()) {
                if (WebserviceMethod.isInternetOn(projectActivity))
                    new GetProjectDetails().execute();
                else
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
            }
        }
    }

    /**
     * Fetches details for the current projectId and fills the principal, manager, logged hours and
     * counters. It then starts getGroupByUser. It runs again after a project is picked or a
     * picture upload succeeds.
     */
    private class GetProjectDetails extends AsyncTask<String, Void, Void>
    {
        private JSONObject jsonObject;

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                final String url = WebserviceURL.LiveWebServiceURL+WebserviceURL.apiModuleNameAuth+WebserviceURL.apiMethodGetProjectDetails;
                JSONObject dictUserDetails = new JSONObject();
                dictUserDetails.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                dictUserDetails.accumulate(AppConstant.KEY_PROJECTID, projectId);
                String requestJson = dictUserDetails.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(url);
                strResponse = webserviceMethod.postJson(requestJson);
                jsonObject = new JSONObject(strResponse);
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            return null;
        }
        protected void onPreExecute()
        {
            LoadingUtils.getInstance(projectActivity).showLoading();
        }
        @Override
        protected void onPostExecute(Void result)
        {
            LoadingUtils.getInstance(projectActivity).hideLoading();
            // jsonObject stays null when the request or parse fails. In that case the labels keep
            // their old text and the chain stops.
            if (!arrProjectList.isEmpty() && jsonObject != null) {
                txtPrincipal.setText("");
                // The banner URL is kept in a static field and loaded later by
                // GetProjectCheckinDetails.
                AppConstant.projectImageURL = jsonObject.optString("ProjectImageURL");
                String customerName = jsonObject.optString("CustomerName");
                String customerNo = jsonObject.optString("CustomerNumber");
                // Worked example: CustomerNumber 1042 and CustomerName "North Yard" give ": 1042-
                // North Yard". A number of 0 becomes "", giving ": - North Yard". optString
                // returns the text "null" for a JSON null, and that case appends only ": ".
                if (customerNo.equalsIgnoreCase("0")) {
                    customerNo = "";
                } else {
                    customerNo = jsonObject.optString("CustomerNumber");
                }
                if (customerNo.equalsIgnoreCase("null")) {
                    txtPrincipal.append(": ");
                } else {
                    txtPrincipal.append(": "+customerNo);
                }
                if (customerName.equalsIgnoreCase("null")) {
                    txtPrincipal.append("");
                } else {
                    txtPrincipal.append("- "+customerName);
                }

                txtManager.setText(": "+jsonObject.optString("BasEmpName"));
                // Kept for the manager label's click, which opens that employee's profile.
                basEmpId = jsonObject.optString("BasEmpUserId");
                txtLoggedHours.setText(jsonObject.optString("TotalHour"));
                txtInjuries.setText(jsonObject.optString("TotalChecklistRegistered"));
                txtFilledOutReports.setText(jsonObject.optString("TotalReportsRegistered"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (WebserviceMethod.isInternetOn(projectActivity))
                            new getGroupByUser().execute();
                        else
                            showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                });
            }
        }
    }

    /**
     * Shows a dialog listing the projects with a search box. Picking a project is refused while a
     * check-in is open. Otherwise the choice is saved to preferences and the project details are
     * reloaded.
     */
    private void selectProject() {
        final Dialog dialog = new Dialog(projectActivity);
        View dialogView = projectActivity.getLayoutInflater().inflate(R.layout.d_project, null);
        dialog.setTitle(R.string.select_project);
        dialog.setCancelable(true);

        RecyclerView recyclerView = dialogView.findViewById(R.id.rcv_project);
        final EditText edtSearch = dialogView.findViewById(R.id.edt_project_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(projectActivity));

        // The search list starts empty and is only filled when the text changes. Until then the
        // dialog shows the full list through the adapter created below.
        arrSearchList = new ArrayList<>();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Case-insensitive substring match. For example, "bri" keeps "Bridge North", and
                // an empty box keeps every project. Positions in the new adapter refer to
                // arrSearchList, which is why its click handler reads from that list.
                String text = s.toString().toLowerCase();
                arrSearchList.clear();

                for (int i = 0; i < arrProjectList.size(); i++) {
                    final String lowerProjectName = arrProjectList.get(i).get("projectName").toLowerCase();
                    if (lowerProjectName.contains(text)) {
                        arrSearchList.add(arrProjectList.get(i));
                    }
                }
                selectionAdapter = new ProjectSelectionAdapter(arrSearchList, new MyOnClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A positive registration id means a check-in is open. Choosing a
                        // different project then shows the check-out alert, and the selection is
                        // left unchanged. In every case of this branch the dialog is dismissed
                        // without saving anything.
                        if (checkinRegisrerId != null && Integer.parseInt(checkinRegisrerId)> 0) {
                            if (!projectId.equalsIgnoreCase(arrSearchList.get(position).get("projectId")))
                            {
                                new SweetAlertDialog(projectActivity, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText(getResources().getString(R.string.check_out_alert))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                                dialog.dismiss();
                            }
                            dialog.dismiss();
                        }
                        else
                        {
                            // commit writes synchronously, so the new project id and name are
                            // already stored when GetProjectDetails and other screens read
                            // preferences.
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString(AppConstant.projectId, arrSearchList.get(position).get("projectId"));
                            editor.putString(AppConstant.projectName, arrSearchList.get(position).get("projectName"));
                            editor.commit();
                            projectId = arrSearchList.get(position).get("projectId");
                            txtProjectDropDown.setText(arrSearchList.get(position).get("projectName"));
                            txtSelect.setText(arrSearchList.get(position).get("projectName"));

                            dialog.dismiss();
                            if (WebserviceMethod.isInternetOn(projectActivity))
                                new GetProjectDetails().execute();
                            else
                                showSnackBar(getResources().getString(R.string.str_internet_not_available));
                        }
                    }
                });
                recyclerView.setAdapter(selectionAdapter);
                selectionAdapter.notifyDataSetChanged();
            }
            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // The initial adapter works on arrProjectList, so its positions match the unfiltered list
        // shown before any typing.
        selectionAdapter = new ProjectSelectionAdapter(arrProjectList, new MyOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same rule as the filtered handler: an open check-in blocks switching to another
                // project.
                if (checkinRegisrerId != null && Integer.parseInt(checkinRegisrerId) > 0) {
                    if (!projectId.equalsIgnoreCase(arrProjectList.get(position).get("projectId")))
                    {
                        new SweetAlertDialog(projectActivity, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(getResources().getString(R.string.check_out_alert))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                        dialog.dismiss();
                    }
                    dialog.dismiss();
                } else {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(AppConstant.projectId, arrProjectList.get(position).get("projectId"));
                    editor.putString(AppConstant.projectName, arrProjectList.get(position).get("projectName"));
                    editor.commit();
                    projectId = arrProjectList.get(position).get("projectId");
                    txtProjectDropDown.setText(arrProjectList.get(position).get("projectName"));
                    txtSelect.setText(arrProjectList.get(position).get("projectName"));
                    dialog.dismiss();
                    if (WebserviceMethod.isInternetOn(projectActivity))
                        new GetProjectDetails().execute();
                    else
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });
        recyclerView.setAdapter(selectionAdapter);
        dialog.setContentView(dialogView);
        dialog.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting isStarted to false means GetProjectCheckinDetails' toggle always lands on
        // "started" when the server reports an open registration.
        isStarted = false;
        setupControlReferences();
        attachEventListeners();
    }

    /**
     * Asks the server for the user's latest registration on the current project. If one is open,
     * it resumes the stopwatch from the server's start time. It then loads the project banner.
     */
    private class GetProjectCheckinDetails extends AsyncTask<String, Void, Void>
    {
        private JSONObject jsonObject;
        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                final String url = WebserviceURL.LiveWebServiceURL+WebserviceURL.apiTimeSheetModuleName+WebserviceURL.apiMethodNameGetLastRegisterIdByEmpIdNProjectId;
                JSONObject dictUserDetails = new JSONObject();
                dictUserDetails.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                dictUserDetails.accumulate(AppConstant.KEY_PROJECTID, projectId);
                // The user id comes from preferences. It is null if no user id was stored, and
                // JSONObject.accumulate then leaves the key out.
                dictUserDetails.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                String requestJson = dictUserDetails.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(url);
                strResponse = webserviceMethod.postJson(requestJson);
                jsonObject = new JSONObject(strResponse);
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(projectActivity).showLoading();
        }
        @Override
        protected void onPostExecute(Void result) {
            LoadingUtils.getInstance(projectActivity).hideLoading();
            // Worked example: RegID "57" with HourFrom and RegistrationDate copies those into
            // timeFrom and strDate, flips isStarted from false to true, and calls startTimer.
            // Because the id is non-zero, startTimer neither replaces the start time nor saves a
            // new check-in.
            if (jsonObject != null && !jsonObject.optString("RegID").equalsIgnoreCase("0")) {
                timeFrom = jsonObject.optString("HourFrom");
                strDate = jsonObject.optString("RegistrationDate");
                checkinRegisrerId = jsonObject.optString("RegID");
                isLunchTaken = jsonObject.optString("IsLunchTaken");
                isStarted = !isStarted;
                if (isStarted) {
                    startTimer();
                } else {
                    startDate = null;
                    stopTimer();
                }
                updateTimerUI();

            } else if (jsonObject != null) {
                checkinRegisrerId = "0";
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.project_banner);
                    requestOptions.error(R.drawable.project_banner);
                    // Disk and memory caching are both turned off, so a banner that was just
                    // re-uploaded is fetched fresh rather than served from an old copy. The
                    // project_banner drawable is shown while loading and on failure.
                    GlideApp.with(projectActivity)
                            .setDefaultRequestOptions(requestOptions)
                            .load(SpecialCharacterRepacer.replaceAllSpace(AppConstant.projectImageURL))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("TAG", "Error loading image", e);
                                    // Returning false from both callbacks lets Glide go on to set
                                    // the error drawable or the loaded image on the target.
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(selectProjectBackground);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Instead of returning to whatever screen opened this one, it starts the home page and
        // finishes itself.
        super.onBackPressed();
        Intent intent = new Intent(projectActivity,HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fills the drawer header. The profile picture is first loaded from Picasso's cache only
     * (NetworkPolicy.OFFLINE). If that fails, onError repeats the load with network access.
     */
    public void handleHeader() {
        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);
        txt_user_name.setText(sharedpreferences.getString("", ""));
        typefaces.setTypefaceSemiBold(txt_user_name);


        // With no stored picture path nothing is loaded, and the ImageView keeps its layout
        // default.
        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, ""))) {
            Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                    .placeholder(R.drawable.ic_person).networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform()).into(slide_menu_pic, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                            .placeholder(R.drawable.ic_person).transform(new CircleTransform()).into(slide_menu_pic);

                }
            });
        }
    }

    /**
     * Signs the user out. It clears every preference and then writes back only the values that
     * should survive, then opens the login screen as a fresh task.
     */
    public void logout() {

        username = sharedpreferences.getString(AppConstant.UserName, null);
        password =  sharedpreferences.getString(AppConstant.Password, null);
        isChecked =  sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);

        // The timesheet registration values are collected before clearing, so a user who chose to
        // be remembered keeps an unfinished registration across the sign-out.
        String registerDate = null,groupId = null,projectId = null,customerID = null,itemId = null,activity_id = null,hourFrom = null;
        Map<String, ?> allEntries = sharedpreferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().toString();
            if(entry.getKey().equals("RegistrationDate"))
            {
                registerDate = value;
            }
            else if(key.equals("GroupID")){
                groupId = value;
            }
            else if(key.equals("ProjectID")){
                projectId = value;
            }
            else if(key.equals("CustomerID")){
                customerID = value;
            }
            else if(key.equals("ItemID")){
                itemId = value;
            }
            else if(key.equals("ActivityID")){
                activity_id = value;
            }
            else if(key.equals("HourFrom")){
                hourFrom = value;
            }

        }
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The same editor is reused after this commit. The second commit below writes only the
        // restored values. For putString, a null value removes the key, so keys that were absent
        // stay absent.
        editor.clear();
        editor.commit();

        // "true" keeps the credentials, device token and registration values. Any other value
        // blanks the user name and password but keeps the flag and the token.
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);

            editor.putString("RegistrationDate",registerDate);
            editor.putString("GroupID",groupId);
            editor.putString("ProjectID",projectId);
            editor.putString("CustomerID",customerID);
            editor.putString("ItemID",itemId);
            editor.putString("ActivityID",activity_id);
            editor.putString("HourFrom",hourFrom);

        } else {
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        editor.putString("Login_success","false"); // set false when logout

        editor.commit();
        // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK removes every earlier screen, so
        // back cannot return into the signed-out session.
        moveTaskToBack(true);
        Intent intent=new Intent(projectActivity,LoginScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the user's group, whether a lunch break applies, and the period that triggers the
     * play-button confirmation. It then starts GetProjectCheckinDetails whether or not the reply
     * was usable.
     */
    private class getGroupByUser extends AsyncTask<String, Void, Void>
    {
        JSONObject groupJsonObject;
        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                final String url = WebserviceURL.LiveWebServiceURL+WebserviceURL.apiTimeSheetModuleName+WebserviceURL.apiMethodNameGetGroupIdForUser;
                JSONObject dictUserDetails = new JSONObject();
                dictUserDetails.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                dictUserDetails.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                String requestJson = dictUserDetails.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(url);
                String response = webserviceMethod.postJson(requestJson);
                groupJsonObject = new JSONObject(response);
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(projectActivity).showLoading();
        }
        @Override
        protected void onPostExecute(Void result) {
            LoadingUtils.getInstance(projectActivity).hideLoading();
            if (groupJsonObject != null) {
                // groupId is later sent with the check-in save and handed to TimesheetActivity. If
                // this reply fails, the previous values are kept.
                groupId = groupJsonObject.optString("Value");
                isLunchExist = groupJsonObject.optString("IsLunchExist");
                sickLeavePeriod = groupJsonObject.optString("ExtField ");
            }

            if (WebserviceMethod.isInternetOn(projectActivity))
                new GetProjectCheckinDetails().execute();
            else
                showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    /**
     * Records a new check-in on the server for the current project, group, start hour and date. It
     * stores the returned registration id, so a later stop or project switch sees an open
     * registration.
     */
    private class saveCheckInOutDetails extends AsyncTask<String, Void, Void> {
        private JSONObject jsonObj;

        @Override
        protected Void doInBackground(String... params) {
            try {
                final String url = WebserviceURL.LiveWebServiceURL+WebserviceURL.apiTimeSheetModuleName+WebserviceURL.apiMethodSaveCheckInOutRegistration;
                JSONObject dictUserDetails = new JSONObject();
                dictRegData.put(KEY_PROJECTID, projectId);
                dictRegData.put(KEY_GROUPID, groupId);
                // The server takes the start as hours and minutes only. For example, "08:15:42"
                // becomes "08:15". This requires timeFrom to be at least five characters long,
                // which startTimer's HH:mm:ss format provides.
                dictRegData.put(KEY_FROMHOUR, timeFrom.substring(0,5));
                dictRegData.put(KEY_REGDATE, strDate);

                JSONObject dictReg = new JSONObject(dictRegData);
                dictUserDetails.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                dictUserDetails.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                // The culture code stored in preferences is sent under the same key name it is
                // stored under.
                dictUserDetails.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                dictUserDetails.put(AppConstant.KEY_DATA, dictReg);
                String requestJson = dictUserDetails.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(url);
                String response = webserviceMethod.postJson(requestJson);
                jsonObj = new JSONObject(response);

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(projectActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(projectActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void result) {

            if (jsonObj != null) {
                String str_message = jsonObj.optString("Message");
                // The returned id replaces "0". If the reply has no RegID, optString gives "",
                // which later parseInt calls cannot read as a number.
                checkinRegisrerId = jsonObj.optString("RegID");
                showSnackBar(str_message);
            }

            LoadingUtils.getInstance(projectActivity).hideLoading();
        }
    }

    /**
     * Looks up the drawer layout, its menu view and the toolbar. It must be created after
     * setContentView.
     */
    private class ViewHolder
    {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();

            mToolbar = findViewById(R.id.toolbar);
        }
    }

    //Select Image
    private void startCameraActivity() {
        // Offers camera or gallery. Index 0 is the camera and index 1 the gallery, matching the
        // order of the items array.
        String[] items = new String[]{getResources().getString(R.string.camera), getResources().getString(R.string.from_gallery)};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.select);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {

                    try {
                        dispatchTakePictureIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();

                } else {
                    Intent intent = new Intent(projectActivity, CustomGalleryActivity.class);
                    // CustomGalleryActivity returns its picks under "ImageArray", and
                    // onActivityResult reads them for PICK_FROM_FILE.
                    startActivityForResult(intent, PICK_FROM_FILE);
                    dialog.cancel();

                }
            }
        });
        builder.create().show();

    }


    /**
     * Launches the camera so it writes straight into a new public Pictures file exposed through
     * the app's FileProvider authority. Nothing happens when no camera app can handle the intent.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // createImageFile runs twice. Each call makes a new randomly named file and
                // overwrites mCurrentPhotoPath, so mCurrentPhotoPath matches the second file,
                // which is the one passed as EXTRA_OUTPUT.
                if (createImageFile() == null) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Continue only if the File was successfully created
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(projectActivity, "com.hc.tommyshage.provider", createImageFile()));
            startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
        }
    }

    /**
     * Creates an empty .jpg named "Image_" plus ten characters from
     * SpecialCharacterRepacer.randomString, followed by "_", in the public Pictures directory. An
     * IOException while creating the folder or file is logged, and the File object is still
     * returned.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "Image_" + SpecialCharacterRepacer.randomString(10) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File newFile = new File(storageDir, imageFileName + ".jpg");
        try {
            storageDir.mkdirs();
            newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = "file:" + newFile.getAbsolutePath();
        return newFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled capture, returns before both branches, so nothing
        // is added or uploaded.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == PICK_FROM_FILE) {
            String listOfImages = data.getStringExtra("ImageArray");
            // The extra is a list rendered as text. For example, "[/p/a.jpg, /p/b.jpg]" loses its
            // brackets and splits on ", " into two paths.
            listOfImages = listOfImages.substring(1, listOfImages.length() - 1);
            selectedImages = Arrays.asList(listOfImages.split(", "));
            for (String s : selectedImages) {
                AppConstant.SelectedProjectPicutre.add(s);
            }
        }

        if (requestCode == PICK_FROM_CAMERA) {
            try {
                if (resultCode == RESULT_OK) {
                    fileUri = Uri.parse(mCurrentPhotoPath);
                    // Above API 22, ImagePath_MarshMallow.getPath resolves the Uri into a file
                    // path. Older versions use the file Uri's path directly.
                    if (Build.VERSION.SDK_INT > 22) {
                        imageFilePath = ImagePath_MarshMallow.getPath(projectActivity, fileUri);
                    } else {
                        imageFilePath = fileUri.getPath();
                    }
                    AppConstant.SelectedProjectPicutre.add(imageFilePath);
                } else {
                    showSnackBar("CANECLLED");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every OK result of either request code uploads all pending pictures at once, including
        // any left in the shared list from earlier attempts.
        if (WebserviceMethod.isInternetOn(projectActivity))
            UploadProjectPicture();
        else
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
    }

    /**
     * Uploads every path in AppConstant.SelectedProjectPicutre as one multipart POST flagged as a
     * project image. On success it empties that list and the EditedImage folder, and reloads the
     * project details.
     */
    private void UploadProjectPicture() {
        /* for display loading screen */
        LoadingUtils.getInstance(projectActivity).showLoading();
        if (WebserviceMethod.isInternetOn(projectActivity)) {
            List<Part> listPart = new ArrayList<>();
            for (int i = 0; i < AppConstant.SelectedProjectPicutre.size(); i++) {
                // Parts are named "filename[0]", "filename[1]" and so on, in list order.
                listPart.add(new FilePart("filename[" + i + "]", new File(AppConstant.SelectedProjectPicutre.get(i))));
            }
            Ion.with(projectActivity)
                    .load("POST", WebserviceURL.EDIT_IMAGE_UPLOAD_URL)
                    .setMultipartContentType("multipart/form-data")
                    .setMultipartParameter(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue)
                    .setMultipartParameter(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null))
                    .setMultipartParameter(KEY_PROJECTID, projectId)
                    .setMultipartParameter(AppConstant.KEY_ISPROJECTIMAGE, "true")
                    .addMultipartParts(listPart)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            LoadingUtils.getInstance(projectActivity).hideLoading();
                            // A null result means the request failed. The pending pictures stay in
                            // the list, so they are sent again on the next upload.
                            if (result == null) {
                                return;
                            }
                            displayOutMessage(result, true);
                            try {
                                JSONObject jsonObject = new JSONObject(result.toString());
                                // Only a Status of "true" counts as success. Any other reply
                                // leaves the pending list and the edited files in place.
                                if ("true".equalsIgnoreCase(jsonObject.optString("Status"))) {
                                    AppConstant.SelectedProjectPicutre = new ArrayList<>();// make empty selected files when upload data into server
                                    File exportDir = Environment.getExternalStorageDirectory();
                                    File file = new File(exportDir.getAbsolutePath()+"/EditedImage/");
                                    // The folder is only emptied and recreated when it exists and
                                    // holds at least one file. An empty or missing folder is left
                                    // as it is.
                                    if (file.exists() && file.isDirectory()&& file.listFiles().length > 0) {
                                        File[] listFiles = file.listFiles();
                                        for (File removeFile : listFiles) {
                                            removeFile.delete();
                                        }
                                        file.delete();
                                        file.mkdirs();
                                    }
                                    LoadingUtils.getInstance(projectActivity).hideLoading();
                                    // Reloading the details restarts the chain, which ends by
                                    // reloading the banner without caching, so the uploaded
                                    // picture appears.
                                    new GetProjectDetails().execute();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    });
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

}
