/*
 * Drives a frame loop. While at least one FrameListener is registered, a Timer task posts message
 * 1 to a Handler every frameInterval milliseconds. The handler measures the real time elapsed
 * since the previous tick and passes it to each listener. The first listener added starts the
 * timer, and removing the last one cancels it and resets the clock, so a restarted loop begins
 * from a fresh baseline.
 */
package com.evlato.liuda.control;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EnterFrameManager {
    private static EnterFrameManager INSTANCE = new EnterFrameManager();
    /**
     * A value of -1 means no baseline, so the first tick after a start or stop only records the
     * time. Listeners therefore never receive a gap spanning an idle period.
     */
    private long lastFrameTime = -1;
    /**
     * Tick period in milliseconds, used as both the initial delay and the repeat interval of the
     * timer task.
     */
    private long frameInterval=10;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    if (lastFrameTime <= 0) {
                        lastFrameTime = SystemClock.elapsedRealtime();
                    } else {
                        long newTime = SystemClock.elapsedRealtime();
                        long elapsedTime = newTime - lastFrameTime;
                        lastFrameTime = newTime;// 记录这一帧的消逝时间，以备下次使用
                        dispatchFrame(elapsedTime);
                    }
                    break;
            }
        }
    };

    public interface FrameListener {
        void onFrame(long time);
    }

    private List<FrameListener> listeners = new ArrayList<>();
    private Timer timer = new Timer();
    private TimerTask timerTask;

    public static EnterFrameManager getInstance() {
        if (INSTANCE == null) {
            synchronized (EnterFrameManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EnterFrameManager();
                }
            }
        }
        return INSTANCE;
    }

    private EnterFrameManager() {
    }

    private void scheduleTimer() {
        Log.d("EnterFrameManager", "set timer task...");
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // The timer runs on its own thread, so the tick is handed to the handler, which
                // calls dispatchFrame on the looper thread the handler was bound to.
                message.what = 1;  //消息的标识
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, frameInterval, frameInterval);
    }

    public  void addListener(FrameListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
            // Only the step from zero to one listener schedules a task, so further listeners never
            // stack extra timers, and duplicates are ignored.
            if (listeners.size() == 1) {
                scheduleTimer();
            }
        }
    }

    public void removeListener(FrameListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }

        if(listeners.size()<=0){
            Log.d("EnterFrameManager", "the number of observers"+listeners.size());
            // Cancelling the task stops the ticks; purge then drops it from the timer queue.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            // Clears ticks already queued, so none is dispatched after the stop.
            handler.removeMessages(1);
            lastFrameTime = -1;
            timer.purge();
        }
    }

    public synchronized void dispatchFrame(long timeElapsed) { // 关键函数！！！  将时间片段分发出去
        if (listeners.size() == 0) return;
        try {
            Iterator<FrameListener> iter = listeners.iterator();
            while (iter.hasNext()) {
                FrameListener listener= iter.next();
                if (listener != null) {
                    listener.onFrame(timeElapsed);
                } else {
                    listeners.remove(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
