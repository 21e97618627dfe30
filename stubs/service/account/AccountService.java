/*
 * Stand-in for the account service, the sign-in service the program's DefaultAccountClient talks
 * to (register, unregister, verify, change password): a plain HTTP service on a free loopback
 * port. It accepts only the users and passwords that a test adds, and refuses everything else.
 */
package service.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers a form POST to "/account" (fields op, user, password, newpassword) with 200 "OK", or
 * with 403 and an error text when it refuses. register is answered "OK" (the real service mails a
 * new password) but adds no user: only addUser does.
 */
public final class AccountService {

    private static HttpServer server;

    private static final Map<String, String> passwords = new HashMap<>();

    private AccountService() {
    }

    /** Starts the service if it isn't running and returns its address, "http://host:port/". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/account", AccountService::answer);
            server.start();
        }
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** Stops the service and forgets its users. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        passwords.clear();
    }

    /** Adds a user the service accepts with this password; only a test calls it. */
    public static synchronized void addUser(String user, String password) {
        passwords.put(user, password);
    }

    /** Whether the service knows the user. */
    public static synchronized boolean hasUser(String user) {
        return passwords.containsKey(user);
    }

    /** Whether the service accepts the user with this password, as a verify would. */
    public static synchronized boolean accepts(String user, String password) {
        return password != null && password.equals(passwords.get(user));
    }

    private static synchronized String handle(Map<String, String> form) {
        String op = form.get("op");
        String user = form.get("user");
        if (user == null || user.isEmpty()) {
            return "No user given";
        }
        if ("register".equals(op)) {
            return null;
        }
        if ("unregister".equals(op)) {
            return passwords.remove(user) != null ? null : "Unknown user";
        }
        if (!accepts(user, form.get("password"))) {
            return "Wrong user or password";
        }
        if ("verify".equals(op)) {
            return null;
        }
        if ("changepassword".equals(op) && form.get("newpassword") != null) {
            passwords.put(user, form.get("newpassword"));
            return null;
        }
        return "Unknown request";
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        String error = "POST".equals(exchange.getRequestMethod()) ? handle(form) : "Unknown request";
        byte[] body = (error == null ? "OK" : error).getBytes("UTF-8");
        exchange.sendResponseHeaders(error == null ? 200 : 403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
