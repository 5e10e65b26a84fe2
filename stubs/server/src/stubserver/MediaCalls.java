// Stand-in for the app's web service (the real one can't be had here): the api/Media uploads and downloads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Multipart uploads as Ion sends them. Every uploaded file is stored in {@link State#files} and recorded in
 * {@link State#media} with the form fields it came with (MasterTaskID, NCRegisterId, CLRegisterId, ItemId,
 * IsAttachment, IsRejectionImage, ...), so the other modules list a thing's files by asking which media name it.
 * <ul>
 * <li>MediaUpload: parts ClientDocs[i] -> {"lstAPIMedia":[{"filename":"<stored name>"}]}, one entry per file.</li>
 * <li>EditMediaUpload: the file is attached at once to what the fields name: IsProfileImage makes it the user's
 * picture, IsProjectImage the project's (ProjectID, as ProjectActivity sends it), ParentFileId replaces that file -> {"Status":"true"}.</li>
 * <li>FileDownload?fileName=&lt;stored file URL or name&gt; -> the raw bytes.</li>
 * </ul>
 */
final class MediaCalls {
    private MediaCalls() {
    }

    /** One part of a multipart body: a field (filename null) or a file. */
    static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    static JsonElement mediaUpload(State s, Map<String, String> fields, List<Part> files) {
        if (files.isEmpty()) throw new ApiError(400, "No file in the upload");
        JsonArray list = new JsonArray();
        for (int i = 0; i < files.size(); i++) list.add(Json.obj("filename", store(s, fields, files, i).name));
        return Json.obj("lstAPIMedia", list);
    }

    static JsonElement editMediaUpload(State s, Map<String, String> fields, List<Part> files) {
        if (files.isEmpty()) return Json.status(false, "No file in the upload");
        State.User user = s.userById(fields.get("UserId"));
        boolean profile = "true".equalsIgnoreCase(fields.get("IsProfileImage"));
        if (profile && user == null) return Json.status(false, "No user with id " + fields.get("UserId"));
        State.Project project = s.projectById(fields.get("ProjectID"));
        boolean projectImage = "true".equalsIgnoreCase(fields.get("IsProjectImage"));
        if (projectImage && project == null) return Json.status(false, "No project with id " + fields.get("ProjectID"));
        String parent = fields.get("ParentFileId");
        for (int i = 0; i < files.size(); i++) {
            State.Media m = store(s, fields, files, i);
            if (profile) user.profileImage = m.name;
            if (projectImage) project.image = m.name;
            if (parent != null && !parent.isEmpty()) {
                State.Media old = s.mediaById(parent);
                if (old != null) {
                    s.media.remove(old);
                    s.files.remove(old.name);
                }
            }
        }
        return Json.status(true, "");
    }

    /** The bytes named by fileName: a URL this server handed out (…/files/&lt;name&gt;) or a bare stored name. */
    static byte[] download(State s, String fileName) {
        if (fileName == null) return null;
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        return s.files.get(name);
    }

    /**
     * Stores files[index] with the upload's fields. A checklist rule upload names one ItemId per file
     * ("12,15", in file order): each file keeps its own.
     */
    private static State.Media store(State s, Map<String, String> fields, List<Part> files, int index) {
        Part p = files.get(index);
        State.Media m = new State.Media();
        m.id = String.valueOf(s.nextMediaId++);
        String original = p.filename == null || p.filename.isEmpty() ? "file" : p.filename;
        m.name = "u" + m.id + "_" + original.replaceAll("[^A-Za-z0-9._-]", "_");
        m.original = original;
        m.fields = new LinkedHashMap<>(fields);
        String[] ids = State.nz(m.field("ItemId")).split(",");
        if (files.size() > 1 && ids.length == files.size()) m.fields.put("ItemId", ids[index].trim());
        s.media.add(m);
        s.files.put(m.name, p.data);
        return m;
    }

    // ---- multipart/form-data ----------------------------------------------------------------------------------

    /** Splits a multipart/form-data body; fields go to the map, files to the list (in body order). */
    static void parse(byte[] body, String contentType, Map<String, String> fields, List<Part> files) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) throw new ApiError(400, "Not a multipart/form-data body");
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;                                                    // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) throw new ApiError(400, "Malformed multipart body");
            Part part = new Part();
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String h : headers.split("\r\n")) {
                if (h.toLowerCase().startsWith("content-disposition")) {
                    part.name = param(h, "name");
                    part.filename = param(h, "filename");
                }
            }
            int dataEnd = next - 2;                                        // CRLF before the next boundary
            part.data = new byte[Math.max(0, dataEnd - headerEnd - 4)];
            System.arraycopy(body, headerEnd + 4, part.data, 0, part.data.length);
            if (part.filename == null) fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            else files.add(part);
            pos = next;
        }
    }

    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
