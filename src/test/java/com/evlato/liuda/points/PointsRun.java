/*
 * Builds the server-side data that the points tests start from, and taps views the way a user
 * does. weibo adds an account whose token expires a day after it is made. task records a sent
 * task, and join attaches one forward to such a task. Both take their ids from state.id() while
 * holding the points state's lock. running resets the signed-in state and is called before each
 * test.
 */
package com.evlato.liuda.points;

import android.view.View;

import com.evlato.liuda.AppRun;

import java.util.Map;

import org.json.JSONObject;

import backend.RoutesPoints;
import backend.Store;

/** Helpers of the points tests: server data they start from (Weibo accounts, 互推 tasks, forwards), a tap. */
final class PointsRun {

    private PointsRun() {
    }

    /** No one signed in: logout empties the per-user caches (accounts, my sends, points), as switching users does. */
    static void running() {
        AppRun.logout();
    }

    /** A Weibo account of the user, authorised for a day, with the given followers. */
    static Map<String, Object> weibo(Store.User u, String nick, int followers) throws Exception {
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 0, nick);
        // The platform id is "wb_" followed by the store's id, so an account with id 7 gets
        // "wb_7".
        m.put("platid", "wb_" + m.get("id"));
        m.put("friend_des", "");
        m.put("followers", String.valueOf(followers));
        // The expiry is in Unix seconds: the current time plus 86400, which is one day ahead.
        m.put("accesstoken", new JSONObject().put("client", new JSONObject().put("token", "tk")
                .put("expire", System.currentTimeMillis() / 1000 + 86400)));
        return m;
    }

    /**
     * A task in progress the owner sent with one of their accounts (plattype 4: a WeChat article), as
     * /integral/createtask553 stores it.
     */
    static RoutesPoints.Task task(Store.User owner, Map<String, Object> media, String content, int count, int price,
                                  int plattype) throws Exception {
        RoutesPoints.State state = AppRun.backend().store.points;
        RoutesPoints.Task t = new RoutesPoints.Task();
        // Taking the id and adding the task under one lock keeps the id counter and the task list
        // in step with any other code that holds the same lock.
        synchronized (state) {
            t.id = state.id();
            t.owner = owner;
            t.mediaid = String.valueOf(media.get("id"));
            t.nick = String.valueOf(media.get("nick"));
            t.content = content;
            // The url has the form POST_URL, then the account id, then "/p1"; SendJobsTest types
            // links of the same form by hand, ending in "/p2".
            t.url = RoutesPoints.POST_URL + media.get("id") + "/p1";
            t.count = count;
            t.price = price;
            t.plattype = plattype;
            t.createtime = System.currentTimeMillis() / 1000;
            // The audit time is set to the creation time rather than left unset.
            t.audittime = t.createtime;
            state.tasks.add(t);
        }
        return t;
    }

    /** A forward of the task by the user's account, as /integral/repost553 stores it. */
    static RoutesPoints.Join join(RoutesPoints.Task t, Store.User u, Map<String, Object> media) throws Exception {
        RoutesPoints.State state = AppRun.backend().store.points;
        RoutesPoints.Join j = new RoutesPoints.Join();
        synchronized (state) {
            j.id = state.id();
            j.task = t;
            j.user = u;
            j.media = media;
            // Each forward earns the task's price, so a task priced 10 gives every join an
            // integral of 10.
            j.integral = t.price;
            j.time = System.currentTimeMillis() / 1000;
            t.joins.add(j);
        }
        return j;
    }

    /** Taps the view, or the nearest view above it that takes taps. */
    static void tap(View v) {
        // The loop climbs only while the parent is a View; at the root it stops and clicks
        // whatever it reached, even if that view has no listener.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Running the looper lets the work the click posted finish before the caller checks the
        // screen.
        AppRun.idle();
    }
}
