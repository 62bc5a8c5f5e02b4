/*
 * Shows one 公众号 order fetched through the OrderDetailManager singleton and lets the user act on
 * it. The screen registers as a listener in onResume and requests the detail; each answer arrives
 * in onStrings, which redraws the article card and both info areas, then hands the button and
 * feedback areas to a new OrderState. Accept and refuse go through the manager, whose result comes
 * to onModifyResult and starts another fetch. The feedback and data-upload screens report back
 * through onActivityResult, which also refetches. Each state is built with this activity, and the
 * public show, clear, start and getter methods are what it can reach.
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

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ChainedStringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.model.OrderDetailData;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.ui.alerts.Alert;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.BtnAcceptRefuse;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.layouts.orders.GzhFeedback;
import com.evlato.liuda.ui.customUI.layouts.orders.GzhOrderMultiFirst;
import com.evlato.liuda.ui.customUI.layouts.orders.GzhOrderMultiOther;
import com.evlato.liuda.ui.customUI.layouts.orders.GzhOrderSingle;
import com.evlato.liuda.ui.customUI.lists.CommonItemLayoutFiller;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.RefusePanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.order.gzhSubpage.GzhFeedbackActivity;
import com.evlato.liuda.ui.screen.order.gzhSubpage.GzhUploadDataActivity;
import com.evlato.liuda.ui.screen.order.state.DataUploadOrderState;
import com.evlato.liuda.ui.screen.order.state.GrabOrderState;
import com.evlato.liuda.ui.screen.order.state.OrderState;
import com.evlato.liuda.ui.screen.order.state.OrderStateBasic;
import com.evlato.liuda.ui.screen.order.state.OrderStateClosing;
import com.evlato.liuda.ui.screen.order.state.PublishOrderState;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 公众号直派订单详情. The order id is set on OrderDetailManager by the list that opens this screen.
 * The button and feedback areas are drawn by one panel of ui/screen/order/state at a time, chosen
 * from the order status: 1 accept/refuse, 2 fill the receipt, 3 published (receipt, then data
 * screenshot), 4 data screenshot, anything else the plain view. A panel is stopped when the next
 * one takes over, so a new one is made on every detail update.
 */
