/*
 * Robolectric tests drive the checklist screens against a stub server whose State the tests read
 * and edit. Each test reaches a screen through the ChecklistTestBase helpers (home, form, stored,
 * send), taps views found by the text they show, and uses waitFor before asserting on anything a
 * screen loads. Results are checked in two places: the intents each shadow activity records as
 * started, and the registrations, files and deleted net operations the stub server keeps. Edits to
 * the server state are made inside blocks synchronized on that state object.
 */
package com.hc.tommyshage;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.hc.tommyshage.activity.CL_AddReasonScreen;
import com.hc.tommyshage.activity.ChecklistDataSelectionActivity;
import com.hc.tommyshage.activity.ChecklistRegistrationActivity;
import com.hc.tommyshage.activity.ChecklistSelectionActivity;
import com.hc.tommyshage.activity.ChecklistViewActiviy;
import com.hc.tommyshage.activity.QrCodeScanningActivity;
import com.hc.tommyshage.activity.SignatureActivity;
import com.hc.tommyshage.common.AppConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checklist home, QR scan, filling out, reasons, signing, editing and viewing. */
public class ChecklistTest extends ChecklistTestBase {

    @Test
    public void homeListsTemplatesAndRegistrations() throws Exception {
        // home() returns only once the template list holds its three templates, so each later
        // count compares against a loaded list.
        ChecklistSelectionActivity home = home();
        assertTrue(shows(home, "Daily machine check"));
        ((EditText) home.findViewById(R.id.edt_search)).setText("LIFT");
        // The filter is applied after typing rather than at once, so the test polls. The
        // upper-case "LIFT" matching "Lifting permit" shows the search ignores case.
        waitFor("the search hit", () -> rows(home) == 1);
        click(home.findViewById(R.id.rcl_checklist), "Lifting permit");
        // The template id travels to the next screen as the string extra "TemplateId", not as a
        // number.
        assertEquals("22", shadowOf(home).getNextStartedActivity().getStringExtra("TemplateId"));
        home.findViewById(R.id.btn_ckl_approved).performClick();
        waitFor("the approved list", () -> rows(home) == 1);
        assertTrue(shows(home, "Title : Week 49"));
        home.findViewById(R.id.btn_ckl_rejected).performClick();
        // The title is checked as well because the approved list shown before also had one row, so
        // the row count alone would already hold before the rejected list loads.
        waitFor("the rejected list", () -> rows(home) == 1 && shows(home, "Title : Week 50"));
        home.findViewById(R.id.btn_ckl_unfinished).performClick();
        // rows() gives -1 while the list has no adapter, so waiting for 0 means a loaded, empty
        // list.
        waitFor("the unfinished list", () -> rows(home) == 0);
    }

