package server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the stand-in server (see {@link MallServer}): its path variables, query, form or JSON body,
 * and the user its token names.
 */
public class Call {
    public final String method;
    public final String path;
    public final State state;
    public final Map<String, String> vars;
    public final Map<String, String> query;
    public final Map<String, String> form = new HashMap<>();
    public final String body;
    /** The body as it came, for a multipart upload. */
    public final byte[] bytes;
    /** The JSON body, or null. */
    public final JsonElement json;
    private final HttpExchange exchange;

    Call(HttpExchange ex, String method, String path, Map<String, String> vars, byte[] body, State state) {
        this.exchange = ex;
        this.method = method;
        this.path = path;
        this.vars = vars;
        this.state = state;
        this.query = parse(ex.getRequestURI().getRawQuery());
        this.body = new String(body, StandardCharsets.UTF_8);
        this.bytes = body;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parse(this.body));
        }
        JsonElement j = null;
        if (type.contains("json") && !this.body.isEmpty()) {
            j = MallServer.GSON.fromJson(this.body, JsonElement.class);
        }
        json = j;
    }

    /** A path variable, query parameter, form field or JSON body member, in that order; null if none. */
    public String param(String name) {
        if (vars.containsKey(name)) return vars.get(name);
        if (query.containsKey(name)) return query.get(name);
        if (form.containsKey(name)) return form.get(name);
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)
                && !json.getAsJsonObject().get(name).isJsonNull()) {
            return json.getAsJsonObject().get(name).getAsString();
        }
        return null;
    }

    /** Every value of a query parameter sent more than once ({@code shop_id[]=1&shop_id[]=2}). */
    public java.util.List<String> queryAll(String name) {
        java.util.List<String> all = new java.util.ArrayList<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            if (decode(p[0]).equals(name)) all.add(p.length > 1 ? decode(p[1]) : "");
        }
        return all;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The token the app sends: the cookie {@code token}, else the header {@code token}, else
     * {@code Authorization: Bearer ...}; null if none.
     */
    public String token() {
        String cookies = header("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("token") && !kv[1].isEmpty()) return kv[1];
            }
        }
        String t = header("token");
        if (t == null && header("Authorization") != null) {
            t = header("Authorization").replaceFirst("^Bearer ", "");
        }
        return t == null || t.isEmpty() ? null : t;
    }

    /** The user whose token came with the request, or null. */
    public State.User userOrNull() {
        return state.byToken(token());
    }

    /** The user whose token came with the request; answers HTTP 401 when the token is missing or unknown. */
    public State.User user() {
        State.User u = userOrNull();
        if (u == null) {
            throw new MallServer.Refused(401, "401", "登录状态失效,请重新登录");
        }
        return u;
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String kv : raw.split("&")) {
                String[] p = kv.split("=", 2);
                m.put(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
            }
        }
        return m;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
