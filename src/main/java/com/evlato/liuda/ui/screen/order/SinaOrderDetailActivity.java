/*
 * Shows one Weibo order's detail, held by the shared OrderDetailManager singleton, and lets the
 * user accept or refuse it while its status is 1. onResume registers this activity as a listener
 * and requests the detail. onStrings then fills the info table, the info list, the buttons, the
 * content text, the image grid, the ID row and the tips, all read from getOrderDetail(). Before
 * accepting, access_expire is compared with server time; if it has expired, a dialog starts Weibo
 * authorization, onStatus sends a rebind request, and onResponse stores the new expiry. Listeners
 * are added in onResume and removed in onPause, so this activity is registered only between them.
 */
package com.evlato.liuda.ui.screen.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ChainedStringListener;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.control.app1.order.OrderListManager;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.RebindWeiboRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.BtnAcceptRefuse;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.layouts.PlatInfoLayout;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.lists.CommonItemLayoutFiller;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.customUI.panel.BigPicPanel;
import com.evlato.liuda.ui.customUI.panel.RefusePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情
 */

public class SinaOrderDetailActivity extends BaseSwipeBackActivity implements ChainedStringListener,ResponseListener,WeiboManager.StatusListener {
    /**
     * Passed to HttpManager in onResume and onPause so that onResponse receives the rebind
     * request's reply. The same array is used for adding and removing, so the two calls match.
     */
    private static final String[] rebindWeiboTags = new String[]{
            "rebind weibo req"
    };

    private PlatInfoLayout platInfoLayout;
    private TextView contentText;
    private TextView taskUrlText;
    private TextView reTaskUrlText;
    private GridView picGrid;
    private CommonItemLayoutFiller infoTable;
    private ExpandableHeightListView orderInfoList;
    private CheckBox adCheckBox;
    private NineGridAdapter picAdapter;
    private  TextView tipsText;

    // 授权过期时间（秒），早于当前服务器时间则需要重新授权才能接单
    private long accessExpireTime = 0;

    /**
     * Stays empty until checkAuthExpired finds an expired authorization and copies the order's
     * platid here. onStatus compares it with the authorized Weibo user id to decide whether to
     * send the rebind request.
     */
    private String platId = "";

    /**
     * While true, each refreshPlatInfo runs checkAuthExpired. It is cleared when the user taps the
     * dialog's button or when parsing the rebind reply throws, so later redraws stop reopening the
     * dialog. The accept button calls checkAuthExpired directly and does not read this flag.
     */
    private boolean needAuthCheck = true;

