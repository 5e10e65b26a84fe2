// Stand-in for the app's web service (the real one can't be had here): the TimeSheet.svc calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TimeSheetCalls {
    private TimeSheetCalls() {
    }

    static void register(Map<String, Call> calls) {
        calls.put("TimeSheet/GetAccessOfPlanningForEmployee", TimeSheetCalls::getAccessOfPlanningForEmployee);
        calls.put("TimeSheet/GetGroupIdForUser", TimeSheetCalls::getGroupIdForUser);
        calls.put("TimeSheet/GetLastRegisterIdByEmpIdNProjectId", TimeSheetCalls::getLastRegisterId);
        calls.put("TimeSheet/SaveCheckInOutRegistration", TimeSheetCalls::saveCheckInOut);
        calls.put("TimeSheet/GetTotalHourForUserForToday", TimeSheetCalls::getTotalHourForToday);
        calls.put("TimeSheet/GetCustomDetailAccordingDate", TimeSheetCalls::getCustomDetailAccordingDate);
        calls.put("TimeSheet/GetLeaveTypeAndBalanceBankForEmployee", TimeSheetCalls::getLeaveTypes);
        calls.put("TimeSheet/SaveLeaveRequestByEmployee", TimeSheetCalls::saveLeaveRequest);
        calls.put("TimeSheet/GetEmployeeContactDeatils", TimeSheetCalls::getEmployeeContacts);
        calls.put("TimeSheet/GetPlannedDetailsByDateForEmployee", TimeSheetCalls::getPlannedByDate);
        calls.put("TimeSheet/GetPlannedDetailsByMonthForEmployee", TimeSheetCalls::getPlannedByMonth);
    }

    /** {ClientId, UserId} -> [{"Value":staffPlan},{"Value":transportPlan}]; an unknown user has neither. */
    static JsonElement getAccessOfPlanningForEmployee(Req r) {
        State.User u = r.user();
        boolean staff = u != null && u.staffPlan;
        boolean transport = u != null && u.transportPlan;
        return Json.arr(Json.obj("Value", staff), Json.obj("Value", transport));
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.ROOT);
    private static final DateTimeFormatter LEAVE_DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ROOT);
    private static final double HOURS_PER_DAY = 7.5;

    /** {ClientId, UserId} -> {"Value":groupId,"IsLunchExist","ExtField "} (the key has its trailing space). */
    static JsonElement getGroupIdForUser(Req r) {
        State.TimeGroup g = r.state.groupOf(r.str("UserId"));
        if (g == null) return Json.obj("Value", "0", "IsLunchExist", "false", "ExtField ", "");
        return Json.obj("Value", g.id, "IsLunchExist", g.lunchExists, "ExtField ", State.nz(g.extField));
    }

    /** {ClientId, ProjectId, UserId} -> the user's open registration on the project, or RegID "0". */
    static JsonElement getLastRegisterId(Req r) {
        State.Registration open = open(r.state, r.str("UserId"), r.str("ProjectId"));
        if (open == null) return Json.obj("RegID", "0", "HourFrom", "", "RegistrationDate", "", "IsLunchTaken", "false");
        return Json.obj("RegID", open.id, "HourFrom", open.hourFrom, "RegistrationDate", open.date, "IsLunchTaken", open.lunchTaken);
    }

    /**
     * {ClientId, UserId, cultureCode, Data:{ProjectID, GroupID, HourFrom, RegistrationDate}} checks in -> {"Message","RegID"};
     * Data with a RegID other than "0" (plus HourTo, Note, IsLunchTaken) checks that registration out -> {"Message"}.
     */
    static JsonElement saveCheckInOut(Req r) {
        JsonObject data = r.body.has("Data") && r.body.get("Data").isJsonObject() ? r.body.getAsJsonObject("Data") : new JsonObject();
        String userId = r.str("UserId");
        if (r.state.userById(userId) == null) return Json.obj("Message", "No user with id " + userId, "RegID", "0");
        String regId = Json.str(data, "RegID");
        if (regId == null || regId.trim().isEmpty() || "0".equals(regId.trim())) {
            String projectId = Json.str(data, "ProjectID");
            if (r.state.projectById(projectId) == null) return Json.obj("Message", "No project with id " + projectId, "RegID", "0");
            String from = Json.str(data, "HourFrom"), date = Json.str(data, "RegistrationDate");
            if (minutes(from) < 0 || day(date) == null) return Json.obj("Message", "Check-in needs HourFrom and RegistrationDate", "RegID", "0");
            State.Registration open = open(r.state, userId, projectId);
            if (open != null) return Json.obj("Message", "Already checked in since " + open.hourFrom, "RegID", open.id);
            State.Registration reg = new State.Registration();
            reg.id = String.valueOf(r.state.nextRegId++);
            reg.userId = userId.trim();
            reg.projectId = projectId.trim();
            reg.groupId = Json.str(data, "GroupID");
            reg.date = date;
            reg.hourFrom = from;
            r.state.registrations.add(reg);
            return Json.obj("Message", "Checked in at " + from, "RegID", reg.id);
        }
        State.Registration reg = null;
        for (State.Registration g : r.state.registrations) if (g.id.equals(regId.trim()) && g.userId.equals(userId.trim())) reg = g;
        if (reg == null || reg.hourTo != null) return Json.obj("Message", "No open registration " + regId);
        String to = Json.str(data, "HourTo");
        if (minutes(to) < 0) return Json.obj("Message", "Check-out needs HourTo");
        reg.hourTo = to;
        reg.note = Json.str(data, "Note");
        reg.lunchTaken = "true".equalsIgnoreCase(Json.str(data, "IsLunchTaken"));
        return Json.obj("Message", "Checked out at " + to + " (" + hhmm(span(reg)) + ")");
    }

    /** {ClientId, UserId} -> {"TotalHour":"HH:mm" of today's closed registrations, "HadLunch"}. */
    static JsonElement getTotalHourForToday(Req r) {
        String today = LocalDate.now().format(DAY);
        int total = 0;
        boolean lunch = false;
        for (State.Registration g : closed(r.state, r.str("UserId"))) {
            if (!today.equals(g.date)) continue;
            total += span(g);
            lunch |= g.lunchTaken;
        }
        return Json.obj("TotalHour", hhmm(total), "HadLunch", lunch);
    }

    /**
     * {ClientId, UserId, cultureCode, FromDate, ToDate} -> {"IsFromToVisible","MonthlyDetail":[...]}: the user's closed
     * registrations in the range by date, as {RegDate, FromHour, ToHour} when the group shows from/to, else one
     * {RegDate, HourQty} per day.
     */
    static JsonElement getCustomDetailAccordingDate(Req r) {
        LocalDate from = day(r.str("FromDate")), to = day(r.str("ToDate"));
        if (from == null || to == null) throw new ApiError(400, "FromDate and ToDate must be dd.MM.yyyy");
        State.TimeGroup g = r.state.groupOf(r.str("UserId"));
        boolean fromTo = g != null && g.fromToVisible;
        List<State.Registration> rows = new ArrayList<>();
        for (State.Registration reg : closed(r.state, r.str("UserId"))) {
            LocalDate d = day(reg.date);
            if (d != null && !d.isBefore(from) && !d.isAfter(to)) rows.add(reg);
        }
        rows.sort(Comparator.comparing((State.Registration reg) -> day(reg.date)).thenComparing(reg -> minutes(reg.hourFrom)));
        JsonArray detail = new JsonArray();
        if (fromTo) {
            for (State.Registration reg : rows) detail.add(Json.obj("RegDate", reg.date, "FromHour", reg.hourFrom, "ToHour", reg.hourTo));
        } else {
            Map<String, Integer> perDay = new LinkedHashMap<>();
            for (State.Registration reg : rows) perDay.merge(reg.date, span(reg), Integer::sum);
            for (Map.Entry<String, Integer> e : perDay.entrySet()) detail.add(Json.obj("RegDate", e.getKey(), "HourQty", hhmm(e.getValue())));
        }
        return Json.obj("IsFromToVisible", fromTo, "MonthlyDetail", detail);
    }

    /** {ClientId, UserId} -> [{LeaveTypeID, LeaveTypeName, IsPartialLeave, BalanceBank, GroupID, IsBalanceBank, Use50MinSetting}]. */
    static JsonElement getLeaveTypes(Req r) {
        String userId = r.str("UserId");
        JsonArray a = new JsonArray();
        if (r.state.userById(userId) == null) return a;
        State.TimeGroup g = r.state.groupOf(userId);
        for (State.LeaveType t : r.state.leaveTypes) {
            a.add(Json.obj("LeaveTypeID", t.id, "LeaveTypeName", t.name, "IsPartialLeave", t.partial,
                    "BalanceBank", t.balanceBank ? amount(balance(r.state, userId, t.id)) : "0",
                    "GroupID", g == null ? "0" : g.id, "IsBalanceBank", t.balanceBank, "Use50MinSetting", t.use50Min));
        }
        return a;
    }

    /**
     * {UserId, ClientId, LeaveTypeID, GroupID, IsPartialLeave, FromDate, ToDate (dd-MM-yyyy), FromTime, ToTime, Comments, ...}
     * -> {"Status","Message"}. A day counts 7.5 hours; a part-day leave with both times counts those hours each day.
     * A leave on a balance-bank type larger than what is left is refused; else it is stored and the balance lowered.
     */
    static JsonElement saveLeaveRequest(Req r) {
        String userId = r.str("UserId");
        if (r.state.userById(userId) == null) return Json.status(false, "No user with id " + userId);
        State.LeaveType t = r.state.leaveTypeById(r.str("LeaveTypeID"));
        if (t == null) return Json.status(false, "Choose a leave type");
        LocalDate from = leaveDay(r.str("FromDate")), to = leaveDay(r.str("ToDate"));
        if (from == null || to == null) return Json.status(false, "Choose the from and to dates");
        if (to.isBefore(from)) return Json.status(false, "The to date is before the from date");
        long days = to.toEpochDay() - from.toEpochDay() + 1;
        int fromTime = minutes(r.str("FromTime")), toTime = minutes(r.str("ToTime"));
        boolean partDay = t.partial && fromTime >= 0 && toTime > fromTime;
        double hours = partDay ? days * (toTime - fromTime) / 60.0 : days * HOURS_PER_DAY;
        double amount = t.inHours ? hours : hours / HOURS_PER_DAY;
        if (t.balanceBank) {
            double left = balance(r.state, userId, t.id);
            if (amount > left + 1e-9) return Json.status(false, "Insufficient balance: " + amount(left) + " left, " + amount(amount) + " asked");
            r.state.leaveBalances.computeIfAbsent(userId.trim(), k -> new LinkedHashMap<>()).put(t.id, left - amount);
        }
        State.LeaveRequest q = new State.LeaveRequest();
        q.id = String.valueOf(r.state.leaveRequests.size() + 1);
        q.userId = userId.trim();
        q.leaveTypeId = t.id;
        q.fromDate = r.str("FromDate");
        q.toDate = r.str("ToDate");
        q.fromTime = r.str("FromTime");
        q.toTime = r.str("ToTime");
        q.comments = r.str("Comments");
        q.amount = amount;
        r.state.leaveRequests.add(q);
        return Json.status(true, "Leave request sent");
    }

    /** {ClientId, UserId, cultureCode} -> the other users by name: [{UserId, EmployeeName, Position, ProfileImageUrl, Cell, EmailAddress}]. */
    static JsonElement getEmployeeContacts(Req r) {
        String userId = r.str("UserId");
        if (r.state.userById(userId) == null) return Json.status(false, "No user with id " + userId);
        List<State.User> crew = new ArrayList<>(r.state.users);
        crew.removeIf(u -> u.id.equals(userId.trim()));
        crew.sort(Comparator.comparing(State.User::fullName));
        JsonArray a = new JsonArray();
        for (State.User u : crew) {
            a.add(Json.obj("UserId", u.id, "EmployeeName", u.fullName(), "Position", State.nz(u.position),
                    "ProfileImageUrl", r.fileUrl(u.profileImage), "Cell", State.nz(u.cell), "EmailAddress", State.nz(u.email)));
        }
        return a;
    }

    /** {ClientId, UserId, cultureCode, Date:"dd.MM.yyyy"} -> the user's plans that day (see plans). */
    static JsonElement getPlannedByDate(Req r) {
        LocalDate d = day(r.str("Date"));
        if (d == null) throw new ApiError(400, "Date must be dd.MM.yyyy");
        return plans(r, d, d);
    }

    /** {ClientId, UserId, cultureCode, Month:"1".."12", Year} -> the user's plans that month (see plans). */
    static JsonElement getPlannedByMonth(Req r) {
        LocalDate first;
        try {
            first = LocalDate.of(Integer.parseInt(r.str("Year").trim()), Integer.parseInt(r.str("Month").trim()), 1);
        } catch (RuntimeException e) {
            throw new ApiError(400, "Month and Year must be numbers");
        }
        return plans(r, first, first.plusMonths(1).minusDays(1));
    }

    /** [{Date, Project, FromTimeVal, ToTimeVal, Note, PlanType}] of the user in [from, to], by date and start. */
    private static JsonElement plans(Req r, LocalDate from, LocalDate to) {
        LocalDate today = LocalDate.now();
        List<State.Plan> found = new ArrayList<>();
        for (State.Plan p : r.state.planning) {
            LocalDate d = today.plusDays(p.dayOffset);
            if (p.userId.equals(State.nz(r.str("UserId")).trim()) && !d.isBefore(from) && !d.isAfter(to)) found.add(p);
        }
        found.sort(Comparator.comparing((State.Plan p) -> p.dayOffset).thenComparing(p -> minutes(p.from)));
        JsonArray a = new JsonArray();
        for (State.Plan p : found) {
            State.Project project = r.state.projectById(p.projectId);
            a.add(Json.obj("Date", today.plusDays(p.dayOffset).format(DAY), "Project", project == null ? "" : project.name,
                    "FromTimeVal", p.from, "ToTimeVal", p.to, "Note", State.nz(p.note), "PlanType", p.type));
        }
        return a;
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    static State.Registration open(State s, String userId, String projectId) {
        for (State.Registration g : s.registrations) {
            if (g.hourTo == null && g.userId.equals(State.nz(userId).trim()) && g.projectId.equals(State.nz(projectId).trim())) return g;
        }
        return null;
    }

    private static List<State.Registration> closed(State s, String userId) {
        List<State.Registration> out = new ArrayList<>();
        for (State.Registration g : s.registrations) if (g.hourTo != null && g.userId.equals(State.nz(userId).trim())) out.add(g);
        return out;
    }

    /** Minutes worked by a closed registration; one that passes midnight runs into the next day. */
    static int span(State.Registration g) {
        int d = minutes(g.hourTo) - minutes(g.hourFrom);
        return d < 0 ? d + 24 * 60 : d;
    }

    /** Minutes of "HH:mm" (seconds after it ignored), or -1. */
    static int minutes(String hhmm) {
        try {
            LocalTime t = LocalTime.parse(hhmm.trim().substring(0, 5));
            return t.getHour() * 60 + t.getMinute();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String hhmm(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }

    static LocalDate day(String ddMMyyyy) {
        try {
            return LocalDate.parse(ddMMyyyy.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate leaveDay(String ddMMyyyy) {
        try {
            return LocalDate.parse(ddMMyyyy.trim(), LEAVE_DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double balance(State s, String userId, String typeId) {
        Map<String, Double> b = s.leaveBalances.get(State.nz(userId).trim());
        Double v = b == null ? null : b.get(typeId);
        return v == null ? 0 : v;
    }

    /** "12.5", "3" */
    private static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }
}
