/*
 * Part of the backend stand-in (see BackendServer): the server's in-memory state, what the app saves and later reads.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every user, with the orders, chats, media accounts, incomes and other records kept under
 * each, in maps and lists held in memory, and the app-wide records (offers, tasks, shares,
 * pictures) in the store itself. The add methods are synchronized: they build each record as an
 * ordered map, and take its id either from a counter that starts at a fixed value or from the size
 * of the list it joins. A user is first stored under its name by register. login then gives the
 * user a token, which byToken resolves, and byToken answers null for a null or unknown token.
 * addChatMessage also passes each new message to chatMessageStored when that hook is set.
 */
public class Store {

    public static class User {
        public long userid;
        public String username;
        public String password;
        String areaCode = "0086";
        public String token;
        long regtime;
        public int points;
        public int signDay;
        public String lastSignDate = "";
        public double balance;
        double freeze;
        double income;
        /** The user's payout accounts (plattype 1 Alipay: id, account, account_name...). */
        public final List<Map<String, Object>> wallets = new ArrayList<>();
        /** Whether the user has joined the Taobao activity (an outside authorisation; link 20010 asks). */
        public boolean aliBound;
        /** The user's notifications (id, type 0 integral / 1 order / 2 system, title, content, createtime, isread...). */
        public final List<Map<String, Object>> messages = new ArrayList<>();
        /** The user's income records (paydate yyyy-MM-dd, sourcetype, source, income, taskid, orderid, taskname...). */
        public final List<Map<String, Object>> incomes = new ArrayList<>();
        /** The profile the account screens save: realname, idcard, email, qq, wechat, avatar, contact, inviter... */
        public final Map<String, Object> info = new LinkedHashMap<>();
        /** The media accounts the user added (plattype 0 weibo, 2 gzh, 3 live, 4 pyq, 14-16 skill), oldest first. */
        public final List<Map<String, Object>> medias = new ArrayList<>();
        /**
         * The orders sent to the user, oldest first: id, kind (cpt direct, cpcm exclusive, skill original, game
         * top-up), plattype, taskname, price, status (1 待接单, 2 已接单, 3 已发布, 4 待结算, 5 已完成, 6 流单, 7 已拒单,
         * 8 失败), starttime/stime/endtime (s) and what the user filled in (receipt, screenshots, reason). Exclusive
         * orders carry ordertype "1" (Weibo, taken on the ReadTask screens) or "2" (official account). RoutesOrders
         * lists and moves them; a path that takes or refuses one finds it here by id.
         */
        public final List<Map<String, Object>> orders = new ArrayList<>();
        /**
         * The user's chats, oldest first: chats_id, the contact (from_id, from_name; type 1 广告主, 3 代理;
         * reception 3/4 媒介), the user's side (media_id = userid, media_name, medium_name), and under "messages"
         * its messages (id, contents, create_time, type 8 the user's own, else the contact's, is_readed,
         * message_type). RoutesChat answers the chat server's messages from them.
         */
        public final List<Map<String, Object>> chats = new ArrayList<>();
    }

    /** The app release the operator has published last (core: update check, version notice); null: content.json's. */
    public String releaseVersion;
    public String releaseNotes = "";

    public final Map<String, User> usersByName = new LinkedHashMap<>();
    /** The points part's state: 互推 tasks, their forwards, points flows (see RoutesPoints). */
    public final RoutesPoints.State points = new RoutesPoints.State();
    final Map<String, User> usersByToken = new LinkedHashMap<>();
    /** The last SMS code sent to each mobile (what the user would read on the phone). */
    public final Map<String, String> vcodes = new LinkedHashMap<>();
    /**
     * What media owners handed in for advertisers' published tasks (app2 offers), oldest first: id, taskid,
     * payee_user, content, pic (list), status (1 待审核, 2 已通过, 3 未通过), refuse_reason, report_status, audittime.
     */
    public final List<Map<String, Object>> offerOrders = new ArrayList<>();
    /**
     * The orders advertisers bought from cases (app2), newest first: taskid, idstr, taskname, price, plattype, type,
     * planid, status (9 待付款, 24 待审核, 1 进行中, 2 已完成; the operator finishes an order), its buyer (a User)
     * under "owner".
     */
    public final List<org.json.JSONObject> app2Orders = new ArrayList<>();
    /**
     * The tasks advertisers publish (app2 offers), newest first: taskid, the fields the app saves (task_name,
     * task_title, task_remark, task_pic, task_type, task_audittime, price, quota, is_repeat, repeat_times, contents),
     * status (0 未提交, 1 待上线, 2 进行中, 3 已暂停, 4 已结束), browse, recommend (s), frozen, the publisher under "owner".
     */
    public final List<org.json.JSONObject> app2Tasks = new ArrayList<>();
    /** How often the app reported each news article shared (/user/shareCount), by its id. */
    public final Map<String, Integer> newsShares = new java.util.HashMap<>();
    /** The pictures the app uploaded (/media/upimg, /media/uploadpic), by file name ("p1.jpg"), oldest first. */
    public final Map<String, byte[]> pictures = new LinkedHashMap<>();
    private long nextUserId = 10001;
    private long nextMediaId = 501;
    private long nextOrderId = 80001;
    private long nextChatId = 60001;
    /** Told of each message stored in a chat (the chat, the message): the chat server pushes the contact's. */
    java.util.function.BiConsumer<Map<String, Object>, Map<String, Object>> chatMessageStored;

