package api;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The device server on 127.0.0.1 for the device and gateway tests: one per run, because ApiClient reads its
 * base URL (the suianju.api.url setting) once. Answers each path with the body set for it.
 */
public final class LocalApiServer {
    /**
     * Created on the first answer and kept for the whole run.
     */
    private static MockWebServer server;
    private static final Map<String, String> BODIES = new ConcurrentHashMap<>();
    private static final Map<String, Long> DELAYS = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, because the dispatcher thread adds requests while tests read them. It is
     * never cleared, so requests from earlier tests stay.
     */
    public static final List<RecordedRequest> REQUESTS = new CopyOnWriteArrayList<>();

    private LocalApiServer() {
    }

    /**
     * Synchronized, so two tests cannot start two servers.
     */
    public static synchronized void answer(String path, String body) throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    REQUESTS.add(request);
                    // The query is cut off, so bodies are looked up by path alone.
                    String path = request.getPath().split("\\?")[0];
                    String body = BODIES.get(path);
                    // A path with no body set gets a 404.
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body)
                            .setHeadersDelay(DELAYS.getOrDefault(path, 0L), TimeUnit.MILLISECONDS);
                }
            });
            server.start();
        }
        // other tests clear the setting: point the app at this server again
        System.setProperty("suianju.api.url", server.url("/").toString());
        BODIES.put(path, body);
        // A plain answer drops any delay left by an earlier delayed answer for the path.
        DELAYS.remove(path);
    }

    /** Answers the path with the body, each time after delayMs. */
    public static void answer(String path, String body, long delayMs) throws IOException {
        answer(path, body);
        // Put after answer, which clears it. A request arriving in between is answered without
        // delay.
        DELAYS.put(path, delayMs);
    }

    public static RecordedRequest last(String path) {
        // Newest first, matched by prefix on the full path including the query. Can return a
        // request from an earlier test.
        for (int i = REQUESTS.size() - 1; i >= 0; i--) {
            if (REQUESTS.get(i).getPath().startsWith(path)) {
                return REQUESTS.get(i);
            }
        }
        return null;
    }
}
