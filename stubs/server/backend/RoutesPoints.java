/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's points screens that answer from the
 * server's state: the daily sign-in, the points flow, the 互推 hall (tasks users send with their Weibo or WeChat
 * accounts, paid in points), the forwards that join them, likes, cancelling a task, my sends and forwards, the share-task
 * state and the ranking bar. The state is kept in Store.points (a State below), so tests can read it.
 * Posts and articles of the outside platforms (what /integral/weibolist and /integral/taskurlwx look up; a sample
 * post list that every Weibo account shows) and the operator's categories, banners and moka list come from
 * content.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoutesPoints {

    /** Points for the 1st..7th day of a sign-in streak; from the 7th day on, the last value. */
    static final int[] SIGN_POINTS = {5, 5, 10, 5, 15, 5, 20};
    /** Points the first share of the day earns, per share type (1 report, 2 article). */
    static final int SHARE_POINTS = 10;
    /** How a Weibo post's link starts; the account's and the post's ids follow. */
    public static final String POST_URL = "https://weibo.example/";

    /** One 互推 task: a post (Weibo) or an article (WeChat, plattype 4) a user pays points to have forwarded. */
    public static class Task {
        public int id;
        public Store.User owner;
        public String mediaid;
        public String nick = "";
        public String avatar = "";
        public String url = "";
        public String content = "";
        public final List<String> pics = new ArrayList<>();
        public int count;
        public int price;
        public int classid;
        public int paytype = 1;
        public int plattype;
        /** "1" 进行中, "2" 已完成, "3" 已取消 */
        public String status = "1";
        public long createtime;
        public long audittime;
        public final List<Join> joins = new ArrayList<>();
        /** who liked the task */
        public final Set<Store.User> likes = new HashSet<>();
    }

    /** One forward of a task by one of a user's media accounts. */
    public static class Join {
        public int id;
        public Task task;
        public Store.User user;
        public Map<String, Object> media;
        public String remark = "";
        public int isComment;
        public int integral;
        public long time;
    }

    /** One line of a user's points flow. */
    public static class Flow {
        public int id;
        public String name;
        public int integral;
        public long time;
    }

    /** The points part's server state. */
    public static class State {
        public final List<Task> tasks = new ArrayList<>();
        public final Map<Store.User, List<Flow>> flows = new HashMap<>();
        /** per user: the share types done, as "yyyyMMdd:type" */
        public final Map<Store.User, Set<String>> shares = new HashMap<>();
        private int nextId = 1;

        public synchronized int id() {
            return nextId++;
        }

        /** Adds points (negative to spend) to the user and a line to their flow. */
        public synchronized void change(Store.User u, String name, int integral) {
            u.points += integral;
            Flow f = new Flow();
            f.id = id();
            f.name = name;
            f.integral = integral;
            f.time = System.currentTimeMillis() / 1000;
            flows.computeIfAbsent(u, k -> new ArrayList<>()).add(0, f);
        }

        public synchronized Task task(String id) {
            for (Task t : tasks) {
                if (String.valueOf(t.id).equals(id)) {
                    return t;
                }
            }
            return null;
        }
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** The streak the user's next sign-in continues: kept when they signed today or yesterday, else 0. */
    static int streak(Store.User u) {
        long now = System.currentTimeMillis();
        if (day(now).equals(u.lastSignDate) || day(now - 86400000L).equals(u.lastSignDate)) {
            return u.signDay;
        }
        return 0;
    }

    static int signPoints(int dayOfStreak) {
        return SIGN_POINTS[Math.max(1, Math.min(dayOfStreak, SIGN_POINTS.length)) - 1];
    }

    /** Sign state as both point-info and sign replies carry it. */
    static JSONObject signData(Store st, Store.User u) throws JSONException {
        boolean signed = day(System.currentTimeMillis()).equals(u.lastSignDate);
        int streak = streak(u);
        int above = 0;
        int below = 0;
        for (Store.User o : st.usersByName.values()) {
            if (o.points > u.points) {
                above++;
            } else if (o.points < u.points) {
                below++;
            }
        }
        int others = st.usersByName.size() - 1;
        JSONArray points = new JSONArray();
        for (int p : SIGN_POINTS) {
            points.put(String.valueOf(p));
        }
        return new JSONObject().put("after_point", signPoints(streak + 1)).put("issign", signed ? 1 : 0)
                .put("issuccess", signed ? 1 : 0).put("defeat", (others <= 0 ? 0 : below * 100 / others) + "%")
                .put("allpoint", String.valueOf(u.points)).put("signday", streak).put("rank", String.valueOf(above + 1))
                .put("integral", signed ? signPoints(streak) : 0).put("points", points);
    }

    static int num(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int count = Math.max(1, num(p, "count", 20));
        int from = (Math.max(1, num(p, "page", 1)) - 1) * count;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + count));
    }

    static JSONArray strings(List<String> list) {
        JSONArray a = new JSONArray();
        for (String s : list) {
            a.put(s);
        }
        return a;
    }

    static String statusName(Task t) {
        switch (t.status) {
            case "2":
                return "已完成";
            case "3":
                return "已取消";
            default:
                return "进行中";
        }
    }

    static int percent(Task t) {
        return t.count <= 0 ? 100 : t.joins.size() * 100 / t.count;
    }

    /** A task as the hall, the detail and my sends read it. */
    static JSONObject taskJson(Task t, Store.User viewer) throws JSONException {
        JSONArray users = new JSONArray();
        for (Join j : t.joins) {
            users.put(new JSONObject().put("avatar", String.valueOf(j.media.get("avatar"))));
        }
        return new JSONObject().put("id", String.valueOf(t.id)).put("status", t.status).put("status_name", statusName(t))
                .put("pic", strings(t.pics)).put("nick", t.nick).put("avatar", t.avatar).put("content", t.content)
                .put("task_totle", t.count).put("price", String.valueOf(t.price)).put("date", date(t.createtime))
                .put("createtime", t.createtime).put("audittime", t.audittime)
                .put("percentage", percent(t) + "%").put("percent", percent(t)).put("link", t.url).put("task_url", t.url)
                .put("user", users).put("user_count", t.joins.size()).put("class_name", "")
                .put("paytype", t.paytype).put("plattype", t.plattype)
                .put("is_like", t.likes.contains(viewer) ? 1 : 0).put("like_count", t.likes.size())
                .put("is_video", 0).put("original_status", 0).put("original_price", "0").put("is_top", 0)
                .put("reads", "0").put("reposts", String.valueOf(t.joins.size())).put("repostnum", t.joins.size())
                .put("is_record", 0).put("follower", "0");
    }

    static Map<String, Object> media(Store.User u, String id, int plattype) {
        Map<String, Object> m = RoutesMedia.find(u, id);
        return m != null && ((Integer) m.get("plattype")) == plattype ? m : null;
    }

    static void register(BackendServer s) {
        Store st = s.store;
        State state = st.points;

        // the sign-in state of the token's user (the home and the points screens read it)
        s.route("/integral/sign", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            return Routes.ok().put("data", signData(st, u));
        });

        // signing in: once a day; a streak goes on from yesterday, else starts again at day 1
        s.route("/integral/signin", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            synchronized (state) {
                String today = day(System.currentTimeMillis());
                if (today.equals(u.lastSignDate)) {
                    return Routes.fail("今天已经签到过了");
                }
                int streak = streak(u) + 1;
                u.signDay = streak;
                u.lastSignDate = today;
                state.change(u, "签到", signPoints(streak));
            }
            return Routes.ok().put("data", signData(st, u));
        });

        // the points flow: flag 0 all, 1 income, 2 expense
        s.route("/integral/userIntegralFlow", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            int flag = num(p, "flag", 0);
            List<Flow> list = new ArrayList<>();
            synchronized (state) {
                for (Flow f : state.flows.getOrDefault(u, Collections.emptyList())) {
                    if (flag == 0 || (flag == 1 && f.integral > 0) || (flag == 2 && f.integral < 0)) {
                        list.add(f);
                    }
                }
            }
            JSONArray data = new JSONArray();
            for (Flow f : page(list, p)) {
                data.put(new JSONObject().put("id", String.valueOf(f.id)).put("name", f.name).put("date", date(f.time))
                        .put("integral", (f.integral > 0 ? "+" : "") + f.integral));
            }
            return Routes.ok().put("flag", String.valueOf(flag)).put("data", data);
        });

        // how many tasks the user sent and how many forwards they made
        s.route("/integral/taskTabCount", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            int sent = 0;
            int forwards = 0;
            synchronized (state) {
                for (Task t : state.tasks) {
                    if (t.owner == u) {
                        sent++;
                    }
                    for (Join j : t.joins) {
                        if (j.user == u) {
                            forwards++;
                        }
                    }
                }
            }
            return Routes.ok().put("data", new JSONObject().put("taskcount", String.valueOf(sent))
                    .put("ordercount", String.valueOf(forwards)));
        });

        // today's share tasks: data_type 0 none, 1 article shared, 2 report shared, 3 both
        s.route("/Integral/issharetwo", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            String today = day(System.currentTimeMillis());
            Set<String> done = state.shares.getOrDefault(u, Collections.emptySet());
            int type = (done.contains(today + ":2") ? 1 : 0) + (done.contains(today + ":1") ? 2 : 0);
            return Routes.ok().put("data_type", String.valueOf(type));
        });

        // a share (type 1 a growth report, 2 an article): the first of each type a day earns points
        s.route("/Integral/sharetwo", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            String key = day(System.currentTimeMillis()) + ":" + num(p, "type", 2);
            synchronized (state) {
                if (state.shares.computeIfAbsent(u, k -> new HashSet<>()).add(key)) {
                    state.change(u, num(p, "type", 2) == 1 ? "分享增长报告" : "分享文章", SHARE_POINTS);
                }
            }
            return Routes.ok();
        });

        // the posts of one of the user's Weibo accounts (the platform's posts come from content.json)
        s.route("/integral/weibolist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            Map<String, Object> m = media(u, p.get("mediaid"), 0);
            if (m == null) {
                return Routes.fail("请选择微博账号");
            }
            JSONArray posts = s.content("/integral/weibolist").getJSONArray("data");
            List<JSONObject> all = new ArrayList<>();
            for (int i = 0; i < posts.length(); i++) {
                all.add(post(posts.getJSONObject(i), m));
            }
            return Routes.ok().put("data", new JSONArray(page(all, p)));
        });

        // what a Weibo link points at
        s.route("/integral/taskurl", p -> {
            JSONObject post = postByUrl(s, p.get("url"));
            if (post == null) {
                return Routes.fail("链接无效，请检查后重新输入");
            }
            return Routes.ok().put("data", new JSONObject().put("id", post.getString("id"))
                    .put("weibo_pic", firstPic(post)).put("weibo_name", post.optString("nick"))
                    .put("weibo_content", post.getString("content")));
        });

        // what a WeChat article link points at (the articles come from content.json)
        s.route("/integral/taskurlwx", p -> {
            JSONObject a = find(s.content("/integral/taskurlwx").getJSONArray("data"), "url", p.get("url"));
            if (a == null) {
                return Routes.fail("请输入正确的微信文章链接");
            }
            return Routes.ok().put("pic", a.getString("pic")).put("title", a.getString("title"));
        });

        // sending a task: its points (price x count) are paid when it is sent
        s.route("/integral/createtask553", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            int plattype = num(p, "plattype", 0);
            int count = num(p, "count", 0);
            int price = num(p, "price", 0);
            Map<String, Object> m = media(u, p.get("mediaid"), plattype == 4 ? 4 : 0);
            if (m == null) {
                return Routes.fail("请选择发布账号");
            }
            if (count < 1 || price < 1) {
                return Routes.fail("请填写任务数量和单价");
            }
            Task t = new Task();
            if (plattype == 4) {
                JSONObject a = find(s.content("/integral/taskurlwx").getJSONArray("data"), "url", p.get("url"));
                if (a == null) {
                    return Routes.fail("请输入正确的微信文章链接");
                }
                t.content = a.getString("title");
                t.pics.add(a.getString("pic"));
            } else {
                JSONObject post = postByUrl(s, p.get("url"));
                if (post == null) {
                    return Routes.fail("请选择要互推的微博");
                }
                t.content = post.getString("content");
                JSONArray pics = post.optJSONArray("pic");
                for (int i = 0; pics != null && i < pics.length(); i++) {
                    t.pics.add(pics.getJSONObject(i).getString("thumbnail_pic"));
                }
            }
            synchronized (state) {
                if (u.points < count * price) {
                    return Routes.fail("你的积分不足");
                }
                t.id = state.id();
                t.owner = u;
                t.mediaid = String.valueOf(m.get("id"));
                t.nick = String.valueOf(m.get("nick"));
                t.avatar = String.valueOf(m.get("avatar"));
                t.url = p.get("url");
                t.count = count;
                t.price = price;
                t.classid = num(p, "classid", 0);
                t.paytype = num(p, "paytype", 1);
                t.plattype = plattype;
                t.createtime = System.currentTimeMillis() / 1000;
                t.audittime = t.createtime;
                state.tasks.add(t);
                state.change(u, "发布互推任务", -count * price);
            }
            return Routes.ok().put("data", new JSONObject().put("taskid", String.valueOf(t.id)));
        });

        // the hall: tasks in progress; type 1 newest, 2 original, 3 most forwarded, 4 WeChat, 5 Weibo; cid a class
        s.route("/integral/tasklist553", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            int type = num(p, "type", 1);
            int cid = num(p, "cid", 0);
            List<Task> list = new ArrayList<>();
            synchronized (state) {
                for (Task t : state.tasks) {
                    if ("1".equals(t.status) && (cid == 0 || t.classid == cid) && (type != 2 || t.paytype == 2)
                            && (type != 4 || t.plattype == 4) && (type != 5 || t.plattype != 4)) {
                        list.add(t);
                    }
                }
                Collections.reverse(list);
                if (type == 3) {
                    list.sort((a, b) -> b.joins.size() - a.joins.size());
                }
            }
            JSONArray data = new JSONArray();
            for (Task t : page(list, p)) {
                data.put(taskJson(t, u));
            }
            return Routes.ok().put("type", type).put("page", num(p, "page", 1)).put("cid", p.get("cid"))
                    .put("data", data);
        });

        // one task
        s.route("/integral/taskinfo547", p -> {
            Task t = state.task(p.get("taskid"));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            return Routes.ok().put("data", taskJson(t, st.byToken(p.get("weiqtoken"))));
        });

        // liking a task, or taking the like back
        s.route("/integral/tasklike", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            synchronized (state) {
                Task t = state.task(p.get("taskid"));
                if (t == null) {
                    return Routes.fail("任务不存在");
                }
                if (!t.likes.remove(u)) {
                    t.likes.add(u);
                }
                return Routes.ok().put("like_count", t.likes.size());
            }
        });

        // who forwarded a task
        s.route("/integral/taskActor", p -> {
            Task t = state.task(p.get("taskid"));
            if (t == null) {
                return Routes.fail("任务不存在");
            }
            JSONArray data = new JSONArray();
            synchronized (state) {
                List<Join> joins = new ArrayList<>(t.joins);
                Collections.reverse(joins);
                for (Join j : page(joins, p)) {
                    data.put(new JSONObject().put("id", String.valueOf(j.id)).put("nick", String.valueOf(j.media.get("nick")))
                            .put("avatar", String.valueOf(j.media.get("avatar")))
                            .put("friend_des", String.valueOf(j.media.getOrDefault("friend_des", "")))
                            .put("price", String.valueOf(j.integral)).put("ocreatetime", j.time));
                }
            }
            return Routes.ok().put("taskid", p.get("taskid")).put("task_totle", t.count).put("user_count", t.joins.size())
                    .put("percentage", percent(t) + "%").put("percent", percent(t)).put("data", data);
        });

        // forwarding a task with one of the user's Weibo accounts: earns its price (double for the first of ten or more)
        s.route("/integral/repost553", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            Map<String, Object> m = media(u, p.get("mediaid"), 0);
            if (m == null) {
                return Routes.fail("请选择微博账号");
            }
            Join j = new Join();
            synchronized (state) {
                Task t = state.task(p.get("taskid"));
                if (t == null || !"1".equals(t.status)) {
                    return Routes.fail("任务已结束");
                }
                if (t.owner == u) {
                    return Routes.fail("不能转发自己发布的任务");
                }
                for (Join o : t.joins) {
                    if (o.media == m) {
                        return Routes.fail("该账号已经转发过这条任务");
                    }
                }
                j.id = state.id();
                j.task = t;
                j.user = u;
                j.media = m;
                j.remark = p.getOrDefault("content", "");
                j.isComment = num(p, "is_comment", 0);
                j.integral = t.count >= 10 && t.joins.isEmpty() ? t.price * 2 : t.price;
                j.time = System.currentTimeMillis() / 1000;
                t.joins.add(j);
                if (t.joins.size() >= t.count) {
                    t.status = "2";
                }
                state.change(u, "转发互推任务", j.integral);
            }
            return Routes.ok().put("integral_balance", u.points)
                    .put("data", new JSONObject().put("integral", j.integral).put("totle_integral", u.points));
        });

        // cancelling one of my tasks in progress: the points of the forwards not made come back
        s.route("/integral/canceltask", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            synchronized (state) {
                Task t = state.task(p.get("taskid"));
                if (t == null || t.owner != u) {
                    return Routes.fail("任务不存在");
                }
                if (!"1".equals(t.status)) {
                    return Routes.fail("任务已结束，不能取消");
                }
                t.status = "3";
                state.change(u, "取消互推任务", (t.count - t.joins.size()) * t.price);
            }
            return Routes.ok();
        });

        // my tasks: type 1 in progress, 2 ended, 3 all
        s.route("/integral/myReleasedList553", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            int type = num(p, "type", 3);
            List<Task> list = new ArrayList<>();
            synchronized (state) {
                for (Task t : state.tasks) {
                    if (t.owner == u && (type == 3 || (type == 1) == "1".equals(t.status))) {
                        list.add(0, t);
                    }
                }
            }
            JSONArray data = new JSONArray();
            for (Task t : page(list, p)) {
                data.put(taskJson(t, u));
            }
            return Routes.ok().put("type", type).put("data", data);
        });

        // my forwards: type 1 made, 2 failed (a forward is made at once here, so none fail), 3 all
        s.route("/integral/myforwardlist553", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            int type = num(p, "type", 3);
            List<Join> list = new ArrayList<>();
            synchronized (state) {
                for (Task t : state.tasks) {
                    for (Join j : t.joins) {
                        if (j.user == u && type != 2) {
                            list.add(j);
                        }
                    }
                }
            }
            list.sort((a, b) -> b.id - a.id);
            JSONArray data = new JSONArray();
            for (Join j : page(list, p)) {
                data.put(new JSONObject().put("id", String.valueOf(j.id)).put("taskid", String.valueOf(j.task.id))
                        .put("avatar", String.valueOf(j.media.get("avatar"))).put("nick", String.valueOf(j.media.get("nick")))
                        .put("content", j.remark).put("state", "1").put("state_name", "转发成功")
                        .put("pic", strings(j.task.pics)).put("task_nick", j.task.nick).put("task_cntent", j.task.content)
                        .put("date", date(j.time)).put("link", j.task.url).put("price", String.valueOf(j.integral))
                        .put("reason", "").put("paytype", j.task.paytype).put("plattype", j.task.plattype)
                        .put("reposts", String.valueOf(j.task.joins.size())));
            }
            return Routes.ok().put("type", type).put("data", data);
        });

        // the ranking's my-media bar: the user's first Weibo account and how many tasks they sent
        s.route("/integral/mymedia", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return Routes.fail("请先登录");
            }
            List<Map<String, Object>> weibo = RoutesMedia.of(u, 0);
            JSONObject data = new JSONObject().put("nick", "").put("avatar", "").put("tasks", 0).put("followers", 0);
            if (!weibo.isEmpty()) {
                int tasks = 0;
                synchronized (state) {
                    for (Task t : state.tasks) {
                        if (t.owner == u) {
                            tasks++;
                        }
                    }
                }
                Map<String, Object> w = weibo.get(0);
                data.put("nick", String.valueOf(w.get("nick"))).put("avatar", String.valueOf(w.get("avatar")))
                        .put("tasks", tasks)
                        .put("followers", Integer.parseInt(String.valueOf(w.getOrDefault("followers", "0"))));
            }
            return Routes.ok().put("data", data);
        });
    }

    /** A post of the platform as one account shows it: its link names the account and the post. */
    static JSONObject post(JSONObject post, Map<String, Object> media) throws JSONException {
        return post.put("nick", String.valueOf(media.get("nick"))).put("avatar", String.valueOf(media.get("avatar")))
                .put("task_url", POST_URL + media.get("id") + "/" + post.getString("id"));
    }

    /** The post a link points at (the account's and the post's ids after POST_URL), or null. */
    static JSONObject postByUrl(BackendServer s, String url) throws JSONException {
        String[] ids = url == null || !url.trim().startsWith(POST_URL) ? new String[0]
                : url.trim().substring(POST_URL.length()).split("/");
        if (ids.length != 2) {
            return null;
        }
        for (Store.User u : s.store.usersByName.values()) {
            Map<String, Object> m = media(u, ids[0], 0);
            JSONObject post = find(s.content("/integral/weibolist").getJSONArray("data"), "id", ids[1]);
            if (m != null && post != null) {
                return post(post, m);
            }
        }
        return null;
    }

    static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; value != null && i < list.length(); i++) {
            if (value.trim().equals(list.getJSONObject(i).optString(key))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    static String firstPic(JSONObject post) throws JSONException {
        JSONArray pics = post.optJSONArray("pic");
        return pics == null || pics.length() == 0 ? "" : pics.getJSONObject(0).getString("thumbnail_pic");
    }
}
