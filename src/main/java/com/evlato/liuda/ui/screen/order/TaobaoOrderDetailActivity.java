/*
 * Shows one order's detail screen. Every value is read from the OrderDetailManager singleton,
 * which this activity joins as a listener in onResume and leaves in onPause. onResume also asks
 * for the detail, and the view-building steps in onStrings fill the screen from whatever the
 * manager then holds. The accept button and the refuse panel send requests through the same
 * manager, and onModifyResult closes the screen and refreshes OrderListManager. The ad checkbox
 * and arrowExpanded are shared state: the checkbox changes both the displayed content text and the
 * isAd flag sent on accept.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ChainedStringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.control.app1.order.OrderListManager;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.BtnAcceptRefuse;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.layouts.PlatInfoLayout;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.lists.CommonItemLayoutFiller;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.customUI.panel.RefusePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Order detail screen. Every field is read from the OrderDetailManager singleton. onStrings runs
 * when the detail has loaded, and onModifyResult runs when an accept or refuse request has finished.
 */
public class TaobaoOrderDetailActivity extends BaseSwipeBackActivity  implements ChainedStringListener {
    /**
     * Row with nickname, start time and avatar; updateTaskInfo refills it each time it runs.
     */
    private PlatInfoLayout platInfoLayout;
    private TextView contentText;
    private TextView taskUrlText;
    /**
     * Shown only for orders of type 2, with a label line before the URL; taskUrlText is used for
     * every other type that has a URL.
     */
    private TextView reTaskUrlText;

    /**
     * Created only by updateImageGrid when the order type is 1, which is also the only case where
     * the grid is visible to be clicked.
     */
    private NineGridAdapter imageAdapter;
    private GridView gridView;

    private CommonItemLayoutFiller infoListBuilder;

    private ExpandableHeightListView orderInfoList;

    /**
     * Toggled by the ID row button. It only shows or hides adCheckBox, and it keeps its value
     * across repeated onStrings calls so the arrow icon stays in step.
     */
    private boolean arrowExpanded = false;

