/*
 * Stand-in for the app's own server (which can't be had): the endpoints of one part of the app,
 * written from the app's calls. Registered by AppServer.routes().
 *
 * Live tab: lecture rooms ("rooms", ids from 101), their viewers ("roomViewers", keyed by roomId,
 * which is a room id or a service id), gifts, goods, and the live side of booked services
 * ("services", the orders part's table; OrderApi starts them with zb/service/start). Viewers
 * are not apps here: join/leave/chat/gift below act for them and push the frames to the host.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static server.AppServer.fail;
import static server.AppServer.ok;
import static server.AppServer.uid;

public final class LiveApi {

    /** Push and play addresses the stand-in hands out (the Tencent stand-in takes any rtmp://). */
    public static final String RTMP = "rtmp://live.stand-in/live/";

    private LiveApi() {
    }

    static void routes(AppServer s) {
        s.route("apim/zb/room/page", true, r -> roomPage(s, r));
        s.route("apim/zb/room/create", true, r -> roomCreate(s, r));
        s.route("apim/zb/room/get", true, r -> {
            JsonObject room = myRoom(s, r, "id");
            return room == null ? fail("直播间不存在") : ok("获取成功", room.deepCopy());
        });
        s.route("apim/zb/room/start", true, r -> roomStart(s, r));
        s.route("apim/zb/room/close", true, r -> roomClose(s, r));
        s.route("apim/zb/room/getUsers", true, r -> ok("获取成功", viewers(s, r.integer("id", 0))));
        s.route("apim/zb/room/gag", true, r -> gagOrBlack(s, r, "gag"));
        s.route("apim/zb/room/black", true, r -> gagOrBlack(s, r, "black"));
        s.route("apim/zb/service/page", true, r -> servicePage(s, r));
        for (String p : new String[] {"apim/", "apim/adviser/"}) {
            s.route(p + "zb/service/end", true, r -> serviceEnd(s, r));
            s.route(p + "zb/service/recommendGoods", true, r -> recommend(s, r));
            s.route(p + "zb/service/switchFrame", true, r -> switchFrame(s, r));
        }
        s.route("apim/zb/service/pageGoods", false, r -> pageGoods(s, r));
    }

    // ------------------------------------------------------------------ helpers

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** Live rows of a table whose key equals the value. */
    static JsonArray rows(AppServer s, String table, String key, int value) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.table(table)) {
            if (num(e.getAsJsonObject(), key) == value) {
                a.add(e);
            }
        }
        return a;
    }

    static JsonObject row(AppServer s, String table, int id) {
        JsonArray a = rows(s, table, "id", id);
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    /** The caller's room named by the parameter, or null. */
    static JsonObject myRoom(AppServer s, AppServer.Req r, String param) {
        JsonObject room = row(s, "rooms", r.integer(param, 0));
        return room != null && num(room, "userId") == uid(r) ? room : null;
    }

    /** The caller's service (as its master, or as its adviser) named by the parameter, or null. */
    static JsonObject myService(AppServer s, AppServer.Req r, String param) {
        JsonObject o = row(s, "services", r.integer(param, 0));
        return o != null && num(o, mine(r)) == uid(r) ? o : null;
    }

    static String mine(AppServer.Req r) {
        return r.user.get("role").getAsInt() == 1 ? "adviserId" : "masterId";
    }

    // ------------------------------------------------------------------ rooms

    /** state 0: rooms not ended (0 booked, 2 live); state 1: ended (1) or cancelled (4). */
    static MockResponse roomPage(AppServer s, AppServer.Req r) {
        boolean ended = r.integer("state", 0) == 1;
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : rows(s, "rooms", "userId", uid(r))) {
            int st = num(e.getAsJsonObject(), "state");
            if ((st == 1 || st == 4) == ended) {
                list.add(r.integer("ob", 0) == 1 ? 0 : list.size(), e); // ob=1: newest first
            }
        }
        return ok("获取成功", AppServer.page(list, r));
    }

    /** Multipart: title, serviceId, type (0 free, 1 paid), price (paid), file image. */
    static MockResponse roomCreate(AppServer s, AppServer.Req r) {
        AppServer.Part image = r.files.get("image");
        JsonObject tag = null;
        for (JsonElement e : rows(s, "serviceTypes", "userId", uid(r))) {
            if (num(e.getAsJsonObject(), "id") == r.integer("serviceId", -1)) {
                tag = e.getAsJsonObject();
            }
        }
        int type = r.integer("type", 0);
        double price = 0;
        if (image == null || image.bytes.length == 0) {
            return fail("直播封面不能为空");
        }
        if (tag == null) {
            return fail("请先选择直播标签");
        }
        if (!r.has("title")) {
            return fail("直播标题不能为空");
        }
        if (type == 1) {
            try {
                price = Double.parseDouble(r.str("price"));
            } catch (RuntimeException e) {
                price = -1;
            }
            if (price <= 0) {
                return fail("标价格式不正确");
            }
        }
        int id = 100;
        for (JsonElement e : s.table("rooms")) {
            id = Math.max(id, num(e.getAsJsonObject(), "id"));
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", id + 1);
        room.addProperty("userId", uid(r));
        room.addProperty("title", r.str("title"));
        room.addProperty("serviceId", num(tag, "id"));
        room.addProperty("serviceName", tag.get("name").getAsString());
        room.addProperty("image", s.saveUpload("room", image));
        room.addProperty("type", type);
        room.addProperty("price", price);
        room.addProperty("state", 0);
        room.addProperty("startTime", "");
        room.addProperty("endTime", "");
        room.addProperty("peakNum", 0);
        room.addProperty("reward", 0);
        room.addProperty("createTime", AppServer.now());
        s.table("rooms").add(room);
        return ok("创建成功", room.deepCopy());
    }

    static MockResponse roomStart(AppServer s, AppServer.Req r) {
        JsonObject room = myRoom(s, r, "id");
        if (room == null) {
            return fail("直播间不存在");
        }
        int st = num(room, "state");
        if (st == 1 || st == 4) {
            return fail(st == 1 ? "直播已结束" : "直播已取消");
        }
        if (st != 2) {
            room.addProperty("state", 2);
            room.addProperty("startTime", AppServer.now());
        }
        JsonObject data = new JsonObject();
        data.addProperty("rtmp", RTMP + "room_" + num(room, "id"));
        data.addProperty("reward", num(room, "reward"));
        return ok("开启直播成功", data);
    }

    static MockResponse roomClose(AppServer s, AppServer.Req r) {
        JsonObject room = myRoom(s, r, "id");
        if (room == null) {
            return fail("直播间不存在");
        }
        if (num(room, "state") != 2) {
            return fail("直播未开始");
        }
        room.addProperty("state", 1);
        room.addProperty("endTime", AppServer.now());
        return ok("直播已关闭", null);
    }

    /** Viewers of a room or service room, not blacklisted: [{userId, nick, head}]. */
    static JsonArray viewers(AppServer s, int roomId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows(s, "roomViewers", "roomId", roomId)) {
            JsonObject v = e.getAsJsonObject();
            if (!v.has("black") || !v.get("black").getAsBoolean()) {
                a.add(v.deepCopy());
            }
        }
        return a;
    }

    static JsonObject viewer(AppServer s, int roomId, int userId) {
        for (JsonElement e : viewers(s, roomId)) {
            if (num(e.getAsJsonObject(), "userId") == userId) {
                for (JsonElement v : rows(s, "roomViewers", "roomId", roomId)) {
                    if (num(v.getAsJsonObject(), "userId") == userId) {
                        return v.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** zb/room/gag and zb/room/black: id, uid. The room hears it as frame 10005 / 10006 (+10003). */
    static MockResponse gagOrBlack(AppServer s, AppServer.Req r, String what) {
        JsonObject room = myRoom(s, r, "id");
        JsonObject v = room == null ? null : viewer(s, num(room, "id"), r.integer("uid", 0));
        if (v == null) {
            return fail("该用户不在直播间");
        }
        boolean gag = what.equals("gag");
        if (gag && v.has("gag") && v.get("gag").getAsBoolean()) {
            return fail("该用户已被禁言");
        }
        v.addProperty(what, true);
        push(s, num(room, "id"), gag ? 10005 : 10006, frame(v, ""));
        if (!gag) {
            push(s, num(room, "id"), 10003, frame(v, ""));
        }
        return ok(gag ? "禁言成功" : "拉黑成功", null);
    }

    // ------------------------------------------------------------------ viewers (stand-in side)

    /** Chat data as the app reads it (bean.Msg): userName, msg (Base64), nick, head, userId. */
    static JsonObject frame(JsonObject viewer, String text) {
        JsonObject d = new JsonObject();
        d.addProperty("userName", viewer.get("nick").getAsString());
        d.addProperty("msg", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        d.addProperty("nick", viewer.get("nick").getAsString());
        d.addProperty("head", viewer.get("head").getAsString());
        d.addProperty("userId", num(viewer, "userId"));
        return d;
    }

    /** Pushes a frame to the host(s) of a room (its owner) or of a service room (master, adviser). */
    static int push(AppServer s, int roomId, int type, JsonElement data) {
        JsonObject room = row(s, "rooms", roomId);
        if (room != null) {
            return s.pushToUser(num(room, "userId"), type, data);
        }
        JsonObject o = row(s, "services", roomId);
        return o == null ? 0 : s.pushToUser(num(o, "masterId"), type, data)
                + s.pushToUser(num(o, "adviserId"), type, data);
    }

    /** A viewer enters (10002); the room's peak grows with the count. */
    public static int join(AppServer s, int roomId, int userId, String nick, String head) {
        synchronized (s) {
            JsonObject v = new JsonObject();
            v.addProperty("roomId", roomId);
            v.addProperty("userId", userId);
            v.addProperty("nick", nick);
            v.addProperty("head", head);
            s.table("roomViewers").add(v);
            JsonObject room = row(s, "rooms", roomId);
            if (room != null) {
                room.addProperty("peakNum", Math.max(num(room, "peakNum"), viewers(s, roomId).size()));
            }
            return push(s, roomId, 10002, frame(v, ""));
        }
    }

    /** A viewer leaves (10003). */
    public static int leave(AppServer s, int roomId, int userId) {
        synchronized (s) {
            JsonObject v = viewer(s, roomId, userId);
            if (v == null) {
                return 0;
            }
            s.table("roomViewers").remove(v);
            return push(s, roomId, 10003, frame(v, ""));
        }
    }

    /** A viewer says something (10001); a muted viewer is not heard (returns 0). */
    public static int chat(AppServer s, int roomId, int userId, String text) {
        synchronized (s) {
            JsonObject v = viewer(s, roomId, userId);
            if (v == null || v.has("gag") && v.get("gag").getAsBoolean()) {
                return 0;
            }
            return push(s, roomId, 10001, frame(v, text));
        }
    }

    /**
     * A viewer sends num of a gift: in a room the owner's reward grows and 10007 {userName,
     * userHead, gift{name,image,price,num}} goes out; in a service room 30001 {name,image,num}.
     */
    public static int gift(AppServer s, int roomId, int userId, int giftId, int num) {
        synchronized (s) {
            JsonObject v = viewer(s, roomId, userId);
            JsonObject g = row(s, "gifts", giftId);
            if (v == null || g == null) {
                return 0;
            }
            g = g.deepCopy();
            g.addProperty("num", num);
            JsonObject room = row(s, "rooms", roomId);
            if (room == null) {
                return push(s, roomId, 30001, g);
            }
            room.addProperty("reward", num(room, "reward") + num * num(g, "price"));
            JsonObject d = new JsonObject();
            d.addProperty("userName", v.get("nick").getAsString());
            d.addProperty("userHead", v.get("head").getAsString());
            d.add("gift", g);
            return push(s, roomId, 10007, d);
        }
    }

    // ------------------------------------------------------------------ services

    /**
     * The caller's booked services (as master, or as adviser), by start time; each carries under
     * serviceObj what zb/service/get gives for it, which the service live room reads.
     */
    static MockResponse servicePage(AppServer s, AppServer.Req r) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : rows(s, "services", mine(r), uid(r))) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.add("serviceObj", OrderApi.details(s, e.getAsJsonObject()));
            list.add(row);
        }
        list.sort((a, b) -> a.getAsJsonObject().get("startTime").getAsString()
                .compareTo(b.getAsJsonObject().get("startTime").getAsString()));
        return ok("获取成功", AppServer.page(list, r));
    }

    /** id: the live ends; the service is served (state 2) and waits for its result (streamState 2). */
    static MockResponse serviceEnd(AppServer s, AppServer.Req r) {
        JsonObject o = myService(s, r, "id");
        if (o == null) {
            return fail("订单不存在");
        }
        if (num(o, "streamState") != 1) {
            return fail("直播未开始");
        }
        o.addProperty("streamState", 2);
        o.addProperty("state", 2);
        o.addProperty("canEdit", true);
        return ok("直播已结束", null);
    }

    /** osId, ids (csv of goods ids): the goods shown to the customer in the live. */
    static MockResponse recommend(AppServer s, AppServer.Req r) {
        JsonObject o = myService(s, r, "osId");
        if (o == null || num(o, "streamState") != 1) {
            return fail(o == null ? "订单不存在" : "直播未开始");
        }
        if (!r.has("ids")) {
            return fail("请选择推荐商品");
        }
        JsonArray goods = new JsonArray();
        for (String id : r.str("ids").split(",")) {
            JsonObject g = id.trim().matches("\\d+") ? row(s, "goods", Integer.parseInt(id.trim())) : null;
            if (g == null) {
                return fail("商品不存在");
            }
            goods.add(g.deepCopy());
        }
        o.add("recommendGoods", goods);
        return ok("推荐成功", null);
    }

    /** osId: the caller becomes the active streamer; the other host hears 30002 {frameState}. */
    static MockResponse switchFrame(AppServer s, AppServer.Req r) {
        JsonObject o = myService(s, r, "osId");
        if (o == null || num(o, "streamState") != 1) {
            return fail(o == null ? "订单不存在" : "直播未开始");
        }
        int me = r.user.get("role").getAsInt();
        if (num(o, "frameState") == me) {
            return fail("您当前正在直播,无需切换");
        }
        o.addProperty("frameState", me);
        JsonObject d = new JsonObject();
        d.addProperty("frameState", me);
        s.pushToUser(num(o, me == 1 ? "masterId" : "adviserId"), 30002, d);
        return ok("切换成功", null);
    }

    /** keyword? (in name or remark), pageNumber, pageSize: data {totalPage, list}. */
    static MockResponse pageGoods(AppServer s, AppServer.Req r) {
        List<JsonElement> list = new ArrayList<>();
        String k = r.has("keyword") ? r.str("keyword") : "";
        for (JsonElement e : s.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            if ((g.get("name").getAsString() + " " + g.get("remark").getAsString()).contains(k)) {
                list.add(g);
            }
        }
        return ok("获取成功", AppServer.page(list, r));
    }
}