    @Test
    public void fillOutAndSendEveryFieldType() throws Exception {
        ChecklistRegistrationActivity form = form("Daily machine check", 15);
        // Sending an untouched form must stop at the mandatory-field message instead of leaving
        // the screen.
        form.findViewById(R.id.btn_checklist_send).performClick();
        idle();
        assertTrue(shows(form, form.getString(R.string.Field_With_Are_Mandatory)));

        row(form, "Operator note").findViewById(R.id.img_help).performClick();
        android.widget.ImageView help = ShadowDialog.getLatestDialog().findViewById(R.id.imageView);
        // The help picture is filled in after the dialog opens, so the test waits until the image
        // view holds a decoded bitmap.
        waitFor("the help picture", () -> help.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) row(form, "Operator note").findViewById(R.id.txt_area)).setText("All good");
        click(row(form, "Oil level"), "Oil level");
        // With false, pick taps one entry of a single-choice list. With true, it ticks an entry of
        // a multiple choice and then presses the positive button.
        pick("Low", false);
        click(row(form, "Shift"), "Shift");
        pick("Night", false);
        click(row(form, "Damaged parts"), "Damaged parts");
        pick("Hose", true);
        click(row(form, "Inspected on"), "Inspected on");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so the month saved in answer 112 is one higher
        // than the month passed here.
        date.updateDate(2026, 11, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ViewGroup table = row(form, "Measurements").findViewById(R.id.ll_dynamic);
        ((EditText) table.getChildAt(0).findViewById(R.id.editText2)).setText("2 bar");
        ViewGroup readings = row(form, "Readings").findViewById(R.id.ll_dynamic);
        ((EditText) readings.getChildAt(0).findViewById(R.id.editText4)).setText("mm");
        click(row(form, "Receivers"), "Receivers");
        pick("Per Olsen", true);
        // send answers "Yes" to the attachment question and returns the intent that leads back to
        // the checklist home.
        Intent back = send(form);

        assertEquals(ChecklistSelectionActivity.class.getName(), back.getComponent().getClassName());
        State.ChecklistRegistration saved = last();
        assertEquals("1", saved.status);
        assertEquals("101", saved.projectId);
        assertEquals("9", saved.receiverIds);
        assertEquals("All good", saved.answers.get("101"));
        // The test never touches questions 102 and 107, so their saved values come from the form
        // itself. Question 103 is saved as an empty string, not left out.
        assertEquals("No remarks", saved.answers.get("102"));
        assertEquals("", saved.answers.get("103"));
        assertEquals("Low", saved.answers.get("104"));
        assertEquals("Hose", saved.answers.get("106"));
        assertEquals("No", saved.answers.get("107"));
        assertEquals("17-12-2026", saved.answers.get("112"));
        assertEquals("0`^0`2 bar^1`^1`", saved.answers.get("113"));
        // Only the start of the Readings answer is checked: the first row, where "mm" was typed,
        // and the first slot of the next row.
        assertTrue(saved.answers.get("114").startsWith("0`^0`^0`^0`mm^1`^"));
        // The home is built from the returned intent to show that the new registration, under the
        // id the server gave it, appears in the approved list.
        ChecklistSelectionActivity after = Robolectric.buildActivity(ChecklistSelectionActivity.class, back).setup().get();
        after.findViewById(R.id.btn_ckl_approved).performClick();
        waitFor("the new approved checklist", () -> shows(after, "Register Id : " + saved.id));
    }

    @Test
    public void formOpenedOfflineDoesNotCrashOnSend() throws Exception {
        ChecklistSelectionActivity home = home();
        click(home.findViewById(R.id.rcl_checklist), "Weekly site inspection");
        ChecklistDataSelectionActivity select = next(home, ChecklistDataSelectionActivity.class);
        waitFor("the chosen project", () -> shows(select, "Storgata 12 renovation"));
        serverUnreachable(); // the connection is lost
        // The project was loaded while the server could still be reached. The form itself opens
        // only after the connection is gone.
        select.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        ChecklistRegistrationActivity form = next(select, ChecklistRegistrationActivity.class);
        settled();
        form.findViewById(R.id.btn_checklist_send).performClick();
        waitFor("the attachment question", () -> dialogWith("Yes") != null);
        click(dialogWith("Yes"), "Yes");
        // The pass condition is the no-internet message on the form, reached after the attachment
        // answer, rather than an exception.
        waitFor("the message", () -> shows(form, form.getString(R.string.str_internet_not_available)));
    }

    @Test
    public void projectPickerOpensWhenTheProjectsCouldNotBeLoaded() throws Exception {
        ChecklistSelectionActivity home = home();
        serverUnreachable();
        click(home.findViewById(R.id.rcl_checklist), "Weekly site inspection");
        ChecklistDataSelectionActivity select = next(home, ChecklistDataSelectionActivity.class);
        settled();
        select.findViewById(R.id.txtSelect).performClick();
        // When the project load fails, the picker still opens, with an empty list instead of none.
        assertEquals(0, ((RecyclerView) dialogWith(R.id.rcv_project).findViewById(R.id.rcv_project)).getAdapter().getItemCount());
    }

