// Stand-in for JAnalytics' CountEvent (JiGuang analytics SDK, old cn.jiguang API, not served by Maven
// Central). A plain service stand-in: a counting event named by its id.
package cn.jiguang.analytics.android.api;

public class CountEvent extends Event {

    public CountEvent(String eventId) {
        super(eventId);
    }
}
