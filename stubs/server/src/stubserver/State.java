// Stand-in for the app's web service (the real one can't be had here): all its state, loaded fresh from the seed.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in knows. Loaded from data.json (field names as in the file) plus every file in the
 * "files" folder beside it, read into memory so nothing a run does touches the seed. Handlers run one at a time
 * (the server synchronizes on this object), so plain collections are enough.
 */
public final class State {
    public String clientId = "172";
    public List<User> users = new ArrayList<>();
    public List<Project> projects = new ArrayList<>();

    /** Stored files by name (seeded pictures now, uploads later); served at <base>files/<name>. */
    public final transient Map<String, byte[]> files = new LinkedHashMap<>();
    /** Every uploaded file with the form fields it came with (MediaCalls). */
    public List<Media> media = new ArrayList<>();
    public int nextMediaId = 5001;

    public static final class User {
        public String id;
        public String userName;
        public String password;
        public String firstName;
        public String lastName;
        public String email;
        public String cell;
        public String position;
        public String employeeNumber;
        public boolean staffPlan;
        public boolean transportPlan;
        public String profileImage;   // a file name in State.files, or empty

        public String fullName() {
            return (nz(firstName) + " " + nz(lastName)).trim();
        }
    }


    public static final class Project {
        public String id;
        public String name;
        public String customerName;
        public String customerNumber;
        public String managerId;      // a user id
        public String image;          // a file name in State.files, or empty
    }

    /** An uploaded file: FileId, its name in State.files, the name it was sent under and its form fields. */
    public static final class Media {
        public String id;
        public String name;
        public String original;
        public Map<String, String> fields = new LinkedHashMap<>();

        public String field(String key) {
            return fields.get(key);
        }
    }

    // ---- Checklists (ChecklistCalls) ----------------------------------------------------------------------------
    /** Checklist templates from the seed: their fields (as the app reads them), rules and machines. */
    public List<ChecklistTemplate> checklistTemplates = new ArrayList<>();
    /** Stored checklist registrations (saved by SaveChecklistDetails). */
    public List<ChecklistRegistration> checklistRegistrations = new ArrayList<>();
    public int nextRegisterId = 9001;
    /** Net operations deleted through Nets/DeleteNetsMobileOperationByOperationId. */
    public List<String> deletedNetOperations = new ArrayList<>();

    public static final class ChecklistTemplate {
        public String id;
        public String name;
        public boolean doNotShowMachine = true;
        public boolean isPerformNetChange;
        public boolean preSelectMachine;
        public boolean removeTitle;
        public boolean isMachineMandatory;
        public boolean signature;
        public String header;                          // TextBasedTemplateInfo, or null
        public List<String> machineIds = new ArrayList<>();
        public List<com.google.gson.JsonObject> fields = new ArrayList<>();
        public Map<String, String> rules = new LinkedHashMap<>();   // ItemId -> AnswerValue1
    }

    public static final class ChecklistRegistration {
        public String id;
        public String templateId;
        public String userId;
        public String projectId;
        public String title;
        public String machineIds;
        public String machineText;
        public String receiverIds;
        public String status;                          // "1" approved, "0" rejected, "2" unfinished
        public String date;
        public String signatureFile;
        public Map<String, String> answers = new LinkedHashMap<>();   // ItemId -> Value
        public Map<String, String> reasons = new LinkedHashMap<>();   // ItemId -> RejectionReason
    }

    public ChecklistTemplate templateById(String id) {
        if (id == null) return null;
        for (ChecklistTemplate t : checklistTemplates) if (id.trim().equals(t.id)) return t;
        return null;
    }

    public ChecklistRegistration registrationById(String id) {
        if (id == null) return null;
        for (ChecklistRegistration c : checklistRegistrations) if (id.trim().equals(c.id)) return c;
        return null;
    }

    public Media mediaByName(String name) {
        for (Media m : media) if (m.name.equals(name)) return m;
        return null;
    }

