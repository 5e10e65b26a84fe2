/*
 * Loads a checklist template from the web service, shows each field as a row, lets the user
 * answer, and sends the answers back. getChecklistMasterData fills arrRegFieldList and several
 * maps keyed by item id: dictRegistrationFinal holds each current answer, dictReason and
 * dictReasonFor1 hold rejection reasons (a leading "!" parks a reason whose trigger answer no
 * longer holds), and dictTemplateRules holds the answer that calls for a reason.
 * RegistrationAdapter builds rows from these maps, and its listeners and the dialogs write changes
 * back into them. A send or close press checks required fields, builds arrRegField and, if needed,
 * collects a signature first. It then runs a fixed chain: UploadChecklistImages,
 * UploadChecklistRejectionImages, then getSaveApi. Each step starts the next only when its upload
 * returned one server file per local image.
 */
package com.hc.tommyshage.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SignedDecimalKeyListener;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Screen where a checklist is filled in and sent.
public class ChecklistRegistrationActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    /**
     * Holds the drawer, its menu view and the toolbar. The field initializers call findViewById
     * when the holder is built, so it must be built after setContentView; setupControlReferences
     * does this.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout = findViewById(R.id.drawer);
        private DuoMenuView mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
        private Toolbar mToolbar = findViewById(R.id.toolbar);

        /**
         * Empty on purpose: all view lookups run in the field initializers above.
         */
        ViewHolder() {
        }
    }

    /*----------------------------------------Variable & Objects Declaration-------------------------------------------------*/
    private static final String TAG = "ChecklistRegistrat";

    /**
     * Built once in setupControlReferences and read by the toolbar, menu, drawer and option-click
     * code.
     */
    private ViewHolder mViewHolder;

    /**
     * Points at this activity and is used as the Context inside anonymous listeners and async
     * callbacks. It is set in onCreate before any of those can run.
     */
    private ChecklistRegistrationActivity checklistRegistrationActivity;

    // listview to display checklist registration fields
    private ListView listViewCheckList;
    /**
     * Its click runs the full send: validation, payload build, optional signature, then the upload
     * and save chain.
     */
    private TextView btnChecklistSend;

    // adapter object for list view binding
    private RegistrationAdapter adapter;
    // creating arraylist of map to add RegField list
    private ArrayList<HashMap<String, String>> arrRegFieldList;
    // creating arraylist of map to add attachment image while edit
    private ArrayList<HashMap<String, String>> arrAttachmentImage;
    //creating arraylist of map for rejection and ok attachements
    private ArrayList<HashMap<String, String>> arrRejectionRuleAttachmentImage;
    // creating receiver arraylist
    private ArrayList<HashMap<String, String>> arrReceiverData;
    /**
     * Payload rows for the save request. Each map carries KEY_KEY (item id), KEY_VALUE,
     * RejectionReason and KEY_ISEDITABLE. It is rebuilt on each send or close press, so a retry
     * sends no duplicate rows, and getSaveApi turns it into the Data array.
     */
    private ArrayList<HashMap<String, String>> arrRegField;

    /**
     * Media list returned by the checklist image upload. The chain moves on only when its length
     * equals the number of local images that were sent.
     */
    private JSONArray jsonArray;
    /**
     * Media list returned by the rejection-rule image upload. getSaveApi starts only when its
     * length equals the number of rejection images sent.
     */
    private JSONArray jsonArrayRejection;
    // creating receiver jsonarray
    private JSONArray jsonArrayReceiver;
    /**
     * Scratch object shared by several paths: option parsing in the dropdown dialogs, the
     * signature upload response, and the save response. getSaveApi.onPostExecute treats null as a
     * failed save, so the save's background step must be the last writer before it.
     */
    private JSONObject jsonObj;
    // creating jsonobject
    private JSONObject jsonObjectResponse;

    /**
     * Maps a dynamic table control id to its whole encoded table string. The text watchers
     * overwrite the entry on every edit, so it always holds the current table.
     */
    // for storing updated predifined value
    private Map<String, String> dictRegistrationFinal = new HashMap<String, String>();
    /**
     * Item id to item type for every PageFields entry. On send, only keys present here become
     * payload rows, so the header row ("0") and the receiver row ("-1") are left out. Their values
     * travel in other request fields, or not at all.
     */
    private Map<String, String> dictLabelCheck = new HashMap<String, String>();
    /**
     * Item id to reason text. It starts as the add_reason placeholder when the server gave none.
     * getView adds a leading "!" when the answer moves away from the rule's trigger and strips it
     * when the trigger is chosen again. The send code treats any reason containing "!" as empty.
     */
    private Map<String, String> dictReason = new HashMap<String, String>();
    // Reason for Ok-1-2-N/A items answered with "1"
    private Map<String, String> dictReasonFor1 = new HashMap<String, String>();
    private Map<String, String> dicEditable = new HashMap<>();
    //This dictionary is used to check the validation of registration field
    private Map<String, String> dictValidation = new HashMap<>();
	/**
	 * Item id to the answer value that calls for a reason and attachment.
	 */
    //This dictionary is used to check the template rule added or not
    private Map<String, String> dictTemplateRules = new HashMap<>();

    /**
     * Option labels ticked in the multi-choice dialog of an ordinary checkbox-list row. Selected()
     * joins them with commas into the row's answer.
     */
    private List<String> listMultiSelectLabel;
    /**
     * Receiver names ticked in the receiver dialog. Selected() maps each name back to its receiver
     * id and employee value.
     */
    private List<String> listMultiSelectLabelReceiver;
    /**
     * Receiver names in dialog order. The dialog's item index is used directly as an index into
     * this list.
     */
    private List<String> listReceiver;

    /**
     * Built from the signature screen result as {"Images": {"ImageField": [paths]}}. getSaveApi
     * sends it as JSON to the attachment upload before the save request.
     */
    private HashMap<String, HashMap<String, ArrayList<String>>> dictDiditalSignImages;

    /**
     * Compared with 16 (Jelly Bean) to choose between setBackgroundDrawable and setBackground.
     */
    final int sdk = android.os.Build.VERSION.SDK_INT;

    // extras passed to this activity
    private Bundle bundle;
    /**
     * Rebound on every checkbox row built, so it refers to the most recently built row, not a
     * particular item.
     */
    private CheckBox checkbox;
    /**
     * Label view of the last checkbox-list or date row built; reassigned in getView.
     */
    private TextView txtFollow;
    /**
     * Answer text view that the date and time callbacks and Selected() write into. It is looked up
     * again from the target row before each write.
     */
    private TextView txtCheckBoxSelect;
    /**
     * Info icon of the last row built; each row gets its own listener, so this field is only a
     * temporary handle.
     */
    private ImageView imgInfo;
    /**
     * Attachment icon of the last row built. Option dialogs reassign it from their own row before
     * changing visibility.
     */
    private ImageView imgAttachment;
    /**
     * Stays -1 until an option of the special assignment dropdown is chosen, then holds that
     * option's index. While it is not -1, the date code subtracts hidden rows when it turns a list
     * position into a child view index.
     */
    private int selectedAssigmentPosition = -1;

    /**
     * External storage root; the two working folders below are built from its absolute path.
     */
    private File filepath;
    /**
     * Working folder for rejection images, emptied on each start by createOrDeleteFolders.
     */
    private File rejectionDir;
    /**
     * Working folder for checklist images, emptied on each start by createOrDeleteFolders.
     */
    private File dir;

    /**
     * Set to the current time each time a date row is clicked; the fields below are copied from
     * it.
     */
    private Calendar calendar;
    /**
     * Year for the date picker's start value and, later, the value picked.
     */
    private int year;
    /**
     * Zero-based month as Calendar and DatePicker use it; the text output adds one.
     */
    private int month;
    /**
     * Day of month for the picker start value and the picked value.
     */
    private int day;
    /**
     * Hour used as the time picker's start value.
     */
    private int hour;
    /**
     * Minute used as the time picker's start value.
     */
    private int minute;
    /**
     * Seconds are never picked by the user; the value taken when the row was clicked goes into the
     * stored date-time text.
     */
    private int second;

    /**
     * -1 means the receiver dialog is open; any other value is the list position of the
     * checkbox-list row being edited. The multi-choice handlers and Selected() use it to pick
     * which list to change.
     */
    private int rowSelected;

    /**
     * False for the send button and true for the close action. getSaveApi sends it as
     * IsCloseBtnClick.
     */
    private boolean isUnfinnished;
    /**
     * Set from IsSignatureApplicable in the master data. The two send paths compare it with
     * Boolean.TRUE, so a null value means no signature step.
     */
    public Boolean isSignatureApplicable;

    //Selected machine text
    private String selMachineText;
    /**
     * "select" is the marker for no receiver picked. It is sent as an empty string in the save
     * request.
     */
    // use to store receiverIds
    private String selReceiverIds = "select";
    /**
     * Comma-joined employee values of the chosen receivers, sent as KEY_RECEIVEREMP. It stays
     * empty when no receiver is chosen.
     */
    private String strReceiverEmpIDs = "";
    // header text and predefined text of the OK12NA control
    private String strPredefineTextFor1Control;
    /**
     * TextBasedTemplateInfo from the master data. When it is neither empty nor the text "null", it
     * becomes a label row with item id "0" at the top of the list.
     */
    private String strHeader;

    /**
     * Option labels of the checkbox-list row being edited. Dialog item indexes refer to this list.
     */
    private List<String> list;
    /**
     * Index into arrRegFieldList of the last date or checkbox-list row clicked. The date, time and
     * selection callbacks use it later to find both the item id and the child view.
     */
    private int row;

    /**
     * Last parent passed to getView. Selected() inflates a row layout against it.
     */
    private ViewGroup superParent = null;
    // key of the file name field
    private String KEY_FILENAME = "FileName";
    /**
     * Ticked flags handed to the current multi-choice dialog; its length must match the dialog's
     * items.
     */
    boolean[] _selections = {};

    /**
     * Becomes true once getView has rebuilt a saved receiver selection. After that, dialog 1 keeps
     * the existing flags and only adds names missing from listReceiver.
     */
    Boolean checkReceiver = false;

    /**
     * Server file names of uploaded checklist images joined with "~". getSaveApi sends it as
     * KEY_IMAGES.
     */
    final StringBuilder commaChecklistBuilder = new StringBuilder();
    /**
     * Server file names of uploaded rejection-rule images joined with "~", sent as
     * KEY_REJECTION_IMAGES.
     */
    final StringBuilder commaRejectionRuleBuilder = new StringBuilder();
    final StringBuilder commaSignatureBuilder = new StringBuilder();

    /**
     * Filled from intent extras in setupControlReferences. fromTaskEdit "true" sends the user to
     * the task list after a good save, and the two task ids are added to the save request whenever
     * that extra exists.
     */
    private String fromTaskEdit = "", fromMottak = "", masterTaskID = "", taskID = "";

    // Date picked for a date field in the checklist row at position "row"
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        // Used by dialog 3, the date-only picker. It writes the picked date both into the row's
        // visible text and into dictRegistrationFinal under the row's item id.
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // Kept in fields because showDate and the dialogs read the same fields.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            View rowView;
            // Without an assignment choice, a list position maps to a child index through the
            // scroll offset alone.
            if (selectedAssigmentPosition == -1) {
                // ListView children cover only the rows on screen, so the first visible position
                // is taken off. For example, row 7 with the first visible position at 3 is child
                // 4.
                rowView = listViewCheckList.getChildAt(row - listViewCheckList.getFirstVisiblePosition());
            } else {
                // With an assignment selected, the rows hidden above this one are taken off as
                // well as the scroll offset.
                rowView = listViewCheckList.getChildAt(row - hiddenBefore(row) - listViewCheckList.getFirstVisiblePosition());
            }
            Calendar.getInstance().set(year, month, day);
            // Writes straight into the visible row so the date shows at once; the map entry below
            // keeps it across redraws.
            txtCheckBoxSelect = rowView.findViewById(R.id.txtSelect);

            // DatePicker months are zero-based, hence the +1. The result has the form
            // day-month-year without zero padding.
            StringBuilder date = new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-")
                    .append(year).append(" ");
            // The parse and format pass through this pattern pads single-digit days and months to
            // two digits.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            new Date();
            try {
                String formattedDate = format.format(format.parse(date.toString()));
                txtCheckBoxSelect.setText(formattedDate);
                // The value is keyed by item id rather than by view, so it survives getView
                // rebuilding the row.
                String key = arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID);
                dictRegistrationFinal.put(key, formattedDate);
                THApplication application = (THApplication) getApplication();
            } catch (ParseException e) {
                // A parse failure only logs; the row keeps its previous value.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set from the rejection-rule attachment screen's result when it reports IsFromRejectionRule
     * "true".
     */
    private String itemid = "";

    /**
     * Used by dialog 4 for date-time fields. After the date is picked, showDate asks for the time
     * before anything is stored.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // The date fields are already set above; showDate combines them with the picked time.
            showDate(year, month, day);
        }
    };

    /*-----------------------------------------Common Methods [Setup, Event]-----------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the checklist is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before setupControlReferences, because the ViewHolder field initializers look
        // up views in this layout.
        setContentView(R.layout.a_checklist_registration);
        // Must be set before setupControlReferences, which passes it to the network check and the
        // async tasks.
        checklistRegistrationActivity = ChecklistRegistrationActivity.this;

        // Order matters: attachEventListeners uses btnChecklistSend, which setupControlReferences
        // looks up.
        setupControlReferences();
        attachEventListeners();
    }

    /**
     * Reads the extras, wires the toolbar, menu and drawer, resets the working folders and starts
     * the master-data download. The list has no adapter until that download finishes.
     */
    @Override
    public void setupControlReferences() {
        // handleToolbar reads TemplateName from this bundle, and the master-data task reads the
        // template and register ids, so it is set first.
        bundle = getIntent().getExtras();

        // Built before the three handle methods, which all use its views.
        mViewHolder = new ViewHolder();
        handleToolbar();
        handleMenu();
        handleDrawer();

        if (getIntent().hasExtra("fromMottak")) {
            fromMottak = getIntent().getStringExtra("fromMottak");
        }
        // Task-edit mode: the two ids are copied now and added to the save request later.
        if (getIntent().hasExtra("fromTaskEdit")) {
            fromTaskEdit = getIntent().getStringExtra("fromTaskEdit");
            masterTaskID = getIntent().getStringExtra("MasterTaskID");
            taskID = getIntent().getStringExtra("TaskID");
        }
        listViewCheckList = findViewById(R.id.listAddNewNc);
        btnChecklistSend = findViewById(R.id.btn_checklist_send);

        // The containers are made empty here and then filled by getChecklistMasterData before the
        // adapter exists.
        arrRegFieldList = new ArrayList<>();
        arrReceiverData = new ArrayList<>();
        arrAttachmentImage = new ArrayList<>();
        arrRejectionRuleAttachmentImage = new ArrayList<>();
        dicEditable = new HashMap<>();
        listMultiSelectLabel = new ArrayList<>();
        listMultiSelectLabelReceiver = new ArrayList<>();
        listReceiver = new ArrayList<>();

        dictDiditalSignImages = new HashMap<>();
        list = new ArrayList<>();

        // The folders below hang off the external storage root.
        filepath = Environment.getExternalStorageDirectory();
        dir = new File(filepath.getAbsolutePath() + "/THA/");
        // Empties the checklist image folder if it already exists.
        createOrDeleteFolders(dir);
        rejectionDir = new File(filepath.getAbsolutePath() + "/ChkRejection/");
        // Same for the rejection image folder.
        createOrDeleteFolders(rejectionDir);

        // The template is fetched only when online. Offline, the screen shows a message and no
        // rows.
        if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
            new getChecklistMasterData().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    /**
     * When the folder exists, deletes the files directly inside it, then the folder itself, then
     * creates it again so it is empty. When it does not exist, nothing is created. File.delete
     * does not remove a subfolder that still has content.
     */
    private void createOrDeleteFolders(File f) {
        if (f.exists()) {
            if (f.isDirectory()) {
                // Only the top level is listed; nested folders are not walked.
                File[] files = f.listFiles();
                int i;
                for (i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
            f.delete();
            // Recreates the folder and any missing parents.
            f.mkdirs();
        }
    }


    @Override
    public void attachEventListeners() {
        // Handles the send button. It shares its validation and payload build with the close
        // action in handleToolbar, but differs from it in how label rows and editable-lookup
        // failures are treated.
        btnChecklistSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marks this as a finished send; getSaveApi sends the flag as IsCloseBtnClick.
                isUnfinnished = false;

                if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
                    // Becomes true as soon as one required field lacks a real value, which stops
                    // the send.
                    Boolean checkValidation = false;

                    //To Check Validation for Mandatory Fields
                    for (Map.Entry<String, String> entry : dictValidation.entrySet()) {
                        // dictValidation holds the server's IsRequired text; only "true" makes a
                        // field required.
                        if (entry.getValue().equals("true")) {
                            // Empty text, the text "null", the select placeholder and the
                            // add_description placeholder all count as unanswered.
                            if (dictRegistrationFinal.get(entry.getKey()).equals("") ||
                                    dictRegistrationFinal.get(entry.getKey()).equals("null") ||
                                    dictRegistrationFinal.get(entry.getKey()).isEmpty() ||
                                    dictRegistrationFinal.get(entry.getKey()).equals(getResources().getString(R.string.select)) ||
                                    dictRegistrationFinal.get(entry.getKey()).equals(getResources().getString(R.string.add_description))) {
                                checkValidation = true;
                                break;
                            }
                        }
                    }

                    if (!checkValidation) {

                        // A new list on each press, so a retried send carries no duplicate rows.
                        arrRegField = new ArrayList<>();

                        int dicSize = dictLabelCheck.size();
                        // HashMap iteration order, so payload rows do not follow screen order. The
                        // server matches rows by KEY_KEY.
                        for (Map.Entry<String, String> entry : dictRegistrationFinal.entrySet()) {
                            // Skips the header and receiver rows, which are not in dictLabelCheck.
                            if (dictLabelCheck.containsKey(entry.getKey())) {
                                HashMap<String, String> hashMap = new HashMap<>();

                                // Placeholders go out as empty values. Label rows store their
                                // question text locally, so their value is also sent empty.
                                if (entry.getValue().equals(getResources().getString(R.string.select)) || entry.getValue().equals(getResources().getString(R.string.add_description))) {
                                    hashMap.put(AppConstant.KEY_VALUE, "");
                                } else if (dictLabelCheck.get(entry.getKey()).equals("Label")) {
                                    hashMap.put(AppConstant.KEY_VALUE, "");
                                } else {
                                    hashMap.put(AppConstant.KEY_VALUE, entry.getValue());
                                }
                                hashMap.put(AppConstant.KEY_KEY, entry.getKey());

                                //To Get and Set Rejection Reason Under Each Checklist Item

                                if (dictLabelCheck.get(entry.getKey()).equals("Ok-1-2-N/A")) {
                                    // For Ok-1-2-N/A, the answer "1" takes its reason from
                                    // dictReasonFor1 and sends it without checking the template
                                    // rule. Other answers use dictReason and the rule check below.
                                    if (entry.getValue().equals("1")) {
                                        String reason = dictReasonFor1.get(entry.getKey());
                                        // A reason counts only when it is not the add_reason
                                        // placeholder, has no "!" marker and is not empty.
                                        if (!reason.equals(getResources().getString(R.string.add_reason)) &&
                                                !reason.contains("!") && !reason.equals("") && !reason.equals(null)) {
                                            hashMap.put("RejectionReason", reason);
                                        } else {
                                            hashMap.put("RejectionReason", "");
                                        }
                                    } else {
                                        String reason = dictReason.get(entry.getKey());
                                        if (!reason.equals(getResources().getString(R.string.add_reason)) &&
                                                !reason.contains("!") && !reason.equals("") && !reason.equals(null)) {
                                            // The reason is sent only while the current answer
                                            // equals the rule's trigger. Example: with rule
                                            // "Error", answer "Error" and reason "Leak",
                                            // RejectionReason is "Leak"; change the answer to "Ok"
                                            // and it becomes "".
                                            if (dictTemplateRules.get(entry.getKey()).equals(entry.getValue())) {
                                                hashMap.put("RejectionReason", reason);
                                            } else {
                                                hashMap.put("RejectionReason", "");
                                            }
                                        } else {
                                            hashMap.put("RejectionReason", "");
                                        }
                                    }
                                } else {
                                    // All other item types follow the same rule: a real reason is
                                    // sent only when the answer equals the trigger value.
                                    if (!dictReason.get(entry.getKey()).equals(getResources().getString(R.string.add_reason)) &&
                                            !dictReason.get(entry.getKey()).contains("!") && !dictReason.get(entry.getKey()).equals("") && !dictReason.get(entry.getKey()).equals(null)) {
                                        if (dictTemplateRules.get(entry.getKey()).equals(entry.getValue())) {
                                            //It will pick reason for other dropdowns.
                                            hashMap.put("RejectionReason", dictReason.get(entry.getKey()));
                                        } else {
                                            hashMap.put("RejectionReason", "");
                                        }
                                    } else {
                                        hashMap.put("RejectionReason", "");
                                    }
                                }

                        /*Get Editable from there ArrayList position and set it after that in checklist reg Table*/
                                try {
                                    // Copies the editable flag from the matching field row. The
                                    // server values "null" and "false" both become "false", and
                                    // anything else becomes "true".
                                    for (int i = 0; i < arrRegFieldList.size(); i++) {
                                        if (entry.getKey().equals(arrRegFieldList.get(i).get(AppConstant.KEY_ITEMID))) {
                                            if ("null".equals(arrRegFieldList.get(i).get(AppConstant.KEY_ISEDITABLE))) {
                                                hashMap.put(AppConstant.KEY_ISEDITABLE, "false");
                                            } else if ("false".equals(arrRegFieldList.get(i).get(AppConstant.KEY_ISEDITABLE))) {
                                                hashMap.put(AppConstant.KEY_ISEDITABLE, "false");
                                            } else {
                                                hashMap.put(AppConstant.KEY_ISEDITABLE, "true");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If the lookup throws, the row is still sent, with a null
                                    // editable flag.
                                    hashMap.put(AppConstant.KEY_ISEDITABLE, null);
                                }
                                arrRegField.add(hashMap);
                            }
                        }

                        // isSignatureApplicable stays null until the master data is parsed, and
                        // null counts as no signature needed.
                        if (Boolean.TRUE.equals(isSignatureApplicable)) {
                            //Collect the signature first; the result comes back with request code 2.
                            Intent in = new Intent(checklistRegistrationActivity, SignatureActivity.class);
                            // Continues in onActivityResult: a result code of
                            // SignatureActivity.RESULT_SIGNATURE stores the image paths and calls
                            // UploadChecklistImages.
                            startActivityForResult(in, 2);
                        } else {
                            // Without a signature step, the upload chain starts at once.
                            UploadChecklistImages();
                        }
                    } else {
                        // At least one required field is unanswered; nothing is built or sent.
                        showSnackBar(getResources().getString(R.string.Field_With_Are_Mandatory));
                    }
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

    }

    /**
     * Drawer menu handler. It updates the title and selection, then opens home or help, or logs
     * out, by position.
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // Set the toolbar title
        customToolbar.setTitle(mTitles.get(position));

        // Set the right options selected
        mMenuAdapter.setViewSelected(position, true);

        // Navigate to the chosen screen
        switch (position) {
            case 0:
                startActivity(new Intent(this, HomePageActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, HelpPageActivity.class));
                break;
            case 2:
                logout();
                break;
            default:
                break;
        }

        // Close the drawer
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    /**
     * Sets up the toolbar with back, attachment and close actions and the template name as its
     * title.
     */
    private void handleToolbar() {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back,
                0,
                1);
        customToolbar.setRightIcon(0,
                R.drawable.ic_camera,
                R.drawable.ic_close,
                2,
                false);
        // Needs the TemplateName extra; the bundle is read in setupControlReferences just before
        // this call.
        customToolbar.setTitle(bundle.getString("TemplateName"));

        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                // A stored NetId above 0 means an open net operation. It is deleted on the server
                // before leaving, and DeleteNetsMobileOperationByOperationId finishes the
                // activity. Otherwise the screen simply closes.
                if (sharedpreferences.getString("NetId", null) != null) {
                    // parseInt fails on non-numeric text, so NetId is expected to hold a number.
                    if (Integer.parseInt(sharedpreferences.getString("NetId", null)) > 0) {
                        if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
                            new DeleteNetsMobileOperationByOperationId().execute();
                        } else {
                            showSnackBar(getResources().getString(R.string.str_internet_not_available));
                        }
                    } else {
                        finish();
                        finish();
                    }
                } else {
                    finish();
                    finish();
                }

            }

            @Override

            public void onLeftTwoClick() {
            }

            @Override
            public void onRightOneClick() {
            }

            @Override
            public void onRightTwoClick() {
                // Opens the checklist attachment screen.
                Intent detail = new Intent(checklistRegistrationActivity, CheckListAttachmentScreen.class);
                // In edit mode, the existing attachments and ids are passed and no result is
                // awaited.
                if (getIntent().getExtras().containsKey(AppConstant.KEY_REGISTERID)) {

                    detail.putExtra(AppConstant.KEY_ATTACHMENTIMAGES, arrAttachmentImage);
                    detail.putExtra(AppConstant.KEY_REGISTERID, getIntent().getExtras().getString(AppConstant.KEY_REGISTERID));
                    detail.putExtra(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
                    startActivity(detail);

                } else {
                    // For a new registration, the screen is started with request code 1;
                    // onActivityResult handles that code.
                    startActivityForResult(detail, 1);
                }
            }

            @Override
            public void onRightThreeClick() {
                // Close action: saves the checklist as unfinished. It uses the same required-field
                // check as send, and the flag goes out as IsCloseBtnClick true.
                isUnfinnished = true;
                if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
                    boolean isBreak = false;
                    // Every mandatory field needs a real value before the checklist can be saved
                    for (Map.Entry<String, String> entry : dictValidation.entrySet()) {
                        if (entry.getValue().equals("true")) {
                            if (dictRegistrationFinal.get(entry.getKey()).equals("") || dictRegistrationFinal.get(entry.getKey()).equals("null") ||
                                    dictRegistrationFinal.get(entry.getKey()).isEmpty() || dictRegistrationFinal.get(entry.getKey()).equals(getResources().getString(R.string.select))
                                    || dictRegistrationFinal.get(entry.getKey()).equals(getResources().getString(R.string.add_description))) {
                                isBreak = true;
                                break;
                            }

                        }
                    }
                    // Builds the payload the same way as send, with two differences: label rows
                    // are left out entirely, and an editable-lookup failure leaves the flag unset.
                    if (!isBreak) {
                        arrRegField = new ArrayList<HashMap<String, String>>();
                        for (Map.Entry<String, String> entry : dictRegistrationFinal.entrySet()) {
                            if (dictLabelCheck.containsKey(entry.getKey())) {
                                // Label rows are skipped here instead of being sent with an empty
                                // value.
                                if (!dictLabelCheck.get(entry.getKey()).equals("Label")) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Placeholders are sent as empty values.
                                    if (!entry.getValue().equals(getResources().getString(R.string.select)) && !entry.getValue().equals(getResources().getString(R.string.add_description))) {
                                        map.put(AppConstant.KEY_VALUE, entry.getValue());
                                    } else {
                                        map.put(AppConstant.KEY_VALUE, "");
                                    }
                                    map.put(AppConstant.KEY_KEY, entry.getKey());
                                    if (dictLabelCheck.get(entry.getKey()).equals("Ok-1-2-N/A")) {
                                        // The answer "1" on Ok-1-2-N/A uses dictReasonFor1 with no
                                        // rule check; the same test as send, written with the
                                        // branches swapped.
                                        if (entry.getValue().equals("1")) {
                                            String reason = dictReasonFor1.get(entry.getKey());
                                            if (reason.equals(getResources().getString(R.string.add_reason))
                                                    || reason.contains("!") || reason.equals("") ||
                                                    reason.equals(null)) {
                                                map.put("RejectionReason", "");
                                            } else {
                                                map.put("RejectionReason", reason);
                                            }
                                        } else {
                                            String reason = dictReason.get(entry.getKey());
                                            if (reason.equals(getResources().getString(R.string.add_reason))
                                                    || reason.contains("!") || reason.equals("") ||
                                                    reason.equals(null)) {
                                                map.put("RejectionReason", "");
                                            } else {
                                                // Other answers keep their reason only when the
                                                // answer equals the rule's trigger value.
                                                if (dictTemplateRules.get(entry.getKey()).equals(entry.getValue())) {
                                                    map.put("RejectionReason", reason);
                                                } else {
                                                    map.put("RejectionReason", "");
                                                }
                                            }
                                        }
                                    } else {
                                        if (dictReason.get(entry.getKey()).equals(getResources().getString(R.string.add_reason))
                                                || dictReason.get(entry.getKey()).contains("!") || dictReason.get(entry.getKey()).equals("") ||
                                                dictReason.get(entry.getKey()).equals(null)) {
                                            map.put("RejectionReason", "");
                                        } else {
                                            if (dictTemplateRules.get(entry.getKey()).equals(entry.getValue())) {
                                                map.put("RejectionReason", dictReason.get(entry.getKey()));
                                            } else {
                                                map.put("RejectionReason", "");
                                            }
                                        }
                                    }
                                    try {
                                        // Copies the editable flag from the matching field row:
                                        // "null" or "false" becomes "false", and anything else
                                        // "true".
                                        for (int i = 0; i < arrRegFieldList.size(); i++) {
                                            if (entry.getKey().equals(arrRegFieldList.get(i).get(AppConstant.KEY_ITEMID))) {
                                                if ("null".equals(arrRegFieldList.get(i).get(AppConstant.KEY_ISEDITABLE))) {
                                                    map.put(AppConstant.KEY_ISEDITABLE, "false");
                                                } else if ("false".equals(arrRegFieldList.get(i).get(AppConstant.KEY_ISEDITABLE))) {
                                                    map.put(AppConstant.KEY_ISEDITABLE, "false");
                                                } else {
                                                    map.put(AppConstant.KEY_ISEDITABLE, "true");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        arrRegField.add(map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Same branch as send: the signature comes first when required, otherwise
                        // the uploads start.
                        if (Boolean.TRUE.equals(isSignatureApplicable)) {
                            Intent i = new Intent(checklistRegistrationActivity, SignatureActivity.class);
                            startActivityForResult(i, 2);
                        } else {
                            UploadChecklistImages();
                        }

                    } else {
                        // A required field is unanswered, so the unfinished save is refused as
                        // well.
                        showSnackBar(getResources().getString(R.string.Field_With_Are_Mandatory));
                    }
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });
    }

    private void handleDrawer() {
        // The drawer toggle is linked to the toolbar, but its hamburger indicator is turned off.
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);

        // Syncs the toggle with the drawer's current open or closed state after the listener is
        // set.
        duoDrawerToggle.syncState();
    }

    private void handleMenu() {
        // mTitles feeds the adapter, and onOptionClicked reads the same list by position for the
        // title.
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
    }

    /**
     * Clears all preferences, keeps a chosen few, and restarts at the login screen with the back
     * stack cleared. What is kept depends on the remember-me flag, which is stored as the text
     * "true".
     */
    public void logout() {
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);
        // Scans every stored entry to pick out the last registration context before the clear
        // below.
        Map<String, ?> allEntries = sharedpreferences.getAll();
        String strRegistrationDate = null, strGroupID = null, strProjectID = null, strCustomerID = null,
                strItemID = null, strActivityID = null, strTime = null;
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            // Each stored value is turned into text with toString before the keys are compared.
            String value = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate")) {
                strRegistrationDate = value;
            } else if (key.equals("GroupID")) {
                strGroupID = value;
            } else if (key.equals("ProjectID")) {
                strProjectID = value;
            } else if (key.equals("CustomerID")) {
                strCustomerID = value;
            } else if (key.equals("ItemID")) {
                strItemID = value;
            } else if (key.equals("ActivityID")) {
                strActivityID = value;
            } else if (key.equals("HourFrom")) {
                strTime = value;
            }
        }
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        // Commits the clear first, so the writes below start from empty preferences.
        editor.commit();
        // Remember-me on: credentials, the push token and the registration context are restored.
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString("RegistrationDate", strRegistrationDate);
            editor.putString("GroupID", strGroupID);
            editor.putString("ProjectID", strProjectID);
            editor.putString("CustomerID", strCustomerID);
            editor.putString("ItemID", strItemID);
            editor.putString("ActivityID", strActivityID);
            editor.putString("HourFrom", strTime);
        } else {
            // Remember-me off: credentials are blanked, but the flag and the push token are kept.
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        editor.putString("Login_success", "false");
        // Second commit writes the restored keys and the Login_success flag.
        editor.commit();
        moveTaskToBack(true);
        Intent i = new Intent(checklistRegistrationActivity, LoginScreenActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity, so back cannot return here
        // after logout.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

/******************* POSITIVE BUTTON OF THE MULTI-CHOICE DIALOG ************/
public class DialogButtonClickHandler implements
DialogInterface.OnClickListener {
/**
 * OK button of the multi-choice dialog from onCreateDialog. Selected() turns the ticked labels
 * into the row's answer.
 */
@Override
public void onClick(DialogInterface dialog, int clicked) {
switch (clicked) {
case DialogInterface.BUTTON_POSITIVE:
Selected();
break;
}
}
}
/******************* GET SELECTED CHECKLISTname FROM DIALOG ************/
public class DialogSelectionClickHandlers implements
DialogInterface.OnMultiChoiceClickListener {
/**
 * Keeps the ticked-label lists in step with the dialog. rowSelected picks the receiver list or the
 * checkbox-list list, and the index refers to listReceiver or list.
 */
@Override
public void onClick(DialogInterface dialog, int clicked, boolean selected) {
if (selected) {
if (rowSelected == -1) {
listMultiSelectLabelReceiver.add(listReceiver.get(clicked));
} else {
listMultiSelectLabel.add(list.get(clicked));
}
} else {
if (rowSelected == -1) {
// remove(Object) drops only the first matching label.
listMultiSelectLabelReceiver.remove(listReceiver.get(clicked));
} else {
listMultiSelectLabel.remove(list.get(clicked));
}
}
}
}
/********************** CHECKLIST / RECEIVER / DATE DIALOGS *****************/
@Override
protected Dialog onCreateDialog(int id) {
// Dialog ids: 3 is the date-only picker, 4 the date picker that goes on to a time picker, 0
// checkbox-list options, 1 receivers. Any other id yields null. Activity.showDialog creates each
// id once and then shows the same dialog again.
if (id == 3) {
return new DatePickerDialog(this, pickerListener, year, month, day);
}
if (id == 4) {
return new DatePickerDialog(this, myDateListener, year, month, day);
}
// Only ids 0 and 1 reach the multi-choice builder below.
if (id != 0 && id != 1) {
return null;
}
// Stays empty if building the items fails, which gives a dialog with no items.
CharSequence[] charSequenceItems = new CharSequence[0];
try {
switch (id) {
case 0:
try {
// Parses the row's KEY_DATATEXT JSON array, where each object carries its label under
// KEY_DATATEXT. Labels are appended to list without clearing it first.
ChecklistRegistrationActivity.this.listMultiSelectLabel = new ArrayList<String>();
JSONArray controlDescriptionArr = new JSONArray(
arrRegFieldList.get(row).get(
AppConstant.KEY_DATATEXT));
for (int i = 0; i < controlDescriptionArr.length(); i++) {
JSONObject codeObj = controlDescriptionArr
.optJSONObject(i);
String strListNameId = codeObj
.getString(AppConstant.KEY_DATATEXT);
list.add(strListNameId);
}
} catch (JSONException e) {
e.printStackTrace();
}
charSequenceItems = list.toArray(new CharSequence[list.size()]);
// All options start unticked.
_selections = new boolean[charSequenceItems.length];
break;
case 1:
// Without a restored selection, the flags are sized from the receiver JSON and all set false
// below. With one, getView's flags are kept.
if (!checkReceiver) {
_selections = new boolean[jsonArrayReceiver.length()];
}
for (int i = 0; i < arrReceiverData.size(); i++) {
String strReceiverListName = arrReceiverData.get(i).get(
AppConstant.KEY_TITLELABEL);
if (checkReceiver) {
// With a restored selection, only names not already present are added, so reopening does not
// duplicate them.
if (!listReceiver.contains(strReceiverListName))
listReceiver.add(strReceiverListName);
} else {
listReceiver.add(strReceiverListName);
_selections[i] = false;
}
}
charSequenceItems = listReceiver
.toArray(new CharSequence[listReceiver.size()]);
break;
}
} catch (Exception e) {
e.printStackTrace();
}
// Both cases use the receiver title, and both wire the handler classes above.
final AlertDialog alertDialog = new AlertDialog.Builder(this,
R.style.AppCompatAlertDialogStyle)
.setTitle(R.string.receiver_checkList)
.setMultiChoiceItems(charSequenceItems, _selections,
new DialogSelectionClickHandlers())
.setPositiveButton(R.string.ok, new DialogButtonClickHandler())
.setNegativeButton(R.string.cancel, null).create();
// style the dialog buttons once the dialog is shown
alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
@Override
public void onShow(DialogInterface dialogInterface) {
Button posi = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
posi.setTextColor(getResources().getColor(
R.color.colorPrimary));
posi.setBackgroundColor(getResources().getColor(
R.color.tranparent_white));
Button nega = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
nega.setTextColor(getResources().getColor(
R.color.colorPrimary));// Cancel
nega.setBackgroundColor(getResources().getColor(
R.color.tranparent_white));
}
});
return alertDialog;
}
/**
 * Shows an image URL full screen with pinch zoom in a cancelable dialog.
 */
public void fullImgDisplay(String url) {
final Dialog customDialog = new Dialog(checklistRegistrationActivity);
customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
customDialog.setContentView(R.layout.zoom_img_display);
customDialog.setTitle("Image Display");
customDialog.setCancelable(true);
ImageView fullImage = customDialog
.findViewById(R.id.imageView);
// Spaces are encoded as %20 before Picasso loads the URL.
Picasso.with(checklistRegistrationActivity).load(url.replaceAll(" ", "%20"))
.into(fullImage);
PhotoViewAttacher attacher = new PhotoViewAttacher(fullImage);
// Refreshes the zoom attacher to the image view's current state.
attacher.update();
customDialog.show();
}
/**
 * The number of rows hidden by the selected assignment above the given list row; they are not
 * children of the list view.
 */
private int hiddenBefore(int row) {
    // Counts hidden indexes below the given row. Example: with hidden indexes [2, 5], row 7 gives
    // 2, and row 4 gives 1.
    int hiddenBefore = 0;
    for (Integer hidden : adapter.hiddenPositions) {
        if (hidden < row) {
            hiddenBefore++;
        }
    }
    return hiddenBefore;
}
/**
 * Shows an item description, parsed as HTML, in the confirmation layout with both buttons hidden.
 * It closes by the back key or a tap outside.
 */
public void infoAlert(String description, Context context) {
final Dialog alert_dailog = new Dialog(
checklistRegistrationActivity);
alert_dailog.setContentView(R.layout.alert_confirmation);
alert_dailog.setTitle(R.string.item_description);
alert_dailog.setCancelable(true);
Button btnSend = alert_dailog.findViewById(R.id.btnSend);
btnSend.setVisibility(View.GONE);
Button btnCancel = alert_dailog.findViewById(R.id.btnCancel);
btnCancel.setVisibility(View.GONE);
TextView message = alert_dailog
.findViewById(R.id.tvForgotUsername);
// Html.fromHtml renders the description's tags instead of printing them.
message.setText(Html.fromHtml(description));
message.setPadding(0, 0, 0, 30);
((THApplication) getApplication()).setTypeface(message);
btnSend.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
alert_dailog.dismiss();
}
});
btnCancel.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
alert_dailog.dismiss();
}
});
alert_dailog.show();
}
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
super.onActivityResult(requestCode, resultCode, data);
// Request code 1 comes from the attachment screens. Only a rejection-rule result flagged "true"
// records an item id.
if (requestCode == 1) {
if (resultCode == RESULT_OK) {
if (data.getExtras().containsKey("IsFromRejectionRule")) {
if (data.getStringExtra("IsFromRejectionRule").equalsIgnoreCase("true")) {
itemid = data.getStringExtra("ItemId");
}
}
}
} else if (resultCode == SignatureActivity.RESULT_SIGNATURE) {
HashMap<String, ArrayList<String>> selList = new HashMap<String, ArrayList<String>>();
ArrayList<String> sl = data.getStringArrayListExtra("Images");
// Shaped as {"ImageField": [paths]} under "Images", which getSaveApi sends as JSON.
selList.put("ImageField", sl);
dictDiditalSignImages.put("Images", selList);
UploadChecklistImages();
} else if (requestCode == 3) {
if (resultCode == RESULT_OK) {
String reasonVal = data.getStringExtra("reason");
String reasonId = data.getStringExtra("id");
dictReason.put(reasonId, reasonVal.replace("!", ""));
adapter.notifyDataSetChanged();
}
} else if (requestCode == 4) {
if (resultCode == RESULT_OK) {
strPredefineTextFor1Control = data.getStringExtra("reason");
String reasonId = data.getStringExtra("id");
dictReasonFor1.put(reasonId, strPredefineTextFor1Control.replace("!", ""));
}
// Redraws even when the reason screen was cancelled.
adapter.notifyDataSetChanged();
}
}
/** Upload Checklist images **/
public void UploadChecklistImages() {
// The loading overlay stays up until an upload callback or the attachment prompt hides it.
LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
// drop images that are already on the server
for (int i = 0; i < AppConstant.SelectedChecklistImages.size(); i++) {
// Paths that already contain the server URL are already uploaded, so they are dropped and not sent
// again.
if (AppConstant.SelectedChecklistImages.get(i).contains(
WebserviceURL.ServerURL)) {
AppConstant.SelectedChecklistImages.remove(i);
// Steps back after removal so the element that moved into this index is also checked. Example:
// [local, url, url, local] drops index 1 twice and ends as [local, local].
i--;
}
}
// Local images left means a multipart upload; none left means the user is asked whether to go on
// without attachments.
if (AppConstant.SelectedChecklistImages.size() > 0) {
final List<Part> partList = new ArrayList<>();
for (int i = 0; i < AppConstant.SelectedChecklistImages.size(); i++) {
// Parts are named by index: ClientDocs[0], ClientDocs[1], and so on.
partList.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.SelectedChecklistImages.get(i))));
}
// The timeout is 300 × 10000 = 3,000,000 ms, which is 50 minutes.
Ion.with(checklistRegistrationActivity).load("POST", WebserviceURL.IMAGE_UPLOAD_URL).setTimeout(300 * 10000)
.setMultipartContentType("multipart/form-data")
.addMultipartParts(partList)
.asString()
.setCallback(new FutureCallback<String>() {
@Override
public void onCompleted(Exception e, String result) {
// A failed request leaves result null. Its dereference then falls into the generic catch below,
// which shows the connection message.
try {
System.out.println("ChecklistRegistrat "
+ result.toString());
// returns json string in result variable
JSONObject jsonObjectMediaId = new JSONObject(
result.toString());
jsonArray = new JSONArray();
// lstAPIMedia lists one entry per stored file. If it is missing or empty, the builder keeps its
// earlier content.
jsonArray = jsonObjectMediaId.optJSONArray("lstAPIMedia");
if (jsonArray != null && jsonArray.length() > 0) {
commaChecklistBuilder.setLength(0);
for (int i = 0; i < jsonArray.length(); i++) {
JSONObject jsonObj = jsonArray.optJSONObject(i);
// Joins server file names with "~". Example: a.jpg and b.jpg give "a.jpg~b.jpg".
commaChecklistBuilder.append(jsonObj
.optString("filename"));
if (i != jsonArray.length() - 1) {
commaChecklistBuilder.append("~");
}
LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
}
}
} catch (JSONException je) {
je.printStackTrace();
jsonArray = null;
showSnackBar(getResources().getString(R.string.str_internet_not_available));
} catch (Exception je) {
je.printStackTrace();
jsonArray = null;
showSnackBar(getResources().getString(R.string.str_internet_not_available));
}
LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
try {
// Goes on to rejection images only when the server returned one entry per uploaded image.
// Otherwise the chain stops here with the overlay hidden.
if (jsonArray != null
&& jsonArray.length() > 0
&& jsonArray.length() == AppConstant.SelectedChecklistImages
.size()) {
UploadChecklistRejectionImages();
}
} catch (Exception e1) {
e1.printStackTrace();
}
}
});
} else {
// AlertDialogForAttachment hides this overlay again as its first step.
LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
AlertDialogForAttachment();
}
}
/** Upload Checklist Rejection rule images **/
public void UploadChecklistRejectionImages() {
// Same pattern as UploadChecklistImages, for rejection-rule images. Its success path, and its
// empty path when online, start getSaveApi.
LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
// drop images that are already on the server
for (int i = 0; i < AppConstant.SelectedChecklistRejectionRuleImages.size(); i++) {
// Already-uploaded server paths are removed, stepping back one index after each removal.
if (AppConstant.SelectedChecklistRejectionRuleImages.get(i).contains(
WebserviceURL.ServerURL)) {
AppConstant.SelectedChecklistRejectionRuleImages.remove(i);
i--;
}
}
if (AppConstant.SelectedChecklistRejectionRuleImages.size() > 0) {
final List<Part> partList = new ArrayList<>();
for (int i = 0; i < AppConstant.SelectedChecklistRejectionRuleImages.size(); i++) {
partList.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.SelectedChecklistRejectionRuleImages.get(i))));
}
// Joins the related item ids with commas. Example: [12, 15] gives "12,15", sent as the ItemId
// part.
StringBuilder tempItemId = new StringBuilder();
for (int j = 0; j < AppConstant.ItemIDs.size(); j++) {
tempItemId.append(AppConstant.ItemIDs.get(j).toString());
if (j != AppConstant.ItemIDs.size() - 1) {
tempItemId.append(",");
}
}
Ion.with(checklistRegistrationActivity).load("POST", WebserviceURL.IMAGE_UPLOAD_URL).setTimeout(300 * 10000)
.setMultipartContentType("multipart/form-data")
.setMultipartParameter("IsRejectionImage", "true")
.setMultipartParameter("ItemId", tempItemId.toString())
.addMultipartParts(partList)
.asString()
.setCallback(new FutureCallback<String>() {
@Override
public void onCompleted(Exception e, String result) {
try {
// returns json string in result variable
JSONObject jsonObjectMediaId = new JSONObject(
result.toString());
jsonArrayRejection = new JSONArray();
// Same media list shape as the checklist upload; the file names are joined with "~".
jsonArrayRejection = jsonObjectMediaId.optJSONArray("lstAPIMedia");
if (jsonArrayRejection != null && jsonArrayRejection.length() > 0) {
commaRejectionRuleBuilder.setLength(0);
for (int i = 0; i < jsonArrayRejection.length(); i++) {
JSONObject jsonObj = jsonArrayRejection.optJSONObject(i);
commaRejectionRuleBuilder.append(jsonObj
.optString("filename"));
if (i != jsonArrayRejection.length() - 1) {
commaRejectionRuleBuilder.append("~");
}
LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
}
}
} catch (JSONException je) {
je.printStackTrace();
jsonArrayRejection = null;
showSnackBar(getResources().getString(R.string.str_internet_not_available));
} catch (Exception je) {
je.printStackTrace();
jsonArrayRejection = null;
showSnackBar(getResources().getString(R.string.str_internet_not_available));
}
LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
// The save starts only when each rejection image got a server entry. A null list, after a failure,
// stops the chain.
if (jsonArrayRejection != null
&& jsonArrayRejection.length() == AppConstant.SelectedChecklistRejectionRuleImages.size()) {
new getSaveApi().execute();
}
}
});
} else {
// With no rejection images left, the save goes ahead directly, provided the device is online.
LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
new getSaveApi().execute();
} else {
showSnackBar(getResources().getString(
R.string.str_internet_not_available));
}
}
}
/**
 * Loads the row's FileName URL into its help icon, with spaces encoded. A null name leaves the
 * icon empty.
 */
