/*
 * Shows the help screen: a divided list of help topic names fetched from a web service, with the
 * same toolbar, drawer menu, header and logout handling used on other drawer screens.
 * setupControlReferences prepares the RecyclerView and the ViewHolder, wires toolbar, menu and
 * drawer, then starts getAllHelpModuleListApi only when a network connection is found, or shows a
 * snackbar otherwise. It runs from onCreate and again from every onResume, so the list is
 * requested again each time the screen returns. The AsyncTask shows a loading indicator, posts the
 * client id, turns the returned JSON array into maps keyed "TemplateName" in the background, and
 * builds the adapter on the UI thread. Tapping a topic opens QuestionAnsActivity with that topic's
 * map.
 */
package com.hc.tommyshage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.ChecklistTemplateAdapter;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.hc.tommyshage.view.MyOnClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpPageActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {


    private static final String TAG = "HelpPageActivity";
    /**
     * Holds this instance for use as context inside the toolbar callback and the AsyncTask.
     */
    private HelpPageActivity helpPageActivity;

    private ViewHolder mViewHolder;


    /**
     * Reused for each array element while parsing, so after a fetch it holds the last element
     * read.
     */
    private JSONObject jsonObj;
    private RecyclerView rcvHelp;

    private ChecklistTemplateAdapter helpPageAdapter;

    /**
     * Swapped whole by the background thread once parsing finishes and read on the UI thread in
     * onPostExecute; volatile makes the new reference visible to the UI thread.
     */
    private volatile ArrayList<HashMap<String, String>> arrHelpList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_help);

        helpPageActivity = this;

        // Order matters: the layout must be inflated before setupControlReferences looks up its
        // views.
        setupControlReferences();
        attachEventListeners();
    }


    @Override
    public void setupControlReferences() {

        rcvHelp = findViewById(R.id.rcv_help);
        // A new layout manager is set on every call, replacing the one from any earlier call.
        rcvHelp.setLayoutManager(new LinearLayoutManager(helpPageActivity));
        //adds line divider in recycler view
        if (rcvHelp.getItemDecorationCount() == 0) {
            // Guarded by the decoration count because this method also runs on each onResume, and
            // each pass would otherwise add another divider line.
            DividerItemDecoration itemDecor = new DividerItemDecoration(helpPageActivity, DividerItemDecoration.VERTICAL);
            itemDecor.setDrawable(ContextCompat.getDrawable(helpPageActivity, R.drawable.divider_grey));
            rcvHelp.addItemDecoration(itemDecor);
        }

        // Created after the list setup and before handleToolbar, handleMenu and handleDrawer,
        // which all read its views.
        mViewHolder = new ViewHolder();

        handleToolbar();
        handleMenu();
        handleDrawer();

        //*** check for internet connection
        if (WebserviceMethod.isInternetOn(helpPageActivity)) {

            // An AsyncTask instance can run only once, so a new one is made per call; with
            // onCreate and onResume both calling this method, a first start sends two requests.
            getAllHelpModuleListApi getAllHelpModuleApi = new getAllHelpModuleListApi();
            getAllHelpModuleApi.execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }


    }

    @Override
    public void attachEventListeners() {

    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onHeaderClicked() {

    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {

        // The title and menu highlight change first, even for positions without a case below.
        customToolbar.setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);

        // No case for position 1, so choosing this same help entry only retitles the toolbar and
        // closes the drawer; 0 goes home and 2 logs out.
        switch (position) {
            case 0:
                Intent gotoHomePage = new Intent(HelpPageActivity.this, HomePageActivity.class);
                startActivity(gotoHomePage);
                break;
            case 2:
                logout();
                break;
        }
        // Runs after every choice, including after logout has already called finish().
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    private void handleToolbar() {

        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        // The Toolbar serves as action bar while CustomToolbar wraps the same view to set its
        // icons, font and title.
        setSupportActionBar(mViewHolder.mToolbar);

        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);

        // Uses ic_menu_new for the drawer button; tapping it opens the drawer through
        // onLeftOneClick.
        customToolbar.setLeftIcon(R.drawable.ic_menu_new, 0, 1);

        customToolbar.setRightIcon(0, 0, R.drawable.ic_person, 1, true);

        customToolbar.setTitle(getResources().getString(R.string.help));

        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                mViewHolder.mDuoDrawerLayout.openDrawer();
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

                Intent gotoProfilePage = new Intent(helpPageActivity, ProfileActivity.class);
                startActivity(gotoProfilePage);
            }
        });
    }

    private void handleDrawer() {

        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The built-in indicator is off, so only the custom left icon opens the drawer.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);

        // Matches the toggle to the drawer's current state once it is registered as the drawer
        // listener.
        duoDrawerToggle.syncState();
    }

    private void handleMenu() {

        mMenuAdapter = new MenuAdapter(mTitles);

        // Menu taps call back into onOptionClicked with the chosen position in mTitles.
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);

        // Filled after the menu view is set up, since the header views are found through it.
        handleHeader();
    }

    /**
     * Logs the user out; saved credentials and selections are kept when "remember me" is checked.
     */
    public void logout() {

        // Read before clearing because the clear below removes them from storage.
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);
        String regDate = null, groupId = null, projectId = null, customerId = null, itemId = null, activityId = null, hourFrom = null, strKey = null, strValue = null;


        // Copies the seven selection values out by exact key name; a key not present leaves its
        // variable null.
        Map<String, ?> allEntries = sharedpreferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            strKey = entry.getKey();
            strValue = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate")) {
                regDate = strValue;
            } else if (strKey.equals("GroupID")) {
                groupId = strValue;
            } else if (strKey.equals("ProjectID")) {
                projectId = strValue;
            } else if (strKey.equals("CustomerID")) {
                customerId = strValue;
            } else if (strKey.equals("ItemID")) {
                itemId = strValue;
            } else if (strKey.equals("ActivityID")) {
                activityId = strValue;
            } else if (strKey.equals("HourFrom")) {
                hourFrom = strValue;
            }

        }

        // The first commit applies only clear(), so the store is empty before the puts below are
        // written by the second commit.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();

        // Only the exact string "true" keeps credentials and selections; a null selection passed
        // to putString removes that key rather than storing it.
        if (("true").equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString("RegistrationDate", regDate);
            editor.putString("GroupID", groupId);
            editor.putString("ProjectID", projectId);
            editor.putString("CustomerID", customerId);
            editor.putString("ItemID", itemId);
            editor.putString("ActivityID", activityId);
            editor.putString("HourFrom", hourFrom);
        } else {
            // Without "remember me", username and password are stored as empty strings while the
            // checkbox state and FCM token survive.
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }

        // Set on both branches, so the login flag always reads "false" after logout.
        editor.putString("Login_success", "false");
        editor.commit();

        // Sends the task back, then the NEW_TASK and CLEAR_TASK flags start the login screen in a
        // fresh task that replaces the old one, so Back cannot reach this screen.
        moveTaskToBack(true);
        Intent intent = new Intent(helpPageActivity, LoginScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the full setup again, including a fresh help-list request when online.
        setupControlReferences();
    }

    public void handleHeader() {
        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);

        txt_user_name.setText(sharedpreferences.getString("", ""));

        typefaces.setTypefaceSemiBold(txt_user_name);

        // Picasso is used only when a picture path is stored; the first attempt reads the cache
        // only, and the callback falls back to the network.
        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, ""))) {
            Picasso.with(THApplication.appContext.getApplicationContext())
                    .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                    .placeholder(R.drawable.ic_person)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform()).into(slide_menu_pic, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // not in the offline cache, load it from the network
                    Picasso.with(THApplication.appContext.getApplicationContext())
                            .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                            .placeholder(R.drawable.ic_person)
                            .transform(new CircleTransform())
                            .into(slide_menu_pic);
                }
            });
        }
    }

    /**
     * Finds the drawer, its menu view and the toolbar in the current layout; valid only after
     * setContentView.
     */
    private class ViewHolder {

        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {

            mDuoDrawerLayout = findViewById(R.id.drawer);
            // The menu view comes from the drawer layout, not from an id lookup.
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }


    //Api Calling section
    private class getAllHelpModuleListApi extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the loading indicator shows while
            // the request is in flight.
            LoadingUtils.getInstance(helpPageActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {

                // The endpoint is the live base URL plus the help module name and method name
                // joined with no separator.
                String url = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiHelpModuleName + WebserviceURL.apiMethodNameGetAllModuleName;

                JSONObject jsonObjGetTemplate = new JSONObject();
                // The request body is a JSON object holding only the client id under KEY_CLIENTID.
                jsonObjGetTemplate.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                final String jsonStrForChecklist = jsonObjGetTemplate.toString();
                WebserviceMethod serviceMethod = new WebserviceMethod(url);
                final String responceStr = serviceMethod.postJson(jsonStrForChecklist);
                // The response must be a JSON array; any other text throws JSONException, so
                // arrHelpList keeps its earlier contents, which are empty on the first run.
                final JSONArray jArryHelpTemplate = new JSONArray(responceStr);

                // Built in a local list and assigned only after the loop, so arrHelpList never
                // holds a partly filled list.
                ArrayList<HashMap<String, String>> newHelpList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < jArryHelpTemplate.length(); i++) {
                    // An element that is not a JSON object makes optJSONObject return null, the
                    // optString call then throws, and the generic catch leaves arrHelpList
                    // unchanged.
                    jsonObj = jArryHelpTemplate.optJSONObject(i);
                    HashMap<String, String> hshMapHelp = new HashMap<String, String>();

                    // optString returns an empty string when "Label" is missing, so such a topic
                    // shows a blank name rather than failing; for example [{"Label":"Login"},{}]
                    // gives two rows, "Login" and "".
                    hshMapHelp.put("TemplateName", jsonObj.optString("Label"));

                    newHelpList.add(hshMapHelp);
                }
                arrHelpList = newHelpList;

            } catch (IllegalStateException e) {

                e.printStackTrace();
                LoadingUtils.getInstance(helpPageActivity).hideLoading();

            } catch (JSONException e) {


                e.printStackTrace();
                LoadingUtils.getInstance(helpPageActivity).hideLoading();
            } catch (Exception e) {

                e.printStackTrace();
                LoadingUtils.getInstance(helpPageActivity).hideLoading();

            }
            // Returns nothing; results reach onPostExecute only through arrHelpList.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Always runs on the UI thread after doInBackground, whether or not the request
            // failed, so the indicator is hidden in every case.
            LoadingUtils.getInstance(helpPageActivity).hideLoading();

            // Captured in a final local so that item clicks index the same list the adapter shows,
            // even if a later request replaces arrHelpList.
            final ArrayList<HashMap<String, String>> shownHelpList = arrHelpList;
            helpPageAdapter = new ChecklistTemplateAdapter(helpPageActivity, shownHelpList, new MyOnClickListener() {

                @Override
                public void onItemClick(int position) {

                    // The position comes from the adapter, so it indexes shownHelpList directly.
                    HashMap<String, String> q = shownHelpList.get(position);

                    Intent gotoQuestionAnswerPage = new Intent(helpPageActivity, QuestionAnsActivity.class);
                    // The whole map for the tapped topic goes as a Serializable extra under
                    // "TemplateName", not just its label string.
                    gotoQuestionAnswerPage.putExtra("TemplateName", q);
                    startActivity(gotoQuestionAnswerPage);


                }
            });

            // A new adapter replaces the previous one on each completed fetch, so the list always
            // shows the latest result.
            rcvHelp.setAdapter(helpPageAdapter);

        }
    }
}
