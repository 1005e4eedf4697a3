package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's servers (they can't be had): one small HTTP server on 127.0.0.1 that answers the
 * endpoints the app calls, computing each answer from the request and its in-memory {@link State}, which is
 * seeded from {@code seed.json} beside this file.
 * <p>
 * Every server of the app is one path segment under the base URL (the system property {@code mall.server.url}):
 * {@code /shop/...}, {@code /account/...}, {@code /pay/...}, {@code /status/...}, ... Routes are full paths;
 * a {@code {name}} segment matches any one segment. Each module adds its endpoints in its own class, registered
 * in {@link #MallServer}. Answers go out in the envelope the app's converters read:
 * {@code {"code":"200","message":"...","data":...}}; a refused request keeps HTTP 200 with another code and the
 * message, a missing or unknown token gets HTTP 401. {@code GET /files/NAME} serves the files beside the seed.
 */
public class MallServer {

    /** Answers one request: returns the envelope's data, or throws {@link Refused}. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A request that the server refuses: the envelope carries {@code code} and the message. */
    public static class Refused extends RuntimeException {
        public final String code;
        public final int status;

        public Refused(String code, String message) {
            this(200, code, message);
        }

        Refused(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final List<Object[]> routes = new ArrayList<>();
    public final State state;
    private final File files;

    private MallServer(int port, File seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        files = new File(seed.getParentFile(), "files");
        state = new State(seed, url());
        // each module's endpoints
        StartEndpoints.register(this);
        ChatServer.register(this);
        RnEndpoints.register(this);
        PayEndpoints.register(this);
        AnalyticsEndpoints.register(this);
        AccountEndpoints.register(this);
        UserEndpoints.register(this);
        CartEndpoints.register(this);
        ConfirmEndpoints.register(this);
        HomeEndpoints.register(this);
        CompanyBuyEndpoints.register(this);
        CategoryEndpoints.register(this);
        OrderEndpoints.register(this);
        CouponEndpoints.register(this);
        AddressEndpoints.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "mall-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one), seeded from {@code seed}. */
    public static MallServer start(int port, File seed) throws IOException {
        MallServer s = new MallServer(port, seed);
        s.http.start();
        System.out.println("[server] listening on " + s.url() + " (seed " + seed + ")");
        return s;
    }

    /** The base URL, ending in "/": the value of {@code mall.server.url}. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint: {@code method} and the full path, where a {@code {name}} segment matches any one. */
    public void route(String method, String path, Handler h) {
        routes.add(new Object[]{method, path.split("/", -1), h});
    }

    public void get(String path, Handler h) {
        route("GET", path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        int status = 200;
        JsonObject env = new JsonObject();
        try {
            if (path.startsWith("/files/") && method.equals("GET")) {
                File f = new File(files, path.substring(7));
                if (f.isFile() && f.getParentFile().equals(files)) {
                    System.out.println("[server] " + method + " " + path + " -> file");
                    send(ex, 200, f.getName().endsWith(".html") ? "text/html; charset=utf-8" : "image/png", Files.readAllBytes(f.toPath()));
                    return;
                }
            }
            Map<String, String> vars = new HashMap<>();
            Handler h = find(method, path.split("/", -1), vars);
            if (h == null) {
                throw new Refused(404, "404", "no endpoint " + method + " " + path);
            }
            Object data;
            synchronized (state) {
                InputStream in = ex.getRequestBody();
                boolean gzip = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"));
                data = h.handle(new Call(ex, method, path, vars, readAll(gzip ? new GZIPInputStream(in) : in), state));
            }
            if (data instanceof byte[]) {
                // bytes the handler made (a bundle zip, a web page, an answer in another form), sent as they are
                System.out.println("[server] " + method + " " + path + " -> " + ((byte[]) data).length + " bytes");
                send(ex, 200, new String((byte[]) data, StandardCharsets.UTF_8).startsWith("<!DOCTYPE html>")
                        ? "text/html; charset=utf-8" : "application/octet-stream", (byte[]) data);
                return;
            }
            env.addProperty("code", "200");
            env.addProperty("message", "成功");
            env.add("data", GSON.toJsonTree(data));
        } catch (Refused r) {
            status = r.status;
            env.addProperty("code", r.code);
            env.addProperty("message", r.getMessage());
            env.add("data", null);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            status = 500;
            env.addProperty("code", "500");
            env.addProperty("message", String.valueOf(e));
            env.add("data", null);
        }
        String code = env.get("code").getAsString();
        System.out.println("[server] " + method + " " + ex.getRequestURI() + " -> " + status
                + (code.equals("200") ? "" : ", code " + code + ": " + env.get("message").getAsString()));
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private Handler find(String method, String[] segs, Map<String, String> vars) {
        for (Object[] r : routes) {
            String[] p = (String[]) r[1];
            if (!r[0].equals(method) || p.length != segs.length) {
                continue;
            }
            vars.clear();
            boolean ok = true;
            for (int i = 0; i < p.length && ok; i++) {
                if (p[i].startsWith("{") && p[i].endsWith("}")) {
                    vars.put(p[i].substring(1, p[i].length() - 1), Call.decode(segs[i]));
                } else {
                    ok = p[i].equals(segs[i]);
                }
            }
            if (ok) {
                return (Handler) r[2];
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
