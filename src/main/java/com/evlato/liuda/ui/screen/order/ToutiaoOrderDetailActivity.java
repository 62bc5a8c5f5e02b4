/*
 * Shows one order held by OrderDetailManager and lets the user accept or refuse it. onCreate wires
 * the views, clears any earlier detail, registers this screen as a listener and asks for the
 * detail. When the manager calls onStrings, the info table, the info list, the accept/refuse
 * buttons, the post content and the image grid are all rebuilt from the manager's current order
 * detail. Accepting sends requestOrderAction with the ad checkbox state, while refusing goes
 * through RefusePanel and validateRefuse before requestOrderModify. onModifyResult reacts to the
 * returned status, and onDestroy removes the listener added in onCreate.
 */
package com.evlato.liuda.ui.screen.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ChainedStringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.control.app1.order.OrderListManager;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.BtnAcceptRefuse;
import com.evlato.liuda.ui.customUI.layouts.PlatInfoLayout;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.lists.CommonItemLayoutFiller;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.customUI.panel.RefusePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Order detail screen for one headline-post order. It shows the order held by OrderDetailManager
 * and lets the user accept it (optionally marked as an ad) or refuse it with a reason. The screen
 * fills in only when the manager calls back through onStrings and onModifyResult.
 */
public class ToutiaoOrderDetailActivity extends BaseSwipeBackActivity implements ChainedStringListener {


    /**
     * Fills label/value rows into the layoutInfo container from the map built by
     * buildOrderInfoMap; it is repopulated on every onStrings call.
     */
    private CommonItemLayoutFiller infoTable;

    private PlatInfoLayout platInfoLayout;
    private TextView contentText;
    private TextView taskUrlText;
    private TextView reTaskUrlText;
    private GridView imageGrid;
    /**
     * Assigned only in setupImageGrid when the order type is 1. Until then the grid has no adapter
     * and no items, so the click listener below cannot run before it is set.
     */
    private NineGridAdapter imageAdapter;

    private ExpandableHeightListView orderInfoList;

