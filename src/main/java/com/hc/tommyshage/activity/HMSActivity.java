/*
 * Runs the HMS screen: a toolbar plus a sliding drawer menu whose header shows the user's name and
 * a round profile picture. setupControlReferences builds a ViewHolder from the inflated layout,
 * then sets up the toolbar, the menu (which also fills the header) and the drawer toggle, each
 * using the views the holder found. It runs from onCreate and again from every onResume, so on
 * first start everything is built twice and is rebuilt whenever the screen returns. Menu choices
 * go through onOptionClicked to the home screen, the help screen or logout, which rewrites the
 * shared preferences and restarts at the login screen in a fresh task.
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

public class HMSActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {


    private static final String TAG = "HMSActivity";
    /**
     * Holds this instance so the anonymous toolbar callback can use it as the Intent context.
     */
    private HMSActivity hmsActivity;

    /**
     * Created anew on every setupControlReferences call, so it always points at the views of the
     * current layout.
     */
    private ViewHolder mViewHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hms);

        // Must be set before setupControlReferences, because the toolbar callback it installs
        // reads this field.
        hmsActivity = this;

        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {

        // Built first because handleToolbar, handleMenu and handleDrawer all read its views.
        mViewHolder = new ViewHolder();

        handleToolbar();
        handleMenu();
        handleDrawer();

    }

    @Override
    public void attachEventListeners() {

    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onHeaderClicked() {

    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {

        // mTitles, mMenuAdapter and customToolbar are fields from SuperAppcompatActivity; the
        // title and highlight change before the switch, even for a position with no case.
        customToolbar.setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);

        // 0 opens the home screen, 1 the help screen and 2 logs out; any other position only
        // retitles and closes the drawer.
        switch (position) {
            case 0:
                Intent gotoHomePage = new Intent(HMSActivity.this, HomePageActivity.class);
                startActivity(gotoHomePage);
                break;
            case 1:
                Intent gotoHelp = new Intent(HMSActivity.this, HelpPageActivity.class);
                startActivity(gotoHelp);
                break;
            case 2:
                logout();
                break;
        }
        // Also runs after logout, which has already called finish() but has not yet returned.
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    private void handleToolbar() {

        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        // The Toolbar becomes the action bar, while CustomToolbar wraps the same view to manage
        // its icons and title.
        setSupportActionBar(mViewHolder.mToolbar);

        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);

        // The left icon opens the drawer through onLeftOneClick below.
        customToolbar.setLeftIcon(R.drawable.ic_menu, 0, 1);

        // The person icon on the right is the one handled by onRightThreeClick, which opens the
        // profile screen.
        customToolbar.setRightIcon(0, 0, R.drawable.ic_person, 1, true);

        customToolbar.setTitle(getResources().getString(R.string.hms));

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

                Intent gotoProfilePage = new Intent(hmsActivity, ProfileActivity.class);
                startActivity(gotoProfilePage);
            }
        });
    }

    private void handleDrawer() {

        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The toggle's own indicator is turned off, so the drawer opens only through the custom
        // left toolbar icon.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);

        // Brings the toggle in line with the drawer's current open or closed state after it is
        // attached as listener.
        duoDrawerToggle.syncState();
    }

    private void handleMenu() {

        mMenuAdapter = new MenuAdapter(mTitles);

        // This activity receives the menu clicks, so onOptionClicked gets the position of the
        // chosen title in mTitles.
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);

        // The header views only exist once the menu view is in place, so the header is filled
        // here.
        handleHeader();
    }

    /**
     * Logs the user out; saved credentials and selections are kept when "remember me" is checked.
     */
    public void logout() {

        // These four values are read before anything is cleared, because editor.clear() below
        // wipes them from storage.
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);
        String regDate = null, groupId = null, projectId = null, customerId = null, itemId = null, activityId = null, hourFrom = null, strKey = null, strValue = null;


        // Scans every stored entry to pick out the seven selection keys by exact name; any key
        // left unmatched keeps its value null.
        Map<String, ?> allEntries = sharedpreferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            strKey = entry.getKey();
            strValue = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate")) {
                regDate = strValue;
            } else if (strKey.equals("GroupID")) {
                groupId = strValue;
            } else if (strKey.equals("ProjectID")) {
                projectId = strValue;
            } else if (strKey.equals("CustomerID")) {
                customerId = strValue;
            } else if (strKey.equals("ItemID")) {
                itemId = strValue;
            } else if (strKey.equals("ActivityID")) {
                activityId = strValue;
            } else if (strKey.equals("HourFrom")) {
                hourFrom = strValue;
            }

        }

        // The first commit applies clear() alone, so the store is empty before the puts below are
        // staged and committed.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();

        // Only the exact string "true" keeps the credentials and selections; putString with a null
        // value, such as a selection that was never stored, removes that key instead of writing
        // it.
        if (("true").equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString("RegistrationDate", regDate);
            editor.putString("GroupID", groupId);
            editor.putString("ProjectID", projectId);
            editor.putString("CustomerID", customerId);
            editor.putString("ItemID", itemId);
            editor.putString("ActivityID", activityId);
            editor.putString("HourFrom", hourFrom);
        } else {
            // Without "remember me", username and password become empty strings, while the
            // checkbox state and the FCM token are still kept.
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }

        // Always written, whichever branch ran, so the stored login flag reads "false" after any
        // logout.
        editor.putString("Login_success", "false");
        editor.commit();

        // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task that replaces the
        // current one, so Back cannot return to this screen.
        moveTaskToBack(true);
        Intent intent = new Intent(hmsActivity, LoginScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the view holder, toolbar, menu and drawer each time the activity comes to the
        // foreground.
        setupControlReferences();
    }

    public void handleHeader() {
        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);

        txt_user_name.setText(sharedpreferences.getString("", "").toString());

        typefaces.setTypefaceSemiBold(txt_user_name);

        // Loading is attempted only when a profile picture path is stored; otherwise the header
        // image view is left unchanged.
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
                    // not in the offline cache, load it from the network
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
     * Looks up the drawer, its menu view and the toolbar from the layout set in onCreate, so it
     * must be created after setContentView.
     */
    private class ViewHolder {

        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {

            mDuoDrawerLayout = findViewById(R.id.drawer);
            // The menu view is taken from the drawer layout, not looked up by id.
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }
}
