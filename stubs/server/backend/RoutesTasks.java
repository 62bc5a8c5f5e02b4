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

    static String nameOf(JSONArray list, String id) throws JSONException {
        JSONObject o = find(list, "id", id);
        return o == null ? "" : o.getString("name");
    }
}
