package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in server (see {@link MallServer}): the DCP analytics collector. It tells the SDK whether and how to
 * upload (the seed's {@code analytics} switches), and keeps the event batches it receives, each task id once,
 * in {@code analytics.received} (one entry per event, with the batch's device beside it).
 */
public final class AnalyticsEndpoints {

    static void register(MallServer s) {
        State st = s.state;
        // DcpAgent's socket check and DataUploader's upload check answer {code,message,body}, not the envelope
        s.get("/upload-gateway/rest/collect/isupload/app/v2/", c -> switches(st, c));
        s.get("/collect/rest/collect/isupload/app/v2/", c -> switches(st, c));
        // DataUploader: a gzip JSON batch {device:{...}, event:[...]}, named by its taskId
        s.route("POST", "/collect/rest/collect/app/v2/", c -> {
            JsonObject analytics = analytics(st);
            String taskId = c.param("taskId");
            if (c.param("dcpChannelCode") == null || taskId == null || c.json == null || !c.json.isJsonObject()
                    || !c.json.getAsJsonObject().has("event")) {
                throw new MallServer.Refused(400, "400", "参数错误");
            }
            JsonArray tasks = array(analytics, "tasks");
            if (!tasks.contains(new com.google.gson.JsonPrimitive(taskId))) {
                tasks.add(taskId);
                JsonArray received = array(analytics, "received");
                for (JsonElement e : c.json.getAsJsonObject().getAsJsonArray("event")) {
                    JsonObject event = e.getAsJsonObject().deepCopy();
                    event.add("device", c.json.getAsJsonObject().get("device"));
                    received.add(event);
                }
            }
            return null;
        });
    }

    /** The events the collector has received, oldest first. */
    public static JsonArray received(MallServer s) {
        synchronized (s.state) {
            return array(analytics(s.state), "received").deepCopy();
        }
    }

    private static Object switches(State st, Call c) {
        if (c.param("dcpChannelCode") == null) {
            throw new MallServer.Refused(400, "400", "参数错误");
        }
        JsonObject analytics = analytics(st);
        JsonObject body = new JsonObject();
        for (String key : new String[]{"isUpload", "heartbeatInterval", "eventInterval", "backgroundInterval", "socket"}) {
            body.add(key, analytics.get(key));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("message", "成功");
        answer.add("body", body);
        return MallServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject analytics(State st) {
        return st.seed("analytics").getAsJsonObject();
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }
}
