package com.hc.tommyshage.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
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

@SuppressWarnings("ALL")
public class ChecklistViewActiviy extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    private ArrayList<HashMap<String, String>> arrRegField, arrReceiverData, arrRegFieldList, arrAttachmentImage, arrRejectionRuleAttachmentImage;
    private int row, rowSelected, year, month, day;
    private boolean isUnfinnished;
    private RegistrationAdapter adapter;
    private Bundle bundle;
    private JSONObject jsonObj, jsonObjectResponse;
    private JSONArray jsonArray, jsonArrayReceiver, jsonArrayRejection;
    private TextView btnChecklistSend, txtFollow, txtCheckBoxSelect;
    private ImageView imgAttachment, imgInfo;
    private CheckBox checkbox;
    private List<String> list, listMultiSelectLabel, listMultiSelectLabelReceiver, listReceiver;
    private File dir, filepath, rejectionDir;
    private HashMap<String, HashMap<String, ArrayList<String>>> dictDiditalSignImages;
    private Calendar calendar;
    private ViewHolder mViewHolder;


    private static final String TAG = "ChecklistRegistrationActivity";
    private String strHeader;


    private ChecklistViewActiviy checklistRegistrationActivity;
    private ListView listViewCheckList;
    public Boolean isSignatureApplicable;
    private ViewGroup superParent = null;

    private String KEY_FILENAME = "FileName";

    private Map<String, String> dictRegistrationFinal = new HashMap<>();
    private Map<String, String> dictLabelCheck = new HashMap<>();
    private Map<String, String> dictReason = new HashMap<>();
    private Map<String, String> dictReasonFor1 = new HashMap<>();
    private Map<String, String> dicEditable = new HashMap<>();
    private Map<String, String> dictValidation = new HashMap<>();
    private Map<String, String> dictTemplateRules = new HashMap<>();

    final int sdk = Build.VERSION.SDK_INT;
    private int selectedAssigmentPosition = -1;
    boolean[] _selections = new boolean[]{};
    Boolean checkReceiver = false;

    private String strReceiverEmpIDs = "", selReceiverIds = "select";
    private String strPredefineTextFor1Control;
    final StringBuilder commaChecklistBuilder = new StringBuilder();
    final StringBuilder commaRejectionRuleBuilder = new StringBuilder();
    final StringBuilder commaSignatureBuilder = new StringBuilder();
    private String selMachineText;
    private String fromTaskEdit = "", masterTaskID = "", fromMottak = "", taskID = "";
    private String itemid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_checklist_registration);
        // Nothing is set up or fetched until the user confirms this view-mode notice, so the
        // screen stays empty until then.
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.you_are_in_view_mode))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        setupControlReferences();
                        attachEventListeners();
                        sDialog.dismissWithAnimation();
                    }
                }).show();
        // show() returns right away, so this runs before the confirm callback.
        // setupControlReferences relies on it being set for the internet check and the dialogs.
        checklistRegistrationActivity = ChecklistViewActiviy.this;
    }

    @Override
    public void setupControlReferences() {
        // Read the extras first, because handleToolbar takes its title from "TemplateName" in this
        // bundle.
        bundle = getIntent().getExtras();
        // The holder looks up its views when it is constructed. It must be built after
        // setContentView and before the toolbar, menu and drawer setup that use it.
        mViewHolder = new ViewHolder();
        handleToolbar();
        handleMenu();
        handleDrawer();
        if (getIntent().hasExtra("fromMottak")) {
            fromMottak = getIntent().getStringExtra("fromMottak");
        }
        if (getIntent().hasExtra("fromTaskEdit")) {
            fromTaskEdit = getIntent().getStringExtra("fromTaskEdit");
            masterTaskID = getIntent().getStringExtra("MasterTaskID");
            taskID = getIntent().getStringExtra("TaskID");
        }
        listViewCheckList = findViewById(R.id.listAddNewNc);
        btnChecklistSend = findViewById(R.id.btn_checklist_send);
        // In view mode there is nothing to send, so the button is hidden.
        btnChecklistSend.setVisibility(View.GONE);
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
        filepath = Environment.getExternalStorageDirectory();

        dir = new File(filepath.getAbsolutePath() + "/THA/");
        createOrDeleteFolders(dir);

        rejectionDir = new File(filepath.getAbsolutePath() + "/ChkRejection/");
        createOrDeleteFolders(rejectionDir);
        // Checklist data loads only when a connection is reported. Otherwise a snackbar is shown
        // and the list is never filled.
        if (WebserviceMethod.isInternetOn(checklistRegistrationActivity))
            new getChecklistMasterData().execute();
        else
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
    }

    /**
     * An existing directory is emptied and then recreated. A missing one is left missing. Only
     * files directly inside are deleted, and File.delete() returns false on a directory that still
     * has entries, so mkdirs then just leaves it in place.
     */
    private void createOrDeleteFolders(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files)
                    file.delete();
            }
            dir.delete();
            dir.mkdirs();
        }
    }

    @Override
    public void attachEventListeners() {
        btnChecklistSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSnackBar(getResources().getString(R.string.you_are_in_view_mode));
            }

        });
    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        customToolbar.setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);
        switch (position) {
            case 0:
                Intent loginIntent = new Intent(ChecklistViewActiviy.this, HomePageActivity.class);
                startActivity(loginIntent);
                break;
            case 1:
                Intent intent = new Intent(ChecklistViewActiviy.this, HelpPageActivity.class);
                startActivity(intent);
                break;
            case 2:
                logout();
                break;
        }

        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.Customtoolbarfront(0, ChecklistViewActiviy.this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, R.drawable.ic_camera, R.drawable.ic_close, 0, false);
        customToolbar.setTitle(bundle.getString("TemplateName"));
        customToolbar.setInterface(new CustomToolbar.IClick() {

            @Override
            public void onLeftOneClick() {
                // NetId is stored as a string. A positive value asks the server to delete the
                // operation before leaving. Zero, negative or missing just closes the screen. A
                // non-numeric value makes parseInt throw NumberFormatException.
                if (sharedpreferences.getString("NetId", null) != null) {
                    if (Integer.parseInt(sharedpreferences.getString("NetId", null)) > 0) {
                        if (WebserviceMethod.isInternetOn(checklistRegistrationActivity))
                            new DeleteNetsMobileOperationByOperationId().execute();
                        else
                            showSnackBar(getResources().getString(R.string.str_internet_not_available));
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
                // Camera and close icons only report view mode here; they never change data.
                showSnackBar(getResources().getString(R.string.you_are_in_view_mode));
            }

            @Override
            public void onRightThreeClick() {
                showSnackBar(getResources().getString(R.string.you_are_in_view_mode));
            }
        });
    }

    private void handleDrawer() {
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The drawer's own indicator is off because the toolbar shows its own back icon on the
        // left.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
        duoDrawerToggle.syncState();
    }


    private void handleMenu() {
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
    }

    /**
     * Clears the stored session and opens the login screen as a new task.
     */
    public void logout() {
        // Credentials and token are read before the clear below, which would otherwise wipe them.
        SharedPreferences sharedpreferences = this.sharedpreferences;
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);
        // Values kept across logout when "remember me" is checked
        String strRegistrationdate = null, strGroupID = null, strProjectID = null, strCustomerID = null, strItemID = null, strActivityID = null, strHourFrom = null;
        // Each value is taken through toString(), so anything stored under these keys is written
        // back as a string.
        Map<String, ?> allPrefs = sharedpreferences.getAll();
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            String key = entry.getKey().toString();
            String type = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate"))
                strRegistrationdate = type;
            else if (key.equals("GroupID"))
                strGroupID = type;
            else if (key.equals("ProjectID"))
                strProjectID = type;
            else if (key.equals("CustomerID"))
                strCustomerID = type;
            else if (key.equals("ItemID"))
                strItemID = type;
            else if (key.equals("ActivityID"))
                strActivityID = type;
            else if (key.equals("HourFrom"))
                strHourFrom = type;
        }

        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The clear is committed on its own, so the puts that follow are written after the wipe
        // rather than merged with it.
        editor.clear();
        editor.commit();
        // With "remember me" set to "true", credentials and the last selection keys survive. With
        // any other value, username and password are blanked and only the flag and token are kept.
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString("RegistrationDate", strRegistrationdate);
            editor.putString("GroupID", strGroupID);
            editor.putString("ProjectID", strProjectID);
            editor.putString("CustomerID", strCustomerID);
            editor.putString("ItemID", strItemID);
            editor.putString("ActivityID", strActivityID);
            editor.putString("HourFrom", strHourFrom);
        } else {
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        editor.putString("Login_success", "false");
        editor.commit();
        moveTaskToBack(true);
        Intent intent = new Intent(checklistRegistrationActivity, LoginScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the existing activity stack, so Back cannot
        // return to this screen after logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 0 and 1 build a multi-choice dialog: 0 from the current row's options and 1 from the
        // receivers. Id 3 is the date picker. Any other id gives null.
        if (id == 0 || id == 1) {
            CharSequence[] items = {};
            try {
                if (id == 1) {
                    // On the first receiver dialog, a fresh all-false selection array is made and
                    // every label is appended. After that, earlier selections are kept and only
                    // labels not yet listed are added.
                    if (!checkReceiver)
                        _selections = new boolean[jsonArrayReceiver.length()];
                    for (int i = 0; i < arrReceiverData.size(); i++) {
                        String strLabel = arrReceiverData.get(i).get(AppConstant.KEY_TITLELABEL);
                        if (checkReceiver) {
                            if (!listReceiver.contains(strLabel)) {
                                listReceiver.add(strLabel);
                            }
                        } else {
                            listReceiver.add(strLabel);
                            _selections[i] = false;
                        }
                    }
                    items = listReceiver.toArray(new CharSequence[listReceiver.size()]);
                } else {
                    try {
                        listMultiSelectLabel = new ArrayList<>();
                        // The row's KEY_DATATEXT holds a JSON array of option objects. Each
                        // option's own KEY_DATATEXT is the label shown.
                        JSONArray optionArray = new JSONArray(arrRegFieldList.get(row).get(AppConstant.KEY_DATATEXT));
                        for (int j = 0; j < optionArray.length(); j++) {
                            JSONObject jsonObject = optionArray.optJSONObject(j);
                            list.add(jsonObject.getString(AppConstant.KEY_DATATEXT));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items = list.toArray(new CharSequence[list.size()]);
                    // The selection array is sized to the items, so every option starts unchecked.
                    _selections = new boolean[items.length];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(R.string.multiple_selection).
                            setMultiChoiceItems(items, _selections, new DialogSelectionClickHandlers()).
                            setPositiveButton(R.string.ok, new DialogButtonClickHandler()).
                            setNegativeButton(R.string.cancel, null)
                    .create();

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button okbutton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    okbutton.setBackgroundColor(getResources().getColor(R.color.tranparent_white));
                    Button cancelbutton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    cancelbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cancelbutton.setBackgroundColor(getResources().getColor(R.color.tranparent_white));
                }
            });

            return alertDialog;
        } else if (id == 3)
            return new DatePickerDialog(this, pickerListener, year, month, day);
        return null;
    }

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year1, int month1, int day1) {
            year = year1;
            month = month1;
            day = day1;
            View view;
            // getChildAt counts only visible rows, so the data row is shifted by the first visible
            // position. For example, row 7 with row 5 at the top is child 2.
            if (selectedAssigmentPosition == -1) {
                int position = row - listViewCheckList.getFirstVisiblePosition();
                view = listViewCheckList.getChildAt(position);
            } else
                view = listViewCheckList.getChildAt(row - 1);

            Calendar.getInstance().set(year, month, day);
            txtCheckBoxSelect = view.findViewById(R.id.txtSelect);
            // The month is zero-based, hence the +1. Parsing and reformatting pads to two digits:
            // a day of 5 and month index 2 give "5-3-" raw and "05-03" after formatting.
            String from = "" + day + "-" + (month + 1) + "-" + year + " ";
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = new Date();
            try {
                String strDate = dateFormat.format(dateFormat.parse(from));
                txtCheckBoxSelect.setText(strDate);
                String strControlID = arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID);
                // The picked date is stored under the control's item id, as the formatted string.
                dictRegistrationFinal.put(strControlID, strDate);
                ((THApplication) getApplication()).setTypefaceSemiBold(txtCheckBoxSelect);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    /**
     * Shows the image at this URL in a cancelable dialog with pinch zoom.
     */
    public void fullImgDisplay(String strUrl) {
        final Dialog builder = new Dialog(checklistRegistrationActivity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.zoom_img_display);
        builder.setTitle("Image Display");
        builder.setCancelable(true);
        ImageView imageView = builder.findViewById(R.id.imageView);
        Picasso.with(checklistRegistrationActivity)
                .load(strUrl.replaceAll(" ", "%20"))
                .into(imageView);


        PhotoViewAttacher pAttacher;
        // The attacher adds zoom and pan to the plain ImageView.
        pAttacher = new PhotoViewAttacher(imageView);
        pAttacher.update();
        builder.show();
    }

    public class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int clicked) {
            // Only OK applies the choices. Cancel has no listener and just closes the dialog.
            switch (clicked) {
                case DialogInterface.BUTTON_POSITIVE:
                    Selected();
                    break;
            }
        }
    }


    public class DialogSelectionClickHandlers implements DialogInterface.OnMultiChoiceClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            // A rowSelected of -1 means the receiver dialog is open. Otherwise the tap belongs to
            // the option list. Checked labels are added and unchecked ones are removed by value.
            if (isChecked) {
                if (rowSelected == -1)
                    listMultiSelectLabelReceiver.add(listReceiver.get(which));
                else
                    listMultiSelectLabel.add(list.get(which));
            } else {
                if (rowSelected == -1)
                    listMultiSelectLabelReceiver.remove(listReceiver.get(which));
                else
                    listMultiSelectLabel.remove(list.get(which));
            }
        }
    }

    /**
     * Fields are looked up with findViewById as the holder is created, so the layout must already
     * be set.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout = findViewById(R.id.drawer);
        private DuoMenuView mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
        private Toolbar mToolbar = findViewById(R.id.toolbar);

        ViewHolder() {
        }
    }
}
