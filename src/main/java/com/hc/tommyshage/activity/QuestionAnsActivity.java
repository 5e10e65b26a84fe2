/*
 * Shows the help questions and answers for one module in a divided vertical list, fetched from the
 * web service, and opens AnswerScreenActivity for a tapped entry. The module comes from the
 * TemplateName intent extra, a HashMap whose TemplateName entry sets the toolbar title and the
 * ModuleName sent in the request. setupControlReferences prepares the list, toolbar and drawer,
 * then starts getQueAnsListApi only when the device is online; otherwise a snackbar reports that
 * there is no connection. The task fills arrQueAnsList in the background, and onPostExecute, on
 * the main thread, either binds the list to QuestoinAnsAdapter or reports that no questions were
 * found.
 */
package com.hc.tommyshage.activity;

import android.content.Intent;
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
import com.hc.tommyshage.adapter.QuestoinAnsAdapter;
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

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnsActivity extends SuperAppcompatActivity implements IActivity {

    private static final String TAG = QuestionAnsActivity.class.getSimpleName();
    private QuestionAnsActivity questionAnsActivity;

    /**
     * Groups the drawer, menu view and toolbar looked up from the layout.
     */
    private ViewHolder mViewHolder;
    private QuestoinAnsAdapter questoinAnsAdapter;
    private RecyclerView rcvHelp;

    /**
     * Used only as the current element while doInBackground walks the response array.
     */
    private JSONObject jsonObj;

    /**
     * Created empty before the task starts, filled by doInBackground, and read by onPostExecute
     * and the item click handler, so adapter positions index straight into it.
     */
    private ArrayList<HashMap<String, String>> arrQueAnsList;

    /**
     * Supplied by the caller. It must carry a TemplateName entry, because both the title and the
     * request read that entry without checking for it.
     */
    private HashMap<String, String> moduleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_help);
        questionAnsActivity = this;
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        // The cast is unchecked, so the caller must put a HashMap of strings under the key
        // TemplateName.
        moduleName = (HashMap<String, String>) getIntent().getSerializableExtra("TemplateName");
        arrQueAnsList = new ArrayList<>();

        rcvHelp = findViewById(R.id.rcv_help);
        rcvHelp.setLayoutManager(new LinearLayoutManager(questionAnsActivity));
        DividerItemDecoration divider = new DividerItemDecoration(
                questionAnsActivity,
                DividerItemDecoration.VERTICAL
        );
        // Rows are separated by the underline drawable instead of the default divider.
        divider.setDrawable(ContextCompat.getDrawable(questionAnsActivity, R.drawable.underline));

        rcvHelp.addItemDecoration(divider);
        // The view holder must exist before handleToolbar and handleDrawer run, since both read
        // its toolbar and drawer.
        mViewHolder = new ViewHolder();
        handleToolbar();
        handleDrawer();
        // The request is made once per onCreate. While offline, nothing is requested and the list
        // stays empty.
        if (WebserviceMethod.isInternetOn(questionAnsActivity)) {
            new getQueAnsListApi().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    @Override
    public void attachEventListeners() {

    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        // Only a back icon is set on the left, and its onLeftOneClick callback finishes the
        // screen.
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, 0, 0, 0, false);
        // The title is the help string, a dash, then the module map's TemplateName value.
        customToolbar.setTitle(getResources().getString(R.string.help) + " - " + moduleName.get("TemplateName"));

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
                Intent i = new Intent(questionAnsActivity, ProfileActivity.class);
                startActivity(i);
            }
        });
    }

    private void handleDrawer() {
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // With the indicator disabled, the toggle shows no icon of its own on the toolbar.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);

        // Syncing after the listener is registered aligns the toggle with the drawer's current
        // state.
        duoDrawerToggle.syncState();
    }

    /*
    * *********************************************************************
    * Method-Name : handleHeader
    * Purpose     : This method used to handle the header detail
    * *********************************************************************
    */
    public void handleHeader() {

        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);


        txt_user_name.setText(sharedpreferences.getString("", null).toString());
        typefaces.setTypefaceSemiBold(txt_user_name);

        /*  If the profile picture path in sharedpreferences is not blank
         * than set user profile image by using Picasso API */

        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, ""))) {

            // Set profile picture from the offline cache, falling back to a normal load
            Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                    .placeholder(R.drawable.ic_person)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform())
                    .into(slide_menu_pic, new Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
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
     * Must be constructed after setContentView, because its constructor looks the views up in the
     * inflated layout.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }

    /**
     * Runs the request off the main thread. onPreExecute shows the loading indicator, and
     * onPostExecute hides it again whether or not the request succeeded.
     */
    private class getQueAnsListApi extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            try {

                // The endpoint is the live base URL followed by the help module path and the
                // get-all-question-answer method name.
                String strURL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiHelpModuleName + WebserviceURL.apiMethodNameGetAllQuestionAnswer;
                JSONObject obj = new JSONObject();
                // On a fresh object, accumulate acts like put, so the body holds exactly the
                // client id and the module name.
                obj.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                obj.accumulate("ModuleName", moduleName.get("TemplateName"));

                String request = obj.toString();

                WebserviceMethod webserviceMethod = new WebserviceMethod(strURL);
                String responseString = webserviceMethod.postJson(request);
                // The response must be a top-level JSON array; anything else throws JSONException,
                // which is caught below.
                JSONArray jsonArray = new JSONArray(responseString);

                for (int i = 0; i < jsonArray.length(); i++) {

                    jsonObj = jsonArray.optJSONObject(i);

                    HashMap<String, String> hashMap = new HashMap<>();
                    // optString returns an empty string for a missing field, so an entry without
                    // AnswerText still becomes a row.
                    hashMap.put(AppConstant.KEY_Question, jsonObj.optString("QuestionText"));
                    hashMap.put(AppConstant.KEY_Answer, jsonObj.optString("AnswerText"));
                    // Numbering follows the response order, so the element at index 2 becomes Q.3.
                    hashMap.put(AppConstant.KEY_QuestionNo, "Q."+(i + 1));
                    // Every row gets the same answer label, taken from the ans string resource.
                    hashMap.put(AppConstant.KEY_AnswerNo, getResources().getString(R.string.ans));
                    arrQueAnsList.add(hashMap);
                }


            } catch (IllegalStateException e) {
                // Each failure is caught and logged, so doInBackground still returns normally and
                // onPostExecute runs with whatever rows were added before the error.
                e.printStackTrace();
                LoadingUtils.getInstance(questionAnsActivity).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(questionAnsActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(questionAnsActivity).hideLoading();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(questionAnsActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hiding the loader here on the main thread also covers the error paths.
            LoadingUtils.getInstance(questionAnsActivity).hideLoading();

            // An empty response, a failed request or a parse error before the first row all leave
            // the list empty and end in the no-questions snackbar instead of an adapter.
            if (!arrQueAnsList.isEmpty()) {
                questoinAnsAdapter = new QuestoinAnsAdapter(questionAnsActivity, arrQueAnsList, new MyOnClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // The tapped row's map is passed as the Answer extra and the module map as
                        // label, so the answer screen receives both the text and its module.
                        HashMap<String, String> hashMap = arrQueAnsList.get(position);
                        Intent intent = new Intent(QuestionAnsActivity.this, AnswerScreenActivity.class);
                        intent.putExtra("Answer", hashMap);
                        intent.putExtra("label", moduleName);
                        startActivity(intent);
                    }
                });
                rcvHelp.setAdapter(questoinAnsAdapter);
            } else {
                showSnackBar(getResources().getString(R.string.no_question_found));
            }
        }
    }
}