    /**
     * Toggled by tapping the ID row; it drives both the ad checkbox's visibility and the up or
     * down arrow icon.
     */
    private boolean idRowExpanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("SinaOrderDetailActivity", "on create....");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sina_order_detail);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.order_detail_title);
        BackButton bbtnBack = BackButtonFactory.getInstance().createBackButton ( this );
        List<View> lis = new ArrayList<View>();
        lis.add(bbtnBack);
        header.setLeftItems(lis);

        platInfoLayout = (PlatInfoLayout) findViewById(R.id.platInfo);
        platInfoLayout.getImageMask().setVisibility(View.VISIBLE);
        platInfoLayout.getImageArrow().setVisibility(View.INVISIBLE);
        contentText = (TextView) findViewById(R.id.tvContent);
        taskUrlText = (TextView) findViewById(R.id.tvTaskUrl);
        reTaskUrlText = (TextView) findViewById(R.id.tvReTaskUrl);
        picGrid = (GridView) findViewById(R.id.gridView);

        // picAdapter is created only by setupPicGrid for type 1 orders, and the grid is hidden for
        // other types, so taps arrive only when an adapter is set. The tapped cell's bmiddle path
        // opens in a full-screen panel.
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SinaOrderDetailActivity", position + " pic:" + picAdapter.getImageData(position).bmiddle);
                showBigImage(picAdapter.getImageData(position).bmiddle);
            }
        });

        LinearLayout infoLayout = (LinearLayout) findViewById(R.id.layoutInfo);
        infoTable = new CommonItemLayoutFiller(infoLayout);

        LinearLayout buttonGroup = (LinearLayout) findViewById(R.id.buttonGroup);
        buttonGroup.setVisibility(View.INVISIBLE);

        // Clears the detail held by the singleton before this screen requests its own in onResume.
        OrderDetailManager.getInstance().clearOrderDetail();
        orderInfoList = (ExpandableHeightListView) findViewById(R.id.orderInfoList);
        orderInfoList.setExpanded(true);

        adCheckBox = (CheckBox) findViewById(R.id.checkboxAd);
        adCheckBox.setVisibility(View.GONE);
        // Redrawing through refreshPlatInfo adds or removes the "[广告]" marker at the end of the
        // content. The same checked state becomes the modify flag sent when the order is accepted.
        adCheckBox.setOnCheckedChangeListener (new CheckBox.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                refreshPlatInfo();
                    }
                });

        tipsText=(TextView)findViewById(R.id.tips);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("SinaOrderDetailActivity", "on new intent" + intent.toString());
        setIntent(intent);
    }

    //接收到订单详情
    @Override
    public void onStrings(String... params) {
        // params are only logged; every view is filled from getOrderDetail(). setupButtons runs
        // before refreshPlatInfo, so for a non-pending order the checkbox is hidden first.
        // refreshPlatInfo may then open the expired-authorization dialog.
        Log.d("SinaOrderDetailActivity", "update......" + params);

        for (String p : params) {
            Log.d("SinaOrderDetailActivity", p);
        }

        Map<String, String > info = buildInfoMap();
        infoTable.populate(info, R.layout.layout_item_common_padding_h);

        List<CommonData> list = buildInfoList();

        CommonListAdapter lAdapter = new CommonListAdapter(
                SinaOrderDetailActivity.this,
                list,
                R.layout.layout_item_common_padding_expand,
                0,
                0,
                0,0);
        orderInfoList.setAdapter( lAdapter );

        setupButtons();

        refreshPlatInfo();

        setupPicGrid();

        setupIdRow();
        showTips();
    }
    private void showTips(){
        // The movement method is set before the HTML text so that links in weibo_tips respond to
        // taps.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        StringTools.setHtmlText(tipsText,OrderDetailManager.getInstance().getOrderDetail().weibo_tips);
    }
    /**
     * The ID row toggles the ad checkbox only for pending orders (status 1). For any other status
     * the arrow is hidden and the row gets no click handler.
     */
    private void setupIdRow(){
        TextView idText = (TextView) findViewById(R.id.tvId);
        idText.setText(OrderDetailManager.getInstance().getOrderDetail().idstr);

        View div = findViewById(R.id.btnId);

        // 仅在派单状态下可展开广告复选框
        if ( OrderDetailManager.getInstance().getOrderDetail().status == 1) {

            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    idRowExpanded = !idRowExpanded;
                    if(idRowExpanded){
                        adCheckBox.setVisibility(View.VISIBLE);
                    }else{
                        adCheckBox.setVisibility(View.GONE);
                    }
                    updateArrow();
                }
            });

            // Draws the arrow from the current idRowExpanded, which is kept across repeated
            // onStrings calls.
            updateArrow();
        } else {
            hideArrow();
        }
    }

    private void updateArrow() {
        ImageView arrow = (ImageView) findViewById(R.id.ivArrowId);
        if (idRowExpanded) {
            arrow.setImageDrawable(getResources().getDrawable(R.drawable.custom_up_arrow));
        } else {
            arrow.setImageDrawable(getResources().getDrawable(R.drawable.custom_down_arrow));
        }
    }

    private void hideArrow() {
        ImageView arrow = (ImageView) findViewById(R.id.ivArrowId);
        arrow.setVisibility(View.GONE);
    }

    // 检查授权状态是否过期
    public boolean checkAuthExpired() {
        // Returns true and opens the dialog only for a status 1 order whose expiry has passed;
        // every other status returns false. access_expire is in seconds and server time in
        // milliseconds, hence the division. Example: access_expire "1000" with server time 1500000
        // ms gives 1500 > 1000, so it has expired. If parsing fails, accessExpireTime keeps its
        // previous value, which is 0 at first and counts as expired for any positive server time.
        if (OrderDetailManager.getInstance().getOrderDetail().status == 1) {

            //过期时间
            try{
                accessExpireTime =  Long.parseLong(OrderDetailManager.getInstance().getOrderDetail().access_expire);
            }catch (Exception e){

            }

            if (accessExpireTime < ServerTimeManager.getInstance().getServerTime() / 1000) {
                // Remembers which account must be authorized, for the comparison made in onStatus.
                platId = OrderDetailManager.getInstance().getOrderDetail().platid;//需要授权账号名

                //弹出提示对话框
                showAuthExpiredDialog();

                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    private void showAuthExpiredDialog(){
        // The dialog cannot be cancelled and has one button. needAuthCheck is cleared before
        // authorization starts, so redraws after returning do not reopen it.
        final DialogData p = new DialogData();
        p.title = "温馨提示";
        p.content = "该微博账号授权已过期，为保证正常发布，请尽快进行授权！";
        p.btnLabel1 = "前往授权";

        final CommonDialog dialog = CommonDialog.newInstance(p);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(),"CommonDialog");
        dialog.setButton1Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                needAuthCheck = false;
                dialog.dismiss();
                startAuthorize();
            }
        });
    }


    // 授权
    private void startAuthorize() {
        // accessExpireTime is in seconds, so it is multiplied by 1000 for Date. Server time is
        // already in milliseconds.
        Log.d("SinaOrderDetailActivity", "去授权" + new Date(accessExpireTime * 1000) + "/" + (accessExpireTime));
        Log.d("SinaOrderDetailActivity", "now :" + new Date(ServerTimeManager.getInstance().getServerTime()) + "/" + (ServerTimeManager.getInstance().getServerTime()));

        // The outcome arrives through onActivityResult, which is forwarded to WeiboManager, and
        // then through the onStatus callback.
        WeiboManager.getInstance().authorize();

    }

    // type为1时显示图片九宫格
    private void setupPicGrid() {
        // Only type 1 orders show images in the grid. Type 2 orders reach their first image
        // through the link from buildImageLink instead.
        if (OrderDetailManager.getInstance().getOrderDetail().type == 1) {
            picAdapter = new NineGridAdapter(this,
                    R.layout.image_loader,
                    OrderDetailManager.getInstance().getOrderDetail().imageDatas);

            picGrid.setAdapter(picAdapter);
            picGrid.setVisibility(View.VISIBLE);
        } else {
            picGrid.setVisibility(View.GONE);
        }

    }

    /**
     * The content is task_content, then the image link, then "[广告] " or a plain space. The HTML is
     * parsed and emoticons are spanned at size 14. Example: a checked type 2 order with images
     * renders the content, the "[图片]查看图片" anchor and the ad marker, in that order.
     */
    private void refreshPlatInfo() {
        if (needAuthCheck) {
            checkAuthExpired();
        }
        platInfoLayout.setNick(OrderDetailManager.getInstance().getOrderDetail().nick);
        platInfoLayout.setDesc(StringTools.wrapColor(
                OrderDetailManager.getInstance().getOrderDetail().starttime_format + " 北京时间", "#7c7c7c"));
        ImageLoadCenter.getInstance().loadImageWithError(
                OrderDetailManager.getInstance().getOrderDetail().avatar,
                platInfoLayout.getImageView(),
                0,
                R.drawable.wb);

        if(adCheckBox.isChecked()){
            SpannableString ss = EmoticonManager.getInstance().spanAllEmoticons(Html.fromHtml(
                    OrderDetailManager.getInstance().getOrderDetail().task_content
                            + buildImageLink()
                            + "[广告] ")
                    , 14, 14);
            contentText.setText(ss);
        }else {
            SpannableString ss = EmoticonManager.getInstance().spanAllEmoticons(Html.fromHtml(
                    OrderDetailManager.getInstance().getOrderDetail().task_content
                            + buildImageLink()
                            + " ")
                    , 14, 14);
            contentText.setText(ss);
        }

        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod on the line above makes the TextView keep its text as a Spannable,
        // which this cast needs.
        StringTools.replaceUrlSpansNoUnderline((Spannable) contentText.getText());

        // A blank task_url hides both link views.
        if ( StringTools.isBlank ( OrderDetailManager.getInstance ().getOrderDetail ().task_url ) ) {
            taskUrlText.setVisibility( View.GONE );
            reTaskUrlText.setVisibility( View.GONE );
        } else {
            taskUrlText.setText(Html.fromHtml(
                            ((OrderDetailManager.getInstance().getOrderDetail().type == 2) ? "转发微博链接：<br>" : "")
                                    + StringTools.wrapColor("<u>" + OrderDetailManager.getInstance().getOrderDetail().task_url + "</u>",
                                    ((OrderDetailManager.getInstance().getOrderDetail().type == 2) ? "#000000" : "#0000FF"))
                    )
            );

            // Type 2 shows the link under a "转发微博链接" heading in reTaskUrlText. Every other type
            // shows it blue and underlined in taskUrlText. Each branch sets the visible view's
            // final text.
            if (OrderDetailManager.getInstance().getOrderDetail().type == 2) {
                reTaskUrlText.setVisibility(View.VISIBLE);
                taskUrlText.setVisibility(View.GONE);
                reTaskUrlText.setText(Html.fromHtml(
                                "转发微博链接：<br>"
                                        + StringTools.wrapColor("<u>" + OrderDetailManager.getInstance().getOrderDetail().task_url + "</u>", "#369df4")
                        )
                );
            } else {
                reTaskUrlText.setVisibility(View.GONE);
                taskUrlText.setVisibility(View.VISIBLE);
                taskUrlText.setText(Html.fromHtml(
                                StringTools.wrapColor("<u>" + OrderDetailManager.getInstance().getOrderDetail().task_url + "</u>", "#0000FF")
                        )
                );
            }
        }
    }

    private String buildImageLink() {
        if (OrderDetailManager.getInstance().getOrderDetail().type == 2
                && OrderDetailManager.getInstance().getOrderDetail().imageDatas.size() != 0)
            return " <a href=\"sinaOrder://1\" >[图片]查看图片</a> ";
        else
            return "";
    }

    // 根据状态显示不同的按钮
    private void setupButtons() {
        // Only a pending order (status 1) gets accept and refuse buttons. removeAllViews runs
        // before addView, so repeated onStrings calls do not stack button rows. Any other status
        // hides the group and the ad checkbox.
        Log.d("SinaOrderDetailActivity", "show group           order status :   " + OrderDetailManager.getInstance().getOrderDetail().status + "     OrderDetailManager.ORDER_PAIDAN_STATUS:1");

        LinearLayout buttonGroup = (LinearLayout) findViewById(R.id.buttonGroup);

        if ( OrderDetailManager.getInstance().getOrderDetail().status == 1) {

            buttonGroup.setVisibility(View.VISIBLE);
            BtnAcceptRefuse buttons = new BtnAcceptRefuse(this);
            final Button btnAccept = buttons.getBtnAccept();
            final Button btnRefuse = buttons.getBtnRefuse();
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 如果当前授权未过期，则允许接受
                    if (!checkAuthExpired()) {

                        // Sends 1 when the ad checkbox is checked, else 0. The server's outcome
                        // comes back through onModifyResult.
                        int modify = adCheckBox.isChecked() ? 1 : 0;
                        OrderDetailManager.getInstance().requestOrderAction( modify );
                    }
                }
            });
            btnRefuse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showRefusePanel();
                }
            });
            buttonGroup.removeAllViews();
            buttonGroup.addView(buttons);

        } else {
            buttonGroup.removeAllViews();
            buttonGroup.setVisibility(View.GONE);
            adCheckBox.setVisibility(View.GONE);
        }
    }

    private void showRefusePanel() {
        // Overlays a full-screen refuse panel. On invalid input the panel stays open with a toast.
        // On valid input the trimmed reason is sent and the panel removed.
        final RefusePanel refusePanel = new RefusePanel(this);
        addContentView(refusePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button submit = refusePanel.getSubmitButton();
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // validateRefuse returns true when the input is invalid, so this block runs only
                // for an acceptable reason.
                if (!validateRefuse(refusePanel.getData())) {
                    Log.d("SinaOrderDetailActivity", "refuse reason:   " + refusePanel.getData().content + ":" + refusePanel.getData().otherContent);
                    RefuseData refuseData = refusePanel.getData();
                    String reason = (refuseData.type == RefuseData.WITH_INPUT_TYPE) ? refuseData.otherContent : refuseData.content;
                    reason = reason.trim();
                    OrderDetailManager.getInstance().requestOrderModify(reason);
                    refusePanel.removeFromParent();
                }
            }
        });
    }

    private boolean validateRefuse(RefuseData p) {
        // Returns true on error, after showing a toast. The reason is otherContent for
        // WITH_INPUT_TYPE and content otherwise, and it is trimmed. Empty or longer than 30
        // characters is rejected. Example: "  太忙  " trims to "太忙", length 2, and passes; a
        // 31-character reason is rejected.
        boolean result = false;

        if ( p == null ) {
            CalloutManager.getInstance ().showHtmlToast ( "请选择拒单理由" );
            result = true;
            return result;
        } else {
            String reason = ( p.type == RefuseData.WITH_INPUT_TYPE ) ? p.otherContent : p.content;
            reason = reason.trim ();
            if ( reason.equals ( "" ) ) {
                CalloutManager.getInstance ().showHtmlToast ( "请输入拒单原因" );
                result = true;
                return result;
            } else if ( reason.length () > 30 ) {
                CalloutManager.getInstance ().showHtmlToast ( "拒单原因不能超过30字" );
                result = true;
                return result;
            }
        }

        return result;
    }

    @Override
    protected void onPause() {
        Log.d("SinaOrderDetailActivity", "on pause");
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // Unregisters from all three sources that onResume registers with, so no callbacks target
        // this activity while it is paused.
        WeiboManager.getInstance().removeListener(this);

        OrderDetailManager.getInstance().removeListener(this);

        HttpManager.getInstance().removeListeners(rebindWeiboTags, this);

    }

    @Override
    protected void onResume() {
        Log.d("SinaOrderDetailActivity", "on resume");
        super.onResume();
        // With a data URI the detail already loaded is reused and no new request is sent. Without
        // one, analytics and push resume, the detail is requested and WeiboManager is initialized.
        Intent i = getIntent();
        Uri data = i.getData();
        if (data != null) {
            String url = data.toString();
            if (url.indexOf("sinaOrder://") != -1) {
                Log.d("SinaOrderDetailActivity", "open from html text....");
                String p = url.split("://")[1];
                if (p.equals("1")) {//显示大图
                    // Shows the first image, the one that buildImageLink's anchor points to.
                    showBigPic(OrderDetailManager.getInstance().getOrderDetail().imageDatas.get(0).bmiddle);
                }
            }
            Log.d("SinaOrderDetailActivity", data.toString());
            // onPause removed the listeners before this intent arrived, so they come back here too;
            // the loaded detail is kept.
            OrderDetailManager.getInstance().addListener(this);
            WeiboManager.getInstance().addListener(this);
            HttpManager.getInstance().addListeners(rebindWeiboTags, this);
        } else {
            MobclickAgent.onResume(this);
            JPushInterface.onResume(this);
            // The listener is added before requestOrderDetail so that the reply reaches onStrings.
            OrderDetailManager.getInstance().addListener (this ); // 监听订单详情更新
            OrderDetailManager.getInstance().requestOrderDetail();

            WeiboManager.getInstance().init(this);
            WeiboManager.getInstance().addListener(this);

            HttpManager.getInstance().addListeners(rebindWeiboTags,this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Map<String, String> buildInfoMap() {
        // LinkedHashMap keeps insertion order, so the table rows appear in the order of the puts.
        // For status 7 the reason is appended in grey after the status text.
        Map<String, String> result = new LinkedHashMap<String, String>();
        result.put("订单ID", OrderDetailManager.getInstance().getOrderDetail().id);
        result.put("订单名称", OrderDetailManager.getInstance().getOrderDetail().taskname);
        result.put("订单收入", StringTools.wrapColor(
                MoneyFormat.prefixYuan(OrderDetailManager.getInstance().getOrderDetail().mediapriceString),
                "#FFA400"));
        result.put("发布时间", OrderDetailManager.getInstance().getOrderDetail().starttime_format + " 北京时间");
        result.put("订单状态", UiDataHelper.getStatusText(OrderDetailManager.getInstance().getOrderDetail().status, 0) + (OrderDetailManager.getInstance().getOrderDetail().status == 7 ?
                StringTools.wrapColor("（" + OrderDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c") : ""));

        return result;
    }

    /**
     * Unlike buildInfoMap, the status label here comes from statusname. Only the statusnames "流单"
     * and "失败" get a help icon, which opens a one-button alert explaining that state.
     */
    private List<CommonData> buildInfoList() {
        List<CommonData> list = new ArrayList<CommonData>();

        CommonData taskInfo = new CommonData();
        taskInfo.label = "订单名称";
        taskInfo.content = OrderDetailManager.getInstance().getOrderDetail().taskname;
        list.add(taskInfo);

        CommonData typeInfo = new CommonData();
        typeInfo.label = "订单类型";
        typeInfo.content = "微博";
        typeInfo.icon1 = R.drawable.wb;
        list.add(typeInfo);

        CommonData priceInfo = new CommonData();
        priceInfo.label = "订单收入";
        priceInfo.content = StringTools.wrapColor(
                MoneyFormat.prefixYuan(OrderDetailManager.getInstance().getOrderDetail().mediapriceString),
                "#FFA400");
        list.add(priceInfo);

        CommonData timeInfo = new CommonData();
        timeInfo.label = "发布时间";
        timeInfo.content = OrderDetailManager.getInstance().getOrderDetail().starttime_format + " 北京时间";
        list.add(timeInfo);

        CommonData statusInfo = new CommonData();
        statusInfo.label = "订单状态";
        statusInfo.content = OrderDetailManager.getInstance().getOrderDetail().statusname +
                ((OrderDetailManager.getInstance().getOrderDetail().status == 7) ?
                StringTools.wrapColor("（" + OrderDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c") : "");
        if(OrderDetailManager.getInstance().getOrderDetail().statusname.equals("流单")||OrderDetailManager.getInstance().getOrderDetail().statusname.equals("失败")){
            statusInfo.icon2 = R.drawable.ic_help;

            statusInfo.icon2ClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String str1 = OrderDetailManager.getInstance().getOrderDetail().statusname.equals("流单")?
                            StringTools.wrapColor("什么是流单？<br>订单未在规定时间接单，则该订单为“流单”状态，其订单金额将被全部扣除，并退给广告主。","#000000")
                            :"";
                    // Gives the failure text when statusname is "失败", otherwise str1, which is the
                    // lapsed-order text or empty.
                    String str2=OrderDetailManager.getInstance().getOrderDetail().statusname.equals("失败")?
                            StringTools.wrapColor("微博订单被判为失败状态：<br>所发微博被设置观看权限（非公开状态）则订单判为失败<br>订单发布后，订单微博发布未满24小时，则判为订单失败<br>\n所发送博文内容不符合规范，则判为订单失败","#000000")
                            :str1;
                    CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(
                            SinaOrderDetailActivity.this, "one button sytle");
                    alert.setTexts(str2, "我知道了");
                    SinaOrderDetailActivity.this.addContentView(alert, alert.getLayoutParams());
                }
            };
        }
        list.add(statusInfo);

        return list;
    }

    /**
     * Type 1 opens task_url in the in-app web screen. Other types need a non-blank task_url_sc. If
     * the Weibo client is installed, that URI is opened, otherwise task_url, both through
     * ACTION_VIEW.
     */
    public void onClickUrl(View view) {
        Log.d("SinaOrderDetailActivity", "click task url......");
        if (OrderDetailManager.getInstance().getOrderDetail().type == 1) {
            Intent intent = new Intent(this, SimpleWebActivity.class);
            intent.putExtra("title", "订单详情");
            intent.putExtra("url", OrderDetailManager.getInstance().getOrderDetail().task_url);
            startActivity(intent);
        } else {
            if(StringTools.isBlank(OrderDetailManager.getInstance().getOrderDetail().task_url_sc)){
                return;
            }
            if (WeiboManager.getInstance().isWeiboInstalled()) {
                Uri taskUri = Uri.parse(OrderDetailManager.getInstance().getOrderDetail().task_url_sc);
                startActivity(new Intent(Intent.ACTION_VIEW,taskUri));
            } else {
                Uri taskUri = Uri.parse(OrderDetailManager.getInstance().getOrderDetail().task_url);
                startActivity(new Intent(Intent.ACTION_VIEW,taskUri));
            }
        }
    }

    /**
     * Adds a full-screen panel that loads the image at path; tapping the panel removes it.
     */
    public void showBigImage(String path) {
        final BigImagePanel panel = new BigImagePanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        panel.loadImage(path);
        panel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                panel.removeFromParent();
            }
        });

    }

    /**
     * Same flow as showBigImage but with a BigPicPanel, used for the link handled in onResume.
     */
    public void showBigPic(String path) {
        final BigPicPanel panel = new BigPicPanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        panel.loadImage(path);
        panel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                panel.removeFromParent();
            }
        });
    }

    //接受到订单动作
    @Override
    public void onModifyResult(String... params) {
        // params[0] is parsed as an integer status, so non-numeric input throws. Status 2 means
        // accepted and finishes the screen. Status 7 means refused: it returns RESULT_OK with the
        // orderId, then finishes. Every status refreshes the order list.
        int status = new Integer ( params[ 0 ] );
        if ( status == 2 ) {
            CalloutManager.getInstance ().showHtmlToast ( "您已接受该订单，到期将自动发送。" );
            this.finish();
        } else if ( status == 7 ) {
            CalloutManager.getInstance ().showHtmlToast ( "您已拒接该订单。" );
            Intent intent = new Intent ();
            intent.putExtra ( "orderId", OrderDetailManager.getInstance ().getOrderId () );
            this.setResult ( RESULT_OK, intent );
            this.finish();
        }
        OrderListManager.getInstance().refresh();
    }

    // 授权回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to WeiboManager lets the authorization flow that startAuthorize began finish
        // and report through onStatus.
        super.onActivityResult(requestCode, resultCode, data);

        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // 提交重新绑定微博的请求
    private void cancelRebindRequest() {
        // Queues the rebind request. Its reply returns through onResponse via the tags registered
        // in onResume.
        RequestPackage rp = RebindWeiboRequest.create();

        HttpManager.getInstance().addRequest(rp);
    }

    // 授权和接单账号不一致
    private void showAccountMismatch() {
        CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts("授权账号与所选账号不一致，\n请使用微博客户端登录授权账号后，\n再在WEIQ进行授权", "我知道了");
        addContentView(alert, alert.getLayoutParams());
    }

    // 授权结果
    @Override
    public void onStatus(int result) {
        // 1 is success, 2 failure, 3 cancelled. On success the rebind is sent only when the
        // authorized user id equals platId, otherwise the mismatch alert is shown.
        switch (result) {
            case 1:    // 授权成功

                if (WeiboManager.getInstance().getUserId().equals(platId)) {
                    // 重绑账号
                    cancelRebindRequest();
                } else {
                    showAccountMismatch();
                }
                break;
            case 2:
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(String apiName, String response) {
        // Parsed only when RespErrorManager reports no error. A "success" status stores the new
        // expiry from WeiboManager, so the next checkAuthExpired passes. A missing status field or
        // bad JSON throws, and then needAuthCheck is cleared.
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);

                String status = json.getString("status");
                if (status.equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("授权成功");
                    accessExpireTime = WeiboManager.getInstance().getExpiresTime();
                }
            } catch (Exception e) {
                needAuthCheck = false;
            }
        }
    }
}
