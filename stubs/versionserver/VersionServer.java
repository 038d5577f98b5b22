package versionserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's version server, which can't be had here: answers the version check
 * (cmd=100) on 127.0.0.1 when the request's sign holds, and serves the release's file.
 * Settings (system properties): port (8888), salt, version_code (2), remark, apk (the release's file).
 * Start: mvn compile exec:java -Dexec.mainClass=versionserver.VersionServer (as the README gives)
 */
public class VersionServer {
    static final String CHECK_PATH = "/SmInteface2/servlet/GeneralServlet";
    static final String FILE_PATH = "/release.apk";
    private final String salt;
    private final String versionCode;
    private final String remark;
    private final Path apk;
    private HttpServer server;

    public VersionServer(String salt, String versionCode, String remark, Path apk) {
        this.salt = salt;
        this.versionCode = versionCode;
        this.remark = remark;
        this.apk = apk;
    }

    /** Starts on 127.0.0.1 and returns the port (0 takes a free one). */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CHECK_PATH, this::check);
        server.createContext(FILE_PATH, this::download);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void check(HttpExchange exchange) throws IOException {
        Map<String, String> query = new TreeMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        JsonObject answer = new JsonObject();
        if ("100".equals(query.get("cmd")) && signOf(query).equals(query.get("sign"))) {
            JsonObject release = new JsonObject();
            release.addProperty("version_code", versionCode);
            release.addProperty("remark", remark);
            release.addProperty("down_url", "http://" + exchange.getRequestHeaders().getFirst("Host") + FILE_PATH);
            JsonArray list = new JsonArray();
            list.add(release);
            answer.addProperty("code", "1000");
            answer.add("list", list);
        } else {
            answer.addProperty("code", "1001");
            answer.addProperty("imsg", "sign check failed");
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        if (apk == null || !Files.isRegularFile(apk)) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(apk));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** The values other than sign, ordered by key, then the salt, as MD5 hex. */
    private String signOf(Map<String, String> sortedQuery) {
        StringBuilder plain = new StringBuilder();
        sortedQuery.forEach((key, value) -> plain.append("sign".equals(key) ? "" : value));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.append(salt).toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        String apk = System.getProperty("apk");
        VersionServer server = new VersionServer(System.getProperty("salt", "YOUR_SIGN_SALT"),
                System.getProperty("version_code", "2"), System.getProperty("remark", "新版本"),
                apk == null ? null : Paths.get(apk));
        int port = server.start(Integer.getInteger("port", 8888));
        System.out.println("version server on http://127.0.0.1:" + port);
    }
}