public class GzhOrderDetailActivity extends BaseActivity implements ChainedStringListener {
    /**
     * Fills the layoutInfo area from the ordered label-to-text map of buildInfoMap on each update.
     */
    private CommonItemLayoutFiller infoListHelper;
    private LinearLayout buttonGroup;
    private LinearLayout feedbackLayout;
    private ImageButton helpButton;
    private ExpandableHeightListView orderInfoList;
    /**
     * Set when the feedback screen returns OK and cleared in onPause; onActivityResult runs before
     * onResume, so the flag is still true when the fetch started in onResume reaches onStrings.
     * Until the next pause, every status 3 update shows the upload-due dialog again.
     */
    private boolean feedbackSubmitted = false;
    /**
     * The panel now drawing the buttons and feedback; null before the first update and after
     * onDestroy.
     */
    private OrderState currentState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gzh_ydj_detail);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.order_detail_title);

        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button always returns RESULT_OK with an empty intent, whether or not the
                // order changed.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        });
        List<View> leftList = new ArrayList<View>();
        leftList.add(backBtn);
        header.setLeftItems(leftList);
        helpButton = TitleButtonFactory.getInstance().createImageButton(this, R.layout.layout_task_help_button);
        helpButton.getBtnLabel().setVisibility(View.GONE);
        // INVISIBLE keeps the button's place in the header while hiding it; it is reached through
        // getHelpButton.
        helpButton.setVisibility(View.INVISIBLE);
        header.addRight(helpButton);

        LinearLayout layoutInfo = (LinearLayout) findViewById(R.id.layoutInfo);
        infoListHelper = new CommonItemLayoutFiller(layoutInfo);
        buttonGroup = (LinearLayout) findViewById(R.id.buttonGroup);
        // Stays hidden until showAcceptRefuseButtons makes it visible; hideButtonGroup later uses
        // GONE instead.
        buttonGroup.setVisibility(View.INVISIBLE);
        feedbackLayout = (LinearLayout) findViewById(R.id.orderFeedback);
        // The manager is a singleton shared across screens, so its detail is cleared here, before
        // onResume sends the first request.
        OrderDetailManager.getInstance().clearOrderDetail();

        orderInfoList = (ExpandableHeightListView) findViewById(R.id.orderInfoList);
        orderInfoList.setExpanded(true);
    }

    /**
     * Result of accept (2) or refuse (7); the detail is fetched again either way.
     */
    @Override
    public void onModifyResult(String... datas) {
        // datas[0] carries the result code as text; a missing or non-numeric value throws.
        int type = new Integer(datas[0]);
        if (type == 2) {
            showAcceptSuccessDialog();
        } else if (type == 7) {
            CalloutManager.getInstance().showHtmlToast("您已拒接该订单。");
        }
        // Every result code, not just 2 and 7, ends in a new fetch, which redraws the screen
        // through onStrings.
        OrderDetailManager.getInstance().requestOrderDetail();
    }

    /**
     * 刷新订单内容、信息和状态
     */
    @Override
    public void onStrings(String... datas) {
        // The whole screen is redrawn from the manager's current detail each time; the state panel
        // is chosen last, after the info areas are filled.
        showOrderContent();
        infoListHelper.populate(buildInfoMap(), R.layout.layout_item_common_padding_h);
        CommonListAdapter orderInfoListAdapter = new CommonListAdapter(this, buildOrderItems(), R.layout.layout_item_common_padding_h, 0, 0, 0, 0);
        orderInfoList.setAdapter(orderInfoListAdapter);
        // The first label is a manager constant and the rest are literals; Java requires all
        // labels to be distinct compile-time constants, so that constant cannot equal 2, 3 or 4.
        switch (OrderDetailManager.getInstance().getOrderDetail().status) {
            case OrderDetailManager.ORDER_PAIDAN_STATUS:
                switchState(new OrderStateClosing(this));
                break;
            case 2:
                switchState(new GrabOrderState(this));
                break;
            case 3:
                // The dialog goes up before the new panel is switched in.
                if (feedbackSubmitted) {
                    showUploadDueDialog();
                }
                switchState(new PublishOrderState(this));
                break;
            case 4:
                switchState(new DataUploadOrderState(this));
                break;
            default:
                switchState(new OrderStateBasic(this));
        }
    }

    /**
     * The old panel is stopped before the new one starts, so only one drives the shared views; a
     * new panel replaces the old even when the status is unchanged, and it then gets start,
     * refresh and updateView in that order.
     */
    private void switchState(OrderState newState) {
        if (currentState != null) {
            currentState.stop();
        }
        currentState = newState;
        newState.start();
        newState.refresh();
        newState.updateView();
    }

    //设置订单信息
    private List<CommonData> buildOrderItems() {
        // Assumes a detail has been fetched; called only from onStrings, after the manager has
        // reported one.
        OrderDetailData detail = OrderDetailManager.getInstance().getOrderDetail();
        List<CommonData> orderItems = new ArrayList<CommonData>();
        CommonData idData = new CommonData();
        idData.label = "订单ID";
        idData.content = detail.idstr;
        orderItems.add(idData);

        CommonData nameData = new CommonData();
        nameData.label = "订单名称";
        nameData.content = detail.taskname;
        orderItems.add(nameData);

        CommonData typeData = new CommonData();
        typeData.label = "订单类型";
        typeData.content = "微信公众号";
        typeData.icon1 = R.drawable.weixin;
        orderItems.add(typeData);

        CommonData plataccount = new CommonData();
        plataccount.label = "接单账号";
        plataccount.content = detail.nick;
        orderItems.add(plataccount);

        CommonData income = new CommonData();
        income.label = "订单收入";
        // The price gets the yuan prefix and orange markup, the same colour as the deadline in the
        // accept dialog.
        income.content = StringTools.wrapColor(MoneyFormat.prefixYuan(detail.mediapriceString), "#FFA400");
        orderItems.add(income);

        CommonData publishTime = new CommonData();
        publishTime.label = "发布时间";
        // starttime is in seconds; multiplying by 1000L keeps the product a long even if the field
        // is an int, where 1,700,000,000 seconds would overflow as milliseconds.
        publishTime.content = TimeTools.formatDateTimeSeconds(detail.starttime * 1000L);
        orderItems.add(publishTime);

        CommonData status = new CommonData();
        status.label = "订单状态";
        // Only status 7 adds the reason, in grey full-width brackets after the status name; other
        // statuses show the name alone.
        status.content = detail.statusname + (detail.status == 7 ? StringTools.wrapColor("（" + detail.reason + "）", "#7c7c7c") : "");
        orderItems.add(status);
        return orderItems;
    }

    //订单信息概览
    private Map<String, String> buildInfoMap() {
        OrderDetailData detail = OrderDetailManager.getInstance().getOrderDetail();
        // LinkedHashMap keeps insertion order, so the rows appear in the order they are put.
        Map<String, String> infos = new LinkedHashMap<String, String>();
        infos.put("订单ID", detail.id);
        infos.put("订单名称", detail.taskname);
        infos.put("接单账号", detail.nick);
        infos.put("订单收入", StringTools.wrapColor(MoneyFormat.prefixYuan(detail.mediapriceString), "#FFA400"));
        infos.put("发布时间", TimeTools.formatDateTimeSeconds(detail.starttime * 1000L));
        // Unlike the list, the status text here comes from UiDataHelper with a second argument of
        // 2 rather than from statusname; the status 7 reason is appended the same way.
        infos.put("订单状态", UiDataHelper.getStatusText(detail.status, 2) + ((detail.status == 7) ? StringTools.wrapColor("（" + detail.reason + "）", "#7c7c7c") : ""));
        return infos;
    }

    private void showOrderContent() {
        LinearLayout dock = (LinearLayout) findViewById(R.id.orderContent);
        // Cleared first so repeated updates replace the card instead of stacking them.
        dock.removeAllViews();
        OrderDetailData order = OrderDetailManager.getInstance().getOrderDetail();
        // wxtype 1 gets the single-article card with date and description, 2 the first-of-several
        // card, 3 and 4 the other card with a type label; any other value leaves the area empty.
        switch (order.wxtype) {
            case 1:
                GzhOrderSingle singleArticle = new GzhOrderSingle(this);
                singleArticle.setTitle(order.wxtitle);
                singleArticle.setDate(TimeTools.formatDateTimeSeconds(order.starttime * 1000L));
                // Each card reads imageDatas.get(0), so the list must hold at least one image or
                // this throws.
                singleArticle.setImage(order.imageDatas.get(0).thumbnail);
                singleArticle.setContent(order.task_descript);
                singleArticle.setUrl(order.preview);
                dock.addView(singleArticle);
                break;
            case 2:
                GzhOrderMultiFirst multiFirstArticle = new GzhOrderMultiFirst(this);
                multiFirstArticle.setTitle(order.wxtitle);
                multiFirstArticle.setImage(order.imageDatas.get(0).thumbnail);
                multiFirstArticle.setUrl(order.preview);
                dock.addView(multiFirstArticle);
                break;
            case 3:
            case 4:
                GzhOrderMultiOther multiOtherArticle = new GzhOrderMultiOther(this);
                multiOtherArticle.setTitle(order.wxtitle);
                multiOtherArticle.setImage(order.imageDatas.get(0).thumbnail);
                multiOtherArticle.setUrl(order.preview);
                multiOtherArticle.setType(OrderDetailManager.getInstance().getStatusText(order.wxtype));
                dock.addView(multiOtherArticle);
                break;
            default:
                break;
        }
    }

    //显示订单反馈
    public void showFeedbackInfo() {
        OrderDetailData orderDetail = OrderDetailManager.getInstance().getOrderDetail();
        // Nothing is shown until a receipt picture exists; each call adds another GzhFeedback, so
        // the area must be emptied with clearFeedback before a redraw.
        if (orderDetail.confirmpic != null) {
            GzhFeedback feedback = new GzhFeedback(this);
            feedbackLayout.addView(feedback);

            List<CommonData> feedbackItems = new ArrayList<CommonData>();
            CommonData linkCommon = new CommonData();
            linkCommon.type = CommonData.DEFAULT_TYPE;
            linkCommon.label = "回执链接";
            linkCommon.content = orderDetail.confirmurl;
            feedbackItems.add(linkCommon);

            CommonData picCommon = new CommonData();
            picCommon.type = CommonData.IMAGE_TYPE;
            picCommon.label = "回执图片";
            picCommon.imageData = orderDetail.confirmpic;
            feedbackItems.add(picCommon);
            // A publish_audit of 2 adds the receipt rejection reason right after the receipt rows.
            if (orderDetail.publish_audit == 2) {
                CommonData failureReason = new CommonData();
                failureReason.type = CommonData.DEFAULT_TYPE;
                failureReason.label = "未通过原因";
                failureReason.content = orderDetail.reasonone;
                feedbackItems.add(failureReason);
            }

            // The data screenshot rows also need a receipt, since they sit inside the confirmpic
            // check; with both pictures, publish_audit 1 and issuccess 2, the rows are link,
            // receipt picture, data screenshot and reasontwo.
            if (orderDetail.success != null) {
                CommonData imageCommon = new CommonData();
                imageCommon.type = CommonData.IMAGE_TYPE;
                imageCommon.label = "数据截图";
                imageCommon.imageData = orderDetail.success;
                feedbackItems.add(imageCommon);
                if (orderDetail.issuccess == 2) {
                    CommonData failureReason2 = new CommonData();
                    failureReason2.type = CommonData.DEFAULT_TYPE;
                    failureReason2.label = "未通过原因";
                    failureReason2.content = orderDetail.reasontwo;
                    feedbackItems.add(failureReason2);
                }
            }
            CommonListAdapter adapter = new CommonListAdapter(this, feedbackItems, R.layout.layout_item_common_padding_h, 0, 0, 0, 0);
            feedback.setAdapter(adapter);
        }
    }

    //显示接受 拒绝按钮
    public void showAcceptRefuseButtons() {
        buttonGroup.setVisibility(View.VISIBLE);
        // A new button pair is added on each call; hideButtonGroup removes it.
        BtnAcceptRefuse btnGroup = new BtnAcceptRefuse(this);
        Button refuseButton = btnGroup.getBtnRefuse();
        Button acceptButton = btnGroup.getBtnAccept();
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailManager.getInstance().requestOrderInfo();
            }
        });

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefusePanel();
            }
        });
        buttonGroup.addView(btnGroup);
    }

    private void showRefusePanel() {
        final RefusePanel refusePanel = new RefusePanel(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The panel is laid over the whole content view and stays until a valid submit removes it.
        addContentView(refusePanel, params);
        Button btn = refusePanel.getSubmitButton();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateRefuse returns true for bad input, hence the negation; on bad input the
                // panel stays open after the toast.
                if (!validateRefuse(refusePanel.getData())) {
                    RefuseData refuseData = refusePanel.getData();
                    // The reason is picked as in validateRefuse: the typed text for
                    // WITH_INPUT_TYPE, the chosen option otherwise.
                    String reason = (refuseData.type == RefuseData.WITH_INPUT_TYPE) ? refuseData.otherContent : refuseData.content;
                    reason = reason.trim();
                    OrderDetailManager.getInstance().requestOrderModify(reason);
                    // Removed right after the request is sent; the outcome comes later through
                    // onModifyResult.
                    refusePanel.removeFromParent();
                }
            }
        });
    }

    /**
     * Returns true for invalid input, after a toast that says why.
     */
    private boolean validateRefuse(RefuseData data) {
        boolean isInvalid = false;
        // Null data means no reason was chosen.
        if (data == null) {
            CalloutManager.getInstance().showHtmlToast("请选择拒单理由");
            isInvalid = true;
        } else {
            String reason = (data.type == RefuseData.WITH_INPUT_TYPE) ? data.otherContent : data.content;
            reason = reason.trim();
            if (reason.equals("")) {
                CalloutManager.getInstance().showHtmlToast("请输入拒单原因");
                isInvalid = true;
            } else if (reason.length() > 30) {
                CalloutManager.getInstance().showHtmlToast("拒单原因不能超过30字");
                isInvalid = true;
            }
        }
        return isInvalid;
    }

    private void showAcceptSuccessDialog() {
        // Both times are stored in seconds and turned into milliseconds here.
        long s = OrderDetailManager.getInstance().getOrderDetail().starttime * 1000L;
        long e = OrderDetailManager.getInstance().getOrderDetail().endtime * 1000L;
        // If start and end fall on the same day only the end's time of day is shown, otherwise
        // only the end date.
        String message = "接单成功，请于" + StringTools.wrapColor(TimeTools.isSameDay(s, e) ? TimeTools.formatTimeOfDay(e) : TimeTools.formatDateOnly(e), "#FFA400") + "之前执行订单并提交回执图片及回执链接。";
        // The style key is passed exactly as written; all three dialogs here use the same key.
        Alert alert = AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts(message, "我知道了");
        addContentView((View) alert, alert.getLayoutParams());
    }

    private void showUploadDueDialog() {
        // The date shown comes from stime, stored in seconds and turned into milliseconds.
        String message = "您已填写回执，审核通过后，请于" + StringTools.wrapColor(TimeTools.formatDateOnly(OrderDetailManager.getInstance().getOrderDetail().stime * 1000L), "#FFA400") + "当天上传数据截图。";
        Alert alert = AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts(message, "我知道了");
        addContentView((View) alert, alert.getLayoutParams());
    }

    private void showUploadDoneDialog() {
        Alert alert = AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts("您已上传数据截图！<br>数据截图审核通过后，订单完成！", "我知道了");
        addContentView((View) alert, alert.getLayoutParams());
    }

    //清空反馈区域
    public void clearFeedback() {
        feedbackLayout.removeAllViews();
    }

    //清空按钮区域
    public void hideButtonGroup() {
        buttonGroup.removeAllViews();
        // GONE frees the space, unlike the INVISIBLE set in onCreate.
        buttonGroup.setVisibility(View.GONE);
    }

    public void startFeedbackActivity() {
        Log.d("GzhOrderDetailActivity", "open feedback page..........1000");
        // Request code 1000 is what onActivityResult matches to mark the receipt as submitted.
        startActivityForResult(new Intent(this, GzhFeedbackActivity.class), 1000);
    }

    public void startUploadDataActivity() {
        Log.d("GzhOrderDetailActivity", "open upload data page..........1001");
        // Request code 1001 leads to the upload-done dialog in onActivityResult.
        startActivityForResult(new Intent(this, GzhUploadDataActivity.class), 1001);
    }

    public void openWebPage(String title, String url) {
        // Opens the plain SimpleWebActivity, passing the page through the title and url extras.
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing; an OK refetches and sets the flag that makes the next
        // status 3 update show the upload-due dialog.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            OrderDetailManager.getInstance().requestOrderDetail();
            feedbackSubmitted = true;
        }
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The dialog is shown before the refetch, which redraws the screen beneath it.
            showUploadDoneDialog();
            OrderDetailManager.getInstance().requestOrderDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // Detail updates stop while the screen is paused; onResume adds the listener again and
        // refetches, so the screen is redrawn on every return.
        OrderDetailManager.getInstance().removeListener(this);
        feedbackSubmitted = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        OrderDetailManager.getInstance().addListener(this);
        OrderDetailManager.getInstance().requestOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the last panel so it does not outlive the screen.
        if (currentState != null) {
            currentState.stop();
            currentState = null;
        }
    }

    /**
     * Public access to the current panel and to the shared button and header views.
     */
    public OrderState getCurrentState() {
        return currentState;
    }

    public LinearLayout getButtonGroup() {
        return buttonGroup;
    }

    public ImageButton getHelpButton() {
        return helpButton;
    }
}
