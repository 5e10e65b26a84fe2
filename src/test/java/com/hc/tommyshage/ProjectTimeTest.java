/*
 * Robolectric tests that drive the app's project, check-in and check-out, timesheet, leave, crew
 * and calendar screens against a stub server whose state they seed and then inspect. Helpers write
 * registrations straight into the server state, walk from the home page through the
 * working-conditions menu, and answer the date, time and list dialogs that screens open. Each test
 * clicks views, waits for asynchronous loads to finish, then asserts on shown text, list row
 * counts, started intents and what the server recorded. Tests that change global state, namely the
 * default locale or a static access flag, restore it in finally blocks so later tests start clean.
 */
package com.hc.tommyshage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.ApplyForLeaveActivity;
import com.hc.tommyshage.activity.BasProfileActivity;
import com.hc.tommyshage.activity.CalenderActivity;
import com.hc.tommyshage.activity.ChecklistSelectionActivity;
import com.hc.tommyshage.activity.HomePageActivity;
import com.hc.tommyshage.activity.MyWorkingConditionsActivity;
import com.hc.tommyshage.activity.NCSelectionActivity;
import com.hc.tommyshage.activity.ProjectActivity;
import com.hc.tommyshage.activity.QrCodeScanningActivity;
import com.hc.tommyshage.activity.TimesheetActivity;
import com.hc.tommyshage.activity.TommysCrewActivity;
import com.hc.tommyshage.common.AppConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Projects, check-in/out, timesheet, leave, crew list and calendar. */
public class ProjectTimeTest extends AppTestBase {

