/*
 * Plans the user's work in one screen: onCreate finds the views, draws the tabs and starts the
 * first load; then the calendar and the two tabs each change selectedDate or showMonth and call
 * loadPlanning again. loadPlanning sets the heading, bumps requestNo and, when the access flags
 * allow and the device is online, starts a GetPlannedDetailsApi with a copy of the date. The task
 * builds the rows off the main thread, keeping only the plan types the user may see. Its
 * onPostExecute swaps arrPlanning for the new rows and rebuilds the adapter, but only while its
 * number still equals requestNo.
 */
package com.hc.tommyshage.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.adapter.CalenderStaffPlanningAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The user's planned work: a month calendar, and below it the plan of the picked day ("Day" tab)
 * or of the picked day's month ("Month" tab). What shows follows the access Home read from
 * GetAccessOfPlanningForEmployee: staff-plan rows need AppConstant.isAccesstoStaffPlan,
 * transport-plan rows AppConstant.isAccesstoTransportPlan; with neither nothing is requested.
 *
 * Calls (module TimeSheet.svc, JSON POST as everywhere in the app):
 * - GetPlannedDetailsByDateForEmployee {ClientId, UserId, cultureCode, Date:"dd.MM.yyyy"}
 * - GetPlannedDetailsByMonthForEmployee {ClientId, UserId, cultureCode, Month:"1".."12", Year:"yyyy"}
 * both -> top-level array [{"Date":"dd.MM.yyyy","Project","FromTimeVal":"HH:mm","ToTimeVal":"HH:mm",
 *   "Note","PlanType":"Staff"|"Transport"}] in the order to show (a missing PlanType counts as
 *   Staff); anything else shows as no planned work (an object's "Message" is shown).
 */
public class CalenderActivity extends SuperAppcompatActivity implements IActivity {

    private static final String TAG = "CalenderActivity";
    private static final String PLAN_TYPE_TRANSPORT = "Transport";

    /**
     * Kept as the Context for the adapter, the loader and the network check inside the anonymous
     * listeners and the inner task.
     */
    private CalenderActivity calenderActivity;
    private Toolbar mToolbar;
    private CalendarView calendarView;
    private TextView txtTabDay, txtTabMonth, txtHeading, txtNoData;
    private RecyclerView rcvPlanning;

    /**
     * Replaced as a whole on each load, never changed in place, and handed to a fresh adapter by
     * showList.
     */
    private ArrayList<HashMap<String, String>> arrPlanning = new ArrayList<>();
    /**
     * Starts as now and is set to the tapped day; its year and month are read before each change
     * to tell whether the month moved.
     */
    private final Calendar selectedDate = Calendar.getInstance();
    private boolean showMonth = false;
    /**
     * Counts the requests, so an answer that a newer request has overtaken is dropped.
     */
    private int requestNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_calender);

        calenderActivity = this;

        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        calendarView = findViewById(R.id.cal_planning);
        txtTabDay = findViewById(R.id.txt_calender_tab_day);
        txtTabMonth = findViewById(R.id.txt_calender_tab_month);
        txtHeading = findViewById(R.id.txt_calender_heading);
        txtNoData = findViewById(R.id.txt_calender_no_data);
        rcvPlanning = findViewById(R.id.rcv_calender_planning);
        rcvPlanning.setLayoutManager(new LinearLayoutManager(calenderActivity));

        typefaces.setTypefaceSemiBold(txtTabDay);
        typefaces.setTypefaceSemiBold(txtTabMonth);
        typefaces.setTypefaceSemiBold(txtHeading);
        typefaces.setTypefaceRegular(txtNoData);

        // Shows today, matching selectedDate, without animation; the listener is attached only
        // later, so no load is triggered here.
        calendarView.setDate(selectedDate.getTimeInMillis(), false, true);

        handleToolbar();
        // Tabs are drawn and the first load is made here, before attachEventListeners runs.
        selectTab();
        loadPlanning();
    }

    @Override
    public void attachEventListeners() {
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // Taken before the set below, so it compares the old month with the tapped one:
                // from the 3rd to the 20th of one month is sameMonth, from the 30th to the 1st of
                // the next is not.
                boolean sameMonth = selectedDate.get(Calendar.YEAR) == year && selectedDate.get(Calendar.MONTH) == month;
                selectedDate.set(year, month, dayOfMonth);
                // The month list stays as it is while the day stays within it.
                if (!showMonth || !sameMonth) {
                    loadPlanning();
                }
            }
        });

        txtTabDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active neither redraws nor reloads.
                if (showMonth) {
                    showMonth = false;
                    selectTab();
                    loadPlanning();
                }
            }
        });

        txtTabMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showMonth) {
                    showMonth = true;
                    selectTab();
                    loadPlanning();
                }
            }
        });
    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);

        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, 0, 0, 0, false);
        customToolbar.setTitle(getResources().getString(R.string.scr_calender));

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

    private void selectTab() {
        TextView selected = showMonth ? txtTabMonth : txtTabDay;
        TextView other = showMonth ? txtTabDay : txtTabMonth;
        // The active tab is underlined in black, the other is plain and light grey.
        selected.setBackground(getResources().getDrawable(R.drawable.underline_3));
        selected.setTextColor(getResources().getColor(R.color.black));
        other.setBackground(null);
        other.setTextColor(getResources().getColor(R.color.light_grey));
    }

    private boolean hasAccess() {
        // Either flag is enough to ask the server; the rows are filtered per type later in
        // doInBackground.
        return AppConstant.isAccesstoStaffPlan || AppConstant.isAccesstoTransportPlan;
    }

    private void loadPlanning() {
        if (showMonth) {
            // The month heading uses the device locale for the month's name, while the day heading
            // uses Locale.US so its digits match the "dd.MM.yyyy" sent to the server.
            txtHeading.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(selectedDate.getTime()));
        } else {
            txtHeading.setText(new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(selectedDate.getTime()));
        }
        // Raised before the access and network checks, so an answer still on its way for the
        // previous date or tab is dropped in each case.
        requestNo++;
        if (!hasAccess()) {
            // Without access the list is cleared at once and showList's "no planned work" text is
            // overwritten with the no-access text.
            arrPlanning = new ArrayList<>();
            showList();
            txtNoData.setText(getResources().getString(R.string.scr_no_planning_access));
            return;
        }
        if (WebserviceMethod.isInternetOn(calenderActivity)) {
            // A clone is passed, so later taps on the calendar cannot change the date this request
            // was built from.
            new GetPlannedDetailsApi(requestNo, showMonth, (Calendar) selectedDate.clone()).execute();
        } else {
            // Offline, the heading already shows the new date but the old rows stay until a later
            // load succeeds.
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    private void showList() {
        rcvPlanning.setAdapter(new CalenderStaffPlanningAdapter(calenderActivity, arrPlanning));
        // Set every time, since the no-access path of loadPlanning may have put another text here.
        txtNoData.setText(getResources().getString(R.string.scr_no_planned_work));
        txtNoData.setVisibility(arrPlanning.isEmpty() ? View.VISIBLE : View.GONE);
    }

    //Api Calling section
    private class GetPlannedDetailsApi extends AsyncTask<String, Void, Void> {

        /**
         * The requestNo value at start, compared in onPostExecute to drop overtaken answers.
         */
        private final int number;
        private final boolean month;
        private final Calendar date;
        /**
         * Stays null when the server sends an object or anything fails, which onPostExecute shows
         * as an empty list.
         */
        private ArrayList<HashMap<String, String>> result;
        private String message;

        GetPlannedDetailsApi(int number, boolean month, Calendar date) {
            this.number = number;
            this.month = month;
            this.date = date;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(calenderActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                String method = month ? WebserviceURL.apiMethodNameGetPlannedDetailsByMonthForEmployee
                        : WebserviceURL.apiMethodNameGetPlannedDetailsByDateForEmployee;
                String url = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTimeSheetModuleName + method;

                JSONObject jsonObjData = new JSONObject();
                jsonObjData.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonObjData.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                jsonObjData.accumulate(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                if (month) {
                    // Calendar.MONTH counts from 0, so March is 2 and is sent as "3".
                    jsonObjData.accumulate("Month", String.valueOf(date.get(Calendar.MONTH) + 1));
                    jsonObjData.accumulate("Year", String.valueOf(date.get(Calendar.YEAR)));
                } else {
                    jsonObjData.accumulate("Date", new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date.getTime()));
                }

                String responce = new WebserviceMethod(url).postJson(jsonObjData.toString()).trim();
                // An object instead of an array carries only a message, which onPostExecute shows
                // after the empty list.
                if (responce.startsWith("{")) {
                    message = new JSONObject(responce).optString("Message");
                    return null;
                }

                JSONArray jArrPlanning = new JSONArray(responce);
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                for (int i = 0; i < jArrPlanning.length(); i++) {
                    // Entries that are not objects are skipped rather than failing the whole list.
                    JSONObject jsonObj = jArrPlanning.optJSONObject(i);
                    if (jsonObj == null) {
                        continue;
                    }
                    // A missing PlanType gives "", which is not "Transport", so the row counts as
                    // Staff; the match ignores case.
                    boolean transport = PLAN_TYPE_TRANSPORT.equalsIgnoreCase(jsonObj.optString("PlanType"));
                    // Transport rows need transport access, all other rows staff access; rows the
                    // user may not see are left out.
                    if (transport ? !AppConstant.isAccesstoTransportPlan : !AppConstant.isAccesstoStaffPlan) {
                        continue;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Project", jsonObj.optString("Project"));
                    String fromTime = jsonObj.optString("FromTimeVal");
                    // In the month list each row names its day.
                    if (month && jsonObj.optString("Date").length() > 0) {
                        // Example: Date "dd.MM.yyyy" and FromTimeVal "08:00" show as "dd.MM.yyyy
                        // 08:00"; rows without a Date keep the bare time.
                        fromTime = jsonObj.optString("Date") + "  " + fromTime;
                    }
                    map.put("FromTimeVal", fromTime);
                    map.put("ToTimeVal", jsonObj.optString("ToTimeVal"));
                    // isNull is true for a missing key and for a JSON null, so neither shows as
                    // text in the note.
                    map.put("Note", jsonObj.isNull("Note") ? "" : jsonObj.optString("Note"));
                    list.add(map);
                }
                result = list;
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(calenderActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hidden before the stale check, so the loader also goes away when this answer is
            // dropped.
            LoadingUtils.getInstance(calenderActivity).hideLoading();
            // A newer loadPlanning has raised requestNo, or the screen is closing; the newer
            // request will fill the list.
            if (isFinishing() || number != requestNo) {
                return;
            }
            arrPlanning = result != null ? result : new ArrayList<HashMap<String, String>>();
            showList();
            if (message != null && message.length() > 0) {
                showSnackBar(message);
            }
        }
    }
}
