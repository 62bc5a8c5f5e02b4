/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's media screens that answer from the
 * server's state: the media accounts a user adds (Weibo, WeChat official accounts, moments, live, video, comic,
 * content), lists, changes and prices. The accounts are kept per user in Store.User.medias.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class RoutesMedia {

    /** The platforms /user/mediauser counts: name, plattype, classid. */
    private static final Object[][] PLATS = {
            {"weibo", 0, 0}, {"gzh", 2, 0}, {"pyq", 4, 0}, {"live", 3, 0},
            {"video", -1, 16}, {"comic", -1, 15}, {"content", -1, 14}};

    static JSONObject ok() throws JSONException {
        return Routes.ok();
    }

    static JSONObject fail(String msg) throws JSONException {
        return Routes.fail(msg);
    }

    /** The user's accounts of one platform (a skill class 14-16 counts as its own platform). */
    static List<Map<String, Object>> of(Store.User u, int plattype) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (u.medias) {
            for (Map<String, Object> m : u.medias) {
                if (((Integer) m.get("plattype")) == plattype) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    static Map<String, Object> find(Store.User u, String id) {
        synchronized (u.medias) {
            for (Map<String, Object> m : u.medias) {
                if (String.valueOf(m.get("id")).equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    static int num(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** One page of a platform's accounts, as the account lists read it: status, plattype, data. */
    static JSONObject page(Store.User u, int plattype, Map<String, String> p) throws JSONException {
        List<Map<String, Object>> all = of(u, plattype);
        int count = Math.max(1, num(p, "count", 20));
        int from = (Math.max(1, num(p, "page", 1)) - 1) * count;
        JSONArray data = new JSONArray();
        for (int i = from; i < all.size() && i < from + count; i++) {
            data.put(new JSONObject(all.get(i)));
        }
        return ok().put("plattype", plattype).put("data", data).put("total", all.size());
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // which platforms the user has accounts on
        s.route("/user/mediauser", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            JSONArray data = new JSONArray();
            for (Object[] plat : PLATS) {
                int type = (Integer) plat[1] >= 0 ? (Integer) plat[1] : (Integer) plat[2];
                data.put(new JSONObject().put("platname", plat[0]).put("plattype", plat[1]).put("classid", plat[2])
                        .put("count", of(u, type).size()));
            }
            return ok().put("data", data);
        });

        // the account lists, a page at a time
        s.route("/media/newweibomedialist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return u == null ? fail("请先登录") : page(u, 0, p);
        });
        s.route("/media/wxgzhmedialist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return u == null ? fail("请先登录") : page(u, 2, p);
        });
        s.route("/media/livemedialist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return u == null ? fail("请先登录") : page(u, 3, p);
        });
        s.route("/media/pyqmedialist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return u == null ? fail("请先登录") : page(u, 4, p);
        });
        s.route("/media/skillmedialist", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return u == null ? fail("请先登录") : page(u, num(p, "classid", 16), p);
        });

        // how many Weibo accounts have an expired authorization
        s.route("/media/passmediacount", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            int n = 0;
            for (Map<String, Object> m : of(u, 0)) {
                if ("0".equals(m.get("accesstoken_status"))) {
                    n++;
                }
            }
            return ok().put("count", n);
        });
    }
}