    /**
     * When checked, "[广告] " is appended to the shown content, and accepting sends isAd = 1 instead
     * of 0.
     */
    private CheckBox adCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sina_order_detail);

        Header header = (Header)findViewById(R.id.header);
        header.setTitle(R.string.order_detail_title);

        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backBtn);
        header.setLeftItems(leftItems);

        platInfoLayout = (PlatInfoLayout)findViewById(R.id.platInfo);
        // Shows the mask over the platform image and hides its arrow.
        platInfoLayout.getImageMask().setVisibility(View.VISIBLE);
        platInfoLayout.getImageArrow().setVisibility(View.INVISIBLE);

        contentText = (TextView)findViewById(R.id.tvContent);
        taskUrlText = (TextView)findViewById(R.id.tvTaskUrl);
        reTaskUrlText = (TextView)findViewById(R.id.tvReTaskUrl);

        gridView = (GridView)findViewById(R.id.gridView);
        // The clicked position indexes imageAdapter, and that item's bmiddle URL is opened full
        // screen.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("TaobaoDetailActivity", position + " pic:" + imageAdapter.getImageData(position).bmiddle);

                showBigImage(imageAdapter.getImageData(position).bmiddle);
            }
        });

        LinearLayout infoLayout = (LinearLayout)findViewById(R.id.layoutInfo);
        infoListBuilder = new CommonItemLayoutFiller(infoLayout);

        LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.buttonGroup);
        // Stays hidden until updateButtonGroup decides from the loaded status whether to show the
        // buttons.
        buttonLayout.setVisibility(View.INVISIBLE);

        // Clears the shared detail here, before onResume issues the request for this screen.
        OrderDetailManager.getInstance().clearOrderDetail();

        orderInfoList = (ExpandableHeightListView)findViewById(R.id.orderInfoList);
        orderInfoList.setExpanded(true);


        adCheckBox = (CheckBox)findViewById(R.id.checkboxAd);
        // Starts hidden; only the ID toggle row can reveal it, and only for status 1.
        adCheckBox.setVisibility(View.GONE);
        // Each change reruns updateTaskInfo, so the content text gains or drops the ad tag at
        // once.
        adCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateTaskInfo();
            }
        });
    }

    @Override
    public void onStrings(String... args) {
        Log.d("TaobaoDetailActivity", "update......" + args);

        for(String s : args ) {
            Log.d("TaobaoDetailActivity", s);
        }

        // Rebuilds every section from the manager's current detail. onResume requests the detail
        // each time, so this can run several times, and every step below must tolerate repeats.
        infoListBuilder.populate(buildOrderInfoMap(), R.layout.layout_item_common_padding_h);

        CommonListAdapter adapter = new CommonListAdapter(this, buildCommonDataList(),
                R.layout.layout_item_common_padding_h, 0,0,0,0);
        orderInfoList.setAdapter(adapter);

        // Runs before initToggleRow. For any status other than 1 it hides adCheckBox, and the
        // toggle row then hides the arrow.
        updateButtonGroup();

        updateTaskInfo();

        updateImageGrid();

        initToggleRow();
    }

    private void initToggleRow() {
        TextView orderIdText = (TextView)findViewById(R.id.tvId);
        orderIdText.setText(OrderDetailManager.getInstance().getOrderDetail().idstr);

        //only status = 1, 显示展开折叠按钮
        View toggleButton = findViewById(R.id.btnId);
        // Only status 1 gets a working toggle. For other statuses no click listener is set and the
        // arrow image is removed.
        if(OrderDetailManager.getInstance().getOrderDetail().status == 1) {
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arrowExpanded = !arrowExpanded;

                    if(arrowExpanded) {
                        adCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        adCheckBox.setVisibility(View.GONE);
                    }

                    updateArrowIcon();
                }
            });

            // Sets the icon to match the current arrowExpanded without flipping it. That state is
            // down on the first load, and on later loads it is whatever the user left.
            updateArrowIcon();

        } else {
            hideArrow();
        }
    }

    private void updateArrowIcon() {
        ImageView arrowImg = (ImageView)findViewById(R.id.ivArrowId);
        if(arrowExpanded) {
            arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.custom_up_arrow));
        } else {
            arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.custom_down_arrow));
        }
    }

    private void hideArrow() {
        ImageView arrowImg = (ImageView)findViewById(R.id.ivArrowId);
        arrowImg.setVisibility(View.GONE);
    }

    private void updateImageGrid() {
        // Only type 1 orders show the nine-image grid. A fresh adapter replaces the old one on
        // every load.
        if(OrderDetailManager.getInstance().getOrderDetail().type == 1) {
            imageAdapter = new NineGridAdapter(this, R.layout.image_loader,
                    OrderDetailManager.getInstance().getOrderDetail().imageDatas);
            gridView.setAdapter(imageAdapter);

            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    private void updateTaskInfo() {
        // Reloads the nickname, time and avatar as well, because the checkbox listener also calls
        // this method.
        platInfoLayout.setNick(OrderDetailManager.getInstance().getOrderDetail().nick);
        platInfoLayout.setDesc(StringTools.wrapColor(OrderDetailManager.getInstance().
                getOrderDetail().starttime_format + " 北京时间", "#7c7c7c"));
        ImageLoadCenter.getInstance().loadImageWithError(OrderDetailManager.getInstance().getOrderDetail().avatar,
                platInfoLayout.getImageView(), 0, R.drawable.wb);

        // Both branches append a trailing suffix before emoticon spanning: "[广告] " when the
        // checkbox is checked, otherwise a single space.
        if(adCheckBox.isChecked()) {
            contentText.setText(EmoticonManager.getInstance().spanEmoticons(OrderDetailManager.getInstance().
                    getOrderDetail().task_content + "[广告] ", 1, 15, 15));
        } else {
            contentText.setText(EmoticonManager.getInstance().spanEmoticons(OrderDetailManager.getInstance().
                    getOrderDetail().task_content + " ", 1, 15, 15));
        }

        // Chooses the link view. A blank task_url hides both views. Type 2 shows reTaskUrlText as
        // a black underlined URL under a repost label. Any other type shows taskUrlText as a blue
        // underlined URL.
        if(StringTools.isBlank(OrderDetailManager.getInstance().getOrderDetail().task_url)) {
            taskUrlText.setVisibility(View.GONE);
            reTaskUrlText.setVisibility(View.GONE);
        } else  if(OrderDetailManager.getInstance().getOrderDetail().type == 2) {


            String content = "转发微博链接：<br>"  +
                    StringTools.wrapColor( "<u>" + OrderDetailManager.getInstance().getOrderDetail().task_url + "</u>", "#000000");

            taskUrlText.setText(Html.fromHtml(content));

            String content2 = "转发微博链接：<br>"  +
                    StringTools.wrapColor("<u>" + OrderDetailManager.getInstance().getOrderDetail().task_url + "</u>","#000000");

            reTaskUrlText.setVisibility(View.VISIBLE);

            taskUrlText.setVisibility(View.GONE);
            reTaskUrlText.setText(Html.fromHtml(content2));
        } else {
            reTaskUrlText.setVisibility(View.GONE);
            taskUrlText.setVisibility(View.VISIBLE);

            String content = "<u>" + OrderDetailManager.getInstance().getOrderDetail().task_url + "</u>";



            taskUrlText.setText(Html.fromHtml(StringTools.wrapColor(content,"#0000FF")));
        }
    }

    private void updateButtonGroup() {
        Log.d("TaobaoDetailActivity", "show group           order status :   " +
                OrderDetailManager.getInstance().getOrderDetail().status + "     OrderDetailManager.ORDER_PAIDAN_STATUS:1");

        LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.buttonGroup);

        // Status 1 is the only status that offers accept and refuse.
        if(OrderDetailManager.getInstance().getOrderDetail().status == 1) {
            //show buttons
            buttonLayout.setVisibility(View.VISIBLE);

            BtnAcceptRefuse refuseButton = new BtnAcceptRefuse(this);
            Button btnAccept = refuseButton.getBtnAccept();
            Button btnRefuse = refuseButton.getBtnRefuse();

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the checkbox at click time, so toggling after the buttons were built
                    // still counts.
                    int isAd = adCheckBox.isChecked() ? 1 : 0;
                    OrderDetailManager.getInstance().requestOrderAction(isAd);
                }
            });

            btnRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRefusePanel();
                }
            });

            // Clears earlier buttons first so that repeated loads leave exactly one accept/refuse
            // pair.
            buttonLayout.removeAllViews();
            buttonLayout.addView(refuseButton);

        } else {
            //remove buttons
            buttonLayout.removeAllViews();
            buttonLayout.setVisibility(View.GONE);

            // Hides the ad option so it cannot be changed for orders that can no longer be
            // accepted.
            adCheckBox.setVisibility(View.GONE);
        }
    }

    private void showRefusePanel() {
        // Full-window overlay added on top of the content. It is removed only after a valid
        // submission; an invalid one leaves it open with a toast.
        final RefusePanel refusePanel = new RefusePanel(this);

        addContentView(refusePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        refusePanel.getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateRefuse returns true on error, so the request is sent only when it
                // returns false.
                if (!validateRefuse(refusePanel.getData())) {

                    Log.d("TaobaoDetailActivity", "refuse reason:   " +
                            refusePanel.getData().content + ":" + refusePanel.getData().otherContent);

                    RefuseData data = refusePanel.getData();

                    // A reason of input type uses the typed otherContent, and any other type uses
                    // the preset content. The text is trimmed the same way validateRefuse checks
                    // it.
                    String reason = ((data.type == RefuseData.WITH_INPUT_TYPE) ? data.otherContent : data.content).trim();

                    OrderDetailManager.getInstance().requestOrderModify(reason);

                    refusePanel.removeFromParent();
                }
            }
        });
    }

    /**
     * Returns true when the reason is unusable and shows a toast explaining why. Null data fails.
     * A reason that trims to "" fails, so "   " is rejected. After trimming, 31 characters fail
     * and 30 pass.
     */
    private boolean validateRefuse(RefuseData data) {
        boolean error = false;

        if(data == null) {
            CalloutManager.getInstance().showHtmlToast("请选择拒单理由");
            error = true;
        } else {
            String otherReason = ((data.type == RefuseData.WITH_INPUT_TYPE) ? data.otherContent : data.content).trim();

            if(otherReason.equals("")) {
                CalloutManager.getInstance().showHtmlToast("请输入拒单原因");
                error = true;
            } else if(otherReason.length() > 30) {
                CalloutManager.getInstance().showHtmlToast("拒单原因不能超过30字");
                error = true;
            }
        }

        return error;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // Stops callbacks while the screen is paused. Results that arrive then reach only the
        // listeners still registered.
        OrderDetailManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        OrderDetailManager.getInstance().addListener(this);

        // Re-requests the detail on every resume, so returning from the web view or the Weibo app
        // reloads the order.
        OrderDetailManager.getInstance().requestOrderDetail();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Map<String, String> buildOrderInfoMap() {
        Map<String, String> infoMap = new LinkedHashMap<String, String>();

        infoMap.put("订单ID", OrderDetailManager.getInstance().getOrderDetail().id);
        infoMap.put("订单名称", OrderDetailManager.getInstance().getOrderDetail().taskname);
        infoMap.put("发布时间", OrderDetailManager.getInstance().getOrderDetail().starttime_format + " 北京时间");

        String orderStatus = UiDataHelper.getStatusText(OrderDetailManager.getInstance().getOrderDetail().status, 0);
        // Status 7 appends the reason in grey and full-width brackets. For example, reason "超时"
        // turns the status text S into S + "（超时）".
        orderStatus += (OrderDetailManager.getInstance().getOrderDetail().status == 7) ?
                StringTools.wrapColor("（" + OrderDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c") : "";

        infoMap.put("订单状态",orderStatus);

        return infoMap;
    }

    private List<CommonData> buildCommonDataList() {
        List<CommonData> dataList = new ArrayList<CommonData>();

        CommonData taskName = new CommonData();
        taskName.label = "订单名称";
        taskName.content = OrderDetailManager.getInstance().getOrderDetail().taskname;

        dataList.add(taskName);

        CommonData taskType = new CommonData();
        taskType.label = "订单类型";
        taskType.content = "微博";

        taskType.icon1 = R.drawable.wb;
        dataList.add(taskType);

        CommonData startTime = new CommonData();
        startTime.label = "发布时间";
        startTime.content = OrderDetailManager.getInstance().getOrderDetail().starttime_format + " 北京时间";
        dataList.add(startTime);

        CommonData orderStatus = new CommonData();
        orderStatus.label = "订单状态";
        // Unlike buildOrderInfoMap, this uses the server's statusname rather than UiDataHelper's
        // text. The status-7 reason suffix is added the same way.
        String status = OrderDetailManager.getInstance().getOrderDetail().statusname;
        status += (OrderDetailManager.getInstance().getOrderDetail().status == 7) ?
                StringTools.wrapColor("（" + OrderDetailManager.getInstance().getOrderDetail().reason + "）", "#7c7c7c") : "";

        orderStatus.content = status;


        // The help icon appears only for the statuses "流单" and "失败".
        if(OrderDetailManager.getInstance().getOrderDetail().statusname.equals("流单") ||
                OrderDetailManager.getInstance().getOrderDetail().statusname.equals("失败")) {
            orderStatus.icon2 = R.drawable.ic_help;
            orderStatus.icon2ClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String order1 = OrderDetailManager.getInstance().getOrderDetail().statusname.equals("流单") ?
                            StringTools.wrapColor("什么是流单？<br>订单未在规定时间接单，则该订单为“流单”状态，其订单金额将被全部扣除，并退给广告主。", "#000000")
                            : "";

                    // "失败" takes its own explanation and anything else falls back to order1. Since
                    // the icon exists only for the two statuses, one of the two texts is always
                    // non-empty when it is clicked.
                    String order2 = OrderDetailManager.getInstance().getOrderDetail().statusname.equals("失败") ?
                            StringTools.wrapColor("微博订单被判为失败状态：<br>所发微博被设置观看权限（非公开状态）则订单判为失败<br>订单发布后，订单微博发布未满24小时，则判为订单失败<br>\n所发送博文内容不符合规范，则判为订单失败", "#000000")
                                    : order1;

                    // The style key is passed exactly as AlertFactory expects it, spelling
                    // included.
                    final CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(
                            TaobaoOrderDetailActivity.this, "one button sytle");
                    alert.setTexts(order2, "我知道了");

                    TaobaoOrderDetailActivity.this.addContentView(alert, alert.getLayoutParams());
                }
            };

        }


        dataList.add(orderStatus);

        return dataList;
    }

    public void onClickUrl(View v) {
        Log.d("TaobaoDetailActivity", "click task url......");

        // Type 1 opens task_url in SimpleWebActivity. Other types need a non-blank task_url_sc: it
        // is opened directly when the Weibo app is installed, otherwise task_url is opened with
        // ACTION_VIEW. If task_url_sc is blank, a click does nothing.
        if(OrderDetailManager.getInstance().getOrderDetail().type == 1) {
            Intent intent = new Intent(this, SimpleWebActivity.class);
            intent.putExtra("title","订单详情");
            intent.putExtra("url",OrderDetailManager.getInstance().getOrderDetail().task_url);
            startActivity(intent);
        }
        else if(!StringTools.isBlank(OrderDetailManager.getInstance().getOrderDetail().task_url_sc)) {
            if(WeiboManager.getInstance().isWeiboInstalled()) {
                Uri uri = Uri.parse(OrderDetailManager.getInstance().getOrderDetail().task_url_sc);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                Uri uri = Uri.parse(OrderDetailManager.getInstance().getOrderDetail().task_url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }

    }

    public void showBigImage(final String url) {
        // Full-window overlay that loads the given URL; a tap anywhere on it removes it.
        final BigImagePanel bigImagePanel = new BigImagePanel(this);

        addContentView(bigImagePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        bigImagePanel.loadImage(url);

        bigImagePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigImagePanel.removeFromParent();
            }
        });
    }

    @Override
    public void onModifyResult(String... args) {
        // args[0] carries the request type as a decimal string. 2 means accepted and simply closes
        // the screen. 7 means refused and returns the order ID to the caller with RESULT_OK before
        // closing. Any other value only refreshes the list.
        int requestType = new Integer(args[0]);

        if(requestType == 2) {
            CalloutManager.getInstance().showHtmlToast("您已接受该订单，到期将自动发送。");

            TaobaoOrderDetailActivity.this.finish();
        } else if(requestType == 7) {
            CalloutManager.getInstance().showHtmlToast("您已拒接该订单。");

            Intent intent = new Intent();
            intent.putExtra("orderId", OrderDetailManager.getInstance().getOrderId());
            setResult(RESULT_OK, intent);

            TaobaoOrderDetailActivity.this.finish();
        }

        // Runs for every result, even after finish has been called above, so the order list
        // reflects the accept or refuse.
        OrderListManager.getInstance().refresh();
    }


}
