/*
 * Tests the attachment screen of a checklist and the attachment screen of a single rule, both
 * opened from the checklist form built by ChecklistTestBase. The helpers stand in for the device:
 * gallery answers the picker's request with a result intent, photo writes bytes where the camera
 * was asked to save, edit answers the image editor, and delete confirms the long-press dialog. The
 * screens keep their picks in static AppConstant lists, which the tests read and reset, while each
 * upload lands in the server's state, read through files. A new checklist sends its files only
 * with the form's save, but a stored one uploads, replaces and deletes each change at once.
 */
package com.hc.tommyshage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.CheckListAttachmentScreen;
import com.hc.tommyshage.activity.CheckListRejectionRuleAttachmentScreen;
import com.hc.tommyshage.activity.ChecklistRegistrationActivity;
import com.hc.tommyshage.activity.ChecklistSelectionActivity;
import com.hc.tommyshage.activity.CreateOrPlayVideo;
import com.hc.tommyshage.activity.EditImageActivity;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.multiselect.CustomGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checklist attachments and rule attachments, reached from the checklist form. */
public class ChecklistAttachmentTest extends ChecklistTestBase {

    /**
     * JUnit runs this before each test, so every test begins with empty static pick lists whatever
     * an earlier test left in them.
     */
    @Before
    public void noPicks() {
        AppConstant.SelectedChecklistImages = new ArrayList<>();
        AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();
        // ItemIDs starts non-empty here, yet the rule test still expects exactly 301 and 302 after
        // its two picks.
        AppConstant.ItemIDs = new ArrayList<>(Arrays.asList("104")); // left by a rule picture of an earlier checklist
        AppConstant.EditSelectedChecklistImages = new ArrayList<>();
        AppConstant.EditSelectedChecklistRejectionRuleImages = new ArrayList<>();
        AppConstant.EditItemIDs = new ArrayList<>();
    }

    /** A picture (or any file) in the device storage, as the gallery or camera leaves it. */
    static String file(String name) throws Exception {
        // Every file gets the bytes of a real 4x4 PNG; a name such as walk.mp4 still holds those
        // PNG bytes, and only its name differs.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    <T extends Activity> T opened(Activity from, Class<T> screen, int requestCode) {
        // Takes the latest startActivityForResult and checks its target and request code, then
        // builds the screen from that very intent so its extras reach it.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        assertEquals(requestCode, asked.requestCode);
        return Robolectric.buildActivity(screen, asked.intent).setup().get();
    }

    /** The attachment screen of a new checklist, from the form's attach icon. */
    CheckListAttachmentScreen attachments(ChecklistRegistrationActivity form) {
        // The form's attach icon sits in the toolbar slot the attachment screens also use for
        // their add icon.
        form.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        return opened(form, CheckListAttachmentScreen.class, 1);
    }

    /** Taps the add icon and an entry of its choice dialog. */
    void add(Activity screen, String choice) {
        screen.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        idle();
        // The entry is found by its text; its parent is taken as the dialog's ListView, and
        // performItemClick with the row's position runs the item listener as a tap would.
        View item = find(dialogWith(choice), choice);
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        idle();
    }

