/*
 * Shows the detail of one micro-task order and lets the user accept or refuse it. onCreate reads
 * the order id and user type from the Intent, stores them on the shared WTaskOrderDetailManager
 * singleton, registers this activity as its listener and asks it for the detail. An empty
 * onStrings call means the detail is ready, so the screen fills the basic rows, the item list, the
 * accept/refuse buttons, the summary section and the tips. A call with any argument closes the
 * screen with RESULT_OK instead. The expanded flag controls whether the summary and tips are
 * visible, and the ad checkbox changes both the built texts and the flag sent on accept.
 */
package com.evlato.liuda.ui.screen.wTask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.control.app1.wtask.WTaskAccountInfoManager;
import com.evlato.liuda.control.app1.wtask.WTaskOrderDetailManager;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.wTask.WTaskOrderDetailData;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.BtnAcceptRefuse;
import com.evlato.liuda.ui.customUI.lists.CommonItemFiller;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements StringListener so the order detail manager can report back through onStrings once
 * this activity is registered with it.
 */
public class WTaskOrderDetailActivity extends BaseSwipeBackActivity implements StringListener {
    /**
     * Hidden in onCreate and only made visible by updateMoreSection, which first runs after the
     * detail has loaded.
     */
    private RelativeLayout moreLabelLayout;

    /**
     * Fills layoutInfo from the manager's detail map; moreInfoList fills layoutMore from the
     * summary map.
     */
    private CommonItemFiller infoList;
    private CommonItemFiller moreInfoList;

    /**
     * Shown only while updateButtons shows the accept/refuse group. Its checked state is read
     * every time items are built and again when accept is clicked.
     */
    private CheckBox adCheckBox;
    private ExpandableHeightListView orderListView;
    private ProgressBar progressBar;

