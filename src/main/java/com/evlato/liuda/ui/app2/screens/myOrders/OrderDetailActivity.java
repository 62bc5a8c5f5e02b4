/*
 * Shows one order's details. onCreate hands the intent's "taskid" to the shared OrderDetailManager
 * and asks it to fetch the detail. Once the data is loaded, the manager calls back through
 * onStrings, which fills the header fields, the three expandable lists, the brand and person block
 * and the status-dependent bottom buttons, all read from getDetail(). Registration with the
 * manager and with HttpManager is tied to onResume and onPause. Pay buttons send a "buy case req",
 * and its reply opens PayActivity; pass and cancel set a status on the manager and request an
 * update; read-data opens OrderEffectActivity.
 */
package com.evlato.liuda.ui.app2.screens.myOrders;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app2.orders.OrderDetailManager;
import com.evlato.liuda.control.app2.myOrders.adapter.OrderContentAdapter;
import com.evlato.liuda.control.app2.myOrders.adapter.OrderLinkAdapter;
import com.evlato.liuda.model.app2.common.CommonData;
import com.evlato.liuda.model.app2.common.DialogData;
import com.evlato.liuda.model.app2.common.ImageData;
import com.evlato.liuda.model.app2.myOrders.OrderContentData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.task.BuyCaseRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.dialogs.CommonDialog;
import com.evlato.liuda.ui.app2.customUi.layouts.ToutiaoLayout;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.app2.customUi.list.adapters.InfoListAdapter;
import com.evlato.liuda.ui.app2.customUi.panel.BigImagePanel;
import com.evlato.liuda.ui.app2.screens.pay.PayActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity implements ResponseListener, StringListener {
    /**
     * Request type keys registered with HttpManager in onResume; onResponse switches on the same
     * literal, so the two must stay in step.
     */
    public static final String[] orderRequestTypes = new String[]{"buy case req"};
    private TextView taskIdView;
    private TextView taskStateView;
    private TextView taskNameView;
    private TextView taskTypeView;
    private TextView taskMoneyView;
    private TextView taskTimeView;
    private ExpandableHeightListView contentListView;
    private ExpandableHeightListView secondListView;
    private ExpandableHeightListView thirdListView;
    /**
     * Holds the most recently built OrderLinkAdapter from onStrings, for content types 2, 3 or 4.
     */
    private OrderLinkAdapter contentAdapter;

    /**
     * Assigned by loadContentList as a reference to the detail's own contentList, so removals made
     * in onStrings also show through getDetail().contentList.
     */
    private List<OrderContentData> contentList;
    private BackButton backButton;
    private ProgressBar progressBar;
    /**
     * Copied from detail.type inside buildTaskInfoItems. onStrings branches on it only after that
     * call, and it is 0 until then.
     */
    private int contentType = 0;

    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the title bar is dropped and the status bar made translucent.
        // requestWindowFeature has to run before setContentView, or the framework throws.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_order_detail);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("任务详情");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // The extra key here is lowercase "taskid", while this class passes "taskId" to
        // OrderEffectActivity. The id is given to the shared manager before requestDetail is
        // issued at the end of onCreate.
        this.taskId = getIntent().getStringExtra("taskid");
        OrderDetailManager.getInstance().setOrderId(this.taskId);

        taskIdView = (TextView) findViewById(R.id.tv_taskId);
        taskStateView = (TextView) findViewById(R.id.tv_taskState);
        taskNameView = (TextView) findViewById(R.id.tv_taskName);
        taskTypeView = (TextView) findViewById(R.id.tv_taskType);
        taskMoneyView = (TextView) findViewById(R.id.tv_taskMoney);
        taskTimeView = (TextView) findViewById(R.id.tv_taskTime);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        contentListView = (ExpandableHeightListView) findViewById(R.id.listView);
        contentListView.setExpanded(true);
        secondListView = (ExpandableHeightListView) findViewById(R.id.listView2);
        secondListView.setExpanded(true);
        // Both secondary lists start hidden; onStrings only attaches adapters to them.
        secondListView.setVisibility(View.GONE);

        thirdListView = (ExpandableHeightListView) findViewById(R.id.listView3);
        thirdListView.setExpanded(true);
        thirdListView.setVisibility(View.GONE);

        // The brand block stays hidden until showBrandInfo runs after the data arrives.
        newInfoLayout = findViewById(R.id.layoutNewInfo);
        newInfoLayout.setVisibility(View.GONE);
        // The detail arrives asynchronously through onStrings; until then only the progress bar
        // and the header show.
        OrderDetailManager.getInstance().requestDetail();

    }

    /**
     * Hides the spinner, reveals the three rl sections and copies six string fields from the
     * loaded detail into the header text views. getDetail() must already be filled, which holds
     * because only onStrings calls this.
     */
    private void showTaskInfo() {
        progressBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.rl).setVisibility(View.VISIBLE);
        findViewById(R.id.rl2).setVisibility(View.VISIBLE);
        findViewById(R.id.rl3).setVisibility(View.VISIBLE);
        taskIdView.setText(OrderDetailManager.getInstance().getDetail().id);
        taskStateView.setText(OrderDetailManager.getInstance().getDetail().status_name);
        taskNameView.setText(OrderDetailManager.getInstance().getDetail().taskname);
        taskTypeView.setText(OrderDetailManager.getInstance().getDetail().plattype_name);
        taskMoneyView.setText(OrderDetailManager.getInstance().getDetail().readfee);
        taskTimeView.setText(OrderDetailManager.getInstance().getDetail().createday);
    }

    /**
     * Builds label/content rows for contentListView: four fixed rows, plus a fifth only when
     * forwardtext_ask is non-empty. As a side effect it stores detail.type in contentType, which
     * onStrings reads right after attaching this list.
     */
    private List<CommonData> buildTaskInfoItems() {
        List<CommonData> infoList = new ArrayList<>();

        CommonData itemCosData = new CommonData();
        itemCosData.label = "投放形式：";
        itemCosData.content = OrderDetailManager.getInstance().getDetail().type_name;
        infoList.add(itemCosData);

        CommonData itemCosData2 = new CommonData();
        itemCosData2.label = "粉丝单价：";
        // Wraps readprice in a currency prefix and a unit suffix, so readprice "0.5" becomes
        // "￥0.5元/粉".
        itemCosData2.content = "￥" + OrderDetailManager.getInstance().getDetail().readprice + "元/粉";
        infoList.add(itemCosData2);

        CommonData itemCosData3 = new CommonData();
        itemCosData3.label = "购买粉丝量：";
        itemCosData3.content = OrderDetailManager.getInstance().getDetail().readcount;
        infoList.add(itemCosData3);


        CommonData itemCosData4 = new CommonData();
        itemCosData4.label = "发布时间：";
        itemCosData4.content = OrderDetailManager.getInstance().getDetail().publishday;
        infoList.add(itemCosData4);

        contentType = OrderDetailManager.getInstance().getDetail().type;

        // forwardtext_ask must be non-null because equals is called on it; an empty string skips
        // the row.
        if (!OrderDetailManager.getInstance().getDetail().forwardtext_ask.equals("")) {
            CommonData itemCosDataTypes = new CommonData();
            itemCosDataTypes.label = "转发语要求：";
            itemCosDataTypes.content = OrderDetailManager.getInstance().getDetail().forwardtext_ask;
            infoList.add(itemCosDataTypes);
        }


        return infoList;
    }


    /**
     * Builds rows for original content: the text, an image row when pic is non-empty, and a
     * clickable link row when link is non-empty. pic is split on commas, and each entry is used as
     * both thumbnail and bmiddle, so "a.jpg,b.jpg" yields two ImageData. An empty pic splits into
     * one empty entry, but the image row is then left out.
     */
    private List<CommonData> buildContentItems(final OrderContentData content) {

        List<ImageData> imageDatas = new ArrayList<>();
        String imageString = content.pic;
        // content.pic must be non-null; split is called on it before the emptiness check below.
        String[] imageArray = imageString.split(",");
        for (int i = 0; i < imageArray.length; i++) {
            ImageData data = new ImageData();
            data.thumbnail = imageArray[i];
            data.bmiddle = imageArray[i];
            imageDatas.add(data);
        }

        List<CommonData> infoList = new ArrayList<>();

        CommonData itemCosData = new CommonData();
        itemCosData.label = "原发文案：";
        itemCosData.content = content.text;
        infoList.add(itemCosData);
        if (!imageString.equals("")) {

            CommonData itemCosData2 = new CommonData();
            itemCosData2.label = "原发图片：";
            itemCosData2.imageDataList = imageDatas;
            // Type 4 marks this row as carrying imageDataList instead of text content; onStrings
            // pairs these rows with the list_item_task_image_group layout.
            itemCosData2.type = 4;
            infoList.add(itemCosData2);
        }


        // content.link must be non-null; an empty link omits the link row entirely.
        if (!content.link.equals("")) {

            CommonData itemCosData3 = new CommonData();
            itemCosData3.label = "推广链接：";
            itemCosData3.content = content.link;
            // Tapping the link text forwards to onClickWeiboUrl. Every listener in this class
            // calls VdsAgent.onClick first, before its own work.
            itemCosData3.textClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onClickWeiboUrl(v, content.link);
                }
            };
            infoList.add(itemCosData3);
        }


        return infoList;
    }

    /**
     * Builds rows for headline-article content: a type label from getTypeLabel, the text, a
     * type-99 row whose subView is a ToutiaoLayout built from the content, and the link row when
     * link is non-empty. Unlike buildContentItems it has no image row.
     */
    private List<CommonData> buildToutiaoItems(final OrderContentData content) {

        List<CommonData> infoList = new ArrayList<>();

        CommonData itemCosData = new CommonData();
        itemCosData.label = "原发类型：";
        itemCosData.content = getTypeLabel(content.type);
        infoList.add(itemCosData);

        CommonData itemCosData2 = new CommonData();
        itemCosData2.label = "原发内容：";
        itemCosData2.content = content.text;
        infoList.add(itemCosData2);

        CommonData itemCosData5 = new CommonData();
        itemCosData5.type = 99;
        itemCosData5.label = "头条文章：";
        // The ToutiaoLayout is built here with this activity as context, so each call creates a
        // fresh view for the row.
        itemCosData5.subView = new ToutiaoLayout(OrderDetailActivity.this, content);
        infoList.add(itemCosData5);

        if (!content.link.equals("")) {

            CommonData itemCosData3 = new CommonData();
            itemCosData3.label = "推广链接：";
            itemCosData3.content = content.link;
            itemCosData3.textClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onClickWeiboUrl(v, content.link);
                }
            };
            infoList.add(itemCosData3);
        }


        return infoList;
    }

    /**
     * Blank URLs are ignored; any other URL is passed to WeiboManager.openUrl.
     */
    public void onClickWeiboUrl(View view, final String weiboUrl) {
        if (!StringTools.isBlank(weiboUrl)) {
            WeiboManager.getInstance().openUrl(weiboUrl);
        }
    }

    /**
     * Brand and person block, hidden in onCreate and shown by showBrandInfo.
     */
    View newInfoLayout;

    /**
     * Called by OrderDetailManager once the detail is loaded; args are only logged. Setup runs in
     * a fixed order: header fields, contentList, bottom buttons, then the info list, which sets
     * contentType before the content-type branches and the brand block.
     */
    @Override
    public void onStrings(String... args) {
        Log.d("OrderDetailActivity", "update......" + args);
        for (String arg : args) {
            Log.d("OrderDetailActivity", arg);
        }
        showTaskInfo();
        loadContentList();
        setupBottomButtons();


        // The four zero arguments leave InfoListAdapter's alternate layouts unset for these plain
        // rows.
        contentListView.setAdapter(new InfoListAdapter(OrderDetailActivity.this, buildTaskInfoItems(), R.layout.list_item_task_detail, 0, 0, 0, 0));

        // Type 1: secondListView gets one OrderContentAdapter over the whole content list, set
        // once per entry.
        if (contentType == 1) {

            for (int i = 0; i < contentList.size(); i++) {
                final OrderContentData content = contentList.get(i);
                secondListView.setAdapter(new OrderContentAdapter(OrderDetailActivity.this, R.layout.list_item_yuanfa_detail, contentList));

            }

        }

        // Type 2: the detail's content list goes to secondListView as forwarding rows.
        if (contentType == 2) {
            contentAdapter = new OrderLinkAdapter(OrderDetailActivity.this, R.layout.list_item_zhuanfa_detail, OrderDetailManager.getInstance().getDetail().contentList);
            secondListView.setAdapter(contentAdapter);
        }


        // Type 3: an entry of type 2 removes the list's first element and puts the remaining list
        // in thirdListView as forwarding rows, while an entry of type 3 fills secondListView with
        // headline rows. The removal shortens the list the loop is walking, because size() is read
        // again on each pass.
        if (contentType == 3) {
            for (int i = 0; i < contentList.size(); i++) {
                final OrderContentData content = contentList.get(i);

                if (content.type == 2) {
                    contentList.remove(0);
                    contentAdapter = new OrderLinkAdapter(OrderDetailActivity.this, R.layout.list_item_zhuanfa_detail, contentList);
                    thirdListView.setAdapter(contentAdapter);
                }
                if (content.type == 3) {
                    // The fifth argument passes list_item_task_detail_image, used alongside the
                    // type-99 headline row built by buildToutiaoItems.
                    InfoListAdapter adp = new InfoListAdapter(OrderDetailActivity.this, buildToutiaoItems(content), R.layout.list_item_task_detail, 0, 0, R.layout.list_item_task_detail_image, 0);
                    secondListView.setAdapter(adp);
                }
            }
        }

        // Type 4 follows the same pattern. An original entry (type 1) fills secondListView through
        // buildContentItems with the image-group layout; a type 2 entry puts
        // getDetail().contentList, the same list object as contentList, into thirdListView.
        if (contentType == 4) {
            for (int i = 0; i < contentList.size(); i++) {
                final OrderContentData content = contentList.get(i);
                if (content.type == 2) {
                    contentList.remove(0);
                    contentAdapter = new OrderLinkAdapter(OrderDetailActivity.this, R.layout.list_item_zhuanfa_detail, OrderDetailManager.getInstance().getDetail().contentList);
                    thirdListView.setAdapter(contentAdapter);
                }
                if (content.type == 1) {
                    InfoListAdapter adp = new InfoListAdapter(OrderDetailActivity.this, buildContentItems(content), R.layout.list_item_task_detail, 0, 0, 0, R.layout.list_item_task_image_group);
                    secondListView.setAdapter(adp);
                }
            }

        }

        // The brand block is filled last, for every content type.
        showBrandInfo();
    }

    /**
     * Reveals newInfoLayout and fills the brand name and the person title, video and intro text
     * from the detail. It loads six images, each tappable for a full-screen preview, and hides the
     * video, video-picture and banner sections whose source string is blank.
     */
    private void showBrandInfo() {
        newInfoLayout.setVisibility(View.VISIBLE);
        TextView tvPinpaiName = (TextView) findViewById(R.id.tvPinpaiName);
        ImageView ivPinpaiImage = (ImageView) findViewById(R.id.ivPinpaiImage);
        ImageView ivDaenImage = (ImageView) findViewById(R.id.ivDaenImage);

        TextView tvDarenName = (TextView) findViewById(R.id.tvDarenName);
        TextView tvDarenVideo = (TextView) findViewById(R.id.tvDarenVideo);
        ImageView ivCode = (ImageView) findViewById(R.id.ivCodeImage);
        ImageView ivShili = (ImageView) findViewById(R.id.ivShiliImage);
        ImageView ivTonglan = (ImageView) findViewById(R.id.ivTonglanImage);
        TextView tvDarenContent = (TextView) findViewById(R.id.tvDarenContent);
        ImageView ivDarenVPic = (ImageView) findViewById(R.id.ivDarenVPic);
        tvPinpaiName.setText(OrderDetailManager.getInstance().getDetail().task_brand);
        tvDarenName.setText(OrderDetailManager.getInstance().getDetail().person_intro_title);
        tvDarenVideo.setText(OrderDetailManager.getInstance().getDetail().person_video);
        tvDarenContent.setText(OrderDetailManager.getInstance().getDetail().person_intro_content);

        loadImageWithPreview(ivPinpaiImage, OrderDetailManager.getInstance().getDetail().taskpic);
        loadImageWithPreview(ivDaenImage, OrderDetailManager.getInstance().getDetail().person_pic);
        loadImageWithPreview(ivCode, OrderDetailManager.getInstance().getDetail().fl_qrcode);
        loadImageWithPreview(ivShili, OrderDetailManager.getInstance().getDetail().fl_pic);
        loadImageWithPreview(ivTonglan, OrderDetailManager.getInstance().getDetail().banner_pic);
        loadImageWithPreview(ivDarenVPic, OrderDetailManager.getInstance().getDetail().person_video_pic);


        setVisibleIfNotEmpty(findViewById(R.id.layoutVideo), OrderDetailManager.getInstance().getDetail().person_video);
        setVisibleIfNotEmpty(findViewById(R.id.layoutVPic), OrderDetailManager.getInstance().getDetail().person_video_pic);
        setVisibleIfNotEmpty(findViewById(R.id.layoutTonglan), OrderDetailManager.getInstance().getDetail().banner_pic);

        setupVideo();
    }

    /**
     * Loads the video cover into ivBigPic and primes WqVideoPlayerShow with the person_video URL
     * and cover. The player stays invisible until btnPlay is tapped, which shows it and starts
     * playback; onPause releases every player through releaseAllVideos.
     */
    private void setupVideo() {
        final View videoLayout = findViewById(R.id.videoLayout);
        videoLayout.setVisibility(View.GONE);
        final WqVideoPlayerShow videoPlayer = (WqVideoPlayerShow) findViewById(R.id.videoplayerShow);
        ImageView ivBigPic = (ImageView) findViewById(R.id.ivBigPic);
        ImageLoadCenter.getInstance().loadPlainImage(OrderDetailManager.getInstance().getDetail().person_video_pic, ivBigPic);

        View btnPlay = findViewById(R.id.btnPlay);
        videoLayout.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.INVISIBLE);
        videoPlayer.setVideo(OrderDetailManager.getInstance().getDetail().person_video, OrderDetailManager.getInstance().getDetail().person_video_pic, 1
                , "");
        // btnPlay is looked up by id and checked for null; without it no listener is attached and
        // the player is never shown.
        if (btnPlay != null) {
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoPlayer.startVideo();
                }
            });
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a blank section takes up no space in the layout.
     */
    private void setVisibleIfNotEmpty(View view, String content) {
        if (StringTools.isBlank(content)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the thumbnail. Each tap adds a new BigImagePanel over the whole content area through
     * addContentView and loads the same URL into it; tapping the panel removes it with
     * removeFromParent. A second tap on the thumbnail before closing stacks another panel on top.
     */
    private void loadImageWithPreview(ImageView imageView, final String imageUrl) {
        ImageLoadCenter.getInstance().loadPlainImage(imageUrl, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                final BigImagePanel panel = new BigImagePanel(OrderDetailActivity.this, R.layout.layout_big_image_show);
                // MATCH_PARENT in both directions makes the panel cover the activity's full
                // content area.
                OrderDetailActivity.this.addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                panel.loadImage(imageUrl);
                panel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        panel.removeFromParent();
                    }
                });
            }
        });
    }

    /**
     * Picks bottom buttons from detail.status. Status 21 shows pay, pass and refuse; 24 shows pass
     * and refuse; 2 and 4 show read-data only when detail.type is 4; 9 shows pay and cancel; any
     * other status hides the whole bar. Buttons not touched here keep the visibility set in the
     * layout.
     */
    private void setupBottomButtons() {
        LinearLayout bottomButtonLayout = (LinearLayout) findViewById(R.id.rl_bottom);
        TextView btnPay = (TextView) findViewById(R.id.btn_pay);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnPass = (Button) findViewById(R.id.btn_pass);
        Button btnRefuse = (Button) findViewById(R.id.btn_refuse);
        Button btnReadData = (Button) findViewById(R.id.btn_read_data);
        Button btnDelete = (Button) findViewById(R.id.btn_delete);

        switch (OrderDetailManager.getInstance().getDetail().status) {
            case 21:

                // Statuses 21 and 9 also recolor the state text with the wqE color.
                taskStateView.setTextColor(taskStateView.getResources().getColor(R.color.wqE));
                btnPay.setVisibility(View.VISIBLE);
                btnPass.setVisibility(View.VISIBLE);
                btnRefuse.setVisibility(View.VISIBLE);
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Pay sends the buy-case request; PayActivity opens only when the reply
                        // comes back through onResponse.
                        sendOrderRequest();
                    }
                });
                btnPass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Pass sets status 3 on the manager and asks it to send the status update,
                        // leaving the screen open.
                        OrderDetailManager.getInstance().setStatus(3);
                        OrderDetailManager.getInstance().requestDetailStatus();
                    }
                });
                btnRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Refuse only shows the informational dialog; no status is sent.
                        showCopyWarningDialog();
                    }
                });

                break;
            case 24:
                btnPass.setVisibility(View.VISIBLE);
                btnRefuse.setVisibility(View.VISIBLE);
                btnPass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        OrderDetailManager.getInstance().setStatus(3);
                        OrderDetailManager.getInstance().requestDetailStatus();
                    }
                });
                btnRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showCopyWarningDialog();
                    }
                });
                break;
            // default sits between the cases but still only catches statuses that no case lists.
            default:
                bottomButtonLayout.setVisibility(View.GONE);
                break;
            case 2:
            case 4:

                if (OrderDetailManager.getInstance().getDetail().type == 4) {
                    btnReadData.setVisibility(View.VISIBLE);
                    btnReadData.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent i = new Intent(OrderDetailActivity.this, OrderEffectActivity.class);
                            // The extra key "taskId" matches the key OrderEffectActivity reads.
                            i.putExtra("taskId", taskId);
                            startActivity(i);
                        }
                    });
                } else {
                    bottomButtonLayout.setVisibility(View.GONE);
                }
                break;
            case 9:
                taskStateView.setTextColor(taskStateView.getResources().getColor(R.color.wqE));
                btnPass.setVisibility(View.GONE);
                btnRefuse.setVisibility(View.GONE);
                btnPay.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        sendOrderRequest();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Cancel sets status 2, requests the update and closes this screen at
                        // once, without waiting for a reply.
                        OrderDetailManager.getInstance().setStatus(2);
                        OrderDetailManager.getInstance().requestDetailStatus();
                        OrderDetailActivity.this.finish();
                    }
                });
                break;
        }
    }

    /**
     * Shows a single-button CommonDialog that cannot be dismissed by back or outside taps; only
     * its button closes it. The button listener is attached after the dialog is shown.
     */
    public void showCopyWarningDialog() {
        DialogData data = new DialogData();
        data.title = "提示信息";
        data.content = "如果文案有误及时联系专属客户经理，进行修改推广文案";
        data.btnLabel1 = "关闭";

        final CommonDialog dialog = CommonDialog.newInstance(data);
        dialog.setCancelable(false);
        FragmentManager manager = getFragmentManager();
        // A CommonDialog that is an android.app.DialogFragment is shown through
        // VdsAgent.showDialogFragment; otherwise dialog.show is called directly with the same tag.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(manager, "CommonDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, manager, "CommonDialog");
        }
        dialog.setButton1Listener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
    }

    private void loadContentList() {
        // Reference copy, so later edits to contentList and to the detail's list act on the same
        // object.
        contentList = OrderDetailManager.getInstance().getDetail().contentList;
    }


    /**
     * Registers with the manager for onStrings and with HttpManager for orderRequestTypes. onPause
     * undoes both, so this activity receives callbacks only while it is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        OrderDetailManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(orderRequestTypes, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OrderDetailManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(orderRequestTypes, this);
        // Stops any video playing in WqVideoPlayerShow when the screen leaves the foreground.
        WqVideoPlayerShow.releaseAllVideos();
    }

    /**
     * Returns the display label for a content type, or an empty string for unknown types.
     */
    public static String getTypeLabel(int typeInt) {
        String type = "";
        switch (typeInt) {
            case 1:
                type = "原发";
                break;
            case 2:
                type = "转发";
                break;

            case 3:
                type = "头条文章";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Builds a buy-case request for this taskId with an empty first argument and 2 as the last.
     * The reply comes back through onResponse under "buy case req".
     */
    public void sendOrderRequest() {


        RequestPackage requestPackage = BuyCaseRequest.build("", taskId, 2);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Only "buy case req" is handled; any other type is ignored.
     */
    @Override
    public void onResponse(String type, String data) {
        switch (type) {
            case "buy case req":
                this.handlePayResponse(data);
                break;
        }
    }


    /**
     * If RespErrorManager.handleError returns true, the error has been handled and parsing stops.
     * On status "success", the five string fields of data go to PayActivity as extras of the same
     * names. Any other status does nothing, and JSON failures are only printed.
     */
    private void handlePayResponse(String data) {
        if (RespErrorManager.handleError(data)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws when "status" is missing, which ends up in the catch below.
            if (jsonObject.getString("status").equals("success")) {
                JSONObject dataJson = JsonUtils.getJsonObject(jsonObject, "data");
                String taskid = JsonUtils.getString(dataJson, "taskid");
                String money = JsonUtils.getString(dataJson, "money");
                String price = JsonUtils.getString(dataJson, "price");
                String balance = JsonUtils.getString(dataJson, "balance");
                String idstr = JsonUtils.getString(dataJson, "idstr");
                Intent i = new Intent(this, PayActivity.class);
                i.putExtra("taskid", taskid);
                i.putExtra("money", money);
                i.putExtra("price", price);
                i.putExtra("balance", balance);
                i.putExtra("idstr", idstr);
                startActivity(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
