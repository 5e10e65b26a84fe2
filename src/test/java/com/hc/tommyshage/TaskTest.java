/*
 * Drives the task screens end to end against a stub server whose state the test reads directly:
 * listing open and closed tasks, opening one, the four actions (update, postpone, forward, close),
 * creating tasks with receivers and files, and adding, editing, playing and deleting task images
 * and documents. Helpers open each screen through real clicks, hand activity results back as
 * Android would, and poll with waitFor, because server replies arrive off the main thread. Server
 * state is read under its own lock since the server thread writes it. Connectivity is cut either
 * by serverUnreachable or by connected(false), and restored before the step that must succeed.
 */
package com.hc.tommyshage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.AddNewTaskActivity;
import com.hc.tommyshage.activity.CreateOrPlayVideo;
import com.hc.tommyshage.activity.EditImageActivity;
import com.hc.tommyshage.activity.HomePageActivity;
import com.hc.tommyshage.activity.TaskEditScreen;
import com.hc.tommyshage.activity.TaskImageAttachmentActivity;
import com.hc.tommyshage.activity.TaskListActivity;
import com.hc.tommyshage.activity.TaskOtherAttachmentActivity;
import com.hc.tommyshage.activity.TaskUpdateButtonsScreens;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.WebserviceURL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task list, creating, viewing and acting on tasks, their images and other attachments. */
public class TaskTest extends AppTestBase {

    /**
     * Run both before and after each test, so no test sees picks left by another, whatever order
     * the tests run in.
     */
    @Before
    @After
    public void clearPicks() throws Exception {
        // The app keeps its picks in static lists that outlive a screen (and a test).
        AppConstant.SelectedNCUploadImages = new ArrayList<>();
        AppConstant.EditSelectedNCUploadImages = new ArrayList<>();
        AppConstant.SelectedTaskAttachment = new ArrayList<>();
        AppConstant.EditSelectedTaskAttachment = new ArrayList<>();
    }

    /** Home's task tile, then the open tasks loaded. */
    private TaskListActivity taskList() throws Exception {
        loggedIn();
        HomePageActivity home = start(HomePageActivity.class);
        home.findViewById(R.id.ll_task).performClick();
        TaskListActivity list = next(home, TaskListActivity.class);
        // count is -1 until an adapter is attached, so this waits for the server's reply to fill
        // the list, not just for the view to exist.
        waitFor("the open tasks", () -> count(list, R.id.rcv_task_list) > 0);
        return list;
    }

    /** The task screen of the seeded open task 301, opened from the list. */
    private TaskEditScreen task301() throws Exception {
        TaskListActivity list = taskList();
        // row lays the list out first, since view holders exist only for laid-out positions; row 0
        // is the seeded open task.
        row(list, R.id.rcv_task_list, 0).findViewById(R.id.card_view).performClick();
        // The task screen is started only after the click's own work, so the test waits for the
        // started intent before taking it.
        waitFor("the task to open", () -> shadowOf(list).peekNextStartedActivity() != null);
        TaskEditScreen task = next(list, TaskEditScreen.class);
        // The title appears only once the task's details have come back from the server.
        waitFor("the task", () -> "Check the scaffolding".equals(text(task, R.id.txtTitleResult)));
        return task;
    }

    /** The same task opened again, as after coming back to it. */
    private TaskEditScreen reopen(TaskEditScreen task) throws Exception {
        // A fresh activity from the same intent repeats the whole load, so it shows what the
        // server now holds instead of the old screen's state.
        TaskEditScreen again = Robolectric.buildActivity(TaskEditScreen.class, task.getIntent()).setup().get();
        waitFor("the task again", () -> "Check the scaffolding".equals(text(again, R.id.txtTitleResult)));
        return again;
    }

    /** One of the four action screens, from its button on the task screen. */
    private TaskUpdateButtonsScreens action(TaskEditScreen task, int button) {
        task.findViewById(button).performClick();
        return next(task, TaskUpdateButtonsScreens.class);
    }

    /** Fills progress and comment and presses the screen's one action button. */
    private void submit(TaskUpdateButtonsScreens screen, int progress, String comment) {
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(progress);
        ((EditText) screen.findViewById(R.id.edtComment)).setText(comment);
        // The one button's meaning depends on which of the four action screens this is; idle runs
        // its click handling and any dialog it opens.
        screen.findViewById(R.id.ll_dynamic_btn).performClick();
        idle();
    }

