/*
 * Stand-in for the file sync server, the service the program's SyncWorker talks to
 * ("<server>/synchronize?op=..."): a plain HTTP service on a free loopback port that serves one
 * folder of this machine. It answers the users the account stand-in (AccountService) accepts.
 */
package service.sync;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import service.account.AccountService;

/**
 * Serves the folder given to start. Every request is "/synchronize" with the query fields op,
 * user and password (percent-escaped in ISO-8859-1) and, per op:
 * <ul>
 * <li>getfilelist (folder, maxdepth: -1 all sub-folders, 0 none): "OK;" and a line
 * "time;path" for each file below the folder (time in ms, path below the folder);</li>
 * <li>getfile (file): the file's bytes;</li>
 * <li>putfile (file, lastmodified optional): the body becomes the file, with that time; "OK;";</li>
 * <li>renamefile (file, newfilename: a name in the same folder): "OK;";</li>
 * <li>getmodifiedtoken: "OK;" and a token that changes whenever a file changes.</li>
 * </ul>
 * A refusal is "ERROR;code;text" with that HTTP status: 401 for a user or password the account
 * stand-in refuses, 403 for a path outside the folder, 404 for a missing file, 400 for an unknown
 * op.
 */
public final class SyncServer {

    private static HttpServer server;

    private static File root;

    private static final Object lock = new Object();

    private static boolean held;
    /** The requests waiting while held. */
    private static int waiting;

    private SyncServer() {
    }

    /** Serves the folder if no folder is served yet and returns the address, "http://host:port". */
    public static synchronized String start(String folder) throws IOException {
        if (server == null) {
            root = new File(folder).getCanonicalFile();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/synchronize", SyncServer::answer);
            server.start();
        }
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        hold(false);
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** While held, requests wait before they are answered, as over a slow network. */
    public static void hold(boolean on) {
        synchronized (lock) {
            held = on;
            lock.notifyAll();
        }
    }

    /** Whether a request waits for the hold to end. */
    public static boolean isWaiting() {
        synchronized (lock) {
            return waiting > 0;
        }
    }

    /** By hand: serves the folder args[0] to the user args[1] with the password args[2]. */
    public static void main(String[] args) throws IOException {
        AccountService.addUser(args[1], args[2]);
        System.out.println("sync server for " + args[0] + ": " + start(args[0]));
    }

    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        synchronized (lock) {
            waiting++;
            try {
                while (held) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                return;
            } finally {
                waiting--;
            }
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String field : (raw == null ? "" : raw).split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                query.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), "ISO-8859-1"));
            }
        }
        byte[] body;
        int status = 200;
        try {
            body = handle(query, exchange);
        } catch (Refusal refusal) {
            status = refusal.status;
            body = ("ERROR;" + refusal.status + ";" + refusal.getMessage()).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] handle(Map<String, String> query, HttpExchange exchange) throws Refusal, IOException {
        if (!AccountService.accepts(query.get("user"), query.get("password"))) {
            throw new Refusal(401, "Wrong user or password");
        }
        String op = String.valueOf(query.get("op"));
        if (op.equals("getfilelist")) {
            StringBuilder list = new StringBuilder("OK;\n");
            String depth = query.get("maxdepth");
            list(file(query.get("folder")), "", depth == null ? -1 : Integer.parseInt(depth), list);
            return list.toString().getBytes("UTF-8");
        }
        if (op.equals("getfile")) {
            File file = file(query.get("file"));
            if (!file.isFile()) {
                throw new Refusal(404, "No file '" + query.get("file") + "'");
            }
            return Files.readAllBytes(file.toPath());
        }
        if (op.equals("putfile")) {
            File file = file(query.get("file"));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                exchange.getRequestBody().transferTo(out);
            }
            if (query.get("lastmodified") != null) {
                file.setLastModified(Long.parseLong(query.get("lastmodified")));
            }
            return "OK;".getBytes("UTF-8");
        }
        if (op.equals("renamefile")) {
            File file = file(query.get("file"));
            String name = String.valueOf(query.get("newfilename"));
            if (!file.isFile()) {
                throw new Refusal(404, "No file '" + query.get("file") + "'");
            }
            if (name.contains("/") || name.contains("\\") || name.equals("..")) {
                throw new Refusal(403, "Invalid file name '" + name + "'");
            }
            if (!file.renameTo(new File(file.getParentFile(), name))) {
                throw new Refusal(500, "Rename failed");
            }
            return "OK;".getBytes("UTF-8");
        }
        if (op.equals("getmodifiedtoken")) {
            StringBuilder all = new StringBuilder();
            list(root, "", -1, all);
            return ("OK;" + Integer.toHexString(all.toString().hashCode())).getBytes("UTF-8");
        }
        throw new Refusal(400, "Unknown op '" + op + "'");
    }

    /** The file at the path below the served folder; a path that leads out of it is refused. */
    private static File file(String path) throws Refusal, IOException {
        File file = new File(root, String.valueOf(path)).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator)) {
            throw new Refusal(403, "Invalid path '" + path + "'");
        }
        return file;
    }

    private static void list(File dir, String prefix, int depth, StringBuilder out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (depth != 0) {
                    list(child, prefix + child.getName() + "/", depth - 1, out);
                }
            } else {
                out.append(child.lastModified()).append(';').append(prefix).append(child.getName()).append('\n');
            }
        }
    }
}
