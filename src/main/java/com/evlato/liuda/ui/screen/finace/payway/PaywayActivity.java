/*
 * Shows the withdrawal account (holder name and account number) held by the PayWayManager
 * singleton and lets the user add or change it. onCreate registers this activity for HTTP
 * responses under requestTags and for PayWayManager notices. It opens in edit mode when the stored
 * account id is zero or less and in view mode otherwise, then asks PayWayManager to refresh.
 * Saving validates both text fields and sends an add or an update request depending on hasAccount.
 * A successful reply shows a toast, refreshes again and returns to view mode, and onDestroy
 * removes both listeners registered in onCreate.
 */
package com.evlato.liuda.ui.screen.finace.payway;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.finance.PayWayManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.account.AddWalletRequest;
import com.evlato.liuda.netWork.account.UpdateWalletRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示，编辑提现账号
 */

public class PaywayActivity extends BaseActivity implements ResponseListener, StringListener {

    //region property
    public static final String[] requestTags = {"pay way modify req", "pay way add req"};
    private Boolean editing = false; //修改状态
    //endregion

    //region lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before any setContentView call, which is why this block
        // comes before the layout is set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_payway);

        // The strings in requestTags are the same ones onResponse switches on, so renaming one
        // means renaming the other.
        HttpManager.getInstance().addListeners(requestTags, this);
        PayWayManager.getInstance().addListener(this);
        // An id of zero or less is taken to mean no account is stored yet, so the screen starts in
        // edit mode.
        if (PayWayManager.getInstance().getPayWay().id <= 0) {
            this.showEditMode();
        } else {
            this.showViewMode();
        }
        // The refreshed data does not come back here; it arrives through onStrings, which refills
        // whichever layout is showing at that time.
        PayWayManager.getInstance().requestPayWay();
    }

    //编辑模式
    private void showEditMode() {
        // Replacing the content view throws away the previous layout's views, so the header and
        // its buttons are rebuilt on every mode switch, and later findViewById calls only see
        // views from this layout.
        setContentView(R.layout.activity_payway_edit);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.pay_way_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> list = new ArrayList<View>();
        list.add(backButton);
        header.setLeftItems(list);
        RightTitleButton rightTitleButton = TitleButtonFactory.getInstance().createRightTitleButton(this);
        rightTitleButton.setLabel(R.string.save_button);
        header.addRight(rightTitleButton);
        rightTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveAccount();
            }
        });


        // Fields start from the stored account, so editing begins from the current values.
        showAccountInfo();
    }

    //点击更新按钮
    private void saveAccount() {
        Log.d("PaywayActivity", "click save button");
        TextView textViewName = (TextView) findViewById(R.id.textName);
        TextView textViewAccount = (TextView) findViewById(R.id.textAccount);

        String nameStr = textViewName.getText().toString();
        String accountStr = textViewAccount.getText().toString();

        // validateInput returns true when something is wrong, so a request is sent only when it
        // returns false.
        boolean hasError = validateInput(nameStr, accountStr);
        if (!hasError) {
            submitAccount(nameStr, accountStr);
        }
    }

    /**
     * Checks the name before the account, so only the first blank field gets a toast; with both
     * blank, only the name message appears.
     */
    private boolean validateInput(String name, String account) {
        boolean hasError = true;
        if (StringTools.isBlank(name)) {
            CalloutManager.getInstance().showHtmlToast("真实姓名不能为空");
        } else if (StringTools.isBlank(account)) {
            CalloutManager.getInstance().showHtmlToast("账号不能为空");
        } else {
            hasError = false;
        }

        return hasError;
    }

    private void submitAccount(String name, String account) {
        RequestPackage requestPackage;
        // hasAccount chooses between creating and updating, and the update request carries the
        // stored id alongside the new values.
        if (!PayWayManager.getInstance().hasAccount()) { //新增的Request
            requestPackage = AddWalletRequest.create(name, account);
        } else { //修改请求
            requestPackage = UpdateWalletRequest.create(PayWayManager.getInstance().getPayWay().id, name, account);
        }
        // The reply comes back to onResponse under one of the tags in requestTags.
        HttpManager.getInstance().addRequest(requestPackage);
    }


    /**
     * Builds the same header as edit mode, but the right button is labelled edit and switches to
     * edit mode instead of saving.
     */
    private void showViewMode() {
        setContentView(R.layout.activity_payway);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.pay_way_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> list = new ArrayList<View>();
        list.add(backButton);
        header.setLeftItems(list);
        RightTitleButton rightTitleButton = TitleButtonFactory.getInstance().createRightTitleButton(this);
        rightTitleButton.setLabel(R.string.edit_button);
        header.addRight(rightTitleButton);
        rightTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("PaywayActivity", "click edit button");
                showEditMode();
            }
        });

        showAccountInfo();
    }


    @Override
    public void onResponse(String tag, String response) {
        // Both branches differ only in toast text. When handleError reports no error, the screen
        // shows a toast, asks PayWayManager to refresh and returns to view mode.
        switch (tag) {
            case "pay way modify req": //保存成功
                boolean hasError = RespErrorManager.handleError(response);
                if (!hasError) {

                    CalloutManager.getInstance().showHtmlToast("修改成功");
                    // showViewMode fills the fields from the data PayWayManager holds at this
                    // moment; the refreshed values replace them later through onStrings.
                    PayWayManager.getInstance().requestPayWay();
                    showViewMode();
                }
                break;
            case "pay way add req":
                hasError = RespErrorManager.handleError(response);
                if (!hasError) {

                    CalloutManager.getInstance().showHtmlToast("绑定成功");
                    PayWayManager.getInstance().requestPayWay();
                    showViewMode();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both listeners stops the singletons from calling back into this finished
        // activity.
        HttpManager.getInstance().removeListeners(requestTags, this);
        PayWayManager.getInstance().removeListener(this);
    }

    //送达通知
    @Override
    public void onStrings(String... strings) {
        // Only the first string is read as the notice tag; on "pay way list req" the text fields
        // are refilled from PayWayManager.
        switch (strings[0]) {
            case "pay way list req":
                showAccountInfo();
                break;
        }

    }

    //显示账号信息
    private void showAccountInfo() {
        // Both layouts must contain textName and textAccount, since this runs in either mode.
        TextView textViewName = (TextView) findViewById(R.id.textName);
        TextView textViewAccount = (TextView) findViewById(R.id.textAccount);

        textViewName.setText(PayWayManager.getInstance().getPayWay().account_name);
        textViewAccount.setText(PayWayManager.getInstance().getPayWay().account);
    }

    /**
     * Has the public View-argument form Android needs for an XML onClick handler, and it runs the
     * same save path as the header save button.
     */
    public void onClickSave(View view) {
        saveAccount();
    }
    //endregion


}
