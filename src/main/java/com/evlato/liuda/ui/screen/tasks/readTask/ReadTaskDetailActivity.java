/*
 * Shows one read-task order held by the ReadTaskDetailManager singleton, lets the user accept or
 * refuse a pending type-4 order, and handles renewing Weibo authorization for it. onCreate resets
 * the manager to this order's id, registers this activity with it and requests the detail.
 * onStrings then rebuilds every view from the manager's current data: the info map, the info list,
 * the content and links, the images and the button group. For a pending type-4 order it also
 * checks authorization expiry. Accept and refuse send CreateOrder or CancelOrder requests through
 * HttpManager, and replies reach onResponse by tag only while the activity is resumed. An expired
 * authorization leads through WeiboManager.authorize to onStatus and then a rebind request.
 */
package com.evlato.liuda.ui.screen.tasks.readTask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.control.app1.task.TaskAccountManager;
import com.evlato.liuda.control.app1.readmanager.ReadTaskDetailManager;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.model.task.readTask.ReadTaskDocContData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.RebindWeiboRequest;
import com.evlato.liuda.netWork.cpcm.CancelOrder;
import com.evlato.liuda.netWork.cpcm.CreateOrder;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.alerts.AlertFactory;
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
import com.evlato.liuda.ui.customUI.panel.ZSRefusePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 阅读任务订单详情页
 */
public class ReadTaskDetailActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener, WeiboManager.StatusListener {
    private PlatInfoLayout platInfoLayout;
    private TextView contentView;
    private TextView taskUrlView;
    private TextView reTaskUrlView;
    private TextView linkView;

    private LinearLayout toutiaoLayout;
    private ImageView imageView;
    private TextView longTitleView;
    private TextView longGuideView;
    private LinearLayout wenanLayout;

    private ExpandableHeightListView orderInfoListView;

    private GridView gridView;

    /**
     * Order id taken from the "id" extra; it is sent as the order id in both the CancelOrder and
     * the CreateOrder requests.
     */
    private String taskId;
    private CommonItemLayoutFiller infoLayoutFiller;
    private NineGridAdapter imageGridAdapter;
    /**
     * Replaced in onCreate by the "tabStatus" extra, so it can be null; buildCommonDataList
     * compares it with "4".equals, which stays false for null instead of throwing.
     */
    private String tabStatus = "";

    private ZSRefusePanel refusePanel;
    private TextView bottomTipsView;

    /**
     * Set by the refuse panel's submit handler just before sendRefuseRequest reads it.
     */
    private String refuseReason;
    /**
     * Seconds, since checkExpired compares it with server milliseconds divided by 1000. It is set
     * from the detail's expire in checkExpired and from WeiboManager after a successful rebind.
     */
    private long expireTime = 0;
    private String savedUserId;
    /**
     * HttpManager delivers replies for these tags to this activity between onResume and onPause;
     * onResponse switches on the same literal strings, so both must be changed together.
     */
    private final static String[] shareTimeRequestTags = new String[]{
            "read task accept req",
            "read task cancel req",
            "rebind weibo req",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_task_detail);

