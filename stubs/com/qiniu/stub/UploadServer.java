/*
 * Stand-in for Qiniu's upload server (cloud storage that can't be had here): a small working
 * server on the JDK's com.sun.net.httpserver. It reads the multipart form that IO.putFile posts,
 * refuses a request without a token, keeps the file's bytes under its key (under its hash when no
 * key is given) and answers {"hash": ..., "key": ...}.
 */
package com.qiniu.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadServer {
    private final HttpServer server;
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    /** Starts on the given loopback port; 0 takes a free one. */
    public UploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (!"POST".equals(exchange.getRequestMethod()) || type == null
                    || !type.contains("boundary=")) {
                answer(exchange, 400, error("multipart form expected"));
                return;
            }
            String boundary = type.substring(type.indexOf("boundary=") + 9);
            Map<String, byte[]> form = parse(exchange.getRequestBody().readAllBytes(), boundary);
            // Only the presence of a token field is checked, never its content, whereas Qiniu's
            // server rejects an upload token whose signature does not verify.
            if (!form.containsKey("token")) {
                answer(exchange, 401, error("token not specified"));
                return;
            }
            byte[] file = form.get("file");
            if (file == null) {
                answer(exchange, 400, error("file not specified"));
                return;
            }
            String hash = hash(file);
            String key = form.containsKey("key")
                    ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
            files.put(key, file);
            answer(exchange, 200, "{\"hash\":" + quote(hash) + ",\"key\":" + quote(key) + "}");
        } catch (Exception e) {
            answer(exchange, 500, error(String.valueOf(e.getMessage())));
        }
    }

    private static String error(String message) {
        return "{\"error\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The parts of a multipart/form-data body by their field names. */
    static Map<String, byte[]> parse(byte[] body, String boundary) {
        Map<String, byte[]> form = new HashMap<String, byte[]>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            form.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            start = next;
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String hash(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** For a try by hand: java ... com.qiniu.stub.UploadServer PORT */
    public static void main(String[] args) throws IOException {
        UploadServer server = new UploadServer(Integer.parseInt(args[0]));
        System.out.println("Upload server at " + server.url());
    }
}
