/*
 * Lets the user act on one task in one of four modes: close, forward, update or postpone. The mode
 * comes from the "Value" extra compared with the AppConstant mode constants, and any value that
 * matches none of them is treated as postpone. setupControlReferences reads the task map, task
 * JSON and attachment rows from the intent and shows the sections the mode needs; for close and
 * forward it also loads internal and external receiver lists in the background. Dialogs for
 * receiver and responsible picks fill dictCloseTask and dictForwardTask, while the seek bar and
 * the date and time pickers write into dictUpdateTask. The action button checks the comment; close
 * and forward then return their picks to the caller as an activity result, while update and
 * postpone post dictUpdateTask to the web service and finish only when the reply's Status is
 * "true".
 */
package com.hc.tommyshage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the two select text views, and onRadioButtonClicked handles the radio
 * buttons by view id. Dialogs are built by id in onCreateDialog through Activity.showDialog, which
 * creates each id's dialog once and then reuses it.
 */
public class TaskUpdateButtonsScreens extends SuperAppcompatActivity implements IActivity,View.OnClickListener {

    /**
     * Self reference used as the Context for dialogs, adapters, the loading overlay and intents,
     * including from the inner handler classes and AsyncTasks.
     */
    private TaskUpdateButtonsScreens taskUpdateButtonsScreens;
    /**
     * Filled by getForwardTaskDropDownDataApi with one map per receiver, holding its exist flag,
     * id and name; dialog list positions index straight into these arrays.
     */
    private ArrayList<HashMap<String, String>> arrReceiverInternal, arrReceiverExternal;
    /**
     * Pattern the task's EndDate is expected to follow; onTimeSet parses and re-formats with it so
     * that single-digit parts come out zero-padded.
     */
    private SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    /**
     * dictUpdateTask comes from the caller and is sent whole as "Data" by update and postpone;
     * dictCloseTask holds Receiver and IsReceiverInternal, and dictForwardTask holds ForwardTo and
     * IsInternalForward, both returned to the caller.
     */
    private HashMap<String, String> dictUpdateTask, dictForwardTask, dictCloseTask;
    private TextView txtPercentage, txtComment, txtResponsibleSelect, btnName, txtPostponeDate;
    private EditText edtComment;
    /**
     * Labels and checked flags for the multi-choice receiver dialog; _selections is handed to
     * AlertDialog, which flips its entries as the user ticks items.
     */
    private CharSequence[] cs;
    /**
     * listReceiverLabel and listReceiverID are kept at matching indexes so Selected can pair each
     * name with its id; listInternal and listExternal hold only names, per receiver type, for the
     * shown text.
     */
    private List<String> listReceiverLabel, listReceiverID, listInternal, listExternal;
    private boolean[] _selections;
    /**
     * Row records which picker opened the date dialog, and only 5 is acted on; second is never
     * assigned, so it stays 0 in the built postpone time.
     */
    private int Row, year, month, day, hour, minute, second;
    /**
     * btnResult is the radio button that was checked when a select text view was tapped; the
     * dialog handlers and Selected compare its text to tell internal from external.
     */
    private RadioButton btnResult, btnReceiverExternal, btnRadioExternalResponsible, btnRadioInternalReceiver, btnRadioInternalResponsible;
    private TextView txtReceiverSelect;
    private static final String TAG = "TaskUpdateButtonsScreen";
    /**
     * Scratch holder for a receiver name while lists and dialogs are built.
     */
    private String strList;
    private LinearLayout linearLayoutReceiver, linearLayoutResponsible, edtLayoutComment, llPostponeDate;
    private LinearLayout llDynamicBtn;
    private ImageView btnIcon,txtTitleLetter;
    private Toolbar mToolbar;
    /**
     * Last server reply, written on a background thread and read in onPostExecute; update and
     * postpone set it to null first so a failed call leaves it null.
     */
    private JSONObject jsonObj;
    private TextView txtUserName;
    private SeekBar seekBar;
    private RadioGroup rgReceiver, rgResposible;
    /**
     * title holds the mode from the "Value" extra and is compared against AppConstant values
     * throughout.
     */
    private String title, ResponseDate;
    /**
     * EndDate split on its space, written when the date dialog is built and read again in
     * onDateSet for the time part.
     */
    private String[] splitDate;
    /**
     * Task JSON from the "TaskDetailObj" extra; it stays null if that text does not parse.
     */
    private JSONObject taskDetailObj;
    private ImageView btnCapture;
    /**
     * Attachment rows passed unchanged to the attachment screen from the camera icon.
     */
    private ArrayList<HashMap<String, String>> arrAttachmentImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskUpdateButtonsScreens = this;
        setContentView(R.layout.a_task_edit_detail_screen);
        // Lookups must come first: attachEventListeners dereferences views and fields that
        // setupControlReferences assigns.
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);

        // The toolbar is built before the mode branches below, which replace its placeholder
        // title.
        handleToolbar();

        listReceiverID = new ArrayList<>();
        listReceiverLabel = new ArrayList<>();
        listInternal = new ArrayList<>();
        listExternal = new ArrayList<>();

        if (getIntent() != null) {
            Intent taskListActivityIntent = getIntent();
            title = taskListActivityIntent.getStringExtra("Value");
            // The cast expects a HashMap under "dictUpdateTask"; setUpData reads TaskCompletion
            // from it at the end of this method, so the caller must supply it.
            dictUpdateTask = (HashMap<String, String>) taskListActivityIntent.getSerializableExtra("dictUpdateTask");
            String taskDetailObj1 = taskListActivityIntent.getStringExtra("TaskDetailObj");
            arrAttachmentImage = (ArrayList<HashMap<String, String>>) taskListActivityIntent.getSerializableExtra("AttachmentImages");
            try {
                // A parse failure is only logged and leaves taskDetailObj null.
                taskDetailObj = new JSONObject(taskDetailObj1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        llPostponeDate = findViewById(R.id.ll_postpone_date);
        txtPostponeDate = findViewById(R.id.txt_postpone_date);

        seekBar = findViewById(R.id.seekBar);
        edtLayoutComment = findViewById(R.id.edtLayoutComment);
        txtTitleLetter = findViewById(R.id.txt_title_letter);

        // An empty stored path skips loading. Otherwise the picture is tried from Picasso's
        // offline cache first; onError loads it again without the offline policy, so the network
        // is used only when the cache misses.
        if(!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath,""))) {
            Picasso.with(taskUpdateButtonsScreens).load(sharedpreferences.getString(AppConstant.profilePicturePath,""))
                    .placeholder(R.drawable.ic_person)//This the default Image
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform())
                    .into(txtTitleLetter, new Callback() {
                        @Override
                        public void onSuccess() {}

                        @Override
                        public void onError() {
                            Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedpreferences.getString(AppConstant.profilePicturePath,""))
                                    .placeholder(R.drawable.ic_person)//This the default Image
                                    .transform(new CircleTransform())
                                    .into(txtTitleLetter);
                        }
                    });
        }

        txtUserName = findViewById(R.id.txtUserName);
        txtComment = findViewById(R.id.txtComment);
        txtPercentage = findViewById(R.id.txtPercentage);
        edtComment = findViewById(R.id.edtComment);

        llDynamicBtn = findViewById(R.id.ll_dynamic_btn);
        btnIcon = findViewById(R.id.btn_icon);
        btnName = findViewById(R.id.btn_name);
        btnRadioInternalResponsible = findViewById(R.id.btnRadioInternalResponsible);
        btnRadioExternalResponsible = findViewById(R.id.btnRadioExternalResponsible);
        btnRadioInternalReceiver = findViewById(R.id.btnRadioInternalReceiver);
        btnReceiverExternal = findViewById(R.id.btnRadioExternalReceiver);
        txtResponsibleSelect = findViewById(R.id.txtSelectResponsible);
        txtReceiverSelect = findViewById(R.id.txtSelectReceiver);

        linearLayoutReceiver = findViewById(R.id.linearLayoutReceiver);
        linearLayoutResponsible = findViewById(R.id.linearLayoutResponsible);
        linearLayoutReceiver = findViewById(R.id.linearLayoutReceiver);

        rgReceiver = findViewById(R.id.rgReceiver);
        rgResposible = findViewById(R.id.rgResposible);

        typefaces.setTypefaceRegular(txtUserName);
        typefaces.setTypefaceSemiBold(txtComment);
        typefaces.setTypefaceSemiBold(txtPercentage);

        // Both groups start on internal, matching the "true" defaults put into dictCloseTask and
        // dictForwardTask below.
        btnRadioInternalReceiver.setChecked(true);
        btnRadioInternalResponsible.setChecked(true);

        arrReceiverInternal = new ArrayList<HashMap<String, String>>();
        arrReceiverExternal = new ArrayList<HashMap<String, String>>();
        dictCloseTask = new HashMap<String, String>();
        dictForwardTask = new HashMap<String, String>();

        //Initialize as per default button settings
        dictCloseTask.put("IsReceiverInternal", "true");
        dictForwardTask.put("IsInternalForward", "true");

        // Close shows only receivers; forward shows responsible and receivers; update hides both
        // and the date row; any other mode is postpone and shows only the date row. Only close and
        // forward need receiver lists, so only they start the fetch.
        if (title.equals(AppConstant.CLOSE)) {
            linearLayoutReceiver.setVisibility(View.VISIBLE);
            llPostponeDate.setVisibility(View.GONE);
            customToolbar.setTitle(getResources().getString(R.string.close_task));
            btnIcon.setImageResource(R.drawable.close_icon_new);
            btnName.setText(getString(R.string.close));
            new getForwardTaskDropDownDataApi().execute();
        } else if (title.equals(AppConstant.FORWARD)) {
            linearLayoutResponsible.setVisibility(View.VISIBLE);
            linearLayoutReceiver.setVisibility(View.VISIBLE);
            llPostponeDate.setVisibility(View.GONE);

            customToolbar.setTitle(getResources().getString(R.string.forward_task));
            btnIcon.setImageResource(R.drawable.ic_forward_new);
            btnName.setText(getString(R.string.forward));
            new getForwardTaskDropDownDataApi().execute();
        }
        else if (title.equals(AppConstant.UPDATE)){
            customToolbar.setTitle(getResources().getString(R.string.update));
            llPostponeDate.setVisibility(View.GONE);
            linearLayoutResponsible.setVisibility(View.GONE);
            linearLayoutReceiver.setVisibility(View.GONE);
            btnIcon.setImageResource(R.drawable.update_icon_new);
            btnName.setText(getString(R.string.update));
        } else {
            customToolbar.setTitle(getResources().getString(R.string.post_pone));
            llPostponeDate.setVisibility(View.VISIBLE);
            linearLayoutResponsible.setVisibility(View.GONE);
            linearLayoutReceiver.setVisibility(View.GONE);
            btnIcon.setImageResource(R.drawable.postpone_icon_new);
            btnName.setText(getString(R.string.post_pone));
        }

        // Runs before attachEventListeners, so setting the seek bar here does not reach the change
        // listener that rewrites TaskCompletion.
        setUpData();
    }

    @Override
    public void attachEventListeners() {
        txtResponsibleSelect.setOnClickListener(this);
        txtReceiverSelect.setOnClickListener(this);

        // Each move updates the label and TaskCompletion: progress 40 shows "40% 40/100" and
        // stores "40 " with a trailing space.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String progresstring = String.valueOf(progress) + "%"; // in here "%" is any symble you want to show after selectedProgress
                String progressMsg = progresstring + " " + String.valueOf(progress);
                progressMsg = progressMsg + "/100";
                txtPercentage.setText(progressMsg);
                seekBar.setProgress(progress);
                dictUpdateTask.put("TaskCompletion", progress+ " ");
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // showDialog(5) builds the date picker through onCreateDialog; Row is read only later,
        // when a date is picked, so assigning it after the call still takes effect.
        txtPostponeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(5);
                Row = 5;
            }
        });

        // Hides the keyboard, then validates by mode; every mode first needs a connection and a
        // non-blank comment before anything else happens.
        llDynamicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSoftKeyboard(taskUpdateButtonsScreens, v);

                if (title.equals(AppConstant.CLOSE)) {
                    if (WebserviceMethod.isInternetOn(taskUpdateButtonsScreens)) {
                        if (!(edtComment.getText().toString().trim()).equals("")) {
                            // Close also needs the seek bar at 100. It returns RESULT_OK with
                            // Receiver, the trimmed comment and IsReceiverInternal; Receiver is
                            // null if no receiver was preselected or confirmed with OK.
                            if(seekBar.getProgress() == 100) {
                                String receiver = dictCloseTask.get("Receiver");
                                String isReceiverInternal = dictCloseTask.get("IsReceiverInternal");
                                Intent intent = new Intent(taskUpdateButtonsScreens, TaskEditScreen.class);
                                intent.putExtra("strReceiver", receiver);
                                intent.putExtra("comment", edtComment.getText().toString().trim());
                                intent.putExtra("strIsReceiverInternal", isReceiverInternal);
                                setResult(RESULT_OK, intent);
                                finish();
                            }else{
                                edtLayoutComment.setFocusable(true);
                                edtLayoutComment.setFocusableInTouchMode(true);
                                showSnackBar(getResources().getString(R.string.task_progress_alert));
                            }
                        } else {
                            edtLayoutComment.setFocusable(true);
                            edtLayoutComment.setFocusableInTouchMode(true);
                            showSnackBar(getResources().getString(R.string.Field_With_Are_Mandatory));
                        }
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }

                } else if (title.equals(AppConstant.FORWARD)) {
                    if (WebserviceMethod.isInternetOn(taskUpdateButtonsScreens)) {
                        if (!(edtComment.getText().toString().trim()).equals("")) {
                            String responsibleSelect = txtResponsibleSelect.getText().toString();
                            String receiver = dictCloseTask.get("Receiver");
                            String forwardTo = dictForwardTask.get("ForwardTo");
                            String isInternalForward = dictForwardTask.get("IsInternalForward");
                            // The select placeholder still showing means no responsible person was
                            // picked. Result code 2 marks a forward, and the percentage is
                            // whatever the seek bar last wrote into dictUpdateTask.
                            if (responsibleSelect.equals(getString(R.string.select))) {
                                showSnackBar(getResources().getString(R.string.Field_With_Are_Mandatory));
                            } else {
                                Intent intent = new Intent(taskUpdateButtonsScreens, TaskEditScreen.class);
                                intent.putExtra("strReceiver", receiver);
                                intent.putExtra("strIsInternalForward", isInternalForward);
                                intent.putExtra("comment", edtComment.getText().toString().trim());
                                intent.putExtra("Percentage", dictUpdateTask.get("TaskCompletion"));
                                intent.putExtra("ForwardTo", forwardTo);
                                setResult(2, intent);
                                finish();
                            }
                        } else {
                            showSnackBar(getResources().getString(R.string.Field_With_Are_Mandatory));
                        }
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                }
                else if (title.equals(AppConstant.UPDATE)){
                    if (WebserviceMethod.isInternetOn(taskUpdateButtonsScreens)) {
                        if (!(edtComment.getText().toString().trim()).equals("")) {
                            // Update and postpone copy the trimmed comment into dictUpdateTask and
                            // post it directly; the screen stays open until the reply arrives.
                            dictUpdateTask.put("Comment", edtComment.getText().toString().trim());
                            new updateTaskApi().execute();
                        } else {
                            edtComment.requestFocus();
                            showSnackBar(getResources().getString(R.string.Field_With_Are_Mandatory));
                        }
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                }
                else {
                    if (WebserviceMethod.isInternetOn(taskUpdateButtonsScreens)) {
                        if (!(edtComment.getText().toString().trim()).equals("")) {
                            dictUpdateTask.put("Comment", edtComment.getText().toString().trim());
                            // PostPoneDate is sent as onTimeSet last stored it in dictUpdateTask,
                            // if a date and time were picked.
                            new postponeTaskApi().execute();
                        } else {
                            showSnackBar(getResources().getString(R.string.Field_With_Are_Mandatory));
                        }
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                }
            }
        });
    }

    private void handleToolbar(){
        // The back icon finishes the screen and the camera icon, the third right slot, opens the
        // attachment screen; other slots do nothing.
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, TaskUpdateButtonsScreens.this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_camera, 1, false);
        customToolbar.setTitle(getResources().getString(R.string.create_task));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                finish();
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
                Intent imageViewIntent=new Intent(taskUpdateButtonsScreens, TaskImageAttachmentActivity.class);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("isViewAttachments","no");
                // commit writes synchronously, so the flag is stored before startActivity runs.
                editor.commit();
                imageViewIntent.putExtra("AttachmentImages", arrAttachmentImage);
                // A missing key, or a null taskDetailObj, is caught and logged, and the attachment
                // screen still opens without these ids.
                try {
                    imageViewIntent.putExtra("MasterTaskID", taskDetailObj.get("MasterTaskID").toString());
                    imageViewIntent.putExtra("TaskID", taskDetailObj.get("TaskID").toString());
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                startActivity(imageViewIntent);
            }
        });
    }

    /**
     * Switching receiver type clears the ids (when the button is checked) and always clears the
     * labels, resets the text to the placeholder and records IsReceiverInternal. Switching
     * responsible type only resets its text; ForwardTo keeps its last value until a new pick.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.btnRadioInternalReceiver:
                if (checked) {
                    listReceiverID.clear();
                }
                listReceiverLabel.clear();
                txtReceiverSelect.setText(R.string.select);
                dictCloseTask.put("IsReceiverInternal", "true");
                break;
            case R.id.btnRadioExternalReceiver:
                if (checked) {
                    listReceiverID.clear();
                }
                listReceiverLabel.clear();
                txtReceiverSelect.setText(R.string.select);
                dictCloseTask.put("IsReceiverInternal", "false");
                break;
            case R.id.btnRadioInternalResponsible:
                if (checked)
                    txtResponsibleSelect.setText(R.string.select);
                break;
            case R.id.btnRadioExternalResponsible:
                if (checked)
                    txtResponsibleSelect.setText(R.string.select);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A receiver tap opens dialog 3 for internal or 0 for external, chosen by comparing the
        // checked radio's text to the internal radio's text; a responsible tap opens a
        // single-choice list.
        switch (v.getId()) {
            case R.id.txtSelectReceiver:
                btnResult = findViewById(rgReceiver.getCheckedRadioButtonId());
                String resReceiver = btnResult.getText().toString();
                if (resReceiver.equals(btnRadioInternalReceiver.getText().toString())) {
                    showDialog(3);
                } else {
                    showDialog(0);
                }
                break;
            case R.id.txtSelectResponsible:
                btnResult = findViewById(rgResposible.getCheckedRadioButtonId());
                String resResponsible = btnResult.getText().toString();

                // Internal ids hold parts joined by '|'; only the part before the first '|' is
                // sent, so id "15|2" stores ForwardTo "15".
                if (resResponsible.equals(btnRadioInternalResponsible.getText().toString())) {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View followUpView = layoutInflater.inflate(R.layout.selectfollowup, null);
                    final Dialog dialogTaskTypes = new Dialog(taskUpdateButtonsScreens);
                    dialogTaskTypes.setCancelable(true);
                    dialogTaskTypes.setTitle(R.string.select);
                    ListView followupLv = followUpView.findViewById(R.id.listFollow);
                    followupLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String name = String.valueOf(arrReceiverInternal.get(position).get(AppConstant.KEY_RECEIVERNAME));
                            txtResponsibleSelect.setText(name);
                            String responsible = arrReceiverInternal.get(position).get(AppConstant.KEY_RECEIVERID);
                            String[] responsbileId = responsible.split("\\|");
                            String receiverId = responsbileId[0];
                            dictForwardTask.put("ForwardTo", receiverId);
                            dictForwardTask.put("IsInternalForward", "true");
                            dialogTaskTypes.dismiss();
                        }
                    });
                    // A new Dialog and adapter are built on each tap, so the list shows whatever
                    // the background fetch has added by then.
                    SimpleAdapter simpleAdapterClient = new SimpleAdapter(taskUpdateButtonsScreens, arrReceiverInternal,R.layout.list_client,
                            new
                                    String[]{AppConstant.KEY_RECEIVERNAME}, new int[]{R.id.txtList});
                    followupLv.setAdapter(simpleAdapterClient);
                    dialogTaskTypes.setContentView(followUpView);
                    dialogTaskTypes.show();
                } else {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View followUpView = layoutInflater.inflate(R.layout.selectfollowup, null);
                    final Dialog dialogTaskTypes = new Dialog(taskUpdateButtonsScreens);
                    dialogTaskTypes.setCancelable(true);
                    dialogTaskTypes.setTitle(R.string.select);
                    ListView followupLv = followUpView.findViewById(R.id.listFollow);
                    followupLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String name = String.valueOf(arrReceiverExternal.get(position).get(AppConstant.KEY_RECEIVERNAME));
                            txtResponsibleSelect.setText(name);
                            // External ids are stored whole as ForwardTo, with IsInternalForward
                            // "false".
                            dictForwardTask.put("ForwardTo", arrReceiverExternal.get(position).get(AppConstant.KEY_RECEIVERID));
                            dictForwardTask.put("IsInternalForward", "false");
                            dialogTaskTypes.dismiss();
                        }
                    });
                    SimpleAdapter simpleAdapterClient = new SimpleAdapter(taskUpdateButtonsScreens, arrReceiverExternal,R.layout.list_client,
                            new
                                    String[]{AppConstant.KEY_RECEIVERNAME}, new int[]{R.id.txtList});
                    followupLv.setAdapter(simpleAdapterClient);
                    dialogTaskTypes.setContentView(followUpView);
                    dialogTaskTypes.show();
                }
                break;

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity calls this once per id and reuses the result, so the receiver lists and
        // preselection below are taken when the id is first shown; later fetch results or radio
        // switches do not rebuild it.
        if (id == 3 || id == 0) {
            List<CharSequence> list = new ArrayList<>();
            if (id == 3) {
                for (int i = 0; i < arrReceiverInternal.size(); i++) {
                    strList = arrReceiverInternal.get(i).get(AppConstant.KEY_RECEIVERNAME);
                    list.add(strList);
                }

            } else {
                for (int i = 0; i < arrReceiverExternal.size(); i++) {
                    strList = arrReceiverExternal.get(i).get(AppConstant.KEY_RECEIVERNAME);
                    list.add(strList);
                }
            }
            cs = list.toArray(new CharSequence[list.size()]);
            // One checked flag per label, all false until the preselection below.
            _selections = new boolean[cs.length];
            for (int i = 0; i < list.size(); i++) {
                // Only internal receivers are preselected: rows whose exist flag is "true" or
                // whose leading id part equals the logged-in UserID. Each is added to the label,
                // id and internal lists as if ticked.
                if (id == 3) {
                    String isExist = arrReceiverInternal.get(i).get(AppConstant.KEY_RECEIVEREXIST);
                    String receiverId = arrReceiverInternal.get(i).get(AppConstant.KEY_RECEIVERID);
                    String[] responsbileId = receiverId.split("\\|");
                    int responsbileId1 = Integer.parseInt(responsbileId[0]);
                    // UserID must be stored in preferences as an integer string; with no stored
                    // value, parseInt receives null and throws.
                    final int userID = Integer.parseInt(sharedpreferences.getString(AppConstant.UserID, null));
                    if (isExist.equals("true") || responsbileId1 == userID) {
                        _selections[i] = true;
                        strList = arrReceiverInternal.get(i).get(AppConstant.KEY_RECEIVERNAME);
                        listReceiverLabel.add(strList);
                        listReceiverID.add(receiverId);
                        listInternal.add(strList);
                        // Receiver is rewritten for each preselected row, so only the last one
                        // stays until Selected rebuilds it. It is id, '|', the name's second
                        // character and a comma: id "7|1" with name "Xyz" gives "7|1|y,"; names
                        // need at least two characters.
                        String receiver = (receiverId+"|") + (strList.substring(1, 2)+",");
                        dictCloseTask.put("Receiver", receiver);

                    }
                }
            }
            // Ticks go to DialogSelectionClickHandlers and OK to DialogButtonClickHandler; the
            // negative button only dismisses, and ticks already recorded stay in the lists.
            final AlertDialog alertDialog = new AlertDialog.Builder
                    (this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(R.string.select)
                    .setMultiChoiceItems(cs, _selections, new DialogSelectionClickHandlers())
                    .setPositiveButton(R.string.ok, new DialogButtonClickHandler())
                    .setNegativeButton(getString(R.string.close), null)
                    .create();

            // Button colours are set on show because the dialog's buttons are not available from
            // getButton until it is shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setTextColor(getResources().getColor(R.color.colorPrimary));
                    b.setBackgroundColor(getResources().getColor(R.color.tranparent_white));

                    Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negative.setTextColor(getResources().getColor(R.color.colorPrimary));
                    negative.setBackgroundColor(getResources().getColor(R.color.tranparent_white));

                }
            });

            return alertDialog;

        } else if (id == 5) {


            // The picker opens on the task's EndDate, expected as dd.MM.yyyy, a space, then a
            // time.
            try {
                ResponseDate = taskDetailObj.getString("EndDate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            splitDate = ResponseDate.split(" ");
            String date = splitDate[0];
            // The date part splits on dots into day, month and year; DatePickerDialog months are
            // 0-based, so a month token of 3 is passed as 2.
            StringTokenizer dateTime = new StringTokenizer(date, ".");

            String strDay = dateTime.nextToken();
            String strMonth = dateTime.nextToken();
            String strYear = dateTime.nextToken();

            day=Integer.valueOf(strDay);
            month = Integer.valueOf(strMonth);
            year=Integer.valueOf(strYear);

            return new DatePickerDialog(this,
                    myDateListener, year, month-1, day);
        }
        // Other ids have no dialog.
        return null;
    }



    /**
     * Stores the picked date (month still 0-based) and takes hour and minute from the time part of
     * EndDate, so the time picker opens at the task's current end time.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            String time = splitDate[1];
            StringTokenizer timesplit = new StringTokenizer(time,":");
            String strHr = timesplit.nextToken();
            String strMin = timesplit.nextToken();

            hour = Integer.valueOf(strHr);
            minute = Integer.valueOf(strMin);

            showDate(Row,year,month,day,hour,minute);

        }
    };

    /**
     * Keeps the selection lists in step with dialog ticks: ticking appends the row's name and id,
     * unticking removes the first equal name and id by value. btnResult decides which array
     * clicked indexes.
     */
    public class DialogSelectionClickHandlers implements DialogInterface.OnMultiChoiceClickListener {
        @Override
        public void onClick(DialogInterface dialog, int clicked, boolean selected) {
            String selectedOption = btnResult.getText().toString();
            if (selected) {
                if (selectedOption.equals(btnRadioInternalReceiver.getText().toString())) {
                    strList = arrReceiverInternal.get(clicked).get(AppConstant.KEY_RECEIVERNAME);
                    listReceiverLabel.add(strList);
                    listInternal.add(strList);
                    listReceiverID.add(arrReceiverInternal.get(clicked).get(AppConstant.KEY_RECEIVERID));
                } else {
                    strList = arrReceiverExternal.get(clicked).get(AppConstant.KEY_RECEIVERNAME);
                    listReceiverLabel.add(strList);
                    listExternal.add(strList);
                    listReceiverID.add(arrReceiverExternal.get(clicked).get(AppConstant.KEY_RECEIVERID));
                }
            } else {
                if (selectedOption.equals(btnRadioInternalReceiver.getText().toString())) {
                    listReceiverLabel.remove(arrReceiverInternal.get(clicked).get(AppConstant.KEY_RECEIVERNAME));
                    listInternal.remove(arrReceiverInternal.get(clicked).get(AppConstant.KEY_RECEIVERNAME));
                    listReceiverID.remove(arrReceiverInternal.get(clicked).get(AppConstant.KEY_RECEIVERID));
                } else {
                    listReceiverLabel.remove(arrReceiverExternal.get(clicked).get(AppConstant.KEY_RECEIVERNAME));
                    listExternal.remove(arrReceiverExternal.get(clicked).get(AppConstant.KEY_RECEIVERNAME));
                    listReceiverID.remove(arrReceiverExternal.get(clicked).get(AppConstant.KEY_RECEIVERID));
                }
            }
        }
    }

    /**
     * Only the OK button commits the picks; Selected turns the lists into the shown text and the
     * Receiver value.
     */
    public class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int clicked) {
            switch (clicked) {
                case DialogInterface.BUTTON_POSITIVE:
                    Selected();
                    break;
            }
        }
    }

    /**
     * Shows the chosen names comma-joined and rebuilds Receiver; listReceiverLabel and
     * listReceiverID must be the same length. Internal mode with names uses listInternal;
     * otherwise listReceiverLabel, then listExternal in external mode, else the placeholder.
     */
    public void Selected() {
        StringBuilder builder = new StringBuilder();
        String selectedOption = btnResult.getText().toString();
        String selected = null;
        if (selectedOption.equals(btnRadioInternalReceiver.getText().toString()) && !listInternal.isEmpty()) {
            selected = listInternal.get(0);
            for (String details : listInternal) {
                // With several names the trailing comma is cut after each append, so "Xab" and
                // "Ycd" show "Xab,Ycd"; a single name is shown as is.
                if (listInternal.size() > 1) {
                    builder.append(details);
                    builder.append(",");
                    selected = builder.substring(0, builder.length() - 1);
                } else {
                    builder.append(details);
                    selected = builder.toString();
                }
            }
            txtReceiverSelect.setText(selected);
        } else {
            if (!listReceiverLabel.isEmpty()) {
                selected = listReceiverLabel.get(0);
                for (String details : listReceiverLabel) {
                    if (listReceiverLabel.size() > 1) {
                        builder.append(details);
                        builder.append(",");
                        selected = builder.substring(0, builder.length() - 1);
                    } else {
                        builder.append(details);
                        selected = builder.toString();
                    }
                }
                txtReceiverSelect.setText(selected);
            } else if (selectedOption.equals(btnReceiverExternal.getText().toString()) && !listExternal.isEmpty()) {
                selected = listExternal.get(0);
                for (String details : listExternal) {
                    if (listExternal.size() > 1) {
                        builder.append(details);
                        builder.append(",");
                        selected = builder.substring(0, builder.length() - 1);
                    } else {
                        builder.append(details);
                        selected = builder.toString();
                    }
                }
                txtReceiverSelect.setText(selected);
            } else {
                txtReceiverSelect.setText(R.string.select);
            }
        }

        // Receiver ids with the name initial, comma separated
        StringBuilder builderReceiver = new StringBuilder();
        String selectReceiver = null;
        // Several receivers lose the final comma while one keeps it: ids "4" and "9" with names
        // "Xab" and "Ycd" give "4|a,9|c", while a single "4" with "Xab" gives "4|a,". No labels
        // stores null.
        for (int i = 0; i < listReceiverLabel.size(); i++) {
            if (listReceiverLabel.size() > 1) {
                builderReceiver.append(listReceiverID.get(i));
                builderReceiver.append("|");
                builderReceiver.append(listReceiverLabel.get(i).substring(1, 2));
                builderReceiver.append(",");
                selectReceiver = builderReceiver.substring(0, builderReceiver.length() - 1);
            } else {
                builderReceiver.append(listReceiverID.get(i));
                builderReceiver.append("|");
                builderReceiver.append(listReceiverLabel.get(i).substring(1, 2));
                builderReceiver.append(",");
                selectReceiver = builderReceiver.toString();
            }
        }
        dictCloseTask.put("Receiver", selectReceiver);

    }

    /**
     * Opens a 12-hour time picker at the given hour and minute; the date parts are captured as
     * finals for the callback.
     */
    public void showDate(final int row,final int year, final  int month, final int day, int hour, int min) {

        Calendar calendar = Calendar.getInstance();

        calendar.set(year,month,day,hour,min);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The string is built unpadded, then parsed and formatted with format to pad it:
                // day 5, month index 2, 9:07 gives "5.3.<year> 9:7:0" and then "05.03.<year>
                // 09:07:00".
                if (row == 5) {
                    String strSelectedDate = day + "." + (month +1) + "." + year + " " + hourOfDay + ":" + minute + ":" + second;
                    Date selectedDate = null;
                    try {
                        selectedDate = format.parse(strSelectedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String formattedDate = format.format(selectedDate);

                    txtPostponeDate.setText(formattedDate);
                    dictUpdateTask.put("PostPoneDate", formattedDate);
                    // The subscription title and template are sent with the postpone request as
                    // literal text, placeholders included.
                    dictUpdateTask.put("SubscriptionLevel2TaskPostponedTitle", "Report Subscription (Task Postponed)");
                    dictUpdateTask.put("SubscriptionLevel2TaskPostponedText", "Subscription Notification: One of the task with Id # {0} of the report with Id # {1} '#TITLE#' has been postponed by {2}");
                    try {
                        // SignedOff is copied from the task JSON, with the text "null" or an empty
                        // value sent as "0"; a missing key is logged and leaves SignedOff unset.
                        if((taskDetailObj.getString("SignedOff").equals("null") || taskDetailObj.getString("SignedOff").isEmpty())){
                            dictUpdateTask.put("SignedOff", "0");
                        }
                        else{
                            dictUpdateTask.put("SignedOff", taskDetailObj.getString("SignedOff"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, hour, min, false);
        timePickerDialog.show();
    }


    /**
     * Hides the keyboard for the window that holds view; the action button passes itself.
     */
    public static void hideSoftKeyboard(Activity taskUpdateButtonsScreens, View view) {
        InputMethodManager imm = (InputMethodManager) taskUpdateButtonsScreens.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Method to set the data in form controls.
     */
    private void setUpData() {
        // TaskCompletion must be present: the text "null" shows 0% and leaves the seek bar as laid
        // out, and any other value must parse as an integer.
        if(dictUpdateTask.get("TaskCompletion").equals("null")){
            txtPercentage.setText("0%");
        }
        else {
            txtPercentage.setText(dictUpdateTask.get("TaskCompletion") + "%");
            seekBar.setProgress(Integer.parseInt(String.valueOf(dictUpdateTask.get("TaskCompletion"))));
        }
        // Reads the preference stored under an empty key, with empty text as the default.
        txtUserName.setText(sharedpreferences.getString("", ""));
    }

   /**
    * Loads receiver candidates for the MasterTaskID extra into the two arrays. If either array is
    * absent from the reply, the loop throws and the catch keeps whatever was added so far.
    */
   private class getForwardTaskDropDownDataApi extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(taskUpdateButtonsScreens).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                HashMap<String, String> dictGetForwardTaskDropDownData = new HashMap<String, String>();
                String strTaskName = WebserviceURL.apiTaskModuleName;
                String strMethodName = WebserviceURL.apiMethodNameGetReceiverName;
                String method = WebserviceURL.LiveWebServiceURL + strTaskName + strMethodName;
                JSONObject jsonData = new JSONObject();
                jsonData.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonData.accumulate("MasterTaskID", getIntent().getStringExtra("MasterTaskID"));
                String method_data = jsonData.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(method);
                String stringFromServer = webserviceMethod.postJson(method_data);
                jsonObj = new JSONObject(stringFromServer);

                JSONArray jsonarrExternalReceiver = jsonObj.optJSONArray(AppConstant.KEY_EXTRECEIVER);
                JSONArray jsonarrInternalReceiver = jsonObj.optJSONArray(AppConstant.KEY_INTRECEIVER);
                for (int i = 0; i < jsonarrInternalReceiver.length(); i++) {
                    JSONObject jsonObject = jsonarrInternalReceiver.optJSONObject(i);
                    dictGetForwardTaskDropDownData = new HashMap<String, String>();
                    dictGetForwardTaskDropDownData.put(AppConstant.KEY_RECEIVEREXIST, jsonObject.getString(AppConstant.KEY_RECEIVEREXIST));
                    dictGetForwardTaskDropDownData.put(AppConstant.KEY_RECEIVERID, jsonObject.getString(AppConstant.KEY_RECEIVERID));
                    dictGetForwardTaskDropDownData.put(AppConstant.KEY_RECEIVERNAME, jsonObject.getString(AppConstant.KEY_RECEIVERNAME));

                    // Close keeps every internal row so dialog 3 can preselect existing receivers;
                    // forward drops rows already flagged as existing and the current user, so
                    // neither can be chosen as responsible.
                    if(title.equals(AppConstant.CLOSE)) {
                        arrReceiverInternal.add(dictGetForwardTaskDropDownData);
                    }
                    else{
                        String isExist = jsonObject.getString(AppConstant.KEY_RECEIVEREXIST);
                        String receiverId = jsonObject.getString(AppConstant.KEY_RECEIVERID);
                        String[] responsbileId = receiverId.split("\\|");
                        int responsbileId1 = Integer.parseInt(responsbileId[0]);
                        final int userID = Integer.parseInt(sharedpreferences.getString(AppConstant.UserID, null));
                        if (!(isExist.equals("true") || responsbileId1 == userID)) {
                            arrReceiverInternal.add(dictGetForwardTaskDropDownData);
                        }
                    }
                }

                // External rows are kept without filtering.
                for (int i = 0; i < jsonarrExternalReceiver.length(); i++) {
                    JSONObject jsonObject = jsonarrExternalReceiver.optJSONObject(i);
                    dictGetForwardTaskDropDownData = new HashMap<String, String>();
                    dictGetForwardTaskDropDownData.put(AppConstant.KEY_RECEIVEREXIST, jsonObject.getString(AppConstant.KEY_RECEIVEREXIST));
                    dictGetForwardTaskDropDownData.put(AppConstant.KEY_RECEIVERID, jsonObject.getString(AppConstant.KEY_RECEIVERID));
                    dictGetForwardTaskDropDownData.put(AppConstant.KEY_RECEIVERNAME, jsonObject.getString(AppConstant.KEY_RECEIVERNAME));
                    arrReceiverExternal.add(dictGetForwardTaskDropDownData);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
        }
    }

    /**
     * Posts dictUpdateTask, carrying the comment, PostPoneDate, subscription texts and SignedOff,
     * as "Data" with the culture code and client id.
     */
    private class postponeTaskApi extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(taskUpdateButtonsScreens).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                jsonObj = null;
                String strTaskName = WebserviceURL.apiTaskModuleName;
                String strMethodName = WebserviceURL.apiMethodNamePostponeTask;
                String method = WebserviceURL.LiveWebServiceURL + strTaskName + strMethodName;
                JSONObject jsonData_New = new JSONObject();

                // new JSONObject(Map) turns each map entry into a string member.
                JSONObject data = new JSONObject(dictUpdateTask);

                jsonData_New.put(AppConstant.cultureCode,sharedpreferences.getString(AppConstant.cultureCode, null));
                jsonData_New.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonData_New.put("Data", data);

                String method_data = jsonData_New.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(method);
                String stringFromServer = webserviceMethod.postJson(method_data);
                jsonObj = new JSONObject(stringFromServer);

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // If the request failed, jsonObj is null and the user is told nothing was saved.
                // Otherwise the server message is shown, and the screen closes only when Status
                // reads "true".
                if (jsonObj == null) {
                    showSnackBar(getResources().getString(R.string.Data_Not_Saved));
                    LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
                    return;
                }
                String strStatus = jsonObj.optString("Message");

                showSnackBar(strStatus);
                String status = jsonObj.optString("Status");
                if (status.equals("true")) {
                  finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
        }

    }

    /**
     * Same request shape as postponeTaskApi but sent to the update method; the data carries
     * Comment, TaskCompletion and any other keys the caller put in the map.
     */
    private class updateTaskApi extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(taskUpdateButtonsScreens).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Reset so that any exception before the reply parses leaves null, which
                // onPostExecute reports as not saved.
                jsonObj = null;
                String strTaskName = WebserviceURL.apiTaskModuleName;
                String strMethodName = WebserviceURL.apiMethodNameUpdateTask;
                String method = WebserviceURL.LiveWebServiceURL + strTaskName + strMethodName;
                JSONObject jsonData_New = new JSONObject();

                JSONObject data = new JSONObject(dictUpdateTask);

                jsonData_New.put(AppConstant.cultureCode,sharedpreferences.getString(AppConstant.cultureCode, null));
                jsonData_New.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonData_New.put("Data", data);

                String method_data = jsonData_New.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(method);
                String stringFromServer = webserviceMethod.postJson(method_data);
                jsonObj = new JSONObject(stringFromServer);

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The early return skips the hide call at the end, so the overlay is hidden here.
                if (jsonObj == null) {
                    showSnackBar(getResources().getString(R.string.Data_Not_Saved));
                    LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
                    return;
                }
                String strStatus = jsonObj.optString("Message");

                showSnackBar(strStatus);
                String status = jsonObj.optString("Status");
                // Closes only on a "true" Status; otherwise the screen stays open showing the
                // server message so the user can edit and send again.
                if (status.equals("true")) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoadingUtils.getInstance(taskUpdateButtonsScreens).hideLoading();
        }

    }

}
