/*
 * Drives the help, working-conditions, news, HMS, profile and update-check screens of a logged-in
 * session by clicking their views and checking the screens they start, the texts they show and the
 * pictures they load. Most tests enter through home(), which waits until the drawer header holds
 * the user's name, and move on with next(), which is given the clicked screen and the activity
 * class expected to open. Drawer entries are picked by position with option(), and list rows are
 * reached through RecyclerView view holders once idle() has let layout run. Server data is changed
 * only while holding the lock of server.state(), and the picture tests write their files through
 * FakeMediaStore.
 */
package com.hc.tommyshage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.AnswerScreenActivity;
import com.hc.tommyshage.activity.ApplyForLeaveActivity;
import com.hc.tommyshage.activity.BasProfileActivity;
import com.hc.tommyshage.activity.ChecklistDataSelectionActivity;
import com.hc.tommyshage.activity.HMSActivity;
import com.hc.tommyshage.activity.HelpPageActivity;
import com.hc.tommyshage.activity.HomePageActivity;
import com.hc.tommyshage.activity.MyWorkingConditionsActivity;
import com.hc.tommyshage.activity.NewsActivity;
import com.hc.tommyshage.activity.ProfileActivity;
import com.hc.tommyshage.activity.ProjectActivity;
import com.hc.tommyshage.activity.QuestionAnsActivity;
import com.hc.tommyshage.activity.TimesheetActivity;
import com.hc.tommyshage.activity.TommysCrewActivity;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.multiselect.CustomGalleryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.pedant.SweetAlert.SweetAlertDialog;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help, my working conditions, news and HMS, own profile, and the update check. */
public class HelpProfileTest extends AppTestBase {

    /**
     * Every home-based test passes this wait, so nothing is clicked before the drawer header has
     * been filled with the user's name.
     */
    private HomePageActivity home() throws Exception {
        loggedIn();
        HomePageActivity home = start(HomePageActivity.class);
        waitFor("the drawer header", () -> "Kari Nordmann".equals(headerName(home)));
        return home;
    }

    /**
     * The drawer's menu view holds both the header and the option views that option() walks.
     */
    private static DuoMenuView menu(Activity activity) {
        return ((DuoDrawerLayout) activity.findViewById(R.id.drawer)).getMenuView();
    }

    private static String headerName(Activity activity) {
        return ((TextView) menu(activity).getHeaderView().findViewById(R.id.txt_user_name)).getText().toString();
    }

