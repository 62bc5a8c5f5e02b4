/*
 * Keeps a running estimate of the server clock. It fetches the time once through HttpManager, then
 * advances it every 100 ms by the elapsed real time between ticks and pushes each new value to the
 * registered TimeListeners. A network "change" event with flag 1 triggers a fresh fetch. While no
 * time is known, getServerTime also requests one, at most once every 3 s. The first getInstance
 * call builds the instance, which registers both listeners and starts the timer.
 */
package com.evlato.liuda.control;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.version.ServerTimeRequest;
import com.evlato.liuda.netWork.event.NetEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServerTimeManager implements DataCallback, ResponseListener {
    private static final String[] timeRequestTags = {"get system time req"};
    private static final String[] changeTags = {"change"};

    /**
     * A value of -1 means no baseline yet: the first tick only records the current elapsed time.
     */
    private long lastElapsedTick = -1;
    //记录服务器的时间 ms
    private long serverTimeMillis;
    /**
     * Used as both the initial delay and the repeat period of the timer.
     */
    private long intervalMillis = 100;
    /**
     * The elapsedRealtime of the last fetch, used by getServerTime to throttle requests to one per
     * 3000 ms.
     */
    private long lastRequestTime = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager. The Timer
     * thread's ticks therefore update state and call listeners on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if(lastElapsedTick <=0){
                        lastElapsedTick = SystemClock.elapsedRealtime();
                        return;
                    }
                    if(serverTimeMillis != 0){
                        long t = SystemClock.elapsedRealtime();
                        // Example: if the last tick was at 10,000 ms and this one at 10,100 ms,
                        // the server time moves forward by 100 ms.
                        serverTimeMillis += t - lastElapsedTick;
                        lastElapsedTick = t;
                        notifyListeners();
                    } else {
                        // Keeps the baseline current, so the wait for the first reply is not added.
                        lastElapsedTick = SystemClock.elapsedRealtime();
                    }
                    break;
            }
        }
    };

    private static ServerTimeManager instance =null;

    public static ServerTimeManager getInstance(){
        if(instance==null){// 单例模式 双重检查
            synchronized (ServerTimeManager.class){
                if(instance == null){
                    instance =new ServerTimeManager();
                }
            }
        }
        return instance;
    }
    private List<TimeListener> listeners;

    private Timer timer;

    private ServerTimeManager() {
        listeners = new ArrayList<TimeListener>();
        // Replies tagged "get system time req" arrive in onResponse; "change" events arrive in
        // onData.
        HttpManager.getInstance().addListeners(timeRequestTags, this);
        EventBridge.register(changeTags, this);
        timer = new Timer();
        scheduleTimerTask();
    }
    private void scheduleTimerTask(){
        Log.d("ServerTimeManager", "set timer task...");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, intervalMillis, intervalMillis);
    }
    public void requestServerTime() {
        lastRequestTime = SystemClock.elapsedRealtime();

        RequestPackage req = ServerTimeRequest.createServerTime();
        HttpManager.getInstance().addRequest(req);
    }
    @Override
    public void onResponse(String tag, String response) {
        try{
            // The body is read as whole seconds, so " 12 " trims to 12 and becomes 12,000 ms. If
            // parsing fails, the previous value is kept.
            serverTimeMillis = new Long(response.trim()) * 1000;
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.d("ServerTimeManager", "servertime listeners number: "+listeners.size() + "   server time:" + serverTimeMillis);
    }
    public long getServerTime(){
        // A zero value means "unknown". With lastRequestTime at 5,000 ms, a call at 7,000 ms sends
        // nothing (2,000 < 3,000), while a call at 8,000 ms sends a new request.
        if(serverTimeMillis==0 && HttpManager.getInstance().isNetworkAvailable()){
            long t =  SystemClock.elapsedRealtime();
            if(t - lastRequestTime >= 3000) {
                requestServerTime();
            }
        }
        // This can still return 0 until the first reply has been parsed.
        return serverTimeMillis;
    }

    public void addListener(TimeListener l) {
        // Adding the same listener twice has no effect, so it is notified once per tick.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(TimeListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        if (listeners.size() == 0) {
            return;
        }

        for (TimeListener l : listeners) {
            if (l != null) {
                // Each listener gets the same freshly advanced value on each tick.
                l.onTimeUpdate(serverTimeMillis);
            } else {
                listeners.remove(l);
            }
        }
    }

    @Override
    public void onData(Event2 event) {
        // Only the "change" type is handled; other event types are ignored.
        switch (event.type){
            case "change":
                NetEvent response = (NetEvent)event;
                // A "change" event with flag 1 (network back) triggers a fresh fetch.
                if(response.flag == 1){
                    requestServerTime();
                }
                break;
        }
    }

    public interface TimeListener {
        void onTimeUpdate(long serverTimeMills);
    }
}
