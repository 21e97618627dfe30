/*
 * Stand-in for the licence server, which the program's LicenseApi asks for licence data,
 * licences of the account and licence numbers: a plain HTTP service on a free loopback port that
 * refuses every request.
 */
package service.license;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers every request to "/license" with 403 and an error text, and keeps the requests' bodies
 * (the forms the program sent).
 */
public final class LicenseService {

    private static HttpServer server;

    private static final List<String> requests = new ArrayList<>();

    private LicenseService() {
    }

    /** Starts the service if it isn't running and returns its address, "http://host:port/". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/license", LicenseService::answer);
            server.start();
        }
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** Stops the service and forgets the requests. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        requests.clear();
    }

    /** The forms the program sent so far, e.g. "op=search&ids=". */
    public static synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        synchronized (LicenseService.class) {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
        }
        byte[] body = "Licence refused".getBytes("UTF-8");
        exchange.sendResponseHeaders(403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
