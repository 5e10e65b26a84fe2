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
        public Counters counters = new Counters();

        public String fullName() {
            return (nz(firstName) + " " + nz(lastName)).trim();
        }
    }

    /** Profile counters; later issues may compute them from stored checklists, reports and tasks instead. */
    public static final class Counters {
        public int filledOutChecklist;
        public int filledOutReports;
        public int completedTask;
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

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
