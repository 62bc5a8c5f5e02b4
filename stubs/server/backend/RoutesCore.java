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
            if (versionCode(latest) <= versionCode(p.get("appVersion"))) {
                return s.content("/Push/updateinfo");
            }
            return Routes.ok().put("data", new JSONObject().put("newVersion", latest).put("comment", st.releaseNotes));
        });

        // the chat robot (Tuling's open API, JSON body): it answers what it was told
        s.route("/openapi/api/v2", p -> {
            JSONObject req = new JSONObject(p.get("json"));
            String text = req.getJSONObject("perception").getJSONObject("inputText").getString("text");
            JSONObject values = new JSONObject().put("text", "你说的是：" + text);
            return new JSONObject().put("intent", new JSONObject().put("code", 10004))
                    .put("results", new JSONArray().put(new JSONObject().put("resultType", "text").put("values", values)));
        });
    }

    /** "1.2.3" -> 123, as the app compares versions; anything else counts 0. */
    static int versionCode(String v) {
        try {
            return Integer.parseInt(v.replace(".", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
