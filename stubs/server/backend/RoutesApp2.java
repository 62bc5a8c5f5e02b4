/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's app2 screens (the advertiser's role, the
 * requests sent to /owner/index.php) that answer from the server's state: the advertiser's account and profile,
 * the cases (operator content, with their view counts), the orders bought from cases and their payment, the wallet
 * and its trading water, the messages the server sends, the read-promotion plans, and the tasks the advertiser
 * publishes (steps, release, quota, recommend time) with the work media owners hand in for them.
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

/**
 * Registers the advertiser's routes, each under "/owner", so BackendServer picks them for requests
 * sent to /owner/index.php. A local class, Srv, holds the helpers and closes over the state these
 * routes share: one Adv per account (made on first use), view counts per case, the case orders and
 * published tasks (lists kept in Store), and a small array of id counters. Most routes first find
 * the caller's Adv by weiqtoken and then read or change that state. Money moves between
 * User.balance and User.freeze, and each move adds a water record. A case order goes from 9
 * (unpaid) to 24 (paid, awaiting review) to 1 (running); a published task goes from 0 to 1, to 2,
 * between 2 and 3, and to 4.
 */
class RoutesApp2 {

    /** The advertiser's side of an account (its wallet is the account's: User.balance, User.freeze). */
    static class Adv {
        /**
         * The account this side belongs to. The advs map is keyed by it, and orders and tasks
         * store this same object under "owner" and are matched to it with ==.
         */
        final Store.User u;
        String mobile = "";
        /**
         * Stays at this default unless /user/register is sent an area_code; loginReply echoes it.
         */
        String areaCode = "0086";
        String contact = "";
        String email = "";
        String qq = "";
        String goodstype = "";
        String company = "";
        String clientid = "";
        /**
         * Trading-water records, newest first (Srv.water inserts at index 0);
         * /account/financialrecord pages through them.
         */
        final List<JSONObject> waters = new ArrayList<>();
        /**
         * Newest first, so when /message/messages takes the first message of each type, it gets
         * the newest one.
         */
        final List<JSONObject> messages = new ArrayList<>();
        /**
         * Read-promotion plans from /task/popularize, newest first, with the weiqtoken parameter
         * removed.
         */
        final List<JSONObject> plans = new ArrayList<>();
        /**
         * Each entry holds every parameter of one /home/appointment request.
         */
        final List<JSONObject> consults = new ArrayList<>();
        /**
         * Feedback texts from /user/advice, oldest first.
         */
        final List<String> advices = new ArrayList<>();
        /** Payments waiting for Alipay: kind (recharge / order), amount, taskid. The last one is settled. */
        final List<JSONObject> payments = new ArrayList<>();

        /**
         * Called only through advs.computeIfAbsent, so each account has at most one Adv.
         */
        Adv(Store.User u) {
            this.u = u;
        }
    }

    /**
     * Indexed by a case order's status. Only 1, 2, 9 and 24 have names; any other index gives
     * null. The size of 30 just makes index 24 fit.
     */
    private static final String[] ORDER_STATUS_NAMES = new String[30];

    static {
        // 9 is set by /task/buycase, 24 by payOrder, and 1 by /task/updatetaskstatus with type 3.
        ORDER_STATUS_NAMES[1] = "进行中";
        ORDER_STATUS_NAMES[2] = "已完成";
        ORDER_STATUS_NAMES[9] = "待付款";
        ORDER_STATUS_NAMES[24] = "待审核";
    }

    /**
     * Two decimals, rounded: 12.5 gives "12.50", 70.005 gives about "70.01".
     */
    static String money(double d) {
        return String.format("%.2f", d);
    }