    /**
     * Counts the rows bound to a RecyclerView, returning -1 while no adapter is attached, so an
     * unbound list is never mistaken for an empty one; a wait for a given count keeps polling
     * until data is bound, and asserting 0 requires that an adapter was actually set.
     */
    private static int rows(Activity activity, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** An open registration of kari on project 101 that started two hours ago (at midnight when that was yesterday). */
    private LocalDateTime checkedInEarlier() {
        LocalDateTime now = LocalDateTime.now();
        // Start is two hours back unless that crosses midnight, in which case it is clipped to
        // midnight today so the registration stays on one date; at 14:10 the start is 12:10, at
        // 01:30 it becomes 00:00.
        LocalDateTime start = now.minusHours(2).toLocalDate().equals(now.toLocalDate()) ? now.minusHours(2) : now.toLocalDate().atStartOfDay();
        // The first five characters of the LocalTime string give "HH:mm"; a null end time is what
        // marks the registration as still open.
        State.Registration reg = registration(start.toLocalDate(), start.toLocalTime().toString().substring(0, 5), null);
        // The returned object is the one held in the server list, so this edit changes the stored
        // registration; 101 is the project that row 0 of the picker selects in these tests.
        reg.projectId = "101";
        return start;
    }

    /**
     * Builds a registration for user "7" on project "102", dated in dd.MM.yyyy, takes its id from
     * the server counter and then advances it, and adds it under the state's lock; callers may
     * change fields on the returned object afterwards.
     */
    private State.Registration registration(LocalDate day, String from, String to) {
        State.Registration reg = new State.Registration();
        reg.id = String.valueOf(server.state().nextRegId++);
        reg.userId = "7";
        reg.projectId = "102";
        reg.date = day.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        reg.hourFrom = from;
        reg.hourTo = to;
        synchronized (server.state()) {
            server.state().registrations.add(reg);
        }
        return reg;
    }

    private State.Registration only() {
        synchronized (server.state()) {
            // Fails the test unless exactly one registration exists, so a duplicate check-in or a
            // missing one is caught before the single record is inspected.
            assertEquals(1, server.state().registrations.size());
            return server.state().registrations.get(0);
        }
    }

    /**
     * Opens the working-conditions menu from the home page, clicks one of its tiles, and returns
     * the target screen only after its loads have settled.
     */
    private <T extends Activity> T fromWorkingConditions(HomePageActivity home, int tile, Class<T> screen) throws Exception {
        home.findViewById(R.id.ll_my_working_condition).performClick();
        MyWorkingConditionsActivity conditions = next(home, MyWorkingConditionsActivity.class);
        conditions.findViewById(tile).performClick();
        T opened = next(conditions, screen);
        settled();
        return opened;
    }

    @Test
    public void pickAProjectWithSearchAndKeepIt() throws Exception {
        ProjectActivity project = pickProject(homePage(), "HARB", 0);
        // Searching "HARB" and taking row 0 picks project 102, which the screen stores in
        // preferences.
        assertEquals("102", prefs().getString(AppConstant.projectId, null));
        assertEquals("Harbour warehouse", text(project, R.id.txtDropDown));
        assertEquals(": 5002- Havn Eiendom", text(project, R.id.txt_principal));

        // A fresh home page reads the stored project, so the projects tile leads straight to the
        // project screen.
        HomePageActivity again = start(HomePageActivity.class);
        again.findViewById(R.id.ll_projects).performClick();
        assertEquals(ProjectActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managerNameOpensTheManagersProfile() throws Exception {
        ProjectActivity project = pickProject(homePage(), null, 0);
        assertEquals(": Per Olsen", text(project, R.id.txt_manager));
        project.findViewById(R.id.txt_manager).performClick();
        BasProfileActivity manager = next(project, BasProfileActivity.class);
        waitFor("the manager", () -> "Per Olsen".equals(text(manager, R.id.txt_profile_name)));
        assertEquals("+47 934 56 789", text(manager, R.id.txt_profile_contact_number));
    }

    @Test
    public void projectScreenChangesProjectAndOpensItsTiles() throws Exception {
        // Seeds a finished 07:00 to 15:30 registration three days ago on project 103, that is 510
        // minutes, which the screen shows as 08:30 logged hours.
        registration(LocalDate.now().minusDays(3), "07:00", "15:30").projectId = "103";
        ProjectActivity project = pickProject(homePage(), null, 0);
        assertEquals("2", text(project, R.id.txt_project_injuries));
        assertEquals("3", text(project, R.id.txt_filled_out_reports));
        project.findViewById(R.id.txtDropDown).performClick();
        // Row 2 of the project dialog selects project 103.
        clickRow((RecyclerView) dialogWith(R.id.rcv_project).findViewById(R.id.rcv_project), 2, R.id.txt_project_name);
        waitFor("the other project", () -> ": Kari Nordmann".equals(text(project, R.id.txt_manager)));
        assertEquals("103", prefs().getString(AppConstant.projectId, null));
        assertEquals(": - Oslo kommune", text(project, R.id.txt_principal));
        assertEquals("08:30", text(project, R.id.txt_logged_hours));

        // Tiles and screens are parallel arrays; index i of one must match index i of the other.
        int[] tiles = {R.id.ll_block_timesheet, R.id.ll_block_checklist, R.id.ll_block_qr_scanner, R.id.ll_block_reports};
        Class<?>[] screens = {TimesheetActivity.class, ChecklistSelectionActivity.class, QrCodeScanningActivity.class, NCSelectionActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            project.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(project).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the timesheet tile carries the extra, passed as the string "false" rather than
            // a boolean.
            if (i == 0) assertEquals("false", started.getStringExtra("isFromProject"));
        }
    }

    @Test
    public void checkInRunsTheTimerAcrossReopening() throws Exception {
        HomePageActivity home = homePage();
        ProjectActivity project = pickProject(home, null, 0);
        project.findViewById(R.id.btn_project_play).performClick();
        waitFor("the check-in", () -> server.state().registrations.size() == 1);
        settled();
        State.Registration reg = only();
        assertEquals("101", reg.projectId);
        assertEquals("3", reg.groupId);
        // No end time means the check-in left the registration open.
        assertNull(reg.hourTo);
        assertEquals(View.VISIBLE, project.findViewById(R.id.txt_project_timer).getVisibility());
        assertEquals(View.GONE, project.findViewById(R.id.btn_project_play).getVisibility());

        // Another project can't be chosen while checked in.
        project.findViewById(R.id.txtDropDown).performClick();
        // Picking another row while checked in shows the check-out alert instead of switching, so
        // the stored project stays 101.
        clickRow((RecyclerView) dialogWith(R.id.rcv_project).findViewById(R.id.rcv_project), 1, R.id.txt_project_name);
        assertEquals(project.getString(R.string.check_out_alert), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text));
        assertEquals("101", prefs().getString(AppConstant.projectId, null));

        HomePageActivity again = start(HomePageActivity.class);
        again.findViewById(R.id.ll_projects).performClick();
        ProjectActivity reopened = opened(next(again, ProjectActivity.class));
        // The pattern accepts 00:00:00 to 00:02:59, allowing for the time spent between check-in
        // and reopening the screen.
        waitFor("the running timer", () -> text(reopened, R.id.txt_project_timer).matches("00:0[0-2]:\\d\\d"));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.txt_project_timer).getVisibility());
        assertEquals(1, server.state().registrations.size());
    }