    /**
     * Sends the user an order of a kind (cpt, cpcm, skill, game) on an order platform (0 gzh, 1 pyq, 2 weibo,
     * 4 toutiao, 23 taobao), waiting to be taken (status 1), as an advertiser's order reaches a media owner.
     */
    public synchronized Map<String, Object> addOrder(User u, String kind, int plattype, String taskname, double price) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", String.valueOf(nextOrderId++));
        o.put("kind", kind);
        o.put("plattype", plattype);
        o.put("taskname", taskname);
        o.put("price", String.format("%.2f", price));
        o.put("status", 1);
        o.put("starttime", now);
        o.put("stime", now);
        o.put("endtime", now + 2 * 86400);
        u.orders.add(o);
        return o;
    }

    /** Adds a media account of the given platform to the user's accounts, as the media add paths do. */
    public synchronized Map<String, Object> addMedia(User u, int plattype, String nick) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(nextMediaId++));
        m.put("plattype", plattype);
        m.put("nick", nick);
        m.put("avatar", "");
        m.put("status", "");
        m.put("status_name", "未提交");
        RoutesMedia.defaults(m);
        u.medias.add(m);
        return m;
    }

    /** Pays the user an income (as a finished task or order does): the balance grows and the record is listed. */
    public synchronized Map<String, Object> addIncome(User u, String paydate, int sourcetype, String source,
            double amount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(u.incomes.size() + 1));
        m.put("paydate", paydate);
        m.put("sourcetype", sourcetype);
        m.put("source", source);
        m.put("income", amount);
        m.put("createtime", System.currentTimeMillis() / 1000);
        u.incomes.add(m);
        u.balance += amount;
        u.income += amount;
        return m;
    }

    /** A media owner hands in the work for an advertiser's task (waiting for the advertiser's review). */
    public synchronized Map<String, Object> addOfferOrder(String taskid, String payeeUser, String content) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", String.valueOf(90001 + offerOrders.size()));
        o.put("taskid", taskid);
        o.put("payee_user", payeeUser);
        o.put("content", content);
        o.put("pic", new ArrayList<String>());
        o.put("status", 1);
        o.put("refuse_reason", "");
        o.put("report_status", "0");
        o.put("audittime", "");
        offerOrders.add(o);
        return o;
    }

    /** Opens a chat between the user and a contact (an advertiser, type 1, writes to a media owner). */
    public synchronized Map<String, Object> addChat(User u, String fromName, int type, String mediaName) {
        Map<String, Object> c = new LinkedHashMap<>();
        long id = nextChatId++;
        c.put("chats_id", String.valueOf(id));
        c.put("from_id", String.valueOf(id + 100000));
        c.put("from_name", fromName);
        c.put("type", type);
        c.put("reception", 1);
        c.put("media_id", String.valueOf(u.userid));
        c.put("media_name", mediaName);
        c.put("medium_name", "");
        c.put("avatar", "");
        c.put("messages", new ArrayList<Map<String, Object>>());
        u.chats.add(c);
        return c;
    }

    /** Adds a message to a chat: the user's own (type 8) or the contact's (type 1), unread. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> addChatMessage(Map<String, Object> chat, int type, String contents,
            int messageType) {
        List<Map<String, Object>> messages = (List<Map<String, Object>>) chat.get("messages");
        Map<String, Object> one = new LinkedHashMap<>();
        one.put("id", messages.size() + 1);
        one.put("contents", contents);
        one.put("create_time", System.currentTimeMillis() / 1000);
        one.put("type", type);
        one.put("is_readed", 0);
        one.put("avatar", "");
        one.put("message_type", messageType);
        messages.add(one);
        if (chatMessageStored != null) {
            chatMessageStored.accept(chat, one);
        }
        return one;
    }

    /** Keeps an uploaded picture; its name, under which /pics/ (and /pics/thumbnail/) serve it. */
    public synchronized String keepPicture(byte[] bytes) {
        String name = "p" + (pictures.size() + 1) + ".jpg";
        pictures.put(name, bytes);
        return name;
    }

    /** The picture a path (/pics/p1.jpg, /pics/thumbnail/p1.jpg) addresses, or null. */
    public synchronized byte[] picture(String path) {
        return path.startsWith("/pics/") ? pictures.get(path.substring(path.lastIndexOf('/') + 1)) : null;
    }

    public synchronized User register(String username, String password) {
        User u = new User();
        u.userid = nextUserId++;
        u.username = username;
        u.password = password;
        u.regtime = System.currentTimeMillis() / 1000;
        usersByName.put(username, u);
        return u;
    }

    public synchronized String login(User u) {
        u.token = "t" + u.userid + "x" + Long.toHexString(System.nanoTime());
        usersByToken.put(u.token, u);
        return u.token;
    }

    public synchronized User byToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }
}
