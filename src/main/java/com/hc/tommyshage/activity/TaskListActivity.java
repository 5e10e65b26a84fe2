package com.hc.tommyshage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.adapter.TaskListAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.hc.tommyshage.view.MyOnClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's tasks, open or closed (two tabs). A card marks the task read and opens TaskEditScreen;
 * the toolbar's add icon opens AddNewTaskActivity. Needs no extras: it is started from Home and, as
 * the root of a new task, after a checklist saved from a task. The list reloads on every resume.
 *
 * Calls (module Task.svc, JSON POST as everywhere in the app):
 * - GetAllTaskNotificationsByStatus {ClientId, UserId, cultureCode, TaskStatus:"Open"} and
 *   GetAllClosedTaskNotifications {ClientId, UserId, cultureCode}
 *   -> top-level array [{"TaskID","MasterTaskID","TaskTitle","TaskDesc",
 *      "EndDate":"dd.MM.yyyy HH:mm:ss","MarkedAsRead":"true"|"false"}]; anything else leaves the
 *      list empty (an object's "Message" is shown).
 * - TaskReadUnread {ClientId, UserId, cultureCode, TaskID} -> {"Status":"true"|...,"Message"}; sent
 *   only for an unread task, the task opens whatever the reply.
 */
public class TaskListActivity extends SuperAppcompatActivity implements IActivity {

    private static final String TAG = "TaskListActivity";
    /**
     * Value of TaskStatus for the open list.
     */
    private static final String STATUS_OPEN = "Open";

    private TaskListActivity taskListActivity;
    private Toolbar mToolbar;
    private TextView txtTabOpen, txtTabClosed, txtNoData;
    private RecyclerView rcvTaskList;

    private ArrayList<HashMap<String, String>> arrTaskList = new ArrayList<>();
    /**
     * false = open tasks, true = closed tasks.
     */
    private boolean showClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_task_list);

        taskListActivity = this;

        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        txtTabOpen = findViewById(R.id.txt_task_tab_open);
        txtTabClosed = findViewById(R.id.txt_task_tab_closed);
        txtNoData = findViewById(R.id.txt_task_no_data);
        rcvTaskList = findViewById(R.id.rcv_task_list);
        rcvTaskList.setLayoutManager(new LinearLayoutManager(taskListActivity));

        typefaces.setTypefaceSemiBold(txtTabOpen);
        typefaces.setTypefaceSemiBold(txtTabClosed);
        typefaces.setTypefaceRegular(txtNoData);

        handleToolbar();
        // The list (and its "no tasks" line) shows once the first load in onResume answers.
        selectTab();
    }

    @Override
    public void attachEventListeners() {
        txtTabOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showClosed) {
                    showClosed = false;
                    selectTab();
                    loadTasks();
                }
            }
        });

        txtTabClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showClosed) {
                    showClosed = true;
                    selectTab();
                    loadTasks();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also the first load: a task created, updated or closed elsewhere shows on return.
        loadTasks();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * As the root of its task (after a checklist save) there is nothing to return to, so Home opens.
     */
    private void goBack() {
        if (isTaskRoot()) {
            startActivity(new Intent(taskListActivity, HomePageActivity.class));
        }
        finish();
    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);

        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        // The create action sits in the right-most slot.
        customToolbar.setRightIcon(0, 0, R.drawable.ic_add_black_24dp, 1, false);
        customToolbar.setTitle(getResources().getString(R.string.task));

        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                goBack();
            }

            @Override
            public void onLeftTwoClick() {
            }

            @Override
            public void onRightOneClick() {
            }

            @Override
            public void onRightTwoClick() {
            }

            @Override
            public void onRightThreeClick() {
                // The static selection lists are reset so picks made for an earlier task are not
                // saved with this one.
                AppConstant.SelectedNCUploadImages = new ArrayList<>();
                AppConstant.SelectedTaskAttachment = new ArrayList<>();
                startActivity(new Intent(taskListActivity, AddNewTaskActivity.class));
            }
        });
    }

    /**
     * Underlines the selected tab, as the NC screen does with its tabs.
     */
    private void selectTab() {
        TextView selected = showClosed ? txtTabClosed : txtTabOpen;
        TextView other = showClosed ? txtTabOpen : txtTabClosed;
        selected.setBackground(getResources().getDrawable(R.drawable.underline_3));
        selected.setTextColor(getResources().getColor(R.color.black));
        other.setBackground(null);
        other.setTextColor(getResources().getColor(R.color.light_grey));
    }

    private void loadTasks() {
        if (WebserviceMethod.isInternetOn(taskListActivity)) {
            new GetTaskListApi(showClosed).execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    private void showList() {
        rcvTaskList.setAdapter(new TaskListAdapter(taskListActivity, arrTaskList, new MyOnClickListener() {
            @Override
            public void onItemClick(int position) {
                openTask(arrTaskList.get(position));
            }
        }));
        txtNoData.setVisibility(arrTaskList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * An unread task is marked read first; the task opens once that call is done.
     */
    private void openTask(HashMap<String, String> task) {
        if ("false".equals(task.get(AppConstant.KEY_MARKREAD)) && WebserviceMethod.isInternetOn(taskListActivity)) {
            new TaskReadUnreadApi(task).execute();
        } else {
            startTaskEdit(task);
        }
    }

    private void startTaskEdit(HashMap<String, String> task) {
        Intent intent = new Intent(taskListActivity, TaskEditScreen.class);
        // TaskEditScreen reads these two names ("masteId" as spelled there).
        intent.putExtra("taskId", task.get(AppConstant.KEY_TASKID));
        intent.putExtra("masteId", task.get(AppConstant.KEY_MASTERTASKID));
        startActivity(intent);
    }

    //Api Calling section
    private class GetTaskListApi extends AsyncTask<String, Void, Void> {

        private final boolean closed;
        private ArrayList<HashMap<String, String>> result;
        private String message;

        GetTaskListApi(boolean closed) {
            this.closed = closed;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(taskListActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                String method = closed ? WebserviceURL.apiMethodGetAllClosedTaskNotifications
                        : WebserviceURL.apiMethodNameGetAllTaskNotificationsByStatus;
                String url = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + method;

                JSONObject jsonObjData = new JSONObject();
                jsonObjData.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonObjData.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                jsonObjData.accumulate(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                if (!closed) {
                    jsonObjData.accumulate(AppConstant.KEY_TASKSTATUS, STATUS_OPEN);
                }

                WebserviceMethod serviceMethod = new WebserviceMethod(url);
                String responce = serviceMethod.postJson(jsonObjData.toString()).trim();

                if (responce.startsWith("{")) {
                    // An error object instead of the list.
                    message = new JSONObject(responce).optString("Message");
                    return null;
                }
                JSONArray jArrTasks = new JSONArray(responce);
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                for (int i = 0; i < jArrTasks.length(); i++) {
                    JSONObject jsonObj = jArrTasks.optJSONObject(i);
                    if (jsonObj == null) {
                        continue;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put(AppConstant.KEY_TASKID, jsonObj.optString(AppConstant.KEY_TASKID));
                    map.put(AppConstant.KEY_MASTERTASKID, jsonObj.optString(AppConstant.KEY_MASTERTASKID));
                    map.put(AppConstant.KEY_TASKTITLE, jsonObj.optString(AppConstant.KEY_TASKTITLE));
                    map.put(AppConstant.KEY_TASKDESC, jsonObj.optString(AppConstant.KEY_TASKDESC));
                    // The adapter splits EndDate and compares MarkedAsRead: neither may be null.
                    map.put(AppConstant.KEY_ENDDATE, jsonObj.isNull(AppConstant.KEY_ENDDATE) ? "" : jsonObj.optString(AppConstant.KEY_ENDDATE));
                    map.put(AppConstant.KEY_MARKREAD, jsonObj.optString(AppConstant.KEY_MARKREAD, "true").toLowerCase());
                    list.add(map);
                }
                result = list;
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskListActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingUtils.getInstance(taskListActivity).hideLoading();
            if (isFinishing() || closed != showClosed) {
                // The other tab was chosen meanwhile; its own request fills the list.
                return;
            }
            arrTaskList = result != null ? result : new ArrayList<HashMap<String, String>>();
            showList();
            if (message != null && message.length() > 0) {
                showSnackBar(message);
            }
        }
    }

    private class TaskReadUnreadApi extends AsyncTask<String, Void, Void> {

        private final HashMap<String, String> task;

        TaskReadUnreadApi(HashMap<String, String> task) {
            this.task = task;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(taskListActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                String url = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + WebserviceURL.apiMethodNameTaskReadUnread;

                JSONObject jsonObjData = new JSONObject();
                jsonObjData.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonObjData.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                jsonObjData.accumulate(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                jsonObjData.accumulate(AppConstant.KEY_TASKID, task.get(AppConstant.KEY_TASKID));

                new WebserviceMethod(url).postJson(jsonObjData.toString());
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskListActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingUtils.getInstance(taskListActivity).hideLoading();
            if (!isFinishing()) {
                startTaskEdit(task);
            }
        }
    }
}
