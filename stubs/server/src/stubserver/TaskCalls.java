// Stand-in for the app's web service (the real one can't be had here): the Task.svc calls.
package stubserver;

import com.google.gson.JsonElement;

import java.util.Map;

final class TaskCalls {
    private TaskCalls() {
    }

    static void register(Map<String, Call> calls) {
        calls.put("Task/GetProfileMaster", TaskCalls::getProfileMaster);
    }

    /** {ClientId, cultureCode, UserId} -> {"Status":"true","ResponseObj":{...}}; counters as strings. */
    static JsonElement getProfileMaster(Req r) {
        State.User u = r.user();
        if (u == null) return Json.status(false, "No user with id " + r.str("UserId"));
        return Json.obj("Status", "true", "Message", "", "ResponseObj", Json.obj(
                "ProfileImageUrl", r.fileUrl(u.profileImage),
                "EmployeeName", u.fullName(),
                "Position", State.nz(u.position),
                "Cell", State.nz(u.cell),
                "EmailAddress", State.nz(u.email),
                "FilledOutChecklist", u.counters.filledOutChecklist,
                "FilledOutReports", u.counters.filledOutReports,
                "CompletedTask", u.counters.completedTask,
                "EmployeeNumber", State.nz(u.employeeNumber)));
    }
}