    /** Adds files through the gallery, which answers as CustomGalleryActivity does. */
    void gallery(Activity screen, String... paths) {
        add(screen, "From gallery");
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CustomGalleryActivity.class.getName(), asked.intent.getComponent().getClassName());
        // ImageArray is a List's toString, so two paths arrive as "[/…/a.png, /…/b.png]"; an empty
        // fromEditImage marks a plain pick, unlike the "true" that edit sends.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("ImageArray", Arrays.asList(paths).toString()).putExtra("fromEditImage", ""));
        idle();
    }

    /** Takes a photo of three bytes with the device's camera app, from the add icon. */
    void photo(Activity screen) throws Exception {
        // Registers a camera app, so the capture intent resolves and the screen can start it.
        camera();
        add(screen, "Camera");
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path begins with /external_files/; with that part removed, the rest is
        // taken relative to external storage, where the camera would have written its file.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getPath().replace("/external_files/", "")))) {
            out.write(new byte[]{1, 2, 3});
        }
        // There is no idle here: callers wait for the grid or the server themselves.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
    }

    /** Edits grid item i: EditImageActivity is answered in its result form. */
    void edit(Activity screen, int i, String edited) throws Exception {
        grid(screen).getChildAt(i).findViewById(R.id.img_nc_edit).performClick();
        // Tapping edit may start other screens for a result first; the loop drops every request
        // that is not the editor's until the editor's is next, polling because it may come only
        // after a download.
        waitFor("the image editor", () -> {
            ShadowActivity.IntentForResult next = shadowOf(screen).peekNextStartedActivityForResult();
            while (next != null && !next.intent.getComponent().getClassName().equals(EditImageActivity.class.getName())) {
                shadowOf(screen).getNextStartedActivityForResult();
                next = shadowOf(screen).peekNextStartedActivityForResult();
            }
            return next != null;
        });
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The editor must be handed a file with content, whether the picture was local or fetched
        // from the server.
        assertTrue(new File(asked.intent.getStringExtra("DownloadedFileName")).length() > 0);
        // The position and from extras are echoed from the request, so the screen knows which grid
        // item the edited picture replaces.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("ImageArray", "[" + edited + "]")
                .putExtra("fromEditImage", "true").putExtra("position", asked.intent.getStringExtra("position"))
                .putExtra("from", asked.intent.getStringExtra("from")));
        idle();
    }

    /** Long-presses grid item i and confirms the delete. */
    void delete(Activity screen, int i) {
        grid(screen).getChildAt(i).findViewById(R.id.imgAttachment).performLongClick();
        idle();
        // The confirm dialog is found by its question text; btnSend is its confirm button.
        dialogWith(screen.getString(R.string.Do_You_Want_To_Delete_This_Image)).findViewById(R.id.btnSend).performClick();
        idle();
    }

    static RecyclerView grid(Activity screen) {
        return screen.findViewById(R.id.recyclerView_attachment);
    }

    List<State.Media> files(String registerId) {
        // Server threads write this state while the test reads it, hence the lock on the state
        // object.
        synchronized (server.state()) {
            return server.state().mediaWith("CLRegisterId", registerId);
        }
    }

    @Test
    public void newChecklistSendsItsAttachmentsWithTheSave() throws Exception {
        // Two gallery files plus one photo give three cells; editing item 0 and deleting item 1
        // (b.png) leave two picks, and the right-third icon closes the screen with RESULT_OK.
        ChecklistRegistrationActivity form = form("Weekly site inspection", 4);
        CheckListAttachmentScreen screen = attachments(form);
        gallery(screen, file("a.png"), file("b.png"));
        photo(screen);
        waitFor("three pictures", () -> grid(screen).getChildCount() == 3);

        edit(screen, 0, file("a_edited.png"));
        delete(screen, 1);
        assertEquals(2, AppConstant.SelectedChecklistImages.size());
        screen.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        form.findViewById(R.id.btn_checklist_send).performClick();
        started(form, ChecklistSelectionActivity.class);
        // The save sends the edited picture first and then the photo, whose stored file is the
        // three bytes photo wrote.
        List<State.Media> sent = files(last().id);
        assertEquals(2, sent.size());
        assertEquals("a_edited.png", sent.get(0).original);
        assertEquals(3, server.state().files.get(sent.get(1).name).length);
    }

    @Test
    public void aPictureShownWhereAVideoWasHasNoPlayMark() throws Exception {
        // The video sits in cell 0 and the picture in cell 1; after the delete the picture moves
        // to cell 0, which must not keep the video's play mark.
        ChecklistRegistrationActivity form = form("Weekly site inspection", 4);
        CheckListAttachmentScreen screen = attachments(form);
        gallery(screen, file("walk.mp4"), file("a.png"));
        delete(screen, 0);
        waitFor("the picture alone", () -> grid(screen).getChildCount() == 1);
        assertEquals(View.GONE, grid(screen).getChildAt(0).findViewById(R.id.play).getVisibility());
    }

    @Test
    public void checklistSentAgainAfterAFailedSaveKeepsItsPicture() throws Exception {
        ChecklistRegistrationActivity form = form("Weekly site inspection", 4);
        CheckListAttachmentScreen screen = attachments(form);
        gallery(screen, file("a.png"));
        screen.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        // Only the live URL is pointed at a dead port; setServerURL afterwards restores it before
        // the second send.
        WebserviceURL.LiveWebServiceURL = "http://127.0.0.1:1/Host/"; // the save's call fails
        form.findViewById(R.id.btn_checklist_send).performClick();
        waitFor("the failed save", () -> shows(form, form.getString(R.string.str_internet_not_available)));
        WebserviceURL.setServerURL(server.baseUrl());
        form.findViewById(R.id.btn_checklist_send).performClick();
        started(form, ChecklistSelectionActivity.class);
        // The picture picked before the failed save is still sent, once, by the second save.
        assertEquals(1, files(last().id).size());
    }

    @Test
    public void storedChecklistUploadsEditsAndDeletesAtOnce() throws Exception {
        // Stored checklist 9002 was opened from its rejected list; here every change is uploaded
        // while the screen is open.
        ChecklistRegistrationActivity form = stored(R.id.btn_ckl_rejected, "Title : Week 50", 4);
        form.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        CheckListAttachmentScreen screen = next(form, CheckListAttachmentScreen.class);

        gallery(screen, file("crack.png"), file("walk.mp4"), file("run.mp4"));
        waitFor("the uploaded files", () -> files("9002").size() == 3 && grid(screen).getChildCount() == 3);
        // The picture's server id is kept, so the edit can be checked to remove that file.
        String crack = files("9002").get(0).id;
        // Each video is downloaded, the first one is kept while the second comes, and its cell stops spinning.
        waitFor("the downloaded videos", () -> AppConstant.SelectedChecklistImages.size() == 3 && !AppConstant.SelectedChecklistImages.get(2).startsWith("http")
                && grid(screen).getChildAt(1).findViewById(R.id.homeprogress).getVisibility() == View.GONE);
        grid(screen).getChildAt(1).findViewById(R.id.imgAttachment).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateOrPlayVideo.class.getName(), play.getComponent().getClassName());
        assertTrue(new File(play.getStringExtra("VideoPath")).length() > 0);

        // An edit deletes the old file and uploads the new one, so the count stays 3 and the
        // edited picture comes last, at index 2.
        edit(screen, 0, file("crack_marked.png"));
        waitFor("the edited picture", () -> files("9002").size() == 3 && files("9002").get(2).original.equals("crack_marked.png"));
        assertEquals(null, server.state().mediaById(crack));
        waitFor("the reloaded grid", () -> grid(screen).getChildCount() == 3 && AppConstant.SelectedChecklistImages.size() == 3
                && AppConstant.SelectedChecklistImages.get(2).endsWith("crack_marked.png"));
        // A photo taken after the edit is one more file; it replaces none.
        photo(screen);
        waitFor("the photo", () -> files("9002").size() == 4 && grid(screen).getChildCount() == 4);
        delete(screen, 1);
        // Deleting cell 1 removes its server file too: from four files back to three.
        waitFor("the deleted file", () -> files("9002").size() == 3 && grid(screen).getChildCount() == 3);
        // A pick that cannot reach the server goes up with the next one.
        serverUnreachable();
        // This pick fails; the next reachable pick uploads it along with nut.png, taking the count
        // from three to five.
        gallery(screen, file("beam.png"));
        settled();
        WebserviceURL.setServerURL(server.baseUrl());
        gallery(screen, file("nut.png"));
        waitFor("both uploaded", () -> files("9002").size() == 5);
    }

    @Test
    public void ruleAttachmentsKeepTheirItemsAndShowAgain() throws Exception {
        ChecklistRegistrationActivity form = form("Weekly site inspection", 4);
        // Rejecting Scaffolding with Stop enables its rule attachment icon, which opens the rule
        // screen with request code 1.
        click(row(form, "Scaffolding"), "Scaffolding");
        pick("Stop", false);
        row(form, "Scaffolding").findViewById(R.id.img_attachment).performClick();
        CheckListRejectionRuleAttachmentScreen rule = opened(form, CheckListRejectionRuleAttachmentScreen.class, 1);
        gallery(rule, file("plank.png"), file("wrong.png"));
        delete(rule, 1);
        rule.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        // The rule screen returns the item it belongs to, 301 for Scaffolding.
        assertEquals("301", shadowOf(rule).getResultIntent().getStringExtra("ItemId"));
        click(row(form, "Ladders"), "Ladders");
        pick("1", false);
        row(form, "Ladders").findViewById(R.id.img_attachment).performClick();
        rule = opened(form, CheckListRejectionRuleAttachmentScreen.class, 1);
        gallery(rule, file("rung.png"));
        // Each rule pick records its item, in order: Scaffolding's 301, then Ladders' 302.
        assertEquals(Arrays.asList("301", "302"), AppConstant.ItemIDs);
        send(form);

        State.ChecklistRegistration saved = last();
        List<State.Media> sent = files(saved.id);
        assertEquals(2, sent.size());
        // Each sent file carries its item id; the Ladders file is also flagged as a rejection
        // image.
        assertEquals("301", sent.get(0).field("ItemId"));
        assertEquals("302", sent.get(1).field("ItemId"));
        assertEquals("true", sent.get(1).field("IsRejectionImage"));

        // The saved checklist is found again in the rejected list, now two rows, by its register
        // id.
        ChecklistSelectionActivity home = home();
        home.findViewById(R.id.btn_ckl_rejected).performClick();
        waitFor("the new rejected checklist", () -> rows(home) == 2);
        click(home.findViewById(R.id.rcl_checklist), "Register Id : " + saved.id);
        ChecklistRegistrationActivity stored = next(home, ChecklistRegistrationActivity.class);
        waitFor("the stored answers", () -> ((ListView) stored.findViewById(R.id.listAddNewNc)).getChildCount() == 4);
        row(stored, "Scaffolding").findViewById(R.id.img_attachment).performClick();
        CheckListRejectionRuleAttachmentScreen again = next(stored, CheckListRejectionRuleAttachmentScreen.class);
        waitFor("the stored rule pictures", () -> grid(again).getChildCount() == 2);
        // Offline, a picked picture leaves the screen usable.
        connected(false);
        gallery(again, file("rung.png"));
        settled();
    }
}
