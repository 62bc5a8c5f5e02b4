/*
 * Shows the detail of one promotion task, identified by the intent extra "id", and lets the user
 * share it or go on to claim points for it. onResume registers this activity with HttpManager and
 * OtherSendJoinManager and then requests the task detail. onResponse parses the JSON into a single
 * OtherSendData and puts it into the shared dataList, and updateActionButtons chooses which of two
 * adapters shows it and what the action button says. The share and claim buttons read the loaded
 * item back through detailAdapter, while a separate pull-to-refresh list shows participants
 * supplied by OtherSendJoinManager.
 */
package com.evlato.liuda.ui.screen.points;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.control.app1.points.OtherSendJoinManager;
import com.evlato.liuda.control.app1.points.OtherSendManager;
import com.evlato.liuda.control.app1.points.SendPaymentManager;
import com.evlato.liuda.control.app1.points.adapter.OtherSendAdapter5;
import com.evlato.liuda.control.app1.points.adapter.OtherSendJoinAdapter;
import com.evlato.liuda.control.app1.points.adapter.OtherSendTaskAdapter;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.OtherSendTaskInfoRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.buttons.WqTextButton;
import com.evlato.liuda.ui.customUI.panel.ShareMediaPanel;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.ui.screen.points.subpages.SelectAccountActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OtherSendDetailActivity extends SimpleWebActivity implements ResponseListener, StringListener {
    /**
     * Tag set under which this activity subscribes to HttpManager responses; the same array is
     * added in onResume and removed in onPause, so the activity is registered only while it is in
     * the foreground.
     */
    public static final String[] requestTags = new String[]{"other send detail req"};
    private OtherSendTaskAdapter otherSendAdapter;
    private OtherSendAdapter5 ycAdapter;
    private PullToRefreshListView mainList;
    /**
     * Backing list shared by otherSendAdapter and ycAdapter; onResponse keeps at most one element
     * in it, the latest parsed task.
     */
    private List<OtherSendData> dataList;
    /**
     * Whichever of the two adapters is currently bound to mainList; it is null until the first
     * successful response, which is why the share handler checks it before reading item 0.
     */
    private ArrayAdapter<OtherSendData> detailAdapter;
    private String taskId;
    private RightTitleButton shareButton3;
    private ProgressBar progressBar2;
    private WebView webView2;
    private WqTextButton spreadButton;
    private View cancelButton;
    private TextView rushText;
    private View joinPanel;
    private ProgressBar joinPercentBar;
    private TextView joinNumText;
    private TextView percentText;
    private ProgressBar joinPercentProgress;
    private PullToRefreshListView joinList;
    private OtherSendJoinAdapter joinAdapter;
    private ImageView closeJoinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_other_send_detail);
        // The title stays empty until updateActionButtons sets it after the detail arrives.
        this.title = "";
        refreshTitle();
        this.shareButton3 = TitleButtonFactory.getInstance().createTitleButton(this,
                R.layout.layout_share_button);
        this.header.addRight(this.shareButton3);
        this.shareButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("OtherSendDetailActivity", "click btn share");
                // Without a login token the user is sent to LoginActivity with no pending intent,
                // so nothing is shared and no share event is counted.
                if (!UserInfoManager.getInstance().hasWeiqtoken()) {
                    LoginIntentManager.getInstance().setPendingIntent((Intent) null);
                    Intent intent = new Intent(OtherSendDetailActivity.this, LoginActivity.class);
                    OtherSendDetailActivity.this.startActivity(intent);
                    return;
                } else {
                    String shareTitle = "";
                    String shareDescription = "";
                    String shareIconUrl = "";

                    // When no detail has loaded yet, the panel still opens, with an empty title
                    // and icon.
                    if (detailAdapter != null && detailAdapter.getCount() > 0) {
                        OtherSendData item = detailAdapter.getItem(0);

                        if (!StringTools.isBlank(item.content)) {
                            shareTitle = item.content;
                        }

                        shareDescription = "ExampleHub,新媒体的互推神器";

                        // Video tasks use the video cover as the icon and other tasks use the
                        // thumbnail of the first picture; a blank cover or an empty picture list
                        // leaves the icon empty.
                        if (item.is_video > 0) {
                            // 视频封面图
                            if (!StringTools.isBlank(item.video_pic)) {
                                shareIconUrl = item.video_pic;
                            }
                        } else {
                            if (item.pic != null && item.pic.size() > 0) {
                                shareIconUrl = item.pic.get(0).thumbnail;
                            }
                        }
                    }

                    // The shared link is built from the server base URL plus taskId, so it refers
                    // to the same task this screen requested.
                    ShareMediaPanel sharePanel = new ShareMediaPanel(OtherSendDetailActivity.this,
                            HttpManager.bgpBaseUrl + "/home/mediaapp/inferencedetailnew/taskid/" + OtherSendDetailActivity.this.taskId,
                            shareIconUrl);
                    sharePanel.shareTitle = shareTitle;
                    sharePanel.shareDescription = shareDescription;
                    // The panel is layered over the current content rather than started as a new
                    // screen, and the analytics event is recorded after it is added.
                    OtherSendDetailActivity.this.addContentView(sharePanel, sharePanel.getLayoutParams());
                    CountEvent countEvent = new CountEvent("taskcontentdetail_share_click");
                    JAnalyticsInterface.onEvent(OtherSendDetailActivity.this, countEvent);
                    return;
                }
            }
        });
        this.dataList = new ArrayList();
        // Both adapters render the same dataList with different item layouts; neither is bound to
        // mainList here, so the list stays empty until setDetailAdapter runs.
        this.otherSendAdapter = new OtherSendTaskAdapter(this, R.layout.layout_item_points_other_send_detail, this.dataList);
        this.ycAdapter = new OtherSendAdapter5(this, R.layout.layout_item_points_yc_detail, this.dataList);
        this.mainList = ((PullToRefreshListView) findViewById(R.id.pl_refresh));
        // Pull-to-refresh is off for the detail list because it holds one item that is reloaded on
        // every onResume.
        this.mainList.setMode(PullToRefreshBase.Mode.DISABLED);
        this.mainList.setVisibility(View.VISIBLE);
        this.webView2 = ((WebView) findViewById(R.id.webShow));
        this.webView2.setVisibility(View.GONE);
        hideCustomView();
        initJoinList();
        initWebView();
        // taskId is read at the end of onCreate, which runs before onResume, so loadDetail sees
        // the value from the intent.
        if (getIntent() != null) {
            this.taskId = getIntent().getStringExtra("id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        JAnalyticsInterface.onPageStart(this, "互推任务详情页");
        MobclickAgent.onPageStart("互推详情");// 统计页面
        MobclickAgent.onResume(this);// 统计时长
        // Listeners are registered before loadDetail so that the response to the request issued
        // there reaches onResponse and onStrings.
        HttpManager.getInstance().addListeners(requestTags, this);
        OtherSendJoinManager.getInstance().addListener(this);
        // The detail is reloaded on every resume, for example after returning from LoginActivity
        // or SelectAccountActivity, so the button reflects the task's current state.
        loadDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "互推任务详情页");
        MobclickAgent.onPageEnd("互推详情");
        MobclickAgent.onPause(this);
        // Any playing video is paused when the screen leaves the foreground.
        WqVideoPlayerShow.pauseAll();
        HttpManager.getInstance().removeListeners(requestTags, this);
        OtherSendJoinManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If the video player reports that it handled the press, the activity stays open;
        // otherwise the normal back behaviour applies.
        if (!WqVideoPlayerShow.backPress()) {
            super.onBackPressed();
        }
    }

    private void initWebView() {
        this.rushText = ((TextView) findViewById(R.id.btnZhuan));
        this.spreadButton = ((WqTextButton) findViewById(R.id.btnGuang));
        this.cancelButton = findViewById(R.id.btnCancel);
        this.rushText.setText("抢积分");
        // All three buttons start hidden; updateActionButtons makes rushText visible once a detail
        // is parsed, while spreadButton and cancelButton are only ever set to GONE in this class.
        this.rushText.setVisibility(View.GONE);
        this.spreadButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);
        this.rushText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                CountEvent countEvent = new CountEvent("taskcontentdetail_rushscore_click");
                JAnalyticsInterface.onEvent(OtherSendDetailActivity.this, countEvent);
                if (!UserInfoManager.getInstance().hasWeiqtoken()) {
                    LoginIntentManager.getInstance().setPendingIntent((Intent) null);
                    Intent intent = new Intent(OtherSendDetailActivity.this, LoginActivity.class);
                    OtherSendDetailActivity.this.startActivity(intent);
                    return;
                } else {
                    // The task id and the loaded item are handed to the SendPaymentManager
                    // singleton instead of intent extras, so SelectAccountActivity has to read
                    // them from there; the item is taken from position 0 of detailAdapter.
                    SendPaymentManager.getInstance().setTaskId(OtherSendDetailActivity.this.taskId);
                    SendPaymentManager.getInstance().setSendData(OtherSendDetailActivity.this.detailAdapter.getItem(0));
                    Intent intent = new Intent(OtherSendDetailActivity.this, SelectAccountActivity.class);
                    OtherSendDetailActivity.this.startActivity(intent);
                }
            }
        });
    }

    private void hideCustomView() {
        this.progressBar2 = ((ProgressBar) findViewById(R.id.progressBar));
        this.progressBar2.setVisibility(View.INVISIBLE);
    }

    private void initJoinList() {
        this.joinList = ((PullToRefreshListView) findViewById(R.id.pl_refresh_join));
        // BOTH enables pull-down to reload participants from the start and pull-up to fetch the
        // next page; each ends with a notification that onStrings handles.
        this.joinList.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter wraps the manager's own item list, so changes made there appear after
        // notifyDataSetChanged without any copying.
        this.joinAdapter = new OtherSendJoinAdapter(this, R.layout.layout_item_points_other_send_join, OtherSendJoinManager.getInstance().getItems());
        this.joinList.setAdapter(this.joinAdapter);
        this.joinList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                OtherSendJoinManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                OtherSendJoinManager.getInstance().loadNextPage();
            }
        });
        this.closeJoinButton = ((ImageView) findViewById(R.id.btn_close_join));
        this.closeJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // joinPanel is read only when the button is clicked, and by then the assignment a
                // few lines below has run.
                OtherSendDetailActivity.this.joinPanel.setVisibility(View.INVISIBLE);
            }
        });
        this.joinPanel = findViewById(R.id.joinPanel);
        this.joinPercentBar = ((ProgressBar) findViewById(R.id.join_percent));
        // joinPercentBar and joinPercentProgress look up the same view id, so both fields refer to
        // one progress bar, which starts at 50.
        this.joinPercentBar.setProgress(50);
        this.joinPanel.setVisibility(View.INVISIBLE);
        this.joinNumText = ((TextView) findViewById(R.id.tv_join_num));
        this.percentText = ((TextView) findViewById(R.id.tvPercent));
        this.joinPercentProgress = ((ProgressBar) findViewById(R.id.join_percent));
    }

    private void loadDetail() {
        // The request is built from taskId, and its response comes back to onResponse through the
        // listener registered under requestTags.
        RequestPackage requestPackage = OtherSendTaskInfoRequest.build(this.taskId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String tag, String response) {
        // When handleError returns true the response was treated as an error and nothing on screen
        // changes.
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String result = jsonObject.getString("status");

                // Only status "success" is parsed; any other status leaves the previous detail and
                // buttons as they were. Exceptions thrown here, including a non-numeric price in
                // updateActionButtons, are caught below and only printed.
                if (result.equals("success")) {
                    jsonObject = JsonUtils.getJsonObject(jsonObject, "data");
                    OtherSendData otherSendData = new OtherSendData();
                    otherSendData.id = JsonUtils.getString(jsonObject, "id");
                    otherSendData.state = JsonUtils.getString(jsonObject, "status");
                    otherSendData.state_name = JsonUtils.getString(jsonObject, "status_name");
                    otherSendData.pic = OtherSendManager.getInstance().parseImages(JsonUtils.getJsonArray(jsonObject, "pic"));
                    otherSendData.nick = JsonUtils.getString(jsonObject, "nick");
                    otherSendData.content = JsonUtils.getString(jsonObject, "content");
                    otherSendData.totalJoin = JsonUtils.getInt(jsonObject, "task_totle");
                    otherSendData.points = JsonUtils.getString(jsonObject, "price");
                    otherSendData.time = JsonUtils.getString(jsonObject, "date");
                    otherSendData.percent = JsonUtils.getString(jsonObject, "percentage");
                    otherSendData.per = JsonUtils.getInt(jsonObject, "percent");
                    otherSendData.weiboUrl = JsonUtils.getString(jsonObject, "link");
                    otherSendData.joins = OtherSendManager.getInstance().parseAvatars(JsonUtils.getJsonArray(jsonObject, "user"));
                    otherSendData.joinNum = JsonUtils.getInt(jsonObject, "user_count");
                    otherSendData.avatar = JsonUtils.getString(jsonObject, "avatar");
                    otherSendData.class_name = JsonUtils.getString(jsonObject, "class_name");
                    otherSendData.paytype = JsonUtils.getInt(jsonObject, "paytype");
                    otherSendData.is_like = JsonUtils.getInt(jsonObject, "is_like");
                    otherSendData.like_count = JsonUtils.getInt(jsonObject, "like_count");
                    otherSendData.is_video = JsonUtils.getInt(jsonObject, "is_video");
                    otherSendData.video_url = JsonUtils.getString(jsonObject, "video_url");
                    otherSendData.video_pic = JsonUtils.getString(jsonObject, "video_pic");

                    otherSendData.original_status = JsonUtils.getInt(jsonObject, "original_status");
                    otherSendData.original_price = JsonUtils.getString(jsonObject, "original_price");
                    otherSendData.task_url = JsonUtils.getString(jsonObject, "task_url");

                    // Clearing first keeps dataList at exactly one item, so position 0 is the
                    // current task for the share and claim handlers.
                    this.dataList.clear();
                    this.dataList.add(otherSendData);
                    // Called after the list update so that notifyDataSetChanged on the chosen
                    // adapter displays the new item.
                    updateActionButtons(otherSendData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Picks the adapter by pay type and sets the action text. For either type, status "1" with per
     * below 100 offers points, and any other status or a per of 100 or more turns the button into
     * "转发".
     */
    private void updateActionButtons(OtherSendData otherSendData) {
        if (otherSendData.paytype == OtherSendData.PAY_TYPE_HUTUI) {
            setDetailAdapter(this.otherSendAdapter);
            this.title = "互推详情";
            refreshTitle();
            if ("1".equals(otherSendData.state) && otherSendData.per < 100) {
                this.spreadButton.setVisibility(View.GONE);
                this.rushText.setVisibility(View.VISIBLE);
                // Double points apply when totalJoin is at least 10 and joinNum is zero or less;
                // for example, points "5" with totalJoin 12 and joinNum 0 gives "双倍积分 10[积分币]",
                // while joinNum 1 gives "抢积分 5[积分币]".
                if (otherSendData.totalJoin >= 10 && otherSendData.joinNum <= 0) {
                    this.rushText.setText(EmoticonManager.getInstance().spanEmoticons("双倍积分 " + Integer.parseInt(otherSendData.points) * 2 + "[积分币]", 6, 18, 15));
                } else {
                    this.rushText.setText(EmoticonManager.getInstance().spanEmoticons("抢积分 " + otherSendData.points + "[积分币]", 6, 18, 15));
                }
            } else {
                this.rushText.setVisibility(View.VISIBLE);
                this.rushText.setText("转发");
            }
        } else {
            setDetailAdapter(this.ycAdapter);
            this.title = "互推详情";
            refreshTitle();
            if ("1".equals(otherSendData.state) && otherSendData.per < 100) {
                this.spreadButton.setVisibility(View.GONE);
                this.rushText.setVisibility(View.VISIBLE);
                // For this pay type the double bonus also requires original_status other than 1.
                if (otherSendData.totalJoin >= 10 && otherSendData.joinNum <= 0 && otherSendData.original_status != 1) {
                    this.rushText.setText(EmoticonManager.getInstance().spanEmoticons("双倍积分 " + Integer.parseInt(otherSendData.points) * 2 + "[积分币]", 6, 18, 15));
                } else if (otherSendData.original_status == 1) {
                    this.rushText.setText(EmoticonManager.getInstance().spanEmoticons("抢积分 " + (Integer.parseInt(otherSendData.points) + Integer.parseInt(otherSendData.original_price)) + "[积分币]", 6, 18, 15));
                } else {
                    this.rushText.setText(EmoticonManager.getInstance().spanEmoticons("抢积分 " + Integer.parseInt(otherSendData.points) + "[积分币]", 6, 18, 15));
                }
            } else {
                this.rushText.setVisibility(View.VISIBLE);
                this.rushText.setText("转发");
            }
        }
    }

    /**
     * Binds the adapter and records it as detailAdapter, so the click handlers read the same item
     * that the list shows.
     */
    public void setDetailAdapter(ArrayAdapter<OtherSendData> adapter) {
        this.detailAdapter = adapter;
        this.mainList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStrings(String... args) {
        if (args.length > 0) {
            // Only the "MySendJoinManager" notification is handled; calls with other first
            // arguments or no arguments are ignored.
            switch (args[0]) {
                case "MySendJoinManager": {
                    Log.d("OtherSendDetailActivity", "join list change");
                    this.joinAdapter.notifyDataSetChanged();
                    // Ends any pull-down or pull-up animation started through the listener in
                    // initJoinList.
                    this.joinList.onRefreshComplete();
                    int height;
                    // The list height grows by 100dp per participant up to a cap of 300dp: 2 items
                    // give 200dp, 3 or more give 300dp, and 0 items give a height of 0.
                    if (OtherSendJoinManager.getInstance().getItems().size() >= 3) {
                        height = (int) SystemTools.dpToPx(300.0F);
                    } else {
                        height = OtherSendJoinManager.getInstance().getItems().size() * (int) SystemTools.dpToPx(100.0F);
                    }
                    // -1 is MATCH_PARENT for the width; after the height changes, the inner
                    // ListView is asked for a new layout pass.
                    this.joinList.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
                    Log.d("OtherSendDetailActivity", "height :" + height);
                    ((ListView) this.joinList.getRefreshableView()).requestLayout();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
