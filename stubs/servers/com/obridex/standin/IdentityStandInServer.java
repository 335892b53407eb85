// Stand-in for the identity verification server and the account-protection (risk) server that the
// identity SDK talks to. It replaces both services with a small working server on 127.0.0.1 (a free
// port): verification sessions with their required images, uploads, status, face-authentication
// sessions, the SDK config, BI events and the DRS tokens under /verify/, and the risk configuration
// (with an RSA key pair it generates) and the encrypted event uploads, which it decrypts, under
// /risk-collect/device/. The SDKs reach it through their own base-URL setting.
package com.obridex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public final class IdentityStandInServer {

    /** A start token that the server knows no session for (answers 403). */
    public static final String UNKNOWN_START_TOKEN = "unknown-start-token";
    /** Start tokens with this prefix get a session whose first status answer asks for a new selfie. */
    public static final String RECAPTURE_PREFIX = "recapture-";

    private static IdentityStandInServer shared;

    /** One server for the whole test run: the SDKs keep their base URL for the life of the process. */
    public static synchronized IdentityStandInServer shared() throws IOException {
        if (shared == null) {
            shared = new IdentityStandInServer();
            shared.start();
        }
        return shared;
    }

    /** One received call. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final String authorization;
        public final String body;

        Call(String method, String path, String query, String authorization, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.authorization = authorization;
            this.body = body;
        }
    }

    private static final class Session {
        final String id;
        final String userToken;
        final List<String> missingImages = new ArrayList<>();
        final List<String> uploadedImages = new ArrayList<>();
        boolean recaptureOnNextStatus;
        boolean recaptured;

        Session(String id, String userToken) {
            this.id = id;
            this.userToken = userToken;
        }
    }

    private final Gson gson = new Gson();
    private final AtomicInteger counter = new AtomicInteger();
    private final Map<String, Session> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> faceAuthTokens = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> riskEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<String> issuedActionTokens = Collections.synchronizedList(new ArrayList<>());
    private final KeyPair riskKeyPair;
    private HttpServer server;

    public IdentityStandInServer() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            riskKeyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The root the SDKs are initialized with: verification lives under verify/, risk under risk-collect/device/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public List<Call> calls(String method, String pathSuffix) {
        List<Call> result = new ArrayList<>();
        for (Call call : calls()) {
            if (call.method.equals(method) && call.path.endsWith(pathSuffix)) result.add(call);
        }
        return result;
    }

    /** The events the risk server decrypted, oldest first. */
    public List<JsonObject> riskEvents() {
        synchronized (riskEvents) {
            return new ArrayList<>(riskEvents);
        }
    }

    public List<String> issuedActionTokens() {
        synchronized (issuedActionTokens) {
            return new ArrayList<>(issuedActionTokens);
        }
    }

    /** The image types uploaded to a session, in order. */
    public List<String> uploadedImages(String sessionId) {
        Session session = sessions.get(sessionId);
        if (session == null) return Collections.emptyList();
        synchronized (session) {
            return new ArrayList<>(session.uploadedImages);
        }
    }

    public String lastSessionId() {
        synchronized (sessions) {
            String last = null;
            for (String id : sessions.keySet()) last = id;
            return last;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            calls.add(new Call(method, path, exchange.getRequestURI().getQuery(), authorization, body));
            if (path.startsWith("/verify/")) {
                handleVerify(exchange, method, path.substring("/verify/".length()), authorization, body);
            } else if (path.startsWith("/risk-collect/device/")) {
                handleRisk(exchange, method, path.substring("/risk-collect/device/".length()), body);
            } else {
                send(exchange, 404, "{}");
            }
        } catch (Exception e) {
            send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    // region verification

    private void handleVerify(HttpExchange exchange, String method, String path, String authorization, String body) throws IOException {
        String[] parts = path.split("/");
        if (method.equals("GET") && path.equals("api/v1/sdk/config")) {
            send(exchange, 200, "{\"sdkEnabled\":true,\"endpointIgnoreList\":[],\"isLoggerEnabled\":false,"
                    + "\"strings\":{},\"statusRequestCount\":120,\"statusRequestInterval\":1000}");
        } else if (method.equals("POST") && path.equals("api/v1/verification/start")) {
            startSession(exchange, JsonParser.parseString(body).getAsJsonObject());
        } else if (parts.length == 5 && parts[2].equals("verification")) {
            Session session = sessions.get(parts[3]);
            if (session == null || !("Bearer " + session.userToken).equals(authorization)) {
                send(exchange, 403, "{\"error\":\"session not valid\"}");
                return;
            }
            switch (method + " " + parts[4]) {
                case "POST images":
                    uploadImage(exchange, session, JsonParser.parseString(body).getAsJsonObject());
                    break;
                case "GET status":
                    sessionStatus(exchange, session);
                    break;
                case "POST risk-session-token":
                case "POST action-token":
                case "POST events":
                    send(exchange, 200, "{\"session_id\":\"" + session.id + "\"}");
                    break;
                default:
                    send(exchange, 404, "{}");
            }
        } else if (parts.length >= 4 && parts[2].equals("face-auth")) {
            faceAuth(exchange, method, parts, authorization, body);
        } else {
            send(exchange, 404, "{}");
        }
    }

    private void startSession(HttpExchange exchange, JsonObject request) throws IOException {
        String startToken = request.has("start_token") ? request.get("start_token").getAsString() : "";
        if (startToken.isEmpty() || startToken.equals(UNKNOWN_START_TOKEN)) {
            send(exchange, 403, "{\"error\":\"no session for start token\"}");
            return;
        }
        int n = counter.incrementAndGet();
        Session session = new Session("session-" + n, "user-token-" + n);
        session.missingImages.addAll(Arrays.asList("document_front", "document_back", "selfie"));
        session.recaptureOnNextStatus = startToken.startsWith(RECAPTURE_PREFIX);
        sessions.put(session.id, session);
        JsonObject response = new JsonObject();
        response.addProperty("user_token", session.userToken);
        response.addProperty("session_id", session.id);
        JsonObject settings = new JsonObject();
        settings.addProperty("refineImages", false);
        settings.addProperty("show_consent_message", false);
        response.add("settings", settings);
        response.add("required_images", gson.toJsonTree(session.missingImages));
        send(exchange, 200, response.toString());
    }

    private void uploadImage(HttpExchange exchange, Session session, JsonObject request) throws IOException {
        JsonObject image = request.getAsJsonObject("image");
        String type = image.get("image_type").getAsString();
        String feedback = "ok";
        try {
            if (Base64.getDecoder().decode(image.get("content").getAsString()).length == 0) feedback = "image_unreadable";
        } catch (IllegalArgumentException e) {
            feedback = "image_unreadable";
        }
        JsonObject response = new JsonObject();
        synchronized (session) {
            if (feedback.equals("ok")) {
                session.missingImages.remove(type);
                session.uploadedImages.add(type);
            }
            response.addProperty("complete", session.missingImages.isEmpty());
            response.addProperty("feedback", feedback);
            response.add("missing_images", gson.toJsonTree(session.missingImages));
        }
        response.add("custom_feedback", null);
        exchange.getResponseHeaders().add("x-ts-processing-time-ms", "5");
        send(exchange, 200, response.toString());
    }

    private void sessionStatus(HttpExchange exchange, Session session) throws IOException {
        JsonObject response = new JsonObject();
        synchronized (session) {
            if (session.recaptureOnNextStatus && session.missingImages.isEmpty()) {
                // the selfie was not usable: ask for it again
                session.recaptureOnNextStatus = false;
                session.recaptured = true;
                session.missingImages.add("selfie");
            }
            String status = session.missingImages.isEmpty() ? "complete" : (session.recaptured ? "recapture" : "capturing");
            response.addProperty("status", status);
            response.add("missing_images", gson.toJsonTree(session.missingImages));
            if (status.equals("recapture")) response.addProperty("recapture_reason", "image_missing");
        }
        send(exchange, 200, response.toString());
    }

    private void faceAuth(HttpExchange exchange, String method, String[] parts, String authorization, String body) throws IOException {
        if (method.equals("POST") && parts[3].equals("start")) {
            String deviceSessionId = JsonParser.parseString(body).getAsJsonObject().get("device_session_id").getAsString();
            if (deviceSessionId.isEmpty()) {
                send(exchange, 403, "{}");
                return;
            }
            String token = "face-token-" + counter.incrementAndGet();
            faceAuthTokens.put(deviceSessionId, token);
            send(exchange, 200, "{\"token\":\"" + token + "\",\"session_id\":\"face-" + deviceSessionId + "\"}");
            return;
        }
        String deviceSessionId = parts[3];
        String token = faceAuthTokens.get(deviceSessionId);
        if (token == null || !("Bearer " + token).equals(authorization) || parts.length < 5) {
            send(exchange, 403, "{}");
        } else if (method.equals("POST") && parts[4].equals("images")) {
            faceAuthTokens.put(deviceSessionId + "#selfie", "uploaded");
            send(exchange, 200, "{\"feedback\":\"ok\"}");
        } else if (method.equals("GET") && parts[4].equals("status")) {
            boolean uploaded = faceAuthTokens.containsKey(deviceSessionId + "#selfie");
            send(exchange, 200, "{\"status\":\"" + (uploaded ? "complete" : "capturing") + "\"}");
        } else {
            send(exchange, 404, "{}");
        }
    }

    // endregion

    // region risk

    private void handleRisk(HttpExchange exchange, String method, String path, String body) throws Exception {
        if (method.equals("GET") && path.equals("conf")) {
            send(exchange, 200, riskConfiguration());
        } else if (method.equals("POST") && path.equals("events")) {
            JsonObject params = JsonParser.parseString(body).getAsJsonObject();
            JsonObject payload = decrypt(params.get("data").getAsString(), params.get("key").getAsString());
            String actionToken = null;
            for (JsonElement event : payload.getAsJsonArray("events")) {
                JsonObject eventObject = event.getAsJsonObject();
                riskEvents.add(eventObject);
                if (eventObject.has("type") && eventObject.get("type").getAsString().equals("action")) {
                    actionToken = "action-token-" + counter.incrementAndGet();
                    issuedActionTokens.add(actionToken);
                }
            }
            JsonObject response = new JsonObject();
            response.addProperty("deviceId", payload.has("deviceId") ? payload.get("deviceId").getAsString() : "");
            response.addProperty("actionToken", actionToken);
            response.addProperty("sessionToken", sessionToken());
            response.addProperty("userId", payload.has("userId") ? payload.get("userId").getAsString() : "");
            send(exchange, 200, response.toString());
        } else {
            send(exchange, 404, "{}");
        }
    }

    private String riskConfiguration() {
        RSAPublicKey publicKey = (RSAPublicKey) riskKeyPair.getPublic();
        JsonObject key = new JsonObject();
        key.addProperty("alg", "RSA-OAEP-256");
        key.addProperty("e", Base64.getEncoder().encodeToString(unsigned(publicKey.getPublicExponent())));
        key.addProperty("ext", "true");
        key.add("key_ops", gson.toJsonTree(Collections.singletonList("encrypt")));
        key.addProperty("kty", "RSA");
        key.addProperty("n", Base64.getUrlEncoder().withoutPadding().encodeToString(unsigned(publicKey.getModulus())));
        JsonObject root = new JsonObject();
        JsonArray empty = new JsonArray();
        root.addProperty("sdkEnabled", true);
        root.add("publicKeyObj", key);
        root.addProperty("timeStamp", System.currentTimeMillis());
        root.add("sdkDeviceDataCollectionIgnoreList", empty);
        root.add("deviceEventDataCollectionIgnoreList", empty);
        root.add("endpointIgnoreList", empty);
        root.addProperty("bufferInterval", 60_000L);
        root.addProperty("bufferSize", 500);
        root.add("actions", empty);
        root.addProperty("isLoggerEnabled", false);
        JsonObject rootDetection = new JsonObject();
        for (String list : new String[]{"suPathsList", "rootAppsList", "dangerousAppsList", "rootCloakAppsList", "readOnlyPathsList"}) {
            rootDetection.add(list, empty);
        }
        rootDetection.add("dangerousPropertiesList", new JsonObject());
        root.add("rootDetectionSettings", rootDetection);
        root.addProperty("staticDataInterval", 0L);
        root.add("viewsIgnoreList", empty);
        root.addProperty("connectionTimeout", 0L);
        root.addProperty("requestRetryCount", 0);
        return root.toString();
    }

    /** RSA-OAEP(SHA-256) opens the key bundle, AES-256-GCM the data, which is gzipped JSON. */
    private JsonObject decrypt(String data, String key) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
        rsa.init(Cipher.DECRYPT_MODE, riskKeyPair.getPrivate(),
                new OAEPParameterSpec("SHA-256", "MGF1", new MGF1ParameterSpec("SHA-256"), PSource.PSpecified.DEFAULT));
        JsonObject bundle = JsonParser.parseString(new String(rsa.doFinal(Base64.getMimeDecoder().decode(key)), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] symKey = Base64.getDecoder().decode(bundle.get("symKey").getAsString());
        byte[] iv = Base64.getDecoder().decode(bundle.get("iv").getAsString());
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(symKey, "AES"), new GCMParameterSpec(128, iv));
        byte[] compressed = aes.doFinal(Base64.getDecoder().decode(data));
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            return JsonParser.parseString(new String(readAll(gzip), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A JWT whose payload expires in an hour (unsigned: the SDK reads only exp). */
    private String sessionToken() {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        long exp = System.currentTimeMillis() / 1000 + 3600;
        String payload = encoder.encodeToString(("{\"sub\":\"device\",\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + ".";
    }

    // endregion

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
