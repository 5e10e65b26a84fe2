/*
 * Shows one checklist registration read-only and lets the user browse every field of it. After the
 * user confirms a prompt, a background task fetches the template's fields, receivers, rejection
 * rules and attachments from the checklist web service. Each field's current answer goes into
 * dictRegistrationFinal, keyed by item id, and RegistrationAdapter draws one row per field from
 * those maps, with the layout chosen by item type. Dialogs and result screens write answers and
 * reasons back into the same maps, and the adapter reads them again on each redraw. An upload
 * chain (checklist images, then rejection-rule images, then getSaveApi) posts everything to the
 * server, and leaving the screen may first delete a nets operation recorded in shared preferences.
 */
package com.hc.tommyshage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * Nearly all state lives in fields shared by the adapter, the dialog handlers and the async tasks,
 * all of which run on or post back to the UI thread. Most of these fields stay null until
 * setupControlReferences runs, and that only happens after the user confirms the opening prompt.
 */
@SuppressWarnings("ALL")
public class ChecklistViewActiviy extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    /**
     * arrRegFieldList holds one map per row in display order and is the same list the adapter's
     * values field refers to. arrReceiverData holds one map (title, id, receiver value) per
     * receiver, in the same order as jsonArrayReceiver, so index i means the same receiver in
     * both. The two image lists hold fileId/filePath maps taken from CLFiles and CLRegDtlFiles.
     */
    private ArrayList<HashMap<String, String>> arrRegField, arrReceiverData, arrRegFieldList, arrAttachmentImage, arrRejectionRuleAttachmentImage;
    /**
     * row is the arrRegFieldList index of the last row clicked for a multi-select or date dialog,
     * and Selected and onDateSet write their answer for that row. rowSelected is -1 while the
     * receiver list is being edited and the row index otherwise. year, month and day seed the date
     * picker; month is zero-based, as Calendar returns it.
     */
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
    /**
     * The outer key is "Images" and the inner key is "ImageField", which maps to the signature
     * image paths. getSaveApi turns the whole map into the JSON body of the signature upload.
     */
    private HashMap<String, HashMap<String, ArrayList<String>>> dictDiditalSignImages;
    private Calendar calendar;
    private ViewHolder mViewHolder;


    private static final String TAG = "ChecklistRegistrationActivity";
    private String strHeader;


    /**
     * Self reference, used as the Context for dialogs, Ion calls and LoadingUtils from inner
     * classes and callbacks. It is assigned in onCreate right after the prompt is shown, so it is
     * already set when the confirm click runs setupControlReferences.
     */
    private ChecklistViewActiviy checklistRegistrationActivity;
    private ListView listViewCheckList;
    /**
     * Filled from isSignatureApplicable in the master data response. getSaveApi unboxes it, so it
     * must be set before a save starts.
     */
    public Boolean isSignatureApplicable;
    /**
     * The most recent parent passed to getView. Selected uses it only as the parent when it
     * inflates a detached row.
     */
    private ViewGroup superParent = null;

    /**
     * The key under which each field map stores the URL of its help image.
     */
    private String KEY_FILENAME = "FileName";

    /**
     * Answer per item id, read by getView on every redraw. Two synthetic ids exist: "0" for the
     * text-based header label and "-1" for the receiver row.
     */
    private Map<String, String> dictRegistrationFinal = new HashMap<>();
    /**
     * Item id to item type, for every field kept from PageFields.
     */
    private Map<String, String> dictLabelCheck = new HashMap<>();
    /**
     * Rejection reason per item id, seeded with the add_reason placeholder when the server has
     * none. A leading "!" marks a reason kept while its rule is not triggered; the "!" is stripped
     * again when the rule matches or a new reason comes back from the reason screen.
     */
    private Map<String, String> dictReason = new HashMap<>();
    /**
     * The reason for an OK12NA field whose answer is "1", kept apart from dictReason and edited
     * through request code 4.
     */
    private Map<String, String> dictReasonFor1 = new HashMap<>();
    private Map<String, String> dicEditable = new HashMap<>();
    /**
     * IsRequired flag per item id, for every field that is not a label.
     */
    private Map<String, String> dictValidation = new HashMap<>();
    /**
     * Item id to the answer value (AnswerValue1) that triggers that item's rejection rule. When a
     * row's answer matches it, the row is highlighted and its reason button and attachment icon
     * are shown.
     */
    private Map<String, String> dictTemplateRules = new HashMap<>();

    /**
     * Cached SDK level, compared with JELLY_BEAN to pick setBackgroundDrawable or setBackground.
     */
    final int sdk = Build.VERSION.SDK_INT;
    /**
     * Stays -1 until an option is picked in the special dropdown that hides rows. After that,
     * onDateSet subtracts the hidden rows when it maps row to a visible list child.
     */
    private int selectedAssigmentPosition = -1;
    /**
     * Checked states that back the multi-choice dialogs. Each dialog build replaces the array, so
     * its length matches that dialog's items.
     */
    boolean[] _selections = new boolean[]{};
    /**
     * Set to true once getView has restored receivers from selReceiverIds. onCreateDialog(1) then
     * keeps the existing listReceiver entries and _selections instead of resetting them.
     */
    Boolean checkReceiver = false;

    /**
     * selReceiverIds holds the chosen receiver ids joined by commas, or the sentinel "select" for
     * none; getSaveApi sends "" for the sentinel. strReceiverEmpIDs holds the matching receiver
     * values in the same order.
     */
    private String strReceiverEmpIDs = "", selReceiverIds = "select";
    private String strPredefineTextFor1Control;
    /**
     * These hold the server-side filenames from the upload responses, joined with "~". They are
     * cleared with setLength(0) and refilled, so the final references never change.
     */
    final StringBuilder commaChecklistBuilder = new StringBuilder();
    final StringBuilder commaRejectionRuleBuilder = new StringBuilder();
    final StringBuilder commaSignatureBuilder = new StringBuilder();
    private String selMachineText;
    /**
     * Navigation context from the intent. When fromTaskEdit is "true", a successful save returns
     * to the task list instead of checklist selection.
     */
    private String fromTaskEdit = "", masterTaskID = "", fromMottak = "", taskID = "";
    private String itemid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The confirm prompt shows before any data exists: control setup and listeners are
        // deferred to its confirm click, so until then the list, bundle and adapter are unset.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_checklist_registration);
        // setupControlReferences must run before attachEventListeners, because the listener is set
        // on btnChecklistSend, which setupControlReferences looks up.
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
        checklistRegistrationActivity = ChecklistViewActiviy.this;
    }

    @Override
    public void setupControlReferences() {
        // Order matters here. bundle must be set before handleToolbar reads TemplateName, and
        // mViewHolder must exist before the three handle calls use its drawer, menu and toolbar
        // views.
        bundle = getIntent().getExtras();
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
        // The send button stays hidden on this screen; its listener only shows the view-mode
        // message.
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
        // Both working folders sit under the external storage root and are emptied on every open.
        filepath = Environment.getExternalStorageDirectory();

        dir = new File(filepath.getAbsolutePath() + "/THA/");
        createOrDeleteFolders(dir);

        rejectionDir = new File(filepath.getAbsolutePath() + "/ChkRejection/");
        createOrDeleteFolders(rejectionDir);
        // Without a connection the master data is never fetched, no adapter is set and the list
        // stays empty.
        if (WebserviceMethod.isInternetOn(checklistRegistrationActivity))
            new getChecklistMasterData().execute();
        else
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
    }

    /**
     * Does nothing when the folder does not exist; the folder is not created in that case.
     * Otherwise it deletes the folder's direct children (it does not recurse), deletes the folder
     * and recreates it empty.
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
        // The toolbar title comes from the TemplateName extra. Both right-hand icon actions only
        // show the view-mode message.
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, ChecklistViewActiviy.this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, R.drawable.ic_camera, R.drawable.ic_close, 0, false);
        customToolbar.setTitle(bundle.getString("TemplateName"));
        customToolbar.setInterface(new CustomToolbar.IClick() {

            @Override
            public void onLeftOneClick() {
                // Same decision as onBackPressed. A positive NetId deletes that nets operation on
                // the server, and the task's onPostExecute then resets NetId and finishes. Zero or
                // a missing NetId finishes right away. A non-numeric NetId makes parseInt throw.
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
                showSnackBar(getResources().getString(R.string.you_are_in_view_mode));
            }

            @Override
            public void onRightThreeClick() {
                showSnackBar(getResources().getString(R.string.you_are_in_view_mode));
            }
        });
    }

    private void handleDrawer() {
        // The drawer indicator is disabled, so the toolbar's left slot keeps the back icon while
        // the toggle still tracks the drawer's open and close events.
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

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
     * Credentials and seven registration keys are read out before the clear, because clear() wipes
     * them. With "remember me" equal to "true", all of them are written back. Otherwise username
     * and password are blanked, but the remember flag and FCM token are kept.
     */
    public void logout() {
        SharedPreferences sharedpreferences = this.sharedpreferences;
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);
        // Values kept across logout when "remember me" is checked
        String strRegistrationdate = null, strGroupID = null, strProjectID = null, strCustomerID = null, strItemID = null, strActivityID = null, strHourFrom = null;
        Map<String, ?> allPrefs = sharedpreferences.getAll();
        // getAll is scanned, rather than calling getString per key, so each value is taken through
        // toString whatever type it was stored as.
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            String key = entry.getKey();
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
        // The clear is committed first, then the kept values are written in a second commit on the
        // same editor. Login_success is forced to "false" in both branches.
        editor.clear();
        editor.commit();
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
        // The login screen starts with NEW_TASK | CLEAR_TASK, which removes every activity of the
        // current task from the back stack.
        moveTaskToBack(true);
        Intent intent = new Intent(checklistRegistrationActivity, LoginScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0 || id == 1) {
            CharSequence[] items = {};
            try {
                if (id == 1) {
                    // On a first open (checkReceiver false), the selections are sized to the
                    // receiver JSON array and every receiver label is appended unchecked. After
                    // receivers have been restored, only labels not already present are added and
                    // the existing selections are kept.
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
                        // The row's DATATEXT is a JSON array of option objects; each option's own
                        // DATATEXT is the label shown. A parse failure is logged and leaves the
                        // item list as it was.
                        JSONArray optionArray = new JSONArray(arrRegFieldList.get(row).get(AppConstant.KEY_DATATEXT));
                        for (int j = 0; j < optionArray.length(); j++) {
                            JSONObject jsonObject = optionArray.optJSONObject(j);
                            list.add(jsonObject.getString(AppConstant.KEY_DATATEXT));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items = list.toArray(new CharSequence[list.size()]);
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

            // getButton returns the buttons only once the dialog has been created, so the OK and
            // Cancel colours are applied in the show callback.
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

    /**
     * Records the picked date, finds the list child for row and stores the date for that row's
     * item id.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year1, int month1, int day1) {
            year = year1;
            month = month1;
            day = day1;
            View view;
            // Maps the data index to a child of the ListView. Example: row 10 with first visible
            // position 6 gives child 4. If hiddenPositions is [2, 4], both are below 10, so the
            // second branch gives child 2. Rows scrolled off screen give a null view, and the text
            // update is then skipped.
            if (selectedAssigmentPosition == -1) {
                int position = row - listViewCheckList.getFirstVisiblePosition();
                view = listViewCheckList.getChildAt(position);
            } else {
                // Hidden rows before the data row are not in the list, so they are subtracted too.
                int position = row - listViewCheckList.getFirstVisiblePosition();
                for (Integer hidden : adapter.hiddenPositions) {
                    if (hidden < row)
                        position--;
                }
                view = listViewCheckList.getChildAt(position);
            }

            Calendar.getInstance().set(year, month, day);
            txtCheckBoxSelect = view != null ? view.findViewById(R.id.txtSelect) : null;
            // Going through parse and format pads the numbers: day 5 with month index 2 becomes
            // "5-3-" plus the year, which formats as "05-03-" plus the year. Because month is
            // zero-based, 1 is added first.
            String from = "" + day + "-" + (month + 1) + "-" + year + " ";
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = new Date();
            try {
                String strDate = dateFormat.format(dateFormat.parse(from));
                if (txtCheckBoxSelect != null)
                    txtCheckBoxSelect.setText(strDate);
                String strControlID = arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID);
                // The value is stored under the row's item id whether or not a view was found, so
                // the next getView shows it anyway.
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
     * Shows the help image in a zoomable, cancellable dialog. Spaces in the URL are encoded as %20
     * before Picasso loads it, and PhotoViewAttacher adds pinch zoom to the ImageView.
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
        pAttacher = new PhotoViewAttacher(imageView);
        pAttacher.update();
        builder.show();
    }

    /**
     * Only the positive button applies the selection through Selected; the negative button has no
     * handler and simply closes the dialog.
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
     * Keeps the label list in step with the checkboxes. which is the index into the same list the
     * dialog items were built from: listReceiver while rowSelected is -1, and list otherwise.
     */
    public class DialogSelectionClickHandlers implements DialogInterface.OnMultiChoiceClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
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
     * The field initializers call findViewById when the object is built, so a ViewHolder must be
     * created after setContentView.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout = findViewById(R.id.drawer);
        private DuoMenuView mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
        private Toolbar mToolbar = findViewById(R.id.toolbar);

        ViewHolder() {
        }
    }

	/**
	 * Both buttons are hidden, so the dialog closes only through cancel (back or touch outside).
	 * msg is rendered as HTML, and bottom padding keeps the text clear of the dialog edge.
	 */
	public void infoAlert(String msg, Context context) {

		final Dialog sendNc = new Dialog(checklistRegistrationActivity);
		sendNc.setContentView(R.layout.alert_confirmation);
		sendNc.setTitle(R.string.item_description);
		sendNc.setCancelable(true);
		Button btnSend = sendNc.findViewById(R.id.btnSend);
		Button btnCancel = sendNc.findViewById(R.id.btnCancel);

		btnSend.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);

		TextView message = sendNc.findViewById(R.id.tvForgotUsername);

		message.setText(Html.fromHtml(msg));
		message.setPadding(0, 0, 0, 30);
		((THApplication) getApplication()).setTypeface(message);

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendNc.dismiss();

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendNc.dismiss();

			}
		});
		sendNc.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			{
				if (resultCode == Activity.RESULT_OK) {
					// The attachment screen returns an ItemId only when IsFromRejectionRule is
					// "true"; that id is kept in itemid.
					if (data.getExtras().containsKey("IsFromRejectionRule")
							&& data.getStringExtra("IsFromRejectionRule").equalsIgnoreCase("true")) {
						itemid = data.getStringExtra("ItemId");
					}

				}

			}
		}
		else if(resultCode == SignatureActivity.RESULT_SIGNATURE){

			/*** Update Digital sign **/

			ArrayList<String> absoluteUri = data.getStringArrayListExtra("Images");
			HashMap<String,ArrayList<String>> imagemap=new HashMap<String,ArrayList<String>>();


			imagemap.put("ImageField",absoluteUri);

			dictDiditalSignImages.put("Images",imagemap);

			UploadChecklistImages();

		}
		else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {

				String reason = data.getStringExtra("reason");

				String id=data.getStringExtra("id");

				// Any "!" is stripped so the returned reason counts as active, and the list
				// redraws to switch the reason icon to filled.
				dictReason.put(id, reason.replace("!",""));
				adapter.notifyDataSetChanged();
			}

		}
		else if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				// The latest reason also becomes strPredefineTextFor1Control. The list redraws
				// even when the result was cancelled.
				strPredefineTextFor1Control = data.getStringExtra("reason");

				String id = data.getStringExtra("id");

				dictReasonFor1.put(id, strPredefineTextFor1Control.replace("!", ""));

			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * First link of the save chain. Each path in SelectedChecklistImages is posted as part
	 * ClientDocs[i] with a 3,000,000 ms timeout. With no images it goes straight to the
	 * rejection-image upload.
	 */
	public void UploadChecklistImages(){

		LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();


		if(AppConstant.SelectedChecklistImages.size() > 0) {

			List<Part> filesToUpload = new ArrayList<Part>();
			for (int i = 0; i < AppConstant.SelectedChecklistImages.size(); i++) {
				filesToUpload.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.SelectedChecklistImages.get(i))));
			}

			Ion.with(checklistRegistrationActivity).load("POST", WebserviceURL.IMAGE_UPLOAD_URL)
					.setTimeout(3000000)
					.setMultipartContentType("multipart/form-data")
					.addMultipartParts(filesToUpload)
					.asString()
					.setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception e, String result) {
							if (e != null) {
								e.printStackTrace();
								LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
								showSnackBar(getResources().getString(R.string.str_internet_not_available));
								return;
							}
							try {
								// A null result is caught below; the loading indicator is
								// still hidden after the try.
								JSONObject jsonMainObject = new JSONObject(result.toString());
								jsonArray = new JSONArray();
								jsonArray = jsonMainObject.optJSONArray("lstAPIMedia");

								if (jsonArray != null && jsonArray.length() > 0) {
									commaChecklistBuilder.setLength(0);
									JSONObject jobj = null;
									for (int i = 0; i < jsonArray.length(); i++) {
										jobj = jsonArray.optJSONObject(i);
										commaChecklistBuilder.append(jobj.optString("filename"));
										if (i != jsonArray.length() - 1) {
											commaChecklistBuilder.append("~");
										}

										LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							catch (Exception ee){
								ee.printStackTrace();
							}

							LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

							// The chain continues only when the server returned one filename per
							// uploaded image. Otherwise it stops here with the loading indicator
							// hidden.
							if(jsonArray != null && jsonArray.length() > 0 && jsonArray.length() == AppConstant.SelectedChecklistImages.size()){

								UploadChecklistRejectionImages();
							}
						}
					});
		}
		else{
			LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
			UploadChecklistRejectionImages();
		}

	}

	/**
	 * Second link of the chain. It uploads SelectedChecklistRejectionRuleImages as ClientDocs[i]
	 * and adds IsRejectionImage and an ItemId list. With no rejection images it hides the
	 * indicator and saves directly when online.
	 */
	public void UploadChecklistRejectionImages(){

		LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();

		if(AppConstant.SelectedChecklistRejectionRuleImages.size() > 0){

			List<Part> filesToUpload = new ArrayList<Part>();
			for (int i = 0; i < AppConstant.SelectedChecklistRejectionRuleImages.size(); i++) {
				filesToUpload.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.SelectedChecklistRejectionRuleImages.get(i))));
			}

			// Comma separated item ids the rejection images belong to
			StringBuilder finalValueStr = new StringBuilder();
			// Item ids are joined with commas. For example, ids 12 and 15 give "12,15".
			for (int k=0; k<AppConstant.ItemIDs.size(); k++) {
				String itemidSecond = AppConstant.ItemIDs.get(k).toString();
				finalValueStr.append(itemidSecond);
				if(k != AppConstant.ItemIDs.size()-1){
					finalValueStr.append(",");
				}
			}

			Ion.with(checklistRegistrationActivity).load("POST", WebserviceURL.IMAGE_UPLOAD_URL)
					.setTimeout(3000000)
					.setMultipartContentType("multipart/form-data")
					.setMultipartParameter("IsRejectionImage", "true")
					.setMultipartParameter("ItemId", finalValueStr.toString())
					.addMultipartParts(filesToUpload)
					.asString()
					.setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception e, String result) {
							if (e != null) {
								e.printStackTrace();
								LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
								showSnackBar(getResources().getString(R.string.str_internet_not_available));
								return;
							}
							try {
								JSONObject jsonMainObject = new JSONObject(result.toString());
								jsonArrayRejection = new JSONArray();
								jsonArrayRejection = jsonMainObject.optJSONArray("lstAPIMedia");

								if (jsonArrayRejection != null && jsonArrayRejection.length() > 0) {
									commaRejectionRuleBuilder.setLength(0);
									JSONObject jobj = null;
									for (int i = 0; i < jsonArrayRejection.length(); i++) {
										jobj = jsonArrayRejection.optJSONObject(i);
										commaRejectionRuleBuilder.append(jobj.optString("filename"));
										if (i != jsonArrayRejection.length() - 1) {
											commaRejectionRuleBuilder.append("~");
										}

										LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							catch (Exception ee){
								ee.printStackTrace();
							}

							LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

							// As in the first upload, getSaveApi runs only when the filename count
							// matches the number of files sent.
							if(jsonArrayRejection != null && jsonArrayRejection.length() == AppConstant.SelectedChecklistRejectionRuleImages.size()){

								new getSaveApi().execute();
							}
						}
					});
		}
		else{
			LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

			if(WebserviceMethod.isInternetOn(checklistRegistrationActivity)){

				new getSaveApi().execute();

			}else{
				showSnackBar(getResources().getString(R.string.str_internet_not_available));
			}
		}

	}

	/**
	 * Loads the row's help image into img when a FileName is present. Spaces are encoded for the
	 * URL.
	 */
	private void displayImage(int position, ImageView img) {

		if (arrRegFieldList.get(position).get(KEY_FILENAME) != null) {

			Picasso.with(getApplicationContext()).load(arrRegFieldList.get(position).get(KEY_FILENAME).replaceAll(" ", "%20"))
			.into(img);
		}

	}


	/**
	 * Turns the labels checked in a multi-select dialog into the answer for row. The display text
	 * s falls back to the select string when nothing is checked.
	 */
	public void Selected() {

		StringBuilder n = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		StringBuilder nEmpIds = new StringBuilder();

		String s = getResources().getString(R.string.select);

		// rowSelected == -1 means the receiver list is being edited
		if(rowSelected == -1) {

			selReceiverIds = "select";
			strReceiverEmpIDs = "";
			for (String item : listMultiSelectLabelReceiver) {
				if(listMultiSelectLabelReceiver.size() > 1) {
					n.append(item).append(",");
					s = n.substring(0, n.length() - 1);

					try {

						for (int i = 0; i < jsonArrayReceiver.length(); i++) {
							JSONObject jsonobj = jsonArrayReceiver.optJSONObject(i);

							if(jsonobj.getString(AppConstant.KEY_TITLELABEL).equals(item))
							{
								ids.append(jsonobj.getString(AppConstant.KEY_ID)).append(",");
								selReceiverIds = ids.substring(0, ids.length() - 1);

								nEmpIds.append(arrReceiverData.get(i).get(AppConstant.KEY_VALUERECEIVER)).append(",");
								strReceiverEmpIDs = nEmpIds.substring(0, nEmpIds.length() - 1);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else
				{
					n.append(item);
					s = n.toString();

					try {

						for (int i = 0; i < jsonArrayReceiver.length(); i++) {
							JSONObject jsonobj = jsonArrayReceiver.optJSONObject(i);

							if(jsonobj.getString(AppConstant.KEY_TITLELABEL).equals(s))
							{
								selReceiverIds = jsonobj.getString(AppConstant.KEY_ID);
								strReceiverEmpIDs = jsonobj.getString(AppConstant.KEY_VALUERECEIVER);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else {

			// Option mode only joins the labels. For example, "Red" and "Blue" give "Red,Blue".
			for (String item : listMultiSelectLabel) {
				if (listMultiSelectLabel.size() > 1) {
					n.append(item).append(",");
					s = n.substring(0, n.length() - 1);
				} else {
					n.append(item);
					s = n.toString();
				}
			}
		}

		LayoutInflater inflater = (LayoutInflater)
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This row is inflated but never attached to the list. What the user sees comes from the
		// redraw, which lays out after this method returns and so reads the value put into
		// dictRegistrationFinal below.
		View rowView = inflater.inflate(R.layout.cl_dropdown_row, superParent, false);

		LinearLayout layoutDropdown = rowView.findViewById(R.id.layoutDropdown);

		ImageView btnReason = rowView.findViewById(R.id.btnReason);

		txtCheckBoxSelect = rowView.findViewById(R.id.txtSelect);

		txtCheckBoxSelect.setText(s);
		adapter.notifyDataSetChanged();
		dictRegistrationFinal.put(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID), s);

		// A rule matches when the joined answer contains the rule value. For example, rule "Blue"
		// matches "Red,Blue".
		if (dictTemplateRules.containsKey(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID))) {

			if (dictRegistrationFinal.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID))
					.contains(dictTemplateRules.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID)))) {

				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					layoutDropdown.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.border_select));
				} else {
					layoutDropdown.setBackground(
							getResources().getDrawable(R.drawable.border_select));
				}
				btnReason.setVisibility(View.VISIBLE);
			} else {

				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					layoutDropdown.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.border));
				} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					layoutDropdown.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.border));
				} else {
					layoutDropdown.setBackground(
							getResources().getDrawable(R.drawable.border));
				}
				btnReason.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Builds the option dialog for a checkbox-list row that is not the receiver row. The options
	 * are read again from the row's DATATEXT and all start unchecked; OK applies them through
	 * Selected.
	 */
	private void multiselect() {

		list = new ArrayList<String>();

		try {

			listMultiSelectLabel = new ArrayList<String>();

			JSONArray arr = new JSONArray(arrRegFieldList.get(row).get(AppConstant.KEY_DATATEXT));

			for (int k = 0; k < arr.length(); k++) {

				JSONObject obj = arr.optJSONObject(k);

				String labeldata = obj.getString(AppConstant.KEY_DATATEXT);
				list.add(labeldata);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		CharSequence[] items = list.toArray(new CharSequence[list.size()]);

		_selections = new boolean[items.length];

		AlertDialog.Builder builder = new AlertDialog.Builder(checklistRegistrationActivity);

		builder.setMultiChoiceItems(items, _selections, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if (isChecked) {

					// multiselect sets rowSelected to the row before opening, so this listener
					// always takes the option branch.
					if(rowSelected == -1){
						listMultiSelectLabelReceiver.add(listReceiver.get(which));
					}
					else {
						listMultiSelectLabel.add(list.get(which));
					}

				} else {

					if(rowSelected == -1){
						listMultiSelectLabelReceiver.remove(listReceiver.get(which));
					}
					else {
						listMultiSelectLabel.remove(list.get(which));
					}
				}

			}
		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Selected();
				dialog.dismiss();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {

		if (sharedpreferences.getString("NetId", null) != null) {

			if (Integer.parseInt(sharedpreferences.getString("NetId", null)) > 0) {

				if(WebserviceMethod.isInternetOn(checklistRegistrationActivity)){

					new DeleteNetsMobileOperationByOperationId().execute();
				}
				else
				{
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
	 * Posts the client id and NetId to the delete endpoint. Whatever the server returns, or if the
	 * request fails, onPostExecute resets NetId to "0" and closes the screen.
	 */
	private class DeleteNetsMobileOperationByOperationId extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
		}

		@Override
		protected Void doInBackground(String... params) {

			String result = "";
			try {

				String url = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiNetsModuleName
						+ WebserviceURL.apiMethodDeleteNetsMobileOperationByOperationId;

				JSONObject object = new JSONObject();
				object.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
				object.accumulate("NetsMobileOperationId", sharedpreferences.getString("NetId", null));

				result = object.toString();

				WebserviceMethod service = new WebserviceMethod(url);
				service.postJson(result);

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

	@Override
	public void onFooterClicked() {

	}

	@Override
	public void onHeaderClicked() {

	}

	/**
	 * values is the same list object as arrRegFieldList. hiddenPositions holds ascending indices
	 * into that list for rows left out of the list view.
	 */
	public class RegistrationAdapter extends ArrayAdapter<HashMap<String, String>> {

		private final Context context;
		private final ArrayList<HashMap<String, String>> values;
		private int childcount;
		ArrayList<Integer> hiddenPositions = new ArrayList<Integer>();

		public RegistrationAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.values = objects;

		}

		@Override
		public int getCount() {

			// Hidden rows are taken off the count. For example, 20 fields with 2 hidden give 18
			// list positions.
			if (values == null) {
				return 0;
			} else {
				return values.size() - hiddenPositions.size();
			}

		}

		public RegistrationAdapter(Context context, ArrayList<HashMap<String, String>> values) {
			super(context, R.layout.audit_planning_list_row, values);
			hiddenPositions = new ArrayList<Integer>();
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Stored so Selected has a parent to inflate against.
			ChecklistViewActiviy.this.superParent = parent;

			// skip over the rows that are currently hidden
			int temp = position;
			for (Integer pos : hiddenPositions) {
				if (pos <= temp)
					temp++;
			}
			final int pos = temp;

			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final THApplication appState = (THApplication) ChecklistViewActiviy.this.getApplication();

			// Checkbox rows: the answer is "Yes" or "No", and the box is checked only for "Yes".
			// The answer must already be in dictRegistrationFinal, which the master-data load
			// ensures for this type.
			if ((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_CHECKBOX)) {
				final View rowView = inflater.inflate(R.layout.cl_checkbox_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView img_help = rowView.findViewById(R.id.img_help);
				// The help icon shows unless FileName is exactly empty. A null FileName also shows
				// the icon, but displayImage then loads nothing and the click does nothing.
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});
				TextView txtRow = rowView.findViewById(R.id.txtRow);
				txtRow.setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				checkbox = rowView.findViewById(R.id.checkBox);
				appState.setTypeface(txtRow);

				final String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);

				final TextView txtStar = rowView.findViewById(R.id.txtStar);

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				if (dictRegistrationFinal.get(dynamicFieldId).equals("Yes"))
					checkbox.setChecked(true);
				else
					checkbox.setChecked(false);
				final LinearLayout layout = rowView.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = rowView.findViewById(R.id.inner_border);
				final ImageView btnReason = rowView.findViewById(R.id.btnReason);

				// An IsEditable value of "true" renders the row locked: green outer border and row
				// clicks off. The same flag makes the reason button and checkbox unclickable
				// further down.
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}

				// When the answer equals the rule value, the inner border is highlighted, the
				// reason button shows and any "!" is removed. The icon is blank while the reason
				// is empty or still the add_reason placeholder, and filled otherwise.
				if (dictTemplateRules.containsKey(dynamicFieldId)) {
					if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
						} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
						} else {
							layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
						}
						btnReason.setVisibility(View.VISIBLE);
						String strr = dictReason.get(dynamicFieldId);
						strr=strr.replace("!","");
						dictReason.put(dynamicFieldId, strr);
						if(dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)){
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
							} else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
							}
						}else{
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
							} else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
							}
						}

					} else {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
						} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
						} else {
							layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
						}
						btnReason.setVisibility(View.INVISIBLE);
						try {
							String str = dictReason.get(dynamicFieldId);
							if (!str.startsWith("!"))
								dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Opens the reason editor with the current reason text. The result comes back
				// through request code 3 into dictReason.
				btnReason.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
						a1.putExtra("title", getIntent().getStringExtra("title"));
						a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
						a1.putExtra("edt", dictReason.get(dynamicFieldId));
						startActivityForResult(a1, 3);
					}
				});
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						btnReason.setClickable(false);
					else
						btnReason.setClickable(true);
				}
				// A click stores "Yes" or "No" and updates this row's rule visuals on the spot.
				// Checking shows the reason button only when "Yes" equals the rule value;
				// unchecking hides it only when "No" differs from it.
				checkbox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						if (((CheckBox) v).isChecked()) {
							dictRegistrationFinal.put(dynamicFieldId, "Yes");
							if (dictTemplateRules.containsKey(dynamicFieldId)) {
								if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {
									if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
										layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
									} else {
										layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
									}
									btnReason.setVisibility(View.VISIBLE);
								}
							}
						} else {
							dictRegistrationFinal.put(dynamicFieldId, "No");
							if (dictTemplateRules.containsKey(dynamicFieldId)) {
								if (!dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {
									if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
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
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						checkbox.setClickable(false);
					} else {
						checkbox.setClickable(true);
					}
				}

				return rowView;
			} else if (((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_DROPDOWN)) ||
					((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_YESERRORNA)) ||
					((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST)) ||
					((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_OK12NA)) ||
					((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) ||
					((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_YESNO))) {

				// Rows for dropdown, radio button list and the four fixed-option types share one
				// layout. Which click handler is attached depends on the type.
				final View rowViewFinal = inflater.inflate(R.layout.cl_dropdown_row, parent, false);
				rowViewFinal.setVisibility(View.VISIBLE);
				ImageView img_help = rowViewFinal.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = rowViewFinal.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});
				// For a saved registration (RegisterId in the extras), the attachment screen opens
				// with the existing rejection images and returns nothing. For a new one it is
				// started for result 1 so an ItemId can come back.
				imgAttachment = rowViewFinal.findViewById(R.id.img_attachment);
				imgAttachment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(checklistRegistrationActivity, CheckListRejectionRuleAttachmentScreen.class);
						if (getIntent().getExtras().containsKey(AppConstant.KEY_REGISTERID)) {
							intent.putExtra(AppConstant.KEY_ATTACHMENTIMAGES, arrRejectionRuleAttachmentImage);
							intent.putExtra(AppConstant.KEY_REGISTERID, getIntent().getExtras().getString(AppConstant.KEY_REGISTERID));
							intent.putExtra(AppConstant.KEY_ITEMID, arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
							intent.putExtra(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
							startActivity(intent);
						} else {
							intent.putExtra(AppConstant.KEY_ITEMID, arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
							startActivityForResult(intent, 1);
						}
					}
				});

				final String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);

				final TextView txtStar = rowViewFinal.findViewById(R.id.txtStar);
				final TextView txtFollow = rowViewFinal.findViewById(R.id.txtDropDown);
				final TextView txtCheckBoxSelect = rowViewFinal.findViewById(R.id.txtSelect);

				// For YESERRORNA, a stored value equal to the error string is shown as the "no"
				// string; other values are shown as stored.
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA)) {
					if (dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase(getResources().getString(R.string.error))) {
						txtCheckBoxSelect.setText(getResources().getString(R.string.no));
					} else {
						txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				} else {
					txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
				}

				txtCheckBoxSelect.setTextColor(getResources().getColor(R.color.black));

				txtFollow.setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				appState.setTypeface(txtFollow);
				appState.setTypefaceSemiBold(txtCheckBoxSelect);

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				final LinearLayout layout = rowViewFinal.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = rowViewFinal.findViewById(R.id.inner_border);
				final ImageView btnReason = rowViewFinal.findViewById(R.id.btnReason);
				// Hidden by default. It is shown below for an answer of "1" or when a rule
				// matches.
				btnReason.setVisibility(View.INVISIBLE);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowViewFinal.setClickable(false);
					}
				}

				btnReason.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
						a1.putExtra("title", getIntent().getStringExtra("title"));
						a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
						// An answer of "1" edits dictReasonFor1 through request code 4; any other
						// answer edits dictReason through request code 3.
						if (txtCheckBoxSelect.getText().toString().equals("1")) {
							a1.putExtra("edt", dictReasonFor1.get(dynamicFieldId));
							startActivityForResult(a1, 4);
						} else {
							a1.putExtra("edt", dictReason.get(dynamicFieldId));
							startActivityForResult(a1, 3);
						}
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						btnReason.setClickable(false);
					else
						btnReason.setClickable(true);
				}
				// An answer of "1" always shows the reason button and attachment icon and strips
				// "!" from its reason. The text "null", which is how a JSON null arrives through
				// getString, counts as blank for the icon along with empty text and the
				// placeholder.
				if (txtCheckBoxSelect.getText().toString().equals("1")) {
					btnReason.setVisibility(View.VISIBLE);
					imgAttachment.setVisibility(View.VISIBLE);
					String str = dictReasonFor1.get(dynamicFieldId);
					str=str.replace("!","");
					dictReasonFor1.put(dynamicFieldId, str);
					if((!(dictReasonFor1.get(dynamicFieldId)).equals("") || !(dictReasonFor1.get(dynamicFieldId)).equals(null)) && !(dictReasonFor1.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)))){
						String strrr = dictReasonFor1.get(dynamicFieldId);
						strrr=strrr.replace("!","");
						dictReasonFor1.put(dynamicFieldId, strrr);
					}

					if((dictReasonFor1.get(dynamicFieldId)).equals(getResources().getString(R.string.add_reason)) || (dictReasonFor1.get(dynamicFieldId)).equalsIgnoreCase("")
							|| (dictReasonFor1.get(dynamicFieldId)).equals(null) || dictReasonFor1.get(dynamicFieldId).equals("null")){
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
						} else {
							btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
						}
					}else{
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
						} else {
							btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
						}
					}
				} else {
					btnReason.setVisibility(View.INVISIBLE);
					imgAttachment.setVisibility(View.GONE);
					String str = dictReasonFor1.get(dynamicFieldId);
					if (str != null && !(str.equals("")) && str.equals(null) && str.startsWith("!"))
						dictReasonFor1.put(dynamicFieldId, "!" + str.replace("!", ""));

				}

				// Either branch runs only when the rule value contains the answer. An exact match
				// highlights the row. A partial match (rule "Not OK", answer "OK") resets the row
				// and marks the reason with "!". An answer not contained in the rule value leaves
				// the row as built above.
				if (dictTemplateRules.containsKey(dynamicFieldId)) {
					if (dictTemplateRules.get(dynamicFieldId).contains(dictRegistrationFinal.get(dynamicFieldId))) {
						if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
							} else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_green));
							}
							btnReason.setVisibility(View.VISIBLE);
							imgAttachment.setVisibility(View.VISIBLE);
							String str = dictReason.get(dynamicFieldId);
							str=str.replace("!","");
							dictReason.put(dynamicFieldId, str);
							if(dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)){
								if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
								} else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
								}
							}else{
								if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
								} else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
								}
							}
						} else {
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
							} else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
							}
							btnReason.setVisibility(View.INVISIBLE);
							imgAttachment.setVisibility(View.GONE);
							try {
								String str = dictReason.get(dynamicFieldId);
								if (!str.equals("") && !str.startsWith("!")) {
									dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}

				// Dropdown and radio-list rows open a single-choice list of the options in
				// DATATEXT.
				if (((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_DROPDOWN)) ||
						((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST))) {

					rowViewFinal.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// One fixed combination of client id, template id and item id turns
							// this dropdown into a switch that hides other rows depending on the
							// option picked.
							if ("133".equals(AppConstant.ClientIdValue) &&
									("27".equalsIgnoreCase(arrRegFieldList.get(pos).get(AppConstant.KEY_TEMPLATEID))) &&
									("359".equalsIgnoreCase(dynamicFieldId))) {
								int position = 0;
								try {
									JSONArray dataArray = new JSONArray(arrRegFieldList.get(pos).get(AppConstant.KEY_DATATEXT));
									List<String> list = new ArrayList<String>();

									while (position < dataArray.length()) {
										jsonObj = dataArray.optJSONObject(position);
										list.add(jsonObj.optString(AppConstant.KEY_DATATEXT));
										position++;
									}
									final CharSequence[] cs = list.toArray(new CharSequence[list.size()]);
									AlertDialog.Builder b = new AlertDialog.Builder(checklistRegistrationActivity);
									b.setItems(cs, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ImageView btnReason = rowViewFinal.findViewById(R.id.btnReason);
											imgAttachment = rowViewFinal.findViewById(R.id.img_attachment);
											txtCheckBoxSelect.setText(cs[which]);
											// The hidden list is rebuilt from scratch on every
											// pick, so rows hidden by the previous choice come
											// back. selectedAssigmentPosition is set so onDateSet
											// accounts for the hidden rows.
											hiddenPositions = new ArrayList<Integer>();
											selectedAssigmentPosition = which;
											// One particular option text hides items 360 and 364;
											// any other option hides items 361 and 368 to 372. The
											// indices are added in ascending order, which the
											// mapping in getView relies on.
											if (("Eidesvik Laks").equalsIgnoreCase(cs[which].toString())) {
												for (int index = 0; index < values.size(); index++) {
													if ("360".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);

													if ("364".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
												}
												notifyDataSetChanged();
											} else {
												for (int index = 0; index < values.size(); index++) {
													if ("361".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
													if ("368".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
													if ("372".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
													if ("369".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
													if ("370".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
													if ("371".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
												}
												notifyDataSetChanged();
											}

											// The picked text becomes the answer, and the reason
											// button is rewired before the rule check below
											// updates this row's visuals directly.
											dictRegistrationFinal.put(dynamicFieldId, cs[which].toString());
											btnReason.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
													a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
													a1.putExtra("title", getIntent().getStringExtra("title"));
													a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
													a1.putExtra("edt", dictReason.get(dynamicFieldId));
													startActivityForResult(a1, 3);
												}
											});
											if (dictTemplateRules.containsKey(dynamicFieldId)) {
												if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {

													if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													} else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
													}
													btnReason.setVisibility(View.VISIBLE);
													imgAttachment.setVisibility(View.VISIBLE);
													String str = dictReason.get(dynamicFieldId);
													str=str.replace("!","");
													dictReason.put(dynamicFieldId, str);
													if (dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)) {
														if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
															btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
														} else {
															btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
														}
													} else {
														if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
															btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
														} else {
															btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
														}
													}
												} else {

													if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
													} else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
													}
													btnReason.setVisibility(View.INVISIBLE);
													imgAttachment.setVisibility(View.GONE);
													String str = dictReason.get(dynamicFieldId);
													if (!str.equals("") && !str.startsWith("!")) {
														dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
													}
												}
											}
										}
									});
									b.create().show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {

								// For all other dropdowns, the pick stores the answer and updates
								// the rule visuals in place, without rebuilding the list.
								int position1 = 0;

								try {
									JSONArray dataArray = new JSONArray(arrRegFieldList.get(pos).get(AppConstant.KEY_DATATEXT));
									final List<String> list1 = new ArrayList<String>();

									while (position1 < dataArray.length()) {
										jsonObj = dataArray.optJSONObject(position1);
										list1.add(jsonObj.optString(AppConstant.KEY_DATATEXT));
										position1++;
									}
									final CharSequence[] cs1 = list1.toArray(new CharSequence[list1.size()]);
									AlertDialog.Builder b1 = new AlertDialog.Builder(checklistRegistrationActivity);
									b1.setItems(cs1, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ImageView btnReason = rowViewFinal.findViewById(R.id.btnReason);
											imgAttachment = rowViewFinal.findViewById(R.id.img_attachment);
											txtCheckBoxSelect.setText(cs1[which]);
											dictRegistrationFinal.put(dynamicFieldId, cs1[which].toString());
											btnReason.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
													a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
													a1.putExtra("title", getIntent().getStringExtra("title"));
													a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
													a1.putExtra("edt", dictReason.get(dynamicFieldId));
													startActivityForResult(a1, 3);
												}
											});
											if (dictTemplateRules.containsKey(dynamicFieldId)) {
												if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {

													if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													} else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
													}
													btnReason.setVisibility(View.VISIBLE);
													imgAttachment.setVisibility(View.VISIBLE);
													String str = dictReason.get(dynamicFieldId);
													str=str.replace("!","");
													dictReason.put(dynamicFieldId, str);
													if (dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)) {
														if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
															btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
														} else {
															btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
														}
													} else {
														if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
															btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
														} else {
															btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
														}
													}
												} else {

													if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
													} else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
													}
													btnReason.setVisibility(View.INVISIBLE);
													imgAttachment.setVisibility(View.GONE);
													String str = dictReason.get(dynamicFieldId);
													if (!str.equals("") && !str.startsWith("!")) {
														dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
													}
												}
											}
										}
									});
									b1.create().show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
						if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
							rowViewFinal.setClickable(false);
						else
							rowViewFinal.setClickable(true);
					}
				} else if (((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_YESERRORNA)) ||
						((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_OK12NA)) ||
						((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) ||
						((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_YESNO))) {
					// The fixed-option types build their choices from string resources: YESERRORNA
					// gives yes/no/na, OKERRORSTOP gives ok/error/stop, YESNO gives yes/no, and
					// the remaining type (OK12NA) gives ok, "1", "2", na.
					rowViewFinal.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<String> list = new ArrayList<String>();
							if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA)) {
								list.add(getResources().getString(R.string.yes));
								list.add(getResources().getString(R.string.no));
								list.add(getResources().getString(R.string.na));
							} else if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) {
								list.add(getResources().getString(R.string.ok));
								list.add(getResources().getString(R.string.error));
								list.add(getResources().getString(R.string.stop));
							} else if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESNO)) {
								list.add(getResources().getString(R.string.yes));
								list.add(getResources().getString(R.string.no));
							} else {
								list.add(getResources().getString(R.string.ok));
								list.add("1");
								list.add("2");
								list.add(getResources().getString(R.string.na));
							}
							final ImageView btnReason = rowViewFinal.findViewById(R.id.btnReason);
							imgAttachment = rowViewFinal.findViewById(R.id.img_attachment);
							btnReason.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
									a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
									a1.putExtra("title", getIntent().getStringExtra("title"));
									a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
									if (txtCheckBoxSelect.getText().toString().equals("1")) {
										a1.putExtra("edt", dictReasonFor1.get(dynamicFieldId));
										startActivityForResult(a1, 4);
									} else {
										a1.putExtra("edt", dictReason.get(dynamicFieldId));
										startActivityForResult(a1, 3);
									}
								}
							});
							final CharSequence[] cs = list.toArray(new CharSequence[list.size()]);
							AlertDialog.Builder b = new AlertDialog.Builder(checklistRegistrationActivity);
							b.setItems(cs, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									txtCheckBoxSelect.setText(cs[which]);
									// Choosing "1" strips "!" from its reason, shows the reason
									// button and attachment icon, and redraws the list. The
									// blank/filled icon is decided from the reason as it was
									// before stripping.
									if (txtCheckBoxSelect.getText().toString().equals("1")) {
										String str = dictReasonFor1.get(dynamicFieldId);
										String strr = dictReasonFor1.get(dynamicFieldId);
										strr=strr.replace("!","");
										dictReasonFor1.put(dynamicFieldId, strr);
										if (str.equals(getResources().getString(R.string.add_reason)) || str.equals("") || str.equals(null)) {
											if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
												btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
											} else {
												btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
											}
										} else {
											if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
												btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
											} else {
												btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
											}
										}
										btnReason.setVisibility(View.VISIBLE);
										imgAttachment.setVisibility(View.VISIBLE);
										adapter.notifyDataSetChanged();
									} else {
										btnReason.setVisibility(View.INVISIBLE);
										imgAttachment.setVisibility(View.GONE);
										try {
											String str = dictReasonFor1.get(dynamicFieldId);
											if (!(str.equals("")) && str.equals(null) && str.startsWith("!"))
												dictReasonFor1.put(dynamicFieldId, "!" + str.replace("!", ""));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// The answer is stored before the rule check, so the equality
									// test below sees the choice just made.
									dictRegistrationFinal.put(dynamicFieldId, cs[which].toString());
									if (dictTemplateRules.containsKey(dynamicFieldId)) {
										if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {

											if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
												layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
											} else {
												layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_green));
											}
											btnReason.setVisibility(View.VISIBLE);
											imgAttachment.setVisibility(View.VISIBLE);
											String str = dictReason.get(dynamicFieldId);
											str=str.replace("!","");
											dictReason.put(dynamicFieldId, str);
											if(dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)){
												if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
													btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
												} else {
													btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
												}
											}else{
												if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
													btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
												} else {
													btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
												}
											}
										} else {

											if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
												layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
											} else {
												layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
											}
											btnReason.setVisibility(View.INVISIBLE);
											imgAttachment.setVisibility(View.GONE);
											try {
												String str = dictReason.get(dynamicFieldId);
												if (!str.equals("") && !str.startsWith("!")) {
													dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							});
							b.create().show();
						}
					});

					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						rowViewFinal.setClickable(false);
					else
						rowViewFinal.setClickable(true);
				}

				return rowViewFinal;

			} else if (((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST)) ||
					((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_DATETIME))) {
				View rowView = inflater.inflate(R.layout.cl_dropdown_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView img_help = rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = rowView.findViewById(R.id.img_info);
				// The info icon is made visible only for rows other than the receiver row (item id
				// "-1").
				if (!arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID).equals("-1"))
					imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				final String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				final LinearLayout layout = rowView.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = rowView.findViewById(R.id.inner_border);
				final ImageView btnReason = rowView.findViewById(R.id.btnReason);

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
					if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
						layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
					} else {
						layout.setBackground(getResources().getDrawable(R.drawable.border_green));
					}
					rowView.setClickable(false);
				}
				btnReason.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));

						a1.putExtra("title", getIntent().getStringExtra("title"));
						a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
						a1.putExtra("edt", dictReason.get(dynamicFieldId));
						startActivityForResult(a1, 3);
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						btnReason.setClickable(false);
					else
						btnReason.setClickable(true);
				}

				txtFollow = rowView.findViewById(R.id.txtDropDown);

				txtFollow.setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));

				txtCheckBoxSelect = rowView.findViewById(R.id.txtSelect);

				txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));

				// The receiver row rebuilds its text from selReceiverIds once ids exist. Each id
				// is looked up in arrReceiverData to collect titles and employee values. For
				// example, "3,7" gives "A,B", and checkReceiver then makes the receiver dialog
				// keep these entries.
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME).equals(getResources().getString(R.string.receiver_checkList))) {
					if(!selReceiverIds.equals("select")){

						StringBuilder str=new StringBuilder();
						StringBuilder strId= new StringBuilder();
						int size =arrReceiverData.size();

						_selections =new boolean[size];

						String[] receiverIds = selReceiverIds.split(",");
						String substrr = null;

						for (int k = 0; k < receiverIds.length; k++) {
							String IDs = receiverIds[k];

							for (int i = 0;i<arrReceiverData.size();i++){
								if(arrReceiverData.get(i).get(AppConstant.KEY_ID).equals(IDs)){
									String title=arrReceiverData.get(i).get(AppConstant.KEY_TITLELABEL);
									str.append(title).append(",");
									substrr = str.substring(0, str.length() - 1);

									strId.append(arrReceiverData.get(i).get(AppConstant.KEY_VALUERECEIVER)).append(",");
									String substrId = strId.substring(0, strId.length() - 1);
									strReceiverEmpIDs=substrId;

									checkReceiver=true;
									if (!listReceiver.contains(title))
										listReceiver.add(title);

									_selections[k] = true;
								}
							}
						}
						txtCheckBoxSelect.setText(substrr);
					} else {
						txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}

				TextView txtStar = rowView.findViewById(R.id.txtStar);

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				appState.setTypeface(txtFollow);
				txtCheckBoxSelect.setTextColor(getResources().getColor(R.color.black));
				appState.setTypefaceSemiBold(txtCheckBoxSelect);
				appState.setTypeface(txtFollow);
				if (((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST))) {

					// As in Selected, a checkbox-list rule matches when the stored answer contains
					// the rule value.
					if (dictTemplateRules.containsKey(dynamicFieldId)) {
						if (dictRegistrationFinal.get(dynamicFieldId).contains(dictTemplateRules.get(dynamicFieldId))) {
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
							} else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
							}
							btnReason.setVisibility(View.VISIBLE);
							String strr = dictReason.get(dynamicFieldId);
							strr=strr.replace("!","");
							dictReason.put(dynamicFieldId, strr);
							if(dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)){
								if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
								} else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
								}
							}else{
								if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
								} else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
								}
							}

						} else {

							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
							} else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
							}
							btnReason.setVisibility(View.INVISIBLE);
							try {
								String str = dictReason.get(dynamicFieldId);
								if (!(str.equals("")) && !str.startsWith("!"))
									dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				// A click records row first, because Selected and onDateSet both read it. The last
				// row of arrRegFieldList is the receiver row added by the master-data load; it
				// opens dialog 1 with rowSelected set to -1. Other checkbox lists open
				// multiselect, and date rows open the picker seeded with today.
				rowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						row = pos;
						if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST)) {
							if (arrRegFieldList.size() - 1 == pos) {
								rowSelected = -1;
								showDialog(1);
							} else {
								rowSelected = pos;
								multiselect();
							}
						} else {
							calendar = Calendar.getInstance();
							year = calendar.get(Calendar.YEAR);
							month = calendar.get(Calendar.MONTH);
							day = calendar.get(Calendar.DAY_OF_MONTH);
							showDialog(3);
						}

					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						rowView.setClickable(false);
					else
						rowView.setClickable(true);
				}

				return rowView;

			} else if ((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_TEXTAREA)) {
				View rowView = inflater.inflate(R.layout.r_text_area, parent, false);
				ImageView img_help = rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				final String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				TextView txtStar = rowView.findViewById(R.id.txt_star);
				LinearLayout layout = rowView.findViewById(R.id.textfieldRow);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				((TextView) rowView.findViewById(R.id.txt_field_name)).setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				EditText txtArea = rowView.findViewById(R.id.txt_area);
				if (dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))) {
					txtArea.setHint(getResources().getString(R.string.add_description));
				} else {
					txtArea.setText(dictRegistrationFinal.get(dynamicFieldId));
				}
				// Every edit is written to the answer at once. An emptied field stores "" through
				// onTextChanged, and afterTextChanged skips the empty case.
				txtArea.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (!s.toString().isEmpty())
							dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						txtArea.setEnabled(false);
					else
						txtArea.setEnabled(true);
				}

				return rowView;

			} else if ((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_TEXTBOX)) {
				View rowView = inflater.inflate(R.layout.r_text_area, parent, false);
				ImageView img_help = rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				final String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				TextView txtStar = rowView.findViewById(R.id.txt_star);
				LinearLayout layout = rowView.findViewById(R.id.textfieldRow);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				((TextView) rowView.findViewById(R.id.txt_field_name)).setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				EditText txtArea = rowView.findViewById(R.id.txt_area);
				// Number fields accept signed decimal input only.
				if ("true".equals(arrRegFieldList.get(pos).get(AppConstant.KEY_ISNUMBER))) {
					txtArea.setKeyListener(SignedDecimalKeyListener.getInstance());
				}
				if (dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))) {
					txtArea.setHint(getResources().getString(R.string.add_description));
				} else {
					txtArea.setText(dictRegistrationFinal.get(dynamicFieldId));
				}
				txtArea.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (!s.toString().isEmpty())
							dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						txtArea.setEnabled(false);
					else
						txtArea.setEnabled(true);
				}

				return rowView;

			} else if ((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_LABEL)) {
				View rowView = inflater.inflate(R.layout.label_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView img_help = rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = rowView.findViewById(R.id.img_info);
				if (!arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID).equals("0"))
					imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				TextView txtResultLabel = rowView.findViewById(R.id.txtResultLabel);
				LinearLayout layout = rowView.findViewById(R.id.textfieldRow);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				String labelText = dictRegistrationFinal.get(dynamicFieldId);
				txtResultLabel.setText(labelText.contains("<br>") ? labelText.replace("<br>", "\n") : labelText);
				return rowView;

			} else if ((arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equalsIgnoreCase(AppConstant.FIELD_TYPE_TABLE)) {
				new StringBuilder();
				View rowView = inflater.inflate(R.layout.r_table_control, parent, false);
				rowView.setVisibility(View.VISIBLE);
				TextView txtStar = rowView.findViewById(R.id.txtStar);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				ImageView img_help = rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				((TextView) rowView.findViewById(R.id.txt_table_control_title)).setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				TextView txtMinus = rowView.findViewById(R.id.txt_minus);
				TextView txtPlus = rowView.findViewById(R.id.txt_plus);
				txtMinus.setVisibility(View.GONE);
				txtPlus.setVisibility(View.GONE);
				LinearLayout llDynamic = rowView.findViewById(R.id.ll_dynamic);

				// The four header texts are the first four entries of DATATEXT.
				if ("true".equalsIgnoreCase(arrRegFieldList.get(pos).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))) {
					TextView header1 = rowView.findViewById(R.id.header1);
					TextView header2 = rowView.findViewById(R.id.header2);
					TextView header3 = rowView.findViewById(R.id.header3);
					TextView header4 = rowView.findViewById(R.id.header4);
					JSONArray headerArray;
					try {
						headerArray = new JSONArray(arrRegFieldList.get(pos).get(AppConstant.KEY_DATATEXT).toString());
					} catch (JSONException e) {
						e.printStackTrace();
						headerArray = null;
					}
					header1.setText(headerArray.optJSONObject(0).optString(AppConstant.KEY_DATATEXT));
					header2.setText(headerArray.optJSONObject(1).optString(AppConstant.KEY_DATATEXT));
					header3.setText(headerArray.optJSONObject(2).optString(AppConstant.KEY_DATATEXT));
					header4.setText(headerArray.optJSONObject(3).optString(AppConstant.KEY_DATATEXT));
				}

				// build one row per stored cell group, or from the template table when nothing is stored
				if ("true".equalsIgnoreCase(arrRegFieldList.get(pos).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))) {
					// One row view is added per group of cells. For example, 8 cells make 2
					// vertical rows or 4 two-column rows.
					if (!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")) {
						String[] cells = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
						for (int rowIndex = 0; rowIndex < cells.length / 4; rowIndex++) {
							init_4_column_dynamic_control(llDynamic, dynamicFieldId, arrRegFieldList, pos);
						}
					}
				} else if (!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")) {
					String[] cells = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
					for (int rowIndex = 0; rowIndex < cells.length / 2; rowIndex++) {
						init(llDynamic, dynamicFieldId);
					}
				} else {
					// With no stored answer, the row count is half the template's LSTTABLE length.
					// For example, 6 entries give 3 empty rows.
					try {
						jsonArray = new JSONArray(arrRegFieldList.get(pos).get(AppConstant.KEY_LSTTABLE));
						for (int rowIndex = 0; rowIndex < jsonArray.length() / 2; rowIndex++) {
							init(llDynamic, dynamicFieldId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Each stored cell carries a prefix before its text: two characters for the first
				// ten rows and three after that. Vertical tables switch on the row index.
				// setFocusable(false) makes every cell read-only.
				if ("true".equalsIgnoreCase(arrRegFieldList.get(pos).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))) {
					if (!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")) {
						String[] cells = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
						int cell = 0;
						for (int rowIndex = 0; rowIndex < cells.length / 4; rowIndex++) {
							View childAt = llDynamic.getChildAt(rowIndex);
							EditText editText1 = childAt.findViewById(R.id.editText1);
							EditText editText2 = childAt.findViewById(R.id.editText2);
							EditText editText3 = childAt.findViewById(R.id.editText3);
							EditText editText4 = childAt.findViewById(R.id.editText4);
							if (rowIndex > 9) {
								editText1.setText(cells[cell++].substring(3));
								editText2.setText(cells[cell++].substring(3));
								editText3.setText(cells[cell++].substring(3));
								editText4.setText(cells[cell++].substring(3));
							} else {
								editText1.setText(cells[cell++].substring(2));
								editText2.setText(cells[cell++].substring(2));
								editText3.setText(cells[cell++].substring(2));
								editText4.setText(cells[cell++].substring(2));
							}
							editText1.setFocusable(false);
							editText2.setFocusable(false);
							editText3.setFocusable(false);
							editText4.setFocusable(false);
						}
					}
				} else if (!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")) {
					String[] cells = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
					int cell = 0;
					for (int rowIndex = 0; rowIndex < cells.length / 2; rowIndex++) {
						View childAt = llDynamic.getChildAt(rowIndex);
						EditText editText1 = childAt.findViewById(R.id.editText1);
						EditText editText2 = childAt.findViewById(R.id.editText2);
						// Two-column tables switch on the cell index, so cells 10 and 11 (the
						// sixth row) already drop three characters.
						if (cell > 9) {
							editText1.setText(cells[cell++].substring(3));
							editText2.setText(cells[cell++].substring(3));
						} else {
							editText1.setText(cells[cell++].substring(2));
							editText2.setText(cells[cell++].substring(2));
						}
						editText1.setFocusable(false);
						editText2.setFocusable(false);
					}
				}
				return rowView;

			} else {
				// Any other item type becomes a single-line text field that writes every change to
				// the answer.
				View rowView = inflater.inflate(R.layout.r_textfield, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView img_help = rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				EditText etDesc = rowView.findViewById(R.id.etDesc);
				if (dictRegistrationFinal.get(dynamicFieldId) != null) {
					if (dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))) {
						etDesc.setHint(getResources().getString(R.string.add_description));
					} else {
						etDesc.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}
				TextView txtAddNc = rowView.findViewById(R.id.txtAddNc);
				txtAddNc.setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				appState.setTypeface(txtAddNc);
				appState.setTypefaceSemiBold(etDesc);
				TextView txtStar = rowView.findViewById(R.id.txtStar);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				LinearLayout layout = rowView.findViewById(R.id.textfieldRow);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				etDesc.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						dictRegistrationFinal.put(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID), s.toString());
					}

					@Override
					public void afterTextChanged(Editable s) {
						dictRegistrationFinal.put(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID), s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						etDesc.setEnabled(false);
					else
						etDesc.setEnabled(true);
				}
				return rowView;
			}
		}

        /**
         * Adds one two-column row view to the container and records the new child count in
         * childcount.
         */
        private void init(LinearLayout container, String type) {
            LayoutInflater li = null;
            li = getLayoutInflater();
            View view = null;
            view = li.inflate(R.layout.add_table_row, container, false);
            container.addView(view);
            childcount = container.getChildCount();
            for (int i = 0; i < childcount; i++) {
                view = container.getChildAt(i);
                final EditText txtRowText1 = view.findViewById(R.id.editText1);
                final EditText txtRowText2 = view.findViewById(R.id.editText2);
            }
        }

        // Adds a four-column table row with header
        private void init_4_column_dynamic_control(LinearLayout container, String type, ArrayList<HashMap<String, String>> Subarraylist, int sdt) {
            LayoutInflater li = null;
            li = getLayoutInflater();
            View view = null;
            view = li.inflate(R.layout.add_four_column_table_row_with_header, container, false);
            container.addView(view);
            childcount = container.getChildCount();
            for (int i = 0; i < childcount; i++) {
                view = container.getChildAt(i);
                final EditText first_name_editText = view.findViewById(R.id.editText1);
                final EditText second_name_editText = view.findViewById(R.id.editText2);
                final EditText third_name_editText = view.findViewById(R.id.editText3);
                final EditText adapterComment = view.findViewById(R.id.editText4);
            }
        }
	}

    // getSaveApi - uploads images and posts checklist values
    // Parse Web Service - Save User Input
    private class getSaveApi extends AsyncTask<String, Void, Void> {
        /**
         * Last step of the save chain. When a signature applies, it uploads the signature images
         * first, then posts the full checklist payload; the server's reply ends up in jsonObj for
         * onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
        }
        @Override
        protected Void doInBackground(String... urls) {
            try {
                String imageNames = null;
                if (isSignatureApplicable) {
                    String dataToPost = "";
                    String imageURL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiUploadModuleName + WebserviceURL.apiMethodNameUploadAttachments;
                    JSONObject finalobj = new JSONObject();
                    finalobj = new JSONObject(dictDiditalSignImages);
                    dataToPost = finalobj.toString();
                    WebserviceMethod webObj = new WebserviceMethod(imageURL);
                    String strJson = "";
                    try {
                        strJson = webObj.postJson(dataToPost);
                    } catch (Exception e) {
                        e.printStackTrace();
                        jsonObj = new JSONObject();
                        jsonObj.put("Message", getResources().getString(R.string.str_internet_not_available));
                        return null;
                    }
                    // If the upload call threw, the checklist save below is skipped and
                    // onPostExecute shows the no-internet message.
                    jsonObj = new JSONObject(strJson);
                    // Signature filenames are used only when the upload reports Status "true";
                    // otherwise the signature value sent is null.
                    if (jsonObj.optString("Status").equals("true")) {
                        imageNames = jsonObj.optString("ImagesName");
                    }
                }
                String url = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName + WebserviceURL.apiMethodeNameSaveChecklist;
                JSONObject finalobj = new JSONObject();
                JSONArray DataArray = new JSONArray(arrRegField);
                finalobj.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                finalobj.put("IsBreedingClient", "false");
                finalobj.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                finalobj.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                finalobj.put(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
                // An empty LocationId is sent as "0". A RegisterId marks the save as continuing an
                // unfinished registration; without one, "0" and false are sent.
                if (getIntent().getExtras().containsKey("LocationId"))
                    finalobj.put("LocationId", getIntent().getStringExtra("LocationId").equals("") ? "0" : getIntent().getStringExtra("LocationId"));
                else
                    finalobj.put("LocationId", "0");
                if(getIntent().getExtras().containsKey(AppConstant.KEY_REGISTERID)){
                    finalobj.accumulate(AppConstant.KEY_REGISTERID, getIntent().getStringExtra(AppConstant.KEY_REGISTERID));
                    finalobj.put("IsFromUnfinished", true);
                }else{
                    finalobj.put(AppConstant.KEY_REGISTERID, "0");
                    finalobj.put("IsFromUnfinished", false);
                }
                finalobj.put(AppConstant.KEY_PROJECTID, getIntent().getStringExtra("projectId"));
                finalobj.put(AppConstant.KEY_CHECKLISTTITLE, getIntent().getStringExtra(AppConstant.KEY_CHECKLISTTITLE));
                finalobj.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                finalobj.put(AppConstant.KEY_MACHINEID, getIntent().getStringExtra(AppConstant.KEY_MACHINE));
                finalobj.put(AppConstant.KEY_MACHINETEXT, selMachineText);
                finalobj.put(AppConstant.KEY_RECEIVERIDS, selReceiverIds.equals("select") ? "" : selReceiverIds.toString());
                finalobj.put(AppConstant.KEY_RECEIVEREMP, strReceiverEmpIDs);
                // A positive NetId is sent as the operation id. A NetId of "0" sends no operation
                // id key, and a missing NetId sends "0".
                if (sharedpreferences.getString("NetId", null) != null) {
                    if (Integer.parseInt(sharedpreferences.getString("NetId", null)) > 0)
                        finalobj.put("NetsMobileOperationId", sharedpreferences.getString("NetId", null));
                } else
                    finalobj.put("NetsMobileOperationId", "0");
                finalobj.put("IsCloseBtnClick", isUnfinnished);

                if (getIntent().hasExtra("fromTaskEdit")) {
                    finalobj.put("MasterTaskID", masterTaskID);
                    finalobj.put("TaskID", taskID);
                }
                finalobj.put(AppConstant.KEY_DATA, DataArray);
                if (isSignatureApplicable) {
                    finalobj.put(AppConstant.KEY_SIGNATURE, imageNames);
                } else {
                    finalobj.put(AppConstant.KEY_SIGNATURE, "");
                }

                // These are the "~"-joined filenames collected by the two image uploads; they are
                // empty when nothing was uploaded.
                String images = commaChecklistBuilder.toString();
                String rejectionImages = commaRejectionRuleBuilder.toString();

                finalobj.put(AppConstant.KEY_IMAGES, images);
                finalobj.put(AppConstant.KEY_REJECTION_IMAGES, rejectionImages);

                String dataToPost = finalobj.toString();
                WebserviceMethod webObj = new WebserviceMethod(url);
                String strJson = "";
                strJson = webObj.postJson(dataToPost);
                // Any exception while building, posting or parsing sets jsonObj to null, which
                // onPostExecute reports as no connection.
                jsonObj = new JSONObject(strJson);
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
        @Override
        protected void onPostExecute(Void result) {
            LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
            if (jsonObj == null) {
                showSnackBar(getResources().getString(R.string.str_internet_not_available));
                return;
            }
            try{
                String msgText = jsonObj.optString("Message");
                showSnackBar(msgText);
                jsonObj.optInt("Success");

                if (jsonObj.optString("Status").equals("true")) {
                    if ("true".equals(fromTaskEdit)) {
                        Intent intent = new Intent(checklistRegistrationActivity, TaskListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        AppConstant.SelectedChecklistImages = new ArrayList<>();
                        AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("NetId", "0");
                        editor.commit();
                        Intent intent = new Intent(checklistRegistrationActivity, ChecklistSelectionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    //------------------------------ Get card items asynchronously --------------------------------
    //---------------------------------------------------------------------------------------------
    private class getChecklistMasterData extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strURL) {
            try {
                String NAMESPACE = WebserviceURL.LiveWebServiceURL;
                String apiName = WebserviceURL.apiChecklistModuleName;
                String methodName = WebserviceURL.apiMethodNameChecklistMasterData;
                String URL = NAMESPACE + apiName + methodName;

                JSONObject jsonObject = new JSONObject();
                jsonObject.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonObject.put(AppConstant.KEY_TEMPLATEID, bundle.getString(AppConstant.KEY_TEMPLATEID));

                // A new registration sends RegisterId "0"; a saved one sends its id, and its
                // answers then come back in AnswerValue.
                if (bundle.containsKey(AppConstant.KEY_REGISTERID)) {
                    jsonObject.put(AppConstant.KEY_REGISTERID, bundle.getString(AppConstant.KEY_REGISTERID));
                } else {
                    jsonObject.accumulate(AppConstant.KEY_REGISTERID, "0");
                }
                jsonObject.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                String requestObject = jsonObject.toString();

                WebserviceMethod obj = new WebserviceMethod(URL);
                String strResponse = obj.postJson(requestObject);
                jsonObjectResponse = new JSONObject(strResponse);

                strHeader = jsonObjectResponse.optString("TextBasedTemplateInfo");
                // An empty selReceiverIds becomes the "select" sentinel that the receiver code
                // checks for.
                selReceiverIds = jsonObjectResponse.optString("selReceiverIds");
                isSignatureApplicable = jsonObjectResponse.optBoolean("isSignatureApplicable");//Signature

                if (selReceiverIds.equals("")) {
                    selReceiverIds = "select";
                }

                if (bundle.containsKey(AppConstant.KEY_REGISTERID)) {
                    selMachineText = jsonObjectResponse.optString("SelMachineText");
                }

                // optString turns a JSON null into the text "null", so both "null" and "" mean
                // there is no header row.
                if (!strHeader.equals("null") && !strHeader.equals("")) {

                    Map<String, String> dictLabel = new HashMap<>();                             // Dictionary
                    dictLabel.put(AppConstant.KEY_ITEMTYPE, AppConstant.FIELD_TYPE_LABEL);        // add parameter to dictionary
                    dictLabel.put(AppConstant.KEY_ITEMNAME, "");
                    dictLabel.put(AppConstant.KEY_ITEMID, "0");
                    dictLabel.put(AppConstant.KEY_ITEMDESC, strHeader);
                    dictRegistrationFinal.put("0", strHeader);
                    arrRegFieldList.add((HashMap<String, String>) dictLabel);
                }

                JSONArray jsonArray = jsonObjectResponse.optJSONArray("PageFields");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObjectPageFields = jsonArray.optJSONObject(i);

                    HashMap<String, String> dict = new HashMap<>();


                    // Attachment-type fields get no row and no map entries.
                    if (!jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.VAL_ATTACHMENT)) {

                        dict.put(AppConstant.KEY_ITEMID, jsonObjectPageFields.getString(AppConstant.KEY_ITEMID));
                        dict.put(AppConstant.KEY_ITEMNAME, jsonObjectPageFields.getString(AppConstant.KEY_ITEMNAME)); // add parameter to dictionary
                        dict.put(AppConstant.KEY_ITEMTYPE, jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE));
                        dict.put(AppConstant.KEY_ISNUMBER, jsonObjectPageFields.getString(AppConstant.KEY_ISNUMBER));
                        dict.put(AppConstant.KEY_ITEMDESC, jsonObjectPageFields.getString(AppConstant.KEY_ITEMDESC));
                        dict.put(AppConstant.KEY_ISREQUIRED, jsonObjectPageFields.getString(AppConstant.KEY_ISREQUIRED));
                        dict.put(AppConstant.KEY_TEMPLATEID, jsonObjectPageFields.getString(AppConstant.KEY_TEMPLATEID));
                        dict.put(AppConstant.KEY_ISEDITABLE, jsonObjectPageFields.getString(AppConstant.KEY_ISEDITABLE));
                        dict.put(KEY_FILENAME, jsonObjectPageFields.getString(KEY_FILENAME));
                        dict.put(AppConstant.KEY_ISVERTICALTABLEDISPLAY, jsonObjectPageFields.optString(AppConstant.KEY_ISVERTICALTABLEDISPLAY));
                        try {
                            // A missing LSTTABLE array throws here; the exception is caught, so
                            // the row simply has no LSTTABLE key.
                            dict.put(AppConstant.KEY_LSTTABLE, jsonObjectPageFields.optJSONArray(AppConstant.KEY_LSTTABLE).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // For Rejection Reason
                        if (!jsonObjectPageFields.getString("RejectionReason").equals("null") && !jsonObjectPageFields.getString("RejectionReason").equals("")) {
                            dictReason.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString("RejectionReason"));
                        } else {
                            dictReason.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.add_reason));
                        }
                        dictLabelCheck.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE));

                        if (!jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_LABEL)) {
                            dictValidation.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString(AppConstant.KEY_ISREQUIRED));
                        }

                        // Checkbox and yes/no fields default to "No" on a new registration and
                        // take AnswerValue on a saved one.
                        if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOX) || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESNO)) {
                            if (bundle.containsKey(AppConstant.KEY_REGISTERID)) {
                                dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString("AnswerValue"));
                            } else {
                                dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), "No");
                            }
                        } else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST) ||
                                jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_DATETIME) || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_DROPDOWN)
                                || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA) || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST)
                                || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA) || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) {

                            // Only OK12NA rows refresh this predefined text: from RejectionReason
                            // when the registration is saved, from the predefine key when it is
                            // new. The other types in this group store whatever value it holds at
                            // that moment, which is null before the first OK12NA row.
                            if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA)) {
                                if (bundle.containsKey(AppConstant.KEY_REGISTERID)) {
                                    // For Rejection Reason
                                    strPredefineTextFor1Control = jsonObjectPageFields.getString("RejectionReason");
                                } else {
                                    strPredefineTextFor1Control = jsonObjectPageFields.getString(AppConstant.KEY_PREDEFINE);
                                }
                            }
                            dictReasonFor1.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), strPredefineTextFor1Control);

                            if (bundle.containsKey(AppConstant.KEY_REGISTERID)) {
                                dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString("AnswerValue"));
                            } else {

                                // Defaults for a new registration: YESERRORNA gets yes,
                                // OKERRORSTOP gets ok, OK12NA gets ItemDefaultVal (or ok when that
                                // is "null"), and the remaining types get the select string.
                                if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA))
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.yes));
                                else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP))
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.ok));
                                else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA)) {
                                    if (jsonObjectPageFields.getString("ItemDefaultVal").equals("null") || jsonObjectPageFields.getString("ItemDefaultVal").equals(null))
                                        dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.ok));
                                    else
                                        dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString("ItemDefaultVal"));
                                } else
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.select));
                            }


                        } else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TEXTAREA) || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TEXTBOX)) {
                            // Text fields take the saved answer ("" for "null") or the predefined
                            // text. With neither, they get the add_description placeholder, which
                            // getView shows as a hint.
                            if (bundle.containsKey(AppConstant.KEY_REGISTERID)) {
                                if (!jsonObjectPageFields.getString("AnswerValue").equals("null")) {
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString("AnswerValue"));
                                } else {
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), "");
                                }
                            } else {
                                if (!jsonObjectPageFields.getString(AppConstant.KEY_PREDEFINE).equals("null")) {
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString(AppConstant.KEY_PREDEFINE));
                                } else {
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.add_description));
                                }
                            }
                        } else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_LABEL)) {
                            dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString(AppConstant.KEY_ITEMNAME));
                        } else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TABLE)) {
                            dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.optString("AnswerValue"));
                        }

                        // Option lists come from LSTSRC and are stored under DATATEXT as a JSON
                        // array string. A key missing from any page field makes getString throw,
                        // and the outer catch then ends parsing, keeping the rows added so far and
                        // adding no receiver row.
                        if (jsonObjectPageFields.getString(AppConstant.KEY_LSTSRC) != null && !jsonObjectPageFields.getString(AppConstant.KEY_LSTSRC).isEmpty() && !jsonObjectPageFields.getString(AppConstant.KEY_LSTSRC).equals("null")) {
                            JSONArray lstARR = jsonObjectPageFields.optJSONArray(AppConstant.KEY_LSTSRC);
                            dict.put(AppConstant.KEY_DATATEXT, lstARR.toString()); // add parameter to dictionary
                        }
                        arrRegFieldList.add(dict);                                // add parameter to list
                    }
                }

                // Receivers are copied in array order, which keeps arrReceiverData index-aligned
                // with jsonArrayReceiver.
                jsonArrayReceiver = jsonObjectResponse.optJSONArray(AppConstant.KEY_RECEIVER);

                for (int i = 0; i < jsonArrayReceiver.length(); i++) {

                    JSONObject jsonObjectReciever = jsonArrayReceiver.optJSONObject(i);

                    HashMap<String, String> dictReceiverData = new HashMap<>();

                    dictReceiverData.put(AppConstant.KEY_TITLELABEL, jsonObjectReciever.getString(AppConstant.KEY_TITLELABEL));      // key, value pair
                    dictReceiverData.put(AppConstant.KEY_ID, jsonObjectReciever.getString(AppConstant.KEY_ID));
                    dictReceiverData.put(AppConstant.KEY_VALUERECEIVER, jsonObjectReciever.getString(AppConstant.KEY_VALUERECEIVER));
                    arrReceiverData.add(dictReceiverData);                     // add data to receiver array  list
                }


                HashMap<String, String> dictCardValue = new HashMap<String, String>();                     // dictionary

                // The receiver row gets item id "-1" and is appended last; getView recognises it
                // as the row at index size - 1. Its answer starts as the select string.
                dictRegistrationFinal.put("-1", getResources().getString(R.string.select));
                dictCardValue.put(AppConstant.KEY_ITEMNAME, getResources().getString(R.string.receiver_checkList)); // add parameter to dictionary
                dictCardValue.put(AppConstant.KEY_ISREQUIRED, "false");
                dictCardValue.put(AppConstant.KEY_DATATEXT, arrReceiverData.toString());
                dictCardValue.put(AppConstant.KEY_ITEMID, "-1");
                dictCardValue.put(AppConstant.KEY_ITEMDESC, getResources().getString(R.string.receiver_description));
                dictCardValue.put(AppConstant.KEY_ITEMTYPE, AppConstant.FIELD_TYPE_CHECKBOXLIST);
                dictCardValue.put(AppConstant.KEY_ISEDITABLE, "null");
                dictCardValue.put("", AppConstant.FIELD_TYPE_CHECKBOXLIST);
                arrRegFieldList.add(dictCardValue);


                // Each rule maps an item id to its trigger value; a later rule for the same item
                // id replaces an earlier one.
                JSONArray jsonArrayTemplateRules = jsonObjectResponse.optJSONArray("TemplateRules");

                for (int i = 0; i < jsonArrayTemplateRules.length(); i++) {

                    JSONObject jsonObjectTemplateRules = jsonArrayTemplateRules.optJSONObject(i);

                    dictTemplateRules.put(jsonObjectTemplateRules.optString(AppConstant.KEY_ITEMID), jsonObjectTemplateRules.optString("AnswerValue1"));
                }

                // With org.json, JSONObject.NULL equals null, so a JSON null skips the loop. A
                // missing key makes get throw and ends parsing.
                if (!jsonObjectResponse.get("CLFiles").equals(null)) {
                    JSONArray jsonAttachmentArray = jsonObjectResponse.optJSONArray("CLFiles");
                    for (int i = 0; i < jsonAttachmentArray.length(); i++) {
                        JSONObject getJsonAttachment = jsonAttachmentArray.optJSONObject(i);
                        HashMap<String, String> attachmentImage = new HashMap<>();
                        attachmentImage.put("fileId", getJsonAttachment.getString("FileId"));
                        attachmentImage.put("filePath", getJsonAttachment.getString("FilePath"));
                        arrAttachmentImage.add(attachmentImage);
                    }
                }
                if (!jsonObjectResponse.get("CLRegDtlFiles").equals(null)) {
                    JSONArray jsonRejectionAttachmentArray = jsonObjectResponse.optJSONArray("CLRegDtlFiles");
                    for (int i = 0; i < jsonRejectionAttachmentArray.length(); i++) {
                        JSONObject getJsonAttachment = jsonRejectionAttachmentArray.optJSONObject(i);
                        HashMap<String, String> attachmentImage = new HashMap<>();
                        attachmentImage.put("fileId", getJsonAttachment.getString("FileId"));
                        attachmentImage.put("filePath", getJsonAttachment.getString("FilePath"));
                        arrRejectionRuleAttachmentImage.add(attachmentImage);
                    }
                }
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

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter is built even after a failed or partial load, so the list shows whatever
            // rows were parsed.
            LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

            adapter = new RegistrationAdapter(checklistRegistrationActivity, R.layout.checkbox_row, arrRegFieldList); // initialize registration adapter
            listViewCheckList.setAdapter(adapter);   // set adapter to list view
        }
    }
}
