/*
 * Shows a confirmation screen after a task is posted and, unless the user acts first, opens
 * MySendActivity once a five-second countdown ends. onCreate reads the "lastname" extra, which
 * picks the header title and which send screen the continue button opens. It then queues the first
 * tick on the shared handler. Each tick decrements countdown, updates the label, and either queues
 * the next tick or navigates and finishes. Every exit path (header button, back key, continue,
 * look) first removes pending what==1 messages so the countdown cannot start a second navigation.
 */
package com.evlato.liuda.ui.screen.points;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务发布成功界面
 */
public class SendTaskSuccessActivity extends BaseActivity {
    private TextView countdownText;
    /**
     * Tick loop driven by what==1 messages. With countdown starting at 5, the ticks at 1s to 5s
     * show 4, 3, 2, 1 and 0. The fifth tick sees 0 and navigates instead of queuing again, so the
     * screen changes about five seconds after onCreate.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    countdown--;
                    countdownText.setText(countdown + "\u79d2\u540e\u8df3\u8f6c");
                    if (countdown > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        Intent intent = new Intent(SendTaskSuccessActivity.this, MySendActivity.class);
                        startActivity(intent);
                        SendTaskSuccessActivity.this.finish();
                    }
                    break;
            }

        }
    };
    /**
     * Seconds left. It is decremented before it is displayed, so the handler never writes the
     * starting 5.
     */
    private int countdown = 5;
    /**
     * Only the exact value "SendOriginalTaskActivity" selects the original-task path. Any other
     * value, including null when the extra is absent, selects SendTaskActivity and the other
     * title.
     */
    private String lastName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above, drops the title bar and makes the status bar translucent.
        // requestWindowFeature has to run before setContentView.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_send_task_success);
        if (getIntent() != null) {
            lastName = getIntent().getStringExtra("lastname");
        }
        Header header = (Header) findViewById(R.id.header);
        if ("SendOriginalTaskActivity".equals(lastName)) {
            header.setTitle("\u539f\u521b");
        } else {
            header.setTitle("\u4e92\u63a8");
        }
        BackButton button = new BackButton(SendTaskSuccessActivity.this, R.layout.back_button);
        button.setLabel("\u9996\u9875");
        List<View> items = new ArrayList<>();
        items.add(button);
        header.setLeftItems(items);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cancelling the pending tick first keeps the countdown from also opening
                // MySendActivity after this navigation.
                handler.removeMessages(1);
                MainActivity.openLinkPage(SendTaskSuccessActivity.this, "5");
            }
        });
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        // Starts the countdown; the first tick fires one second after creation.
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
        Button btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                handler.removeMessages(1);
                Intent intent;
                // Continue reopens whichever send screen posted the task, and finishes this one so
                // back does not return here.
                if ("SendOriginalTaskActivity".equals(lastName)) {
                    intent = new Intent(SendTaskSuccessActivity.this, SendOriginalTaskActivity.class);

                } else {
                    intent = new Intent(SendTaskSuccessActivity.this, SendTaskActivity.class);
                }

                startActivity(intent);
                SendTaskSuccessActivity.this.finish();
            }
        });
        Button btn_look = (Button) findViewById(R.id.btn_look);
        btn_look.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                handler.removeMessages(1);
                Intent intent = new Intent(SendTaskSuccessActivity.this, MySendActivity.class);
                startActivity(intent);
                SendTaskSuccessActivity.this.finish();
            }
        });
        // Stores 1 under key "showZhangFans" in LocalShareManager each time this screen is
        // created.
        LocalShareManager.getInstance().saveObject("showZhangFans", 1);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is treated like the header button: cancel the tick, then open the link page
        // with "5".
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeMessages(1);
            MainActivity.openLinkPage(SendTaskSuccessActivity.this, "5");
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so analytics time this page only while it is in the
        // foreground.
        MobclickAgent.onPageStart("\u53d1\u5e03\u4e92\u63a8\u6210\u529f");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u53d1\u5e03\u4e92\u63a8\u6210\u529f");
    }
}
