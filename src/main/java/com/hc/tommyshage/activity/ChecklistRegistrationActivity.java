package com.hc.tommyshage.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.intellicode.model.IActivity;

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

import org.json.JSONArray;
import org.json.JSONObject;

// Screen where a checklist is filled in and sent.
public class ChecklistRegistrationActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    /**
     * The field initializers call findViewById, so this holder must only be built after
     * setContentView. Otherwise the views are null and getMenuView() throws.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout = (DuoDrawerLayout) findViewById(R.id.drawer);
        private DuoMenuView mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
        private Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        ViewHolder() {
        }
    }

    /*----------------------------------------Variable & Objects Declaration-------------------------------------------------*/
    private static final String TAG = "ChecklistRegistrat";

    private ViewHolder mViewHolder;

    private ChecklistRegistrationActivity checklistRegistrationActivity;

    private ListView listViewCheckList;
    private TextView btnChecklistSend;

    private RegistrationAdapter adapter;
    private ArrayList<HashMap<String, String>> arrRegFieldList;
    private ArrayList<HashMap<String, String>> arrAttachmentImage;
    private ArrayList<HashMap<String, String>> arrRejectionRuleAttachmentImage;
    private ArrayList<HashMap<String, String>> arrReceiverData;
    private ArrayList<HashMap<String, String>> arrRegField;

    private JSONArray jsonArray;
    private JSONArray jsonArrayRejection;
    private JSONArray jsonArrayReceiver;
    private JSONObject jsonObj;
    private JSONObject jsonObjectResponse;

    private Map<String, String> dictRegistrationFinal = new HashMap<String, String>();
    private Map<String, String> dictLabelCheck = new HashMap<String, String>();
    private Map<String, String> dictReason = new HashMap<String, String>();
    private Map<String, String> dictReasonFor1 = new HashMap<String, String>();
    private Map<String, String> dicEditable = new HashMap<>();
    private Map<String, String> dictValidation = new HashMap<>();
    private Map<String, String> dictTemplateRules = new HashMap<>();

    private List<String> listMultiSelectLabel;
    private List<String> listMultiSelectLabelReceiver;
    private List<String> listReceiver;

    private HashMap<String, HashMap<String, ArrayList<String>>> dictDiditalSignImages;

    final int sdk = android.os.Build.VERSION.SDK_INT;

    private Bundle bundle;
    private CheckBox checkbox;
    private TextView txtFollow;
    private TextView txtCheckBoxSelect;
    private ImageView imgInfo;
    private ImageView imgAttachment;
    /**
     * -1 means no assignment is selected, and it picks how onDateSet finds the row view.
     */
    private int selectedAssigmentPosition = -1;

    private File filepath;
    private File rejectionDir;
    private File dir;

    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    private int rowSelected;

    private boolean isUnfinnished;
    public Boolean isSignatureApplicable;

    private String selMachineText;
    /**
     * Starts as the literal "select" until receivers are chosen.
     */
    private String selReceiverIds = "select";
    private String strReceiverEmpIDs = "";
    private String strPredefineTextFor1Control;
    private String strHeader;

    private List<String> list;
    private int row;

    private ViewGroup superParent = null;
    private String KEY_FILENAME = "FileName";
    boolean[] _selections = {};

    Boolean checkReceiver = false;

    final StringBuilder commaChecklistBuilder = new StringBuilder();
    final StringBuilder commaRejectionRuleBuilder = new StringBuilder();
    final StringBuilder commaSignatureBuilder = new StringBuilder();

    private String fromTaskEdit = "", fromMottak = "", masterTaskID = "", taskID = "";

    // Date picked for a date field in the checklist row at position "row"
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            View rowView;
            // getChildAt counts only the rows on screen, so the adapter position is shifted by the
            // first visible position. For example, row 7 with first visible 5 is child 2.
            if (selectedAssigmentPosition == -1) {
                rowView = listViewCheckList.getChildAt(row - listViewCheckList.getFirstVisiblePosition());
            } else {
                // With an assignment selected, the row view is taken as child row - 1, with no
                // scroll offset.
                rowView = listViewCheckList.getChildAt(row - 1);
            }
            Calendar.getInstance().set(year, month, day);
            txtCheckBoxSelect = (TextView) rowView.findViewById(R.id.txtSelect);

            // DatePicker months are zero-based, hence month + 1. Day 5 and month index 2 give
            // "5-3-yyyy ", which the parse/format round trip turns into "05-03-yyyy".
            StringBuilder date = new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-")
                    .append(year).append(" ");
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            new Date();
            try {
                String formattedDate = format.format(format.parse(date.toString()));
                txtCheckBoxSelect.setText(formattedDate);
                // The date is stored under the item id of the same row, so that the send button
                // picks it up.
                String key = arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID);
                dictRegistrationFinal.put(key, formattedDate);
                THApplication application = (THApplication) getApplication();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String itemid = "";

    /**
     * Keeps the picked date in the fields and hands the display to showDate.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            showDate(year, month, day);
        }
    };

    /*-----------------------------------------Common Methods [Setup, Event]-----------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.a_checklist_registration);
        // Stored so that anonymous listeners and tasks can use the activity as their Context.
        checklistRegistrationActivity = ChecklistRegistrationActivity.this;

        // References must be set up before listeners are attached, because attachEventListeners
        // uses btnChecklistSend.
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        bundle = getIntent().getExtras();

        mViewHolder = new ViewHolder();
        handleToolbar();
        handleMenu();
        handleDrawer();

        if (getIntent().hasExtra("fromMottak")) {
            fromMottak = getIntent().getStringExtra("fromMottak");
        }
        // MasterTaskID and TaskID are read only when fromTaskEdit is present. Otherwise all three
        // stay empty strings.
        if (getIntent().hasExtra("fromTaskEdit")) {
            fromTaskEdit = getIntent().getStringExtra("fromTaskEdit");
            masterTaskID = getIntent().getStringExtra("MasterTaskID");
            taskID = getIntent().getStringExtra("TaskID");
        }
        listViewCheckList = (ListView) findViewById(R.id.listAddNewNc);
        btnChecklistSend = (TextView) findViewById(R.id.btn_checklist_send);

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

        // Both work folders are emptied each time this screen is created, so files from an earlier
        // checklist are not sent again.
        filepath = Environment.getExternalStorageDirectory();
        dir = new File(filepath.getAbsolutePath() + "/THA/");
        createOrDeleteFolders(dir);
        rejectionDir = new File(filepath.getAbsolutePath() + "/ChkRejection/");
        createOrDeleteFolders(rejectionDir);

        // Without a connection no master data is loaded, and the list stays empty.
        if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
            new getChecklistMasterData().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    /**
     * Acts only on a folder that already exists; a missing folder is not created here. Only direct
     * children are deleted, so a subfolder with content makes f.delete() return false and the
     * folder remains.
     */
    private void createOrDeleteFolders(File f) {
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                int i;
                for (i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
            f.delete();
            f.mkdirs();
        }
    }


    @Override
    public void attachEventListeners() {
        btnChecklistSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset on every send attempt.
                isUnfinnished = false;

                if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
                    Boolean checkValidation = false;

                    //To Check Validation for Mandatory Fields
                    for (Map.Entry<String, String> entry : dictValidation.entrySet()) {
                        if (entry.getValue().equals("true")) {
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

                        arrRegField = new ArrayList<>();

                        int dicSize = dictLabelCheck.size();
                        // Only items that also have a type in dictLabelCheck are sent.
                        for (Map.Entry<String, String> entry : dictRegistrationFinal.entrySet()) {
                            if (dictLabelCheck.containsKey(entry.getKey())) {
                                HashMap<String, String> hashMap = new HashMap<>();

                                // Placeholder values and items of type "Label" are sent with an
                                // empty value.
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
                                    if (entry.getValue().equals("1")) {
                                        String reason = dictReasonFor1.get(entry.getKey());
                                        // A reason that is the add-reason placeholder, contains
                                        // "!", or is empty is sent as "". The reason must not be
                                        // null, because equals is called on it first.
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
                                            // dictTemplateRules must hold every item that has a
                                            // real reason, or this get() returns null and throws.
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
                                    // Same filtering as above for all other item types. The reason
                                    // is kept only when the answer matches the template rule.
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
                                    // "null" and "false" map to "false". Any other value,
                                    // including a missing key, maps to "true". If no row has this
                                    // item id, IsEditable is left unset.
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
                                    // On failure the entry is sent with a null IsEditable.
                                    hashMap.put(AppConstant.KEY_ISEDITABLE, null);
                                }
                                arrRegField.add(hashMap);
                            }
                        }

                        // Unboxing throws if isSignatureApplicable was never assigned, so it must
                        // be set before the user can send.
                        if (isSignatureApplicable) {
                            //Collect the signature first; the result comes back with request code 2.
                            Intent in = new Intent(checklistRegistrationActivity, SignatureActivity.class);
                            startActivityForResult(in, 2);
                        } else {
                            // With no signature needed, images are uploaded right away from the
                            // list just built.
                            UploadChecklistImages();
                        }
                    } else {
                        showSnackBar(getResources().getString(R.string.Field_With_Are_Mandatory));
                    }
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

    }

    /**
     * Positions follow the drawer menu order: 0 is home, 1 is help, 2 logs out. The drawer is
     * closed for every choice, including unknown positions.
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

}
