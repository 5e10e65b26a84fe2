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
 * Screen that loads a checklist template's master data and shows each registration field as a row
 * in a list. In dictRegistrationFinal, key "0" holds the header text, key "-1" holds the receiver
 * choice, and every other key is an item id from PageFields.
 */
public class ChecklistRegistrationActivity extends SuperAppcompatActivity implements IActivity,
        DuoMenuView.OnMenuClickListener {
    /**
     * Reference to this activity, used by the inner AsyncTask as the context for LoadingUtils and
     * for the adapter.
     */
    private ChecklistRegistrationActivity checklistRegistrationActivity;
    // extras passed to this activity
    private Bundle bundle;
    // listview to display checklist registration fields
    private ListView listViewCheckList;
    // creating arraylist of map to add RegField list
    private ArrayList<HashMap<String, String>> arrRegFieldList;
    // creating jsonobject
    private JSONObject jsonObjectResponse;
    // creating arraylist of map to add attachment image while edit
    private ArrayList<HashMap<String, String>> arrAttachmentImage,
    //creating arraylist of map for rejection and ok attachements
    arrRejectionRuleAttachmentImage;
    // header text and predefined text of the OK12NA control
    private String strHeader, strPredefineTextFor1Control;
    // creating receiver jsonarray
    private JSONArray jsonArrayReceiver;
    // creating receiver arraylist
    private ArrayList<HashMap<String, String>> arrReceiverData;
    // adapter object for list view binding
    private RegistrationAdapter adapter;
    // key of the file name field
    private String KEY_FILENAME = "FileName";
    // for storing updated predifined value
    private Map<String, String> dictRegistrationFinal = new HashMap<String, String>(), dictLabelCheck = new HashMap<String, String>(),
            dictReason = new HashMap<String, String>(),
            dictReasonFor1 = new HashMap<String, String>(), dictValidation = new HashMap<String, String>();                      //This dictionary is used to check the validation of registration field
    //This dictionary is used to check the template rule added or not
    private Map<String, String> dictTemplateRules = new HashMap<String, String>();

    // use to store receiverIds
    private String selReceiverIds = "select";
    //Selected machine text
    private String selMachineText;
    /**
     * Boxed Boolean, so it stays null until the background task has parsed the response. After
     * that, optBoolean gives false when the key is absent.
     */
    public Boolean isSignatureApplicable;

    // getting data from server

    /**
     * AsynTask to download checklistMasterData
     * getting checklist master data in background task.
     */
    private class getChecklistMasterData extends AsyncTask<String, Void, Void> {

        /**
         * Runs off the UI thread. It builds the request, calls the service, and fills the lists
         * and maps that onPostExecute binds. arrRegFieldList, arrReceiverData, arrAttachmentImage
         * and arrRejectionRuleAttachmentImage must already be created, because this method only
         * appends to them.
         */
        @Override
        protected Void doInBackground(String... params) {
            try {
                // The endpoint is the base URL, then the module name, then the method name, joined
                // with no separator added here.
                String url = WebserviceURL.LiveWebServiceURL
                        + WebserviceURL.apiChecklistModuleName
                        + WebserviceURL.apiMethodNameChecklistMasterData;
                WebserviceMethod method = new WebserviceMethod(url);
                JSONObject json = new JSONObject();
                //put a clientId in json
                json.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                //put a templateid in json
                json.put(AppConstant.KEY_TEMPLATEID, bundle.getString(AppConstant.KEY_TEMPLATEID));

                // Edit mode is marked only by KEY_REGISTERID being present in the extras. A new
                // registration sends "0" instead. On a fresh key, accumulate stores the value the
                // same way put does.
                if (bundle.containsKey(AppConstant.KEY_REGISTERID))
                    json.put(AppConstant.KEY_REGISTERID, bundle.getString(AppConstant.KEY_REGISTERID));
                else
                    json.accumulate(AppConstant.KEY_REGISTERID, "0");

                // If no culture code is saved, the value is null. org.json's put with a null value
                // leaves the key out of the request.
                json.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                //now convert json to string
                String strRequest = json.toString();
                //calling get GET checklist template Master Data
                String strMsg = method.tempMethod(strRequest);
                //response from server now convert it to jsonobject
                jsonObjectResponse = new JSONObject(strMsg);
                //get header from jsonobject
                strHeader = jsonObjectResponse.optString("TextBasedTemplateInfo");
                //get SelReceiverIds from jsonobject
                selReceiverIds = jsonObjectResponse.optString("SelReceiverIds");

                isSignatureApplicable = jsonObjectResponse.optBoolean("IsSignatureApplicable");

                // optString returns "" when the key is absent. "select" is the marker for no
                // receiver chosen.
                if (selReceiverIds.equals(""))
                    selReceiverIds = "select";

                // selMachineText is only filled in edit mode, so it stays null for a new
                // registration.
                if (bundle.containsKey(AppConstant.KEY_REGISTERID))
                    selMachineText = jsonObjectResponse.optString("SelMachineText");

                // optString turns a JSON null into the text "null", so both "null" and "" count as
                // no header.
                if (!strHeader.equals("null") && !strHeader.equals("")) {
                    // The header becomes a label row with item id "0". It is added before any page
                    // field, so it is always the first row.
                    HashMap<String, String> mapHeader = new HashMap<String, String>();
                    // adding data to map
                    mapHeader.put(AppConstant.KEY_ITEMTYPE, AppConstant.FIELD_TYPE_LABEL);
                    mapHeader.put(AppConstant.KEY_ITEMNAME, "");
                    mapHeader.put(AppConstant.KEY_ITEMID, "0");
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

                        // getString throws JSONException when FileName is missing. That ends
                        // parsing of the whole response, unlike the optString calls above, which
                        // store "" instead.
                        mapPage.put(KEY_FILENAME,
                                json_data.getString(KEY_FILENAME));
                        // Add entry to map if you find table field
                        try {
                            // optJSONArray returns null when there is no table list, so toString
                            // throws. The catch here means only fields that have a table list get
                            // KEY_LSTTABLE.
                            mapPage.put(AppConstant.KEY_LSTTABLE, json_data.optJSONArray(AppConstant.KEY_LSTTABLE).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // If RejectionReason is JSON null or empty, the add_reason placeholder is
                        // stored instead. Every non-attachment item therefore gets an entry in
                        // dictReason.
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

                        // Maps item id to item type, so item types can be looked up by id later.
                        dictLabelCheck.put(
                                json_data.getString(AppConstant.KEY_ITEMID),
                                json_data.getString(AppConstant.KEY_ITEMTYPE));
                        // Every non-attachment item, labels included, gets its IsRequired string
                        // stored under its item id.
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

                        // Checkbox and yes/no fields take the saved AnswerValue in edit mode. A
                        // new registration starts them at "No".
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
                            // strPredefineTextFor1Control is assigned only for OK12NA items. In
                            // edit mode it comes from RejectionReason, otherwise from the
                            // predefined text.
                            if (json_data.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA)) {
                                if (bundle
                                        .containsKey(AppConstant.KEY_REGISTERID))
                                    strPredefineTextFor1Control = json_data.getString("RejectionReason");
                                else {
                                    strPredefineTextFor1Control = json_data.getString(AppConstant.KEY_PREDEFINE);
                                }
                            }
                            dictReasonFor1.put(
                                    json_data
                                            .getString(AppConstant.KEY_ITEMID),
                                    strPredefineTextFor1Control);

                            // If dedicated registration
                            // then take the answervalue from response
                            // data
                            if (bundle
                                    .containsKey(AppConstant.KEY_REGISTERID)) {
                                // In edit mode the saved AnswerValue is taken as is, including the
                                // text "null".
                                dictRegistrationFinal.put(
                                        json_data
                                                .getString(AppConstant.KEY_ITEMID),
                                        json_data.getString("AnswerValue"));
                            } else if (json_data
                                    .getString(AppConstant.KEY_ITEMTYPE)
                                    .equals(AppConstant.FIELD_TYPE_YESERRORNA)) {  //If field is YESERRORNA then means set its default value to Yes
                                // YESERRORNA fields start at the localized "yes" string.
                                dictRegistrationFinal
                                        .put(json_data
                                                        .getString(AppConstant.KEY_ITEMID),
                                                getResources().getString(
                                                        R.string.yes));
                            } else if (json_data
                                    .getString(AppConstant.KEY_ITEMTYPE)
                                    .equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) { //If field is OKERRORSTOP then means set its default value to Ok
                                // OKERRORSTOP fields start at the localized "ok" string.
                                dictRegistrationFinal
                                        .put(json_data
                                                        .getString(AppConstant.KEY_ITEMID),
                                                getResources().getString(
                                                        R.string.ok));
                            } else if (json_data
                                    .getString(AppConstant.KEY_ITEMTYPE)
                                    .equals(AppConstant.FIELD_TYPE_OK12NA)) {  //If field is OK12NA then use its default value, else Ok
                                // The server default is used unless it is the text "null", in
                                // which case the field starts at "ok". getString throws if
                                // ItemDefaultVal is absent.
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
                            // Text fields in edit mode show the saved answer, or an empty string
                            // when it is "null". A new registration shows the predefined text, or
                            // the add_description placeholder.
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
                            // A label's value is its own name, so the row shows the question text.
                            dictRegistrationFinal.put(
                                    json_data.getString(AppConstant.KEY_ITEMID),
                                    json_data.getString(AppConstant.KEY_ITEMNAME));

                        } else if (json_data.getString(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TABLE)) {
                            // Table fields start with an empty value.
                            dictRegistrationFinal.put(json_data.getString(AppConstant.KEY_ITEMID), "");
                        }

                        // once if loop is finished check one more parameter
                        // for
                        // lstsource
                        // if not null and data is not blank then get that data
                        // and add it
                        if ((json_data.getString(AppConstant.KEY_LSTSRC) != null)
                                && !(json_data.getString(AppConstant.KEY_LSTSRC)
                                .isEmpty())) {
                            // getString never returns null; it throws when the key is missing. A
                            // JSON null comes back as "null", so only a real value gets here. The
                            // source list is stored as its JSON text under KEY_DATATEXT.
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
                    // Every receiver entry must have all three keys, because getString throws on a
                    // missing one and parsing stops.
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
                    // Attachment-type page fields were skipped above, so they have no row and no
                    // entry in any dictionary.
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
                // The receiver row is always added after the page fields. It has item id "-1", is
                // not required, and starts at "select", the value stored under "-1" above. Its
                // KEY_DATATEXT is the ArrayList and HashMap toString form, such as "[{k=v,
                // k2=v2}]", not JSON like the page-field lists.
                mapPage.put(AppConstant.KEY_ITEMTYPE,
                        AppConstant.FIELD_TYPE_CHECKBOXLIST);
                // Uses the same literal "null" that optString gives for a JSON null in the page
                // fields.
                mapPage.put(AppConstant.KEY_ISEDITABLE, "null");
                mapPage.put("", AppConstant.FIELD_TYPE_CHECKBOXLIST);

                // adding map to arraylist
                arrRegFieldList.add(mapPage);

                //Checking the template rules
                JSONArray jsonArrayTemplateRules = jsonObjectResponse.optJSONArray("TemplateRules");

                // Maps item id to AnswerValue1. If two rules share an item id, the later one wins.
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
                    // Reached only when CLFiles is present and not JSON null:
                    // JSONObject.NULL.equals(null) is true, and get throws when the key is absent.
                    // Each file becomes a map with fileId and filePath.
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
                    // Same handling as CLFiles, but the files go into the rejection and OK
                    // attachment list.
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
                // Each catch only logs and hides the loader. onPostExecute still runs and binds
                // whatever rows were added before the failure.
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
            // The results live in fields, so nothing is returned.
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            // here we are showing loading
            LoadingUtils.getInstance(checklistRegistrationActivity)
                    .showLoading();
        }

        /**
         * Runs on the UI thread after doInBackground returns, including after a caught failure. A
         * new adapter is built over the shared row list each time.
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
            listViewCheckList.setAdapter(adapter);

        }
    }
}
