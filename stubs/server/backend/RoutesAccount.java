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

    static String sendCode(Store st, String mobile) {
        synchronized (st) {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            st.vcodes.put(mobile, code);
            return code;
        }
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
            if (u.password == null || !u.password.equals(p.get("password"))) {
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
            if (!codeOk(st, mobile, str(p, "vcode"))) {
                return fail("验证码错误");
            }
            if (str(p, "password").length() < 6) {
                return fail("密码至少6位");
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
                    .put("realname", info(u, "realname")).put("truename", info(u, "realname"))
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
