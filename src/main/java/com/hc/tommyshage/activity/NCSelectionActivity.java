/*
 * Shows a screen with three tabs. The first is a searchable list of active templates, each of
 * which starts a new record. The other two list registrations grouped into levels, and their rows
 * open summary or registration screens. onCreate inflates the layout, setupControlReferences
 * builds the lists, toolbar and drawer and starts GetActiveTempatesApi, and attachEventListeners
 * wires the tab buttons, expand headers, search box and row taps. Each network call is an
 * AsyncTask that posts JSON to a URL joined from WebserviceURL parts, fills the activity's list
 * fields in the background, then binds them to an adapter in onPostExecute on the main thread.
 * selectedEvent, isSecondClicked and isFourthClicked record which tab and sub-list are active, and
 * both search and row taps branch on them.
 */
package com.hc.tommyshage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.adapter.NCTemplateAdapter;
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Implements IActivity through setupControlReferences and attachEventListeners, and handles drawer
 * menu taps in onOptionClicked. Fields such as sharedpreferences, customToolbar, mTitles,
 * mMenuAdapter and duoDrawerToggle are not declared here, so they come from the superclass chain.
 */
public class NCSelectionActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    /**
     * Adapter for the template RecyclerView. It is rebuilt when the templates arrive and on every
     * search keystroke while the fill-out tab is active.
     */
    private NCTemplateAdapter ncTemplateAdapter;
    private EditText searchView;
    private RecyclerView recyclerView;
    /**
     * Scratch reply object shared by getHeaderListApi and UpdateNCReadStatus. Inside the parse
     * loops it is also reassigned to each array element, so after parsing it no longer holds the
     * top-level reply.
     */
    private JSONObject jsonObj;
    /**
     * registerId, title and templateId are written by the row tap on the subscription list just
     * before UpdateNCReadStatus starts, and read back in that task's onPostExecute.
     */
    String title, registerId, templateId, templateName, readStatus;
    /**
     * The three btn* TextViews act as tab headers. The four txt*Expand views are the sub-list
     * headers shown under the second and third tabs.
     */
    private TextView txtFirstExpand,txtSecondExpand,txtSubscriptionUnreadCount, txtThirdExpand, txtFourthExpand,btnFillOut, btnRegistration, btnRegardingME;
    private LinearLayout ll_fouth;
    private StickyListHeadersListView stickyListHeadersListView;
    /**
     * Each row is a HashMap of string keys. arrFilloutList holds the parsed templates and
     * arrSearchList the rows the RecyclerView shows. arrTempList is pointed at one of the per-tab
     * lists during a search, not copied from it. arrInvolvementList holds the sticky-list rows.
     */
    private ArrayList<HashMap<String, String>> arrInvolvementList, arrFilloutList, arrRegisteredList, arrRejectedList, arrSearchList, arrTempList;
    /**
     * arrFollwup holds every follow-up person (name, id) from the template reply.
     * arrSelectedFollowUp is the subset picked for one template, and arrNotificationReciever the
     * responsible people. All three are passed to the next screen as Intent extras.
     */
    public ArrayList<HashMap<String, String>> arrSelectedFollowUp, arrNotificationReciever, arrFollwup;
    /**
     * dueDate and nextNCNumber come from the template reply and are forwarded as extras.
     * subscriptionUnreadCount is the text shown in the unread badge.
     */
    private String dueDate, nextNCNumber,subscriptionUnreadCount;
    /**
     * 0 is the fill-out tab, 1 the registrations tab and 2 the regarding-me tab.
     * changBackgroundColor and the search watcher both branch on this value.
     */
    private int selectedEvent = 0;
    /**
     * Adapter of the sticky-header list. Each header or tab click swaps in an adapter over an
     * empty list, so rows from the previous view vanish before the new reply arrives.
     */
    private PinnedSectionListView listadapter;
    /**
     * Records which header was tapped last: second is other registrations, fourth is
     * subscriptions. The first and third headers clear both flags. The row-tap handler and
     * UpdateNCReadStatus read them to choose the target screen.
     */
    private boolean isSecondClicked = false, isFourthClicked = false;
    /**
     * Built in setupControlReferences before handleToolbar, handleMenu and handleDrawer, all of
     * which read its views.
     */
    private ViewHolder mViewHolder;
    /**
     * Set to this in onCreate before any other use. Inner classes and listeners use it as their
     * Context.
     */
    private NCSelectionActivity ncSelectionActivity;

    /**
     * Looks up the drawer, its menu view and the toolbar once. It must be constructed after
     * setContentView; before that, findViewById finds nothing and getMenuView would be called on
     * null.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private Toolbar mToolbar;
        private DuoMenuView mDuoMenuView;

        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }

    /**
     * The layout must be inflated before setupControlReferences looks up views, and listeners are
     * attached only after every view field has been assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_nc_selection);
        ncSelectionActivity = this;
        setupControlReferences();
        attachEventListeners();
    }

    /**
     * Creates all lists before anything can fill them, then sets up the toolbar, menu, drawer,
     * RecyclerView and tab views, and finally starts the first template load. The tab is styled by
     * hand here rather than through changBackgroundColor(0), so the fill-out label starts at size
     * 14, not 16.
     */
    @Override
    public void setupControlReferences() {
        mViewHolder = new ViewHolder();
        arrFilloutList = new ArrayList<HashMap<String, String>>();
        arrRegisteredList = new ArrayList<HashMap<String, String>>();
        arrRejectedList = new ArrayList<HashMap<String, String>>();
        arrSearchList = new ArrayList<HashMap<String, String>>();
        arrTempList = new ArrayList<HashMap<String, String>>();
        arrSelectedFollowUp = new ArrayList<HashMap<String, String>>();
        arrNotificationReciever = new ArrayList<HashMap<String, String>>();
        arrFollwup = new ArrayList<HashMap<String, String>>();
        arrInvolvementList = new ArrayList<HashMap<String, String>>();

        // handleToolbar creates customToolbar and handleMenu creates mMenuAdapter; onOptionClicked
        // uses both later.
        handleToolbar();
        handleMenu();
        handleDrawer();

        // Vertical linear list with a grey divider drawable between template rows.
        recyclerView = findViewById(R.id.rcl_nc);
        recyclerView.setLayoutManager(new LinearLayoutManager(ncSelectionActivity));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ncSelectionActivity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(ncSelectionActivity, R.drawable.divider_grey));
        recyclerView.addItemDecoration(itemDecoration);

        searchView = findViewById(R.id.edt_search);
        btnFillOut = findViewById(R.id.btn_nc_fillout);
        btnRegistration = findViewById(R.id.btn_nc_registered);
        btnRegardingME = findViewById(R.id.btn_nc_regarding_me);
        txtFirstExpand = findViewById(R.id.txt_nc_first_expand);
        txtSecondExpand = findViewById(R.id.txt_nc_second_expand);
        txtThirdExpand = findViewById(R.id.txt_nc_third_expand);
        txtFourthExpand = findViewById(R.id.txt_nc_fourth_expand);
        txtSubscriptionUnreadCount = findViewById(R.id.txt_subscription_unread_count);
        ll_fouth = findViewById(R.id.ll_fourth);

        stickyListHeadersListView = findViewById(R.id.stickyheaderlist);

        btnFillOut.setBackground(getResources().getDrawable(R.drawable.underline_3));
        btnRegardingME.setBackground(null);
        btnRegistration.setBackground(null);

        btnFillOut.setTextColor(getResources().getColor(R.color.black));
        btnRegardingME.setTextColor(getResources().getColor(R.color.light_grey));
        btnRegistration.setTextColor(getResources().getColor(R.color.light_grey));

        btnFillOut.setTextSize(14);
        btnRegardingME.setTextSize(14);
        btnRegistration.setTextSize(14);

        // Templates load only when online. Otherwise a snackbar shows and the list stays empty
        // until the fill-out tab is tapped again.
        if (WebserviceMethod.isInternetOn(ncSelectionActivity)) {
            new GetActiveTempatesApi().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    @Override
    public void attachEventListeners() {
        // Fill-out tab. initializeHashmaps swaps in fresh lists first because GetActiveTempatesApi
        // appends to the follow-up, receiver and search lists; reusing the old ones would
        // duplicate every person and template on each reload.
        btnFillOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeHashmaps();
                // Clearing the query may run the search watcher. At this point the lists were just
                // emptied and selectedEvent still holds the previous tab.
                searchView.setText("");
                arrFilloutList = new ArrayList<HashMap<String, String>>();
                selectedEvent = 0;
                changBackgroundColor(selectedEvent);
                txtFirstExpand.setVisibility(View.GONE);
                txtSecondExpand.setVisibility(View.GONE);
                txtThirdExpand.setVisibility(View.GONE);
                ll_fouth.setVisibility(View.GONE);

                // Only this tab shows the search box and template list; the other two show the
                // sticky-header list instead.
                stickyListHeadersListView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);

                if (WebserviceMethod.isInternetOn(ncSelectionActivity)) {
                    new GetActiveTempatesApi().execute();
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        // Registrations tab. It shows the first and second headers over an empty sticky list;
        // nothing loads until one of those headers is tapped.
        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeHashmaps();
                searchView.setText("");
                arrRegisteredList = new ArrayList<HashMap<String, String>>();
                selectedEvent = 1;
                changBackgroundColor(selectedEvent);
                txtFirstExpand.setVisibility(View.VISIBLE);
                txtSecondExpand.setVisibility(View.VISIBLE);
                txtThirdExpand.setVisibility(View.GONE);
                ll_fouth.setVisibility(View.GONE);
                stickyListHeadersListView.setVisibility(View.VISIBLE);

                // An adapter over a new empty list hides whatever rows the previous tab or header
                // left behind.
                arrInvolvementList = new ArrayList<HashMap<String, String>>();
                listadapter = new PinnedSectionListView(ncSelectionActivity, arrInvolvementList, false);
                stickyListHeadersListView.setAdapter(listadapter);
                listadapter.notifyDataSetChanged();

                searchView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                // Detaching the adapter drops the template rows so they cannot be tapped while
                // hidden.
                recyclerView.setAdapter(null);

                txtFirstExpand.setText(getResources().getString(R.string.my_registrations));
                txtSecondExpand.setText(getResources().getString(R.string.other_registrations));
            }
        });

        // Regarding-me tab. It shows the third and fourth headers plus the unread badge, and
        // fetches only the unread count; the rows wait for a header tap.
        btnRegardingME.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeHashmaps();
                searchView.setText("");
                arrRejectedList = new ArrayList<HashMap<String, String>>();
                selectedEvent = 2;
                changBackgroundColor(selectedEvent);
                txtFirstExpand.setVisibility(View.GONE);
                txtSecondExpand.setVisibility(View.GONE);
                txtThirdExpand.setVisibility(View.VISIBLE);
                ll_fouth.setVisibility(View.VISIBLE);
                txtFourthExpand.setVisibility(View.VISIBLE);
                txtSubscriptionUnreadCount.setVisibility(View.VISIBLE);
                stickyListHeadersListView.setVisibility(View.VISIBLE);

                arrInvolvementList = new ArrayList<HashMap<String, String>>();
                listadapter = new PinnedSectionListView(ncSelectionActivity, arrInvolvementList, false);
                stickyListHeadersListView.setAdapter(listadapter);
                listadapter.notifyDataSetChanged();

                searchView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recyclerView.setAdapter(null);
                txtThirdExpand.setText(getResources().getString(R.string.my_involvements));
                txtFourthExpand.setText(getResources().getString(R.string.my_subsctiption));
                if (WebserviceMethod.isInternetOn(ncSelectionActivity)) {
                    new getSubscriptionDataByUserIdUnreadCount().execute();
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        // Filters the template list by name as the user types. Only the fill-out tab puts the
        // result on screen.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test. For example, "Safe" matches both
                // "Safety check" and "Unsafe act".
                final String text = s.toString().toLowerCase();

                // Cleared in place rather than replaced, so an adapter already holding this list
                // sees the same object refilled.
                arrSearchList.clear();

                // Picks the source list for the active tab by reference, so filtering reads the
                // live per-tab list.
                if (selectedEvent == 1) {
                    arrTempList = arrRegisteredList;
                } else if (selectedEvent == 2) {
                    arrTempList = arrRejectedList;
                } else {
                    arrTempList = arrFilloutList;
                }

                for (int i = 0; i < arrTempList.size(); i++) {
                    // "templatename" is the key GetActiveTempatesApi puts on each template row.
                    String tempName = arrTempList.get(i).get("templatename");
                    tempName = tempName.toLowerCase();
                    if (tempName.contains(text)) {
                        arrSearchList.add(arrTempList.get(i));
                    }
                }

                // Only tab 0 (or a lower value) rebinds the RecyclerView. On the other tabs the
                // search box is hidden, so the filtered list is built but never shown.
                if (selectedEvent <= 0) {
                    // This handler indexes arrSearchList, so a position maps to the filtered row
                    // the user actually tapped.
                    ncTemplateAdapter = new NCTemplateAdapter(ncSelectionActivity, arrSearchList, new MyOnClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            String name = arrSearchList.get(position).get("templatename");
                            // Resets the shared AppConstant.SelectedNCUploadImages list so the new
                            // screen starts with no images.
                            AppConstant.SelectedNCUploadImages = new ArrayList<>();
                            Intent intent = new Intent(getApplicationContext(), AddNewNcScreenActivity.class);
                            String followuppersonUserId = arrSearchList.get(position).get("FollowUpEmpUserId");
                            String templateId = arrSearchList.get(position).get("TemplateId");
                            String allowAnonymousRegistration = arrSearchList.get(position).get("AllowAnonymousRegistration");

                            // commit writes synchronously, so the stored template id is in place
                            // before the next activity starts and reads preferences.
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString(AppConstant.KEY_TEMPLATEID, templateId);
                            editor.commit();

                            // The follow-up field is a comma-separated id list. For example,
                            // "12,40" splits into ["12","40"], and each person whose id equals
                            // either entry is selected.
                            String[] tempArray = followuppersonUserId.split(",");
                            intent.putExtra("DueDate", dueDate);
                            intent.putExtra("nextNCNumber", nextNCNumber);
                            intent.putExtra("allowAnonymousRegistration", allowAnonymousRegistration);
                            // The literal text "null" means the template names no follow-up
                            // people, so the full follow-up list is offered instead of a subset.
                            if (followuppersonUserId.equals("null")) {
                                intent.putExtra("name", arrFollwup);
                                intent.putExtra("title", name);
                                intent.putExtra("receiver", arrNotificationReciever);
                                startActivity(intent);
                            } else {
                                // Cleared because the same list object is reused for every tap.
                                arrSelectedFollowUp.clear();
                                // The outer loop walks arrFollwup, so the selected people keep
                                // arrFollwup's order, not the order in the id string. For example,
                                // with 12 listed before 40, both "40,12" and "12,40" yield 12 then
                                // 40. An id repeated in the string is added twice.
                                for (int i = 0; i < arrFollwup.size(); i++) {
                                    for (int j = 0; j < tempArray.length; j++) {
                                        if (arrFollwup.get(i).get("id").equals(tempArray[j])) {
                                            HashMap<String, String> person = new HashMap<String, String>();
                                            person.put("name", arrFollwup.get(i).get("name"));
                                            person.put("id", arrFollwup.get(i).get("id"));
                                            arrSelectedFollowUp.add(person);
                                        }
                                    }
                                }
                                intent.putExtra("name", arrSelectedFollowUp);
                                intent.putExtra("title", name);
                                intent.putExtra("receiver", arrNotificationReciever);
                                startActivity(intent);
                            }

                        }
                    });
                    recyclerView.setAdapter(ncTemplateAdapter);
                    ncTemplateAdapter.notifyDataSetChanged();
                }
            }
        });

        // My-registrations header. It resets both flags so level-1 rows later open the
        // registration screen, clears the list, and fetches rows with the all-registrations method
        // name.
        txtFirstExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSecondClicked = false;
                isFourthClicked = false;
                arrInvolvementList = new ArrayList<HashMap<String, String>>();
                listadapter = new PinnedSectionListView(ncSelectionActivity, arrInvolvementList, false);
                stickyListHeadersListView.setAdapter(listadapter);
                listadapter.notifyDataSetChanged();
                if(WebserviceMethod.isInternetOn(ncSelectionActivity))
                {
                    // The method name travels as params[0] and is appended to the module URL in
                    // getHeaderListApi.
                    new getHeaderListApi().execute(WebserviceURL.apiMethodNameGetAllRegistrationByUserId);
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }

            }
        });

        // Other-registrations header. isSecondClicked makes level-1 rows from this list open the
        // read-only summary instead of the registration screen.
        txtSecondExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrInvolvementList = new ArrayList<HashMap<String, String>>();
                isSecondClicked = true;
                isFourthClicked = false;
                listadapter = new PinnedSectionListView(ncSelectionActivity, arrInvolvementList, false);
                stickyListHeadersListView.setAdapter(listadapter);
                listadapter.notifyDataSetChanged();
                if(WebserviceMethod.isInternetOn(ncSelectionActivity))
                {
                    new getHeaderListApi().execute(WebserviceURL.apiMethodNameGetOtherRegistrations);
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        // Involvements header. It behaves like the first header but fetches with the involvement
        // method name.
        txtThirdExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSecondClicked = false;
                isFourthClicked = false;
                arrInvolvementList = new ArrayList<HashMap<String, String>>();
                listadapter = new PinnedSectionListView(ncSelectionActivity, arrInvolvementList, false);
                stickyListHeadersListView.setAdapter(listadapter);
                listadapter.notifyDataSetChanged();

                if(WebserviceMethod.isInternetOn(ncSelectionActivity))
                {
                    new getHeaderListApi().execute(WebserviceURL.apiMethodNameGetInvolvement);
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        // Subscriptions header. It is the only one that builds PinnedSectionListView with true,
        // and getHeaderListApi passes the same flag when it rebinds. isFourthClicked makes unread
        // rows trigger UpdateNCReadStatus.
        txtFourthExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrInvolvementList = new ArrayList<HashMap<String, String>>();
                isSecondClicked = false;
                isFourthClicked = true;
                listadapter = new PinnedSectionListView(ncSelectionActivity, arrInvolvementList, true);
                stickyListHeadersListView.setAdapter(listadapter);
                listadapter.notifyDataSetChanged();
                txtSubscriptionUnreadCount.setVisibility(View.VISIBLE);
                if(WebserviceMethod.isInternetOn(ncSelectionActivity))
                {
                    new getHeaderListApi().execute(WebserviceURL.apiMethodNameGetSubscriptionDataByUserId);
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });

        // Routes a tap on a sticky-list row. i indexes arrInvolvementList, which matches the rows
        // because each adapter is built from that list.
        stickyListHeadersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Offline taps only show the snackbar; the row is not read at all.
                if(WebserviceMethod.isInternetOn(ncSelectionActivity)) {
                    HashMap<String, String> map = arrInvolvementList.get(i);
                    String title = map.get("Title");
                    String registerId = map.get("Id");
                    String templateId = map.get("templateId");
                    String templateName = map.get("templateName");
                    String readStatus = map.get("ReadStatus");
                    // Level-2 and level-3 rows always open the summary, whatever header produced
                    // them. Only level-1 rows depend on the flags below.
                    if (map.get("Level").equals(getResources().getString(R.string.level_2)) || map.get("Level").equals(getResources().getString(R.string.level_3))) {
                        Intent intent = new Intent(ncSelectionActivity, RegisteredNcSummaryActivity.class);
                        intent.putExtra("registerId", registerId);
                        intent.putExtra("title", title);
                        intent.putExtra("templateId", templateId);
                        startActivity(intent);
                    } else {
                        // Level-1 rows under other registrations open the summary screen.
                        if (isSecondClicked) {
                            Intent intent = new Intent(ncSelectionActivity, RegisteredNcSummaryActivity.class);
                            intent.putExtra("registerId", registerId);
                            intent.putExtra("title", title);
                            intent.putExtra("templateId", templateId);
                            startActivity(intent);
                        } else if (isFourthClicked) {
                            if ("false".equalsIgnoreCase(readStatus)) {
                                if (WebserviceMethod.isInternetOn(ncSelectionActivity)) {
                                    // Kept for the summary screen opened once the read status is updated
                                    NCSelectionActivity.this.registerId = registerId;
                                    NCSelectionActivity.this.title = title;
                                    NCSelectionActivity.this.templateId = templateId;
                                    new UpdateNCReadStatus().execute(registerId);
                                } else {
                                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                                }
                            }

                        } else {
                            // Level-1 rows under the first or third header open the registration
                            // screen, after clearing the shared upload-image list.
                            AppConstant.SelectedNCUploadImages = new ArrayList<>();
                            Intent intent = new Intent(ncSelectionActivity, NCRegistrationScreenActivity.class);
                            intent.putExtra("registerId", registerId);
                            intent.putExtra("templateId", templateId);
                            intent.putExtra("templateName", templateName);
                            startActivity(intent);
                        }
                    }
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });
    }

    /**
     * Menu position 0 opens the home page, 1 the help page and 2 logs out. The drawer is closed
     * afterwards in every case, including after logout has called finish.
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // Set the toolbar title
        customToolbar.setTitle(mTitles.get(position));
        // Set the right options selected
        mMenuAdapter.setViewSelected(position, true);

        switch (position) {
            case 0:
                Intent intent = new Intent(NCSelectionActivity.this, HomePageActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(NCSelectionActivity.this, HelpPageActivity.class);
                startActivity(intent);
                break;
            case 2:
                logout();
                break;
            default:
                break;
        }
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    //===================================HTTP CALL====================================================


    private class GetActiveTempatesApi extends AsyncTask<String, Void, Void> {

        /**
         * This task's own reply object. It is reassigned to each array element inside the parse
         * loops.
         */
        private JSONObject jsonObj;

        /**
         * Posts client id, culture code and current user id, then reads DueDate, NextNCNumber and
         * three arrays from the reply. The activity list fields are written from this background
         * thread and shown only after onPostExecute runs on the main thread.
         */
        @Override
        protected Void doInBackground(String... params) {

            try {
                String URL = WebserviceURL.LiveWebServiceURL
                        + WebserviceURL.apiModuleNameNC + WebserviceURL.apiMethodNameGetActiveTemplates;
                JSONObject jsonObjData = new JSONObject();

                jsonObjData.put(AppConstant.KEY_CLIENTID,
                        AppConstant.ClientIdValue);
                // A culture code or user id that was never stored comes back null, and org.json's
                // put with a null value leaves the key out of the request.
                jsonObjData.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                jsonObjData.put("CurrentUserId", sharedpreferences.getString(AppConstant.UserID, null));
                String data = jsonObjData.toString();
                WebserviceMethod method = new WebserviceMethod(URL);
                String responce = method
                        .postJson(data);

                jsonObj = new JSONObject(responce);

                dueDate = jsonObj.optString("DueDate");
                nextNCNumber = jsonObj.optString("NextNCNumber");
                // arrFilloutList is replaced, but arrSearchList, arrFollwup and
                // arrNotificationReciever are appended to. They start empty only because
                // setupControlReferences or initializeHashmaps created them fresh.
                arrFilloutList = new ArrayList<HashMap<String, String>>();
                JSONArray arrTemplates = jsonObj
                        .optJSONArray("Templates");
                JSONArray arrFollowUp = jsonObj
                        .optJSONArray("FollowUpEmp");
                JSONArray arrNotification = jsonObj
                        .optJSONArray("Resposible");

                // If "Templates" is absent, optJSONArray returns null and length() throws. The
                // general catch logs it, and the follow-up and responsible loops are then skipped.
                for (int i = 0; i < arrTemplates.length(); i++) {
                    jsonObj = arrTemplates.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // getString throws JSONException when TemplateName, FollowUpEmpUserId or
                    // TemplateId is missing, which ends parsing with the lists partly filled. The
                    // optString keys fall back to an empty string instead.
                    map.put("templatename", jsonObj.getString("TemplateName"));
                    map.put("FollowUpEmpUserId", jsonObj.getString("FollowUpEmpUserId"));
                    map.put("TemplateId", jsonObj.getString("TemplateId"));
                    map.put("PreSelectMachine", jsonObj.optString("PreSelectMachine"));
                    map.put("AllowAnonymousRegistration", jsonObj.optString("AllowAnonymousRegistration"));
                    arrFilloutList.add(map);
                    // Each template goes into both lists, so the first display shows every
                    // template unfiltered.
                    arrSearchList.add(map);
                }

                // Follow-up people map Label to name and Value to id; these ids are the ones
                // matched against a template's comma-separated list.
                for (int i = 0; i < arrFollowUp.length(); i++) {
                    jsonObj = arrFollowUp.optJSONObject(i);
                    HashMap<String, String> person = new HashMap<String, String>();
                    person.put("name", jsonObj.getString("Label"));
                    person.put("id", jsonObj.getString("Value"));
                    arrFollwup.add(person);
                }

                // Responsible people read their id from "ID" rather than "Value".
                for (int i = 0; i < arrNotification.length(); i++) {
                    jsonObj = arrNotification.optJSONObject(i);
                    HashMap<String, String> person = new HashMap<String, String>();
                    person.put("name", jsonObj.getString("Label"));
                    person.put("id", jsonObj.getString("ID"));
                    arrNotificationReciever.add(person);
                }

            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            } catch (JSONException e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            } catch (Exception e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the loading view is up while the
            // request is in flight.
            LoadingUtils.getInstance(ncSelectionActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Binds the templates once parsing ends, then handles a launch that asked for one
            // template directly.
            LoadingUtils.getInstance(ncSelectionActivity).hideLoading();

            ///Show all Template
            ncTemplateAdapter = new NCTemplateAdapter(ncSelectionActivity, arrSearchList, new MyOnClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Looks rows up in arrFilloutList by position. Right after loading,
                    // arrSearchList holds the same rows in the same order.
                    String name = arrFilloutList.get(position).get("templatename");
                    AppConstant.SelectedNCUploadImages = new ArrayList<>();
                    Intent intent = new Intent(getApplicationContext(), AddNewNcScreenActivity.class);
                    String followuppersonUserId = arrFilloutList.get(position).get("FollowUpEmpUserId");
                    String templateId = arrFilloutList.get(position).get("TemplateId");
                    String allowAnonymousRegistration = arrFilloutList.get(position).get("AllowAnonymousRegistration");
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(AppConstant.KEY_TEMPLATEID, templateId);
                    editor.commit();
                    String[] tempArray = followuppersonUserId.split(",");
                    intent.putExtra("DueDate", dueDate);
                    intent.putExtra("nextNCNumber", nextNCNumber);
                    intent.putExtra("allowAnonymousRegistration", allowAnonymousRegistration);
                    if (followuppersonUserId.equals("null")) {
                        intent.putExtra("name", arrFollwup);
                        intent.putExtra("title", name);
                        intent.putExtra("receiver", arrNotificationReciever);
                        startActivity(intent);
                    } else {
                        arrSelectedFollowUp.clear();
                        for (int i = 0; i < arrFollwup.size(); i++) {
                            for (int j = 0; j < tempArray.length; j++) {
                                if (arrFollwup.get(i).get("id").equals(tempArray[j])) {
                                    HashMap<String, String> person = new HashMap<String, String>();
                                    person.put("name", arrFollwup.get(i).get("name"));
                                    person.put("id", arrFollwup.get(i).get("id"));
                                    arrSelectedFollowUp.add(person);
                                }
                            }
                        }
                        intent.putExtra("name", arrSelectedFollowUp);
                        intent.putExtra("title", name);
                        intent.putExtra("receiver", arrNotificationReciever);
                        startActivity(intent);
                    }
                }
            });
            recyclerView.setAdapter(ncTemplateAdapter);
            ncTemplateAdapter.notifyDataSetChanged();

            // When the activity was started with a "templateId" extra, the first template whose id
            // matches (ignoring case) is opened straight away with the same extras as a tap. If
            // nothing matches, the list simply stays on screen.
            if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("templateId")) {
                for (int i = 0; i < arrFilloutList.size(); i++) {
                    if (getIntent().getStringExtra("templateId").equalsIgnoreCase(arrFilloutList.get(i).get("TemplateId"))) {
                        String name = arrFilloutList.get(i).get("templatename");
                        AppConstant.SelectedNCUploadImages = new ArrayList<>();
                        Intent intent = new Intent(getApplicationContext(), AddNewNcScreenActivity.class);
                        String followuppersonUserId = arrFilloutList.get(i).get("FollowUpEmpUserId");
                        String templateId = arrFilloutList.get(i).get("TemplateId");
                        String allowAnonymousRegistration = arrFilloutList.get(i).get("AllowAnonymousRegistration");

                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString(AppConstant.KEY_TEMPLATEID, templateId);
                        editor.commit();

                        String[] tempArray = followuppersonUserId.split(",");
                        intent.putExtra("DueDate", dueDate);
                        intent.putExtra("nextNCNumber", nextNCNumber);
                        intent.putExtra("allowAnonymousRegistration", allowAnonymousRegistration);

                        if (followuppersonUserId.equals("null")) {
                            intent.putExtra("name", arrFollwup);
                            intent.putExtra("title", name);
                            intent.putExtra("receiver", arrNotificationReciever);
                            startActivity(intent);
                            // Finishing here keeps this screen off the back stack once the chosen
                            // template opens.
                            finish();
                        } else {
                            arrSelectedFollowUp.clear();
                            for (int j = 0; j < arrFollwup.size(); j++) {
                                for (int k = 0; k < tempArray.length; k++) {
                                    if (arrFollwup.get(j).get("id").equals(tempArray[k])) {
                                        HashMap<String, String> person = new HashMap<String, String>();
                                        person.put("name", arrFollwup.get(j).get("name"));
                                        person.put("id", arrFollwup.get(j).get("id"));
                                        arrSelectedFollowUp.add(person);
                                    }
                                }
                            }
                            intent.putExtra("name", arrSelectedFollowUp);
                            intent.putExtra("title", name);
                            intent.putExtra("receiver", arrNotificationReciever);
                            startActivity(intent);
                            finish();
                        }
                        // Only the first matching template is opened.
                        break;
                    }
                }
            }
        }

    }

    /**
     * Replaces every template-side list with a new instance instead of clearing it; adapters that
     * still hold the old lists keep them. arrInvolvementList is left untouched because the tab
     * handlers reset it themselves.
     */
    private void initializeHashmaps() {
        arrFilloutList = new ArrayList<HashMap<String, String>>();
        arrRegisteredList = new ArrayList<HashMap<String, String>>();
        arrRejectedList = new ArrayList<HashMap<String, String>>();
        arrSearchList = new ArrayList<HashMap<String, String>>();
        arrTempList = new ArrayList<HashMap<String, String>>();
        arrSelectedFollowUp = new ArrayList<HashMap<String, String>>();
        arrNotificationReciever = new ArrayList<HashMap<String, String>>();
        arrFollwup = new ArrayList<HashMap<String, String>>();
    }

    /**
     * The first left icon returns to ProjectActivity and finishes this screen. The second left
     * icon opens the drawer, and the third right icon opens the profile. The first and second
     * right callbacks do nothing.
     */
    private void handleToolbar() {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, NCSelectionActivity.this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, R.drawable.ic_menu_new, 2);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_person, 1, true);
        customToolbar.setTitle(getResources().getString(R.string.nc));

        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                Intent intent = new Intent(ncSelectionActivity, ProjectActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onLeftTwoClick() {
                mViewHolder.mDuoDrawerLayout.openDrawer();
            }

            @Override
            public void onRightOneClick() {

            }

            @Override
            public void onRightTwoClick() {

            }

            @Override
            public void onRightThreeClick() {
                Intent intent = new Intent(ncSelectionActivity, ProfileActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Turning off the drawer indicator leaves the toolbar's own menu icon, through onLeftTwoClick,
     * as the way to open the drawer. syncState runs after the listener is attached.
     */
    private void handleDrawer() {
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        duoDrawerToggle.setDrawerIndicatorEnabled(false);

        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
        duoDrawerToggle.syncState();
    }

    /**
     * Binds the menu titles to the drawer menu and routes taps to onOptionClicked, then fills the
     * header view.
     */
    private void handleMenu() {
        mMenuAdapter = new MenuAdapter(mTitles);

        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
        handleHeader();
    }

    /**
     * Saves credentials and selected keys, wipes all preferences, then writes back a subset. With
     * isChecked "true", the login and the seven collected values are kept; otherwise the username
     * and password are blanked but the flag and token are kept. It then opens the login screen in
     * a fresh task, clearing this task's back stack.
     */
    public void logout() {
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);

        String regdate = null, groupid = null, projectid = null, customerid = null, itemid = null, activityid = null, hourFrom = null;
        Map<String, ?> keys = sharedpreferences.getAll();

        // Scans every stored preference to capture the seven values by exact key before the wipe
        // erases them.
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            String key = entry.getKey();
            String temp = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate")) {
                regdate = temp;
            } else if (key.equals("GroupID")) {
                groupid = temp;
            } else if (key.equals("ProjectID")) {
                projectid = temp;
            } else if (key.equals("CustomerID")) {
                customerid = temp;
            } else if (key.equals("ItemID")) {
                itemid = temp;
            } else if (key.equals("ActivityID")) {
                activityid = temp;
            } else if (key.equals("HourFrom")) {
                hourFrom = temp;
            }
        }

        // Committed on its own so the wipe completes before the kept values are written back with
        // the same editor.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();

        // logic for local storage
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            // SharedPreferences treats putString with a null value as a remove, so a key that was
            // not found before the wipe stays absent.
            editor.putString("RegistrationDate", regdate);
            editor.putString("GroupID", groupid);
            editor.putString("ProjectID", projectid);
            editor.putString("CustomerID", customerid);
            editor.putString("ItemID", itemid);
            editor.putString("ActivityID", activityid);
            editor.putString("HourFrom", hourFrom);
        } else {
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        // Marks the session as logged out for whatever checks this key at the next launch.
        editor.putString("Login_success", "false");
        editor.commit();
        moveTaskToBack(true);
        Intent intent = new Intent(ncSelectionActivity, LoginScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    //====================Change the background color of textview when selected========================
    private void changBackgroundColor(int textId) {
        // textId 1 or 2 underlines and darkens that tab. Any other value, including 0, selects the
        // fill-out tab and enlarges its label to 16, while the others stay at 14.
        if (textId == 1) {
            btnRegistration.setBackground(getResources().getDrawable(R.drawable.underline_3));
            btnFillOut.setBackground(null);
            btnRegardingME.setBackground(null);
            btnRegistration.setTextColor(getResources().getColor(R.color.black));
            btnFillOut.setTextColor(getResources().getColor(R.color.light_grey));
            btnRegardingME.setTextColor(getResources().getColor(R.color.light_grey));
            btnRegistration.setTextSize(14);
            btnFillOut.setTextSize(14);
            btnRegardingME.setTextSize(14);
        } else if (textId == 2) {
            btnRegardingME.setBackground(getResources().getDrawable(R.drawable.underline_3));
            btnFillOut.setBackground(null);
            btnRegistration.setBackground(null);
            btnRegardingME.setTextColor(getResources().getColor(R.color.black));
            btnFillOut.setTextColor(getResources().getColor(R.color.light_grey));
            btnRegistration.setTextColor(getResources().getColor(R.color.light_grey));
            btnRegardingME.setTextSize(14);
            btnFillOut.setTextSize(14);
            btnRegistration.setTextSize(14);
        } else {
            btnFillOut.setBackground(getResources().getDrawable(R.drawable.underline_3));
            btnRegistration.setBackground(null);
            btnRegardingME.setBackground(null);
            btnFillOut.setTextColor(getResources().getColor(R.color.black));
            btnRegistration.setTextColor(getResources().getColor(R.color.light_grey));
            btnRegardingME.setTextColor(getResources().getColor(R.color.light_grey));
            btnFillOut.setTextSize(16);
            btnRegistration.setTextSize(14);
            btnRegardingME.setTextSize(14);

        }
    }


    /**
     * super finishes this activity as usual; ProjectActivity is then started explicitly, the same
     * target as the toolbar back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(ncSelectionActivity, ProjectActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onHeaderClicked() {

    }

    /**
     * Puts the stored profile picture into the drawer header. The first attempt reads only from
     * Picasso's cache (NetworkPolicy.OFFLINE); on error a second load may use the network. When no
     * path is stored, no load is made.
     */
    public void handleHeader()
    {
        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);
        txt_user_name.setText(sharedpreferences.getString("", ""));
        typefaces.setTypefaceSemiBold(txt_user_name);
        if(!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath,"")))
        {
            Picasso.with(THApplication.appContext.getApplicationContext())
                    .load(sharedpreferences.getString(AppConstant.profilePicturePath,""))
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
                                    .load(sharedpreferences.getString(AppConstant.profilePicturePath,""))
                                    .placeholder(R.drawable.ic_person)
                                    .transform(new CircleTransform())
                                    .into(slide_menu_pic);
                        }
                    });
        }
    }

    @Override
    public void onFooterClicked() {

    }

    /**
     * Shared loader for the four header lists. params[0] is the API method name the clicked header
     * passes in. The body holds client id, user id and culture code.
     */
    private class getHeaderListApi extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            try {
                String URL = WebserviceURL.LiveWebServiceURL
                        + WebserviceURL.apiModuleNameNC +params[0];
                JSONObject jsonObjData = new JSONObject();

                jsonObjData.accumulate(AppConstant.KEY_CLIENTID,
                        AppConstant.ClientIdValue);
                jsonObjData.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                jsonObjData.accumulate(NCRegistrationScreenActivity.KEY_CULTURECODE, sharedpreferences.getString(AppConstant.cultureCode, null));
                String data = jsonObjData.toString();
                WebserviceMethod method = new WebserviceMethod(URL);
                String responce = method
                        .postJson(data);

                // Uses the activity-wide jsonObj, not a task-local one.
                jsonObj = new JSONObject(responce);
                // Replaced in the background. Until onPostExecute runs, the adapter shown on
                // screen still holds the empty list the click handler made.
                arrInvolvementList = new ArrayList<HashMap<String, String>>();
                JSONArray arrLevel1 = jsonObj.optJSONArray("Level1");

                JSONArray arrLevel2 = jsonObj.optJSONArray("Level2");
                JSONArray arrLevel3 = jsonObj.optJSONArray("Level3");
                // Rows are appended Level1, then Level2, then Level3, each tagged with its level
                // string, which the row-tap handler compares. If Level1 is absent, the throw stops
                // parsing before Level2 and Level3.
                for (int i = 0; i < arrLevel1.length(); i++) {
                    jsonObj = arrLevel1.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // optString yields an empty string for any missing key, so every row has all
                    // nine keys.
                    map.put("Id", jsonObj.optString("RegisterId"));
                    map.put("Title", jsonObj.optString("NCTitle"));
                    map.put("Level",getResources().getString(R.string.level_1));
                    map.put("templateId", jsonObj.optString("TemplateId"));
                    map.put("templateName", jsonObj.optString("TemplateName"));
                    map.put("RegisteredByEmpName", jsonObj.optString("RegisteredByEmpName"));
                    map.put("NCSeries", jsonObj.optString("NCSeries"));
                    map.put("ReadStatus", jsonObj.optString("ReadStatus"));
                    map.put("Project", jsonObj.optString("Project"));
                    arrInvolvementList.add(map);
                }

                // Level-2 rows always open the summary when tapped.
                for (int j = 0; j < arrLevel2.length(); j++) {
                    jsonObj = arrLevel2.optJSONObject(j);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Id", jsonObj.optString("RegisterId"));
                    map.put("Title", jsonObj.optString("NCTitle"));
                    map.put("Level",getResources().getString(R.string.level_2));
                    map.put("templateId", jsonObj.optString("TemplateId"));
                    map.put("templateName", jsonObj.optString("TemplateName"));
                    map.put("RegisteredByEmpName", jsonObj.optString("RegisteredByEmpName"));
                    map.put("NCSeries", jsonObj.optString("NCSeries"));
                    map.put("ReadStatus", jsonObj.optString("ReadStatus"));
                    map.put("Project", jsonObj.optString("Project"));
                    arrInvolvementList.add(map);
                }

                // Level-3 rows are routed the same way as level 2.
                for (int j = 0; j < arrLevel3.length(); j++) {
                    jsonObj = arrLevel3.optJSONObject(j);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Id", jsonObj.optString("RegisterId"));
                    map.put("Title", jsonObj.optString("NCTitle"));
                    map.put("Level",getResources().getString(R.string.level_3));
                    map.put("templateId", jsonObj.optString("TemplateId"));
                    map.put("templateName", jsonObj.optString("TemplateName"));
                    map.put("RegisteredByEmpName", jsonObj.optString("RegisteredByEmpName"));
                    map.put("NCSeries", jsonObj.optString("NCSeries"));
                    map.put("ReadStatus", jsonObj.optString("ReadStatus"));
                    map.put("Project", jsonObj.optString("Project"));
                    arrInvolvementList.add(map);
                }

            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            } catch (JSONException e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            } catch (Exception e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(ncSelectionActivity).showLoading();
        }

        /**
         * Rebinds only when rows arrived. An empty or failed reply leaves the empty adapter set by
         * the click. isFourthClicked is read at completion time.
         */
        @Override
        protected void onPostExecute(Void result) {
            LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            if(!arrInvolvementList.isEmpty()) {
                listadapter = new PinnedSectionListView(ncSelectionActivity, arrInvolvementList, isFourthClicked);
                stickyListHeadersListView.setAdapter(listadapter);
            }
        }

    }

    /**
     * Fetches the subscription unread count for the badge. If the request fails, the task's
     * jsonObj stays null and the badge keeps its previous text.
     */
    private class getSubscriptionDataByUserIdUnreadCount extends AsyncTask<String, Void, Void> {
        // The task's own reply: the activity's jsonObj may hold another call's answer.
        private JSONObject jsonObj;

        @Override
        protected Void doInBackground(String... params) {

            try {
                String URL = WebserviceURL.LiveWebServiceURL
                        + WebserviceURL.apiModuleNameNC + WebserviceURL.apiMethodNameGetSubscriptionDataByUserIdUnreadCount;
                JSONObject jsonObjData = new JSONObject();

                jsonObjData.accumulate(AppConstant.KEY_CLIENTID,
                        AppConstant.ClientIdValue);
                jsonObjData.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                jsonObjData.accumulate(NCRegistrationScreenActivity.KEY_CULTURECODE, sharedpreferences.getString(AppConstant.cultureCode, null));
                String data = jsonObjData.toString();
                WebserviceMethod method = new WebserviceMethod(URL);
                String responce = method
                        .postJson(data);

                jsonObj = new JSONObject(responce);

            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            } catch (JSONException e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            } catch (Exception e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(ncSelectionActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void result) {
            LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            if (jsonObj != null) {
                // The count is read from the reply's "Message" field as plain text, with no
                // numeric parsing.
                subscriptionUnreadCount = jsonObj.optString("Message");
                txtSubscriptionUnreadCount.setText(subscriptionUnreadCount);
            }
        }

    }


    /**
     * Marks one registration read on the server, then opens its summary. Errors are only logged,
     * so the summary opens whether or not the post succeeded.
     */
    private class UpdateNCReadStatus extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            try {
                String URL = WebserviceURL.LiveWebServiceURL
                        + WebserviceURL.apiModuleNameNC + WebserviceURL.apiMethodNameUpdateNCReadStatus;
                JSONObject jsonObjData = new JSONObject();

                jsonObjData.accumulate(AppConstant.KEY_CLIENTID,
                        AppConstant.ClientIdValue);
                jsonObjData.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                jsonObjData.accumulate(NCRegistrationScreenActivity.KEY_CULTURECODE, sharedpreferences.getString(AppConstant.cultureCode, null));
                // params[0] is the register id of the tapped row.
                jsonObjData.accumulate(AppConstant.KEY_REGISTERID, params[0]);
                String data = jsonObjData.toString();
                WebserviceMethod method = new WebserviceMethod(URL);
                String responce = method
                        .postJson(data);

                jsonObj = new JSONObject(responce);

            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            } catch (JSONException e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            } catch (Exception e1) {
                e1.printStackTrace();
                LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(ncSelectionActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void result) {
            LoadingUtils.getInstance(ncSelectionActivity).hideLoading();
            // isFourthClicked is re-checked on completion. If another header was tapped while the
            // request ran, the flag is false and no screen opens.
            if(isFourthClicked){
                Intent intent = new Intent(ncSelectionActivity, RegisteredNcSummaryActivity.class);
                intent.putExtra("registerId", registerId);
                intent.putExtra("title", title);
                intent.putExtra("templateId", templateId);
                startActivity(intent);
            }
        }

    }
}
