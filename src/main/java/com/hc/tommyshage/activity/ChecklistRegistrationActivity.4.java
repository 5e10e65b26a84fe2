package com.hc.tommyshage.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistRegistrationActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    private ViewGroup superParent = null;
    private Map<String, String> dictRegistrationFinal = new HashMap<>();
    private TextView txtCheckBoxSelect;
    private List<String> list;
    final int sdk = Build.VERSION.SDK_INT;
    private ChecklistRegistrationActivity checklistRegistrationActivity;
    private int rowSelected;
    private int row;
    private Map<String, String> dictTemplateRules = new HashMap<>();
    boolean[] _selections = new boolean[]{};
    private String strReceiverEmpIDs = "";
    private RegistrationAdapter adapter;
    private List<String> listMultiSelectLabel;
    private JSONArray jsonArrayReceiver;
    private String selReceiverIds ="select";
    private List<String> listReceiver;
    private List<String> listMultiSelectLabelReceiver;
    private ArrayList<HashMap<String, String>> arrReceiverData;
    private int selectedAssigmentPosition = -1;
    private ListView listViewCheckList;
    private ArrayList<HashMap<String, String>> arrAttachmentImage;
    private ArrayList<HashMap<String, String>> arrRegFieldList;
    private int hour;
    private int minute;
    private int second;

    public class RegistrationAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        private final ArrayList<HashMap<String, String>> values;
        ArrayList<Integer> hiddenPositions = new ArrayList<Integer>();
        private int finalI;
        private int childcount;

        public RegistrationAdapter(final Context context, final int layoutResourceId, final ArrayList<HashMap<String, String>> values) {
            super(context, layoutResourceId, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public int getCount() {
            // Entries whose positions are in hiddenPositions are not counted. Each hidden position
            // must be listed once and refer to an existing entry, or the count falls below the
            // real number of visible rows. A null list counts as empty.
            return values == null ? 0 : values.size() - hiddenPositions.size();
        }
    }

    public void Selected() {

        final StringBuilder sb = new StringBuilder();
        String value = getResources().getString(R.string.select);
        StringBuilder sbid = new StringBuilder();
        StringBuilder sbReceiverEmpIDs = new StringBuilder();

        // A rowSelected of -1 means the receiver picker is being confirmed. Its labels are matched
        // by title against jsonArrayReceiver to collect ids. Any other value joins the field's own
        // option labels.
        if (rowSelected == -1) {
            selReceiverIds = "select";
            for (String sel : listMultiSelectLabelReceiver) {
                // With several labels, each pass appends "label," and trims the last comma, so
                // labels A then B end as "A,B". With one label, the value is that label. With
                // none, the value stays the select placeholder and selReceiverIds stays "select".
                if (listMultiSelectLabelReceiver.size() > 1) {
                    sb.append(sel).append(",");
                    sb.toString();
                    value = sb.substring(0, sb.length() - 1);
                    try {
                        for (int i = 0; i < jsonArrayReceiver.length(); i++) {
                            JSONObject jsonObject = jsonArrayReceiver.optJSONObject(i);
                            if (jsonObject.getString(AppConstant.KEY_TITLELABEL).equals(sel)) {
                                sbid.append(jsonObject.getString(AppConstant.KEY_ID)).append(",");
                                sbid.toString();
                                selReceiverIds = sbid.substring(0, sbid.length() - 1);
                                // The employee value is read from arrReceiverData at the same
                                // index as the JSON entry, so both collections must list receivers
                                // in the same order.
                                sbReceiverEmpIDs.append(arrReceiverData.get(i).get(AppConstant.KEY_VALUERECEIVER)).append(",");
                                sbReceiverEmpIDs.toString();
                                strReceiverEmpIDs = sbReceiverEmpIDs.substring(0, sbReceiverEmpIDs.length() - 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    sb.append(sel);
                    sb.toString();
                    value = sb.toString();
                    try {
                        for (int i = 0; i < jsonArrayReceiver.length(); i++) {
                            JSONObject jsonObject = jsonArrayReceiver.optJSONObject(i);
                            // With a single label, every matching entry overwrites the ids, so the
                            // last match wins.
                            if (jsonObject.getString(AppConstant.KEY_TITLELABEL).equals(value)) {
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
                    sb.toString();
                    value = sb.substring(0, sb.length() - 1);
                } else {
                    sb.append(sel);
                    sb.toString();
                    value = sb.toString();
                }
            }
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View parent = inflater.inflate(R.layout.cl_dropdown_row, superParent, false);
        LinearLayout layoutDropdown = (LinearLayout) parent.findViewById(R.id.layoutDropdown);
        ImageView btnReason = (ImageView) parent.findViewById(R.id.btnReason);

        txtCheckBoxSelect = (TextView) parent.findViewById(R.id.txtSelect);
        txtCheckBoxSelect.setText(value);
        // The value is stored under the row's item id. Its comma-joined form is what multiselect
        // splits later to restore the checked options.
        dictRegistrationFinal.put(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID), value);
        adapter.notifyDataSetChanged();

        dictRegistrationFinal.put(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID), value);
        // A field with a template rule gets the highlighted border and a visible reason button
        // when its stored value contains the rule text as a substring. Fields without a rule keep
        // the inflated default look.
        if (dictTemplateRules.containsKey(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID))) {
            if (dictRegistrationFinal.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID)).contains(dictTemplateRules.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID)))) {
                // setBackground exists only from API 16 (Jelly Bean). Older builds need
                // setBackgroundDrawable.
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
     * Builds the options from the row's KEY_DATATEXT JSON array and pre-checks those matching the
     * stored value, ignoring case. It rewrites the stored value in option order, then shows the
     * multi-choice dialog.
     */
    private void multiselect() {
        final StringBuilder sb = new StringBuilder();
        String value = getResources().getString(R.string.select);
        list = new ArrayList<>();

        try {
            listMultiSelectLabel = new ArrayList<>();

            // If parsing fails, the dialog shows only the options read before the error, possibly
            // none.
            JSONArray jsonArray = new JSONArray(arrRegFieldList.get(row).get(AppConstant.KEY_DATATEXT));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                list.add(jsonObject.getString(AppConstant.KEY_DATATEXT));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CharSequence[] items = list.toArray(new CharSequence[list.size()]);
        _selections = new boolean[items.length];

        for (int i = 0; i < list.size(); i++) {
            String[] str_multi_data = new String[list.size()];

            // A stored value containing a comma is split into several labels, so option texts must
            // not contain commas. The item id must already have an entry in dictRegistrationFinal.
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
                sb.toString();
                value = sb.substring(0, sb.length() - 1);
            } else {
                sb.append(sel);
                sb.toString();
                value = sb.toString();
            }
        }
        // The stored value is normalised to option order and spelling. For example, stored "b,A"
        // with options A and B becomes "A,B".
        dictRegistrationFinal.put(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID), value);
        AlertDialog.Builder builder = new AlertDialog.Builder(checklistRegistrationActivity);

        // Toggles edit the label lists in place. In receiver mode, indices are looked up in
        // listReceiver, so the dialog items must follow listReceiver order. Cancel does not undo
        // these edits; listMultiSelectLabel is rebuilt the next time multiselect runs.
        builder.setMultiChoiceItems(items, _selections, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which,
                                boolean isChecked) {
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
                // Selected turns the edited label lists into the stored and displayed value.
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

    @Override
    public void onBackPressed() {
        // A positive numeric NetId marks an open server operation. It must be deleted before
        // leaving, and the task finishes the screen once the delete completes. Offline, the screen
        // stays open. A non-numeric value makes parseInt throw.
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
     * Yes uploads the rejection images. No opens the attachment screen, passing the images and ids
     * only when a register id was supplied. Otherwise it starts that screen for a result with
     * request code 1.
     */
    private void AlertDialogForAttachment() {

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
                        // The starting intent must carry extras, or getExtras() returns null here.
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

    public void showDate(final int year, final int month, final int day) {
        final Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, day);

        // ListView children exist only for visible rows, so the row index is shifted by the first
        // visible position. For example, row 12 with row 10 at the top is child 2. An off-screen
        // row gives a null child.
        if (selectedAssigmentPosition == -1) {
            View v = listViewCheckList.getChildAt(row - listViewCheckList.getFirstVisiblePosition());
            txtCheckBoxSelect = (TextView) v.findViewById(R.id.txtSelect);
        } else {
            txtCheckBoxSelect = (TextView) listViewCheckList.getChildAt(row - 1).findViewById(R.id.txtSelect);
        }

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Calendar months are zero-based, hence month + 1. Parts are not zero-padded. Day
                // 5, month index 2 and 9:07 give "5-3-<year> 9:7:<second>". Parsing with the same
                // pattern accepts this, and formatting pads it to "05-03-<year> 09:07:..". Hours
                // arrive as 0–23 even though the picker shows 12-hour time.
                String mydate = day + "-" + (month + 1) + "-" + year + " " + selectedHour + ":" + selectedMinute + ":" + second;
                SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                try {
                    Date dateObj = curFormater.parse(mydate.toString());
                    SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                    String newDateStr = postFormater.format(dateObj);
                    txtCheckBoxSelect.setText(newDateStr);

                    String str_item_id = arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID);
                    // The padded string is what gets stored for the item, matching the text shown.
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
                // The request identifies the operation by the stored NetId string together with
                // the client id.
                subJsonObj.accumulate("NetsMobileOperationId", sharedpreferences.getString("NetId", null));

                WebserviceMethod wsMethod = new WebserviceMethod(url);
                // Failures are only printed. onPostExecute still runs afterwards, so the local id
                // is reset and the screen closes whether or not the server call succeeded.
                wsMethod.tempMethod(subJsonObj.toString());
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
            // "0" keeps the key non-null but not positive, so the next back press finishes
            // directly without calling the server.
            editor.putString("NetId", "0");
            editor.commit();

            finish();
            finish();
        }
    }
}