    /**
     * Minute precision in the server's local time zone, for example "2024-01-31 09:05" in form.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * Trims, then parses. A null string, an empty string or a decimal such as "7.5" all land in
     * the catch and give dflt; " 7 " gives 7.
     */
    static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /**
     * -1 stands for "not a number", so checks such as "<= 0" also reject a missing or unreadable
     * amount: "" gives -1, "12.5" gives 12.5.
     */
    static double numOf(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** One page (1-based) of a list. */
    static JSONArray page(List<JSONObject> all, Map<String, String> p) {
        // Pages start at 1. "0", "-3" and "abc" all become page 1, because the parsed value is
        // clamped or replaced by the default.
        int page = Math.max(1, intOf(p.getOrDefault("page", "1"), 1));
        // At least one item per page, so an unreadable or zero count can't give an empty page.
        int count = Math.max(1, intOf(p.getOrDefault("count", "20"), 20));
        JSONArray out = new JSONArray();
        // With page 2 and count 20, this copies indices 20 through 39. A page past the end gives
        // an empty array, not an error.
        for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    /**
     * Everything declared here lives as long as the server and is shared by every request; nothing
     * is saved to disk.
     */
    static void register(BackendServer s) {
        Store st = s.store;
        // Keyed by Store.User. Srv.adv locks on this map, and so does the mobile lookup in
        // byNameOrMobile.
        Map<Store.User, Adv> advs = new LinkedHashMap<>();
        // Case id to the number of /home/pointCount calls. withViews adds this number to the
        // content's pageview.
        Map<String, Integer> caseViews = new LinkedHashMap<>();
        // Held by Store rather than here, so these lists live wherever Store's state lives.
        List<JSONObject> orders = st.app2Orders;
        List<JSONObject> tasks = st.app2Tasks;
        // Counters bumped with ++: [0] case-order taskids from 70001, [1] published-task ids from
        // 60001, [2] ids of messages and water records and payment numbers (all three share it)
        // from 1, [3] plan ids from 501. They sit in one array because the lambdas below may only
        // capture effectively final locals.
        long[] ids = {70001, 60001, 1, 501};

        // A local class, so its methods can use s, st, advs, caseViews, orders, tasks and ids
        // directly.
        class Srv {
            /**
             * Under the lock, two requests for the same user get the same Adv, and its lists are
             * not split between two objects.
             */
            Adv adv(Store.User u) {
                synchronized (advs) {
                    return advs.computeIfAbsent(u, Adv::new);
                }
            }

            /**
             * Null when Store finds no user for weiqtoken. Routes answer "请先登录" for that, or treat
             * it like an unknown order or task.
             */
            Adv byToken(Map<String, String> p) {
                Store.User u = st.byToken(p.get("weiqtoken"));
                return u == null ? null : adv(u);
            }

            /**
             * Tries the username first, then any advertiser's saved mobile. Mobiles are only known
             * for accounts made by /user/register here, and an empty mobile never matches because
             * of the isEmpty check.
             */
            Store.User byNameOrMobile(String name) {
                Store.User u = st.usersByName.get(name);
                if (u == null) {
                    synchronized (advs) {
                        for (Adv a : advs.values()) {
                            if (!a.mobile.isEmpty() && a.mobile.equals(name)) {
                                return a.u;
                            }
                        }
                    }
                }
                return u;
            }

            /**
             * st.login runs before a.u.token is read, so the reply carries whatever token login
             * leaves on the user. Register and login both answer with this same shape.
             */
            JSONObject loginReply(Adv a) throws JSONException {
                st.login(a.u);
                return Routes.ok().put("data", new JSONObject().put("weiqtoken", a.u.token)
                        .put("userid", String.valueOf(a.u.userid)).put("username", a.u.username)
                        .put("area_code", a.areaCode).put("expire", 0).put("regtime", a.u.regtime)
                        .put("usertype", 0));
            }

            /** The name of an industry (what the profile shows) by the key the app saves. */
            String goodsName(String key) throws JSONException {
                // s.content hands back a copy of the operator's goodstype list. An unknown or
                // empty key gives "", so the profile shows no industry.
                JSONArray all = s.content("?c=common.goodstype").getJSONArray("data");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("key").equals(key)) {
                        return all.getJSONObject(i).getString("name");
                    }
                }
                return "";
            }

            /** A message of a type (1 system, 2 business, 3 account) for the advertiser, unread. */
            void message(Adv a, int type, String title, String content) throws JSONException {
                // Inserted at the front, so the list stays newest first. isread starts at 0 until
                // /message/read marks that type.
                a.messages.add(0, new JSONObject().put("id", String.valueOf(ids[2]++)).put("type", type)
                        .put("title", title).put("content", content).put("createday", now()).put("isread", 0)
                        .put("linkpage", "").put("linkid", "").put("wapurl", ""));
            }

            /** A trading-water record (1 收入, 2 支出, 3 冻结, 4 解冻) with the balance after it. */
            void water(Adv a, int type, double cash) throws JSONException {
                // Indexed by type, so only types 1 to 4 have a name; index 0 is a placeholder.
                String[] names = {"", "收入", "支出", "冻结", "解冻"};
                // The balance recorded is a.u.balance at the moment of the call, so callers change
                // the balance first. For example, payOrder subtracts 100 from 130 and the record
                // shows 30.00. The waterId is "LS", then the current milliseconds, then the list
                // size.
                a.waters.add(0, new JSONObject().put("id", String.valueOf(ids[2]++))
                        .put("waterId", "LS" + System.currentTimeMillis() + a.waters.size()).put("type", type)
                        .put("type_name", names[type]).put("cash", money(cash)).put("balance", money(a.u.balance))
                        .put("date", now()));
            }

            JSONObject findCase(String id) throws JSONException {
                // s.content makes a fresh copy from content.json each time, so the puts in
                // withViews and caseinfo never change the stored content.
                JSONArray all = s.content("/home/caselist").getJSONArray("data");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("id").equals(id)) {
                        return withViews(all.getJSONObject(i));
                    }
                }
                return null;
            }

            JSONObject withViews(JSONObject c) throws JSONException {
                String id = c.getString("id");
                // The stored count plus this server's views: a content pageview of 120 with 3
                // recorded views gives "123". A missing pageview counts as 0.
                c.put("pageview", String.valueOf(c.optInt("pageview", 0) + caseViews.getOrDefault(id, 0)));
                // Points at this server's own home.casepage address, so the link follows whatever
                // port the server got.
                c.put("detailurl", s.baseUrl() + "/owner/index.php?c=home.casepage&id=" + id);
                return c;
            }

            JSONObject order(Adv a, String taskid) {
                for (JSONObject o : orders) {
                    // Matches both the taskid and the buyer's User object, so an advertiser never
                    // gets another account's order even for a known taskid.
                    if (o.optString("taskid").equals(taskid) && o.opt("owner") == a.u) {
                        return o;
                    }
                }
                return null;
            }

            /**
             * All case-order status changes in Srv go through here.
             */
            void orderStatus(JSONObject o, int status) throws JSONException {
                o.put("status", status);
            }

            /**
             * "money" is the shortfall the advertiser still has to pay: price 100 and balance 30
             * give "70.00", and a balance of 100 or more gives "0".
             */
            JSONObject payReply(Adv a, JSONObject o) throws JSONException {
                double price = o.getDouble("price");
                return Routes.ok().put("data", new JSONObject().put("taskid", o.getString("taskid"))
                        .put("money", a.u.balance >= price ? "0" : money(price - a.u.balance)).put("price", money(price))
                        .put("balance", money(a.u.balance)).put("idstr", o.getString("idstr")));
            }

            /** Pays an order from the balance: the money leaves the wallet and the order starts. */
            void payOrder(Adv a, JSONObject o) throws JSONException {
                // Expects the balance to cover the price; /task/confirmPayment checks that, and
                // /account/paySuccess first adds the shortfall. With price 100 and balance 30 plus
                // a 70 top-up, the balance ends at 0.00 and the order moves to 24.
                double price = o.getDouble("price");
                a.u.balance -= price;
                water(a, 2, price);
                orderStatus(o, 24);
                message(a, 3, "订单支付成功", "订单" + o.getString("idstr") + "已支付" + money(price) + "元");
            }

            /**
             * Like order(), this matches the owner by identity, so each advertiser sees only their
             * own published tasks.
             */
            JSONObject task(Adv a, String taskid) {
                for (JSONObject t : tasks) {
                    if (t.optString("taskid").equals(taskid) && t.opt("owner") == a.u) {
                        return t;
                    }
                }
                return null;
            }

            /** The offer-task states: 0 未提交, 1 待上线 (audit passed), 2 进行中, 3 已暂停, 4 已结束. */
            String taskStatusText(int status) {
                // Indexed by status. The only statuses set in this file are 0 to 4; any other
                // value would throw.
                return new String[]{"未提交", "待上线", "进行中", "已暂停", "已结束"}[status];
            }

            /** The tabs of the task list: 1 审核中 (not online yet), 2 已完成 (ended), 4 进行中 (online or paused). */
            int tabOf(int status) {
                // Worked through: statuses 0 and 1 give tab 1, status 4 gives tab 2, statuses 2
                // and 3 give tab 4.
                return status <= 1 ? 1 : status == 4 ? 2 : 4;
            }

