/*
 * Loads one task from the web service each time the screen resumes, shows its details, comment
 * thread and attachment lists, and hands the user on to follow-up screens for update, postpone,
 * forward, close, attachments and the linked checklist or non-conformance record. onResume starts
 * getTaskListEditApi. Its background step fills TaskDetailObj, arrCommentList and the two
 * attachment lists, and its onPostExecute fills the views, picks which link to show and seeds
 * dictUpdateTask. The action buttons check the start date in dictUpdateTask against the task's
 * EndDate and then launch TaskUpdateButtonsScreens for a result. onActivityResult turns a close or
 * forward result into a request map, which closeTaskApi or ForwardTaskApi posts. Handlers that
 * read TaskDetailObj rely on the load having finished first.
 */
package com.hc.tommyshage.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.AddressListAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.Comment;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.NonScrollableRecyclerView;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IActivity through setupControlReferences and attachEventListeners, which onCreate
 * calls in that order once the layout is set.
 */
public class TaskEditScreen extends SuperAppcompatActivity implements IActivity
{
    // Defines.
    private static final String TAG = "TaskEditScreen";

    // Developed.
    private TaskEditScreen taskEditScreen;

    // Variable.
    private String templateId, templateName;
    /**
     * Body of the close request: filled in onActivityResult for request code 1 and sent as "Data"
     * by closeTaskApi. It is never cleared, so a later close overwrites the same keys.
     */
    private HashMap<String, String> dictCloseTask = new HashMap<>();
    /**
     * Body of the forward request: filled in onActivityResult for request code 2 and sent as
     * "Data" by ForwardTaskApi.
     */
    private HashMap<String, String> dictForwardTask = new HashMap<>();
    /**
     * TaskDetailObj is the "TaskDetail" object of the last load and stays null until a load
     * supplies one. jsonObj is shared by all three AsyncTasks: it first holds the load response,
     * and each close or forward call replaces it.
     */
    private JSONObject TaskDetailObj, jsonObj;
    /**
     * Raw StartDate or EndDate string that onCreateDialog splits to seed the date picker.
     */
    private String ResponseDate;
    /**
     * ResponseDate split on spaces, so index 0 is the dd.MM.yyyy part and index 1 the time part.
     * myDateListener reads index 1 to keep the original hour and minute.
     */
    private String[] splitDate;
    /**
     * Date and time parts shared between the start date click, onCreateDialog, myDateListener and
     * the time picker in showDate. month is 1-based after onCreateDialog but 0-based after
     * onDateSet. Row records which dialog id was opened, and the time listener acts only when it
     * is 4.
     */
    private int day, second, month, year, RegisterId, Row = 0, hour, minute;
    private Toolbar mToolbar;

    /**
     * isCheckListLink and isNCListLink are only ever set to true, in onPostExecute, and both keep
     * that value across later reloads. If both are true, one click on the link starts the
     * checklist screen and then the non-conformance screen.
     */
    private boolean isCheckListLink = false;
    private boolean isNCListLink = false;
    /**
     * Filled by parsing just before each action button compares the start and end dates.
     */
    private Date finalStartDate, finalEndDate;

    // UI Controls.
    private TextView txtTitle, txtEndDate, txtStartDate, txtResponsible, txtypeOfTask, txtTaskDesc, txtTaskLongDescription, txtAutoLink, txtCommentThread;
    /**
     * TextViews that serve as the action buttons.
     */
    private TextView imgUpdate, imgforward, imgClose, imgPostpone, imgAttachment;
    private LinearLayout edtLayoutComment, layoutFourbtn, txtLayoutComment;
    /**
     * Built from the response's TaskFiles array, one map per file holding the keys fileId and
     * filePath.
     */
    private ArrayList<HashMap<String, String>> arrAttachmentImage;
    /**
     * Built from TaskAttachments in the same fileId and filePath form. It goes to the
     * other-attachments screen, not the image screen.
     */
    private ArrayList<HashMap<String, String>> arrAttachment;
    private Calendar calendar;
    /**
     * Parses the server's StartDate and EndDate and formats the edited start date. Parsing accepts
     * unpadded fields such as "9:7:0", and format() writes them back padded as "09:07:00".
     */
    private SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private ImageView btnCapture, btnAttachment, txt_title_letter_main;
    private TextView txtNoComment;
    private NonScrollableRecyclerView nonScrollableRecyclerView;
    private AddressListAdapter addressListAdapter;
    /**
     * Comment thread built from the TaskFlow array. Each load replaces it with a new list.
     */
    private ArrayList<Comment> arrCommentList;

    /**
     * Request fields passed to TaskUpdateButtonsScreens. Each load seeds it, and the time picker
     * overwrites its StartDate; every action button parses that StartDate before it goes on.
     */
    private HashMap<String, String> dictUpdateTask = new HashMap<>();

