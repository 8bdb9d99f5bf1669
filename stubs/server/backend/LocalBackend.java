/*
 * Stands in for the app's backend, which cannot be had: a small local HTTP server for the start command
 * (AppRunner). It answers each path the app requests with the file of that path in a data folder
 * (`<data>/<path>` or `<data>/<path>.json`, the query left aside), and with an error (404) where there is none.
 * It listens on the loopback address at a free port; the app's hosts are pointed at it through the settings
 * (WubaSetting.redirectHosts).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class LocalBackend {

    private final File mDataDir;
    private HttpServer mServer;

    public LocalBackend(File dataDir) {
        mDataDir = dataDir;
    }

    /** Starts listening and returns the base url ("http://host:port/") to point the hosts at. */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::answer);
        mServer.start();
        return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = dataFile(path);
        byte[] body;
        int status;
        if (file != null) {
            body = Files.readAllBytes(file.toPath());
            status = 200;
        } else {
            body = ("{\"code\":\"-1\",\"msg\":\"no data for " + path.replace("\"", "") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        System.out.println("Backend: " + exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The data file of a path, or null. */
    private File dataFile(String path) {
        String relative = path.startsWith("/") ? path.substring(1) : path;
        if (relative.isEmpty() || relative.endsWith("/")) {
            relative += "index";
        }
        for (File file : new File[]{new File(mDataDir, relative), new File(mDataDir, relative + ".json")}) {
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