            /**
             * The task keeps task_type as the string it was sent, so the config's numeric id is
             * compared as a string. An unknown or missing type gives a rate of 0.
             */
            double rate(JSONObject t) throws JSONException {
                JSONArray types = s.content("/offer/getConfig").getJSONObject("data").getJSONArray("task_type");
                for (int i = 0; i < types.length(); i++) {
                    if (String.valueOf(types.getJSONObject(i).getInt("id")).equals(t.optString("task_type"))) {
                        return types.getJSONObject(i).getDouble("rate");
                    }
                }
                return 0;
            }

            /** What one place of a task costs the advertiser: the reward and the service fee. */
            double placeCost(JSONObject t) throws JSONException {
                // Reward plus fee per place: a price of "10" at rate 0.2 costs 12.0. With rate 0
                // it costs just the price.
                double price = numOf(t.optString("price"));
                return price + price * rate(t);
            }

            /**
             * Status 0 means all orders. Otherwise 1 is waiting, 2 is passed and 3 is refused (the
             * values auditOrder sets). The maps returned are Store's own, so a put on them, as
             * payReward does, changes the stored order.
             */
            List<Map<String, Object>> taskOrders(JSONObject t, int status) {
                List<Map<String, Object>> out = new ArrayList<>();
                // Locks Store itself, the same lock auditOrder, orderDetail and report hold while
                // they walk offerOrders.
                synchronized (st) {
                    for (Map<String, Object> o : st.offerOrders) {
                        if (t.optString("taskid").equals(o.get("taskid"))
                                && (status == 0 || status == (Integer) o.get("status"))) {
                            out.add(o);
                        }
                    }
                }
                return out;
            }

            /** Checks the task's first step (what offerContentAdd checks); null when it passes. */
            String checkTaskInfo(Map<String, String> p) {
                // Checks run in this order and the first one that fails names the problem. A
                // missing field counts as empty.
                if (p.getOrDefault("task_name", "").trim().isEmpty()) {
                    return "请填写任务名称";
                }
                if (p.getOrDefault("task_title", "").trim().isEmpty()) {
                    return "请填写任务标题";
                }
                // A missing or unreadable price gives -1 from numOf, so it fails here as well as
                // zero does.
                if (numOf(p.getOrDefault("price", "")) <= 0) {
                    return "请填写正确的赏金";
                }
                if (intOf(p.getOrDefault("quota", ""), 0) <= 0) {
                    return "请填写正确的名额";
                }
                return null;
            }