        // The manager is cleared before the new id is set so no data from a previously viewed
        // order survives. This activity is registered before requestDetail so it is already a
        // listener when that request's callbacks fire.
        Intent intent = getIntent();
        this.taskId = intent.getStringExtra("id");
        this.tabStatus = intent.getStringExtra("tabStatus");
        ReadTaskDetailManager.getInstance().clearData();
        ReadTaskDetailManager.getInstance().setCurrentId(taskId);
        ReadTaskDetailManager.getInstance().addListener(this);
        Header header = findViewById(R.id.header);
        header.setTitle(R.string.order_detail_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftList = new ArrayList<View>();
        leftList.add(backButton);
        header.setLeftItems(leftList);


        linkView = findViewById(R.id.tv_link);
        wenanLayout = findViewById(R.id.ll_wenan);
        platInfoLayout = (PlatInfoLayout) findViewById(R.id.platInfo);
        platInfoLayout.getImageMask().setVisibility(View.VISIBLE);
        platInfoLayout.getImageArrow().setVisibility(View.INVISIBLE);
        contentView = (TextView) findViewById(R.id.tvContent);
        taskUrlView = (TextView) findViewById(R.id.tvTaskUrl);
        reTaskUrlView = (TextView) findViewById(R.id.tvReTaskUrl);

        toutiaoLayout = findViewById(R.id.ll_toutiao);
        longTitleView = findViewById(R.id.tv_longtitle);
        longGuideView = findViewById(R.id.tv_longguide);

        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // imageGridAdapter is only created in updateImageGrid, which is also the only
                // place the grid is made visible, so a click always has an adapter to read the
                // bmiddle URL from.
                Log.d("ReadTaskDetailActivity", position + " pic:" + imageGridAdapter.getImageData(position).bmiddle);
                ReadTaskDetailActivity.this.showBigImage(imageGridAdapter.getImageData(position).bmiddle);
            }
        });

        imageView = findViewById(R.id.ivImage);
        // Gives the cover image a height of 56.2% of the screen width using integer arithmetic,
        // e.g. 1080 px wide gives 1080 * 562 / 1000 = 606 px high, with the fraction truncated.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = this.getWindowManager().getDefaultDisplay().getWidth();
        params.height = params.width * 562 / 1000;

        LinearLayout infoLayout = (LinearLayout) findViewById(R.id.layoutInfo);
        infoLayoutFiller = new CommonItemLayoutFiller(infoLayout);

        orderInfoListView = findViewById(R.id.orderInfoList);
        orderInfoListView.setExpanded(true);
        bottomTipsView = findViewById(R.id.tv_bottom_tips);


        ReadTaskDetailManager.getInstance().requestDetail();
    }

    /**
     * Rebuilds the whole screen from ReadTaskDetailManager's current data; the strings passed in
     * are only logged. Because every step reads the manager directly, the detail must already be
     * loaded when this runs.
     */
    @Override
    public void onStrings(String... msg) {

        Log.d("ReadTaskDetailActivity", "update......" + msg);
        for (String ss : msg) {
            Log.d("ReadTaskDetailActivity", ss);
        }

        // Type 4 orders get tips about automatic publishing and keeping the post 36 hours; every
        // other type gets the 24-hour version.
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
            bottomTipsView.setText("温馨提示：\n" +
                    "1、专属订单接单后，系统到点自动发布，无需手动操作；\n" +
                    "2、请在订单发布后保留微博超过36小时，以保证获得推广收入；\n" +
                    "3、请核查微博账号授权情况，如有修改密码，请务必再次授权，以保证订单顺利发布！"
            );
        } else {
            bottomTipsView.setText("温馨提示：\n" +
                    "1、如设置定时发布，系统到点自动发布，无需手动操作；\n" +
                    "2、请保留微博超过24小时至订单变为已完成状态，以保证获得订单收入；\n" +
                    "3、请核查微博账号授权情况（如有修改密码，请务必再次授权），以保证订单顺利发布！"
            );

        }


        // The same order data is shown twice: once as label/value rows from buildInfoMap in the
        // filler layout, and once as a list built by buildCommonDataList.
        infoLayoutFiller.populate(buildInfoMap(), R.layout.layout_item_common_padding_h);

        CommonListAdapter adapter = new CommonListAdapter(this, buildCommonDataList(), R.layout.layout_item_common_padding_h,
                0, 0, 0, 0);
        orderInfoListView.setAdapter(adapter);

        updateDetailViews();
        updateButtonGroup();

        // This is the same type-4 "待发布" condition under which updateButtonGroup shows
        // accept/refuse, so the expiry dialog can only appear alongside those buttons.
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
            if (ReadTaskDetailManager.getInstance().getDetailData().status_name.equals("待发布")) {
                checkExpired();
            }
        }
    }

    /**
     * Decides visibility from the last row of buildCommonDataList, which is always the wrapped
     * 订单状态 text. A status containing 拒单 or 流单 hides the copy section. A status containing 取消 hides
     * it only when the content equals "". Otherwise the link is shown for 进行中/已完成, or for type 4
     * with a weibo_url. Type 3 then fills platform and picture views, and all other types fill
     * text and image grid. Note that the list is rebuilt on every call here.
     */
    private void updateDetailViews() {
        if (buildCommonDataList().get(buildCommonDataList().size() - 1).content.contains("拒单") || buildCommonDataList().get(buildCommonDataList().size() - 1).content.contains("流单") ||
                (buildCommonDataList().get(buildCommonDataList().size() - 1).content.contains("取消") && ReadTaskDetailManager.getInstance().getDetailData().content.equals(""))) {
            wenanLayout.setVisibility(View.GONE);
        } else {
            if (buildCommonDataList().get(buildCommonDataList().size() - 1).content.contains("进行中") || buildCommonDataList().get(buildCommonDataList().size() - 1).content.contains("已完成")) {
                linkView.setVisibility(View.VISIBLE);
            }
            if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
                if (!TextUtils.isEmpty(ReadTaskDetailManager.getInstance().getDetailData().weibo_url)) {
                    linkView.setVisibility(View.VISIBLE);
                }
            }
            if (ReadTaskDetailManager.getInstance().getDetailData().type != 3) {
                updateTextInfo();
                updateImageGrid();
            } else {
                bindPlatformInfo();
                bindPictureInfo();
            }
        }
    }

    /**
     * Does nothing when weibo_url is blank or the Weibo client is not installed; otherwise it
     * hands the URL to an ACTION_VIEW intent.
     */
    public void onClickWeiboUrl(View view) {
        if (!StringTools.isBlank(ReadTaskDetailManager.getInstance().getDetailData().weibo_url)) {
            if (WeiboManager.getInstance().isWeiboInstalled()) {
                Uri uri = Uri.parse(ReadTaskDetailManager.getInstance().getDetailData().weibo_url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        }
    }

    /**
     * Opens detail_url inside SimpleWebActivity with a fixed title, and only when the URL is not
     * blank.
     */
    public void onClickDetailUrl(View view) {
        if (!StringTools.isBlank(ReadTaskDetailManager.getInstance().getDetailData().detail_url)) {

            String url = ReadTaskDetailManager.getInstance().getDetailData().detail_url;
            Intent intent = new Intent(ReadTaskDetailActivity.this, SimpleWebActivity.class);
            intent.putExtra("title", "头条文章");
            intent.putExtra("url", url);
            startActivity(intent);
        }


    }

    /**
     * The creation time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
     * so for example 1,600,000,000 s becomes 1,600,000,000,000 ms without int overflow. For type 3
     * both URL views are hidden because only the text content is shown.
     */
    private void bindPlatformInfo() {
        platInfoLayout.setNick(ReadTaskDetailManager.getInstance().getDetailData().nick);
        platInfoLayout.setDesc(StringTools.wrapColor(TimeTools.formatDateTimeSeconds(ReadTaskDetailManager.getInstance().getDetailData().createtime * 1000L), "#7c7c7c"));
        ImageLoadCenter.getInstance().loadImageWithError(ReadTaskDetailManager.getInstance().getDetailData().avatar,
                platInfoLayout.getImageView(), 0, R.drawable.weibo);

        contentView.setText(EmoticonManager.getInstance().spanEmoticons(ReadTaskDetailManager.getInstance().getDetailData().content + " ", 1, 15, 15));

        taskUrlView.setVisibility(View.GONE);
        reTaskUrlView.setVisibility(View.GONE);
    }

    /**
     * Swaps the nine-image grid for the single-picture layout. The list pic must hold at least one
     * entry, since pic.get(0) throws on an empty list.
     */
    private void bindPictureInfo() {
        gridView.setVisibility(View.GONE);
        toutiaoLayout.setVisibility(View.VISIBLE);

        ImageLoadCenter.getInstance().loadImageWithError(ReadTaskDetailManager.getInstance().getDetailData().pic.get(0).thumbnail, imageView,
                0, R.drawable.weiq_defult_share);

        longTitleView.setText(ReadTaskDetailManager.getInstance().getDetailData().longtitle);
        longGuideView.setText(ReadTaskDetailManager.getInstance().getDetailData().longguide);
    }

    /**
     * Types 1 and 2 take pictures from the detail data. Type 4 takes them from the document
     * content, but only for direct or repost document types. Anything else hides the grid. A new
     * adapter replaces the old one each time, and the grid click listener reads from it.
     */
    private void updateImageGrid() {
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 1 || ReadTaskDetailManager.getInstance().getDetailData().type == 2) {
            imageGridAdapter = new NineGridAdapter(this, R.layout.image_loader, ReadTaskDetailManager.getInstance().getDetailData().pic);
            gridView.setAdapter(imageGridAdapter);
            gridView.setVisibility(View.VISIBLE);
        } else if (ReadTaskDetailManager.getInstance().getDetailData().type == 4 && (ReadTaskDetailManager.getInstance().getDocContent().type == ReadTaskDocContData.ZHI_FA_TYPE || ReadTaskDetailManager.getInstance().getDocContent().type == ReadTaskDocContData.ZHUAN_FA_TYPE)) {

            imageGridAdapter = new NineGridAdapter(this, R.layout.image_loader, ReadTaskDetailManager.getInstance().getDocContent().pic);
            gridView.setAdapter(imageGridAdapter);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }


    /**
     * Type 4 reads the text, forward URL and post type from the document content, while other
     * types read them from the detail data. Only one of the two URL views ends up visible: the
     * repost style uses reTaskUrlView with a label and a black underlined link, and the plain
     * style uses taskUrlView with a blue underlined link. Both are hidden when there is no URL or
     * the post is direct.
     */
    private void updateTextInfo() {
        platInfoLayout.setNick(ReadTaskDetailManager.getInstance().getDetailData().nick);
        platInfoLayout.setDesc(StringTools.wrapColor(TimeTools.formatDateTimeSeconds(ReadTaskDetailManager.getInstance().getDetailData().createtime * 1000L), "#7c7c7c"));
        ImageLoadCenter.getInstance().loadImageWithError(ReadTaskDetailManager.getInstance().getDetailData().avatar,
                platInfoLayout.getImageView(), 0, R.drawable.weibo);


        // For type 4 the document content type (ZHI_FA_TYPE or ZHUAN_FA_TYPE) plays the role that
        // detail types 1 and 2 play in the branch below.
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {

            contentView.setText(EmoticonManager.getInstance().spanEmoticons(ReadTaskDetailManager.getInstance().getDocContent().text + " ", 1, 15, 15));

            if (StringTools.isBlank(ReadTaskDetailManager.getInstance().getDocContent().forwardurl) ||
                    ReadTaskDetailManager.getInstance().getDocContent().type == ReadTaskDocContData.ZHI_FA_TYPE) {
                taskUrlView.setVisibility(View.GONE);
                reTaskUrlView.setVisibility(View.GONE);
            } else {
                // Whatever text is set here is replaced by one of the two branches that follow,
                // which also set which view is visible.
                taskUrlView.setText(Html.fromHtml(
                        (
                                (ReadTaskDetailManager.getInstance().getDocContent().type == ReadTaskDocContData.ZHUAN_FA_TYPE ? ("转发微博链接：" + "<br>") : "")
                                        +
                                        StringTools.wrapColor(("<u>" + ReadTaskDetailManager.getInstance().getDocContent().forwardurl + "</u>"),
                                                ReadTaskDetailManager.getInstance().getDocContent().type == ReadTaskDocContData.ZHUAN_FA_TYPE ? "#000000" : "#0000FF")
                        )));

                if (ReadTaskDetailManager.getInstance().getDocContent().type == ReadTaskDocContData.ZHUAN_FA_TYPE) {
                    reTaskUrlView.setVisibility(View.VISIBLE);
                    taskUrlView.setVisibility(View.GONE);
                    reTaskUrlView.setText(Html.fromHtml(
                            "转发微博链接：" + "<br>" +
                                    StringTools.wrapColor(("<u>" + ReadTaskDetailManager.getInstance().getDocContent().forwardurl + "</u>"),
                                            "#000000")
                    ));
                } else {
                    reTaskUrlView.setVisibility(View.GONE);
                    taskUrlView.setVisibility(View.VISIBLE);
                    taskUrlView.setText(Html.fromHtml(
                            StringTools.wrapColor(("<u>" + ReadTaskDetailManager.getInstance().getDocContent().forwardurl +
                                            "</u>"),
                                    "#0000FF")
                    ));
                }
            }
        } else {
            contentView.setText(EmoticonManager.getInstance().spanEmoticons(ReadTaskDetailManager.getInstance().getDetailData().content + " ", 1, 15, 15));


            // For non-type-4 orders, type 1 behaves like a direct post (links hidden) and type 2
            // like a repost; any other type with a URL gets the blue link.
            if (StringTools.isBlank(ReadTaskDetailManager.getInstance().getDetailData().forward_url) ||
                    ReadTaskDetailManager.getInstance().getDetailData().type == 1) {
                taskUrlView.setVisibility(View.GONE);
                reTaskUrlView.setVisibility(View.GONE);
            } else {
                taskUrlView.setText(Html.fromHtml(
                        (
                                (ReadTaskDetailManager.getInstance().getDetailData().type == 2 ? ("转发微博链接：" + "<br>") : "")
                                        +
                                        StringTools.wrapColor(("<u>" + ReadTaskDetailManager.getInstance().getDetailData().forwardurl + "</u>"),
                                                ReadTaskDetailManager.getInstance().getDetailData().type == 2 ? "#000000" : "#0000FF")
                        )));

                if (ReadTaskDetailManager.getInstance().getDetailData().type == 2) {
                    reTaskUrlView.setVisibility(View.VISIBLE);
                    taskUrlView.setVisibility(View.GONE);
                    reTaskUrlView.setText(Html.fromHtml(
                            "转发微博链接：" + "<br>" +
                                    StringTools.wrapColor(("<u>" + ReadTaskDetailManager.getInstance().getDetailData().forwardurl + "</u>"),
                                            "#000000")
                    ));
                } else {
                    reTaskUrlView.setVisibility(View.GONE);
                    taskUrlView.setVisibility(View.VISIBLE);
                    taskUrlView.setText(Html.fromHtml(
                            StringTools.wrapColor(("<u>" + ReadTaskDetailManager.getInstance().getDetailData().forwardurl +
                                            "</u>"),
                                    "#0000FF")
                    ));
                }
            }
        }

    }


    /**
     * LinkedHashMap keeps insertion order, so the filler shows rows in exactly the order they are
     * put. Type 4 leaves out 实际结算金额 while the status is "待发布". Other types show plattype and type
     * as raw numbers via + "", unlike the list, which maps them to names.
     */
    private Map<String, String> buildInfoMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("订单ID", ReadTaskDetailManager.getInstance().getDetailData().idstr);
        map.put("任务名称", ReadTaskDetailManager.getInstance().getDetailData().taskname);
        map.put("推广类型", ReadTaskDetailManager.getInstance().getDetailData().paytype);
        map.put("订单状态", StringTools.wrapColor(ReadTaskDetailManager.getInstance().getDetailData().status_name, "#FFA400"));

        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
            map.put("微博账号", ReadTaskDetailManager.getInstance().getDetailData().nick);
            map.put("开始日期", ReadTaskDetailManager.getInstance().getDetailData().change_date);
            map.put("媒体名称", "粉丝头条");
            map.put("发布订单类型", ReadTaskDetailManager.getInstance().getDocContent().type + "");
            map.put("预计结算金额", StringTools.wrapColor(ReadTaskDetailManager.getInstance().getDetailData().price, "#FFA400"));
            if (!ReadTaskDetailManager.getInstance().getDetailData().status_name.equals("待发布")) {
                map.put("实际结算金额", StringTools.wrapColor(ReadTaskDetailManager.getInstance().getDetailData().pay_price, "#FFA400"));
            }
        } else {
            map.put("接单账号", ReadTaskDetailManager.getInstance().getDetailData().nick);
            map.put("发布日期", ReadTaskDetailManager.getInstance().getDetailData().change_date);
            map.put("投放平台", ReadTaskDetailManager.getInstance().getDetailData().plattype + "");
            map.put("发布方式", ReadTaskDetailManager.getInstance().getDetailData().type + "");
            map.put("预计收入", StringTools.wrapColor(ReadTaskDetailManager.getInstance().getDetailData().price, "#FFA400"));
            map.put("实际收入", StringTools.wrapColor(ReadTaskDetailManager.getInstance().getDetailData().pay_price, "#FFA400"));
        }

        return map;
    }

    /**
     * Builds rows in a fixed order: id, account, task name, date, promotion type, platform or
     * media, post type, expected amount, actual amount when present, and status. Status is always
     * last, which updateDetailViews relies on. That gives 10 rows, or 9 for a type-4 order still
     * "待发布".
     */
    private List<CommonData> buildCommonDataList() {
        List<CommonData> list = new ArrayList<>();

        CommonData data = new CommonData();
        data.label = "订单ID";
        data.content = ReadTaskDetailManager.getInstance().getDetailData().idstr;
        list.add(data);

        data = new CommonData();
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
            data.label = "微博账号";
        } else {
            data.label = "接单账号";
        }

        data.content = ReadTaskDetailManager.getInstance().getDetailData().nick;
        list.add(data);


        data = new CommonData();
        data.label = "任务名称";
        data.content = ReadTaskDetailManager.getInstance().getDetailData().taskname;
        list.add(data);


        data = new CommonData();
        // The date label is chosen twice: tabStatus "4" selects 状态变更日期, but type 4 then overrides
        // either choice, e.g. type 4 with tabStatus "4" ends up as 开始日期.
        if ("4".equals(tabStatus)) {
            data.label = "状态变更日期";
        } else {
            data.label = "发布日期";
        }
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
            data.label = "开始日期";
        }
        data.content = ReadTaskDetailManager.getInstance().getDetailData().change_date;
        list.add(data);

        data = new CommonData();
        data.label = "推广类型";
        data.content = ReadTaskDetailManager.getInstance().getDetailData().paytype_name;
        list.add(data);

        data = new CommonData();
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
            data.label = "媒体类型";
            data.content = "粉丝头条";
        } else {
            data.label = "投放平台";
            data.content = UiDataHelper.getPlatformName(ReadTaskDetailManager.getInstance().getDetailData().plattype);
            data.icon1 = UiDataHelper.getPlatformIcon(ReadTaskDetailManager.getInstance().getDetailData().plattype);
        }

        list.add(data);


        data = new CommonData();
        // Type 4 names the document content's type; other orders name the detail's own type, both
        // through UiDataHelper.getArticleTypeName.
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
            data.label = "发布订单类型";
            data.content = UiDataHelper.getArticleTypeName(ReadTaskDetailManager.getInstance().getDocContent().type);
        } else {
            data.label = "发布方式";
            data.content = UiDataHelper.getArticleTypeName(ReadTaskDetailManager.getInstance().getDetailData().type);
        }
        list.add(data);

        data = new CommonData();
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
            data.label = "预计结算金额";
            data.content = StringTools.wrapColor(ReadTaskDetailManager.getInstance().getDetailData().price, "#FFA400");
        } else {
            data.label = "预计收入";
            data.content = StringTools.wrapColor(ReadTaskDetailManager.getInstance().getDetailData().price, "#FFA400");
        }
        list.add(data);
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
            if (!ReadTaskDetailManager.getInstance().getDetailData().status_name.equals("待发布")) {
                data = new CommonData();
                data.label = "实际结算金额";
                data.content = StringTools.wrapColor(ReadTaskDetailManager.getInstance().getDetailData().pay_price, "#FFA400");
                list.add(data);
            }
        } else {
            data = new CommonData();
            data.label = "实际收入";
            data.content = StringTools.wrapColor(ReadTaskDetailManager.getInstance().getDetailData().pay_price, "#FFA400");
            list.add(data);
        }

        data = new CommonData();
        data.label = "订单状态";
        data.content = StringTools.wrapColor(ReadTaskDetailManager.getInstance().getDetailData().status_name, "#FFA400");
        list.add(data);

        return list;
    }

    /**
     * Type 1 opens forwardurl in the in-app web screen; any other type hands forward_url to the
     * system through ACTION_VIEW.
     */
    public void onClickUrl(View view) {
        Log.d("ReadTaskDetailActivity", "click task url......");
        if (ReadTaskDetailManager.getInstance().getDetailData().type == 1) {
            Intent intent = new Intent(ReadTaskDetailActivity.this, SimpleWebActivity.class);
            intent.putExtra("title", "订单详情");
            intent.putExtra("url", ReadTaskDetailManager.getInstance().getDetailData().forwardurl);
            startActivity(intent);
        } else {
            Uri uri = Uri.parse(ReadTaskDetailManager.getInstance().getDetailData().forward_url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    /**
     * Each call stacks a new full-screen panel over the content view, and tapping the panel
     * removes it again.
     */
    public void showBigImage(final String url) {
        final BigImagePanel panel = new BigImagePanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        panel.loadImage(url);

        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                panel.removeFromParent();
            }
        });
    }

    /**
     * Weibo, account and HTTP listeners are removed here and re-added in onResume, so replies for
     * the shared tags are not delivered while paused. The ReadTaskDetailManager listener stays
     * registered until onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        WeiboManager.getInstance().removeListener(this);
        TaskAccountManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(shareTimeRequestTags, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // WeiboManager is initialised with this activity before the listener is added, so onStatus
        // callbacks go to the current instance.
        HttpManager.getInstance().addListeners(shareTimeRequestTags, this);
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);
        TaskAccountManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ReadTaskDetailManager.getInstance().removeListener(this);
    }

    /**
     * The OrderDetailManager status is only logged and does not affect the buttons. Accept/refuse
     * appear only for a type-4 order in "待发布"; in every other case the group is emptied and
     * hidden.
     */
    private void updateButtonGroup() {
        Log.d("ReadTaskDetailActivity", "show group           order status :   " + OrderDetailManager.getInstance().getOrderDetail().status
        + "     OrderDetailManager.ORDER_PAIDAN_STATUS:1");

        LinearLayout buttonGroup = (LinearLayout) findViewById(R.id.buttonGroup);

        if (ReadTaskDetailManager.getInstance().getDetailData().type == 4) {
            if (ReadTaskDetailManager.getInstance().getDetailData().status_name.equals("待发布")) {
                buttonGroup.setVisibility(View.VISIBLE);
                BtnAcceptRefuse btnAcceptRefuse = new BtnAcceptRefuse(this);
                Button btnAccept = btnAcceptRefuse.getBtnAccept();
                Button btnRefuse = btnAcceptRefuse.getBtnRefuse();
                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Accept sends sendType 1 with an empty recid; handleAcceptResponse later
                        // reads the server's sendtype to choose between the scheduled and the
                        // published toast.
                        sendAcceptRequest(1, "");
                    }
                });
                btnRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRefuseDialog();
                    }
                });
                buttonGroup.addView(btnAcceptRefuse);
            } else {
                buttonGroup.removeAllViews();
                buttonGroup.setVisibility(View.GONE);
            }
        } else {
            buttonGroup.removeAllViews();
            buttonGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Overlays a full-screen refuse panel. On submit the reason is the selected content alone, or
     * content + "#" + the typed reason, then trimmed, e.g. content "A" and reason "B" give "A#B".
     * The cancel request is sent before the panel is dismissed.
     */
    private void showRefuseDialog() {
        refusePanel = new ZSRefusePanel(this);
        addContentView(refusePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        refusePanel.getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RefuseData refuseData = refusePanel.getData();
                Log.d("ReadTaskDetailActivity", "refuse reason:   " + refusePanel.getData().content + ":" + refusePanel.getData().otherContent);
                refuseReason = refusePanel.getReason().equals("") ? refuseData.content : (refuseData.content + "#" + refusePanel.getReason());
                refuseReason = refuseReason.trim();
                Log.d("ReadTaskDetailActivity", "reason:   " + refuseReason);
                sendRefuseRequest();

                refusePanel.dismiss();
            }
        });
    }

    /**
     * Sends CancelOrder for this order with the reason built in showRefuseDialog; the reply
     * arrives through onResponse.
     */
    private void sendRefuseRequest() {
        RequestPackage rp = CancelOrder.create(taskId, refuseReason);
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Routes replies by tag; tags other than the three shared ones are ignored.
     */
    @Override
    public void onResponse(String tag, String resp) {

        switch (tag) {
            case "read task accept req":
                handleAcceptResponse(resp);
                break;
            case "read task cancel req":
                handleCancelResponse(resp);
                break;
            case "rebind weibo req":
                handleRebindResponse(resp);
                break;
        }
    }

    private void handleAcceptResponse(String resp) {
        // Parsing only runs when RespErrorManager.handleError returns false. A "success" status
        // closes the screen. Any other status leaves it open silently, and parse exceptions are
        // only printed.
        if (!RespErrorManager.handleError(resp)) {
            try {
                JSONObject json = new JSONObject(resp);
                String status = json.getString("status");
                if (status.equals("success")) {
                    // sendtype 0 means the task was scheduled; any other value is reported as
                    // already published.
                    if (json.getInt("sendtype") == 0) {
                        CalloutManager.getInstance().showHtmlToast("接单成功，任务将定时发布！");
                    } else {
                        CalloutManager.getInstance().showHtmlToast("接单成功，任务已成功发布！");
                    }

                    this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleCancelResponse(String resp) {
        // A successful cancel closes the screen; a reply that cannot be parsed shows a
        // parse-failure toast instead.
        if (!RespErrorManager.handleError(resp)) {
            try {
                JSONObject json = new JSONObject(resp);
                String status = json.getString("status");
                if (status.equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("取消任务成功");
                    this.finish();
                }
            } catch (Exception e) {
                CalloutManager.getInstance().showHtmlToast("解析数据失败");
            }
        }
    }

    private void handleRebindResponse(String resp) {
        // On success the stored expiry is refreshed from WeiboManager; parse errors are swallowed
        // without any message.
        if (!RespErrorManager.handleError(resp)) {
            try {
                JSONObject json = new JSONObject(resp);
                String status = json.getString("status");
                if (status.equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("授权成功");
                    expireTime = WeiboManager.getInstance().getExpiresTime();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Combines ids from both sources: the task id and document id come from the document content,
     * the payee from the detail, and taskId is this order's id. recid is passed through unchanged.
     */
    private void sendAcceptRequest(int sendType, String recid) {
        RequestPackage rp = CreateOrder.create(ReadTaskDetailManager.getInstance().getDocContent().taskid,
                ReadTaskDetailManager.getInstance().getDetailData().payeeid,
                taskId, 0, sendType, ReadTaskDetailManager.getInstance().getDocContent().id, recid);
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Status 1 continues to a rebind only when WeiboManager's user id equals savedUserId and
     * otherwise shows the mismatch alert. Statuses 2 and 3 show failure and cancelled toasts.
     * Other values are ignored.
     */
    @Override
    public void onStatus(int status) {
        switch (status) {
            case 1:
                if (!WeiboManager.getInstance().getUserId().equals(savedUserId)) {
                    showAccountMismatchAlert();
                } else {
                    requestRebind();
                }
                break;
            case 2:
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to WeiboManager after the base class runs; authorization
        // started from goToAuthorize reports back through onStatus.
        super.onActivityResult(requestCode, resultCode, data);

        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds a one-button alert over the content, telling the user to log in to the authorised
     * account in the Weibo client first.
     */
    private void showAccountMismatchAlert() {
        CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts("授权账号与所选账号不一致，\n请使用微博客户端登录授权账号后，\n再在WEIQ进行授权", "我知道了");
        addContentView(alert, alert.getLayoutParams());
    }

    /**
     * Its reply comes back under the "rebind weibo req" tag and is handled by
     * handleRebindResponse.
     */
    private void requestRebind() {
        RequestPackage rp = RebindWeiboRequest.create();
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * expire is in seconds and server time in milliseconds, so the server time is divided by 1000
     * before comparing. For example, a server time of 1,700,000,000,000 ms becomes 1,700,000,000
     * s; an expire of 1,699,999,000 is smaller, so the dialog shows and true is returned. An
     * expire equal to the current second does not count as expired.
     */
    public boolean checkExpired() {
        boolean flag = false;
        expireTime = ReadTaskDetailManager.getInstance().getDetailData().expire;
        if (expireTime < (ServerTimeManager.getInstance().getServerTime() / 1000)) {
            showExpiredDialog();
            flag = true;
        }
        return flag;
    }

    /**
     * The dialog cannot be cancelled, so its only button, which starts authorization, is the way
     * to close it.
     */
    private void showExpiredDialog() {
        DialogData data = new DialogData();
        data.title = "温馨提示";
        data.content = "该微博账号授权已过期，为保证正常发布，请尽快进行授权！";
        data.btnLabel1 = "前往授权";

        final CommonDialog dialog = CommonDialog.newInstance(data);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "CommonDialog");
        dialog.setButton1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                goToAuthorize();
            }
        });
    }

    /**
     * Both logs show times as dates: expireTime is multiplied by 1000 to get milliseconds, while
     * server time is already in milliseconds. The authorization outcome returns through onStatus.
     */
    private void goToAuthorize() {
        Log.d("ReadTaskDetailActivity", "去授权" + new Date(expireTime * 1000) + "/" + expireTime);
        Log.d("ReadTaskDetailActivity", "now :" + new Date(ServerTimeManager.getInstance().getServerTime()) + "/" + ServerTimeManager.getInstance().getServerTime());

        WeiboManager.getInstance().authorize();
    }

}