    public static State load(Path dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        State s = Json.GSON.fromJson(text, State.class);
        if (s == null) throw new IOException("Empty seed: " + dataFile);
        Path dir = dataFile.toAbsolutePath().getParent().resolve("files");
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir)) {
                for (Path p : ds) {
                    if (Files.isRegularFile(p)) s.files.put(p.getFileName().toString(), Files.readAllBytes(p));
                }
            }
        }
        return s;
    }

    public User userById(String id) {
        if (id == null) return null;
        for (User u : users) if (id.trim().equals(u.id)) return u;
        return null;
    }

    /** Case-insensitive, surrounding spaces ignored. */
    public User userByName(String userName) {
        if (userName == null) return null;
        for (User u : users) if (userName.trim().equalsIgnoreCase(u.userName)) return u;
        return null;
    }

    public Project projectById(String id) {
        if (id == null) return null;
        for (Project p : projects) if (id.trim().equals(p.id)) return p;
        return null;
    }

    public Media mediaById(String id) {
        if (id == null) return null;
        for (Media m : media) if (id.trim().equals(m.id)) return m;
        return null;
    }

    /** The uploads whose form field key has the value (e.g. "MasterTaskID", "12"), oldest first. */
    public List<Media> mediaWith(String key, String value) {
        List<Media> out = new ArrayList<>();
        for (Media m : media) if (value != null && value.trim().equals(m.fields.get(key))) out.add(m);
        return out;
    }

    // ---- help and the store listing ----

    public List<HelpModule> helpModules = new ArrayList<>();
    /** The version the stand-in store page shows (StorePage). */
    public String storeVersion = "";

    public static final class HelpModule {
        public String name;
        public List<HelpQuestion> questions = new ArrayList<>();
    }

    public static final class HelpQuestion {
        public String question;
        public String answer;
    }

    public HelpModule helpModule(String name) {
        if (name == null) return null;
        for (HelpModule m : helpModules) if (name.trim().equalsIgnoreCase(m.name)) return m;
        return null;
    }

    // ---- tasks (Task.svc, TaskCalls) -------------------------------------------------------------------------
    /** Task types and external contacts offered when a task is created; tasks with their flow. */
    public List<TaskType> taskTypes = new ArrayList<>();
    public List<Contact> taskContacts = new ArrayList<>();
    public List<Task> tasks = new ArrayList<>();
    public int nextTaskId = 1001;

    public static final class TaskType {
        public String label;
        public String value;
    }

    /** An external person a task can be given to or sent to. */
    public static final class Contact {
        public String id;
        public String name;
        public String value;
    }

    /** One task; dates as "dd.MM.yyyy HH:mm:ss"; images and attachments are stored file names. */
    public static final class Task {
        public String masterTaskId;
        public String taskId;
        public String type;               // a TaskType value
        public String title;
        public String shortDesc;
        public String desc;
        public String startDate;
        public String endDate;
        public Integer percentage;        // null until someone reports progress
        public boolean closed;
        public boolean limitedVisibility;
        public String createdBy;          // a user id
        public String responsibleId;      // a user id, or a Contact id when not internal
        public boolean responsibleInternal = true;
        public List<String> receivers = new ArrayList<>();   // user ids and Contact ids
        public List<String> images = new ArrayList<>();
        public List<String> attachments = new ArrayList<>();
        public List<String> readBy = new ArrayList<>();      // user ids that have read it since its last change
        public List<TaskFlow> flow = new ArrayList<>();
        public int clRegisterId;
        public int registerId;
        public String templateId = "";
        public String templateName = "";
        public String projectId = "";
        public Boolean isCLDistribution;  // null: a normal task

        /** Whether the user made it, has it, or receives it. */
        public boolean involves(String userId) {
            return userId != null && (userId.equals(createdBy) || (responsibleInternal && userId.equals(responsibleId))
                    || receivers.contains(userId));
        }
    }

    /** One entry in a task's comment thread. */
    public static final class TaskFlow {
        public String action;
        public String date;
        public String userId;
        public String text;
    }

    public Task taskByMasterId(String id) {
        if (id == null) return null;
        for (Task t : tasks) if (id.trim().equals(t.masterTaskId)) return t;
        return null;
    }

    public Task taskById(String id) {
        if (id == null) return null;
        for (Task t : tasks) if (id.trim().equals(t.taskId)) return t;
        return null;
    }

    public Contact contactById(String id) {
        if (id == null) return null;
        for (Contact c : taskContacts) if (id.trim().equals(c.id)) return c;
        return null;
    }

    /** Checklists registered by the user and/or on the project (null matches any). */
    public int checklistsBy(String userId, String projectId) {
        int n = 0;
        for (ChecklistRegistration c : checklistRegistrations) {
            if ((userId == null || userId.equals(c.userId)) && (projectId == null || projectId.equals(c.projectId))) n++;
        }
        return n;
    }

    /** NCs registered by the user and/or on the project (null matches any). */
    public int ncsBy(String userId, String projectId) {
        int n = 0;
        for (Nc c : ncs) if ((userId == null || userId.equals(c.userId)) && (projectId == null || projectId.equals(c.projectId))) n++;
        return n;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---- NC (non-conformity): templates from the seed, registrations stored by NcCalls ----
    /** Days from today to the due date GetActiveTemplates proposes. */
    public int ncDueDays = 14;
    public List<NcTemplate> ncTemplates = new ArrayList<>();
    public List<Nc> ncs = new ArrayList<>();

    public static final class NcTemplate {
        public String id;
        public String name;
        public String followUp;               // "8,9": the follow-up persons offered; null = everyone
        public boolean allowAnonymous;
        public String preSelectMachine = "false";
        public List<String> subscribers = new ArrayList<>();   // user ids
        public List<NcPage> pages = new ArrayList<>();
    }

    public static final class NcPage {
        public String id;
        public List<NcField> fields = new ArrayList<>();
    }

    public static final class NcField {
        public String id;
        public String name;
        public String type;                   // TextBox, TextArea, DateTime, Label, DropDown, ...
        public boolean required;
        public List<String> options;          // choices of DropDown, RadionButtonList, CheckBoxList
    }

    /** A registered NC. level: 1 saved (not sent), 2 sent, 3 closed. */
    public static final class Nc {
        public String id;
        public int number;
        public String templateId;
        public String title;
        public String userId;                 // registered by
        public String followUpUserId;
        public String projectId;
        public String dueDate;
        public boolean anonymous;
        public int level = 1;
        public Map<String, String> values = new LinkedHashMap<>();   // field id -> answer
        public List<String> readBy = new ArrayList<>();               // user ids that have read it
    }

    public NcTemplate ncTemplate(String id) {
        if (id == null) return null;
        for (NcTemplate t : ncTemplates) if (id.trim().equals(t.id)) return t;
        return null;
    }

    public Nc nc(String id) {
        if (id == null) return null;
        for (Nc n : ncs) if (id.trim().equals(n.id)) return n;
        return null;
    }

    // ---- projects, check-in/out, timesheet, leave, crew and planning ----------------------------------------

    /** Time groups: their members, whether lunch is asked about, whether rows show from/to, and ExtField. */
    public List<TimeGroup> timeGroups = new ArrayList<>();
    /** Check-in/out registrations, oldest first; hourTo stays null while one is open. */
    public List<Registration> registrations = new ArrayList<>();
    public int nextRegId = 9001;
    public List<LeaveType> leaveTypes = new ArrayList<>();
    /** User id -> leave type id -> what is left (days or hours, as the type counts). */
    public Map<String, Map<String, Double>> leaveBalances = new LinkedHashMap<>();
    public List<LeaveRequest> leaveRequests = new ArrayList<>();
    /** Planned work; dayOffset counts from the day the server answers. */
    public List<Plan> planning = new ArrayList<>();

    public static final class TimeGroup {
        public String id;
        public String name;
        public List<String> userIds = new ArrayList<>();
        public boolean lunchExists;
        public boolean fromToVisible;
        public String extField = "";
    }

    public static final class Registration {
        public String id;
        public String userId;
        public String projectId;
        public String groupId;
        public String date;           // dd.MM.yyyy
        public String hourFrom;       // HH:mm
        public String hourTo;         // HH:mm, null while checked in
        public String note;
        public boolean lunchTaken;
    }

    public static final class LeaveType {
        public String id;
        public String name;
        public boolean partial;
        public boolean balanceBank;
        public boolean use50Min;
        public boolean inHours;       // the balance counts hours, else days
    }

    public static final class LeaveRequest {
        public String id;
        public String userId;
        public String leaveTypeId;
        public String fromDate;       // dd-MM-yyyy as sent
        public String toDate;
        public String fromTime;
        public String toTime;
        public String comments;
        public double amount;
    }

    public static final class Plan {
        public String userId;
        public String projectId;
        public int dayOffset;
        public String from;
        public String to;
        public String note;
        public String type;           // Staff or Transport
    }


    public TimeGroup groupOf(String userId) {
        for (TimeGroup g : timeGroups) if (userId != null && g.userIds.contains(userId.trim())) return g;
        return null;
    }

    public LeaveType leaveTypeById(String id) {
        for (LeaveType t : leaveTypes) if (id != null && id.trim().equals(t.id)) return t;
        return null;
    }
}
