/*
 * Checks the home screen after login: the drawer header and picture, the dashboard tiles and the
 * screens they start, the projects dialog, logging out with and without remember me, and the
 * culture code chosen from the default locale. Tests start home through home(), which waits for
 * the header name, and reach drawer entries with clickMenu(), which opens the drawer from the
 * toolbar and clicks an option by its place among all option views. Stored preferences are read
 * back through prefs() to check what logout kept or cleared.
 */
package com.hc.tommyshage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.CalenderActivity;
import com.hc.tommyshage.activity.HelpPageActivity;
import com.hc.tommyshage.activity.HomePageActivity;
import com.hc.tommyshage.activity.LoginScreenActivity;
import com.hc.tommyshage.activity.MyWorkingConditionsActivity;
import com.hc.tommyshage.activity.ProfileActivity;
import com.hc.tommyshage.activity.TaskListActivity;
import com.hc.tommyshage.common.AppConstant;

import org.junit.Test;

import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out and the home dashboard, through the home screen and its drawer. */
public class HomeTest extends AppTestBase {

    private HomePageActivity home() throws Exception {
        loggedIn();
        HomePageActivity home = start(HomePageActivity.class);
        waitFor("the drawer header", () -> "Kari Nordmann".equals(headerName(home).getText().toString()));
        return home;
    }

    /**
     * The menu is looked up inside the drawer by its tag, and the header name is found within it.
     */
    private static ViewGroup menu(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.drawer).findViewWithTag("menu");
    }

    private static TextView headerName(Activity activity) {
        return (TextView) menu(activity).findViewById(R.id.txt_user_name);
    }

    /** Opens the drawer from the toolbar and clicks a menu entry, as a user would. */
    private void clickMenu(Activity activity, int position) {
        activity.findViewById(R.id.v_toolbar_iv_left_one).performClick();
        // idle() after each click lets the drawer open and the click's work run before the next
        // step or assertion.
        idle();
        options(menu(activity), new ArrayList<>()).get(position).performClick();
        idle();
    }

    /**
     * Collects every DuoOptionView in depth-first order, so a list index equals the option's place
     * in the menu; the children of an option are not searched.
     */
    private static List<DuoOptionView> options(View view, List<DuoOptionView> found) {
        if (view instanceof DuoOptionView) {
            found.add((DuoOptionView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                options(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void dashboardShowsTheUserAndOpensItsScreens() throws Exception {
        HomePageActivity home = home();
        // The logged-in user must have staff-plan access once home has loaded.
        assertTrue(AppConstant.isAccesstoStaffPlan);
        ImageView picture = (ImageView) menu(home).findViewById(R.id.img_user_pic);
        // Waits for an 8-pixel-wide bitmap in the drawer header's picture.
        waitFor("the profile picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 8);

        // The news tile starts nothing and only shows the coming-soon text.
        home.findViewById(R.id.ll_news).performClick();
        idle();
        assertTrue(shows(home, home.getString(R.string.coming_soon)));

        // Each tile is paired by index with the screen it must start; the right toolbar icon opens
        // the profile, as the header does below.
        int[] tiles = {R.id.ll_task, R.id.ll_calender, R.id.ll_my_working_condition, R.id.v_toolbar_iv_right_third};
        Class<?>[] screens = {TaskListActivity.class, CalenderActivity.class, MyWorkingConditionsActivity.class, ProfileActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        ((DuoMenuView) menu(home)).getHeaderView().performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        clickMenu(home, 1);
        assertEquals(HelpPageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        List<DuoOptionView> options = options(menu(home), new ArrayList<>());
        for (int i = 0; i < options.size(); i++) {
            // After help is picked, only option 1 may be marked selected.
            assertEquals("option " + i + " selected", i == 1, options.get(i).isSelected());
        }
    }

    @Test
    public void headerIsFilledWhilePermissionsAreStillAskedFor() throws Exception {
        // With the camera permission refused, home() must still find the header filled.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        home();
    }

    @Test
    public void homeStaysOpenWhenTheServerDoesNotAnswer() throws Exception {
        loggedIn();
        // With the server unreachable, the header stays empty and a tap on the projects tile must
        // not close home.
        serverUnreachable();
        HomePageActivity home = start(HomePageActivity.class);
        settled();
        assertEquals("", headerName(home).getText().toString());
        home.findViewById(R.id.ll_projects).performClick();
        settled();
        assertFalse(home.isFinishing());
    }

    @Test
    public void projectsTileListsTheProjectsWhenNoneIsChosen() throws Exception {
        HomePageActivity home = home();
        // The projects tile must open a dialog whose list holds three projects.
        home.findViewById(R.id.ll_projects).performClick();
        waitFor("the project list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rcv_project) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rcv_project);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void logoutKeepsTheRememberedUser() throws Exception {
        HomePageActivity home = home();
        // With remember me on, logout through option 2 sets Login_success to false and removes
        // UserID but keeps user name, password and project id.
        prefs().edit().putString(AppConstant.isChecked, "true").putString(AppConstant.UserName, "kari")
                .putString(AppConstant.Password, "secret1").putString("ProjectID", "101").commit();
        clickMenu(home, 2);
        assertEquals("false", prefs().getString(AppConstant.Login_success, null));
        assertEquals("kari", prefs().getString(AppConstant.UserName, null));
        assertEquals("secret1", prefs().getString(AppConstant.Password, null));
        assertEquals("101", prefs().getString("ProjectID", null));
        assertNull(prefs().getString(AppConstant.UserID, null));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so adding any other flag fails this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutWithoutRememberMeForgetsTheCredentials() throws Exception {
        HomePageActivity home = home();
        // With remember me off, user name and password are blanked, isChecked is set to false and
        // the project id is removed.
        prefs().edit().putString(AppConstant.isChecked, "false").putString(AppConstant.UserName, "kari")
                .putString(AppConstant.Password, "secret1").putString("ProjectID", "101").commit();
        clickMenu(home, 2);
        assertEquals("", prefs().getString(AppConstant.UserName, null));
        assertEquals("", prefs().getString(AppConstant.Password, null));
        assertEquals("false", prefs().getString(AppConstant.isChecked, null));
        assertNull(prefs().getString("ProjectID", null));
        assertEquals("false", prefs().getString(AppConstant.Login_success, null));
    }

    @Test
    public void cultureCodeFollowsTheLocale() {
        // The default locale is JVM-wide, so it is restored in finally to keep it from leaking
        // into later tests.
        Locale before = Locale.getDefault();
        try {
            // A Swedish locale must give nb-NO and a German one en-US; each start of the login
            // screen writes the code again.
            Locale.setDefault(new Locale("sv", "SE"));
            start(LoginScreenActivity.class);
            assertEquals("nb-NO", prefs().getString(AppConstant.cultureCode, null));
            Locale.setDefault(Locale.GERMANY);
            start(LoginScreenActivity.class);
            assertEquals("en-US", prefs().getString(AppConstant.cultureCode, null));
        } finally {
            Locale.setDefault(before);
        }
    }
}
