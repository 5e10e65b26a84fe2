// Stand-in for the app's web service (the real one can't be had here): what a handler gets for one call.
package stubserver;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** One JSON call: its name, its body, the server state and helpers to read keys and build file URLs. */
public final class Req {
    public final String method;   // "Module/Method", e.g. "Auth/ValidateUser"
    public final JsonObject body;
    public final State state;
    private final String baseUrl;

    Req(String method, JsonObject body, State state, String baseUrl) {
        this.method = method;
        this.body = body;
        this.state = state;
        this.baseUrl = baseUrl;
    }

    /** The key's value as a string (numbers too); null when absent or null. */
    public String str(String key) {
        return Json.str(body, key);
    }

    /** The user named by the body's "UserId", or null. */
    public State.User user() {
        return state.userById(str("UserId"));
    }

    /** Absolute URL of a stored file served by this server ("" for no file). */
    public String fileUrl(String name) {
        if (name == null || name.isEmpty()) return "";
        try {
            return baseUrl + "files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }
}
