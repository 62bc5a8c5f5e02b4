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

    /** The media account "mediaid" of the token's user, or null. */
    static Map<String, Object> mine(Store st, Map<String, String> p) {
        Store.User u = st.byToken(p.get("weiqtoken"));
        return u == null ? null : find(u, p.get("mediaid"));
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

    /** The user's Weibo account with this Weibo uid. */
    static Map<String, Object> weibo(Store.User u, String uid) {
        for (Map<String, Object> m : of(u, 0)) {
            if (String.valueOf(m.get("platid")).equals(uid)) {
                return m;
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

    /** The fields a new account of its platform starts with, as the account lists read them. */
    static void defaults(Map<String, Object> m) {
        int type = (Integer) m.get("plattype");
        m.put("platid", "");
        m.put("cpcm", "0");
        if (type == 0) {
            m.put("uid", "");
            m.put("followers", "0");
            m.put("fans_status", "0");
            m.put("accesstoken_status", "1");
            m.put("days", 30);
            m.put("friend_des", "");
            m.put("medium", false);
            m.put("accesstoken", Map.of("client", Map.of("expire", System.currentTimeMillis() / 1000 + 30 * 86400L)));
        } else if (type == 2) {
            m.put("game_status", "0");
        } else if (type == 3) {
            m.put("typename", "");
        } else if (type >= 14) {
            m.put("classname", type == 14 ? "文案撰写" : type == 15 ? "漫画创作" : "视频制作");
            m.put("mediaid", m.get("id"));
        }
    }

    /** An official account's profile and prices from an add or edit form (price keys with the given prefix). */
    static void putGzh(Map<String, Object> m, Map<String, String> p, String pricePrefix) {
        for (String k : new String[]{"platid", "follower", "gender_dis", "starttime", "endtime", "qrcode", "avatar",
                "follower_img"}) {
            m.put(k, p.get(k) == null ? "" : p.get(k));
        }
        m.put("friend_des", p.get("comment") == null ? "" : p.get("comment"));
        for (String k : new String[]{"single_price", "multi_first_price", "multi_two_price", "multi_notfirst_price"}) {
            m.put("media_" + k, p.get(pricePrefix + k) == null ? "0" : p.get(pricePrefix + k));
        }
    }

    /** A live account's profile, classes and prices from an add or edit form; typename is its platform's name. */
    static void putLive(BackendServer s, Map<String, Object> m, Map<String, String> p) throws JSONException {
        for (String k : new String[]{"livetype", "liveid", "followers", "age", "sex", "area", "avatar", "homepage",
                "inkeclass", "price1", "price2", "price3", "price4", "price5"}) {
            m.put(k, p.get(k) == null ? "" : p.get(k));
        }
        m.put("platid", p.get("liveid"));
        JSONArray plats = s.content("/media/liveplatlist").getJSONArray("data");
        for (int i = 0; i < plats.length(); i++) {
            if (plats.getJSONObject(i).getString("plattype").equals(p.get("livetype"))) {
                m.put("typename", plats.getJSONObject(i).getString("platname"));
            }
        }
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

        // WeChat moments: a WeChat sign-in (its code) binds a new moments account, whose form the owner fills next;
        // the same WeChat account again is the one already bound
        s.route("/media/addwxMedia", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            if (p.get("code") == null || p.get("code").isEmpty()) {
                return fail("授权失败");
            }
            for (Map<String, Object> bound : of(u, 4)) {
                if (p.get("code").equals(bound.get("code"))) {
                    return ok().put("mediaid", bound.get("id"));
                }
            }
            Map<String, Object> m = st.addMedia(u, 4, "微信用户" + (u.medias.size() + 1));
            m.put("platid", "");
            m.put("code", p.get("code"));
            return ok().put("mediaid", m.get("id"));
        });

        // one account's details (plattype 2 gzh, 4 moments): the account's fields, and its review form under "fb"
        s.route("/media/mediainfo", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            JSONObject data = new JSONObject(m);
            return ok().put("data", data.put("fb", new JSONObject(m)));
        });

        // moments review form; the post price follows the friend count by the server's own tiers
        s.route("/media/setpyqInfo", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            if ("0".equals(m.get("status"))) {
                return fail("资料审核中，不可修改");
            }
            long fans = num(p, "followers_count", 0);
            if (fans < 100) {
                return fail("好友数必须为大于等于100的数字");
            }
            for (String k : new String[]{"platid", "fanspic", "qrcode", "realname", "company", "position", "region",
                    "mediaclass"}) {
                m.put(k, p.get(k) == null ? "" : p.get(k));
            }
            m.put("followers_count", fans);
            m.put("postprice", fans <= 500 ? Math.round(fans * 0.02) : fans <= 2000 ? Math.round(fans * 0.012)
                    : fans <= 5000 ? Math.round(fans * 0.010) : 50);
            m.put("status", "0");
            m.put("status_name", "审核中");
            return ok();
        });

        // WeChat official accounts
        s.route("/media/addgzh", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            for (Map<String, Object> g : of(u, 2)) {
                if (String.valueOf(g.get("platid")).equalsIgnoreCase(p.get("platid"))) {
                    return fail("该公众号已添加");
                }
            }
            Map<String, Object> m = st.addMedia(u, 2, p.get("name"));
            putGzh(m, p, "media_");
            m.put("status", "0");
            m.put("status_name", "审核中");
            m.put("cpcm", "0");
            m.put("game_status", "0");
            m.put("gametype", 0);
            return ok().put("id", m.get("id"));
        });

        // change_type 2: the profile changed and goes to review again; 1: prices only
        s.route("/media/editgzhmedia", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            if ("0".equals(m.get("status"))) {
                return fail("资料审核中，不可修改");
            }
            m.put("nick", p.get("name"));
            putGzh(m, p, "");
            if ("2".equals(p.get("change_type"))) {
                m.put("status", "0");
                m.put("status_name", "审核中");
            }
            return ok();
        });

        // the exclusive-ad (专属) prices of an official account: shown only when it is open (cpcm 1)
        s.route("/cpcm/cpcmwechatuser", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            boolean open = "1".equals(String.valueOf(m.get("cpcm")));
            return ok().put("ishide", open ? "0" : "1").put("data", new JSONObject()
                    .put("second_price", String.valueOf(m.getOrDefault("second_price", "")))
                    .put("third_price", String.valueOf(m.getOrDefault("third_price", ""))));
        });

        // live accounts: added with their classes and five prices, then changed (change_type 2 = profile: review again)
        s.route("/media/addlivemedia", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            for (Map<String, Object> l : of(u, 3)) {
                if (String.valueOf(l.get("livetype")).equals(p.get("livetype"))
                        && String.valueOf(l.get("liveid")).equals(p.get("liveid"))) {
                    return fail("该直播账号已添加");
                }
            }
            Map<String, Object> m = st.addMedia(u, 3, p.get("nick"));
            putLive(s, m, p);
            m.put("status", "0");
            m.put("status_name", "审核中");
            return ok().put("id", m.get("id"));
        });
        s.route("/media/livemediainfo", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            JSONArray prices = new JSONArray();
            for (int i = 1; i <= 5; i++) {
                prices.put(new JSONObject().put("price_type", String.valueOf(i)).put("prices", m.get("price" + i)));
            }
            JSONArray classes = new JSONArray();
            for (String c : String.valueOf(m.get("inkeclass")).split(",")) {
                if (!c.isEmpty()) {
                    classes.put(Integer.parseInt(c.trim()));
                }
            }
            return ok().put("data", new JSONObject(m).put("auditstatus", m.get("status"))
                    .put("fans_count", m.get("followers")).put("gender", m.get("sex")).put("region", m.get("area"))
                    .put("homepic", m.get("homepage")).put("classes", classes).put("prices", prices));
        });
        s.route("/media/editLiveMedia", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            if ("0".equals(m.get("status"))) {
                return fail("资料审核中，不可修改");
            }
            m.put("nick", p.get("nick"));
            putLive(s, m, p);
            if ("2".equals(p.get("change_type"))) {
                m.put("status", "0");
                m.put("status_name", "审核中");
            }
            return ok();
        });

        // skill accounts (video, comic, content writing): introduction, price and up to three works
        s.route("/media/skillMediaUser", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            JSONArray cases = new JSONArray();
            String[] titles = String.valueOf(m.getOrDefault("title", "")).split(",");
            String[] pics = String.valueOf(m.getOrDefault("pic", "")).split(",");
            for (int i = 0; i < pics.length && !pics[i].isEmpty(); i++) {
                cases.put(new JSONObject().put("title", i < titles.length ? titles[i] : "").put("caseinfourl", pics[i]));
            }
            return ok().put("data", new JSONObject(m).put("mid", m.get("id")).put("cases", cases)
                    .put("content", m.getOrDefault("content", "")).put("price", m.getOrDefault("price", "0")));
        });
        s.route("/media/editSkillInfo", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            if ("0".equals(m.get("status"))) {
                return fail("资料审核中，不可修改");
            }
            for (String k : new String[]{"content", "price", "title", "pic"}) {
                m.put(k, p.get(k) == null ? "" : p.get(k));
            }
            m.put("status", "0");
            m.put("status_name", "审核中");
            return ok();
        });

        // binding a Weibo account after Weibo sign-in (uid and token from Weibo); act 2 renews a bound account's token
        s.route("/media/newbind", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            Map<String, Object> m = weibo(u, p.get("uid"));
            if (m == null) {
                m = st.addMedia(u, 0, "微博用户" + p.get("uid"));
                m.put("platid", p.get("uid"));
                m.put("uid", p.get("uid"));
            }
            m.put("accesstoken_status", "1");
            m.put("days", 30);
            m.put("accesstoken", Map.of("client", Map.of("expire", Long.parseLong(p.get("expire")))));
            return ok().put("data", new JSONObject().put("uid", p.get("uid")).put("mediaid", m.get("id"))
                    .put("mediastatus", Long.parseLong(String.valueOf(m.get("followers"))) >= 100 ? 1 : 0));
        });
        s.route("/media/bind", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> m = u == null ? null : weibo(u, p.get("uid"));
            if (m == null) {
                return fail("授权账号与所选账号不一致");
            }
            m.put("accesstoken_status", "1");
            m.put("days", 30);
            m.put("accesstoken", Map.of("client", Map.of("expire", Long.parseLong(p.get("expire")))));
            return ok().put("data", new JSONObject().put("uid", p.get("uid")).put("mediaid", m.get("id")));
        });

        // Weibo accounts: the account's data and prices (common_status: "" unset, "0" in review, "1" passed, "2" refused)
        s.route("/media/getcptopt", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> m = u == null ? null : weibo(u, p.get("uid"));
            if (m == null) {
                return fail("账号不存在");
            }
            long fans = Long.parseLong(String.valueOf(m.get("followers")));
            return ok().put("mediaid", m.get("id")).put("nick", m.get("nick")).put("avatar", m.get("avatar"))
                    .put("common_status", m.getOrDefault("common_status", "")).put("reason", m.getOrDefault("reason", ""))
                    .put("postprice", String.valueOf(m.getOrDefault("postprice", "0")))
                    .put("forwardprice", String.valueOf(m.getOrDefault("forwardprice", "0")))
                    .put("userinfo", new JSONObject().put("description", m.getOrDefault("description", ""))
                            .put("statuses_count", m.getOrDefault("statuses_count", 0)).put("followers_count", fans)
                            .put("friends_count", m.getOrDefault("friends_count", 0)))
                    .put("postprice_recommend", new JSONObject().put("min", 1).put("max", Math.max(10, fans / 100)))
                    .put("forwardprice_recommend", new JSONObject().put("min", 1).put("max", Math.max(5, fans / 200)))
                    .put("klr", m.getOrDefault("klr", "")).put("weiq_index", m.getOrDefault("weiq_index", ""));
        });
        s.route("/media/setcptopt", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> m = u == null ? null : weibo(u, p.get("uid"));
            if (m == null) {
                return fail("账号不存在");
            }
            if ("0".equals(m.get("common_status"))) {
                return fail("账号信息正在审核中，无法再次提交");
            }
            double post = Double.parseDouble(p.get("postprice"));
            double repost = Double.parseDouble(p.get("repostprice"));
            if (post < 1 || repost < 1 || repost > post) {
                return fail("价格不合法");
            }
            m.put("postprice", (long) post);
            m.put("forwardprice", (long) repost);
            m.put("common_status", "0");
            m.put("status", "0");
            m.put("status_name", "审核中");
            boolean canSet = Long.parseLong(String.valueOf(m.get("followers"))) >= 10000;
            return ok().put("data", "success").put("can_set", canSet ? 1 : 0);
        });
        // fans headline (粉丝头条): status "" not open, "0" may open, "1" open
        s.route("/media/fanstop", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            return ok().put("data", new JSONObject().put("status", m.getOrDefault("toutiao_status", ""))
                    .put("price", m.getOrDefault("toutiao_price", 0)).put("reason", "")
                    .put("oneself_price", m.getOrDefault("oneself_price", 0)));
        });
        s.route("/media/setfanstop", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null || !"0".equals(m.get("toutiao_status"))) {
                return fail("暂时不能开通粉丝头条服务");
            }
            m.put("toutiao_status", "1");
            m.put("fans_status", "1");
            return ok();
        });
        // exclusive ads (专属广告): asking to open puts the account in review (is_set 1); cpcm "1" once open
        s.route("/cpcm/cpcmuser", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            return ok().put("ishide", "1".equals(m.get("cpcm")) ? 0 : 1).put("is_set", m.getOrDefault("cpcm_set", 0))
                    .put("data", new JSONObject().put("postprice", String.valueOf(m.getOrDefault("cpm_postprice", "")))
                            .put("forwardprice", String.valueOf(m.getOrDefault("cpm_forwardprice", ""))));
        });
        s.route("/media/cpcmuserextend", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> m = u == null ? null : weibo(u, p.get("uid"));
            if (m == null || Long.parseLong(String.valueOf(m.get("followers"))) < 10000) {
                return fail("暂时不能开通专属广告");
            }
            m.put("cpcm_set", 1);
            return ok();
        });
        // a price the platform proposes for a Weibo account (medium), which its owner accepts (act 1) or refuses (2)
        s.route("/media/getMediumCptPrice", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            Map<String, Object> m = u == null ? null : weibo(u, p.get("platid"));
            if (m == null) {
                return fail("账号不存在");
            }
            Object offer = m.get("medium_offer");
            return ok().put("medium", offer != null).put("data", offer == null ? new JSONObject() : new JSONObject(
                    (Map<?, ?>) offer));
        });
        s.route("/media/acceptMediumCptPrice", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            for (Map<String, Object> m : of(u, 0)) {
                Map<?, ?> offer = (Map<?, ?>) m.get("medium_offer");
                if (offer != null && String.valueOf(offer.get("id")).equals(p.get("mtid"))) {
                    if ("1".equals(p.get("act"))) {
                        m.put("postprice", offer.get("postprice"));
                        m.put("forwardprice", offer.get("forwardprice"));
                    }
                    m.remove("medium_offer");
                    m.put("medium", false);
                    return ok();
                }
            }
            return fail("调价已处理");
        });

        // the older "my media" list: one platform's accounts (0 Weibo, 2 official accounts, 4 moments) under "list",
        // common_status is the account's price review (a Weibo account's own, else its review status)
        s.route("/media/list", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            int type = num(p, "plattype", 0);
            JSONObject page = page(u, type, p);
            JSONArray list = page.getJSONArray("data");
            for (int i = 0; i < list.length(); i++) {
                JSONObject row = list.getJSONObject(i);
                row.put("common_status", type == 0 ? row.optString("common_status", "") : row.optString("status"));
                row.put("mediastatus", row.optInt("mediastatus", 0));
            }
            return page.put("list", list);
        });

        // the older official-account form: act 2 sends the profile and prices for review, editgzh only the times,
        // gender split and avatar, which need no review
        s.route("/media/setgzh", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            if ("0".equals(m.get("status"))) {
                return fail("资料审核中，不可修改");
            }
            if (num(p, "followers_count", 0) < 500) {
                return fail("粉丝数为大于等于500的整数");
            }
            m.put("follower", p.get("followers_count"));
            for (String k : new String[]{"follower_img", "media_single_price", "media_multi_first_price",
                    "media_multi_two_price", "media_multi_notfirst_price", "avatar", "gender_dis", "starttime",
                    "endtime"}) {
                if (p.containsKey(k)) {
                    m.put(k, p.get(k));
                }
            }
            m.put("status", "0");
            m.put("status_name", "审核中");
            return ok();
        });
        s.route("/media/editgzh", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            for (String k : new String[]{"gender_dis", "starttime", "endtime", "avatar"}) {
                if (p.containsKey(k)) {
                    m.put(k, p.get(k));
                }
            }
            return ok();
        });

        // an official account's game promotion (公众号 settings): its QR code and link, once its game service is open
        s.route("/media/showcode", p -> {
            Map<String, Object> m = mine(st, p);
            if (m == null) {
                return fail("账号不存在");
            }
            boolean open = "1".equals(String.valueOf(m.get("game_status")));
            return ok().put("data", new JSONObject()
                    .put("qrcode_img", open ? s.baseUrl() + "/game/qrcode" + m.get("id") + ".png" : "")
                    .put("h5_url", open ? s.baseUrl() + "/game/?mediaid=" + m.get("id") : ""));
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