    /** Hands the finished action screen's result to the task screen, as Android would. */
    private void returnResult(TaskEditScreen task, TaskUpdateButtonsScreens screen) {
        // Android delivers a result only when the starting screen is done, so the action screen
        // must already have finished.
        assertTrue(screen.isFinishing());
        // receiveResult pairs the result with the request the task screen started, so its
        // onActivityResult sees the same request, code and data.
        shadowOf(task).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The dialog shown last, not counting the loading indicator. */
    private static Dialog dialog() {
        // Shown dialogs are listed in the order they appeared, so scanning from the end finds the
        // newest.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // The loading indicator is skipped by its simple class name, so any dialog class of
            // that name is skipped too.
            if (!shown.get(i).getClass().getSimpleName().equals("TransparentFullScreenDialog")) return shown.get(i);
        }
        throw new AssertionError("no dialog");
    }

    /** Picks a row of a select-one list dialog (selectfollowup) once the server's rows are in it. */
    private void pick(int row) throws Exception {
        // The rows come from a server call made when the dialog opens, so they can arrive after it
        // is shown.
        ListView list = dialog().findViewById(R.id.listFollow);
        waitFor("the choices", () -> list.getAdapter().getCount() > row);
        // A null view still fires the list's item-click listener, with both position and id equal
        // to row.
        list.performItemClick(null, row, row);
        idle();
    }

    /** A file on the device, as a camera, the gallery or a file manager would leave it. */
    private File file(String name) throws Exception {
        // Placed in the app's external cache dir, so the app can read it back through a file URI.
        File f = new File(app.getExternalCacheDir(), name);
        // The content names the file, so a later check can tell which file's bytes reached the
        // device.
        Files.write(f.toPath(), ("content of " + name).getBytes());
        return f;
    }

