// Stand-in for the app's web service (the real one can't be had here): the TimeSheet.svc calls.
package stubserver;

import com.google.gson.JsonElement;

import java.util.Map;

final class TimeSheetCalls {
    private TimeSheetCalls() {
    }

    static void register(Map<String, Call> calls) {
        calls.put("TimeSheet/GetAccessOfPlanningForEmployee", TimeSheetCalls::getAccessOfPlanningForEmployee);
    }

    /** {ClientId, UserId} -> [{"Value":staffPlan},{"Value":transportPlan}]; an unknown user has neither. */
    static JsonElement getAccessOfPlanningForEmployee(Req r) {
        State.User u = r.user();
        boolean staff = u != null && u.staffPlan;
        boolean transport = u != null && u.transportPlan;
        return Json.arr(Json.obj("Value", staff), Json.obj("Value", transport));
    }
}
