package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in server (see {@link MallServer}): what the app asks for at start. The launch ad, the tab bar, the
 * maintenance switch, the fresh-guide layer, the route table, the remote config keys and the
 * upgrade check, each from its part of the seed ({@code launchPage}, {@code tabBar}, {@code maintenance},
 * {@code freshGuide}, {@code routes}, {@code config}, {@code upgrade}).
 */
final class StartEndpoints {

    static void register(MallServer s) {
        State st = s.state;
        // LaunchPageService: the ad shown on the next start; without one, an ad with no image (the app then
        // drops its cached ad)
        s.get("/shop/index/launchPage", c -> st.seed.has("launchPage") ? st.seed("launchPage") : new JsonObject());
        // MallService.getBottomTabBar
        s.get("/shop/skin/getTabBar", c -> st.seed("tabBar"));
        // HomeService.getMaintenancePage on the fixed status host: status "1" = under maintenance
        s.get("/status/api/MaintenancePage", c -> st.seed("maintenance"));
        // HomeService.getActivityLayerInfo
        s.get("/shop/promotion/getFreshGuide", c -> st.seed("freshGuide"));
        // RouteApi: {version}-{tenantAppId}-{platform}-{status}
        s.get("/config/route/{spec}", c -> forPlatform(c, st.seed("routes")));
        // MallService remote config (MallRepository.configService reads bare bodies, no envelope): one value per
        // key, null for a key the seed doesn't set
        s.get("/config/c/{tenantAppId}/{key}/{version}/{platform}", c -> {
            JsonObject config = st.seed("config").getAsJsonObject();
            return bare(config.get(c.param("key")));
        });
        // MallService.getVersionUpdater (bare, as above): {tenantAppId}-{version}-{channelCode}-{platform}; the newest
        // version, which the app compares with its own
        s.get("/config/v/{spec}", c -> {
            if (c.param("spec").split("-").length < 4) {
                throw new MallServer.Refused("400", "参数错误");
            }
            return bare(st.seed("upgrade"));
        });
    }

    /** A bare body, as the config service sends it. */
    private static byte[] bare(JsonElement value) {
        return MallServer.GSON.toJson(value == null ? JsonNull.INSTANCE : value).getBytes(StandardCharsets.UTF_8);
    }

    /** The seed's value for a {@code {version}-{tenantAppId}-{platform}-{status}} request of android. */
    private static JsonElement forPlatform(Call c, JsonElement value) {
        String[] p = c.param("spec").split("-", -1);
        if (p.length != 4 || !p[2].equals("android")) {
            throw new MallServer.Refused("404", "不支持的平台");
        }
        return value;
    }
}