private void displayImage(int i, ImageView imgAttachedImage) {
if (arrRegFieldList.get(i).get(KEY_FILENAME) != null) {
Picasso.with(getApplicationContext())
.load(arrRegFieldList.get(i).get(KEY_FILENAME)
.replaceAll(" ", "%20"))
.into(imgAttachedImage);
}
}

    /**
     * Adapter over arrRegFieldList, which is the same list object as values. getView builds a new
     * row each time by item type, fills it from the shared answer and reason maps, and attaches
     * listeners that write back into them. hiddenPositions removes rows from view without removing
     * them from the list.
     */
    public class RegistrationAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        private final ArrayList<HashMap<String, String>> values;
        /**
         * Indexes into values that the assignment dropdown hides. It is replaced, not extended, on
         * each choice.
         */
        ArrayList<Integer> hiddenPositions = new ArrayList<Integer>();
        private int finalI;
        /**
         * Scratch child count that init and the encoders reuse.
         */
        private int childcount;

        public RegistrationAdapter(final Context context, final int layoutResourceId, final ArrayList<HashMap<String, String>> values) {
            super(context, layoutResourceId, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public int getCount() {
            // Visible count equals all rows minus hidden ones. Example: 20 rows with 2 hidden
            // gives 18.
            return values == null ? 0 : values.size() - hiddenPositions.size();
        }

		/**
		 * Passes a different layout id to the superclass, but getView inflates its own layouts and
		 * never uses the superclass row.
		 */
		public RegistrationAdapter(Context context, ArrayList<HashMap<String, String>> values) {
			super(context, R.layout.atd_leavetype_row, values);
			this.context = context;
			this.values = values;
		}
		
		/**
		 * Turns a visible position into a list index, then builds one of eight row kinds from
		 * arrRegFieldList[index]: checkbox, option rows, checkbox list or date, text area, text
		 * box, label, table, or plain text. Rows are never reused from convertView, so each redraw
		 * rebuilds them from the maps.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Saved for Selected(), which inflates a row against this parent.
			superParent = parent;
			// skip the rows hidden by the current assignment selection
			for(Integer integer : hiddenPositions) {
				// Steps over hidden indexes in ascending order. With hidden [2, 5], position 2
				// becomes 3, and position 4 becomes 5 and then 6.
				if(integer <= position ) {
					position++;
				}
		   }
			// Listeners capture this list index, not the visible position.
			final int finalPosition = position;
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			THApplication global = (THApplication)getApplication();
			// Checkbox rows store "Yes" or "No" as their answer.
			if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOX)){
				View rowView = inflater.inflate(R.layout.cl_checkbox_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView view = rowView.findViewById(R.id.img_help);
				// The help image shows whenever FileName is not the empty text; displayImage skips
				// a null name.
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
							    fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = rowView.findViewById(R.id.img_info);
				// Info icon hidden but kept in the layout; its listener still shows the
				// description.
				imgInfo.setVisibility(View.INVISIBLE);
				
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				TextView txtLable = rowView.findViewById(R.id.txtRow);
				typefaces.setTypefaceSemiBold(txtLable);
				txtLable.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				checkbox = rowView.findViewById(R.id.checkBox);
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				final TextView txtStar = rowView.findViewById(R.id.txtStar);
				// A star marks required fields; the server's IsRequired text is compared with
				// KEY_True.
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				// Ticked only for "Yes". An item with no stored answer keeps the layout's default
				// state.
				if(dictRegistrationFinal.get(dynamicFieldId) != null){
					if(dictRegistrationFinal.get(dynamicFieldId).equals("Yes")){
						checkbox.setChecked(true);
					}else{
						checkbox.setChecked(false);
					}
				}
				final LinearLayout layout = rowView.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = rowView.findViewById(R.id.inner_border);
				final ImageView btnReason = rowView.findViewById(R.id.btnReason);
				// An editable flag of "true" gives the green border and makes the row, the
				// checkbox and the reason button unclickable.
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				// Rule check: when the answer equals the trigger, the border is highlighted, the
				// reason button shows, any "!" is stripped, and the icon is filled if a real
				// reason exists. Otherwise the button hides and the reason gets a leading "!".
				// Example: "Leak" becomes "!Leak", and back again when the trigger is chosen.
				if(dictTemplateRules.containsKey(dynamicFieldId)){
					if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
						if(sdk < 16) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
						}else {
							if(sdk < 16) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
							}else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
							}
						}
						btnReason.setVisibility(View.VISIBLE);
						String tempRem =dictReason.get(dynamicFieldId);
						dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
						// A filled icon means a real reason is stored; the blank icon means only
						// the placeholder.
						if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
							if(sdk < 16) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
							}else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
							}
						} else {
							if(sdk < 16) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
							}else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
							}
						}
					}else {
						if(sdk < 16) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
						}else {
							if(sdk < 16) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
							}else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
							}
						}
						btnReason.setVisibility(View.INVISIBLE);
						try {
							String strRem = dictReason.get(dynamicFieldId);
							// Adds the marker once; an existing marker is left alone.
							if(!strRem.startsWith("!")){
								dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Opens the reason editor with the current text. The result comes back with
				// request code 3.
				btnReason.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
						intent.putExtra("title", getIntent().getStringExtra("title"));
						intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
						intent.putExtra("edt",dictReason.get(dynamicFieldId));
						startActivityForResult(intent, 3);
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						btnReason.setClickable(false);
					}else{
						btnReason.setClickable(true);
					}
				}
				// Stores "Yes" or "No" right away and updates the border and reason button in
				// place. The "!" marker is fixed on the next rebuild of the row.
				checkbox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						if(cb.isChecked())
						{
							dictRegistrationFinal.put(dynamicFieldId, "Yes");
							if(dictTemplateRules.containsKey(dynamicFieldId)){
								// A tick that matches the trigger highlights the row and shows the
								// reason button.
								if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId)))
								{
									if(sdk < 16) {
										layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
									}else {
										layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
									}
									btnReason.setVisibility(View.VISIBLE);
								}
							}
						}
						else
						{
							dictRegistrationFinal.put(dynamicFieldId, "No");
							if(dictTemplateRules.containsKey(dynamicFieldId)){
								// An untick that no longer matches the trigger restores the plain
								// border and hides the reason button.
								if(!dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
									if(sdk < 16) {
										layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
									}else {
										if(sdk < 16) {
											layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
										}else {
											layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
										}
									}
									btnReason.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				});
				
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						checkbox.setClickable(false);
					}else{
						checkbox.setClickable(true);
					}
				}
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_DROPDOWN) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA)|| arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESNO)){
				// Final so the option dialogs can look up this row's reason and attachment views
				// later.
				final View rowView = inflater.inflate(R.layout.cl_dropdown_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView view = rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
							fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				// Opens the rejection-rule attachment screen for this item. In edit mode the
				// existing rejection files go with it; otherwise the result comes back with
				// request code 1.
				imgAttachment = rowView.findViewById(R.id.img_attachment);
				imgAttachment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(checklistRegistrationActivity, CheckListRejectionRuleAttachmentScreen.class);
						if(getIntent().getExtras().containsKey(AppConstant.KEY_REGISTERID)) {
							intent.putExtra(AppConstant.KEY_ATTACHMENTIMAGES, arrRejectionRuleAttachmentImage);
							intent.putExtra(AppConstant.KEY_REGISTERID, getIntent().getExtras().getString(AppConstant.KEY_REGISTERID));
							intent.putExtra(AppConstant.KEY_ITEMID, arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
							intent.putExtra(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
							startActivity(intent);
						}else {
							intent.putExtra(AppConstant.KEY_ITEMID, arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
							startActivityForResult(intent, 1);
						}
					}
				});
				
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				TextView txtStar = rowView.findViewById(R.id.txtStar);
				TextView txtDropDown = rowView.findViewById(R.id.txtDropDown);
				final TextView txtSelect = rowView.findViewById(R.id.txtSelect);
				// Shows the stored answer, or the select placeholder when none is set.
				txtSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
				txtSelect.setTextColor(getResources().getColor(R.color.black));
				txtDropDown.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				typefaces.setTypefaceSemiBold(txtDropDown);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				final LinearLayout layout = rowView.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = rowView.findViewById(R.id.inner_border);
				final ImageView btnReason = rowView.findViewById(R.id.btnReason);
				// Hidden by default; the "1" answer and the rule checks below may show it.
				btnReason.setVisibility(View.GONE);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				// The answer "1" edits dictReasonFor1 under request code 4; any other answer edits
				// dictReason under request code 3.
				btnReason.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
						intent.putExtra("title", getIntent().getStringExtra("title"));
						intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
						if(txtSelect.getText().toString().equals("1")) {
							intent.putExtra("edt",dictReasonFor1.get(dynamicFieldId));
							startActivityForResult(intent, 4);
						}else {
							intent.putExtra("edt",dictReason.get(dynamicFieldId));
							startActivityForResult(intent, 3);
						}
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						btnReason.setClickable(false);
					}else{
						btnReason.setClickable(true);
					}
				}
				// The answer "1" always shows the reason and attachment icons and clears any "!"
				// on its reason. The text "null" counts as blank when choosing the icon.
				if(txtSelect.getText().toString().equals("1")) {
					btnReason.setVisibility(View.VISIBLE);
					imgAttachment.setVisibility(View.VISIBLE);
					String tempRem = dictReasonFor1.get(dynamicFieldId);
					dictReasonFor1.put(dynamicFieldId, tempRem.replace("!", ""));
					if((!dictReasonFor1.get(dynamicFieldId).equals("") || !dictReasonFor1.get(dynamicFieldId).equals(null)) && !dictReasonFor1.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason))) {
						String strRem = dictReasonFor1.get(dynamicFieldId);
						dictReasonFor1.put(dynamicFieldId, strRem.replace("!", ""));
					}
					String reason = dictReasonFor1.get(dynamicFieldId);
					if(!reason.equals(getResources().getString(R.string.add_reason)) && !reason.equalsIgnoreCase("") && !reason.equals(null) && !reason.equals("null")) {
						if(sdk < 16) {
							btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
						}else {
							btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
						}
					} else {
						if(sdk < 16) {
							btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
						}else {
							btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
						}
					}
				}else {
					btnReason.setVisibility(View.GONE);
					imgAttachment.setVisibility(View.GONE);
					String strRem = dictReasonFor1.get(dynamicFieldId);
					if(strRem != null && !strRem.equals("") && strRem.equals(null) && strRem.startsWith("!")){
						dictReasonFor1.put(dynamicFieldId,"!"+strRem.replace("!", ""));
					}
				}
				// The rule is applied only when the trigger contains the answer. A trigger that
				// does not contain it leaves the state from the "1" check above. Example: trigger
				// "Error" with answer "Error" gives the green border.
				if(dictTemplateRules.containsKey(dynamicFieldId) && dictTemplateRules.get(dynamicFieldId).contains(dictRegistrationFinal.get(dynamicFieldId))){
					if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
						if(sdk < 16) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						btnReason.setVisibility(View.VISIBLE);
						imgAttachment.setVisibility(View.VISIBLE);
						String tempRem =dictReason.get(dynamicFieldId);
						dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
						if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
							if(sdk < 16) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
							}else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
							}
						} else {
							if(sdk < 16) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
							}else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
							}
						}
					}else {
						if(sdk < 16) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
						}else {
							layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
						}
						btnReason.setVisibility(View.GONE);
						imgAttachment.setVisibility(View.GONE);
						try {
							String strRem = dictReason.get(dynamicFieldId);
							// Only a non-empty reason without a marker gets the "!" prefix.
							if(!strRem.equals("") && !strRem.startsWith("!")){
								dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Fixed-option types get a hard-coded list; dropdown and radio-button lists take
				// the else branch.
				if(!arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_DROPDOWN) && !arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST)){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESNO)){
						// Each tap builds the option list for this type. The Ok-1-2-N/A list is
						// Ok, "1", "2", N/A.
						rowView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								List<String> options = new ArrayList<String>();
								if(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA)){
									options.add(getResources().getString(R.string.yes));
									options.add(getResources().getString(R.string.error));
									options.add(getResources().getString(R.string.na));
								}else if(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)){
									options.add(getResources().getString(R.string.ok));
									options.add(getResources().getString(R.string.error));
									options.add(getResources().getString(R.string.stop));
								}else if(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESNO)){
									options.add(getResources().getString(R.string.yes));
									options.add(getResources().getString(R.string.no));
								}else{
									options.add(getResources().getString(R.string.ok));
									options.add("1");
									options.add("2");
									options.add(getResources().getString(R.string.na));
								}
								final ImageView btnReasonRow = rowView.findViewById(R.id.btnReason);
								imgAttachment = rowView.findViewById(R.id.img_attachment);
								// Rebinds the reason button on each open. The request code, 4 or
								// 3, follows the text shown at the time the button is tapped.
								btnReasonRow.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
										intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
										intent.putExtra("title", getIntent().getStringExtra("title"));
										intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
										if(txtSelect.getText().toString().equals("1")) {
											intent.putExtra("edt",dictReasonFor1.get(dynamicFieldId));
										}else {
											intent.putExtra("edt",dictReason.get(dynamicFieldId));
										}
										startActivityForResult(intent, txtSelect.getText().toString().equals("1") ? 4 : 3);
									}
								});
								final CharSequence[] finalCs = options.toArray(new CharSequence[options.size()]);
								AlertDialog.Builder builder = new AlertDialog.Builder(checklistRegistrationActivity);
								builder.setItems(finalCs, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Shows the choice at once, before the map is updated
										// below.
										txtSelect.setText(finalCs[which]);
										if(txtSelect.getText().toString().equals("1")) {
											String reason = dictReasonFor1.get(dynamicFieldId);
											String tempRem = dictReasonFor1.get(dynamicFieldId);
											dictReasonFor1.put(dynamicFieldId, tempRem.replace("!", ""));
											if(!reason.equals(getResources().getString(R.string.add_reason)) && !reason.equals("") && !reason.equals(null)) {
												if(sdk < 16) {
													btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
												}else {
													btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_filled));
												}
											} else {
												if(sdk < 16) {
													btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
												}else {
													btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_blank));
												}
											}
											btnReasonRow.setVisibility(View.VISIBLE);
											imgAttachment.setVisibility(View.VISIBLE);
											// notifyDataSetChanged only schedules a rebuild. The
											// rows are rebuilt on a later layout pass, after this
											// handler has stored the answer below.
											adapter.notifyDataSetChanged();
										}else {
											btnReasonRow.setVisibility(View.INVISIBLE);
											imgAttachment.setVisibility(View.GONE);
											try {
												String strRem = dictReasonFor1.get(dynamicFieldId);
												if(!strRem.equals("") && strRem.equals(null) && strRem.startsWith("!")){
													dictReasonFor1.put(dynamicFieldId,"!"+strRem.replace("!", ""));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										// Stores the chosen text; the send code and rule checks
										// compare against it.
										dictRegistrationFinal.put(dynamicFieldId, finalCs[which].toString());
										if(dictTemplateRules.containsKey(dynamicFieldId)){
											// Matching the trigger turns the border green, shows
											// both icons and activates the reason.
											if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
												if(sdk < 16) {
													layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
												}else {
													layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_green));
												}
												btnReasonRow.setVisibility(View.VISIBLE);
												imgAttachment.setVisibility(View.VISIBLE);
												String tempRem =dictReason.get(dynamicFieldId);
												dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
												if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
													if(sdk < 16) {
														btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
													}else {
														btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_filled));
													}
												} else {
													if(sdk < 16) {
														btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
													}else {
														btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_blank));
													}
												}
											}else {
												if(sdk < 16) {
													layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
												}else {
													layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
												}
												btnReasonRow.setVisibility(View.INVISIBLE);
												imgAttachment.setVisibility(View.GONE);
												// Leaving the trigger parks the reason with a
												// leading "!", so send drops it.
												try {
													String strRem = dictReason.get(dynamicFieldId);
													if(!strRem.equals("") && !strRem.startsWith("!")){
														dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								});
								builder.create().show();
							}
						});
						// A locked row cannot be tapped; "true" locks, as elsewhere.
						if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
							rowView.setClickable(false);
						}else{
							rowView.setClickable(true);
						}
					}
				}else {
					// Dropdown and radio-button-list rows read their options from the row's
					// DATATEXT JSON.
					rowView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// client-specific assignment field that hides other fields depending on the choice
							if("133".equals(AppConstant.ClientIdValue) && "27".equalsIgnoreCase(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_TEMPLATEID)) && "359".equalsIgnoreCase(dynamicFieldId)){
								try {
									JSONArray dataArray = new JSONArray(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_DATATEXT));
									List<String> options = new ArrayList<String>();
									for(int i=0;i<dataArray.length();i++){
										jsonObj = dataArray.optJSONObject(i);
										options.add(jsonObj.optString(AppConstant.KEY_DATATEXT));
									}
									final CharSequence[] finalCs = options.toArray(new CharSequence[options.size()]);
									AlertDialog.Builder builder = new AlertDialog.Builder(checklistRegistrationActivity);
									builder.setItems(finalCs, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ImageView btnReasonRow = rowView.findViewById(R.id.btnReason);
											imgAttachment = rowView.findViewById(R.id.img_attachment);
											txtSelect.setText(finalCs[which]);
											// A new list on each choice, so switching options
											// brings back the rows hidden by the previous one.
											hiddenPositions = new ArrayList<Integer>();
											// Records that an assignment was chosen. From now on
											// the date code subtracts hidden rows when finding a
											// child view.
											selectedAssigmentPosition = which;
											// One fixed option text hides items 360 and 364; every
											// other option hides items 361 and 368 to 372.
											if("Eidesvik Laks".equalsIgnoreCase(finalCs[which].toString())){
												for(int i=0;i<values.size();i++){
													if("360".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("364".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
												}
												// getCount shrinks, and getView skips the hidden
												// indexes from now on.
												notifyDataSetChanged();
											}else{
												for(int i=0;i<values.size();i++){
													if("361".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("368".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("372".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("369".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("370".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("371".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
												}
												notifyDataSetChanged();
											}
											// Stores the chosen assignment text as this item's
											// answer.
											dictRegistrationFinal.put(dynamicFieldId, finalCs[which].toString());
											btnReasonRow.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
													intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
													intent.putExtra("title", getIntent().getStringExtra("title"));
													intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
													intent.putExtra("edt",dictReason.get(dynamicFieldId));
													startActivityForResult(intent, 3);
												}
											});
											// The same trigger logic as the other option rows, but
											// with the border_select highlight.
											if(dictTemplateRules.containsKey(dynamicFieldId)){
												if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
													if(sdk < 16) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													}else {
														if(sdk < 16) {
															layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
														}else {
															layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
														}
													}
													btnReasonRow.setVisibility(View.VISIBLE);
													imgAttachment.setVisibility(View.VISIBLE);
													String tempRem =dictReason.get(dynamicFieldId);
													dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
													if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
														if(sdk < 16) {
															btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
														}else {
															btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_filled));
														}
													} else {
														if(sdk < 16) {
															btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
														}else {
															btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_blank));
														}
													}
												}else {
													if(sdk < 16) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
													}else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
													}
													btnReasonRow.setVisibility(View.GONE);
													imgAttachment.setVisibility(View.GONE);
													String strRem = dictReason.get(dynamicFieldId);
													if(!strRem.equals("") && !strRem.startsWith("!")){
														dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
													}
												}
											}
										}
									});
									builder.create().show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								try {
									// Ordinary data-driven options: each object's KEY_DATATEXT
									// becomes one choice.
									JSONArray dataArray = new JSONArray(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_DATATEXT));
									List<String> options = new ArrayList<String>();
									for(int i=0;i<dataArray.length();i++){
										jsonObj = dataArray.optJSONObject(i);
										options.add(jsonObj.optString(AppConstant.KEY_DATATEXT));
									}
									final CharSequence[] finalCs = options.toArray(new CharSequence[options.size()]);
									AlertDialog.Builder builder = new AlertDialog.Builder(checklistRegistrationActivity);
									builder.setItems(finalCs, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ImageView btnReasonRow = rowView.findViewById(R.id.btnReason);
											imgAttachment = rowView.findViewById(R.id.img_attachment);
											txtSelect.setText(finalCs[which]);
											// Stores the choice before the rule check below reads
											// it back.
											dictRegistrationFinal.put(dynamicFieldId, finalCs[which].toString());
											btnReasonRow.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
													intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
													intent.putExtra("title", getIntent().getStringExtra("title"));
													intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
													intent.putExtra("edt",dictReason.get(dynamicFieldId));
													startActivityForResult(intent, 3);
												}
											});
											// Matching the trigger highlights the row and
											// activates the reason; any other choice hides both
											// icons and parks the reason with "!".
											if(dictTemplateRules.containsKey(dynamicFieldId)){
												if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
													if(sdk < 16) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													}else {
														if(sdk < 16) {
															layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
														}else {
															layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
														}
													}
													btnReasonRow.setVisibility(View.VISIBLE);
													imgAttachment.setVisibility(View.VISIBLE);
													String tempRem =dictReason.get(dynamicFieldId);
													dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
													if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
														if(sdk < 16) {
															btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
														}else {
															btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_filled));
														}
													} else {
														if(sdk < 16) {
															btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
														}else {
															btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_blank));
														}
													}
												}else {
													if(sdk < 16) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
													}else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
													}
													btnReasonRow.setVisibility(View.GONE);
													imgAttachment.setVisibility(View.GONE);
													String strRem = dictReason.get(dynamicFieldId);
													if(!strRem.equals("") && !strRem.startsWith("!")){
														dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
													}
												}
											}
										}
									});
									builder.create().show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
						if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
							rowView.setClickable(false);
						}else{
							rowView.setClickable(true);
						}
					}
				}
				
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_DATETIME)){
				View rowView = inflater.inflate(R.layout.cl_dropdown_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView view = rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
                                fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = rowView.findViewById(R.id.img_info);
				// The info icon stays visible only on the receiver row, whose item id is "-1".
				if(!arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID).equals("-1")){
					imgInfo.setVisibility(View.INVISIBLE);
				}
				
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				final LinearLayout layout = rowView.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = rowView.findViewById(R.id.inner_border);
				final ImageView btnReason = rowView.findViewById(R.id.btnReason);
			if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
				if(sdk < 16) {
					layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
				}else {
					layout.setBackground(getResources().getDrawable(R.drawable.border_green));
				}
				rowView.setClickable(false);
			}	
				btnReason.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
						intent.putExtra("title", getIntent().getStringExtra("title"));
						intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
						intent.putExtra("edt",dictReason.get(dynamicFieldId));
						startActivityForResult(intent, 3);
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						btnReason.setClickable(false);
					}else{
						btnReason.setClickable(true);
					}
				}
				
				txtFollow = rowView.findViewById(R.id.txtDropDown);
				typefaces.setTypefaceSemiBold(txtFollow);
				txtFollow.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				txtCheckBoxSelect = rowView.findViewById(R.id.txtSelect);
				txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
				// The receiver row is recognised by its name matching the receiver title string.
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME).equals(getResources().getString(R.string.receiver_checkList))) {
					// Rebuilds a saved receiver choice. Each saved id is looked up in
					// arrReceiverData to get its name and employee value. Example: saved "4,9",
					// with receivers 4 and 9 named X and Y, shows "X,Y".
					if(!selReceiverIds.equals("select")) {
						StringBuilder sb = new StringBuilder();
						StringBuilder idsb = new StringBuilder();
						int length = arrReceiverData.size();
						_selections = new boolean[length];
						String [] items = selReceiverIds.split(",");
						String names = null;
						for (int i = 0; i<items.length; i++) {
							String removedHypen = items[i];
							for(int j = 0;j<arrReceiverData.size();j++) {
								if(arrReceiverData.get(j).get(AppConstant.KEY_ID).equals(removedHypen)) {
									String id = arrReceiverData.get(j).get(AppConstant.KEY_TITLELABEL);
									sb.append(id + ",");
									names =sb.toString();
									// The trailing comma is trimmed after each match, so the text
									// is always complete.
									names =  names.substring(0, names.length()-1);
									idsb.append(arrReceiverData.get(j).get(AppConstant.KEY_VALUERECEIVER) + ",");
									String ids =idsb.toString();
									strReceiverEmpIDs =  ids.substring(0, ids.length()-1);
									// Tells dialog 1 to keep these flags instead of resetting
									// them.
									checkReceiver = true;
									if(!listReceiver.contains(id)) {
										listReceiver.add(id);
									}
									_selections[i] = true;
								}
							}
						}
						// If no saved id matched, names stays null and the text is cleared.
						txtCheckBoxSelect.setText(names);
					}else {
						txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}
				TextView txtStar = rowView.findViewById(R.id.txtStar);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				
				txtCheckBoxSelect.setTextColor(getResources().getColor(R.color.black));
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST)){
					if(dictTemplateRules.containsKey(dynamicFieldId)){
						// For checkbox lists, the answer only has to contain the trigger. Example:
						// "A,Error" with trigger "Error" counts as a match.
						if(dictRegistrationFinal.get(dynamicFieldId).contains(dictTemplateRules.get(dynamicFieldId))){
							if(sdk < 16) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
							}else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
							}
							btnReason.setVisibility(View.VISIBLE);
							String tempRem =dictReason.get(dynamicFieldId);
							dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
							if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
								if(sdk < 16) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
								}else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
								}
							} else {
								if(sdk < 16) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
								}else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
								}
							}
						}else{
							if(sdk < 16) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
							}else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
							}
							btnReason.setVisibility(View.INVISIBLE);
							try {
								String strRem = dictReason.get(dynamicFieldId);
								if(!strRem.equals("") && !strRem.startsWith("!")){
									dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Stores the row index for the later callbacks, then opens the matching dialog.
				rowView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						row = finalPosition;
						if(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST)){
							// The receiver row is the last one added by getChecklistMasterData, so
							// the last index opens dialog 1.
							if(arrRegFieldList.size()-1==finalPosition){
								rowSelected=-1;
								showDialog(1);
							}else{
								rowSelected=finalPosition;
								multiselect();
							}
						}else{
							// Date pickers open at the current date and time.
							calendar = Calendar.getInstance();
							year = calendar.get(Calendar.YEAR);
							month = calendar.get(Calendar.MONTH);
							day = calendar.get(Calendar.DAY_OF_MONTH);
							hour = calendar.get(Calendar.HOUR_OF_DAY);
							minute = calendar.get(Calendar.MINUTE);
							second = calendar.get(Calendar.SECOND);
							displayOutMessage(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_SHOWDATEONLY),true);
							// ShowDateOnly "true" uses the date-only dialog 3; anything else uses
							// dialog 4, which adds a time picker.
							if(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_SHOWDATEONLY).equalsIgnoreCase("true")){
								showDialog(3);
							}else{
								showDialog(4);
							}
						}
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						rowView.setClickable(false);
					}else{
						rowView.setClickable(true);
					}
				}
				
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TEXTAREA)){
				View rowView = inflater.inflate(R.layout.r_text_area, parent, false);
				ImageView view = rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
								fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				TextView txtStar = rowView.findViewById(R.id.txt_star);
				final LinearLayout layout = rowView.findViewById(R.id.textfieldRow);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				TextView txtLable  = rowView.findViewById(R.id.txt_field_name);
				txtLable.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				typefaces.setTypefaceSemiBold(txtLable);
				EditText editText = rowView.findViewById(R.id.txt_area);
				// The add_description placeholder is shown as a hint rather than text, so it stays
				// the stored value until the user types.
				if(dictRegistrationFinal.get(dynamicFieldId)!=null) {
					if(dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))){
						editText.setHint(getResources().getString(R.string.add_description));
					}else{
						editText.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Stores each change, including an empty field; afterTextChanged skips
						// empty text, so clearing the field leaves "".
						dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						if(!arg0.toString().isEmpty()) {
							dictRegistrationFinal.put(dynamicFieldId, arg0.toString());
						}
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						editText.setEnabled(false);
					}else{
						editText.setEnabled(true);
					}
				}
				
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TEXTBOX)){
				View rowView = inflater.inflate(R.layout.r_text_area, parent, false);
				ImageView view = rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
								fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				TextView txtStar = rowView.findViewById(R.id.txt_star);
				final LinearLayout layout = rowView.findViewById(R.id.textfieldRow);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				TextView txtLable  = rowView.findViewById(R.id.txt_field_name);
				txtLable.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				typefaces.setTypefaceSemiBold(txtLable);
				EditText editText = rowView.findViewById(R.id.txt_area);
				// IsNumber "true" restricts input to signed decimal numbers.
				if("true".equals(arrRegFieldList.get(position).get(AppConstant.KEY_ISNUMBER))) {
					editText.setKeyListener(SignedDecimalKeyListener.getInstance());
				}
				if(dictRegistrationFinal.get(dynamicFieldId)!=null) {
					if(dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))){
						editText.setHint(getResources().getString(R.string.add_description));
					}else{
						editText.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						if(!arg0.toString().isEmpty()) {
							dictRegistrationFinal.put(dynamicFieldId, arg0.toString());
						}
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						editText.setEnabled(false);
					}else{
						editText.setEnabled(true);
					}
				}
				
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_LABEL)){
				View rowView = inflater.inflate(R.layout.label_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView view = rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
								fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = rowView.findViewById(R.id.img_info);
				// The info icon stays visible only for the header row, whose item id is "0".
				if(!arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID).equals("0")){
					imgInfo.setVisibility(View.INVISIBLE);
				}
				
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				final TextView txtResultLabel = rowView.findViewById(R.id.txtResultLabel);
				LinearLayout layout = rowView.findViewById(R.id.textfieldRow);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				String strText = dictRegistrationFinal.get(dynamicFieldId);
				if(strText.contains("<br>")) {
					strText = strText.replace("<br>", "\n");
				}
				txtResultLabel.setText(strText);
				txtResultLabel.setTextColor(getColor(R.color.light_green));
				typefaces.setTypefaceSemiBold(txtResultLabel);
				// Stores an explicit empty value when the label text is empty.
				if("".equalsIgnoreCase(strText)){
					dictRegistrationFinal.put(dynamicFieldId,"");
				}
				
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equalsIgnoreCase(AppConstant.FIELD_TYPE_TABLE)){
				View rowView = inflater.inflate(R.layout.r_table_control, parent, false);
				rowView.setVisibility(View.VISIBLE);
				TextView txtStar = rowView.findViewById(R.id.txtStar);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				ImageView view = rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
								fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				String heading = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME);
				TextView txtLabel = rowView.findViewById(R.id.txt_table_control_title);
				txtLabel.setText(heading);
				typefaces.setTypefaceSemiBold(txtLabel);
				
				TextView txtMinus = rowView.findViewById(R.id.txt_minus);
				TextView txtPlus = rowView.findViewById(R.id.txt_plus);
				final LinearLayout dynamicLayout = rowView.findViewById(R.id.ll_dynamic);
				
				if("true".equalsIgnoreCase(arrRegFieldList.get(position).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
					TextView txtHeader1 = rowView.findViewById(R.id.header1);
					TextView txtHeader2 =	rowView.findViewById(R.id.header2);
					TextView txtHeader3 =	rowView.findViewById(R.id.header3);
					TextView txtHeader4 =	rowView.findViewById(R.id.header4);
					JSONArray jsonArray = null;
					try {
						jsonArray = new JSONArray(arrRegFieldList.get(position).get(AppConstant.KEY_DATATEXT).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Needs at least four DATATEXT entries.
					txtHeader1.setText(jsonArray.optJSONObject(0).optString(AppConstant.KEY_DATATEXT));
					txtHeader2.setText(jsonArray.optJSONObject(1).optString(AppConstant.KEY_DATATEXT));
					txtHeader3.setText(jsonArray.optJSONObject(2).optString(AppConstant.KEY_DATATEXT));
					txtHeader4.setText(jsonArray.optJSONObject(3).optString(AppConstant.KEY_DATATEXT));
				}
				
				if("true".equalsIgnoreCase(arrRegFieldList.get(position).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
					// An empty vertical table starts with four blank rows.
					if(dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")){
						for(int i=0;i<4;i++)
							init_4_column_dynamic_control(dynamicLayout,dynamicFieldId,position);
					}
				}else{
					if(dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")){
						try {
							jsonArray =	 new JSONArray(arrRegFieldList.get(position).get(AppConstant.KEY_LSTTABLE));
							// An empty two-column table starts with half as many rows as LstTable
							// has entries. Example: 6 entries give 3 rows.
							for(int i=0;i<jsonArray.length()/2;i++)
								init(dynamicLayout,dynamicFieldId);
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if("true".equalsIgnoreCase(arrRegFieldList.get(position).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
					if(!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")){
						// Splitting the saved string on "^" gives one piece per cell, so the row
						// count is cells / 4. Example: 8 cells give 2 rows.
						String [] data = dictRegistrationFinal.get(dynamicFieldId).split("\\^");

						for(int i=0;i<data.length/4;i++){
							init_4_column_dynamic_control(dynamicLayout,dynamicFieldId,position);
						}
					}
				}else {
					String value = dictRegistrationFinal.get(dynamicFieldId);
					if(!value.equalsIgnoreCase("")){
						String [] tempdata = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
						// Two-column tables have cells / 2 rows.
						for(int i=0;i<tempdata.length/2;i++)
							init(dynamicLayout,dynamicFieldId);
					}
					
				}
				try{
					if("true".equalsIgnoreCase(arrRegFieldList.get(position).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
						if(!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")){
							String [] tempdata = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
								int k=0;
								EditText editText1 = null, editText2=null,editText3 = null, editText4 = null;
								for(int i=0;i<tempdata.length/4;i++){
									View child = dynamicLayout.getChildAt(i);
									editText1 = child.findViewById(R.id.editText1);
									editText2 = child.findViewById(R.id.editText2);
									editText3 = child.findViewById(R.id.editText3);
									editText4 = child.findViewById(R.id.editText4);
									// Each cell is stored as "row`value". Rows 0 to 9 have a
									// 2-character prefix and rows 10 and up a 3-character one.
									// Example: "12`x" gives "x".
									if(i>9){
										editText1.setText(tempdata[k++].substring(3));
										editText2.setText(tempdata[k++].substring(3));
										editText3.setText(tempdata[k++].substring(3));
										editText4.setText(tempdata[k++].substring(3));
									}else{
										editText1.setText(tempdata[k++].substring(2));
										editText2.setText(tempdata[k++].substring(2));
										editText3.setText(tempdata[k++].substring(2));
										editText4.setText(tempdata[k++].substring(2));
									}
								}
						}
					}else{
						if(!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")){
							String [] tempdata = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
								int k=0;
								EditText editText1 = null, editText2=null;
								for(int i=0;i<tempdata.length/2;i++){
									View child = dynamicLayout.getChildAt(i);
									editText1 = child.findViewById(R.id.editText1);
									editText2 = child.findViewById(R.id.editText2);
									if(i>9){
										editText1.setText(tempdata[k++].substring(3));
										editText2.setText(tempdata[k++].substring(3));
									}else{
										editText1.setText(tempdata[k++].substring(2));
										editText2.setText(tempdata[k++].substring(2));
									}
								}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Adds one blank row. The stored answer changes only when a cell is edited.
				txtPlus.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if("true".equalsIgnoreCase(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
							init_4_column_dynamic_control(dynamicLayout,dynamicFieldId,finalPosition);
						}else{
							init(dynamicLayout,dynamicFieldId);
						}
					}
				});
				txtMinus.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if("true".equalsIgnoreCase(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
							if( dynamicLayout.getChildCount() > 0 ){
								// Removes the last row and re-encodes the table at once. The
								// edit-line flag lets a table with no rows store "".
								dynamicLayout.removeViewAt(dynamicLayout.getChildCount() - 1);
								String value =getValues_4_column_dynamic_control(dynamicLayout,true);
								dictRegistrationFinal.put(dynamicFieldId,value);
							}
						}else{
							if( dynamicLayout.getChildCount() > 0 ){
								dynamicLayout.removeViewAt( dynamicLayout.getChildCount() - 1);
								String value =getValue(dynamicLayout,true);
								dictRegistrationFinal.put(dynamicFieldId,value);
							}
						}
					}
				});
				
				return rowView;
			}else{
				View rowView = inflater.inflate(R.layout.r_textfield, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView view = rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
								fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				EditText etDesc = rowView.findViewById(R.id.etDesc);
				if(dictRegistrationFinal.get(dynamicFieldId)!=null) {
					if(dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))){
						etDesc.setHint(getResources().getString(R.string.add_description));
					}else{
						etDesc.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}
				TextView txtRow = rowView.findViewById(R.id.txtAddNc);
				txtRow.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				typefaces.setTypefaceSemiBold(txtRow);
				TextView txtStar = rowView.findViewById(R.id.txtStar);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				LinearLayout layout = rowView.findViewById(R.id.textfieldRow);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				
				etDesc.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Writes on every change, including empty text, keyed by the item id
						// looked up again from the list.
						dictRegistrationFinal.put(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID),s.toString());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable editable) {
						dictRegistrationFinal.put(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID),editable.toString());
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						etDesc.setEnabled(false);
					}else{
						etDesc.setEnabled(true);
					}
				}
				return rowView;
			}
		}

        /**
         * Adds one two-column row, then attaches a new watcher pair to the cells of every row, not
         * just the new one. Each watcher rewrites the same whole-table string, so extra watchers
         * repeat the same result.
         */
        private void init(LinearLayout mDynamicLayout, String mDynamicControlId) {
            LayoutInflater mInflaterLayout = getLayoutInflater();
            View addView = mInflaterLayout.inflate(R.layout.add_table_row, mDynamicLayout, false);
            mDynamicLayout.addView(addView);

            childcount = mDynamicLayout.getChildCount();

            for (int i = 0; i < childcount; i++) {
                View mChildView = mDynamicLayout.getChildAt(i);
                EditText mEditText = mChildView.findViewById(R.id.editText1);
                EditText mEditText2 = mChildView.findViewById(R.id.editText2);
                mEditText.addTextChangedListener(new GenericTextWatcherTwoColumn(mDynamicLayout, mDynamicControlId));
                mEditText2.addTextChangedListener(new GenericTextWatcherTwoColumn(mDynamicLayout, mDynamicControlId));
            }
        }

        /**
         * Same as init, for four-column rows.
         */
        private void init_4_column_dynamic_control(LinearLayout mDynamicLayout, String mDynamicControlId, int index) {
            LayoutInflater mInflaterLayout = getLayoutInflater();
            View addView = mInflaterLayout.inflate(R.layout.add_four_column_table_row, mDynamicLayout, false);
            mDynamicLayout.addView(addView);

            childcount = mDynamicLayout.getChildCount();

            for (int i = 0; i < childcount; i++) {
                View mChildView = mDynamicLayout.getChildAt(i);
                EditText mEditText = mChildView.findViewById(R.id.editText1);
                EditText mEditText2 = mChildView.findViewById(R.id.editText2);
                EditText mEditText3 = mChildView.findViewById(R.id.editText3);
                EditText mEditText4 = mChildView.findViewById(R.id.editText4);
                mEditText.addTextChangedListener(new GenericTextWatcherFourColumn(mDynamicLayout, mDynamicControlId));
                mEditText2.addTextChangedListener(new GenericTextWatcherFourColumn(mDynamicLayout, mDynamicControlId));
                mEditText3.addTextChangedListener(new GenericTextWatcherFourColumn(mDynamicLayout, mDynamicControlId));
                mEditText4.addTextChangedListener(new GenericTextWatcherFourColumn(mDynamicLayout, mDynamicControlId));
            }
        }

        /**
         * Re-encodes the whole two-column table after any cell edit and stores it under the
         * table's item id.
         */
        private class GenericTextWatcherTwoColumn implements TextWatcher {
            private LinearLayout mDynamicLayout;
            private String mDynamicFieldId;

            private GenericTextWatcherTwoColumn(LinearLayout mDynamicLayout, String mDynamicFieldId) {
                this.mDynamicLayout = mDynamicLayout;
                this.mDynamicFieldId = mDynamicFieldId;
            }

            public void afterTextChanged(Editable editable) {
                String strValue = getValue(mDynamicLayout, false);
                dictRegistrationFinal.put(mDynamicFieldId, strValue);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        }

        /**
         * Re-encodes the whole four-column table after any cell edit.
         */
        private class GenericTextWatcherFourColumn implements TextWatcher {
            private LinearLayout mDynamicLayout;
            private String mDynamicFieldId;

            private GenericTextWatcherFourColumn(LinearLayout mDynamicLayout, String mDynamicFieldId) {
                this.mDynamicLayout = mDynamicLayout;
                this.mDynamicFieldId = mDynamicFieldId;
            }

            public void afterTextChanged(Editable editable) {
                String strValue = getValues_4_column_dynamic_control(mDynamicLayout, false);
                dictRegistrationFinal.put(mDynamicFieldId, strValue);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        }

        // Each cell is encoded as "row`value^"; the last separator is dropped.
        private String getValues_4_column_dynamic_control(LinearLayout mDynamicLayout, boolean isEditLine) {
            // Example: one row with "a", "", "c", "d" gives "0`a^0`^0`c^0`d". Empty cells keep
            // their slot, so the columns stay aligned when the string is decoded.
            childcount = mDynamicLayout.getChildCount();

            String strDynamicValues = "";
            for (int i = 0; i < childcount; i++) {
                View mChildView = mDynamicLayout.getChildAt(i);
                EditText mEditText = mChildView.findViewById(R.id.editText1);
                EditText mEditText2 = mChildView.findViewById(R.id.editText2);
                EditText mEditText3 = mChildView.findViewById(R.id.editText3);
                EditText mEditText4 = mChildView.findViewById(R.id.editText4);
                if (!"".equals(mEditText.getText().toString().trim())) {
                    strDynamicValues = strDynamicValues + i + "`" + mEditText.getText().toString().trim() + "^";
                } else
                    strDynamicValues = strDynamicValues + i + "`^";

                if (!"".equals(mEditText2.getText().toString().trim())) {
                    strDynamicValues = strDynamicValues + i + "`" + mEditText2.getText().toString().trim() + "^";
                } else
                    strDynamicValues = strDynamicValues + i + "`^";

                if (!"".equals(mEditText3.getText().toString().trim())) {
                    strDynamicValues = strDynamicValues + i + "`" + mEditText3.getText().toString().trim() + "^";
                } else
                    strDynamicValues = strDynamicValues + i + "`^";

                if (!"".equals(mEditText4.getText().toString().trim())) {
                    strDynamicValues = strDynamicValues + i + "`" + mEditText4.getText().toString().trim() + "^";
                } else
                    strDynamicValues = strDynamicValues + i + "`^";
            }

            // The watcher path cuts the last character without checking. Watchers exist only once
            // a row exists, so the string is not empty there.
            if (!isEditLine) {
                return strDynamicValues.substring(0, strDynamicValues.length() - 1);
            } else {
                // The edit-line path, used after a row is removed, returns "" when no rows remain.
                if ("".equalsIgnoreCase(strDynamicValues))
                    return strDynamicValues;
                else
                    return strDynamicValues.substring(0, strDynamicValues.length() - 1);
            }

        }

        // Each cell is encoded as "row`value^"; the last separator is dropped.
        private String getValue(LinearLayout mDynamicLayout, boolean isEditLine) {
            // Two-column version: one row with "a" and "" gives "0`a^0`".
            childcount = mDynamicLayout.getChildCount();

            String strDynamicValues = "";
            for (int i = 0; i < childcount; i++) {
                View mChildView = mDynamicLayout.getChildAt(i);
                EditText mEditText = mChildView.findViewById(R.id.editText1);
                EditText mEditText2 = mChildView.findViewById(R.id.editText2);

                HashMap<String, String> dictAddRegValues = new HashMap<>();
                if (!"".equals(mEditText.getText().toString().trim())) {
                    strDynamicValues = strDynamicValues + i + "`" + mEditText.getText().toString().trim() + "^";
                } else
                    strDynamicValues = strDynamicValues + i + "`^";

                if (!"".equals(mEditText2.getText().toString().trim())) {
                    strDynamicValues = strDynamicValues + i + "`" + mEditText2.getText().toString().trim() + "^";
                } else
                    strDynamicValues = strDynamicValues + i + "`^";
            }

            if (!isEditLine) {
                return strDynamicValues.substring(0, strDynamicValues.length() - 1);
            } else {
                if ("".equalsIgnoreCase(strDynamicValues))
                    return strDynamicValues;
                else
                    return strDynamicValues.substring(0, strDynamicValues.length() - 1);
            }
        }
    }

    /**
     * Joins the ticked labels into the answer of the row at row. For the receiver row it also
     * rebuilds the receiver ids and employee values. Example: ticking X and Y gives "X,Y" and ids
     * such as "4,9".
     */
    public void Selected() {

        final StringBuilder sb = new StringBuilder();
        String value = getResources().getString(R.string.select);
        StringBuilder sbid = new StringBuilder();
        StringBuilder sbReceiverEmpIDs = new StringBuilder();

        if (rowSelected == -1) {
            // Resets the receiver ids first, so unticking everything sends no receivers.
            selReceiverIds = "select";
            strReceiverEmpIDs = "";
            for (String sel : listMultiSelectLabelReceiver) {
                // The size check runs for each element. With several labels, each pass appends the
                // label and a comma, then trims the last comma.
                if (listMultiSelectLabelReceiver.size() > 1) {
                    sb.append(sel).append(",");
                    value = sb.substring(0, sb.length() - 1);
                    try {
                        for (int i = 0; i < jsonArrayReceiver.length(); i++) {
                            JSONObject jsonObject = jsonArrayReceiver.optJSONObject(i);
                            if (jsonObject.getString(AppConstant.KEY_TITLELABEL).equals(sel)) {
                                sbid.append(jsonObject.getString(AppConstant.KEY_ID)).append(",");
                                selReceiverIds = sbid.substring(0, sbid.length() - 1);
                                // Uses the same index in arrReceiverData as in the receiver JSON,
                                // since both were filled in the same order.
                                sbReceiverEmpIDs.append(arrReceiverData.get(i).get(AppConstant.KEY_VALUERECEIVER)).append(",");
                                strReceiverEmpIDs = sbReceiverEmpIDs.substring(0, sbReceiverEmpIDs.length() - 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    sb.append(sel);
                    value = sb.toString();
                    try {
                        for (int i = 0; i < jsonArrayReceiver.length(); i++) {
                            JSONObject jsonObject = jsonArrayReceiver.optJSONObject(i);
                            if (jsonObject.getString(AppConstant.KEY_TITLELABEL).equals(value)) {
                                // With one label, the id and employee value are taken directly
                                // from the matching JSON entry.
                                selReceiverIds = jsonObject.getString(AppConstant.KEY_ID);
                                strReceiverEmpIDs = jsonObject.getString(AppConstant.KEY_VALUERECEIVER);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (String sel : listMultiSelectLabel) {
                if (listMultiSelectLabel.size() > 1) {
                    sb.append(sel).append(",");
                    value = sb.substring(0, sb.length() - 1);
                } else {
                    sb.append(sel);
                    value = sb.toString();
                }
            }
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row inflated just to hold the text and background changes below. It is not added to
        // any view; the visible row is rebuilt by notifyDataSetChanged from the stored value.
        final View parent = inflater.inflate(R.layout.cl_dropdown_row, superParent, false);
        LinearLayout layoutDropdown = parent.findViewById(R.id.layoutDropdown);
        ImageView btnReason = parent.findViewById(R.id.btnReason);

        txtCheckBoxSelect = parent.findViewById(R.id.txtSelect);
        txtCheckBoxSelect.setText(value);
        // Stored under the row's item id, which is "-1" for receivers. With nothing ticked, the
        // select placeholder is stored.
        dictRegistrationFinal.put(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID), value);
        adapter.notifyDataSetChanged();

        dictRegistrationFinal.put(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID), value);
        // Applies the checkbox-list rule, where the answer only needs to contain the trigger, to
        // the row built above.
        if (dictTemplateRules.containsKey(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID))) {
            if (dictRegistrationFinal.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID)).contains(dictTemplateRules.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID)))) {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
                } else {
                    layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
                }
                btnReason.setVisibility(View.VISIBLE);
            } else {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                } else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                } else {
                    layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
                }
                btnReason.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Rebuilds the options of the row at row, pre-ticks those in its current answer, and stores
     * that answer rewritten in option order. It then opens a dialog whose OK calls Selected().
     */
    private void multiselect() {
        final StringBuilder sb = new StringBuilder();
        String value = getResources().getString(R.string.select);
        // A new list, so the dialog indexes match the options just parsed.
        list = new ArrayList<>();

        try {
            listMultiSelectLabel = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(arrRegFieldList.get(row).get(AppConstant.KEY_DATATEXT));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                list.add(jsonObject.getString(AppConstant.KEY_DATATEXT));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CharSequence[] items = list.toArray(new CharSequence[list.size()]);
        // All flags start false; the loop below ticks those found in the stored answer.
        _selections = new boolean[items.length];

        for (int i = 0; i < list.size(); i++) {
            String[] str_multi_data = new String[list.size()];

            // A comma-separated answer is split and compared case-insensitively. Example: answer
            // "A,C" with options [A, B, C] ticks [true, false, true].
            if (dictRegistrationFinal.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID)).contains(",")) {
                String[] result = dictRegistrationFinal.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID)).split(",");
                for (int k = 0; k < result.length; k++) {
                    if (result[k].equalsIgnoreCase(items[i].toString())) {
                        _selections[i] = true;
                        listMultiSelectLabel.add(items[i].toString());
                    }
                }
            } else {
                if (dictRegistrationFinal.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID)).equalsIgnoreCase(items[i].toString())) {
                    _selections[i] = true;
                    listMultiSelectLabel.add(items[i].toString());
                }
            }
        }

        for (String sel : listMultiSelectLabel) {
            if (listMultiSelectLabel.size() > 1) {
                sb.append(sel).append(",");
                value = sb.substring(0, sb.length() - 1);
            } else {
                sb.append(sel);
                value = sb.toString();
            }
        }
        // Stored before the dialog opens, so even Cancel keeps the rewritten value. An answer
        // matching no option becomes the select placeholder.
        dictRegistrationFinal.put(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID), value);
        AlertDialog.Builder builder = new AlertDialog.Builder(checklistRegistrationActivity);

        builder.setMultiChoiceItems(items, _selections, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which,
                                boolean isChecked) {
                // Same toggle rule as DialogSelectionClickHandlers.
                if (isChecked) {
                    if (rowSelected == -1) {
                        listMultiSelectLabelReceiver.add(listReceiver.get(which));
                    } else {
                        listMultiSelectLabel.add(list.get(which));
                    }
                } else {
                    if (rowSelected == -1) {
                        listMultiSelectLabelReceiver.remove(listReceiver.get(which));
                    } else {
                        listMultiSelectLabel.remove(list.get(which));
                    }
                }
            }

        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Selected() reads listMultiSelectLabel, which the toggles above keep current.
                Selected();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same exit rule as the toolbar's back icon: an open net operation is deleted on the server
     * before leaving.
     */
    @Override
    public void onBackPressed() {
        if (sharedpreferences.getString("NetId", null) != null) {
            if (Integer.parseInt(sharedpreferences.getString("NetId", null)) > 0) {
                if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
                    new DeleteNetsMobileOperationByOperationId().execute();
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            } else {
                finish();
                finish();
            }
        } else {
            finish();
            finish();
        }
    }

    /**
     * Runs when no local checklist images are selected. Yes goes on to the rejection uploads; No
     * opens the attachment screen so images can be added.
     */
    private void AlertDialogForAttachment() {

        // Hides the overlay that UploadChecklistImages just showed.
        LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
        new SweetAlertDialog(checklistRegistrationActivity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.checklist_attachment_alert))
                .setConfirmButton(getResources().getString(R.string.yes), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        UploadChecklistRejectionImages();
                    }
                })
                .setCancelButton(getResources().getString(R.string.no), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        Intent intentAttachmentScreen = new Intent(checklistRegistrationActivity, CheckListAttachmentScreen.class);
                        // In edit mode, the screen gets the existing attachments and no result is
                        // awaited; otherwise it returns with request code 1.
                        if (getIntent().getExtras().containsKey(AppConstant.KEY_REGISTERID)) {
                            intentAttachmentScreen.putExtra(AppConstant.KEY_ATTACHMENTIMAGES, arrAttachmentImage);
                            intentAttachmentScreen.putExtra(AppConstant.KEY_REGISTERID, getIntent().getExtras().getString(AppConstant.KEY_REGISTERID));
                            intentAttachmentScreen.putExtra(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
                            startActivity(intentAttachmentScreen);
                        } else {
                            startActivityForResult(intentAttachmentScreen, 1);
                        }
                    }
                })
                .show();
    }

    /**
     * Second step of a date-time field. It finds the target row's text view, then opens a 12-hour
     * time picker. The picked time, the given date and the stored seconds are saved as dd-MM-yyyy
     * HH:mm:ss.
     */
    public void showDate(final int year, final int month, final int day) {
        final Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, day);

        // Same row-to-child mapping as the date-only listener, subtracting hidden rows once an
        // assignment is chosen.
        if (selectedAssigmentPosition == -1) {
            View v = listViewCheckList.getChildAt(row - listViewCheckList.getFirstVisiblePosition());
            txtCheckBoxSelect = v.findViewById(R.id.txtSelect);
        } else {
            txtCheckBoxSelect = listViewCheckList.getChildAt(row - hiddenBefore(row) - listViewCheckList.getFirstVisiblePosition()).findViewById(R.id.txtSelect);
        }

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Month gets +1 because it is zero-based. Example: 9:5 with 7 seconds becomes
                // 09:05:07 after the format pass below.
                String mydate = day + "-" + (month + 1) + "-" + year + " " + selectedHour + ":" + selectedMinute + ":" + second;
                SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                try {
                    Date dateObj = curFormater.parse(mydate.toString());
                    SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                    String newDateStr = postFormater.format(dateObj);
                    txtCheckBoxSelect.setText(newDateStr);

                    String str_item_id = arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID);
                    // Keyed by the item id of row, which the row click set before the dialog
                    // opened.
                    dictRegistrationFinal.put(str_item_id, newDateStr);
                    THApplication appObj = ((THApplication) getApplication());

                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, hour, minute, false);
        mTimePicker.show();
    }

    @Override
    public void onFooterClicked() {
    }

    @Override
    public void onHeaderClicked() {
    }

    /**
     * Deletes the open net operation on the server, then sets the stored NetId to "0" and closes
     * the screen.
     */
    private class DeleteNetsMobileOperationByOperationId extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                String url = WebserviceURL.LiveWebServiceURL
                        + WebserviceURL.apiNetsModuleName
                        + WebserviceURL.apiMethodDeleteNetsMobileOperationByOperationId;

                JSONObject subJsonObj = new JSONObject();
                subJsonObj.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                // Sends the stored NetId as the operation id.
                subJsonObj.accumulate("NetsMobileOperationId", sharedpreferences.getString("NetId", null));

                WebserviceMethod wsMethod = new WebserviceMethod(url);
                wsMethod.postJson(subJsonObj.toString());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
            }
            return null;
        }

        /**
         * Runs whether or not the request succeeded, so leaving the screen always clears NetId.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("NetId", "0");
            editor.commit();

            finish();
            finish();
        }
    }

    /**
     * Sends the signature images when required, then the full save request. onPostExecute decides
     * from jsonObj where the user goes next.
     */
    private class getSaveApi extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
        }

        protected Void doInBackground(String... args) {
            try {
                String ImagesName = null;
                // With a signature, the images are uploaded first, and their server name goes into
                // the save request. ImagesName stays null unless that response has Status "true".
                if (isSignatureApplicable)
                {
                    String tempAPI = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiUploadModuleName + WebserviceURL.apiMethodNameUploadAttachments;
                    JSONObject jsonobj = new JSONObject();
                    jsonobj = new JSONObject(dictDiditalSignImages);
                    String strJson = jsonobj.toString();
                    WebserviceMethod webServiceCall = new WebserviceMethod(tempAPI);
                    displayOutMessage(strJson, true);
                    String output = "";
                    try {
                        output = webServiceCall.postJson(strJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty or failed response does not parse; the outer catch then sets
                    // jsonObj to null, which is reported as a failed save.
                    jsonObj = new JSONObject(output);
                    if (jsonObj.optString("Status").equals("true")) {
                        ImagesName = jsonObj.optString("ImagesName");
                    }
                }

                String tempAPI = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName + WebserviceURL.apiMethodeNameSaveChecklist;
                JSONObject jsonobj = new JSONObject();
                // Each payload map becomes one JSON object in the Data array.
                JSONArray array = new JSONArray(arrRegField);
                jsonobj.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                jsonobj.put("IsBreedingClient", "false");
                jsonobj.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonobj.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                jsonobj.put(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
                if (getIntent().getExtras().containsKey("LocationId")) {
                    // An empty LocationId extra is sent as "0".
                    jsonobj.put("LocationId", getIntent().getStringExtra("LocationId").equals("") ? "0" : getIntent().getStringExtra("LocationId"));
                } else {
                    jsonobj.put("LocationId", "0");
                }
                // A register id extra marks an edit of an unfinished checklist; a new one is sent
                // with register id "0".
                if (getIntent().getExtras().containsKey(AppConstant.KEY_REGISTERID)) {
                    jsonobj.accumulate(AppConstant.KEY_REGISTERID, getIntent().getStringExtra(AppConstant.KEY_REGISTERID));
                    jsonobj.put("IsFromUnfinished", true);
                } else {
                    jsonobj.put(AppConstant.KEY_REGISTERID, "0");
                    jsonobj.put("IsFromUnfinished", false);
                }
                jsonobj.put(AppConstant.KEY_PROJECTID, getIntent().getStringExtra("projectId"));
                jsonobj.put(AppConstant.KEY_CHECKLISTTITLE, getIntent().getStringExtra(AppConstant.KEY_CHECKLISTTITLE));
                jsonobj.put(AppConstant.KEY_MACHINEID, getIntent().getStringExtra(AppConstant.KEY_MACHINE));
                jsonobj.put(AppConstant.KEY_MACHINETEXT, selMachineText);
                // The "select" marker means no receivers were chosen and is sent as "".
                jsonobj.put(AppConstant.KEY_RECEIVERIDS, selReceiverIds.equals("select") ? "" : selReceiverIds.toString());
                jsonobj.put(AppConstant.KEY_RECEIVEREMP, strReceiverEmpIDs);
                // With no NetId stored, "0" is sent; a stored value of 0 or less leaves the field
                // out.
                if (sharedpreferences.getString("NetId", null) != null) {
                    if (Integer.parseInt(sharedpreferences.getString("NetId", null)) > 0) {
                        jsonobj.put("NetsMobileOperationId", sharedpreferences.getString("NetId", null));
                    }
                } else {
                    jsonobj.put("NetsMobileOperationId", "0");
                }
                jsonobj.put("IsCloseBtnClick", isUnfinnished);
                if (getIntent().hasExtra("fromTaskEdit")) {
                    jsonobj.put("MasterTaskID", masterTaskID);
                    jsonobj.put("TaskID", taskID);
                }
                jsonobj.put(AppConstant.KEY_DATA, array);
                if (isSignatureApplicable) {
                    jsonobj.put(AppConstant.KEY_SIGNATURE, ImagesName);
                } else {
                    jsonobj.put(AppConstant.KEY_SIGNATURE, "");
                }
                String commaSeperatedChecklistIds = commaChecklistBuilder.toString();
                String commaSeperatedRejectionRuleIds = commaRejectionRuleBuilder.toString();
                // "~"-joined server file names from the two uploads.
                jsonobj.put(AppConstant.KEY_IMAGES, commaSeperatedChecklistIds);
                jsonobj.put(AppConstant.KEY_REJECTION_IMAGES, commaSeperatedRejectionRuleIds);
                String strJson = jsonobj.toString();
                displayOutMessage(strJson, true);
                String output = "";
                WebserviceMethod webServiceCall = new WebserviceMethod(tempAPI);
                output = webServiceCall.postJson(strJson);
                // The response is parsed into jsonObj for onPostExecute.
                jsonObj = new JSONObject(output);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                jsonObj = null;
                LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObj = null;
                LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                jsonObj = null;
                LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
            }
            return null;
        }

        protected void onPostExecute(Void args) {
            LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
            // null means the save failed or could not be parsed.
            if (jsonObj == null) {
                showSnackBar(getResources().getString(R.string.str_internet_not_available));
                return;
            }
            try {
                String message = jsonObj.optString("Message");
                // The server's message is shown whether or not the save succeeded.
                showSnackBar(message);
                int success = jsonObj.optInt("Success");
                // On success, task-edit mode goes back to the task list. Otherwise the static
                // image lists are cleared, NetId is reset and the checklist selection screen
                // opens. Both clear the back stack.
                if (jsonObj.optString("Status").equals("true")) {
                    if ("true".equals(fromTaskEdit)) {
                        Intent i = new Intent(checklistRegistrationActivity, TaskListActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        AppConstant.SelectedChecklistImages = new ArrayList<>();
                        AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("NetId", "0");
                        editor.commit();
                        Intent i = new Intent(checklistRegistrationActivity, ChecklistSelectionActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // getting data from server

    /**
     * AsynTask to download checklistMasterData
     * getting checklist master data in background task.
     */
    private class getChecklistMasterData extends AsyncTask<String, Void, Void> {

        /**
         * Posts the client id, template id, register id ("0" for a new checklist) and culture
         * code. From the response it builds the field rows, the answer, reason, type, required and
         * rule maps, the receiver row and the attachment lists.
         */
        @Override
        protected Void doInBackground(String... params) {
            try {
                String url = WebserviceURL.LiveWebServiceURL
                        + WebserviceURL.apiChecklistModuleName
                        + WebserviceURL.apiMethodNameChecklistMasterData;
                WebserviceMethod method = new WebserviceMethod(url);
                JSONObject json = new JSONObject();
                //put a clientId in json
                json.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                //put a templateid in json
                json.put(AppConstant.KEY_TEMPLATEID, bundle.getString(AppConstant.KEY_TEMPLATEID));

                // accumulate on a missing key works like put, so a new checklist sends register id
                // "0".
                if (bundle.containsKey(AppConstant.KEY_REGISTERID))
                    json.put(AppConstant.KEY_REGISTERID, bundle.getString(AppConstant.KEY_REGISTERID));
                else
                    json.accumulate(AppConstant.KEY_REGISTERID, "0");

                json.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                //now convert json to string
                String strRequest = json.toString();
                //calling get GET checklist template Master Data
                String strMsg = method.postJson(strRequest);
                //response from server now convert it to jsonobject
                jsonObjectResponse = new JSONObject(strMsg);
                //get header from jsonobject
                strHeader = jsonObjectResponse.optString("TextBasedTemplateInfo");
                //get SelReceiverIds from jsonobject
                selReceiverIds = jsonObjectResponse.optString("SelReceiverIds");

                // optBoolean gives false when the flag is missing.
                isSignatureApplicable = jsonObjectResponse.optBoolean("IsSignatureApplicable");

                // An empty selection is turned into the "select" marker that the UI and the save
                // request check.
                if (selReceiverIds.equals(""))
                    selReceiverIds = "select";

                // Machine text is read only when editing an existing registration.
                if (bundle.containsKey(AppConstant.KEY_REGISTERID))
                    selMachineText = jsonObjectResponse.optString("SelMachineText");

                // The header row is added first, so it appears at the top. Its item id is "0", its
                // answer and description are the header text, and it is not in dictLabelCheck, so
                // it is never sent.
                if (!strHeader.equals("null") && !strHeader.equals("")) {
                    HashMap<String, String> mapHeader = new HashMap<String, String>();
                    // adding data to map
                    mapHeader.put(AppConstant.KEY_ITEMTYPE, AppConstant.FIELD_TYPE_LABEL);
                    mapHeader.put(AppConstant.KEY_ITEMNAME, "");
                    mapHeader.put(AppConstant.KEY_ITEMID, "0");
                    mapHeader.put(AppConstant.KEY_ITEMDESC, strHeader);
                    dictRegistrationFinal.put("0", strHeader);
                    arrRegFieldList.add(mapHeader);
                }

                // get pageFields jsonarray from jsonobject
                JSONArray jsonArray = jsonObjectResponse
                        .optJSONArray("PageFields");

                // loop for adding data to arraylist
                for (int i = 0; i < jsonArray.length(); i++) {
                    // get jsonobject
                    JSONObject json_data = jsonArray.optJSONObject(i);
                    // create hashmap for getting data
                    HashMap<String, String> mapPage = new HashMap<String, String>();
                    // check condition for attachment field
                    // if not attachement then add entry to hashmap
                    if (!json_data.getString(AppConstant.KEY_ITEMTYPE).equals(
                            AppConstant.VAL_ATTACHMENT)) {
                        // adding data to map
                        mapPage.put(AppConstant.KEY_ITEMID,
                                json_data.optString(AppConstant.KEY_ITEMID));
                        // Copies each field's metadata as text, because the adapter's rows are
                        // string maps.
                        mapPage.put(AppConstant.KEY_ITEMNAME,
                                json_data.optString(AppConstant.KEY_ITEMNAME));
                        mapPage.put(AppConstant.KEY_ITEMTYPE,
                                json_data.optString(AppConstant.KEY_ITEMTYPE));
                        mapPage.put(AppConstant.KEY_ISNUMBER,
                                json_data.optString(AppConstant.KEY_ISNUMBER));
                        mapPage.put(AppConstant.KEY_ITEMDESC,
                                json_data.optString(AppConstant.KEY_ITEMDESC));
                        mapPage.put(AppConstant.KEY_ISREQUIRED,
                                json_data.optString(AppConstant.KEY_ISREQUIRED));
                        mapPage.put(AppConstant.KEY_TEMPLATEID,
                                json_data.optString(AppConstant.KEY_TEMPLATEID));
                        mapPage.put(AppConstant.KEY_ISEDITABLE, json_data.optString(AppConstant.KEY_ISEDITABLE));
                        // Added show date only field value to hashmap
                        mapPage.put(AppConstant.KEY_SHOWDATEONLY, json_data.optString(AppConstant.KEY_SHOWDATEONLY));
                        // Added isVerticalDisplay field value to hashmap
                        mapPage.put(AppConstant.KEY_ISVERTICALTABLEDISPLAY, json_data.optString(AppConstant.KEY_ISVERTICALTABLEDISPLAY));

                        // Uses getString, so a field without FileName stops parsing in the catch
                        // below and leaves the list partly built.
                        mapPage.put(KEY_FILENAME,
                                json_data.getString(KEY_FILENAME));
                        // Add entry to map if you find table field
                        try {
                            // Fields without LstTable make optJSONArray return null; the local
                            // catch then leaves the key out.
                            mapPage.put(AppConstant.KEY_LSTTABLE, json_data.optJSONArray(AppConstant.KEY_LSTTABLE).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing reason, whether the text "null" or empty, becomes the
                        // add_reason placeholder.
                        if (!(json_data.getString("RejectionReason").equals("null"))) {
                            if (!json_data.getString("RejectionReason").equals("")) {
                                dictReason.put(
                                        json_data.getString(AppConstant.KEY_ITEMID),
                                        json_data.getString("RejectionReason"));
                            } else {
                                dictReason
                                        .put(json_data
                                                        .getString(AppConstant.KEY_ITEMID),
                                                getResources().getString(
                                                        R.string.add_reason));
                            }
                        } else {
                            dictReason.put(
                                    json_data.getString(AppConstant.KEY_ITEMID),
                                    getResources().getString(
                                            R.string.add_reason));
                        }

                        // Records each field's type; only keys in this map are sent as payload
                        // rows.
                        dictLabelCheck.put(
                                json_data.getString(AppConstant.KEY_ITEMID),
                                json_data.getString(AppConstant.KEY_ITEMTYPE));
                        // Both branches store IsRequired, so label fields are checked by the
                        // mandatory test too.
                        if (!(json_data.getString(AppConstant.KEY_ITEMTYPE)
                                .equals(AppConstant.FIELD_TYPE_LABEL))) {
                            dictValidation
                                    .put(json_data
                                                    .getString(AppConstant.KEY_ITEMID),
                                            json_data
                                                    .getString(AppConstant.KEY_ISREQUIRED));
                        } else {
                            dictValidation
                                    .put(json_data
                                                    .getString(AppConstant.KEY_ITEMID),
                                            json_data
                                                    .getString(AppConstant.KEY_ISREQUIRED));
                        }

                        // Checkbox and Yes/No fields use the saved answer when editing and "No"
                        // when new.
                        if (json_data.getString(AppConstant.KEY_ITEMTYPE)
                                .equals(AppConstant.FIELD_TYPE_CHECKBOX)
                                || json_data
                                .getString(AppConstant.KEY_ITEMTYPE)
                                .equals(AppConstant.FIELD_TYPE_YESNO)) {
                            if (bundle
                                    .containsKey(AppConstant.KEY_REGISTERID)) {
                                dictRegistrationFinal.put(
                                        json_data
                                                .getString(AppConstant.KEY_ITEMID),
                                        json_data.getString("AnswerValue"));
                            } else {
                                dictRegistrationFinal.put(
                                        json_data
                                                .getString(AppConstant.KEY_ITEMID),
                                        "No");
                            }
                        } else if (json_data
                                .getString(AppConstant.KEY_ITEMTYPE)
                                .equals(AppConstant.FIELD_TYPE_CHECKBOXLIST)
                                || json_data.getString(
                                AppConstant.KEY_ITEMTYPE).equals(
                                AppConstant.FIELD_TYPE_DATETIME)
                                || json_data
                                .getString(AppConstant.KEY_ITEMTYPE)
                                .equals(AppConstant.FIELD_TYPE_DROPDOWN)
                                || json_data.getString(
                                AppConstant.KEY_ITEMTYPE).equals(
                                AppConstant.FIELD_TYPE_YESERRORNA)
                                || json_data.getString(
                                AppConstant.KEY_ITEMTYPE).equals(
                                AppConstant.FIELD_TYPE_RADIOBUTTONLIST)
                                || json_data.getString(
                                AppConstant.KEY_ITEMTYPE).equals(
                                AppConstant.FIELD_TYPE_OK12NA)
                                || json_data.getString(
                                AppConstant.KEY_ITEMTYPE).equals(
                                AppConstant.FIELD_TYPE_OKERRORSTOP)) {
                            // Ok-1-2-N/A reads the reason for "1": the saved reason when editing,
                            // otherwise the predefined text.
                            if (json_data.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA)) {
                                if (bundle
                                        .containsKey(AppConstant.KEY_REGISTERID))
                                    strPredefineTextFor1Control = json_data.getString("RejectionReason");
                                else {
                                    strPredefineTextFor1Control = json_data.getString(AppConstant.KEY_PREDEFINE);
                                }
                            }
                            // The text is reassigned only for Ok-1-2-N/A items, so other items in
                            // this branch get whatever value it last held.
                            dictReasonFor1.put(
                                    json_data
                                            .getString(AppConstant.KEY_ITEMID),
                                    strPredefineTextFor1Control);

                            // If dedicated registration
                            // then take the answervalue from response
                            // data
                            if (bundle
                                    .containsKey(AppConstant.KEY_REGISTERID)) {
                                // Editing restores saved answers. New checklists get defaults: Yes
                                // for Yes/Error/NA, Ok for Ok/Error/Stop, the item default or Ok
                                // for Ok-1-2-N/A, and the select placeholder for the rest.
                                dictRegistrationFinal.put(
                                        json_data
                                                .getString(AppConstant.KEY_ITEMID),
                                        json_data.getString("AnswerValue"));
                            } else if (json_data
                                    .getString(AppConstant.KEY_ITEMTYPE)
                                    .equals(AppConstant.FIELD_TYPE_YESERRORNA)) {  //If field is YESERRORNA then means set its default value to Yes
                                dictRegistrationFinal
                                        .put(json_data
                                                        .getString(AppConstant.KEY_ITEMID),
                                                getResources().getString(
                                                        R.string.yes));
                            } else if (json_data
                                    .getString(AppConstant.KEY_ITEMTYPE)
                                    .equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) { //If field is OKERRORSTOP then means set its default value to Ok
                                dictRegistrationFinal
                                        .put(json_data
                                                        .getString(AppConstant.KEY_ITEMID),
                                                getResources().getString(
                                                        R.string.ok));
                            } else if (json_data
                                    .getString(AppConstant.KEY_ITEMTYPE)
                                    .equals(AppConstant.FIELD_TYPE_OK12NA)) {  //If field is OK12NA then use its default value, else Ok
                                // An ItemDefaultVal of "null" falls back to Ok.
                                if (!(json_data.getString("ItemDefaultVal")
                                        .equals("null"))
                                        && !json_data.getString(
                                        "ItemDefaultVal").equals(null)) {
                                    dictRegistrationFinal.put(json_data
                                                    .getString(AppConstant.KEY_ITEMID),
                                            json_data
                                                    .getString("ItemDefaultVal"));
                                } else {
                                    dictRegistrationFinal.put(json_data
                                                    .getString(AppConstant.KEY_ITEMID),
                                            getResources().getString(R.string.ok));
                                }

                            } else {
                                //if field is not any of above field then set default value to Select
                                dictRegistrationFinal.put(
                                        json_data
                                                .getString(AppConstant.KEY_ITEMID),
                                        getResources().getString(
                                                R.string.select));

                            }

                        } else if (json_data
                                .getString(AppConstant.KEY_ITEMTYPE)
                                .equals(AppConstant.FIELD_TYPE_TEXTAREA)
                                || json_data.getString(
                                AppConstant.KEY_ITEMTYPE).equals(
                                AppConstant.FIELD_TYPE_TEXTBOX)) {
                            // Text fields: editing restores the saved text ("null" becomes "").
                            // New ones get the predefined text, or the add_description placeholder
                            // when none exists.
                            if (bundle
                                    .containsKey(AppConstant.KEY_REGISTERID)) {
                                if (!(json_data.getString("AnswerValue")
                                        .equals("null"))) {
                                    dictRegistrationFinal.put(
                                            json_data.getString(AppConstant.KEY_ITEMID),
                                            json_data.getString("AnswerValue"));
                                } else {
                                    dictRegistrationFinal.put(
                                            json_data.getString(AppConstant.KEY_ITEMID), "");
                                }
                            } else {
                                if (!(json_data.getString(AppConstant.KEY_PREDEFINE).equals("null"))) {
                                    dictRegistrationFinal.put(
                                            json_data.getString(AppConstant.KEY_ITEMID),
                                            json_data.getString(AppConstant.KEY_PREDEFINE));
                                } else {
                                    dictRegistrationFinal.put(
                                            json_data.getString(AppConstant.KEY_ITEMID),
                                            getResources().getString(
                                                    R.string.add_description));
                                }
                            }

                        } else if (json_data.getString(AppConstant.KEY_ITEMTYPE)
                                .equals(AppConstant.FIELD_TYPE_LABEL)) {  //      IF Field Value is LABEL then set the question itself
                            // Labels store their question text as the answer; send blanks it
                            // again.
                            dictRegistrationFinal.put(
                                    json_data.getString(AppConstant.KEY_ITEMID),
                                    json_data.getString(AppConstant.KEY_ITEMNAME));

                        } else if (json_data.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TABLE)) {
                            // Table fields in edit mode show the saved answer; a new registration, or a
                            // table never answered, starts empty.
                            dictRegistrationFinal.put(json_data.getString(AppConstant.KEY_ITEMID),
                                    bundle.containsKey(AppConstant.KEY_REGISTERID) && !json_data.isNull("AnswerValue") ? json_data.optString("AnswerValue") : "");
                        }

                        // once if loop is finished check one more parameter
                        // for
                        // lstsource
                        // if not null and data is not blank then get that data
                        // and add it
                        if ((json_data.getString(AppConstant.KEY_LSTSRC) != null)
                                && !(json_data.getString(AppConstant.KEY_LSTSRC)
                                .isEmpty())) {
                            // Option lists are stored as JSON text in DATATEXT and parsed again
                            // each time a dialog opens.
                            if (!(json_data.getString(AppConstant.KEY_LSTSRC)
                                    .equals("null"))) {
                                JSONArray jsonArraySource = json_data
                                        .optJSONArray(AppConstant.KEY_LSTSRC);
                                // get
                                // jsonarraysource
                                // to string
                                // and add it
                                mapPage.put(AppConstant.KEY_DATATEXT,
                                        jsonArraySource.toString());
                            }
                        }
                        // adding map to arraylist
                        arrRegFieldList.add(mapPage);
                    }
                }

                //Now create receiver data
                //jsonarray receiver from jsonobject
                jsonArrayReceiver = jsonObjectResponse.optJSONArray(AppConstant.KEY_RECEIVER);
                //loop
                for (int i = 0; i < jsonArrayReceiver.length(); i++) {
                    // Receivers are kept in JSON order, which Selected() relies on when matching
                    // by index.
                    JSONObject json_data = jsonArrayReceiver.optJSONObject(i);
                    // create hashmap for getting data
                    HashMap<String, String> mapReceiver = new HashMap<String, String>();
                    // add to hash map data
                    mapReceiver.put(AppConstant.KEY_TITLELABEL,
                            json_data.getString(AppConstant.KEY_TITLELABEL));
                    mapReceiver.put(AppConstant.KEY_ID,
                            json_data.getString(AppConstant.KEY_ID));
                    mapReceiver.put(AppConstant.KEY_VALUERECEIVER,
                            json_data.getString(AppConstant.KEY_VALUERECEIVER));
                    arrReceiverData.add(mapReceiver);
                }
                // create hashmap for the receiver field
                HashMap<String, String> mapPage = new HashMap<String, String>();
                //This parameter indicate default/selected
                dictRegistrationFinal.put("-1",
                        getResources().getString(R.string.select));
                // dialog title
                mapPage.put(AppConstant.KEY_ITEMNAME,
                        getResources().getString(R.string.receiver_checkList));
                // required
                // or not
                mapPage.put(AppConstant.KEY_ISREQUIRED, "false");
                // data
                mapPage.put(AppConstant.KEY_DATATEXT,
                        arrReceiverData.toString());

                // adding data to map
                mapPage.put(AppConstant.KEY_ITEMID, "-1");
                // The receiver row is added last, which the row click relies on. It is not
                // required, its answer starts as the select placeholder, and its DATATEXT holds
                // the receiver maps as Java text, not JSON.
                mapPage.put(AppConstant.KEY_ITEMDESC, getResources().getString(R.string.receiver_description));
                mapPage.put(AppConstant.KEY_ITEMTYPE,
                        AppConstant.FIELD_TYPE_CHECKBOXLIST);
                // The text "null" leaves the receiver row unlocked, since only "true" locks a row.
                mapPage.put(AppConstant.KEY_ISEDITABLE, "null");
                mapPage.put("", AppConstant.FIELD_TYPE_CHECKBOXLIST);

                // adding map to arraylist
                arrRegFieldList.add(mapPage);

                //Checking the template rules
                JSONArray jsonArrayTemplateRules = jsonObjectResponse.optJSONArray("TemplateRules");

                // Each rule maps an item id to AnswerValue1, the answer that calls for a reason.
                // Items with no rule have no entry.
                for (int i = 0; i < jsonArrayTemplateRules.length(); i++) {
                    JSONObject json_data = jsonArrayTemplateRules.optJSONObject(i);
                    //for storing the template rules
                    dictTemplateRules.put(json_data.optString(AppConstant.KEY_ITEMID), json_data.optString("AnswerValue1"));
                }

                // Checking is it need to edit or not i.e. if edit then get
                // Attached image from server
                if (!jsonObjectResponse.get("CLFiles").equals(null)) {
                    // get jsonarray from json object
                    JSONArray jsonArrayAtt = jsonObjectResponse
                            .optJSONArray("CLFiles");
                    // org.json's NULL sentinel equals null, so a JSON null skips this loop. Each
                    // file is kept as fileId and filePath and passed on to the attachment screen.
                    for (int i = 0; i < jsonArrayAtt.length(); i++) {
                        JSONObject json_data = jsonArrayAtt.optJSONObject(i);
                        HashMap<String, String> mapAtt = new HashMap<String, String>();
                        // adding data to map
                        mapAtt.put("fileId", json_data.getString("FileId")); // file
						// id
                        mapAtt.put("filePath", json_data.getString("FilePath")); // file
						// path
                        // adding map array to
                        arrAttachmentImage.add(mapAtt);
                    }

                }
                // Get Rejection attachment file path
                if (!jsonObjectResponse.get("CLRegDtlFiles").equals(null)) {
                    // get jsonarray from json object
                    JSONArray jsonArrayRej = jsonObjectResponse
                            .optJSONArray("CLRegDtlFiles");
                    // Rejection attachments get the same shape and go to the rejection-rule
                    // attachment screen.
                    for (int i = 0; i < jsonArrayRej.length(); i++) {
                        JSONObject json_data = jsonArrayRej.optJSONObject(i);
                        HashMap<String, String> mapAtt = new HashMap<String, String>();
                        // adding data to map
                        mapAtt.put("fileId", json_data.getString("FileId")); // file
						// id
                        mapAtt.put("filePath", json_data.getString("FilePath")); // file
						// path
                        // adding map array to
                        arrRejectionRuleAttachmentImage.add(mapAtt);
                    }
                }
            } catch (IllegalStateException e) {
                // A failure leaves the rows and maps as far as they got; onPostExecute still sets
                // the adapter on them.
                e.printStackTrace();
                // hiding loading
                LoadingUtils.getInstance(checklistRegistrationActivity)
                        .hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                // hiding loading
                LoadingUtils.getInstance(checklistRegistrationActivity)
                        .hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                // hiding loading
                LoadingUtils.getInstance(checklistRegistrationActivity)
                        .hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // here we are showing loading
            LoadingUtils.getInstance(checklistRegistrationActivity)
                    .showLoading();
        }

        /**
         * The adapter is made only after every map is filled, because getView reads them as soon
         * as the list draws.
         */
        @Override
        protected void onPostExecute(Void result) {
            // here we are settting adapter to listview
            // hide loading
            LoadingUtils.getInstance(checklistRegistrationActivity)
                    .hideLoading();
            // setting adapter
            adapter = new RegistrationAdapter(checklistRegistrationActivity,
                    R.layout.checkbox_row, arrRegFieldList);
            // Setting the adapter triggers the first getView calls.
            listViewCheckList.setAdapter(adapter);

        }
    }
}
