// Stand-in for the app's web service (the real one can't be had here): the NC.svc calls (non-conformity reports).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

/**
 * Templates (pages and fields) come from the seed; what SaveNCDetails stores is an {@link State.Nc}, and every list,
 * page and summary is computed from those. An NC's files are the uploads whose form field NCRegisterId names it
 * (SaveNCDetails sets it on the uploads it names under Images; EditMediaUpload sends it).
 * Levels: 1 saved, 2 sent, 3 closed.
 */
final class NcCalls {
    private NcCalls() {
    }

    static void register(Map<String, Call> calls) {
        calls.put("NC/GetActiveTemplates", NcCalls::getActiveTemplates);
        calls.put("NC/GetPagesFields", NcCalls::getPagesFields);
        calls.put("NC/SaveNCDetails", NcCalls::saveNcDetails);
        calls.put("NC/DeleteNCAttchment", NcCalls::deleteNcAttachment);
        calls.put("NC/GetRegistrationDetailById", NcCalls::getRegistrationDetailById);
        calls.put("NC/GetAllRegistrationByUserId", r -> levels(r, "mine"));
        calls.put("NC/GetOtherRegistrations", r -> levels(r, "others"));
        calls.put("NC/GetInvolvementByUserId", r -> levels(r, "involved"));
        calls.put("NC/GetSubscriptionDataByUserId", r -> levels(r, "subscribed"));
        calls.put("NC/GetSubscriptionDataByUserIdUnreadCount", NcCalls::unreadCount);
        calls.put("NC/UpdateNCReadStatus", NcCalls::updateReadStatus);
        calls.put("NC/GetSummaryDetail", NcCalls::getSummaryDetail);
        calls.put("NC/GetFieldsByTemplateIdPageId", NcCalls::getFieldsByTemplateIdPageId);
        calls.put("NC/UpdateNCDetails", NcCalls::updateNcDetails);
        calls.put("NC/SendNCDetails", NcCalls::sendNcDetails);
    }

    /** {ClientId, cultureCode, CurrentUserId} -> {DueDate "d.M.yyyy", NextNCNumber, Templates, FollowUpEmp, Resposible}. */
    static JsonElement getActiveTemplates(Req r) {
        State s = r.state;
        LocalDate due = LocalDate.now().plusDays(s.ncDueDays);
        JsonArray templates = new JsonArray();
        for (State.NcTemplate t : s.ncTemplates) {
            templates.add(Json.obj("TemplateName", t.name, "FollowUpEmpUserId", t.followUp, "TemplateId", t.id,
                    "PreSelectMachine", t.preSelectMachine, "AllowAnonymousRegistration", t.allowAnonymous));
        }
        JsonArray followUp = new JsonArray();
        JsonArray receivers = new JsonArray();
        for (State.User u : s.users) {
            followUp.add(Json.obj("Label", u.fullName(), "Value", u.id));
            receivers.add(Json.obj("Label", u.fullName(), "ID", u.id));
        }
        return Json.obj("DueDate", due.getDayOfMonth() + "." + due.getMonthValue() + "." + due.getYear(),
                "NextNCNumber", nextNumber(s), "Templates", templates, "FollowUpEmp", followUp, "Resposible", receivers);
    }

    /** {ClientId, TemplateId, cultureCode} -> [{PageId, NCFields:[field]}] (empty for an unknown template). */
    static JsonElement getPagesFields(Req r) {
        State.NcTemplate t = r.state.ncTemplate(r.str("TemplateId"));
        JsonArray pages = new JsonArray();
        if (t == null) return pages;
        for (State.NcPage p : t.pages) {
            JsonArray fields = new JsonArray();
            for (State.NcField f : p.fields) fields.add(field(t, p, f, null));
            pages.add(Json.obj("PageId", p.id, "NCFields", fields));
        }
        return pages;
    }

