/*
 * Queues HTTP requests, hands each one to a pooled background task, and sends the response text to
 * listeners registered under the request's tag. addRequest checks connectivity, enqueues the
 * package and calls processQueue. processQueue starts a queued package only when TaskPool has a
 * free task. Each finished task returns a fresh task to the pool and calls processQueue again, so
 * the queue drains as responses arrive. sendRequest is the blocking static call run on a worker
 * thread; it returns the body text, or null on any failure. RequestPackage reads the static URL
 * fields to build full addresses.
 */
package com.evlato.liuda.netWork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HttpManager {

    protected int maxConcurrentTasks = 3;
    /**
     * Keys are request tags. Each value is a HashSet, so registering the same listener twice for
     * one tag keeps a single entry.
     */
    protected Map<String, Collection<ResponseListener>> listenersByType = new HashMap<String, Collection<ResponseListener>>();
    /**
     * FIFO order: poll in processQueue takes the oldest waiting package first.
     */
    protected Queue<RequestPackage> requestQueue = new LinkedList<RequestPackage>();// 请求队列
    // The server addresses can be set before use (a run sets the system properties liuda.appUrl,
    // liuda.apiBaseUrl, liuda.bgpBaseUrl, liuda.ownerUrl and liuda.sessionToken, or assigns the fields).
    private static HttpManager instance;
    public static String appUrl = System.getProperty("liuda.appUrl", "http://api.service.example/app/index.php");
    public static String apiBaseUrl = System.getProperty("liuda.apiBaseUrl", "http://api.service.example/");
    public static String bgpBaseUrl = System.getProperty("liuda.bgpBaseUrl", "http://bgp.service.example/");
    /**
     * When non-empty, RequestPackage.getFullUrl uses any URL containing this text unchanged
     * instead of prefixing appUrl. Empty disables the check.
     */
    public static String hostFilter = "";
    // the chat server's address, ws:// (JsonMessageQueue.serverUrl); blank, the chat's messages stay queued
    public static String sessionToken = System.getProperty("liuda.sessionToken", "");
    public static String ownerUrl = System.getProperty("liuda.ownerUrl", "http://api.service.example/owner/index.php");

    /**
     * Lazily creates the shared instance with double-checked locking. The outer null test avoids
     * taking the lock once the instance exists.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            Log.d("ImageCache", ".........................null");
            synchronized (HttpManager.class) {//要有一个锁，如果有两个线程都调用，又同时执行到new这一行，那就可能生成了两个instance对象了
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does blocking network I/O, so it is run from RequestTask.doInBackground rather than the main
     * thread. The result is every response line followed by a newline, or null on any exception.
     * That includes error statuses, because getInputStream throws for them.
     */
    public static String sendRequest(RequestPackage requestPackage) {
        // 进行Http请求，并返回数据
        String url = requestPackage.getFullUrl();

        // For GET the encoded body becomes the query string. For example, with params x=1 it
        // appends "?x=1&sign=<digest>" to the full URL.
        if (requestPackage.getMethod().equals("GET")) {
            url += "?" + requestPackage.buildBody();// 获取requestPackage的body值
        }

        // The body is built again here; only the POST branch below writes it to the connection.
        String body = requestPackage.buildBody();
        BufferedReader reader = null;
        try {
            URL serverUrl = null;
            serverUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
            conn.setRequestMethod(requestPackage.getMethod());

            // Only a package whose hostPrefix is exactly "json" gets JSON headers. Setting a
            // jsonBody alone leaves the headers unchanged.
            if (requestPackage.getHostPrefix().equals("json")) {
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Charset", "UTF-8");
            }

            // setDoOutput has to be set before getOutputStream. Any method other than POST sends
            // no body.
            if (requestPackage.getMethod().equals("POST")) {
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());// 获得了服务器的流
                writer.write(body);
                writer.flush();
            }

            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            Log.d("HttpManager", "" + sb.toString());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // a failed close discards the result
                    return null;
                }
            }
        }
        return null;
    }

    // add request to queue
    public Boolean addRequest(RequestPackage requestPackage) {
        // Without an active network the request is dropped, not queued: a message event is posted
        // and false returned.
        if (!isNetworkAvailable()) {
            EventBridge.post(new CodedItem("show message", Application.getInstance().getResources().getString(R.string.net_not_work)));
            return false;
        }
        requestQueue.add(requestPackage);
        processQueue();

        return true;
    }

    /**
     * Starts at most one request per call. With no free task the package stays queued until a
     * finished task calls back here. With more than ten waiting, refill tops the pool up, but
     * nothing starts on this call. Example: 12 queued and an empty pool leads to a refill to 5
     * tasks; the next call starts one.
     */
    void processQueue() {
        if (requestQueue.size() > 0) {
            Log.d("HttpManager", "request queue size:  " + requestQueue.size());
            TaskPool.RequestTask task = TaskPool.getInstance().acquire();
            if (task != null) {
                RequestPackage rp = requestQueue.poll();
                Log.d("HttpManager", "url:" + rp.getFullUrl());
                // THREAD_POOL_EXECUTOR lets several pooled tasks run in parallel instead of one
                // after another.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestPackage[]{rp});
            } else if (requestQueue.size() > 10) {
                TaskPool.getInstance().refill();
            }
        }
    }

    /**
     * Counts a connecting network as available. Returns false when there is no active network at
     * all.
     */
    public boolean isNetworkAvailable() {
        Application app = (Application) com.evlato.liuda.application.Application.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        }
        return false;
    }


    // event listening
    public void addListener(String type, ResponseListener listener) {
        Log.d("HttpManager", "add listener type :" + type);
        if (listenersByType.get(type) == null) {
            Collection<ResponseListener> listeners = new HashSet<ResponseListener>();
            listenersByType.put(type, listeners);
        }
        listenersByType.get(type).add(listener);
    }

    /**
     * Removing from a missing or empty tag does nothing. A set emptied here stays in the map.
     */
    public void removeListener(String type, ResponseListener listener) {
        Log.d("HttpManager", "remove listener type :" + type);
        if (listenersByType.get(type) == null || listenersByType.get(type).size() == 0) {
            return;
        }
        listenersByType.get(type).remove(listener);
    }

    public void addListeners(String[] types, ResponseListener listener) {
        for (String type : types) {
            addListener(type, listener);
        }
    }

    public void removeListeners(String types[], ResponseListener listener) {
        for (String type : types) {
            removeListener(type, listener);
        }
    }

    /**
     * Reached from RequestTask.onPostExecute on the main thread. Null entries are dropped through
     * the iterator, which allows removal during the loop. processQueue runs here only when the tag
     * had listeners.
     */
    public void notifyListeners(String type, String response) {
        Log.d("HttpManager", "{" + type + "} response:" + response);
        if (listenersByType.get(type) != null && listenersByType.get(type).size() != 0) {
            Iterator<ResponseListener> iterator = listenersByType.get(type).iterator();
            while (iterator.hasNext()) {
                ResponseListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                } else {
                    listener.onResponse(type, response);
                }
            }
            Log.d("HttpManager", "io type:" + type);
            Log.d("HttpManager", "listeners :" + listenersByType.get(type));
            Log.d("HttpManager", " size:" + listenersByType.get(type).size());

            processQueue();
        }
    }
}
