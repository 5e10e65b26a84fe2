// Stand-in for the app's web service (the real one can't be had here): JSON helpers, all in one place.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;

public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Json() {
    }

    /** Strictly parses a request body that must be one JSON object; anything else is an ApiError 400. */
    public static JsonObject parseObject(String text) {
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(false);
            JsonElement e = GSON.getAdapter(JsonElement.class).read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) throw new ApiError(400, "Malformed JSON: trailing data");
            if (e == null || !e.isJsonObject()) throw new ApiError(400, "Malformed JSON: the body must be a JSON object");
            return e.getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            if (e instanceof ApiError) throw (ApiError) e;
            throw new ApiError(400, "Malformed JSON: " + e.getMessage());
        }
    }

    /** Builds an object from key/value pairs; a JsonElement value is kept, null becomes JSON null, anything else its string. */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE
                    : v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    public static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** A bare JSON string literal reply, e.g. "Kari Nordmann". */
    public static JsonPrimitive string(String s) {
        return new JsonPrimitive(s == null ? "" : s);
    }

    /** The app's usual {"Status":"true"|"false","Message":...} reply. */
    public static JsonObject status(boolean ok, String message) {
        return obj("Status", String.valueOf(ok), "Message", message == null ? "" : message);
    }

    /** The key's value as a string (numbers and booleans too); null when absent or null; nested JSON as text. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String write(JsonElement e) {
        return GSON.toJson(e);
    }
}
