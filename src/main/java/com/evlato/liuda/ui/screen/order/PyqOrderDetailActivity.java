/*
 * Shows one WeChat Moments order held by the OrderDetailManager singleton and drives the accept,
 * refuse, share and screenshot-upload steps around it. Each onResume registers this activity as a
 * listener with the order manager, HttpManager and WeChatManager and asks for a fresh detail.
 * onPause removes those listeners, so callbacks arrive only while the screen is in front. When
 * onStrings runs, it rebinds the content card and info rows and picks one of five state handlers
 * by order status, and that handler is re-initialised on every refresh. Modify results, WeChat
 * share outcomes and the share-time response each show overlay alerts added with addContentView,
 * and most of them trigger another detail request.
 */
package com.evlato.liuda.ui.screen.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ChainedStringListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.ui.alerts.Alert;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.BtnAcceptRefuse;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.layouts.orders.PyqOrderContent;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.lists.CommonItemLayoutFiller;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.customUI.panel.RefusePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.order.state3.PyqAuditState;
import com.evlato.liuda.ui.screen.order.state3.PyqConfirmedState;
import com.evlato.liuda.ui.screen.order.state3.PyqDefaultState;
import com.evlato.liuda.ui.screen.order.state3.PyqPublishedState;
import com.evlato.liuda.ui.screen.order.state3.PyqShareState;
import com.evlato.liuda.ui.screen.order.state3.PyqStateHandler;
import com.evlato.liuda.ui.screen.order.pyqSubpage.PyqUploadDataPicsActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the five state handlers is built with this activity, so the public getters and show
 * methods below are open to those handlers as well as to any other holder of the activity.
 */
public class PyqOrderDetailActivity extends BaseSwipeBackActivity implements ChainedStringListener, ResponseListener, WeChatListener {

    /* 下面是订单不同状态处理 */
    private PyqDefaultState pendingHandler;
    /**
     * One handler per status branch in onStrings. All are created in onCreate and released in
     * onDestroy, and only the one stored in statePanel is active.
     */
    private PyqShareState shareHandler;
    private PyqPublishedState publishedHandler;
    private PyqAuditState feedbackHandler;
    private PyqConfirmedState closedHandler;

    private PyqOrderContent orderContent;
    private ExpandableHeightListView orderInfoList;
    private ImageButton helpButton;
    private LinearLayout buttonGroup;
    private LinearLayout feedbackLayout;

    /**
     * Fills the layoutInfo rows from the ordered map built by buildOrderInfoMap, while the list
     * view gets the separate CommonData list.
     */
    private CommonItemLayoutFiller orderInfoHelper;

    /**
     * The handler now in charge, replaced on every onStrings call and set to null in onDestroy.
     */
    private PyqStateHandler statePanel;


    public ImageButton getHelpButton() {
        return helpButton;
    }


    public PyqStateHandler getStateHandler() {
        return statePanel;
    }

    /**
     * Runs onInit, onConfirmed and onRefresh in that order on every call, even when the same
     * handler is set again. A handler must therefore cope with being initialised once per detail
     * refresh.
     */
    public void setStateHandler(PyqStateHandler handler) {
        this.statePanel = handler;
        handler.onInit();
        handler.onConfirmed();
        handler.onRefresh();
    }



