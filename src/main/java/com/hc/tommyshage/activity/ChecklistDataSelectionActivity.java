/*
 * Lets the user pick a project for a checklist template before going on to register the checklist.
 * On creation it reads the template settings from the launching intent and builds the toolbar, the
 * drawer menu and the drawer header. When online, it fetches the project list in a background
 * task, which also finds the label of any preselected project. Tapping the select field opens a
 * searchable dialog, and the chosen row sets both the shown label and projectId. The toolbar's
 * forward icon then passes projectId and the template extras to ChecklistRegistrationActivity,
 * while the drawer offers home, help and logout.
 */
package com.hc.tommyshage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.adapter.ProjectSelectionAdapter;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate calls the IActivity methods in a fixed order, setupControlReferences then
 * attachEventListeners. The class also serves as the drawer's menu click listener, registered in
 * handleMenu.
 */
public class ChecklistDataSelectionActivity extends SuperAppcompatActivity implements IActivity,DuoMenuView.OnMenuClickListener{

    /**
     * Holds this activity so anonymous listeners and the background task can use it as a Context.
     */
    private ChecklistDataSelectionActivity checklistDataSelectionActivity;
    private TextView txtDropdown,txtSelectProject;
    private static final String TAG = "ChecklistDataSelectionActivity";
    /**
     * Extras of the launching intent, read for TemplateName and for the keys forwarded to the
     * registration screen.
     */
    private Bundle bundle;
    private ViewHolder mViewHolder;
    /**
     * arrProjectList holds every project from the server, none until they load. arrSearchList is
     * the filtered subset shown while searching. Both hold the same HashMap entries, keyed
     * "projectName" and "projectId".
     */
    private ArrayList<HashMap<String, String>> arrProjectList = new ArrayList<>(),arrSearchList;
    /**
     * Replaced with a new adapter on every search keystroke, so it always matches the list the
     * dialog is showing.
     */
    private ProjectSelectionAdapter selectionAdapter;

