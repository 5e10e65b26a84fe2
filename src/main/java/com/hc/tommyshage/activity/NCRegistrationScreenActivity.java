/*
 * Drives a paged form for creating or editing an NC, built from field definitions that the server
 * sends page by page. A registerId of "0" starts a new one: getNcRegistrationApi caches each page
 * in the TEMPLATE_FORM table, nextButtonClicked checks each page and stores its values in
 * TEMPLATE_SAVE, and generalMethodForNCForms redraws the form. The save or send path then runs
 * UploadNCImages for the chosen images and posts the stored pages through saveNC. Any other
 * registerId edits a stored NC: getRegistrationDetailByIdApi fetches its page ids and files,
 * getDisplayPageApi posts the shown page and loads the next one, and getSendNCApi sends it once a
 * due date is picked. The pages share dictFinal (field id to value), dictValidation (field id to
 * required flag) and arrNCFieldList, which RegistrationAdapter turns into rows by field type.
 */
package com.hc.tommyshage.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.db.DBAdapter;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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

public class NCRegistrationScreenActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    private static final String TAG = "NCRegistrationScreenAct";
    /**
     * Keys read from intent extras, written into JSON requests or read from replies and field
     * maps. The text of each value, not the constant's name, is what is actually used.
     */
    public static String KEY_CLIENTID = "ClientId";
    public static String VAL_SELECT = "Select";
    public static String KEY_USERID = "UserId";
    public static String KEY_REGISTERID = "RegisterId";
    public static String KEY_PAGEID = "PageId";
    public static String KEY_LSTVALUES = "lstFieldValues";
    /**
     * KEY_rEGISTERID and KEY_tEMPLATEID name intent extras, while KEY_REGISTERID and
     * KEY_TEMPLATEID are the request and field-map keys. The two pairs differ only in the case of
     * their text, so take care not to mix them up.
     */
    public static String KEY_rEGISTERID = "registerId";
    public static String KEY_tEMPLATEID = "templateId";
    /**
     * Passed to DBAdapter to select the stored page JSON of a row. NC_ATTACHMENTS selects the
     * attachment value of the same rows.
     */
    public static final String JSON_STRING = "JSON_STRING";
    public static String KEY_DUEDATE = "DueDate";
    public static String KEY_TEMPLATEID = "TemplateId";
    public static String KEY_True = "true";
    public static String KEY_FALSE = "false";
    public static String KEY_FIELDID = "FieldId";
    public static String KEY_FIELDVALUE = "FieldValue";
    public static String KEY_PAGEFIELD = "PageField";
    public static String KEY_CULTURECODE = "cultureCode";
    public static String KEY_TEMPLATENAME = "templateName";
    public static String KEY_NCFIELDS = "NCFields";
    public static String KEY_FIELDNAME = "FieldName";
    public static String KEY_FIELDTYPE = "FieldType";
    public static String KEY_DATATEXT = "DataText";
    public static String KEY_ISREQUIRED = "IsRequired";
    public static String KEY_FROMNCREGISTRATION = "FromNCRegistration";
    public static String KEY_ATTACHMENTIMAGES = "AttachmentImages";
    public static final String NC_ATTACHMENTS = "NC_ATTACHMENTS";
    /**
     * FieldType values from the server. They pick the row layout in RegistrationAdapter and the
     * default value a field gets when its page is loaded.
     */
    public static String FIELD_TYPE_DROPDOWN = "DropDown";
    public static String FIELD_TYPE_DATETIME = "DateTime";
    public static String FIELD_TYPE_TEXTAREA = "TextArea";
    public static String FIELD_TYPE_CHECKBOX = "CheckBox";
    public static String FIELD_TYPE_YESNO = "Yes/No";
    public static String VAL_ADD_DESC = "Add Description..";
    public static String KEY_LSTSRC = "lstSrc";
    public static String KEY_FILEID = "FileId";
    public static String KEY_FILEPATH = "FilePath";
    public static String KEY_FILENAME = "FileName";
    public static String KEY_fILEPATH = "filePath";
    public static String KEY_TITLE = "title";
    /**
     * Dialog ids for showDialog and onCreateDialog: 1 is the date picker of a date field, 2 the
     * due-date picker before a send, and 0 the receiver picker.
     */
    static final int DATE_PICKER_ID = 1;
    /**
     * Table names passed to DBAdapter. TEMPLATE_FORM holds the field definitions of each page and
     * TEMPLATE_SAVE the values entered per page. Every call that uses them also passes the user
     * id, template id and page id.
     */
    public static final String TBL_TEMPLATE_FORM = "TEMPLATE_FORM";
    public static final String TBL_TEMPLATE_SAVE = "TEMPLATE_SAVE";
    /**
     * Stays true until postStoredPage runs. getRegistrationDetailByIdApi fetches the
     * registration's files and page ids only while it is true, so it adds them to their lists
     * once.
     */
    boolean firstPageIDGet = true;

    /**
     * Local database access for the cached form pages and the saved values. It is created in
     * setupControlReferences before the first task starts.
     */
    private DBAdapter db;

    /**
     * Rows of the page on screen, one map per field. Each map has FieldName, FieldType, FieldId,
     * IsRequired, PageId and TemplateId, and list fields also have DataText holding the option
     * array as JSON text. generalMethodForNCForms refills this same list object. getDisplayPageApi
     * instead swaps in a new list, and a new adapter is set over it.
     */
    private ArrayList<HashMap<String, String>> arrNCFieldList;
    /**
     * Receivers passed in the "receiver" extra, each map holding "name" and "id". The receiver
     * picker lists their names, and the selection handlers copy names and ids out of it by index.
     */
    private ArrayList<HashMap<String, String>> arrNotificationReciever;
    /**
     * FileId and filePath of the files already attached to a stored registration. It is filled
     * from NCFiles on the first detail load and handed to NCAttachmentActivity.
     */
    private ArrayList<HashMap<String, String>> arrAttachmentList;
    /**
     * PageId of each page of a stored registration, in reply order. storedPageIndex points into it
     * for both the update request and the field request.
     */
    private ArrayList<HashMap<String, String>> arrTemplatePageIdList;
    /**
     * Rebuilt from dictFinal on each page update as FieldId and FieldValue pairs for the
     * lstFieldValues array.
     */
    private ArrayList<HashMap<String, String>> arrChangeValueList;
    private RegistrationAdapter adapter;
    private ViewHolder mViewHolder;
    /**
     * Scratch JSON object that the loaders, the option dialogs and the push task each assign and
     * then read within the same call. saveNC and getSendNCApi keep their replies in a field of
     * their own instead.
     */
    JSONObject jsonObj;
    /**
     * Page array of the dynamic-fields reply for a new registration. Each element's PageId is the
     * page key in both tables, and newPageIndex points into it.
     */
    private JSONArray arrDynamicTemplates;
    List<JSONObject> jsonObjectList;

    private ListView listViewNCList;
    private CheckBox checkbox;
    private ImageView btnPrevious, btnNext;
    private LinearLayout llNextPrevious;
    private TextView btnSend;
    private JSONObject ncResponseObject;
    /**
     * Checked state of each receiver in the picker, in arrNotificationReciever order, handed to
     * the multi-choice list when the dialog is built.
     */
    private boolean[] _selections;
    private String strList;
    private List<String> listInternal;
    private List<String> listReceiverID;
    private List<String> listReceiverLabel;
    private List<String> listExternal;
    private TextView txtSelect;
    private String registerId;
    private String templateId;
    private String templateName;
    /**
     * Index into arrTemplatePageIdList of the page shown for a stored registration. New
     * registrations use newPageIndex instead.
     */
    private int storedPageIndex = 0;
    int isMenuClicked;
    /**
     * The JSON text of dictFinalImages, as last written to the first page's saved row in
     * onActivityResult.
     */
    public String finalAttachments = null;
    /**
     * Turned into JSON and stored as the NC_ATTACHMENTS value of the first page's saved row when
     * the attachment screen returns.
     */
    HashMap<String, HashMap<String, ArrayList<HashMap<String, String>>>> dictFinalImages = new HashMap<String, HashMap<String, ArrayList<HashMap<String, String>>>>();

    private TextView txtFieldName;
    private File filepath;
    private File dir;
    /**
     * Adapter position of the date row whose picker is open. pickerListener uses it both to find
     * the row view and as the index into arrNCFieldList for the field id.
     */
    private int rowSelected;
    private NCRegistrationScreenActivity ncRegistrationScreenActivity;
    /**
     * Copy of the "fromTaskEdit" extra. The value "true" makes a successful send close this screen
     * instead of restarting NCSelectionActivity.
     */
    private String fromTaskEdit = "";
    /**
     * Zero-based index into arrDynamicTemplates of the page shown for a new registration.
     * nextButtonClicked moves it forward and the previous button moves it back.
     * generalMethodForNCForms steps it back again when the page yields no rows.
     */
    private int newPageIndex;
    /**
     * 1 makes getDisplayPageApi post the current page and move forward, and 2 post it and move
     * back. Any other value only loads the page at storedPageIndex.
     */
    private int saveNextPrevDetail = 0;
    /**
     * FieldType of attachment fields. These are left out of the rows and the value maps on every
     * page load.
     */
    public String VAL_ATTACHMENT = "Attachment";
    /**
     * Maps a field id to its IsRequired text. Only the text "true" makes a field required;
     * nextButtonClicked reads this map to reject a page whose required value is empty.
     */
    Map<String, String> dictValidation = new HashMap<String, String>();
    /**
     * Maps a field id to the value entered or loaded. For a new registration the add_description
     * and select strings stand for "no entry yet". The row views write back into this map, and the
     * save and update paths read it.
     */
    Map<String, String> dictFinal = new HashMap<String, String>();
    /**
     * dictTextarea and dictTextField are raw maps. Page loads seed them with field id to "0".
     * getView then adds the Integer row position mapped to the field id, so each text watcher can
     * find its field by position. dictCheckbox is seeded the same way.
     */
    Map dictTextarea = new HashMap<String, String>();
    Map dictCheckbox = new HashMap<String, String>();
    Map dictTextField = new HashMap<String, String>();
    /**
     * 1 while the page is only posted before a send with a due date. getRegistrationDetailByIdApi
     * then neither moves storedPageIndex nor rebuilds the list.
     */
    private int forSendNC = 0;
    /**
     * Pages of the dynamic-fields reply. Its length decides, in onPostExecute, whether next or
     * send is shown first.
     */
    private JSONArray jsonArrNC;
    /**
     * Text typed into the push-notification form, read by NcPushNotificationService when it builds
     * its request.
     */
    private String pushnotificationTxt;
    /**
     * Comma-joined receiver ids built by Selected and sent as SelReciverIds. It is null when no
     * receiver is chosen.
     */
    private String recieverID;
    /**
     * Result of storing the request offline in saveNC. onPostExecute reads it only when there is
     * no connection.
     */
    Boolean isUpdateSuccess;
    Calendar calendar;
    /**
     * Date shared by both pickers and by onCreateDialog. month is zero-based as in Calendar, so
     * month 0 is January.
     */
    private int year, month, day;
    /**
     * Writes the picked date into the open date row and into dictFinal under that row's field id.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            int listRow = rowSelected;
            Log.d("row", "" + listRow);

            // getChildAt counts only the rows on screen, so the first visible position is
            // subtracted. For example, row 12 with row 9 at the top is child 3.
            View v = listViewNCList.getChildAt(listRow - listViewNCList.getFirstVisiblePosition());

            Calendar cal = Calendar.getInstance();
            cal.set(year, month, day);
            TextView btnSelect = v
                    .findViewById(R.id.txtSelect);
            // The picker's month is zero-based, hence month + 1. Day 5 of month index 2 builds
            // "5-3-" plus the year plus a space. Parsing and then formatting with dd-MM-yyyy pads
            // it to "05-03-" plus the year; parse stops before the trailing space.
            String strDate = day + "-" + (month + 1) + "-" + year + " ";
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date1 = null;
            try {
                date1 = dateFormat.parse(strDate);
                String finalDate = dateFormat.format(date1);

                btnSelect.setText(finalDate);

                // The field id comes from arrNCFieldList at rowSelected. The padded date text is
                // what gets stored and later posted.
                String key = arrNCFieldList.get(rowSelected).get(
                        KEY_FIELDID);
                dictFinal.put(key, finalDate);

                // The row text gets the app typeface again after it changes.
                THApplication application = (THApplication) getApplication();
                application.setTypeface(btnSelect);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Due date for the send request, in dd-MM-yyyy. The text "date" means none has been picked
     * yet, which the send button tests.
     */
    String dueDate = "date";
    /**
     * Only records the due date. The user presses send again, and with dueDate no longer "date"
     * the confirmation dialog opens.
     */
    private DatePickerDialog.OnDateSetListener pickerListenerForSendApi = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Same padding as the field picker: day 7 of month index 10 becomes "07-11-" plus the
            // year.
            String strDate = day + "-" + (month + 1) + "-" + year + " ";

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date1 = null;
            try {
                date1 = dateFormat.parse(strDate);
                dueDate = dateFormat.format(date1);
            } catch (ParseException e) {
                e.printStackTrace();

            }
        }
    };
    private StringBuilder ncImagebuilder = new StringBuilder();
    /**
     * isComponent starts true, so the first layout of the field 85 row keeps row 1 and removes
     * rows 2 and 3. The field 85 dropdown sets one of the three flags, and each branch clears its
     * flag once applied.
     */
    Boolean isComponent = true;
    Boolean isComponentS = false;
    Boolean isBoats = false;
    /**
     * Copies of rows 1, 2 and 3, taken when the field 85 logic trims the full list. Element 0 of
     * each is put back at index 1 when the choice changes later.
     */
    private ArrayList<HashMap<String, String>> tempValuesComponent = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> tempValuesComponentS = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> tempValuesBoats = new ArrayList<HashMap<String, String>>();
    /**
     * Points at arrNCFieldList once the first page of a new registration is built.
     */
    private ArrayList<HashMap<String, String>> tempValues = new ArrayList<HashMap<String, String>>();

    /**
     * Keeps the screen on while the form is open. setupControlReferences runs first because the
     * listeners set in attachEventListeners use the buttons it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.a_nc_registration);

        // Kept as the context for the tasks, dialogs and Ion calls made from inner classes.
        ncRegistrationScreenActivity = NCRegistrationScreenActivity.this;
        setupControlReferences();
        attachEventListeners();

    }

    @Override
    public void setupControlReferences() {
        // registerId must be present in the extras, since it is compared with "0" here and in the
        // click handlers. "0" means a new registration.
        registerId = getIntent().getStringExtra(KEY_rEGISTERID);
        templateId = getIntent().getStringExtra(KEY_tEMPLATEID);
        templateName = getIntent().getStringExtra(KEY_TEMPLATENAME);
        // Built before the toolbar, menu and drawer set-up, which all read its views.
        mViewHolder = new ViewHolder();
        handleToolbar();
        handleMenu();
        handleDrawer();
        if (getIntent().hasExtra("fromTaskEdit")) {
            fromTaskEdit = getIntent().getStringExtra("fromTaskEdit");
        }
        // getSerializableExtra gives null when no "receiver" extra was passed. The list is read
        // when the receiver picker is built.
        if (getIntent().getExtras() != null) {
            arrNotificationReciever = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("receiver");
        }
        // The THA folder under external storage is emptied of its files and recreated when it has
        // any files. A missing or empty folder is left alone.
        filepath = Environment.getExternalStorageDirectory();
        dir = new File(filepath.getAbsolutePath() + "/THA/");
        if (dir.exists() && dir.isDirectory() && dir.listFiles().length > 0) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
            dir.delete();
            dir.mkdirs();
        }
        arrNCFieldList = new ArrayList<HashMap<String, String>>();
        arrAttachmentList = new ArrayList<HashMap<String, String>>();
        arrTemplatePageIdList = new ArrayList<HashMap<String, String>>();
        llNextPrevious = findViewById(R.id.ll_next_previous);
        // A new registration starts on its first page.
        newPageIndex = 0;

        btnSend = findViewById(R.id.btnSend);
        // Send stays hidden until a page load reaches the last page or finds a single-page form.
        btnSend.setVisibility(View.GONE);
        listViewNCList = findViewById(R.id.listNcRegistration);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);

        db = new DBAdapter(ncRegistrationScreenActivity);
        // New registrations fetch the field definitions. Stored ones need a connection to fetch
        // their detail; without one, only a message appears and the list stays empty.
        if (registerId.equals("0")) {

            new getNcRegistrationApi().execute();

        } else {
            if (WebserviceMethod.isInternetOn(ncRegistrationScreenActivity)) {
                new getRegistrationDetailByIdApi().execute();
            } else {
                showSnackBar(getResources().getString(
                        R.string.str_internet_not_available));
            }
        }


    }

    @Override
    public void attachEventListeners() {
        // Next checks and stores the current page. The returned flag is not needed here because
        // nextButtonClicked shows its own message.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButtonClicked(false);
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new registration shows the stored previous page; a stored one posts this page
                // and loads the previous one.
                if (registerId.equals("0")) {
                    newPageIndex--;
                    generalMethodForNCForms(newPageIndex);
                } else {
                    postStoredPage(0, 2);
                }
            }
        });
        // Send has three paths. A stored registration without a due date posts its page and opens
        // the due-date picker. One that has a due date asks for confirmation and runs
        // getSendNCApi. A new registration asks for confirmation and saves with SendNC set to 1.
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!registerId.equals("0")) {
                    if (WebserviceMethod.isInternetOn(ncRegistrationScreenActivity)) {

                        if (dueDate.equals("date")) {
                            // forSend 1 posts the shown page without moving, so its values reach
                            // the server before the send.
                            postStoredPage(1, 1);

                            // Today's date seeds dialog 2. showDialog creates a dialog once per id
                            // and shows the same one afterwards, so this only sets the date shown
                            // the first time.
                            calendar = Calendar.getInstance();
                            year = calendar.get(Calendar.YEAR);
                            month = calendar.get(Calendar.MONTH);
                            day = calendar.get(Calendar.DAY_OF_MONTH);
                            showDialog(2);


                        } else {
                            // The forgot-password layout is reused as a yes/cancel dialog; its
                            // btnSend and btnCancel act as send and cancel.
                            final Dialog sendNc = new Dialog(ncRegistrationScreenActivity);
                            sendNc.setContentView(R.layout.d_forgot_password);
                            sendNc.setTitle(R.string.Confirmation);
                            sendNc.setCancelable(true);
                            Button btnSend = sendNc.findViewById(R.id.btnSend);
                            Button btnCancel = sendNc.findViewById(R.id.btnCancel);
                            TextView tvForgotUsername = sendNc.findViewById(R.id.tvForgotUsername);
                            tvForgotUsername.setText(R.string.Do_YOU_WANT_TO_SEND_THIS_NC);
                            THApplication application = (THApplication) getApplication();
                            application.setTypeface(tvForgotUsername);
                            btnSend.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sends with the current dueDate; the task is started before
                                    // the dialog closes.
                                    new getSendNCApi().execute();
                                    sendNc.dismiss();
                                }
                            });
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sendNc.dismiss();
                                }
                            });
                            sendNc.show();

                        }

                    } else {
                        showSnackBar(getResources().getString(
                                R.string.str_internet_not_available));
                    }
                } else {

                    final Dialog sendNc = new Dialog(ncRegistrationScreenActivity);
                    sendNc.setContentView(R.layout.d_forgot_password);
                    sendNc.setTitle(R.string.Confirmation);
                    sendNc.setCancelable(true);
                    Button btnSend = sendNc.findViewById(R.id.btnSend);
                    Button btnCancel = sendNc.findViewById(R.id.btnCancel);
                    TextView tvForgotUsername = sendNc.findViewById(R.id.tvForgotUsername);
                    tvForgotUsername.setText(R.string.Do_YOU_WANT_TO_SEND_THIS_NC);
                    THApplication application = (THApplication) getApplication();
                    application.setTypeface(tvForgotUsername);
                    btnSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 1 sets SendNC to "1" in the saveNC request, whereas the toolbar save
                            // sets it to 0.
                            isMenuClicked = 1;
                            // Uploads the chosen images first; saveNC follows once the upload
                            // reply has been read.
                            UploadNCImages();
                            sendNc.dismiss();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendNc.dismiss();
                        }
                    });
                    sendNc.show();


                }
            }
        });

    }

    /**
     * Drawer menu: 0 opens the home page, 1 opens help and 2 logs out. The drawer closes after any
     * choice, and the toolbar title takes the chosen menu text.
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        customToolbar.setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);
        switch (position) {
            case 0:
                startActivity(new Intent(this, HomePageActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, HelpPageActivity.class));
                break;
            case 2: {

                logout();
                break;
            }
        }
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    /**
     * Clears shared preferences on logout, but keeps the login and saved selections when the
     * remember flag is on, then opens the login screen in a new task.
     */
    public void logout() {

        // Credentials, the remember flag and the push token are read before the clear so they can
        // be written back.
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);
        // A key that was absent stays null here. putString with null removes a key, so such a key
        // stays absent after the restore.
        String registrationDate = null,
                groupId = null,
                projectId = null,
                customerId = null,
                itemId = null,

        activityId = null,
                hourFrom = null;
        // Picks these saved selection keys out of all preferences. getAll gives boxed values, so
        // toString turns each one into text.
        for (Map.Entry<String, ?> entry : sharedpreferences.getAll().entrySet()) {
            final String key = entry.getKey();
            String value = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate")) {
                registrationDate = value;
            } else if (key.equals("GroupID")) {
                groupId = value;
            } else if (key.equals("ProjectID")) {
                projectId = value;
            } else if (key.equals("CustomerID")) {
                customerId = value;
            } else if (key.equals("ItemID")) {
                itemId = value;
            } else if (key.equals("ActivityID")) {
                activityId = value;
            } else if (key.equals("HourFrom")) {
                hourFrom = value;
            }

        }

        // clear and commit wipe every key first. The same editor then writes back only the values
        // chosen below and commits again.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();


        // When isChecked is "true", the credentials and saved selections are restored. Otherwise
        // the credentials are blanked while the flag and the token are kept.
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString("RegistrationDate", registrationDate);
            editor.putString("GroupID", groupId);
            editor.putString("ProjectID", projectId);
            editor.putString("CustomerID", customerId);
            editor.putString("ItemID", itemId);
            editor.putString("ActivityID", activityId);
            editor.putString("HourFrom", hourFrom);
        } else {
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);

        }
        // Login_success is set to "false" in both cases.
        editor.putString("Login_success", "false");
        editor.commit();
        moveTaskToBack(true);
        Intent logoutI =
                new Intent(ncRegistrationScreenActivity,
                        LoginScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK drops this screen and the ones behind it before the
        // login screen starts.
        logoutI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(logoutI);
        finish();

    }

    @Override
    public void onFooterClicked() {
    }

    @Override
    public void onHeaderClicked() {
    }

    /**
     * Holds the drawer, its menu view and the toolbar, all found in the activity layout when the
     * holder is constructed.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }

    /**
     * Connects the drawer to the toolbar with the hamburger indicator turned off. syncState
     * matches the toggle to the drawer's current state.
     */
    private void handleDrawer() {
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
        duoDrawerToggle.syncState();
    }

    /**
     * The menu adapter lists mTitles and reports clicks to onOptionClicked through this activity.
     */
    private void handleMenu() {
        mMenuAdapter = new MenuAdapter(mTitles);

        mViewHolder.mDuoMenuView.setOnMenuClickListener(ncRegistrationScreenActivity);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
    }


    /**
     * Sets up the toolbar: back on the left closes the screen, onRightTwoClick opens the
     * attachment screen, and onRightThreeClick asks to save. The title is the "Title" extra for a
     * new registration and templateName for a stored one.
     */
    private void handleToolbar() {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);

        customToolbar.setTitleFont(0,
                ncRegistrationScreenActivity, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0,
                1);
        customToolbar.setRightIcon(0,
                R.drawable.ic_camera, R.drawable.ic_save, 2, false);

        if (registerId.equals("0")) {
            String title=getIntent().getStringExtra("Title");
            customToolbar.setTitle(title);
        } else {
            customToolbar.setTitle(templateName);
        }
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
                Intent intent = new Intent(ncRegistrationScreenActivity,
                        NCAttachmentActivity.class);

                // A stored registration passes its file list and id and starts the attachment
                // screen plainly. A new one starts it for a result with request code 1, which
                // onActivityResult handles. The preference flags isFromNC and isViewAttachments
                // are written first in both cases.
                if (!registerId.equals("0")) {
                    intent.putExtra(KEY_ATTACHMENTIMAGES, arrAttachmentList);
                    intent.putExtra(KEY_FROMNCREGISTRATION, 1);
                    intent.putExtra(KEY_rEGISTERID, registerId);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("isViewAttachments", "no");
                    editor.putString("isFromNC", "no");
                    editor.commit();
                    startActivity(intent);
                } else {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("isFromNC", "yes");
                    editor.putString("isViewAttachments", "no");
                    editor.commit();
                    startActivityForResult(intent, 1);
                }


            }

            @Override
            public void onRightThreeClick() {
                // 0 sets SendNC to "0" in the saveNC request, so the NC is saved without being
                // sent.
                isMenuClicked = 0;
                final Dialog sendNc = new Dialog(ncRegistrationScreenActivity);
                sendNc.setContentView(R.layout.alert_confirmation);
                sendNc.setTitle(R.string.Confirmation);
                sendNc.setCancelable(true);
                Button btnSend = sendNc.findViewById(R.id.btnSend);
                Button btnCancel = sendNc.findViewById(R.id.btnCancel);
                TextView tvForgotUsername = sendNc.findViewById(R.id.tvForgotUsername);
                tvForgotUsername.setText(R.string.save_nc_popuptxt);
                THApplication application = (THApplication) getApplication();
                application.setTypeface(tvForgotUsername);
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendNc.dismiss();
                        // Only a new NC is built from the pages kept in SQLite; a stored one posts
                        // its current page, as before a send, and closes.
                        if (registerId.equals("0")) {
                            UploadNCImages();
                        } else {
                            // postStoredPage starts its task, and the screen closes straight
                            // after.
                            postStoredPage(1, 1);
                            finish();
                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendNc.dismiss();
                    }
                });
                sendNc.show();

            }

        });
    }

    /**
     * Asks yes or no before the push-notification form. Yes opens
     * confirmSendPushnotificationnDialog; no only closes.
     */
    public void pushnotificationConfirmationDialog() {


        final Dialog sendNc = new Dialog(ncRegistrationScreenActivity);
        sendNc.setContentView(R.layout.d_forgot_password);
        sendNc.setTitle(R.string.ncpushpoup_title);
        sendNc.setCancelable(true);
        Button btnSend = sendNc.findViewById(R.id.btnSend);
        btnSend.setText(R.string.yes);
        Button btnCancel = sendNc.findViewById(R.id.btnCancel);
        btnCancel.setText(R.string.no);

        TextView tvForgotUsername = sendNc.findViewById(R.id.tvForgotUsername);
        tvForgotUsername.setText(R.string.ncpushpoup_desc);
        THApplication application = (THApplication) getApplication();
        application.setTypeface(tvForgotUsername);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNc.dismiss();
                confirmSendPushnotificationnDialog();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendNc.dismiss();
            }
        });
        sendNc.show();


    }

    /**
     * Push-notification form with a text box, a receiver field that opens dialog 0, and send. It
     * assigns txtSelect, which Selected writes the chosen names into, so the receiver picker is
     * opened from this form.
     */
    public void confirmSendPushnotificationnDialog() {


        final Dialog sendNc = new Dialog(ncRegistrationScreenActivity);
        sendNc.setContentView(R.layout.pushnotification_dialog);
        sendNc.setTitle(R.string.ncpushpoup_title);
        sendNc.setCancelable(true);
        Button btnSend = sendNc.findViewById(R.id.btnSend);
        Button btnClose = sendNc.findViewById(R.id.btnClose);
        final EditText edt_notification = sendNc.findViewById(R.id.edt_notification);
        txtSelect = sendNc.findViewById(R.id.txt_select);
        txtSelect.setText(R.string.select);
        THApplication application = (THApplication) getApplication();
        application.setTypeface(btnSend);
        application.setTypeface(btnClose);
        application.setTypeface(edt_notification);
        application.setTypefaceSemiBold(txtSelect);
        txtSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(0);

            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The trimmed text is read when send is pressed. The receiver ids come from
                // recieverID, set earlier by Selected.
                pushnotificationTxt = edt_notification.getText().toString().trim();
                if (WebserviceMethod.isInternetOn(ncRegistrationScreenActivity)) {
                    new NcPushNotificationService().execute();
                } else {
                    showSnackBar(getResources().getString(
                            R.string.str_internet_not_available));
                }

                // The dialog closes whether or not a connection was found.
                sendNc.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNc.dismiss();
            }
        });
        sendNc.show();


    }

    /**
     * Posts the shown page of a stored NC through getRegistrationDetailByIdApi. forSend 1 only
     * posts it (before a send or a save); 0 then moves: saveNextPrev 1 forward, 2 back. Later runs
     * skip reloading the attachments and page ids.
     */
    private void postStoredPage(int forSend, int saveNextPrev) {
        // These flags are read by getDisplayPageApi on the worker thread and by onPostExecute, so
        // they are set before execute.
        firstPageIDGet = false;
        forSendNC = forSend;
        saveNextPrevDetail = saveNextPrev;
        new getRegistrationDetailByIdApi().execute();
    }

    /**
     * Uploads the images listed in AppConstant.SelectedNCUploadImages as one multipart request,
     * keeps the returned file names in ncImagebuilder, then runs saveNC. With no images it goes
     * straight to saveNC. With no connection it shows a message and hides the loading indicator.
     */
    private void UploadNCImages() {
        LoadingUtils.getInstance(ncRegistrationScreenActivity).showLoading();
        if (AppConstant.SelectedNCUploadImages.size() > 0) {
            List<Part> parts = new ArrayList<Part>();
            for (int i = 0; i < AppConstant.SelectedNCUploadImages.size(); i++) {
                // Parts are named ClientDocs[0], ClientDocs[1] and so on, in list order, each
                // pointing at the file path stored in the list.
                parts.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.SelectedNCUploadImages.get(i))));
            }
            if (WebserviceMethod.isInternetOn(ncRegistrationScreenActivity)) {
                Ion.with(ncRegistrationScreenActivity)
                        .load("POST", WebserviceURL.IMAGE_UPLOAD_NCFILE_URL)
                        .setMultipartContentType("multipart/form-data")
                        .addMultipartParts(parts)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {

                                JSONObject jsonReq = null;
                                try {
                                    if (result != null) {
                                        jsonReq = new JSONObject(result
                                                .toString());
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                if (jsonReq == null) {
                                    LoadingUtils.getInstance(ncRegistrationScreenActivity).hideLoading();
                                    showSnackBar(getResources().getString(
                                            R.string.Data_Not_Saved));
                                    return;
                                }

                                // lstAPIMedia lists the stored files. Their filename values become
                                // the Images field of the save request.
                                JSONArray jsonArrImages = jsonReq.optJSONArray("lstAPIMedia");

                                // Two uploads named a.jpg and b.jpg leave "a.jpg~b.jpg" in
                                // ncImagebuilder. Names from an earlier upload are dropped first.
                                ncImagebuilder.setLength(0);
                                if (jsonArrImages.length() > 0) {
                                    for (int i = 0; i < jsonArrImages.length(); i++) {
                                        JSONObject jObj = jsonArrImages.optJSONObject(i);
                                        ncImagebuilder.append(jObj.optString("filename"));

                                        // uploaded file names are joined with "~"
                                        if (i != jsonArrImages.length() - 1) {
                                            ncImagebuilder.append("~");
                                        }

                                        try {

                                            String userID = sharedpreferences.getString(AppConstant.UserID, null);
                                            String templateID = sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null);
                                            String pageID = arrDynamicTemplates.optJSONObject(0).getString(KEY_PAGEID);
                                            String status_filter = TBL_TEMPLATE_SAVE;
                                            String field_type = JSON_STRING;
                                            String field_value = "0";
                                            String json_templateForm_string = db.getJsonStringForStatus(userID, templateID, pageID, status_filter, field_type, field_value);

                                            String userID1 = sharedpreferences.getString(AppConstant.UserID, null);
                                            String templateID1 = sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null);
                                            String pageID1 = arrDynamicTemplates.optJSONObject(0).getString(KEY_PAGEID);
                                            if (json_templateForm_string == null) {
                                                db.updateTemplateSave(userID1, templateID1, pageID1, null, json_templateForm_string, "0");
                                            }

                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                                // The loading indicator is hidden here, and saveNC shows its own.
                                LoadingUtils.getInstance(ncRegistrationScreenActivity).hideLoading();
                                if (WebserviceMethod.isInternetOn(ncRegistrationScreenActivity)) {
                                    new saveNC().execute();
                                } else {
                                    showSnackBar(getResources().getString(
                                            R.string.str_internet_not_available));
                                }
                            }
                        });
            } else {
                LoadingUtils.getInstance(ncRegistrationScreenActivity).hideLoading();
                showSnackBar(getResources().getString(
                        R.string.str_internet_not_available));
            }
        } else {
            if (WebserviceMethod.isInternetOn(ncRegistrationScreenActivity)) {
                new saveNC().execute();
            } else {
                LoadingUtils.getInstance(ncRegistrationScreenActivity).hideLoading();
                showSnackBar(getResources().getString(
                        R.string.str_internet_not_available));
            }
        }
    }

    /**
     * New registration: fetches every page of the template, replaces the cached pages for this
     * user and template, and builds the rows of the first page. setupControlReferences starts it.
     */
    private class getNcRegistrationApi extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                String url = WebserviceURL.LiveWebServiceURL
                        + WebserviceURL.apiModuleNameNC
                        + WebserviceURL.apiMethodNameNCDynamicFields;
                // The template id comes from shared preferences, not from the templateId extra.
                JSONObject objRequest = new JSONObject();
                objRequest.put(AppConstant.KEY_CLIENTID,
                        AppConstant.ClientIdValue);
                objRequest.put(AppConstant.KEY_TEMPLATEID,
                        sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null));
                objRequest.put(AppConstant.cultureCode,
                        sharedpreferences.getString(AppConstant.cultureCode, null));

                String jsonRequest = objRequest.toString();
                WebserviceMethod webservice = new WebserviceMethod(url);
                String jsonResponse = webservice.postJson(jsonRequest);
                // Parsing happens before the null check, so a missing or malformed reply ends in
                // the catch blocks. jsonArrNC stays null, and onPostExecute then shows an empty
                // list with next and previous hidden.
                arrDynamicTemplates = new JSONArray(jsonResponse);
                if (jsonResponse != null) {

                    // Earlier cached pages, and the saved values marked "0", for this user and
                    // template are removed so the new form starts empty.
                    db.deleteDynamicFields(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), TBL_TEMPLATE_FORM);
                    db.deleteTempateSaveData(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), TBL_TEMPLATE_SAVE, "0");
                    jsonArrNC = new JSONArray(jsonResponse);
                    int a = jsonArrNC.length() > 0 ? jsonArrNC.length()
                            : 0;
                    for (int i = 0; i < a; i++) {
                        jsonObj = jsonArrNC.optJSONObject(i);
                        // Each page is inserted into TEMPLATE_FORM, or updated when a row for its
                        // page id already exists. The whole page object is stored as JSON text.
                        String individualStringFormTable = db.getJsonString(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), jsonObj.optString(KEY_PAGEID), TBL_TEMPLATE_FORM, JSON_STRING);
                        if (individualStringFormTable == null) {
                            System.out.println(db.insertTemplateForm(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), jsonObj.optString(KEY_PAGEID), jsonObj.toString()));
                            db.hasAttachment();

                        } else {
                            System.out.println(db.updateDynamicFields(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), jsonObj.optString(KEY_PAGEID), jsonObj.toString()));
                        }


                    }

                    // The first page is read back from the table, so its rows are built from the
                    // stored copy.
                    jsonObj = jsonArrNC.optJSONObject(0);

                    String individualString = db.getJsonString(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), jsonObj.optString(KEY_PAGEID), TBL_TEMPLATE_FORM, JSON_STRING);


                    if (individualString != null) {


                        jsonObj = new JSONObject(individualString);
                        JSONArray jsonArrNcFields = jsonObj
                                .optJSONArray(KEY_NCFIELDS);
                        // A page without NCFields yields no rows.
                        if (jsonArrNcFields != null && !(jsonArrNcFields.toString().isEmpty())) {
                            for (int nc = 0; nc < jsonArrNcFields.length(); nc++) {
                                jsonObj = jsonArrNcFields.optJSONObject(nc);
                                if (!jsonObj.optString(KEY_FIELDTYPE).equals(VAL_ATTACHMENT)) {
                                    dictValidation.put(jsonObj.optString(KEY_FIELDID), jsonObj.optString(KEY_ISREQUIRED));

                                    // List, choice and date types start with the select text, and
                                    // the rest start with add_description. nextButtonClicked
                                    // treats both as empty.
                                    if (jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_DROPDOWN) || (jsonObj.optString(KEY_FIELDTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA)) || (jsonObj.optString(KEY_FIELDTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) || (jsonObj.optString(KEY_FIELDTYPE).equals(AppConstant.FIELD_TYPE_OK12NA)) || (jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_DATETIME)) || jsonObj.optString(KEY_FIELDTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST) || jsonObj.optString(KEY_FIELDTYPE).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST)) {

                                        dictFinal.put(jsonObj.optString(KEY_FIELDID), getResources().getString(R.string.select));

                                    } else {
                                        dictFinal.put(jsonObj.optString(KEY_FIELDID), getResources().getString(R.string.add_description));

                                    }

                                    // For client id "93" with template id "7", checkbox and Yes/No
                                    // fields default to "Yes", which shows as checked. Everywhere
                                    // else they default to "NO", which shows as unchecked.
                                    if ("93".equals(AppConstant.ClientIdValue) && "7".equalsIgnoreCase(sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, ""))) {
                                        if (jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_CHECKBOX) || jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_YESNO)) {
                                            dictFinal.put(jsonObj.optString(KEY_FIELDID), "Yes");

                                        }
                                    } else {
                                        if (jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_CHECKBOX) || jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_YESNO)) {
                                            dictFinal.put(jsonObj.optString(KEY_FIELDID), "NO");

                                        }
                                    }
                                    // Seeds the text maps with field id to "0"; getView adds the
                                    // position keys later.
                                    dictTextarea.put(jsonObj.optString(KEY_FIELDID), "0");
                                    dictCheckbox.put(jsonObj.optString(KEY_FIELDID), "NO");
                                    dictTextField.put(jsonObj.optString(KEY_FIELDID), "0");

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(KEY_FIELDNAME, jsonObj.optString(KEY_FIELDNAME));
                                    map.put(KEY_FIELDTYPE, jsonObj.optString(KEY_FIELDTYPE));
                                    map.put(KEY_FIELDID, jsonObj.optString(KEY_FIELDID));
                                    map.put(KEY_ISREQUIRED, jsonObj.optString(KEY_ISREQUIRED));
                                    map.put(KEY_PAGEID, jsonObj.optString(KEY_PAGEID));
                                    map.put(KEY_TEMPLATEID, jsonObj.optString(KEY_TEMPLATEID));
                                    // optString gives "" for a missing key and "null" for a JSON
                                    // null, so DataText is set only when lstSrc holds a value.
                                    if ((jsonObj.optString(KEY_LSTSRC) != null) && !(jsonObj.optString(KEY_LSTSRC).isEmpty()) && !(jsonObj.optString(KEY_LSTSRC).equals("null"))) {
                                        JSONArray lstSrcArray = jsonObj.optJSONArray(KEY_LSTSRC);
                                        // The option array is kept as JSON text and parsed again
                                        // when the row's option dialog opens.
                                        map.put(KEY_DATATEXT, String.valueOf(lstSrcArray));
                                    }

                                    arrNCFieldList.add(map);

                                    tempValues = arrNCFieldList;
                                }
                            }

                        }

                    }
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            LoadingUtils.getInstance(ncRegistrationScreenActivity).showLoading();

        }

        @Override
        protected void onPostExecute(Void aresult) {
            LoadingUtils.getInstance(ncRegistrationScreenActivity)
                    .hideLoading();

            btnPrevious.setVisibility(View.INVISIBLE);
            btnPrevious.setEnabled(false);
            btnNext.setVisibility(View.INVISIBLE);
            btnNext.setEnabled(false);

            if (jsonArrNC != null && jsonArrNC.length() > 0) {

                if (jsonArrNC.length() > 1) {
                    btnNext.setVisibility(View.VISIBLE);
                    btnNext.setEnabled(true);

                }

                if (jsonArrNC.length() == 1) {
                    llNextPrevious.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                }
            }


            adapter = new RegistrationAdapter(ncRegistrationScreenActivity,
                    R.layout.checkbox_row, arrNCFieldList, arrNCFieldList
                    .size());
            listViewNCList.setAdapter(adapter);

        }
    }

    /**
     * Stored registration: on the first run it fetches the page ids and attached files. Then,
     * still on the worker thread, getDisplayPageApi posts and loads pages as the flags ask.
     */
    private class getRegistrationDetailByIdApi extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                if (firstPageIDGet) {

                    String url = WebserviceURL.LiveWebServiceURL
                            + WebserviceURL.apiModuleNameNC
                            + WebserviceURL.apiMethodNameGetRegistrationDetailById;

                    JSONObject objRequest = new JSONObject();
                    // accumulate on a fresh object stores the value just as put does.
                    objRequest.accumulate(KEY_CLIENTID, AppConstant.ClientIdValue);
                    objRequest.accumulate(KEY_REGISTERID, registerId);
                    String jSonRequest = objRequest.toString();

                    WebserviceMethod webservice = new WebserviceMethod(url);
                    String jsonResponse = webservice.postJson(jSonRequest);
                    jsonObj = new JSONObject(jsonResponse);

                    JSONArray jsonArrayNCTemplatePages = jsonObj
                            .optJSONArray("NCTemplatePages");
                    // get throws when NCFiles is missing, and its text is "null" when the key
                    // holds a JSON null. The file list is read only in other cases.
                    if (!(jsonObj.get("NCFiles").toString().equals("null"))) {

                        JSONArray jsonArrayNCFiles = jsonObj
                                .optJSONArray("NCFiles");
                        for (int a = 0; a < jsonArrayNCFiles.length(); a++) {
                            JSONObject fileObj = jsonArrayNCFiles.optJSONObject(a);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(KEY_FILEID,
                                    fileObj.getString(KEY_FILEID));
                            map.put(KEY_fILEPATH,
                                    fileObj.getString(KEY_FILEPATH));
                            arrAttachmentList.add(map);
                        }

                    }
                    int a = jsonArrayNCTemplatePages
                            .length();
                    // Pages are kept in reply order, so storedPageIndex 0 is the first page the
                    // server lists.
                    for (int p = 0; p < a; p++) {
                        JSONObject pageObj = jsonArrayNCTemplatePages
                                .optJSONObject(p);
                        HashMap<String, String> mapFormatted = new HashMap<String, String>();
                        mapFormatted.put(KEY_PAGEID,
                                pageObj.getString(KEY_PAGEID));
                        arrTemplatePageIdList.add(mapFormatted);

                    }
                }

                // getDisplayPageApi makes its network calls from here, on the worker thread.
                if (WebserviceMethod.isInternetOn(ncRegistrationScreenActivity)) {
                    getDisplayPageApi();
                } else {

                    showSnackBar(getResources().getString(
                            R.string.str_internet_not_available));

                }


            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            }


            return null;
        }

        @Override
        protected void onPreExecute() {


            LoadingUtils.getInstance(ncRegistrationScreenActivity).showLoading();



        }

        @Override
        protected void onPostExecute(Void result) {
            btnPrevious.setVisibility(View.INVISIBLE);
            btnPrevious.setEnabled(false);
            if (forSendNC == 0) {


                if (arrNCFieldList.size() > 0) {
                    // storedPageIndex is zero-based: with 3 pages, index 2 is the last page, which
                    // shows send and hides next.
                    if (arrTemplatePageIdList.size() - 1 == storedPageIndex) {
                        btnSend.setVisibility(View.VISIBLE);
                        btnNext.setVisibility(View.INVISIBLE);
                        btnNext.setEnabled(false);
                    } else if (arrTemplatePageIdList.size() - 1 > storedPageIndex) {
                        btnSend.setVisibility(View.GONE);
                        btnNext.setVisibility(View.VISIBLE);
                        btnNext.setEnabled(true);
                    }
                    // The first page hides previous, and any later page shows it.
                    if (storedPageIndex == 0) {
                        btnPrevious.setVisibility(View.INVISIBLE);
                        btnPrevious.setEnabled(false);
                    } else if (storedPageIndex > 0) {
                        btnPrevious.setVisibility(View.VISIBLE);
                        btnPrevious.setEnabled(true);
                    }
                }
                adapter = new RegistrationAdapter(ncRegistrationScreenActivity,
                        R.layout.checkbox_row, arrNCFieldList, arrNCFieldList
                        .size());
                listViewNCList.setAdapter(adapter);


                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            } else {
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            }


        }
    }

    /**
     * Runs on a worker thread. With saveNextPrevDetail at 1 or 2, it first posts dictFinal for the
     * page at storedPageIndex and then moves storedPageIndex. It then loads the fields of the page at the
     * new storedPageIndex into fresh lists.
     */
    public void getDisplayPageApi() {

        // Update request carrying the values of the page at storedPageIndex.
        if (saveNextPrevDetail == 1 || saveNextPrevDetail == 2) {
            String url = WebserviceURL.LiveWebServiceURL
                    + WebserviceURL.apiModuleNameNC
                    + WebserviceURL.apiMethodNameUpdateNCDetails;

            JSONObject objRequest = new JSONObject();
            try {
                arrChangeValueList = new ArrayList<HashMap<String, String>>();
                // Each dictFinal entry becomes a FieldId and FieldValue pair. The text "null" is
                // sent as "", and other values, placeholders included, go as they are.
                for (Map.Entry<String, String> entry : dictFinal.entrySet()) {
                    HashMap<String, String> changeValues = new HashMap<String, String>();
                    changeValues.put(KEY_FIELDID, entry.getKey());
                    if (entry.getValue().equals("null")) {
                        changeValues.put(KEY_FIELDVALUE, "");
                    } else {
                        changeValues.put(KEY_FIELDVALUE, entry.getValue());
                    }

                    arrChangeValueList.add(changeValues);
                }
                // new JSONArray over the list wraps each map as a JSON object.
                JSONArray jsonArrNCValues = new JSONArray(arrChangeValueList);
                objRequest.accumulate(KEY_CLIENTID, AppConstant.ClientIdValue);
                objRequest.accumulate(KEY_REGISTERID, registerId);
                // The page id is taken before storedPageIndex changes, so the values go to the page
                // they were entered on.
                objRequest.accumulate(KEY_PAGEID, arrTemplatePageIdList.get(storedPageIndex)
                        .get(KEY_PAGEID));
                // The user id from shared preferences is sent as UserId.
                objRequest.accumulate(KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                objRequest.accumulate(KEY_LSTVALUES, jsonArrNCValues);
                String jSonRequest = objRequest.toString();

                WebserviceMethod webservice = new WebserviceMethod(url);
                String jsonResponse = webservice.postJson(jSonRequest);
                // The reply is only parsed. A malformed reply throws here, before storedPageIndex
                // moves, so the field request below reloads the same page.
                jsonObj = new JSONObject(jsonResponse);
                if (forSendNC == 0) {
                    // Replaced on the UI thread once the next page is loaded, so the next page
                    // starts with only its own fields; a page only posted before a send stays on
                    // screen with its values.
                    if (saveNextPrevDetail == 1) {
                        storedPageIndex++;
                    } else if (saveNextPrevDetail == 2) {
                        storedPageIndex--;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        // Field request for the definitions and stored values of the page at storedPageIndex,
        // which may have just moved.
        if (forSendNC == 0) {

            String url = WebserviceURL.LiveWebServiceURL
                    + WebserviceURL.apiModuleNameNC
                    + WebserviceURL.apiMethodNameGetFieldsByTemplateIdPageId;

            JSONObject objRequest = new JSONObject();
            try {
                // The template id here is the templateId extra, and the culture code comes from
                // shared preferences.
                objRequest.accumulate(KEY_CLIENTID, AppConstant.ClientIdValue);
                objRequest.accumulate(KEY_REGISTERID, registerId);
                objRequest.accumulate(KEY_TEMPLATEID, templateId);

                objRequest.accumulate(KEY_CULTURECODE, sharedpreferences.getString(AppConstant.cultureCode, null));
                objRequest.accumulate(KEY_PAGEID, arrTemplatePageIdList.get(storedPageIndex)
                        .get(KEY_PAGEID));
                String jSonRequest = objRequest.toString();

                WebserviceMethod webservice = new WebserviceMethod(url);
                String jsonResponse = webservice.postJson(jSonRequest);
                jsonObj = new JSONObject(jsonResponse);
                JSONArray jsonArrNcFields = jsonObj
                        .optJSONArray("NCTemplateFields");
                // A new list is built instead of clearing the old one, so the adapter on screen
                // keeps its rows until onPostExecute sets a new adapter.
                arrNCFieldList = new ArrayList<HashMap<String, String>>();
                final Map<String, String> pageValidation = new HashMap<String, String>();
                final Map<String, String> pageFinal = new HashMap<String, String>();
                for (int nc = 0; nc < jsonArrNcFields.length(); nc++) {
                    jsonObj = jsonArrNcFields.optJSONObject(nc);

                    // Attachment fields are skipped here as on a new registration.
                    if (!jsonObj.optString(KEY_FIELDTYPE).equals(VAL_ATTACHMENT)) {
                        pageValidation.put(jsonObj.optString(KEY_FIELDID), jsonObj.optString(KEY_ISREQUIRED));

                        // For list and date fields, the stored FieldValue is used whenever the
                        // field id is present. "Select" is used only when the id is missing or
                        // "null".
                        if (jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_DROPDOWN) || (jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_DATETIME))) {
                            if (jsonObj.optString(KEY_FIELDID) != null && !(jsonObj.optString(KEY_FIELDID).isEmpty()) && !(jsonObj.optString(KEY_FIELDID).equals("null"))) {
                                pageFinal.put(jsonObj.optString(KEY_FIELDID), jsonObj.optString(KEY_FIELDVALUE));
                            } else {
                                pageFinal.put(jsonObj.optString(KEY_FIELDID), VAL_SELECT);
                            }

                        } else if (jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_CHECKBOX) || jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_YESNO)) {

                            // Only "NO" in any case and "null" count as unchecked. Any other stored value,
                            // even "", becomes "YES".
                            if (jsonObj.optString(KEY_FIELDVALUE).equalsIgnoreCase("NO") || jsonObj.optString(KEY_FIELDVALUE).equals("null")) {
                                pageFinal.put(jsonObj.optString(KEY_FIELDID), "NO");
                            } else {
                                pageFinal.put(jsonObj.optString(KEY_FIELDID), "YES");
                            }

                        } else {
                            // Other types keep FieldValue as stored, including the text "null",
                            // which the text rows show as empty.
                            pageFinal.put(jsonObj.optString(KEY_FIELDID), jsonObj.optString(KEY_FIELDVALUE));
                        }

                        dictTextarea.put(jsonObj.optString(KEY_FIELDID), "0");
                        dictCheckbox.put(jsonObj.optString(KEY_FIELDID), "0");
                        dictTextField.put(jsonObj.optString(KEY_FIELDID), "0");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(KEY_FIELDNAME, jsonObj.optString(KEY_FIELDNAME));
                        map.put(KEY_FIELDTYPE, jsonObj.optString(KEY_FIELDTYPE));
                        map.put(KEY_FIELDID, jsonObj.optString(KEY_FIELDID));
                        map.put(KEY_ISREQUIRED, jsonObj.optString(KEY_ISREQUIRED));
                        map.put(KEY_PAGEID, jsonObj.optString(KEY_PAGEID));
                        map.put(KEY_TEMPLATEID, jsonObj.optString(KEY_TEMPLATEID));
                        if ((jsonObj.optString(KEY_LSTSRC) != null) && !(jsonObj.optString(KEY_LSTSRC).isEmpty()) && !(jsonObj.optString(KEY_LSTSRC).equals("null"))) {
                            JSONArray lstSrcArray = jsonObj.optJSONArray(KEY_LSTSRC);
                            map.put(KEY_DATATEXT, String.valueOf(lstSrcArray));
                        }

                        arrNCFieldList.add(map);
                    }

                }
                // The rows on screen keep reading the current maps until this page's maps take
                // their place on the UI thread, before onPostExecute sets the new adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dictValidation = pageValidation;
                        dictFinal = pageFinal;
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a stored registration with its due date. On Status "true" it shows the reply message.
     * It then closes when fromTaskEdit is "true", or else clears the selected images and restarts
     * NCSelectionActivity in a new task. Any other reply shows nothing.
     */
    private class getSendNCApi extends AsyncTask<String, Void, Void> {
        // The task's own reply; the activity's jsonObj may still hold an earlier page-update reply.
        private JSONObject jsonObj;

        @Override
        protected Void doInBackground(String... params) {
            try {

                String url = WebserviceURL.LiveWebServiceURL
                        + WebserviceURL.apiModuleNameNC
                        + WebserviceURL.apiMethodNameSendNCDetails;

                JSONObject objRequest = new JSONObject();
                objRequest.accumulate(KEY_CLIENTID,
                        AppConstant.ClientIdValue);
                objRequest.accumulate(KEY_REGISTERID, registerId);
                objRequest.accumulate(KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                // dueDate is the dd-MM-yyyy text set by pickerListenerForSendApi.
                objRequest.accumulate(KEY_DUEDATE, dueDate);
                String jSonRequest = objRequest.toString();


                WebserviceMethod webservice = new WebserviceMethod(url);
                String jsonResponse = webservice.postJson(jSonRequest);

                jsonObj = new JSONObject(jsonResponse);


            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            LoadingUtils.getInstance(ncRegistrationScreenActivity).showLoading();


        }

        @Override
        protected void onPostExecute(Void aresult) {
            LoadingUtils.getInstance(ncRegistrationScreenActivity)
                    .hideLoading();
            try {
                // A reply that failed to parse leaves jsonObj null, and this check then skips
                // everything.
                if (jsonObj != null && jsonObj.optString("Status").equals("true")) {
                    String strmsg = jsonObj.optString("Message");
                    if ("true".equals(fromTaskEdit)) {
                        showSnackBar(strmsg);
                        finish();
                    } else {
                        showSnackBar(strmsg);
                        Intent intent = new Intent(ncRegistrationScreenActivity, NCSelectionActivity.class);
                        AppConstant.SelectedNCUploadImages = new ArrayList<String>();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Turns each field map into a row by FieldType: checkbox, dropdown, radio list, checkbox list,
     * label, fixed choice, text area or text box, date, and a plain text field for the rest. Every
     * call inflates a new row, and the row listeners write straight into dictFinal.
     */
    public class RegistrationAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        /**
         * The activity's field list at construction. The field 85 logic removes and inserts rows
         * in this same list.
         */
        private ArrayList<HashMap<String, String>> mapArrayList;

        /**
         * Raw list indexes of rows hidden by the paired checkboxes, kept in ascending order for
         * the shift in getView.
         */
        ArrayList<Integer> hiddenPositions = new ArrayList<Integer>(2);
        /**
         * List size when the adapter was built. The field 85 dropdown compares against it to tell
         * whether rows 2 and 3 are still in the list.
         */
        int originalSize = 0;
        /**
         * The last row view inflated, shared by getView and the field 85 layout listener.
         */
        View rowView;

        public RegistrationAdapter(Context context, int layoutResourceId,
                                   ArrayList<HashMap<String, String>> mapArrayList, int originalSize) {
            super(context, layoutResourceId, mapArrayList);

            this.context = context;
            this.mapArrayList = mapArrayList;
            this.originalSize = originalSize;
        }

        @Override
        public int getCount() {
            // Hidden rows are left out of the count; for example, 6 fields with 1 hidden give 5.
            if (hiddenPositions.size() == 0) {
                return mapArrayList != null ? mapArrayList.size() : 0;
            } else {
                return hiddenPositions.size() > 0 ? (mapArrayList != null ? mapArrayList.size() - hiddenPositions.size() : 0) : 0;
            }
        }

        @Override
        public View getView(int rawPosition, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // skip over rows hidden by unchecked checkboxes
            for (Integer hide : hiddenPositions) {
                // The list position moves past each hidden index at or before it, in ascending
                // order. With hidden [2, 3], position 2 becomes 3 and then 4, while position 1
                // stays 1.
                if (hide <= rawPosition) {
                    rawPosition++;
                }
            }
            // final so the listeners below keep the raw list index of their row.
            final int position = rawPosition;
            rowView = convertView;
            THApplication application = (THApplication) getApplication();

            // Checkbox and Yes/No fields share the checkbox row. The box is checked when the value
            // is "Yes" in any case.
            if (mapArrayList.get(position).get(KEY_FIELDTYPE)
                    .equals(FIELD_TYPE_CHECKBOX) || mapArrayList.get(position).get(KEY_FIELDTYPE).equals(FIELD_TYPE_YESNO)) {
                rowView = inflater.inflate(R.layout.checkbox_row, parent, false);
                rowView.setVisibility(View.VISIBLE);

                txtFieldName = rowView
                        .findViewById(R.id.txtRow);
                txtFieldName.setText(mapArrayList.get(position).get(
                        KEY_FIELDNAME));
                typefaces.setTypefaceSemiBold(txtFieldName);

                checkbox = rowView
                        .findViewById(R.id.checkBox);

                final String dynamicFieldId = mapArrayList.get(position).get(KEY_FIELDID);


                TextView txtStar = rowView.findViewById(R.id.txtStar);

                // The star marks a required field; IsRequired must be the exact text "true".
                if (KEY_True.equals(mapArrayList.get(position).get(KEY_ISREQUIRED))) {
                    txtStar.setVisibility(View.VISIBLE);
                } else {
                    txtStar.setVisibility(View.INVISIBLE);

                }
                if (dictFinal.get(dynamicFieldId).equalsIgnoreCase("Yes")) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);

                }

                // A click listener, not a change listener, so setChecked above does not trigger
                // it; only a tap does.
                checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dependent rows are hidden and shown only for this client id, taken from
                        // AppConstant, and this template id. Otherwise the box just records Yes or
                        // No.
                        if ("93".equals(AppConstant.ClientIdValue) && "7".equalsIgnoreCase(mapArrayList.get(position).get(KEY_TEMPLATEID))) {
                            // Checking removes position + 1 from hiddenPositions, which is the row
                            // straight after this one.
                            if (((CheckBox) view).isChecked()) {
                                dictFinal.put(dynamicFieldId, "Yes");
                                // show the row that follows this checkbox again
                                for (int i = 0; i < hiddenPositions.size(); i++) {

                                    if (position + 1
                                            == (hiddenPositions.get(i))) {
                                        // remove with an int removes by index, not by value.
                                        hiddenPositions.remove(i);
                                    }
                                }

                                for (int i = 0; i < hiddenPositions.size(); i++) {
                                    System.out.println("NCRegistrationScreenAct--->" + hiddenPositions.get(i).toString());

                                }

                                notifyDataSetChanged();
                            } else {
                                dictFinal.put(dynamicFieldId, "No");

                                // hide the dependent field of this checkbox
                                for (int i = 0; i < mapArrayList.size(); i++) {
                                    if ("46".equalsIgnoreCase(dynamicFieldId)) {
                                        if ("47".equalsIgnoreCase(mapArrayList.get(i).get(KEY_FIELDID))) {
                                            if (hiddenPositions.contains(i)) {
                                                hiddenPositions.add(0, i);
                                            } else {
                                                hiddenPositions.add(i);
                                            }


                                        }
                                    }
                                    if ("44".equalsIgnoreCase(dynamicFieldId)) {
                                        if ("45".equalsIgnoreCase(mapArrayList.get(i).get(KEY_FIELDID))) {
                                            if (hiddenPositions.contains(i)) {
                                                hiddenPositions.add(1, i);
                                            } else {
                                                hiddenPositions.add(i);
                                            }
                                        }
                                    }

                                }
                                // Sorted so the shift in getView passes the hidden indexes in
                                // ascending order.
                                Collections.sort(hiddenPositions);
                                for (int i = 0; i < hiddenPositions.size(); i++) {
                                    System.out.println("NCRegistrationScreenAct--->" + hiddenPositions.get(i).toString());

                                }
                                // notifyDataSetChanged makes the list call getCount and getView
                                // again, which applies the new hidden set.
                                notifyDataSetChanged();
                            }
                        } else {

                            // For other clients or templates the box only stores "Yes" or "No".
                            if (((CheckBox) view).isChecked()) {
                                dictFinal.put(dynamicFieldId, "Yes");

                            } else {
                                dictFinal.put(dynamicFieldId, "No");

                            }
                        }

                    }
                });
            } else if (mapArrayList.get(position).get(KEY_FIELDTYPE)
                    .equals(FIELD_TYPE_DROPDOWN)) {
                // Dropdown fields open a list of options from DataText. For client id "133" the
                // choice can also reshape rows 1 to 3, and it changes which of fields 87, 88 and
                // 89 is required.
                rowView = inflater.inflate(R.layout.r_dropdown, parent, false);
                final String dynamicFieldId = mapArrayList.get(position).get(KEY_FIELDID);


                TextView txtStar = rowView.findViewById(R.id.txtStar);
                TextView txtDropDown = rowView
                        .findViewById(R.id.txtDropDown);


                TextView txtSelect = rowView
                        .findViewById(R.id.txtSelect);
                // The text "null" shows as empty. Other values, the select placeholder included,
                // show as text.
                if (!(dictFinal.get(dynamicFieldId).equals("null"))) {
                    txtSelect.setText(dictFinal.get(
                            dynamicFieldId));
                } else {
                    txtSelect.setText("");
                }
                txtDropDown
                        .setText(mapArrayList.get(position).get(
                                KEY_FIELDNAME));
                typefaces.setTypefaceSemiBold(txtDropDown);


                if (KEY_True.equals(mapArrayList.get(position).get(KEY_ISREQUIRED))) {
                    txtStar.setVisibility(View.VISIBLE);
                } else {
                    txtStar.setVisibility(View.INVISIBLE);

                }


                rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        JSONArray array = null;
                        try {
                            // DataText holds the lstSrc array, and each option's own DataText text
                            // becomes one list entry.
                            array = new JSONArray(mapArrayList.get(position).get(KEY_DATATEXT));
                            List<String> listItems = new ArrayList<String>();


                            for (int pos = 0; pos < array.length(); pos++) {

                                jsonObj = array.optJSONObject(pos);

                                listItems.add(jsonObj.optString(KEY_DATATEXT));

                            }
                            final CharSequence[] optStrings = listItems
                                    .toArray(new CharSequence[listItems.size()]);

                            AlertDialog.Builder builder = new AlertDialog.Builder(ncRegistrationScreenActivity);

                            // setItems gives a plain list; a tap calls the listener with the index
                            // and closes the dialog.
                            builder.setItems(optStrings,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int item) {

                                            if ("133".equals(AppConstant.ClientIdValue)) {
                                                txtSelect.setText(optStrings[item]);
                                                dictFinal.put(dynamicFieldId, optStrings[item].toString());
                                                // field 85 decides which of the rows 1 to 3 stays visible
                                                if (dynamicFieldId.equals("85")) {
                                                    // txtSelect was just set to the choice, so this
                                                    // branch runs for any option with non-empty text.
                                                    // One named option sets isBoats, another sets
                                                    // isComponentS, and any other sets isComponent.
                                                    if (!"".equals(txtSelect.getText().toString())) {
                                                        if ("Båter".equalsIgnoreCase(optStrings[item].toString())) {
                                                            isBoats = true;
                                                        } else if ("Skartveitvågen".equalsIgnoreCase(optStrings[item].toString())) {
                                                            isComponentS = true;
                                                        } else {
                                                            isComponent = true;
                                                        }
                                                        // While the list is still at originalSize, rows 1 to
                                                        // 3 are copied and two of them removed. With rows
                                                        // [85, A, B, C], isComponent removes index 2 twice
                                                        // and keeps A. isComponentS removes index 1 and then
                                                        // index 2, keeping B. isBoats removes index 1 twice
                                                        // and keeps C.
                                                        if (mapArrayList.size() == originalSize) {
                                                            if (isComponent) {
                                                                isComponent = false;
                                                                tempValuesComponent.add(mapArrayList.get(1));
                                                                tempValuesComponentS.add(mapArrayList.get(2));
                                                                tempValuesBoats.add(mapArrayList.get(3));

                                                                mapArrayList.remove(2);
                                                                mapArrayList.remove(2);
                                                            }
                                                            if (isComponentS) {
                                                                isComponentS = false;
                                                                tempValuesComponent.add(mapArrayList.get(1));
                                                                tempValuesComponentS.add(mapArrayList.get(2));
                                                                tempValuesBoats.add(mapArrayList.get(3));
                                                                mapArrayList.remove(1);
                                                                mapArrayList.remove(2);
                                                            }

                                                            if (isBoats) {
                                                                isBoats = false;
                                                                tempValuesComponent.add(mapArrayList.get(1));
                                                                tempValuesComponentS.add(mapArrayList.get(2));
                                                                tempValuesBoats.add(mapArrayList.get(3));

                                                                mapArrayList.remove(1);
                                                                mapArrayList.remove(1);
                                                            }
                                                            notifyDataSetChanged();
                                                        } else {
                                                            // Once the list is trimmed, the single row at index
                                                            // 1 is swapped for the saved copy of the chosen one.
                                                            if (isComponent) {
                                                                isComponent = false;
                                                                mapArrayList.remove(1);
                                                                mapArrayList.add(1, tempValuesComponent.get(0));
                                                            }
                                                            if (isComponentS) {
                                                                isComponentS = false;
                                                                mapArrayList.remove(1);
                                                                mapArrayList.add(1, tempValuesComponentS.get(0));

                                                            }
                                                            if (isBoats) {
                                                                isBoats = false;
                                                                mapArrayList.remove(1);
                                                                mapArrayList.add(1, tempValuesBoats.get(0));
                                                                dictFinal.put(dynamicFieldId, optStrings[item].toString());

                                                            }
                                                            notifyDataSetChanged();

                                                        }

                                                    } else if ("Select".equals(txtSelect.getText().toString())) {
                                                        if (mapArrayList.size() == originalSize) {
                                                            if (isComponent) {
                                                                isComponent = false;
                                                                tempValuesComponent.add(mapArrayList.get(1));
                                                                tempValuesComponentS.add(mapArrayList.get(2));
                                                                tempValuesBoats.add(mapArrayList.get(3));
                                                                mapArrayList.remove(2);
                                                                mapArrayList.remove(2);
                                                            }
                                                            if (isComponentS) {
                                                                isComponentS = false;
                                                                tempValuesComponent.add(mapArrayList.get(1));
                                                                tempValuesComponentS.add(mapArrayList.get(2));
                                                                tempValuesBoats.add(mapArrayList.get(3));
                                                                mapArrayList.remove(1);
                                                                mapArrayList.remove(2);
                                                            }

                                                            if (isBoats) {
                                                                isBoats = false;
                                                                tempValuesComponent.add(mapArrayList.get(1));
                                                                tempValuesComponentS.add(mapArrayList.get(2));
                                                                tempValuesBoats.add(mapArrayList.get(3));
                                                                mapArrayList.remove(1);
                                                                mapArrayList.remove(1);
                                                            }
                                                            notifyDataSetChanged();
                                                        } else {
                                                            if (isComponent) {
                                                                isComponent = false;
                                                                mapArrayList.remove(1);
                                                                mapArrayList.add(1, tempValuesComponent.get(0));
                                                            }
                                                            if (isComponentS) {
                                                                isComponentS = false;
                                                                mapArrayList.remove(1);
                                                                mapArrayList.add(1, tempValuesComponentS.get(0));

                                                            }
                                                            if (isBoats) {
                                                                isBoats = false;
                                                                mapArrayList.remove(1);
                                                                mapArrayList.add(1, tempValuesBoats.get(0));
                                                                dictFinal.put(dynamicFieldId, optStrings[item].toString());

                                                            }
                                                            notifyDataSetChanged();

                                                        }


                                                    }
                                                }

                                                // only the selected one of the fields 87, 88 and 89 is required
                                                if (dynamicFieldId.equals("87")) {
                                                    dictValidation.put(dynamicFieldId, "true");
                                                    dictValidation.put("88", "false");
                                                    dictValidation.put("89", "false");
                                                }
                                                if (dynamicFieldId.equals("88")) {
                                                    dictValidation.put(dynamicFieldId, "true");
                                                    dictValidation.put("87", "false");
                                                    dictValidation.put("89", "false");
                                                }
                                                if (dynamicFieldId.equals("89")) {
                                                    dictValidation.put(dynamicFieldId, "true");
                                                    dictValidation.put("87", "false");
                                                    dictValidation.put("88", "false");
                                                }


                                            }
                                                    // For every client the choice is shown and stored;
                                                    // for client id "133" this repeats the two lines
                                                    // above.
                                                    txtSelect.setText(optStrings[item]);
                                                    dictFinal.put(dynamicFieldId, optStrings[item].toString());


                                        }
                                    });
                            AlertDialog selectTemplate = builder.create();
                            selectTemplate.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // After the field 85 row is first laid out for client id "133", the default trim
                // runs: while isComponent is still true, rows 1 to 3 are copied and rows 2 and 3
                // removed. Clearing isComponent keeps later layouts from trimming again.
                rowView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        rowView.removeOnLayoutChangeListener(this);


                        if ("133".equals(AppConstant.ClientIdValue) && dynamicFieldId.equals("85")) {
                            if (isComponent) {
                                isComponent = false;
                                tempValuesComponent.add(mapArrayList.get(1));
                                tempValuesComponentS.add(mapArrayList.get(2));
                                tempValuesBoats.add(mapArrayList.get(3));

                                mapArrayList.remove(2);
                                mapArrayList.remove(2);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });


            } else if (mapArrayList.get(position).get(KEY_FIELDTYPE)
                    .equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST)) {
                // Radio lists use the dropdown row and dialog, and the picked option text is
                // stored as the value.
                rowView = inflater.inflate(R.layout.r_dropdown, parent, false);
                final String dynamicFieldId = mapArrayList.get(position).get(KEY_FIELDID);


                TextView txtStar = rowView.findViewById(R.id.txtStar);
                TextView txtDropDown = rowView
                        .findViewById(R.id.txtDropDown);


                TextView txtSelect = rowView
                        .findViewById(R.id.txtSelect);
                if (!(dictFinal.get(dynamicFieldId).equals("null"))) {
                    txtSelect.setText(dictFinal.get(
                            dynamicFieldId));
                } else {
                    txtSelect.setText("");
                }
                txtDropDown
                        .setText(mapArrayList.get(position).get(
                                KEY_FIELDNAME));
                typefaces.setTypefaceSemiBold(txtDropDown);


                if (KEY_True.equals(mapArrayList.get(position).get(KEY_ISREQUIRED))) {
                    txtStar.setVisibility(View.VISIBLE);
                } else {
                    txtStar.setVisibility(View.INVISIBLE);

                }


                rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        JSONArray array = null;
                        try {
                            array = new JSONArray(mapArrayList.get(position).get(KEY_DATATEXT));
                            List<String> listItems = new ArrayList<String>();


                            for (int pos = 0; pos < array.length(); pos++) {

                                jsonObj = array.optJSONObject(pos);

                                listItems.add(jsonObj.optString(KEY_DATATEXT));

                            }
                            final CharSequence[] optStrings = listItems
                                    .toArray(new CharSequence[listItems.size()]);

                            AlertDialog.Builder builder = new AlertDialog.Builder(ncRegistrationScreenActivity);

                            builder.setItems(optStrings,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int item) {


                                            txtSelect.setText(optStrings[item]);
                                            dictFinal.put(dynamicFieldId, optStrings[item].toString());


                                        }
                                    });
                            AlertDialog selectTemplate = builder.create();
                            selectTemplate.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


            } else if (mapArrayList.get(position).get(KEY_FIELDTYPE)
                    .equals(AppConstant.FIELD_TYPE_CHECKBOXLIST)) {
                // Checkbox lists also use a single-choice dialog, so only one option text is
                // stored.
                rowView = inflater.inflate(R.layout.r_dropdown, parent, false);
                final String dynamicFieldId = mapArrayList.get(position).get(KEY_FIELDID);


                TextView txtStar = rowView.findViewById(R.id.txtStar);
                TextView txtDropDown = rowView
                        .findViewById(R.id.txtDropDown);


                TextView txtSelect = rowView
                        .findViewById(R.id.txtSelect);
                if (!(dictFinal.get(dynamicFieldId).equals("null"))) {
                    txtSelect.setText(dictFinal.get(
                            dynamicFieldId));
                } else {
                    txtSelect.setText("");
                }
                txtDropDown
                        .setText(mapArrayList.get(position).get(
                                KEY_FIELDNAME));
                typefaces.setTypefaceSemiBold(txtDropDown);


                if (KEY_True.equals(mapArrayList.get(position).get(KEY_ISREQUIRED))) {
                    txtStar.setVisibility(View.VISIBLE);
                } else {
                    txtStar.setVisibility(View.INVISIBLE);

                }


                rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        JSONArray array = null;
                        try {
                            array = new JSONArray(mapArrayList.get(position).get(KEY_DATATEXT));
                            List<String> listItems = new ArrayList<String>();


                            for (int pos = 0; pos < array.length(); pos++) {

                                jsonObj = array.optJSONObject(pos);

                                listItems.add(jsonObj.optString(KEY_DATATEXT));

                            }
                            final CharSequence[] optStrings = listItems
                                    .toArray(new CharSequence[listItems.size()]);

                            AlertDialog.Builder builder = new AlertDialog.Builder(ncRegistrationScreenActivity);

                            builder.setItems(optStrings,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int item) {


                                            txtSelect.setText(optStrings[item]);
                                            dictFinal.put(dynamicFieldId, optStrings[item].toString());


                                        }
                                    });
                            AlertDialog selectTemplate = builder.create();
                            selectTemplate.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


            } else if (mapArrayList.get(position).get(KEY_FIELDTYPE).equals(AppConstant.FIELD_TYPE_LABEL)) {
                // Labels show FieldName with "<br>" turned into line breaks and take no input.
                rowView = inflater.inflate(R.layout.label_row, parent, false);
                rowView.setVisibility(View.VISIBLE);
                String key = mapArrayList.get(position).get(KEY_FIELDID);


                TextView txtLabel = rowView
                        .findViewById(R.id.txtResultLabel);
                LinearLayout linearLayout = rowView
                        .findViewById(R.id.textfieldRow);

                String labelName = mapArrayList.get(position).get(KEY_FIELDNAME);
                if (labelName.contains("<br>")) {
                    labelName = labelName.replace("<br>", "\n");
                }

                txtLabel.setText(labelName);
                typefaces.setTypefaceSemiBold(txtLabel);


                // An empty label, or one whose text is the add_description string, stores "" as
                // its value.
                if ("".equalsIgnoreCase(labelName) || labelName.equalsIgnoreCase(getResources().getString(R.string.add_description))) {
                    dictFinal.put(key, "");

                }

            } else if (mapArrayList.get(position).get(KEY_FIELDTYPE)
                    .equals(AppConstant.FIELD_TYPE_YESERRORNA) || mapArrayList.get(position).get(KEY_FIELDTYPE)
                    .equals(AppConstant.FIELD_TYPE_OKERRORSTOP) || mapArrayList.get(position).get(KEY_FIELDTYPE)
                    .equals(AppConstant.FIELD_TYPE_OK12NA)) {
                // Yes/Error/NA, OK/Error/Stop and OK/1/2/NA types get their options from string
                // resources rather than DataText. The stored value is therefore the text shown in
                // the device language.
                final String dynamicFieldId = mapArrayList.get(position).get(KEY_FIELDID);

                rowView = inflater.inflate(R.layout.cl_dropdown_row, parent, false);
                rowView.setVisibility(View.VISIBLE);
                TextView txtStar = rowView.findViewById(R.id.txtStar);
                TextView txtDropDown = rowView
                        .findViewById(R.id.txtDropDown);

                final TextView txtSelect = rowView
                        .findViewById(R.id.txtSelect);
                // The current value is shown in black in place of a placeholder colour.
                txtSelect.setText(dictFinal.get(dynamicFieldId));
                txtSelect.setTextColor(getResources().getColor(R.color.black));

                txtDropDown.setText(mapArrayList.get(position).get(KEY_FIELDNAME));
                typefaces.setTypefaceSemiBold(txtSelect);
                typefaces.setTypefaceSemiBold(txtDropDown);

                if (mapArrayList.get(position).get(KEY_ISREQUIRED).equals(KEY_True)) {
                    txtStar.setVisibility(View.VISIBLE);
                } else {
                    txtStar.setVisibility(View.INVISIBLE);
                }

                final int finalPosition = position;
                rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        List<String> listItems = new ArrayList<String>();

                        if ((mapArrayList.get(finalPosition).get(KEY_FIELDTYPE)).equals(AppConstant.FIELD_TYPE_YESERRORNA)) {
                            listItems.add(getResources().getString(R.string.yes));
                            listItems.add(getResources().getString(R.string.error));
                            listItems.add(getResources().getString(R.string.na));
                        } else if ((mapArrayList.get(finalPosition).get(KEY_FIELDTYPE)).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) {
                            listItems.add(getResources().getString(R.string.ok));
                            listItems.add(getResources().getString(R.string.error));
                            listItems.add(getResources().getString(R.string.stop));
                        } else if ((mapArrayList.get(finalPosition).get(KEY_FIELDTYPE)).equals(FIELD_TYPE_YESNO)) {
                            listItems.add(getResources().getString(R.string.yes));
                            listItems.add(getResources().getString(R.string.no));
                        } else {
                            listItems.add(getResources().getString(R.string.ok));
                            listItems.add("1");
                            listItems.add("2");
                            listItems.add(getResources().getString(R.string.na));
                        }
                        final CharSequence[] optStrings = listItems
                                .toArray(new CharSequence[listItems.size()]);

                        AlertDialog.Builder builder = new AlertDialog.Builder(NCRegistrationScreenActivity.this);

                        builder.setItems(optStrings, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int item) {

                                txtSelect.setText(optStrings[item]);
                                dictFinal.put(dynamicFieldId, optStrings[item].toString());


                            }
                        });
                        AlertDialog selectTemplate = builder.create();
                        selectTemplate.show();

                    }
                });

            } else if (mapArrayList.get(position).get(KEY_FIELDTYPE)
                    .equals(FIELD_TYPE_TEXTAREA) || mapArrayList.get(position).get(KEY_FIELDTYPE)
                    .equals(AppConstant.FIELD_TYPE_TEXTBOX)) {
                final String dynamicFieldId = mapArrayList.get(position).get(KEY_FIELDID);

                // Text areas and text boxes share the r_text_area row.
                rowView = inflater.inflate(R.layout.r_text_area, parent, false);
                rowView.setVisibility(View.VISIBLE);
                new ViewHolder();
                TextView txtStar = rowView.findViewById(R.id.txt_star);
                final EditText txtDesc = rowView
                        .findViewById(R.id.txt_area);
                try {
                    // The text "null" and "" show as empty. The add_description placeholder only
                    // becomes a hint, so the value stays the placeholder until the user types.
                    if (dictFinal.size() > 0) {
                        if (!(dictFinal.get(dynamicFieldId).equals("null")) && !(dictFinal.get(dynamicFieldId).equals(""))) {
                            if ((dictFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description)))) {
                                txtDesc.setHint(getResources().getString(
                                        R.string.add_description));
                            } else {
                                txtDesc.setText(dictFinal.get(dynamicFieldId));
                            }
                        } else {
                            txtDesc.setText("");

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                txtFieldName = rowView.findViewById(R.id.txt_field_name);

                txtFieldName.setText(mapArrayList.get(position).get(KEY_FIELDNAME));
                typefaces.setTypefaceSemiBold(txtFieldName);
                // Both branches map this Integer position to the field id; the watcher below looks
                // up the field id by position.
                if (dictTextarea.containsKey(position)) {
                    dictTextarea.put(position, dynamicFieldId);
                } else {
                    dictTextarea.put(position, dynamicFieldId);
                }
                if (KEY_True.equals(mapArrayList.get(position).get(KEY_ISREQUIRED))) {
                    txtStar.setVisibility(View.VISIBLE);
                } else {
                    txtStar.setVisibility(View.INVISIBLE);
                }


                // let the text area scroll inside the list
                txtDesc.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Stops the list from taking the touch so the text area can scroll.
                        // Returning false lets the EditText handle the touch itself.
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        return false;
                    }
                });
                final int finalPosition = position;
                txtDesc.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Both branches store the new text under the field id found by position.
                        if (dictFinal.get(dynamicFieldId).equals((getResources().getString(R.string.add_description)))) {
                            dictFinal.put(dictTextarea
                                    .get(finalPosition).toString(), s
                                    .toString());
                        } else {
                            dictFinal.put(dictTextarea
                                    .get(finalPosition).toString(), s
                                    .toString());
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {


                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only non-empty text is stored here. Clearing the box is still recorded
                        // by onTextChanged, which stores "".
                        if (!s.toString().isEmpty()) {
                            dictFinal.put(dictTextarea
                                    .get(finalPosition).toString(), s
                                    .toString());
                        }
                    }
                });

            } else if (!mapArrayList.get(position).get(KEY_FIELDTYPE)
                    .equals(FIELD_TYPE_DATETIME)) {
                rowView = inflater.inflate(R.layout.r_textfield, parent, false);

                rowView.setVisibility(View.VISIBLE);
                final String dynamicFieldId = mapArrayList.get(position).get(KEY_FIELDID);

                final EditText txtDesc = rowView
                        .findViewById(R.id.etDesc);

                try {
                    // The same display rules as the text area: "null" and "" show empty, and the
                    // placeholder becomes a hint.
                    if (!(dictFinal.get(dynamicFieldId).equals("null")) && !(dictFinal.get(dynamicFieldId).equals(""))) {
                        if ((dictFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description)))) {
                            txtDesc.setHint(getResources().getString(
                                    R.string.add_description));
                        } else {
                            txtDesc.setText(dictFinal.get(dynamicFieldId));
                        }
                    } else {
                        txtDesc.setText("");

                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                txtFieldName = rowView.findViewById(R.id.txtAddNc);

                txtFieldName.setText(mapArrayList.get(position).get(KEY_FIELDNAME));
                typefaces.setTypefaceSemiBold(txtFieldName);


                // Records this position's field id for the watcher, as the text area does with
                // dictTextarea.
                if (dictTextField.containsKey(position)) {
                    dictTextField.put(position, dynamicFieldId);
                } else {
                    dictTextField.put(position, dynamicFieldId);
                }
                TextView txtStar = rowView.findViewById(R.id.txtStar);
                if (KEY_True.equals(mapArrayList.get(position).get(KEY_ISREQUIRED))) {
                    txtStar.setVisibility(View.VISIBLE);
                } else {
                    txtStar.setVisibility(View.INVISIBLE);
                }
                final int finalPosition = position;
                txtDesc.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (dictFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))) {
                            dictFinal.put(dictTextField
                                    .get(finalPosition).toString(), s
                                    .toString());
                        } else {
                            dictFinal.put(dictTextField
                                    .get(finalPosition).toString(), s
                                    .toString());
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {


                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Unlike the text area, every change is stored here, empty text included.
                        dictFinal.put(dictTextField
                                .get(finalPosition).toString(), s
                                .toString());
                    }
                });
            } else {
                // Date fields show the stored value and open the date picker on tap.
                rowView = inflater.inflate(R.layout.r_datetime, parent, false);

                final String dynamicFieldId = mapArrayList.get(position).get(KEY_FIELDID);


                TextView txtStar = rowView.findViewById(R.id.txtStar);
                TextView txtDropDown = rowView
                        .findViewById(R.id.txtDropDown);


                TextView txtSelect = rowView
                        .findViewById(R.id.txtSelect);
                if (!(dictFinal.get(dynamicFieldId).equals("null"))) {
                    txtSelect.setText(dictFinal.get(
                            dynamicFieldId));
                } else {
                    txtSelect.setText("");
                }
                txtDropDown
                        .setText(mapArrayList.get(position).get(
                                KEY_FIELDNAME));
                typefaces.setTypefaceSemiBold(txtDropDown);


                if (KEY_True.equals(mapArrayList.get(position).get(KEY_ISREQUIRED))) {
                    txtStar.setVisibility(View.VISIBLE);
                } else {
                    txtStar.setVisibility(View.INVISIBLE);

                }
                // Today's date is the seed for dialog 1. showDialog creates that dialog only the
                // first time, so later picks open on its earlier state.
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                final int finalPosition = position;
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The raw list position tells pickerListener which row and which field to
                        // update.
                        rowSelected = finalPosition;
                        showDialog(DATE_PICKER_ID);
                    }
                });


            }
            return rowView;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:

                return new DatePickerDialog(this, pickerListener, year, month, day);
            case 2:

                return new DatePickerDialog(this, pickerListenerForSendApi, year, month, day);
            case 0:
                AlertDialog alertDialog;
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                // The selection lists are created along with the dialog. showDialog builds it
                // once, so the choices persist across openings.
                listReceiverID = new ArrayList<String>();
                listReceiverLabel = new ArrayList<String>();
                listInternal = new ArrayList<String>();
                listExternal = new ArrayList<String>();
                List<String> listArray = new ArrayList<String>();
                // Receiver names, in arrNotificationReciever order, become the choices.
                for (int pos = 0; pos < arrNotificationReciever.size(); pos++) {
                    strList = arrNotificationReciever.get(pos).get("name");
                    listArray.add(strList);
                }

                final CharSequence[] optStrings = listArray.toArray(new CharSequence[listArray.size()]);
                // A new boolean array starts with every receiver unchecked.
                _selections = new boolean[optStrings.length];
                for (int i = 0; i < listArray.size(); i++) {
                    if (id == 3) {
                        String recieverType = arrNotificationReciever.get(i).get("name");
                        String recieverId = arrNotificationReciever.get(i).get("id");
                        String strId[] = recieverId.split("\\|");
                        int id1 = Integer.parseInt(strId[0]);

                        int userId = Integer.parseInt(sharedpreferences.getString(AppConstant.UserID, null));
                        if (recieverType.equals("true") || id1 == userId) {
                            _selections[i] = true;

                            strList = arrNotificationReciever.get(i).get("name");
                            listReceiverLabel.add(strList);
                            listReceiverID.add(recieverId);
                            listInternal.add(strList);
                            StringBuilder sb = new StringBuilder();
                            sb.append(recieverId);
                            sb.append("|");
                            sb.append(strList.substring(1, 2));
                            sb.append(",").toString();


                        }
                    }
                }
                // OK runs Selected through DialogButtonClickHandler. Close has no listener and
                // just dismisses.
                builder.setTitle(R.string.select)
                        .setMultiChoiceItems(optStrings, _selections, new DialogSelectionClickHandlers())
                        .setPositiveButton(R.string.ok, new DialogButtonClickHandler())
                        .setNegativeButton(getString(R.string.close), null);
                // Remember, create doesn't show the dialog
                alertDialog = builder.create();
                // The buttons exist only once the dialog is shown, so their colours are set in
                // onShow.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setTextColor(getResources().getColor(R.color.colorPrimary));
                        b.setBackgroundColor(getResources().getColor(R.color.tranparent_white));
                        Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        c.setTextColor(getResources().getColor(R.color.colorPrimary));
                        c.setBackgroundColor(getResources().getColor(R.color.tranparent_white));
                    }
                });
                return alertDialog;
        }
        return null;

    }


    /**
     * Keeps the selection lists in step with the checkboxes. A check adds the receiver's name and
     * id, and an uncheck removes the first equal entry from each list.
     */
    public class DialogSelectionClickHandlers implements DialogInterface.OnMultiChoiceClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            if (isChecked) {
                strList = arrNotificationReciever.get(which).get("name");
                listReceiverLabel.add(strList);
                listInternal.add(strList);
                listReceiverID.add(arrNotificationReciever.get(which).get("id"));

            } else {
                listReceiverLabel.remove(arrNotificationReciever.get(which).get("name"));
                listInternal.remove(arrNotificationReciever.get(which).get("name"));
                listReceiverID.remove(arrNotificationReciever.get(which).get("id"));
            }
        }
    }

    public class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Only OK applies the selection.
                case DialogInterface.BUTTON_POSITIVE:
                    Selected();
                    break;
            }
        }
    }

    /**
     * Shows the chosen names in txtSelect, joined with commas, and builds recieverID from the
     * chosen ids.
     */
    public void Selected() {

        StringBuilder sb = new StringBuilder();
        String listNameUI = txtSelect.getText().toString();
        // Names are joined with "," and the last comma is dropped: two names A and B show as
        // "A,B", and one name shows as it is.
        if (!listInternal.isEmpty()) {
            listNameUI = listInternal.get(0);
            for (String s : listInternal) {
                if (listInternal.size() > 1) {
                    sb.append(s);
                    sb.append(",").toString();
                    listNameUI = sb.substring(0, sb.length() - 1);
                } else {
                    sb.append(s);
                    listNameUI = sb.toString();
                }
            }
            txtSelect.setText(listNameUI);
        } else if (!listReceiverLabel.isEmpty()) {
            listNameUI = listReceiverLabel.get(0);
            for (String s : listReceiverLabel) {
                if (listReceiverLabel.size() > 1) {
                    sb.append(s);
                    sb.append(",").toString();
                    listNameUI = sb.substring(0, sb.length() - 1);
                } else {
                    sb.append(s);
                    listNameUI = sb.toString();
                }
            }
            txtSelect.setText(listNameUI);
        } else if (!listExternal.isEmpty()) {
            listNameUI = listExternal.get(0);
            for (String s : listExternal) {
                if (listExternal.size() > 1) {
                    sb.append(s);
                    sb.append(",").toString();
                    listNameUI = sb.substring(0, sb.length() - 1);
                } else {
                    sb.append(s);
                    listNameUI = sb.toString();
                }
            }
            txtSelect.setText(listNameUI);
        } else {
            // With no selection, the field resets to the select text.
            txtSelect.setText(R.string.select);
        }
        StringBuilder sb2 = new StringBuilder();
        String listName = null;
        for (int i = 0; i < listReceiverLabel.size(); i++) {
            if (listReceiverLabel.size() > 1) {
                sb2.append(listReceiverID.get(i));
                sb2.append("|");
                sb2.append(listReceiverLabel.get(i).substring(1, 2));
                sb2.toString();
                sb2.append(",").toString();
                listName = sb2.substring(0, sb2.length() - 1);
            } else {
                sb2.append(listReceiverID.get(i));
                sb2.append("|");
                sb2.append(listReceiverLabel.get(i).substring(1, 2));
                sb2.toString();
                sb2.append(",").toString();
            }
        }
        StringBuilder sb3 = new StringBuilder();

        String reciever = null;
        // Ids "5" and "7" give "5,7"; with none chosen, recieverID becomes null.
        for (int i = 0; i < listReceiverID.size(); i++) {
            sb3.append(listReceiverID.get(i).toString());
            sb3.toString();
            sb3.append(",").toString();
            reciever = sb3.substring(0, sb3.length() - 1);
        }
        recieverID = reciever;


    }

    /**
     * Handles the return of the attachment screen, which a new registration starts with request
     * code 1; it runs for any result code. The JSON of dictFinalImages becomes the attachment
     * value of the first page's saved row, and finalAttachments keeps the same text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // JSONObject over the map turns the nested maps and lists into JSON.
            JSONObject to = new JSONObject(dictFinalImages);
            try {

                String userID1 = sharedpreferences.getString(AppConstant.UserID, null);
                String templateID1 = sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null);
                String pageID1 = arrDynamicTemplates.optJSONObject(0).getString(KEY_PAGEID + "");


                String json_template_save = db.getAttachmentForStatus(userID1, templateID1, pageID1, TBL_TEMPLATE_SAVE, NC_ATTACHMENTS, "0");
                String userID = sharedpreferences.getString(AppConstant.UserID, null);
                String templateID = sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null);
                String pageID = arrDynamicTemplates.optJSONObject(0).getString(KEY_PAGEID);
                String status_filter = TBL_TEMPLATE_SAVE;
                String field_type = JSON_STRING;
                String field_value = "0";
                String json_templateForm_string = db.getJsonStringForStatus(userID, templateID, pageID, status_filter, field_type, field_value);

                // Whether the row already has attachments does not change the step. The row is
                // inserted when no saved JSON exists for the first page, and updated otherwise.
                if (json_template_save == null || "".equals(json_template_save)) {
                    if (json_templateForm_string == null || "".equals(json_templateForm_string)) {
                        db.insertTemplateSave(userID1, templateID1, pageID1, to.toString(), json_templateForm_string, "0");
                        finalAttachments = to.toString();
                    } else {
                        db.updateTemplateSave(userID1, templateID1, pageID1, to.toString(), json_templateForm_string, "0");
                        finalAttachments = to.toString();
                    }

                } else {
                    if (json_templateForm_string == null || "".equals(json_templateForm_string)) {
                        db.insertTemplateSave(userID1, templateID1, pageID1, to.toString(), json_templateForm_string, "0");
                        finalAttachments = to.toString();
                    } else {
                        db.updateTemplateSave(userID1, templateID1, pageID1, to.toString(), json_templateForm_string, "0");
                        finalAttachments = to.toString();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * Posts a new registration. It stores the last page if that page is shown, gathers the saved
     * values of the pages, and sends them with the header fields from the intent. Without a
     * connection it stores the request locally instead.
     */
    private class saveNC extends AsyncTask<String, Void, Void> {
        // The task's own reply: the page redraw that nextButtonClicked posts to the UI thread
        // reuses the activity's jsonObj while the request runs.
        private JSONObject jsonObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator stays up until onPostExecute, including when the page check
            // stops the save.
            LoadingUtils.getInstance(ncRegistrationScreenActivity).showLoading();

        }

        @Override
        protected Void doInBackground(String... voids) {

            // The last page's values have not been saved yet, so nextButtonClicked stores them
            // first. It runs here on the worker thread, and its redraw and message are posted to
            // the UI thread. A failed check stops the save, as on a one-page NC.
            if (arrDynamicTemplates.length() - 1 == newPageIndex && !nextButtonClicked(false)) {
                return null;
            }

            try {
                // One entry per page that has a saved row, built from the one-element list that
                // nextButtonClicked stores: its PageID and its PageField array.
                List<Map<String, Object>> listPageField = new ArrayList<>();
                for (int i = 0; i < arrDynamicTemplates.length(); i++) {

                    // Each page's saved JSON is looked up in TEMPLATE_SAVE by user, template and
                    // page id; a page without a saved row is skipped.
                    String individualStringFormTable = db.getJsonString(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(i).getString(KEY_PAGEID), TBL_TEMPLATE_SAVE, JSON_STRING);


                    if (individualStringFormTable != null) {

                        JSONArray array = new JSONArray(individualStringFormTable);

                        HashMap<String, Object> obj = new HashMap<String, Object>();
                        for (int pos = 0; pos < array.length(); pos++) {
                            Map<String, String> hashMap = new HashMap<>();
                            hashMap.put("PageID", array.optJSONObject(pos).getString("PageID"));
                            Map<String, JSONArray> pageFieldMap = new HashMap<>();
                            // getString gives the PageField array as text, which is parsed back
                            // into a JSONArray.
                            String pageFieldsJson = array.optJSONObject(pos).getString(KEY_PAGEFIELD);
                            JSONArray pageFields = new JSONArray(pageFieldsJson);
                            pageFieldMap.put(KEY_PAGEFIELD, pageFields);
                            obj.putAll(hashMap);
                            obj.putAll(pageFieldMap);
                            listPageField.add(obj);

                        }

                    }
                }
                // The Data field becomes {"ID": "1", "NCPageID": [pages]}.
                Map<String, String> masterMap = new HashMap<String, String>();
                masterMap.put("ID", "1");

                HashMap<String, Object> result = new HashMap<>();
                // When no page has a saved row, nothing is sent, jsonObj stays null, and
                // onPostExecute shows no message when online.
                if (listPageField.size() > 0) {
                    Map<String, List<Map<String, Object>>> pagesMap = new HashMap<String, List<Map<String, Object>>>();
                    pagesMap.put("NCPageID", listPageField);
                    result.putAll(masterMap);
                    result.putAll(pagesMap);


                    String url = WebserviceURL.LiveWebServiceURL
                            + WebserviceURL.apiModuleNameNC
                            + WebserviceURL.apiNCSaveTemplate;

                    JSONObject objRequest = new JSONObject();

                    JSONObject json = new JSONObject(result);

                    objRequest.put(KEY_CULTURECODE, sharedpreferences.getString(AppConstant.cultureCode, null));
                    objRequest.put("Data", json);
                    objRequest.put(KEY_CLIENTID, AppConstant.ClientIdValue);
                    objRequest.put(KEY_TEMPLATEID, sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null));
                    objRequest.put("CurrentUserId", sharedpreferences.getString(AppConstant.UserID, null));
                    // The follow-up user, title and due date come from the intent that opened this
                    // screen, not from the form.
                    objRequest.put("FollowUpUserId", getIntent().getStringExtra("FollowUpBy"));
                    objRequest.put("NCTitle", getIntent().getStringExtra("NcTitle"));
                    objRequest.put("DueDate", getIntent().getStringExtra("DueDate"));
                    objRequest.put(AppConstant.KEY_PROJECTID, projectId);
                    // getExtras must be non-null here. A missing IsAllowAnonymousRegistration
                    // extra sends "false".
                    if (getIntent().getExtras().containsKey("IsAllowAnonymousRegistration"))
                        objRequest.put("IsAllowAnonymousRegistration", getIntent().getStringExtra("IsAllowAnonymousRegistration"));
                    else
                        objRequest.put("IsAllowAnonymousRegistration", "false");
                    // 0 comes from the toolbar save and 1 from the send button.
                    if (isMenuClicked == 0) {
                        objRequest.put("SendNC", "0");
                    } else if (isMenuClicked == 1) {
                        objRequest.put("SendNC", "1");
                    }

                    if (WebserviceMethod.isInternetOn(ncRegistrationScreenActivity)) {

                        // The "~"-joined names of the uploaded images, or "" when none were
                        // uploaded.
                        objRequest.put("Images", ncImagebuilder.toString());
                        String jsonRequest = objRequest.toString();
                        // Logs the whole request text to standard output.
                        System.out.println("Final save nc json request " + jsonRequest);
                        WebserviceMethod webservice = new WebserviceMethod(url);
                        String jsonResponse = webservice.postJson(jsonRequest);
                        jsonObj = new JSONObject(jsonResponse);
                    } else {
                        // offline: keep the request in the local database
                        objRequest.put("Images", ncImagebuilder.toString());
                        String jsonRequest = objRequest.toString();
                        // Offline, the whole request text is stored marked "1" along with the
                        // first page's attachment value, and isUpdateSuccess reports the outcome.
                        isUpdateSuccess = false;
                        String userID = sharedpreferences.getString(AppConstant.UserID, null);
                        String templateID = sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null);
                        String pageID = arrDynamicTemplates.optJSONObject(0).getString(KEY_PAGEID);
                        String status_filter = TBL_TEMPLATE_SAVE;
                        String field_type = NC_ATTACHMENTS;
                        String field_value = "0";
                        String json_templateForm_string = db.getJsonStringForStatus(userID, templateID, pageID, status_filter, field_type, field_value);

                        isUpdateSuccess = db.updateOfflineDataTemplateSave(sharedpreferences.getString(AppConstant.UserID, null),
                                sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), json_templateForm_string, jsonRequest, "1");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingUtils.getInstance(ncRegistrationScreenActivity).hideLoading();
            try {
                if (WebserviceMethod.isInternetOn(ncRegistrationScreenActivity)) {
                    if (jsonObj != null) {
                        String msg = jsonObj.optString("Message");
                        // The server's message is shown whenever it is non-empty, success or not.
                        if (!TextUtils.isEmpty(msg)) {
                            showSnackBar(msg);
                        }

                        if (jsonObj.optString("Status").equals("true")) {
                            db.deleteDynamicFields(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), TBL_TEMPLATE_FORM);
                            db.deleteTempateSaveData(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), TBL_TEMPLATE_SAVE, "0");
                            AppConstant.SelectedNCUploadImages = new ArrayList<String>();
                            Intent intent = new Intent(ncRegistrationScreenActivity, NCSelectionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                } else {
                    if (isUpdateSuccess) {
                        showSnackBar(getResources().getString(
                                R.string.Data_Saved_Successfully_In_Local_DB));
                    } else {
                        showSnackBar(getResources().getString(
                                R.string.Data_Not_Saved));
                    }
                    AppConstant.SelectedNCUploadImages = new ArrayList<String>();
                    Intent intent = new Intent(ncRegistrationScreenActivity, NCSelectionActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the list for the page at newPageIndex from the local tables. With both a form row
     * and a saved row, values come from the saved row; with only a form row, fields get default
     * values. When no field results, newPageIndex steps back by one.
     */
    private void generalMethodForNCForms(int isPage) {
        try {
            // The cached definition, and the saved values marked "0", of the page at newPageIndex.
            String individualStringFormTable = db.getJsonString(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID), TBL_TEMPLATE_FORM, JSON_STRING);
            String individualStringSaveTable = db.getJsonStringForStatus(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID), TBL_TEMPLATE_SAVE, JSON_STRING, "0");
            if (individualStringFormTable != null && individualStringSaveTable != null) {

                // The maps and the list are cleared in place, so the adapter holding
                // arrNCFieldList shows the new page on notifyDataSetChanged.
                dictValidation.clear();
                dictFinal.clear();
                dictTextField.clear();
                dictCheckbox.clear();
                dictTextarea.clear();
                arrNCFieldList.clear();
                JSONObject formTableObj = new JSONObject(individualStringFormTable);

                JSONArray saveTableArray = new JSONArray(individualStringSaveTable);

                // nextButtonClicked stores a one-element list, so element 0 holds the page.
                JSONObject saveTableObj = saveTableArray.optJSONObject(0);

                // restore the saved values when the saved page matches the form page
                if (formTableObj.getString(KEY_PAGEID).equals(saveTableObj.getString("PageID"))) {
                    JSONArray jsonArrNCFieldsList = formTableObj.optJSONArray(KEY_NCFIELDS);

                    if (jsonArrNCFieldsList != null && !(jsonArrNCFieldsList.toString().isEmpty())) {
                        // Rows follow the form's field order. A field is listed only when the
                        // saved PageField has an entry whose Key is its field id.
                        for (int j = 0; j < jsonArrNCFieldsList.length(); j++) {
                            jsonObj = jsonArrNCFieldsList.optJSONObject(j);
                            String fieldType = jsonObj.optString(KEY_FIELDTYPE).toString();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(KEY_FIELDNAME, jsonObj.optString(KEY_FIELDNAME));
                            map.put(KEY_FIELDTYPE, jsonObj.optString(KEY_FIELDTYPE));
                            map.put(KEY_PAGEID, arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID));
                            map.put(KEY_ISREQUIRED, jsonObj.optString(KEY_ISREQUIRED));
                            map.put(KEY_TEMPLATEID, jsonObj.optString(KEY_TEMPLATEID));
                            if (!(fieldType.equals(VAL_ATTACHMENT))) {
                                map.put(KEY_FIELDID, jsonObj.optString(KEY_FIELDID));
                            } else {

                                continue;
                            }


                            JSONArray pageFieldJSONArray = saveTableObj.optJSONArray(KEY_PAGEFIELD);
                            for (int i = 0; i < pageFieldJSONArray.length(); i++) {
                                JSONObject pageFieldJSONObject = pageFieldJSONArray.optJSONObject(i);
                                if (jsonObj.optString(KEY_FIELDID).equals(pageFieldJSONObject.getString("Key"))) {
                                    dictValidation.put(jsonObj.optString(KEY_FIELDID), jsonObj.optString(KEY_ISREQUIRED));
                                    // The saved value is used as stored; nextButtonClicked has
                                    // already blanked optional placeholders to "".
                                    dictFinal.put(jsonObj.optString(KEY_FIELDID), pageFieldJSONObject.getString("Value"));
                                    dictTextarea.put(jsonObj.optString(KEY_FIELDID), "0");
                                    dictCheckbox.put(jsonObj.optString(KEY_FIELDID), "NO");
                                    dictTextField.put(jsonObj.optString(KEY_FIELDID), "0");

                                    map.put(KEY_ISREQUIRED, jsonObj.optString(KEY_ISREQUIRED));
                                    if ((jsonObj.optString(KEY_LSTSRC) != null) && !(jsonObj.optString(KEY_LSTSRC).isEmpty()) && !(jsonObj.optString(KEY_LSTSRC).equals("null"))) {
                                        JSONArray lstSrcArray = jsonObj.optJSONArray(KEY_LSTSRC);
                                        map.put(KEY_DATATEXT, String.valueOf(lstSrcArray));


                                    }

                                    arrNCFieldList.add(map);
                                }

                            }

                        }
                    }
                }

                if (arrNCFieldList.size() > 0) {
                    if (arrDynamicTemplates.length() - 1 == newPageIndex) {
                        btnNext.setVisibility(View.INVISIBLE);
                        btnSend.setVisibility(View.VISIBLE);
                    } else if (arrDynamicTemplates.length() > newPageIndex) {
                        btnSend.setVisibility(View.GONE);
                        btnNext.setVisibility(View.VISIBLE);
                    }
                    if (newPageIndex == 0) {
                        btnPrevious.setVisibility(View.INVISIBLE);
                        btnPrevious.setEnabled(false);
                    } else if (newPageIndex > 0) {
                        btnPrevious.setVisibility(View.VISIBLE);
                        btnPrevious.setEnabled(true);
                    }
                    // notifyDataSetChanged is enough because the adapter holds this same list
                    // object.
                    adapter.notifyDataSetChanged();
                } else {
                    newPageIndex--;
                }
            } else {
                // Without a saved row, the page is built from its definition alone with default
                // values.
                if (individualStringFormTable != null) {

                    dictValidation.clear();
                    dictFinal.clear();
                    dictTextField.clear();
                    dictCheckbox.clear();
                    dictTextarea.clear();
                    arrNCFieldList.clear();

                    JSONArray jsonArrNCFieldsList = new JSONObject(individualStringFormTable).optJSONArray(KEY_NCFIELDS);

                    if (jsonArrNCFieldsList != null && !(jsonArrNCFieldsList.toString().isEmpty())) {
                        for (int j = 0; j < jsonArrNCFieldsList.length(); j++) {
                            jsonObj = jsonArrNCFieldsList.optJSONObject(j);
                            String fieldType = jsonObj.optString(KEY_FIELDTYPE).toString();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(KEY_FIELDNAME, jsonObj.optString(KEY_FIELDNAME));
                            map.put(KEY_FIELDTYPE, jsonObj.optString(KEY_FIELDTYPE));
                            map.put(KEY_PAGEID, arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID));
                            map.put(KEY_ISREQUIRED, jsonObj.optString(KEY_ISREQUIRED));
                            map.put(KEY_TEMPLATEID, jsonObj.optString(KEY_TEMPLATEID));
                            if (!(fieldType.equals(VAL_ATTACHMENT))) {
                                map.put(KEY_FIELDID, jsonObj.optString(KEY_FIELDID));

                                if (jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_DROPDOWN) || jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_DATETIME)) {

                                    // List and date fields start at the select text and the others
                                    // at add_description, while checkbox and Yes/No fields start
                                    // at "No".
                                    dictFinal.put(jsonObj.optString(KEY_FIELDID), getResources().getString(R.string.select));

                                } else {
                                    dictFinal.put(jsonObj.optString(KEY_FIELDID), getResources().getString(R.string.add_description));


                                }
                                if (jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_CHECKBOX) || jsonObj.optString(KEY_FIELDTYPE).equals(FIELD_TYPE_YESNO)) {

                                    dictFinal.put(jsonObj.optString(KEY_FIELDID), "No");

                                }
                                dictValidation.put(jsonObj.optString(KEY_FIELDID), jsonObj.optString(KEY_ISREQUIRED));
                                dictTextarea.put(jsonObj.optString(KEY_FIELDID), "0");
                                dictCheckbox.put(jsonObj.optString(KEY_FIELDID), "NO");
                                dictTextField.put(jsonObj.optString(KEY_FIELDID), "0");
                                if ((jsonObj.optString(KEY_LSTSRC) != null) && !(jsonObj.optString(KEY_LSTSRC).isEmpty()) && !(jsonObj.optString(KEY_LSTSRC).equals("null"))) {
                                    JSONArray lstSrcArray = jsonObj.optJSONArray(KEY_LSTSRC);
                                    map.put(KEY_DATATEXT, String.valueOf(lstSrcArray));

                                }
                            } else {
                                // Attachment fields are not listed, as on the first page.
                                continue;
                            }

                            arrNCFieldList.add(map);

                        }
                    }

                    // The last page shows send instead of next. newPageIndex is zero-based, so with
                    // 3 pages, index 2 is the last.
                    if (arrNCFieldList.size() > 0) {
                        if (arrDynamicTemplates.length() - 1 == newPageIndex) {
                            btnNext.setVisibility(View.INVISIBLE);
                            btnSend.setVisibility(View.VISIBLE);
                        } else if (arrDynamicTemplates.length() > newPageIndex) {
                            btnNext.setVisibility(View.VISIBLE);
                            btnSend.setVisibility(View.GONE);
                        }
                        if (newPageIndex == 0) {
                            btnPrevious.setVisibility(View.INVISIBLE);
                            btnPrevious.setEnabled(false);
                        } else if (newPageIndex > 0) {
                            btnPrevious.setVisibility(View.VISIBLE);
                            btnPrevious.setEnabled(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        newPageIndex--;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates and stores the current page. A new registration is checked against dictValidation,
     * stored in TEMPLATE_SAVE, and the next page is drawn; since this can run on saveNC's worker
     * thread, UI work is posted. A stored registration is checked and then posted to the server
     * through getRegistrationDetailByIdApi. Returns false when a new registration's page fails its
     * check.
     */
    private boolean nextButtonClicked(boolean isSend) {
        // New registration: the page is checked and stored locally.
        if (registerId.equals("0")) {
            try {
                ArrayList<String> listValidationRequired = new ArrayList<>();
                final ArrayList<String> listNameFormatted = new ArrayList<>();
                final ArrayList<String> listWeightFormatted = new ArrayList<>();
                // The loop below pairs the i-th required flag with the i-th value by position.
                // Page loads fill both maps with the same field ids.
                for (Map.Entry<String, String> entry : dictValidation.entrySet()) {
                    listValidationRequired.add(entry.getValue());
                }

                for (Map.Entry<String, String> entry : dictFinal.entrySet()) {

                    listNameFormatted.add(entry.getKey());
                    listWeightFormatted.add(entry.getValue());

                }
                Boolean isValidationFailed = false;
                // The loop stops at the first required value that is empty, and stores the page
                // when it reaches the last index. With 3 values and none failing, the save runs at
                // i == 2.
                if (listWeightFormatted.size() > 0) {

                    for (int i = 0; i < listWeightFormatted.size(); i++) {
                        if (listValidationRequired.get(i).equals(KEY_True)) {
                            // Empty means the add_description text, the select text or "".
                            if (listWeightFormatted.get(i).equals(getResources().getString(R.string.add_description)) || listWeightFormatted.get(i).equals(getResources().getString(R.string.select)) || listWeightFormatted.get(i).toString().isEmpty()) {

                                isValidationFailed = true;
                                break;
                            } else {
                                if (i == listNameFormatted.size() - 1) {
                                    // Each value becomes a Key and Value pair, with Value quoted
                                    // as a JSON string.
                                    List<Map<String, String>> listPageField = new ArrayList<Map<String, String>>();
                                    for (int k = 0; k < listNameFormatted.size(); k++) {

                                        Map<String, String> hashMap = new HashMap<String, String>();

                                        hashMap.put("Key", listNameFormatted.get(k));
                                        if (listWeightFormatted.get(k) != null) {

                                            // listFinal is stored with Java's toString, for
                                            // example [{PageID=3, PageField=[{Key=12,
                                            // Value="abc"}]}], which is not strict JSON. Android's
                                            // lenient JSONTokener reads = as a separator and "abc"
                                            // as the string abc. JSONObject.quote keeps any text,
                                            // apostrophes and commas too, in one piece when saveNC
                                            // and generalMethodForNCForms parse the text back.
                                            hashMap.put("Value", JSONObject.quote(listWeightFormatted.get(k)));
                                        } else if (listWeightFormatted.get(k).equalsIgnoreCase(getResources().getString(R.string.add_description))) {
                                            hashMap.put("Value", "''");
                                        } else {
                                            hashMap.put("Value", "''");
                                        }
                                        listPageField.add(hashMap);


                                    }
                                    // listFinal is [{PageID, PageField}], and its toString text is
                                    // what TEMPLATE_SAVE stores.
                                    Map<String, String> masterMap = new HashMap<String, String>();
                                    masterMap.put("PageID", arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID));
                                    Map<String, List<Map<String, String>>> pagesMap = new HashMap<String, List<Map<String, String>>>();
                                    pagesMap.put(KEY_PAGEFIELD, listPageField);

                                    HashMap<String, Object> result = new HashMap<>();
                                    result.putAll(masterMap);
                                    result.putAll(pagesMap);
                                    List<HashMap<String, Object>> listFinal = new ArrayList<>();
                                    listFinal.add(result);

                                    // The saved JSON and the attachments of this page, both marked
                                    // "0", decide between insert and update.
                                    String individualStringFormTable = db.getJsonStringForStatus(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID), TBL_TEMPLATE_SAVE, JSON_STRING, "0");

                                    String attachments = db.getJsonStringForStatus(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID), TBL_TEMPLATE_SAVE, NC_ATTACHMENTS, "0");
                                    if (attachments == null) {
                                        attachments = null;
                                    }

                                    // the page is stored, or its saved entry replaced when it is filled again
                                    Boolean save = null;
                                    // A first save inserts with empty attachments; otherwise the
                                    // row is updated and keeps its attachments.
                                    if (individualStringFormTable == null && attachments == null) {
                                        save = db.insertTemplateSave(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID), "", listFinal.toString(), "0");
                                    } else {
                                        save = db.updateTemplateSave(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID), attachments, listFinal.toString(), "0");
                                    }
                                    if (save != null && save) {
                                        // On the last page newPageIndex stays where it is, and that
                                        // page is drawn again.
                                        if (arrDynamicTemplates.length() - 1 != newPageIndex) {
                                            newPageIndex++;

                                        }
                                        // Drawing is posted to the UI thread because this method
                                        // can run on saveNC's worker thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                generalMethodForNCForms(newPageIndex);
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            // Optional fields still holding a placeholder are stored as "".
                            if (listWeightFormatted.get(i).equals(getResources().getString(R.string.add_description)) || listWeightFormatted.get(i).equals(getResources().getString(R.string.select)) || listWeightFormatted.get(i).toString().isEmpty()) {

                                listWeightFormatted.set(i, "");
                            }
                            if (i == listNameFormatted.size() - 1) {

                                List<Map<String, String>> listPageField = new ArrayList<Map<String, String>>();
                                for (int k = 0; k < listNameFormatted.size(); k++) {

                                    Map<String, String> hashMap = new HashMap<String, String>();

                                    hashMap.put("Key", listNameFormatted.get(k));
                                    if (listWeightFormatted.get(k) != null) {

                                        hashMap.put("Value", JSONObject.quote(listWeightFormatted.get(k)));
                                    } else if (listWeightFormatted.get(k).equalsIgnoreCase(getResources().getString(R.string.add_description))) {
                                        hashMap.put("Value", "''");
                                    } else {
                                        hashMap.put("Value", "''");
                                    }
                                    listPageField.add(hashMap);


                                }
                                Map<String, String> masterMap = new HashMap<String, String>();
                                masterMap.put("PageID", arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID));
                                Map<String, List<Map<String, String>>> pagesMap = new HashMap<String, List<Map<String, String>>>();
                                pagesMap.put(KEY_PAGEFIELD, listPageField);

                                HashMap<String, Object> result = new HashMap<>();
                                result.putAll(masterMap);
                                result.putAll(pagesMap);
                                List<HashMap<String, Object>> listFinal = new ArrayList<>();
                                listFinal.add(result);

                                String individualStringFormTable = db.getJsonStringForStatus(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID), TBL_TEMPLATE_SAVE, JSON_STRING, "0");

                                String attachments = db.getJsonStringForStatus(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID), TBL_TEMPLATE_SAVE, NC_ATTACHMENTS, "0");

                                // the page is stored, or its saved entry replaced when it is filled again
                                Boolean save = null;
                                if (individualStringFormTable == null && attachments == null) {
                                    save = db.insertTemplateSave(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID), "", listFinal.toString(), "0");
                                } else {
                                    save = db.updateTemplateSave(sharedpreferences.getString(AppConstant.UserID, null), sharedpreferences.getString(AppConstant.KEY_TEMPLATEID, null), arrDynamicTemplates.optJSONObject(newPageIndex).getString(KEY_PAGEID), attachments, listFinal.toString(), "0");
                                }
                                if (save != null && save) {
                                    if (arrDynamicTemplates.length() - 1 != newPageIndex) {
                                        newPageIndex++;

                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            generalMethodForNCForms(newPageIndex);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                // A page with no values is not stored; the index moves on and the next page is
                // drawn.
                if (listWeightFormatted.size() <= 0) {
                    newPageIndex++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generalMethodForNCForms(newPageIndex);
                        }
                    });

                }
                // The message is posted, since this method can run off the UI thread.
                if (isValidationFailed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackBar(getResources().getString(
                                    R.string.Field_With_Are_Mandatory));
                        }
                    });
                }
                // false only when a required field was empty.
                return !isValidationFailed;


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Stored registration: required fields count as empty when their value is "" or the
            // text "null".
            if (WebserviceMethod.isInternetOn(ncRegistrationScreenActivity)) {
                Boolean isValidationFailed = false;
                for (Map.Entry<String, String> entry : dictValidation.entrySet()) {
                    if (entry.getValue().equals(KEY_True)) {
                        if (dictFinal.get(entry.getKey()).equals("") || dictFinal.get(entry.getKey()).equals("null") || dictFinal.get(entry.getKey()).isEmpty()) {
                            isValidationFailed = true;
                            break;
                        }
                    }

                }
                if (!isValidationFailed) {
                    // A valid page is posted, and the task moves storedPageIndex forward.
                    postStoredPage(0, 1);
                    // Previous is shown right away; onPostExecute sets it again for the new page.
                    if (arrTemplatePageIdList.size() >= storedPageIndex) {
                        btnPrevious.setVisibility(View.VISIBLE);
                    }

                } else {
                    showSnackBar(getResources().getString(
                            R.string.Field_With_Are_Mandatory));
                }
            } else {
                showSnackBar(getResources().getString(
                        R.string.str_internet_not_available));
            }
        }
        return true;
    }

    /**
     * Sends the push-notification text to the receivers in recieverID, naming the current user.
     * The reply is parsed into jsonObj, and the loading indicator is hidden afterwards.
     */
    private class NcPushNotificationService extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... voids) {
            String url = WebserviceURL.LiveWebServiceURL
                    + WebserviceURL.apiModuleNameNC
                    + WebserviceURL.apiSendPushNotification;

            try {
                JSONObject objRequest = new JSONObject();
                objRequest.put(AppConstant.cultureCode,
                        sharedpreferences.getString(AppConstant.cultureCode, null));
                objRequest.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                objRequest.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                // UserName is the stored login name from shared preferences.
                objRequest.put("UserName", sharedpreferences.getString(AppConstant.UserName, null).toString());
                objRequest.put("PushNotificationText", pushnotificationTxt);
                // recieverID is null when Selected has not run or no receiver was chosen.
                objRequest.put("SelReciverIds", recieverID);
                String jsonRequest = objRequest.toString();
                WebserviceMethod webservice = new WebserviceMethod(url);
                String jsonResponse = webservice.postJson(jsonRequest);

                jsonObj = new JSONObject(jsonResponse);


            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncRegistrationScreenActivity)
                        .hideLoading();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(ncRegistrationScreenActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            LoadingUtils.getInstance(ncRegistrationScreenActivity).hideLoading();

        }
    }
}
