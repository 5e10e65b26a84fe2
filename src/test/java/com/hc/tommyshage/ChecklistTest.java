package com.hc.tommyshage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.ChecklistDataSelectionActivity;
import com.hc.tommyshage.activity.ChecklistRegistrationActivity;
import com.hc.tommyshage.activity.ChecklistSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32-J36, J39, J40: the checklist home, QR scan, filling out, reasons, signing, editing and viewing. */
@Config(qualifiers = "h4000dp")
public class ChecklistTest extends AppTestBase {

    @Before
    public void onProject() {
        loggedIn();
        prefs().edit().putString("", "Kari Nordmann").putString("projectId", "101").commit();
    }

    /** The checklist home as the project screen's Checklist tile opens it (an intent without extras). */
    private ChecklistSelectionActivity home() throws Exception {
        ChecklistSelectionActivity home = Robolectric.buildActivity(ChecklistSelectionActivity.class,
                new Intent(app, ChecklistSelectionActivity.class)).setup().get();
        waitFor("the templates", () -> rows(home) == 3);
        return home;
    }

    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rcl_checklist);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Clicks the nearest clickable view around the text shown, as a tap on it would. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text, v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void homeListsTemplatesAndRegistrations() throws Exception {
        ChecklistSelectionActivity home = home();
        assertTrue(shows(home, "Daily machine check"));
        home.findViewById(R.id.btn_ckl_approved).performClick();
        waitFor("the approved list", () -> rows(home) == 1);
        assertTrue(shows(home, "Title : Week 49"));
        home.findViewById(R.id.btn_ckl_rejected).performClick();
        waitFor("the rejected list", () -> rows(home) == 1 && shows(home, "Title : Week 50"));
        home.findViewById(R.id.btn_ckl_unfinished).performClick();
        waitFor("the unfinished list", () -> rows(home) == 0);
    }

    /** The list row that shows the label (the screen is tall enough to show every row). */
    static View row(Activity activity, String label) {
        ListView list = activity.findViewById(R.id.listAddNewNc);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), label) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + label);
    }

    /** The window of the showing dialog that shows the text, or null. */
    static View dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return d.getWindow().getDecorView();
        }
        return null;
    }

    /** Picks an item of the dialog on top (a list of choices or, with ok, ticks of a multiple choice). */
    void pick(String item, boolean ok) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.contentEquals((CharSequence) list.getAdapter().getItem(i))) list.performItemClick(list.getChildAt(i), i, i);
        }
        if (ok) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** From the home's Fill out list through the project choice to the form of the template. */
    ChecklistRegistrationActivity form(String template, int rows) throws Exception {
        ChecklistSelectionActivity home = home();
        click(home.findViewById(R.id.rcl_checklist), template);
        ChecklistDataSelectionActivity select = next(home, ChecklistDataSelectionActivity.class);
        waitFor("the chosen project", () -> shows(select, "Storgata 12 renovation"));
        select.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        ChecklistRegistrationActivity form = next(select, ChecklistRegistrationActivity.class);
        ListView list = form.findViewById(R.id.listAddNewNc);
        waitFor("the form", () -> list.getAdapter() != null && list.getChildCount() == rows);
        return form;
    }

    /** Sends the form without attachments and waits for the checklist home it returns to. */
    Intent send(ChecklistRegistrationActivity form) throws Exception {
        form.findViewById(R.id.btn_checklist_send).performClick();
        waitFor("the attachment question", () -> dialogWith("Yes") != null);
        click(dialogWith("Yes"), "Yes");
        waitFor("the checklist home", () -> shadowOf(form).peekNextStartedActivity() != null);
        return shadowOf(form).getNextStartedActivity();
    }

    State.ChecklistRegistration last() {
        synchronized (server.state()) {
            java.util.List<State.ChecklistRegistration> all = server.state().checklistRegistrations;
            return all.get(all.size() - 1);
        }
    }

    @Test
    public void fillOutAndSendEveryFieldType() throws Exception {
        ChecklistRegistrationActivity form = form("Daily machine check", 15);
        form.findViewById(R.id.btn_checklist_send).performClick();
        idle();
        assertTrue(shows(form, form.getString(R.string.Field_With_Are_Mandatory)));

        ((EditText) row(form, "Operator note").findViewById(R.id.txt_area)).setText("All good");
        click(row(form, "Oil level"), "Oil level");
        pick("Low", false);
        click(row(form, "Shift"), "Shift");
        pick("Night", false);
        click(row(form, "Damaged parts"), "Damaged parts");
        pick("Hose", true);
        click(row(form, "Inspected on"), "Inspected on");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 11, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ViewGroup table = row(form, "Measurements").findViewById(R.id.ll_dynamic);
        ((EditText) table.getChildAt(0).findViewById(R.id.editText2)).setText("2 bar");
        ViewGroup readings = row(form, "Readings").findViewById(R.id.ll_dynamic);
        ((EditText) readings.getChildAt(0).findViewById(R.id.editText4)).setText("mm");
        click(row(form, "Receivers"), "Receivers");
        pick("Per Olsen", true);
        Intent back = send(form);

        assertEquals(ChecklistSelectionActivity.class.getName(), back.getComponent().getClassName());
        State.ChecklistRegistration saved = last();
        assertEquals("1", saved.status);
        assertEquals("101", saved.projectId);
        assertEquals("9", saved.receiverIds);
        assertEquals("All good", saved.answers.get("101"));
        assertEquals("No remarks", saved.answers.get("102"));
        assertEquals("", saved.answers.get("103"));
        assertEquals("Low", saved.answers.get("104"));
        assertEquals("Hose", saved.answers.get("106"));
        assertEquals("No", saved.answers.get("107"));
        assertEquals("17-12-2026", saved.answers.get("112"));
        assertEquals("0`^0`2 bar^1`^1`", saved.answers.get("113"));
        assertTrue(saved.answers.get("114").startsWith("0`^0`^0`^0`mm^1`^"));
    }
}
