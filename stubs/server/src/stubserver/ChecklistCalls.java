// Stand-in for the app's web service (the real one can't be had here): the Checklist.svc calls, with
// UploadFile.svc/UploadFile (signatures) and Nets.svc/DeleteNetsMobileOperationByOperationId.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Templates come from the seed (checklistTemplates: fields in the shape GetPagesFields hands out, rules, machine
 * ids); registrations are stored by SaveChecklistDetails: unfinished (Status "2") when IsCloseBtnClick, else
 * rejected ("0") when an answer hits a template rule, approved ("1") otherwise. Files of a registration are the
 * uploads (State.media) whose CLRegisterId names it: rule files (IsRejectionImage or ItemId) are CLRegDtlFiles.
 */
final class ChecklistCalls {
    private ChecklistCalls() {
    }

    static void register(Map<String, Call> calls) {
        calls.put("Checklist/GetActiveTemplates", ChecklistCalls::getActiveTemplates);
        calls.put("Checklist/GetAllTemplateByMachineId", ChecklistCalls::getAllTemplateByMachineId);
        calls.put("Checklist/GetCheckList", ChecklistCalls::getCheckList);
        calls.put("Checklist/GetPagesFields", ChecklistCalls::getPagesFields);
        calls.put("Checklist/SaveChecklistDetails", ChecklistCalls::saveChecklistDetails);
        calls.put("Checklist/DeleteCLAttchment", ChecklistCalls::deleteAttachment);
        calls.put("UploadFile/UploadFile", ChecklistCalls::uploadFile);
        calls.put("Nets/DeleteNetsMobileOperationByOperationId", ChecklistCalls::deleteNetsOperation);
    }

    /** {CurrentUserId, ClientId, cultureCode [, ItemId: scanned "T<id>"]} -> {"Templates":[...]}; ItemId keeps that template. */
    static JsonElement getActiveTemplates(Req r) {
        String item = r.str("ItemId");
        String only = item == null ? null : item.trim().replaceFirst("^[Tt]", "");
        JsonArray list = new JsonArray();
        for (State.ChecklistTemplate t : r.state.checklistTemplates) {
            if (only == null || only.equals(t.id)) list.add(templateJson(t));
        }
        return Json.obj("Templates", list);
    }

    /** {ItemId (machine id), ClientId, cultureCode} -> the templates tied to that machine. */
    static JsonElement getAllTemplateByMachineId(Req r) {
        String machine = r.str("ItemId") == null ? "" : r.str("ItemId").trim();
        JsonArray list = new JsonArray();
        for (State.ChecklistTemplate t : r.state.checklistTemplates) {
            if (t.machineIds.contains(machine)) list.add(templateJson(t));
        }
        return Json.obj("Templates", list);
    }

    private static JsonObject templateJson(State.ChecklistTemplate t) {
        return Json.obj("TemplateId", t.id, "TemplateName", t.name, "DoNotShowMachine", t.doNotShowMachine,
                "IconFileName", "", "IsPerformNetChange", t.isPerformNetChange, "PreSelectMachine", t.preSelectMachine,
                "RemoveTitle", t.removeTitle, "IsMachineMandatory", t.isMachineMandatory);
    }

    /** {ClientId, UserId, cultureCode, Status "1"|"0"|"2"} -> the user's registrations with that status. */
    static JsonElement getCheckList(Req r) {
        String status = r.str("Status");
        JsonArray list = new JsonArray();
        for (State.ChecklistRegistration c : r.state.checklistRegistrations) {
            if (!c.status.equals(status) || !c.userId.equals(r.str("UserId"))) continue;
            State.ChecklistTemplate t = r.state.templateById(c.templateId);
            State.Project p = r.state.projectById(c.projectId);
            State.User u = r.state.userById(c.userId);
            list.add(Json.obj("ChecklistNumber", "CL-" + c.id, "CreatedBy", u == null ? "" : u.fullName(),
                    "InitiatedDate", c.date, "Location", "", "Machine", State.nz(c.machineText), "MasterRegisterId", c.id,
                    "Project", p == null ? "" : p.name, "ProjectNumber", p == null ? "" : p.id, "RegisterId", c.id,
                    "TemplateId", c.templateId, "TemplateName", t == null ? "" : t.name, "Title", State.nz(c.title)));
        }
        return list;
    }