    @Test
    public void timerResumesFromTheRunningRegistration() throws Exception {
        LocalDateTime start = checkedInEarlier();
        ProjectActivity project = pickProject(homePage(), null, 0);
        // Whole hours between the minute-truncated start and now; at 14:10:45 with a 12:10 start
        // this is 2, so the timer should begin "02:", while a start clipped to midnight at 01:30
        // gives "01:".
        long hours = java.time.Duration.between(start.withSecond(0).withNano(0), LocalDateTime.now()).toHours();
        waitFor("the resumed timer", () -> text(project, R.id.txt_project_timer).startsWith(String.format("%02d:", hours)));
        assertEquals(View.GONE, project.findViewById(R.id.btn_project_play).getVisibility());
    }

    @Test
    public void checkOutSavesTheCommentAndTheHoursShowInMyTimesheet() throws Exception {
        // An open registration at most two hours long keeps the day under the lunch threshold, so
        // saving goes straight through without a lunch question.
        checkedInEarlier();
        HomePageActivity home = homePage();
        ProjectActivity project = pickProject(home, null, 0);
        waitFor("the resumed timer", () -> project.findViewById(R.id.txt_project_timer).getVisibility() == View.VISIBLE);
        project.findViewById(R.id.txt_project_timer).performClick();
        TimesheetActivity checkout = next(project, TimesheetActivity.class);
        settled();
        ((EditText) checkout.findViewById(R.id.edtComment)).setText("Kitchen done");
        checkout.findViewById(R.id.btn_checkin_save).performClick();
        waitFor("the check-out", checkout::isFinishing);
        State.Registration reg = only();
        assertEquals("Kitchen done", reg.note);
        assertFalse(reg.lunchTaken);
        // Formats the recorded span as HH:MM; from 12:10 to 14:10 this is 120 minutes, shown as
        // "02:00".
        String worked = String.format("%02d:%02d", worked(reg) / 60, worked(reg) % 60);
        // Finishing the check-out leads back to the project screen before the test returns to the
        // home page.
        next(checkout, ProjectActivity.class);

        TimesheetActivity mine = fromWorkingConditions(home, R.id.txt_mwc_my_timesheet, TimesheetActivity.class);
        // Opened from the menu rather than for a check-out, the timesheet hides its check-in
        // section.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_checkin).getVisibility());
        // Filter position 2 is this month's range, which holds just the one finished registration.
        filter(mine, 2);
        assertEquals(1, rows(mine, R.id.rcv_filter_timesheet));
        assertEquals(worked, text(mine, R.id.txt_filter_total_hours));
    }

    /**
     * Converts "HH:mm" start and end times to minutes since midnight and subtracts them; "07:00"
     * to "15:30" is 420 to 930, giving 510.
     */
    private static int worked(State.Registration reg) {
        int from = Integer.parseInt(reg.hourFrom.substring(0, 2)) * 60 + Integer.parseInt(reg.hourFrom.substring(3, 5));
        int to = Integer.parseInt(reg.hourTo.substring(0, 2)) * 60 + Integer.parseInt(reg.hourTo.substring(3, 5));
        return to - from;
    }