    /** Types a reason on the reason screen the form opened, saves it and hands the result back. */
    void reason(ChecklistRegistrationActivity form, String row, int requestCode, String text) {
        row(form, row).findViewById(R.id.btnReason).performClick();
        // The form starts the reason screen for a result, and the request code tells the form
        // which kind of reason comes back (3 and 4 in the tests below).
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CL_AddReasonScreen.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(requestCode, asked.requestCode);
        CL_AddReasonScreen screen = Robolectric.buildActivity(CL_AddReasonScreen.class, asked.intent).setup().get();
        ((EditText) screen.findViewById(R.id.txtArea)).setText(text);
        screen.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        // The two activities are built separately, so the saved result is handed to the form by
        // hand through receiveResult.
        shadowOf(form).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void reasonsForRuleHitsAndForAnswerOneAreSaved() throws Exception {
        ChecklistRegistrationActivity form = form("Weekly site inspection", 4);
        // The template header is shown as a title and its text on two lines.
        assertTrue(shows(form, "Site rules\nWear a helmet"));
        row(form, "Receivers").findViewById(R.id.img_info).performClick();
        idle();
        assertTrue(dialogWith(form.getString(R.string.receiver_description)) != null);
        // Before the row is answered, its reason button stays hidden.
        assertEquals(View.GONE, row(form, "Scaffolding").findViewById(R.id.btnReason).getVisibility());
        click(row(form, "Scaffolding"), "Scaffolding");
        pick("Stop", false);
        // The answer "Stop" leads to a reason asked for with request code 3.
        reason(form, "Scaffolding", 3, "Loose plank");
        click(row(form, "Ladders"), "Ladders");
        pick("1", false);
        // The answer "1" leads to a reason asked for with request code 4.
        reason(form, "Ladders", 4, "Rung cracked");
        send(form);
        State.ChecklistRegistration saved = last();
        // With reasons attached, the saved status is "0", where the plain send above saved "1".
        assertEquals("0", saved.status);
        assertEquals("Loose plank", saved.reasons.get("301"));
        assertEquals("Rung cracked", saved.reasons.get("302"));
    }

    @Test
    public void storedReceiversAreListedOnceAndCanBeChanged() throws Exception {
        // Registration 9002 is given one stored receiver, so the form must merge it with the
        // receiver list it loads.
        synchronized (server.state()) {
            server.state().registrationById("9002").receiverIds = "9";
        }
        ChecklistRegistrationActivity form = stored(R.id.btn_ckl_rejected, "Title : Week 50", 4);
        click(row(form, "Ladders"), "Ladders");
        pick("1", false); // the rows are drawn again
        click(row(form, "Receivers"), "Receivers");
        idle();
        // After the redraw, the receiver dialog still holds three entries, so the stored receiver
        // is not added a second time.
        assertEquals(3, ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        // Without OK, this first pick only unticks the receiver that was stored. The next pick
        // ticks another one and confirms both changes, which turns the ids into "8".
        pick("Per Olsen", false);
        pick("Ola Hansen", true);
        send(form);
        assertEquals("8", server.state().registrationById("9002").receiverIds);
    }

    @Test
    @Config(qualifiers = "w160dp-h560dp") // a small pad, so the signature the app logs stays small
    public void signedChecklistSendsItsSignature() throws Exception {
        ChecklistRegistrationActivity form = form("Lifting permit", 3);
        ((EditText) row(form, "Load (kg)").findViewById(R.id.txt_area)).setText("500");
        // For this template, send opens the signature pad before any upload.
        form.findViewById(R.id.btn_checklist_send).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), asked.intent.getComponent().getClassName());
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, asked.intent).setup().get();
        ViewGroup frame = pad.findViewById(R.id.fl_signature_pad);
        // All three events share one down time, as one stroke does.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The x coordinate follows the action constant: DOWN (0) at 10, MOVE (2) at 50, UP (1)
            // at 30, all at y 30, which draws a short stroke.
            frame.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10 + action * 20, 30, 0));
        }
        pad.findViewById(R.id.btn_signature_save).performClick();
        shadowOf(form).receiveResult(asked.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        waitFor("the attachment question", () -> dialogWith("Yes") != null);
        click(dialogWith("Yes"), "Yes");
        started(form, ChecklistSelectionActivity.class);
        State.ChecklistRegistration saved = last();
        assertEquals("500", saved.answers.get("201"));
        synchronized (server.state()) {
            byte[] png = server.state().files.get(saved.signatureFile);
            // Bytes 1 to 3 of a PNG file always read "PNG", which shows the stored signature file
            // is an image of that type.
            assertTrue(png != null && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
        }
    }

    @Test
    public void scannedMachineAndTemplateOpenTheirTemplates() throws Exception {
        QrCodeScanningActivity scanner = fromProject(R.id.ll_block_qr_scanner, QrCodeScanningActivity.class);
        // The scan is fed straight to handleResult, so no camera is involved.
        scanner.handleResult(new Result("42", null, null, BarcodeFormat.QR_CODE));
        ChecklistSelectionActivity machine = next(scanner, ChecklistSelectionActivity.class);
        waitFor("the machine's templates", () -> rows(machine) == 2);
        click(machine.findViewById(R.id.rcl_checklist), "Lifting permit");
        Intent chosen = shadowOf(machine).getNextStartedActivity();
        assertEquals("22", chosen.getStringExtra("TemplateId"));
        // A template picked after a machine scan carries the extra "IsPerformNetChange" as the
        // string "true".
        assertEquals("true", chosen.getStringExtra("IsPerformNetChange"));

        scanner = fromProject(R.id.ll_block_qr_scanner, QrCodeScanningActivity.class);
        scanner.handleResult(new Result("T23", null, null, BarcodeFormat.QR_CODE));
        ActivityController<ChecklistSelectionActivity> list = Robolectric.buildActivity(ChecklistSelectionActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup();
        ChecklistSelectionActivity template = list.get();
        // After a template code is scanned, the list opens the data selection by itself once it
        // has loaded, with no tap needed.
        waitFor("the scanned template", () -> shadowOf(template).peekNextStartedActivity() != null);
        ChecklistDataSelectionActivity select = next(template, ChecklistDataSelectionActivity.class);
        assertEquals("Weekly site inspection", select.getIntent().getStringExtra("TemplateName"));
        list.pause().stop().restart().start().resume(); // back on the list: it stays
        settled();
        // Coming back to the list must not open the scanned template again.
        assertEquals(null, shadowOf(template).getNextStartedActivity());
    }

    @Test
    public void taskChecklistOpensItsTemplate() throws Exception {
        loggedIn();
        // The extras come as strings, the way a task hands a checklist to this screen.
        Intent task = new Intent(app, ChecklistSelectionActivity.class).putExtra(AppConstant.KEY_TEMPLATEID, "23")
                .putExtra("isFromCheckList", "true").putExtra("ProjectId", "101");
        ChecklistSelectionActivity list = Robolectric.buildActivity(ChecklistSelectionActivity.class, task).setup().get();
        waitFor("the task's template", () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("Weekly site inspection", next(list, ChecklistDataSelectionActivity.class).getIntent().getStringExtra("TemplateName"));
    }

    @Test
    public void rejectedChecklistIsKeptUnfinishedThenSentAgain() throws Exception {
        ChecklistRegistrationActivity form = stored(R.id.btn_ckl_rejected, "Title : Week 50", 4);
        // The stored answer "Stop" is drawn when the rejected registration is opened.
        assertTrue(find(row(form, "Scaffolding"), "Stop") != null);
        // The toolbar's right button keeps the registration without sending it, which sets status
        // "2". The same registration then shows in the unfinished list.
        form.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        waitFor("the attachment question", () -> dialogWith("Yes") != null);
        click(dialogWith("Yes"), "Yes");
        started(form, ChecklistSelectionActivity.class);
        assertEquals("2", server.state().registrationById("9002").status);
        assertEquals("Rust on the frame", server.state().registrationById("9002").reasons.get("301"));

        ChecklistRegistrationActivity edit = stored(R.id.btn_ckl_unfinished, "Title : Week 50", 4);
        click(row(edit, "Scaffolding"), "Scaffolding");
        pick("Ok", false);
        send(edit);
        assertEquals("1", server.state().registrationById("9002").status);
        // The second send updates registration 9002 in place, and the id counter is expected to
        // stay at 9003.
        assertEquals(9003, server.state().nextRegisterId);
    }

    @Test
    public void unfinishedChecklistKeepsItsTableAnswers() throws Exception {
        // Registration 9002 is turned into an unfinished one of template 21, with a Measurements
        // answer covering six table rows.
        synchronized (server.state()) {
            State.ChecklistRegistration stored = server.state().registrationById("9002");
            stored.templateId = "21";
            stored.status = "2";
            stored.answers.put("101", "All good");
            stored.answers.put("113", "0`^0`2 bar^1`^1`^2`^2`^3`^3`^4`^4`^5`^5`6 bar");
        }
        ChecklistRegistrationActivity edit = stored(R.id.btn_ckl_unfinished, "Title : Week 50", 15);
        ViewGroup table = row(edit, "Measurements").findViewById(R.id.ll_dynamic);
        assertEquals("2 bar", ((EditText) table.getChildAt(0).findViewById(R.id.editText2)).getText().toString());
        // The sixth row only gets its text if the form creates a row for every entry in the stored
        // answer.
        assertEquals("6 bar", ((EditText) table.getChildAt(5).findViewById(R.id.editText2)).getText().toString());
        // The Readings table has no stored answer, so it opens with four rows.
        assertEquals(4, ((ViewGroup) row(edit, "Readings").findViewById(R.id.ll_dynamic)).getChildCount());
        send(edit);
        // The table answer must reach the server exactly as stored.
        assertEquals("0`^0`2 bar^1`^1`^2`^2`^3`^3`^4`^4`^5`^5`6 bar", server.state().registrationById("9002").answers.get("113"));
    }

    @Test
    public void approvedChecklistOpensReadOnly() throws Exception {
        ChecklistSelectionActivity home = home();
        home.findViewById(R.id.btn_ckl_approved).performClick();
        waitFor("the approved list", () -> shows(home, "Title : Week 49"));
        click(home.findViewById(R.id.rcl_checklist), "Title : Week 49");
        ChecklistViewActiviy view = next(home, ChecklistViewActiviy.class);
        // The view-mode notice has to be confirmed before the stored answers are listed.
        dialogWith(view.getString(R.string.you_are_in_view_mode)).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor("the stored answers", () -> ((ListView) view.findViewById(R.id.listAddNewNc)).getChildCount() == 4);
        assertTrue(find(row(view, "Scaffolding"), "Ok") != null);
        assertEquals(View.GONE, view.findViewById(R.id.btn_checklist_send).getVisibility());
        // In view mode, the toolbar save shows the view-mode notice again and starts nothing.
        view.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        idle();
        assertTrue(shows(view, view.getString(R.string.you_are_in_view_mode)));
        assertEquals(null, shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void leavingTheFormDeletesItsOpenNetOperation() throws Exception {
        // A stored NetId stands for a net operation that is still open when the form closes.
        prefs().edit().putString("NetId", "77").commit();
        ChecklistRegistrationActivity form = form("Weekly site inspection", 4);
        form.onBackPressed();
        // Leaving the form deletes the operation in the background, so the test waits for the
        // activity to finish before checking the server.
        waitFor("the closed form", form::isFinishing);
        assertEquals(java.util.Collections.singletonList("77"), server.state().deletedNetOperations);
        // After the delete, the stored NetId is reset to "0", so the id is not deleted again.
        assertEquals("0", prefs().getString("NetId", null));
    }
}
