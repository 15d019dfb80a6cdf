/*
 * Stand-in for the app's own server (which can't be had): the endpoints of one part of the app,
 * written from the app's calls. Registered by AppServer.routes().
 * This part: notices, the customers' asks (mail replies, online chat threads, ending) and the
 * master's ask rules. Tables: notices (readBy = ids of users who read it; userId = addressee,
 * none = everyone; contentType 0 system, 1 activity, 2 order, 3 ask), customers, asks (state 0 in
 * progress / 1 ended; isReply 0 not replied / 1 replied / 2 evaluated), askChats (type 0 from the
 * customer, 1 from the master).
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

import static server.AppServer.str;
import static server.AppServer.uid;

final class MessageApi {

    /** Websocket frame type of a new chat message (IMType.IM_TPYE_Back, read by WantWSFgm). */
    static final int WS_CHAT = 20001;

    private MessageApi() {
    }

    static void routes(AppServer s) {
        s.route("apim/notice/page", true, r -> noticePage(s, r));
        s.route("apim/notice/detail", true, r -> noticeDetail(s, r));
        s.route("apim/user/getUserHeadName", false, r -> headName(s, r));
        s.route("apim/ask/page", true, r -> askPage(s, r));
        s.route("apim/ask/detail", false, r -> askDetail(s, r));
        s.route("apim/ask/checkChat", true, r -> checkChat(s, r));
        s.route("apim/ask/endChat", true, r -> endChat(s, r));
        s.route("apim/ask/masterReply", true, r -> masterReply(s, r));
        s.route("apim/ask/pageChat", true, r -> pageChat(s, r));
        s.route("apim/ask/send", true, r -> send(s, r));
        s.route("apim/ask/updateRules", true, r -> updateRules(s, r));
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? -1 : e.getAsInt();
    }

    private static JsonObject byId(AppServer s, String table, String id) {
        for (JsonElement e : s.table(table)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Newest first by createTime. */
    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        l.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return l;
    }

    // ------------------------------------------------------------------ notices

    private static boolean toUser(JsonObject n, int userId) {
        int to = num(n, "userId");
        return to == -1 || to == userId;
    }

    private static boolean readBy(JsonObject n, int userId) {
        return n.has("readBy") && n.getAsJsonArray("readBy").contains(new com.google.gson.JsonPrimitive(userId));
    }

    /** notice/page — contentType (2 = order notices, asks' among them), paged; fz 1 = read. */
    private static MockResponse noticePage(AppServer s, AppServer.Req r) {
        int type = r.integer("contentType", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.table("notices")) {
            JsonObject n = e.getAsJsonObject();
            int t = Math.max(0, num(n, "contentType"));
            if (toUser(n, uid(r)) && (t == type || type == 2 && t == 3)) {
                JsonObject o = n.deepCopy();
                o.remove("readBy");
                o.addProperty("fz", readBy(n, uid(r)) ? 1 : 0);
                l.add(o);
            }
        }
        return AppServer.ok("获取成功", AppServer.page(newestFirst(l), r));
    }

    /** notice/detail — id: the notice, now read by the user. */
    private static MockResponse noticeDetail(AppServer s, AppServer.Req r) {
        JsonObject n = byId(s, "notices", r.str("id"));
        if (n == null || !toUser(n, uid(r))) {
            return AppServer.fail("消息不存在");
        }
        if (!readBy(n, uid(r))) {
            if (!n.has("readBy")) {
                n.add("readBy", new JsonArray());
            }
            n.getAsJsonArray("readBy").add(uid(r));
        }
        s.markNoticeRead(uid(r), num(n, "id"));
        JsonObject o = n.deepCopy();
        o.remove("readBy");
        return AppServer.ok("获取成功", o);
    }

    // ------------------------------------------------------------------ people

    /** A customer, else an app user, by id. */
    private static JsonObject person(AppServer s, String id) {
        JsonObject c = byId(s, "customers", id);
        return c != null ? c : byId(s, "users", id);
    }

    /** user/getUserHeadName — userId: {userId, name, head}. */
    private static MockResponse headName(AppServer s, AppServer.Req r) {
        JsonObject p = person(s, r.str("userId"));
        if (p == null) {
            return AppServer.fail("用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", str(p, "id"));
        o.addProperty("name", str(p, "name"));
        o.addProperty("head", str(p, "head"));
        return AppServer.ok("获取成功", o);
    }

    // ------------------------------------------------------------------ asks

    /** An ask as sent to the app: with the customer's and master's names and heads. */
    private static JsonObject view(AppServer s, JsonObject a) {
        JsonObject o = a.deepCopy();
        JsonObject c = person(s, str(a, "userId"));
        JsonObject m = s.user(num(a, "masterId"));
        if (c != null) {
            o.addProperty("userNick", str(c, "name"));
            o.addProperty("userName", str(c, "name"));
            o.addProperty("userHead", str(c, "head"));
            o.addProperty("mobile", str(c, "mobile"));
            o.addProperty("userGrade", num(c, "userGrade"));
        }
        if (m != null) {
            o.addProperty("masterNick", str(m, "name"));
            o.addProperty("masterHead", str(m, "head"));
        }
        o.addProperty("askType", num(a, "state"));
        o.addProperty("count", ("2".equals(str(a, "payType")) ? "缘分 " : "¥ ") + str(a, "realPrice"));
        return o;
    }

    private static JsonObject myAsk(AppServer s, AppServer.Req r) {
        JsonObject a = byId(s, "asks", r.str("orderAskId"));
        return a == null || num(a, "masterId") != uid(r) ? null : a;
    }

    /** ask/page — the master's asks, state -1/none = all, 0 in progress, 1 ended; message Base64. */
    private static MockResponse askPage(AppServer s, AppServer.Req r) {
        int state = r.integer("state", -1);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.table("asks")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "masterId") == uid(r) && (state == -1 || num(a, "state") == state)) {
                JsonObject o = view(s, a);
                o.addProperty("message", Base64.getEncoder().encodeToString(
                        str(a, "message").getBytes(StandardCharsets.UTF_8)));
                l.add(o);
            }
        }
        return AppServer.ok("获取成功", AppServer.page(newestFirst(l), r));
    }

    /** ask/detail — orderAskId (WSDescAct sends no session): the whole ask. */
    private static MockResponse askDetail(AppServer s, AppServer.Req r) {
        JsonObject a = byId(s, "asks", r.str("orderAskId"));
        return a == null ? AppServer.fail("问事不存在") : AppServer.ok("获取成功", view(s, a));
    }

    /** ask/checkChat — byUserId: the latest ask of that customer to this master {id, isReply}. */
    private static MockResponse checkChat(AppServer s, AppServer.Req r) {
        JsonObject last = null;
        for (JsonElement e : s.table("asks")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "masterId") == uid(r) && str(a, "userId").equals(r.str("byUserId"))
                    && (last == null || str(a, "createTime").compareTo(str(last, "createTime")) >= 0)) {
                last = a;
            }
        }
        if (last == null) {
            return AppServer.fail("暂无问事信息");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", num(last, "id"));
        o.addProperty("isReply", num(last, "isReply"));
        o.addProperty("state", num(last, "state"));
        return AppServer.ok("获取成功", o);
    }

    /** ask/endChat — orderAskId: ends the ask (state 1); an unreplied one counts as replied. */
    private static MockResponse endChat(AppServer s, AppServer.Req r) {
        JsonObject a = myAsk(s, r);
        if (a == null) {
            return AppServer.fail("问事不存在");
        }
        if (num(a, "state") == 1) {
            return AppServer.fail("该问事已结束");
        }
        a.addProperty("state", 1);
        a.addProperty("isReply", Math.max(1, num(a, "isReply")));
        a.addProperty("endTime", AppServer.now());
        return AppServer.ok("服务已结束", null);
    }

    /** ask/masterReply — multipart: replyMessage and/or replyVoice, replyImage1..3, ids (goods). */
    private static MockResponse masterReply(AppServer s, AppServer.Req r) {
        JsonObject a = myAsk(s, r);
        if (a == null) {
            return AppServer.fail("问事不存在");
        }
        AppServer.Part voice = r.files.get("replyVoice");
        if (!r.has("replyMessage") && voice == null) {
            return AppServer.fail("回复消息/语音不能都为空");
        }
        if (num(a, "isReply") != 0) {
            return AppServer.fail("该问事已回复");
        }
        JsonArray goods = new JsonArray();
        for (String id : r.has("ids") ? r.str("ids").split(",") : new String[0]) {
            JsonObject g = byId(s, "goods", id.trim());
            JsonObject row = new JsonObject();
            row.addProperty("goodsId", id.trim());
            row.add("goods", g != null ? g.deepCopy() : new JsonObject());
            goods.add(row);
        }
        if (goods.size() > 3) {
            return AppServer.fail("最多推荐三件商品");
        }
        a.addProperty("replyMessage", r.has("replyMessage") ? r.str("replyMessage") : "");
        for (int i = 1; i <= 3; i++) {
            AppServer.Part p = r.files.get("replyImage" + i);
            a.addProperty("replyImage" + i, p == null ? "" : s.saveUpload("ask", p));
        }
        a.addProperty("replyVoice", voice == null ? "" : s.saveUpload("ask", voice));
        a.addProperty("replyVoiceLength", voice == null ? 0 : r.integer("voiceLength", 0));
        a.addProperty("replyTime", AppServer.now());
        a.add("askGoodsList", goods);
        a.addProperty("isReply", 1);
        return AppServer.ok("回复成功", null);
    }

    /** ask/pageChat — userId, item (0 = newest, else older than that id): newest first. */
    private static MockResponse pageChat(AppServer s, AppServer.Req r) {
        int item = r.integer("item", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.table("askChats")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "masterId") == uid(r) && str(c, "userId").equals(r.str("userId"))
                    && (item <= 0 || num(c, "id") < item)) {
                l.add(c);
            }
        }
        l.sort((x, y) -> num(y, "id") - num(x, "id"));
        return AppServer.ok("获取成功", AppServer.page(l, r));
    }

    /** ask/send — userId, message (Base64): kept, and pushed (frame 20001) to the master's sockets. */
    private static MockResponse send(AppServer s, AppServer.Req r) {
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(r.has("message") ? r.str("message") : ""),
                    StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            text = "";
        }
        if (text.isEmpty()) {
            return AppServer.fail("消息不能为空");
        }
        if (person(s, r.str("userId")) == null) {
            return AppServer.fail("用户不存在");
        }
        JsonArray chats = s.table("askChats");
        int id = 0;
        for (JsonElement e : chats) {
            id = Math.max(id, num(e.getAsJsonObject(), "id"));
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", id + 1);
        c.addProperty("masterId", uid(r));
        c.addProperty("userId", r.integer("userId", 0));
        c.addProperty("type", 1);
        c.addProperty("message", text);
        c.addProperty("createTime", AppServer.now());
        chats.add(c);
        s.pushToUser(uid(r), WS_CHAT, c.deepCopy());
        return AppServer.ok("发送成功", null);
    }

    // ------------------------------------------------------------------ rules, profile

    /** ask/updateRules — askRules: the master's ask rules. */
    private static MockResponse updateRules(AppServer s, AppServer.Req r) {
        if (!r.has("askRules")) {
            return AppServer.fail("我的问事须知不能为空");
        }
        s.user(uid(r)).addProperty("askRules", r.str("askRules"));
        return AppServer.ok("保存成功", null);
    }
}