    /**
     * Depth-first search for the index[0]-th DuoOptionView, counted from zero; the counter sits in
     * a one-element array so every recursive call decrements the same value. The post-decrement
     * compares the old value: with {1}, the first option sees 1 and leaves 0, and the second sees
     * 0 and is returned. An option that is not picked still has its children searched. Returns
     * null when the menu has fewer options than asked for.
     */
    private static DuoOptionView option(View view, int[] index) {
        if (view instanceof DuoOptionView && index[0]-- == 0) {
            return (DuoOptionView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DuoOptionView found = option(((ViewGroup) view).getChildAt(i), index);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
     * callers run idle() after the adapter fills and before calling this.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_view);
    }

    /**
     * Yields -1 while the ImageView shows anything but a bitmap, so width-based waits keep polling
     * until a loaded picture is set.
     */
    private static int pictureWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    @Test
    public void helpListsModulesTheirQuestionsAndAnAnswer() throws Exception {
        HomePageActivity home = home();
        // The left toolbar icon opens the drawer; option 1 is the help entry, as the started
        // HelpPageActivity confirms.
        home.findViewById(R.id.v_toolbar_iv_left_one).performClick();
        option(menu(home), new int[]{1}).performClick();
        HelpPageActivity help = next(home, HelpPageActivity.class);
        RecyclerView modules = help.findViewById(R.id.rcv_help);
        // Three modules are expected; the wait also covers the adapter not being set yet.
        waitFor("the modules", () -> modules.getAdapter() != null && modules.getAdapter().getItemCount() == 3);
        idle();
        // The first module's row opens its question list, which is titled with that module's name.
        row(modules, 0).performClick();
        QuestionAnsActivity questions = next(help, QuestionAnsActivity.class);
        assertTrue(shows(questions, "Help - Tasks"));
        RecyclerView list = questions.findViewById(R.id.rcv_help);
        waitFor("the questions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        idle();
        // Row 1 is the second question, which is why the answer screen must show the Q.2 label.
        row(list, 1).performClick();
        AnswerScreenActivity answer = next(questions, AnswerScreenActivity.class);
        assertTrue(shows(answer, "Help - Tasks"));
        assertTrue(shows(answer, "How do I close a task?"));
        assertTrue(shows(answer, "Open the task, tap Close and pick the receiver."));
        assertTrue(shows(answer, "Q.2"));
    }

    @Test
    public void moduleWithoutQuestionsSaysSo() throws Exception {
        loggedIn();
        prefs().edit().putString("", "Kari Nordmann").commit();
        HelpPageActivity help = start(HelpPageActivity.class);
        RecyclerView modules = help.findViewById(R.id.rcv_help);
        waitFor("the modules", () -> modules.getAdapter() != null && modules.getAdapter().getItemCount() == 3);
        idle();
        // Help is started directly, without home; module row 2 has no questions, so the question
        // screen must end up showing the no-question text.
        row(modules, 2).performClick();
        QuestionAnsActivity questions = next(help, QuestionAnsActivity.class);
        waitFor("the message", () -> shows(questions, questions.getString(R.string.no_question_found)));
    }

    @Test
    public void workingConditionTilesOpenTheirScreensOrSayComingSoon() throws Exception {
        HomePageActivity home = home();
        home.findViewById(R.id.ll_my_working_condition).performClick();
        // The intent that home started for the working-conditions tile is reused to build a fresh
        // screen for each tile, so one tile's started activity or message cannot carry over to the
        // next.
        Intent open = shadowOf(home).getNextStartedActivity();
        // Eight tiles against four screens: the first four must start the listed activity, with
        // the leave button and the holiday tile both leading to ApplyForLeaveActivity, while the
        // last four start nothing and show the coming-soon text.
        int[] tiles = {R.id.txt_mwc_my_timesheet, R.id.txt_mwc_tommyscrew_contact_list, R.id.btn_apply_for_leave,
                R.id.ll_my_working_condition_holiday_and_free, R.id.txt_mwc_my_messages, R.id.ll_my_working_condition_absence,
                R.id.ll_my_working_condition_competence, R.id.ll_my_working_condition_documents};
        Class<?>[] screens = {TimesheetActivity.class, TommysCrewActivity.class, ApplyForLeaveActivity.class, ApplyForLeaveActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            MyWorkingConditionsActivity mwc = Robolectric.buildActivity(MyWorkingConditionsActivity.class, open).setup().get();
            mwc.findViewById(tiles[i]).performClick();
            // idle() lets the click's posted work run before the started intent or message is
            // checked.
            idle();
            Intent started = shadowOf(mwc).getNextStartedActivity();
            if (i < screens.length) {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            } else {
                assertNull(started);
                assertTrue("tile " + i, shows(mwc, mwc.getString(R.string.coming_soon)));
            }
        }
    }

    @Test
    public void newsAndHmsHaveToolbarAndDrawer() throws Exception {
        loggedIn();
        prefs().edit().putString("", "Kari Nordmann").commit();
        // The same checks run for both screens; only the expected title string differs.
        for (Class<? extends Activity> screen : new Class[]{NewsActivity.class, HMSActivity.class}) {
            Activity activity = start(screen);
            assertTrue(shows(activity, activity.getString(screen == NewsActivity.class ? R.string.news : R.string.hms)));
            assertEquals("Kari Nordmann", headerName(activity));
            activity.findViewById(R.id.v_toolbar_iv_left_one).performClick();
            // The left toolbar icon must open the drawer; option 1 then starts help and the right
            // third icon starts the profile.
            assertTrue(((DuoDrawerLayout) activity.findViewById(R.id.drawer)).isDrawerOpen());
            option(menu(activity), new int[]{1}).performClick();
            assertEquals(HelpPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.findViewById(R.id.v_toolbar_iv_right_third).performClick();
            assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void drawerScreensOpenWhileNoFullNameIsStored() throws Exception {
        loggedIn();
        // A project id, name and one-entry project list are stored before the screens are built.
        prefs().edit().putString(AppConstant.projectId, "101").putString(AppConstant.projectName, "Storgata 12 renovation")
                .putString(AppConstant.projectList, "[{\"Label\":\"Storgata 12 renovation\",\"Value\":\"101\"}]").commit();
        Class<?>[] screens = {NewsActivity.class, HMSActivity.class, HelpPageActivity.class, MyWorkingConditionsActivity.class, ProfileActivity.class,
                ProjectActivity.class, BasProfileActivity.class, TimesheetActivity.class, ChecklistDataSelectionActivity.class};
        for (Class<?> screen : screens) {
            // All nine screens are built from the same intent with the same extras.
            Intent intent = new Intent(app, screen).putExtra("basEmpId", "9").putExtra("isFromProject", "false").putExtra("TemplateName", "Daily machine check");
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            idle();
            // Before the full name is stored, each screen must still build its drawer and leave
            // the header name empty; the class name labels a failure.
            assertEquals(screen.getSimpleName(), "", headerName(activity));
        }
        // Once the full name and the user name are stored, a newly started screen shows the name
        // in its header.
        prefs().edit().putString("", "Kari Nordmann").putString(AppConstant.UserName, "kari").commit();
        assertEquals("Kari Nordmann", headerName(start(MyWorkingConditionsActivity.class)));
    }

    private ProfileActivity profile() throws Exception {
        AppConstant.SelectedProfilePicutre.clear(); // the app's static selection outlives a test
        HomePageActivity home = home();
        home.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        ProfileActivity profile = next(home, ProfileActivity.class);
        // Waits for both the name and an 8-pixel-wide bitmap, so the picture tests can tell a
        // changed picture by its width.
        waitFor("the profile", () -> shows(profile, "Kari Nordmann")
                && pictureWidth((ImageView) profile.findViewById(R.id.img_profile)) == 8);
        return profile;
    }

    @Test
    public void profileShowsTheUserAndLinks() throws Exception {
        ProfileActivity profile = profile();
        // Role, number, phone and email must each appear somewhere on the screen.
        for (String text : new String[]{"Foreman", "#1007", "+47 912 34 567", "kari@crew.example"}) {
            assertTrue(text, shows(profile, text));
        }
        // Kari's stored checklists and NCs, and the closed tasks she was responsible for.
        assertEquals("2", text(profile, R.id.txt_filled_out_checklist));
        assertEquals("2", text(profile, R.id.txt_filled_out_reports));
        assertEquals("0", text(profile, R.id.txt_filled_out_task));
        assertEquals(3, ((RecyclerView) profile.findViewById(R.id.fancy_accordion_view)).getAdapter().getItemCount());
        // The phone tap starts ACTION_CALL with a tel: URI built from the number as shown, spaces
        // included.
        profile.findViewById(R.id.txt_profile_contact_number).performClick();
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+47 912 34 567", call.getDataString());
        profile.findViewById(R.id.txt_profile_contact_email).performClick();
        // The email tap starts a chooser, so the mail intent is taken from its EXTRA_INTENT extra
        // and the address from that intent's EXTRA_EMAIL array.
        Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("kari@crew.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        profile.findViewById(R.id.app_logo).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(profile).getNextStartedActivity().getAction());
    }

    /** Taps the picture and picks a row of the camera/gallery choice. */
    private static void choose(ProfileActivity profile, int row) {
        profile.findViewById(R.id.img_profile).performClick();
        // The choice appears as an AlertDialog list; row 0 leads to the camera and row 1 to the
        // gallery, as the intents started in the tests show.
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(rows).performItemClick(row);
    }

    /**
     * The stored picture is 8 pixels wide, the camera one 12 and the gallery one 10, so the width
     * shows which picture the ImageView now holds.
     */
    private void waitForPicture(Activity activity, int id, int width) throws InterruptedException {
        waitFor("the new picture", () -> pictureWidth((ImageView) activity.findViewById(id)) == width);
    }

    @Test
    public void pictureChangesByCameraAndByGallery() throws Exception {
        // The media store must be registered before any image is added to it or the gallery is
        // opened.
        FakeMediaStore.install();
        // As on a device, Pictures lies inside the external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Registering an activity for the capture intent lets the package manager resolve it, so a
        // camera counts as present.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        ProfileActivity profile = profile();

        choose(profile, 0);
        Intent shot = shadowOf(profile).getNextStartedActivity();
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // This step plays the camera: it writes a 12-pixel PNG into Pictures, named by the last
        // path segment of the EXTRA_OUTPUT URI, and then returns RESULT_OK with no data.
        FakeMediaStore.picture(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), output.getLastPathSegment()), 12, 0xff0000);
        shadowOf(profile).receiveResult(shot, Activity.RESULT_OK, null);
        waitForPicture(profile, R.id.img_profile, 12);

        // A single 10-pixel image dated 1000 is in the store, so it is the gallery's only cell, at
        // position 0.
        FakeMediaStore.addImage("blue.png", 10, 0x0000ff, 1000);
        choose(profile, 1);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(CustomGalleryActivity.class.getName(), pick.getComponent().getClassName());
        // The gallery is built from the intent the profile started, its first image is selected
        // and the right toolbar icon confirms; the gallery's result intent is then fed back to the
        // profile.
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, pick).setup().get();
        idle();
        RecyclerView grid = gallery.findViewById(R.id.galleryImagesGridView);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.galleryImageView).performClick();
        gallery.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        waitForPicture(profile, R.id.img_profile, 10);
        // The upload is checked on the server's state under its lock; the stored name must end
        // with the picked file's name.
        synchronized (server.state()) {
            assertTrue(server.state().userById("7").profileImage.endsWith("_blue.png"));
        }

        // A new home screen must show the changed picture in its drawer.
        HomePageActivity home = start(HomePageActivity.class);
        waitForPicture(home, R.id.img_user_pic, 10);
    }

    @Test
    public void userWithoutAPictureSeesTheProfileWithThePlaceholder() throws Exception {
        loggedIn();
        // Switching the stored user id to 9 loads another user, and both home and the profile must
        // still show that user's name.
        prefs().edit().putString(AppConstant.UserID, "9").commit();
        HomePageActivity home = start(HomePageActivity.class);
        waitFor("the drawer header", () -> "Per Olsen".equals(headerName(home)));
        home.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        ProfileActivity profile = next(home, ProfileActivity.class);
        waitFor("the profile", () -> shows(profile, "Per Olsen"));
    }

    @Test
    public void refusedUploadShowsTheServersMessage() throws Exception {
        ProfileActivity profile = profile();
        // Removing user 7 under the lock makes the server refuse the upload that follows.
        synchronized (server.state()) {
            server.state().users.remove(server.state().userById("7"));
        }
        choose(profile, 1);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        // The gallery result is built by hand: a 6-pixel file in the cache dir and an ImageArray
        // extra holding its path in brackets.
        File green = FakeMediaStore.picture(new File(app.getCacheDir(), "green.png"), 6, 0x00ff00);
        Intent picked = new Intent().putExtra("ImageArray", "[" + green + "]");
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, picked);
        // The server's refusal text must reach the profile screen.
        waitFor("the refusal", () -> shows(profile, "No user with id 7"));
    }

    @Test
    public void onlyAnotherStoreVersionOffersTheUpdate() throws Exception {
        // With the store version left unchanged, the first home start shows no update dialog.
        home();
        assertNull(updateDialog());
        synchronized (server.state()) {
            // Setting a different store version under the lock makes the next home start offer the
            // update.
            server.state().storeVersion = "1.1";
        }
        HomePageActivity home = home();
        waitFor("the update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals(home.getString(R.string.new_update_available), ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        // Confirming starts ACTION_VIEW on a store address carrying the app's package id.
        dialog.findViewById(R.id.confirm_button).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.hc.tommyshage"));
    }

    /**
     * Only a SweetAlertDialog that is still showing counts, so dialogs shown earlier and no longer
     * showing are skipped; returns null when none is showing.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
