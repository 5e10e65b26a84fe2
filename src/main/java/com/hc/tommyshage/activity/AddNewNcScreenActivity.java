/*
 * Collects the fields for a new nonconformity record and hands them to
 * NCRegistrationScreenActivity. The values arrive from the launching intent, and each field's
 * current value is kept in dictAddNewNcFinal. The list rows read that map and update it as the
 * user picks things, and the toolbar action checks it before sending its values on.
 * setupControlReferences must run after setContentView, and the view holder must exist before the
 * toolbar, menu and drawer setup that read it. Side-menu choices can leave the screen or log out,
 * which clears saved preferences.
 */
package com.hc.tommyshage.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

public class AddNewNcScreenActivity extends SuperAppcompatActivity implements IActivity,DuoMenuView.OnMenuClickListener {

    private static final String TAG = "AddNewNcScreenActivity";
    /**
     * Self reference used as the Context inside anonymous listeners, where this would mean the
     * listener.
     */
    private AddNewNcScreenActivity addNewNcScreenActivity;
    private ViewHolder mViewHolder;
    /**
     * Follow-up choices read from the intent extra "name"; each map needs a "name" key to show and
     * an "id" key to store.
     */
    private ArrayList<HashMap<String, String>> followupList;
    private TextView txtSelectDate, txtAddNc;
    private ListView listViewAddNc;
    private ListAdapter adapter;
    private editTextViewHolder holder;
    /**
     * Only the array length matters: ListAct draws rows by position, so this array gives three
     * rows and lblTitleNew adds the anonymous checkbox row.
     */
    static final String[] lblTitle = {R.string.add_nc_title + "", R.string.follow_up_by + "", R.string.select_due_date + ""};
    static final String[] lblTitleNew = {R.string.add_nc_title + "", R.string.follow_up_by + "", R.string.select_due_date + "", R.string.anonymous_desc + ""};
    /**
     * Row index of the due-date row, so showDate can find that row's view again later.
     */
    private int rowSelected;
    /**
     * Baseline set from the incoming due date; showDate rejects any picked date that is not after
     * it.
     */
    private Calendar calendar;
    /**
     * Current picker values, with month zero-based as Calendar uses it; the date dialog is built
     * from them.
     */
    private int year, month, day;
    private String dueDate, nextNCNumber, allowAnonymousRegistration;
    /**
     * Current form values under the keys NcTitle, FollowUpBy, DueDate and
     * IsAllowAnonymousRegistration, which the forward action reads and passes on as extras.
     */
    private Map<String, String> dictAddNewNcFinal = new HashMap<>();
    private Bundle bundle;
    private ArrayList<HashMap<String, String>> notificationReciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_add_new_nc);
        addNewNcScreenActivity = this;
        setupControlReferences();
        attachEventListeners();
    }

    public void setupControlReferences() {

        bundle = getIntent().getExtras();
        dueDate = getIntent().getStringExtra("DueDate");
        nextNCNumber = getIntent().getStringExtra("nextNCNumber");
        allowAnonymousRegistration = getIntent().getStringExtra("allowAnonymousRegistration");

        listViewAddNc = findViewById(R.id.listAddNewNc);
        // The string flag picks the row set. Any value other than "true", null included, hides the
        // checkbox row and fixes the anonymous flag to "false".
        if ("true".equalsIgnoreCase(allowAnonymousRegistration)) {
            adapter = new ListAct(getApplicationContext(), R.layout.dropdownrow, lblTitleNew);
            listViewAddNc.setAdapter(adapter);
        } else {
            dictAddNewNcFinal.put("IsAllowAnonymousRegistration", "false");
            adapter = new ListAct(getApplicationContext(), R.layout.dropdownrow, lblTitle);
            listViewAddNc.setAdapter(adapter);
        }
        // Must be built before the three handlers below, which all read its views.
        mViewHolder = new ViewHolder();

        handleToolbar();
        handleMenu();
        handleDrawer();

        // Seeds the title as project-title-number; with projectName "P", title "Site" and
        // nextNCNumber "12" it becomes "P-Site-12", matching the text row 0 shows.
        dictAddNewNcFinal.put("NcTitle", projectName + "-" + getIntent().getStringExtra("title") + "-" + nextNCNumber);
        // FollowUpBy starts as the "select" placeholder, which the forward check rejects, so a
        // person must be picked from the dialog.
        dictAddNewNcFinal.put("FollowUpBy", getResources().getString(R.string.select));
        dictAddNewNcFinal.put("DueDate", dueDate);


        // The receiver list is only read here and forwarded unchanged to the registration screen.
        if (getIntent().getExtras() != null)
            notificationReciever = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("receiver");

    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onHeaderClicked() {

    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {


        // Resets the toolbar title to the screen title from the launching extras before acting on
        // the chosen menu entry.
        customToolbar.setTitle(bundle.getString("title"));
        mMenuAdapter.setViewSelected(position, true);
        // Menu positions map to home, help centre and logout; other positions only close the
        // drawer.
        switch (position) {

            case 0:
                Intent homeIntent = new Intent(this, HomePageActivity.class);
                startActivity(homeIntent);

                break;
            case 1:
                Intent helpcenter = new Intent(this, HelpPageActivity.class);
                startActivity(helpcenter);
                break;
            case 2:
                logout();
                break;
            default:
                break;
        }

        // Runs for every position, including logout, after the next screen has been started.
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    public void attachEventListeners() { }

    /**
     * Configures the custom toolbar with a back icon and a forward icon, and routes its clicks
     * through IClick.
     */
    private void handleToolbar() {

        customToolbar = new CustomToolbar(mViewHolder.mToolbar);

        setSupportActionBar(mViewHolder.mToolbar);

        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, View.VISIBLE, 1);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_arrow_forward, 1, false);
        customToolbar.setTitle(bundle.getString("title"));
        customToolbar.setInterface(new CustomToolbar.IClick() {

            @Override
            public void onLeftOneClick() {
                // Back icon simply closes this screen, dropping whatever was entered.
                finish();
            }

            @Override
            public void onLeftTwoClick() {
            }

            @Override
            public void onRightOneClick() {

            }

            @Override
            public void onRightThreeClick() {

                // Nothing is validated or sent when there is no connection; a snackbar explains
                // why.
                if (WebserviceMethod.isInternetOn(addNewNcScreenActivity)) {

                    // Passes only when the title is non-empty and not the add_description
                    // placeholder, and FollowUpBy and DueDate are neither empty nor the "select"
                    // placeholder.
                    if (!dictAddNewNcFinal.get("NcTitle").equals("") && !getResources().getString(R.string.add_description).equals(dictAddNewNcFinal.get("NcTitle")) && !getResources().getString(R.string.select).equals(dictAddNewNcFinal.get("FollowUpBy")) && !getResources().getString(R.string.select).equals(dictAddNewNcFinal.get("DueDate")) && dictAddNewNcFinal.get("NcTitle") != null && !dictAddNewNcFinal.get("NcTitle").isEmpty() && !"".equals(dictAddNewNcFinal.get("FollowUpBy")) && !"".equals(dictAddNewNcFinal.get("DueDate")) && !"".equals(dictAddNewNcFinal.get("NcTitle"))) {

                        // Starts a fresh shared image list, so images from an earlier registration
                        // are not carried into this one.
                        AppConstant.SelectedNCUploadImages = new ArrayList<>();
                        Intent regscreen = new Intent(addNewNcScreenActivity, NCRegistrationScreenActivity.class);
                        regscreen.putExtra("Title", bundle.getString("title"));
                        regscreen.putExtra("NcTitle", dictAddNewNcFinal.get("NcTitle"));
                        regscreen.putExtra("FollowUpBy", dictAddNewNcFinal.get("FollowUpBy"));
                        regscreen.putExtra("DueDate", dictAddNewNcFinal.get("DueDate"));
                        regscreen.putExtra("IsAllowAnonymousRegistration", dictAddNewNcFinal.get("IsAllowAnonymousRegistration"));
                        // "0" is passed as the register id for a record that is being created.
                        regscreen.putExtra("registerId", "0");
                        regscreen.putExtra("receiver", notificationReciever);
                        startActivity(regscreen);
                    } else {
                        showSnackBar(getResources().getString(R.string.All_Fields_Are_Mandatory));
                    }

                } else {

                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }

            @Override
            public void onRightTwoClick() {

            }


        });

    }

    /**
     * Attaches the drawer toggle with its hamburger indicator turned off, so the toolbar keeps the
     * custom back icon.
     */
    private void handleDrawer() {
        duoDrawerToggle = new DuoDrawerToggle(this, mViewHolder.mDuoDrawerLayout, mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
        duoDrawerToggle.syncState();
    }

    private void handleMenu() {
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
    }

    /**
     * Looks up the drawer, its menu view and the toolbar once; it works only after setContentView
     * has inflated a_add_new_nc.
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
     * Saves the login and session values, wipes all preferences, writes back what should survive,
     * then restarts at the login screen.
     */
    public void logout() {

        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);

        String registrationDate = null, groupId = null, projectId = null, customerId = null, itemId = null, activityId = null, hourFrom = null;

        // Copies seven session keys out of the full preference map before clear() erases them.
        for (Map.Entry<String, ?> entry : sharedpreferences.getAll().entrySet()) {
            String name = (entry.getKey()).toString();
            String value = (entry.getValue()).toString();
            if (entry.getKey().equals("RegistrationDate")) {
                registrationDate = value;
            } else if (name.equals("GroupID")) {
                groupId = value;
            } else if (name.equals("ProjectID")) {
                projectId = value;
            } else if (name.equals("CustomerID")) {
                customerId = value;
            } else if (name.equals("ItemID")) {
                itemId = value;
            } else if (name.equals("ActivityID")) {
                activityId = value;
            } else if (name.equals("HourFrom")) {
                hourFrom = value;
            }


        }

        // clear() is committed first; the puts below go into the same editor and are committed by
        // the second commit.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();

        // If User want Keep me logged in then his data is stored for next time.

        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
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

        // Marks the session as logged out whichever branch ran.
        editor.putString("Login_success", "false");
        editor.commit();
        moveTaskToBack(true);
        Intent logout = new Intent(addNewNcScreenActivity, LoginScreenActivity.class);
        // NEW_TASK with CLEAR_TASK starts login as the root of a fresh task, removing this screen
        // and the ones beneath it.
        logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(logout);
        finish();
    }

    /**
     * Holds the title field of row 0 and its position; the field is overwritten each time row 0 or
     * row 3 is drawn.
     */
    private class editTextViewHolder {
        EditText edtDescription;
        int position;
    }

    /**
     * Draws each form row according to its position, not the string values, and inflates a new
     * view every call without reusing convertView.
     */
    public class ListAct extends ArrayAdapter<String> {
        private final Context context;
        private final String[] values;

        public ListAct(Context context, int textViewResourceId, String[] values) {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;

        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Row 0 shows the generated title in a disabled field, so it cannot be typed into.
            if (position == 0) {
                holder = new editTextViewHolder();
                View rowView = inflater.inflate(R.layout.r_textfield, null);
                holder.edtDescription = rowView.findViewById(R.id.etDesc);
                txtAddNc = rowView.findViewById(R.id.txtAddNc);
                txtAddNc.setText(R.string.add_nc_title);
                txtAddNc.setTextSize(14.0F);
                // Set before the watcher is added below, so this initial text does not fire it.
                holder.edtDescription.setText(projectName + "-" + getIntent().getStringExtra("title") + "-" + nextNCNumber);
                holder.edtDescription.setEnabled(false);
                rowView.setTag(holder);
                holder.position = position;
                TextView txtStar = rowView.findViewById(R.id.txtStar);
                txtStar.setVisibility(View.VISIBLE);

                typefaces.setTypefaceSemiBold(txtAddNc);
                typefaces.setTypefaceSemiBold(holder.edtDescription);

                holder.edtDescription.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // onTextChanged runs before afterTextChanged, so for any non-empty text
                        // this appended value is replaced by the plain text straight after.
                        dictAddNewNcFinal.put("NcTitle", projectName + "-" + getIntent().getStringExtra("title") + "-" + nextNCNumber + s.toString());

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!s.toString().isEmpty())
                            dictAddNewNcFinal.put("NcTitle", s.toString());

                    }
                });
                return rowView;
            } else if (position == 1) {
                convertView = inflater.inflate(R.layout.r_dropdown, parent, false);
                convertView.setVisibility(View.VISIBLE);
                followupList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("name");
                TextView txtStar = convertView.findViewById(R.id.txtStar);
                txtStar.setVisibility(View.VISIBLE);
                TextView dropDown = convertView.findViewById(R.id.txtDropDown);
                dropDown.setTextSize(14.0F);
                TextView txtSelect = convertView.findViewById(R.id.txtSelect);
                txtSelect.setText(R.string.select);
                dropDown.setText(R.string.follow_up_by);


                typefaces.setTypefaceRegular(txtSelect);
                typefaces.setTypefaceSemiBold(dropDown);

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Dialog followUpDialog = new Dialog(AddNewNcScreenActivity.this);
                        LayoutInflater inflaterProject;
                        inflaterProject = getLayoutInflater();

                        View followUpView = inflaterProject.inflate(R.layout.selectfollowup, null);
                        followUpDialog.setTitle(R.string.select_follow_up);
                        followUpDialog.setCancelable(true);
                        ListView listViewTempChooser = followUpView.findViewById(R.id.listFollow);

                        listViewTempChooser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Found through the activity's whole view tree, not through this
                                // row's view.
                                TextView txtSelectFollow = findViewById(R.id.txtSelect);
                                String valueSelectfollow = String.valueOf(((HashMap<String, String>) followupList.get(i)).get("name"));
                                txtSelectFollow.setText(valueSelectfollow);

                                if (dictAddNewNcFinal.containsKey("FollowUpBy")) {

                                    // Both branches store the same id, so the key is set whether
                                    // or not it existed.
                                    dictAddNewNcFinal.put("FollowUpBy", followupList.get(i).get("id"));

                                } else {
                                    dictAddNewNcFinal.put("FollowUpBy", followupList.get(i).get("id"));
                                }
                                followUpDialog.dismiss();
                            }
                        });
                        // Shows each entry's "name" value in txt_project_name; the list tap
                        // handler above reads entries by the same index.
                        adapter = new SimpleAdapter(AddNewNcScreenActivity.this,
                                followupList,R.layout.r_project_selection_item,
                                new String[]{"name"},new int[]{R.id.txt_project_name});

                        listViewTempChooser.setAdapter(adapter);
                        followUpDialog.setContentView(followUpView);
                        followUpDialog.show();

                    }
                });
                return convertView;
            } else if (position == 2) {
                convertView = inflater.inflate(R.layout.r_dropdown, parent, false);
                convertView.setVisibility(View.VISIBLE);
                TextView txtStar = convertView.findViewById(R.id.txtStar);
                txtStar.setVisibility(View.VISIBLE);
                TextView txtDirection = convertView.findViewById(R.id.img_arrow);
                txtDirection.setVisibility(View.GONE);


                rowSelected = position;
                TextView txtSelectDrop = convertView.findViewById(R.id.txtDropDown);
                txtSelectDate = convertView.findViewById(R.id.txtSelect);

                txtSelectDate.setText(R.string.select);

                txtSelectDrop.setText(R.string.select_due_date);
                txtSelectDrop.setTextSize(14.0F);


                typefaces.setTypefaceSemiBold(txtSelectDate);
                typefaces.setTypefaceSemiBold(txtSelectDrop);


                calendar = Calendar.getInstance();

                // Due date arrives as "day.month.year"
                String[] values = dueDate.split("\\.");
                day = Integer.parseInt(values[0]);
                // Calendar months start at zero, so an incoming month 3 is stored as 2.
                month = Integer.parseInt(values[1]) - 1;
                year = Integer.parseInt(values[2]);

                // Calendar is lenient by default, so an out-of-range day rolls over, e.g. day 31
                // with month 4 becomes day 1 of month 5.
                calendar.set(year, month, day);


                // Fields are re-read so year, month and day hold the normalised date that the
                // picker will open on.
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                // Shows day.month.year with month made one-based again and a trailing space; that
                // exact text, space included, is stored as DueDate.
                txtSelectDate.setText(day + "." + (month + 1) + "." + year + " ");

                if (dictAddNewNcFinal.containsKey("DueDate")) {

                    dictAddNewNcFinal.put("DueDate", (String) txtSelectDate.getText());

                } else {
                    dictAddNewNcFinal.put("DueDate", (String) txtSelectDate.getText());
                }

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Routes to onCreateDialog with id 999.
                        showDialog(999);
                    }
                });


                return convertView;
            } else if (position == 3) {
                holder = new editTextViewHolder();
                convertView = inflater.inflate(R.layout.r_anonymous_checkbox, parent, false);
                convertView.setVisibility(View.VISIBLE);
                TextView dropDown = convertView.findViewById(R.id.txtDropDown);
                dropDown.setTextSize(14.0F);
                TextView txtSelect = convertView.findViewById(R.id.txtSelect);
                txtSelect.setText(R.string.register_anonymously);
                dropDown.setText(R.string.anonymous_desc);
                typefaces.setTypefaceRegular(txtSelect);
                typefaces.setTypefaceSemiBold(dropDown);
                CheckBox checkBox = convertView.findViewById(R.id.checkBox);
                dictAddNewNcFinal.put("IsAllowAnonymousRegistration", "false");
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Keeps the stored flag as the string "true" or "false" in step with the
                        // checkbox.
                        if (isChecked) {
                            dictAddNewNcFinal.put("IsAllowAnonymousRegistration", "true");
                        } else
                            dictAddNewNcFinal.put("IsAllowAnonymousRegistration", "false");

                    }
                });
                return convertView;
            }


            return convertView;
        }
    }

    // Add Date
    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity-managed dialogs are built once per id and then reused, so later openings keep
        // the date this first one was made with.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Stores the picked date in the shared fields and then validates and shows it.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            showDate(year, month, day);
        }
    };

    /**
     * Writes a picked date into the due-date row if it is later than the baseline, else warns and
     * keeps the old value.
     */
    public void showDate(int year, int month, int day) {

        int wantedPosition = rowSelected;
        int firstPosition = listViewAddNc.getFirstVisiblePosition();
        // Child views are indexed from the first visible row; with rowSelected 2 and first visible
        // row 0 the target is child 2.
        int wantedChild = wantedPosition - firstPosition;
        txtSelectDate = listViewAddNc.getChildAt(wantedChild).findViewById(R.id.txtSelect);

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        // Each instance keeps the time of day it was created with, and this one is made later, so
        // picking the baseline day itself usually passes as after.
        if (calendar.after(this.calendar)) {
            txtSelectDate.setText(day + "." + (month + 1) + "." + year + " ");
            if (dictAddNewNcFinal.containsKey("DueDate")) {

                dictAddNewNcFinal.put("DueDate", (String) txtSelectDate.getText());

            } else {
                dictAddNewNcFinal.put("DueDate", (String) txtSelectDate.getText());
            }

        } else {

            showSnackBar(getResources().getString(R.string.You_have_selected_wrong_Value));
        }
    }
}
