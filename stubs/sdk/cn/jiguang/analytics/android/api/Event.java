// Stand-in for JAnalytics' Event base class (JiGuang analytics SDK, old cn.jiguang API, not served by
// Maven Central). A plain service stand-in: an event carries its id and extra key/value pairs.
package cn.jiguang.analytics.android.api;

import java.util.HashMap;
import java.util.Map;

public abstract class Event {

    protected String eventId;
    protected final Map<String, String> extMap = new HashMap<>();

    protected Event(String eventId) {
        this.eventId = eventId;
    }

    public Event addKeyValue(String key, String value) {
        extMap.put(key, value);
        return this;
    }
}
