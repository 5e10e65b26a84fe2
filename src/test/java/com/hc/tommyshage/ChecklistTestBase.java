package com.hc.tommyshage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.ChecklistDataSelectionActivity;
import com.hc.tommyshage.activity.ChecklistRegistrationActivity;
import com.hc.tommyshage.activity.ChecklistSelectionActivity;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checklist screens as the project screen reaches them, and the steps the checklist tests share. */
@Config(qualifiers = "h4000dp")
public abstract class ChecklistTestBase extends AppTestBase {

    /** The checklist home as the project screen's Checklist tile opens it. */
    ChecklistSelectionActivity home() throws Exception {
        ChecklistSelectionActivity home = fromProject(R.id.ll_block_checklist, ChecklistSelectionActivity.class);
        waitFor("the templates", () -> rows(home) == 3);
        return home;
    }

    /** Opens a stored checklist from one of the home's lists (its button) and waits for its rows. */
    ChecklistRegistrationActivity stored(int list, String title, int rows) throws Exception {
        ChecklistSelectionActivity home = home();
        home.findViewById(list).performClick();
        waitFor("the list", () -> shows(home, title));
        click(home.findViewById(R.id.rcl_checklist), title);
        ChecklistRegistrationActivity form = next(home, ChecklistRegistrationActivity.class);
        waitFor("the stored answers", () -> ((ListView) form.findViewById(R.id.listAddNewNc)).getChildCount() == rows);
        return form;
    }

    static int rows(Activity activity) {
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
        return started(form, ChecklistSelectionActivity.class);
    }

    /** Waits until the activity starts the screen (screens started before it are passed over). */
    Intent started(Activity from, Class<?> screen) throws InterruptedException {
        waitFor(screen.getSimpleName(), () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            // Implicit intents (the camera) have no component.
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName()))) {
                shadowOf(from).getNextStartedActivity();
                next = shadowOf(from).peekNextStartedActivity();
            }
            return next != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    State.ChecklistRegistration last() {
        synchronized (server.state()) {
            java.util.List<State.ChecklistRegistration> all = server.state().checklistRegistrations;
            return all.get(all.size() - 1);
        }
    }

}
