/*
 * Part of the backend stand-in (see BackendServer): the paths that answer from the server's state. Paths whose
 * reply is operator content alone are answered from content.json by BackendServer.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class Routes {

    static JSONObject ok() throws org.json.JSONException {
        return new JSONObject().put("status", "success");
    }

    static JSONObject fail(String msg) throws org.json.JSONException {
        return new JSONObject().put("status", "fail").put("err", 1).put("msg", msg);
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("/Common/getServerTime", p -> String.valueOf(System.currentTimeMillis() / 1000));
        s.route("/user/adddevice", p -> ok());

        // points: the sign-in state of the token's user; signing in is the same call with a "sign" flag
        s.route("/integral/sign", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            JSONObject data = new JSONObject();
            if (u == null) {
                data.put("after_point", 0).put("issuccess", 0).put("defeat", "0%").put("allpoint", "0")
                        .put("signday", 0).put("rank", "0").put("integral", 0);
                return ok().put("data", data);
            }
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            boolean signed = today.equals(u.lastSignDate);
            data.put("after_point", 10 + Math.min(u.signDay, 6) * 5).put("issuccess", signed ? 1 : 0)
                    .put("defeat", Math.min(99, u.points / 10) + "%").put("allpoint", String.valueOf(u.points))
                    .put("signday", u.signDay).put("rank", String.valueOf(st.usersByName.size()))
                    .put("integral", u.points);
            return ok().put("data", data);
        });

        s.route("/message/messageTotal", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return ok().put("data", new JSONObject().put("total", u == null ? 0 : u.messages.size()));
        });

        s.route("/account/financialInfo", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            return ok().put("data", new JSONObject().put("balance", String.format("%.2f", u.balance))
                    .put("fee", "0.00").put("freeze", String.format("%.2f", u.freeze))
                    .put("yesterday_income", "0.00").put("income", String.format("%.2f", u.income)));
        });

        s.route("/user/walletList", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            if (u == null) {
                return fail("请先登录");
            }
            JSONArray list = new JSONArray();
            for (Map<String, Object> w : u.wallets) {
                list.put(new JSONObject(w));
            }
            return ok().put("data", new JSONObject().put("list", list));
        });
    }
}
