/*
 * Builds a new NC from the NC home: the header screen's follow-up person, due date and anonymity,
 * the registration pages kept in SQLite between Next and Previous, toolbar save and Send with
 * their mandatory checks and failure cases, and the attachment screen. header() searches for a
 * template, opens it and picks a follow-up person; registration() continues from there to the
 * first page. Fields are found by their label text, walking each row's view tree, and filled with
 * type() and choose(); confirm() presses the send button of the latest dialog. savedPage reads
 * user 7's saved page from the local database, and stored() waits until the server holds a given
 * number of NCs.
 */
package com.hc.tommyshage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.AddNewNcScreenActivity;
import com.hc.tommyshage.activity.EditImageActivity;
import com.hc.tommyshage.activity.NCAttachmentActivity;
import com.hc.tommyshage.activity.NCRegistrationScreenActivity;
import com.hc.tommyshage.activity.NCSelectionActivity;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.db.DBAdapter;
import com.hc.tommyshage.multiselect.CustomGalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new NC from the NC home (opened from the project screen's NC tile): its header,
 * its pages kept in SQLite between Next and Previous, save and send, and its attachments.
 */
@Config(qualifiers = "h1600dp")
public class NcTest extends AppTestBase {
    /**
     * Fixed bytes written as each test picture; the last test compares the uploaded file against
     * them byte for byte.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    /** The NC home as ProjectActivity's NC tile opens it, for kari on project 101, with its templates loaded. */
    private NCSelectionActivity ncHome() throws Exception {
        AppConstant.SelectedNCUploadImages = new ArrayList<>();
        NCSelectionActivity home = fromProject(R.id.ll_block_reports, NCSelectionActivity.class);
        RecyclerView list = home.findViewById(R.id.rcl_nc);
        // The adapter is set only after the templates load, so it is checked before counting rows.
        waitFor("the templates", () -> list.getAdapter() != null && list.getChildCount() == 2);
        return home;
    }

    /** Searches the templates, opens the one found and picks the follow-up person at that place in the list. */
    private AddNewNcScreenActivity header(NCSelectionActivity home, String search, int followUp) throws Exception {
        RecyclerView list = home.findViewById(R.id.rcl_nc);
        ((EditText) home.findViewById(R.id.edt_search)).setText(search);
        // The search must narrow the list to one template before its row is clicked.
        waitFor("the search result", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ll_view).performClick();
        AddNewNcScreenActivity header = next(home, AddNewNcScreenActivity.class);
        ListView rows = header.findViewById(R.id.listAddNewNc);
        // The quality template has 3 header rows and the safety template 4, so any template passes
        // once 3 exist.
        waitFor("the header rows", () -> rows.getChildCount() >= 3);
        // Row 1 is the follow-up field; its dialog lists people in listFollow.
        rows.getChildAt(1).performClick();
        ListView people = ShadowDialog.getLatestDialog().findViewById(R.id.listFollow);
        people.performItemClick(null, followUp, followUp);
        return header;
    }

    private NCRegistrationScreenActivity registration(String search, int followUp) throws Exception {
        AddNewNcScreenActivity header = header(ncHome(), search, followUp);
        header.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        NCRegistrationScreenActivity reg = next(header, NCRegistrationScreenActivity.class);
        waitFor("the first page", () -> fields(reg).getChildCount() > 0);
        return reg;
    }

    private static ListView fields(Activity reg) {
        return reg.findViewById(R.id.listNcRegistration);
    }

    private static View field(Activity reg, String name) {
        ListView list = fields(reg);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose subtree shows the label exactly is taken; a missing label fails
            // the test.
            if (shows(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        throw new AssertionError("no field " + name);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the whole text, so a label that only contains the name does not
        // match.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The text box of a TextBox / TextArea field (r_text_area) or of any other type (r_textfield). */
    private static EditText box(Activity reg, String name) {
        View row = field(reg, name);
        // A row holds either etDesc or txt_area depending on its layout; etDesc wins when both
        // exist.
        return row.findViewById(R.id.etDesc) != null ? row.findViewById(R.id.etDesc) : row.findViewById(R.id.txt_area);
    }

    private static void type(Activity reg, String name, String text) {
        box(reg, name).setText(text);
    }

    /** Opens a choice field and picks the option, as from the list the row's dialog shows. */
    private void choose(Activity reg, String name, int option) {
        field(reg, name).performClick();
        idle();
        // The row's dialog is an android.app.AlertDialog, whose shadow can click a list item by
        // index.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        idle();
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        idle();
    }

    private State.Nc stored(int count) throws Exception {
        // The server adds NCs from its own threads, so the count is read under its lock.
        waitFor("the stored NC", () -> {
            synchronized (server.state()) {
                return server.state().ncs.size() == count;
            }
        });
        // The NC at count - 1 is the last one in the server's list.
        return server.state().ncs.get(count - 1);
    }

    private String savedPage(String templateId, String pageId) {
        // Gives null while no page is stored for user 7 with this template and page, at status
        // "0".
        return new DBAdapter(app).getJsonStringForStatus("7", templateId, pageId, DBAdapter.TBL_TEMPLATE_SAVE, DBAdapter.JSON_STRING, "0");
    }

    @Test
    public void newNcHeaderTakesFollowUpDueDateAndAnonymity() throws Exception {
        NCSelectionActivity home = ncHome();
        RecyclerView list = home.findViewById(R.id.rcl_nc);
        ((EditText) home.findViewById(R.id.edt_search)).setText("SAFETY");
        waitFor("the search result", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ll_view).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Five NCs are seeded, so the next number is 6, which also ends the title shown in the
        // first header row.
        assertEquals("6", started.getStringExtra("nextNCNumber"));
        AddNewNcScreenActivity header = Robolectric.buildActivity(AddNewNcScreenActivity.class, started).setup().get();
        ListView rows = header.findViewById(R.id.listAddNewNc);
        // The safety template has four header rows: title, follow-up, due date and anonymity check
        // box.
        waitFor("the header rows", () -> rows.getChildCount() == 4);
        assertEquals("Storgata 12 renovation-Safety observation-6",
                ((EditText) rows.getChildAt(0).findViewById(R.id.etDesc)).getText().toString());
        header.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        // Going on with no follow-up person shows the mandatory message and starts nothing.
        waitFor("the message", () -> shows(header, header.getString(R.string.All_Fields_Are_Mandatory)));
        assertNull(shadowOf(header).getNextStartedActivity());

        rows.getChildAt(1).performClick();
        ListView people = ShadowDialog.getLatestDialog().findViewById(R.id.listFollow);
        // Three people are offered; the one at index 2 leaves id "9" in the FollowUpBy extra.
        assertEquals(3, people.getAdapter().getCount());
        people.performItemClick(null, 2, 2);
        assertEquals("Per Olsen", ((TextView) rows.getChildAt(1).findViewById(R.id.txtSelect)).getText().toString());
        LocalDate due = LocalDate.now().plusDays(14);
        TextView dueText = rows.getChildAt(2).findViewById(R.id.txtSelect);
        // The proposed due date is 14 days ahead, written day.month.year with no padding and a
        // trailing space.
        assertEquals(due.getDayOfMonth() + "." + due.getMonthValue() + "." + due.getYear() + " ", dueText.getText().toString());
        rows.getChildAt(2).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate later = due.plusDays(3);
        // DatePicker months count from 0, hence the minus one.
        picker.updateDate(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((CheckBox) rows.getChildAt(3).findViewById(R.id.checkBox)).setChecked(true);

        header.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        Intent reg = shadowOf(header).getNextStartedActivity();
        assertEquals(NCRegistrationScreenActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals("9", reg.getStringExtra("FollowUpBy"));
        assertEquals(later.getDayOfMonth() + "." + later.getMonthValue() + "." + later.getYear() + " ", reg.getStringExtra("DueDate"));
        assertEquals("true", reg.getStringExtra("IsAllowAnonymousRegistration"));
        assertEquals("0", reg.getStringExtra("registerId"));
    }

    @Test
    public void dueDateBeforeTheProposedOneIsRefused() throws Exception {
        // The quality template has no anonymity row, so anonymity goes on as "false".
        AddNewNcScreenActivity header = header(ncHome(), "quality", 0);
        ListView rows = header.findViewById(R.id.listAddNewNc);
        assertEquals(3, rows.getChildCount());
        String proposed = ((TextView) rows.getChildAt(2).findViewById(R.id.txtSelect)).getText().toString();
        rows.getChildAt(2).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Today is before the proposed date, so the pick is refused and the proposed date is kept.
        LocalDate earlier = LocalDate.now();
        picker.updateDate(earlier.getYear(), earlier.getMonthValue() - 1, earlier.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor("the message", () -> shows(header, header.getString(R.string.You_have_selected_wrong_Value)));
        header.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        Intent reg = shadowOf(header).getNextStartedActivity();
        assertEquals(proposed, reg.getStringExtra("DueDate"));
        // The person at index 0 has id "8".
        assertEquals("8", reg.getStringExtra("FollowUpBy"));
        assertEquals("false", reg.getStringExtra("IsAllowAnonymousRegistration"));
    }

    @Test
    public void newNcIsFilledPageByPageAndSaved() throws Exception {
        NCRegistrationScreenActivity reg = registration("safety", 1);
        View next = reg.findViewById(R.id.btnNext);
        assertEquals(View.VISIBLE, next.getVisibility());
        // The safety template's first page has 5 fields and its second page 8.
        assertEquals(5, fields(reg).getChildCount());

        type(reg, "What happened", "Loose cable, by the door");
        next.performClick();
        // Severity is mandatory, so Next refuses the page and nothing is saved locally.
        waitFor("the mandatory message", () -> shows(reg, reg.getString(R.string.Field_With_Are_Mandatory)));
        assertNull(savedPage("21", "31"));
        choose(reg, "Severity", 2);
        next.performClick();
        waitFor("the second page", () -> fields(reg).getChildCount() == 8);
        // A Next that passes stores the page in SQLite before the second page appears.
        assertTrue(savedPage("21", "31").contains("Loose cable, by the door"));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.btnSend).getVisibility());

        choose(reg, "Area", 1);
        reg.findViewById(R.id.btnPrevious).performClick();
        waitFor("the first page again", () -> fields(reg).getChildCount() == 5);
        assertEquals("Loose cable, by the door", box(reg, "What happened").getText().toString());
        // Going back shows the typed text and the chosen option restored from the stored page.
        assertEquals("High", ((TextView) field(reg, "Severity").findViewById(R.id.txtSelect)).getText().toString());
        type(reg, "Details", "Cable tied up");
        next.performClick();
        waitFor("the second page", () -> fields(reg).getChildCount() == 8);
        choose(reg, "Area", 1);
        choose(reg, "Barrier", 1);
        field(reg, "Reported to the foreman").findViewById(R.id.checkBox).performClick();
        type(reg, "Measure taken", "Cable moved");

        // The toolbar save asks for confirmation before posting.
        reg.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        confirm();
        State.Nc nc = stored(6);
        // A toolbar save stores the NC at level 1; Send gives level 2, as the next test shows.
        assertEquals(1, nc.level);
        assertEquals(6, nc.number);
        assertEquals("8", nc.followUpUserId);
        assertEquals("101", nc.projectId);
        assertEquals("Loose cable, by the door", nc.values.get("201"));
        assertEquals("High", nc.values.get("202"));
        assertEquals("Cable tied up", nc.values.get("204"));
        assertEquals("Workshop", nc.values.get("206"));
        assertEquals(reg.getString(R.string.error), nc.values.get("210"));
        assertEquals("Yes", nc.values.get("208"));
        assertEquals("Cable moved", nc.values.get("214"));
        // No value is posted for field 213.
        assertFalse(nc.values.containsKey("213"));
        waitFor("the NC home", () -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(NCSelectionActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // After the save, both the saved page and the stored form for this template and page are
        // gone from the local database.
        assertNull(savedPage("21", "31"));
        assertNull(new DBAdapter(app).getJsonString("7", "21", "31", DBAdapter.TBL_TEMPLATE_FORM, DBAdapter.JSON_STRING));
    }

    @Test
    public void sendNeedsTheMandatoryAnswersOfTheLastPage() throws Exception {
        NCRegistrationScreenActivity reg = registration("quality", 0);
        View send = reg.findViewById(R.id.btnSend);
        assertEquals(View.VISIBLE, send.getVisibility());
        // With Description empty, the confirmed send shows the mandatory message and the server
        // keeps its 5 NCs.
        send.performClick();
        confirm();
        waitFor("the mandatory message", () -> shows(reg, reg.getString(R.string.Field_With_Are_Mandatory)));
        assertEquals(5, server.state().ncs.size());

        type(reg, "Description", "Wrong screws");
        send.performClick();
        confirm();
        State.Nc nc = stored(6);
        assertEquals(2, nc.level);
        assertEquals("Wrong screws", nc.values.get("221"));
        // An optional field left empty is posted as an empty string.
        assertEquals("", nc.values.get("222"));
        assertEquals("8", nc.followUpUserId);

        gone(reg, "NC sent", reg.getString(R.string.Field_With_Are_Mandatory));
        // On a two-page NC too; an apostrophe survives the page kept in SQLite.
        NCRegistrationScreenActivity pages = registration("safety", 1);
        // The apostrophe is typed on the first page and must survive being kept in SQLite before
        // the send.
        type(pages, "What happened", "Driver's cab door left open");
        choose(pages, "Severity", 0);
        pages.findViewById(R.id.btnNext).performClick();
        waitFor("the second page", () -> fields(pages).getChildCount() == 8);
        // On the second page, Send without Area and Measure taken is refused and no seventh NC
        // appears.
        pages.findViewById(R.id.btnSend).performClick();
        confirm();
        waitFor("the mandatory message", () -> shows(pages, pages.getString(R.string.Field_With_Are_Mandatory)));
        settled();
        assertEquals(6, server.state().ncs.size());
        choose(pages, "Area", 0);
        type(pages, "Measure taken", "Door shut");
        pages.findViewById(R.id.btnSend).performClick();
        confirm();
        assertEquals("Driver's cab door left open", stored(7).values.get("201"));
        assertEquals("Door shut", stored(7).values.get("214"));
    }

    @Test
    public void aSendThatCannotReachTheServerKeepsTheNcOnScreen() throws Exception {
        NCRegistrationScreenActivity reg = registration("quality", 0);
        type(reg, "Description", "Bent hinge");
        // With no connection, the confirmed send shows the no-internet message and leaves the
        // registration open.
        connected(false);
        reg.findViewById(R.id.btnSend).performClick();
        confirm();
        waitFor("the message", () -> shows(reg, reg.getString(R.string.str_internet_not_available)));
        settled();
        assertNull(shadowOf(reg).getNextStartedActivity());
        connected(true);

        // An attachment put straight into the shared list is sent along with the NC.
        AppConstant.SelectedNCUploadImages.add(picture("hinge.png").toString());
        // With the server out of reach, the send shows Data_Not_Saved and no NC is created.
        serverUnreachable();
        reg.findViewById(R.id.btnSend).performClick();
        confirm();
        waitFor("the message", () -> shows(reg, reg.getString(R.string.Data_Not_Saved)));
        settled();
        assertEquals(5, server.state().ncs.size());

        WebserviceURL.setServerURL(server.baseUrl());
        reg.findViewById(R.id.btnSend).performClick();
        confirm();
        assertEquals("Bent hinge", stored(6).values.get("221"));
        // The attachment is tied to the new NC through its NCRegisterId.
        assertEquals("hinge.png", server.state().mediaWith("NCRegisterId", stored(6).id).get(0).original);
    }

    @Test
    public void attachmentsAreTakenEditedDeletedAndSentWithTheNc() throws Exception {
        NCRegistrationScreenActivity reg = registration("quality", 0);
        type(reg, "Description", "Scratched door");
        reg.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        Intent toAttachments = shadowOf(reg).peekNextStartedActivityForResult().intent;
        NCAttachmentActivity attach = next(reg, NCAttachmentActivity.class);
        RecyclerView images = attach.findViewById(R.id.recyclerView_attachment);

        // Points the public storage directory inside external storage so the app has somewhere to
        // place the photo file.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for the capture intent so it can be resolved and started.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        addFrom(attach, 0);
        Intent shot = shadowOf(attach).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        shadowOf(attach).receiveResult(shot, Activity.RESULT_OK, null);
        // Nothing writes the photo in the test, so picture bytes are put at the path the app
        // recorded as its first attachment.
        Files.write(new File(AppConstant.SelectedNCUploadImages.get(0)).toPath(), PNG);

        addFrom(attach, 1);
        Intent gallery = shadowOf(attach).getNextStartedActivityForResult().intent;
        assertEquals(CustomGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        File picked = picture("picked.png");
        shadowOf(attach).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("ImageArray", "[" + picked + "]").putExtra("fromEditImage", ""));
        waitFor("two pictures", () -> images.getChildCount() == 2);

        images.getChildAt(0).findViewById(R.id.img_nc_edit).performClick();
        Intent edit = shadowOf(attach).getNextStartedActivityForResult().intent;
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        File edited = picture("edited.png");
        shadowOf(attach).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("ImageArray", "[" + edited + "]")
                .putExtra("fromEditImage", "true").putExtra("position", "0").putExtra("from", "local"));
        waitFor("the pictures again", () -> images.getChildCount() == 2);
        // A long press on the second picture, the gallery pick, and a confirm delete it, leaving
        // only the edited file.
        images.getChildAt(1).findViewById(R.id.imgAttachment).performLongClick();
        confirm();
        assertEquals(Arrays.asList(edited.toString()), AppConstant.SelectedNCUploadImages);

        attach.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        assertTrue(attach.isFinishing());
        // The registration gets the attachment screen's result as if it came back from
        // startActivityForResult.
        shadowOf(reg).receiveResult(toAttachments, shadowOf(attach).getResultCode(), shadowOf(attach).getResultIntent());
        reg.findViewById(R.id.btnSend).performClick();
        confirm();
        State.Nc nc = stored(6);
        List<State.Media> files = server.state().mediaWith("NCRegisterId", nc.id);
        assertEquals(1, files.size());
        assertEquals("edited.png", files.get(0).original);
        // The server keeps the file under its stored name, and its bytes must equal those written
        // to the edited file.
        assertTrue(Arrays.equals(PNG, server.state().files.get(files.get(0).name)));
    }

    private void addFrom(NCAttachmentActivity attach, int source) {
        attach.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        idle();
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the source dialog takes a photo and item 1 opens the gallery.
        choice.getListView().performItemClick(null, source, source);
        idle();
    }

    private File picture(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        // Every picture made here has the same bytes; only the file name differs.
        Files.write(f.toPath(), PNG);
        return f;
    }
}
