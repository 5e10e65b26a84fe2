/*
 * Builds the news screen shell: a toolbar with a menu icon and a profile icon, and a sliding
 * drawer menu whose header shows the stored profile picture; no content listeners are attached.
 * onCreate inflates the layout and calls setupControlReferences, which creates the view holder and
 * then sets up toolbar, menu and drawer; onResume repeats that setup. Drawer positions 0 to 2 open
 * home, open help, or log out by rewriting the shared preferences and starting the login screen in
 * a cleared task.
 */
package com.hc.tommyshage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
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

public class NewsActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    private static final String TAG = "NewsActivity";
    /**
     * Held so anonymous callbacks can pass the activity as the Intent context.
     */
    private NewsActivity newsActivity;
    private ViewHolder mViewHolder;

    /**
     * Its constructor finds views by id, so it is created only after setContentView.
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
        setContentView(R.layout.a_news);
        newsActivity = NewsActivity.this;
        // Must follow setContentView, since every setup step reads views from the inflated layout.
        setupControlReferences();
        attachEventListeners();
    }


    @Override
    public void setupControlReferences() {
        mViewHolder = new ViewHolder();

        handleToolbar();

        handleMenu();

        handleDrawer();

    }

    @Override
    public void attachEventListeners() {

    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {

        // Title and selection are updated before the switch, so they change for any position.
        customToolbar.setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);
        // Positions other than 0, 1 and 2 only update title and selection before the drawer
        // closes.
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
        // Runs after every case, logout included, which has already called finish.
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);

        // Only one left icon here, the menu icon; unlike screens with a back icon, left one opens
        // the drawer.
        customToolbar.setLeftIcon(R.drawable.ic_menu_new, 0, 1);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_person, 1, true);

        customToolbar.setTitle(getResources().getString(R.string.news));


        // Left one opens the drawer and right three opens the profile screen; the other callbacks
        // do nothing.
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
                Intent intent = new Intent(newsActivity, ProfileActivity.class);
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

        // The toggle's own indicator is off; the drawer is opened from the toolbar callback.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
        duoDrawerToggle.syncState();
    }

    private void handleMenu() {
        // A new adapter over mTitles is built on each call, including from onResume, and
        // handleHeader then fills the header.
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
     * Keeps login data and seven session values when isChecked is "true", otherwise blanks the
     * credentials; sets Login_success to "false" and restarts at the login screen.
     */
    public void logout() {


        // Captured before the store is cleared, because clear removes them.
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


        // Copies the seven named keys out of all entries by toString; keys absent from the store
        // stay null.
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
        // Clear is committed first; the puts that follow go through the same editor and are
        // committed together afterwards.
        editor.clear();
        editor.commit();

        // Any value other than "true", including null, drops the seven session keys and stores
        // empty username and password while keeping the flag and token.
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
        // NEW_TASK with CLEAR_TASK starts the login screen on an emptied task, so back navigation
        // cannot return here.
        moveTaskToBack(true);

        Intent i = new Intent(newsActivity, LoginScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the full setup so the drawer header shows the stored name and picture path as
        // they are now.
        setupControlReferences();
    }

    /**
     * method to handle header
     */

    public void handleHeader() {
        // Looked up in the drawer's header view rather than the activity layout.
        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);
        txt_user_name.setText(sharedpreferences.getString("", ""));
        typefaces.setTypefaceSemiBold(txt_user_name);
        // Skipped when no picture path is stored; otherwise tries the local cache only, with the
        // person icon as placeholder and a circular crop.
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
                            // Fallback after the offline attempt fails: same path, network
                            // allowed, no callback.
                            Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedpreferences.getString(AppConstant.profilePicturePath, "")).
                                    placeholder(R.drawable.ic_person).transform(new CircleTransform()).
                                    into(slide_menu_pic);
                        }
                    });
        }
    }

}
