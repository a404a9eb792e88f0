// Stand-in for the maker's push client (not published), under the shrunk name the app calls it
// by: com.qihoo.a.c. The real client keeps a connection to the maker's push servers; this one
// polls a push endpoint on this machine over HTTP.
//
// Setting: the endpoint URL is c.pushUrl, or else the system property "push.url"; when neither is
// set the client does not connect (a() stays false). Poll pause: c.pollIntervalMs, or the system
// property "push.poll.ms", default 1000.
//
// Protocol: GET {url}?source={source}  (source URL-encoded, e.g. "123@watch")
//   answer 200 with a JSON array of message payload strings, oldest first, e.g. ["{...}","{...}"],
//   and [] when there are none. Each payload is handed out once. The server may hold the request
//   open until a message arrives (long poll) for up to the keep-alive seconds given to the
//   constructor; the client waits that long plus 10 s for an answer.
// Client: after the first answer it counts as connected and calls b.a(); every non-empty answer
//   goes to b.a(body, list of com.qihoo.a.a.b) with body the raw answer text; then it polls again
//   after the pause. A failed request or a non-200 answer marks it disconnected, calls
//   b.a(error) and ends polling (the app reconnects with a new client).
package com.qihoo.a;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class c {
    public static volatile String pushUrl = null;
    public static volatile long pollIntervalMs = -1;

    private final String source;
    private final int keepAliveSeconds;
    private volatile boolean connected;
    private volatile boolean closed;
    private volatile Thread worker;
    private volatile HttpURLConnection current;

    public c(String source, int keepAliveSeconds) {
        this.source = source;
        this.keepAliveSeconds = keepAliveSeconds;
    }

    private static String endpoint() {
        String url = pushUrl;
        return url != null ? url : System.getProperty("push.url");
    }

    private static long pause() {
        if (pollIntervalMs >= 0) {
            return pollIntervalMs;
        }
        try {
            return Long.parseLong(System.getProperty("push.poll.ms", "1000"));
        } catch (NumberFormatException e) {
            return 1000;
        }
    }

    /** Starts polling for the listener; does nothing without an endpoint or once closed. */
    public synchronized void a(final b listener) {
        final String url = endpoint();
        if (url == null || closed || worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            public void run() {
                poll(url, listener);
            }
        }, "push-client");
        worker.setDaemon(true);
        worker.start();
    }

    /** Closes the client: polling stops and it is no longer connected. */
    public synchronized void a(boolean unused) {
        closed = true;
        connected = false;
        HttpURLConnection connection = current;
        if (connection != null) {
            connection.disconnect();
        }
        if (worker != null) {
            worker.interrupt();
        }
    }

    /** Whether the client is connected. */
    public boolean a() {
        return connected;
    }

    private void poll(String url, b listener) {
        try {
            String query = url + (url.indexOf('?') < 0 ? "?" : "&") + "source="
                    + URLEncoder.encode(source, "UTF-8");
            while (!closed) {
                String body = fetch(query);
                if (closed) {
                    break;
                }
                JSONArray array = new JSONArray(body);
                if (!connected) {
                    connected = true;
                    listener.a();
                }
                if (array.length() > 0) {
                    List<com.qihoo.a.a.b> messages = new ArrayList<com.qihoo.a.a.b>();
                    for (int i = 0; i < array.length(); i++) {
                        messages.add(new com.qihoo.a.a.b(array.getString(i)));
                    }
                    listener.a(body, messages);
                }
                Thread.sleep(pause());
            }
        } catch (InterruptedException e) {
            // closed
        } catch (Exception e) {
            connected = false;
            if (!closed) {
                listener.a(e);
            }
        } finally {
            connected = false;
        }
    }

    private String fetch(String query) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(query).openConnection();
        current = connection;
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout((keepAliveSeconds + 10) * 1000);
            connection.setUseCaches(false);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("push endpoint answered " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            current = null;
            connection.disconnect();
        }
    }
}
