/*
 * Checks the NC home's two tabs, each with two expandable lists, against seeded server data, and
 * what tapping a row opens. list() clicks a tab and then a list header and waits until both the
 * adapter and the ListView hold the expected row count before reading titles. Stored NCs are
 * opened through storedNc and then paged, sent, saved from the toolbar and given attachments, with
 * each step checked in server state read under its lock. The two static AppConstant upload lists
 * are emptied in ncHome because they outlive any one activity. The 1600dp-tall screen lets every
 * row, up to the eighth field of a page, be laid out and reached with getChildAt.
 */
package com.hc.tommyshage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.EditImageActivity;
import com.hc.tommyshage.activity.NCAttachmentActivity;
import com.hc.tommyshage.activity.NCRegistrationScreenActivity;
import com.hc.tommyshage.activity.NCSelectionActivity;
import com.hc.tommyshage.activity.RegisteredNcSummaryActivity;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.multiselect.CustomGalleryActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registration and regarding-me lists of the NC home (opened from the
 * project screen's NC tile), the summary, marking a subscription read, and editing, attaching
 * to and sending a stored NC. kari (7) registered 503 and 505, follows up 501 and 504, and subscribes to template 22 (502
 * unread, 503 read); the seed is in stubs/server/data.json.
 */
@Config(qualifiers = "h1600dp")
public class NcListTest extends AppTestBase {

    private NCSelectionActivity ncHome() throws Exception {
        // These static lists outlive activities and tests; without the reset, pictures from an
        // earlier test would appear here.
        AppConstant.SelectedNCUploadImages = new ArrayList<>();
        AppConstant.EditSelectedNCUploadImages = new ArrayList<>();
        NCSelectionActivity home = fromProject(R.id.ll_block_reports, NCSelectionActivity.class);
        RecyclerView templates = home.findViewById(R.id.rcl_nc);
        // The seed gives two templates, and once both rows show, the screen has finished loading.
        waitFor("the templates", () -> templates.getChildCount() == 2);
        return home;
    }

    /** Opens a tab and one of its lists; returns the titles shown, in order. */
    private List<String> list(NCSelectionActivity home, int tab, int header, int rows) throws Exception {
        home.findViewById(tab).performClick();
        home.findViewById(header).performClick();
        StickyListHeadersListView list = home.findViewById(R.id.stickyheaderlist);
        // The adapter can hold its rows before the ListView lays them out, so both counts must
        // match before getChildAt is used.
        waitFor(rows + " rows", () -> list.getAdapter().getCount() == rows && list.getWrappedList().getChildCount() == rows);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            titles.add(((TextView) list.getWrappedList().getChildAt(i).findViewById(R.id.txt_nc_row_title)).getText().toString());
        }
        return titles;
    }

    private static View row(NCSelectionActivity home, int position) {
        return ((StickyListHeadersListView) home.findViewById(R.id.stickyheaderlist)).getWrappedList().getChildAt(position);
    }

    private void click(NCSelectionActivity home, int position) {
        ListView list = ((StickyListHeadersListView) home.findViewById(R.id.stickyheaderlist)).getWrappedList();
        // The position doubles as the row id here.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private String unreadCount(NCSelectionActivity home) throws Exception {
        home.findViewById(R.id.btn_nc_regarding_me).performClick();
        TextView count = home.findViewById(R.id.txt_subscription_unread_count);
        // Clearing the text first makes the wait pass only on a fresh count, not on one left from
        // an earlier tab.
        count.setText("");
        waitFor("the unread count", () -> count.getText().length() > 0);
        return count.getText().toString();
    }

    @Test
    public void fourListsAndTheUnreadCount() throws Exception {
        NCSelectionActivity home = ncHome();
        // A count request that fails must leave the screen usable; settled lets it finish before
        // the real URL is put back.
        serverUnreachable();   // the count cannot be had
        home.findViewById(R.id.btn_nc_regarding_me).performClick();
        settled();
        WebserviceURL.setServerURL(server.baseUrl());
        // Each title is project, template and number joined by dashes; the first list holds two
        // NCs and the second three.
        assertEquals(Arrays.asList("Storgata 12 renovation-Quality deviation-3", "Storgata 12 renovation-Safety observation-5"),
                list(home, R.id.btn_nc_registered, R.id.txt_nc_first_expand, 2));
        assertEquals(Arrays.asList("Harbour warehouse-Quality deviation-2", "Storgata 12 renovation-Safety observation-1",
                "School roof-Safety observation-4"), list(home, R.id.btn_nc_registered, R.id.txt_nc_second_expand, 3));
        // The third row of the second list was registered anonymously, so its "by" line carries no
        // person.
        assertEquals("Anonymous - School roof", ((TextView) row(home, 2).findViewById(R.id.txt_nc_row_by)).getText().toString());
        assertEquals("1", unreadCount(home));
        assertEquals(Arrays.asList("Storgata 12 renovation-Safety observation-1", "School roof-Safety observation-4"),
                list(home, R.id.btn_nc_regarding_me, R.id.txt_nc_third_expand, 2));
        // The third list shows no read status; the fourth shows "unread" or "read" on each row.
        assertEquals(View.GONE, row(home, 0).findViewById(R.id.txt_nc_row_read_status).getVisibility());
        assertEquals(Arrays.asList("Harbour warehouse-Quality deviation-2", "Storgata 12 renovation-Quality deviation-3"),
                list(home, R.id.btn_nc_regarding_me, R.id.txt_nc_fourth_expand, 2));
        assertEquals(home.getString(R.string.unread), ((TextView) row(home, 0).findViewById(R.id.txt_nc_row_read_status)).getText().toString());
        assertEquals(home.getString(R.string.read), ((TextView) row(home, 1).findViewById(R.id.txt_nc_row_read_status)).getText().toString());
    }

    @Test
    public void readingAnUnreadSubscriptionOpensItsSummaryAndLowersTheCount() throws Exception {
        NCSelectionActivity home = ncHome();
        list(home, R.id.btn_nc_regarding_me, R.id.txt_nc_fourth_expand, 2);
        // Row 1 is the subscription already read, and tapping it must start no activity.
        click(home, 1);
        assertNull("a read subscription opens nothing", shadowOf(home).getNextStartedActivity());
        // Row 0 is the unread 502; tapping it marks it read on the server and then opens its
        // summary.
        click(home, 0);
        waitFor("the summary", () -> shadowOf(home).peekNextStartedActivity() != null);
        // The server records the reader by user id "7".
        assertTrue(server.state().nc("502").readBy.contains("7"));
        RegisteredNcSummaryActivity summary = next(home, RegisteredNcSummaryActivity.class);
        waitFor("the summary rows", () -> shows(summary, "Cracked window"));
        assertTrue(shows(summary, "Harbour warehouse-Quality deviation-2"));
        assertTrue(shows(summary, "Description"));
        // Reading 502 leaves no unread subscription, so the count falls from 1 to 0.
        assertEquals("0", unreadCount(home));
    }

    @Test
    public void levelAndListDecideWhetherTheSummaryOrTheEditorOpens() throws Exception {
        NCSelectionActivity home = ncHome();
        // Each case holds the tab, the list header, the expected row count and the row to tap;
        // opens and ids give the expected screen and registerId at the same index.
        int[][] cases = {
                {R.id.btn_nc_registered, R.id.txt_nc_first_expand, 2, 0},   // mine, level 1: the editor
                {R.id.btn_nc_registered, R.id.txt_nc_second_expand, 3, 0},  // others', level 1: the summary
                {R.id.btn_nc_registered, R.id.txt_nc_second_expand, 3, 1},  // level 2: the summary
                {R.id.btn_nc_regarding_me, R.id.txt_nc_third_expand, 2, 1}, // involved, level 3: the summary
        };
        Class<?>[] opens = {NCRegistrationScreenActivity.class, RegisteredNcSummaryActivity.class,
                RegisteredNcSummaryActivity.class, RegisteredNcSummaryActivity.class};
        String[] ids = {"503", "502", "501", "504"};
        for (int i = 0; i < cases.length; i++) {
            list(home, cases[i][0], cases[i][1], cases[i][2]);
            click(home, cases[i][3]);
            // getNextStartedActivity consumes the intent, so each case sees only the activity its
            // own tap started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(opens[i].getName(), started.getComponent().getClassName());
            assertEquals(ids[i], started.getStringExtra("registerId"));
        }
    }

    /** Opens one of kari's saved NCs (0: 503, one page of 3 fields; 1: 505, pages of 5 and 8 fields). */
    private NCRegistrationScreenActivity storedNc(int position, int fieldCount) throws Exception {
        NCSelectionActivity home = ncHome();
        list(home, R.id.btn_nc_registered, R.id.txt_nc_first_expand, 2);
        click(home, position);
        NCRegistrationScreenActivity reg = next(home, NCRegistrationScreenActivity.class);
        ListView fields = reg.findViewById(R.id.listNcRegistration);
        // The field count tells pages apart, so waiting for it proves the stored page, not an
        // empty one, is shown.
        waitFor("the stored page", () -> fields.getChildCount() == fieldCount);
        return reg;
    }

    @Test
    public void storedNcPagesArePostedOnNextAndPrevious() throws Exception {
        // Position 1 is 505, whose first page has 5 fields; on a first page Next shows and Send
        // does not.
        NCRegistrationScreenActivity reg = storedNc(1, 5);
        ListView fields = reg.findViewById(R.id.listNcRegistration);
        View next = reg.findViewById(R.id.btnNext);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.btnSend).getVisibility());
        ((EditText) fields.getChildAt(0).findViewById(R.id.txt_area)).setText("Oil spill");
        next.performClick();
        waitFor("the second page", () -> fields.getChildCount() == 8);
        // Next posts the page before showing the next one, so the typed value reaches field 201 on
        // the server.
        assertEquals("Oil spill", onServer(() -> server.state().nc("505").values.get("201")));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.btnSend).getVisibility());
        // The eighth field arrives filled with its stored value.
        EditText measure = fields.getChildAt(7).findViewById(R.id.txt_area);
        assertEquals("Floor cleaned", measure.getText().toString());
        measure.setText("Floor dried");
        reg.findViewById(R.id.btnPrevious).performClick();
        waitFor("the first page again", () -> fields.getChildCount() == 5);
        // Previous posts the second page too, here as field 214.
        assertEquals("Floor dried", onServer(() -> server.state().nc("505").values.get("214")));
        // The first page is shown again with the value posted earlier.
        assertEquals("Oil spill", ((EditText) fields.getChildAt(0).findViewById(R.id.txt_area)).getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void storedNcIsEditedAndSent() throws Exception {
        NCRegistrationScreenActivity reg = storedNc(0, 3);
        ListView fields = reg.findViewById(R.id.listNcRegistration);
        EditText description = fields.getChildAt(0).findViewById(R.id.txt_area);
        assertEquals("Wrong beam length", description.getText().toString());
        CheckBox informed = fields.getChildAt(2).findViewById(R.id.checkBox);
        // A stored "No" shows as an unticked box; one click ticks it, and the page later posts
        // "Yes" for field 223.
        assertTrue("stored No shows unticked", !informed.isChecked());
        description.setText("Beam cut to length");
        informed.performClick();

        // The first Send posts the page and leaves a DatePickerDialog among the shown dialogs; the
        // last one found is used.
        reg.findViewById(R.id.btnSend).performClick();
        State.Nc nc = server.state().nc("503");
        waitFor("the page posted", () -> onServer(() -> "Beam cut to length".equals(nc.values.get("221"))));
        assertEquals("Yes", nc.values.get("223"));
        // Editing after the post checks that the page still takes input.
        description.setText("Beam cut to length.");   // the posted page stays usable
        DatePickerDialog picker = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DatePickerDialog) picker = (DatePickerDialog) d;
        LocalDate due = LocalDate.now().plusDays(10);
        // DatePicker months run from 0 and LocalDate months from 1, hence the minus one.
        picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With the server out of reach, the confirmed send must start no activity; the real URL is
        // then put back and the send repeated.
        serverUnreachable();   // a send that cannot reach the server
        reg.findViewById(R.id.btnSend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        settled();
        assertNull("nothing was sent", shadowOf(reg).getNextStartedActivity());
        WebserviceURL.setServerURL(server.baseUrl());
        reg.findViewById(R.id.btnSend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        waitFor("the NC home", () -> shadowOf(reg).peekNextStartedActivity() != null);
        // Sending moves the NC from level 1 to level 2.
        assertEquals(2, nc.level);
        // The server keeps the due date as zero-padded day-month-year, so day 5 of month 3 becomes
        // "05-03-" followed by the year.
        assertEquals(String.format("%02d-%02d-%d", due.getDayOfMonth(), due.getMonthValue(), due.getYear()), nc.dueDate);
        assertEquals(NCSelectionActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolbarSaveOfAStoredNcPostsThePage() throws Exception {
        NCRegistrationScreenActivity reg = storedNc(0, 3);
        ListView fields = reg.findViewById(R.id.listNcRegistration);
        ((EditText) fields.getChildAt(1).findViewById(R.id.etDesc)).setText("1200");
        reg.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        // The toolbar save posts the edited field 222 but, unlike Send, leaves the NC at level 1,
        // creates no sixth NC and closes the screen.
        waitFor("the page posted", () -> onServer(() -> "1200".equals(server.state().nc("503").values.get("222"))));
        assertEquals(1, server.state().nc("503").level);
        assertEquals(5, server.state().ncs.size());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void storedNcAttachmentsAreAddedEditedAndDeleted() throws Exception {
        NCRegistrationScreenActivity reg = storedNc(0, 3);
        // The toolbar's second icon opens the attachment screen for this NC.
        reg.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        NCAttachmentActivity attach = next(reg, NCAttachmentActivity.class);
        RecyclerView images = attach.findViewById(R.id.recyclerView_attachment);
        attach.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(attach).getNextStartedActivityForResult().intent;
        assertEquals(CustomGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        shadowOf(attach).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("ImageArray", "[" + picture("beam.png", 1) + "]").putExtra("fromEditImage", ""));
        waitFor("the uploaded picture", () -> images.getChildCount() == 1);
        // The upload is tied to the NC by an NCRegisterId field of 503.
        List<State.Media> files = server.state().mediaWith("NCRegisterId", "503");
        assertEquals(1, files.size());

        images.getChildAt(0).findViewById(R.id.img_nc_edit).performClick();
        // The editor starts only once the picture has been fetched into a non-empty local file, so
        // the test waits for it.
        waitFor("the editor", () -> shadowOf(attach).peekNextStartedActivityForResult().intent.getComponent()
                .getClassName().equals(EditImageActivity.class.getName()));
        Intent edit = shadowOf(attach).getNextStartedActivityForResult().intent;
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(new File(edit.getStringExtra("DownloadedFileName")).length() > 0);
        shadowOf(attach).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("ImageArray", "[" + picture("drawn.png", 2) + "]")
                .putExtra("fromEditImage", "true").putExtra("position", "0").putExtra("from", "live"));
        waitFor("the edited picture in its place", () -> onServer(() -> {
            List<State.Media> now = server.state().mediaWith("NCRegisterId", "503");
            return now.size() == 1 && now.get(0).original.equals("drawn.png");
        }));
        // The replacement keeps one media entry for 503 whose ParentFileId is the id of the
        // picture it replaced.
        assertEquals(files.get(0).id, server.state().mediaWith("NCRegisterId", "503").get(0).field("ParentFileId"));

        waitFor("the list reloaded", () -> AppConstant.SelectedNCUploadImages.get(0).contains("drawn.png") && images.getChildCount() == 1);
        // A photo taken after the edit is one more file; it replaces none.
        camera();
        attach.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The camera result carries no data; the app uses the file path it chose when it started
        // the capture.
        shadowOf(attach).receiveResult(shadowOf(attach).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor("the photo added", () -> onServer(() -> server.state().mediaWith("NCRegisterId", "503").size() == 2) && images.getChildCount() == 2);

        // A long press on the first picture and a confirm delete it on the server, leaving only
        // the photo.
        images.getChildAt(0).findViewById(R.id.imgAttachment).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        waitFor("the picture deleted", () -> onServer(() -> server.state().mediaWith("NCRegisterId", "503").size() == 1));
        waitFor("the photo left", () -> images.getAdapter().getItemCount() == 1);

        serverUnreachable();   // an upload that cannot reach the server
        attach.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(attach).receiveResult(shadowOf(attach).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("ImageArray", "[" + picture("bolt.png", 3) + "]").putExtra("fromEditImage", ""));
        // The failed upload shows the no-internet message, and the wait ends only when that text
        // is on screen.
        waitFor("the message", () -> shows(attach, attach.getString(R.string.str_internet_not_available)));
        settled();
        // Once the server answers again, the next pick goes up with the one that failed.
        WebserviceURL.setServerURL(server.baseUrl());
        attach.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(attach).receiveResult(shadowOf(attach).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("ImageArray", "[" + picture("nut.png", 4) + "]").putExtra("fromEditImage", ""));
        // One picture was already stored, so three means both the failed pick and the new one went
        // up.
        waitFor("both uploaded", () -> onServer(() -> server.state().mediaWith("NCRegisterId", "503").size() == 3));
    }

    /** Reads the stand-in's state as its handlers write it: under its lock. */
    private <T> T onServer(Supplier<T> read) {
        synchronized (server.state()) {
            return read.get();
        }
    }

    private File picture(String name, int shade) throws Exception {
        File f = new File(app.getCacheDir(), name);
        // A short header with a distinct last byte, so files made with different shades never have
        // the same content.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) shade});
        return f;
    }
}
