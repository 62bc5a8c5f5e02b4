/*
 * Shows the detail of one order whose type is labelled as a WeChat official account, using the
 * order object held by the shared GzhYdjDetailManager singleton. On each resume the screen
 * registers itself as that manager's listener and asks for the detail; the reply arrives in
 * onStrings. onStrings rebuilds the article preview, the summary and the info list, then chooses
 * one of five OrderState objects by order status. Accept and refuse requests answer through
 * onModifyResult, which reloads the detail. The feedback and data-upload screens return through
 * onActivityResult with request codes 1000 and 1001, and each successful return reloads the
 * detail.
 */
package com.evlato.liuda.ui.screen.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ChainedStringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.order.GzhYdjDetailManager;
import com.evlato.liuda.model.GzhOrderDetailData;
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
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.layouts.orders.GzhFeedback;
import com.evlato.liuda.ui.customUI.layouts.orders.GzhOrderMultiFirst;
import com.evlato.liuda.ui.customUI.layouts.orders.GzhOrderMultiOther;
import com.evlato.liuda.ui.customUI.layouts.orders.GzhOrderSingle;
import com.evlato.liuda.ui.customUI.lists.CommonItemLayoutFiller;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.RefusePanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.order.state2.IdleOrderState;
import com.evlato.liuda.ui.screen.order.state2.OrderState;
import com.evlato.liuda.ui.screen.order.state2.PaidOrderState;
import com.evlato.liuda.ui.screen.order.state2.ReviewOrderState;
import com.evlato.liuda.ui.screen.order.state2.AcceptOrderState;
import com.evlato.liuda.ui.screen.order.state2.PublishOrderState;
import com.evlato.liuda.ui.screen.order.gzhYdjSubpage.GzhYdjFeedbackActivity;
import com.evlato.liuda.ui.screen.order.gzhYdjSubpage.GzhYdjUploadDataActivity;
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
 * The manager calls onStrings when a detail is loaded and onModifyResult when a change request is
 * answered; both callbacks read the order only from the manager, not from their arguments.
 */
