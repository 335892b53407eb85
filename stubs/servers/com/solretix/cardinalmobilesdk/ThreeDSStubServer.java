// Stand-in for the 3-D Secure service that the 3-D Secure mobile SDK (com.solretix.cardinalmobilesdk) talks to, which
// can't be had. A plain HTTP server on 127.0.0.1 and a free port:
//   POST /v1/init      {"jwt"}  -> {"consumerSessionId"} for a well-formed JWT (three base64url parts, the middle one a
//                                   JSON object), else HTTP 400 {"errorDescription"}
//   POST /v1/continue  {"consumerSessionId","transactionId","payload"} -> {"actionCode","serverJwt"?,"errorDescription"?}:
//        ERROR for a session it did not open; FAILURE when the payload is not base64 of a JSON object; CANCEL when that
//        object says "cancelled": true; else SUCCESS with a JWT naming the transaction and the session.
package com.solretix.cardinalmobilesdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * init and proceed each return a status and body pair that answer writes out. A request body that
 * fails to parse is read as an empty object, so absent fields count as empty strings. A session id
 * is known only after init on the same instance, through the concurrent set that proceed checks.
 * The JWT's middle part is decoded as URL-safe base64 but the payload as standard base64, and the
 * issued JWT has an alg none header, claims including ActionCode, and a random third part.
 */
public final class ThreeDSStubServer implements AutoCloseable {
    private final HttpServer server;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public ThreeDSStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/init", exchange -> answer(exchange, init(read(exchange))));
        server.createContext("/v1/continue", exchange -> answer(exchange, proceed(read(exchange))));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private Object[] init(JSONObject request) {
        String[] parts = request.optString("jwt").split("\\.", -1);
        try {
            if (parts.length != 3 || parts[0].isEmpty() || parts[2].isEmpty()) {
                throw new IllegalArgumentException();
            }
            new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new Object[] {400, json("errorDescription", "Invalid JWT")};
        }
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        return new Object[] {200, json("consumerSessionId", session)};
    }

    private Object[] proceed(JSONObject request) {
        String session = request.optString("consumerSessionId");
        if (!sessions.contains(session)) {
            return new Object[] {200, json("actionCode", "ERROR", "errorDescription", "Unknown session")};
        }
        JSONObject payload;
        try {
            payload = new JSONObject(new String(Base64.getDecoder().decode(request.optString("payload")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new Object[] {200, json("actionCode", "FAILURE", "errorDescription", "Malformed payload")};
        }
        if (payload.optBoolean("cancelled")) {
            return new Object[] {200, json("actionCode", "CANCEL")};
        }
        String claims = json("transactionId", request.optString("transactionId"), "consumerSessionId", session,
                "ActionCode", "SUCCESS").toString();
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String jwt = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        return new Object[] {200, json("actionCode", "SUCCESS", "serverJwt", jwt)};
    }

    private static JSONObject json(String... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            return object;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject read(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void answer(HttpExchange exchange, Object[] statusAndBody) throws IOException {
        byte[] bytes = statusAndBody[1].toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders((Integer) statusAndBody[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
