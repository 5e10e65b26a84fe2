/*
 * Shows the checklist screen, with four tabs: templates to fill out, and approved, rejected and
 * unfinished checklists. Each tab loads its rows from a web service in an AsyncTask and shows them
 * in one RecyclerView. A text watcher filters the loaded rows by template name. onResume drives
 * setup: it builds the views, resets the lists, fetches fill-out templates and attaches the
 * listeners. The template fetch can also open a template at once when the launching intent carries
 * a template id or a scanned QR result. Each loaded row is a HashMap of string fields. Tapping a
 * row starts a further checklist screen, with those fields passed as intent extras.
 */
package com.hc.tommyshage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.ChecklistARUAdapter;
import com.hc.tommyshage.adapter.ChecklistTemplateAdapter;
import com.hc.tommyshage.adapter.MenuAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IActivity hooks setupControlReferences and attachEventListeners are both called from
 * onResume. The DuoMenuView listener methods handle taps in the side drawer.
 */
public class ChecklistSelectionActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {
    private static final String TAG = "ChecklistSelectionActiv";

    /**
     * Holds the activity itself, so anonymous listeners and AsyncTasks can pass it as a Context
     * without qualifying this.
     */
    private ChecklistSelectionActivity checklistSelectionActivity;

    private RecyclerView recyclerView;
    private EditText searchView;
    private ChecklistTemplateAdapter checklistTemplateAdapter;
    /**
     * There is one list per tab, plus arrSearchList for the filtered rows. arrTempList is often
     * just a second reference to whichever tab list is current, not a copy.
     */
    private ArrayList<HashMap<String, String>> arrFilloutList, arrApprovedList, arrRejectedList, arrUnfinishedList, arrSearchList, arrTempList;

    private TextView btnFillOut, btnApproved, btnRejected, btnUnfinished;
    /**
     * Tracks the current tab: 0 is fill out, 1 approved, 2 rejected and 3 unfinished. Both the
     * fetch and the search filter branch on it.
     */
    private int selectedEvent = 0;

    /**
     * Set once the QR path has auto-opened a template. The field lives as long as this instance,
     * and setupControlReferences never clears it, so later resumes do not open the template again.
     */
    private boolean qrTemplateOpened = false;

    private ChecklistARUAdapter checklistARUAdapter;