public class GzhYdjDetailActivity extends BaseActivity implements ChainedStringListener {
    private CommonItemLayoutFiller infoListHelper;
    private LinearLayout buttonGroup;
    private LinearLayout feedbackLayout;
    private ImageButton helpButton;
    private ExpandableHeightListView orderInfoList;
    /**
     * Becomes true when the feedback screen returns RESULT_OK and is reset in onPause. Until then,
     * every detail refresh with status 3 shows the upload-due dialog.
     */
    private boolean feedbackSubmitted = false;
    /**
     * 当前显示的订单状态
     */
    private OrderState currentState;
    /**
     * The five state objects are created once in onCreate and reused on every refresh; switchState
     * only changes which one is current.
     */
    private OrderState pickState;
    private OrderState inProgressState;
    private OrderState finishedState;
    private OrderState failedState;
    private OrderState defaultState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal and the translucent status bar apply only on API 19 and up.
        // requestWindowFeature has to run before setContentView, or Android throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gzh_ydj_detail);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.order_detail_title);

        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this);
        // Returns RESULT_OK with an empty intent, so the caller can tell this screen closed
        // through its own back button.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent();
                setResult(Activity.RESULT_OK, mainIntent);
                finish();
            }
        });
        List<View> leftList = new ArrayList<View>();
        leftList.add(backBtn);
        header.setLeftItems(leftList);
        // The help button keeps its place in the header while INVISIBLE. getHelpButton lets other
        // code show it later.
        helpButton = TitleButtonFactory.getInstance().createImageButton(this, R.layout.layout_task_help_button);
        helpButton.getBtnLabel().setVisibility(View.GONE);
        helpButton.setVisibility(View.INVISIBLE);
        header.addRight(helpButton);

        LinearLayout layoutInfo = (LinearLayout) findViewById(R.id.layoutInfo);
        infoListHelper = new CommonItemLayoutFiller(layoutInfo);
        buttonGroup = (LinearLayout) findViewById(R.id.buttonGroup);
        // Hidden until showAcceptRefuseButtons makes it visible and fills it.
        buttonGroup.setVisibility(View.INVISIBLE);
        feedbackLayout = (LinearLayout) findViewById(R.id.orderFeedback);
        // Clears any order left in the shared singleton by an earlier screen, so stale data is not
        // rendered before the first requestDetail from onResume is answered.
        GzhYdjDetailManager.getInstance().clearOrderDetail();
        pickState = new ReviewOrderState(this);
        inProgressState = new AcceptOrderState(this);
        finishedState = new PublishOrderState(this);
        failedState = new PaidOrderState(this);
        defaultState = new IdleOrderState(this);

        orderInfoList = (ExpandableHeightListView) findViewById(R.id.orderInfoList);
        orderInfoList.setExpanded(true);
        // finish() does not return early, so the rest of onCreate still runs. The states are
        // already built at this point, so onDestroy can release all five without meeting null.
        if (StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken())) {
            finish();//token为空说明未登录，直接关闭
        }

    }

    @Override
    public void onModifyResult(String... datas) {
        // datas[0] must be a decimal string; an empty array or non-numeric text throws. For
        // example, "2" (the status the accept button sets) shows the accept dialog, and "7" shows
        // the refused toast. Every type reloads the detail.
        int type = new Integer(datas[0]);
        if (type == 2) {
            showAcceptSuccessDialog();
        } else if (type == 7) {
            CalloutManager.getInstance().showHtmlToast("您已拒接该订单。");
        }
        GzhYdjDetailManager.getInstance().requestDetail();
    }
    /**
     * 刷新订单内容、信息和状态
     * @param datas
     */
    @Override
    public void onStrings(String... datas) {
        // Content is drawn first, then the summary and the list, and the state is chosen last. The
        // datas argument is ignored; every value comes from getOrderDetail().
        showOrderContent();
        infoListHelper.populate(buildInfoMap(), R.layout.layout_item_common_padding_h);
        CommonListAdapter orderInfoListAdapter = new CommonListAdapter(this, buildOrderItems(), R.layout.layout_item_common_padding_h, 0, 0, 0, 0);
        orderInfoList.setAdapter(orderInfoListAdapter);
        // Status 1 selects pickState, 2 inProgressState, 3 finishedState and 4 failedState. Any
        // other value, 7 included, selects defaultState.
        switch (GzhYdjDetailManager.getInstance().getOrderDetail().status) {
            case 1:
                switchState(pickState);
                break;
            case 2:
                switchState(inProgressState);
                break;
            case 3:
                // With status 3, the upload-due dialog is added before the state switch runs.
                if (feedbackSubmitted) {
                    showUploadDueDialog();
                }
                switchState(finishedState);
                break;
            case 4:
                switchState(failedState);
                break;
            default:
                switchState(defaultState);
        }
    }

    //设置订单信息
    private List<CommonData> buildOrderItems() {
        // Builds eight rows in a fixed order: ID, name, type, account, expected income, actual
        // income, publish time and status.
        List<CommonData> orderItems = new ArrayList<CommonData>();
        CommonData idData = new CommonData();
        idData.label = "订单ID";
        idData.content =  GzhYdjDetailManager.getInstance().getOrderDetail().idstr;

        orderItems.add(idData);
        CommonData nameData = new CommonData();
        nameData.label = "订单名称";
        nameData.content = GzhYdjDetailManager.getInstance().getOrderDetail().taskname;
        orderItems.add(nameData);

        CommonData typeData = new CommonData();
        typeData.label = "订单类型";
        typeData.content = "微信公众号";
        typeData.icon1 = R.drawable.weixin;
        orderItems.add(typeData);
        CommonData plataccount = new CommonData();
        plataccount.label = "接单账号";
        plataccount.content = GzhYdjDetailManager.getInstance().getOrderDetail().nick;
        orderItems.add(plataccount);
        //预计收入
        CommonData preIncome = new CommonData();
        preIncome.label = "预计收入";
        // The expected income gets a yuan prefix through MoneyFormat and is wrapped in orange
        // markup.
        preIncome.content = StringTools.wrapColor(MoneyFormat.prefixYuan(GzhYdjDetailManager.getInstance().getOrderDetail().mediapriceString),"#FFA400");
        orderItems.add(preIncome);
        //实际收入
        CommonData allIncome = new CommonData();
        allIncome.label = "实际收入";
        // pay_price is only colour-wrapped here, while buildInfoMap also passes it through
        // prefixYuan.
        allIncome.content =StringTools.wrapColor(GzhYdjDetailManager.getInstance().getOrderDetail().pay_price,"#FFA400");
        orderItems.add(allIncome);
        //发布时间
        CommonData publishTime = new CommonData();
        publishTime.label = "发布时间";
        // starttime is in seconds. Multiplying by 1000L makes the product a long, so 3,000,000,000
        // ms cannot wrap the way an int would past 2,147,483,647.
        publishTime.content = TimeTools.formatDateTimeSeconds(GzhYdjDetailManager.getInstance().getOrderDetail().starttime * 1000L);
        orderItems.add(publishTime);
        CommonData status = new CommonData();
        status.label = "订单状态";
        // With status 7 the reason is appended in grey full-width brackets, for example statusname
        // + "（reason）". Any other status shows statusname alone.
        status.content =  GzhYdjDetailManager.getInstance().getOrderDetail().statusname + (GzhYdjDetailManager.getInstance().getOrderDetail().status==7 ? StringTools.wrapColor("（" + GzhYdjDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c") : "");
        // The help icon appears only for the statuses named 流单 or 失败.
        if(GzhYdjDetailManager.getInstance().getOrderDetail().statusname.equals("流单")
               ||GzhYdjDetailManager.getInstance().getOrderDetail().statusname.equals("失败")){
            status.icon2=R.drawable.ic_help;
            // The listener re-reads statusname when clicked, so the message follows the order held
            // at that moment. If neither name matches then, the alert shows an empty message.
            status.icon2ClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message="";
                    if(GzhYdjDetailManager.getInstance().getOrderDetail().statusname.equals("流单")) {
                        message = "什么是流单？<br>订单未在规定时间接单，则该订单为“流单”状态，其订单金额将被全部扣除，并退给广告主。";
                        message = StringTools.wrapColor(message, "#000000");
                    }
                    if(GzhYdjDetailManager.getInstance().getOrderDetail().statusname.equals("失败")) {
                            message = "微信公众号订单被判为失败情形:<br>1. 自媒体主接单后，需在广告主期望的发布日期发布，上传的回执链接/执行截图，如最终审核失败，则订单判为失败且不予结算（注：执行信息审核未通过，可在截止日期之前重新上传，申请审核）；<br>" +
                            "2. 微信订单成功执行后，需在规定时间内上传数据截图，未按时间上传或数据截图最终审核未通过，则订单判为失败且不予结算（注：数据截图审核未通过，可在截止日期之前重新上传，申请审核）；<br>" +
                            "3. 微信订单执行内容，群发对象必须为全部用户，性别为全部，群发地区为国家，如不符合以上要求，则判为失败且不予结算。";
                        message = StringTools.wrapColor(message, "#000000");
                    }
                    // Each click adds a new alert on top of the content view. The style key string
                    // is passed exactly as the factory expects it.
                    CustomAlert customAlert = (CustomAlert)AlertFactory.getInstance().createAlert(GzhYdjDetailActivity.this, "one button sytle");
                   customAlert.setTexts(message, "我知道了");
                    addContentView(customAlert, customAlert.getLayoutParams());
                }
            };
        }

        orderItems.add(status);

        return orderItems;
    }

    //订单信息概览
    private Map<String, String> buildInfoMap() {
        // LinkedHashMap keeps insertion order, so the summary rows appear in the order they are
        // put. This map uses the id field, while the list uses idstr.
        Map<String, String> infos = new LinkedHashMap<String, String>();
        infos.put("订单ID", GzhYdjDetailManager.getInstance().getOrderDetail().id);
        infos.put("订单名称", GzhYdjDetailManager.getInstance().getOrderDetail().taskname);
        infos.put("接单账号", GzhYdjDetailManager.getInstance().getOrderDetail().nick);
        infos.put("预计收入", StringTools.wrapColor(MoneyFormat.prefixYuan(GzhYdjDetailManager.getInstance().getOrderDetail().mediapriceString),"#FFA400"));
        infos.put("实际收入", StringTools.wrapColor(MoneyFormat.prefixYuan(GzhYdjDetailManager.getInstance().getOrderDetail().pay_price),"#FFA400"));
        infos.put("发布时间", TimeTools.formatDateTimeSeconds(GzhYdjDetailManager.getInstance().getOrderDetail().starttime * 1000L));
        // The status text here comes from UiDataHelper.getStatusText(status, 2) rather than
        // statusname. The status-7 reason suffix is the same as in the list.
        infos.put("订单状态", UiDataHelper.getStatusText(GzhYdjDetailManager.getInstance().getOrderDetail().status,2) + ((GzhYdjDetailManager.getInstance().getOrderDetail().status == 7) ? StringTools.wrapColor("（" + GzhYdjDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c") : ""));

        return infos;
    }

    /**
     * Removes the previous preview first, so repeated onStrings calls replace the content instead
     * of stacking views.
     */
    public void showOrderContent() {
        clearOrderContent();

        // wxtype 1 shows a single article, 2 the first of several, and 3 or 4 a later one. Any
        // other value leaves the area empty.
        switch (GzhYdjDetailManager.getInstance().getOrderDetail().wxtype) {
            case 1:
                showSingleArticle();
                break;
            case 2:
                showMultiFirstArticle();
                break;
            case 3:
            case 4:
                showMultiOtherArticle();
                break;
            default:
                break;
        }
    }

    //单图文显示
    private void showSingleArticle() {
        Log.d("GzhYdjDetailActivity", "显示单图文订单内容");
        LinearLayout dock = (LinearLayout) findViewById(R.id.orderContent);
        GzhOrderSingle singleArticle = new GzhOrderSingle(this);
        GzhOrderDetailData order = GzhYdjDetailManager.getInstance().getOrderDetail();
        singleArticle.setTitle(order.wxtitle);
        singleArticle.setDate(TimeTools.formatDateTimeSeconds(order.starttime * 1000L));


        // imageDatas must hold at least one entry, because get(0) throws on an empty list. The
        // same applies to both multi-article layouts.
        singleArticle.setImage(order.imageDatas.get(0).thumbnail);
        singleArticle.setContent(order.task_descript);
        singleArticle.setUrl(order.preview);
        dock.addView(singleArticle);
    }

    private void showMultiFirstArticle() {
        Log.d("GzhYdjDetailActivity", "显示多图文第一条订单内容");
        LinearLayout dock = (LinearLayout) findViewById(R.id.orderContent);
        GzhOrderMultiFirst multiFirstArticle = new GzhOrderMultiFirst(this);
        GzhOrderDetailData order = GzhYdjDetailManager.getInstance().getOrderDetail();
        multiFirstArticle.setTitle(order.wxtitle);
        multiFirstArticle.setImage(order.imageDatas.get(0).thumbnail);
        multiFirstArticle.setUrl(order.preview);
        dock.addView(multiFirstArticle);
    }

    private void showMultiOtherArticle() {
        Log.d("GzhYdjDetailActivity", "显示多图文非第一条订单内容");
        LinearLayout dock = (LinearLayout) findViewById(R.id.orderContent);
        GzhOrderMultiOther multiOtherArticle = new GzhOrderMultiOther(this);
        GzhOrderDetailData order = GzhYdjDetailManager.getInstance().getOrderDetail();
        multiOtherArticle.setTitle(order.wxtitle);
        multiOtherArticle.setImage(order.imageDatas.get(0).thumbnail);
        multiOtherArticle.setUrl(order.preview);

        // The type label is looked up from the manager by wxtype, which is 3 or 4 on this path.
        multiOtherArticle.setType(GzhYdjDetailManager.getInstance().getPicTypeName(order.wxtype));
        dock.addView(multiOtherArticle);
    }

    public void clearOrderContent() {
        LinearLayout dock = (LinearLayout) findViewById(R.id.orderContent);
        dock.removeAllViews();
    }

    /**
     * start, resume and refresh run in this order on every call, even when the same state is
     * chosen again. The previous state gets no call here.
     */
    public void switchState(OrderState newState) {
        currentState = newState;
        newState.start();
        newState.resume();
        newState.refresh();
    }

    //显示订单反馈
    public void showFeedback() {
        // Nothing is shown until a confirmation picture exists. Each call adds a new GzhFeedback,
        // so clearFeedback has to run first to avoid duplicates.
        if (GzhYdjDetailManager.getInstance().getOrderDetail().confirmpic != null) {
            GzhFeedback feedback = new GzhFeedback(this);
            getFeedbackLayout().addView(feedback);
            GzhOrderDetailData orderDetail = GzhYdjDetailManager.getInstance().getOrderDetail();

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
            // publish_audit 2 adds the first rejection reason. For example, publish_audit 2 with
            // success null gives three rows: link, picture and reason.
            if (orderDetail.publish_audit == 2) {
                CommonData failureReason = new CommonData();
                failureReason.type = CommonData.DEFAULT_TYPE;
                failureReason.label = "未通过原因";
                failureReason.content = orderDetail.reasonone;
                feedbackItems.add(failureReason);
            }

            // The data screenshot row, and its own rejection reason when issuccess is 2, appear
            // only once a screenshot exists. That makes at most five rows.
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
        Log.d("GzhYdjDetailActivity", "show group           order status :   " + GzhYdjDetailManager.getInstance().getOrderDetail().status + "     OrderDetailManager.ORDER_PAIDAN_STATUS:1");
        // Every call adds another BtnAcceptRefuse; hideButtonGroup removes them all.
        buttonGroup.setVisibility(View.VISIBLE);
        BtnAcceptRefuse btnGroup = new BtnAcceptRefuse(this);
        Button refuseButton = btnGroup.getBtnRefuse();
        Button acceptButton = btnGroup.getBtnAccept();
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status on the shared detail object is set to 2 before requestModify is
                // called. onModifyResult with type 2 then shows the accept dialog.
                GzhYdjDetailManager.getInstance().getOrderDetail().status = 2;
                GzhYdjDetailManager.getInstance().requestModify();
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
        // The refuse panel fills the whole window on top of the existing content.
        final RefusePanel refusePanel = new RefusePanel(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(refusePanel, params);
        Button btn = refusePanel.getSubmitButton();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateRefuse returns true for invalid input, so this branch runs only for a
                // valid reason. The panel stays open after a failed check so the user can correct
                // the entry.
                if (!validateRefuse(refusePanel.getData())) {
                    Log.d("GzhYdjDetailActivity", "refuse reason:   " + refusePanel.getData().content + ":" + refusePanel.getData().otherContent);
                    RefuseData refuseData = refusePanel.getData();
                    // The same selection as validateRefuse: typed text for WITH_INPUT_TYPE,
                    // otherwise the chosen preset. It is trimmed again before being sent.
                    String reason = (refuseData.type == RefuseData.WITH_INPUT_TYPE) ? refuseData.otherContent : refuseData.content;
                    reason = reason.trim();
                    GzhYdjDetailManager.getInstance().requestModifyReason(reason);
                    refusePanel.removeFromParent();
                }
            }
        });
    }

    /**
     * Returns true when the input is invalid and shows a toast explaining why. Checks run in
     * order: null data, then a blank reason after trimming, then length. For example, a
     * 31-character reason is rejected and a 30-character one passes.
     */
    private boolean validateRefuse(RefuseData data) {
        boolean isInvalid = false;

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

    public void showAcceptSuccessDialog() {
        // Both times are stored in seconds and converted to milliseconds.
        long s = GzhYdjDetailManager.getInstance().getOrderDetail().starttime * 1000L;
        long e = GzhYdjDetailManager.getInstance().getOrderDetail().endtime * 1000L;
        String message = "";
        message = TimeTools.formatDateTimeSeconds(s);
        // If start and end fall on the same day, only the end time of day is shown; otherwise only
        // the end date is shown, in orange.
        message = "接单成功，请于" + StringTools.wrapColor(TimeTools.isSameDay(s, e) ? TimeTools.formatTimeOfDay(e) : TimeTools.formatDateOnly(e), "#FFA400") + "之前执行订单并提交回执图片及回执链接。";

        Alert alert = AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts(message, "我知道了");
        addContentView((View) alert, alert.getLayoutParams());
    }
    //清空反馈区域
    public void clearFeedback() {
        // Looks the view up by id. It is the same layout that getFeedbackLayout returns.
        LinearLayout dock = (LinearLayout) findViewById(R.id.orderFeedback);
        dock.removeAllViews();
    }
    //清空接受拒绝按钮区域
    public void hideButtonGroup() {
        LinearLayout dock = (LinearLayout) findViewById(R.id.buttonGroup);
        dock.removeAllViews();
        // GONE also frees the space, unlike the INVISIBLE set in onCreate.
        dock.setVisibility(View.GONE);
    }

    public void openFeedbackPage() {
        Log.d("GzhYdjDetailActivity", "click upload feedback button..........1000");
        Intent intent = new Intent(this, GzhYdjFeedbackActivity.class);
        // Request code 1000 is matched in onActivityResult to reload the detail and set
        // feedbackSubmitted.
        startActivityForResult(intent, 1000);
    }

    public void openWebPage(String title, String url) {
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void openUploadDataPage() {
        Log.d("GzhYdjDetailActivity", "click upload upload data image button..........1000");
        Intent intent = new Intent(this, GzhYdjUploadDataActivity.class);
        // Request code 1001 is matched in onActivityResult to show the upload-done dialog and
        // reload the detail.
        startActivityForResult(intent, 1001);
    }

    /**
     * 提交回执后弹出的提示
     */
    public void showUploadDueDialog() {
        String message = "";
        // stime is stored in seconds. It is shown as a date only, in orange, as the day the data
        // screenshot is due.
        message = "您已填写回执，审核通过后，请于" + StringTools.wrapColor(TimeTools.formatDateOnly(GzhYdjDetailManager.getInstance().getOrderDetail().stime * 1000L), "#FFA400") + "当天上传数据截图。";
        Alert alert = AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts(message, "我知道了");
        addContentView((View) alert, alert.getLayoutParams());
    }

    public void showUploadDoneDialog() {
        Alert alert = AlertFactory.getInstance().createAlert(this, "one button sytle");

        alert.setTexts("您已上传数据截图！<br>数据截图审核通过后，订单完成！", "我知道了");
        addContentView((View) alert, alert.getLayoutParams());
    }
    //从回执或数据上传页返回后刷新订单详情
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful feedback return reloads the detail and sets the flag that onStrings checks
        // when the status is 3. Cancelled results leave everything unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {

            GzhYdjDetailManager.getInstance().requestDetail();
            feedbackSubmitted = true;
        }
        // A successful data upload shows its confirmation before the detail is reloaded.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            showUploadDoneDialog();
            GzhYdjDetailManager.getInstance().requestDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // While paused the screen is removed from the manager's listeners, so no callbacks touch
        // it. The flag reset means the upload-due dialog belongs to a single visible period.
        GzhYdjDetailManager.getInstance().removeListener(this);
        feedbackSubmitted = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // The listener is registered before requestDetail, so the reply reaches this screen. Every
        // return to the foreground fetches the order again.
        GzhYdjDetailManager.getInstance().addListener(this);
        GzhYdjDetailManager.getInstance().requestDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All five states were created in onCreate, so each one can be released here. The
        // references are then cleared.
        pickState.release();
        inProgressState.release();
        finishedState.release();
        failedState.release();
        defaultState.release();

        pickState = null;
        inProgressState = null;
        finishedState = null;
        failedState = null;
        defaultState = null;
    }

    public OrderState getCurrentState() {
        return currentState;
    }

    public LinearLayout getFeedbackLayout() {
        return feedbackLayout;
    }

    public LinearLayout getButtonGroup() {
        return buttonGroup;
    }

    public ImageButton getHelpButton() {
        return helpButton;
    }
}
