/*
 * Lets the user edit the merchant name by choosing between two options. A business entry takes a
 * free-text name, and a personal entry uses the fixed value 个人. The caller passes the current name
 * as the "name" extra. The two option rows toggle which check mark shows and whether the name
 * field is visible. The OK button reads that check-mark state to decide what to return in a "name"
 * extra before the screen finishes.
 */
package com.evlato.liuda.ui.app2.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.buttons.WqButton;

public class BusinessNameActivity extends AppCompatActivity {

    private BackButton backButton;

    private ImageView businessCheck, personCheck;
    private RelativeLayout businessOption, personOption;
    private EditText nameInput;
    private WqButton okButton;

    /**
     * Name passed in by the caller; null when the extra is absent.
     */
    private String originalName;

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
        setContentView(R.layout.activity_business_name);
        originalName = getIntent().getStringExtra("name");

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("修改商户名称");

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        businessCheck = (ImageView) findViewById(R.id.iv_selected1);
        personCheck = (ImageView) findViewById(R.id.iv_selected2);
        businessOption = (RelativeLayout) findViewById(R.id.rl_select_business);
        // The listener refers to nameInput before it is assigned below; this works because clicks
        // can only arrive after onCreate has finished.
        businessOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                //show name input
                nameInput.setVisibility(View.VISIBLE);

                // The visible check mark is the only record of which option was chosen; the OK
                // handler reads it back.
                businessCheck.setVisibility(View.VISIBLE);
                personCheck.setVisibility(View.GONE);

            }
        });

        personOption = (RelativeLayout) findViewById(R.id.rl_select_person);
        personOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //hide name input

                nameInput.setVisibility(View.GONE);

                personCheck.setVisibility(View.VISIBLE);
                businessCheck.setVisibility(View.GONE);
            }
        });

        nameInput = (EditText) findViewById(R.id.et_name);

        // The personal marker 个人 is not shown as an editable name, so the field starts empty both
        // for personal merchants and when no name was passed.
        if (originalName != null && !originalName.equals("个人")) {
            nameInput.setText(originalName);
            // Places the cursor after the prefilled text.
            nameInput.setSelection(nameInput.getText().length());
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps input at 20 characters. Pasting 25 characters keeps the first 20, puts the
                // cursor at 20 and posts the over-limit message. The setText call fires this
                // watcher again, but the new length is 20, so it does not loop.
                if (s.length() > 20) {
                    nameInput.setText(s.toString().substring(0, 20));
                    nameInput.setSelection(20);
                    EventBridge.post(new CodedItem("show message", "你输入的字数已超限"));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        okButton = (WqButton) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                Intent intent = new Intent();
                // Personal wins whenever its check mark is visible; otherwise the typed text is
                // returned as is, which may be empty.
                if (personCheck.getVisibility() == View.VISIBLE) {
                    intent.putExtra("name", "个人");

                } else {
                    intent.putExtra("name", nameInput.getText().toString());
                }

                // Returns result code 0 with the chosen name in the "name" extra; the caller reads
                // it from the returned intent.
                BusinessNameActivity.this.setResult(0, intent);
                finish();
            }
        });
    }
}