    /**
     * Holds the drawer, menu and toolbar views. It is created in setupControlReferences, after
     * onCreate has set the layout.
     */
    private ViewHolder mViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_checklist);
        // Only the layout is set here. All view lookup, list setup and the first fetch run in
        // onResume through setupControlReferences, so they repeat on every resume.
        checklistSelectionActivity = this;
    }

    @Override
    public void setupControlReferences() {
        // Must be built before handleToolbar, handleMenu and handleDrawer, because all three read
        // its views.
        mViewHolder = new ViewHolder();

        // Each call replaces every list with a new empty one, so rows from an earlier resume are
        // dropped before the refetch.
        arrFilloutList = new ArrayList<>();
        arrApprovedList = new ArrayList<>();
        arrRejectedList = new ArrayList<>();
        arrUnfinishedList = new ArrayList<>();
        arrSearchList = new ArrayList<>();
        arrTempList = new ArrayList<>();

        // Reads ProjectId from the intent only when the inherited projectId is still null. A value
        // already set is kept across resumes.
        if (projectId == null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("ProjectId")) {
                projectId = getIntent().getStringExtra("ProjectId");
            }
        }

        handleToolbar();

        handleMenu();

        handleDrawer();

        recyclerView = findViewById(R.id.rcl_checklist);
        recyclerView.setLayoutManager(new LinearLayoutManager(checklistSelectionActivity));

        DividerItemDecoration decoration = new DividerItemDecoration(checklistSelectionActivity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(checklistSelectionActivity, R.drawable.divider_grey));
        // setupControlReferences runs on every resume on the same RecyclerView, so this check
        // keeps a second divider from being added each time.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration);
        }

        searchView = findViewById(R.id.edt_search);

        btnFillOut = findViewById(R.id.btn_ckl_fillout);
        btnApproved = findViewById(R.id.btn_ckl_approved);
        btnRejected = findViewById(R.id.btn_ckl_rejected);
        btnUnfinished = findViewById(R.id.btn_ckl_unfinished);

        // Restores the fill-out tab's underline and black text, and greys the other three. This
        // matches the fill-out templates that the fetch below loads.
        btnFillOut.setBackground(getResources().getDrawable(R.drawable.underline_3));
        btnUnfinished.setBackground(null);
        btnApproved.setBackground(null);
        btnRejected.setBackground(null);

        btnFillOut.setTextColor(getResources().getColor(R.color.black));
        btnUnfinished.setTextColor(getResources().getColor(R.color.light_grey));
        btnApproved.setTextColor(getResources().getColor(R.color.light_grey));
        btnRejected.setTextColor(getResources().getColor(R.color.light_grey));

        // Without a connection no fetch starts, and the list stays empty apart from the snackbar.
        if (WebserviceMethod.isInternetOn(checklistSelectionActivity)) {
            new GetActiveTempatesApi().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    @Override
    public void attachEventListeners() {
        // Each tab handler follows the same order. It empties all lists, clears the search box,
        // stores the tab index, restyles the buttons and then starts the fetch for that tab.
        btnFillOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeHashmaps();
                // setText fires onTextChanged at once. selectedEvent still holds the previous tab
                // at that moment, so the watcher binds an empty adapter for the old tab until the
                // fetch finishes.
                searchView.setText("");
                arrFilloutList = new ArrayList<>();
                selectedEvent = 0;

                changBackgroundColor(selectedEvent);

                new GetActiveTempatesApi().execute();
            }
        });

        // Approved, rejected and unfinished all call GetCheckListApi. That task reads
        // selectedEvent to choose the Status value, so the field must be set before execute.
        btnApproved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeHashmaps();
                searchView.setText("");
                arrApprovedList = new ArrayList<>();
                selectedEvent = 1;

                changBackgroundColor(selectedEvent);

                if (WebserviceMethod.isInternetOn(checklistSelectionActivity)) {
                    new GetCheckListApi().execute();
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        btnRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeHashmaps();
                searchView.setText("");
                arrRejectedList = new ArrayList<>();
                selectedEvent = 2;

                changBackgroundColor(selectedEvent);

                if (WebserviceMethod.isInternetOn(checklistSelectionActivity)) {
                    new GetCheckListApi().execute();
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        btnUnfinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeHashmaps();
                searchView.setText("");
                arrUnfinishedList = new ArrayList<>();
                selectedEvent = 3;

                changBackgroundColor(selectedEvent);

                if (WebserviceMethod.isInternetOn(checklistSelectionActivity)) {
                    new GetCheckListApi().execute();
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        // Rebuilds the adapter on every keystroke from the full list of the current tab. An empty
        // query keeps every row, because contains("") is true.
        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both sides are lowercased, so the match ignores case. For example, "pum" matches
                // a TemplateName of "Pump Check".
                String searchItem = s.toString().toLowerCase();
                // arrSearchList is cleared in place, so an adapter built on it earlier also sees
                // it empty until the loop refills it.
                arrSearchList.clear();

                // Any selectedEvent other than 1, 2 or 3 falls back to the fill-out templates.
                if (selectedEvent == 1) {
                    arrTempList = arrApprovedList;
                } else if (selectedEvent == 2) {
                    arrTempList = arrRejectedList;
                } else if (selectedEvent == 3) {
                    arrTempList = arrUnfinishedList;
                } else {
                    arrTempList = arrFilloutList;
                }

                for (int i = 0; i < arrTempList.size(); i++) {
                    String itemName = arrTempList.get(i).get("TemplateName").toLowerCase();
                    if (itemName.contains(searchItem)) {
                        arrSearchList.add(arrTempList.get(i));
                    }

                }

                // Checklist tabs use ChecklistARUAdapter and the fill-out tab uses
                // ChecklistTemplateAdapter. The row maps of the two kinds carry different keys.
                if (selectedEvent > 0) {
                    if (selectedEvent == 1) {
                        // Taps on filtered approved rows open the view screen. The position
                        // indexes arrSearchList, not the full tab list.
                        checklistARUAdapter = new ChecklistARUAdapter(checklistSelectionActivity, arrSearchList, new MyOnClickListener() {

                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent(checklistSelectionActivity, ChecklistViewActiviy.class);
                                intent.putExtra("TemplateName", arrSearchList.get(position).get("TemplateName"));
                                intent.putExtra(AppConstant.KEY_TEMPLATEID, arrSearchList.get(position).get("TemplateId"));
                                intent.putExtra(AppConstant.KEY_REGISTERID, arrSearchList.get(position).get("RegisterId"));
                                // Clearing the box here also fires the watcher, which rebuilds the
                                // list before the next screen starts.
                                searchView.setText("");
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Rejected and unfinished rows open the registration screen instead, with
                        // the same three extras.
                        checklistARUAdapter = new ChecklistARUAdapter(checklistSelectionActivity, arrSearchList, new MyOnClickListener() {

                            @Override
                            public void onItemClick(int position) {

                                // The shared static image lists in AppConstant are replaced with
                                // empty ones before each checklist screen opens, so images from an
                                // earlier checklist are not carried over.
                                AppConstant.SelectedChecklistImages = new ArrayList<>();
                                AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();

                                Intent intent = new Intent(checklistSelectionActivity, ChecklistRegistrationActivity.class);
                                intent.putExtra("TemplateName", arrSearchList.get(position).get("TemplateName"));
                                intent.putExtra(AppConstant.KEY_TEMPLATEID, arrSearchList.get(position).get("TemplateId"));
                                intent.putExtra(AppConstant.KEY_REGISTERID, arrSearchList.get(position).get("RegisterId"));
                                searchView.setText("");
                                startActivity(intent);
                            }
                        });
                    }
                    recyclerView.setAdapter(checklistARUAdapter);
                    checklistARUAdapter.notifyDataSetChanged();
                } else {
                    // Filtered fill-out rows open the data selection screen, with the template
                    // flags passed as string extras.
                    checklistTemplateAdapter = new ChecklistTemplateAdapter(checklistSelectionActivity, arrSearchList, new MyOnClickListener() {

                        @Override
                        public void onItemClick(int position) {

                            AppConstant.SelectedChecklistImages = new ArrayList<>();
                            AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();

                            Intent intent = new Intent(checklistSelectionActivity, ChecklistDataSelectionActivity.class);
                            intent.putExtra("TemplateName", arrSearchList.get(position).get("TemplateName"));
                            intent.putExtra("DoNotShowMachine", arrSearchList.get(position).get("DoNotShowMachine"));
                            intent.putExtra("RemoveTitle", arrSearchList.get(position).get("RemoveTitle"));
                            intent.putExtra("TemplateId", arrSearchList.get(position).get("TemplateId"));
                            intent.putExtra("IsMachineMandatory", arrSearchList.get(position).get("IsMachineMandatory"));
                            intent.putExtra("IsPerformNetChange", arrSearchList.get(position).get("IsPerformNetChange"));
                            searchView.setText("");
                            startActivity(intent);
                        }
                    });

                    recyclerView.setAdapter(checklistTemplateAdapter);
                    checklistTemplateAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // mTitles, mMenuAdapter and customToolbar are not declared in this class. They are
        // inherited, and handleMenu and handleToolbar set the last two up.
        customToolbar.setTitle(mTitles.get(position));
        // Set the right options selected

        mMenuAdapter.setViewSelected(position, true);

        // Position 0 opens the home page, 1 the help page and 2 logs out. Any other position only
        // updates the title and selection.
        switch (position) {
            case 0:
                Intent intent = new Intent(this, HomePageActivity.class);
                startActivity(intent);
                break;
            case 1:
                Intent intent1 = new Intent(this, HelpPageActivity.class);
                startActivity(intent1);
                break;
            case 2:
                logout();
                break;
        }

        // The drawer closes after every option, including positions the switch does not handle.
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    /**
     * Restyles the four tab buttons. The chosen tab gets the underline drawable and black text,
     * and the rest get no background and grey text. Any value outside 1 to 3 selects the fill-out
     * button.
     */
    private void changBackgroundColor(int selectedEvent) {
        if (selectedEvent == 1) {
            btnApproved.setBackground(getResources().getDrawable(R.drawable.underline_3));
            btnFillOut.setBackground(null);
            btnRejected.setBackground(null);
            btnUnfinished.setBackground(null);

            btnApproved.setTextColor(getResources().getColor(R.color.black));
            btnFillOut.setTextColor(getResources().getColor(R.color.light_grey));
            btnRejected.setTextColor(getResources().getColor(R.color.light_grey));
            btnUnfinished.setTextColor(getResources().getColor(R.color.light_grey));
        } else if (selectedEvent == 2) {
            btnRejected.setBackground(getResources().getDrawable(R.drawable.underline_3));
            btnFillOut.setBackground(null);
            btnApproved.setBackground(null);
            btnUnfinished.setBackground(null);

            btnRejected.setTextColor(getResources().getColor(R.color.black));
            btnFillOut.setTextColor(getResources().getColor(R.color.light_grey));
            btnApproved.setTextColor(getResources().getColor(R.color.light_grey));
            btnUnfinished.setTextColor(getResources().getColor(R.color.light_grey));
        } else if (selectedEvent == 3) {
            btnUnfinished.setBackground(getResources().getDrawable(R.drawable.underline_3));
            btnFillOut.setBackground(null);
            btnApproved.setBackground(null);
            btnRejected.setBackground(null);

            btnUnfinished.setTextColor(getResources().getColor(R.color.black));
            btnFillOut.setTextColor(getResources().getColor(R.color.light_grey));
            btnApproved.setTextColor(getResources().getColor(R.color.light_grey));
            btnRejected.setTextColor(getResources().getColor(R.color.light_grey));
        } else {
            btnFillOut.setBackground(getResources().getDrawable(R.drawable.underline_3));
            btnUnfinished.setBackground(null);
            btnApproved.setBackground(null);
            btnRejected.setBackground(null);

            btnFillOut.setTextColor(getResources().getColor(R.color.black));
            btnUnfinished.setTextColor(getResources().getColor(R.color.light_grey));
            btnApproved.setTextColor(getResources().getColor(R.color.light_grey));
            btnRejected.setTextColor(getResources().getColor(R.color.light_grey));
        }
    }

    /**
     * Sets up the custom toolbar. The first left icon goes back to ProjectActivity and finishes
     * this screen. The second left icon opens the drawer, and the third right icon opens the
     * profile screen.
     */
    private void handleToolbar() {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(10, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, R.drawable.ic_menu_new, 2);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_person, 1, true);
        customToolbar.setTitle(getResources().getString(R.string.checklist));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                Intent intent = new Intent(checklistSelectionActivity, ProjectActivity.class);
                startActivity(intent);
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
                Intent intent = new Intent(checklistSelectionActivity, ProfileActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * With the indicator disabled, the toggle only listens to the drawer. Opening it is left to
     * the toolbar's second left icon.
     */
    private void handleDrawer() {
        duoDrawerToggle = new DuoDrawerToggle(this, mViewHolder.mDuoDrawerLayout, mViewHolder.mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);

        duoDrawerToggle.syncState();
    }

    /**
     * Binds the drawer menu to mTitles, routes its clicks to onOptionClicked, and then fills the
     * header with the user's name and picture.
     */
    private void handleMenu() {
        mMenuAdapter = new MenuAdapter(mTitles);

        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);

        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);

        handleHeader();
    }

    /**
     * Signs out. It reads the values to keep, clears all preferences, writes the kept values back,
     * marks login as failed and restarts at the login screen in a new task.
     */
    public void logout() {
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);

        String strRegistrationDate = null, strGroupID = null, strProjectID = null, strCustomerID = null, strItemID = null, strActivityID = null, strHourFrom = null;

        // The seven registration keys are copied out before the clear below. Keys that are absent
        // stay null.
        Map<String, ?> allEntries = sharedpreferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate")) {
                strRegistrationDate = value;
            } else if (key.equals("GroupID")) {
                strGroupID = value;
            } else if (key.equals("ProjectID")) {
                strProjectID = value;
            } else if (key.equals("CustomerID")) {
                strCustomerID = value;
            } else if (key.equals("ItemID")) {
                strItemID = value;
            } else if (key.equals("ActivityID")) {
                strActivityID = value;
            } else if (key.equals("HourFrom")) {
                strHourFrom = value;
            }
        }

        SharedPreferences.Editor editor = sharedpreferences.edit();
        // This commit empties the file first. The same editor is then reused for the values
        // written back and committed again.
        editor.clear();
        editor.commit();

        // Only when isChecked is exactly the string "true" are the credentials and the saved
        // registration fields restored. Otherwise the name and password are stored as empty
        // strings.
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);

            editor.putString("RegistrationDate", strRegistrationDate);
            editor.putString("GroupID", strGroupID);
            editor.putString("ProjectID", strProjectID);
            editor.putString("CustomerID", strCustomerID);
            editor.putString("ItemID", strItemID);
            editor.putString("ActivityID", strActivityID);
            editor.putString("HourFrom", strHourFrom);
        } else {
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        // This flag is written in both branches, so every logout leaves Login_success as "false".
        editor.putString("Login_success", "false");
        editor.commit();
        moveTaskToBack(true);
        Intent i = new Intent(checklistSelectionActivity, LoginScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing back stack, so back from the
        // login screen does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onHeaderClicked() {

    }

    /**
     * Loads checklists for the approved, rejected or unfinished tab from one endpoint. The tab is
     * chosen by the Status field, and the parsed rows go into the list for selectedEvent.
     */
    private class GetCheckListApi extends AsyncTask<String, Void, Void> {

        private JSONObject jobj;
        private String strresult;

        @Override
        protected Void doInBackground(String... params) {

            try {

                // The URL is the live base URL, plus the checklist module name, plus the
                // get-checklist method name.
                String strurl = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName + WebserviceURL.apiMethodNameGetCheckList;
                JSONObject json = new JSONObject();

                json.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                json.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                json.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));

                // The tab maps to Status as follows: 1 sends "1", 2 sends "0" and 3 sends "2".
                // When selectedEvent is 0, no Status key is sent.
                if (selectedEvent == 1) {
                    json.put("Status", "1");
                } else if (selectedEvent == 2) {
                    json.put("Status", "0");
                } else if (selectedEvent == 3) {
                    json.put("Status", "2");
                }

                String body = json.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(strurl);
                strresult = webserviceMethod.postJson(body);
                // The response must be a top-level JSON array. An object or empty body throws
                // JSONException, which is caught below, and the lists are left as they were.
                JSONArray jArray = new JSONArray(strresult);

                // All three checklist lists are reset before parsing, so only the current tab's
                // list gets rows. arrTempList starts empty, so an empty array shows an empty list.
                arrTempList = new ArrayList<>();
                arrUnfinishedList = new ArrayList<>();
                arrRejectedList = new ArrayList<>();
                arrApprovedList = new ArrayList<>();

                for (int i = 0; i < jArray.length(); i++) {
                    jobj = jArray.getJSONObject(i);
                    HashMap<String, String> hashmap = new HashMap<>();
                    // ChecklistNumber and CreatedBy use getString, which throws when the key is
                    // missing and stops the loop. The other fields use optString and default to an
                    // empty string.
                    hashmap.put("ChecklistNumber", jobj.getString("ChecklistNumber"));
                    hashmap.put("CreatedBy", jobj.getString("CreatedBy"));
                    hashmap.put("InitiatedDate", jobj.optString("InitiatedDate"));
                    hashmap.put("Location", jobj.optString("Location"));
                    hashmap.put("Machine", jobj.optString("Machine"));
                    hashmap.put("MasterRegisterId", jobj.optString("MasterRegisterId"));
                    hashmap.put("Project", jobj.optString("Project"));
                    hashmap.put("ProjectNumber", jobj.optString("ProjectNumber"));
                    hashmap.put("RegisterId", jobj.optString("RegisterId"));
                    hashmap.put("TemplateId", jobj.optString("TemplateId"));
                    hashmap.put("TemplateName", jobj.optString("TemplateName"));
                    hashmap.put("Title", jobj.optString("Title"));

                    // The row is added to the current tab's list, and arrTempList is pointed at
                    // that same list for onPostExecute.
                    if (selectedEvent == 1) {
                        arrApprovedList.add(hashmap);
                        arrTempList = arrApprovedList;
                    } else if (selectedEvent == 2) {
                        arrRejectedList.add(hashmap);
                        arrTempList = arrRejectedList;
                    } else if (selectedEvent == 3) {
                        arrUnfinishedList.add(hashmap);
                        arrTempList = arrUnfinishedList;
                    }

                }
            } catch (IllegalStateException i) {
                // On any failure the error is printed and the loader hidden. onPostExecute still
                // runs afterwards with whatever arrTempList holds.
                i.printStackTrace();
                LoadingUtils.getInstance(checklistSelectionActivity).hideLoading();
            } catch (JSONException j) {
                j.printStackTrace();
                LoadingUtils.getInstance(checklistSelectionActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(checklistSelectionActivity).hideLoading();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(checklistSelectionActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground. It binds arrTempList to a new
            // ChecklistARUAdapter.
            LoadingUtils.getInstance(checklistSelectionActivity).hideLoading();

            // The click handler reads arrTempList and selectedEvent when the tap happens, not when
            // the adapter is built.
            checklistARUAdapter = new ChecklistARUAdapter(checklistSelectionActivity, arrTempList, new MyOnClickListener() {

                @Override
                public void onItemClick(int position) {
                    // Approved rows open the view screen. Any other tab opens the registration
                    // screen, after the shared image lists are reset.
                    if (selectedEvent == 1) {
                        Intent intent = new Intent(checklistSelectionActivity, ChecklistViewActiviy.class);
                        intent.putExtra("TemplateName", arrTempList.get(position).get("TemplateName"));
                        intent.putExtra(AppConstant.KEY_TEMPLATEID, arrTempList.get(position).get("TemplateId"));
                        intent.putExtra(AppConstant.KEY_REGISTERID, arrTempList.get(position).get("RegisterId"));
                        startActivity(intent);
                    } else {

                        AppConstant.SelectedChecklistImages = new ArrayList<>();
                        AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();

                        Intent intent = new Intent(checklistSelectionActivity, ChecklistRegistrationActivity.class);
                        intent.putExtra("TemplateName", arrTempList.get(position).get("TemplateName"));
                        intent.putExtra(AppConstant.KEY_TEMPLATEID, arrTempList.get(position).get("TemplateId"));
                        intent.putExtra(AppConstant.KEY_REGISTERID, arrTempList.get(position).get("RegisterId"));
                        startActivity(intent);
                    }
                }
            });

            recyclerView.setAdapter(checklistARUAdapter);
        }
    }

    /**
     * Loads fill-out templates. The endpoint and request body depend on the intent's strResult
     * extra. The parsed rows fill arrFilloutList, and the task may then auto-open a template
     * requested by id or by QR scan.
     */
    private class GetActiveTempatesApi extends AsyncTask<String, Void, Void> {

        private JSONObject jobj;
        private String strresult, geturl;

        @Override
        protected Void doInBackground(String... params) {

            try {

                JSONObject json = new JSONObject();
                // There are three cases. If strResult contains "M", every "M" is removed and the
                // rest is sent as ItemId to the by-machine endpoint. Any other strResult is sent
                // whole as ItemId with the user id. With no strResult, only the user id is sent to
                // the active-templates endpoint.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("strResult")) {
                        // For example, a strResult of "M17" posts ItemId "17" to the machine
                        // endpoint. No CurrentUserId is added in this branch.
                        if (getIntent().getStringExtra("strResult").contains("M")) {
                            geturl = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName + WebserviceURL.apiMethodNameGetAllTemplateByMachineId;
                            // accumulate acts like put here, because the object has no ItemId yet.
                            json.accumulate("ItemId", getIntent().getStringExtra("strResult").replace("M", ""));
                        } else {
                            geturl = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName + WebserviceURL.apiMethodNameGetActiveTemplate;
                            json.put("CurrentUserId", sharedpreferences.getString(AppConstant.UserID, null));
                            json.put("ItemId", getIntent().getStringExtra("strResult"));
                        }
                } else {
                    geturl = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName + WebserviceURL.apiMethodNameGetActiveTemplates;
                    json.put("CurrentUserId", sharedpreferences.getString(AppConstant.UserID, null));
                }

                json.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                json.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));

                String body = json.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(geturl);
                strresult = webserviceMethod.postJson(body);

                // Unlike GetCheckListApi, this response must be an object. The templates are read
                // from its "Templates" array.
                jobj = new JSONObject(strresult);
                // Replaced only after the response parses. If the parse fails, the previous
                // arrFilloutList is kept.
                arrFilloutList = new ArrayList<>();

                // When "Templates" is missing, optJSONArray returns null. length() then throws a
                // NullPointerException, which the general catch handles, leaving arrFilloutList
                // empty.
                JSONArray jTemplateArray = jobj.optJSONArray("Templates");

                for (int i = 0; i < jTemplateArray.length(); i++) {
                    jobj = jTemplateArray.optJSONObject(i);
                    HashMap<String, String> hashmap = new HashMap<>();
                    // DoNotShowMachine is the only required key. A template without it throws and
                    // ends the loop, and templates parsed before it are kept.
                    hashmap.put("DoNotShowMachine", jobj.getString("DoNotShowMachine"));
                    // The icon file name is stored under the key "image", not under the JSON field
                    // name.
                    hashmap.put("image", jobj.optString("IconFileName"));
                    hashmap.put("IsPerformNetChange", jobj.optString("IsPerformNetChange"));
                    hashmap.put("PreSelectMachine", jobj.optString("PreSelectMachine"));
                    hashmap.put("RemoveTitle", jobj.optString("RemoveTitle"));
                    hashmap.put("TemplateId", jobj.optString("TemplateId"));
                    hashmap.put("TemplateName", jobj.optString("TemplateName"));
                    hashmap.put("IsMachineMandatory", jobj.optString("IsMachineMandatory"));
                    arrFilloutList.add(hashmap);
                    // Each template also goes into arrSearchList. The search watcher clears that
                    // list before it refills it.
                    arrSearchList.add(hashmap);
                }
            } catch (IllegalStateException i) {
                // Failures are printed and the loader is hidden. onPostExecute still binds
                // whatever arrFilloutList holds.
                i.printStackTrace();
                LoadingUtils.getInstance(checklistSelectionActivity).hideLoading();
            } catch (JSONException j) {
                j.printStackTrace();
                LoadingUtils.getInstance(checklistSelectionActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(checklistSelectionActivity).hideLoading();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(checklistSelectionActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingUtils.getInstance(checklistSelectionActivity).hideLoading();

            // This is the default fill-out adapter. The QR branch below replaces it when the
            // intent came from a scan.
            checklistTemplateAdapter = new ChecklistTemplateAdapter(checklistSelectionActivity, arrFilloutList, new MyOnClickListener() {

                @Override
                public void onItemClick(int position) {

                    AppConstant.SelectedChecklistImages = new ArrayList<>();
                    AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();

                    Intent intent = new Intent(checklistSelectionActivity, ChecklistDataSelectionActivity.class);
                    intent.putExtra("TemplateName", arrFilloutList.get(position).get("TemplateName"));
                    intent.putExtra("DoNotShowMachine", arrFilloutList.get(position).get("DoNotShowMachine"));
                    intent.putExtra("RemoveTitle", arrFilloutList.get(position).get("RemoveTitle"));
                    intent.putExtra("TemplateId", arrFilloutList.get(position).get("TemplateId"));
                    intent.putExtra("IsMachineMandatory", arrFilloutList.get(position).get("IsMachineMandatory"));
                    intent.putExtra("IsPerformNetChange", arrFilloutList.get(position).get("IsPerformNetChange"));
                    startActivity(intent);
                }
            });

            recyclerView.setAdapter(checklistTemplateAdapter);
            // When the intent names a template id, the first fetched template whose TemplateId
            // matches it, ignoring case, is opened at once. This screen then finishes, so back
            // does not return here.
            for (int j = 0; j < arrFilloutList.size(); j++) {
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(AppConstant.KEY_TEMPLATEID)) {
                    if (getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID).equalsIgnoreCase(arrFilloutList.get(j).get("TemplateId"))) {

                        AppConstant.SelectedChecklistImages = new ArrayList<>();
                        AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();

                        Intent intent = new Intent(checklistSelectionActivity, ChecklistDataSelectionActivity.class);
                        intent.putExtra("TemplateName", arrFilloutList.get(j).get("TemplateName"));
                        intent.putExtra("DoNotShowMachine", arrFilloutList.get(j).get("DoNotShowMachine"));
                        intent.putExtra("RemoveTitle", arrFilloutList.get(j).get("RemoveTitle"));
                        intent.putExtra("TemplateId", arrFilloutList.get(j).get("TemplateId"));
                        intent.putExtra("IsMachineMandatory", arrFilloutList.get(j).get("IsMachineMandatory"));
                        intent.putExtra("IsPerformNetChange", arrFilloutList.get(j).get("IsPerformNetChange"));
                        // Only these auto-open paths pass ProjectId on. The taps handled elsewhere
                        // in this class do not.
                        intent.putExtra("ProjectId", projectId);
                        startActivity(intent);
                        finish();
                        break;
                    }
                }
            }

            // Applies only when the intent has FromQRCode. The adapter and the auto-open below
            // both compare TemplateId with strResult after every "T" is removed.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("FromQRCode")) {

                checklistTemplateAdapter = new ChecklistTemplateAdapter(checklistSelectionActivity, arrFilloutList, new MyOnClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        if (arrFilloutList.size() > 0) {
                            // For example, a strResult of "T42" becomes "42" and is compared with
                            // the first row's TemplateId, ignoring case. On a match, the tap opens
                            // that first row whatever position was tapped.
                            if (getIntent().getStringExtra("strResult").replace("T", "").equalsIgnoreCase(arrFilloutList.get(0).get("TemplateId"))) {

                                AppConstant.SelectedChecklistImages = new ArrayList<>();
                                AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();

                                Intent intent = new Intent(checklistSelectionActivity, ChecklistDataSelectionActivity.class);
                                intent.putExtra("TemplateName", arrFilloutList.get(0).get("TemplateName"));
                                intent.putExtra("DoNotShowMachine", arrFilloutList.get(0).get("DoNotShowMachine"));
                                intent.putExtra("RemoveTitle", arrFilloutList.get(0).get("RemoveTitle"));
                                // The TemplateId extra comes from the scanned string with its "T"
                                // removed, not from the row. The same string is passed again as
                                // ItemId.
                                intent.putExtra("TemplateId", getIntent().getStringExtra("strResult").replace("T", ""));
                                intent.putExtra("IsMachineMandatory", arrFilloutList.get(0).get("IsMachineMandatory"));
                                intent.putExtra("IsPerformNetChange", arrFilloutList.get(0).get("IsPerformNetChange"));
                                intent.putExtra("ProjectId", projectId);

                                if (getIntent().getExtras().containsKey("strResult")) {
                                    intent.putExtra("ItemId", getIntent().getStringExtra("strResult").replace("T", ""));
                                }
                                startActivity(intent);
                            } else if (getIntent().getStringExtra("strResult").contains("M")) {

                                // When the first row does not match and strResult contains "M",
                                // the tapped row opens instead. ItemId only has "T" removed, so an
                                // "M" stays in it. If neither case holds, the tap does nothing.
                                AppConstant.SelectedChecklistImages = new ArrayList<>();
                                AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();

                                Intent intent = new Intent(checklistSelectionActivity, ChecklistDataSelectionActivity.class);
                                intent.putExtra("TemplateName", arrFilloutList.get(position).get("TemplateName"));
                                intent.putExtra("DoNotShowMachine", arrFilloutList.get(position).get("DoNotShowMachine"));
                                intent.putExtra("RemoveTitle", arrFilloutList.get(position).get("RemoveTitle"));
                                intent.putExtra("TemplateId", arrFilloutList.get(position).get("TemplateId"));
                                intent.putExtra("IsMachineMandatory", arrFilloutList.get(position).get("IsMachineMandatory"));
                                intent.putExtra("IsPerformNetChange", arrFilloutList.get(position).get("IsPerformNetChange"));
                                intent.putExtra("ProjectId", projectId);

                                if (getIntent().getExtras().containsKey("strResult")) {
                                    intent.putExtra("ItemId", getIntent().getStringExtra("strResult").replace("T", ""));
                                }
                                startActivity(intent);
                            }
                        }
                    }
                });

                // Replaces the default fill-out adapter bound above, so the QR tap rules take
                // effect.
                recyclerView.setAdapter(checklistTemplateAdapter);

                // The first time a fetched template matches the scanned id, it opens at once. Unlike the
                // TemplateId path above, this screen is not finished, so back returns to it.
                for (int j = 0; j < arrFilloutList.size(); j++) {
                    // The break and the flag together limit this to one launch per instance. A
                    // refetch after a later resume finds qrTemplateOpened set and does not open
                    // the template again.
                    if (!qrTemplateOpened && getIntent().getStringExtra("strResult").replace("T", "").equalsIgnoreCase(arrFilloutList.get(j).get("TemplateId"))) {

                        AppConstant.SelectedChecklistImages = new ArrayList<>();
                        AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();

                        Intent intent = new Intent(checklistSelectionActivity, ChecklistDataSelectionActivity.class);
                        intent.putExtra("TemplateName", arrFilloutList.get(j).get("TemplateName"));
                        intent.putExtra("DoNotShowMachine", arrFilloutList.get(j).get("DoNotShowMachine"));
                        intent.putExtra("RemoveTitle", arrFilloutList.get(j).get("RemoveTitle"));
                        intent.putExtra("TemplateId", getIntent().getStringExtra("strResult").replace("T", ""));
                        intent.putExtra("IsMachineMandatory", arrFilloutList.get(j).get("IsMachineMandatory"));
                        intent.putExtra("IsPerformNetChange", arrFilloutList.get(j).get("IsPerformNetChange"));
                        intent.putExtra("ProjectId", projectId);

                        if (getIntent().getExtras().containsKey("strResult")) {
                            intent.putExtra("ItemId", getIntent().getStringExtra("strResult").replace("T", ""));
                        }
                        qrTemplateOpened = true;
                        startActivity(intent);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Replaces every list with a new empty one. Adapters still bound to the old lists keep their
     * rows until a new adapter is set.
     */
    private void initializeHashmaps() {
        arrFilloutList = new ArrayList<>();
        arrApprovedList = new ArrayList<>();
        arrRejectedList = new ArrayList<>();
        arrUnfinishedList = new ArrayList<>();
        arrSearchList = new ArrayList<>();
        arrTempList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        // The whole setup runs on each resume, in this order. Views and lists are reset and
        // templates refetched before the listeners are attached again.
        super.onResume();
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, ProjectActivity is started and this screen is finished.
        super.onBackPressed();
        Intent intent = new Intent(checklistSelectionActivity, ProjectActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fills the drawer header views, which are inherited fields, with the stored user name and
     * profile picture.
     */
    public void handleHeader() {
        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);

        String userName = sharedpreferences.getString("", "");
        txt_user_name.setText(userName.toString());

        typefaces.setTypefaceSemiBold(txt_user_name);

        // The picture loads only when a non-empty path is stored. Otherwise the image view stays
        // as it is.
        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, ""))) {
            // The first attempt uses NetworkPolicy.OFFLINE, so Picasso serves only from its cache.
            // The placeholder shows until then, and the image is cropped round by CircleTransform.
            Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedpreferences.getString(AppConstant.profilePicturePath, "")).
                    placeholder(R.drawable.ic_person).networkPolicy(NetworkPolicy.OFFLINE).transform(new CircleTransform())
                    .into(slide_menu_pic, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // When the cached copy is missing, the same path is loaded again
                            // without the offline policy, so Picasso may fetch it from the
                            // network.
                            Picasso.with(THApplication.appContext.getApplicationContext())
                                    .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                                    .placeholder(R.drawable.ic_person)
                                    .transform(new CircleTransform())
                                    .into(slide_menu_pic);
                        }
                    });
        }
    }

    /**
     * Holds lookups that need the layout from onCreate. The menu view is taken from the drawer, so
     * the drawer must be found first.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            // getMenuView is cast to DuoMenuView. Setting the menu adapter and click listener in
            // handleMenu relies on this cast.
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }
}
