/*
 * Screen where the user enters four ad prices for an account and submits it. Each price input is
 * prefilled from the info object held by GzhInfoManager, and every edit is written straight back
 * into it. That object is the state shared with other screens and the only source the submit
 * request is built from. Tapping next sends an add request through HttpManager, and the reply
 * comes back through onResponse. That reply re-enables submitting and, on success, moves on to a
 * page chosen by the manager's flag. Back, from the header or the key, first checks the prices and
 * may ask before leaving.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.manager.GzhInfoManager;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.AddGzhRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.texts.TextInput;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.newMedia.MyAccountNumActivity;
import com.evlato.liuda.ui.screen.newMedia.SubmitSuccessActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class GzhServiceActivity extends BaseActivity implements ResponseListener {
    /**
     * Price fields, each found inside its own row layout, so the same child ids tvLabel and
     * tvInput are looked up under four different parents.
     */
    private TextInput priceSingleInput;
    private TextInput priceMultiFirstInput;
    private TextInput priceMultiTwoInput;
    private TextInput priceMultiNotFirstInput;
    /**
     * Guards against duplicate submits: it is cleared when a request is sent and set again when
     * any reply to it arrives, so a second tap while waiting does nothing.
     */
    private boolean submitEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why this block comes
        // first; the translucent status flag applies only from KitKat up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gzh_service);
        // Listens for the whole life of the screen, so a reply that arrives while it is paused is
        // still handled. The matching removal is in onDestroy.
        HttpManager.getInstance().addListeners(REQUEST_KEYS, this);
        NewHeader header = findViewById(R.id.header);
        header.setTitle("广告发布服务");
        BackButton btnBack = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text);
        header.addLeft(btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLeave();
            }
        });

        // Opens the bundled price help page in SimpleWebActivity, passing title and url as extras.
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GzhServiceActivity.this, SimpleWebActivity.class);
                intent.putExtra("title", "自媒体");
                intent.putExtra("url", "file:///android_asset/localHtml/gzhPriceHelp.html");
                startActivity(intent);
            }
        });

        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds and queues the request first, then blocks further taps until
                // handleAddResponse turns the flag back on.
                if (submitEnabled) {
                    submitAddRequest();
                    submitEnabled = false;
                }
            }
        });

        // Each of the four rows repeats one pattern: set the row label, grab its input, prefill it
        // from the matching info field, then attach a watcher that copies edits back.
        LinearLayout priceLayout0 = findViewById(R.id.price0);
        TextView tvLabel0 = priceLayout0.findViewById(R.id.tvLabel);
        tvLabel0.setText("单图文");
        priceSingleInput = priceLayout0.findViewById(R.id.tvInput);

        // Prefilling happens before the watcher is attached, so this setText does not echo back
        // into the info object; a blank stored value leaves the input as the layout set it.
        if (!StringTools.isBlank(GzhInfoManager.getInstance().getInfo().media_single_price)) {
            priceSingleInput.setText(GzhInfoManager.getInstance().getInfo().media_single_price);
        }

        priceSingleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies the whole current text on every change, so the info object always matches
                // the input, including an empty string once the field is cleared.
                GzhInfoManager.getInstance().getInfo().media_single_price = priceSingleInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        LinearLayout priceLayout1 = findViewById(R.id.price1);
        TextView tvLabel1 = priceLayout1.findViewById(R.id.tvLabel);
        tvLabel1.setText("多图文第一条");

        priceMultiFirstInput = priceLayout1.findViewById(R.id.tvInput);


        if (!StringTools.isBlank(GzhInfoManager.getInstance().getInfo().media_multi_first_price)) {
            priceMultiFirstInput.setText(GzhInfoManager.getInstance().getInfo().media_multi_first_price);
        }
        priceMultiFirstInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                GzhInfoManager.getInstance().getInfo().media_multi_first_price = priceMultiFirstInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        LinearLayout priceLayout2 = findViewById(R.id.price2);
        TextView tvLabel2 = priceLayout2.findViewById(R.id.tvLabel);
        tvLabel2.setText("多图文第二条");
        priceMultiTwoInput = priceLayout2.findViewById(R.id.tvInput);

        if (!StringTools.isBlank(GzhInfoManager.getInstance().getInfo().media_multi_two_price)) {
            priceMultiTwoInput.setText(GzhInfoManager.getInstance().getInfo().media_multi_two_price);
        }
        priceMultiTwoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                GzhInfoManager.getInstance().getInfo().media_multi_two_price = priceMultiTwoInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        LinearLayout priceLayout3 = findViewById(R.id.price3);
        TextView tvLabel3 = priceLayout3.findViewById(R.id.tvLabel);
        tvLabel3.setText("多图文第三条");

        priceMultiNotFirstInput = priceLayout3.findViewById(R.id.tvInput);

        // The fourth row's label reads as the third multi-article item, but its value is stored in
        // media_multi_notfirst_price.
        if (!StringTools.isBlank(GzhInfoManager.getInstance().getInfo().media_multi_notfirst_price)) {
            priceMultiNotFirstInput.setText(GzhInfoManager.getInstance().getInfo().media_multi_notfirst_price);
        }
        priceMultiNotFirstInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                GzhInfoManager.getInstance().getInfo().media_multi_notfirst_price = priceMultiNotFirstInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Serialises the shared info object as it stands at tap time, so every watcher edit made so
     * far is included; HttpManager later delivers the reply to onResponse under the key in
     * REQUEST_KEYS.
     */
    private void submitAddRequest() {
        RequestPackage pack = AddGzhRequest.build(GzhInfoManager.getInstance().getInfo());
        HttpManager.getInstance().addRequest(pack);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        HttpManager.getInstance().removeListeners(REQUEST_KEYS, this);
        super.onDestroy();
    }

    @Override
    public void onResponse(String key, String data) {
        // Dispatches by request key; any key other than the add request is ignored.
        switch (key) {
            case "add gzh request":
                handleAddResponse(data);
                break;
        }
    }

    private void handleAddResponse(String data) {
        // Re-enabled before any checks, so an error reply or a failed parse still lets the user
        // try again.
        submitEnabled = true;
        if (RespErrorManager.handleError(data)) return;
        // Only replies that pass RespErrorManager.handleError are parsed; a reply that is not JSON
        // or has no string status ends in the empty catch with no page change.
        try {
            JSONObject json = new JSONObject(data);
            String status = json.getString("status");
            if (status.equals("success")) {
                JsonUtils.getString(json, "id");
                goToNextPage();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * With the manager's flag set, opens the submit success page and keeps this screen on the
     * stack; otherwise shows a toast, closes this screen and opens the account list. Both pass
     * plat_type 2.
     */
    private void goToNextPage() {
        if (GzhInfoManager.getInstance().isFlag()) {
            Intent intent = new Intent(GzhServiceActivity.this, SubmitSuccessActivity.class);
            intent.putExtra("plat_type", 2);
            startActivity(intent);
        } else {
            CalloutManager.getInstance().showHtmlToast("账号添加成功");
            // finish only schedules the close, so the startActivity after it still runs from this
            // activity.
            this.finish();
            Intent intent = new Intent(this, MyAccountNumActivity.class);
            intent.putExtra("plat_type", 2);
            startActivity(intent);
        }
    }

    /**
     * The back key is handed to confirmLeave, which alone decides whether to finish;
     * super.onKeyDown is not called for this or any other key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmLeave();
        }

        return false;
    }

    /**
     * Asks before leaving only when getMediaPriceError returns a non-blank message; a blank
     * message finishes at once.
     */
    private void confirmLeave() {
        String error = GzhInfoManager.getInstance().getMediaPriceError();
        Log.d("GzhServiceActivity", error);
        if (!StringTools.isBlank(error)) {
            final DialogData data = new DialogData();
            data.title = "温馨提示";
            data.content = getResources().getString(R.string.leave_tips);
            data.btnLabel1 = "确定";
            data.btnLabel2 = "取消";
            final CommonDialog dialog = CommonDialog.newInstance(data);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "CommonDialog");
            // The first button dismisses and finishes; the second only dismisses, leaving the user
            // on this screen.
            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    GzhServiceActivity.this.finish();
                }
            });

            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {
            this.finish();
        }
    }

    /**
     * Keys this screen registers with HttpManager in onCreate and removes in onDestroy; each must
     * match a case in onResponse.
     */
    public static final String[] REQUEST_KEYS = new String[]{
            "add gzh request",
    };
}
