package com.evlato.liuda.control;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;

import java.util.Timer;
import java.util.TreeSet;

/**
 * show callout ,such as toast
 */
public class CalloutManager implements DataCallback, ConfirmListener {

    /**
     * Event type this class subscribes to in its constructor; onData switches on the same string.
     */
    public static final String[] MESSAGE_TYPES = {"show message"}; // the type of events

    /**
     * Created eagerly when the class loads, and the constructor registers with EventBridge, so the
     * first touch of this class subscribes it to messages.
     */
    private static CalloutManager INSTANCE = new CalloutManager(); // the single instance

    /**
     * TreeSet uses CodedItem's ordering for both sort order and duplicate detection: an item
     * comparing equal to a queued one is treated as already queued, and pollFirst always takes the
     * lowest item.
     */
    public TreeSet<CodedItem> pendingMessages = new TreeSet<>(); // the queue of pending messages

    private Timer timer = null;

    private boolean enabled = true; // whether show callout

    private String lastMessage = "";
    private long lastShownTime = 0;

    private CountDownTimer countDownTimer = null;

    private Activity currentActivity; // the current activity

    private Handler handler;

    /**
     * the single instance (thread safe)
     *
     * @return the instance
     */
    public static CalloutManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CalloutManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CalloutManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * private constructor
     */
    private CalloutManager() {
        Log.d("CalloutManager", ".....................init");
        // The no-argument Handler binds to the current thread's Looper and throws if that thread
        // has none, so this class must first be loaded on a Looper thread.
        handler = new Handler();
        EventBridge.register(MESSAGE_TYPES, this); // add the event listener
    }

    /**
     * show a callout, it formats the content with HTML
     *
     * @param code the content
     */
    public void showHtmlToast(String code) {
        if (enabled) {
            // While enabled is false, every show method returns without showing anything.
            Toast toast = Toast.makeText(Application.getInstance(), Html.fromHtml(code), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            VdsAgent.showToast(toast);
        }
    }

    /**
     * show a callout with the message code
     *
     * @param resourceCode the message code
     */
    public void showToast(int resourceCode) {
        if (enabled) {
            Toast toast = Toast.makeText(Application.getInstance(), resourceCode, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            VdsAgent.showToast(toast);
        }
    }

    /**
     * show a callout with the code text
     *
     * @param code the text
     */
    public void showPlainToast(String code) {
        if (enabled) {
            Toast toast = Toast.makeText(Application.getInstance(), code, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            VdsAgent.showToast(toast);
        }
    }

    /**
     * the listener of event
     *
     * @param event the event object
     */
    @Override
    public void onData(Event2 event) {
        // show message
        switch (event.type) {
            case "show message":
                // add the message to the queue
                CodedItem item = (CodedItem) event;
                // An item comparing equal to one already queued is not added again, but the queue
                // is still advanced below.
                if (!pendingMessages.contains(item)) {
                    pendingMessages.add(item);
                }
                showNextMessage();

                break;
        }
    }

    /**
     * show next message in the queue
     */
    private void showNextMessage() {
        // show next message; a message that is still showing calls this again when it finishes
        if (countDownTimer == null && pendingMessages.size() > 0) {
            // The item is removed before it is shown; if showing is disabled at that point, it is
            // dropped and the rest of the queue waits for the next event.
            CodedItem item = pendingMessages.pollFirst();
            // continue showing the next event after the current message is disappeared
            showCountdownToast(item.code, item.priority);
        }
    }

    /**
     * show the callout with a timer
     *
     * @param code     the content of callout
     * @param duration the duration
     */
    public void showCountdownToast(String code, final int duration) {
        // A non-null countDownTimer means a message is on screen; a direct call made meanwhile is
        // dropped, not queued.
        if (enabled && countDownTimer == null) {
            final Toast t = Toast.makeText(Application.getInstance(), Html.fromHtml(code), Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);

            // Re-shows the toast every 1000 ms until duration runs out, e.g. 3000 gives about
            // three shows.
            countDownTimer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    VdsAgent.showToast(t);
                }

                @Override
                public void onFinish() {
                    // Must be cleared before showNextMessage, which starts another message only
                    // while countDownTimer is null.
                    countDownTimer = null;
                    showNextMessage();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * set the current activity which is shown
     *
     * @param activity the instance of activity
     */
    public void setActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Callback, which means the observer is active
     */
    @Override
    public void onConfirm() {
        // Re-enables all show methods.
        enabled = true;
    }

    /**
     * Callback, which means the observer is not active
     */
    @Override
    public void onCancel() {
        // Disables all show methods.
        enabled = false;
    }
}
