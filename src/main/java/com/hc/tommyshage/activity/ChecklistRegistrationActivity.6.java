package com.hc.tommyshage.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for filling in and saving a checklist registration. Table-style fields are serialised
 * into dictRegistrationFinal as the user types, and getSaveApi posts the result.
 */
public class ChecklistRegistrationActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    private List<String> list, listReceiver;
    private List<String> listMultiSelectLabel, listMultiSelectLabelReceiver;
    private int rowSelected;
    private ArrayList<HashMap<String, String>> arrRegField;
    private HashMap<String, HashMap<String, ArrayList<String>>> dictDiditalSignImages;
    /**
     * Maps a dynamic table control id to its whole encoded table string. The text watchers
     * overwrite the entry on every edit, so it always holds the current table.
     */
    private Map<String, String> dictRegistrationFinal = new HashMap<>();
    private String selMachineText;
    /**
     * "select" is the marker for no receiver picked. It is sent as an empty string in the save
     * request.
     */
    private String strReceiverEmpIDs = "", selReceiverIds = "select";
    private ChecklistRegistrationActivity checklistRegistrationActivity;
    /**
     * Their contents are sent as-is as the image and rejection-image fields of the save request.
     */
    final StringBuilder commaChecklistBuilder = new StringBuilder();
    final StringBuilder commaRejectionRuleBuilder = new StringBuilder();
    private JSONObject jsonObj;
    public Boolean isSignatureApplicable;
    private String fromTaskEdit = "";
    private String masterTaskID = "";
    private String taskID = "";
    private boolean isUnfinnished;

    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        /**
         * Needs the activity layout to be set first, otherwise the drawer lookup returns null and
         * getMenuView() fails.
         */
        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }

    public class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        /**
         * Only the positive button applies the choice. Negative leaves the label lists as they
         * were ticked.
         */
        public void onClick(DialogInterface dialog, int clicked) {
            switch (clicked) {
                case DialogInterface.BUTTON_POSITIVE:
                    Selected();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    }

    public class DialogSelectionClickHandlers implements DialogInterface.OnMultiChoiceClickListener {
        /**
         * rowSelected == -1 means the receiver picker is open; any other value means the checklist
         * picker. The clicked index must be a position in the matching source list. A removal
         * drops the first equal label, so duplicate labels cannot be told apart.
         */
        public void onClick(DialogInterface dialog, int clicked, boolean selected) {
            if (selected == true) {
                if (rowSelected == -1) {
                    listMultiSelectLabelReceiver.add(listReceiver.get(clicked));
                } else {
                    listMultiSelectLabel.add(list.get(clicked));
                }
            } else {
                if (rowSelected == -1) {
                    listMultiSelectLabelReceiver.remove(listReceiver.get(clicked));
                } else {
                    listMultiSelectLabel.remove(list.get(clicked));
                }
            }
        }
    }

    public class RegistrationAdapter extends ArrayAdapter<HashMap<String, String>> {
        private int childcount;

        private void init(LinearLayout mDynamicLayout, String mDynamicControlId) {
            LayoutInflater mInflaterLayout = getLayoutInflater();
            // Inflated with attachToRoot false and added explicitly, so the row is added to the
            // layout exactly once.
            View addView = mInflaterLayout.inflate(R.layout.add_table_row, mDynamicLayout, false);
            mDynamicLayout.addView(addView);

            childcount = mDynamicLayout.getChildCount();

            for (int i = 0; i < childcount; i++) {
                View mChildView = mDynamicLayout.getChildAt(i);
                EditText mEditText = mChildView.findViewById(R.id.editText1);
                EditText mEditText2 = mChildView.findViewById(R.id.editText2);
                // Both cells report under the same control id, so an edit in any cell
                // re-serialises the whole table.
                mEditText.addTextChangedListener(new GenericTextWatcherTwoColumn(mDynamicLayout, mDynamicControlId));
                mEditText2.addTextChangedListener(new GenericTextWatcherTwoColumn(mDynamicLayout, mDynamicControlId));
            }
        }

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

        private class GenericTextWatcherTwoColumn implements TextWatcher {
            private LinearLayout mDynamicLayout;
            private String mDynamicFieldId;

            private GenericTextWatcherTwoColumn(LinearLayout mDynamicLayout, String mDynamicFieldId) {
                this.mDynamicLayout = mDynamicLayout;
                this.mDynamicFieldId = mDynamicFieldId;
            }

            /**
             * Re-encodes every row on each keystroke rather than patching one cell, so removed or
             * edited rows never leave stale values in the map.
             */
            public void afterTextChanged(Editable editable) {
                String strValue = getValue(mDynamicLayout, false);
                dictRegistrationFinal.put(mDynamicFieldId, strValue);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        }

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
            // With four columns, each row writes four cells under the same row index, e.g. one row
            // "a","","c","d" gives "0`a^0`^0`c^0`d".
            childcount = mDynamicLayout.getChildCount();

            String strDynamicValues = "";
            for (int i = 0; i < childcount; i++) {
                View mChildView = mDynamicLayout.getChildAt(i);
                EditText mEditText = mChildView.findViewById(R.id.editText1);
                EditText mEditText2 = mChildView.findViewById(R.id.editText2);
                EditText mEditText3 = mChildView.findViewById(R.id.editText3);
                EditText mEditText4 = mChildView.findViewById(R.id.editText4);
                // Blank or whitespace-only cells still write "row`", so cell positions stay fixed
                // when parsed back.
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

            if (!isEditLine) {
                // Drops only the trailing '^'.
                return strDynamicValues.substring(0, strDynamicValues.length() - 1);
            } else {
                // In edit mode an empty layout returns "" instead of trimming.
                if ("".equalsIgnoreCase(strDynamicValues))
                    return strDynamicValues;
                else
                    return strDynamicValues.substring(0, strDynamicValues.length() - 1);
            }

        }

        // Each cell is encoded as "row`value^"; the last separator is dropped.
        private String getValue(LinearLayout mDynamicLayout, boolean isEditLine) {
            // With two columns, rows ("a","") and ("b","c") give "0`a^0`^1`b^1`c". Values are
            // trimmed before encoding.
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

    private class getSaveApi extends AsyncTask<String, Void, Void> {
        /**
         * Runs on the UI thread before the network work starts.
         */
        protected void onPreExecute() {
            LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
        }

        protected Void doInBackground(String... args) {
            try {
                String ImagesName = null;
                // The signature images must be uploaded first, because the returned ImagesName is
                // sent as the signature field of the checklist save below.
                if (isSignatureApplicable)
                {
                    String tempAPI = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiUploadModuleName + WebserviceURL.apiMethodNameUploadAttachments;
                    JSONObject jsonobj = new JSONObject();
                    jsonobj = new JSONObject(dictDiditalSignImages);
                    String strJson = jsonobj.toString();
                    WebserviceMethod webServiceCall = new WebserviceMethod(tempAPI);
                    displayOutMessage(strJson, true);
                    String output = "";
                    // If this call throws, output stays "". Parsing it then throws a
                    // JSONException, the outer catch handles it, and the checklist save is never
                    // sent.
                    try {
                        output = webServiceCall.tempMethod(strJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jsonObj = new JSONObject(output);
                    // ImagesName stays null unless the upload reports Status "true".
                    if (jsonObj.optString("Status").equals("true")) {
                        ImagesName = jsonObj.optString("ImagesName");
                    }
                }

                String tempAPI = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName + WebserviceURL.apiMethodeNameSaveChecklist;
                JSONObject jsonobj = new JSONObject();
                JSONArray array = new JSONArray(arrRegField);
                jsonobj.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                jsonobj.put("IsBreedingClient", "false");
                jsonobj.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonobj.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                jsonobj.put(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
                if (getIntent().getExtras().containsKey("LocationId")) {
                    // An empty LocationId extra is sent as "0", the same as a missing one.
                    jsonobj.put("LocationId", getIntent().getStringExtra("LocationId").equals("") ? "0" : getIntent().getStringExtra("LocationId"));
                } else {
                    jsonobj.put("LocationId", "0");
                }
                // A register id extra means an unfinished registration is being resumed. Without
                // it, the request asks for a new registration with id "0".
                if (getIntent().getExtras().containsKey(AppConstant.KEY_REGISTERID)) {
                    // The key is not set yet, so accumulate stores the value the same way put
                    // would.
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
                jsonobj.put(AppConstant.KEY_RECEIVERIDS, selReceiverIds.equals("select") ? "" : selReceiverIds.toString());
                jsonobj.put(AppConstant.KEY_RECEIVEREMP, strReceiverEmpIDs);
                // A missing NetId is sent as "0". A stored positive id is forwarded as the mobile
                // operation id.
                if (sharedpreferences.getString("NetId", null) != null) {
                    if (Integer.parseInt(sharedpreferences.getString("NetId", null)) > 0) {
                        jsonobj.put("NetsMobileOperationId", sharedpreferences.getString("NetId", null));
                    }
                } else {
                    jsonobj.put("NetsMobileOperationId", "0");
                }
                jsonobj.put("IsCloseBtnClick", isUnfinnished);
                // Task ids are sent only when the screen was opened with a fromTaskEdit extra.
                if (getIntent().hasExtra("fromTaskEdit")) {
                    jsonobj.put("MasterTaskID", masterTaskID);
                    jsonobj.put("TaskID", taskID);
                }
                jsonobj.put(AppConstant.KEY_DATA, array);
                if (isSignatureApplicable) {
                    // If ImagesName is null, org.json's put removes the key, so the signature
                    // field is left out of the request.
                    jsonobj.put(AppConstant.KEY_SIGNATURE, ImagesName);
                } else {
                    jsonobj.put(AppConstant.KEY_SIGNATURE, "");
                }
                String commaSeperatedChecklistIds = commaChecklistBuilder.toString();
                String commaSeperatedRejectionRuleIds = commaRejectionRuleBuilder.toString();
                jsonobj.put(AppConstant.KEY_IMAGES, commaSeperatedChecklistIds);
                jsonobj.put(AppConstant.KEY_REJECTION_IMAGES, commaSeperatedRejectionRuleIds);
                String strJson = jsonobj.toString();
                displayOutMessage(strJson, true);
                String output = "";
                WebserviceMethod webServiceCall = new WebserviceMethod(tempAPI);
                output = webServiceCall.tempMethod(strJson);
                // onPostExecute reads the status and message from this field, not from the task's
                // return value.
                jsonObj = new JSONObject(output);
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

        protected void onPostExecute(Void args) {
            // Runs on the UI thread, so the loading indicator is always hidden here, whatever the
            // outcome.
            LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
            try {
                String message = jsonObj.optString("Message");
                showSnackBar(message);
                int success = jsonObj.optInt("Success");
                // The screen only navigates away on Status "true". Otherwise the user stays here
                // with the message shown.
                if (jsonObj.optString("Status").equals("true")) {
                    if ("true".equals(fromTaskEdit)) {
                        Intent i = new Intent(checklistRegistrationActivity, TaskListActivity.class);
                        // Clearing the task means pressing back cannot return to this completed
                        // registration.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        // Resets the shared image selections so the next checklist starts with
                        // none.
                        AppConstant.SelectedChecklistImages = new ArrayList<>();
                        AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        // Writing "0" means the next save does not forward this operation id.
                        // commit() writes synchronously before the next screen starts.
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
}