    @Test
    public void lunchIsAskedOnceTheDayReachesFiveAndAHalfHours() throws Exception {
        // Seeds a finished 5.5 hour stretch today, so adding the open registration's time carries
        // the day past the lunch threshold.
        registration(LocalDate.now(), "00:00", "05:30");
        checkedInEarlier();
        ProjectActivity project = pickProject(homePage(), null, 0);
        waitFor("the resumed timer", () -> project.findViewById(R.id.txt_project_timer).getVisibility() == View.VISIBLE);
        project.findViewById(R.id.txt_project_timer).performClick();
        TimesheetActivity checkout = next(project, TimesheetActivity.class);
        settled();
        checkout.findViewById(R.id.btn_checkin_save).performClick();
        idle();
        Dialog lunch = ShadowDialog.getLatestDialog();
        assertEquals(checkout.getString(R.string.paid_lunch_alert), text(lunch.getWindow().getDecorView(), R.id.title_text));
        lunch.findViewById(R.id.confirm_button).performClick();
        waitFor("the check-out", checkout::isFinishing);
        synchronized (server.state()) {
            // Index 1 is the open registration, because it was added after the finished one; the
            // confirmed lunch dialog marks it as lunch taken.
            assertTrue(server.state().registrations.get(1).lunchTaken);
        }
    }

    /**
     * Opens the timesheet's range dialog and clicks a row; positions 1 to 3 select last week, this
     * month and last month, while the screen opens on this week.
     */
    private void filter(TimesheetActivity sheet, int position) throws Exception {
        sheet.findViewById(R.id.btn_filter).performClick();
        idle();
        clickRow((RecyclerView) dialogWith(R.id.rcv_project).findViewById(R.id.rcv_project), position, R.id.txt_project_name);
        settled();
    }

