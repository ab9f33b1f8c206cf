/*
 * Stand-in for the app's API servers (scores-api.example, app-server.example, news.example),
 * which can't be reached here. Every answer is computed from the JSON files of the data folder.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443; the path of a request picks the answer (the
 * three hosts' paths don't overlap). It speaks plain HTTP/1.1 over sockets, one request a
 * connection, because com.sun.net.httpserver capitalizes header names and the app looks for the
 * exact name is_demo_data.
 *
 * <p>System properties, read per request unless noted: {@code stub.data} the data folder
 * (default stubs/data/api); {@code stub.demo} the value of the is_demo_data header (default
 * false); {@code stub.fail} comma-separated path suffixes that answer 500; {@code stub.keystore}
 * the JKS keystore of the HTTPS server, password "changeit" (read by start).
 *
 * <p>Times in the data are relative to now: "kickoffInMinutes" (from now, negative for past),
 * "minutesAgo", or "daysAgo"/"daysAhead" plus "time" ("HH:mm", on that day in the JVM's zone).
 * kickoffAt is written in GMT+7 and createdAt in the JVM's zone, as "yyyy-MM-dd HH:mm:ss".
 */
public class StubServer {
    private static final int PAGE_SIZE = 25;
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId SERVER_ZONE = ZoneId.of("GMT+7");
    private static final String[] RELATIVE_KEYS = {"kickoffInMinutes", "minutesAgo", "daysAgo", "daysAhead", "time"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // Users created by a login or changed by setVip, by id; they override users.json.
    private static final Map<String, JsonObject> USERS = new LinkedHashMap<>();
    private static boolean started;

    /** Starts both servers once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            ServerSocket http = new ServerSocket(80, 50, loopback);
            ServerSocket https = sslContext().getServerSocketFactory().createServerSocket(443, 50, loopback);
            ExecutorService executor = Executors.newFixedThreadPool(4, StubServer::daemon);
            for (ServerSocket socket : new ServerSocket[] {http, https}) {
                daemon(() -> {
                    while (!socket.isClosed()) {
                        try {
                            Socket client = socket.accept();
                            executor.execute(() -> exchange(client));
                        } catch (IOException e) {
                            System.err.println("stub server: " + e);
                        }
                    }
                }).start();
            }
            started = true;
        } catch (IOException e) {
            throw new UncheckedIOException("stub server could not start", e);
        }
    }

    /** Sets the vip value of a known user, as if the account had been upgraded. */
    public static void setVip(String userId, int vip) {
        synchronized (USERS) {
            JsonObject user = findUser("id", userId);
            if (user == null) {
                throw new IllegalArgumentException("no user " + userId);
            }
            user = user.deepCopy();
            user.addProperty("vip", vip);
            USERS.put(userId, user);
        }
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("stub.keystore");
        if (path == null) {
            throw new IllegalStateException("system property stub.keystore is not set");
        }
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad keystore " + path, e);
        }
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stub-server");
        thread.setDaemon(true);
        return thread;
    }

