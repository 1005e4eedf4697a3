package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server (see {@link MallServer}): the React Native bundles. The list ({@code RouteApi.getBundles},
 * {@code {version}-{tenantAppId}-{platform}-{status}}) holds the seed's {@code bundles} of that status, each
 * ({@code name}, {@code version}, {@code switch}, {@code status}) with the URL of its zip on this server; the zip
 * is made for that name and version and holds one {@code main.jsbundle}. A test changes a bundle's version in
 * {@code state.seed} to publish a new one. Also the captcha challenge that the RN verification module asks for.
 */
final class RnEndpoints {

    static void register(MallServer s) {
        State st = s.state;
        s.get("/config/bundles/{spec}", c -> {
            String[] p = c.param("spec").split("-", -1);
            if (p.length != 4 || !p[2].equals("android")) {
                throw new MallServer.Refused("404", "不支持的平台");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("bundles")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                if (b.get("status").getAsString().equals(p[3])) {
                    b.addProperty("url", s.url() + "rn/" + b.get("name").getAsString() + "/"
                            + b.get("version").getAsString() + "/bundle.zip");
                    list.add(b);
                }
            }
            return list;
        });
        // Rn2NativeVerificationUtilHandler: Geetest's first step, a new challenge, in Geetest's own form (no envelope)
        s.get("/shop/promotion/getRandCaptcha", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("success", 1);
            o.addProperty("gt", "mall-captcha");
            o.addProperty("challenge", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("new_captcha", true);
            return MallServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        });
        // the zip of a listed bundle version; an unlisted one is gone
        s.get("/rn/{name}/{version}/bundle.zip", c -> {
            for (JsonElement e : st.seed.getAsJsonArray("bundles")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("name").getAsString().equals(c.param("name"))
                        && b.get("version").getAsString().equals(c.param("version"))) {
                    return zip(c.param("name"), c.param("version"));
                }
            }
            throw new MallServer.Refused(404, "404", "no bundle " + c.param("name") + " " + c.param("version"));
        });
    }

    /** A bundle zip: {@code main.jsbundle}, a script that registers the module under its name and version. */
    private static byte[] zip(String name, String version) throws IOException {
        String js = "// " + name + " " + version + "\nAppRegistry.registerComponent(\"" + name
                + "\", () => () => \"" + name + " " + version + "\");\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("main.jsbundle"));
            zip.write(js.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
