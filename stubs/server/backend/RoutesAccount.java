/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's account screens that answer from the
 * server's state: registration and sign-in (password, SMS code), SMS codes, password reset, the profile and ID card,
 * the payout account, the wallet (incomes, withdrawals), credit, invites and rankings, notifications and feedback.
 * Accounts are Store.User (Store.register/login); the profile is User.info, incomes User.incomes, notifications
 * User.messages, the SMS codes Store.vcodes.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RoutesAccount {

    static JSONObject ok() throws JSONException {
        return Routes.ok();
    }

    static JSONObject fail(String msg) throws JSONException {
        return Routes.fail(msg);
    }

    static int num(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static String str(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    static String info(Store.User u, String key) {
        Object v = u.info.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** The page of a list the app asks for (page from 1, count a page). */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, num(p, "page", 1));
        int count = Math.max(1, num(p, "count", 20));
        int from = Math.min(all.size(), (page - 1) * count);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    /** What the login paths answer in "data" (UserInfoManager.loadUserData reads it). */
    static JSONObject loginData(Store.User u) throws JSONException {
        return new JSONObject().put("weiqtoken", u.token).put("userid", u.userid).put("username", u.username)
                .put("mediacount", u.medias.size()).put("regtime", u.regtime).put("orderpriv", 0)
                .put("loginType", 1).put("area_code", u.areaCode)
                .put("is_setpass", u.password != null && !u.password.isEmpty());
    }

    /** Checks (and uses up) the SMS code last sent to the mobile. */
    static boolean codeOk(Store st, String mobile, String code) {
        synchronized (st) {
            String sent = st.vcodes.get(mobile);
            if (sent != null && sent.equals(code)) {
                st.vcodes.remove(mobile);
                return true;
            }
            return false;
        }
    }

    /**
     * The code is only kept in Store.vcodes, where codeOk checks it and then removes it; nothing
     * here sends it to the mobile, unlike a real SMS-code service, which delivers the code to the
     * phone by SMS.
     */
    static String sendCode(Store st, String mobile) {
        synchronized (st) {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            st.vcodes.put(mobile, code);
            return code;
        }
    }

    /** A number of a record (a message's type, isread, createtime...), 0 when absent. */
    static long intOf(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(String.valueOf(v));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static void register(BackendServer s) {
        Store st = s.store;
        // what each user sent as feedback, and the user's withdrawals (newest first)
        Map<Store.User, List<String>> feedbacks = new java.util.HashMap<>();
        Map<Store.User, List<Map<String, Object>>> cash = new java.util.HashMap<>();
        java.util.function.Function<Store.User, List<Map<String, Object>>> withdrawals =
                u -> cash.computeIfAbsent(u, k -> new ArrayList<>());

        // ---- sign-in and registration ----
        s.route("/user/login", p -> {
            Store.User u = st.usersByName.get(str(p, "username"));
            if (u == null) {
                return fail("该手机号未注册");
            }
            // an account made by SMS-code sign-in has no password until the user sets one
            if (u.password == null || u.password.isEmpty() || !u.password.equals(p.get("password"))) {
                return fail("用户名或密码错误");
            }
            st.login(u);
            return ok().put("data", loginData(u));
        });

        // SMS-code sign-in: an unknown mobile is registered (with no password) on the way
        s.route("/user/loginmobile", p -> {
            String mobile = str(p, "username");
            if (!codeOk(st, mobile, str(p, "vcode"))) {
                return fail("验证码错误");
            }
            Store.User u = st.usersByName.get(mobile);
            if (u == null) {
                u = st.register(mobile, "");
            }
            st.login(u);
            return ok().put("data", loginData(u));
        });

        s.route("/user/phonevcode", p -> {
            sendCode(st, str(p, "mobile"));
            return ok().put("data", 1);
        });

        // a registered mobile answers err 101 (the screens read it as "registered")
        s.route("/user/checkname", p -> st.usersByName.containsKey(str(p, "username"))
                ? new JSONObject().put("status", "fail").put("err", 101).put("msg", "该手机号已注册") : ok());

        s.route("/user/register", p -> {
            String mobile = str(p, "username");
            if (st.usersByName.containsKey(mobile)) {
                return fail("该手机号已注册");
            }
            if (str(p, "password").length() < 6) {
                return fail("密码至少6位");
            }
            if (!codeOk(st, mobile, str(p, "vcode"))) {
                return fail("验证码错误");
            }
            Store.User inviter = byInviteCode(st, str(p, "invite_code"));
            Store.User u = st.register(mobile, str(p, "password"));
            u.areaCode = str(p, "area_code");
            u.info.put("qq", str(p, "qq"));
            u.info.put("wechat", str(p, "wechat"));
            if (inviter != null) {
                u.info.put("inviter", inviter.username);
            }
            st.login(u);
            return ok().put("data", loginData(u));
        });

        // reset by SMS code (no token)
        s.route("/user/setpass", p -> {
            Store.User u = st.usersByName.get(str(p, "username"));
            if (u == null) {
                return fail("手机号不存在，请先注册");
            }
            if (!codeOk(st, u.username, str(p, "vcode"))) {
                return fail("验证码错误");
            }
            u.password = str(p, "password");
            return ok();
        });

        // a signed-in user sets a password
        s.route("/user/setPassSet", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            u.password = str(p, "password");
            return ok();
        });

        // ---- profile ----
        s.route("/user/info", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            return ok().put("data", new JSONObject().put("username", u.username)
                    .put("realname", info(u, "realname")).put("truename", info(u, "contact"))
                    .put("idcard", info(u, "idcard")).put("email", info(u, "email")).put("avatar", info(u, "avatar"))
                    .put("qq", info(u, "qq")).put("wechat", info(u, "wechat")).put("contact", info(u, "contact"))
                    .put("is_invite", u.info.containsKey("inviter") ? "1" : "0").put("order_priv", 0)
                    .put("mediaflag", u.medias.isEmpty() ? 0 : 1)
                    .put("identity_status", info(u, "idcard").isEmpty() ? 0 : 1));
        });

        s.route("/user/perfectinfo", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            for (String k : new String[]{"contact", "avatar", "email", "qq", "wechat", "realname", "idcard"}) {
                if (p.containsKey(k)) {
                    u.info.put(k, str(p, k));
                }
            }
            return ok();
        });

        s.route("/user/idcard", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            String id = str(p, "idcard");
            if (!id.matches("\\d{17}[\\dXx]|\\d{15}")) {
                return fail("身份证号码无效");
            }
            u.info.put("realname", str(p, "realname"));
            u.info.put("idcard", id);
            return ok();
        });

        s.route("/user/checkIdcard", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            return info(u, "idcard").equalsIgnoreCase(str(p, "idcard")) && !str(p, "idcard").isEmpty()
                    ? ok() : fail("身份证号码不正确");
        });

        s.route("/user/advice", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            if (str(p, "content").isEmpty()) {
                return fail("请输入反馈内容");
            }
            feedbacks.computeIfAbsent(u, k -> new ArrayList<>()).add(str(p, "content"));
            return ok();
        });

        // ---- payout account (Alipay, plattype 1) ----
        s.route("/user/addWallet", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            if (!u.wallets.isEmpty()) {
                return fail("已绑定提现账号");
            }
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("id", u.wallets.size() + 1);
            w.put("userid", String.valueOf(u.userid));
            w.put("plattype", num(p, "plattype", 1));
            w.put("account", str(p, "account"));
            w.put("account_name", str(p, "account_name"));
            w.put("createtime", System.currentTimeMillis() / 1000);
            w.put("isdefault", 1);
            w.put("status", 1);
            u.wallets.add(w);
            return ok();
        });

        s.route("/user/upWallet", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            for (Map<String, Object> w : u.wallets) {
                if (String.valueOf(w.get("id")).equals(str(p, "walletid"))) {
                    w.put("account", str(p, "account"));
                    w.put("account_name", str(p, "account_name"));
                    return ok();
                }
            }
            return fail("提现账号不存在");
        });

        // ---- wallet: withdrawals ----
        s.route("/account/cash", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            return ok().put("balance", u.balance).put("flag", info(u, "idcard").isEmpty() ? "0" : "1")
                    .put("mobile", u.username);
        });

        s.route("/common/phoneVcode", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            sendCode(st, u.username);
            return ok().put("data", 1);
        });

        // auditstatus 1 pending, 2 approved, 3 refused (reason), 4 paid
        s.route("/account/newcashapply", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            double amount;
            try {
                amount = Double.parseDouble(str(p, "cashapply"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            String error = null;
            if (!codeOk(st, u.username, str(p, "vcode"))) {
                error = "验证码错误";
            } else if (u.wallets.isEmpty()) {
                error = "请先绑定支付宝账号";
            } else if (amount <= 0 || amount > u.balance) {
                error = "提现金额不得大于账户余额";
            }
            if (error != null) {
                return ok().put("info", new JSONObject().put("status", "fail").put("error", error));
            }
            u.balance -= amount;
            u.freeze += amount;
            Map<String, Object> w = new LinkedHashMap<>();
            List<Map<String, Object>> list = withdrawals.apply(u);
            w.put("id", String.valueOf(list.size() + 1));
            w.put("fee", amount);
            w.put("payee", amount);
            w.put("transfer", 0);
            w.put("auditstatus", 1);
            w.put("paydate", today());
            w.put("reason", "");
            list.add(0, w);
            return ok().put("info", new JSONObject().put("status", "success"));
        });

        s.route("/account/cashlist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            int status = num(p, "auditstatus", 1);
            List<Map<String, Object>> of = new ArrayList<>();
            for (Map<String, Object> w : withdrawals.apply(u)) {
                if (((Integer) w.get("auditstatus")) == status) {
                    of.add(w);
                }
            }
            JSONArray data = new JSONArray();
            for (Map<String, Object> w : page(of, p)) {
                data.put(new JSONObject(w));
            }
            return ok().put("auditstatus", status).put("data", data);
        });

        // ---- wallet: incomes ----
        // one row a day, newest first
        s.route("/account/incomelist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            Map<String, Double> byDay = new LinkedHashMap<>();
            for (int i = u.incomes.size() - 1; i >= 0; i--) {
                Map<String, Object> m = u.incomes.get(i);
                String day = (String) m.get("paydate");
                byDay.put(day, byDay.getOrDefault(day, 0.0) + (Double) m.get("income"));
            }
            List<String> days = new ArrayList<>(byDay.keySet());
            days.sort((a, b) -> b.compareTo(a));
            JSONArray data = new JSONArray();
            for (String day : page(days, p)) {
                data.put(new JSONObject().put("paydate", day).put("income", byDay.get(day))
                        .put("payeeuid", String.valueOf(u.userid)));
            }
            return ok().put("data", data);
        });

        // one day's incomes by source
        s.route("/account/incomeShow210", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            String day = str(p, "paydate");
            Map<Integer, JSONObject> bySource = new LinkedHashMap<>();
            for (Map<String, Object> m : u.incomes) {
                if (day.equals(m.get("paydate"))) {
                    int type = (Integer) m.get("sourcetype");
                    JSONObject row = bySource.get(type);
                    if (row == null) {
                        row = new JSONObject().put("sourcetype", type).put("source", m.get("source"))
                                .put("income", 0.0);
                        bySource.put(type, row);
                    }
                    row.put("income", row.getDouble("income") + (Double) m.get("income"));
                }
            }
            return ok().put("paydate", day).put("data", new JSONArray(bySource.values()));
        });

        // one day's incomes of one source
        s.route("/account/incomedetail", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            int type = num(p, "sourcetype", 0);
            List<Map<String, Object>> of = new ArrayList<>();
            for (Map<String, Object> m : u.incomes) {
                if (str(p, "paydate").equals(m.get("paydate")) && ((Integer) m.get("sourcetype")) == type) {
                    of.add(m);
                }
            }
            JSONArray data = new JSONArray();
            for (Map<String, Object> m : page(of, p)) {
                JSONObject row = new JSONObject(m);
                String id = String.valueOf(m.get("id"));
                row.put("orderid", m.containsKey("orderid") ? m.get("orderid") : id);
                row.put("type", m.containsKey("type") ? m.get("type") : id);
                row.put("taskname", m.containsKey("taskname") ? m.get("taskname") : m.get("source"));
                row.put("name", m.containsKey("name") ? m.get("name") : m.get("source"));
                data.put(row);
            }
            return ok().put("sourcetype", type).put("data", data);
        });

        // whether an income came after the time the user last looked at the list
        s.route("/account/getnewincome", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            long since = num(p, "time", 0);
            boolean hasNew = false;
            for (Map<String, Object> m : u.incomes) {
                hasNew |= ((Long) m.get("createtime")) > since;
            }
            return ok().put("data", new JSONObject().put("hasnew", hasNew));
        });

        registerMore(s);
        registerNews(s);
        registerSole(s);
    }

    /** The income of the user in the days from..to (yyyy-MM-dd, both included). */
    static double incomeBetween(Store.User u, String from, String to) {
        double sum = 0;
        for (Map<String, Object> m : u.incomes) {
            String day = (String) m.get("paydate");
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                sum += (Double) m.get("income");
            }
        }
        return sum;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** The users that the given one invited, in the order they registered. */
    static List<Store.User> invitees(Store st, Store.User u) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User o : st.usersByName.values()) {
            if (u.username.equals(o.info.get("inviter"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** What the inviter earns for each invitee: 1 yuan. */
    static final double INVITE_REWARD = 1.0;

    static final String[] MSG_TYPES = {"integral", "order", "system"};

    static void registerMore(BackendServer s) {
        Store st = s.store;

        // the wallet figures: balance (all), fee (can be withdrawn), freeze (withdrawals under review), yesterday
        s.route("/account/financialInfo", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
            return ok().put("data", new JSONObject().put("balance", money(u.balance + u.freeze))
                    .put("fee", money(u.balance)).put("freeze", money(u.freeze))
                    .put("yesterday_income", money(incomeBetween(u, yesterday, yesterday)))
                    .put("income", money(u.income)));
        });

        // credit: reviews of the user's task work (passed credit_snum / failed credit_fnum, kept in User.info); the
        // rule text is the operator's (content.json)
        s.route("/user/mycredit", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            int passed = u.info.get("credit_snum") == null ? 0 : (Integer) u.info.get("credit_snum");
            int failed = u.info.get("credit_fnum") == null ? 0 : (Integer) u.info.get("credit_fnum");
            int credit = Math.max(0, 100 - 10 * failed);
            String level = credit >= 90 ? "A" : credit >= 70 ? "B" : credit >= 50 ? "C" : "D";
            JSONObject data = s.content("/user/mycredit").getJSONObject("data");
            return ok().put("data", data.put("credit", String.valueOf(credit)).put("level", level)
                    .put("totalnum", String.valueOf(passed + failed)).put("snum", String.valueOf(passed))
                    .put("fnum", String.valueOf(failed)));
        });

        // ---- invites ----
        s.route("/user/myinvite", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            Store.User inviter = st.usersByName.get(info(u, "inviter"));
            int num = invitees(st, u).size();
            return ok().put("data", new JSONObject().put("username", u.username).put("avatar", info(u, "avatar"))
                    .put("app_invite_code", inviteCode(u)).put("invite_code", inviter == null ? "" : inviteCode(inviter))
                    .put("is_invite", inviter == null ? 0 : 1)
                    .put("inviter_username", inviter == null ? "" : inviter.username)
                    .put("inviter_avatar", inviter == null ? "" : info(inviter, "avatar"))
                    .put("num", num).put("balance", (int) (num * INVITE_REWARD * 100))
                    .put("balance_yuan", money(num * INVITE_REWARD)).put("rank", String.valueOf(inviteRank(st, u))));
        });

        s.route("/user/userinvite", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            if (u.info.containsKey("inviter")) {
                return fail("您已填写过邀请码");
            }
            Store.User inviter = byInviteCode(st, str(p, "invite_code"));
            if (inviter == null) {
                return fail("邀请码不存在");
            }
            if (inviter == u) {
                return fail("不能填写自己的邀请码");
            }
            u.info.put("inviter", inviter.username);
            return ok();
        });

        // the invitees and what they earned
        s.route("/user/inviteIncomeList", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            JSONArray data = new JSONArray();
            for (Store.User o : page(invitees(st, u), p)) {
                data.put(new JSONObject().put("id", String.valueOf(o.userid)).put("username", o.username)
                        .put("avatar", info(o, "avatar")).put("income", money(INVITE_REWARD))
                        .put("total_income", money(o.income)));
            }
            return ok().put("data", data);
        });

        // ---- rankings ----
        // the ranking of inviters by number of invitees (top 20) and the user's own place
        s.route("/user/invitelist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            JSONArray data = new JSONArray();
            List<Store.User> ranked = inviteRanking(st);
            for (int i = 0; i < ranked.size() && i < 20; i++) {
                data.put(inviteRow(st, ranked.get(i), i + 1));
            }
            JSONObject out = ok().put("data", data);
            if (u != null) {
                out.put("current", inviteRow(st, u, inviteRank(st, u)));
            }
            return out;
        });

        // the weekly income ranking: cycle n is the n-th week (Monday to Sunday) since the server started
        s.route("/user/incomerankcycle", p -> ok().put("data", new JSONObject().put("cycle", weekOf(System.currentTimeMillis()))));

        s.route("/user/incomelist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            int week = num(p, "tab", weekOf(System.currentTimeMillis()));
            String[] days = weekDays(week);
            List<Store.User> ranked = new ArrayList<>();
            for (Store.User o : st.usersByName.values()) {
                if (incomeBetween(o, days[0], days[1]) > 0) {
                    ranked.add(o);
                }
            }
            ranked.sort((a, b) -> Double.compare(incomeBetween(b, days[0], days[1]), incomeBetween(a, days[0], days[1])));
            JSONArray data = new JSONArray();
            JSONObject current = new JSONObject().put("rank", -1).put("income", "0.00").put("bonus", "0");
            for (int i = 0; i < ranked.size(); i++) {
                Store.User o = ranked.get(i);
                JSONObject row = new JSONObject().put("rank", i + 1).put("username", o.username)
                        .put("avatar", info(o, "avatar")).put("income", money(incomeBetween(o, days[0], days[1])))
                        .put("bonus", "0");
                if (i < 50) {
                    data.put(row);
                }
                if (o == u) {
                    current = row;
                }
            }
            if (u != null && current.getInt("rank") == -1) {
                current.put("username", u.username).put("avatar", info(u, "avatar"));
            }
            return ok().put("tab", String.valueOf(week)).put("page", 1).put("data", data).put("current", current);
        });

        // ---- notifications: type 0 integral (time1), 1 order (time2), 2 system (time3) ----
        // the badge of the "me" tab: unread messages that came after the user last opened the messages ("time")
        s.route("/message/messageTotal", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            long seen = num(p, "time", 0);
            int unread = 0;
            if (u != null) {
                for (Map<String, Object> m : u.messages) {
                    unread += intOf(m, "isread") == 0 && intOf(m, "createtime") > seen ? 1 : 0;
                }
            }
            return ok().put("data", new JSONObject().put("total", unread));
        });

        s.route("/message/messagestype", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            JSONObject data = new JSONObject();
            for (int t = 0; t < 3; t++) {
                long seen = num(p, "time" + (t + 1), 0);
                int fresh = 0;
                JSONObject last = new JSONObject();
                for (Map<String, Object> m : u.messages) {
                    if (intOf(m, "type") == t) {
                        last = new JSONObject().put("content", m.get("content")).put("createtime", m.get("createtime"));
                        if (intOf(m, "createtime") > seen && intOf(m, "isread") == 0) {
                            fresh++;
                        }
                    }
                }
                data.put(MSG_TYPES[t], new JSONObject().put("message", last).put("msg_num", String.valueOf(fresh)));
            }
            return ok().put("data", data);
        });

        // one type's messages, newest first
        s.route("/message/messagesList547", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            int type = java.util.Arrays.asList(MSG_TYPES).indexOf(str(p, "type"));
            List<Map<String, Object>> of = new ArrayList<>();
            for (int i = u.messages.size() - 1; i >= 0; i--) {
                if (intOf(u.messages.get(i), "type") == type) {
                    of.add(u.messages.get(i));
                }
            }
            JSONArray data = new JSONArray();
            for (Map<String, Object> m : page(of, p)) {
                data.put(new JSONObject(m));
            }
            return ok().put("data", data);
        });

        // all messages, newest first (the older flat list)
        s.route("/message/messages", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            List<Map<String, Object>> all = new ArrayList<>(u.messages);
            java.util.Collections.reverse(all);
            JSONArray data = new JSONArray();
            for (Map<String, Object> m : page(all, p)) {
                data.put(new JSONObject(m));
            }
            return ok().put("data", data);
        });

        s.route("/message/read", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            for (Map<String, Object> m : u.messages) {
                if (String.valueOf(m.get("id")).equals(str(p, "mid"))) {
                    m.put("isread", 1);
                }
            }
            return ok();
        });
    }

    /** The news the operator published (content.json), with the read and share counts the app reported. */
    static void registerNews(BackendServer s) {
        Map<String, Integer> reads = new java.util.HashMap<>();

        s.route("/user/information553", p -> {
            JSONArray all = s.content("/user/information553").getJSONArray("data");
            List<JSONObject> items = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject n = all.getJSONObject(i);
                items.add(n.put("read_num", String.valueOf(reads.getOrDefault(n.getString("id"), 0))));
            }
            int page = Math.max(1, num(p, "page", 1));
            return ok().put("page", page).put("total", items.size()).put("data", new JSONArray(page(items, p)));
        });

        s.route("/integral/industryinfo", p -> {
            JSONArray all = s.content("/user/information553").getJSONArray("data");
            for (int i = 0; i < all.length(); i++) {
                JSONObject n = all.getJSONObject(i);
                if (n.getString("id").equals(str(p, "id"))) {
                    return ok().put("data", new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
                            .put("pic", n.getString("pic")).put("summary", n.getString("summary")));
                }
            }
            return fail("资讯不存在");
        });

        s.route("/user/readCount", p -> {
            synchronized (reads) {
                reads.merge(str(p, "infoid"), 1, Integer::sum);
            }
            return ok();
        });

        s.route("/user/shareCount", p -> {
            synchronized (s.store.newsShares) {
                s.store.newsShares.merge(str(p, "infoid"), 1, Integer::sum);
            }
            return ok();
        });
    }

    /**
     * The personal ("sole") users that sign in with Weibo (plattype 0), QQ (1) or WeChat (2): one a platform account,
     * with the startoken of their last sign-in and the profile they edit.
     */
    static void registerSole(BackendServer s) {
        Map<String, JSONObject> byPlatId = new LinkedHashMap<>();
        Map<String, JSONObject> byToken = new java.util.HashMap<>();
        long[] nextId = {80001};

        s.route("/StarUser/login", p -> {
            synchronized (byPlatId) {
                String plattype = str(p, "plattype");
                // WeChat sends the OAuth code; the other platforms the account id
                String platid = plattype + ":" + (p.containsKey("platid") ? str(p, "platid") : str(p, "code"));
                if (platid.endsWith(":")) {
                    return fail("授权失败");
                }
                JSONObject u = byPlatId.get(platid);
                if (u == null) {
                    long id = nextId[0]++;
                    u = new JSONObject().put("userid", String.valueOf(id)).put("username", "用户" + id)
                            .put("avatar", "").put("gender", "0").put("birthday", "").put("introduce", "")
                            .put("platid", platid.substring(platid.indexOf(':') + 1)).put("plattype", plattype);
                    byPlatId.put(platid, u);
                }
                String token = "s" + u.getString("userid") + "x" + Long.toHexString(System.nanoTime());
                byToken.put(token, u);
                u.put("token", str(p, "plattoken")).put("expire", num(p, "expire", 0));
                return ok().put("data", new JSONObject(u.toString()).put("startoken", token));
            }
        });

        s.route("/StarUser/info", p -> {
            JSONObject u = byToken.get(str(p, "startoken"));
            return u == null ? fail("请先登录") : ok().put("data", new JSONObject(u.toString()));
        });

        // one field at a time: username, gender, birthday, introduce or avatar
        s.route("/StarUser/setUser", p -> {
            JSONObject u = byToken.get(str(p, "startoken"));
            if (u == null) {
                return fail("请先登录");
            }
            for (String k : new String[]{"username", "gender", "birthday", "introduce", "avatar"}) {
                if (p.containsKey(k)) {
                    if (k.equals("introduce") && str(p, k).length() > 30) {
                        return fail("个人简介不能超过30个字");
                    }
                    u.put(k, str(p, k));
                }
            }
            return ok();
        });
    }

    static List<Store.User> inviteRanking(Store st) {
        List<Store.User> ranked = new ArrayList<>();
        for (Store.User o : st.usersByName.values()) {
            if (!invitees(st, o).isEmpty()) {
                ranked.add(o);
            }
        }
        ranked.sort((a, b) -> invitees(st, b).size() - invitees(st, a).size());
        return ranked;
    }

    /** The user's place among inviters, -1 when not ranked. */
    static int inviteRank(Store st, Store.User u) {
        int i = inviteRanking(st).indexOf(u);
        return i < 0 ? -1 : i + 1;
    }

    static JSONObject inviteRow(Store st, Store.User o, int rank) throws JSONException {
        int num = invitees(st, o).size();
        return new JSONObject().put("rank", rank).put("username", o.username).put("avatar", info(o, "avatar"))
                .put("num", String.valueOf(num)).put("balance", money(num * INVITE_REWARD));
    }

    static final long STARTED = System.currentTimeMillis();

    /** The Monday 00:00 of the week holding the time. */
    static long monday(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setFirstDayOfWeek(java.util.Calendar.MONDAY);
        c.setTimeInMillis(millis);
        c.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static int weekOf(long millis) {
        return 1 + (int) Math.round((monday(millis) - monday(STARTED)) / (7 * 86400000.0));
    }

    /** The first and last day (yyyy-MM-dd) of the n-th week. */
    static String[] weekDays(int week) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long start = monday(STARTED) + (week - 1) * 7 * 86400000L + 3600000L;
        return new String[]{f.format(new Date(start)), f.format(new Date(start + 6 * 86400000L))};
    }

    static Store.User byInviteCode(Store st, String code) {
        if (code.isEmpty()) {
            return null;
        }
        for (Store.User u : st.usersByName.values()) {
            if (inviteCode(u).equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    /** A user's own invite code. */
    static String inviteCode(Store.User u) {
        return "LD" + u.userid;
    }
}
