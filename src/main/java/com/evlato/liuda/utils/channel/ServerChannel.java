package com.evlato.liuda.utils.channel;

import android.os.AsyncTask;
import android.util.Log;

import com.evlato.liuda.utils.listener.ChatMessageListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Channel to the chat server at url over HTTP: each message goes out as a POST of its JSON, off the
 * main thread and in the order sent, and the reply is a JSON array of the server's messages, which
 * the chat listeners get on the main thread. HTTP holds no connection open, so the channel is
 * connected once it has the server's address; with a blank url it stays unconnected and
 * JsonMessageQueue keeps its messages queued.
 */
public class ServerChannel implements EventChannel {
    private String url;
    private boolean connected = false;
    private List<EventCallback> listeners = new ArrayList<>();

    public ServerChannel(String url) {
        this.url = url;
        connected = url != null && !url.isEmpty();
    }

    @Override
    public void send(final JSONObject data) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return post(data.toString());
            }

            @Override
            protected void onPostExecute(String reply) {
                receive(reply);
            }
        }.execute();
    }

    private String post(String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            writer.write(body);
            writer.flush();

            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            Log.d("ServerChannel", "send failed: " + e);
            return null;
        }
    }

    private void receive(String reply) {
        if (reply == null) {
            return;
        }
        JSONArray messages;
        try {
            messages = new JSONArray(reply);
        } catch (Exception e) {
            Log.d("ServerChannel", "bad reply: " + reply);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            // a listener may leave while a message is handed on
            for (EventCallback l : new ArrayList<>(listeners)) {
                if (l instanceof ChatMessageListener && messages.optJSONObject(i) != null) {
                    ((ChatMessageListener) l).onMessage(messages.optJSONObject(i));
                }
            }
        }
    }

    @Override
    public void close() {
        connected = false;
        listeners.clear();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void addListener(EventCallback l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void removeListener(EventCallback l) {
        listeners.remove(l);
    }
}
