package com.hc.tommyshage.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a checklist form and saves it, uploading signature images first when signatures apply.
 */
public class ChecklistViewActiviy extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    // getSaveApi - uploads images and posts checklist values
    private ChecklistViewActiviy checklistRegistrationActivity;
    private JSONObject jsonObj;
    private ArrayList<HashMap<String, String>> arrRegField;
    private HashMap<String, HashMap<String, ArrayList<String>>> dictDiditalSignImages;
    public Boolean isSignatureApplicable;
    final StringBuilder commaChecklistBuilder = new StringBuilder();
    final StringBuilder commaRejectionRuleBuilder = new StringBuilder();
    private boolean isUnfinnished;
    private String selMachineText;

    //SelectionDialog
    private String selReceiverIds = "select";
    private String strReceiverEmpIDs = "";
    private List<String> listMultiSelectLabel, listMultiSelectLabelReceiver, listReceiver, list;
    private int rowSelected;

    private String fromTaskEdit = "", masterTaskID = "",  taskID = "";


    //Selection Dialog
    public class DialogSelectionClickHandlers implements DialogInterface.OnMultiChoiceClickListener {
        /**
         * rowSelected of -1 means the dialog lists receivers; any other value means it lists
         * labels. Unchecking removes the first equal entry.
         */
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
     * Must be built after the layout is set, because it looks views up by id.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {
            this.mDuoDrawerLayout = (DuoDrawerLayout) findViewById(R.id.drawer);
            this.mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            this.mToolbar = (Toolbar) findViewById(R.id.toolbar);
        }
    }
    // Parse Web Service - Save User Input
    private class getSaveApi extends AsyncTask<String, Void, Void> {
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
                        strJson = webObj.tempMethod(dataToPost);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the upload call threw, strJson is still empty and parsing it throws
                    // JSONException, so the checklist save below is skipped and onPostExecute
                    // reads whatever jsonObj held before.
                    jsonObj = new JSONObject(strJson);
                    // imageNames stays null unless the upload reports Status "true".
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
                // An empty LocationId extra is sent as "0", the same as a missing one.
                if (getIntent().getExtras().containsKey("LocationId"))
                    finalobj.put("LocationId", getIntent().getStringExtra("LocationId").equals("") ? "0" : getIntent().getStringExtra("LocationId"));
                else
                    finalobj.put("LocationId", "0");
                // Having a register id marks this save as continuing an unfinished checklist;
                // without one, "0" and false are sent.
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
                // "select" marks that no receiver was chosen, and it is sent as an empty string.
                finalobj.put(AppConstant.KEY_RECEIVERIDS, selReceiverIds.equals("select") ? "" : selReceiverIds.toString());
                finalobj.put(AppConstant.KEY_RECEIVEREMP, strReceiverEmpIDs);
                // A stored NetId above zero is sent as is, zero or below sends no
                // NetsMobileOperationId at all, and a missing one sends "0". A non-numeric value
                // makes parseInt throw, and the catch below ends the save.
                if (sharedpreferences.getString("NetId", null) != null) {
                    if (Integer.parseInt(sharedpreferences.getString("NetId", null)) > 0)
                        finalobj.put("NetsMobileOperationId", sharedpreferences.getString("NetId", null));
                } else
                    finalobj.put("NetsMobileOperationId", "0");
                finalobj.put("IsCloseBtnClick", isUnfinnished);

                // The presence of the extra decides whether task ids are sent, while onPostExecute
                // checks the fromTaskEdit field for "true".
                if (getIntent().hasExtra("fromTaskEdit")) {
                    finalobj.put("MasterTaskID", masterTaskID);
                    finalobj.put("TaskID", taskID);
                }
                finalobj.put(AppConstant.KEY_DATA, DataArray);
                // With imageNames null, JSONObject.put removes the signature key instead of
                // sending an empty value.
                if (isSignatureApplicable) {
                    finalobj.put(AppConstant.KEY_SIGNATURE, imageNames);
                } else {
                    finalobj.put(AppConstant.KEY_SIGNATURE, "");
                }

                // The builders are filled elsewhere; their text is sent as is, and is empty if
                // nothing was appended.
                String images = commaChecklistBuilder.toString();
                String rejectionImages = commaRejectionRuleBuilder.toString();

                finalobj.put(AppConstant.KEY_IMAGES, images);
                finalobj.put(AppConstant.KEY_REJECTION_IMAGES, rejectionImages);

                String dataToPost = finalobj.toString();
                WebserviceMethod webObj = new WebserviceMethod(url);
                String strJson = "";
                strJson = webObj.tempMethod(dataToPost);
                // The response is kept in jsonObj so onPostExecute can read Message and Status on
                // the UI thread.
                jsonObj = new JSONObject(strJson);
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
            LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
            try{
                // If jsonObj is still null, the NullPointerException is caught below and the
                // screen stays open.
                String msgText = jsonObj.optString("Message");
                showSnackBar(msgText);
                jsonObj.optInt("Success");

                // Only Status "true" leaves this screen; any other status just shows the message.
                if (jsonObj.optString("Status").equals("true")) {
                    if ("true".equals(fromTaskEdit)) {
                        Intent intent = new Intent(checklistRegistrationActivity, TaskListActivity.class);
                        // Clearing the task means Back cannot return to the saved checklist.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Clears the shared image lists and resets NetId to "0" so the next
                        // checklist starts empty; a later save then omits NetsMobileOperationId,
                        // because 0 is not greater than 0.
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


    // dialog click handler
    public class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int clicked) {
            switch (clicked) {
                // Only the positive button applies the selection; other buttons do nothing here.
                case DialogInterface.BUTTON_POSITIVE:
                    Selected();
                    break;
            }
        }
    }

    public class RegistrationAdapter extends ArrayAdapter<HashMap<String, String>> {
        private int childcount;

        public RegistrationAdapter(Context context, int resource, ArrayList<HashMap<String, String>> objects) {
            super(context, resource, objects);
        }

        /**
         * Adds one row, then visits every child of the container, including rows added earlier.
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
                final EditText txtRowText1 = (EditText) view.findViewById(R.id.editText1);
                final EditText txtRowText2 = (EditText) view.findViewById(R.id.editText2);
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
                final EditText first_name_editText = (EditText) view.findViewById(R.id.editText1);
                final EditText second_name_editText = (EditText) view.findViewById(R.id.editText2);
                final EditText third_name_editText = (EditText) view.findViewById(R.id.editText3);
                final EditText adapterComment = (EditText) view.findViewById(R.id.editText4);
            }
        }
    }
}
