/*
 * Confirms a booked consultation and counts down from 5 seconds before opening HomeActivity. The
 * countdown is a chain of delayed messages with code 1 on one Handler: each delivery decrements
 * countdown, shows it, and queues the next one until it reaches 0. onStop drops the pending tick
 * and onStart queues one again while time is left, so the count pauses while the screen is hidden.
 * The return button and the back key both cancel the chain.
 */
package com.evlato.liuda.ui.app2.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.WqButton;

public class ConsultSuccessActivity extends AppCompatActivity {

    /**
     * Seconds left; 0 also marks that the countdown has ended or was cancelled by the return
     * button.
     */
    private int countdown = 5;
    private TextView secondsText;

    private WqButton returnButton;


    // Counts down once per second, then opens the home screen.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Trace: ticks after 1, 2, 3, 4 and 5 seconds show 4, 3, 2, 1 and 0; the fifth
                    // tick queues nothing and opens the home screen.
                    countdown--;
                    secondsText.setText(countdown + "");
                    if (countdown > 0) {
                        Message countMessage = handler.obtainMessage(1);
                        handler.sendMessageDelayed(countMessage, 1000);
                    } else {
                        Intent intent = new Intent(ConsultSuccessActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 版本及以上
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_consult_success);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("预约成功");

        secondsText = (TextView) findViewById(R.id.tv_seconds);
        // The first tick is queued here; onStart, which runs next, sees it pending and does not
        // add a second one.
        Message countMessage = handler.obtainMessage(1);
        handler.sendMessageDelayed(countMessage, 1000);

        returnButton = (WqButton) findViewById(R.id.btn_return_home);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(ConsultSuccessActivity.this, HomeActivity.class);
                startActivity(intent);
                handler.removeMessages(1);
                // Setting 0 keeps onStart from restarting the count if this screen becomes visible
                // again.
                countdown = 0;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the count after onStop cleared the tick; the hasMessages check prevents two
        // chains that would count down twice per second.
        if (countdown > 0 && !handler.hasMessages(1)) {
            handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
        }
    }

    @Override
    protected void onStop() {
        handler.removeMessages(1);
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back posts a LinkPageEvent and stops the countdown, then still passes the key on to
            // the default handling.
            EventBridge.post(new LinkPageEvent("shwo page", "0"));
            handler.removeMessages(1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
