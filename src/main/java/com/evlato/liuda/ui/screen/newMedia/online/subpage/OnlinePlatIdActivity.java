/*
 * Lets the user enter or edit their ID on one online platform and hands it back to the calling
 * screen as the "RETURN_PLAT_ID" result extra. onCreate looks up the platform named by the "plat"
 * extra through OnlinePlatManager, uses it to set the input hint, and loads the platform's page
 * into the web view. It then pre-fills the input from the "id" extra and keeps that value in
 * platId. confirmExit is reached from both the header back button and the hardware back key. It
 * compares the current text with platId to decide whether to leave silently or ask about saving.
 */
package com.evlato.liuda.ui.screen.newMedia.online.subpage;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.manager.OnlinePlatManager;
import com.evlato.liuda.model.OnlinePlatData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.texts.TextInput;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;

public class OnlinePlatIdActivity extends BaseActivity {

    private TextInput platIdInput;

    /**
     * This is the baseline for change detection. It stays "" when the caller passes no "id" extra,
     * so any typed text then counts as a change.
     */
    private String platId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView below, because Android rejects
        // feature requests once content has been set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置透明状态栏,这样才能让 ContentView 向上
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_online_plat_id);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("填写ID");

        BackButtonFactory factory = BackButtonFactory.getInstance();
        BackButton bb = factory.createBackButton(this, R.layout.back_button_no_text);
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmExit();
            }
        });
        header.addLeft(bb);

        RightTitleButton rightButton = TitleButtonFactory.getInstance().createRightTitleButton(this);
        rightButton.setLabel("完成");
        header.addRight(rightButton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("OnlinePlatIdActivity", "click complete button ... ");
                // This local variable shadows the platId field, so the baseline is untouched. The
                // Done path returns the typed text without comparing it to the baseline.
                String platId = platIdInput.getText().toString();
                if(StringTools.isBlank(platId)) {
                    CalloutManager.getInstance().showHtmlToast("请填写平台ID");
                } else {
                    // 返回选择的Id
                    Intent intent = new Intent();
                    intent.putExtra("RETURN_PLAT_ID", platId);
                    // The caller receives RESULT_OK with the typed text, e.g. typing "12345" gives
                    // RETURN_PLAT_ID = "12345".
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        platIdInput = (TextInput) findViewById(R.id.inputPlatId);

        Intent intent = getIntent();

        String id = intent.getStringExtra("plat");
        // The hint label and the page url both come from the record OnlinePlatManager returns for
        // the "plat" extra.
        OnlinePlatData plat = OnlinePlatManager.getInstance().findPlatById(id);
        platIdInput.setHint("请填写" + plat.platIdLabel);

        WebView webView = (WebView) findViewById(R.id.webShow);
        String url = plat.url;
        if (!(webView instanceof View)) {
            webView.loadUrl(url);
        } else {
            VdsAgent.loadUrl((View) webView, url);
        }

        if(getIntent() != null) {
            if(getIntent().hasExtra("id")) {
                // The value is stored before setText, so the baseline and the shown text start out
                // equal. For example, with the extra "abc" and the input left untouched, "abc"
                // equals platId and leaving finishes without a dialog.
                platId = getIntent().getStringExtra("id");
                platIdInput.setText(platId);
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里重写返回键
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // super.onKeyDown is not called for any key, so back is handled only through
            // confirmExit, and returning false reports every key as unhandled.
            confirmExit();
        }

        return false;
    }

    private void confirmExit() {
        // The text is captured once, when the prompt opens, and the Save button later returns this
        // snapshot as the result.
        final String input = platIdInput.getText().toString();
        Log.d("online class", platId + "/" + input);
        if(input.equals(platId)) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED, Android's
            // default result.
            finish();
        } else {
            DialogData data = new DialogData();
            data.title = "温馨提示";
            data.content = getResources().getString(R.string.no_save_tips);
            data.btnLabel1 = "保存";
            data.btnLabel2 = "放弃";

            final CommonDialog dialog = CommonDialog.newInstance(data);
            // The dialog is not cancelable, so it closes only through one of its two buttons.
            dialog.setCancelable(false);
            FragmentManager fragmentManager = getFragmentManager();
            if (!(dialog instanceof DialogFragment)) {
                dialog.show(fragmentManager, "CommonDialog");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "CommonDialog");
            }

            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("RETURN_PLAT_ID", input);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    // The discard path finishes without setting a result, so the caller sees
                    // RESULT_CANCELED.
                    finish();
                }
            });
        }
    }
}
