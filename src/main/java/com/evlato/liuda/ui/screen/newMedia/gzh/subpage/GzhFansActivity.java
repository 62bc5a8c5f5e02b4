/*
 * Lets the user edit the male/female percentage split of an account's fans and hands it back to
 * the caller as an activity result. The caller may pass the current split as fans_param in the
 * form male,female, which prefills both inputs and is kept to detect changes. The two inputs keep
 * each other summed to 100 while typing. Both the done button and leaving check the pair before
 * returning it as sex_persent in the same comma form, so an invalid pair is never returned.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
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

import java.util.List;

public class GzhFansActivity extends BaseActivity {
    private TextInput maleInput;
    private TextInput femaleInput;
    /**
     * The split exactly as received, compared as text with the current pair on exit; it stays
     * empty when no fans_param was passed, so any valid pair then counts as a change.
     */
    private String originalPercent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gzh_fans);

        NewHeader header = findViewById(R.id.header);
        header.setTitle("粉丝性别分布");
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
                // Each value above 100 is rejected and the two must sum to 100, so a negative
                // value could only come with one above 100; every accepted pair therefore lies in
                // 0..100. For example 60 and 40 give "60,40", while 70 and 40 or an empty field
                // show a toast and keep the screen open.
                int maleP, femaleP;
                try {
                    maleP = Integer.parseInt(maleInput.getText().toString());
                    femaleP = Integer.parseInt(femaleInput.getText().toString());
                    if (maleP > 100 || femaleP > 100 || maleP + femaleP != 100) {
                        CalloutManager.getInstance().showHtmlToast("请输入有效比例");
                        return;
                    }
                } catch (Exception ex) {
                    CalloutManager.getInstance().showHtmlToast("请输入有效比例");
                    return;
                }

                String persent = maleP + "," + femaleP;
                Intent data = new Intent();
                data.putExtra("sex_persent", persent);
                GzhFansActivity.this.setResult(Activity.RESULT_OK, data);
                GzhFansActivity.this.finish();
            }
        });

        // The inputs are looked up after the header buttons are wired, which works because the
        // click handlers read them only when tapped.
        maleInput = findViewById(R.id.inputMale);
        femaleInput = findViewById(R.id.inputFemale);
        // Only the field being edited updates the other one, so the two stay summed to 100
        maleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only reacts while the male field has focus: the setText on the female field
                // below fires that field's watcher too, and its own focus check keeps it from
                // writing back. Typing 35 sets female to 65; values outside 0..100 or non-numbers
                // leave female unchanged.
                if (maleInput.isFocused()) {
                    try {
                        int t = Integer.parseInt(maleInput.getText().toString());
                        if (t <= 100 && t >= 0) {
                            femaleInput.setText("" + (100 - t));
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        femaleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("GzhFansActivity", "" + femaleInput.getText().toString());
                if (femaleInput.isFocused()) {
                    try {
                        int t = Integer.parseInt(femaleInput.getText().toString());
                        if (t <= 100 && t >= 0) {
                            maleInput.setText("" + (100 - t));
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The incoming split is divided on commas and used only when it gives exactly two parts,
        // for example "60,40"; any other shape leaves the inputs as the layout set them but still
        // counts as the original text.
        if (getIntent() != null && getIntent().hasExtra("fans_param")) {
            originalPercent = getIntent().getStringExtra("fans_param");
            List<String> percents = StringTools.splitToList(originalPercent, "\\,");
            if (percents.size() == 2) {
                maleInput.setText(percents.get(0));
                femaleInput.setText(percents.get(1));
            }
        }
    }

    /**
     * An invalid or unparsable pair closes the screen without setting a result, dropping the edit
     * without asking.
     */
    private void confirmExit() {
        int maleP, femaleP;
        try {
            maleP = Integer.parseInt(maleInput.getText().toString());
            femaleP = Integer.parseInt(femaleInput.getText().toString());
            if (maleP > 100 || femaleP > 100 || maleP + femaleP != 100) {
                GzhFansActivity.this.finish();
                return;
            }
        } catch (Exception ex) {
            GzhFansActivity.this.finish();
            return;
        }

        // Change is judged on text rebuilt from the parsed numbers, so an original of "060,40"
        // differs from "60,40" and still triggers the prompt.
        final String persent = maleP + "," + femaleP;
        Log.d("persent", originalPercent + "/" + persent);
        if (!persent.equals(originalPercent)) {
            final DialogData data = new DialogData();
            data.title = "温馨提示";
            data.content = getResources().getString(R.string.no_save_tips);
            data.btnLabel1 = "保存";
            data.btnLabel2 = "放弃";
            final CommonDialog dialog = CommonDialog.newInstance(data);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "CommonDialog");
            // Save returns the same extra as the done button before finishing; discard finishes
            // without a result.
            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent data = new Intent();
                    data.putExtra("sex_persent", persent);
                    GzhFansActivity.this.setResult(Activity.RESULT_OK, data);
                    GzhFansActivity.this.finish();
                }
            });

            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    GzhFansActivity.this.finish();
                }
            });
        } else {
            GzhFansActivity.this.finish();
        }
    }


    /**
     * The back key goes through confirmExit; super.onKeyDown is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }
}
