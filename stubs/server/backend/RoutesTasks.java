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
            registerCpc(s);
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
                data.put(new JSONObject().put("username", masked(o.username)).put("avatar", "").put("createtime",
                        String.valueOf(o.createtime)).put("message", "领取了任务"));
            }
            return Routes.ok().put("data", data);
        });

        // the home's ticker: the latest takes, one group
        s.route("/user/indexmessage", p -> {
            JSONArray group = new JSONArray();
            for (int i = orders.size() - 1; i >= 0 && group.length() < 10; i--) {
                TaskOrder o = orders.get(i);
                group.put(new JSONObject().put("username", masked(o.username)).put("avatar", "")
                        .put("createtime", String.valueOf(o.createtime))
                        .put("message", "领取了" + find(tasks, "id", o.taskid).getString("taskname")));
            }
            return Routes.ok().put("data", new JSONArray().put(group));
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
                        .put("status_name", STATUS_NAMES[o.status])
                        // a take not handed in yet shows when it was taken
                        .put("publishtime", o.status == 0 ? o.createtime : o.publishtime)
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
                boolean recommending = t.optLong("recommend") > now();
                // a task's labels: its type, and 推荐 while the advertiser's recommendation runs
                JSONArray label = new JSONArray().put(typeName(t));
                if (recommending) {
                    label.put("推荐");
                }
                return new JSONObject().put("id", t.optString("taskid")).put("task_pic", t.optString("task_pic"))
                        .put("taskname", t.optString("task_name")).put("type", t.optString("task_type"))
                        .put("type_name", typeName(t)).put("num", String.valueOf(left(t)))
                        .put("price", t.optString("price")).put("expire_time", 0)
                        .put("recommending", recommending ? 1 : 0).put("credit_level", "L3")
                        .put("label", label).put("robed", String.valueOf(taken(t)))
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
                    .put("untreated", w.orders(u, p.get("platid"), 1).size()).put("mediaCount", w.accounts(u).size()));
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
            // the nick of the account that got the order (its platid)
            Map<String, Object> m = w.account(st.byToken(p.get("weiqtoken")), RoutesOrders.str(o, "platid"));
            return Routes.ok().put("data", new JSONObject().put("id", o.get("id"))
                    .put("type", o.containsKey("type") ? o.get("type") : 1).put("nick", m == null ? "" : m.get("nick"))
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
                    .put("wxshare", g.optBoolean("wxshare")).put("wxshare_url", g.optString("wxshare_url"));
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

    /**
     * The first-generation click tasks (content "/cpc/cpcstasklist"): a user takes one with a Weibo account and a
     * copy, now or at a time; the take is an order 0 待发布, 1 推广中, 2 已结束, 3 已取消 (history: 2 and 3).
     * 专属 orders (kind "special") and 阅读价 orders (kind "cpcm") are sent to the user as the orders part keeps
     * them (Store.User.orders): taking (now: 3 已发布, timed: 2 已接单) or refusing (7 已拒单) one changes it there.
     */
    static void registerCpc(BackendServer s) throws JSONException {
        Store st = s.store;
        JSONArray tasks = s.content("/cpc/cpcstasklist").getJSONObject("data").getJSONArray("list");
        List<JSONObject> orders = new ArrayList<>();
        long[] nextId = {7001};
        long start = now();
        String[] names = {"待发布", "推广中", "已结束", "已取消"};

        class C {
            Map<String, Object> media(Store.User u, String id) {
                synchronized (u.medias) {
                    for (Map<String, Object> m : u.medias) {
                        if (String.valueOf(m.get("id")).equals(id)) {
                            return m;
                        }
                    }
                }
                return null;
            }

            JSONObject order(Store.User u, String id) throws JSONException {
                for (JSONObject o : orders) {
                    if (u != null && o.getLong("userid") == u.userid && o.getString("orderid").equals(id)) {
                        status(o);
                        return o;
                    }
                }
                return null;
            }

            /** A timed take starts when its time has come. */
            int status(JSONObject o) throws JSONException {
                if (o.getInt("status") == 0 && o.getLong("starttime") <= now()) {
                    o.put("status", 1);
                }
                return o.getInt("status");
            }

            List<JSONObject> of(Store.User u, boolean history) throws JSONException {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject o : orders) {
                    if (o.getLong("userid") == u.userid && (status(o) >= 2) == history) {
                        r.add(0, o);
                    }
                }
                return r;
            }

            JSONObject item(JSONObject o, String statusKey) throws JSONException {
                JSONObject t = find(tasks, "taskid", o.getString("taskid"));
                return new JSONObject().put("orderid", o.get("orderid")).put("taskname", t.get("taskname"))
                        .put(statusKey, o.getInt("status")).put("statusname", names[o.getInt("status")])
                        .put("clickprice", t.get("clickprice")).put("taskIncome", 0).put("todayClick", 0)
                        .put("yesterdayClick", 0).put("plattype", 0).put("pic", t.get("pic")).put("type", t.get("type"));
            }

            JSONObject detail(JSONObject o, String statusKey) throws JSONException {
                JSONObject t = find(tasks, "taskid", o.getString("taskid"));
                JSONObject doc = find(t.getJSONArray("docs"), "id", o.getString("docid"));
                return item(o, statusKey).put("content", doc == null ? "" : doc.getString("text"))
                        .put("meidaname", o.get("nick")).put("taskClick", 0).put("todayincome", 0)
                        .put("starttime", o.getLong("starttime")).put("accepttime", o.getLong("accepttime"))
                        .put("weibo_url", "").put("incomeInfo", new JSONArray()).put("image", new JSONArray());
            }

            /** The user's order of a kind by id (专属 and 阅读价 orders). */
            Map<String, Object> sent(Store.User u, String kind, String id) {
                Map<String, Object> o = u == null ? null : RoutesOrders.find(u, id);
                return o != null && kind.equals(o.get("kind")) ? o : null;
            }

            /** The docs a sent order's task offers (its task in the catalogue, or its own copy). */
            JSONArray docs(Map<String, Object> o) throws JSONException {
                JSONObject t = find(tasks, "taskid", RoutesOrders.str(o, "taskid"));
                if (t != null) {
                    return t.getJSONArray("docs");
                }
                return new JSONArray().put(new JSONObject().put("id", "1").put("taskid", RoutesOrders.str(o, "taskid"))
                        .put("text", RoutesOrders.str(o, "task_content")).put("link", "").put("pic", "").put("type", 1)
                        .put("forwardurl", "").put("forward_url", ""));
            }

            /** Takes (sendType 1 now: 已发布, else at date: 已接单) or refuses (已拒单) an order waiting to be taken. */
            JSONObject take(Store.User u, Map<String, Object> o, Map<String, String> p, boolean accept)
                    throws JSONException {
                if (o == null) {
                    return Routes.fail("订单不存在");
                }
                synchronized (u.orders) {
                    if ((Integer) o.get("status") != 1) {
                        return Routes.fail("订单已处理");
                    }
                    if (!accept) {
                        o.put("status", 7);
                        o.put("reason", p.getOrDefault("reason", ""));
                        return Routes.ok();
                    }
                    boolean now = "1".equals(p.get("sendType"));
                    o.put("status", now ? 3 : 2);
                    o.put("publishtime", now ? now() : RoutesOrders.time(o, "starttime"));
                    o.put("docid", p.getOrDefault("forwardId", ""));
                }
                return Routes.ok().put("sendtype", "1".equals(p.get("sendType")) ? 1 : 0);
            }

            JSONObject account(Map<String, Object> m) {
                return new JSONObject((Map<?, ?>) m.get("accesstoken"));
            }
        }
        C c = new C();

        s.route("/cpc/cpcstasklist", p -> {
            List<JSONObject> all = new ArrayList<>();
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject t = tasks.getJSONObject(i);
                int taken = 0;
                for (JSONObject o : orders) {
                    taken += o.getString("taskid").equals(t.getString("taskid")) ? 1 : 0;
                }
                all.add(pick(t, "taskid", "taskname", "clickprice", "pic", "type", "task_status", "media_msg",
                        "media_status", "taskplat").put("orderNum", taken).put("starttime", start));
            }
            if ("2".equals(p.get("sort"))) {
                all.sort(Comparator.comparingDouble((JSONObject t) -> -t.optDouble("clickprice")));
            }
            return Routes.ok().put("sort", num(p, "sort", 0)).put("data", new JSONObject()
                    .put("list", new JSONArray(page(all, p))).put("count", all.size()));
        });

        s.route("/cpc/content", p -> {
            JSONObject t = find(tasks, "taskid", p.get("taskid"));
            return t == null ? Routes.fail("任务不存在") : Routes.ok().put("data", t.getJSONArray("docs")).put("is_addfans", 0);
        });

        // the Weibo accounts the user can take the task with
        s.route("/cpc/levelnumber", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            JSONObject t = find(tasks, "taskid", p.get("taskid"));
            if (u == null || t == null) {
                return Routes.fail(u == null ? "请先登录" : "任务不存在");
            }
            JSONArray data = new JSONArray();
            synchronized (u.medias) {
                for (Map<String, Object> m : u.medias) {
                    if (Integer.valueOf(0).equals(m.get("plattype"))) {
                        data.put(new JSONObject().put("id", m.get("id")).put("nick", m.get("nick"))
                                .put("followers_count", Integer.parseInt(RoutesOrders.str(m, "followers").isEmpty() ? "0"
                                        : RoutesOrders.str(m, "followers")))
                                .put("plattype", 0).put("platid", m.get("platid")).put("blackStatus", 0).put("level", 1)
                                .put("click_price", t.get("clickprice")).put("accesstoken_status", 1)
                                .put("accesstoken", c.account(m)));
                    }
                }
            }
            return Routes.ok().put("data", data);
        });

        s.route("/cpc/createOrder", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            JSONObject t = find(tasks, "taskid", p.get("taskid"));
            Map<String, Object> m = u == null ? null : c.media(u, p.get("mediaid"));
            if (t == null || m == null) {
                return Routes.fail(t == null ? "任务不存在" : "请选择接单账号");
            }
            for (JSONObject o : orders) {
                if (o.getString("taskid").equals(t.getString("taskid")) && o.getString("mediaid").equals(p.get("mediaid"))
                        && c.status(o) < 3) {
                    return Routes.fail("该账号已接过此任务");
                }
            }
            boolean now = "1".equals(p.get("sendType"));
            long at = now();
            if (!now) {
                try {
                    at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(p.get("date")).getTime() / 1000;
                } catch (java.text.ParseException | NullPointerException e) {
                    return Routes.fail("请选择发布时间");
                }
            }
            orders.add(new JSONObject().put("orderid", String.valueOf(nextId[0]++)).put("taskid", t.get("taskid"))
                    .put("mediaid", p.get("mediaid")).put("nick", m.get("nick")).put("docid", p.getOrDefault("forwardId", ""))
                    .put("userid", u.userid).put("status", now ? 1 : 0).put("accepttime", now()).put("starttime", at));
            return Routes.ok().put("sendtype", now ? 1 : 0).put("date", now ? "" : p.get("date"));
        });

        s.route("/cpc/list", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            JSONArray list = new JSONArray();
            for (JSONObject o : page(c.of(u, false), p)) {
                list.put(c.item(o, "status"));
            }
            return Routes.ok().put("data", new JSONObject().put("list", list).put("count", c.of(u, false).size()));
        });

        // the combined order screen: 1 待发布, 2 推广中, 3 已结束, 4 发布失败
        s.route("/cpc/mytaskorder", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            int group = num(p, "status", 1);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject o : c.of(u, group >= 3)) {
                if (group >= 3 || c.status(o) == group - 1) {
                    all.add(c.item(o, "status"));
                }
            }
            if (group == 4) {
                all.clear();
            }
            return Routes.ok().put("requestStatus", group).put("data", new JSONObject()
                    .put("list", new JSONArray(page(all, p))).put("count", all.size()));
        });

        // whether the user has taken click tasks (1), which shows the 任务 tab
        s.route("/user/cpcstaskderail", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            return Routes.ok().put("taskstatus", c.of(u, false).isEmpty() && c.of(u, true).isEmpty() ? 0 : 1);
        });

        s.route("/cpcs/list", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            JSONArray list = new JSONArray();
            for (JSONObject o : page(c.of(u, true), p)) {
                // the history names its states itself: 3 已结束 (ended or given up)
                list.put(c.item(o, "cStatus").put("cStatus", 3));
            }
            return Routes.ok().put("data", new JSONObject().put("list", list).put("count", c.of(u, true).size()));
        });

        s.route("/cpc/cpcsOrderInfo", p -> {
            JSONObject o = c.order(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            return o == null ? Routes.fail("订单不存在") : Routes.ok().put("data", c.detail(o, "status"));
        });

        s.route("/cpcs/cpcsOrderInfo_2", p -> {
            JSONObject o = c.order(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            return o == null ? Routes.fail("订单不存在") : Routes.ok().put("data", c.detail(o, "cStatus"));
        });

        // a timed take can be given up until 10 minutes before it starts
        s.route("/cpc/cpcsCancelOrder", p -> {
            JSONObject o = c.order(st.byToken(p.get("weiqtoken")), p.get("orderid"));
            if (o == null || o.getInt("status") != 0) {
                return Routes.fail("订单不能取消");
            }
            if (o.getLong("starttime") - now() <= 600) {
                return Routes.fail("距发布不足10分钟，不能取消");
            }
            o.put("status", 3);
            return Routes.ok();
        });

        // whether the 专属 button shows (status 1: the user has 专属 orders) and how many wait to be taken
        s.route("/common/speciallyicon", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            int all = 0;
            int waiting = 0;
            if (u != null) {
                synchronized (u.orders) {
                    for (Map<String, Object> o : u.orders) {
                        if ("special".equals(o.get("kind"))) {
                            all++;
                            waiting += Integer.valueOf(1).equals(o.get("status")) ? 1 : 0;
                        }
                    }
                }
            }
            return new JSONObject().put("status", all > 0 ? 1 : 0).put("count", waiting);
        });

        // 专属 orders by tab: 0 待处理, 1 待发布, 2 进行中, 3 已完成, 4 异常
        s.route("/cpc/speciallist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            int tab = num(p, "status", 0);
            int[] tabOf = {0, 0, 1, 2, 2, 3, 4, 4, 4};
            List<JSONObject> all = new ArrayList<>();
            synchronized (u.orders) {
                for (Map<String, Object> o : u.orders) {
                    int status = (Integer) o.get("status");
                    if ("special".equals(o.get("kind")) && tabOf[status] == tab) {
                        all.add(0, new JSONObject().put("id", o.get("id")).put("taskid", RoutesOrders.str(o, "taskid"))
                                .put("mediaid", RoutesOrders.str(o, "mediaid")).put("taskname", o.get("taskname"))
                                .put("clickprice", "0").put("price", o.get("price")).put("task_pic", "")
                                .put("createday", RoutesOrders.format(RoutesOrders.time(o, "stime"), "yyyy-MM-dd"))
                                .put("type", 1).put("status", status));
                    }
                }
            }
            return Routes.ok().put("orderstatus", tab).put("data", new JSONArray(page(all, p)));
        });

        s.route("/cpc/speciallycontent", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> o = c.sent(u, "special", p.get("id"));
            Map<String, Object> m = o == null ? null : c.media(u, RoutesOrders.str(o, "mediaid"));
            if (m == null) {
                return Routes.fail("订单不存在");
            }
            return Routes.ok().put("is_addfans", 0).put("data", new JSONObject().put("media_nick", m.get("nick"))
                    .put("avatar", m.get("avatar"))
                    .put("time", RoutesOrders.format(RoutesOrders.time(o, "starttime"), "yyyy-MM-dd HH:mm"))
                    .put("accesstoken", c.account(m)).put("platid", m.get("platid"))
                    .put("enddate", RoutesOrders.format(RoutesOrders.time(o, "endtime"), "yyyy-MM-dd HH:mm"))
                    .put("content", c.docs(o)));
        });

        s.route("/cpc/specialCreateOrder", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return c.take(u, c.sent(u, "special", p.get("specialid")), p, true);
        });

        s.route("/cpc/cancelspeciallyorder", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return c.take(u, c.sent(u, "special", p.get("specialid")), p, false);
        });

        s.route("/cpc/myspeciallyorder", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> o = c.sent(u, "special", p.get("specialid"));
            if (o == null) {
                return Routes.fail("订单不存在");
            }
            int status = (Integer) o.get("status");
            JSONObject doc = find(c.docs(o), "id", RoutesOrders.str(o, "docid"));
            doc = doc == null ? c.docs(o).getJSONObject(0) : doc;
            Map<String, Object> m = c.media(u, RoutesOrders.str(o, "mediaid"));
            return Routes.ok().put("specialid", o.get("id")).put("data", new JSONObject().put("nick", m == null ? "" : m.get("nick"))
                    .put("statusname", RoutesOrders.STATUS_NAMES[status]).put("content", doc.getString("text"))
                    .put("price", o.get("price")).put("taskname", o.get("taskname")).put("id", o.get("id"))
                    .put("publishtime", RoutesOrders.format(RoutesOrders.time(o, "publishtime"), "yyyy-MM-dd HH:mm"))
                    .put("type", "1").put("weibo_url", "").put("forwardurl", "").put("forward_url", "")
                    .put("reason", RoutesOrders.str(o, "reason")).put("pic", new JSONArray())
                    .put("spe_status", String.valueOf(status)));
        });

        // 阅读价 (cpcm) orders on Weibo
        s.route("/cpcm/taskcontent", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> o = c.sent(u, "cpcm", p.get("orderid"));
            Map<String, Object> m = o == null ? null : c.media(u, RoutesOrders.str(o, "mediaid"));
            if (m == null) {
                return Routes.fail("订单不存在");
            }
            return Routes.ok().put("is_addfans", 0).put("data", new JSONObject().put("media_nick", m.get("nick"))
                    .put("avatar", m.get("avatar")).put("price", o.get("price"))
                    .put("time", String.valueOf(RoutesOrders.time(o, "endtime"))).put("accesstoken", c.account(m))
                    .put("platid", m.get("platid"))
                    .put("enddate", RoutesOrders.format(RoutesOrders.time(o, "endtime"), "yyyy-MM-dd HH:mm"))
                    .put("content", c.docs(o)));
        });

        s.route("/cpcm/createorder", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return c.take(u, c.sent(u, "cpcm", p.get("orderid")), p, true);
        });

        s.route("/cpcm/cancelorder", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return c.take(u, c.sent(u, "cpcm", p.get("orderid")), p, false);
        });

        s.route("/cpcm/orderinfo549", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> o = c.sent(u, "cpcm", p.get("orderid"));
            if (o == null) {
                return Routes.fail("订单不存在");
            }
            int status = (Integer) o.get("status");
            Map<String, Object> m = c.media(u, RoutesOrders.str(o, "mediaid"));
            return Routes.ok().put("data", new JSONObject().put("orderid", o.get("id")).put("idstr", "CM" + o.get("id"))
                    .put("avatar", m == null ? "" : m.get("avatar")).put("nick", m == null ? "" : m.get("nick"))
                    .put("createtime", RoutesOrders.time(o, "stime")).put("longtitle", "").put("longguide", "")
                    .put("longcontent", "").put("content", RoutesOrders.str(o, "task_content")).put("forwardurl", "")
                    .put("forward_url", "").put("taskname", o.get("taskname"))
                    .put("change_date", RoutesOrders.format(RoutesOrders.time(o, "starttime"), "yyyy-MM-dd HH:mm"))
                    .put("paytype", "1").put("paytype_name", "按阅读计费").put("plattype", o.get("plattype"))
                    .put("type", 4).put("price", o.get("price")).put("pay_price", status == 5 ? o.get("price") : "0.00")
                    // the detail offers taking or refusing an order that is 待发布 (not taken yet)
                    .put("status_name", status == 1 ? "待发布" : RoutesOrders.STATUS_NAMES[status])
                    .put("weibo_url", "").put("detail_url", "").put("payeeid", String.valueOf(u.userid))
                    .put("accesstoken", m == null ? new JSONObject() : c.account(m)).put("pic", new JSONArray())
                    .put("task_content", c.docs(o)));
        });
    }

    /** A mobile number as others see it: 138****0001. */
    static String masked(String username) {
        return username.length() > 7 ? username.substring(0, 3) + "****" + username.substring(7) : username;
    }

    static String nameOf(JSONArray list, String id) throws JSONException {
        JSONObject o = find(list, "id", id);
        return o == null ? "" : o.getString("name");
    }
}
