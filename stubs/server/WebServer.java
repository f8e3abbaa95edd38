package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * STAND-IN for the app's web server, which can't be had here: a local HTTP server (the JDK's
 * com.sun.net.httpserver) on this machine, on a free port, serving files from the folder
 * stubs/server/data. The watch-face part serves the catalogue (GET /watchfaces, the JSON list in
 * data/watchfaces/catalogue.json), each face's page (GET /watchface/ID, made from its catalogue
 * entry), its image (GET /image/ID, data/watchfaces/ID.png) and its file (GET /download/ID,
 * data/watchfaces/ID.bin). For the band's weather it answers GET /weather?url=URL with the figures
 * of the place nearest to the URL's coordinates ("lat", "lon") among the places of data/weather
 * (one file a place, with its own coordinates), in the language of its "locale" (English when
 * the place has none), as {content, timestamp, status}; status 404 when the URL has no
 * coordinates. Other parts add their paths with {@link #get()}.createContext. The start command
 * and the tests start it and point the app's server setting at {@link #start()}.
 */
public class WebServer {

    public static final File DATA = new File("stubs/server/data");

    private static HttpServer server;

    /** Starts the server once; gives its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/watchfaces", exchange -> send(exchange, "application/json", read("watchfaces/catalogue.json")));
            server.createContext("/watchface/", exchange -> send(exchange, "text/html", page(id(exchange))));
            server.createContext("/image/", exchange -> send(exchange, "image/png", read("watchfaces/" + id(exchange) + ".png")));
            server.createContext("/download/", exchange -> send(exchange, "application/octet-stream", read("watchfaces/" + id(exchange) + ".bin")));
            server.createContext("/weather", exchange -> send(exchange, "application/json", weather(exchange.getRequestURI())));
            server.start();
        }
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public static synchronized HttpServer get() {
        start();
        return server;
    }

    private static String id(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9_-]", "");
    }

    /** A file of the data folder, null when it is not there. */
    public static byte[] read(String name) {
        File file = new File(DATA, name);
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The face's page: its name, author and image, from its catalogue entry. */
    private static byte[] page(String id) {
        String catalogue = new String(read("watchfaces/catalogue.json"), StandardCharsets.UTF_8);
        int at = catalogue.indexOf("\"id\": \"" + id + "\"");
        if (id.isEmpty() || at < 0)
            return null;
        String entry = catalogue.substring(at, catalogue.indexOf('}', at));
        return ("<html><body><h1>" + field(entry, "name") + "</h1><p>" + field(entry, "author")
                + "</p><img src=\"/image/" + id + "\"></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String field(String entry, String name) {
        int at = entry.indexOf("\"" + name + "\": \"");
        return at < 0 ? "" : entry.substring(at + name.length() + 5, entry.indexOf('"', at + name.length() + 5));
    }

    /**
     * The answer to the band's weather request: the data of the place nearest to its coordinates
     * ("lat" and "lon" of its URL), in its locale's language.
     */
    private static byte[] weather(URI uri) {
        URI band = URI.create(query(uri.getRawQuery(), "url"));
        String lat = query(band.getRawQuery(), "lat"), lon = query(band.getRawQuery(), "lon");
        String locale = query(band.getRawQuery(), "locale");
        JsonObject place = null;
        double nearest = Double.MAX_VALUE;
        File[] files = new File(DATA, "weather").listFiles();
        for (int i = 0; lat != null && lon != null && files != null && i < files.length; i++) {
            JsonObject entries = JsonParser.parseString(new String(read("weather/" + files[i].getName()), StandardCharsets.UTF_8)).getAsJsonObject();
            double distance = angle(Double.parseDouble(lat), Double.parseDouble(lon), entries.get("lat").getAsDouble(), entries.get("lon").getAsDouble());
            if (distance < nearest) {
                nearest = distance;
                place = entries;
            }
        }
        JsonElement entry = place == null ? null : place.get(locale == null ? "en" : locale.split("_")[0]);
        if (entry == null && place != null)
            entry = place.get("en");
        JsonObject answer = new JsonObject();
        answer.addProperty("content", entry == null ? "" : entry.toString());
        answer.addProperty("timestamp", System.currentTimeMillis() / 1000);
        answer.addProperty("status", entry == null ? 404 : 200);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The angle between two places on the globe (haversine), from their latitudes and longitudes in degrees. */
    private static double angle(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * Math.asin(Math.sqrt(a));
    }

    /** A parameter of a query, decoded; null when it is not there. */
    private static String query(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&"))
            if (pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return null;
    }

    /** Sends the bytes, or 404 when there are none. */
    public static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
