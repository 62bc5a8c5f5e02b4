/*
 * Debug console that sends a request to a typed interface name, with parameters typed as a single
 * query-style string. The submit button checks the interface field and connectivity. sendRequest
 * then splits the parameter text on & and on =, builds the request through DebugRequest and hands
 * it to HttpManager. Replies do not come back from that call. They come through onResponse while
 * this screen is registered under the "debug req" tag, which lasts from onResume to onPause. Each
 * message is appended to the result view.
 */
package com.evlato.liuda.ui.screen.debug;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.debug.DebugParam;
import com.evlato.liuda.netWork.debug.DebugRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

public class DebugIOV5Activity extends BaseActivity implements ResponseListener {
    private Header header;
    private EditText ioInput, paramInput;
    private TextView resultView;
    private ProgressBar progressBar;

    /**
     * Tags used to register with HttpManager, so this screen hears only responses published under
     * these tags.
     */
    private static final String[] requestTags = {"debug req"};

    /**
     * Passed to DebugRequest.create as the request method; it starts at 1.
     */
    private int requestMethod = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_iov5);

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
        // An empty interface name shows a toast and returns; without a connection no request is
        // built.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ioInput.getText().length() == 0) {
                    Toast.makeText(DebugIOV5Activity.this, "接口不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (isNetworkAvailable()) {
                    sendRequest();
                } else {
                    Toast.makeText(DebugIOV5Activity.this, "Network isn't available", Toast.LENGTH_LONG).show();
                }
            }
        });

        ioInput = (EditText) findViewById(R.id.inputIo);
        paramInput = (EditText) findViewById(R.id.inputParam);
        resultView = (TextView) findViewById(R.id.textViewIOResult);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening only while resumed means responses that arrive while the screen is paused are
        // not appended.
        HttpManager.getInstance().addListeners(requestTags, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removal uses the same tag array as registration, so the two must stay in step.
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    private void sendRequest() {
        ArrayList<DebugParam> params = new ArrayList<>();
        String paramStr = paramInput.getText().toString();
        // A blank parameter string sends the request with an empty parameter list.
        if (!StringTools.isBlank(paramStr)) {

            List<String> paramList = StringTools.splitToList(paramStr, "\\&");
            // Each &-separated piece becomes one param. For example, "a=1&b" gives a with value 1
            // and b with an empty value.
            for (int i = 0; i < paramList.size(); i++) {
                DebugParam p = new DebugParam();
                List<String> keyValueList = StringTools.splitToList(paramList.get(i), "\\=");

                // Only the first two parts of a piece are used; anything after the second part is
                // ignored.
                p.name = keyValueList.get(0);
                if (keyValueList.size() > 1) {
                    p.value = keyValueList.get(1);
                } else {
                    p.value = "";
                }
                params.add(p);
            }
        }

        RequestPackage requestPackage = DebugRequest.create(requestMethod, ioInput.getText().toString(), params);
        // The call returns without waiting for a reply; the result is expected later through
        // onResponse.
        HttpManager.getInstance().addRequest(requestPackage);
        Log.d("DebugIOV5Activity", requestPackage.getFullUrl() + requestPackage.buildBody());
    }

    protected void appendResult(String content) {
        resultView.append(content + "\n");
    }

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
     * Only the message is shown; the status argument is not used.
     */
    @Override
    public void onResponse(String status, String message) {
        appendResult(message);
    }
}
