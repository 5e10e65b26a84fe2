/*
 * Builds the working-conditions screen: a toolbar, a sliding drawer menu whose header shows the
 * stored profile picture, and tappable rows that open the timesheet, crew list or leave screens,
 * or show a coming-soon snackbar. onCreate inflates the layout, then setupControlReferences builds
 * the view holder, toolbar, menu, drawer and row references, and attachEventListeners wires the
 * rows. onResume runs setupControlReferences again, so toolbar, menu adapter and header are
 * rebuilt each time the screen returns. Drawer positions 0 to 2 lead home, to help, or to logout,
 * which rewrites the shared preferences before opening the login screen.
 */
package com.hc.tommyshage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Map;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

public class MyWorkingConditionsActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    private static final String TAG = "MyWorkingConditionsActivity";
    private TextView txtMWCTommysCrew, txtMWCTimelist, txtMWCMyMessages;
    private LinearLayout llHolidayVacation, llAbsense, llDocuments, llCompetence;
    private TextView btnApplyForLeave;
    /**
     * Kept so the anonymous listeners below, where this refers to the listener, can pass the
     * activity as the Intent context.
     */
    private MyWorkingConditionsActivity myWorkingConditionsActivity;
    private ViewHolder mViewHolder;

    /**
     * Looks up the drawer, its menu view and the toolbar, so it must be constructed only after
     * setContentView has inflated the layout; before that findViewById returns null and the
     * getMenuView call throws.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_working_condition);
        myWorkingConditionsActivity = MyWorkingConditionsActivity.this;
        // Must run before attachEventListeners, since the listeners are set on the row fields that
        // setupControlReferences assigns.
        setupControlReferences();
        attachEventListeners();
    }


    @Override
    public void setupControlReferences() {
        // The holder comes first because the toolbar, menu and drawer setup below all read its
        // views.
        mViewHolder = new ViewHolder();

        handleToolbar();

        handleMenu();

        handleDrawer();


        txtMWCTommysCrew = findViewById(R.id.txt_mwc_tommyscrew_contact_list);
        txtMWCTimelist = findViewById(R.id.txt_mwc_my_timesheet);
        txtMWCMyMessages = findViewById(R.id.txt_mwc_my_messages);
        btnApplyForLeave = findViewById(R.id.btn_apply_for_leave);

        llHolidayVacation = findViewById(R.id.ll_my_working_condition_holiday_and_free);
        llAbsense = findViewById(R.id.ll_my_working_condition_absence);
        llCompetence = findViewById(R.id.ll_my_working_condition_competence);
        llDocuments = findViewById(R.id.ll_my_working_condition_documents);

    }

    @Override
    public void attachEventListeners() {
        txtMWCTimelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(myWorkingConditionsActivity, TimesheetActivity.class);
                // The flag travels as the string "false", not a boolean, so the timesheet screen
                // has to read it as a string extra.
                intent.putExtra("isFromProject", "false");
                startActivity(intent);
            }
        });

        txtMWCTommysCrew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(myWorkingConditionsActivity, TommysCrewActivity.class);
                startActivity(intent);
            }
        });

        txtMWCMyMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The messages, absence, documents and competence entries only show a snackbar; no
                // screen is opened.
                showSnackBar(getResources().getString(R.string.coming_soon));
            }
        });

        llHolidayVacation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This row and the apply-for-leave button open the same leave screen.
                Intent intent = new Intent(myWorkingConditionsActivity, ApplyForLeaveActivity.class);
                startActivity(intent);
            }
        });

        llAbsense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSnackBar(getResources().getString(R.string.coming_soon));
            }
        });

        llDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSnackBar(getResources().getString(R.string.coming_soon));
            }
        });

        llCompetence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSnackBar(getResources().getString(R.string.coming_soon));
            }
        });


        btnApplyForLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(myWorkingConditionsActivity, ApplyForLeaveActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {

        // The entry's title is copied into the toolbar and the entry is marked selected before
        // navigating, so the title changes even when the entry opens another screen.
        customToolbar.setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);
        // Only positions 0, 1 and 2 have an action; any other position just updates title and
        // selection and closes the drawer.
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
        }
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);

        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);

        // Puts a back icon and a menu icon on the left and a person icon on the right; what each
        // click does is set in setInterface below.
        customToolbar.setLeftIcon(R.drawable.ic_back, R.drawable.ic_menu_new, 2);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_person, 1, true);

        customToolbar.setTitle(getResources().getString(R.string.my_working_condition));


        // Left one closes this screen, left two opens the drawer, right three opens the profile
        // screen; right one and right two do nothing.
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
                Intent intent = new Intent(myWorkingConditionsActivity, ProfileActivity.class);
                startActivity(intent);
            }
        });
    }

    private void handleDrawer() {
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The toggle's own indicator is turned off; the toolbar's left-two callback opens the
        // drawer instead.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        // Registers the toggle for drawer open and close events; syncState then matches its state
        // to the drawer.
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
        duoDrawerToggle.syncState();
    }

    private void handleMenu() {
        // A new adapter over mTitles is created on every call, including each onResume.
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
        handleHeader();
    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onHeaderClicked() {

    }

    /**
     * Keeps credentials and seven session values only when the stored isChecked value is "true",
     * wipes everything else, sets Login_success to "false", then opens the login screen in a fresh
     * task.
     */
    public void logout() {


        // Read before the store is cleared below, since clear wipes them.
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);


        String REG_DATE = "RegistrationDate";
        String GROUP_ID = "GroupID";
        String PROJECT_ID = "ProjectID";
        String CUSTOMER_ID = "CustomerID";
        String ITEM_ID = "ItemID";
        String ACTIVITY_ID = "ActivityID";
        String HOUR_FROM = "HourFrom";

        String regDate = null;
        String groupID = null;
        String projectId = null;
        String customerID = null;
        String itemId = null;
        String activityID = null;
        String hourFrom = null;


        // Scans every stored entry and keeps the values of the seven named keys; each value goes
        // through toString, so a non-string entry is written back as a string.
        Map<String, ?> allEntries = sharedpreferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

            String recentEntry = entry.getKey();
            String recentValue = entry.getValue().toString();

            if ((entry.getKey()).equals(REG_DATE)) {
                regDate = recentValue;

            } else if (recentEntry.equals(GROUP_ID)) {
                groupID = recentValue;
            } else if (recentEntry.equals(PROJECT_ID)) {
                projectId = recentValue;
            } else if (recentEntry.equals(CUSTOMER_ID)) {
                customerID = recentValue;
            } else if (recentEntry.equals(ITEM_ID)) {
                itemId = recentValue;
            } else if (recentEntry.equals(ACTIVITY_ID)) {
                activityID = recentValue;
            } else if (recentEntry.equals(HOUR_FROM)) {
                hourFrom = recentValue;
            }
        }

        final SharedPreferences.Editor editor = sharedpreferences.edit();
        // The clear is committed on its own first; the same editor then collects the rewritten
        // values, committed at the end.
        editor.clear();
        editor.commit();

        // Only the exact string "true" keeps the session; null or any other value takes the else
        // branch, which blanks username and password, keeps the flag and token, and drops the
        // seven session keys.
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString(REG_DATE, regDate);
            editor.putString(GROUP_ID, groupID);
            editor.putString(PROJECT_ID, projectId);
            editor.putString(CUSTOMER_ID, customerID);
            editor.putString(ITEM_ID, itemId);
            editor.putString(ACTIVITY_ID, activityID);
            editor.putString(HOUR_FROM, hourFrom);
        } else {
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        editor.putString("Login_success", "false");
        editor.commit();
        // Sends the task to the background, then starts the login screen with NEW_TASK and
        // CLEAR_TASK, which removes the task's existing activities, and finishes this one.
        moveTaskToBack(true);

        Intent i = new Intent(myWorkingConditionsActivity, LoginScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds toolbar, menu, drawer and header so the header reflects the currently stored
        // picture path. The row listeners from onCreate stay in effect because findViewById
        // returns the same views from the layout inflated once.
        setupControlReferences();
    }

    /**
     * method to handle header
     */

    public void handleHeader() {

        // Both views live in the drawer's header view, not in the activity layout.
        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);
        txt_user_name.setText(sharedpreferences.getString("", ""));
        typefaces.setTypefaceSemiBold(txt_user_name);
        // Loads only when a picture path is stored; the first attempt uses Picasso's cache with
        // the network disallowed, circle-cropped, with the person icon as placeholder.
        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, ""))) {
            Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedpreferences.getString(AppConstant.profilePicturePath, "")).
                    placeholder(R.drawable.ic_person).
                    networkPolicy(NetworkPolicy.OFFLINE).
                    transform(new CircleTransform()).
                    into(slide_menu_pic, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // After a failed offline load, requests the same path again without
                            // the offline policy, so the network may be used.
                            Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedpreferences.getString(AppConstant.profilePicturePath, "")).
                                    placeholder(R.drawable.ic_person).transform(new CircleTransform()).
                                    into(slide_menu_pic);
                        }
                    });
        }
    }

}
