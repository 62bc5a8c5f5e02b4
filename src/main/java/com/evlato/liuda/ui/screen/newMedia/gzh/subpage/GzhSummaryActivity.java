/*
 * Edits an account's summary text and returns it to the caller as return_content. The current text
 * arrives as summary_param, fills the input and is kept as the baseline. The done button returns
 * the trimmed input straight away. Back, from the header or the key, compares the trimmed input
 * with that baseline and asks whether to save only when they differ.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evlato.liuda.R;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.texts.TextInput;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class GzhSummaryActivity extends BaseActivity {
    private TextInput summaryInput;
    /**
     * Empty unless summary_param is passed, so leaving with an empty or whitespace-only input then
     * closes without a prompt.
     */
    private String originalSummary = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gzh_summary);

        NewHeader header = findViewById(R.id.header);
        header.setTitle("账号简介");
        BackButton btnBack = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text);
        header.addLeft(btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });

        RightTitleButton btnSave = TitleButtonFactory.getInstance().createRightTitleButton(this);
        btnSave.setLabel("完成");
        header.addRight(btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent data = new Intent();
                // Trimmed before returning, the same text that confirmExit compares and saves.
                data.putExtra("return_content", summaryInput.getText().toString().trim());
                GzhSummaryActivity.this.setResult(Activity.RESULT_OK, data);
                GzhSummaryActivity.this.finish();
            }
        });

        summaryInput = findViewById(R.id.inputSummary);
        summaryInput.setHint("如：");

        if (getIntent() != null && getIntent().hasExtra("summary_param")) {
            originalSummary = getIntent().getStringExtra("summary_param");
            summaryInput.setText(originalSummary);
        }
    }


    /**
     * The back key goes through confirmExit; super.onKeyDown is not called for any key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    private void confirmExit() {
        final String summary = summaryInput.getText().toString().trim();
        // The baseline is compared untrimmed: an original of "abc " with unchanged input trims to
        // "abc", which differs, so the prompt appears even without an edit.
        if (!originalSummary.equals(summary)) {
            final DialogData data = new DialogData();
            data.title = "温馨提示";
            data.content = getResources().getString(R.string.no_save_tips);
            data.btnLabel1 = "保存";
            data.btnLabel2 = "放弃";
            final CommonDialog dialog = CommonDialog.newInstance(data);
            // Not cancelable, so the user must pick save or discard.
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "CommonDialog");
            // Save returns the trimmed text as return_content, like the done button; discard
            // finishes without setting a result.
            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent data = new Intent();
                    data.putExtra("return_content", summary);
                    GzhSummaryActivity.this.setResult(Activity.RESULT_OK, data);
                    GzhSummaryActivity.this.finish();
                }
            });

            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    GzhSummaryActivity.this.finish();
                }
            });
        } else {
            GzhSummaryActivity.this.finish();
        }
    }
}
