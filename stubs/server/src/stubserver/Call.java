// Stand-in for the app's web service (the real one can't be had here): one JSON call, "Module/Method".
package stubserver;

import com.google.gson.JsonElement;

/** Handles one JSON call; returns the reply body (object, array or string literal). Throw ApiError for a non-200. */
public interface Call {
    JsonElement handle(Req req);
}
