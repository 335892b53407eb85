/*
 * Stand-in for the rental API server that the app reaches through IApiNetworkClient (paths v2/...,
 * v3/...), which can't be had. A small working replacement on 127.0.0.1 and a free port (JDK
 * com.sun.net.httpserver): each answer is computed from the request and from the small data set in
 * RentalApiData, and what the app changes (profiles, reservations, rentals, receipts, split bills)
 * is kept in memory for the run. The JSON keys are the app's Gson model keys. Every answer carries
 * "responseInfo"; an error is HTTP 200 with responseInfo.success false, an errorCode, errorMessage
 * and errorType, which is how the app's BaseService reads it. Sign-in is a plain stand-in.
 *
 * Start: RentalApiServer.start() (returns the base URL, ending in "/"), stop(); or by hand with
 * main(), which prints the base URL. The app uses it in its mock mode with the "baseUrl" preference.
 */
package com.eldetec.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RentalApiServer {

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    private static RentalApiState state;

    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private RentalApiServer() {
        state = new RentalApiState(RentalApiData.load());
        new RentalApiRoutes(state).register(this);
        new RentalApiBooking(state).register(this);
    }

    /** Starts the server (once) on 127.0.0.1 and a free port; returns its base URL, ending in "/". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            RentalApiServer api = new RentalApiServer();
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.createContext("/", api::handle);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "rental-api-stub");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    /** Stops the server; the next start() begins again from the data set. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            baseUrl = null;
        }
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** A copy of the stored rental with the agreement number (without its prefix), as the run has changed it. */
    public static synchronized JsonObject rental(String number) {
        return state.rentals.get(number).deepCopy();
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------
    // Routing

    interface Handler {
        JsonObject handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final String service;
        final Handler handler;

        Route(String method, Pattern pattern, String service, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.service = service;
            this.handler = handler;
        }
    }

    /**
     * Adds a route; in the path, "{x}" stands for one path segment, handed on as call.path(i). The
     * paths may stand under one leading folder too (a base URL such as http://127.0.0.1:port/mobapi/).
     */
    void route(String method, String path, String service, Handler handler) {
        String regex = "(?:/[^/]+)??/" + path.replaceAll("\\{[^}]+}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), service, handler));
    }

    /** What a handler is given: path segments, query, headers, JSON body, and the base URL. */
    static final class Call {
        final String method;
        final String path;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final JsonObject body;
        final String base;

        Call(String method, String path, JsonObject body, String base) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.base = base;
        }

        String path(int i) {
            return segments.get(i);
        }

        String query(String name) {
            return query.get(name);
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v;
        }
    }

    /** An error answer: ResponseInfo with success false. */
    static final class ApiError extends RuntimeException {
        final int code;
        final String type;

        ApiError(int code, String type, String message) {
            super(message);
            this.code = code;
            this.type = type;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer;
        String service = null;
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            JsonObject body = readBody(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            Call call = new Call(method, path, body,
                    "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/");
            parseQuery(ex.getRequestURI().getRawQuery(), call.query);
            ex.getRequestHeaders().forEach((k, v) -> {
                if (!v.isEmpty()) {
                    call.headers.put(k.toLowerCase(Locale.ROOT), v.get(0));
                }
            });
            Route found = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (r.method.equals(method) && m.matches()) {
                    found = r;
                    for (int i = 1; i <= m.groupCount(); i++) {
                        call.segments.add(URLDecoder.decode(m.group(i), StandardCharsets.UTF_8));
                    }
                    break;
                }
            }
            if (found == null) {
                throw new ApiError(404, "NOT_FOUND", "No such service: " + method + " " + path);
            }
            service = found.service;
            answer = found.handler.handle(call);
            if (answer == null) {
                answer = new JsonObject();
            }
            JsonObject info = answer.has("responseInfo") && answer.get("responseInfo").isJsonObject()
                    ? answer.getAsJsonObject("responseInfo") : new JsonObject();
            info.addProperty("success", true);
            info.addProperty("errorCode", 0);
            if (service != null && !info.has("serviceName")) {
                info.addProperty("serviceName", service);
            }
            answer.add("responseInfo", info);
        } catch (ApiError e) {
            answer = error(e.code, e.type, e.getMessage(), service);
        } catch (RuntimeException e) {
            answer = error(500, "SYSTEM_ERROR", "The request could not be processed: " + e, service);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // the data-centre cookie a client sends back to stay on one server
        ex.getResponseHeaders().add("Set-Cookie", "datacenter=local1; Path=/");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(int code, String type, String message, String service) {
        JsonObject info = new JsonObject();
        info.addProperty("success", false);
        info.addProperty("errorCode", code);
        info.addProperty("errorType", type);
        info.addProperty("errorMessage", message);
        if (service != null) {
            info.addProperty("serviceName", service);
        }
        JsonObject answer = new JsonObject();
        answer.add("responseInfo", info);
        return answer;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "INVALID_REQUEST", "The request body is not JSON");
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