    /**
     * {Data:{ID, NCPageID:[{PageID, PageField:[{Key, Value}]}]}, ClientId, TemplateId, CurrentUserId, FollowUpUserId,
     * NCTitle, DueDate, ProjectId, IsAllowAnonymousRegistration, SendNC "0"|"1", Images "a~b"} -> {Status, Message}.
     */
    static JsonElement saveNcDetails(Req r) {
        State s = r.state;
        State.NcTemplate t = s.ncTemplate(r.str("TemplateId"));
        if (t == null) return Json.status(false, "No NC template " + r.str("TemplateId"));
        if (s.userById(r.str("CurrentUserId")) == null) return Json.status(false, "No user " + r.str("CurrentUserId"));
        JsonElement data = r.body.get("Data");
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("NCPageID")) {
            return Json.status(false, "No pages in the NC");
        }
        State.Nc nc = new State.Nc();
        int id = 500;
        for (State.Nc n : s.ncs) id = Math.max(id, Integer.parseInt(n.id));
        nc.id = String.valueOf(id + 1);
        nc.number = nextNumber(s);
        nc.templateId = t.id;
        nc.title = r.str("NCTitle");
        nc.userId = r.str("CurrentUserId");
        nc.followUpUserId = r.str("FollowUpUserId");
        nc.projectId = r.str("ProjectId");
        nc.dueDate = State.nz(r.str("DueDate")).trim();
        nc.anonymous = "true".equalsIgnoreCase(r.str("IsAllowAnonymousRegistration"));
        nc.level = "1".equals(r.str("SendNC")) ? 2 : 1;
        nc.readBy.add(nc.userId);
        for (JsonElement page : data.getAsJsonObject().getAsJsonArray("NCPageID")) {
            for (JsonElement pf : page.getAsJsonObject().getAsJsonArray("PageField")) {
                JsonObject o = pf.getAsJsonObject();
                nc.values.put(Json.str(o, "Key"), State.nz(Json.str(o, "Value")));
            }
        }
        for (String name : State.nz(r.str("Images")).split("~")) {
            for (State.Media m : s.media) if (m.name.equals(name)) m.fields.put("NCRegisterId", nc.id);
        }
        s.ncs.add(nc);
        return Json.status(true, nc.level == 2 ? "NC sent" : "NC saved");
    }

    /** {ClientId, FileID} -> {Status, Message}: the file leaves its NC. */
    static JsonElement deleteNcAttachment(Req r) {
        State.Media m = r.state.mediaById(r.str("FileID"));
        if (m == null) return Json.status(false, "No file " + r.str("FileID"));
        r.state.media.remove(m);
        r.state.files.remove(m.name);
        return Json.status(true, "Attachment deleted");
    }

    /** {ClientId, RegisterId [, cultureCode, TemplateId]} -> {NCTemplatePages:[{PageId}], NCFiles:[{FileId, FilePath}]|null}. */
    static JsonElement getRegistrationDetailById(Req r) {
        State.Nc nc = r.state.nc(r.str("RegisterId"));
        if (nc == null) return Json.status(false, "No NC " + r.str("RegisterId"));
        JsonArray pages = new JsonArray();
        for (State.NcPage p : r.state.ncTemplate(nc.templateId).pages) pages.add(Json.obj("PageId", p.id));
        JsonArray files = new JsonArray();
        for (State.Media m : r.state.mediaWith("NCRegisterId", nc.id)) {
            files.add(Json.obj("FileId", m.id, "FilePath", r.fileUrl(m.name)));
        }
        return Json.obj("NCTemplatePages", pages, "NCFiles", files.size() == 0 ? null : files);
    }

    /** {ClientId, UserId, cultureCode} -> {Level1:[row], Level2:[row], Level3:[row]} for one of the four lists. */
    static JsonElement levels(Req r, String list) {
        String user = r.str("UserId");
        JsonArray[] levels = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (State.Nc nc : r.state.ncs) {
            boolean in;
            if ("mine".equals(list)) in = nc.userId.equals(user);
            else if ("others".equals(list)) in = !nc.userId.equals(user);
            else if ("involved".equals(list)) in = user != null && user.equals(nc.followUpUserId);
            else in = r.state.ncTemplate(nc.templateId).subscribers.contains(user);
            if (in) levels[nc.level - 1].add(row(r.state, nc, user));
        }
        return Json.obj("Level1", levels[0], "Level2", levels[1], "Level3", levels[2]);
    }

    /** {ClientId, UserId, cultureCode} -> {"Message":"<unread subscribed NCs>"}. */
    static JsonElement unreadCount(Req r) {
        String user = r.str("UserId");
        int unread = 0;
        for (State.Nc nc : r.state.ncs) {
            if (r.state.ncTemplate(nc.templateId).subscribers.contains(user) && !nc.readBy.contains(user)) unread++;
        }
        return Json.obj("Message", String.valueOf(unread));
    }

    /** {ClientId, UserId, cultureCode, RegisterId}: the user has read the NC. */
    static JsonElement updateReadStatus(Req r) {
        State.Nc nc = r.state.nc(r.str("RegisterId"));
        if (nc == null) return Json.status(false, "No NC " + r.str("RegisterId"));
        if (!nc.readBy.contains(r.str("UserId"))) nc.readBy.add(r.str("UserId"));
        return Json.status(true, "");
    }

    /** {ClientId, RegisterId, cultureCode, TemplateId} -> {"Summary":[{Summary, Name, Value}]}: the header, then each page. */
    static JsonElement getSummaryDetail(Req r) {
        State s = r.state;
        State.Nc nc = s.nc(r.str("RegisterId"));
        if (nc == null) return Json.status(false, "No NC " + r.str("RegisterId"));
        State.NcTemplate t = s.ncTemplate(nc.templateId);
        JsonArray rows = new JsonArray();
        String head = t.name + " " + series(nc);
        rows.add(Json.obj("Summary", head, "Name", "Title", "Value", nc.title));
        rows.add(Json.obj("Summary", head, "Name", "Registered by", "Value", registeredBy(s, nc)));
        State.User follow = s.userById(nc.followUpUserId);
        rows.add(Json.obj("Summary", head, "Name", "Follow-up by", "Value", follow == null ? "" : follow.fullName()));
        rows.add(Json.obj("Summary", head, "Name", "Due date", "Value", nc.dueDate));
        rows.add(Json.obj("Summary", head, "Name", "Status", "Value", nc.level == 1 ? "Saved" : nc.level == 2 ? "Sent" : "Closed"));
        for (int i = 0; i < t.pages.size(); i++) {
            for (State.NcField f : t.pages.get(i).fields) {
                if ("Attachment".equals(f.type) || "Label".equals(f.type)) continue;
                rows.add(Json.obj("Summary", "Page " + (i + 1), "Name", f.name, "Value", State.nz(nc.values.get(f.id))));
            }
        }
        rows.add(Json.obj("Summary", "Attachments", "Name", "Files",
                "Value", String.valueOf(s.mediaWith("NCRegisterId", nc.id).size())));
        return Json.obj("Summary", rows);
    }

    /** {ClientId, RegisterId, TemplateId, cultureCode, PageId} -> {"NCTemplateFields":[field with FieldValue]}. */
    static JsonElement getFieldsByTemplateIdPageId(Req r) {
        State.Nc nc = r.state.nc(r.str("RegisterId"));
        if (nc == null) return Json.status(false, "No NC " + r.str("RegisterId"));
        State.NcTemplate t = r.state.ncTemplate(nc.templateId);
        JsonArray fields = new JsonArray();
        for (State.NcPage p : t.pages) {
            if (!p.id.equals(r.str("PageId"))) continue;
            for (State.NcField f : p.fields) fields.add(field(t, p, f, State.nz(nc.values.get(f.id))));
        }
        return Json.obj("NCTemplateFields", fields);
    }

    /** {ClientId, RegisterId, PageId, UserId, lstFieldValues:[{FieldId, FieldValue}]}: the page's answers. */
    static JsonElement updateNcDetails(Req r) {
        State.Nc nc = r.state.nc(r.str("RegisterId"));
        if (nc == null) return Json.status(false, "No NC " + r.str("RegisterId"));
        JsonElement values = r.body.get("lstFieldValues");
        if (values != null && values.isJsonArray()) {
            for (JsonElement e : values.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                nc.values.put(Json.str(o, "FieldId"), State.nz(Json.str(o, "FieldValue")));
            }
        }
        return Json.status(true, "NC updated");
    }

    /** {ClientId, RegisterId, UserId, DueDate "dd-MM-yyyy"} -> {Status, Message}: the NC is sent. */
    static JsonElement sendNcDetails(Req r) {
        State.Nc nc = r.state.nc(r.str("RegisterId"));
        if (nc == null) return Json.status(false, "No NC " + r.str("RegisterId"));
        nc.level = Math.max(nc.level, 2);
        nc.dueDate = State.nz(r.str("DueDate"));
        return Json.status(true, "NC sent");
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    private static int nextNumber(State s) {
        int next = 1;
        for (State.Nc n : s.ncs) next = Math.max(next, n.number + 1);
        return next;
    }

    private static String series(State.Nc nc) {
        return "NC-" + nc.number;
    }

    private static String registeredBy(State s, State.Nc nc) {
        State.User u = s.userById(nc.userId);
        return nc.anonymous || u == null ? "Anonymous" : u.fullName();
    }

    private static JsonObject row(State s, State.Nc nc, String user) {
        State.Project p = s.projectById(nc.projectId);
        return Json.obj("RegisterId", nc.id, "NCTitle", nc.title, "TemplateId", nc.templateId,
                "TemplateName", s.ncTemplate(nc.templateId).name, "RegisteredByEmpName", registeredBy(s, nc),
                "NCSeries", series(nc), "ReadStatus", nc.readBy.contains(user), "Project", p == null ? "" : p.name);
    }

    private static JsonObject field(State.NcTemplate t, State.NcPage p, State.NcField f, String value) {
        JsonArray options = null;
        if (f.options != null) {
            options = new JsonArray();
            for (String o : f.options) options.add(Json.obj("DataText", o));
        }
        JsonObject o = Json.obj("FieldId", f.id, "FieldName", f.name, "FieldType", f.type,
                "IsRequired", f.required, "PageId", p.id, "TemplateId", t.id, "lstSrc", options);
        if (value != null) o.addProperty("FieldValue", value);
        return o;
    }
}
