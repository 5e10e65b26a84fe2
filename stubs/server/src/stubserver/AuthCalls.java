// Stand-in for the app's web service (the real one can't be had here): the Auth.svc calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Map;

final class AuthCalls {
    private AuthCalls() {
    }

    static void register(Map<String, Call> calls) {
        calls.put("Auth/ValidateUser", AuthCalls::validateUser);
        calls.put("Auth/ForgotPassword", AuthCalls::forgotPassword);
        calls.put("Auth/GetUserName", AuthCalls::getUserName);
        calls.put("Auth/GetAllProjectList", AuthCalls::getAllProjectList);
        calls.put("Auth/GetProjectDetails", AuthCalls::getProjectDetails);
    }

    /** {ClientId, UserName, Password, cultureCode} -> {"Status":"true","UserID":id,"Message":""} or Status "false". */
    static JsonElement validateUser(Req r) {
        State.User u = r.state.userByName(r.str("UserName"));
        String password = r.str("Password");
        if (u == null || password == null || !password.equals(u.password)) {
            return Json.status(false, "Wrong user name or password");
        }
        return Json.obj("Status", "true", "UserID", u.id, "Message", "");
    }

    /** {ClientId, UserName, cultureCode}: no mail is sent and the password stays as it is. */
    static JsonElement forgotPassword(Req r) {
        State.User u = r.state.userByName(r.str("UserName"));
        if (u == null) return Json.status(false, "No user with that user name");
        return Json.status(true, "A new password has been sent to " + State.nz(u.email));
    }

    /** {ClientId, UserId} -> the bare string literal "First Last" ("" for an unknown user). */
    static JsonElement getUserName(Req r) {
        State.User u = r.user();
        return Json.string(u == null ? "" : u.fullName());
    }

    /** {ClientId} -> [{"Label":name,"Value":id}]. */
    static JsonElement getAllProjectList(Req r) {
        JsonArray a = new JsonArray();
        for (State.Project p : r.state.projects) a.add(Json.obj("Label", p.name, "Value", p.id));
        return a;
    }

    /**
     * {ClientId, ProjectId} -> {ProjectImageURL, CustomerName, CustomerNumber, BasEmpName, BasEmpUserId (the manager),
     * TotalHour ("HH:mm" of every closed registration on it), TotalChecklistRegistered, TotalReportsRegistered}.
     */
    static JsonElement getProjectDetails(Req r) {
        State.Project p = r.state.projectById(r.str("ProjectId"));
        if (p == null) return Json.status(false, "No project with id " + r.str("ProjectId"));
        State.User manager = r.state.userById(p.managerId);
        int minutes = 0;
        for (State.Registration g : r.state.registrations) {
            if (g.hourTo != null && g.projectId.equals(p.id)) minutes += TimeSheetCalls.span(g);
        }
        return Json.obj("ProjectImageURL", r.fileUrl(p.image), "CustomerName", State.nz(p.customerName),
                "CustomerNumber", State.nz(p.customerNumber), "BasEmpName", manager == null ? "" : manager.fullName(),
                "BasEmpUserId", State.nz(p.managerId), "TotalHour", TimeSheetCalls.hhmm(minutes),
                "TotalChecklistRegistered", r.state.checklistsBy(null, p.id), "TotalReportsRegistered", r.state.ncsBy(null, p.id));
    }
}
