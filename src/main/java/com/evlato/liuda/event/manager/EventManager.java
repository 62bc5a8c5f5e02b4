/*
 * Process-wide event dispatcher keyed by event type, with listeners kept in one set per type
 * string. post drops an event that any filter accepts. Otherwise it gives the event to a new
 * thread that waits about 10 ms and posts it on EventBus. The subscription made in the constructor
 * delivers it back on the main thread, where dispatch calls each listener registered for
 * event.type. Listeners therefore always run on the main thread and never inside the post call.
 */
package com.evlato.liuda.event.manager;

import android.os.Handler;
import android.util.Log;

import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.DataFilter;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventManager {
    private static EventManager instance = new EventManager();
    /**
     * A set per type means registering the same callback twice for one type keeps one entry;
     * addListener creates type entries lazily, and they are never removed.
     */
    protected Map<String, Collection<DataCallback>> listenersByType = new HashMap<>();
    /**
     * Any filter whose accept returns true drops the event before it is posted.
     */
    protected Collection<DataFilter> filters = new HashSet<>();

    private Handler handler = new Handler();

    public static EventManager getInstance() {
        if (instance == null) {
            Log.d("EventManager",".........................null");
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }


    private EventManager() {
        // Subscribing here means each Event2 posted on the default bus, subclasses included under
        // EventBus's default event inheritance, reaches onMessageEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * ThreadMode.MAIN runs dispatch on the main thread, so listener code may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event2 event) {
        LogUtils.logWarning("EventManager", event.toString());
        dispatch(event);
    }


    public void post(final Event2 event) {
        for (DataFilter filter : filters) {
            if (filter.accept(event)) {
                return;
            }
        }
        // Each event gets its own thread, so two posts in quick succession may reach listeners in
        // either order.
        Runnable eventDispatchTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d("EventManager","event :"+event);
                EventBus.getDefault().post(event);

            }
        };
        new Thread(eventDispatchTask).start();
    }

    public void addListener(String type, DataCallback listener) {
        // Creates the set for a type on first use.
        if (listenersByType.get(type) == null) {
            listenersByType.put(type, new HashSet<DataCallback>());
        }
        listenersByType.get(type).add(listener);
        Log.d("EventManager","add listener type :"+type+"     size:"+listenersByType.get(type).size());
    }

    public void removeListener(String type, DataCallback listener) {
        // Unknown or empty types are skipped; removing a callback that is not in the set changes
        // nothing.
        if(listenersByType.get(type)!=null&& listenersByType.get(type).size()!=0) {
            listenersByType.get(type).remove(listener);
            Log.d("EventManager","remove listener type :"+type+"     size:"+listenersByType.get(type).size());

        }
    }

    public void addListener(String[] types, DataCallback listener) {
        for (String type : types) {
            addListener(type, listener);
        }
    }

    public void removeListener(String[] types, DataCallback listener) {
        for (String type : types) {
            removeListener(type, listener);
        }
    }



    private void dispatch(Event2 event) {
        Log.d("EventManager","{"+event+"}");
        // Events whose type has no listeners are dropped without effect.
        if(listenersByType.get(event.type)!=null&& listenersByType.get(event.type).size()!=0) {
            Collection<DataCallback> callbacks = listenersByType.get(event.type);
            // Iterates over a copy, so a listener that registers or unregisters during onData does
            // not disturb this loop; a callback removed mid-loop still gets this event.
            Iterator<DataCallback> iterator = new ArrayList<>(callbacks).iterator();
            while(iterator.hasNext()){
                DataCallback callback = iterator.next();
                // A null entry is removed from the live set and skipped.
                if (callback == null) {
                    callbacks.remove(null);
                    continue;
                }
                callback.onData(event);
            }
                Log.d("EventManager", "event type:" + event.type);
                Log.d("EventManager", "listeners :" + listenersByType.get(event.type));
                Log.d("EventManager", " size:" + listenersByType.get(event.type).size());
        }
    }


}