    /**
     * The layout must be set before setupControlReferences calls findViewById, and listeners can
     * only be attached once the views are found. The task data itself is fetched in onResume,
     * which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        taskEditScreen = this;
        setContentView(R.layout.a_edit_task);

        setupControlReferences();
        attachEventListeners();
    }

    /**
     * Finds and styles the views, sets up the toolbar and the comment list, and starts the profile
     * picture load. No task data is read here.
     */
    @Override
    public void setupControlReferences()
    {
        // ToolBar.
        mToolbar = findViewById(R.id.toolbar);
        handleToolbar();

        arrAttachmentImage = new ArrayList<>();
        arrAttachment = new ArrayList<>();
        arrCommentList = new ArrayList<>();

        txt_title_letter_main = findViewById(R.id.txt_title_letter_main);

        // The profile picture loads only when a non-empty path is stored.
        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, "")))
        {
            // The first attempt uses only Picasso's offline cache (NetworkPolicy.OFFLINE), so no
            // network is used when a cached copy exists.
            Picasso.with(THApplication.appContext.getApplicationContext())
                    .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                    .placeholder(R.drawable.ic_person)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform())
                    .into(txt_title_letter_main, new Callback()
                    {
                        @Override
                        public void onSuccess()
                        {

                        }

                        // On a cache miss or error, loads the same path again without the offline
                        // restriction, so it may come from the network.
                        @Override
                        public void onError()
                        {
                            Picasso.with(THApplication.appContext.getApplicationContext())
                                    .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                                    .placeholder(R.drawable.ic_person)
                                    .transform(new CircleTransform())
                                    .into(txt_title_letter_main);
                        }
                    });
        }

        txtNoComment = findViewById(R.id.comment_not_found);
        nonScrollableRecyclerView = findViewById(R.id.lvCommentList);
        // Draws the underline_gray drawable between rows of the vertical comment list.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(taskEditScreen, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(taskEditScreen, com.hc.tommyshage.R.drawable.underline_gray));
        nonScrollableRecyclerView.addItemDecoration(itemDecoration);

        txtResponsible = findViewById(R.id.txtResponseResult);
        txtypeOfTask = findViewById(R.id.txtTaskResult);
        txtTitle = findViewById(R.id.txtTitleResult);
        txtStartDate = findViewById(R.id.txtStartDateSet);
        txtEndDate = findViewById(R.id.txtEndDateSetResult);
        txtTaskDesc = findViewById(R.id.txtTaskDescription);
        txtTaskLongDescription = findViewById(R.id.txtTaskLongDescription);
        txtAutoLink = findViewById(R.id.txt_auto_link);
        txtCommentThread = findViewById(R.id.txt_commonet_thread);

        imgUpdate = findViewById(R.id.txtUpdate);
        imgPostpone = findViewById(R.id.txtpostpone);
        imgforward = findViewById(R.id.txtforward);
        imgClose = findViewById(R.id.txtClose);
        imgAttachment = findViewById(R.id.txtAttach);

        typefaces.setTypefaceSemiBold(txtResponsible);
        typefaces.setTypefaceSemiBold(txtStartDate);
        typefaces.setTypefaceRegular(txtTitle);
        typefaces.setTypefaceSemiBold(txtypeOfTask);
        typefaces.setTypefaceRegular(txtTaskDesc);
        typefaces.setTypefaceRegular(txtAutoLink);
        typefaces.setTypefaceSemiBold(txtEndDate);
        typefaces.setTypefaceSemiBold(txtCommentThread);
        typefaces.setTypefaceRegular(imgUpdate);
        typefaces.setTypefaceRegular(imgPostpone);
        typefaces.setTypefaceRegular(imgforward);
        typefaces.setTypefaceRegular(imgClose);
        typefaces.setTypefaceRegular(imgAttachment);

        // Hidden or shown by the layout at first; onPostExecute can make it visible depending on
        // NCTaskType.
        layoutFourbtn = findViewById(R.id.layoutFourbtn);

        // Underlines the link text by adding the paint flag to the existing flags. The link stays
        // hidden until the load decides whether a checklist or non-conformance link applies.
        txtAutoLink.setPaintFlags(txtAutoLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtAutoLink.setVisibility(View.GONE);
    } // setupControlReferences.

    /**
     * Wraps the activity toolbar in CustomToolbar, makes it the support action bar and sets the
     * back and camera icons and the title. Of the click callbacks, only the left-one and
     * right-three ones do anything.
     */
    private void handleToolbar()
    {
        // Call Custom Toolbar.
        customToolbar = new CustomToolbar(mToolbar);
        // Registers the toolbar as the action bar after the CustomToolbar wrapper is built around
        // it, and before reset and the icon setup.
        setSupportActionBar(mToolbar);

        // Reset Custom Toolbar.
        customToolbar.reset();

        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);

        // Common.
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_camera, 1, false);
        customToolbar.setTitle(getResources().getString(R.string.task));

        customToolbar.setInterface(new CustomToolbar.IClick()
        {
            @Override
            public void onLeftOneClick()
            {
                // Back closes this screen without any request.
                finish();
            }

            @Override
            public void onLeftTwoClick()
            {

            }

            @Override
            public void onRightOneClick()
            {

            }

            @Override
            public void onRightTwoClick()
            {

            }

            @Override
            public void onRightThreeClick()
            {
                // This opens the image attachment screen with the task's image files; no result is
                // expected. A task that did not load has none to open.
                if (TaskDetailObj == null)
                {
                    return;
                }
                Intent intent = new Intent(TaskEditScreen.this, TaskImageAttachmentActivity.class);

                // Stores "no" under "isViewAttachments" before the next screen starts. commit()
                // writes synchronously, so the value is saved before startActivity runs.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("isViewAttachments", "no");
                editor.commit();

                // Replaces the shared static selection lists in AppConstant with empty ones before
                // the image screen opens.
                AppConstant.SelectedNCUploadImages = new ArrayList<>();
                AppConstant.SelectedTaskAttachment = new ArrayList<>();

                // The list travels as a Serializable extra, so the started screen gets the
                // TaskFiles entries from the last load.
                intent.putExtra("AttachmentImages", arrAttachmentImage);
                intent.putExtra("MasterTaskID", TaskDetailObj.optString("MasterTaskID"));
                // TaskID comes from the launching intent's "taskId" extra, not from TaskDetailObj.
                intent.putExtra("TaskID", getIntent().getStringExtra("taskId"));
                startActivity(intent);

            }
        });
    }


    /**
     * Wires the link, the start date label and the six action views. The four status buttons share
     * the same internet check and date check, and differ in the Value extra and the request code
     * that onActivityResult reads later.
     */
    @Override
    public void attachEventListeners()
    {
        // The checklist branch runs first and the non-conformance branch second. Each depends only
        // on its own flag, so both can start a screen on one click.
        txtAutoLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isCheckListLink)
                {
                    // Expects CLRegisterId to hold an integer string. A positive id opens the
                    // existing checklist registration; zero or below opens the selection screen so
                    // one can be chosen.
                    if (Integer.parseInt(TaskDetailObj.optString("CLRegisterId")) > 0)
                    {
                        // ChecklistRegisterId
                        Intent intent = new Intent(TaskEditScreen.this, ChecklistRegistrationActivity.class);
                        intent.putExtra(AppConstant.KEY_REGISTERID, TaskDetailObj.optString("CLRegisterId"));
                        intent.putExtra("fromTaskEdit", "true");
                        intent.putExtra("title", TaskDetailObj.optString("TemplateName"));
                        intent.putExtra(AppConstant.KEY_TEMPLATEID, TaskDetailObj.optString("TemplateId"));
                        // MasterTaskID comes from the launching intent's "masteId" extra, while
                        // the TaskDetail values come from the loaded task.
                        intent.putExtra("MasterTaskID", getIntent().getStringExtra("masteId"));
                        intent.putExtra("TaskID", getIntent().getStringExtra("taskId"));
                        intent.putExtra("ProjectId", TaskDetailObj.optString("ProjectId"));
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(TaskEditScreen.this, ChecklistSelectionActivity.class);
                        intent.putExtra(AppConstant.KEY_REGISTERID, TaskDetailObj.optString("CLRegisterId"));
                        intent.putExtra("fromTaskEdit", "true");
                        intent.putExtra("title", TaskDetailObj.optString("TemplateName"));
                        intent.putExtra(AppConstant.KEY_TEMPLATEID, TaskDetailObj.optString("TemplateId"));
                        intent.putExtra("MasterTaskID", getIntent().getStringExtra("masteId"));
                        intent.putExtra("TaskID", getIntent().getStringExtra("taskId"));
                        intent.putExtra("isFromCheckList", "true");
                        intent.putExtra("ProjectId", TaskDetailObj.optString("ProjectId"));
                        startActivity(intent);
                    }
                }

                if (isNCListLink)
                {
                    // Clears the shared non-conformance image list before either non-conformance
                    // screen opens.
                    AppConstant.SelectedNCUploadImages = new ArrayList<>();
                    // Expects RegisterId to hold an integer string. A positive id opens the
                    // existing non-conformance registration, otherwise the selection screen opens.
                    if (Integer.parseInt(TaskDetailObj.optString("RegisterId")) > 0)
                    {
                        Intent intent = new Intent(TaskEditScreen.this, NCRegistrationScreenActivity.class);
                        intent.putExtra("fromTaskEdit", "true");
                        intent.putExtra("registerId", TaskDetailObj.optString("RegisterId"));
                        intent.putExtra("templateId", TaskDetailObj.optString("TemplateId"));
                        intent.putExtra("templateName", TaskDetailObj.optString("TemplateName"));
                        intent.putExtra("ProjectId", TaskDetailObj.optString("ProjectId"));
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(TaskEditScreen.this, NCSelectionActivity.class);
                        intent.putExtra("fromTaskEdit", "true");
                        intent.putExtra("registerId", TaskDetailObj.optString("RegisterId"));
                        intent.putExtra("templateId", TaskDetailObj.optString("TemplateId"));
                        intent.putExtra("templateName", TaskDetailObj.optString("TemplateName"));
                        intent.putExtra("ProjectId", TaskDetailObj.optString("ProjectId"));
                        intent.putExtra("isFromCheckList", "false");
                        startActivity(intent);
                    }
                }
            }
        });

        // Starts editing the start date with dialog id 4. The current time supplies second, which
        // the time listener later puts into the new value. onCreateDialog then overwrites day,
        // month and year from the task's StartDate, and myDateListener overwrites hour and minute.
        txtStartDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DateFormat.getDateTimeInstance();
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                TaskDetailObj.optString("StartDate");
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                second = calendar.get(Calendar.SECOND);
                // The Activity builds dialog 4 through onCreateDialog only on the first showDialog
                // call and reuses it after that. Later opens therefore start at the date read the
                // first time.
                showDialog(4);
                // Row is set before the user can pick anything, so the time listener always sees 4
                // when this label opened the dialog.
                Row = 4;
            }
        });

        // Update goes on only with a connection, an empty Comment field and a start date not later
        // than the task's EndDate. It returns with request code 4, and onActivityResult then just
        // finishes this screen.
        imgUpdate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WebserviceMethod.isInternetOn(TaskEditScreen.this))
                {
                    dictUpdateTask.put("Comment", "");
                    try
                    {
                        // Takes the start date from dictUpdateTask, which may hold an edited
                        // value, and the end date from the unedited task. If parsing fails, the
                        // stack trace is printed and the comparison uses whatever the two fields
                        // held before.
                        finalStartDate = format.parse(dictUpdateTask.get("StartDate"));
                        finalEndDate = format.parse(TaskDetailObj.optString("EndDate"));
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    // Rejects only when the end is strictly before the start; equal times pass.
                    // For example, a start of 10:00 and an end of 09:00 on the same day shows the
                    // snackbar.
                    if (!finalEndDate.after(finalStartDate) && !finalEndDate.equals(finalStartDate))
                    {
                        showSnackBar(getResources().getString(R.string.start_date_should_not_be_greater_than_end_date));
                    }
                    else
                    {
                        Intent intent = new Intent(TaskEditScreen.this, TaskUpdateButtonsScreens.class);
                        intent.putExtra("Value", AppConstant.UPDATE);
                        // HashMap is Serializable, so the map is copied into the intent as it
                        // stands at this moment.
                        intent.putExtra("dictUpdateTask", dictUpdateTask);
                        intent.putExtra("TaskDetailObj", TaskDetailObj.toString());
                        intent.putExtra("AttachmentImages", arrAttachmentImage);
                        startActivityForResult(intent, 4);
                    }
                }
                else
                {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        // Postpone follows the same checks as update but sends AppConstant.POSTPONE with request
        // code 3, which also just finishes this screen on return.
        imgPostpone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (WebserviceMethod.isInternetOn(TaskEditScreen.this))
                {
                    dictUpdateTask.put("Comment", "");
                    try
                    {
                        finalStartDate = format.parse(dictUpdateTask.get("StartDate"));
                        finalEndDate = format.parse(TaskDetailObj.optString("EndDate"));
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    if (!finalEndDate.after(finalStartDate) && !finalEndDate.equals(finalStartDate))
                    {
                        showSnackBar(getResources().getString(R.string.start_date_should_not_be_greater_than_end_date));
                    }
                    else
                    {
                        Intent intent = new Intent(TaskEditScreen.this, TaskUpdateButtonsScreens.class);
                        intent.putExtra("Value", AppConstant.POSTPONE);
                        intent.putExtra("dictUpdateTask", dictUpdateTask);
                        intent.putExtra("TaskDetailObj", TaskDetailObj.toString());
                        intent.putExtra("AttachmentImages", arrAttachmentImage);
                        startActivityForResult(intent, 3);
                    }
                }

                else
                {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        // Forward keeps the current Comment field and also passes MasterTaskID. Request code 2
        // with result code 2 makes onActivityResult build and post the forward request.
        imgforward.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (WebserviceMethod.isInternetOn(TaskEditScreen.this))
                {
                    try
                    {
                        finalStartDate = format.parse(dictUpdateTask.get("StartDate"));
                        finalEndDate = format.parse(TaskDetailObj.optString("EndDate"));
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    if (!finalEndDate.after(finalStartDate) && !finalEndDate.equals(finalStartDate))
                    {
                        showSnackBar(getResources().getString(R.string.start_date_should_not_be_greater_than_end_date));
                    }
                    else
                    {
                        Intent intent = new Intent(TaskEditScreen.this, TaskUpdateButtonsScreens.class);
                        intent.putExtra("Value", AppConstant.FORWARD);
                        intent.putExtra("dictUpdateTask", dictUpdateTask);
                        intent.putExtra("TaskDetailObj", TaskDetailObj.toString());
                        intent.putExtra("AttachmentImages", arrAttachmentImage);
                        intent.putExtra("MasterTaskID", TaskDetailObj.optString("MasterTaskID"));
                        startActivityForResult(intent, 2);
                    }
                }

                else
                {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        // Close uses request code 1. Only a RESULT_OK return makes onActivityResult build and post
        // the close request.
        imgClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (WebserviceMethod.isInternetOn(TaskEditScreen.this))
                {
                    try
                    {
                        finalStartDate = format.parse(dictUpdateTask.get("StartDate"));
                        finalEndDate = format.parse(TaskDetailObj.optString("EndDate"));
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    if (!finalEndDate.after(finalStartDate) && !finalEndDate.equals(finalStartDate))
                    {
                        showSnackBar(getResources().getString(R.string.start_date_should_not_be_greater_than_end_date));
                    }
                    else
                    {
                        Intent intent = new Intent(TaskEditScreen.this, TaskUpdateButtonsScreens.class);
                        intent.putExtra("Value", AppConstant.CLOSE);
                        intent.putExtra("dictUpdateTask", dictUpdateTask);
                        intent.putExtra("TaskDetailObj", TaskDetailObj.toString());
                        intent.putExtra("AttachmentImages", arrAttachmentImage);
                        intent.putExtra("MasterTaskID", TaskDetailObj.optString("MasterTaskID"));
                        startActivityForResult(intent, 1);
                    }
                }

                else
                {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        // Opens the other-attachments screen.
        imgAttachment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Other attachments use the list built from TaskAttachments, not the TaskFiles
                // images. A task that did not load has none to open.
                if (TaskDetailObj == null)
                {
                    return;
                }
                Intent intent = new Intent(TaskEditScreen.this, TaskOtherAttachmentActivity.class);

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("isViewAttachments", "no");
                editor.commit();

                AppConstant.SelectedNCUploadImages = new ArrayList<>();
                AppConstant.SelectedTaskAttachment = new ArrayList<>();
                intent.putExtra("AttachmentImages", arrAttachment);
                intent.putExtra("MasterTaskID", TaskDetailObj.optString("MasterTaskID"));
                intent.putExtra("TaskID", getIntent().getStringExtra("taskId"));
                // Uses request code 2, the same one as forward, so a result code of 2 from this
                // screen also runs the forward path in onActivityResult.
                startActivityForResult(intent, 2);
            }
        });

    }

    /**
     * Receives the picked date. The picker's month is 0-based, and the time picker adds 1 back
     * when it builds the string.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay)
        {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Keep the time part of the original date string.
            String mytime = splitDate[1];
            StringTokenizer date2 = new StringTokenizer(mytime, ":");
            String hours = date2.nextToken();
            String min = date2.nextToken();
            hour = Integer.valueOf(hours);
            minute = Integer.valueOf(min);

            // Chains straight into the time picker, preset to the original time, for the same Row.
            showDate(Row, year, month, day, hour, minute);
        }
    };

    /**
     * Opens a time picker in 12-hour mode, preset to hour and minute. When Row is 4, its listener
     * joins the chosen time with the stored day, month, year and second into the dd.MM.yyyy
     * HH:mm:ss form.
     */
    public void showDate(int row, int year, int month, int day, int hour, int minute)
    {

        Calendar date = Calendar.getInstance();
        date.set(year, month, day, hour, minute);

        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute)
            {
                if (Row == 4)
                {

                    // Rebuilds the value from the shared fields. For example, day 5, month index
                    // 2, hour 9, minute 7 and second 0 give "5.3.<year> 9:7:0", and the
                    // format/parse round trip pads it to "05.03.<year> 09:07:00".
                    String formatdate = day + "." + (month + 1) + "." + year + " " + selectedHour + ":" + selectedMinute + ":" + second;
                    Date val = null;
                    try
                    {
                        val = format.parse(formatdate);
                    }
                    catch (java.text.ParseException e)
                    {
                        e.printStackTrace();
                    }
                    String strdate = format.format(val);
                    // The label now shows the full date and time, while a fresh load shows only
                    // the date part. Only the label and dictUpdateTask change; TaskDetailObj keeps
                    // the server value.
                    txtStartDate.setText(strdate);
                    dictUpdateTask.put("StartDate", strdate);
                }
            }
        }, hour, minute, false);
        mTimePicker.show();
    }

    /**
     * Builds the date picker for id 4 from StartDate or for id 5 from EndDate; any other id
     * returns null. It reads TaskDetailObj, so the task must have loaded before the dialog is
     * first shown.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id)
    {
        if (id == 4)
        {
            ResponseDate = TaskDetailObj.optString("StartDate");
            splitDate = ResponseDate.split(" ");
            String date = splitDate[0];
            // Splits the dd.MM.yyyy part on dots into day, month and year, in that order.
            StringTokenizer date2 = new StringTokenizer(date, ".");
            String day1 = date2.nextToken();
            String month1 = date2.nextToken();
            String year1 = date2.nextToken();

            day = Integer.valueOf(day1);
            month = Integer.valueOf(month1);
            year = Integer.valueOf(year1);

            // The string's month is 1-based and DatePickerDialog expects 0-based, so month 03 is
            // passed as 2.
            return new DatePickerDialog(this, myDateListener, year, month - 1, day);
        }
        else if (id == 5)
        {
            ResponseDate = TaskDetailObj.optString("EndDate");
            splitDate = ResponseDate.split(" ");

            String date = splitDate[0];
            StringTokenizer date2 = new StringTokenizer(date, ".");
            String day1 = date2.nextToken();
            String month1 = date2.nextToken();
            String year1 = date2.nextToken();

            day = Integer.valueOf(day1);
            month = Integer.valueOf(month1);
            year = Integer.valueOf(year1);

            return new DatePickerDialog(this, myDateListener, year, month - 1, day);
        }
        return null;

    }

    /**
     * Request code 1 with RESULT_OK (-1) posts a close. Request code 2 with result code 2 posts a
     * forward. Request codes 3 and 4 finish this screen whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 1)
        {
            if (resultCode == -1)
            {
                // Each close value except CurrentUserId and the fixed texts comes from the loaded
                // task, so TaskDetailObj must be present.
                dictCloseTask.put("MasterTaskId", TaskDetailObj.optString("MasterTaskID"));
                dictCloseTask.put("TaskId", TaskDetailObj.optString("TaskID"));
                dictCloseTask.put("TaskType", TaskDetailObj.optString("TaskInitiatedFrom"));
                dictCloseTask.put("TaskTitle", TaskDetailObj.optString("TaskTitle"));
                dictCloseTask.put("TaskShortDesc", TaskDetailObj.optString("TaskShortDesc"));
                dictCloseTask.put("TaskUserId", TaskDetailObj.optString("TaskUserId"));
                dictCloseTask.put("RegisterId", TaskDetailObj.optString("RegisterId"));

                // optString gives "null" for a JSON null and "" for a missing key; both are sent
                // as "0".
                if (TaskDetailObj.optString("SignedOff").equals("null") || TaskDetailObj.optString("SignedOff").isEmpty())
                    dictCloseTask.put("SignedOff", "0");
                else
                    dictCloseTask.put("SignedOff", TaskDetailObj.optString("SignedOff"));

                dictCloseTask.put("CurrentUserId", sharedpreferences.getString(AppConstant.UserID, null));

                // Close sends only the date part of StartDate, while forward sends the full
                // string.
                String str = TaskDetailObj.optString("StartDate");
                String StartDate;

                String[] StartTask = str.split(" ");
                StartDate = StartTask[0];

                dictCloseTask.put("StartDate", StartDate);
                // A close always reports 100 as the completion.
                dictCloseTask.put("TaskCompletion", "100");

                // Fixed English texts sent verbatim with the request, placeholders included.
                dictCloseTask.put("Task", "Task");
                dictCloseTask.put("TextHasNowBeenClosedArchivedBy", "has now been closed and archived by");
                dictCloseTask.put("ReturnTaskforDocument", "Return Task for Document");
                dictCloseTask.put("ReturnDocTask", "Return Doc Task");
                dictCloseTask.put("Document", "Document #");
                dictCloseTask.put("HasNowBeenReviewedByAllTheReviewer", "has now been reviewed by all the reviewer.");
                dictCloseTask.put("DocumentHasBeenReviewed", "Document has been reviewed.");
                dictCloseTask.put("SubscriptionLevel2TaskClosedTitle", "Subscription Notification: One of the task with Id # {0} of the report with Id # {1} '#TITLE#' has been closed by {2}");
                dictCloseTask.put("SubscriptionLevel2TaskClosedText", "Report Subscription (Task Closed)");
                dictCloseTask.put("MailNotificationLevel2TaskClosed", "Report #{0} - {1}: Task Closed");

                // The receiver, internal flag and comment come from the result intent returned by
                // TaskUpdateButtonsScreens.
                String strOutReceiver = data.getStringExtra("strReceiver");
                String strIsReceiverInternal = data.getStringExtra("strIsReceiverInternal");

                String strComment = data.getStringExtra("comment");

                dictCloseTask.put("IsReceiverInternal", strIsReceiverInternal);
                dictCloseTask.put("Receiver", strOutReceiver);
                dictCloseTask.put("Comment", strComment);

                // Connectivity is checked again because the user may have spent some time on the
                // child screen.
                if (WebserviceMethod.isInternetOn(taskEditScreen))
                {
                    new closeTaskApi( ).execute( );
                }
                else
                {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        }

        if (requestCode == 2)
        {

            // The forward path expects result code 2, not RESULT_OK.
            if (resultCode == 2)
            {
                dictForwardTask.put("MasterTaskId", TaskDetailObj.optString("MasterTaskID"));
                // Seeded from the task's Percentage here, then replaced below by the returned
                // Percentage or "0".
                dictForwardTask.put("TaskCompletion", TaskDetailObj.optString("Percentage"));
                dictForwardTask.put("TaskId", TaskDetailObj.optString("TaskID"));
                dictForwardTask.put("StartDate", TaskDetailObj.optString("StartDate"));
                dictForwardTask.put("TaskType", TaskDetailObj.optString("TaskInitiatedFrom"));
                dictForwardTask.put("TaskTitle", TaskDetailObj.optString("TaskTitle"));
                dictForwardTask.put("TaskShortDesc", TaskDetailObj.optString("TaskShortDesc"));
                dictForwardTask.put("TaskUserId", TaskDetailObj.optString("TaskUserId"));

                // IsCLDistributionTask is "true" only when CLRegisterId parses to a positive
                // integer.
                if (Integer.parseInt(TaskDetailObj.optString("CLRegisterId")) > 0)
                    dictForwardTask.put("IsCLDistributionTask", "true");
                else
                    dictForwardTask.put("IsCLDistributionTask", "false");


                if (TaskDetailObj.optString("SignedOff").equals("null") || TaskDetailObj.optString("SignedOff").isEmpty())
                    dictForwardTask.put("SignedOff", "0");
                else
                    dictForwardTask.put("SignedOff", TaskDetailObj.optString("SignedOff"));

                dictForwardTask.put("CurrentUserId", sharedpreferences.getString(AppConstant.UserID, null));

                String strOutReceiver = data.getStringExtra("strReceiver");
                String strForwardTo = data.getStringExtra("ForwardTo");
                String strIsInternalForward = data.getStringExtra("strIsInternalForward");
                String strComment = data.getStringExtra("comment");

                dictForwardTask.put("ForwardTo", strForwardTo);
                dictForwardTask.put("IsInternalForward", strIsInternalForward);
                dictForwardTask.put("Receiver", strOutReceiver);
                dictForwardTask.put("Comment", strComment);

                // A missing Percentage extra sends "0", not the task's earlier value.
                if (data.getStringExtra("Percentage") != null)
                    dictForwardTask.put("TaskCompletion", data.getStringExtra("Percentage"));
                else
                    dictForwardTask.put("TaskCompletion", "0");

                if (WebserviceMethod.isInternetOn(taskEditScreen))
                {
                    new ForwardTaskApi( ).execute( );
                }
                else
                {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        }
        // Update and postpone need no follow-up request here, so their return just closes this
        // screen, even when the child screen was cancelled.
        if (requestCode == 3 || requestCode == 4)
        {
            finish();
        }
    }

    /**
     * Reloads the task each time the screen comes to the front, so changes made in child screens
     * appear. The reload also resets dictUpdateTask, which discards an edited start date that was
     * not submitted.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (WebserviceMethod.isInternetOn(taskEditScreen))
        {
            new getTaskListEditApi( ).execute( );
        }
        else
        {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    /**
     * Posts the client id, culture code and the two ids from the launching intent to the task edit
     * endpoint. It then parses TaskDetail, TaskFlow, TaskFiles and TaskAttachments into fields on
     * the background thread, and onPostExecute pushes them to the views on the UI thread.
     */
    private class getTaskListEditApi extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                String strWebserviceUrl = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + WebserviceURL.apiMethodNameTaskEdit;

                JSONObject obj = new JSONObject();
                // On a fresh key accumulate stores a single value, the same as put.
                obj.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                obj.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                obj.accumulate("MasterTaskID", getIntent().getStringExtra("masteId"));
                obj.accumulate("TaskID", getIntent().getStringExtra("taskId"));

                String requestJson = obj.toString();

                WebserviceMethod web = new WebserviceMethod(strWebserviceUrl);
                String strTaskListEditData = web.postJson(requestJson);
                jsonObj = new JSONObject(strTaskListEditData);
                TaskDetailObj = new JSONObject( );
                // optJSONObject returns null when TaskDetail is missing or not an object.
                // onPostExecute checks for that null.
                TaskDetailObj = jsonObj.optJSONObject("TaskDetail");

                JSONArray objArray;

                objArray = jsonObj.optJSONArray("TaskFlow");
                arrCommentList = new ArrayList<>();

                if (objArray != null)
                {
                    for (int i = 0; i < objArray.length( ); i++)
                    {
                        JSONObject actionObject = objArray.optJSONObject(i);
                        Comment tempComment = new Comment(actionObject);
                        // getString throws when any of these keys is missing, which skips the rest
                        // of the parsing, the attachment lists included.
                        tempComment.setAction(actionObject.getString("Action"));
                        tempComment.setActionDateString(actionObject.getString("ActionDateString"));
                        tempComment.setActionTakenByName(actionObject.getString("ActionTakenByName"));
                        tempComment.setActionText(actionObject.getString("ActionText"));
                        arrCommentList.add(tempComment);
                    }
                }

                // The visibility switch is posted to the UI thread because doInBackground runs off
                // it. An empty thread hides the list and shows the no-comment text.
                if (arrCommentList.size() == 0)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            nonScrollableRecyclerView.setVisibility(View.GONE);
                            txtNoComment.setVisibility(View.VISIBLE);
                        }
                    });
                }
                else
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            nonScrollableRecyclerView.setVisibility(View.VISIBLE);
                            txtNoComment.setVisibility(View.GONE);
                        }
                    });
                }

                // Each attachment list is replaced only when its array is present; otherwise the
                // list from an earlier load stays.
                if (jsonObj.optJSONArray("TaskFiles") != null)
                {
                    JSONArray jsonArray = jsonObj.optJSONArray("TaskFiles");

                    // Assigned a new list rather than cleared, so an intent built from an older
                    // list keeps its own contents.
                    arrAttachmentImage = new ArrayList<HashMap<String, String>>();

                    for (int i = 0; i < jsonArray.length( ); i++)
                    {
                        HashMap<String, String> dict = new HashMap<String, String>();

                        JSONObject json = jsonArray.optJSONObject(i);

                        dict.put("fileId", json.optString("FileId"));
                        dict.put("filePath", json.optString("FilePath"));
                        arrAttachmentImage.add(dict);
                    }
                }

                if (jsonObj.optJSONArray("TaskAttachments") != null)
                {
                    JSONArray jsonArray = jsonObj.optJSONArray("TaskAttachments");

                    arrAttachment = new ArrayList<HashMap<String, String>>();

                    for (int j = 0; j < jsonArray.length( ); j++)
                    {
                        HashMap<String, String> dict = new HashMap<String, String>();

                        JSONObject json = jsonArray.optJSONObject(j);

                        dict.put("fileId", json.optString("FileId"));
                        dict.put("filePath", json.optString("FilePath"));
                        arrAttachment.add(dict);
                    }
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground, so the loader shows for the whole
            // request.
            LoadingUtils.getInstance(taskEditScreen).showLoading();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Without a TaskDetail object the views and dictUpdateTask keep their previous state
            // and only the loader is hidden.
            if (TaskDetailObj == null)
            {
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
                return;
            }

            // An adapter is set only when there are comments. With none, the list stays hidden by
            // the runnable posted in doInBackground.
            if (arrCommentList.size() != 0)
            {
                addressListAdapter = new AddressListAdapter(taskEditScreen, arrCommentList, sharedpreferences);
                nonScrollableRecyclerView.setAdapter(addressListAdapter);
            }

            // Picks the link from the ids. With a non-zero CLRegisterId, a positive value shows
            // the checklist link and a negative one falls back to a positive RegisterId. Otherwise
            // a positive RegisterId shows the non-conformance link. For example, CLRegisterId "0"
            // and RegisterId "12" give the non-conformance link.
            if (TaskDetailObj.optString("CLRegisterId") != null && Integer.parseInt(TaskDetailObj.optString("CLRegisterId")) != 0)
            {
                if (Integer.parseInt(TaskDetailObj.optString("CLRegisterId")) > 0)
                {
                    txtAutoLink.setVisibility(View.VISIBLE);
                    isCheckListLink = true;
                }
                else if (Integer.parseInt(TaskDetailObj.optString("RegisterId")) > 0)
                {
                    // This branch sets the flag without making the link visible.
                    isNCListLink = true;
                }
                else
                {
                    txtAutoLink.setVisibility(View.GONE);
                }
            }
            else if (TaskDetailObj.optString("RegisterId") != null && Integer.parseInt(TaskDetailObj.optString("RegisterId")) != 0)
            {
                if (Integer.parseInt(TaskDetailObj.optString("RegisterId")) > 0)
                {
                    txtAutoLink.setVisibility(View.VISIBLE);
                    isNCListLink = true;

                }
                else
                {
                    txtAutoLink.setVisibility(View.GONE);
                }
            }
            else
            {
                txtAutoLink.setVisibility(View.GONE);
            }


            if (isCheckListLink)
            {
                txtAutoLink.setText("Click this link to open the checklist");
            }

            // Runs after the checklist text, so when both flags are set the non-conformance text
            // is shown.
            if (isNCListLink)
            {
                txtAutoLink.setText("Click this link to go to Non-conformance");
            }

            // IsCLDistribution then overrides the id-based choice: "null" hides the link, "false"
            // forces the non-conformance link and "true" forces the checklist link. Any other
            // value leaves the earlier choice as it is.
            if (TaskDetailObj.optString("IsCLDistribution").equalsIgnoreCase("null"))
            {
                displayOutMessage("Normal task", true);
                txtAutoLink.setVisibility(View.GONE);
            }
            else if (TaskDetailObj.optString("IsCLDistribution").equalsIgnoreCase("false"))
            {
                txtAutoLink.setText("Click this link to go to Non-conformance");
                isNCListLink = true;
                txtAutoLink.setVisibility(View.VISIBLE);
            }
            else if (TaskDetailObj.optString("IsCLDistribution").equalsIgnoreCase("true"))
            {
                txtAutoLink.setText("Click this link to open the checklist");
                isCheckListLink = true;
                txtAutoLink.setVisibility(View.VISIBLE);
            }

            try
            {
                txtResponsible.setText(sharedpreferences.getString("", null).toString());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            txtypeOfTask.setText(TaskDetailObj.optString("TaskInitiatedFrom"));
            txtTitle.setText(TaskDetailObj.optString("TaskTitle"));

            // The label shows only the part of StartDate before the first space.
            String str = TaskDetailObj.optString("StartDate");
            String[] StartTask = str.split(" ");
            txtStartDate.setText(StartTask[0]);

            str = TaskDetailObj.optString("EndDate");
            StartTask = str.split(" ");
            // The deadline is set only when EndDate has a part after a space; otherwise the label
            // keeps its previous text.
            if (StartTask.length > 1)
                txtEndDate.setText(getResources().getString(R.string.deadline) + " : " + StartTask[0]);

            txtTaskDesc.setText(TaskDetailObj.optString("TaskShortDesc"));
            txtTaskLongDescription.setText(TaskDetailObj.optString("TaskDesc"));

            // RegisterId is parsed from the string unless it is exactly "0", and must then be an
            // integer string.
            if (!TaskDetailObj.optString("RegisterId").equals("0"))
            {
                RegisterId = Integer.parseInt(TaskDetailObj.optString("RegisterId"));
            }
            else
            {
                RegisterId = 0;
            }

            // The four-button row is shown when NCTaskType is empty or equals "nctask" ignoring
            // case. Otherwise its visibility is left as it was.
            if (RegisterId > 0)
            {
                if (TaskDetailObj.optString("NCTaskType").equals("") || TaskDetailObj.optString("NCTaskType").equalsIgnoreCase("nctask") || TaskDetailObj.optString("NCTaskType").toString().isEmpty())
                {
                    layoutFourbtn.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (TaskDetailObj.optString("NCTaskType").equals("") || TaskDetailObj.optString("NCTaskType").equalsIgnoreCase("nctask") || TaskDetailObj.optString("NCTaskType").toString().isEmpty())
                {
                    layoutFourbtn.setVisibility(View.VISIBLE);
                }
            }

            // Seeds the fields the action buttons pass on. Because this runs on every load,
            // StartDate returns to the server value after each resume.
            dictUpdateTask.put("TaskType", TaskDetailObj.optString("TaskInitiatedFrom"));
            dictUpdateTask.put("TaskTitle", TaskDetailObj.optString("TaskTitle"));
            dictUpdateTask.put("TaskUserId", TaskDetailObj.optString("TaskUserId"));
            dictUpdateTask.put("StartDate", TaskDetailObj.optString("StartDate"));
            dictUpdateTask.put("EndDate", TaskDetailObj.optString("EndDate"));
            dictUpdateTask.put("MasterTaskId", TaskDetailObj.optString("MasterTaskID"));
            dictUpdateTask.put("TaskId", TaskDetailObj.optString("TaskID"));
            dictUpdateTask.put("CurrentUserId", sharedpreferences.getString(AppConstant.UserID, null));
            dictUpdateTask.put("TaskShortDesc", TaskDetailObj.optString("TaskShortDesc"));
            dictUpdateTask.put("Comment", "");

            // A JSON null or a missing Percentage becomes "0".
            if (TaskDetailObj.optString("Percentage").equals("null") || TaskDetailObj.optString("Percentage").isEmpty())
                dictUpdateTask.put("TaskCompletion", "0");
            else
                dictUpdateTask.put("TaskCompletion", TaskDetailObj.optString("Percentage"));

            // Hidden last, after every view has been filled.
            LoadingUtils.getInstance(taskEditScreen).hideLoading();
        }
    }

    /**
     * Posts dictCloseTask, wrapped as "Data" next to the client id and culture code, to the close
     * endpoint. It finishes this screen when the server reports success.
     */
    private class closeTaskApi extends AsyncTask<String, Void, Void>
    {

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                // Clearing the shared field first means a failed call leaves null rather than the
                // earlier load response.
                jsonObj = null;
                String strWebserviceUrl = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + WebserviceURL.apiMethodNameCloseTask;

                JSONObject send = new JSONObject( );
                // The map's entries become the nested "Data" object.
                JSONObject dictData = new JSONObject(dictCloseTask);

                send.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);

                send.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));

                send.put("Data", dictData);

                String requestJson = send.toString();

                WebserviceMethod web = new WebserviceMethod(strWebserviceUrl);

                String strTaskListEditData = web.postJson(requestJson);

                // jsonObj is shared with the load task. If the call fails before this assignment,
                // jsonObj stays null and onPostExecute reports the failure.
                jsonObj = new JSONObject(strTaskListEditData);

            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            LoadingUtils.getInstance(taskEditScreen).showLoading();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (jsonObj != null)
                {
                    String message = jsonObj.optString("Message");
                    Toast.makeText(TaskEditScreen.this, message, Toast.LENGTH_SHORT).show();
                    // The server's Message is always shown. The screen closes only when Status is
                    // the string "true"; on any other status it stays open.
                    if (jsonObj.optString("Status").equals("true"))
                    {
                        finish();
                    }
                }
                else
                {
                    // Shown when the request or its parsing failed and jsonObj stayed null.
                    Toast.makeText(TaskEditScreen.this, getResources().getString(R.string.Data_Not_Saved), Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The loader is hidden on every path, including after finish().
            LoadingUtils.getInstance(taskEditScreen).hideLoading();
        }

    }

    /**
     * Same flow as closeTaskApi, but it posts dictForwardTask to the forward endpoint.
     */
    private class ForwardTaskApi extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                // Clears the shared response, so a failure before the new response is parsed is
                // seen as null in onPostExecute.
                jsonObj = null;
                String strWebserviceUrl = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + WebserviceURL.apiMethodNameForwardTask;
                JSONObject send = new JSONObject( );
                JSONObject dictData = new JSONObject(dictForwardTask);

                send.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);

                send.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));

                send.put("Data", dictData);

                String requestJson = send.toString();

                WebserviceMethod web = new WebserviceMethod(strWebserviceUrl);

                String strTaskListEditData = web.postJson(requestJson);

                jsonObj = new JSONObject(strTaskListEditData);
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            LoadingUtils.getInstance(taskEditScreen).showLoading();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                // A null response means the request or its parsing failed, so a not-saved message
                // is shown instead of a server message.
                if (jsonObj == null)
                {
                    Toast.makeText(TaskEditScreen.this, getResources().getString(R.string.Data_Not_Saved), Toast.LENGTH_SHORT).show();
                    LoadingUtils.getInstance(taskEditScreen).hideLoading();
                    return;
                }
                String message = jsonObj.optString("Message");
                Toast.makeText(TaskEditScreen.this, message, Toast.LENGTH_SHORT).show();
                // Finishes only when Status is the string "true". Otherwise the toast shows the
                // server's message and the screen stays open.
                if (jsonObj.optString("Status").equals("true"))
                {
                    finish();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoadingUtils.getInstance(taskEditScreen).hideLoading();
            }
            LoadingUtils.getInstance(taskEditScreen).hideLoading();
        }
    }
}