    /**
     * <b></b>
     * <p>
     *     This method is called when the activity is called.
     *     This method is handle all the functionality done in the activity.
     *     EX. Initialize object , textViews , bundles , find controller etc.
     * </p>
     * <p> </p>
     *
     * @param savedInstanceState Bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_checklist_data_select);
        checklistDataSelectionActivity = this;
        // Must run before attachEventListeners, because txtSelectProject is only looked up here.
        setupControlReferences();
        attachEventListeners();
    }

    /**
     * <b></b>
     * <p>
     *     Initialize the object , bundle ,find control etc.
     * </p>
     * <p> </p>
     */
    @Override
    public void setupControlReferences() {
        // Set first, because handleToolbar reads TemplateName from it for the title.
        bundle = getIntent().getExtras();
        // The ViewHolder looks up the drawer, menu view and toolbar, so it must exist before the
        // three handle methods below use them.
        mViewHolder = new ViewHolder();
        handleToolbar();
        handleMenu();
        handleDrawer();
        txtSelectProject = findViewById(R.id.txtSelect);

        // An already set projectId is kept; the "ProjectId" extra is used only when none is set
        // yet.
        if(null == projectId)
        {
            if(getIntent().getExtras().containsKey("ProjectId"))
            {
                projectId = getIntent().getStringExtra("ProjectId");
            }
        }

        txtDropdown = findViewById(R.id.txtDropDown);
        typefaces.setTypefaceSemiBold(txtDropdown);
        // Without a connection no request is made, so arrProjectList stays as it was (empty on
        // first load) and the dialog lists nothing.
        if (WebserviceMethod.isInternetOn(checklistDataSelectionActivity)) {
            new GetProjectListApi().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    /**
     * <b></b>
     * <p>
     *     handle all the click event call from here.
     *     EX. button.setOnClickListener , image.setOnClickListener etc.
     * </p>
     */

    @Override
    public void attachEventListeners() {
        txtSelectProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectProject();
            }
        });

    }

    /**
     * <b></b>
     * <p>
     *      call when menu click perform and menu attach to list
     * </p>
     * <p> </p>
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // Restores the template name as the toolbar title on every menu choice.
        customToolbar.setTitle(bundle.getString("TemplateName"));

        mMenuAdapter.setViewSelected(position, true);
        // Positions follow the order of mTitles given to MenuAdapter: 0 opens home, 1 opens help,
        // 2 logs out, and others do nothing.
        switch (position) {
            case 0:
                Intent intentHome = new Intent(ChecklistDataSelectionActivity.this, HomePageActivity.class);
                startActivity(intentHome);
                break;
            case 1:
                Intent intentHelp = new Intent(ChecklistDataSelectionActivity.this, HelpPageActivity.class);
                startActivity(intentHelp);
                break;
            case 2:
                logout();
                break;

            default:
                break;
        }

        // Runs after every choice, including logout and unmatched positions.
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    /**
     * <b></b>
     * <p>
     *      Call when header menu option clicks perform on menu click.
     * </p>
     * <p> </p>
     */
    @Override
    public void onHeaderClicked() {

    }

    /**
     * <b></b>
     * <p>
     *      Call when footer menu option clicks perform on menu click.
     * </p>
     * <p> </p>
     */

    @Override
    public void onFooterClicked() {

    }

    //-------------------------------------------Custom method------------------------------------------------//
    /**
     * <b></b>
     * <p>
     *     Manage header title and icon.
     * </p>
     * <p> </p>
     */
    private void handleToolbar() {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0,this, AppConstant.Bold);
        // The left icon opens the drawer through onLeftOneClick; the forward icon on the right is
        // handled by onRightThreeClick.
        customToolbar.setLeftIcon(R.drawable.ic_menu_new,0,1);
        customToolbar.setRightIcon(0,0,R.drawable.ic_arrow_forward,1,false);
        customToolbar.setTitle(bundle.getString("TemplateName"));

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
            public void onRightThreeClick() {
                // Fresh static lists, so the registration screen starts without images or item IDs
                // left from an earlier checklist.
                AppConstant.SelectedChecklistImages = new ArrayList<>();
                AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();
                AppConstant.ItemIDs = new ArrayList<>();
                Intent intent = new Intent(
                        ChecklistDataSelectionActivity.this, ChecklistRegistrationActivity.class);
                // Carries the project last chosen in the dialog, or the one taken from the
                // ProjectId extra.
                intent.putExtra("projectId",projectId);
                intent.putExtra("TemplateName",bundle.getString("TemplateName"));
                intent.putExtra("DoNotShowMachine",bundle.getString("DoNotShowMachine"));
                intent.putExtra("RemoveTitle",bundle.getString("RemoveTitle"));
                intent.putExtra("TemplateId",bundle.getString("TemplateId"));
                intent.putExtra("IsMachineMandatory",bundle.getString("IsMachineMandatory"));
                intent.putExtra("IsPerformNetChange",bundle.getString("IsPerformNetChange"));
                startActivity(intent);
            }

            @Override
            public void onRightTwoClick() {
            }
        });

    }

    /**
     * <b></b>
     * <p>
     *     Find drawer control and set the animation to it.
     * </p>
     * <p> </p>
     */
    private void handleDrawer()
    {
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // The toggle's own indicator is off; the drawer opens through the toolbar's left icon
        // instead.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);

        // Aligns the toggle with the drawer's current open or closed state.
        duoDrawerToggle.syncState();
    }

    /**
     * <b></b>
     * <p>
     *      Add menu option to drawer.
     * </p>
     * <p> </p>
     */
    private void handleMenu()
    {
        // The order of mTitles fixes the positions that onOptionClicked switches on.
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
        handleHeader();
    }

    /**
     * <b></b>
     * <p>
     *     Initialize the viewholder class.
     * </p>
     * <p> </p>
     */
    private class ViewHolder
    {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;
        /**
         * Uses findViewById, so it only works after setContentView has run in onCreate.
         */
        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }



    }

    //-------------------------------------------------Logout apis-------------------------------------------------//

    /**
     * <b></b>
     * <p>
     *      On logout user redirect to login page.
     * </p>
     * <p> </p>
     */
    public void logout() {

        // Read before the clear below, which would otherwise wipe these values.
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);

        String regdate = null;
        String str_groupid = null;
        String str_projectid = null;
        String str_customerid = null;
        String str_itemid = null;
        String str_activityid = null;
        String str_hourfrom = null;

        // Walks every stored entry and copies the seven keys kept across logout. A key that is not
        // found leaves its variable null.
        Map<String, ?> map = sharedpreferences.getAll();

        Set<?> set = map.entrySet();

        // Get an iterator
        Iterator<?> i = set.iterator();
        // Remember the values kept across logout
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();

            String key = me.getKey().toString();
            String value = me.getValue().toString();
            if(me.getKey().equals("RegistrationDate"))
            {
                regdate = value;
            }
            else if(key.equals("GroupID"))
            {
                str_groupid = value;
            }
            else if(key.equals("ProjectID"))
            {
                str_projectid = value;
            }
            else if(key.equals("CustomerID"))
            {
                str_customerid = value;
            }
            else if(key.equals("ItemID"))
            {
                str_itemid  = value;
            }
            else if(key.equals("ActivityID"))
            {
                str_activityid = value;
            }
            else if(key.equals("HourFrom"))
            {
                str_hourfrom = value;
            }
        }

        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The clear is committed first; the puts below land in a second commit on the same editor.
        editor.clear();
        editor.commit();
        // Only the stored string "true" keeps the credentials and the seven remembered values.
        // Otherwise username and password are blanked, while isChecked and the token are kept.
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString("RegistrationDate",regdate);
            editor.putString("GroupID",str_groupid);
            editor.putString("ProjectID",str_projectid);
            editor.putString("CustomerID",str_customerid);
            editor.putString("ItemID",str_itemid);
            editor.putString("ActivityID",str_activityid);
            editor.putString("HourFrom",str_hourfrom);
        } else {
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        // Written in both branches, marking the user as logged out.
        editor.putString("Login_success", "false");
        editor.commit();

        moveTaskToBack(true);
        Intent intent = new Intent(checklistDataSelectionActivity, LoginScreenActivity.class);
        // NEW_TASK with CLEAR_TASK drops the existing activity stack, so Back from the login
        // screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    //-------------API's--------------//
    private class GetProjectListApi extends AsyncTask<String, Void, Void> {

        private JSONObject jsonObj;
        /** The label of the preselected project, shown once the list is in. */
        private String selectedLabel;

        @Override
        protected void onPreExecute() {
            // Hidden again in onPostExecute. onPostExecute still runs after a failure because
            // every exception is caught and doInBackground returns normally.
            LoadingUtils.getInstance(checklistDataSelectionActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            JSONArray jsonArray;
            try {
                // Posts a JSON body holding only the client id under AppConstant.KEY_CLIENTID.
                String urlProject = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiModuleNameAuth + WebserviceURL.apiMethodProjectList;
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                String requestJson = jsonObject.toString();

                WebserviceMethod webserviceMethod = new WebserviceMethod(urlProject);
                String response = webserviceMethod.postJson(requestJson);

                // Expects a JSON array of objects with "Label" and "Value". Both lists are
                // rebuilt, so a rerun does not add duplicates.
                jsonArray = new JSONArray(response);
                arrProjectList = new ArrayList<>();
                arrSearchList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObj = jsonArray.getJSONObject(i);

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("projectName", jsonObj.getString("Label"));
                    hashMap.put("projectId", jsonObj.getString("Value"));

                    // Matches case-insensitively, so with projectId "p12", an entry with Value
                    // "P12" and Label "Site A" gives selectedLabel "Site A". A null projectId
                    // never matches, and if several entries match, the last one wins.
                    if(jsonObj.opt("Value").toString().equalsIgnoreCase(projectId))
                    {
                        selectedLabel = jsonObj.opt("Label").toString();
                    }
                    arrProjectList.add(hashMap);
                    arrSearchList.add(hashMap);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(checklistDataSelectionActivity).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(checklistDataSelectionActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(checklistDataSelectionActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LoadingUtils.getInstance(checklistDataSelectionActivity).hideLoading();
            // The label is changed only when the preselected project was found in the response.
            if (selectedLabel != null) {
                txtSelectProject.setText(selectedLabel);
            }
        }
    }


    /**
     * <b></b>
     * <p>
     *     Method to select project.
     * </p>
     * <p> </p>
     */
    private void selectProject()
    {
        final Dialog dialogProject = new Dialog(checklistDataSelectionActivity);
        View view = checklistDataSelectionActivity.getLayoutInflater().inflate(R.layout.d_project, null);
        dialogProject.setTitle(R.string.select_project);
        dialogProject.setCancelable(true);
        RecyclerView rcv_project = view.findViewById(R.id.rcv_project);
        rcv_project.setLayoutManager(new LinearLayoutManager(checklistDataSelectionActivity));
        // Starts empty; until the user types, the dialog shows arrProjectList through the adapter
        // set further down.
        arrSearchList = new ArrayList<>();
        EditText edt_project_search = view.findViewById(R.id.edt_project_search);

        edt_project_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is a case-insensitive substring test, so "lab" keeps "Lab 1" and "Main
                // Lab", and empty text keeps every project.
                String searchedTxt = s.toString().toLowerCase();

                arrSearchList.clear();
                for (int i = 0; i < arrProjectList.size(); i++) {
                    if (arrProjectList.get(i).get("projectName").toLowerCase().contains(searchedTxt)) {
                        arrSearchList.add(arrProjectList.get(i));
                    }
                }
                // Bound to arrSearchList because the clicked index is a position in the filtered
                // list; index 0 is the first match, not the first project.
                selectionAdapter = new ProjectSelectionAdapter(arrSearchList, new MyOnClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        txtSelectProject.setText(arrSearchList.get(id).get("projectName"));
                        projectId = arrSearchList.get(id).get("projectId");

                        dialogProject.dismiss();
                    }
                });
                rcv_project.setAdapter(selectionAdapter);
                selectionAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The first adapter shows the full list, and its click indexes refer to arrProjectList.
        selectionAdapter = new ProjectSelectionAdapter(arrProjectList, new MyOnClickListener() {
            @Override
            public void onItemClick(int id) {
                txtSelectProject.setText(arrProjectList.get(id).get("projectName"));
                projectId = arrProjectList.get(id).get("projectId");

                dialogProject.dismiss();
            }
            // Item click listener
        });

        rcv_project.setAdapter(selectionAdapter);
        dialogProject.setContentView(view);
        dialogProject.show();
    }


    //---------------- Fill the drawer header with user name and picture -------------//
    public void handleHeader()
    {
        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);
        txt_user_name.setText(sharedpreferences.getString("", ""));
        typefaces.setTypefaceSemiBold(txt_user_name);
        // A picture is loaded only when a profile picture path is stored.
        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath,""))) {

            Picasso.with(THApplication.appContext.getApplicationContext())
                    .load(sharedpreferences.getString(AppConstant.profilePicturePath,"")).placeholder(R.drawable.ic_person)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform())
                    .into(slide_menu_pic, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Picasso.with(THApplication.appContext.getApplicationContext())
                                    .load(sharedpreferences.getString(AppConstant.profilePicturePath,""))
                                    .placeholder(R.drawable.ic_person)
                                    .transform(new CircleTransform())
                                    .into(slide_menu_pic);

                        }
                    });


        }
    }

//--------------------------------------Override Function--------------------------------------//

    /**
     * <b><Onbackpressed/b>
     * <p>
     *     Manage back button.
     * </p>
     * <p> </p>
     */
    @Override
    public void onBackPressed() {
        // The super call finishes this activity, then the checklist selection screen is started.
        super.onBackPressed();
        Intent intent = new Intent(checklistDataSelectionActivity, ChecklistSelectionActivity.class);
        startActivity(intent);
    }
}
