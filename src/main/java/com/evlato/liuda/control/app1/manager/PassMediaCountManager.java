/*
 * Fetches a single count from the server and keeps it for getCount. sendCountRequest queues the
 * request on HttpManager, and the reply comes back through onResponse. On a successful reply it
 * stores "count" and dispatches the class's simple name to listeners added through addListener.
 */
package com.evlato.liuda.control.app1.manager;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.PassMediaCountRequest;

import org.json.JSONObject;

public class PassMediaCountManager implements ResponseListener {
    private static final String[] REQUEST_TYPES = new String[]{"pass media count request"};

    //实例
    private static PassMediaCountManager INSTANCE = new PassMediaCountManager();
    /**
     * Holds the StringListener instances added through addListener; request() pushes messages
     * through it.
     */
    private ListenerDispatcher dispatcher = new ObserverHub();

    //统计数量
    private int count;

    /**
     * Registers for the one request key up front so that replies reach onResponse.
     */
    private PassMediaCountManager() {
        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);

    }

    public static PassMediaCountManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PassMediaCountManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PassMediaCountManager();
                }
            }
        }

        return INSTANCE;
    }

    public void addListener(StringListener listener) {
        dispatcher.addListener(listener);
    }

    public void removeListener(StringListener listener) {

        dispatcher.removeListener(listener);
    }

    /**
     * Logs each message, arms the dispatcher, then dispatches the messages; used after each stored
     * count as the change notice.
     */
    public void request(String... messages) {
        for (String msg : messages) {
            Log.d("PassMediaCountManager", msg);
        }
        dispatcher.armDispatch();
        dispatcher.dispatch(messages);
    }

    /*
     * 请求已通过媒体的数量
     */
    public void sendCountRequest() {
        // Queues the request only; count stays at its previous value, 0 at start, until a reply is
        // handled.
        RequestPackage pk = PassMediaCountRequest.build();
        HttpManager.getInstance().addRequest(pk);
    }


    /*
     * 处理数量请求的返回
     */
    @Override
    public void onResponse(String key, String response) {
        // The key is not checked here; every reply routed to this listener is parsed the same way.
        // Parsing happens only when RespErrorManager.handleError returns false.
        if (!RespErrorManager.handleError(response)) {

            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                if (status.equals("success")) {

                    // A missing or non-numeric "count" makes getInt throw. The catch then leaves
                    // the old count in place and listeners are not notified.
                    count = json.getInt("count");

                    this.request(PassMediaCountManager.class.getSimpleName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getCount() {
        return count;
    }


}
