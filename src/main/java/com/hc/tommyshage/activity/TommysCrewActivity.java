/*
 * Shows the crew contact list. On creation it sets up the list and toolbar, then starts one
 * background request for the contacts if the device is online. The request posts the client, the
 * stored user and the culture code. It turns each object in the returned array into a map with six
 * string keys and hands the list to the main thread, which swaps it into arrContactList and sets a
 * fresh adapter. Tapping a row opens the colleague's profile when the row has a user id. When
 * offline, only a snackbar shows and no list is set.
 */
package com.hc.tommyshage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.adapter.TommysCrewAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.hc.tommyshage.view.MyOnClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Crew contact list, opened from My working conditions. The adapter's row buttons call, e-mail or
 * text a colleague; a row with a UserId opens that colleague's profile.
 *
 * Call (module TimeSheet.svc, JSON POST as everywhere in the app):
 * - GetEmployeeContactDeatils {ClientId, UserId, cultureCode}
 *   -> top-level array [{"UserId","EmployeeName","Position","ProfileImageUrl" (URL or ""),
 *      "Cell","EmailAddress"}]; anything else shows an empty list (an object's "Message" is shown).
 */
public class TommysCrewActivity extends SuperAppcompatActivity implements IActivity {

    private static final String TAG = "TommysCrewActivity";

    /**
     * Kept as the context for views, intents and the loading dialog inside the anonymous and inner
     * classes.
     */
    private TommysCrewActivity tommysCrewActivity;
    private Toolbar mToolbar;
    private RecyclerView rcvCrew;
    private TextView txtNoData;

    /**
     * Replaced as a whole, never edited in place, each time a reply arrives. The row click reads
     * it at tap time, and the new adapter is set right after the swap, so a tapped position
     * indexes the list the adapter shows.
     */
    private ArrayList<HashMap<String, String>> arrContactList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_tommys_crew);

        tommysCrewActivity = this;

        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        txtNoData = findViewById(R.id.txt_crew_no_data);
        rcvCrew = findViewById(R.id.rcv_tommys_crew);
        rcvCrew.setLayoutManager(new LinearLayoutManager(tommysCrewActivity));
        DividerItemDecoration itemDecor = new DividerItemDecoration(tommysCrewActivity, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(tommysCrewActivity, R.drawable.divider_grey));
        rcvCrew.addItemDecoration(itemDecor);
        typefaces.setTypefaceRegular(txtNoData);

        handleToolbar();

        // The contacts load only here, once per creation; coming back to this screen does not
        // reload them.
        if (WebserviceMethod.isInternetOn(tommysCrewActivity)) {
            new GetCrewContactsApi().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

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
        // Passes 0 in every drawable position, unlike the task list, which puts its add icon in
        // the third right slot, so this screen sets no action on the right.
        customToolbar.setRightIcon(0, 0, 0, 0, false);
        customToolbar.setTitle(getResources().getString(R.string.scr_crew_contact_list));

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
        rcvCrew.setAdapter(new TommysCrewAdapter(tommysCrewActivity, arrContactList, new MyOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // A missing or JSON-null UserId was stored as "", so isEmpty skips both cases and
                // such a row does nothing on tap.
                String userId = arrContactList.get(position).get("UserId");
                if (!TextUtils.isEmpty(userId)) {
                    // The same profile screen the project screen opens for its manager.
                    Intent intent = new Intent(tommysCrewActivity, BasProfileActivity.class);
                    intent.putExtra("basEmpId", userId);
                    startActivity(intent);
                }
            }
        }));
        // Shown both for an empty array and for a failed or error reply, since those also leave
        // the list empty.
        txtNoData.setVisibility(arrContactList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    //Api Calling section
    private class GetCrewContactsApi extends AsyncTask<String, Void, Void> {

        /**
         * Set only after the whole array is parsed, so a failure midway leaves it null and
         * onPostExecute shows an empty list rather than part of one.
         */
        private ArrayList<HashMap<String, String>> result;
        /**
         * The server's own error text; it stays null unless the reply is an object.
         */
        private String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(tommysCrewActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                String url = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTimeSheetModuleName + WebserviceURL.apiMethodTommysCrewDetails;

                JSONObject jsonObjData = new JSONObject();
                jsonObjData.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonObjData.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                jsonObjData.accumulate(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));

                String responce = new WebserviceMethod(url).postJson(jsonObjData.toString()).trim();
                // After trim, a reply such as {"Message":"..."} is an error object: its Message
                // ("" if absent) is kept and result stays null.
                if (responce.startsWith("{")) {
                    message = new JSONObject(responce).optString("Message");
                    return null;
                }

                JSONArray jArrContacts = new JSONArray(responce);
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                String[] keys = {"UserId", "EmployeeName", "Position", "ProfileImageUrl", "Cell", "EmailAddress"};
                for (int i = 0; i < jArrContacts.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, such as a
                    // number or a JSON null, and that entry is skipped without failing the rest.
                    JSONObject jsonObj = jArrContacts.optJSONObject(i);
                    if (jsonObj == null) {
                        continue;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    for (String key : keys) {
                        // A JSON null becomes "" so the adapter treats it as missing.
                        map.put(key, jsonObj.isNull(key) ? "" : jsonObj.optString(key));
                    }
                    list.add(map);
                }
                result = list;
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(tommysCrewActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingUtils.getInstance(tommysCrewActivity).hideLoading();
            // If the screen is closing when the reply arrives, the views are left untouched.
            if (isFinishing()) {
                return;
            }
            // A null result (error object, unparsable body or a network exception) becomes an
            // empty list, so showList never gets null.
            arrContactList = result != null ? result : new ArrayList<HashMap<String, String>>();
            showList();
            // An error object without Message gives "", and then no snackbar shows.
            if (message != null && message.length() > 0) {
                showSnackBar(message);
            }
        }
    }
}
