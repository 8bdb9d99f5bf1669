// Stand-in for the app's backend, which cannot be had: a small HTTP server on the loopback interface.
// It answers each request path with the JSON file a run puts under its data folder
// (GET/POST /api/foo/bar?x=1 -> <data>/api/foo/bar.json, or <data>/api/foo/bar/index.json for a
// path ending in "/"), and 404 with a JSON error where there is none. Point the app's hosts at
// baseUrl() through the settings.
package com.norsafen.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class LocalBackend {
    private final File mDataDir;
    private ServerSocket mServer;
    private Thread mThread;

    public LocalBackend(File dataDir) {
        mDataDir = dataDir;
    }

    /** Starts on a free loopback port. */
    public synchronized LocalBackend start() throws IOException {
        if (mServer != null) {
            return this;
        }
        mServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "local-backend");
        mThread.setDaemon(true);
        mThread.start();
        return this;
    }

    /** http://127.0.0.1:port/ of the running server. */
    public synchronized String baseUrl() {
        if (mServer == null) {
            throw new IllegalStateException("not started");
        }
        return "http://" + mServer.getInetAddress().getHostAddress() + ":" + mServer.getLocalPort() + "/";
    }

    public synchronized void stop() {
        if (mServer == null) {
            return;
        }
        try {
            mServer.close();
        } catch (IOException ignored) {
        }
        mServer = null;
    }

    private void serve() {
        ServerSocket server = mServer;
        while (server != null && !server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handle(socket);
                    }
                }, "local-backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            int contentLength = 0;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                    contentLength = Integer.parseInt(line.substring(colon + 1).trim());
                }
            }
            for (int i = 0; i < contentLength && in.read() >= 0; i++) {
                // the request body is read and dropped: answers come from the data folder only
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            File file = resolve(target);
            OutputStream out = s.getOutputStream();
            if (file != null && file.isFile()) {
                respond(out, 200, "OK", Files.readAllBytes(file.toPath()));
            } else {
                String path = target.split("\\?", 2)[0].replace("\\", "\\\\").replace("\"", "\\\"");
                respond(out, 404, "Not Found",
                        ("{\"code\":404,\"msg\":\"no data for " + path + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /** The data file for a request target; null for paths that leave the data folder. */
    File resolve(String target) throws IOException {
        String path = target.split("\\?", 2)[0];
        if (path.startsWith("http://") || path.startsWith("https://")) {
            int slash = path.indexOf('/', path.indexOf("//") + 2);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        path = URLDecoder.decode(path, "UTF-8");
        String relative = path.endsWith("/") ? path + "index.json" : path + ".json";
        File file = new File(mDataDir, relative).getCanonicalFile();
        if (!file.getPath().startsWith(mDataDir.getCanonicalPath() + File.separator)) {
            return null;
        }
        return file;
    }

    private static void respond(OutputStream out, int code, String reason, byte[] body) throws IOException {
        String head = String.format(Locale.US, "HTTP/1.1 %d %s\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: %d\r\nConnection: close\r\n\r\n", code, reason, body.length);
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
