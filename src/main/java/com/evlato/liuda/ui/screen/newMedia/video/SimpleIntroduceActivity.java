/*
 * Shows a skill introduction for reading or editing, chosen by the "state" extra. "edit" makes the
 * field editable and shows the done button; any other value makes it read-only. Done returns the
 * text as "introduce" with RESULT_OK. Back, from the header button or the back key, goes through
 * confirmExit in edit mode, which offers to save only when the text changed.
 */
package com.evlato.liuda.ui.screen.newMedia.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SimpleIntroduceActivity extends BaseActivity {
    private ImageButton doneButton;
    private String originalContent = "";
    private EditText contentEdit;
    private String state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 19 the title bar is removed and the status bar made translucent;
        // requestWindowFeature must be called before setContentView.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_simple_introduce);
        if (getIntent() != null) {
            originalContent = getIntent().getStringExtra("content");
            state = getIntent().getStringExtra("state");
        }

        Header header = (Header)findViewById(R.id.header);
        header.setTitle("账号简介");
        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this);
        List<View> lefts = new ArrayList<>();
        lefts.add(backBtn);
        header.setLeftItems(lefts);
        doneButton = TitleButtonFactory.getInstance().createTitleButton(this);
        doneButton.setLabel("完成");
        header.addRight(doneButton);

        contentEdit = (EditText)findViewById(R.id.et_content);
        if("edit".equals(state)) {
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();
            contentEdit.setText(originalContent);
            doneButton.setVisibility(View.VISIBLE);
        } else {
            contentEdit.setFocusable(false);
            contentEdit.setFocusableInTouchMode(false);
            doneButton.setVisibility(View.GONE);
        }

        // The original text is also the hint, so in read-only mode, where setText is never called,
        // the field shows it as hint text.
        contentEdit.setHint(originalContent);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                // Both branches return the field's current text, because they only differ when the
                // text differs from the original.
                if(originalContent.equals(contentEdit.getText().toString())) {
                    intent.putExtra("introduce", originalContent);
                } else {
                    intent.putExtra("introduce", contentEdit.getText().toString());
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if("edit".equals(state)) {
                    confirmExit();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Unchanged text exits without setting a result, so the caller gets RESULT_CANCELED and keeps
     * its value. Changed text opens a dialog where "保存" returns the edited text like done and "取消"
     * exits without a result.
     */
    private void confirmExit() {
        if(!originalContent.equals(contentEdit.getText().toString())) {
            // 显示退出确认框
            DialogData data = new DialogData();
            data.title = "温馨提示";
            data.content = "需要保存当前页数据吗？";
            data.btnLabel1 = "保存";
            data.btnLabel2 = "取消";
            final CommonDialog dialog = CommonDialog.newInstance(data);
            dialog.setCancelable(true);
            VdsAgent.showDialogFragment(dialog, getFragmentManager(), "CommonDialog");
            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    saveAndExit(contentEdit.getText().toString());
                }
            });
            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private void saveAndExit(String content) {
        Intent intent = new Intent();
        intent.putExtra("introduce", content);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the header back button, so edit mode always goes
        // through confirmExit.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if("edit".equals(state)) {
                confirmExit();
            } else {
                finish();
            }
        }

        return false;
    }
}
