package com.evlato.liuda.points;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.application.AppState;

import java.util.Map;

import org.json.JSONObject;

import backend.RoutesPoints;
import backend.Store;

/** Helpers of the points tests: server data they start from (Weibo accounts, 互推 tasks, forwards), and taps. */
final class PointsRun {

    private PointsRun() {
    }

    /**
     * The app as it runs after MainActivity's start (AppState 1; screens opened without it take the app for
     * recycled and restart MainActivity as they resume, EventBridge.setCurrentActivity), with no one signed in
     * (logout empties the per-user caches, as switching users does).
     */
    static void running() {
        AppState.getInstance().setState(1);
        AppRun.logout();
    }

    /** A Weibo account of the user, authorised for a day, with the given followers. */
    static Map<String, Object> weibo(Store.User u, String nick, int followers) throws Exception {
        Map<String, Object> m = AppRun.backend().store.addMedia(u, 0, nick);
        m.put("platid", "wb_" + m.get("id"));
        m.put("friend_des", "");
        m.put("followers", String.valueOf(followers));
        m.put("accesstoken", new JSONObject().put("client", new JSONObject().put("token", "tk")
                .put("expire", System.currentTimeMillis() / 1000 + 86400)));
        return m;
    }

    /** A task in progress that the owner sent with one of their accounts, as /integral/createtask553 stores it. */
    static RoutesPoints.Task task(Store.User owner, Map<String, Object> media, String content, int count, int price,
                                  int plattype) throws Exception {
        RoutesPoints.State state = AppRun.backend().store.points;
        RoutesPoints.Task t = new RoutesPoints.Task();
        synchronized (state) {
            t.id = state.id();
            t.owner = owner;
            t.mediaid = String.valueOf(media.get("id"));
            t.nick = String.valueOf(media.get("nick"));
            t.content = content;
            t.url = RoutesPoints.POST_URL + media.get("id") + "/p1";
            t.count = count;
            t.price = price;
            t.plattype = plattype;
            t.createtime = System.currentTimeMillis() / 1000;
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
            j.integral = t.price;
            j.time = System.currentTimeMillis() / 1000;
            t.joins.add(j);
        }
        return j;
    }

    /** Taps the text's view, or the nearest view above it that takes taps (a tab, a title button). */
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + AppRun.shown(a));
        }
        tap(v);
    }

    /** Taps the view, or the nearest view above it that takes taps. */
    static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Taps the row of a list that shows the text, as a tap on a list item does (the list's item listener). */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRun.texts(row).contains(text)) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + AppRun.texts(list));
    }
}
