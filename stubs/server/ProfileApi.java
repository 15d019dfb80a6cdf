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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static server.AppServer.fail;
import static server.AppServer.id;
import static server.AppServer.ok;

/**
 * Profile tab and money: profile, avatar, mobile, online state, passwords, bank cards, earnings,
 * withdrawals ("extracts"), fans and the dictionary texts. Money is the user's "commission" (what
 * can be withdrawn); a withdrawal takes it off at once and a cancel gives it back.
 */
final class ProfileApi {

    private ProfileApi() {
    }

    static void routes(final AppServer s) {
        for (String p : new String[] {"apim/", "apim/adviser/"}) {
            s.route(p + "user/personal", true, r -> personal(s, r));
            s.route(p + "user/updateHead", true, r -> updateHead(s, r));
            s.route(p + "user/updatePayPwd", true, r -> updatePayPwd(r));
            s.route(p + "user/setPayPwd", true, r -> setPayPwd(s, r));
        }
        s.route("apim/user/update", true, r -> updateMobile(s, r));
        s.route("apim/user/updatePwd", true, r -> updatePwd(r));
        s.route("apim/account/onLine", true, r -> line(r, 1, "已切换为在线"));
        s.route("apim/account/busyLine", true, r -> line(r, 2, "已切换为忙碌"));
        s.route("apim/bankCard/page", true, r -> ok("获取成功", AppServer.page(cards(s, r.user), r)));
        s.route("apim/bankCard/getBank", true, r -> ok("获取成功", s.table("banks").deepCopy()));
        s.route("apim/bankCard/add", true, r -> addCard(s, r));
        s.route("apim/bankCard/edit", true, r -> editCard(s, r));
        s.route("apim/bankCard/delete", true, r -> deleteCard(s, r));
        s.route("apim/user/myFans", true, r -> ok("获取成功", AppServer.page(mine(s, "fans", r.user), r)));
        s.route("apim/account/record/myProfit", true, r -> ok("获取成功", profit(s, r.user)));
        s.route("apim/account/record/page", true, r -> recordPage(s, r));
        s.route("apim/account/extract/save", true, r -> extractSave(s, r));
        s.route("apim/account/extract/page", true, r -> ok("获取成功", AppServer.page(mine(s, "extracts", r.user), r)));
        s.route("apim/account/extract/cancel", true, r -> extractCancel(s, r));
        s.route("apim/account/extract/saveQuery", true, r -> extractQuery(s, r));
        s.route("apim/dictonary/get", false, r -> dictionary(s, r));
        s.route("api/dictonary/get", false, r -> dictionary(s, r));
    }

    private static final String[] EXTRACT_STATES = {"审核中", "已通过审核", "未通过审核", "已取消提现", "已打款"};

