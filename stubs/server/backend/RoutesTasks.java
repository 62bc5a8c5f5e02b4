/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's tasks screens that answer from the
 * server's state. The task catalogues (fans-welfare shows, offers, cpc tasks, HiGo goods) are operator content from
 * content.json; what a user takes, submits, cancels or sends is kept here and is what the lists later show.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class RoutesTasks {

    /** A user's take of a catalogue task: status 0 taken, 1 submitted (in review), 2 done, 3 not passed. */
    static class TaskOrder {
        long id;
        String taskid;
        long userid;
        String username;
        int status;
        long createtime;
        long expire;
        long publishtime;
        String pics = "";
        String name = "";
        String sex = "";
        String age = "";
        String province = "";
        String reason = "";
        int comment;
        int appeal;
    }

    static final String[] STATUS_NAMES = {"进行中", "审核中", "已完成", "未通过"};

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, num(p, "page", 1));
        int count = Math.max(1, num(p, "count", 20));
        int from = Math.min(all.size(), (page - 1) * count);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.put(k, from.get(k));
            }
        }
        return o;
    }

    static JSONArray picArray(String pics) {
        JSONArray a = new JSONArray();
        for (String s : pics.split(",")) {
            if (!s.isEmpty()) {
                a.put(s);
            }
        }
        return a;
    }

    static void register(BackendServer s) {
        try {
            registerLiuda(s);
            registerOffers(s);
            registerWTask(s);
            registerHigo(s);
        } catch (JSONException e) {
            throw new IllegalStateException("content.json: " + e.getMessage(), e);
        }
    }

    /** 达人秀 / 粉丝福利: shows and welfare tasks are one catalogue (content "/Liuda/showList"); takes are orders. */
    static void registerLiuda(BackendServer s) throws JSONException {
        Store st = s.store;
        JSONArray tasks = s.content("/Liuda/showList").getJSONArray("data");
        JSONArray classes = s.content("/Liuda/category").getJSONArray("data");
        List<TaskOrder> orders = new ArrayList<>();
        long[] nextId = {5001};
        long expireTime = now() + 30 * 86400L;

        class L {
            List<TaskOrder> ofTask(String taskid) {
                List<TaskOrder> r = new ArrayList<>();
                for (TaskOrder o : orders) {
                    if (o.taskid.equals(taskid)) {
                        r.add(o);
                    }
                }
                return r;
            }

            TaskOrder ofUser(Store.User u, String taskid) {
                for (TaskOrder o : orders) {
                    if (u != null && o.userid == u.userid && o.taskid.equals(taskid)) {
                        return o;
                    }
                }
                return null;
            }

            TaskOrder byId(Store.User u, String orderid) {
                for (TaskOrder o : orders) {
                    if (u != null && o.userid == u.userid && String.valueOf(o.id).equals(orderid)) {
                        return o;
                    }
                }
                return null;
            }

            int left(JSONObject t) throws JSONException {
                return Math.max(0, t.getInt("quota") - ofTask(t.getString("id")).size());
            }

            /** The item of the home's and the square's lists. */
            JSONObject item(JSONObject t) throws JSONException {
                JSONObject o = pick(t, "id", "task_pic", "taskname", "type", "type_name", "price", "show_title",
                        "person_title", "person_pic", "person_video", "isvideo", "person_intro_title",
                        "person_video_pic", "view_num");
                o.put("num", String.valueOf(left(t))).put("expire_time", expireTime);
                int done = 0;
                for (TaskOrder r : ofTask(t.getString("id"))) {
                    done += r.status == 2 ? 1 : 0;
                }
                return o.put("done", done).put("order_priv", 1);
            }

            JSONObject detail(JSONObject t) throws JSONException {
                return pick(t, "id", "task_pic", "taskname", "type", "price", "type_name", "easy", "check_time",
                        "ensure", "descript", "task_type", "label", "content").put("num", String.valueOf(left(t)));
            }

            JSONObject order(TaskOrder o) throws JSONException {
                return new JSONObject().put("orderid", String.valueOf(o.id)).put("expire_time", o.expire)
                        .put("name", o.name).put("status", String.valueOf(o.status))
                        .put("status_name", STATUS_NAMES[o.status]).put("pic", picArray(o.pics)).put("sex", o.sex)
                        .put("age", o.age).put("province", o.province).put("reason", o.reason);
            }
        }
        L l = new L();

        s.route("/Liuda/showList", p -> {
            String tab = p.get("tab");
            List<JSONObject> all = new ArrayList<>();
            for (int i = 0; i < tasks.length(); i++) {
                if (String.valueOf(tasks.getJSONObject(i).getInt("classid")).equals(tab)) {
                    all.add(l.item(tasks.getJSONObject(i)));
                }
            }
            return Routes.ok().put("data", new JSONArray(page(all, p))).put("page", num(p, "page", 1))
                    .put("tab", num(p, "tab", 0));
        });

        s.route("/Liuda/hotTaskList", p -> {
            JSONArray data = new JSONArray();
            for (int i = 0; i < tasks.length(); i++) {
                if (tasks.getJSONObject(i).optInt("hot") == 1) {
                    data.put(l.item(tasks.getJSONObject(i)));
                }
            }
            return Routes.ok().put("data", data);
        });

        s.route("/Liuda/hotCategoryList", p -> {
            JSONArray data = new JSONArray();
            for (int c = 0; c < classes.length() && c < 3; c++) {
                JSONObject cls = classes.getJSONObject(c);
                JSONArray list = new JSONArray();
                for (int i = 0; i < tasks.length(); i++) {
                    if (tasks.getJSONObject(i).getInt("classid") == cls.getInt("id") && list.length() < 4) {
                        list.put(l.item(tasks.getJSONObject(i)));
                    }
                }
                data.put(new JSONObject().put("id", cls.getInt("id")).put("classname", cls.getString("classname"))
                        .put("list", list));
            }
            return Routes.ok().put("data", data);
        });

        // 热门达人: the shows most taken first
        s.route("/Liuda/hotPersonList", p -> {
            List<JSONObject> all = new ArrayList<>();
            for (int i = 0; i < tasks.length(); i++) {
                all.add(tasks.getJSONObject(i));
            }
            all.sort(Comparator.comparingInt((JSONObject t) -> -l.ofTask(t.optString("id")).size()));
            JSONArray data = new JSONArray();
            for (int i = 0; i < all.size() && i < 5; i++) {
                data.put(l.item(all.get(i)));
            }
            return Routes.ok().put("data", data);
        });

        s.route("/Liuda/showDetial", p -> {
            JSONObject t = find(tasks, "id", p.get("taskid"));
            if (t == null) {
                return Routes.fail("达人不存在");
            }
            JSONObject d = pick(t, "id", "taskname", "person_intro_title", "person_pic", "isvideo", "person_video",
                    "person_video_pic", "person_category", "person_intro_content", "list", "weibo_list",
                    "person_pic_ext");
            return Routes.ok().put("data", d.put("order_priv", st.byToken(p.get("weiqtoken")) == null ? 0 : 1));
        });

        // the detail carries the user's open take (status 0) beside data
        s.route("/Liuda/cpcstaskdetail", p -> {
            JSONObject t = find(tasks, "id", p.get("taskid"));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            JSONObject r = Routes.ok().put("data", l.detail(t));
            TaskOrder o = l.ofUser(st.byToken(p.get("weiqtoken")), t.getString("id"));
            if (o != null && o.status == 0) {
                r.put("order", l.order(o));
            }
            return r;
        });

        s.route("/Liuda/taskmessage", p -> {
            JSONArray data = new JSONArray();
            for (TaskOrder o : l.ofTask(String.valueOf(p.get("taskid")))) {
                String nick = o.username.length() > 7 ? o.username.substring(0, 3) + "****" + o.username.substring(7)
                        : o.username;
                data.put(new JSONObject().put("username", nick).put("avatar", "").put("createtime",
                        String.valueOf(o.createtime)).put("message", "领取了任务"));
            }
            return Routes.ok().put("data", data);
        });

        s.route("/Liuda/createorder", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            JSONObject t = find(tasks, "id", p.get("taskid"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            if (l.ofUser(u, t.getString("id")) != null) {
                return Routes.fail("您已经领取过该任务");
            }
            if (l.left(t) <= 0) {
                return Routes.fail("任务已抢光");
            }
            TaskOrder o = new TaskOrder();
            o.id = nextId[0]++;
            o.taskid = t.getString("id");
            o.userid = u.userid;
            o.username = u.username;
            o.createtime = now();
            o.expire = o.createtime + 2 * 3600;
            orders.add(o);
            return Routes.ok().put("data", new JSONObject().put("orderid", String.valueOf(o.id)));
        });

        s.route("/Liuda/cancelorder", p -> {
            TaskOrder o = l.byId(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            if (o == null || o.status != 0) {
                return Routes.fail("订单不能取消");
            }
            orders.remove(o);
            return Routes.ok();
        });

        // submitting (status 0) and editing a submission (status 1 or 3) both put it in review
        s.route("/Liuda/editorder", p -> {
            TaskOrder o = l.byId(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            if (o == null || o.status == 2) {
                return Routes.fail("订单不能提交");
            }
            o.pics = p.getOrDefault("pic", "");
            o.name = p.getOrDefault("name", "");
            if (p.containsKey("sex")) {
                JSONObject cfg = s.content("/Liuda/getFansConfig").getJSONObject("data");
                o.sex = nameOf(cfg.getJSONArray("sex_list"), p.get("sex"));
                o.age = nameOf(cfg.getJSONArray("age_list"), p.get("age"));
                o.province = nameOf(cfg.getJSONArray("province_list"), p.get("province"));
            }
            o.status = 1;
            o.reason = "";
            o.publishtime = now();
            o.expire = o.publishtime + 3 * 86400L;
            return Routes.ok();
        });

        // tabs: 4 进行中 (status 0), 1 审核中, 2 已完成, 3 未通过, 0 全部
        s.route("/Liuda/myorderlist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            int tab = num(p, "tab", 0);
            List<JSONObject> all = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                TaskOrder o = orders.get(i);
                if (o.userid != u.userid || !(tab == 0 || (tab == 4 ? 0 : tab) == o.status)) {
                    continue;
                }
                JSONObject t = find(tasks, "id", o.taskid);
                all.add(pick(t, "task_pic", "taskname", "type", "type_name", "price", "label")
                        .put("id", String.valueOf(o.id)).put("taskid", o.taskid).put("status", String.valueOf(o.status))
                        .put("status_name", STATUS_NAMES[o.status]).put("publishtime", o.publishtime)
                        .put("expire_time", o.expire).put("reason", o.reason));
            }
            return Routes.ok().put("data", new JSONArray(page(all, p))).put("page", num(p, "page", 1)).put("tab", tab);
        });

        s.route("/Liuda/cpcsorderdetail", p -> {
            TaskOrder o = l.byId(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            if (o == null) {
                return Routes.fail("订单不存在");
            }
            return Routes.ok().put("data", l.detail(find(tasks, "id", o.taskid))).put("order", l.order(o));
        });
    }

    /**
     * 悬赏大厅: the offer tasks that advertisers publish (Store.app2Tasks, status 2 进行中 or 4 已结束; content.json's
     * "/offer/list" adds a few of earlier advertisers). A take stays here until the user hands the work in; then it
     * is a Store.offerOrders entry that the advertiser reviews (status 1 待审核, 2 已通过, 3 未通过).
     */
    static void registerOffers(BackendServer s) throws JSONException {
        Store st = s.store;
        JSONArray seeds = s.content("/offer/list").getJSONArray("data");
        synchronized (st) {
            for (int i = 0; i < seeds.length(); i++) {
                st.app2Tasks.add(seeds.getJSONObject(i));
            }
        }
        JSONArray types = s.content("/offer/getConfig").getJSONObject("data").getJSONArray("task_type");
        List<TaskOrder> takes = new ArrayList<>();
        Map<TaskOrder, Map<String, Object>> handedIn = new java.util.HashMap<>();
        long[] nextId = {8801};

        class O {
            JSONObject task(String taskid) {
                synchronized (st) {
                    for (JSONObject t : st.app2Tasks) {
                        int status = t.optInt("status");
                        if (t.optString("taskid").equals(taskid) && (status == 2 || status == 4)) {
                            return t;
                        }
                    }
                }
                return null;
            }

            int taken(JSONObject t) {
                int n = 0;
                for (TaskOrder o : takes) {
                    n += o.taskid.equals(t.optString("taskid")) ? 1 : 0;
                }
                return n;
            }

            int left(JSONObject t) {
                return Math.max(0, t.optInt("quota") - taken(t));
            }

            /** The take's state: 0 taken, then the review's 1 待审核 / 2 已通过 / 3 未通过, 4 while appealed. */
            int status(TaskOrder o) {
                Map<String, Object> h = handedIn.get(o);
                int status = h == null ? 0 : (Integer) h.get("status");
                return status == 3 && o.appeal == 1 ? 4 : status;
            }

            TaskOrder byId(Store.User u, String orderid) {
                for (TaskOrder o : takes) {
                    if (u != null && o.userid == u.userid && String.valueOf(o.id).equals(orderid)) {
                        return o;
                    }
                }
                return null;
            }

            TaskOrder ofUser(Store.User u, String taskid) {
                for (TaskOrder o : takes) {
                    if (u != null && o.userid == u.userid && o.taskid.equals(taskid)) {
                        return o;
                    }
                }
                return null;
            }

            String typeName(JSONObject t) throws JSONException {
                JSONObject type = find(types, "id", t.optString("task_type"));
                return type == null ? "" : type.getString("name");
            }

            JSONObject item(JSONObject t) throws JSONException {
                return new JSONObject().put("id", t.optString("taskid")).put("task_pic", t.optString("task_pic"))
                        .put("taskname", t.optString("task_name")).put("type", t.optString("task_type"))
                        .put("type_name", typeName(t)).put("num", String.valueOf(left(t)))
                        .put("price", t.optString("price")).put("expire_time", 0)
                        .put("recommending", t.optLong("recommend") > now() ? 1 : 0).put("credit_level", "L3")
                        .put("label", new JSONArray().put(typeName(t))).put("robed", String.valueOf(taken(t)))
                        .put("quota", t.optString("quota"));
            }

            JSONObject detail(JSONObject t) throws JSONException {
                return item(t).put("easy", "简单").put("check_time", t.optString("task_audittime") + "小时")
                        .put("ensure", "赏金已托管").put("descript", t.optString("task_remark"))
                        .put("task_type", t.optString("task_type")).put("task_process_remark", t.optString("task_title"))
                        .put("task_remark", t.optString("task_remark")).put("content", t.optJSONArray("contents"));
            }

            JSONObject order(TaskOrder o) throws JSONException {
                Map<String, Object> h = handedIn.get(o);
                int status = status(o);
                return new JSONObject().put("orderid", String.valueOf(o.id)).put("expire_time", o.expire)
                        .put("name", o.name).put("status", String.valueOf(status))
                        .put("status_name", status == 4 ? "申诉中" : STATUS_NAMES[status]).put("pic", picArray(o.pics))
                        .put("sex", o.sex).put("age", o.age).put("province", o.province)
                        .put("reason", h == null ? "" : String.valueOf(h.get("refuse_reason")))
                        .put("comment_status", o.comment).put("appeal_status", o.appeal);
            }
        }
        O v = new O();

        // tabs: 0 全部, 1 可领取, 2 已领完, 3 已结束
        s.route("/offer/list", p -> {
            int tab = num(p, "tab", 0);
            List<JSONObject> all = new ArrayList<>();
            synchronized (st) {
                for (JSONObject t : st.app2Tasks) {
                    int status = t.optInt("status");
                    boolean open = status == 2;
                    if ((status == 2 || status == 4) && (tab == 0 || (tab == 1 && open && v.left(t) > 0)
                            || (tab == 2 && open && v.left(t) == 0) || (tab == 3 && status == 4))) {
                        all.add(v.item(t));
                    }
                }
            }
            return Routes.ok().put("data", new JSONArray(page(all, p))).put("page", num(p, "page", 1)).put("tab", tab);
        });

        s.route("/offer/offerTaskDetail", p -> {
            JSONObject t = v.task(p.get("taskid"));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            JSONObject r = Routes.ok().put("data", v.detail(t));
            TaskOrder o = v.ofUser(st.byToken(p.get("weiqtoken")), t.optString("taskid"));
            if (o != null && v.status(o) == 0) {
                r.put("order", v.order(o));
            }
            return r;
        });

        s.route("/offer/createOrder", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            JSONObject t = v.task(p.get("taskid"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            if (t.optInt("status") != 2) {
                return Routes.fail("任务已结束");
            }
            if (v.ofUser(u, t.optString("taskid")) != null) {
                return Routes.fail("您已经领取过该任务");
            }
            if (v.left(t) <= 0) {
                return Routes.fail("任务已领完");
            }
            TaskOrder o = new TaskOrder();
            o.id = nextId[0]++;
            o.taskid = t.optString("taskid");
            o.userid = u.userid;
            o.username = u.username;
            o.createtime = now();
            o.expire = o.createtime + 2 * 3600;
            takes.add(o);
            return Routes.ok();
        });

        s.route("/offer/cancelOrder", p -> {
            TaskOrder o = v.byId(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            if (o == null || v.status(o) != 0) {
                return Routes.fail("任务不能放弃");
            }
            takes.remove(o);
            return Routes.ok();
        });

        // handing the work in (or again, while waiting or after a refusal) puts it before the advertiser
        s.route("/offer/submitOrder", p -> {
            TaskOrder o = v.byId(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            if (o == null || v.status(o) == 2) {
                return Routes.fail("任务不能提交");
            }
            o.pics = p.getOrDefault("pic", "");
            o.name = p.getOrDefault("name", "");
            if (p.containsKey("sex")) {
                JSONObject cfg = s.content("/Liuda/getFansConfig").getJSONObject("data");
                o.sex = nameOf(cfg.getJSONArray("sex_list"), p.get("sex"));
                o.age = nameOf(cfg.getJSONArray("age_list"), p.get("age"));
                o.province = nameOf(cfg.getJSONArray("province_list"), p.get("province"));
            }
            o.publishtime = now();
            o.expire = o.publishtime + 3 * 86400L;
            o.appeal = 0;
            synchronized (st) {
                Map<String, Object> h = handedIn.get(o);
                if (h == null) {
                    h = st.addOfferOrder(o.taskid, o.username, o.name);
                    handedIn.put(o, h);
                }
                h.put("content", o.name);
                h.put("pic", new ArrayList<>(java.util.Arrays.asList(o.pics.isEmpty() ? new String[0]
                        : o.pics.split(","))));
                h.put("status", 1);
                h.put("refuse_reason", "");
            }
            return Routes.ok();
        });

        // tabs: 4 进行中 (taken), 1 审核中 (handed in or appealed), 2 已完成, 3 未通过, 0 全部
        s.route("/offer/myOrderList", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            int tab = num(p, "tab", 0);
            List<JSONObject> all = new ArrayList<>();
            for (int i = takes.size() - 1; i >= 0; i--) {
                TaskOrder o = takes.get(i);
                int status = v.status(o);
                int inTab = status == 0 ? 4 : status == 4 ? 1 : status;
                JSONObject t = v.task(o.taskid);
                if (o.userid != u.userid || t == null || !(tab == 0 || tab == inTab)) {
                    continue;
                }
                all.add(v.item(t).put("id", String.valueOf(o.id)).put("taskid", o.taskid)
                        .put("status", String.valueOf(status)).put("status_name", v.order(o).getString("status_name"))
                        .put("publishtime", o.publishtime).put("expire_time", o.expire)
                        .put("reason", v.order(o).getString("reason")));
            }
            return Routes.ok().put("data", new JSONArray(page(all, p))).put("page", num(p, "page", 1)).put("tab", tab);
        });

        s.route("/offer/offerOrderDetail", p -> {
            TaskOrder o = v.byId(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            JSONObject t = o == null ? null : v.task(o.taskid);
            if (t == null) {
                return Routes.fail("订单不存在");
            }
            return Routes.ok().put("data", v.detail(t).put("comment_status", o.comment).put("appeal_status", o.appeal))
                    .put("order", v.order(o));
        });

        // a reviewed take can be rated once
        s.route("/offer/commentOrder", p -> {
            TaskOrder o = v.byId(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            if (o == null || v.status(o) < 2) {
                return Routes.fail("审核后才能评价");
            }
            if (o.comment == 1) {
                return Routes.fail("已经提交过评价");
            }
            if (num(p, "star", 0) < 1 || num(p, "star", 0) > 5) {
                return Routes.fail("请选择星级");
            }
            o.comment = 1;
            return Routes.ok();
        });

        // a refused take can be appealed once; it waits for the operator again
        s.route("/offer/appealOrder", p -> {
            TaskOrder o = v.byId(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            if (o == null || v.status(o) != 3) {
                return Routes.fail("未通过的任务才能申诉");
            }
            if (p.getOrDefault("appeal", "").trim().isEmpty()) {
                return Routes.fail("请填写申诉内容");
            }
            o.appeal = 1;
            return Routes.ok();
        });
    }

    /**
     * 微任务助手: the user's Weibo accounts (the media part's plattype 0 accounts in Store.User.medias) and, per
     * account (platid), the direct Weibo orders it got (the orders part's Store.User.orders, kind cpt, plattype 2):
     * taking or refusing them, and the income of the taken (not settled) and the finished (settled) ones.
     */
    static void registerWTask(BackendServer s) {
        Store st = s.store;

        class W {
            List<Map<String, Object>> accounts(Store.User u) {
                List<Map<String, Object>> r = new ArrayList<>();
                synchronized (u.medias) {
                    for (Map<String, Object> m : u.medias) {
                        if (Integer.valueOf(0).equals(m.get("plattype"))) {
                            r.add(m);
                        }
                    }
                }
                return r;
            }

            Map<String, Object> account(Store.User u, String platid) {
                for (Map<String, Object> m : accounts(u)) {
                    if (String.valueOf(m.get("platid")).equals(platid)) {
                        return m;
                    }
                }
                return null;
            }

            /** The account's Weibo orders in a list group (1 待处理, 2 已接单, 3 异常; 0 all), newest first. */
            List<Map<String, Object>> orders(Store.User u, String platid, int group) {
                List<Map<String, Object>> r = new ArrayList<>();
                synchronized (u.orders) {
                    for (Map<String, Object> o : u.orders) {
                        int status = (Integer) o.get("status");
                        int g = status == 1 ? 1 : status <= 5 ? 2 : 3;
                        if ("cpt".equals(o.get("kind")) && Integer.valueOf(2).equals(o.get("plattype"))
                                && platid.equals(RoutesOrders.str(o, "platid")) && (group == 0 || g == group)) {
                            r.add(0, o);
                        }
                    }
                }
                return r;
            }

            Map<String, Object> order(Store.User u, String id) {
                Map<String, Object> o = u == null ? null : RoutesOrders.find(u, id);
                return o != null && "cpt".equals(o.get("kind")) && Integer.valueOf(2).equals(o.get("plattype")) ? o
                        : null;
            }

            double price(Map<String, Object> o) {
                return Double.parseDouble(RoutesOrders.str(o, "price"));
            }

            String day(Map<String, Object> o) {
                return RoutesOrders.format(RoutesOrders.time(o, "endtime"), "yyyy-MM-dd");
            }
        }
        W w = new W();

        s.route("/media/wrwLoginList", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return new JSONObject().put("status", "fail").put("error", "请先登录");
            }
            JSONArray list = new JSONArray();
            for (Map<String, Object> m : page(w.accounts(u), p)) {
                list.put(new JSONObject().put("id", m.get("id")).put("platid", m.get("platid")).put("nick", m.get("nick"))
                        .put("avatar", m.get("avatar")).put("accesstoken", new JSONObject((Map<?, ?>) m.get("accesstoken"))));
            }
            return Routes.ok().put("count", w.accounts(u).size()).put("list", list);
        });

        s.route("/user/wrwIndex", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> m = u == null ? null : w.account(u, p.get("platid"));
            if (m == null) {
                return new JSONObject().put("status", "fail").put("error", "账号不存在");
            }
            return Routes.ok().put("data", new JSONObject().put("wrwusertype", 1).put("nick", m.get("nick"))
                    .put("waiting", w.orders(u, p.get("platid"), 1).size()));
        });

        s.route("/media/wrwMedia", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return new JSONObject().put("status", "fail").put("error", "请先登录");
            }
            JSONArray list = new JSONArray();
            for (Map<String, Object> m : page(w.accounts(u), p)) {
                list.put(new JSONObject().put("id", m.get("id")).put("type", 1).put("name", m.get("nick"))
                        .put("imageurl", m.get("avatar")));
            }
            return Routes.ok().put("data", new JSONObject().put("list", list));
        });

        s.route("/order/list", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return new JSONObject().put("status", "fail").put("error", "请先登录");
            }
            List<Map<String, Object>> all = w.orders(u, p.getOrDefault("platid", ""), num(p, "status", 1));
            JSONArray list = new JSONArray();
            for (Map<String, Object> o : page(all, p)) {
                int status = (Integer) o.get("status");
                list.put(new JSONObject().put("id", o.get("id")).put("createtime", RoutesOrders.time(o, "stime"))
                        .put("paytype", 1).put("paytype_name", "按条计费").put("clickprice", 0)
                        .put("price", w.price(o)).put("status", status)
                        .put("status_name", RoutesOrders.STATUS_NAMES[status]));
            }
            return Routes.ok().put("data", new JSONObject().put("list", list).put("count", all.size()));
        });

        s.route("/order/wrwDetail", p -> {
            Map<String, Object> o = w.order(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            if (o == null) {
                return new JSONObject().put("status", "fail").put("error", "订单不存在");
            }
            int status = (Integer) o.get("status");
            return Routes.ok().put("data", new JSONObject().put("id", o.get("id"))
                    .put("type", o.containsKey("type") ? o.get("type") : 1).put("nick", RoutesOrders.str(o, "nick"))
                    .put("text", RoutesOrders.str(o, "task_content")).put("forwardtext", "")
                    .put("forwardurl", RoutesOrders.str(o, "task_url")).put("price", w.price(o))
                    .put("status", status).put("status_name", RoutesOrders.STATUS_NAMES[status])
                    .put("starttime", RoutesOrders.time(o, "starttime")).put("paytype", 1)
                    .put("paytype_name", "按条计费").put("task_name", o.get("taskname"))
                    .put("weibo_url", RoutesOrders.str(o, "task_url")).put("weibo_url_sc", RoutesOrders.str(o, "task_url"))
                    .put("weibo_tips", "").put("pic", new JSONArray()));
        });

        // status 1 takes the order (it is sent when its time comes), 2 refuses it; the reply echoes it as flag
        s.route("/order/updatestatus", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> o = w.order(u, p.get("orderid"));
            int flag = num(p, "status", 0);
            if (o == null) {
                return new JSONObject().put("status", "fail").put("error", "订单不存在");
            }
            if (flag != 1 && flag != 2) {
                return new JSONObject().put("status", "fail").put("error", "无效的订单操作");
            }
            synchronized (u.orders) {
                if ((Integer) o.get("status") != 1) {
                    return new JSONObject().put("status", "fail").put("error", "订单已处理");
                }
                o.put("status", flag == 1 ? 2 : 7);
            }
            return Routes.ok().put("flag", flag);
        });

        // taken orders not settled yet (已接单 to 待结算); top sums them
        s.route("/account/unpay", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return new JSONObject().put("status", "fail").put("error", "请先登录");
            }
            JSONArray list = new JSONArray();
            double sum = 0;
            for (Map<String, Object> o : w.orders(u, p.getOrDefault("platid", ""), 2)) {
                if ((Integer) o.get("status") < 5) {
                    sum += w.price(o);
                    list.put(new JSONObject().put("id", o.get("id")).put("publishtime", RoutesOrders.time(o, "starttime"))
                            .put("incomeprice", w.price(o)).put("realprice", w.price(o)).put("paytype", 1));
                }
            }
            return Routes.ok().put("data", new JSONObject().put("list", list).put("top", new JSONObject()
                    .put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))
                    .put("fee", sum).put("realfee", sum)));
        });

        // finished orders, one row a settlement day
        s.route("/account/paidlist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return new JSONObject().put("status", "fail").put("error", "请先登录");
            }
            Map<String, Double> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
            for (Map<String, Object> o : w.orders(u, p.getOrDefault("platid", ""), 2)) {
                if ((Integer) o.get("status") == 5) {
                    days.merge(w.day(o), w.price(o), Double::sum);
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, Double> d : days.entrySet()) {
                rows.add(new JSONObject().put("date", d.getKey()).put("fee", d.getValue()).put("realfee", d.getValue()));
            }
            return Routes.ok().put("data", new JSONArray(page(rows, p)));
        });

        s.route("/account/paiddetail", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return new JSONObject().put("status", "fail").put("error", "请先登录");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Map<String, Object> o : w.orders(u, p.getOrDefault("platid", ""), 2)) {
                if ((Integer) o.get("status") == 5 && w.day(o).equals(p.get("date"))) {
                    rows.add(new JSONObject().put("id", o.get("id")).put("publishtime", RoutesOrders.time(o, "starttime"))
                            .put("fee", w.price(o)).put("realfee", w.price(o)));
                }
            }
            return Routes.ok().put("data", new JSONArray(page(rows, p)));
        });
    }

    /**
     * 嗨购: the goods (content "/mediashop/goodsList", each under its label ids) and the user's HiGo orders, one a
     * media account that sends the goods' copy: 1 待发布 (timed), 2 已发布 (sent), 3 失败 (stopped), 4 已完成.
     */
    static void registerHigo(BackendServer s) throws JSONException {
        Store st = s.store;
        JSONArray goods = s.content("/mediashop/goodsList").getJSONArray("data");
        List<JSONObject> orders = new ArrayList<>();
        long[] nextId = {4001};
        String[] names = {"", "待发布", "已发布", "失败", "已完成"};

        class H {
            JSONObject order(Store.User u, String id) {
                for (JSONObject o : orders) {
                    // the order list opens a detail by its number (idstr)
                    if (u != null && o.optLong("userid") == u.userid
                            && (o.optString("id").equals(id) || o.optString("idstr").equals(id))) {
                        return o;
                    }
                }
                return null;
            }

            /** A timed order is sent when its time has come. */
            int status(JSONObject o) throws JSONException {
                if (o.getInt("status") == 1 && o.getLong("starttime") <= now()) {
                    o.put("status", 2);
                }
                return o.getInt("status");
            }
        }
        H h = new H();

        s.route("/mediashop/goodsList", p -> {
            List<JSONObject> all = new ArrayList<>();
            for (int i = 0; i < goods.length(); i++) {
                JSONArray labels = goods.getJSONObject(i).getJSONArray("label_ids");
                for (int k = 0; k < labels.length(); k++) {
                    if (String.valueOf(labels.getInt(k)).equals(p.get("label_id"))) {
                        all.add(goods.getJSONObject(i));
                    }
                }
            }
            return Routes.ok().put("data", new JSONArray(page(all, p))).put("label_id", num(p, "label_id", 0))
                    .put("total", all.size());
        });

        s.route("/mediashop/goodsdetail", p -> {
            JSONObject g = find(goods, "goods_id", p.get("id"));
            if (g == null) {
                return Routes.fail("商品已下架");
            }
            JSONObject merchant = pick(g, "logo", "price", "max_commission", "country_name", "merchant_name",
                    "merchant_id", "pay", "pattern", "url").put("goods_name", g.get("name")).put("goodsid", g.get("goods_id"))
                    .put("logo", s.baseUrl() + "/pic/logo" + g.get("merchant_id") + ".png");
            return Routes.ok().put("data", new JSONObject().put("merchant", merchant)
                    .put("copy", new JSONObject().put("content", g.getString("copy")))
                    .put("pic", new JSONArray().put(s.baseUrl() + "/pic/goods" + g.get("goods_id") + ".png")))
                    .put("wxshare", false).put("wxshare_url", "");
        });

        // time "1" sends now, else at "yyyy-MM-dd HH:mm"; mid is one or more of the user's media ids
        s.route("/mediashop/createOrder550", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            JSONObject g = find(goods, "goods_id", p.get("id"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            if (g == null) {
                return Routes.fail("商品已下架");
            }
            long start = now();
            if (!"1".equals(p.get("time"))) {
                try {
                    start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(p.get("time")).getTime() / 1000;
                } catch (java.text.ParseException | NullPointerException e) {
                    return Routes.fail("请选择发送时间");
                }
            }
            List<Map<String, Object>> medias = new ArrayList<>();
            for (String mid : p.getOrDefault("mid", "").split(",")) {
                synchronized (u.medias) {
                    for (Map<String, Object> m : u.medias) {
                        if (String.valueOf(m.get("id")).equals(mid)) {
                            medias.add(m);
                        }
                    }
                }
            }
            if (medias.isEmpty()) {
                return Routes.fail("请选择发送账号");
            }
            for (Map<String, Object> m : medias) {
                long id = nextId[0]++;
                orders.add(0, new JSONObject().put("id", String.valueOf(id)).put("idstr", "HG" + id)
                        .put("userid", u.userid).put("goods_id", g.get("goods_id")).put("nick", m.get("nick"))
                        .put("createtime", now()).put("starttime", start).put("status", "1".equals(p.get("time")) ? 2 : 1)
                        .put("price", g.get("max_commission")).put("goods_price", g.get("price"))
                        .put("goods_name", g.get("name")).put("url", g.get("url")).put("content", g.get("copy")));
            }
            return Routes.ok();
        });

        // tabs: 1 待发布, 2 已发布 (and 已完成), 3 失败订单; price_ary sums the income of sent orders
        s.route("/mediashop/orderlist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            int tab = num(p, "tabCode", 1);
            List<JSONObject> all = new ArrayList<>();
            double sum = 0;
            for (JSONObject o : orders) {
                if (o.getLong("userid") != u.userid) {
                    continue;
                }
                int status = h.status(o);
                if (status == 2 || status == 4) {
                    sum += Double.parseDouble(o.getString("price"));
                }
                if ((status == 4 ? 2 : status) == tab) {
                    // the list shows the time as it comes
                    all.add(pick(o, "id", "idstr", "price").put("status", String.valueOf(status))
                            .put("createtime", RoutesOrders.format(o.getLong("createtime"), "yyyy-MM-dd HH:mm"))
                            .put("status_name", names[status]));
                }
            }
            String total = String.format("%.2f", sum);
            return Routes.ok().put("data", new JSONObject().put("orderlist", new JSONArray(page(all, p)))
                    .put("price_ary", new JSONObject().put("prev_day_price", "0.00").put("now_month_price", total)
                            .put("sum_price", total))).put("tabCode", tab).put("total", all.size());
        });

        s.route("/mediashop/orderDetail", p -> {
            JSONObject o = h.order(st.byToken(p.get("weiqtoken")), p.get("id"));
            if (o == null) {
                return Routes.fail("订单不存在");
            }
            int status = h.status(o);
            return Routes.ok().put("data", pick(o, "idstr", "nick", "createtime", "starttime", "price", "goods_price",
                    "goods_name", "url", "content").put("status", String.valueOf(status))
                    .put("status_name", names[status]).put("pic", new JSONArray()));
        });

        // stopping a sent order
        s.route("/mediashop/cancelOrder", p -> {
            JSONObject o = h.order(st.byToken(p.get("weiqtoken")), p.get("id"));
            if (o == null || h.status(o) != 2) {
                return Routes.fail("订单不能停止发布");
            }
            o.put("status", 3);
            return Routes.ok();
        });
    }

    static String nameOf(JSONArray list, String id) throws JSONException {
        JSONObject o = find(list, "id", id);
        return o == null ? "" : o.getString("name");
    }
}
