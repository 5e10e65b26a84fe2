package com.hc.tommyshage.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that loads a checklist template's fields from the web service and lists them. If the
 * bundle carries KEY_REGISTERID, the stored answers of that registration are shown; otherwise each
 * field gets a default answer.
 */
public class ChecklistViewActiviy extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    public Boolean isSignatureApplicable;
    private ChecklistViewActiviy checklistRegistrationActivity;
    private Bundle bundle;
    private String KEY_FILENAME = "FileName";

    /**
     * Answer per item id, read by the list rows. Key "0" holds the header text and "-1" holds the
     * receiver selection; the page fields use their own ids.
     */
    private Map<String, String> dictRegistrationFinal = new HashMap<String, String>();
    private Map<String, String> dictLabelCheck = new HashMap<String, String>();
    private Map<String, String> dictReason = new HashMap<String, String>();
    private Map<String, String> dictReasonFor1 = new HashMap<String, String>();
    private Map<String, String> dictValidation = new HashMap<String, String>();
    private Map<String, String> dictTemplateRules = new HashMap<String, String>();
    /**
     * "select" means no receiver has been chosen. Line 83 falls back to the same value when the
     * response sends an empty string.
     */
    private String selReceiverIds = "select";


    private String strHeader;                                                // Temprorary storage of Header
    private JSONObject jsonObjectResponse;                             // Result Json
    private JSONArray jsonArrayReceiver;                               // Json array for receiver
    /**
     * Rows are added in display order: an optional header row, then the page fields, then the
     * receiver row last. This list and the other lists must exist before the task runs, because an
     * add on null ends parsing through the catch blocks.
     */
    private ArrayList<HashMap<String, String>> arrRegFieldList;            // list for fields of card
    private ArrayList<HashMap<String, String>> arrReceiverData;            // list for receiver
    private RegistrationAdapter adapter;                               // Adapter for list of registration fields
    private String selMachineText;                                      // String for Machine
    private ListView listViewCheckList;
    private String strPredefineTextFor1Control;
    private ArrayList<HashMap<String, String>> arrAttachmentImage,arrRejectionRuleAttachmentImage;            // list for Attachment
    //---------------------------------------------------------------------------------------------
    //------------------------------ Get card items asynchronously --------------------------------
    //---------------------------------------------------------------------------------------------
    private class getChecklistMasterData extends AsyncTask<String, Void, Void> {

        /**
         * Runs off the main thread. It builds the request, then fills the field, receiver, rule
         * and attachment collections from one response. A missing key or array stops parsing at
         * that point; the rows added so far are still bound in onPostExecute.
         */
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

                // A new registration is sent with register id "0".
                if (bundle.containsKey(AppConstant.KEY_REGISTERID)) {
                    jsonObject.put(AppConstant.KEY_REGISTERID, bundle.getString(AppConstant.KEY_REGISTERID));
                } else {
                    jsonObject.accumulate(AppConstant.KEY_REGISTERID, "0");
                }
                // If no culture code is stored, the value is null, and org.json's put removes the
                // key instead of sending a null.
                jsonObject.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                String requestObject = jsonObject.toString();

                WebserviceMethod obj = new WebserviceMethod(URL);
                String strResponse = obj.tempMethod(requestObject);
                jsonObjectResponse = new JSONObject(strResponse);

                // The absent key yields "", and a JSON null yields the text "null". Line 90 treats
                // both as "no header".
                strHeader = jsonObjectResponse.optString("TextBasedTemplateInfo");
                selReceiverIds = jsonObjectResponse.optString("selReceiverIds");
                isSignatureApplicable = jsonObjectResponse.optBoolean("isSignatureApplicable");//Signature

                if (selReceiverIds.equals("")) {
                    selReceiverIds = "select";
                }

                if (bundle.containsKey(AppConstant.KEY_REGISTERID)) {
                    // Only read when editing an existing registration. A new one leaves
                    // selMachineText unset.
                    selMachineText = jsonObjectResponse.optString("SelMachineText");
                }

                if (!strHeader.equals("null") && !strHeader.equals("")) {

                    Map<String, String> dictLabel = new HashMap<>();                             // Dictionary
                    dictLabel.put(AppConstant.KEY_ITEMTYPE, AppConstant.FIELD_TYPE_LABEL);        // add parameter to dictionary
                    dictLabel.put(AppConstant.KEY_ITEMNAME, "");
                    dictLabel.put(AppConstant.KEY_ITEMID, "0");
                    // The header row uses item id "0", so its text is looked up under that key.
                    dictRegistrationFinal.put("0", strHeader);
                    arrRegFieldList.add((HashMap<String, String>) dictLabel);
                }

                JSONArray jsonArray = jsonObjectResponse.optJSONArray("PageFields");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObjectPageFields = jsonArray.optJSONObject(i);

                    HashMap<String, String> dict = new HashMap<>();


                    // Attachment-type fields are skipped completely. They get no row and no entry
                    // in any dictionary.
                    if (!jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.VAL_ATTACHMENT)) {

                        dict.put(AppConstant.KEY_ITEMID, jsonObjectPageFields.getString(AppConstant.KEY_ITEMID));
                        dict.put(AppConstant.KEY_ITEMNAME, jsonObjectPageFields.getString(AppConstant.KEY_ITEMNAME)); // add parameter to dictionary
                        dict.put(AppConstant.KEY_ITEMTYPE, jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE));
                        dict.put(AppConstant.KEY_ISNUMBER, jsonObjectPageFields.getString(AppConstant.KEY_ISNUMBER));
                        dict.put(AppConstant.KEY_ITEMDESC, jsonObjectPageFields.getString(AppConstant.KEY_ITEMDESC));
                        dict.put(AppConstant.KEY_ISREQUIRED, jsonObjectPageFields.getString(AppConstant.KEY_ISREQUIRED));
                        dict.put(AppConstant.KEY_TEMPLATEID, jsonObjectPageFields.getString(AppConstant.KEY_TEMPLATEID));
                        dict.put(AppConstant.KEY_ISEDITABLE, jsonObjectPageFields.getString(AppConstant.KEY_ISEDITABLE));
                        // getString throws if a page field lacks any of these keys. That abandons
                        // the remaining fields, receivers, rules and attachments.
                        dict.put(KEY_FILENAME, jsonObjectPageFields.getString(KEY_FILENAME));
                        dict.put(AppConstant.KEY_ISVERTICALTABLEDISPLAY, jsonObjectPageFields.optString(AppConstant.KEY_ISVERTICALTABLEDISPLAY));
                        // A field without a table array makes optJSONArray return null. toString
                        // then throws here, and the field is kept without KEY_LSTTABLE.
                        try {
                            dict.put(AppConstant.KEY_LSTTABLE, jsonObjectPageFields.optJSONArray(AppConstant.KEY_LSTTABLE).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // For Rejection Reason
                        if (!jsonObjectPageFields.getString("RejectionReason").equals("null") && !jsonObjectPageFields.getString("RejectionReason").equals("")) {
                            dictReason.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString("RejectionReason"));
                        } else {
                            // A blank or null rejection reason is replaced by the placeholder
                            // text, so every field id has an entry.
                            dictReason.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.add_reason));
                        }
                        dictLabelCheck.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE));

                        // Labels carry no input, so they are left out of the required-field check.
                        if (!jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_LABEL)) {
                            dictValidation.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString(AppConstant.KEY_ISREQUIRED));
                        }

                        if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOX) || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESNO)) {
                            if (bundle.containsKey(AppConstant.KEY_REGISTERID)) {
                                // Checkbox and yes/no fields start at "No" for a new registration.
                                // When editing, they take the stored answer.
                                dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString("AnswerValue"));
                            } else {
                                dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), "No");
                            }
                        } else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST) ||
                                jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_DATETIME) || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_DROPDOWN)
                                || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA) || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST)
                                || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA) || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) {

                            // Only OK12NA fields update strPredefineTextFor1Control. When editing,
                            // it comes from the rejection reason; for a new registration it comes
                            // from the predefined text.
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

                                // New-registration defaults: YESERRORNA gets "yes", OKERRORSTOP
                                // gets "ok", OK12NA gets its ItemDefaultVal or "ok", and every
                                // other type in this branch gets "select".
                                if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA))
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.yes));
                                else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP))
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.ok));
                                else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA)) {
                                    // getString returns the text "null" for a JSON null, so this
                                    // first comparison is the one that picks the "ok" default.
                                    if (jsonObjectPageFields.getString("ItemDefaultVal").equals("null") || jsonObjectPageFields.getString("ItemDefaultVal").equals(null))
                                        dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.ok));
                                    else
                                        dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString("ItemDefaultVal"));
                                } else
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.select));
                            }


                        } else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TEXTAREA) || jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TEXTBOX)) {
                            if (bundle.containsKey(AppConstant.KEY_REGISTERID)) {
                                // A stored JSON null answer is shown as an empty text box rather
                                // than the word "null".
                                if (!jsonObjectPageFields.getString("AnswerValue").equals("null")) {
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString("AnswerValue"));
                                } else {
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), "");
                                }
                            } else {
                                if (!jsonObjectPageFields.getString(AppConstant.KEY_PREDEFINE).equals("null")) {
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString(AppConstant.KEY_PREDEFINE));
                                } else {
                                    // A new text field with no predefined text shows the
                                    // add-description placeholder.
                                    dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), getResources().getString(R.string.add_description));
                                }
                            }
                        } else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_LABEL)) {
                            dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.getString(AppConstant.KEY_ITEMNAME));
                        } else if (jsonObjectPageFields.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TABLE)) {
                            dictRegistrationFinal.put(jsonObjectPageFields.getString(AppConstant.KEY_ITEMID), jsonObjectPageFields.optString("AnswerValue"));
                        }

                        // Options are kept only when the list source is present and not a JSON
                        // null. They are stored as the JSON array's text.
                        if (jsonObjectPageFields.getString(AppConstant.KEY_LSTSRC) != null && !jsonObjectPageFields.getString(AppConstant.KEY_LSTSRC).isEmpty() && !jsonObjectPageFields.getString(AppConstant.KEY_LSTSRC).equals("null")) {
                            JSONArray lstARR = jsonObjectPageFields.optJSONArray(AppConstant.KEY_LSTSRC);
                            dict.put(AppConstant.KEY_DATATEXT, lstARR.toString()); // add parameter to dictionary
                        }
                        arrRegFieldList.add(dict);                                // add parameter to list
                    }
                }

                jsonArrayReceiver = jsonObjectResponse.optJSONArray(AppConstant.KEY_RECEIVER);

                // Each receiver keeps its label, id and value. These feed the synthetic receiver
                // row built below.
                for (int i = 0; i < jsonArrayReceiver.length(); i++) {

                    JSONObject jsonObjectReciever = jsonArrayReceiver.optJSONObject(i);

                    HashMap<String, String> dictReceiverData = new HashMap<>();

                    dictReceiverData.put(AppConstant.KEY_TITLELABEL, jsonObjectReciever.getString(AppConstant.KEY_TITLELABEL));      // key, value pair
                    dictReceiverData.put(AppConstant.KEY_ID, jsonObjectReciever.getString(AppConstant.KEY_ID));
                    dictReceiverData.put(AppConstant.KEY_VALUERECEIVER, jsonObjectReciever.getString(AppConstant.KEY_VALUERECEIVER));
                    arrReceiverData.add(dictReceiverData);                     // add data to receiver array  list
                }


                HashMap<String, String> dictCardValue = new HashMap<String, String>();                     // dictionary

                // The receiver row uses item id "-1" and starts at "select", matching its answer
                // entry here.
                dictRegistrationFinal.put("-1", getResources().getString(R.string.select));
                dictCardValue.put(AppConstant.KEY_ITEMNAME, getResources().getString(R.string.receiver_checkList)); // add parameter to dictionary
                dictCardValue.put(AppConstant.KEY_ISREQUIRED, "false");
                // This is the text of a Java ArrayList of HashMaps, not JSON. For example, [{Id=5,
                // ...}].
                dictCardValue.put(AppConstant.KEY_DATATEXT, arrReceiverData.toString());
                dictCardValue.put(AppConstant.KEY_ITEMID, "-1");
                dictCardValue.put(AppConstant.KEY_ITEMTYPE, AppConstant.FIELD_TYPE_CHECKBOXLIST);
                dictCardValue.put(AppConstant.KEY_ISEDITABLE, "null");
                dictCardValue.put("", AppConstant.FIELD_TYPE_CHECKBOXLIST);
                arrRegFieldList.add(dictCardValue);


                JSONArray jsonArrayTemplateRules = jsonObjectResponse.optJSONArray("TemplateRules");

                // Maps item id to AnswerValue1. If an item id repeats, the later rule wins.
                for (int i = 0; i < jsonArrayTemplateRules.length(); i++) {

                    JSONObject jsonObjectTemplateRules = jsonArrayTemplateRules.optJSONObject(i);

                    dictTemplateRules.put(jsonObjectTemplateRules.optString(AppConstant.KEY_ITEMID), jsonObjectTemplateRules.optString("AnswerValue1"));
                }

                // get throws if the key is absent, and the catch blocks below handle that.
                // equals(null) is true only for JSONObject.NULL, so a JSON null skips this block.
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
                // Same handling as CLFiles, but these entries go to the rejection-rule attachment
                // list.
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
            LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

            // The adapter is created on the main thread only after the background work has
            // finished filling arrRegFieldList.
            adapter = new RegistrationAdapter(checklistRegistrationActivity, R.layout.checkbox_row, arrRegFieldList); // initialize registration adapter
            listViewCheckList.setAdapter(adapter);   // set adapter to list view
        }
    }
}
