package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

/**
 * STAND-IN for the app's PHP backend, which can't be had: a small working replacement on the JDK's
 * HTTP server. It serves /mapiv1/&lt;name&gt;.php for the endpoints in StringConstants that the app
 * calls, reads the form parameters the app posts and answers with the JSON the app's code reads.
 * All state is kept in memory. Reference lists come from stubs/data/lists.json.
 *
 * Start it with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.Backend -Dexec.args=8080
 */
public class Backend {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Function<Map<String, String>, Object>> endpoints = new HashMap<>();
    /** castes, stars and educations: each a list of {"id", "name"}. */
    final Map<String, List<Map<String, String>>> lists;
    final List<Member> members = new ArrayList<>();
    /** The images the stand-in was given, served at url() + "images/" + name. */
    final Map<String, byte[]> images = new HashMap<>();
    /** The messages sent to the support desk, as posted. */
    final List<Map<String, String>> support = new ArrayList<>();
    /** What the stand-in "mailed" or "texted": {to, text}, newest last. */
    final List<String[]> outbox = new ArrayList<>();
    private final Random random = new Random();
    /** The shortlists, interests and profile views, and the lists made of them. */
    final Lists listing;
    static final String CUSTOMER_CARE = "1800 425 1234";

    private Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/nophoto.png")) {
            images.put("nophoto.png", in.readAllBytes());
        }
        try (InputStream in = Backend.class.getResourceAsStream("/lists.json")) {
            lists = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, String>>>>() { }.getType());
        }
        endpoints.put("caste", p -> map("caste_list", list("castes", "caste_name")));
        endpoints.put("star_list", p -> map("star_list", list("stars", "value")));
        endpoints.put("education_list", p -> map("education_list", list("educations", "value")));
        // The app reads both pages under this key.
        endpoints.put("privacy_policy", p -> map("tearms_and_conditions",
                "<html><body><h2>Privacy Policy</h2><p>Your profile details are shown only to registered members."
                        + " Contact details are shown only to paid members.</p></body></html>"));
        endpoints.put("terms_and_conditions", p -> map("tearms_and_conditions",
                "<html><body><h2>Terms and Conditions</h2><p>Members must give true details about themselves"
                        + " and use the service only to find a life partner.</p></body></html>"));
        Accounts.register(this);
        listing = Lists.register(this);
        Sections.register(this);
        Profiles.register(this);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mapiv1/", this::handle);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    /** The value for StringConstants.mainUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mapiv1/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.url());
    }

    void on(String name, Function<Map<String, String>, Object> endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The stand-in for mail and SMS: prints the message on the console and keeps it. */
    void send(String to, String text) {
        System.out.println("[to " + to + "] " + text);
        outbox.add(new String[]{to, text});
    }

    /** The text of the newest message sent to this address or number. */
    public synchronized String lastMessageTo(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(to)) {
                return outbox.get(i)[1];
            }
        }
        return null;
    }

    String otp() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    String newPassword() {
        return Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
    }

    Member byId(String id) {
        for (Member m : members) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    Member byProfileId(String profileId) {
        for (Member m : members) {
            if (m.profileId.equals(profileId)) {
                return m;
            }
        }
        return null;
    }

    /**
     * The member whose id and password a request carries (user_id or login_user_id, with pswd or
     * password), or null for a wrong or stale password.
     */
    Member auth(Map<String, String> p) {
        Member m = byId(p.getOrDefault("user_id", p.getOrDefault("login_user_id", "")));
        String password = p.getOrDefault("pswd", p.getOrDefault("password", ""));
        return m != null && m.password.equals(password) ? m : null;
    }

    /** The name of a reference list's entry by its id, or "" when there is none. */
    String nameOf(String which, String id) {
        for (Map<String, String> entry : lists.get(which)) {
            if (entry.get("id").equals(id)) {
                return entry.get("name");
            }
        }
        return "";
    }

    /** The URL of the stand-in's placeholder image for members without a photo. */
    String noPhoto() {
        return url() + "images/nophoto.png";
    }

    /** Keeps an image and answers the URL it is served at. */
    synchronized String storeImage(byte[] data) {
        String name = "img" + (images.size() + 1) + ".jpg";
        images.put(name, data);
        return url() + "images/" + name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        Function<Map<String, String>, Object> endpoint = endpoints.get(name);
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (path.contains("/images/") && images.containsKey(name)) {
            body = images.get(name);
            type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (endpoint == null) {
            status = 404;
            body = ("no such endpoint: " + name).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
            synchronized (this) {
                body = gson.toJson(endpoint.apply(params)).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** One of the reference lists, each entry as {nameKey: name, "id": id}. */
    private List<Map<String, String>> list(String which, String nameKey) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> entry : lists.get(which)) {
            out.add(map(nameKey, entry.get("name"), "id", entry.get("id")));
        }
        return out;
    }

    /** A JSON object from key, value pairs. */
    @SuppressWarnings("unchecked")
    static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> out = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return out;
    }
}