    /** A document chosen through the add icon of the other-attachments screen. */
    private void pickDocument(TaskOtherAttachmentActivity docs, String name) throws Exception {
        // The right-two icon starts a document picker; the intent it started is answered with
        // RESULT_OK and a file URI, as a file manager would.
        docs.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        shadowOf(docs).receiveResult(shadowOf(docs).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(name))));
    }

    /** The create form with type, title, description and responsible filled in. */
    private AddNewTaskActivity newTask(TaskListActivity list) throws Exception {
        // The list's right-third icon opens the create form.
        list.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        AddNewTaskActivity add = next(list, AddNewTaskActivity.class);
        add.findViewById(R.id.txtSelects).performClick();
        pick(0);
        ((EditText) add.findViewById(R.id.etDesc)).setText("Mend the fence");
        ((EditText) add.findViewById(R.id.etTaskDesc)).setText("The fence by the gate is down.");
        add.findViewById(R.id.txtResponceSelect).performClick();
        pick(1);
        assertEquals("Ola Hansen", text(add, R.id.txtResponceSelect));
        return add;
    }

    /** Picks a date and then a time in the two picker dialogs that follow each other. */
    private void pickDateAndTime(Calendar when) {
        DatePickerDialog date = (DatePickerDialog) dialog();
        // Both Calendar and the picker count months from zero, so the fields pass through
        // unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        // The positive button commits the date, and the app then opens the time picker; idle lets
        // that dialog appear before it is looked up.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) dialog();
        // The time is always 10:30, which is why a picked date and time read as that date followed
        // by 10:30:00.
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the screen's message bar to show the message. */
    private void says(Activity activity, int message) throws Exception {
        // The message can follow a server reply, so the screen is polled for its text rather than
        // checked once.
        waitFor(activity.getString(message), () -> shows(activity, activity.getString(message)));
    }

    private static int count(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // -1 for no adapter lets callers tell a list not yet loaded from one loaded empty (0).
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(Activity a, int id, int position) {
        RecyclerView rv = a.findViewById(id);
        // A RecyclerView that is not attached has no size and binds no rows; measuring and laying
        // it out at an exact 1080 by 4000 pixels binds the rows that fit in that height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // A position outside the laid-out rows has no holder, so this throws instead of returning
        // null.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The stub server's thread changes its state, so reads lock on the same object; the result is
     * null when no task has that master id.
     */
    private State.Task stored(String masterTaskId) {
        synchronized (server.state()) {
            return server.state().taskByMasterId(masterTaskId);
        }
    }

    @Test
    public void listShowsOpenAndClosedTasksAndOpeningOneMarksItRead() throws Exception {
        TaskListActivity list = taskList();
        View card = row(list, R.id.rcv_task_list, 0);
        assertEquals("Check the scaffolding", text(card, R.id.txt_title));
        // The seeded task starts unread; opening it is what flips it, as the end of this test
        // checks.
        assertEquals(list.getString(R.string.unread), text(card, R.id.txt_read_unread_status));
        assertEquals(list.getString(R.string.deadline) + " : 31.12.2026", text(card, R.id.txt_deadline));

        card.findViewById(R.id.card_view).performClick();
        waitFor("the task to open", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TaskEditScreen.class.getName(), open.getComponent().getClassName());
        // The task screen is keyed by two extras, the task id and the master id, under the keys
        // the app reads.
        assertEquals("3011", open.getStringExtra("taskId"));
        assertEquals("301", open.getStringExtra("masteId"));

        // Switching tabs reloads from the server, so the test waits for the one seeded closed
        // task.
        list.findViewById(R.id.txt_task_tab_closed).performClick();
        waitFor("the closed tasks", () -> count(list, R.id.rcv_task_list) == 1
                && "Order roofing sheets".equals(text(row(list, R.id.rcv_task_list, 0), R.id.txt_title)));
        // Coming back to the open tab reloads again, and the status now shows the task as read
        // after the open above.
        list.findViewById(R.id.txt_task_tab_open).performClick();
        waitFor("the task marked read", () -> count(list, R.id.rcv_task_list) == 1
                && list.getString(R.string.read).equals(text(row(list, R.id.rcv_task_list, 0), R.id.txt_read_unread_status)));
    }

    @Test
    public void taskShowsItsDetailsAndCommentThread() throws Exception {
        TaskEditScreen task = task301();
        assertEquals("Safety", text(task, R.id.txtTaskResult));
        assertEquals("Weekly check", text(task, R.id.txtTaskDescription));
        assertEquals(task.getString(R.string.deadline) + " : 31.12.2026", text(task, R.id.txtEndDateSetResult));
        // Two comments are seeded; row 1 is the second, with its author, text and date.
        assertEquals(2, count(task, R.id.lvCommentList));
        View comment = row(task, R.id.lvCommentList, 1);
        assertEquals("Ola Hansen", text(comment, R.id.txtUserName));
        assertEquals("The ladder is loose.", text(comment, R.id.txtCommentText));
        assertEquals("02.12.2026", text(comment, R.id.txtTaskDueDate));
        // A task the server has shows the row of four action buttons.
        assertEquals(View.VISIBLE, task.findViewById(R.id.layoutFourbtn).getVisibility());
    }

    @Test
    public void aTaskTheServerNoLongerHasOpensWithoutActions() throws Exception {
        loggedIn();
        // Master id 399 has no task on the stub server.
        TaskEditScreen task = Robolectric.buildActivity(TaskEditScreen.class, new Intent(app, TaskEditScreen.class)
                .putExtra("masteId", "399").putExtra("taskId", "3991")).setup().get();
        // settled lets the empty reply be handled before anything is checked.
        settled();
        assertFalse(task.isFinishing());
        // With no task loaded, the screen neither closes itself nor shows the action buttons.
        assertEquals(View.GONE, task.findViewById(R.id.layoutFourbtn).getVisibility());
        // Nor does it open attachments it does not have.
        task.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        // The camera icon and the attach link are both tapped; neither may start a screen.
        task.findViewById(R.id.txtAttach).performClick();
        assertNull(shadowOf(task).getNextStartedActivity());
    }

    @Test
    public void updateReportsProgressWithAComment() throws Exception {
        TaskEditScreen task = task301();
        TaskUpdateButtonsScreens update = action(task, R.id.txtUpdate);
        // The update screen starts at the task's stored progress, 20%.
        assertEquals("20%", text(update, R.id.txtPercentage));
        // Its camera icon shows the task's images, handed on from the task screen.
        update.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        // The image screen must open from the update screen too.
        next(update, TaskImageAttachmentActivity.class);

        submit(update, 60, "Ladder fixed");
        waitFor("the update", update::isFinishing);
        returnResult(task, update);
        // On the update result the task screen finishes itself, so its new state is seen only by
        // reopening it.
        assertTrue(task.isFinishing());
        TaskEditScreen again = reopen(task);
        // Two seeded comments plus the new one make three, the new one last at row 2.
        assertEquals(3, count(again, R.id.lvCommentList));
        assertEquals("Ladder fixed", text(row(again, R.id.lvCommentList, 2), R.id.txtCommentText));
        assertEquals(Integer.valueOf(60), stored("301").percentage);
    }

    @Test
    public void postponeMovesTheDeadline() throws Exception {
        TaskEditScreen task = task301();
        TaskUpdateButtonsScreens postpone = action(task, R.id.txtpostpone);
        postpone.findViewById(R.id.txt_postpone_date).performClick();
        // getInstance keeps today's hour and minute; only the date is set here, and the time comes
        // from the picker.
        Calendar to = Calendar.getInstance();
        to.set(2027, Calendar.JANUARY, 15);
        pickDateAndTime(to);
        // The field reads day.month.year, then the picked 10:30 with zero seconds.
        assertEquals("15.01.2027 10:30:00", text(postpone, R.id.txt_postpone_date));

        // Progress stays at the task's existing 20; only the date and comment change.
        submit(postpone, 20, "Waiting for parts");
        waitFor("the postponement", postpone::isFinishing);
        returnResult(task, postpone);
        TaskEditScreen again = reopen(task);
        // The deadline line shows only the date part of the new deadline.
        assertEquals(task.getString(R.string.deadline) + " : 15.01.2027", text(again, R.id.txtEndDateSetResult));
        assertEquals("Waiting for parts", text(row(again, R.id.lvCommentList, 2), R.id.txtCommentText));
    }

    @Test
    public void forwardGivesTheTaskToSomeoneElse() throws Exception {
        TaskEditScreen task = task301();
        TaskUpdateButtonsScreens forward = action(task, R.id.txtforward);
        // Opens the select-one dialog of people the task can be forwarded to.
        forward.findViewById(R.id.txtSelectResponsible).performClick();
        // Kari has it and Ola already receives it: Per is the one left.
        pick(0);
        assertEquals("Per Olsen", text(forward, R.id.txtSelectResponsible));

        // No wait is needed before returnResult here: the forward screen must be finished by the
        // end of submit's idle, and only the task screen's closing is awaited.
        submit(forward, 50, "Per knows scaffolds");
        returnResult(task, forward);
        waitFor("the forward", task::isFinishing);
        // The stub server stores the new responsible as id "9".
        assertEquals("9", stored("301").responsibleId);
        assertEquals("Per knows scaffolds", text(row(reopen(task), R.id.lvCommentList, 2), R.id.txtCommentText));
    }

    @Test
    public void closeArchivesTheTask() throws Exception {
        TaskEditScreen task = task301();
        TaskUpdateButtonsScreens close = action(task, R.id.txtClose);
        // Full progress with a comment is the combination close accepts, as the next test checks
        // from the other side.
        submit(close, 100, "All done");
        returnResult(task, close);
        waitFor("the close", task::isFinishing);

        // A list started afresh loads from the server, where no open task remains.
        TaskListActivity list = start(TaskListActivity.class);
        waitFor("no open task", () -> count(list, R.id.rcv_task_list) == 0);
        list.findViewById(R.id.txt_task_tab_closed).performClick();
        // The closed tab now holds the seeded closed task and this one, which comes second.
        waitFor("two closed tasks", () -> count(list, R.id.rcv_task_list) == 2);
        assertEquals("Check the scaffolding", text(row(list, R.id.rcv_task_list, 1), R.id.txt_title));
    }

    @Test
    public void closeNeedsACommentAndFullProgress() throws Exception {
        TaskEditScreen task = task301();
        TaskUpdateButtonsScreens close = action(task, R.id.txtClose);
        // A comment of only a space counts as empty, so the mandatory-fields message shows even at
        // 100%.
        submit(close, 100, " ");
        says(close, R.string.Field_With_Are_Mandatory);
        // 90% with a comment fails on progress instead; the screen stays open after both attempts.
        submit(close, 90, "Nearly");
        says(close, R.string.task_progress_alert);
        assertFalse(close.isFinishing());
    }

    @Test
    public void closeSendsTheChosenReceiversInTheirStringForm() throws Exception {
        TaskEditScreen task = task301();
        TaskUpdateButtonsScreens close = action(task, R.id.txtClose);
        // The receivers come with the task's id; those it already goes to, and the user, start ticked.
        close.findViewById(R.id.txtSelectReceiver).performClick();
        android.app.AlertDialog receivers = (android.app.AlertDialog) dialog();
        // The receivers come from the server, so the test waits for all three rows.
        waitFor("the receivers", () -> receivers.getListView().getAdapter().getCount() == 3);
        assertEquals("[true, true, false]", checked(receivers.getListView()));
        receivers.getListView().performItemClick(null, 0, 0);
        // Row 0 is unticked and row 2 ticked, leaving rows 1 and 2 chosen: [false, true, true].
        receivers.getListView().performItemClick(null, 2, 2);
        receivers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The field lists the chosen names joined by a comma with no space.
        assertEquals("Ola Hansen,Per Olsen", text(close, R.id.txtSelectReceiver));
        submit(close, 100, "Done");
        returnResult(task, close);
        waitFor("the close", task::isFinishing);
        // The server gets the chosen receivers' ids; rows 1 and 2 are ids 8 and 9.
        assertEquals("[8, 9]", stored("301").receivers.toString());
    }

    @Test
    public void createTaskWithAnImageAndADocument() throws Exception {
        TaskListActivity list = taskList();
        AddNewTaskActivity add = newTask(list);

        add.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        TaskImageAttachmentActivity images = next(add, TaskImageAttachmentActivity.class);
        // The result has the gallery's shape: ImageArray is a bracketed list of paths, and an
        // empty fromEditImage marks the pick as not coming from the editor.
        shadowOf(images).receiveResult(add(images, 1), Activity.RESULT_OK, new Intent()
                .putExtra("ImageArray", "[" + file("fence.png") + "]").putExtra("fromEditImage", ""));
        // One row for the one picked file.
        assertEquals(1, count(images, R.id.recyclerView_attachment));
        // The right-third icon leaves the image screen; the stored task below shows the form sent
        // the picked image with it.
        images.findViewById(R.id.v_toolbar_iv_right_third).performClick();

        add.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        TaskOtherAttachmentActivity docs = next(add, TaskOtherAttachmentActivity.class);
        pickDocument(docs, "fence-offer.pdf");
        // The row shows the picked file's own name.
        assertEquals("fence-offer.pdf", text(row(docs, R.id.recyclerView_attachment, 0), R.id.txt_folder_title));
        docs.findViewById(R.id.v_toolbar_iv_right_third).performClick();

        // Two receivers: their string form names each one's id.
        add.findViewById(R.id.txtReceiverSelect).performClick();
        android.app.AlertDialog receivers = (android.app.AlertDialog) dialog();
        receivers.getListView().performItemClick(null, 1, 1);
        // Rows 1 and 2 of the internal list, which go out as ids 8 and 9.
        receivers.getListView().performItemClick(null, 2, 2);
        receivers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Ola Hansen,Per Olsen", text(add, R.id.txtReceiverSelect));

        add.findViewById(R.id.btn_task_send).performClick();
        waitFor("the task saved", add::isFinishing);
        // The first task created on the stub server gets master id 1001, the next 1002.
        State.Task made = stored("1001");
        assertEquals("[8, 9]", made.receivers.toString());
        // byName reads the server's media list, so it runs under the server lock.
        synchronized (server.state()) {
            // The task holds stored file names; the media records map them back to each uploaded
            // file's original name.
            assertEquals("fence.png", byName(made.images.get(0)).original);
            assertEquals("fence-offer.pdf", byName(made.attachments.get(0)).original);
        }
        TaskListActivity again = start(TaskListActivity.class);
        // The new task joins the seeded open one and is listed first.
        waitFor("the new task in the list", () -> count(again, R.id.rcv_task_list) == 2);
        assertEquals("Mend the fence", text(row(again, R.id.rcv_task_list, 0), R.id.txt_title));

        // The next task, made with no files, gets none of the first one's.
        AddNewTaskActivity plain = newTask(again);
        plain.findViewById(R.id.btn_task_send).performClick();
        waitFor("the next task saved", plain::isFinishing);
        State.Task plainTask = stored("1002");
        // Each empty list prints as [], so the joined text is "[][]" only when both are empty.
        assertEquals("[][]", plainTask.images + "" + plainTask.attachments);
    }

    private State.Media byName(String name) {
        // The caller must hold the server lock; the result is null when no media record has the
        // name.
        for (State.Media m : server.state().media) if (m.name.equals(name)) return m;
        return null;
    }

    @Test
    public void createNeedsTheMandatoryFieldsAndAnEndAfterTheStart() throws Exception {
        TaskListActivity list = taskList();
        list.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        AddNewTaskActivity empty = next(list, AddNewTaskActivity.class);
        // Sending a blank form shows the mandatory-fields message.
        empty.findViewById(R.id.btn_task_send).performClick();
        idle();
        says(empty, R.string.Field_With_Are_Mandatory);

        // A second form is opened from the same list; the blank one is left behind.
        AddNewTaskActivity add = newTask(list);
        Calendar start = Calendar.getInstance();
        // Start is three days ahead and end two, so with the same 10:30 time the end falls a day
        // before the start.
        start.add(Calendar.DAY_OF_MONTH, 3);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 2);
        // The first tap on a date arms both date fields; the next ones open the pickers.
        add.findViewById(R.id.txtDateSet).performClick();
        add.findViewById(R.id.txtDateSet).performClick();
        // The second tap opens the start date's picker, as the comment above says.
        pickDateAndTime(start);
        add.findViewById(R.id.txtEndDateSet).performClick();
        pickDateAndTime(end);
        add.findViewById(R.id.btn_task_send).performClick();
        idle();
        says(add, R.string.start_date_should_not_be_greater_than_end_date);
        assertFalse(add.isFinishing());
        // Nothing reached the server, so no task 1001 exists.
        assertNull(stored("1001"));
    }

    @Test
    public void receiversGoOutAsTheChosenKindAndItsPickerStartsAfreshOnASwitch() throws Exception {
        AddNewTaskActivity add = newTask(taskList());
        add.findViewById(R.id.txtReceiverSelect).performClick();
        android.app.AlertDialog internal = (android.app.AlertDialog) dialog();
        // Row 1 of the internal list is ticked before the switches.
        internal.getListView().performItemClick(null, 1, 1);
        internal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // To external and back: the list of the ticks is emptied, and so is the picker.
        add.findViewById(R.id.btnReceiverExternal).performClick();
        add.findViewById(R.id.btnReceiverInternal).performClick();
        add.findViewById(R.id.txtReceiverSelect).performClick();
        // After switching to external and back, all three internal rows are unticked.
        assertEquals("[false, false, false]", checked(((android.app.AlertDialog) dialog()).getListView()));
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        add.findViewById(R.id.btnReceiverExternal).performClick();
        add.findViewById(R.id.txtReceiverSelect).performClick();
        android.app.AlertDialog external = (android.app.AlertDialog) dialog();
        // Row 1 of the external list, which goes out as id 502.
        external.getListView().performItemClick(null, 1, 1);
        external.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Havn Eiendom", text(add, R.id.txtReceiverSelect));
        add.findViewById(R.id.btn_task_send).performClick();
        waitFor("the task saved", add::isFinishing);
        // Only the external choice goes out; the internal tick cleared by the switch sends
        // nothing.
        assertEquals("[502]", stored("1001").receivers.toString());
    }

    @Test
    public void aCreateThatFailsOnTheWayIsSentAgainWithItsImage() throws Exception {
        AddNewTaskActivity add = newTask(taskList());
        add.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        TaskImageAttachmentActivity images = next(add, TaskImageAttachmentActivity.class);
        // The image screen here uploads nothing yet, because the task does not exist on the
        // server.
        pickImage(images, file("fence.png"));
        images.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        String noConnection = add.getString(R.string.str_internet_not_available);

        // With the server unreachable, the first send shows the no-connection message.
        serverUnreachable();
        add.findViewById(R.id.btn_task_send).performClick();
        says(add, R.string.str_internet_not_available);
        // Waiting for the message to go lets the next check see a new showing, not this one.
        gone(add, noConnection);
        // Now the image is uploaded, and the connection is lost before the task is saved.
        WebserviceURL.setServerURL(server.baseUrl());
        add.findViewById(R.id.btn_task_send).performClick();
        connected(false);
        says(add, R.string.str_internet_not_available);
        gone(add, noConnection);
        connected(true);
        // The third send must save the task with the image linked, so the image from the failed
        // attempts is not lost.
        add.findViewById(R.id.btn_task_send).performClick();
        waitFor("the task saved", add::isFinishing);
        synchronized (server.state()) {
            // The task's first image name must resolve to a media record of the original file.
            State.Media image = byName(stored("1001").images.get(0));
            assertTrue(image != null && image.original.equals("fence.png"));
        }
    }

    /** The task's image screen, from the camera icon of the task screen, once it shows the task's files. */
    private TaskImageAttachmentActivity images(TaskEditScreen task, int files) throws Exception {
        task.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        TaskImageAttachmentActivity images = next(task, TaskImageAttachmentActivity.class);
        // With files at 0 there is nothing to wait for, as the screen may still be loading.
        if (files > 0) waitFor("the task's files", () -> count(images, R.id.recyclerView_attachment) == files);
        return images;
    }

    /** Camera (0) or gallery (1) from the image screen's add icon; returns the intent it started. */
    private Intent add(Activity images, int source) {
        // The right-two icon opens a chooser dialog with the camera at row 0 and the gallery at
        // row 1.
        images.findViewById(R.id.v_toolbar_iv_right_two).performClick();
        ((androidx.appcompat.app.AlertDialog) dialog()).getListView().performItemClick(null, source, source);
        idle();
        // Returned so the caller can answer exactly the request that was started.
        return shadowOf(images).getNextStartedActivity();
    }

    /** The names the task's files were uploaded under, in the server's order. */
    private String uploads(String masterTaskId) {
        synchronized (server.state()) {
            List<String> names = new ArrayList<>();
            // Only media uploaded with this MasterTaskID form field count, in the server's order,
            // so tests can check both what was uploaded and the order.
            for (State.Media m : server.state().mediaWith("MasterTaskID", masterTaskId)) names.add(m.original);
            return names.toString();
        }
    }

    /** A gallery pick of the file on the image screen. */
    private void pickImage(TaskImageAttachmentActivity images, File file) {
        // Same result shape as the gallery pick in the create test.
        shadowOf(images).receiveResult(add(images, 1), Activity.RESULT_OK, new Intent()
                .putExtra("ImageArray", "[" + file + "]").putExtra("fromEditImage", ""));
    }

    @Test
    public void taskImagesAreAddedEditedPlayedAndDeleted() throws Exception {
        TaskEditScreen task = task301();
        camera();
        TaskImageAttachmentActivity first = images(task, 0);
        Intent shot = add(first, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // Gives every file in the public Pictures folder content, as a camera writing its photo
        // would, so the upload has bytes to send.
        for (File f : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()) {
            Files.write(f.toPath(), "photo".getBytes());
        }
        // The result carries no data intent, so the photo exists only as the file on disk.
        shadowOf(first).receiveResult(shot, Activity.RESULT_OK, null);
        // A camera photo is uploaded under a generated name beginning Image_.
        waitFor("the photo uploaded", () -> count(first, R.id.recyclerView_attachment) == 1 && uploads("301").startsWith("[Image_"));
        // A second file in the same visit is uploaded too.
        pickImage(first, file("clip.mp4"));
        waitFor("the video uploaded", () -> count(first, R.id.recyclerView_attachment) == 2 && uploads("301").endsWith("clip.mp4]"));

        // Reopening and waiting for two rows shows that both uploads are listed by the server.
        TaskImageAttachmentActivity second = images(reopen(task), 2);
        // The video is fetched through FileDownload and then plays from the device.
        String[] played = new String[1];
        // A click can start a download instead of the player, so each poll clicks again until the
        // started intent carries an absolute path on the device.
        waitFor("the video on the device", () -> {
            row(second, R.id.recyclerView_attachment, 1).findViewById(R.id.imgAttachment).performClick();
            Intent play = shadowOf(second).getNextStartedActivity();
            // Any screen started by the click must be the video player.
            assertTrue(play == null || play.getComponent().getClassName().equals(CreateOrPlayVideo.class.getName()));
            played[0] = play == null ? null : play.getStringExtra("VideoPath");
            return played[0] != null && played[0].startsWith("/");
        });
        // The bytes match the uploaded file, so the local copy the player gets is the downloaded
        // one.
        assertEquals("content of clip.mp4", new String(Files.readAllBytes(new File(played[0]).toPath())));

        TaskImageAttachmentActivity third = images(reopen(task), 2);
        // The edit icon on row 0, which after the reload holds the photo.
        row(third, R.id.recyclerView_attachment, 0).findViewById(R.id.img_nc_edit).performClick();
        waitFor("the image editor", () -> shadowOf(third).peekNextStartedActivity() != null);
        Intent editor = shadowOf(third).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        // All three extras are strings; the editor is told which row to replace and where its
        // downloaded copy lives.
        assertEquals("0", editor.getStringExtra("position"));
        assertEquals("live", editor.getStringExtra("from"));
        assertTrue(editor.getStringExtra("DownloadedFileName").endsWith("/EditedImage/" + editor.getStringExtra("FileNanme")));
        // The editor's result: fromEditImage "true", with the same position and from as the
        // request.
        shadowOf(third).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("ImageArray", "[" + file("edited.png") + "]")
                .putExtra("fromEditImage", "true").putExtra("position", "0").putExtra("from", "live"));
        // The row count stays 2 throughout, so wait for the screen's reload to show the edited photo too.
        waitFor("the edited photo in place of the old one", () -> uploads("301").equals("[clip.mp4, edited.png]")
                && count(third, R.id.recyclerView_attachment) == 2 && AppConstant.SelectedNCUploadImages.toString().endsWith("_edited.png]"));
        // A photo taken after the edit is one more file; it replaces none.
        Intent again = add(third, 0);
        for (File f : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()) {
            Files.write(f.toPath(), "photo".getBytes());
        }
        shadowOf(third).receiveResult(again, Activity.RESULT_OK, null);
        // The new photo is added after the edited one, giving three rows.
        waitFor("the photo added", () -> uploads("301").startsWith("[clip.mp4, edited.png, Image_") && count(third, R.id.recyclerView_attachment) == 3);

        // A long press on row 0, the video, opens a confirm dialog whose btnSend confirms the
        // delete.
        row(third, R.id.recyclerView_attachment, 0).findViewById(R.id.imgAttachment).performLongClick();
        dialog().findViewById(R.id.btnSend).performClick();
        // The video is gone from both the server and the list.
        waitFor("the video deleted", () -> uploads("301").startsWith("[edited.png, Image_") && count(third, R.id.recyclerView_attachment) == 2);
    }

    @Test
    public void imageCallsThatFailLeaveTheScreenUsable() throws Exception {
        TaskImageAttachmentActivity images = images(task301(), 0);
        pickImage(images, file("wall.png"));
        waitFor("the image uploaded", () -> count(images, R.id.recyclerView_attachment) == 1 && uploads("301").equals("[wall.png]"));
        // Lets the first upload finish fully before the server goes away.
        settled();
        serverUnreachable();
        // This delete meets the unreachable server.
        row(images, R.id.recyclerView_attachment, 0).findViewById(R.id.imgAttachment).performLongClick();
        dialog().findViewById(R.id.btnSend).performClick();
        settled();
        // The pick fails to upload as well, and the list still shows only the first file.
        pickImage(images, file("roof.png"));
        settled();
        assertEquals(1, count(images, R.id.recyclerView_attachment));
        // Once the server answers again, the next pick goes up with the one that failed.
        WebserviceURL.setServerURL(server.baseUrl());
        // Once the URL is restored, roof.png goes up before door.png, in the order they were
        // picked.
        pickImage(images, file("door.png"));
        waitFor("both uploaded", () -> uploads("301").equals("[wall.png, roof.png, door.png]") && count(images, R.id.recyclerView_attachment) == 3);
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsStillUploaded() throws Exception {
        TaskEditScreen task = task301();
        camera();
        task.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        // Keeping the controller lets the test recreate this same screen.
        ActivityController<TaskImageAttachmentActivity> screen =
                Robolectric.buildActivity(TaskImageAttachmentActivity.class, shadowOf(task).getNextStartedActivity()).setup();
        pickImage(screen.get(), file("wall.png"));
        waitFor("the image uploaded", () -> count(screen.get(), R.id.recyclerView_attachment) == 1);
        settled();
        // The chooser's camera row starts a capture; its intent is not kept, because the result is
        // delivered directly below.
        add(screen.get(), 0);
        for (File f : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()) {
            Files.write(f.toPath(), "photo".getBytes());
        }
        // The camera app's turn: Android may recreate the screen behind it.
        screen.recreate();
        // Request code 1 is what the screen must expect for its camera capture; the result goes
        // straight to the new instance.
        shadowOf(screen.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        // The photo must be uploaded after wall.png even though the screen that took it is gone.
        waitFor("the photo uploaded", () -> uploads("301").startsWith("[wall.png, Image_"));
    }

    @Test
    public void aDocumentPickedOfflineLeavesTheScreenUsable() throws Exception {
        TaskEditScreen task = task301();
        // The attach link opens the other-attachments screen.
        task.findViewById(R.id.txtAttach).performClick();
        TaskOtherAttachmentActivity docs = next(task, TaskOtherAttachmentActivity.class);
        // The device is offline before the pick, so the upload fails with the no-connection
        // message.
        connected(false);
        pickDocument(docs, "plan.pdf");
        says(docs, R.string.str_internet_not_available);
        settled();
        // Back online, the next document goes up with the one picked offline.
        connected(true);
        pickDocument(docs, "offer.pdf");
        waitFor("both uploaded", () -> uploads("301").equals("[plan.pdf, offer.pdf]"));
    }

    @Test
    public void otherAttachmentsAreAddedAndListed() throws Exception {
        TaskEditScreen task = task301();
        task.findViewById(R.id.txtAttach).performClick();
        TaskOtherAttachmentActivity docs = next(task, TaskOtherAttachmentActivity.class);
        pickDocument(docs, "plan.pdf");
        waitFor("the document uploaded", () -> count(docs, R.id.recyclerView_attachment) == 1);
        // Each document is uploaded under its original name for task 301.
        assertEquals("[plan.pdf]", uploads("301"));
        pickDocument(docs, "offer.pdf");
        waitFor("the second document uploaded", () -> uploads("301").equals("[plan.pdf, offer.pdf]"));

        TaskEditScreen again = reopen(task);
        again.findViewById(R.id.txtAttach).performClick();
        TaskOtherAttachmentActivity list = next(again, TaskOtherAttachmentActivity.class);
        waitFor("the task's documents", () -> count(list, R.id.recyclerView_attachment) == 2);
        // A listed document shows its stored name, which ends with an underscore and the original
        // file name.
        assertTrue(text(row(list, R.id.recyclerView_attachment, 0), R.id.txt_folder_title).endsWith("_plan.pdf"));
    }
}
