/*
 * Loads one registered NC's summary once, when the screen is created, and lists it read-only.
 * setupControlReferences reads the intent extras, sets up a toolbar whose only action is back,
 * and, if a network is available, starts GetSummaryDetailApi. That task posts the request and
 * flattens the reply into a list of Summary/Name/Value maps in the background. Its onPostExecute
 * replaces arrSummaryList and calls showList, which builds a new StickyNCSummaryAdapter over the
 * list and toggles the no-data text.
 */
package com.hc.tommyshage.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.adapter.StickyNCSummaryAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Read-only summary of a registered NC, opened from the NC lists with String extras "registerId",
 * "title" (toolbar title) and "templateId". Each answer shows as Name / Value under a sticky header
 * naming its section (Summary).
 *
 * Call (module NC.svc, JSON POST as everywhere in the app):
 * - GetSummaryDetail {ClientId, RegisterId, cultureCode, TemplateId}
 *   -> {"Summary":[{"Summary":section,"Name":field or heading,"Value":answer}]} (a top-level array of
 *      the same rows is read too). Rows are grouped by Summary in the order sections first appear;
 *      anything else shows as no summary (an object's "Message" is shown).
 */
public class RegisteredNcSummaryActivity extends SuperAppcompatActivity implements IActivity {

    private static final String TAG = "RegisteredNcSummaryActivity";
    private static final String KEY_SUMMARY = "Summary";
    private static final String KEY_NAME = "Name";
    private static final String KEY_VALUE = "Value";

    private RegisteredNcSummaryActivity registeredNcSummaryActivity;
    private Toolbar mToolbar;
    private StickyListHeadersListView stickyListSummary;
    private TextView txtNoData;

    /**
     * Read from the intent in setupControlReferences; a missing extra is null. registerId and
     * templateId go into the request body unchanged, and a null title falls back to the nc string.
     */
    private String registerId, title, templateId;
    /**
     * Replaced, never appended to, when the load completes; showList reads it.
     */
    private ArrayList<HashMap<String, String>> arrSummaryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_nc_summary);

        registeredNcSummaryActivity = this;

        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        registerId = getIntent().getStringExtra("registerId");
        title = getIntent().getStringExtra("title");
        templateId = getIntent().getStringExtra("templateId");

        mToolbar = findViewById(R.id.toolbar);
        stickyListSummary = findViewById(R.id.stickylist_nc_summary);
        txtNoData = findViewById(R.id.txt_nc_summary_no_data);
        typefaces.setTypefaceRegular(txtNoData);

        handleToolbar();

        // Without a network the task never runs, so showList is not called and neither the list
        // nor the no-data text is updated.
        if (WebserviceMethod.isInternetOn(registeredNcSummaryActivity)) {
            new GetSummaryDetailApi().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    /**
     * No listeners are needed here: the only action, the toolbar's back icon, is wired in
     * handleToolbar.
     */
    @Override
    public void attachEventListeners() {
    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);

        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, 0, 0, 0, false);
        customToolbar.setTitle(title != null ? title : getResources().getString(R.string.nc));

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
            }

            @Override
            public void onRightThreeClick() {
            }
        });
    }

    private void showList() {
        // The two arrays pair by index: each map's Name goes to txtFieldName and its Value to
        // txtFieldValue in summary_row.
        stickyListSummary.setAdapter(new StickyNCSummaryAdapter(registeredNcSummaryActivity, arrSummaryList,
                R.layout.summary_row, new String[]{KEY_NAME, KEY_VALUE}, new int[]{R.id.txtFieldName, R.id.txtFieldValue}));
        // The no-data text shows exactly when the list is empty, which includes a failed request
        // and a reply carrying only a Message.
        txtNoData.setVisibility(arrSummaryList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String text(JSONObject jsonObj, String key) {
        // isNull is true for both a missing key and a JSON null, so neither turns into the text
        // "null"; for example, {"Value":null} gives "".
        return jsonObj.isNull(key) ? "" : jsonObj.optString(key);
    }

    //Api Calling section
    private class GetSummaryDetailApi extends AsyncTask<String, Void, Void> {

        /**
         * Both stay null when the request throws, and result also stays null when the reply has no
         * row array; onPostExecute treats a null result as an empty list.
         */
        private ArrayList<HashMap<String, String>> result;
        private String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(registeredNcSummaryActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Endpoint: the live base URL joined with the NC module and the method name held
                // in WebserviceURL.
                String url = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiModuleNameNC + WebserviceURL.apiMethodNameGetNCViewRegistered;

                JSONObject jsonObjData = new JSONObject();
                jsonObjData.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonObjData.accumulate(AppConstant.KEY_REGISTERID, registerId);
                jsonObjData.accumulate(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                jsonObjData.accumulate(AppConstant.KEY_TEMPLATEID, templateId);

                // Trimming lets the first-character test below see '[' even when the reply starts
                // with whitespace.
                String responce = new WebserviceMethod(url).postJson(jsonObjData.toString()).trim();
                JSONArray jArrRows;
                // A top-level array is taken as the rows themselves; otherwise the rows are
                // expected under the "Summary" key.
                if (responce.startsWith("[")) {
                    jArrRows = new JSONArray(responce);
                } else {
                    JSONObject jsonObj = new JSONObject(responce);
                    jArrRows = jsonObj.optJSONArray(KEY_SUMMARY);
                    if (jArrRows == null) {
                        // An object without a Summary array ends the task here: result stays null,
                        // and its Message, if any, is shown after the empty list.
                        message = jsonObj.optString("Message");
                        return null;
                    }
                }

                // Sticky headers need each section's rows side by side: group them, keeping the
                // order in which sections and rows arrive.
                LinkedHashMap<String, ArrayList<HashMap<String, String>>> sections = new LinkedHashMap<>();
                for (int i = 0; i < jArrRows.length(); i++) {
                    JSONObject jsonObj = jArrRows.optJSONObject(i);
                    // Entries that are not objects are skipped instead of failing the whole list.
                    if (jsonObj == null) {
                        continue;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put(KEY_SUMMARY, text(jsonObj, KEY_SUMMARY));
                    map.put(KEY_NAME, text(jsonObj, KEY_NAME));
                    map.put(KEY_VALUE, text(jsonObj, KEY_VALUE));
                    // Example: rows arriving with Summary A, B, A give sections A:[1st, 3rd] and
                    // B:[2nd], and the flattened list is A, A, B.
                    ArrayList<HashMap<String, String>> section = sections.get(map.get(KEY_SUMMARY));
                    if (section == null) {
                        section = new ArrayList<>();
                        sections.put(map.get(KEY_SUMMARY), section);
                    }
                    section.add(map);
                }
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                for (ArrayList<HashMap<String, String>> section : sections.values()) {
                    list.addAll(section);
                }
                result = list;
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(registeredNcSummaryActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingUtils.getInstance(registeredNcSummaryActivity).hideLoading();
            // If the user has already left the screen, the list is not updated on the finishing
            // activity.
            if (isFinishing()) {
                return;
            }
            arrSummaryList = result != null ? result : new ArrayList<HashMap<String, String>>();
            showList();
            if (message != null && message.length() > 0) {
                showSnackBar(message);
            }
        }
    }
}