    /** Reads one request from the connection, answers it and closes the connection. */
    private static void exchange(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            // Only Content-Length sets the size of the body, and no such header means no body at
            // all; a request sent with chunked transfer coding, which every HTTP/1.1 server must
            // accept, has its body left unread here, so any form parameters it carries are not
            // seen.
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            int code = 200;
            Object answer;
            try {
                URI uri = URI.create(request.length > 1 ? request[1] : "/");
                Map<String, String> params = new HashMap<>();
                addParams(params, uri.getRawQuery());
                String type = headers.getOrDefault("content-type", "");
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    addParams(params, new String(body, StandardCharsets.UTF_8));
                }
                answer = failing(uri.getPath()) ? new Failure(500, "Server error") : answer(request[0], uri.getPath(), params);
            } catch (Exception e) {
                e.printStackTrace();
                answer = new Failure(500, "Stub server error: " + e);
            }
            if (answer instanceof Failure) {
                code = ((Failure) answer).code;
                answer = message(((Failure) answer).message);
            }
            byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + code + " " + (code == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: application/json; charset=utf-8\r\n"
                    + "Content-Length: " + bytes.length + "\r\n"
                    + "is_demo_data: " + Boolean.getBoolean("stub.demo") + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (EOFException e) {
            // the client closed the connection without a whole request
        } catch (Exception e) {
            System.err.println("stub server: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static Object answer(String method, String path, Map<String, String> params) throws IOException {
        switch (path) {
            case "/api/match/get-upcoming-matches":
                JsonObject upcoming = new JsonObject();
                upcoming.add("upcoming", timed("upcoming.json", "kickoffAt", SERVER_ZONE, false));
                return upcoming;
            case "/api/match/get-highlight":
                return page(timed("highlights.json", "kickoffAt", SERVER_ZONE, true), params);
            case "/api/match/get-schedule":
                return page(timed("schedule.json", "kickoffAt", SERVER_ZONE, false), params);
            case "/api/match/get-videos":
                return read("videos.json");
            case "/api/news/get-list-news":
                Object news = page(timed("news.json", "createdAt", ZoneId.systemDefault(), true), params);
                if (news instanceof Failure) {
                    return news;
                }
                JsonObject data = new JsonObject();
                data.add("data", (JsonElement) news);
                return data;
            case "/api/app/get-apps":
                return read("apps.json");
            case "/api/auth/login-by-facebook":
                return "POST".equals(method) ? login("fb_id", params) : new Failure(405, "Use POST");
            case "/api/auth/login-by-google":
                return "POST".equals(method) ? login("google_id", params) : new Failure(405, "Use POST");
            case "/api/auth/check-user-status":
                return "POST".equals(method) ? userStatus(params) : new Failure(405, "Use POST");
            default:
                return new Failure(404, "Not found: " + path);
        }
    }

    private static Object login(String key, Map<String, String> params) throws IOException {
        String accountId = params.get(key);
        if (accountId == null || accountId.isEmpty()) {
            return new Failure(400, "Missing " + key);
        }
        synchronized (USERS) {
            JsonObject user = findUser(key, accountId);
            if (user == null) {
                String name = params.get("name");
                if (name == null || name.isEmpty()) {
                    name = (params.getOrDefault("first_name", "") + " " + params.getOrDefault("last_name", "")).trim();
                }
                user = new JsonObject();
                user.addProperty("id", newUserId());
                user.addProperty(key, accountId);
                user.addProperty("name", name);
                user.addProperty("email", params.getOrDefault("email", ""));
                user.addProperty("vip", 0);
                user.addProperty("status", 1);
                USERS.put(user.get("id").getAsString(), user);
            }
            JsonObject data = new JsonObject();
            for (String field : new String[] {"id", "name", "email", "vip", "status"}) {
                data.add(field, user.get(field));
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        }
    }

    private static Object userStatus(Map<String, String> params) {
        String id = params.get("id");
        if (id == null || id.isEmpty()) {
            return new Failure(400, "Missing id");
        }
        synchronized (USERS) {
            JsonObject user = findUser("id", id);
            if (user == null) {
                return new Failure(404, "User not found");
            }
            JsonObject data = new JsonObject();
            data.add("vip", user.get("vip"));
            data.add("status", user.get("status"));
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        }
    }

    // Callers hold the USERS lock.
    private static JsonObject findUser(String key, String value) {
        Map<String, JsonObject> all = new LinkedHashMap<>();
        try {
            for (JsonElement element : read("users.json")) {
                JsonObject user = element.getAsJsonObject();
                all.put(user.get("id").getAsString(), user);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        all.putAll(USERS);
        for (JsonObject user : all.values()) {
            JsonElement field = user.get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static String newUserId() {
        int n = USERS.size() + 1;
        while (findUser("id", "u" + n) != null) {
            n++;
        }
        return "u" + n;
    }

    /** The items of a data file with their relative time turned into an absolute one, sorted. */
    private static JsonArray timed(String file, String field, ZoneId zone, boolean newestFirst) throws IOException {
        List<Map.Entry<ZonedDateTime, JsonObject>> items = new ArrayList<>();
        for (JsonElement element : read(file)) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            ZonedDateTime time = when(item);
            for (String key : RELATIVE_KEYS) {
                item.remove(key);
            }
            item.addProperty(field, time.withZoneSameInstant(zone).format(TIME_FORMAT));
            items.add(Map.entry(time, item));
        }
        Comparator<Map.Entry<ZonedDateTime, JsonObject>> order = Map.Entry.comparingByKey();
        items.sort(newestFirst ? order.reversed() : order);
        JsonArray array = new JsonArray();
        for (Map.Entry<ZonedDateTime, JsonObject> item : items) {
            array.add(item.getValue());
        }
        return array;
    }

    private static ZonedDateTime when(JsonObject item) {
        ZonedDateTime now = ZonedDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        if (item.has("kickoffInMinutes")) {
            return now.plusMinutes(item.get("kickoffInMinutes").getAsLong());
        }
        if (item.has("minutesAgo")) {
            return now.minusMinutes(item.get("minutesAgo").getAsLong());
        }
        long days = item.has("daysAhead") ? item.get("daysAhead").getAsLong()
                : item.has("daysAgo") ? -item.get("daysAgo").getAsLong() : 0;
        LocalTime time = item.has("time") ? LocalTime.parse(item.get("time").getAsString()) : LocalTime.NOON;
        return LocalDate.now().plusDays(days).atTime(time).atZone(ZoneId.systemDefault());
    }

    private static Object page(JsonArray items, Map<String, String> params) {
        int page;
        try {
            page = Integer.parseInt(params.getOrDefault("page", "1").trim());
        } catch (NumberFormatException e) {
            return new Failure(400, "Bad page: " + params.get("page"));
        }
        JsonArray answer = new JsonArray();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < items.size() && i < from + PAGE_SIZE; i++) {
            answer.add(items.get(i));
        }
        return answer;
    }

    private static JsonArray read(String file) throws IOException {
        Path path = Paths.get(System.getProperty("stub.data", "stubs/data/api"), file);
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        }
    }

    private static boolean failing(String path) {
        for (String suffix : System.getProperty("stub.fail", "").split(",")) {
            if (!suffix.trim().isEmpty() && path.endsWith(suffix.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Adds URL-encoded parameters; the first value of a repeated name wins. */
    private static void addParams(Map<String, String> params, String encoded) {
        if (encoded == null) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(name, value);
        }
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    /** An error answer: its HTTP code and message. */
    private static class Failure {
        final int code;
        final String message;

        Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
