/*
 * Part of the backend stand-in (see BackendServer): the paths of the app's core screens that answer from the
 * server's state.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class RoutesCore {

    static void register(BackendServer s) {
        Store st = s.store;

        // the release the operator published last: Store.releaseVersion, else the one content.json names
        s.route("/help/version", p -> {
            if (st.releaseVersion == null) {
                return s.content("/help/version");
            }
            return Routes.ok().put("data", st.releaseVersion).put("notice", st.releaseNotes);
        });

        // update check: the app sends its own version; an update is there when the published release is newer
        s.route("/Push/updateinfo", p -> {
            String latest = st.releaseVersion != null ? st.releaseVersion : s.content("/help/version").getString("data");
            if (compareVersions(latest, p.get("appVersion")) <= 0) {
                return s.content("/Push/updateinfo");
            }
            return Routes.ok().put("data", new JSONObject().put("newVersion", latest).put("comment", st.releaseNotes));
        });

        // the chat robot (Tuling's open API, JSON body): it answers what it was told
        s.route("/openapi/api/v2", p -> {
            // Unlike Tuling's real service, which checks the apiKey and userId sent under userInfo
            // and composes its own reply, this stub checks no key, reads only
            // perception.inputText.text and echoes that text back after a fixed prefix.
            JSONObject req = new JSONObject(p.get("json"));
            String text = req.getJSONObject("perception").getJSONObject("inputText").getString("text");
            JSONObject values = new JSONObject().put("text", "你说的是：" + text);
            return new JSONObject().put("intent", new JSONObject().put("code", 10004))
                    .put("results", new JSONArray().put(new JSONObject().put("resultType", "text").put("values", values)));
        });

        // link 20010: whether the user has joined the Taobao activity (Store.User.aliBound); data true or false
        s.route("/user/isBindAli", p -> {
            Store.User u = st.byToken(p.get("weiqtoken"));
            return u == null ? Routes.fail("请先登录") : Routes.ok().put("data", u.aliBound);
        });

        // what a share carries, by its id (3 media home, 4 news detail, 6 invite friend): content.json keeps the
        // operator's texts under "/share/getshareinfo", one an id
        s.route("/share/getshareinfo", p -> {
            JSONObject info = s.content("/share/getshareinfo").optJSONObject(String.valueOf(p.get("id")));
            return info == null ? Routes.fail("没有分享信息") : Routes.ok().put("data", info);
        });

        // the page the debug web screen (WebShowActivity.pageUrl) shows; its link calls the app's script bridge
        s.pageRoute("/portal/wxx/wctaskdetail.php", p -> "<html><head><meta charset=\"utf-8\"></head><body>"
                + "<p>任务详情</p><a href=\"javascript:JSInterface.callFromJs('13')\">达人秀</a></body></html>");
    }

    /** Compares "1.10.0" with "2.0" part by part, as the app does; a missing or unreadable part counts 0. */
    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            return Integer.parseInt(parts[i]);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