    public LinearLayout getButtonGroup() {
        return buttonGroup;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyq_order_detail);
        try {
            // A missing "from" extra gives null, and the exception from equals is caught and
            // logged. The upload dialog shows only when the extra names the upload screen exactly.
            String from = getIntent().getStringExtra("from");
            if (from.equals("PyqUploadDataActivity")) {
                showUploadDialog();
            }
        } catch (Exception e) {
            Log.d("PyqOrderDetail", "no from");
        }
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.order_detail_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                // Back always reports RESULT_OK to the caller, with an empty intent.
                setResult(Activity.RESULT_OK, intent);
                finish();

            }

        });

        //help button
        helpButton = TitleButtonFactory.getInstance().createButton(this, R.layout.layout_task_help_button);
        helpButton.getBtnLabel().setVisibility(View.GONE);
        // Starts INVISIBLE, so it keeps its space in the header; it can be revealed only through
        // getHelpButton.
        helpButton.setVisibility(View.INVISIBLE);
        header.addRight(helpButton);

        orderContent = (PyqOrderContent) findViewById(R.id.platInfo);
        LinearLayout orderInfoLayout = (LinearLayout) findViewById(R.id.layoutInfo);
        orderInfoHelper = new CommonItemLayoutFiller(orderInfoLayout);

        buttonGroup = (LinearLayout) findViewById(R.id.buttonGroup);
        // Stays hidden until showButtonGroup sets it VISIBLE.
        buttonGroup.setVisibility(View.INVISIBLE);

        feedbackLayout = (LinearLayout) findViewById(R.id.orderFeedback);
        // Clears the singleton's detail, left from any order viewed earlier, before onResume asks
        // for a new one.
        OrderDetailManager.getInstance().clearOrderDetail();

        //下面实例化各个状态下的处理对象
        pendingHandler = new PyqDefaultState(this);
        shareHandler = new PyqShareState(this);
        publishedHandler = new PyqPublishedState(this);
        feedbackHandler = new PyqAuditState(this);
        closedHandler = new PyqConfirmedState(this);


        orderInfoList = (ExpandableHeightListView) findViewById(R.id.orderInfoList);
        orderInfoList.setExpanded(true);

        // Without a stored weiqtoken the activity finishes. Everything above has already run, so
        // onDestroy still finds all five handlers set.
        if (StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken())) {
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // These removals mirror the registrations in onResume. Both HttpManager calls must use the
        // same tag array.
        WeChatManager.getInstance().removeListener(this);

        OrderDetailManager.getInstance().removeListener(this);

        HttpManager.getInstance().removeListeners(shareTimeRequestTags, this);

    }


    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        WeChatManager.getInstance().addListener((WeChatListener) this);

        HttpManager.getInstance().addListeners(shareTimeRequestTags, this);

        OrderDetailManager.getInstance().addListener(this);

        // Every return to the screen re-requests the detail, including a return from the upload or
        // web activities. The result comes back to the listeners registered just above.
        OrderDetailManager.getInstance().requestOrderDetail();
    }


    /**
     * Must match the case label in onResponse, since only responses with this tag are routed
     * there.
     */
    private static final String[] shareTimeRequestTags = new String[]{"set share time req"};

    @Override
    public void onStrings(String... values) {

        // View content is rebound before the handler is chosen, so the handler runs against the
        // rebuilt card and info rows.
        bindOrderContent();
        bindOrderInfoList();

        // Case labels must be distinct, so ORDER_PAIDAN_STATUS is none of 2, 3 or 4. Any other
        // status, such as 7, falls through to the confirmed handler.
        switch (OrderDetailManager.getInstance().getOrderDetail().status) {
            case OrderDetailManager.ORDER_PAIDAN_STATUS:
                setStateHandler(pendingHandler);
                break;
            case 2:
                setStateHandler(shareHandler);
                break;
            case 3:
                setStateHandler(publishedHandler);
                break;
            case 4:
                setStateHandler(feedbackHandler);
                break;
            default:
                setStateHandler(closedHandler);
                break;
        }

    }

    @Override
    public void onModifyResult(String... values) {
        // values[0] must be a decimal integer string. For example, "2" takes the first branch, "7"
        // the second, and any other code is ignored.
        int msgType = new Integer(values[0]);

        if (msgType == 2) {
            // starttime is in seconds and is scaled to milliseconds before it is compared with
            // server time. A start on the current server day begins the confirm-and-share dialog
            // chain; any other day only shows the date on which to share.
            if (TimeTools.isSameDay(OrderDetailManager.getInstance().getOrderDetail().starttime * 1000L, ServerTimeManager.getInstance().getServerTime())) {
                showConfirmDialog();
            } else {
                showPublishedDialog();
            }
            // Refreshes after either dialog, so the state handler follows the server's new status.
            OrderDetailManager.getInstance().requestOrderDetail();
        } else if (msgType == 7) {

            CalloutManager.getInstance().showHtmlToast("您已拒接该订单。");
            OrderDetailManager.getInstance().requestOrderDetail();
        }
    }


    public void bindOrderContent() {
        orderContent.setNick(OrderDetailManager.getInstance().getOrderDetail().nick);
        orderContent.setContent(OrderDetailManager.getInstance().getOrderDetail().task_content);
        orderContent.setAvatar(OrderDetailManager.getInstance().getOrderDetail().avatar);

        String image = "";
        // Uses the first image's thumbnail, or an empty string when the order has no images.
        if (OrderDetailManager.getInstance().getOrderDetail().imageDatas.size() > 0) {
            image = OrderDetailManager.getInstance().getOrderDetail().imageDatas.get(0).thumbnail;
        }
        orderContent.setImage(image);
        orderContent.setTitle(OrderDetailManager.getInstance().getOrderDetail().title);
        orderContent.setDate(TimeTools.formatDateOnly(OrderDetailManager.getInstance().getOrderDetail().starttime * 1000L));

        orderContent.getBtnView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PyqOrderDetailActivity.this, SimpleWebActivity.class);
                intent.putExtra("title", "订单详情");
                // The URL is read when the button is tapped, so it comes from the detail current
                // at that moment, not at bind time.
                intent.putExtra("url", OrderDetailManager.getInstance().getOrderDetail().task_url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
    }


    public void bindOrderInfoList() {
        // Both forms are filled from the same detail. They differ in the ID field and the status
        // text they use, as the two builders below show.
        Map<String, String> map = buildOrderInfoMap();
        orderInfoHelper.populate(map, R.layout.layout_item_common_padding_h);
        CommonListAdapter adapter = new CommonListAdapter(this, buildOrderInfoList(), R.layout.layout_item_common_padding_h,
                0, 0, 0, 0);
        orderInfoList.setAdapter(adapter);
    }


    /**
     * Looks the group up again by ID. It removes every child and sets GONE, so the group takes no
     * space until showButtonGroup sets it VISIBLE again.
     */
    public void clearButtonGroup() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.buttonGroup);
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
    }

    /**
     * Only the children are removed; visibility is left as it was.
     */
    public void clearFeedbackLayout() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.orderFeedback);
        layout.removeAllViews();

    }


    private void showRefusePanel() {
        // Added as a full-screen overlay on top of the content. It stays until a valid reason is
        // submitted, then removes itself.
        final RefusePanel panel = new RefusePanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // validateRefuseData returns true for an invalid reason, so this branch runs only
                // for a valid one. On an invalid reason the panel stays open and a toast is shown.
                if (!validateRefuseData(panel.getData())) {
                    Log.d("PyqOrderDetail", "refuse reason:   " + panel.getData().content + ":" + panel.getData().otherContent);
                    RefuseData data = panel.getData();


                    // Input-type reasons use the typed text and other types use the preset
                    // content. Both are trimmed exactly as the validator trimmed them, so the text
                    // sent is the text that was checked.
                    String reason = (data.type == RefuseData.WITH_INPUT_TYPE ? data.otherContent : data.content).trim();

                    OrderDetailManager.getInstance().requestOrderModify(reason);
                    panel.removeFromParent();
                }
            }
        });
    }


    /**
     * 拒单原因无效时提示并返回 true
     */
    private boolean validateRefuseData(RefuseData data) {
        // Checks run in order: no selection, then empty after trimming, then longer than 30. For
        // example, a reason of only spaces trims to nothing and gets the empty-input toast. A
        // 31-character reason gets the length toast, and a 30-character one passes.
        if (data == null) {
            CalloutManager.getInstance().showHtmlToast("请选择拒单理由");
            return true;
        } else {
            String refuseContent = (data.type == RefuseData.WITH_INPUT_TYPE ? data.otherContent : data.content).trim();
            if (refuseContent.equals("")) {
                CalloutManager.getInstance().showHtmlToast("请输入拒单原因");
                return true;
            } else {
                if (refuseContent.length() > 30) {
                    CalloutManager.getInstance().showHtmlToast("拒单原因不能超过30字");
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PyqOrderDetail", "requestCode :" + requestCode + "    resultCode" + resultCode);
        // 100 is the request code used by startUploadActivity. Any other code, or a cancelled
        // upload, is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The returned image path is only logged.
            String localUrl = data.getStringExtra("RETURN_DATA_IMAGE");
            Log.d("PyqOrderDetail", "get pic url from upload activity:    " + localUrl);

            showUploadDialog();

            OrderDetailManager.getInstance().requestOrderDetail();
        }
    }


    public void startUploadActivity() {
        Log.d("PyqOrderDetail", "click upload button..........1000");
        Intent intent = new Intent(PyqOrderDetailActivity.this, PyqUploadDataPicsActivity.class);
        // This request code must match the check in onActivityResult.
        startActivityForResult(intent, 100);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // All five handlers are torn down, not only the active one, since each was created in
        // onCreate.
        pendingHandler.onDestroy();
        shareHandler.onDestroy();
        publishedHandler.onDestroy();
        feedbackHandler.onDestroy();
        closedHandler.onDestroy();

        pendingHandler = null;
        shareHandler = null;
        publishedHandler = null;
        feedbackHandler = null;
        closedHandler = null;

        statePanel = null;
    }

    /**
     * 构建订单信息的map
     */
    private Map<String, String> buildOrderInfoMap() {
        // LinkedHashMap keeps insertion order, so the rows iterate in the order they are put here.
        Map<String, String> rst = new LinkedHashMap<>();
        rst.put("订单ID", OrderDetailManager.getInstance().getOrderDetail().id);
        rst.put("订单名称", OrderDetailManager.getInstance().getOrderDetail().taskname);
        rst.put("接单账号", OrderDetailManager.getInstance().getOrderDetail().nick);
        // The income is prefixed as yuan and wrapped in orange colour markup.
        rst.put("订单收入", StringTools.wrapColor(MoneyFormat.prefixYuan(OrderDetailManager.getInstance().getOrderDetail().mediapriceString), "#FFA400"));
        rst.put("发布时间", TimeTools.formatDateOnly(OrderDetailManager.getInstance().getOrderDetail().starttime * 1000L));
        // The status text comes from UiDataHelper with a fixed second argument of 4. For status 7,
        // the detail's reason is appended in grey inside full-width brackets.
        rst.put("订单状态", UiDataHelper.getStatusText(OrderDetailManager.getInstance().getOrderDetail().status, 4) +
                (OrderDetailManager.getInstance().getOrderDetail().status == 7 ? StringTools.wrapColor("（" +
                        OrderDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c") : ""));
        return rst;
    }


    /**
     * 构建订单数据的数组
     */
    private List<CommonData> buildOrderInfoList() {
        // Six rows in a fixed order. The type row is constant text with the Moments icon; every
        // other row comes from the shared detail.
        List<CommonData> rst = new ArrayList<>();

        CommonData data1 = new CommonData();
        data1.label = "订单ID";
        // Uses idstr, whereas buildOrderInfoMap uses id.
        data1.content = OrderDetailManager.getInstance().getOrderDetail().idstr;
        rst.add(data1);


        CommonData data2 = new CommonData();
        data2.label = "订单名称";
        data2.content = OrderDetailManager.getInstance().getOrderDetail().taskname;
        rst.add(data2);

        CommonData data3 = new CommonData();
        data3.label = "订单类型";
        data3.content = "微信朋友圈";
        data3.icon1 = R.drawable.pyq;
        rst.add(data3);

        CommonData data4 = new CommonData();
        data4.label = "订单收入";
        data4.content = StringTools.wrapColor(MoneyFormat.prefixYuan(OrderDetailManager.getInstance().getOrderDetail().mediapriceString), "#FFA400");
        rst.add(data4);

        CommonData data5 = new CommonData();
        data5.label = "发布时间";
        data5.content = TimeTools.formatDateOnly(OrderDetailManager.getInstance().getOrderDetail().starttime * 1000L);
        rst.add(data5);

        CommonData data6 = new CommonData();
        data6.label = "订单状态";
        data6.content = OrderDetailManager.getInstance().getOrderDetail().statusname + (OrderDetailManager.getInstance().getOrderDetail().status == 7 ? StringTools.wrapColor("（" +
                OrderDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c") : "");
        // Only the two status names compared here get a help icon. Its listener reads the status
        // name again when tapped and picks the explanation text from that.
        if (OrderDetailManager.getInstance().getOrderDetail().statusname.equals("流单") || OrderDetailManager.getInstance().getOrderDetail().statusname.equals("失败")) {
            data6.icon2 = R.drawable.ic_help;
            data6.icon2ClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String text1 = "", text2;
                    if (OrderDetailManager.getInstance().getOrderDetail().statusname.equals("流单")) {
                        text1 = "" + StringTools.wrapColor("什么是流单？<br>订单未在规定时间接单，则该订单为“流单”状态，其订单金额将被全部扣除，并退给广告主。", "#000000");
                    }
                    if (OrderDetailManager.getInstance().getOrderDetail().statusname.equals("失败")) {
                        text1 = StringTools.wrapColor("朋友圈订单被判为失败情形：<br>1. 接单后未在规定时间内分享到朋友圈，或上传的执行截图最终审核未通过，则订单判为失败且不予结算；<br>2. 分享后未保留至规定时间，则订单判为失败且不予结算。", "#000000");
                    }
                    // If the status name matches neither value at tap time, text1 stays empty and
                    // the alert shows no message.
                    text2 = text1;

                    CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(PyqOrderDetailActivity.this, "one button sytle");
                    alert.setTexts(text2, "我知道了");
                    addContentView(alert, alert.getLayoutParams());
                }
            };
        }
        rst.add(data6);


        return rst;
    }


    public void showPublishedDialog() {

        long date = OrderDetailManager.getInstance().getOrderDetail().starttime * 1000L;
        String text1 = "" + StringTools.wrapColor(TimeTools.formatDateOnly(date), "#FFA400") + "当天公开分享至朋友圈。";
        Alert alert = AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts(text1, "我知道了");
        addContentView((View) alert, alert.getLayoutParams());
    }


    public void showConfirmDialog() {
        String text1 = StringTools.wrapColor("", "")
                + StringTools.wrapColor(StringTools.wrapSmall(OrderDetailManager.getInstance().getOrderDetail().task_content), "");
        final CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts(text1, "下一步");
        addContentView(alert, alert.getLayoutParams());

        // Tapping opens the next dialog before closing this one. The chain runs confirm, then
        // send-to-Moments, then the actual share.
        alert.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showSendToMomentsDialog();
                alert.close();
            }
        });
    }


    public void showSendToMomentsDialog() {
        String text1 = StringTools.wrapColor("", "")
                + StringTools.wrapColor(
                "" + StringTools.wrapColor("", "") + "" +
                        StringTools.wrapColor("", "") + "发送至朋友圈！","");

        final CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts(text1, "去分享");
        addContentView(alert, alert.getLayoutParams());

        // Same order as the confirm dialog: start the share first, then close this alert.
        alert.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareOrderToMoments();
                alert.close();
            }
        });
    }


    public void shareOrderToMoments() {
        // Copies the task text to the clipboard first, even when the install check below then
        // fails.
        SystemTools.setClipboardText(OrderDetailManager.getInstance().getOrderDetail().task_content);

        String thumbImageUrl = "";
        if (OrderDetailManager.getInstance().getOrderDetail().imageDatas.size() > 0) {
            thumbImageUrl = OrderDetailManager.getInstance().getOrderDetail().imageDatas.get(0).thumbnail;
        }

        if (!WeChatManager.getInstance().isWeChatInstalled()) {
            CalloutManager.getInstance().showHtmlToast("无法唤起微信，请确定已安装微信客户端");
        } else {
            // Shares a web page with the order title, the task URL and the first thumbnail or an
            // empty string. Share outcome codes are handled in onResult below.
            WeChatManager.getInstance().shareWebpage(OrderDetailManager.getInstance().getOrderDetail().title,
                    OrderDetailManager.getInstance().getOrderDetail().task_url, thumbImageUrl);
        }
    }



    public void showButtonGroup() {
        Log.d("PyqOrderDetail", "show group           order status :   " + OrderDetailManager.getInstance().getOrderDetail().status + "     OrderDetailManager.ORDER_PAIDAN_STATUS:" + OrderDetailManager.ORDER_PAIDAN_STATUS);
        // Each call adds a new accept/refuse pair without removing existing children;
        // clearButtonGroup is what empties the group.
        buttonGroup.setVisibility(View.VISIBLE);
        BtnAcceptRefuse btns = new BtnAcceptRefuse(this);
        Button btnAccept = btns.getBtnAccept();
        Button btnRefuse = btns.getBtnRefuse();

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Accepting only sends requestOrderInfo; nothing local changes here.
                OrderDetailManager.getInstance().requestOrderInfo();
            }
        });
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Refusing opens the reason panel; the modify request is sent only from that
                // panel's submit button.
                showRefusePanel();
            }
        });

        buttonGroup.addView(btns);
    }


    @Override
    public void onResult(String s) {
        // Codes are compared as strings. "4" shows success and also requests payment, "5" shows
        // failure and "6" shows a cancellation. Any other code is ignored.
        switch (s) {
            case "4":
                CalloutManager.getInstance().showHtmlToast("分享成功");
                OrderDetailManager.getInstance().requestOrderPayment();

                break;
            case "5":
                CalloutManager.getInstance().showHtmlToast("分享失败");

                break;
            case "6":

                CalloutManager.getInstance().showHtmlToast("您取消了本次分享");

                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(String tag, String value) {

        // Only the share-time tag is handled; other tags are ignored.
        switch (tag) {
            case "set share time req":
                handleShareTimeResponse(value);
                break;

            default:
                break;
        }

    }


    /**
     * 处理设置分享时间返回结果
     */
    private void handleShareTimeResponse(String value) {
        // The two try blocks are separate. The first shows the body's "error" field and returns
        // early. The org.json getString throws when the key is absent, so a body without "error"
        // is logged and falls through.
        JSONObject obj = null;
        try {
            obj = new JSONObject(value);

            if (obj.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(obj.getString("error").toString());

                return;

            }
        } catch (JSONException e) {
            Log.d("PyqOrderDetail", "no err!!!");
        }

        // A "success" status stores the returned time, in seconds, in the shared detail, requests
        // a refresh and shows the upload window. Any other status does nothing. Any exception
        // here, including one from obj staying null after unparseable input, is only printed.
        try {
            String status = obj.getString("status");
            if (status.equals("success")) {
                OrderDetailManager.getInstance().getOrderDetail().publishtime = obj.getLong("time");
                OrderDetailManager.getInstance().requestOrderDetail();
                showShareTimeDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showShareTimeDialog() {
        // publishtime is in seconds. The window opens 2 hours (7,200,000 ms) and closes 5 hours
        // (18,000,000 ms) after it. For example, a publishtime of 3,600 gives 3,600,000 ms, a
        // start of 10,800,000 ms and an end of 21,600,000 ms.
        Date publishDate = new Date(OrderDetailManager.getInstance().getOrderDetail().publishtime * 1000L);
        long startTime = publishDate.getTime() + 1000 * 60 * 60 * 2;
        long endTime = publishDate.getTime() + 1000 * 60 * 60 * 5;
        long currentTime = ServerTimeManager.getInstance().getServerTime();
        String startText;
        if (TimeTools.isSameDay(startTime, currentTime)) {
            startText = "" + TimeTools.formatTimeOfDay(startTime);
        } else {
            startText = "" + TimeTools.formatTimeOfDay(startTime);
        }
        String endText;
        if (TimeTools.isSameDay(endTime, currentTime)) {
            endText = "" + TimeTools.formatTimeOfDay(endTime);
        } else {
            endText = "" + TimeTools.formatTimeOfDay(endTime);
        }

        // Shows the two clock times in orange, framing the period in which screenshots are to be
        // uploaded.
        String text1 = "分享成功，请于" + StringTools.wrapColor(startText, "#FFA400") + "-" + StringTools.wrapColor(endText, "#FFA400")
                + "上传执行截图。";

        Alert alert = AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts(text1, "我知道了");
        addContentView((View) alert, alert.getLayoutParams());

    }


    /**
     * 上传执行截图成功后，显示这个dialog
     */
    public void showUploadDialog() {
        // Called from onCreate when the screen is opened by the upload flow, and from
        // onActivityResult after a successful upload. It only informs the user and sets no button
        // handler of its own.
        Log.d("PyqOrderDetail", "show upload data pic dialog....");

        final CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts("您已上传执行截图，审核通过后，订单完成。",
                "我知道了");
        addContentView(alert, alert.getLayoutParams());
    }

    public void showBigImage(String url) {

        // A full-screen overlay; a tap anywhere on it removes it.
        final BigImagePanel panel = new BigImagePanel(this);

        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.loadImage(url);

        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                panel.removeFromParent();

            }
        });
    }

    public LinearLayout getFeedbackLayout() {
        return feedbackLayout;
    }

    /**
     * Unlike the card button in bindOrderContent, this starts the web activity without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void openWebPage(String title, String url) {
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