    @Test
    public void myTimesheetShowsItsFourRangesWithTotals() throws Exception {
        Locale before = Locale.getDefault();
        // Both the expected dates and the screen's text are formatted with the default locale, so
        // fixing it to UK keeps the "EEE dd MMM" comparison stable; the previous locale is
        // restored afterwards.
        Locale.setDefault(Locale.UK);
        try {
            LocalDate today = LocalDate.now();
            // The four seeded days are today, a week ago, the first of last month and the first of
            // this month.
            LocalDate[] days = {today, today.minusDays(7), today.withDayOfMonth(1).minusMonths(1), today.withDayOfMonth(1)};
            // Every entry starts at 00:00, so these end times are also the durations: 8h, 8h30,
            // 2h15 and 1h05.
            String[] to = {"08:00", "08:30", "02:15", "01:05"};
            for (int i = 0; i < days.length; i++) registration(days[i], "00:00", to[i]);
            TimesheetActivity sheet = fromWorkingConditions(homePage(), R.id.txt_mwc_my_timesheet, TimesheetActivity.class);

            // Moving to Monday stays within the ISO Monday-to-Sunday week, so a Wednesday the 10th
            // gives Monday the 8th.
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            // Ranges in filter order, each with inclusive start and end: this week, last week,
            // this month, last month.
            LocalDate[][] ranges = {{monday, monday.plusDays(6)}, {monday.minusDays(7), monday.minusDays(1)},
                    {today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth())},
                    {today.withDayOfMonth(1).minusMonths(1), today.withDayOfMonth(1).minusDays(1)}};
            SimpleDateFormat shown = new SimpleDateFormat("EEE dd MMM");
            for (int r = 0; r < ranges.length; r++) {
                // Range 0 is the screen's initial view, so no filter is clicked for it.
                if (r > 0) filter(sheet, r);
                int minutes = 0, count = 0;
                for (int i = 0; i < days.length; i++) {
                    // Inclusive bounds check; on the 1st of a month, today and the first of the
                    // month are the same day and both count in this month, giving 480 + 65 = 545
                    // minutes, shown as "09:05", across 2 rows.
                    if (!days[i].isBefore(ranges[r][0]) && !days[i].isAfter(ranges[r][1])) {
                        minutes += Integer.parseInt(to[i].substring(0, 2)) * 60 + Integer.parseInt(to[i].substring(3));
                        count++;
                    }
                }
                assertEquals("range " + r, shown.format(date(ranges[r][0])), text(sheet, R.id.txt_filter_from_date));
                assertEquals("range " + r, shown.format(date(ranges[r][1])), text(sheet, R.id.txt_filter_to_date));
                assertEquals("range " + r, count, rows(sheet, R.id.rcv_filter_timesheet));
                assertEquals("range " + r, String.format("%02d:%02d", minutes / 60, minutes % 60), text(sheet, R.id.txt_filter_total_hours));
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Converts a LocalDate to a Date at midnight in the system zone, since SimpleDateFormat only
     * formats Date values.
     */
    private static Date date(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private void pickDate(LocalDate day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the subtraction of one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clicks a time field to open its picker, sets the time, confirms, and lets the screen apply
     * its range checks.
     */
    private void pickTime(ApplyForLeaveActivity leave, int field, int hour, int minute) {
        leave.findViewById(field).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void leaveType(ApplyForLeaveActivity leave, int position) {
        leave.findViewById(R.id.ll_leave_type).performClick();
        idle();
        ListView types = (ListView) dialogWith(R.id.listFollow).findViewById(R.id.listFollow);
        // With no row view passed, the position doubles as the item id; the list dialog must
        // already be showing.
        types.performItemClick(null, position, position);
        idle();
    }

    /** The from and to rows of the form open the date picker for their own date. */
    private void dates(ApplyForLeaveActivity leave, LocalDate from, LocalDate to) {
        leave.findViewById(R.id.ll_from_date_time).performClick();
        // Idling lets the picker dialog appear, so pickDate takes this picker and not an older
        // dialog.
        idle();
        pickDate(from);
        leave.findViewById(R.id.ll_to_date_time).performClick();
        idle();
        pickDate(to);
    }

    /**
     * Submits the form and returns the title of the newest dialog, which tells the success popup
     * apart from the insufficient-balance alert.
     */
    private String send(ApplyForLeaveActivity leave) throws Exception {
        leave.findViewById(R.id.btn_apply_for_leave).performClick();
        settled();
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text);
    }

    @Test
    public void applyForLeaveChecksTheFormAndTheBalance() throws Exception {
        ApplyForLeaveActivity leave = fromWorkingConditions(homePage(), R.id.btn_apply_for_leave, ApplyForLeaveActivity.class);
        // Type 0 is the holiday leave type, which shows a balance of 12.
        leaveType(leave, 0);
        assertEquals(leave.getString(R.string.holiday_leave_type) + " - 12", text(leave, R.id.txt_balance_bank));
        LocalDate from = LocalDate.now().plusDays(1);
        dates(leave, from, from.plusDays(2));
        assertEquals(from.getDayOfMonth() + "." + from.getMonthValue() + "." + from.getYear(), text(leave, R.id.txt_from_date));
        // The comment is still empty, so submitting only shows the mandatory-fields message.
        leave.findViewById(R.id.btn_apply_for_leave).performClick();
        idle();
        assertTrue(shows(leave, leave.getString(R.string.All_Fields_Are_Mandatory)));

        ((EditText) leave.findViewById(R.id.edt_leave_comment)).setText("Christmas");
        assertEquals(leave.getString(R.string.apply_for_leave_popup), send(leave));
        State.LeaveRequest request = server.state().leaveRequests.get(0);
        assertEquals(from.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")), request.fromDate);
        assertEquals(9.5, server.state().leaveBalances.get("7").get("45"), 1e-9);

        // A ten-day span is more than the remaining 9.5 balance, so it is refused and no second
        // request is stored.
        dates(leave, from, from.plusDays(9));
        assertEquals(leave.getString(R.string.insufficient_balance), send(leave));
        assertEquals(1, server.state().leaveRequests.size());
    }

    @Test
    public void partDayLeaveTimesStayWithinTheWorkingDay() throws Exception {
        ApplyForLeaveActivity leave = fromWorkingConditions(homePage(), R.id.btn_apply_for_leave, ApplyForLeaveActivity.class);
        leaveType(leave, 1);
        // Part-day leave must fall within 07:00 to 15:00, the range given in this message.
        String outside = "Time must within range of (07:00 to 15:00)";
        // 06:30 is before the window, so the message appears and the field is not set.
        pickTime(leave, R.id.txt_to_time, 6, 30);
        assertTrue(shows(leave, outside));
        pickTime(leave, R.id.txt_to_time, 10, 0);
        assertEquals("10:00", text(leave, R.id.txt_to_time));
        // An out-of-window start time leaves the field on its placeholder text; 15:30 below fails
        // the same way.
        pickTime(leave, R.id.txt_from_time, 16, 0);
        assertEquals(leave.getString(R.string.select_time), text(leave, R.id.txt_from_time));
        pickTime(leave, R.id.txt_from_time, 15, 30);
        assertEquals(leave.getString(R.string.select_time), text(leave, R.id.txt_from_time));
        pickTime(leave, R.id.txt_from_time, 11, 0);
        // An end of 10:30 is earlier than the 11:00 start, so it is refused.
        pickTime(leave, R.id.txt_to_time, 10, 30);
        assertTrue(shows(leave, "To time must be bigger than from time"));
        // 15:01 is one minute past the window, while 15:00 is accepted, so the end of the range is
        // inclusive.
        pickTime(leave, R.id.txt_to_time, 15, 1);
        assertTrue(shows(leave, outside));
        pickTime(leave, R.id.txt_to_time, 15, 0);
        assertEquals("11:00", text(leave, R.id.txt_from_time));
        assertEquals("15:00", text(leave, R.id.txt_to_time));

        LocalDate day = LocalDate.now().plusDays(1);
        dates(leave, day, day);
        ((EditText) leave.findViewById(R.id.edt_leave_comment)).setText("Dentist");
        assertEquals(leave.getString(R.string.apply_for_leave_popup), send(leave));
        assertEquals(2.0, server.state().leaveBalances.get("7").get("53"), 1e-9);
    }

    @Test
    public void crewListCallsMailsAndTextsAColleague() throws Exception {
        TommysCrewActivity crew = fromWorkingConditions(homePage(), R.id.txt_mwc_tommyscrew_contact_list, TommysCrewActivity.class);
        // Two colleagues are listed, and each row has its own call, mail and text buttons.
        assertEquals(2, rows(crew, R.id.rcv_tommys_crew));
        RecyclerView list = crew.findViewById(R.id.rcv_tommys_crew);
        clickRow(list, 0, R.id.img_emp_call);
        Intent call = shadowOf(crew).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+47 923 45 678", call.getDataString());
        clickRow(list, 1, R.id.img_emp_email);
        // The mail intent arrives wrapped in the EXTRA_INTENT of the started intent, as a chooser
        // wraps it.
        Intent mail = shadowOf(crew).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("per@crew.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        clickRow(list, 0, R.id.img_emp_chat);
        Intent sms = shadowOf(crew).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS URI percent-encodes the plus sign and spaces, unlike the tel URI above.
        assertEquals("smsto:%2B47%20923%2045%20678", sms.getDataString());
    }

    @Test
    public void calendarShowsThePlannedWorkByDayAndByMonth() throws Exception {
        HomePageActivity home = homePage();
        home.findViewById(R.id.ll_calender).performClick();
        CalenderActivity calendar = next(home, CalenderActivity.class);
        // The day tab opens first and lists two planned items for today.
        waitFor("today's plan", () -> rows(calendar, R.id.rcv_calender_planning) == 2);
        calendar.findViewById(R.id.txt_calender_tab_month).performClick();
        LocalDate today = LocalDate.now();
        // The month holds a third item only when tomorrow falls in the same month; on 31 January
        // tomorrow is 1 February, so 2 is expected.
        int thisMonth = today.plusDays(1).getMonth() == today.getMonth() ? 3 : 2;
        waitFor("the month's plan", () -> rows(calendar, R.id.rcv_calender_planning) == thisMonth);

        boolean transport = AppConstant.isAccesstoTransportPlan;
        // Without transport-plan access only the staff plan shows, leaving one row; the flag is
        // static, so it is restored in finally.
        AppConstant.isAccesstoTransportPlan = false;
        try {
            CalenderActivity staffOnly = start(CalenderActivity.class);
            waitFor("the staff plan", () -> rows(staffOnly, R.id.rcv_calender_planning) == 1);
        } finally {
            AppConstant.isAccesstoTransportPlan = transport;
        }

        // Kari logs out and Ola, who may see no plan, logs in.
        HomePageActivity olas = homePage("8");
        olas.findViewById(R.id.ll_calender).performClick();
        CalenderActivity none = next(olas, CalenderActivity.class);
        assertTrue(shows(none, none.getString(R.string.scr_no_planning_access)));
        // Zero rather than -1 shows that an empty adapter is bound even when access is denied.
        assertEquals(0, rows(none, R.id.rcv_calender_planning));
    }
}
