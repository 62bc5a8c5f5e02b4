/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's orders screens that answer from the
 * server's state. The orders a media owner gets are kept per user in Store.User.orders (Store.addOrder): direct (cpt)
 * orders per platform, exclusive (cpcm) orders, original (skill) orders and game top-up records. The lists show them
 * by status group; accepting or refusing, filling a receipt, sharing, uploading data move an order on, and the lists
 * and details then show the new status.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class RoutesOrders {

    static final String[] STATUS_NAMES = {"", "待接单", "已接单", "已发布", "待结算", "已完成", "流单", "已拒单", "失败"};

    static JSONObject ok() throws JSONException {
        return Routes.ok();
    }

    static JSONObject fail(String msg) throws JSONException {
        return Routes.fail(msg);
    }

    /** The same failure in the form the exclusive-order and share paths' parsers read ("error" instead of err/msg). */
    static Object asError(Object reply) throws JSONException {
        if (reply instanceof JSONObject && ((JSONObject) reply).has("err")) {
            JSONObject r = (JSONObject) reply;
            return new JSONObject().put("status", r.get("status")).put("error", r.get("msg"));
        }
        return reply;
    }

    static int num(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static int status(Map<String, Object> o) {
        return (Integer) o.get("status");
    }

    static long time(Map<String, Object> o, String key) {
        Object v = o.get(key);
        return v == null ? 0 : ((Number) v).longValue();
    }

    static String str(Map<String, Object> o, String key) {
        Object v = o.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /** The list tab an order status falls in: 1 待接单, 2 进行中 (taken, published, to settle), 3 已完成, 4 异常. */
    static int group(int status) {
        if (status == 1) {
            return 1;
        } else if (status >= 2 && status <= 4) {
            return 2;
        } else if (status == 5) {
            return 3;
        }
        return 4;
    }

    /** The user's orders of a kind in a status group (0 = any), newest first. */
    static List<Map<String, Object>> of(Store.User u, String kind, int group) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (u.orders) {
            for (Map<String, Object> o : u.orders) {
                if (kind.equals(o.get("kind")) && (group == 0 || group(status(o)) == group)) {
                    out.add(0, o);
                }
            }
        }
        return out;
    }

    /** One page (page from 1, count a page) of a list. */
    static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
        int count = Math.max(1, num(p, "count", 20));
        int from = (Math.max(1, num(p, "page", 1)) - 1) * count;
        return all.subList(Math.min(from, all.size()), Math.min(from + count, all.size()));
    }

    static Map<String, Object> find(Store.User u, String id) {
        synchronized (u.orders) {
            for (Map<String, Object> o : u.orders) {
                if (o.get("id").equals(id)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** A picture the app uploaded (its url), in the shape the details read: thumbnail and bmiddle. */
    static JSONObject pic(String urls) throws JSONException {
        return new JSONObject().put("thumbnail", urls).put("bmiddle", urls);
    }

    /** The detail of a direct or exclusive order, as OrderDetailManager and GzhYdjDetailManager read it. */
    static JSONObject detail(Map<String, Object> o) throws JSONException {
        int st = status(o);
        JSONObject d = new JSONObject()
                .put("id", o.get("id")).put("idstr", "WQ" + o.get("id")).put("plattype", o.get("plattype"))
                .put("taskname", o.get("taskname")).put("mediaprice", o.get("price"))
                .put("pay_price", st == 5 ? str(o, "price") : "0.00")
                .put("starttime", time(o, "starttime")).put("endtime", time(o, "endtime"))
                .put("stime", time(o, "stime")).put("publishtime", time(o, "publishtime"))
                .put("starttime_format", format(time(o, "starttime"), "yyyy-MM-dd HH:mm"))
                .put("status", st).put("statusname", STATUS_NAMES[st]).put("reason", str(o, "reason"))
                .put("nick", str(o, "nick")).put("avatar", str(o, "avatar")).put("platid", str(o, "platid"))
                .put("access_expire", o.containsKey("access_expire") ? str(o, "access_expire")
                        : String.valueOf(time(o, "endtime") + 30 * 86400))
                .put("task_content", str(o, "task_content")).put("task_url", str(o, "task_url"))
                .put("task_url_sc", str(o, "task_url")).put("type", o.containsKey("type") ? o.get("type") : 0)
                .put("wxtype", o.containsKey("wxtype") ? o.get("wxtype") : 0).put("wxtitle", str(o, "wxtitle"))
                .put("task_descript", str(o, "task_descript")).put("preview", str(o, "preview"))
                .put("task_pic", new JSONArray())
                .put("paystatus", st == 5 ? 1 : 0)
                .put("confirmurl", str(o, "confirmurl"))
                .put("publish_audit", o.containsKey("publish_audit") ? o.get("publish_audit") : -1)
                .put("issuccess", o.containsKey("issuccess") ? o.get("issuccess") : -1)
                .put("reasonone", str(o, "reasonone")).put("reasontwo", str(o, "reasontwo"))
                .put("confirmpic", o.containsKey("confirmpic") ? pic(str(o, "confirmpic")) : (Object) "")
                .put("success", o.containsKey("success") ? pic(str(o, "success")) : (Object) "")
                .put("weibo_tips", "");
        if (o.containsKey("pic")) {
            d.put("task_pic", new JSONArray().put(new JSONObject().put("thumbnail", o.get("pic"))
                    .put("bmiddle", o.get("pic")).put("square", o.get("pic"))));
        }
        return d;
    }

    /** Accept (2) or refuse (7, with a reason) an order waiting to be taken. */
    static Object take(Store.User u, Map<String, String> p, String idKey) throws JSONException {
        Map<String, Object> o = u == null ? null : find(u, p.get(idKey));
        if (o == null) {
            return fail("订单不存在");
        }
        int to = num(p, "status", 0);
        if (to != 2 && to != 7) {
            return fail("无效的订单操作");
        }
        synchronized (u.orders) {
            if (status(o) != 1) {
                return fail("订单已" + STATUS_NAMES[status(o)] + "，不能再操作");
            }
            o.put("status", to);
            o.put("reason", to == 7 ? p.getOrDefault("reason", "") : "");
            if (p.containsKey("adtype")) {
                o.put("adtype", p.get("adtype"));
            }
        }
        return ok().put("data", new JSONObject().put("orderid", o.get("id")).put("status", String.valueOf(to)));
    }

    /** Moves an order of the given status on (to the next status) with what the user filled in. */
    static Object fill(Store.User u, Map<String, String> p, int from, int to, String... fields) throws JSONException {
        Map<String, Object> o = u == null ? null : find(u, p.get("orderId"));
        if (o == null) {
            return fail("订单不存在");
        }
        synchronized (u.orders) {
            if (status(o) != from) {
                return fail("订单当前状态不能提交");
            }
            for (int i = 0; i + 1 < fields.length; i += 2) {
                o.put(fields[i], fields[i + 1]);
            }
            o.put("status", to);
        }
        return ok().put("data", new JSONObject().put("orderid", o.get("id")));
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // direct orders, by status group (tab 0 待接单, 1 进行中, 2 已完成, 3 异常)
        s.route("/order/cptlist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            int tab = num(p, "status", 0);
            List<Map<String, Object>> all = of(u, "cpt", tab + 1);
            JSONArray list = new JSONArray();
            for (Map<String, Object> o : page(all, p)) {
                list.put(new JSONObject().put("id", o.get("id")).put("taskname", o.get("taskname"))
                        .put("plattype", o.get("plattype")).put("status", status(o))
                        .put("statusname", STATUS_NAMES[status(o)]).put("income", o.get("price"))
                        .put("starttime", time(o, "starttime"))
                        .put("starttime_format", format(time(o, "starttime"), "yyyy-MM-dd HH:mm")));
            }
            return ok().put("orderstatus", tab).put("data", new JSONObject().put("total", all.size()).put("list", list));
        });

        s.route("/order/cptOrderInfo", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> o = u == null ? null : find(u, p.get("orderId"));
            return o == null ? fail("订单不存在") : ok().put("data", detail(o));
        });

        // accept (2) / refuse (7) a direct or original order
        s.route("/order/updateCptOrderStatus", p -> take(st.byToken(p.get("weiqtoken")), p, "orderId"));

        // moments: shared (taken -> published at this time), then the screenshots (published -> audit)
        s.route("/order/RecordShareTime", p -> {
            long now = System.currentTimeMillis() / 1000;
            Object r = fill(st.byToken(p.get("weiqtoken")), p, 2, 3);
            if (r instanceof JSONObject && ((JSONObject) r).has("data")) {
                find(st.byToken(p.get("weiqtoken")), p.get("orderId")).put("publishtime", now);
                ((JSONObject) r).put("time", now);
            }
            return asError(r);
        });
        s.route("/order/setScreenshots", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> o = u == null ? null : find(u, p.get("orderId"));
            // screenshots the audit turned down (publish_audit 2) are uploaded again
            int from = o != null && Integer.valueOf(2).equals(o.get("publish_audit")) ? 4 : 3;
            Object r = fill(u, p, from, 4, "confirmpic", p.getOrDefault("confirmpic", ""));
            if (r instanceof JSONObject && ((JSONObject) r).has("data")) {
                find(st.byToken(p.get("weiqtoken")), p.get("orderId")).put("publish_audit", 0);
            }
            return r;
        });

        // official accounts (direct and exclusive): the receipt (taken -> published, in audit), then the data
        // screenshot (published -> to settle, in audit)
        for (String[] path : new String[][]{{"/order/setCptReceiptIssue", "/order/setCptReceiptSuccess"},
                {"/cpcm/setCpcmReceiptIssue", "/cpcm/setCpcmReceiptSuccess"}}) {
            s.route(path[0], p -> {
                Store.User u = st.byToken(p.get("weiqtoken"));
                Map<String, Object> o = u == null ? null : find(u, p.get("orderId"));
                int from = o != null && Integer.valueOf(2).equals(o.get("publish_audit")) ? 3 : 2;
                Object r = fill(u, p, from, 3, "confirmurl", p.getOrDefault("url", ""),
                        "confirmpic", p.getOrDefault("fileSrc", ""));
                if (r instanceof JSONObject && ((JSONObject) r).has("data")) {
                    o.put("publish_audit", 0);
                }
                return r;
            });
            s.route(path[1], p -> {
                Store.User u = st.byToken(p.get("weiqtoken"));
                Map<String, Object> o = u == null ? null : find(u, p.get("orderId"));
                if (o != null && !Integer.valueOf(1).equals(o.get("publish_audit"))) {
                    return fail("回执审核通过后才能上传数据截图");
                }
                Object r = fill(u, p, 3, 4, "success", p.getOrDefault("fileSrc", ""));
                if (r instanceof JSONObject && ((JSONObject) r).has("data")) {
                    o.put("issuccess", 0);
                }
                return r;
            });
        }

        // exclusive orders, by status group 1..4
        s.route("/cpcm/cpcmlist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            int group = num(p, "status", 1);
            JSONArray list = new JSONArray();
            for (Map<String, Object> o : page(of(u, "cpcm", group), p)) {
                list.put(new JSONObject().put("id", o.get("id")).put("taskname", o.get("taskname"))
                        .put("nick", str(o, "nick")).put("price", o.get("price"))
                        .put("date", format(time(o, "starttime"), "yyyy-MM-dd"))
                        .put("statusname", STATUS_NAMES[status(o)]).put("plattype", o.get("plattype"))
                        .put("mediaid", str(o, "mediaid")).put("taskid", str(o, "taskid"))
                        .put("type_name", "2".equals(o.get("ordertype")) ? "微信公众号" : "微博").put("id-type", o.get("id") + "-" + str(o, "ordertype"))
                        .put("ordertype", str(o, "ordertype")).put("type", str(o, "type")));
            }
            return ok().put("requestStatus", group).put("data", new JSONObject().put("list", list));
        });

        s.route("/cpcm/cpcmWechatOrderInfo", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> o = u == null ? null : find(u, p.get("orderid"));
            return o == null ? asError(fail("订单不存在")) : ok().put("data", detail(o));
        });

        s.route("/cpcm/CpcmUpdateOrder", p -> asError(take(st.byToken(p.get("weiqtoken")), p, "orderId")));

        // original (skill) orders, by status group 1..4
        s.route("/Order/skillorderlist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            int group = num(p, "status", 1);
            List<Map<String, Object>> all = of(u, "skill", group);
            JSONArray list = new JSONArray();
            for (Map<String, Object> o : page(all, p)) {
                list.put(new JSONObject().put("id", o.get("id")).put("taskname", o.get("taskname"))
                        .put("plattype", o.get("plattype")).put("status", status(o))
                        .put("statusname", STATUS_NAMES[status(o)]).put("income", o.get("price"))
                        .put("time", format(time(o, "starttime"), "yyyy-MM-dd")).put("classid", str(o, "classid")));
            }
            return ok().put("orderstatus", group).put("total", all.size()).put("data", list);
        });

        s.route("/order/skillorderdetail", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> o = u == null ? null : find(u, p.get("id"));
            if (o == null) {
                return fail("订单不存在");
            }
            return ok().put("orderid", o.get("id")).put("data", new JSONObject().put("taskname", o.get("taskname"))
                    .put("time", format(time(o, "starttime"), "yyyy-MM-dd HH:mm"))
                    .put("endtime", format(time(o, "endtime"), "yyyy-MM-dd HH:mm"))
                    .put("order_type", str(o, "order_type")).put("income", o.get("price"))
                    .put("media_avatar", str(o, "avatar")).put("media_nick", str(o, "nick"))
                    .put("content", str(o, "task_content")).put("idstr", "WQ" + o.get("id"))
                    .put("status", String.valueOf(status(o))).put("status_name", STATUS_NAMES[status(o)])
                    .put("filepath", str(o, "filepath")).put("reason", str(o, "reason"))
                    .put("need_descript", str(o, "need_descript")).put("city", str(o, "city"))
                    .put("duration_name", str(o, "duration_name")).put("duration", str(o, "duration"))
                    .put("out_mirror_name", str(o, "out_mirror_name")));
        });

        // game top-up records
        s.route("/order/gameorderlist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            JSONArray list = new JSONArray();
            for (Map<String, Object> o : page(of(u, "game", 0), p)) {
                list.put(new JSONObject().put("id", o.get("id")).put("pname", o.get("taskname"))
                        .put("plattype", o.get("plattype")).put("status", status(o))
                        .put("statusname", STATUS_NAMES[status(o)]).put("media_money", o.get("price"))
                        .put("date", format(time(o, "starttime"), "yyyy-MM-dd")));
            }
            return ok().put("data", list);
        });

        s.route("/order/gameorderdetail", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> o = u == null ? null : find(u, p.get("id"));
            if (o == null) {
                return fail("订单不存在");
            }
            return ok().put("data", new JSONObject().put("id", o.get("id")).put("pname", o.get("taskname"))
                    .put("gname", str(o, "gname")).put("proportion", str(o, "proportion"))
                    .put("wechat_nick", str(o, "nick")).put("recharge_count", str(o, "recharge_count"))
                    .put("total", str(o, "total")).put("media_money", o.get("price"))
                    .put("date", format(time(o, "starttime"), "yyyy-MM-dd")).put("avatar", str(o, "avatar")));
        });

        // the untreated (waiting) orders of each kind, behind the order tabs' tips
        s.route("/user/tabbar", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            int cpt = u == null ? 0 : of(u, "cpt", 1).size();
            int cpcm = u == null ? 0 : of(u, "cpcm", 1).size();
            int skill = u == null ? 0 : of(u, "skill", 1).size();
            return ok().put("data", new JSONObject().put("untreated", cpt + cpcm + skill)
                    .put("cpt_untreated", cpt).put("cpcm_untreated", cpcm).put("original_untreated", skill));
        });
    }
}
