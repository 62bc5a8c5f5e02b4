/*
 * Debug console that sends a request to a typed interface name and prints the reply. The header's
 * submit button checks that the interface field is filled and that a network is up. sendRequest
 * then gathers up to nine key/value pairs from numbered fields and builds a request with the
 * method chosen by the radio buttons. The request runs on its own RequestTask. The shared tasks
 * list tracks running requests and drives the progress bar: it appears when the first request
 * starts and disappears when the last one ends. Replies are appended to a result view whose scroll
 * container stays hidden until something is shown.
 */
package com.evlato.liuda.ui.screen.debug;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlato.liuda.R;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.debug.DebugParam;
import com.evlato.liuda.netWork.debug.DebugRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugIOActivity extends BaseActivity {
    private Header header;
    private EditText ioInput;
    private TextView resultView;
    private ProgressBar progressBar;

    /**
     * Requests in flight; it is changed only in onPreExecute and onPostExecute, which both run on
     * the UI thread.
     */
    private List<RequestTask> tasks;
    private ScrollView scrollView;

    /**
     * Request method passed to DebugRequest.create: 1 by default or after radioButton is checked,
     * 2 after radioButton2.
     */
    private int requestMethod = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_io);
        this.tasks = new ArrayList<>();

        this.header = (Header) findViewById(R.id.header);
        this.header.setTitle(R.string.netResponseActivityTitle);
        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backBtn);
        this.header.setLeftItems(leftItems);

        WqButton submitBtn = new WqButton(this);
        submitBtn.setBackgroundResource(R.color.wqRed);
        submitBtn.setTextColor(Color.WHITE);
        submitBtn.setText(R.string.submit_button);
        List<View> rightItems = new ArrayList<>();
        rightItems.add(submitBtn);
        this.header.setRightItems(rightItems);
        // Checks run before any request is built: an empty interface name shows a toast and
        // returns, and without a connection only a toast is shown.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ioInput.getText().length() == 0) {
                    Toast.makeText(DebugIOActivity.this, "接口不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (isNetworkAvailable()) {
                    sendRequest();
                } else {
                    Toast.makeText(DebugIOActivity.this, "Network isn't available", Toast.LENGTH_LONG).show();
                }
            }
        });

        ioInput = (EditText) findViewById(R.id.inputIo);
        resultView = (TextView) findViewById(R.id.textViewIOResult);
        resultView.setBackgroundResource(R.color.wqWhite);
        // A long press hides the whole scroll view until the next appendResult shows it again.
        // Returning false leaves the press unconsumed.
        resultView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                scrollView.setVisibility(View.INVISIBLE);
                return false;
            }
        });


        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        scrollView.setVisibility(View.INVISIBLE);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void onServerRadioClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radioButton:
                // The method changes only when the clicked button is now checked, so an unchecking
                // click leaves the current value.
                if (checked) {
                    requestMethod = 1;
                }
                break;
            case R.id.radioButton2:
                if (checked) {
                    requestMethod = 2;
                }
                break;
        }
    }

    private void sendRequest() {
        ArrayList<DebugParam> params = new ArrayList<>();
        // Scans key1 to key9 and stops at the first empty key. For example, with key1 and key2
        // filled and key3 empty, two params are sent even if key4 has text. An empty value is
        // still sent.
        for (int i = 1; i < 10; i++) {
            // Ids are resolved by name at runtime, so every key and value field from 1 to 9 must
            // exist in this layout, or findViewById yields null.
            EditText keyInput = (EditText) findViewById(getResources().getIdentifier("key" + i,
                    "id", getPackageName()));
            EditText valueInput = (EditText) findViewById(getResources().getIdentifier("value" + i,
                    "id", getPackageName()));
            DebugParam p = new DebugParam();
            p.name = keyInput.getText().toString();
            p.value = valueInput.getText().toString();

            if (keyInput.getText().toString().length() == 0) {
                break;
            } else {
                Log.d("DebugIOActivity", "Key:" + p.name + "/" + "value:" + p.value + "/ key length:" + keyInput.getText().toString().length());
                params.add(p);
            }
        }
        RequestPackage requestPackage = DebugRequest.create(requestMethod, ioInput.getText().toString(), params);
        // The task runs off the UI thread, so the log line below prints the URL and body right
        // away without waiting for a reply.
        new RequestTask().execute(requestPackage);
        Log.d("DebugIOActivity", requestPackage.getFullUrl() + requestPackage.buildBody());
    }

    protected void appendResult(String content) {
        // Making the container visible undoes both the hidden state set in onCreate and the one
        // set by a long press.
        this.scrollView.setVisibility(View.VISIBLE);
        resultView.append(content + "\n");
    }

    /**
     * A network that is still connecting counts as available; no active network counts as
     * unavailable.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * A new instance is created for each send, since an AsyncTask can be executed only once.
     */
    private class RequestTask extends AsyncTask<RequestPackage, String, String> {

        private String contentType;

        @Override
        protected void onPreExecute() {
            // The bar is shown only when this is the first running task, so overlapping sends do
            // not toggle it.
            if (tasks.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            tasks.add(this);
        }

        @Override
        protected String doInBackground(RequestPackage... requestPackages) {
            return fetch(requestPackages);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        /**
         * Runs on the worker thread and uses only the first package. contentType is read here and
         * used later in handleResult.
         */
        protected String fetch(RequestPackage... requestPackages) {
            String content = HttpManager.sendRequest(requestPackages[0]);
            contentType = requestPackages[0].getResponseType();
            return content;
        }

        protected void handleResult(String result) {
            // Removing this task before checking the size means the bar hides only when no other
            // request is still pending.
            tasks.remove(this);
            if (tasks.size() == 0) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            // For a json response the text is parsed and written out again; if parsing fails, the
            // stack trace is printed and the raw text is shown as received.
            if (contentType == "json") {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    result = json.toString();
                }
            }
            appendResult(result);
        }
    }
}
