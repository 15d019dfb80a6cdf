/*
 * Stand-in for the app's own server (which can't be had): the endpoints of one part of the app,
 * written from the app's calls. Registered by AppServer.routes().
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static server.AppServer.fail;
import static server.AppServer.ok;
import static server.AppServer.str;

/** Service orders (lists, details, start, result), app version, feedback, company culture. */
final class OrderApi {

    private OrderApi() {
    }

    static void routes(AppServer s) {
        for (String p : new String[] {"apim/", "apim/adviser/"}) {
            s.route(p + "zb/service/pageOrder", true, r -> ok("获取成功", AppServer.page(byState(s, r), r)));
            s.route(p + "zb/service/get", true, r -> get(s, r));
            s.route(p + "zb/service/start", true, r -> start(s, r));
            s.route(p + "zb/service/saveResult", true, r -> saveResult(s, r));
        }
        s.route("apim/appversion/get", false, r -> version(s, r));
        s.route("apim/suggestion/save", true, r -> suggestion(s, r));
        s.route("apim/culture/get", false, r -> culture(s));
    }

    /** zb/service/pageOrder — state -1/absent all, 1 to start, 2 to upload, 3 finished (3 and 5). */
    private static List<JsonObject> byState(AppServer s, AppServer.Req r) {
        int want = r.integer("state", -1);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : HomeApi.services(s, r.user)) {
            int st = o.get("state").getAsInt();
            if (want == -1 || st == want || (want == 3 && st == 5)) {
                l.add(o);
            }
        }
        l.sort((a, b) -> str(b, "startTime").compareTo(str(a, "startTime")));
        return l;
    }

    /** The session user's order with the request's id, or null. */
    private static JsonObject order(AppServer s, AppServer.Req r) {
        for (JsonObject o : HomeApi.services(s, r.user)) {
            if (str(o, "id").equals(r.str("id"))) {
                return o;
            }
        }
        return null;
    }

    /** zb/service/get — id: the order with its result, goods, gifts and rating. */
    private static MockResponse get(AppServer s, AppServer.Req r) {
        JsonObject o = order(s, r);
        return o == null ? fail("订单不存在") : ok("获取成功", details(s, o));
    }

    /** An order as zb/service/get gives it: mRecordUrl in full, as the player is handed it. */
    static JsonObject details(AppServer s, JsonObject o) {
        JsonObject d = o.deepCopy();
        s.fullUrl(d, "mRecordUrl");
        return d;
    }

    /** zb/service/start — id[, orderId]: starts the order's live (state 1 within 15 minutes of its start, or 5). */
    private static MockResponse start(AppServer s, AppServer.Req r) throws Exception {
        JsonObject o = order(s, r);
        if (o == null) {
            return fail("订单不存在");
        }
        int state = o.get("state").getAsInt();
        if ((state != 1 && state != 5) || o.get("streamState").getAsInt() == 3) {
            return fail("订单状态异常");
        }
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(o, "startTime")).getTime();
        long now = System.currentTimeMillis();
        // State 5 is a service the live tab offers to go live at once; state 1 keeps its window.
        if (state == 1 && start - now > 15 * 60 * 1000) {
            return fail("未到服务时间");
        }
        if (state == 1 && now - start > 15 * 60 * 1000 && o.get("streamState").getAsInt() == 0) {
            o.addProperty("streamState", 3);
            return fail("订单已失效");
        }
        o.addProperty("streamState", 1);
        String stream = "service-" + str(o, "id");
        JsonObject d = new JsonObject();
        d.addProperty("rtmp", LiveApi.RTMP + stream);
        for (String k : new String[] {"uPlay", "mPlay", "aPlay"}) {
            d.addProperty(k, LiveApi.RTMP + stream + "?" + k);
        }
        d.addProperty("frameState", o.has("frameState") ? o.get("frameState").getAsInt() : 0);
        return ok("开始服务", d);
    }

    /**
     * zb/service/saveResult — id, content, voiceLength, ids (goods ids "1,2"); multipart
     * replyImage1..3 and resultVoice (ServiceEditResultAct) or a plain form (EditResultAct).
     */
    private static MockResponse saveResult(AppServer s, AppServer.Req r) {
        JsonObject o = order(s, r);
        if (o == null) {
            return fail("订单不存在");
        }
        int state = o.get("state").getAsInt();
        if (state == 4 || state == 5) {
            return fail("订单状态异常");
        }
        AppServer.Part voice = r.files.get("resultVoice");
        boolean hasVoice = voice != null && voice.bytes.length > 0;
        if (!r.has("content") && !hasVoice) {
            return fail("回复消息/语音不能都为空");
        }
        if (r.has("content")) {
            o.addProperty("result", r.str("content"));
        }
        if (hasVoice) {
            o.addProperty("resultVoice", s.saveUpload("voice", voice));
            o.addProperty("voiceLength", r.integer("voiceLength", 0));
        }
        for (int i = 1; i <= 3 && r.files.containsKey("replyImage1"); i++) {
            AppServer.Part p = r.files.get("replyImage" + i);
            o.addProperty("resultImg" + i, p == null ? "" : s.saveUpload("result", p));
        }
        JsonArray goods = o.has("goods") && o.get("goods").isJsonArray() ? o.getAsJsonArray("goods") : new JsonArray();
        for (String id : (r.has("ids") ? r.str("ids") : "").split(",")) {
            for (JsonElement g : s.table("goods")) {
                if (!id.isEmpty() && str(g.getAsJsonObject(), "id").equals(id.trim()) && !goods.contains(g)) {
                    goods.add(g.deepCopy());
                }
            }
        }
        o.add("goods", goods);
        o.addProperty("resultTime", AppServer.now());
        o.addProperty("state", 3);
        o.addProperty("streamState", 2);
        return ok("保存成功", null);
    }

    /** appversion/get — type (0 Android): {version, url (full), content}. */
    private static MockResponse version(AppServer s, AppServer.Req r) {
        for (JsonElement e : s.table("appVersions")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            if (v.get("type").getAsInt() == r.integer("type", 0)) {
                s.fullUrl(v, "url");
                return ok("获取成功", v);
            }
        }
        return fail("暂无版本信息");
    }

    /** suggestion/save — content: keeps the user's feedback. */
    private static MockResponse suggestion(AppServer s, AppServer.Req r) {
        if (!r.has("content")) {
            return fail("意见不能为空");
        }
        JsonObject o = new JsonObject();
        o.add("userId", r.user.get("id"));
        o.addProperty("content", r.str("content"));
        o.addProperty("createTime", AppServer.now());
        s.table("suggestions").add(o);
        return ok("提交成功，感谢您的反馈", null);
    }

    /** culture/get — {image, content, introduce, address, video (full url)}. */
    private static MockResponse culture(AppServer s) {
        JsonElement c = s.db().get("culture");
        if (c == null || !c.isJsonObject()) {
            return fail("暂无数据");
        }
        JsonObject d = c.getAsJsonObject().deepCopy();
        s.fullUrl(d, "video");
        return ok("获取成功", d);
    }
}