    /**
     * Starts collapsed and is flipped only by onClickMore; updateMoreSection and updateTips both
     * read it.
     */
    private boolean expanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_wtask_order_detail);

        String orderId = this.getIntent().getStringExtra("orderid");
        // Defaults to 0 when the caller passes no "userType" extra; the value goes to the manager
        // as orderType unchanged.
        int userType = this.getIntent().getIntExtra("userType", 0);
        Header header = (Header) this.findViewById(R.id.header);
        header.setTitle("微任务订单详情");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> list = new ArrayList<>();
        list.add(backButton);
        header.setLeftItems(list);

        LinearLayout basicLayout = (LinearLayout) this.findViewById(R.id.layoutInfo);
        LinearLayout moreLayout = (LinearLayout) this.findViewById(R.id.layoutMore);
        infoList = new CommonItemFiller(basicLayout);
        orderListView = (ExpandableHeightListView) findViewById(R.id.listOrder);
        orderListView.setExpanded(true);
        orderListView.setVisibility(View.VISIBLE);

        moreLabelLayout = (RelativeLayout) this.findViewById(R.id.moreLabel);
        // INVISIBLE rather than GONE, so the label keeps its space while the detail loads.
        moreLabelLayout.setVisibility(View.INVISIBLE);
        moreInfoList = new CommonItemFiller(moreLayout);

        adCheckBox = (CheckBox) this.findViewById(R.id.checkboxAd);
        // Stays GONE until updateButtons decides that the order can be accepted.
        adCheckBox.setVisibility(View.GONE);
        adCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // The builders read isChecked when they run, so toggling the box rebuilds the rows
                // and installs a new adapter, adding or removing the ad marker. This also
                // repopulates infoList.
                updateOrderList();
            }
        });
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // Stays visible until the first empty onStrings call hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The id and type are set on the shared singleton before requestOrderDetail runs. The
        // listener is added before the request, so the reply can reach this screen.
        WTaskOrderDetailManager.getInstance().clearDetail();
        WTaskOrderDetailManager.getInstance().orderId = orderId;
        WTaskOrderDetailManager.getInstance().orderType = userType;
        WTaskOrderDetailManager.getInstance().addListener(this);
        WTaskOrderDetailManager.getInstance().requestOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton so it no longer calls back into a destroyed activity;
        // this pairs with the addListener call in onCreate.
        WTaskOrderDetailManager.getInstance().removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics and push sessions are paused here and resumed in onResume, which keeps
        // each pause and resume call paired.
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
    public void onStrings(String... details) {
        if (details.length > 0) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            progressBar.setVisibility(View.INVISIBLE);

            updateOrderList();
            updateButtons();

            // The summary rows are filled on every refresh, but layoutMore only shows them when
            // updateMoreSection finds expanded set.
            moreInfoList.populate(WTaskOrderDetailManager.getInstance().getSummaryMap());

            updateMoreSection();
            updateTips();
        }
    }

    /**
     * Repopulates the basic rows, then replaces the whole adapter with a new CommonListAdapter
     * over buildDisplayItems. The four zero arguments and the image-group item layout are passed
     * through as they are.
     */
    private void updateOrderList() {
        infoList.populate(WTaskOrderDetailManager.getInstance().getDetailMap());

        ListAdapter listAdapter = new CommonListAdapter(this, buildDisplayItems(), 0, 0, 0, 0, R.layout.list_item_wtask_order_detail_image_group);
        orderListView.setAdapter(listAdapter);
    }

    private void updateMoreSection() {
        LinearLayout moreLayout = (LinearLayout) this.findViewById(R.id.layoutMore);
        // The layout is made visible first and then immediately set again from expanded. When
        // collapsed it ends up INVISIBLE: for example, expanded=false gives an INVISIBLE layout
        // and a down arrow, while expanded=true gives a visible layout and an up arrow.
        moreLayout.setVisibility(View.VISIBLE);
        moreLabelLayout.setVisibility(View.VISIBLE);
        ImageView moreArrow = (ImageView) this.findViewById(R.id.moreArrow);
        if (expanded) {
            moreLayout.setVisibility(View.VISIBLE);
            moreArrow.setImageResource(R.drawable.custom_up_arrow);
        } else {
            moreLayout.setVisibility(View.INVISIBLE);
            moreArrow.setImageResource(R.drawable.custom_down_arrow);
        }
    }

    private void updateTips() {
        TextView tipText = (TextView) this.findViewById(R.id.tvTips);
        // Tips show only when the section is expanded and the order type is not 12. An expanded
        // type-12 order keeps them hidden, and a collapsed order of any type hides them.
        if (expanded && WTaskOrderDetailManager.getInstance().getDetail().getType() != 12) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.INVISIBLE);
        }

        Log.d("WTaskOrderDetail", WTaskOrderDetailManager.getInstance().getTips());
        // LinkMovementMethod makes links in the HTML tip text respond to taps; the text is set
        // whether or not the view is visible.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        StringTools.setHtmlText(tipText, WTaskOrderDetailManager.getInstance().getTips());
    }

    private void updateButtons() {
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.buttonGroup);
        Log.d("WTaskOrderDetail", "WTaskOrderDetailManager.get().getData().getStatus():" + WTaskOrderDetailManager.getInstance().getDetail().getStatus());
        // The buttons appear only when the order status is 1 and the account's user type is not 2.
        // For example, status 1 with account type 2 hides the group and sets the checkbox to GONE.
        if (WTaskOrderDetailManager.getInstance().getDetail().getStatus() == 1 && WTaskAccountInfoManager.getInstance().getAccountData().getUserType() != 2) {
            layout.setVisibility(View.VISIBLE);
            // Adds a fresh BtnAcceptRefuse view to the group. The accept and refuse buttons are
            // then found by id across the whole activity, so the lookups depend on this view
            // having been added first.
            BtnAcceptRefuse br = new BtnAcceptRefuse(this);
            layout.addView(br);

            Button accept = (Button) this.findViewById(R.id.btnAccept);
            Button refuse = (Button) this.findViewById(R.id.btnRefuse);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Log.d("WTaskOrderDetail", "click accept button");
                    // The ad flag sent with accept is 1 when the checkbox is ticked and 0
                    // otherwise, so modifyOrderWithFlag(1, 1) or (1, 0). Refuse sends
                    // modifyOrder(2) and carries no ad flag.
                    int adFlag = 0;
                    if (adCheckBox.isChecked()) {
                        adFlag = 1;
                    }
                    WTaskOrderDetailManager.getInstance().modifyOrderWithFlag(1, adFlag);
                }
            });
            refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Log.d("WTaskOrderDetail", "click refuse button");
                    WTaskOrderDetailManager.getInstance().modifyOrder(2);
                }
            });


            WTaskOrderDetailData data = WTaskOrderDetailManager.getInstance().getDetail();
            // The checkbox becomes visible only together with the buttons, so the ad flag can only
            // be set when accepting is offered.
            this.adCheckBox.setVisibility(View.VISIBLE);

        } else {
            layout.setVisibility(View.INVISIBLE);

            this.adCheckBox.setVisibility(View.GONE);
        }

    }

    /**
     * Takes a View so it can serve as a click handler. It flips expanded and reapplies the summary
     * section and tips from data already loaded, without asking the manager again.
     */
    public void onClickMore(View view) {
        Log.d("WTaskOrderDetail", "click more button");
        expanded = !expanded;
        updateMoreSection();
        updateTips();
    }

    /**
     * Always builds the same seven rows in a fixed order: order type, start time, account, amount,
     * publish method, forward text and forward address. buildDisplayItems uses it for type 11.
     */
    public List<CommonData> buildForwardItems() {
        final WTaskOrderDetailData detail = WTaskOrderDetailManager.getInstance().getDetail();
        List<CommonData> list = new ArrayList<>();

        CommonData data = new CommonData();
        data.label = "订单类型";
        data.content = detail.getPaytype_name();
        list.add(data);

        data = new CommonData();
        data.label = "开始时间";
        // The start time is treated as seconds and scaled to milliseconds. The long literal makes
        // the multiplication run in long, so 1,500,000,000 seconds becomes 1,500,000,000,000 ms
        // without int overflow.
        data.content = TimeTools.formatDateTimeSeconds(detail.getStarttime() * 1000L);
        list.add(data);

        data = new CommonData();
        data.label = "接单账号";
        data.content = detail.getNick();
        list.add(data);

        data = new CommonData();
        data.label = "订单金额";
        // The yuan amount is wrapped in orange colour markup for the row to render.
        data.content = StringTools.wrapColor(MoneyFormat.formatYuan(detail.getPrice()), "#FFA400");
        list.add(data);

        data = new CommonData();
        data.label = "发布方式";
        data.content = UiDataHelper.getArticleTypeName(detail.getType());
        list.add(data);

        data = new CommonData();
        data.label = "转发语";
        if (adCheckBox.isChecked()) {
            // When the box is ticked, the "[广告] " marker is appended before HTML parsing, so it
            // goes through emoticon spanning with the rest. Otherwise a single trailing space is
            // appended. The arguments 1, 16, 16 are passed through as they are.
            data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getForwardtext() + "[广告] "), 1, 16, 16);
        } else {
            data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getForwardtext() + " "), 1, 16, 16);
        }
        list.add(data);

        data = new CommonData();
        data.label = "转发地址";
        // Unlike the forward branch in the origin builders, this row is added even when the URL is
        // blank. Its click handler then does nothing.
        data.content = StringTools.wrapColor("<u>" + detail.getForwardurl() + "</u>", "#0000FF");


        data.textClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The blank check stops an empty URL from being parsed and launched as an
                // ACTION_VIEW Intent.
                if (!StringTools.isBlank(detail.getForwardurl())) {
                    Uri uri = Uri.parse(detail.getForwardurl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        };

        list.add(data);


        return list;
    }


    /**
     * Builds four common rows, then branches on the order type: 0 gives a Weibo link row, 3 gives
     * text plus a "view post" link, 2 gives the forward text and an optional address, and any
     * other type gives plain text. There is no publish-method row. buildDisplayItems uses it for
     * types 8 and 12, which take the last branch and yield five rows, or six when pictures exist.
     */
    public List<CommonData> buildOriginItems() {
        final WTaskOrderDetailData detail = WTaskOrderDetailManager.getInstance().getDetail();
        List<CommonData> list = new ArrayList<>();

        CommonData data = new CommonData();
        data.label = "订单类型";
        data.content = detail.getPaytype_name();
        list.add(data);

        data = new CommonData();
        data.label = "开始时间";
        data.content = TimeTools.formatDateTimeSeconds(detail.getStarttime() * 1000L);
        list.add(data);

        data = new CommonData();
        data.label = "接单账号";
        data.content = detail.getNick();
        list.add(data);

        data = new CommonData();
        data.label = "订单金额";
        data.content = StringTools.wrapColor(MoneyFormat.formatYuan(detail.getPrice()), "#FFA400");
        list.add(data);

        if (detail.getType() == 0) { //原发
            data = new CommonData();
            data.label = "原发内容";
            // The row shows the full URL underlined, while a click may open the short URL instead.
            data.content = "<u>" + detail.getWeibo_url() + "</u>";

            data.textClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Both launches are gated on the short URL not being blank: with Weibo
                    // installed the short URL is opened, otherwise the full one. When the short
                    // URL is blank, nothing opens even if the full URL is set.
                    if (!StringTools.isBlank(detail.getWeibo_url_sc())) {
                        if (WeiboManager.getInstance().isWeiboInstalled()) {
                            Uri uri = Uri.parse(detail.getWeibo_url_sc());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Uri uri = Uri.parse(detail.getWeibo_url());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                }
            };
            list.add(data);

            // The image row is added whenever the picture list is non-null, so an empty list still
            // produces a "原发图片" row.
            if (detail.getPic() != null) {
                data = new CommonData();
                data.type = CommonData.IMAGE_GROUP_TYPE;
                data.label = "原发图片";

                data.imageDataList = detail.getPic();

                list.add(data);
            }
        } else if (detail.getType() == 3) {
            data = new CommonData();
            data.label = "原发内容";
            // Type 3 shows the original text, with the same ad marker rule as the forward text.
            if (adCheckBox.isChecked()) {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getText() + "[广告] "), 1, 16, 16);
            } else {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getText() + " "), 1, 16, 16);
            }
            list.add(data);


            if (detail.getPic() != null) {
                data = new CommonData();
                data.type = CommonData.IMAGE_GROUP_TYPE;
                data.label = "原发图片";

                data.imageDataList = detail.getPic();

                list.add(data);
            }

            data = new CommonData();
            data.label = "查看博文";
            data.content = "<u>" + detail.getWeibo_url() + "</u>";
            data.textClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Type 3 opens the post through MainActivity.openLinkPage with the code
                    // "20001" and a title, rather than through an ACTION_VIEW Intent.
                    MainActivity.openLinkPage(WTaskOrderDetailActivity.this, "20001", detail.getWeibo_url(), "查看博文");
                }
            };

            list.add(data);

        } else if (detail.getType() == 2) { //转发
            data = new CommonData();
            data.label = "转发语";
            if (adCheckBox.isChecked()) {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getForwardtext() + "[广告] "), 1, 16, 16);
            } else {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getForwardtext() + " "), 1, 16, 16);
            }
            list.add(data);

            // For type 2, the address row is left out entirely when the URL is blank, so the list
            // ends after the forward text row.
            if (!StringTools.isBlank(detail.getForwardurl())) { // 如果转发地址存在，则显示转发地址
                data = new CommonData();
                data.label = "转发地址";
                data.content = StringTools.wrapColor("<u>" + detail.getForwardurl() + "</u>", "#0000FF");


                data.textClickListener = new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The handler checks for a blank URL again at click time, even though the
                        // row is only added when the URL was not blank.
                        if (!StringTools.isBlank(detail.getForwardurl())) {
                            Uri uri = Uri.parse(detail.getForwardurl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                };

                list.add(data);
            }
        } else {
            // Every type other than 0, 2 and 3 falls here and shows the original text, plus
            // pictures when the list is non-null.
            data = new CommonData();
            data.label = "原发内容";
            if (adCheckBox.isChecked()) {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getText() + "[广告] "), 1, 16, 16);
            } else {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getText() + " "), 1, 16, 16);
            }
            list.add(data);

            if (detail.getPic() != null) {
                data = new CommonData();
                data.type = CommonData.IMAGE_GROUP_TYPE;
                data.label = "原发图片";

                data.imageDataList = detail.getPic();

                list.add(data);
            }

        }

        return list;
    }

    /**
     * Matches buildOriginItems branch for branch, with a publish-method row inserted after the
     * amount. buildDisplayItems uses it for type 0 and any unlisted type. For example, a type-2
     * order gives five common rows, the forward text and, only when the URL is not blank, the
     * address row.
     */
    public List<CommonData> buildOriginItemsWithMethod() {
        final WTaskOrderDetailData detail = WTaskOrderDetailManager.getInstance().getDetail();
        List<CommonData> list = new ArrayList<>();

        CommonData data = new CommonData();
        data.label = "订单类型";
        data.content = detail.getPaytype_name();
        list.add(data);

        data = new CommonData();
        data.label = "开始时间";
        data.content = TimeTools.formatDateTimeSeconds(detail.getStarttime() * 1000L);
        list.add(data);

        data = new CommonData();
        data.label = "接单账号";
        data.content = detail.getNick();
        list.add(data);

        data = new CommonData();
        data.label = "订单金额";
        data.content = StringTools.wrapColor(MoneyFormat.formatYuan(detail.getPrice()), "#FFA400");
        list.add(data);

        data = new CommonData();
        data.label = "发布方式";
        // The publish-method label comes from UiDataHelper for the raw type code, the same value
        // the branches below test.
        data.content = UiDataHelper.getArticleTypeName(detail.getType());
        list.add(data);

        if (detail.getType() == 0) { //原发
            data = new CommonData();
            data.label = "原发内容";
            data.content = "<u>" + detail.getWeibo_url() + "</u>";

            data.textClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Same rule as the other builder: nothing opens unless the short Weibo URL is
                    // present, and the installed check only chooses between the short and full
                    // URL.
                    if (!StringTools.isBlank(detail.getWeibo_url_sc())) {
                        if (WeiboManager.getInstance().isWeiboInstalled()) {
                            Uri uri = Uri.parse(detail.getWeibo_url_sc());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Uri uri = Uri.parse(detail.getWeibo_url());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                }
            };
            list.add(data);

            // A null picture list skips the image row, while a non-null list, empty or not, adds
            // one.
            if (detail.getPic() != null) {
                data = new CommonData();
                data.type = CommonData.IMAGE_GROUP_TYPE;
                data.label = "原发图片";

                data.imageDataList = detail.getPic();

                list.add(data);
            }
        } else if (detail.getType() == 3) {
            data = new CommonData();
            data.label = "原发内容";
            if (adCheckBox.isChecked()) {
                // The ad marker rule matches the other builders, so ticking the box changes this
                // row once updateOrderList rebuilds the adapter.
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getText() + "[广告] "), 1, 16, 16);
            } else {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getText() + " "), 1, 16, 16);
            }
            list.add(data);


            if (detail.getPic() != null) {
                data = new CommonData();
                data.type = CommonData.IMAGE_GROUP_TYPE;
                data.label = "原发图片";

                data.imageDataList = detail.getPic();

                list.add(data);
            }

            data = new CommonData();
            data.label = "查看博文";
            data.content = "<u>" + detail.getWeibo_url() + "</u>";
            data.textClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The link page receives the full Weibo URL and the fixed title "查看博文".
                    MainActivity.openLinkPage(WTaskOrderDetailActivity.this, "20001", detail.getWeibo_url(), "查看博文");
                }
            };

            list.add(data);

        } else if (detail.getType() == 2) { //转发
            data = new CommonData();
            data.label = "转发语";
            if (adCheckBox.isChecked()) {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getForwardtext() + "[广告] "), 1, 16, 16);
            } else {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getForwardtext() + " "), 1, 16, 16);
            }
            list.add(data);

            // The address row is optional here, unlike buildForwardItems, which always adds it.
            if (!StringTools.isBlank(detail.getForwardurl())) { // 如果转发地址存在，则显示转发地址
                data = new CommonData();
                data.label = "转发地址";
                data.content = StringTools.wrapColor("<u>" + detail.getForwardurl() + "</u>", "#0000FF");


                data.textClickListener = new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!StringTools.isBlank(detail.getForwardurl())) {
                            Uri uri = Uri.parse(detail.getForwardurl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                };

                list.add(data);
            }
        } else {
            // The fallback branch for any type other than 0, 2 or 3 shows the original text and
            // optional pictures.
            data = new CommonData();
            data.label = "原发内容";
            if (adCheckBox.isChecked()) {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getText() + "[广告] "), 1, 16, 16);
            } else {
                data.spanContent = EmoticonManager.getInstance().spanEmoticons(Html.fromHtml(detail.getText() + " "), 1, 16, 16);
            }
            list.add(data);

            if (detail.getPic() != null) {
                data = new CommonData();
                data.type = CommonData.IMAGE_GROUP_TYPE;
                data.label = "原发图片";

                data.imageDataList = detail.getPic();

                list.add(data);
            }

        }

        return list;
    }


    /**
     * Picks a builder from the order type: 0 uses buildOriginItemsWithMethod, 8 and 12 use
     * buildOriginItems, 11 uses buildForwardItems, and any other value, such as 2 or 3, uses
     * buildOriginItemsWithMethod.
     */
    public List<CommonData> buildDisplayItems() {
        List<CommonData> list;
        // The type is read fresh from the manager on each rebuild, so a checkbox toggle sees the
        // currently loaded detail.
        switch (WTaskOrderDetailManager.getInstance().getDetail().getType()) {
            case 0:
                list = buildOriginItemsWithMethod();
                break;
            case 8:
                list = buildOriginItems();
                break;
            case 11:
                list = buildForwardItems();
                break;
            case 12:
                list = buildOriginItems();
                break;
            default:
                list = buildOriginItemsWithMethod();
        }
        return list;
    }

}