    /**
     * Hidden until the order reaches ORDER_PAIDAN_STATUS. Its checked state drives both the ad tag
     * shown in the content preview and the hasAd flag sent on accept.
     */
    private CheckBox adCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toutiao_order_detail);

        Header header = (Header) this.findViewById(R.id.header);
        header.setTitle(R.string.order_detail_title);
        BackButton back = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(back);
        header.setLeftItems(leftItems);

        platInfoLayout = (PlatInfoLayout) this.findViewById(R.id.platInfo);
        platInfoLayout.getImageMask().setVisibility(View.VISIBLE);
        platInfoLayout.getImageArrow().setVisibility(View.INVISIBLE);
        contentText = (TextView) this.findViewById(R.id.tvContent);
        taskUrlText = (TextView) this.findViewById(R.id.tvTaskUrl);
        reTaskUrlText = (TextView) this.findViewById(R.id.tvReTaskUrl);

        imageGrid = (GridView) this.findViewById(R.id.gridView);

        // Opens the tapped image's bmiddle URL in a full-screen BigImagePanel overlay.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                Log.d("ToutiaoOrderDetail", position + " pic:" +  imageAdapter.getImageData(position).bmiddle);

                showBigImage(imageAdapter.getImageData(position).bmiddle);

            }
        });

        LinearLayout infoLayout = (LinearLayout) this.findViewById(R.id.layoutInfo);

        infoTable = new CommonItemLayoutFiller(infoLayout);

        LinearLayout buttonGroupLayout = (LinearLayout) this.findViewById(R.id.buttonGroup);
        // Kept invisible until updateActionButtons has checked the order status.
        buttonGroupLayout.setVisibility(View.INVISIBLE);


        // clearOrderDetail runs first, and the listener is registered before the request, so a fast
        // response still reaches this screen.
        OrderDetailManager.getInstance().clearOrderDetail();
        OrderDetailManager.getInstance().addListener(this);
        OrderDetailManager.getInstance().requestOrderDetail();

        orderInfoList = (ExpandableHeightListView) this.findViewById(R.id.orderInfoList);
        orderInfoList.setExpanded(true);

        adCheckBox = (CheckBox) this.findViewById(R.id.checkboxAd);
        // Starts hidden because the order status is unknown until the manager answers.
        adCheckBox.setVisibility(View.GONE);

        // Toggling re-runs bindOrderInfo so the content preview gains or loses the ad tag at once.
        // bindOrderInfo reads the loaded detail, and the box only becomes visible after onStrings
        // has run.
        adCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                bindOrderInfo();
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics and push sessions are paused here and resumed in onResume, so the calls must
        // stay paired.
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }


    /**
     * The arguments are only logged. All displayed data is read again from
     * OrderDetailManager.getInstance().getOrderDetail(), so this acts as a refresh signal.
     */
    @Override
    public void onStrings(String... args) {
        Log.d("ToutiaoOrderDetail", "update......" + args);

        for (String str : args) {
            Log.d("ToutiaoOrderDetail", str);
        }

        infoTable.populate(buildOrderInfoMap(), R.layout.layout_item_common_padding_h);

        // The list shows the same facts as the table but uses buildOrderInfoItems, which adds a
        // type row and a clickable original-post row.
        CommonListAdapter listAdapter = new CommonListAdapter(this, buildOrderInfoItems(), R.layout.layout_item_common_padding_h, 0, 0, 0, 0);
        orderInfoList.setAdapter(listAdapter);

        updateActionButtons();
        bindOrderInfo();
        setupImageGrid();
    }

    /**
     * Only type 1 orders get an image adapter. For any other type the grid keeps the adapter it
     * already had, which is none on first load.
     */
    private void setupImageGrid() {
        if (OrderDetailManager.getInstance().getOrderDetail().type == 1) {

            imageAdapter = new NineGridAdapter(this, R.layout.image_loader, OrderDetailManager.getInstance().getOrderDetail().imageDatas);
            imageGrid.setAdapter(imageAdapter);
        }
    }



    /**
     * Fills the header block and the post preview from the current order detail. It is called from
     * onStrings and again whenever the ad checkbox changes.
     */
    private void bindOrderInfo() {
        platInfoLayout.setNick(OrderDetailManager.getInstance().getOrderDetail().nick);
        // The start time gets a fixed suffix and is wrapped in the grey colour used elsewhere on
        // this screen for secondary text.
        platInfoLayout.setDesc(StringTools.wrapColor(OrderDetailManager.getInstance().getOrderDetail().starttime_format + " 北京时间", "#7c7c7c"));

        // R.drawable.wb is passed as the error image, so a failed or missing avatar load still
        // shows a picture.
        ImageLoadCenter.getInstance().loadImageWithError(OrderDetailManager.getInstance().getOrderDetail().avatar,
                platInfoLayout.getImageView(),
                0, R.drawable.wb);

        // The ad tag is appended before spanEmoticons runs, so it is part of the spanned text.
        // Both branches end with a trailing space.
        if (adCheckBox.isChecked()) {
            contentText.setText(EmoticonManager.getInstance().spanEmoticons(OrderDetailManager.getInstance().getOrderDetail().task_content + "[广告] ",
                    1, 15, 15));
        } else {
            contentText.setText(EmoticonManager.getInstance().spanEmoticons(OrderDetailManager.getInstance().getOrderDetail().task_content + " ",
                    1, 15, 15));
        }


        // A blank task_url hides both URL views, so no empty link line is shown.
        if (StringTools.isBlank(OrderDetailManager.getInstance().getOrderDetail().task_url)) {
            taskUrlText.setVisibility(View.GONE);
            reTaskUrlText.setVisibility(View.GONE);
        } else {
            taskUrlText.setText(Html.fromHtml(
                    (OrderDetailManager.getInstance().getOrderDetail().type == 2 ? "转发微博链接：<br>" : "")
                            + StringTools.wrapColor("<u>" + OrderDetailManager.getInstance().getOrderDetail().task_url + "</u>",
                            OrderDetailManager.getInstance().getOrderDetail().type == 2 ? "#000000" : "#0000FF")
            ));


            // For type 2 the URL appears in reTaskUrlText, in black with a label line above it.
            // For every other type it appears in taskUrlText, underlined and blue. Only one of the
            // two views is ever visible.
            if (OrderDetailManager.getInstance().getOrderDetail().type == 2) {
                reTaskUrlText.setVisibility(View.VISIBLE);
                taskUrlText.setVisibility(View.GONE);
                reTaskUrlText.setText(Html.fromHtml(
                        "转发微博链接：<br>" + StringTools.wrapColor("<u>" + OrderDetailManager.getInstance().getOrderDetail().task_url + "</u>",
                                "#000000")
                ));

            } else {
                reTaskUrlText.setVisibility(View.GONE);
                taskUrlText.setVisibility(View.VISIBLE);
                taskUrlText.setText(Html.fromHtml(
                        StringTools.wrapColor("<u>" + OrderDetailManager.getInstance().getOrderDetail().task_url + "</u>",
                                "#0000FF")
                ));
            }

        }


    }

    /**
     * Chooses between the accept/refuse buttons and an empty button area based on the order
     * status. It also controls whether the ad checkbox is shown, since the ad choice only matters
     * when accepting.
     */
    private void updateActionButtons() {


        Log.d("ToutiaoOrderDetail", "show group           order status :   " + OrderDetailManager.getInstance().getOrderDetail().status + "     OrderDetailManager.ORDER_PAIDAN_STATUS:" + OrderDetailManager.ORDER_PAIDAN_STATUS);
        LinearLayout buttonGroupLayout = (LinearLayout) this.findViewById(R.id.buttonGroup);
        // Only an order whose status equals ORDER_PAIDAN_STATUS can be accepted or refused from
        // this screen.
        if (OrderDetailManager.getInstance().getOrderDetail().status == OrderDetailManager.ORDER_PAIDAN_STATUS) {
            buttonGroupLayout.setVisibility(View.VISIBLE);
            final BtnAcceptRefuse actionButtons = new BtnAcceptRefuse(this);

            Button btnAccept = actionButtons.getBtnAccept();
            Button btnRefuse = actionButtons.getBtnRefuse();

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The checkbox becomes the integer flag sent to the manager, 1 when checked
                    // and 0 otherwise. The outcome arrives later through onModifyResult.
                    int hasAd = adCheckBox.isChecked() ? 1 : 0;
                    OrderDetailManager.getInstance().requestOrderAction(hasAd);
                }
            });

            btnRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showRefusePanel();
                }
            });

            buttonGroupLayout.addView(actionButtons);
            adCheckBox.setVisibility(View.VISIBLE);

        } else {
            // Any status other than ORDER_PAIDAN_STATUS clears the button group and hides the ad
            // checkbox again.
            buttonGroupLayout.removeAllViews();
            adCheckBox.setVisibility(View.GONE);
        }

    }

    /**
     * Overlays a full-screen RefusePanel on the content view. The panel stays until a reason
     * passes validation and is submitted.
     */
    private void showRefusePanel() {
        final RefusePanel refusePanel = new RefusePanel(this);
        this.addContentView(refusePanel,
                new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        refusePanel.getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // validateRefuse returns true for an invalid reason and has already shown a toast,
                // so nothing is sent in that case.
                if (!validateRefuse(refusePanel.getData())) {

                    Log.d("ToutiaoOrderDetail", "refuse reason:   " + refusePanel.getData().content + ":" + refusePanel.getData().otherContent);
                    RefuseData data = refusePanel.getData();

                    // The same choice and trim as in validateRefuse, so the text posted is exactly
                    // the text that was checked. WITH_INPUT_TYPE uses the typed text, and any
                    // other type uses the preset reason.
                    String postData = data.type == RefuseData.WITH_INPUT_TYPE ? data.otherContent : data.content;
                    postData = postData.trim();
                    OrderDetailManager.getInstance().requestOrderModify(postData);
                    // The panel is removed right after the request is sent, and the server's
                    // answer comes back through onModifyResult.
                    refusePanel.removeFromParent();


                }
            }
        });
    }

    /** Returns true when the refuse reason is invalid (a toast has been shown). */
    private boolean validateRefuse(RefuseData data) {
        // The checks run in order: null data, then an empty trimmed reason, then length. For
        // example, "  ok  " trims to "ok" and passes. A 30-character reason passes, but 31
        // characters is rejected.
        if (data == null) {
            CalloutManager.getInstance().showHtmlToast("请选择拒单理由");
            return true;
        } else {
            String postData = data.type == RefuseData.WITH_INPUT_TYPE ? data.otherContent : data.content;
            postData = postData.trim();
            if (postData.equals("")) {
                CalloutManager.getInstance().showHtmlToast("请输入拒单原因");
                return true;
            } else if (postData.length() > 30) {
                CalloutManager.getInstance().showHtmlToast("拒单原因不能超过30字");
                return true;
            } else {
                return false;
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with addListener in onCreate, so the manager stops calling back into this
        // finished screen.
        OrderDetailManager.getInstance().removeListener(this);
    }

    private Map<String, String> buildOrderInfoMap() {
        // A LinkedHashMap keeps insertion order, so the rows appear in the order they are put
        // below.
        Map<String, String> infoMap = new LinkedHashMap<String, String>();

        infoMap.put("订单ID", OrderDetailManager.getInstance().getOrderDetail().id);
        infoMap.put("订单名称", OrderDetailManager.getInstance().getOrderDetail().taskname);
        infoMap.put("订单收入", StringTools.wrapColor(MoneyFormat.prefixYuan(OrderDetailManager.getInstance().getOrderDetail().mediapriceString), "#FFA400"));


        infoMap.put("发布时间", OrderDetailManager.getInstance().getOrderDetail().starttime_format + " 北京时间");


        // Status 7 adds the reason in grey full-width parentheses after the status name. For
        // example, statusname S with reason R shows as "S（R）". Any other status shows the name
        // alone.
        infoMap.put("订单状态", OrderDetailManager.getInstance().getOrderDetail().statusname
                        + (OrderDetailManager.getInstance().getOrderDetail().status == 7 ?
                        StringTools.wrapColor("（" + OrderDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c") : "")
        );

        // The original-post row appears only for status 3 or 4.
        if (OrderDetailManager.getInstance().getOrderDetail().status == 3 || OrderDetailManager.getInstance().getOrderDetail().status == 4) {
            infoMap.put("查看原文", OrderDetailManager.getInstance().getOrderDetail().weibo_url);
        }

        return infoMap;
    }

    /**
     * Builds the rows for the expandable info list. It differs from buildOrderInfoMap by using
     * idstr instead of id, adding a fixed order-type row with an icon, and making the
     * original-post link tappable.
     */
    private List<CommonData> buildOrderInfoItems() {
        List<CommonData> result = new ArrayList<CommonData>();


        CommonData item1 = new CommonData();
        item1.label = "订单ID";
        item1.content = OrderDetailManager.getInstance().getOrderDetail().idstr;
        result.add(item1);

        CommonData item2 = new CommonData();
        item2.label = "订单名称";
        item2.content = OrderDetailManager.getInstance().getOrderDetail().taskname;
        result.add(item2);

        CommonData item3 = new CommonData();
        item3.label = "订单类型";
        item3.content = "博文头条";
        item3.icon1 = R.drawable.toutiao;
        result.add(item3);

        CommonData item4 = new CommonData();
        item4.label = "订单收入";
        item4.content = StringTools.wrapColor(MoneyFormat.prefixYuan(OrderDetailManager.getInstance().getOrderDetail().mediapriceString), "#FFA400");
        result.add(item4);

        CommonData item5 = new CommonData();
        item5.label = "发布时间";
        item5.content = OrderDetailManager.getInstance().getOrderDetail().starttime_format + " 北京时间";
        result.add(item5);

        CommonData item6 = new CommonData();
        item6.label = "订单状态";
        item6.content = OrderDetailManager.getInstance().getOrderDetail().statusname
                + (OrderDetailManager.getInstance().getOrderDetail().status == 7 ?
                StringTools.wrapColor("（" + OrderDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c") : "");

        result.add(item6);

        if (OrderDetailManager.getInstance().getOrderDetail().status == 3 || OrderDetailManager.getInstance().getOrderDetail().status == 4) {
            CommonData original = new CommonData();
            original.label = "查看原文";
            // The link is shown underlined in blue, like the task URL, so it looks clickable.
            original.content = StringTools.wrapColor("<u>" + OrderDetailManager.getInstance().getOrderDetail().weibo_url + "</u>",
                    "#0000FF");
            original.textClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The tap does nothing when weibo_url_sc is blank. Otherwise, if WeiboManager
                    // reports its app as installed, weibo_url_sc is opened with ACTION_VIEW. If
                    // not, the plain weibo_url is opened instead.
                    if (!StringTools.isBlank(OrderDetailManager.getInstance().getOrderDetail().weibo_url_sc)) {

                        if (WeiboManager.getInstance().isWeiboInstalled()) {
                            Uri uri = Uri.parse(OrderDetailManager.getInstance().getOrderDetail().weibo_url_sc);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Uri uri = Uri.parse(OrderDetailManager.getInstance().getOrderDetail().weibo_url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }

                }
            };

            result.add(original);


        }

        return result;
    }

    /**
     * Type 1 orders open task_url inside SimpleWebActivity with a title extra. Other types open
     * task_url_sc with ACTION_VIEW, but only when it is not blank.
     */
    public void onClickUrl(View view) {
        Log.d("ToutiaoOrderDetail", "click task url......");
        if (OrderDetailManager.getInstance().getOrderDetail().type == 1) {
            Intent intent = new Intent(this, SimpleWebActivity.class);
            intent.putExtra("title", "订单详情");
            intent.putExtra("url", OrderDetailManager.getInstance().getOrderDetail().task_url);
            startActivity(intent);
        } else {
            if (!StringTools.isBlank(OrderDetailManager.getInstance().getOrderDetail().task_url_sc)) {

                Uri uri = Uri.parse(OrderDetailManager.getInstance().getOrderDetail().task_url_sc);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }


    }

    /**
     * Adds a full-screen BigImagePanel over the content and loads the given URL into it. Tapping
     * anywhere on the panel removes it.
     */
    public void showBigImage(String url) {
        final BigImagePanel bigImagePanel = new BigImagePanel(this);
        this.addContentView(bigImagePanel,
                new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        bigImagePanel.loadImage(url);

        bigImagePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                bigImagePanel.removeFromParent();
            }
        });
    }


    @Override
    public void onModifyResult(String... args) {
        // args[0] carries the new order status
        int changeStatus = new Integer(args[0]);

        // Status 2 means the order was accepted: a toast is shown and the screen closes without
        // setting a result.
        if (changeStatus == 2) {
            CalloutManager.getInstance().showHtmlToast("您已接受该订单，到期将自动发送。");
            finish();
        } else if (changeStatus == 7) {
            CalloutManager.getInstance().showHtmlToast("您已拒接该订单。");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("orderId", OrderDetailManager.getInstance().getOrderId());
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        // This runs for every status, including after finish(), because finish() does not return
        // early. Statuses other than 2 and 7 only trigger this refresh.
        OrderListManager.getInstance().refresh();
    }
}
