// Stand-in for the app's web service (the real one can't be had here): the Task.svc calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class TaskCalls {
    private TaskCalls() {
    }

    static void register(Map<String, Call> calls) {
        calls.put("Task/GetProfileMaster", TaskCalls::getProfileMaster);
        calls.put("Task/GetAllMasterData", TaskCalls::getAllMasterData);
        calls.put("Task/SaveTaskDetail", TaskCalls::saveTaskDetail);
        calls.put("Task/GetAllTaskNotificationsByStatus", TaskCalls::getAllTaskNotificationsByStatus);
        calls.put("Task/GetAllClosedTaskNotifications", TaskCalls::getAllClosedTaskNotifications);
        calls.put("Task/TaskReadUnread", TaskCalls::taskReadUnread);
        calls.put("Task/GetMasterTaskDetailByMasterTaskID", TaskCalls::getMasterTaskDetail);
        calls.put("Task/UpdateTask", TaskCalls::updateTask);
        calls.put("Task/PostPone", TaskCalls::postPone);
        calls.put("Task/GetReceiverName", TaskCalls::getReceiverName);
        calls.put("Task/ForwardTask", TaskCalls::forwardTask);
        calls.put("Task/CloseTask", TaskCalls::closeTask);
        calls.put("Task/DeleteTaskAttchment", TaskCalls::deleteTaskAttachment);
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
                "FilledOutChecklist", r.state.checklistsBy(u.id, null),
                "FilledOutReports", r.state.ncsBy(u.id, null),
                "CompletedTask", completedTasks(r.state, u.id),
                "EmployeeNumber", State.nz(u.employeeNumber)));
    }

    /** Closed tasks that the user was responsible for. */
    static int completedTasks(State s, String userId) {
        int n = 0;
        for (State.Task t : s.tasks) if (t.closed && t.responsibleInternal && userId.equals(t.responsibleId)) n++;
        return n;
    }

    // ---- tasks -------------------------------------------------------------------------------------------------

    private static final String DATE = "dd.MM.yyyy HH:mm:ss";

    /** {ClientId, cultureCode} -> {"TaskType":[{Label,Value}],"IntResponsible":[{ID,Label,Value}],"ExtResponsible":[...]}. */
    static JsonElement getAllMasterData(Req r) {
        JsonArray types = new JsonArray();
        for (State.TaskType t : r.state.taskTypes) types.add(Json.obj("Label", t.label, "Value", t.value));
        JsonArray internal = new JsonArray();
        for (State.User u : r.state.users) internal.add(Json.obj("ID", u.id, "Label", u.fullName(), "Value", State.nz(u.employeeNumber)));
        JsonArray external = new JsonArray();
        for (State.Contact c : r.state.taskContacts) external.add(Json.obj("ID", c.id, "Label", c.name, "Value", State.nz(c.value)));
        return Json.obj("TaskType", types, "IntResponsible", internal, "ExtResponsible", external);
    }

    /**
     * {ClientId, cultureCode, Data:{StartDate, EndDate, TaskType, TaskTitle, TaskShortDesc, TaskDescription,
     * IsLimitedVisiblity, Images "a~b", Attachments, ResponsibleUserId, IsResponsibleInternal, Receiver "id|value|c,...",
     * IsReceiverInternal, CurrentUserID}} -> Status/Message; the new task is open and unread for all but its maker.
     */
    static JsonElement saveTaskDetail(Req r) {
        JsonObject d = data(r);
        State.User maker = r.state.userById(Json.str(d, "CurrentUserID"));
        if (maker == null) return Json.status(false, "No user with id " + Json.str(d, "CurrentUserID"));
        String title = State.nz(Json.str(d, "TaskTitle")).trim();
        String type = Json.str(d, "TaskType");
        String responsible = State.nz(Json.str(d, "ResponsibleUserId")).trim();
        if (title.isEmpty() || typeLabel(r.state, type) == null || responsible.isEmpty()) {
            return Json.status(false, "Task type, title and responsible are required");
        }
        Date start = date(Json.str(d, "StartDate"));
        Date end = date(Json.str(d, "EndDate"));
        if (start == null || end == null) return Json.status(false, "Dates must be given as " + DATE);
        if (end.before(start)) return Json.status(false, "The end date is before the start date");
        boolean internal = !"false".equalsIgnoreCase(Json.str(d, "IsResponsibleInternal"));
        if (internal ? r.state.userById(responsible) == null : r.state.contactById(responsible) == null) {
            return Json.status(false, "No responsible with id " + responsible);
        }
        boolean receiversInternal = !"false".equalsIgnoreCase(Json.str(d, "IsReceiverInternal"));
        for (String id : receivers(Json.str(d, "Receiver"))) {
            if (receiversInternal ? r.state.userById(id) == null : r.state.contactById(id) == null) {
                return Json.status(false, "No receiver with id " + id);
            }
        }
        State.Task t = new State.Task();
        t.masterTaskId = String.valueOf(r.state.nextTaskId++);
        t.taskId = t.masterTaskId + "1";
        t.type = type;
        t.title = title;
        t.shortDesc = State.nz(Json.str(d, "TaskShortDesc"));
        t.desc = State.nz(Json.str(d, "TaskDescription"));
        t.startDate = Json.str(d, "StartDate");
        t.endDate = Json.str(d, "EndDate");
        t.limitedVisibility = "true".equalsIgnoreCase(Json.str(d, "IsLimitedVisiblity"));
        t.createdBy = maker.id;
        t.responsibleId = responsible;
        t.responsibleInternal = internal;
        t.receivers.addAll(receivers(Json.str(d, "Receiver")));
        t.images.addAll(names(Json.str(d, "Images")));
        t.attachments.addAll(names(Json.str(d, "Attachments")));
        r.state.tasks.add(t);
        flow(t, "Created", maker.id, t.desc);
        return Json.status(true, "The task has been created");
    }

    /** {ClientId, UserId, cultureCode, TaskStatus "Open"|"Closed"} -> the user's tasks in that state, newest first. */
    static JsonElement getAllTaskNotificationsByStatus(Req r) {
        return taskList(r, "Closed".equalsIgnoreCase(r.str("TaskStatus")));
    }

    /** {ClientId, UserId, cultureCode} -> the user's closed tasks. */
    static JsonElement getAllClosedTaskNotifications(Req r) {
        return taskList(r, true);
    }

    private static JsonElement taskList(Req r, boolean closed) {
        State.User u = r.user();
        if (u == null) return Json.status(false, "No user with id " + r.str("UserId"));
        List<State.Task> list = new ArrayList<>(r.state.tasks);
        Collections.reverse(list);
        JsonArray a = new JsonArray();
        for (State.Task t : list) {
            if (t.closed != closed || !t.involves(u.id)) continue;
            a.add(Json.obj("TaskID", t.taskId, "MasterTaskID", t.masterTaskId, "TaskTitle", t.title, "TaskDesc", t.desc,
                    "EndDate", t.endDate, "MarkedAsRead", t.readBy.contains(u.id)));
        }
        return a;
    }

    /** {ClientId, UserId, cultureCode, TaskID}: the task counts as read by the user until it next changes. */
    static JsonElement taskReadUnread(Req r) {
        State.Task t = r.state.taskById(r.str("TaskID"));
        State.User u = r.user();
        if (t == null || u == null) return Json.status(false, "No task " + r.str("TaskID") + " for user " + r.str("UserId"));
        if (!t.readBy.contains(u.id)) t.readBy.add(u.id);
        return Json.status(true, "");
    }

    /** {ClientId, cultureCode, MasterTaskID, TaskID} -> {"TaskDetail":{...},"TaskFlow":[...],"TaskFiles":[...],"TaskAttachments":[...]}. */
    static JsonElement getMasterTaskDetail(Req r) {
        State.Task t = r.state.taskByMasterId(r.str("MasterTaskID"));
        if (t == null) return Json.status(false, "No task with id " + r.str("MasterTaskID"));
        JsonObject detail = Json.obj("MasterTaskID", t.masterTaskId, "TaskID", t.taskId, "TaskTitle", t.title,
                "TaskShortDesc", t.shortDesc, "TaskDesc", t.desc, "TaskInitiatedFrom", typeLabel(r.state, t.type),
                "TaskUserId", t.responsibleInternal ? t.responsibleId : t.createdBy,
                "StartDate", t.startDate, "EndDate", t.endDate, "Percentage", t.percentage == null ? null : t.percentage,
                "SignedOff", 0, "CLRegisterId", t.clRegisterId, "RegisterId", t.registerId, "TemplateId", t.templateId,
                "TemplateName", t.templateName, "ProjectId", t.projectId, "NCTaskType", "",
                "IsCLDistribution", t.isCLDistribution == null ? null : t.isCLDistribution);
        JsonArray flow = new JsonArray();
        for (State.TaskFlow f : t.flow) {
            State.User by = r.state.userById(f.userId);
            flow.add(Json.obj("Action", f.action, "ActionDateString", f.date,
                    "ActionTakenByName", by == null ? "" : by.fullName(), "ActionText", State.nz(f.text),
                    "ProfileImageURL", by == null ? "" : r.fileUrl(by.profileImage)));
        }
        JsonArray images = new JsonArray();
        JsonArray attachments = new JsonArray();
        for (State.Media m : r.state.media) {
            boolean attachment = "true".equalsIgnoreCase(m.field("IsAttachment"));
            boolean given = (attachment ? t.attachments : t.images).contains(m.name);
            if (given || t.masterTaskId.equals(m.field("MasterTaskID"))) {
                (attachment ? attachments : images).add(Json.obj("FileId", m.id, "FilePath", r.fileUrl(m.name)));
            }
        }
        return Json.obj("TaskDetail", detail, "TaskFlow", flow, "TaskFiles", images, "TaskAttachments", attachments);
    }

    /** {cultureCode, ClientId, Data:{MasterTaskId, CurrentUserId, TaskCompletion, Comment, ...}}: progress and a comment. */
    static JsonElement updateTask(Req r) {
        JsonObject d = data(r);
        State.Task t = openTask(r, d);
        Integer done = percent(Json.str(d, "TaskCompletion"));
        if (done == null) return Json.status(false, "Progress must be 0 to 100");
        t.percentage = done;
        flow(t, "Updated " + done + " %", Json.str(d, "CurrentUserId"), Json.str(d, "Comment"));
        return Json.status(true, "The task has been updated");
    }

    /** As UpdateTask, with PostPoneDate ("dd.MM.yyyy HH:mm:ss"), which becomes the task's end. */
    static JsonElement postPone(Req r) {
        JsonObject d = data(r);
        State.Task t = openTask(r, d);
        Date to = date(Json.str(d, "PostPoneDate"));
        if (to == null) return Json.status(false, "Choose the new end date");
        if (to.before(date(t.startDate))) return Json.status(false, "The end date is before the start date");
        t.endDate = Json.str(d, "PostPoneDate");
        flow(t, "Postponed to " + t.endDate, Json.str(d, "CurrentUserId"), Json.str(d, "Comment"));
        return Json.status(true, "The task has been postponed");
    }

    /**
     * {ClientId, MasterTaskID} -> {"InternalReceiver":[{ReceiverExists, ReceiverUserId "id|value", ReceiverName}],
     * "ExternalReceiver":[...]}: every user and contact, marked when the task already goes to them.
     */
    static JsonElement getReceiverName(Req r) {
        State.Task t = r.state.taskByMasterId(r.str("MasterTaskID"));
        if (t == null) return Json.status(false, "No task with id " + r.str("MasterTaskID"));
        JsonArray internal = new JsonArray();
        for (State.User u : r.state.users) {
            internal.add(Json.obj("ReceiverExists", t.receivers.contains(u.id), "ReceiverUserId", u.id + "|" + State.nz(u.employeeNumber),
                    "ReceiverName", u.fullName()));
        }
        JsonArray external = new JsonArray();
        for (State.Contact c : r.state.taskContacts) {
            external.add(Json.obj("ReceiverExists", t.receivers.contains(c.id), "ReceiverUserId", c.id + "|" + State.nz(c.value),
                    "ReceiverName", c.name));
        }
        return Json.obj("InternalReceiver", internal, "ExternalReceiver", external);
    }

    /** {ClientId, cultureCode, Data:{MasterTaskId, CurrentUserId, ForwardTo, IsInternalForward, Receiver, Comment, TaskCompletion}}. */
    static JsonElement forwardTask(Req r) {
        JsonObject d = data(r);
        State.Task t = openTask(r, d);
        String to = State.nz(Json.str(d, "ForwardTo")).split("\\|")[0].trim();
        boolean internal = !"false".equalsIgnoreCase(Json.str(d, "IsInternalForward"));
        State.User user = internal ? r.state.userById(to) : null;
        State.Contact contact = internal ? null : r.state.contactById(to);
        if (user == null && contact == null) return Json.status(false, "No one to forward the task to");
        Integer done = percent(Json.str(d, "TaskCompletion"));
        if (done != null) t.percentage = done;
        t.responsibleId = to;
        t.responsibleInternal = internal;
        for (String id : receivers(Json.str(d, "Receiver"))) if (!t.receivers.contains(id)) t.receivers.add(id);
        flow(t, "Forwarded to " + (user != null ? user.fullName() : contact.name), Json.str(d, "CurrentUserId"), Json.str(d, "Comment"));
        return Json.status(true, "The task has been forwarded");
    }

    /** {ClientId, cultureCode, Data:{MasterTaskId, CurrentUserId, TaskCompletion "100", Receiver, Comment, ...}}. */
    static JsonElement closeTask(Req r) {
        JsonObject d = data(r);
        State.Task t = openTask(r, d);
        Integer done = percent(Json.str(d, "TaskCompletion"));
        if (done == null || done != 100) return Json.status(false, "Only a task done to 100 % can be closed");
        t.percentage = 100;
        t.closed = true;
        for (String id : receivers(Json.str(d, "Receiver"))) if (!t.receivers.contains(id)) t.receivers.add(id);
        flow(t, "Closed", Json.str(d, "CurrentUserId"), Json.str(d, "Comment"));
        return Json.status(true, "The task has been closed");
    }

    /** {ClientId, UserId, cultureCode, FileID}: the task file is gone from its task and from the server. */
    static JsonElement deleteTaskAttachment(Req r) {
        State.Media m = r.state.mediaById(r.str("FileID"));
        if (m == null) return Json.status(false, "No file with id " + r.str("FileID"));
        r.state.media.remove(m);
        r.state.files.remove(m.name);
        for (State.Task t : r.state.tasks) {
            t.images.remove(m.name);
            t.attachments.remove(m.name);
        }
        return Json.status(true, "The file has been deleted");
    }

    // ---- helpers ----

    private static JsonObject data(Req r) {
        JsonElement d = r.body.get("Data");
        if (d == null || !d.isJsonObject()) throw new ApiError(400, "Data is missing");
        return d.getAsJsonObject();
    }

    /** The open task named by Data.MasterTaskId, acted on by Data.CurrentUserId; anything else is a 4xx. */
    private static State.Task openTask(Req r, JsonObject d) {
        State.Task t = r.state.taskByMasterId(Json.str(d, "MasterTaskId"));
        if (t == null) throw new ApiError(404, "No task with id " + Json.str(d, "MasterTaskId"));
        if (t.closed) throw new ApiError(409, "The task is closed");
        if (r.state.userById(Json.str(d, "CurrentUserId")) == null) throw new ApiError(400, "No user with id " + Json.str(d, "CurrentUserId"));
        return t;
    }

    /** Adds an entry to the thread; the task is then unread for everyone but the one who acted. */
    private static void flow(State.Task t, String action, String userId, String text) {
        State.TaskFlow f = new State.TaskFlow();
        f.action = action;
        f.date = new SimpleDateFormat(DATE).format(new Date());
        f.userId = userId;
        f.text = State.nz(text);
        t.flow.add(f);
        t.readBy.clear();
        if (userId != null) t.readBy.add(userId);
    }

    private static String typeLabel(State s, String value) {
        for (State.TaskType t : s.taskTypes) if (t.value.equals(value)) return t.label;
        return null;
    }

    private static Date date(String text) {
        if (text == null) return null;
        SimpleDateFormat f = new SimpleDateFormat(DATE);
        f.setLenient(false);
        try {
            return f.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** "40 " (as the app sends it) -> 40; null when not a whole number from 0 to 100. */
    private static Integer percent(String text) {
        try {
            int p = Integer.parseInt(State.nz(text).trim());
            return p < 0 || p > 100 ? null : p;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "7|1007|a,8|1008|l" (or with a trailing comma) -> the ids before each first '|'. */
    private static List<String> receivers(String text) {
        List<String> ids = new ArrayList<>();
        for (String one : State.nz(text).split(",")) {
            String id = one.split("\\|")[0].trim();
            if (!id.isEmpty() && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    /** "a~b" (or the app's default " ") -> the stored names. */
    private static List<String> names(String joined) {
        List<String> out = new ArrayList<>();
        for (String n : State.nz(joined).split("~")) if (!n.trim().isEmpty()) out.add(n.trim());
        return out;
    }
}