    /** {ClientId, TemplateId, RegisterId ("0" = new), cultureCode} -> the form, with a stored registration's answers and files. */
    static JsonElement getPagesFields(Req r) {
        State.ChecklistTemplate t = r.state.templateById(r.str("TemplateId"));
        if (t == null) throw new ApiError(404, "No checklist template " + r.str("TemplateId"));
        String registerId = r.str("RegisterId");
        State.ChecklistRegistration c = "0".equals(registerId) ? null : r.state.registrationById(registerId);
        if (registerId != null && !"0".equals(registerId) && c == null) throw new ApiError(404, "No checklist " + registerId);
        JsonArray fields = new JsonArray();
        for (JsonObject seed : t.fields) {
            JsonObject f = Json.obj("ItemName", "", "IsNumber", "false", "ItemDescription", "", "ISRequired", "false",
                    "Iseditable", "false", "FileName", "", "ShowDateOnly", "false", "IsVerticalTableDisplay", "false",
                    "lstTable", null, "lstSrc", null, "PredefineText", null, "ItemDefaultVal", null);
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) f.add(e.getKey(), e.getValue());
            String id = Json.str(seed, "ItemId");
            if (!Json.str(f, "FileName").isEmpty() && !Json.str(f, "FileName").contains("/")) {
                f.addProperty("FileName", r.fileUrl(Json.str(f, "FileName")));
            }
            f.addProperty("TemplateId", t.id);
            f.add("AnswerValue", c == null || !c.answers.containsKey(id) ? JsonNull.INSTANCE : Json.string(c.answers.get(id)));
            String reason = c == null ? null : c.reasons.get(id);
            f.add("RejectionReason", reason == null || reason.isEmpty() ? JsonNull.INSTANCE : Json.string(reason));
            fields.add(f);
        }
        JsonArray receivers = new JsonArray();
        for (State.User u : r.state.users) receivers.add(Json.obj("Label", u.fullName(), "ID", u.id, "Value", u.employeeNumber));
        JsonArray rules = new JsonArray();
        for (Map.Entry<String, String> e : t.rules.entrySet()) rules.add(Json.obj("ItemId", e.getKey(), "AnswerValue1", e.getValue()));
        String receiverIds = c == null ? "" : State.nz(c.receiverIds);
        JsonObject o = Json.obj("TextBasedTemplateInfo", t.header, "SelReceiverIds", receiverIds, "selReceiverIds", receiverIds,
                "SelMachineText", c == null ? "" : State.nz(c.machineText), "PageFields", fields, "Receiver", receivers,
                "TemplateRules", rules, "CLFiles", c == null ? null : files(r, c, false), "CLRegDtlFiles", c == null ? null : files(r, c, true));
        o.addProperty("IsSignatureApplicable", t.signature);
        o.addProperty("isSignatureApplicable", t.signature);
        return o;
    }

    private static boolean ruleFile(State.Media m) {
        return "true".equalsIgnoreCase(m.field("IsRejectionImage")) || !State.nz(m.field("ItemId")).isEmpty();
    }

    private static JsonArray files(Req r, State.ChecklistRegistration c, boolean rule) {
        JsonArray a = new JsonArray();
        for (State.Media m : r.state.mediaWith("CLRegisterId", c.id)) {
            if (ruleFile(m) == rule) a.add(Json.obj("FileId", m.id, "FilePath", r.fileUrl(m.name), "ItemId", State.nz(m.field("ItemId"))));
        }
        return a;
    }

    /** Stores a new registration (RegisterId "0") or replaces a stored one's answers; the status follows the rules. */
    static JsonElement saveChecklistDetails(Req r) {
        State.ChecklistTemplate t = r.state.templateById(r.str("TemplateId"));
        if (t == null) return Json.status(false, "No checklist template " + r.str("TemplateId"));
        if (r.user() == null) return Json.status(false, "No user with id " + r.str("UserId"));
        String registerId = r.str("RegisterId");
        State.ChecklistRegistration c;
        if (registerId == null || "0".equals(registerId)) {
            c = new State.ChecklistRegistration();
            c.id = String.valueOf(r.state.nextRegisterId++);
            c.templateId = t.id;
            c.userId = r.user().id;
            c.date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
            r.state.checklistRegistrations.add(c);
        } else {
            c = r.state.registrationById(registerId);
            if (c == null) return Json.status(false, "No checklist " + registerId);
        }
        // A stored checklist sent again keeps what the request leaves out (the form sends no project or title then).
        if (r.str("ProjectId") != null) c.projectId = r.str("ProjectId");
        if (r.str("CheckListTitle") != null) c.title = r.str("CheckListTitle");
        if (r.str("MachineIDs") != null) c.machineIds = r.str("MachineIDs");
        if (r.str("MachineText") != null) c.machineText = r.str("MachineText");
        if (r.str("ReceiverIDs") != null) c.receiverIds = r.str("ReceiverIDs");
        if (r.str("SignatureFile") != null && !r.str("SignatureFile").isEmpty()) c.signatureFile = r.str("SignatureFile");
        c.answers.clear();
        c.reasons.clear();
        boolean hit = false;
        JsonArray data = r.body.has("Data") && r.body.get("Data").isJsonArray() ? r.body.getAsJsonArray("Data") : new JsonArray();
        for (JsonElement e : data) {
            JsonObject d = e.getAsJsonObject();
            String key = Json.str(d, "Key");
            String value = State.nz(Json.str(d, "Value"));
            c.answers.put(key, value);
            c.reasons.put(key, State.nz(Json.str(d, "RejectionReason")));
            String rule = t.rules.get(key);
            if (rule != null && ("CheckBoxList".equals(itemType(t, key)) ? value.contains(rule) : value.equals(rule))) hit = true;
        }
        boolean unfinished = "true".equals(r.str("IsCloseBtnClick"));
        c.status = unfinished ? "2" : hit ? "0" : "1";
        attach(r, c, r.str("Images"));
        attach(r, c, r.str("RejectionImages"));
        String message = unfinished ? "The checklist is saved as unfinished" : hit ? "The checklist is saved as rejected" : "The checklist is saved as approved";
        return Json.obj("Message", message, "Status", "true", "Success", "1");
    }

    private static String itemType(State.ChecklistTemplate t, String itemId) {
        for (JsonObject f : t.fields) if (itemId != null && itemId.equals(Json.str(f, "ItemId"))) return Json.str(f, "ItemType");
        return null;
    }

    /** Names from MediaUpload ("a~b") join the registration. */
    private static void attach(Req r, State.ChecklistRegistration c, String names) {
        if (names == null || names.isEmpty()) return;
        for (String name : names.split("~")) {
            State.Media m = r.state.mediaByName(name);
            if (m != null) m.fields.put("CLRegisterId", c.id);
        }
    }

    /** {ClientId, UserId, FileID} -> the file leaves its checklist. */
    static JsonElement deleteAttachment(Req r) {
        State.Media m = r.state.mediaById(r.str("FileID"));
        if (m == null || m.field("CLRegisterId") == null) return Json.status(false, "No checklist file " + r.str("FileID"));
        r.state.media.remove(m);
        r.state.files.remove(m.name);
        return Json.status(true, "The attachment is deleted");
    }

    /** {"Images":{"ImageField":[Base64 PNG, ...]}} -> the pictures stored as files; "ImagesName" names them ("a.png,b.png"). */
    static JsonElement uploadFile(Req r) {
        JsonObject images = r.body.has("Images") && r.body.get("Images").isJsonObject() ? r.body.getAsJsonObject("Images") : null;
        JsonArray field = images != null && images.has("ImageField") && images.get("ImageField").isJsonArray() ? images.getAsJsonArray("ImageField") : null;
        if (field == null || field.size() == 0) return Json.status(false, "No image in the upload");
        List<String> names = new ArrayList<>();
        for (JsonElement e : field) {
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(e.getAsString().getBytes(StandardCharsets.US_ASCII));
            } catch (IllegalArgumentException bad) {
                return Json.status(false, "An image is not Base64");
            }
            String name = "sign" + (r.state.nextMediaId++) + ".png";
            r.state.files.put(name, bytes);
            names.add(name);
        }
        return Json.obj("Status", "true", "ImagesName", String.join(",", names), "Message", "");
    }

    /** {ClientId, NetsMobileOperationId}: the operation is recorded as deleted. */
    static JsonElement deleteNetsOperation(Req r) {
        r.state.deletedNetOperations.add(State.nz(r.str("NetsMobileOperationId")));
        return Json.status(true, "");
    }
}
