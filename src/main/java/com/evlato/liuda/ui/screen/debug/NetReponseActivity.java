/*
 * Debug screen that sends one fixed paid-detail-list request and prints the replies. Pressing the
 * button builds the request from sample arguments and hands it to HttpManager. The screen listens
 * on the "my media list req" tag from onCreate until onDestroy. onResponse logs the status and
 * appends the message to a text view that scrolls by itself.
 */
package com.evlato.liuda.ui.screen.debug;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.wtask.PaidDetailListRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NetReponseActivity extends BaseActivity implements ResponseListener {
    private TextView resultView;
    private ProgressBar progressBar;

    private Header header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_reponse);

        header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.netResponseActivityTitle);

        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backBtn);
        header.setLeftItems(leftItems);

        resultView = (TextView) findViewById(R.id.textView);
        // ScrollingMovementMethod lets the text view scroll as results build up, with no
        // surrounding ScrollView.
        resultView.setMovementMethod(new ScrollingMovementMethod());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);


        Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arguments are fixed, so every press sends an identical request.
                RequestPackage requestPackage = PaidDetailListRequest.createPaidDetailListRequest("1000000000",
                        "2015-06-12", 1, 20);
                HttpManager.getInstance().addRequest(requestPackage);
            }
        });

        // Registration lasts for the whole lifetime of the screen, not just while it is resumed,
        // so replies that arrive in the background are still appended.
        HttpManager.getInstance().addListener("my media list req", this);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The tag string must match the one used in onCreate, or this listener is never removed.
        HttpManager.getInstance().removeListener("my media list req", this);
    }

    protected void appendResult(String content) {
        resultView.append(content + "\n");
    }

    @Override
    public void onResponse(String status, String message) {
        // The status is only logged; the message alone is shown on screen.
        Log.d("NetReponseActivity", "response type: " + status);
        appendResult(message);
    }
}
