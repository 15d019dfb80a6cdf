/*
 * Stand-in for the app's own server (which can't be had): the endpoints of one part of the app,
 * written from the app's calls. Registered by AppServer.routes().
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static server.AppServer.fail;
import static server.AppServer.id;
import static server.AppServer.ok;
import static server.AppServer.str;

/** The master's home tab: home figures, online state, this month's orders, schedule, V certification. */
final class HomeApi {

    private HomeApi() {
    }

    static void routes(AppServer s) {
        s.route("apim/user/home", true, r -> home(s, r));
        s.route("apim/zb/service/pageOrderMonth", true, r -> ok("获取成功", AppServer.page(monthOrders(s, r), r)));
        s.route("apim/user/getDayTrip", true, r -> dayTrip(s, r));
        s.route("apim/user/updateTrip", true, r -> updateTrip(s, r));
        s.route("apim/user/myService", true, r -> ok("获取成功", myServices(s, id(r.user))));
        s.route("apim/user/vauth", true, r -> vauth(s, r));
    }

    static int onLine(JsonObject user) {
        return user.has("onLine") ? user.get("onLine").getAsInt() : 1;
    }

    /** user/home — the user's name, head, title, onLine and the money figures of myProfit. */
    private static MockResponse home(AppServer s, AppServer.Req r) {
        JsonObject d = ProfileApi.profit(s, r.user);
        d.addProperty("userId", id(r.user));
        d.addProperty("name", str(r.user, "name"));
        d.addProperty("head", str(r.user, "head"));
        d.addProperty("title", str(r.user, "title"));
        d.addProperty("onLine", onLine(r.user));
        return ok("获取成功", d);
    }

    /** The master's (role 0) or adviser's (role 1) service orders. */
    static List<JsonObject> services(AppServer s, JsonObject user) {
        String owner = user.get("role").getAsInt() == 1 ? "adviserId" : "masterId";
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.table("services")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(owner) && !o.get(owner).isJsonNull() && o.get(owner).getAsInt() == id(user)) {
                l.add(o);
            }
        }
        return l;
    }

    /** zb/service/pageOrderMonth — this month's orders, by start time. */
    private static List<JsonObject> monthOrders(AppServer s, AppServer.Req r) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : services(s, r.user)) {
            if (str(o, "startTime").startsWith(month)) {
                l.add(o);
            }
        }
        l.sort((a, b) -> str(a, "startTime").compareTo(str(b, "startTime")));
        return l;
    }

    /** "2024-3-5" or "2024-03-05" as "2024-03-05"; null if not a date. */
    private static String day(String d) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(d));
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** The kept state of one slot: 1 booked, 2 online, 3 offline (default online). */
    private static JsonObject trip(AppServer s, int userId, String day, int tripId, boolean create) {
        for (JsonElement e : s.table("trips")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("userId").getAsInt() == userId && str(t, "day").equals(day)
                    && t.get("tripId").getAsInt() == tripId) {
                return t;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject t = new JsonObject();
        t.addProperty("userId", userId);
        t.addProperty("day", day);
        t.addProperty("tripId", tripId);
        t.addProperty("islocked", 2);
        s.table("trips").add(t);
        return t;
    }

    /** user/getDayTrip — day: the day's slots {tripId, userId, day, startTime, endTime, islocked}. */
    private static MockResponse dayTrip(AppServer s, AppServer.Req r) {
        String day = day(r.str("day"));
        if (day == null) {
            return fail("日期格式错误");
        }
        JsonArray a = new JsonArray();
        for (JsonElement e : s.table("tripSlots")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            JsonObject t = trip(s, id(r.user), day, o.get("tripId").getAsInt(), false);
            o.addProperty("userId", id(r.user));
            o.addProperty("day", day);
            o.addProperty("islocked", t == null ? 2 : t.get("islocked").getAsInt());
            a.add(o);
        }
        return ok("获取成功", a);
    }

    /** user/updateTrip — tripArr [{userId, day, tripId, state}]: state 1 online, 2 offline. */
    private static MockResponse updateTrip(AppServer s, AppServer.Req r) {
        JsonArray arr;
        try {
            arr = JsonParser.parseString(r.str("tripArr")).getAsJsonArray();
        } catch (RuntimeException e) {
            arr = new JsonArray();
        }
        if (arr.size() == 0) {
            return fail("请先选择档期");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Object[]> todo = new ArrayList<>();
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            String day = day(str(o, "day"));
            int userId = o.get("userId").getAsInt();
            int tripId = o.get("tripId").getAsInt();
            int state = o.get("state").getAsInt();
            boolean slot = false;
            for (JsonElement t : s.table("tripSlots")) {
                slot |= t.getAsJsonObject().get("tripId").getAsInt() == tripId;
            }
            if (day == null || s.user(userId) == null || !slot || (state != 1 && state != 2)) {
                return fail("档期不存在");
            }
            if (day.compareTo(today) < 0) {
                return fail("已过去的档期不能修改");
            }
            JsonObject t = trip(s, userId, day, tripId, false);
            if (t != null && t.get("islocked").getAsInt() == 1) {
                return fail("该档期已被预约");
            }
            todo.add(new Object[] {userId, day, tripId, state == 1 ? 2 : 3});
        }
        for (Object[] t : todo) {
            trip(s, (Integer) t[0], (String) t[1], (Integer) t[2], true).addProperty("islocked", (Integer) t[3]);
        }
        return ok("设置成功", null);
    }

    static JsonArray myServices(AppServer s, int userId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.table("serviceTypes")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                a.add(e.deepCopy());
            }
        }
        return a;
    }

    /** user/vauth — multipart serviceId + image: keeps the V-certification request for review. */
    private static MockResponse vauth(AppServer s, AppServer.Req r) {
        JsonObject service = null;
        for (JsonElement e : myServices(s, id(r.user))) {
            if (str(e.getAsJsonObject(), "id").equals(r.str("serviceId"))) {
                service = e.getAsJsonObject();
            }
        }
        if (service == null) {
            return fail("请选择主播类型");
        }
        AppServer.Part image = r.files.get("image");
        if (image == null || image.bytes.length == 0) {
            return fail("平台证明不能为空");
        }
        JsonObject v = new JsonObject();
        v.addProperty("userId", id(r.user));
        v.add("serviceId", service.get("id"));
        v.addProperty("image", s.saveUpload("vauth", image));
        v.addProperty("state", 0);
        v.addProperty("createTime", AppServer.now());
        s.table("vauths").add(v);
        return ok("提交成功，请等待审核", null);
    }
}
