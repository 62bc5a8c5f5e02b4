/*
 * Part of the backend stand-in (see BackendServer): the paths that answer from the server's state. Paths whose
 * reply is operator content alone are answered from content.json by BackendServer.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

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
        // the home's unread chat count: in RoutesChat

        // points: "/integral/sign" (the sign-in state) and "/integral/signin" are in RoutesPoints



        // pictures (avatars, screenshots, task pictures): the multipart upload's file part ("upimg", or "file" for
        // works) is kept for any caller, since the personal user and the advertiser have no media owner's token to
        // send; the reply's data.path is its lower-case address, and a refusal says why under "error", which the
        // upload's parsers show
        s.route("/media/upimg", (BackendServer.FileHandler) (p, files) -> files.containsKey("upimg")
                ? ok().put("data", new JSONObject().put("path", s.baseUrl() + "/pics/" + st.keepPicture(files.get("upimg"))))
                : fail("没有图片").put("error", "没有图片"));
        s.route("/media/uploadpic", (BackendServer.FileHandler) (p, files) -> files.containsKey("file")
                ? ok().put("data", new JSONObject().put("path", s.baseUrl() + "/pics/" + st.keepPicture(files.get("file"))))
                : fail("没有图片").put("error", "没有图片"));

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
