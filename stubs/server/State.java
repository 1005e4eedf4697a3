package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * The stand-in server's state (see {@link MallServer}), shared by all its modules: the seed data (content and
 * switches, each module under its own key of {@code seed.json}), the users with their passwords, the tokens
 * it issued, the SMS codes it sent, and each user's own data. Everything lives in memory; {@link #reset}
 * starts again from the seed file.
 */
public class State {

    /** A user of the app, with the data each module keeps for them. */
    public static class User {
        public final String id;
        public final String phone;
        public String password;
        public final JsonObject profile;
        private final Map<String, Object> data = new HashMap<>();

        User(String id, String phone, String password, JsonObject profile) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.profile = profile;
        }

        /** This user's data under {@code key} (one key per module), created by {@code init} on first use. */
        @SuppressWarnings("unchecked")
        public <T> T data(String key, Supplier<T> init) {
            return (T) data.computeIfAbsent(key, k -> init.get());
        }
    }

    private final File seedFile;
    private final String url;
    private final SecureRandom random = new SecureRandom();
    /** The seed data as it is now; modules read and change their own part. */
    public JsonObject seed;
    public final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();

    State(File seedFile, String url) throws IOException {
        this.seedFile = seedFile;
        this.url = url;
        reset();
    }

    /** Back to the seed file: its data, its users; no tokens, no codes. */
    public synchronized void reset() throws IOException {
        // "${server}" in the seed stands for this server's own URL (for the files it serves)
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8).replace("${server}", url);
        seed = MallServer.GSON.fromJson(text, JsonObject.class);
        users.clear();
        tokens.clear();
        smsCodes.clear();
        if (seed.has("users")) {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                addUser(u.get("phone").getAsString(), u.get("password").getAsString(), u);
            }
        }
    }

    /** The seed's part under {@code key} (null if none). */
    public JsonElement seed(String key) {
        return seed.get(key);
    }

    public User addUser(String phone, String password, JsonObject profile) {
        User u = new User(String.valueOf(100000 + users.size() + 1), phone, password, profile);
        users.put(phone, u);
        return u;
    }

    /** Issues a new token for {@code u}; its older tokens stay valid. */
    public String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    public User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Sends a new 4-digit code to {@code phone} (printed, as the user would read it on their phone). */
    public String sendSms(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[server] SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    /** True if {@code code} is the last one sent to {@code phone}; a code is good once. */
    public boolean checkSms(String phone, String code) {
        if (code != null && code.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }
}
