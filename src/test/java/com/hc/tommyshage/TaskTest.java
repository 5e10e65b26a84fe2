package com.hc.tommyshage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.HomePageActivity;
import com.hc.tommyshage.activity.TaskEditScreen;
import com.hc.tommyshage.activity.TaskListActivity;
import com.hc.tommyshage.common.AppConstant;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23-J31: the task list, creating, viewing and acting on tasks, their images and other attachments. */
public class TaskTest extends AppTestBase {

    @Before
    public void clearPicks() {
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
        waitFor("the open tasks", () -> count(list, R.id.rcv_task_list) > 0);
        return list;
    }

    /** The task screen of the seeded open task 301, opened from the list. */
    private TaskEditScreen task301() throws Exception {
        TaskListActivity list = taskList();
        row(list, R.id.rcv_task_list, 0).findViewById(R.id.card_view).performClick();
        waitFor("the task to open", () -> shadowOf(list).peekNextStartedActivity() != null);
        TaskEditScreen task = next(list, TaskEditScreen.class);
        waitFor("the task", () -> "Check the scaffolding".equals(text(task, R.id.txtTitleResult)));
        return task;
    }

    private static int count(android.app.Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(android.app.Activity a, int id, int position) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private State.Task stored(String masterTaskId) {
        synchronized (server.state()) {
            return server.state().taskByMasterId(masterTaskId);
        }
    }

    @Test
    public void listShowsOpenAndClosedTasksAndOpeningOneMarksItRead() throws Exception {
        TaskListActivity list = taskList();
        assertEquals(1, count(list, R.id.rcv_task_list));
        View card = row(list, R.id.rcv_task_list, 0);
        assertEquals("Check the scaffolding", text(card, R.id.txt_title));
        assertEquals(list.getString(R.string.unread), text(card, R.id.txt_read_unread_status));
        assertEquals(list.getString(R.string.deadline) + " : 31.12.2026", text(card, R.id.txt_deadline));

        card.findViewById(R.id.card_view).performClick();
        waitFor("the task to open", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TaskEditScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("3011", open.getStringExtra("taskId"));
        assertEquals("301", open.getStringExtra("masteId"));

        list.findViewById(R.id.txt_task_tab_closed).performClick();
        waitFor("the closed tasks", () -> count(list, R.id.rcv_task_list) == 1
                && "Order roofing sheets".equals(text(row(list, R.id.rcv_task_list, 0), R.id.txt_title)));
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
        assertEquals(2, count(task, R.id.lvCommentList));
        View comment = row(task, R.id.lvCommentList, 1);
        assertEquals("Ola Hansen", text(comment, R.id.txtUserName));
        assertEquals("The ladder is loose.", text(comment, R.id.txtCommentText));
        assertEquals("02.12.2026", text(comment, R.id.txtTaskDueDate));
        assertEquals(View.VISIBLE, task.findViewById(R.id.layoutFourbtn).getVisibility());
    }
}