            /** Saves the task the advertiser edits (a new one without taskid); its steps are the contents JSON. */
            JSONObject saveTask(Adv a, Map<String, String> p) throws JSONException {
                // A taskid this advertiser doesn't own, or one that doesn't exist, gives null
                // here, and then a new task with a fresh id is made.
                JSONObject t = p.containsKey("taskid") ? task(a, p.get("taskid")) : null;
                if (t == null) {
                    // A new task starts as a draft (0) with no views, no recommend time (0 seconds
                    // since the epoch) and nothing frozen. recommend is a long and frozen a
                    // double, because later routes read them with getLong and getDouble.
                    t = new JSONObject().put("taskid", String.valueOf(ids[1]++)).put("status", 0).put("browse", 0)
                            .put("recommend", 0L).put("frozen", 0.0).put("created", now());
                    t.put("owner", a.u);
                    tasks.add(0, t);
                }
                // Only the fields that were sent overwrite the old ones, so a partial save keeps
                // the earlier values.
                for (String k : new String[]{"task_pic", "task_type", "task_name", "task_title", "task_remark",
                        "task_audittime", "price", "quota", "is_repeat", "repeat_times"}) {
                    if (p.containsKey(k)) {
                        t.put(k, p.get(k));
                    }
                }
                // Unlike the fields above, the steps are always replaced: without a contents
                // parameter they become an empty array. Text that isn't a JSON array throws, and
                // BackendServer turns that into a 500 reply.
                t.put("contents", new JSONArray(p.getOrDefault("contents", "[]")));
                return t;
            }
        }
        // The single helper instance every route below uses.
        Srv v = new Srv();

        // ---- account
        s.ownerRoute("/user/checkmobile", p -> Routes.ok().put("data",
                v.byNameOrMobile(p.getOrDefault("mobile", "")) == null ? 1 : 0));
        s.ownerRoute("/user/phonevcode", p -> {
            // Six digits, from 100000 to 999999. It is stored in st.vcodes by mobile and replaces
            // any earlier code; the reply doesn't carry it.
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            st.vcodes.put(p.getOrDefault("mobile", ""), code);
            return Routes.ok();
        });
        s.ownerRoute("/user/checkvcode", p -> {
            // The code stays stored after a match, so the same code passes again until a new one
            // replaces it.
            String code = st.vcodes.get(p.getOrDefault("mobile", ""));
            return code != null && code.equals(p.get("vcode")) ? Routes.ok() : Routes.fail("验证码错误");
        });
        // The username must be new, and so must the mobile. byNameOrMobile also counts a mobile
        // that equals an existing username as already registered.
        s.ownerRoute("/user/register", p -> {
            String name = p.getOrDefault("username", "");
            if (st.usersByName.containsKey(name)) {
                return Routes.fail("用户名已存在");
            }
            if (v.byNameOrMobile(p.getOrDefault("mobile", "")) != null) {
                return Routes.fail("手机号已注册");
            }
            // st.register makes the account; the advertiser-only fields are then kept on its Adv,
            // and the reply is the same one a login gives.
            Adv a = v.adv(st.register(name, p.getOrDefault("password", "")));
            a.mobile = p.getOrDefault("mobile", "");
            a.areaCode = p.getOrDefault("area_code", "0086");
            return v.loginReply(a);
        });
        s.ownerRoute("/user/login", p -> {
            // The name may be a username or an advertiser's mobile. A missing password parameter
            // is null and never equals a stored one.
            Store.User u = v.byNameOrMobile(p.getOrDefault("username", ""));
            if (u == null || !u.password.equals(p.get("password"))) {
                return Routes.fail("用户名或密码错误");
            }
            return v.loginReply(v.adv(u));
        });
        // Finds the account by mobile, or by username, as login does.
        s.ownerRoute("/user/setpass", p -> {
            Store.User u = v.byNameOrMobile(p.getOrDefault("mobile", ""));
            if (u == null) {
                return Routes.fail("该手机号未注册");
            }
            // When both passwords are missing, "" is compared with null and fails, so a password
            // can't be set to null this way.
            if (!p.getOrDefault("password", "").equals(p.get("againpass"))) {
                return Routes.fail("两次密码不一致");
            }
            u.password = p.get("password");
            return Routes.ok();
        });
        // Needs the current password; newpass and againnewpass are compared the same way as in
        // setpass.
        s.ownerRoute("/user/editpassword", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            if (!a.u.password.equals(p.get("oldpass"))) {
                return Routes.fail("原密码不正确");
            }
            if (!p.getOrDefault("newpass", "").equals(p.get("againnewpass"))) {
                return Routes.fail("两次密码不一致");
            }
            a.u.password = p.get("newpass");
            return Routes.ok();
        });
        s.ownerRoute("/user/info", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // Counts this advertiser's case orders: unpay takes status 9, working takes 1 and 24,
            // complete takes 2.
            int unpay = 0;
            int working = 0;
            int complete = 0;
            for (JSONObject o : orders) {
                if (o.opt("owner") == a.u) {
                    int status = o.getInt("status");
                    unpay += status == 9 ? 1 : 0;
                    working += status == 1 || status == 24 ? 1 : 0;
                    complete += status == 2 ? 1 : 0;
                }
            }
            // The profile shows the industry's name rather than its saved key. The credit fields
            // are fixed values.
            return Routes.ok().put("data", new JSONObject().put("username", a.u.username).put("mobile", a.mobile)
                    .put("balance", money(a.u.balance)).put("freeze", money(a.u.freeze)).put("unpay_count", unpay)
                    .put("working", working).put("complete", complete).put("contact", a.contact)
                    .put("email", a.email).put("qq", a.qq).put("company", a.company).put("goodstype", v.goodsName(a.goodstype))
                    .put("credit_score", "100").put("credit_level", "L1"));
        });
        s.ownerRoute("/user/edituserinfo", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // A parameter that is absent keeps the old value; one that is sent, even empty,
            // replaces it.
            a.contact = p.getOrDefault("contact", a.contact);
            a.email = p.getOrDefault("email", a.email);
            a.qq = p.getOrDefault("qq", a.qq);
            a.goodstype = p.getOrDefault("goodstype", a.goodstype);
            a.company = p.getOrDefault("company", a.company);
            return Routes.ok();
        });
        s.ownerRoute("/user/advice", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            if (p.getOrDefault("content", "").trim().isEmpty()) {
                return Routes.fail("请输入反馈内容");
            }
            a.advices.add(p.get("content"));
            return Routes.ok();
        });
        // Answers success even without a known token; it just stores nothing then.
        s.ownerRoute("/push/recordClientid", p -> {
            Adv a = v.byToken(p);
            if (a != null) {
                a.clientid = p.getOrDefault("clientid", "");
            }
            return Routes.ok();
        });

        // ---- messages
        s.ownerRoute("/message/messagecount", p -> {
            Adv a = v.byToken(p);
            int unread = 0;
            if (a != null) {
                for (JSONObject m : a.messages) {
                    unread += m.getInt("isread") == 0 ? 1 : 0;
                }
            }
            return Routes.ok().put("data", unread);
        });
        s.ownerRoute("/message/messages", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // One entry per message type, keyed by name. Messages are newest first, so the first
            // one found for a type is that type's newest.
            JSONObject box = new JSONObject();
            String[] keys = {"", "system_notice", "business_notice", "account_notice"};
            String[] names = {"", "系统消息", "业务消息", "账户消息"};
            for (JSONObject m : a.messages) {
                int type = m.getInt("type");
                if (!box.has(keys[type])) {
                    // The message's title goes out as "content" and its text as "noticenote".
                    box.put(keys[type], new JSONObject().put("id", m.get("id")).put("content", m.get("title"))
                            .put("noticenote", m.get("content")).put("createday", m.get("createday"))
                            .put("type_name", names[type]).put("type", type).put("isread", m.get("isread")));
                }
            }
            return Routes.ok().put("usermessage", box);
        });
        s.ownerRoute("/message/messagedetail", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // Type defaults to 1 (system); one page of that type's messages, newest first.
            int type = intOf(p.getOrDefault("type", "1"), 1);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : a.messages) {
                if (m.getInt("type") == type) {
                    list.add(m);
                }
            }
            return Routes.ok().put("type", type).put("data", page(list, p));
        });
        s.ownerRoute("/message/read", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            for (JSONObject m : a.messages) {
                // Marks every message of the given type read; types are compared as strings, so a
                // missing type marks none.
                if (String.valueOf(m.getInt("type")).equals(p.get("type"))) {
                    m.put("isread", 1);
                }
            }
            return Routes.ok();
        });

        // ---- cases (the operator's, from content.json) and consulting
        s.ownerRoute("/home/caselist", p -> {
            // Every case from content.json, each with its view count and detail link added, then
            // paged.
            JSONArray all = s.content("/home/caselist").getJSONArray("data");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                list.add(v.withViews(all.getJSONObject(i)));
            }
            return Routes.ok().put("data", page(list, p));
        });
        s.ownerRoute("/home/caseinfo", p -> {
            // Adds the field names the detail screen reads as aliases of the case's own: img from
            // pic, unit_price from cpcm_unit_price, exposure_num_new from exposure_num.
            JSONObject c = v.findCase(p.getOrDefault("caseid", ""));
            if (c == null) {
                return Routes.fail("案例不存在");
            }
            c.put("img", c.optString("pic")).put("unit_price", c.optString("cpcm_unit_price"))
                    .put("exposure_num_new", c.optString("exposure_num"));
            return Routes.ok().put("data", c);
        });
        // Needs no login. Only a case that exists in content.json gets a view counted.
        s.ownerRoute("/home/pointCount", p -> {
            String id = p.getOrDefault("caseid", "");
            if (v.findCase(id) == null) {
                return Routes.fail("案例不存在");
            }
            synchronized (caseViews) {
                // The first view of a case stores 1; later views add 1 each.
                caseViews.merge(id, 1, Integer::sum);
            }
            return Routes.ok();
        });
        s.ownerRoute("/home/appointment", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // Both the name and the mobile must hold more than spaces.
            if (p.getOrDefault("name", "").trim().isEmpty() || p.getOrDefault("mobile", "").trim().isEmpty()) {
                return Routes.fail("请填写姓名和手机号");
            }
            // Saves every request parameter as sent, then tells the advertiser with a business
            // message (type 2).
            a.consults.add(new JSONObject(p));
            v.message(a, 2, "预约咨询已提交", "我们会尽快与" + p.get("name") + "联系");
            return Routes.ok();
        });

        // ---- orders bought from cases, payment, wallet
        s.ownerRoute("/task/buycase", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // Type 2 reopens payment for an existing order: caseid then carries that order's
            // taskid, not a case id.
            if ("2".equals(p.get("type"))) {
                JSONObject o = v.order(a, p.getOrDefault("caseid", ""));
                return o == null ? Routes.fail("订单不存在") : v.payReply(a, o);
            }
            JSONObject c = v.findCase(p.getOrDefault("caseid", ""));
            if (c == null) {
                return Routes.fail("案例不存在");
            }
            // Ids come from ids[0], and the shown order number adds "LD": 70001 becomes "LD70001".
            String taskid = String.valueOf(ids[0]++);
            // The order copies the case's name, type, platform, unit price and exposure, and keeps
            // price as a number for the payment sums. planid "0" is the "any plan" value of
            // /task/list.
            JSONObject o = new JSONObject().put("taskid", taskid).put("idstr", "LD" + taskid)
                    .put("taskname", c.getString("taskname")).put("price", c.getDouble("price"))
                    .put("createday", now()).put("type_name", c.getString("type_name"))
                    .put("plattype", c.getString("plattype")).put("plattype_name", c.getString("type_name"))
                    .put("type", c.getString("content_type")).put("readprice", c.getString("cpcm_unit_price"))
                    .put("readcount", c.getString("exposure_num")).put("content", p.getOrDefault("content", ""))
                    .put("planid", "0").put("caseid", c.getString("id"));
            // Put after the chain, as the User object itself; every list reply copies only named
            // fields, so this key never reaches the app.
            o.put("owner", a.u);
            v.orderStatus(o, 9);
            // Newest first, matching the order of the messages.
            orders.add(0, o);
            v.message(a, 2, "订单已生成", "订单" + o.getString("idstr") + "（" + o.getString("taskname") + "）待付款");
            return v.payReply(a, o);
        });
        // Only an unpaid order (status 9) can be paid, so a second confirm fails instead of
        // charging twice.
        s.ownerRoute("/task/confirmPayment", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            JSONObject o = v.order(a, p.getOrDefault("taskid", ""));
            if (o == null || o.getInt("status") != 9) {
                return Routes.fail("订单不存在或已支付");
            }
            double price = o.getDouble("price");
            // When the balance covers the price, the order is paid at once and data is "1";
            // otherwise Alipay is asked for the shortfall.
            if (a.u.balance >= price) {
                v.payOrder(a, o);
                return Routes.ok().put("data", "1");
            }
            JSONObject pay = new JSONObject().put("kind", "order").put("taskid", o.getString("taskid"))
                    .put("amount", price - a.u.balance).put("no", "PAY" + ids[2]++);
            a.payments.add(pay);
            return Routes.ok().put("data", "alipay_order=" + pay.getString("no") + "&total_fee="
                    + money(pay.getDouble("amount")));
        });
        s.ownerRoute("/account/recharge", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // An unreadable amount gives -1 from numOf, so it fails the same way as 0 or a
            // negative one.
            double fee = numOf(p.getOrDefault("fee", ""));
            if (fee <= 0) {
                return Routes.fail("请输入充值金额");
            }
            JSONObject pay = new JSONObject().put("kind", "recharge").put("amount", fee).put("no", "PAY" + ids[2]++);
            a.payments.add(pay);
            return Routes.ok().put("data", "alipay_order=" + pay.getString("no") + "&total_fee=" + money(fee));
        });
        // Settles a payment once the app reports Alipay's answer. Any resultStatus other than
        // "9000" leaves the payments waiting.
        s.ownerRoute("/account/paySuccess", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            if (!"9000".equals(p.get("resultStatus")) || a.payments.isEmpty()) {
                return Routes.fail("支付未完成");
            }
            // Takes the payment added most recently, whatever its number.
            JSONObject pay = a.payments.remove(a.payments.size() - 1);
            // The money is added first and logged as income (type 1). For an order payment,
            // payOrder then takes the whole price back out, so with balance 30, shortfall 70 and
            // price 100, the balance goes 30, 100, 0.00 and leaves two water records.
            a.u.balance += pay.getDouble("amount");
            v.water(a, 1, pay.getDouble("amount"));
            if (pay.getString("kind").equals("order")) {
                JSONObject o = v.order(a, pay.getString("taskid"));
                // If the order was paid or cancelled in the meantime, the top-up just stays in the
                // balance.
                if (o != null && o.getInt("status") == 9) {
                    v.payOrder(a, o);
                }
            } else {
                v.message(a, 3, "充值成功", "账户充值" + money(pay.getDouble("amount")) + "元");
            }
            return Routes.ok();
        });
        s.ownerRoute("/account/myaccount", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            return Routes.ok().put("data", new JSONObject().put("balance", money(a.u.balance))
                    .put("freeze", money(a.u.freeze)));
        });
        s.ownerRoute("/account/financialrecord", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // Type 0 lists every record; 1 to 4 pick one kind of water. The page sits under
            // data.data.
            int type = intOf(p.getOrDefault("type", "0"), 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject w : a.waters) {
                if (type == 0 || w.getInt("type") == type) {
                    list.add(w);
                }
            }
            return Routes.ok().put("type", type).put("data", new JSONObject().put("data", page(list, p)));
        });
        s.ownerRoute("/task/list", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // planid "0" and plattype "99" both mean "any".
            String plan = p.getOrDefault("planid", "0");
            String plat = p.getOrDefault("plattype", "99");
            String status = p.getOrDefault("status", "");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : orders) {
                int st0 = o.getInt("status");
                // The status filter uses the list's own tab numbers, not order statuses: "4" means
                // unpaid (9), "1" running or under review (1, 24), "2" done (2), and "" or "0"
                // means all.
                boolean inStatus = status.isEmpty() || status.equals("0")
                        || (status.equals("4") && st0 == 9)
                        || (status.equals("1") && (st0 == 1 || st0 == 24))
                        || (status.equals("2") && st0 == 2);
                if (o.opt("owner") == a.u && (plan.equals("0") || plan.equals(o.getString("planid")))
                        && (plat.equals("99") || plat.equals(o.getString("plattype"))) && inStatus) {
                    // This JSONObject constructor copies only the named keys, so the owner object
                    // and the internal fields stay out of the reply.
                    JSONObject item = new JSONObject(o, new String[]{"taskid", "taskname", "createday", "status",
                            "type_name", "plattype", "type"});
                    list.add(item.put("price", money(o.getDouble("price"))).put("statusname", ORDER_STATUS_NAMES[st0]));
                }
            }
            return Routes.ok().put("data", new JSONObject().put("list", page(list, p)));
        });
        // A missing login and an unknown order give the same reply.
        s.ownerRoute("/task/taskinfo", p -> {
            Adv a = v.byToken(p);
            JSONObject o = a == null ? null : v.order(a, p.getOrDefault("taskid", ""));
            if (o == null) {
                return Routes.fail("订单不存在");
            }
            JSONObject d = new JSONObject(o, new String[]{"taskname", "status", "plattype", "plattype_name",
                    "type_name", "readprice", "readcount", "createday"});
            d.put("status_name", ORDER_STATUS_NAMES[o.getInt("status")]);
            // id is the shown order number, and type is the case's content_type as an int, 1 when
            // unreadable. The order's text goes out as a single step.
            d.put("id", o.getString("idstr")).put("type", intOf(o.getString("type"), 1))
                    .put("readfee", money(o.getDouble("price"))).put("publishday", o.optString("publishday"))
                    .put("forwardtext_ask", "").put("content", new JSONArray().put(new JSONObject().put("id", "1")
                            .put("type", 1).put("text", o.getString("content")).put("pic", "").put("link", "")));
            return Routes.ok().put("data", d);
        });
        s.ownerRoute("/task/updatetaskstatus", p -> {
            Adv a = v.byToken(p);
            JSONObject o = a == null ? null : v.order(a, p.getOrDefault("taskid", ""));
            if (o == null) {
                return Routes.fail("订单不存在");
            }
            int status = o.getInt("status");
            // Type 2 cancels an unpaid order by removing it; no money has moved yet at status 9.
            if ("2".equals(p.get("type")) && status == 9) {
                orders.remove(o);
                return Routes.ok();
            }
            // Type 3 starts a paid order that is under review, and stamps the start time that
            // taskinfo and effectData show.
            if ("3".equals(p.get("type")) && status == 24) {
                v.orderStatus(o, 1);
                o.put("publishday", now());
                return Routes.ok();
            }
            return Routes.fail("订单当前状态不能这样操作");
        });
        s.ownerRoute("/task/effectData", p -> {
            Adv a = v.byToken(p);
            JSONObject o = a == null ? null : v.order(a, p.getOrDefault("taskid", ""));
            if (o == null) {
                return Routes.fail("订单不存在");
            }
            // starttime is "" until the order starts. readcounts reads "reads", which gives "0"
            // until something puts a count there.
            return Routes.ok().put("data", new JSONObject().put("starttime", o.optString("publishday"))
                    .put("taskname", o.getString("taskname")).put("price", money(o.getDouble("price")))
                    .put("buyreads", o.getString("readcount")).put("readcounts", o.optString("reads", "0"))
                    .put("effect_url", s.baseUrl() + "/owner/index.php?c=task.effect&taskid=" + o.get("taskid")));
        });

        // ---- read promotion: plans
        s.ownerRoute("/task/taskaims", p -> {
            JSONArray all = s.content("/task/taskaims").getJSONArray("data");
            JSONArray out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                // Filters the operator's targeting options by the secondary class the screen sent
                // as class_two.
                if (all.getJSONObject(i).getString("classid").equals(p.getOrDefault("class_two", ""))) {
                    out.put(all.getJSONObject(i));
                }
            }
            return Routes.ok().put("data", out);
        });
        s.ownerRoute("/task/popularize", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // The plan's name comes from the class whose id equals twoclass_id; if several match,
            // the last one wins. With no match the name is just "推广计划" and a number.
            String className = "";
            JSONArray classes = s.content("/task/taskClass").getJSONArray("data");
            for (int i = 0; i < classes.length(); i++) {
                if (classes.getJSONObject(i).getString("id").equals(p.get("twoclass_id"))) {
                    className = classes.getJSONObject(i).getString("classname");
                }
            }
            // Stores every parameter sent. The number in the name is the count of plans before
            // this one, plus 1, so a third plan ends in "3".
            a.plans.add(0, new JSONObject(p).put("id", String.valueOf(ids[3]++))
                    .put("planname", className + "推广计划" + (a.plans.size() + 1)).put("createtime", now()));
            // The token was copied in with the other parameters; removing it keeps it out of
            // /task/planlist's replies.
            a.plans.get(0).remove("weiqtoken");
            return Routes.ok();
        });
        s.ownerRoute("/task/planlist", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            return Routes.ok().put("data", page(a.plans, p));
        });
        s.ownerRoute("/task/recommend", p -> {
            // Needs no login: it answers the cases whose classid equals twoclass_id, each with its
            // views.
            JSONArray all = s.content("/home/caselist").getJSONArray("data");
            JSONArray out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("classid").equals(p.getOrDefault("twoclass_id", ""))) {
                    out.put(v.withViews(all.getJSONObject(i)));
                }
            }
            return Routes.ok().put("data", out);
        });

        // ---- tasks the advertiser publishes
        s.ownerRoute("/offer/offerContentAdd", p -> {
            // Checks the first step of the task form only; it saves nothing.
            if (v.byToken(p) == null) {
                return Routes.fail("请先登录");
            }
            String err = v.checkTaskInfo(p);
            return err == null ? Routes.ok() : Routes.fail(err);
        });
        // A draft save with no checks. A new task stays at 0; an existing one keeps its status.
        s.ownerRoute("/offer/saveTask", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            JSONObject t = v.saveTask(a, p);
            return Routes.ok().put("data", new JSONObject().put("taskid", t.getString("taskid")));
        });
        s.ownerRoute("/offer/ApplyRelease", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            String err = v.checkTaskInfo(p);
            // The steps must be in this request's contents, not just saved earlier.
            if (err == null && new JSONArray(p.getOrDefault("contents", "[]")).length() == 0) {
                err = "还没有添加步骤";
            }
            if (err != null) {
                return Routes.fail(err);
            }
            // Saves the form, then marks the task 1 (待上线) whatever its status was before.
            JSONObject t = v.saveTask(a, p);
            t.put("status", 1);
            return Routes.ok().put("data", new JSONObject().put("taskid", t.getString("taskid")));
        });
        s.ownerRoute("/offer/ApplyAudit", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            // Only a draft (0) with at least one saved step moves on to 1.
            if (t.getInt("status") != 0) {
                return Routes.fail("任务已提交审核");
            }
            if (t.getJSONArray("contents").length() == 0) {
                return Routes.fail("还没有添加步骤");
            }
            t.put("status", 1);
            return Routes.ok();
        });
        s.ownerRoute("/offer/ownerTaskList", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            int tab = intOf(p.getOrDefault("tab", "1"), 1);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : tasks) {
                // Lists the advertiser's tasks whose status falls in the asked tab by tabOf; a tab
                // that no status maps to, such as 3, gives an empty list.
                if (t.opt("owner") == a.u && v.tabOf(t.getInt("status")) == tab) {
                    list.add(new JSONObject().put("taskid", t.getString("taskid"))
                            .put("browse", String.valueOf(t.getInt("browse")))
                            .put("task_title", t.optString("task_title")).put("quota", t.optString("quota"))
                            .put("status_text", v.taskStatusText(t.getInt("status"))));
                }
            }
            return Routes.ok().put("page", intOf(p.getOrDefault("page", "1"), 1)).put("tab", tab)
                    .put("data", page(list, p));
        });
        s.ownerRoute("/offer/ownerTaskInfo", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            int status = t.getInt("status");
            // rate is the double as a string, for example "0.2". recommend_price "5" is the hourly
            // price addRecommend charges. edit_status is 1 only while the task is a draft or
            // waiting to go online. waiting_orders and oning_orders are both the count of orders
            // still waiting for review.
            return Routes.ok().put("data", new JSONObject().put("taskid", t.getString("taskid"))
                    .put("taskstr", t.getString("taskid")).put("title", t.optString("task_title"))
                    .put("remark", t.optString("task_remark")).put("task_pic", t.optString("task_pic"))
                    .put("price", t.optString("price")).put("quota", t.optString("quota"))
                    .put("rate", String.valueOf(v.rate(t))).put("recommend_price", "5")
                    .put("recommend", t.getLong("recommend")).put("status_text", v.taskStatusText(status))
                    .put("edit_status", status <= 1 ? 1 : 0).put("browse", String.valueOf(t.getInt("browse")))
                    .put("waiting_orders", v.taskOrders(t, 1).size())
                    .put("pass_orders", String.valueOf(v.taskOrders(t, 2).size()))
                    .put("fail_orders", String.valueOf(v.taskOrders(t, 3).size()))
                    .put("oning_orders", String.valueOf(v.taskOrders(t, 1).size())).put("credit_level", "L1"));
        });
        s.ownerRoute("/offer/offerTaskAdd", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            // Fills the edit form from the saved fields; is_show is "1" only while the task is
            // still a draft.
            return Routes.ok().put("data", new JSONObject().put("taskid", t.getString("taskid"))
                    .put("task_pic", t.optString("task_pic")).put("type_id", intOf(t.optString("task_type"), 0))
                    .put("audittime", t.optString("task_audittime")).put("taskname", t.optString("task_name"))
                    .put("tasktitle", t.optString("task_title")).put("task_remark", t.optString("task_remark"))
                    .put("price", t.optString("price")).put("quota", t.optString("quota"))
                    .put("is_repeat", intOf(t.optString("is_repeat"), 0))
                    .put("repeat_times", intOf(t.optString("repeat_times"), 0))
                    .put("is_show", t.getInt("status") == 0 ? "1" : "0").put("contents", t.getJSONArray("contents")));
        });
        s.ownerRoute("/offer/releaseOnline", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            int status = t.getInt("status");
            // A paused task resumes with no new charge, since its places were frozen at first
            // release.
            if (status == 3) {
                t.put("status", 2);
                return Routes.ok();
            }
            if (status != 1) {
                return Routes.fail(status == 0 ? "任务还未提交审核" : "任务已上线");
            }
            // Freezes the cost of every place: with price 10, rate 0.2 and quota 5, 12 × 5 = 60
            // moves from balance to freeze and is recorded on the task and as a type-3 water
            // record.
            double total = v.placeCost(t) * intOf(t.optString("quota"), 0);
            if (a.u.balance < total) {
                return Routes.fail("余额不足，请先充值");
            }
            a.u.balance -= total;
            a.u.freeze += total;
            t.put("frozen", total).put("status", 2);
            v.water(a, 3, total);
            return Routes.ok();
        });
        s.ownerRoute("/offer/suspendTask", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            // Only a running task (2) can be paused.
            if (t == null || t.getInt("status") != 2) {
                return Routes.fail("只有进行中的任务可以暂停");
            }
            t.put("status", 3);
            return Routes.ok();
        });
        s.ownerRoute("/offer/endTask", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            // Only a task that is online or paused (2 or 3) can end, and not while any order is
            // still waiting for review.
            if (t == null || t.getInt("status") < 2 || t.getInt("status") == 4) {
                return Routes.fail("任务未上线或已结束");
            }
            if (!v.taskOrders(t, 1).isEmpty()) {
                return Routes.fail("还有待审核的订单");
            }
            // Whatever is still frozen for the task goes back to the balance. Nothing is logged
            // when that is 0.
            double left = t.getDouble("frozen");
            a.u.freeze -= left;
            a.u.balance += left;
            t.put("frozen", 0.0).put("status", 4);
            if (left > 0) {
                v.water(a, 4, left);
            }
            return Routes.ok();
        });
        s.ownerRoute("/offer/payReward", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            double paid = 0;
            // Pays each passed order once: the "paid" mark is put on Store's own order map, so a
            // later call skips it. With three passed orders, one paid earlier, and a place cost of
            // 12, this pays 24.
            for (Map<String, Object> o : v.taskOrders(t, 2)) {
                if (!"1".equals(o.get("paid"))) {
                    o.put("paid", "1");
                    paid += v.placeCost(t);
                }
            }
            if (paid <= 0) {
                return Routes.fail("没有待支付的赏金");
            }
            // The reward comes out of the frozen money, not the balance, because releaseOnline and
            // addQuota already took it from the balance.
            a.u.freeze -= paid;
            t.put("frozen", t.getDouble("frozen") - paid);
            v.water(a, 2, paid);
            return Routes.ok();
        });
        s.ownerRoute("/offer/addQuota", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            int more = intOf(p.getOrDefault("quota", ""), 0);
            if (t == null || more <= 0) {
                return Routes.fail("请输入增加的名额");
            }
            // An online or paused task pays for and freezes the new places now. Before release
            // only the quota grows, and releaseOnline later charges for the whole quota.
            if (t.getInt("status") == 2 || t.getInt("status") == 3) {
                double cost = v.placeCost(t) * more;
                if (a.u.balance < cost) {
                    return Routes.fail("余额不足，请先充值");
                }
                a.u.balance -= cost;
                a.u.freeze += cost;
                t.put("frozen", t.getDouble("frozen") + cost);
                v.water(a, 3, cost);
            }
            // The quota is kept as a string, as the form sent it; an unreadable old quota counts
            // as 0.
            t.put("quota", String.valueOf(intOf(t.optString("quota"), 0) + more));
            return Routes.ok();
        });
        s.ownerRoute("/offer/addRecommend", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            int hours = intOf(p.getOrDefault("recommend", ""), 0);
            if (t == null || hours <= 0) {
                return Routes.fail("请输入增加推荐时长");
            }
            // 5.0 per hour, the same figure ownerTaskInfo shows as recommend_price; the money is
            // spent from the balance, not frozen.
            double cost = 5.0 * hours;
            if (a.u.balance < cost) {
                return Routes.fail("余额不足，请先充值");
            }
            a.u.balance -= cost;
            v.water(a, 2, cost);
            // recommend is an end time in epoch seconds. It extends from now or from the current
            // end, whichever is later: 2 hours on an end still ahead at T gives T + 7200; on an
            // expired one it gives now + 7200.
            long from = Math.max(System.currentTimeMillis() / 1000, t.getLong("recommend"));
            t.put("recommend", from + hours * 3600L);
            return Routes.ok();
        });

        // ---- what media owners hand in for the tasks (Store.offerOrders), reviewed by the advertiser
        s.ownerRoute("/OfferOrder/pendingOrder", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            // Answers the first waiting order in Store's order; with none waiting it answers
            // success with no data.
            List<Map<String, Object>> waiting = v.taskOrders(t, 1);
            if (waiting.isEmpty()) {
                return Routes.ok();
            }
            // The copy gets the status name, so Store's map is left without it.
            return Routes.ok().put("data", new JSONObject(waiting.get(0)).put("statusname", "待审核"));
        });
        s.ownerRoute("/OfferOrder/auditOrder", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            synchronized (st) {
                for (Map<String, Object> o : st.offerOrders) {
                    JSONObject t = v.task(a, String.valueOf(o.get("taskid")));
                    // Walks every order and matches both the order id and a task this advertiser
                    // owns, so orders for other advertisers' tasks can't be reviewed.
                    if (t != null && o.get("id").equals(p.get("orderid"))) {
                        if ((Integer) o.get("status") != 1) {
                            return Routes.fail("订单已审核");
                        }
                        // act "1" passes the order (2); any other act refuses it (3), and act "2"
                        // must give a reason.
                        if ("2".equals(p.get("act")) && p.getOrDefault("reason", "").trim().isEmpty()) {
                            return Routes.fail("请填写拒绝原因");
                        }
                        o.put("status", "1".equals(p.get("act")) ? 2 : 3);
                        o.put("refuse_reason", p.getOrDefault("reason", ""));
                        o.put("audittime", now());
                        return Routes.ok();
                    }
                }
            }
            return Routes.fail("订单不存在");
        });
        s.ownerRoute("/OfferOrder/evaluationList", p -> {
            Adv a = v.byToken(p);
            JSONObject t = a == null ? null : v.task(a, p.getOrDefault("taskid", ""));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            List<JSONObject> list = new ArrayList<>();
            // Only orders already reviewed (not 1) are listed. The evaluation and appeal fields
            // are fixed empty values.
            for (Map<String, Object> o : v.taskOrders(t, 0)) {
                int status = (Integer) o.get("status");
                if (status != 1) {
                    list.add(new JSONObject().put("orderid", o.get("id")).put("status", String.valueOf(status))
                            .put("statusname", status == 2 ? "已通过" : "未通过").put("payee_user", o.get("payee_user"))
                            .put("payee_user_avatar", "").put("account", o.get("payee_user"))
                            .put("refuse_reason", o.get("refuse_reason")).put("audittime", o.get("audittime"))
                            .put("report_status", o.get("report_status")).put("star", "0").put("star_tips", "")
                            .put("evaluate_status", "0").put("evaluation_content", "").put("appeal_status", "0")
                            .put("appeal_name", "").put("appeal_handle", "").put("appeal", ""));
                }
            }
            return Routes.ok().put("page", intOf(p.getOrDefault("page", "1"), 1)).put("data", page(list, p));
        });
        s.ownerRoute("/OfferOrder/orderDetail", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            synchronized (st) {
                for (Map<String, Object> o : st.offerOrders) {
                    if (o.get("id").equals(p.get("orderid")) && v.task(a, String.valueOf(o.get("taskid"))) != null) {
                        int status = (Integer) o.get("status");
                        // new JSONObject(o) copies the map, so the status name is added to the
                        // reply and not to Store's order; statuses 1 to 3 name 待审核, 已通过, 未通过.
                        return Routes.ok().put("data", new JSONObject(o).put("statusname",
                                new String[]{"", "待审核", "已通过", "未通过"}[status]));
                    }
                }
            }
            return Routes.fail("订单不存在");
        });
        s.ownerRoute("/OfferOrder/report", p -> {
            Adv a = v.byToken(p);
            if (a == null) {
                return Routes.fail("请先登录");
            }
            // A report needs a reason. It is then saved on Store's order with report_status "1",
            // which evaluationList shows.
            if (p.getOrDefault("report", "").trim().isEmpty()) {
                return Routes.fail("请填写举报原因");
            }
            synchronized (st) {
                for (Map<String, Object> o : st.offerOrders) {
                    if (o.get("id").equals(p.get("orderid")) && v.task(a, String.valueOf(o.get("taskid"))) != null) {
                        o.put("report_status", "1");
                        o.put("report", p.get("report"));
                        return Routes.ok();
                    }
                }
            }
            return Routes.fail("订单不存在");
        });
    }
}
