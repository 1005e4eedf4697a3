package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in server (see {@link MallServer}): the account part. The user, tenant and captcha gateways under
 * {@code /shop/ucenter/gateway/}: phone check, SMS codes ({@code state.sendSms}, which prints them), login by
 * password, by SMS code (registering a new phone) and by phone code, passwords (change, reset by SMS, first set),
 * the profile, the invite code, the company details; the public key of a key pair made at start, with whose
 * private key a password sent with {@code encryptFlag} is decrypted; Geetest's challenge and check in its own
 * form. Also the area tree ({@code /shop/region/all}) from the seed's {@code areas}, and the company options
 * from {@code companyOptions}.
 */
final class AccountEndpoints {
    private static final String USER = "/shop/ucenter/gateway/foundation-user/";

    static void register(MallServer s) {
        State st = s.state;
        KeyPair keys = keyPair();
        Set<String> challenges = new HashSet<>();

        s.get("/shop/ucenter/gateway/foundation-tenant/app/{app}/pub_key", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            o.addProperty("appId", c.param("app").replaceFirst("^app_id_", ""));
            return o;
        });
        s.get(USER + "user/{phone}/exists", c -> st.users.containsKey(c.param("phone").replaceFirst("^phone_", "")));
        s.route("POST", USER + "mock/send_code", c -> {
            String phone = c.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new MallServer.Refused("400", "请输入正确的手机号");
            }
            String usage = String.valueOf(c.param("usage"));
            if (usage.equals("REGISTER") && st.users.containsKey(phone)) {
                throw new MallServer.Refused("400", "该号码已经注册过");
            }
            if (!usage.equals("REGISTER") && !usage.equals("QUICK_LOGIN_REGISTER") && !st.users.containsKey(phone)) {
                throw new MallServer.Refused("400", "该号码尚未注册");
            }
            st.sendSms(phone);
            return null;
        });
        s.route("POST", USER + "login/phone", c -> {
            State.User u = registered(st, c.param("phone"));
            if (u.password == null) {
                throw new MallServer.Refused("400", "您尚未设置登录密码，请使用短信验证码登录");
            }
            if (!u.password.equals(password(c, "password", keys))) {
                throw new MallServer.Refused("400", "手机号或密码错误");
            }
            return login(st, u, false);
        });
        // a new phone is registered, with no password yet
        s.route("POST", USER + "login/quick_login_register", c -> {
            String phone = c.param("phone");
            checkCode(st, phone, c.param("phoneCode"));
            if (st.users.containsKey(phone)) {
                return login(st, st.users.get(phone), false);
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("phone", phone);
            profile.addProperty("inviteCode", c.param("inviteCode"));
            return login(st, st.addUser(phone, null, profile), true);
        });
        s.route("POST", USER + "login/phone_code", c -> {
            State.User u = registered(st, c.param("phone"));
            checkCode(st, u.phone, c.param("phoneCode"));
            return login(st, u, false);
        });
        s.route("POST", USER + "user/logout", c -> null);

        s.route("PUT", USER + "password", c -> {
            State.User u = c.user();
            if (u.password == null || !u.password.equals(password(c, "password", keys))) {
                throw new MallServer.Refused("400", "原密码错误");
            }
            u.password = newPassword(password(c, "newPassword", keys));
            return null;
        });
        s.route("PUT", USER + "password/reset", c -> {
            State.User u = registered(st, c.param("phone"));
            String password = newPassword(password(c, "newPassword", keys));
            checkCode(st, u.phone, c.param("phoneCode"));
            u.password = password;
            return null;
        });
        s.route("PUT", USER + "password/set_password", c -> {
            State.User u = c.user();
            JsonObject o = new JsonObject();
            o.addProperty("success", u.password == null);
            if (u.password == null) {
                u.password = newPassword(password(c, "password", keys));
            } else {
                o.addProperty("message", "已设置过登录密码");
            }
            return o;
        });
        s.get(USER + "password/is_set", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("phone", c.param("phone"));
            o.addProperty("setPassWord", registered(st, c.param("phone")).password != null);
            return o;
        });
        // how old the password is: the stand-in keeps no dates, so every password is current ("100")
        s.get(USER + "password/warning", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", "100");
            o.addProperty("description", "密码在有效期内");
            return o;
        });

        s.get(USER + "user", c -> profile(c.user()));
        s.route("PUT", USER + "user", c -> {
            JsonObject p = c.user().profile;
            for (String key : c.json.getAsJsonObject().keySet()) {
                JsonElement v = c.json.getAsJsonObject().get(key);
                if (!v.isJsonNull()) {
                    p.add(key.equals("nickname") ? "nickName" : key, v);
                }
            }
            return null;
        });
        s.get(USER + "invite/invite_code/{appId}/{userId}", c -> {
            State.User u = st.users.values().stream().filter(x -> x.id.equals(c.param("userId"))).findFirst()
                    .orElseThrow(() -> new MallServer.Refused("400", "用户不存在"));
            JsonObject code = new JsonObject();
            code.addProperty("inviteCodeType", "PHONE");
            code.addProperty("inviteCode", u.phone);
            JsonArray list = new JsonArray();
            list.add(code);
            JsonObject o = new JsonObject();
            o.addProperty("phone", u.phone);
            o.addProperty("userId", u.id);
            o.add("inviteCodeInfo", list);
            return o;
        });

        s.get(USER + "user/field_restrict", c -> st.seed("companyOptions"));
        s.get(USER + "user/company_user_info", c -> company(c.user())[0]);
        s.route("PUT", USER + "user/upgrade", c -> company(c));
        s.route("PUT", USER + "user/company_user_info", c -> company(c));

        // Geetest, in its own form (no envelope): a challenge, then the check of the answer to it
        s.get("/shop/ucenter/gateway/foundation-captcha/gee/getChallenge", c -> {
            String challenge = UUID.randomUUID().toString().replace("-", "");
            challenges.add(challenge);
            JsonObject o = new JsonObject();
            o.addProperty("success", 1);
            o.addProperty("gt", "mall-captcha");
            o.addProperty("challenge", challenge);
            o.addProperty("serverStatus", 1);
            o.addProperty("new_captcha", true);
            return MallServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        });
        s.route("POST", "/shop/ucenter/gateway/foundation-captcha/gee/verifyLogin/form", c -> {
            boolean ok = challenges.remove(String.valueOf(c.param("challenge")))
                    && c.param("validate") != null && !c.param("validate").isEmpty();
            JsonObject body = new JsonObject();
            body.addProperty("status", ok ? "success" : "fail");
            body.addProperty("secretCode", ok ? UUID.randomUUID().toString().replace("-", "") : null);
            JsonObject o = new JsonObject();
            o.addProperty("code", "200");
            o.add("body", body);
            return MallServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        });

        // the area tree; an etag that is still current gets no provinces (the app keeps its cached tree)
        s.get("/shop/region/all", c -> {
            JsonObject areas = st.seed("areas").getAsJsonObject();
            if (areas.get("eTag").getAsString().equals(c.param("etag"))) {
                JsonObject o = new JsonObject();
                o.add("eTag", areas.get("eTag"));
                return o;
            }
            return areas;
        });
    }

    private static State.User registered(State st, String phone) {
        State.User u = phone == null ? null : st.users.get(phone);
        if (u == null) {
            throw new MallServer.Refused("400", "该手机号尚未注册");
        }
        return u;
    }

    private static void checkCode(State st, String phone, String code) {
        if (!st.checkSms(phone, code)) {
            throw new MallServer.Refused("400", "验证码错误或已失效");
        }
    }

    /** The password in the body's field {@code name}: as sent, or with {@code encryptFlag} RSA-decrypted. */
    private static String password(Call c, String name, KeyPair keys) {
        String value = c.param(name);
        if (value == null || !Boolean.parseBoolean(c.param("encryptFlag"))) {
            return value;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new MallServer.Refused("400", "密码解密失败");
        }
    }

    private static String newPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new MallServer.Refused("400", "密码由6-20位字母、数字与符号中的两种组成");
        }
        return password;
    }

    private static JsonObject login(State st, State.User u, boolean isNew) {
        JsonObject o = new JsonObject();
        o.addProperty("token", st.issueToken(u));
        o.addProperty("isNew", isNew);
        o.addProperty("userId", u.id);
        o.addProperty("phone", u.phone);
        o.addProperty("loginAcctName", u.phone);
        o.addProperty("nickName", text(u, "nickName"));
        o.addProperty("userName", text(u, "nickName").isEmpty() ? u.phone : text(u, "nickName"));
        o.addProperty("avatar", text(u, "avatar"));
        return o;
    }

    private static JsonObject profile(State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("phone", u.phone);
        o.addProperty("loginAcctName", u.phone);
        o.addProperty("nickname", text(u, "nickName"));
        o.addProperty("userName", text(u, "nickName").isEmpty() ? u.phone : text(u, "nickName"));
        o.addProperty("type", company(u)[0] == null ? "INDIVIDUAL" : "COMPANY");
        for (String key : new String[]{"avatar", "motto", "gender", "birthDate", "realName"}) {
            o.addProperty(key, text(u, key));
        }
        return o;
    }

    private static String text(State.User u, String key) {
        JsonElement e = u.profile.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Creates or changes the caller's company details: the body's fields in the shape the app reads back. */
    private static Object company(Call c) {
        JsonObject b = c.json.getAsJsonObject();
        JsonObject detail = new JsonObject();
        JsonArray usage = new JsonArray();
        for (String u : b.get("usage").getAsString().split(",")) {
            usage.add(u);
        }
        detail.add("usageList", usage);
        String[][] fields = {{"telephone", "telephone"}, {"province", "companyLocationProvince"},
                {"city", "companyLocationCity"}, {"district", "companyLocationDistrict"},
                {"contactName", "contactName"}, {"department", "department"}};
        for (String[] f : fields) {
            detail.add(f[0], b.get(f[1]));
        }
        JsonObject company = new JsonObject();
        company.add("companyName", b.get("companyName"));
        company.add("companyAddress", b.get("companyAddress"));
        company.add("companyDetail", detail);
        company(c.user())[0] = company;
        return company;
    }

    /** The user's company details (none until they upgrade). */
    private static JsonObject[] company(State.User u) {
        return u.data("company", () -> new JsonObject[1]);
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
