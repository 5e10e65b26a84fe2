// Stand-in for the app's web service (the real one can't be had here): a small working server on 127.0.0.1.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves POST <base>Host/<Module>.svc/<Method> (JSON object in, JSON out), GET <base>files/<name>, and the
 * multipart uploads and downloads under <base>api/Media/ (MediaCalls), and GET <base>store/... (StorePage).
 * Every answer is computed from {@link State}, loaded fresh from the seed on each start.
 *
 * <p>Adding a call: write a static handler in the module's *Calls class and put it in that class's register()
 * under "Module/Method" (module without ".svc"); a new module gets its own class, registered in start().
 *
 * <p>Usage: {@code StubServer s = StubServer.start(0); s.baseUrl(); ... s.stop();}
 * or {@code java -cp <classes>:<gson.jar> stubserver.StubServer [port [data.json]]}.
 */
public final class StubServer {
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    /** System property overriding the seed path used by start(int). */
    public static final String DATA_PROPERTY = "stubserver.data";

    private final HttpServer http;
    private final State state;
    private final Map<String, Call> calls = new HashMap<>();
    private volatile boolean verbose;

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed at -Dstubserver.data or stubs/server/data.json. */
    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty(DATA_PROPERTY, DEFAULT_DATA)));
    }

    public static StubServer start(int port, Path dataFile) throws IOException {
        State state = State.load(dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StubServer s = new StubServer(http, state);
        AuthCalls.register(s.calls);
        TimeSheetCalls.register(s.calls);
        TaskCalls.register(s.calls);
        HelpCalls.register(s.calls);
        NcCalls.register(s.calls);
        ChecklistCalls.register(s.calls);
        http.createContext("/Host/", s::serveCall);
        http.createContext("/files/", s::serveFile);
        http.createContext("/api/Media/", s::serveMedia);
        http.createContext("/store/", ex -> StorePage.serve(ex, state));
        http.createContext("/", ex -> s.reply(ex, 404, Json.status(false, "Unknown path " + ex.getRequestURI().getPath())));
        http.start();
        return s;
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The live state (tests may look at what a call stored). Synchronize on it while reading. */
    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    public StubServer verbose(boolean on) {
        verbose = on;
        return this;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        s.verbose(true);
        System.out.println(s.baseUrl());
    }

    // ---- JSON calls -------------------------------------------------------------------------------------------

    private void serveCall(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();               // /Host/Auth.svc/ValidateUser
            String[] parts = path.substring("/Host/".length()).split("/", -1);
            String name = parts.length == 2 && parts[0].endsWith(".svc")
                    ? parts[0].substring(0, parts[0].length() - 4) + "/" + parts[1]
                    : path.substring("/Host/".length());
            Call call = calls.get(name);
            if (call == null) throw new ApiError(404, "Unknown method " + name);
            if (!"POST".equals(ex.getRequestMethod())) throw new ApiError(405, "Use POST for " + name);
            JsonObject body = Json.parseObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JsonElement answer;
            synchronized (state) {
                answer = call.handle(new Req(name, body, state, baseUrl()));
            }
            reply(ex, 200, answer);
        } catch (ApiError e) {
            reply(ex, e.status, Json.status(false, e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, Json.status(false, "Server error: " + e));
        }
    }

    // ---- api/Media: multipart uploads and FileDownload ----------------------------------------------------------

    private void serveMedia(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestURI().getPath().substring("/api/Media/".length());
            if ("FileDownload".equals(method)) {
                String query = ex.getRequestURI().getRawQuery();
                String name = query == null || !query.startsWith("fileName=") ? null
                        : URLDecoder.decode(query.substring("fileName=".length()), "UTF-8");
                byte[] bytes;
                synchronized (state) {
                    bytes = MediaCalls.download(state, name);
                }
                if (bytes == null) throw new ApiError(404, "No file " + name);
                sendBytes(ex, name, bytes, false);
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) throw new ApiError(405, "Use POST for " + method);
            Map<String, String> fields = new HashMap<>();
            List<MediaCalls.Part> files = new ArrayList<>();
            MediaCalls.parse(readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"), fields, files);
            JsonElement answer;
            synchronized (state) {
                if ("MediaUpload".equals(method)) answer = MediaCalls.mediaUpload(state, fields, files);
                else if ("EditMediaUpload".equals(method)) answer = MediaCalls.editMediaUpload(state, fields, files);
                else throw new ApiError(404, "Unknown method api/Media/" + method);
            }
            reply(ex, 200, answer);
        } catch (ApiError e) {
            reply(ex, e.status, Json.status(false, e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, Json.status(false, "Server error: " + e));
        }
    }

    // ---- stored files -----------------------------------------------------------------------------------------

    private void serveFile(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
        byte[] bytes;
        synchronized (state) {
            bytes = state.files.get(name);
        }
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            reply(ex, 405, Json.status(false, "Use GET for files"));
        } else if (bytes == null) {
            reply(ex, 404, Json.status(false, "No file " + name));
        } else {
            sendBytes(ex, name, bytes, "HEAD".equals(method));
        }
    }

    /** Answers 200 with a stored file's bytes (only its headers for HEAD). */
    private void sendBytes(HttpExchange ex, String name, byte[] bytes, boolean head) throws IOException {
        log(ex, 200);
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        ex.sendResponseHeaders(200, head ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }

    public static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".doc") || n.endsWith(".docx")) return "application/msword";
        return "application/octet-stream";
    }

    // ---- plumbing ---------------------------------------------------------------------------------------------

    private void reply(HttpExchange ex, int status, JsonElement body) throws IOException {
        log(ex, status);
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void log(HttpExchange ex, int status) {
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
