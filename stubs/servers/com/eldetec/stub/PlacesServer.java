/*
 * Stand-in for the places search server (nearbysearch and textsearch, JSON) that LocationService
 * asks for gas stations and parking near a point or an address; the real server can't be had. On
 * 127.0.0.1 and a free port (JDK com.sun.net.httpserver); the app reaches it through the preference
 * "placesBaseUrl". Places are computed from the request: a few of the asked type around the point
 * (or around the address's location of the rental API's data set), named by type and bearing.
 */
package com.eldetec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PlacesServer {

    private static HttpServer server;

    private PlacesServer() {
    }

    /** Starts the server (once); returns the base URL of its place searches, ending in "/". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.createContext("/", PlacesServer::handle);
            s.start();
            server = s;
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/place/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject answer = search(exchange.getRequestURI().getPath(), q);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject search(String path, Map<String, String> q) {
        JsonObject answer = new JsonObject();
        if (q.get("key") == null || q.get("type") == null) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        double[] at = path.endsWith("nearbysearch/json") ? point(q.get("location")) : address(q.get("query"));
        if (at == null) {
            answer.addProperty("status", "ZERO_RESULTS");
            return answer;
        }
        String type = q.get("type");
        String kind = type.equals("gas_station") ? "Fuel stop" : type.equals("parking") ? "Parking" : "Place";
        String[] bearings = {"North", "East", "South", "West"};
        JsonArray results = new JsonArray();
        for (int i = 0; i < bearings.length; i++) {
            double d = 0.004 * (i + 1);
            double lat = at[0] + (i == 0 ? d : i == 2 ? -d : 0);
            double lng = at[1] + (i == 1 ? d : i == 3 ? -d : 0);
            JsonObject place = new JsonObject();
            place.addProperty("name", kind + " " + bearings[i]);
            JsonObject location = new JsonObject();
            location.addProperty("lat", lat);
            location.addProperty("lng", lng);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            place.add("geometry", geometry);
            JsonObject hours = new JsonObject();
            hours.addProperty("open_now", i % 2 == 0);
            place.add("opening_hours", hours);
            results.add(place);
        }
        answer.addProperty("status", "OK");
        answer.add("results", results);
        return answer;
    }

    private static double[] point(String location) {
        if (location == null || !location.contains(",")) {
            return null;
        }
        String[] parts = location.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An address is found by the locations of the data set whose name, street or city it names. */
    private static double[] address(String query) {
        if (query == null) {
            return null;
        }
        String text = query.toLowerCase(Locale.ROOT);
        for (JsonElement e : RentalApiData.load().getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject a = l.getAsJsonObject("address");
            if (text.contains(l.get("name").getAsString().toLowerCase(Locale.ROOT))
                    || text.contains(a.get("addressLine1").getAsString().toLowerCase(Locale.ROOT))
                    || text.contains(a.get("city").getAsString().toLowerCase(Locale.ROOT))) {
                return new double[]{RentalApiState.lat(l), RentalApiState.lon(l)};
            }
        }
        return null;
    }
}