    private static double num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** Rows of a table that belong to the user (field userId), newest (highest id) first. */
    private static List<JsonObject> mine(AppServer s, String table, JsonObject user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsInt() == id(user)) {
                l.add(o);
            }
        }
        l.sort((a, b) -> id(b) - id(a));
        return l;
    }

    private static JsonObject find(AppServer s, String table, int id) {
        for (JsonElement e : s.table(table)) {
            if (id(e.getAsJsonObject()) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(AppServer s, String table) {
        int max = 0;
        for (JsonElement e : s.table(table)) {
            max = Math.max(max, id(e.getAsJsonObject()));
        }
        return max + 1;
    }

    // ------------------------------------------------------------------ profile

    /** user/updateHead — multipart file "head": kept by the server, becomes the user's head. */
    private static MockResponse updateHead(AppServer s, AppServer.Req r) {
        AppServer.Part head = r.files.get("head");
        if (head == null || head.bytes.length == 0) {
            return fail("请选择头像");
        }
        r.user.addProperty("head", s.saveUpload("head", head));
        return ok("头像修改成功", null);
    }

    /** user/update — phone: the new mobile (the login name from then on). */
    private static MockResponse updateMobile(AppServer s, AppServer.Req r) {
        String phone = AppServer.plainMobile(r.str("phone"));
        if (phone.isEmpty()) {
            return fail("手机号码不能为空");
        }
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        JsonObject other = s.userByMobile(phone, r.user.get("role").getAsInt());
        if (other != null && other != r.user) {
            return fail("该手机号码已被使用");
        }
        r.user.addProperty("mobile", phone);
        return ok("手机号码修改成功", null);
    }

    /** user/personal — the user, with the services the user offers (user/myService) as serviceList. */
    private static MockResponse personal(AppServer s, AppServer.Req r) {
        JsonObject d = AppServer.publicUser(r.user);
        d.add("serviceList", HomeApi.myServices(s, id(r.user)));
        return ok("获取成功", d);
    }

    /** account/onLine, account/busyLine: onLine 1 online, 2 busy (0 offline). */
    private static MockResponse line(AppServer.Req r, int state, String desc) {
        r.user.addProperty("onLine", state);
        return ok(desc, null);
    }

    // ------------------------------------------------------------------ passwords

    /** user/updatePwd — oldPwd, newPwd. */
    private static MockResponse updatePwd(AppServer.Req r) {
        String oldPwd = r.params.get("oldPwd");
        String newPwd = r.params.get("newPwd");
        if (oldPwd == null || !oldPwd.equals(r.user.get("password").getAsString())) {
            return fail("原密码错误");
        }
        if (newPwd == null || newPwd.length() < 6 || newPwd.length() > 16) {
            return fail("密码长度在6~16位之间");
        }
        r.user.addProperty("password", newPwd);
        return ok("密码修改成功", null);
    }

    private static MockResponse setPay(JsonObject u, String newPwd, String desc) {
        if (newPwd == null || !newPwd.matches("\\d{6}")) {
            return fail("支付密码必须为6位数字");
        }
        u.addProperty("payPassword", newPwd);
        u.addProperty("payPwd", true);
        return ok(desc, null);
    }

    /** user/updatePayPwd (and the adviser one) — oldPwd, newPwd. */
    private static MockResponse updatePayPwd(AppServer.Req r) {
        if (!r.user.has("payPassword")) {
            return fail("尚未设置支付密码");
        }
        if (!r.user.get("payPassword").getAsString().equals(r.str("oldPwd"))) {
            return fail("原支付密码错误");
        }
        return setPay(r.user, r.str("newPwd"), "支付密码修改成功");
    }

    /** user/setPayPwd (and the adviser one) — code (from account/code), newPwd. */
    private static MockResponse setPayPwd(AppServer s, AppServer.Req r) {
        if (!codeOk(s, r)) {
            return fail("验证码错误");
        }
        return setPay(r.user, r.str("newPwd"), "支付密码设置成功");
    }

    private static boolean codeOk(AppServer s, AppServer.Req r) {
        return s.useCode(r.user.get("mobile").getAsString(), null, r.str("code"));
    }

    // ------------------------------------------------------------------ bank cards

    /** The user's cards, the default (isChoice 1) first, each with its bank {id,name,image}. */
    private static List<JsonObject> cards(AppServer s, JsonObject user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : mine(s, "bankCards", user)) {
            JsonObject o = c.deepCopy();
            o.remove("userId");
            JsonObject bank = find(s, "banks", c.get("bankId").getAsInt());
            o.add("bank", bank == null ? new JsonObject() : bank.deepCopy());
            l.add(o);
        }
        l.sort((a, b) -> b.get("isChoice").getAsInt() - a.get("isChoice").getAsInt());
        return l;
    }

    /** Makes this card the user's only default one. */
    private static void choose(AppServer s, JsonObject user, JsonObject card) {
        for (JsonObject c : mine(s, "bankCards", user)) {
            c.addProperty("isChoice", c == card ? 1 : 0);
        }
    }

    /** Checks and copies name, branch, number, bankId into the card; null when all is well. */
    private static MockResponse cardFields(AppServer s, AppServer.Req r, JsonObject card) {
        String[][] fields = {{"name", "姓名不能为空"}, {"branch", "支行不能为空"}, {"number", "银行卡号不能为空"}};
        for (String[] f : fields) {
            if (!r.has(f[0])) {
                return fail(f[1]);
            }
        }
        if (!r.str("number").matches("\\d{12,19}")) {
            return fail("银行卡号格式不正确");
        }
        if (find(s, "banks", r.integer("bankId", -1)) == null) {
            return fail("请选择银行");
        }
        for (String[] f : fields) {
            card.addProperty(f[0], r.str(f[0]));
        }
        card.addProperty("bankId", r.integer("bankId", -1));
        return null;
    }

    /** bankCard/add — name, branch, number, bankId, isChoice. A first card becomes the default. */
    private static MockResponse addCard(AppServer s, AppServer.Req r) {
        JsonObject card = new JsonObject();
        MockResponse bad = cardFields(s, r, card);
        if (bad != null) {
            return bad;
        }
        boolean first = mine(s, "bankCards", r.user).isEmpty();
        card.addProperty("id", nextId(s, "bankCards"));
        card.addProperty("userId", id(r.user));
        card.addProperty("isChoice", 0);
        s.table("bankCards").add(card);
        if (first || r.integer("isChoice", 0) == 1) {
            choose(s, r.user, card);
        }
        return ok("添加成功", null);
    }

    private static JsonObject myCard(AppServer s, AppServer.Req r) {
        JsonObject c = find(s, "bankCards", r.integer("bankCardId", -1));
        return c != null && c.get("userId").getAsInt() == id(r.user) ? c : null;
    }

    /** bankCard/edit — bankCardId[, name, branch, number, bankId][, isChoice]: edits or sets default. */
    private static MockResponse editCard(AppServer s, AppServer.Req r) {
        JsonObject card = myCard(s, r);
        if (card == null) {
            return fail("银行卡不存在");
        }
        boolean fields = r.has("number") || r.has("name") || r.has("branch");
        if (fields) {
            JsonObject edited = card.deepCopy();
            MockResponse bad = cardFields(s, r, edited);
            if (bad != null) {
                return bad;
            }
            for (String k : new String[] {"name", "branch", "number", "bankId"}) {
                card.add(k, edited.get(k));
            }
        }
        if (r.integer("isChoice", 0) == 1) {
            choose(s, r.user, card);
        }
        return ok(fields ? "修改成功" : "已设为默认银行卡", null);
    }

    /** bankCard/delete — bankCardId. The next card becomes the default if the default goes. */
    private static MockResponse deleteCard(AppServer s, AppServer.Req r) {
        JsonObject card = myCard(s, r);
        if (card == null) {
            return fail("银行卡不存在");
        }
        s.table("bankCards").remove(card);
        List<JsonObject> left = mine(s, "bankCards", r.user);
        if (card.get("isChoice").getAsInt() == 1 && !left.isEmpty()) {
            choose(s, r.user, left.get(left.size() - 1));
        }
        return ok("删除成功", null);
    }

    // ------------------------------------------------------------------ earnings

    /** The day of "2024-3-5" / "2024-03-05" / "2024-03-05 10:00:00" as yyyyMMdd, or -1. */
    private static int day(String date) {
        String[] p = date == null ? new String[0] : date.trim().split("[- :]");
        try {
            return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int day(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE);
    }

    /**
     * account/record/myProfit: balance (缘分值), stone (青龙币), commission (can be withdrawn),
     * zrcsfws (缘分 earned by services in all), and the 缘分 (yf) and 青龙币 (ys) earned today
     * (zrcje), this week (bzcje) and this month (bycje), from the records.
     */
    static JsonObject profit(AppServer s, JsonObject u) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(s.millis());
        int today = day(c);
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7)); // the Monday on or before today, in any locale
        int week = day(c);
        int month = today / 100 * 100 + 1;
        double[] sums = new double[7];
        for (JsonObject rec : mine(s, "records", u)) {
            int pay = rec.get("payType").getAsInt();
            if (rec.get("type").getAsInt() != 1 || pay > 1) {
                continue;
            }
            int d = day(rec.get("createTime").getAsString());
            double m = num(rec, "money");
            sums[6] += pay == 0 ? m : 0;
            sums[pay] += d == today ? m : 0;
            sums[2 + pay] += d >= week ? m : 0;
            sums[4 + pay] += d >= month ? m : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("balance", num(u, "balance"));
        o.addProperty("stone", num(u, "stone"));
        o.addProperty("commission", num(u, "commission"));
        o.addProperty("zrcsfws", round(sums[6]));
        String[] keys = {"zrcje_yf", "zrcje_ys", "bzcje_yf", "bzcje_ys", "bycje_yf", "bycje_ys"};
        for (int i = 0; i < keys.length; i++) {
            o.addProperty(keys[i], round(sums[i]));
        }
        return o;
    }

    /** account/record/page — [payType], date, paging: the records up to that day, newest first. */
    private static MockResponse recordPage(AppServer s, AppServer.Req r) {
        int until = r.has("date") ? day(r.str("date")) : Integer.MAX_VALUE;
        if (until < 0) {
            return fail("日期格式不正确");
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject rec : mine(s, "records", r.user)) {
            if (day(rec.get("createTime").getAsString()) <= until && (!r.has("payType")
                    || rec.get("payType").getAsInt() == r.integer("payType", -1))) {
                l.add(rec);
            }
        }
        return ok("获取成功", AppServer.page(l, r));
    }

    private static void record(AppServer s, JsonObject u, int type, double money, String message) {
        JsonObject rec = new JsonObject();
        rec.addProperty("id", nextId(s, "records"));
        rec.addProperty("userId", id(u));
        rec.addProperty("type", type);
        rec.addProperty("payType", 2);
        rec.addProperty("money", money);
        rec.addProperty("message", message);
        rec.addProperty("createTime", AppServer.now());
        s.table("records").add(rec);
        u.addProperty("commission", round(num(u, "commission") + (type == 1 ? money : -money)));
    }

    // ------------------------------------------------------------------ withdrawals

    /** account/extract/save — bankCardId, money, code, payPwd: takes the money off the commission. */
    private static MockResponse extractSave(AppServer s, AppServer.Req r) {
        JsonObject card = myCard(s, r);
        if (card == null) {
            return fail("请先选择提现到的银行卡");
        }
        double money;
        try {
            money = Double.parseDouble(r.str("money"));
        } catch (RuntimeException e) {
            return fail("提现的金额不正确");
        }
        if (money < 100) {
            return fail("金额要>=100才能提现");
        }
        if (money > num(r.user, "commission")) {
            return fail("提现的金额不能比拥有的金额大");
        }
        if (!codeOk(s, r)) {
            return fail("验证码错误");
        }
        if (!r.user.has("payPassword")) {
            return fail("支付密码未设置");
        }
        if (!r.user.get("payPassword").getAsString().equals(r.str("payPwd"))) {
            return fail("支付密码错误");
        }
        int id = nextId(s, "extracts");
        JsonObject bank = find(s, "banks", card.get("bankId").getAsInt());
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("userId", id(r.user));
        e.addProperty("no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        e.addProperty("money", money);
        e.addProperty("bankNumber", card.get("number").getAsString());
        e.addProperty("bankUser", card.get("name").getAsString());
        e.addProperty("bankName", bank == null ? "" : bank.get("name").getAsString());
        e.addProperty("bankBranch", card.get("branch").getAsString());
        e.addProperty("state", 0);
        e.addProperty("createTime", AppServer.now());
        s.table("extracts").add(e);
        record(s, r.user, 0, money, "提现");
        return ok("提现申请已提交", null);
    }

    /** account/extract/cancel — id: a pending (state 0) withdrawal is cancelled, money given back. */
    private static MockResponse extractCancel(AppServer s, AppServer.Req r) {
        JsonObject e = find(s, "extracts", r.integer("id", -1));
        if (e == null || e.get("userId").getAsInt() != id(r.user)) {
            return fail("提现记录不存在");
        }
        if (e.get("state").getAsInt() != 0) {
            return fail("该提现已处理,无法取消");
        }
        e.addProperty("state", 3);
        record(s, r.user, 1, num(e, "money"), "取消提现");
        return ok("已取消提现", null);
    }

    /** account/extract/saveQuery — no: where the money of that withdrawal is. */
    private static MockResponse extractQuery(AppServer s, AppServer.Req r) {
        for (JsonObject e : mine(s, "extracts", r.user)) {
            if (e.get("no").getAsString().equals(r.str("no"))) {
                return ok("单号" + r.str("no") + ":" + EXTRACT_STATES[e.get("state").getAsInt()], e.deepCopy());
            }
        }
        return fail("未查到该提现单号");
    }

    // ------------------------------------------------------------------ dictionary

    /** dictonary/get — name: the text (HTML) kept under that name. */
    private static MockResponse dictionary(AppServer s, AppServer.Req r) {
        JsonArray all = s.table("dictionary");
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("name").getAsString().equals(r.str("name"))) {
                return ok("获取成功", o.get("value"));
            }
        }
        return fail("字典项不存在");
    }
}
