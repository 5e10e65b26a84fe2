// Stand-in for the app's public store listing page (the real one is on the internet): GET <base>store/...
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The listing's "Additional information" block: label/value pairs whose values carry the class "htlgb"
 * (each value twice, as the page nests them); the seventh such element holds the current version,
 * State.storeVersion.
 */
final class StorePage {
    private StorePage() {
    }

    static void serve(HttpExchange ex, State state) throws IOException {
        String version;
        synchronized (state) {
            version = State.nz(state.storeVersion);
        }
        String[][] rows = {{"Updated", "December 1, 2026"}, {"Size", "12M"}, {"Installs", "100+"},
                {"Current Version", version}};
        StringBuilder html = new StringBuilder("<html><body><h1>Field crew app</h1><div>");
        for (String[] row : rows) {
            html.append("<div><div>").append(row[0]).append("</div><span class=\"htlgb\"><div class=\"htlgb\">")
                    .append(row[1]).append("</div></span></div>");
        }
        byte[] bytes = html.append("</div></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        int status = "GET".equals(ex.getRequestMethod()) ? 200 : 405;
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
