/*
 * Shows one talent-show entry whose id comes from the launching intent. onResume registers for the
 * "task show detail req" response type and queues the request. onResponse hands the body to
 * parseDetail, which fills the shared ShowDetailData holder and then calls bindData. bindData
 * pushes the data into the header, the intro views, the video area, the platform stat blocks and
 * two RecyclerViews. Those lists read from the same holder, so their adapters are rebuilt after
 * each parse. onPause unregisters the listener and releases all video players.
 */
package com.evlato.liuda.ui.screen.tasksquare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.ImageAdapter;
import com.evlato.liuda.control.app1.tasksquare.adapter.WeiboAdapter;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.tasksquare.ShowDetailData;
import com.evlato.liuda.model.tasksquare.ShowPlatData;
import com.evlato.liuda.model.tasksquare.WeiboData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.liuda.ShowDetail;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WqTextButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {
    /**
     * A single holder kept for the activity's lifetime; parseDetail refills it on every successful
     * response, and both list adapters are built from its list fields.
     */
    private ShowDetailData showDetail;
    private NewHeader header;

    private WqTextButton goButton;

    private View videoLayout;
    private WqVideoPlayerShow videoPlayer;

    private TextView titleView;
    private ImageView picView;
    private ImageView bigPicView;
    private TextView contentView;

    private WeiboAdapter weiboAdapter;
    private ImageAdapter picAdapter;

    private View playButton;

    /**
     * Taken from the "id" intent extra and stays null when the extra is missing; used both for the
     * detail request and as the extra passed on to TaskDetailActivity.
     */
    private String showId;

    /**
     * Response types this activity registers for with HttpManager; each string must match a case
     * in onResponse or that response is never parsed.
     */
    public final static String[] requestTypes = {
            "task show detail req",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_detail);

        if (getIntent() != null) {
            showId = getIntent().getStringExtra("id");
        }
        // initData must run before initViews, because initViews builds the list adapters from
        // showDetail's list fields.
        initData();
        initHeader();
        initViews();
    }

    private void initData() {
        showDetail = new ShowDetailData();
    }

    private void initViews() {
        picView = (ImageView) findViewById(R.id.ivPic);
        bigPicView = (ImageView) findViewById(R.id.ivBigPic);
        videoLayout = findViewById(R.id.videoLayout);
        // Stays hidden until bindData finds isvideo equal to 1.
        videoLayout.setVisibility(View.GONE);
        videoPlayer = (WqVideoPlayerShow) findViewById(R.id.videoplayerShow);
        titleView = (TextView) findViewById(R.id.tvTitle);
        contentView = (TextView) findViewById(R.id.tvContent);

        playButton = findViewById(R.id.btnPlay);

        goButton = (WqTextButton) findViewById(R.id.btnGo);
        goButton.setEnableBgColor(R.color.ldOrange);
        // Starts disabled and hidden; bindData decides both once the detail has loaded.
        goButton.setEnabled(false);
        goButton.setVisibility(View.GONE);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a token the tap opens login with no pending intent instead of the task
                // detail screen. bindData enables the button in that case, so this branch is
                // reachable whatever order_priv says.
                if(!UserInfoManager.getInstance().hasWeiqtoken()) {
                    LoginIntentManager.getInstance().setPendingIntent(null);
                    Intent intent = new Intent(ShowDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ShowDetailActivity.this, TaskDetailActivity.class);
                    intent.putExtra("id", showId);
                    startActivity(intent);
                }
            }
        });

        //微博
        initWeiboList();

        //pic
        initPicList();
    }

    /**
     * Called from initViews and again from bindData; each call installs a fresh adapter over the
     * current showDetail.weiboDatas list.
     */
    private void initWeiboList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.weibo_refresh_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        weiboAdapter = new WeiboAdapter(this,
                R.layout.layout_item_weibo_show, showDetail.weiboDatas);
        recyclerView.setAdapter(weiboAdapter);
    }

    /**
     * Also re-run from bindData. parseDetail assigns a new list object, or null, to
     * showDetail.picDatas, so an adapter built earlier would still hold the old list; a new
     * adapter picks up the current reference.
     */
    private void initPicList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.pic_refresh_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Unlike the weibo list, the size is not declared fixed, so adapter changes may resize
        // this RecyclerView.
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        picAdapter = new ImageAdapter(this,
                R.layout.layout_item_pic_adjust_bound, showDetail.picDatas);
        recyclerView.setAdapter(picAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registration has to precede requestDetail so the response has a receiver; because this
        // runs on every resume, returning to the screen refetches and rebinds the detail.
        HttpManager.getInstance().addListeners(requestTypes, this);

        requestDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(requestTypes, this);

        WqVideoPlayerShow.releaseAllVideos();
    }

    private void requestDetail() {
        RequestPackage requestPackage = ShowDetail.showDetail(showId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    private void initHeader() {
        header = (NewHeader) findViewById(R.id.header);
        header.setTitle("达人秀");
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);
    }

    @Override
    public void onResponse(String type, String result) {
        switch (type) {
            case "task show detail req":
                parseDetail(result);
                break;
            default:break;
        }
    }

    private void parseDetail(String result) {
        // When the error handler reports the body as an error, nothing is parsed or rebound and
        // the screen keeps what it showed before.
        if(RespErrorManager.handleError(result))
            return;

        try {
            JSONObject responseJson = new JSONObject(result);
            String status = responseJson.getString("status");

            // Any status other than "success" is ignored silently. Any exception from here on,
            // including one thrown inside bindData, is caught below, skips the remaining steps and
            // can leave showDetail partly filled.
            if(status.equals("success")) {
                JSONObject dataJson = JsonUtils.getJsonObject(responseJson, "data");

                showDetail.clear();
                showDetail.id = JsonUtils.getString(dataJson, "id");
                showDetail.taskname = JsonUtils.getString(dataJson, "taskname");
                showDetail.person_intro_title = JsonUtils.getString(dataJson, "person_intro_title");
                showDetail.person_pic = JsonUtils.getString(dataJson, "person_pic");
                showDetail.isvideo = JsonUtils.getInt(dataJson, "isvideo");
                showDetail.person_video = JsonUtils.getString(dataJson, "person_video");
                showDetail.person_video_pic = JsonUtils.getString(dataJson, "person_video_pic");
                showDetail.person_category = JsonUtils.getString(dataJson, "person_category");
                showDetail.person_intro_content = JsonUtils.getString(dataJson, "person_intro_content");

                showDetail.order_priv = JsonUtils.getInt(dataJson, "order_priv");

                //微博和平台列表
                JSONArray platArray = JsonUtils.getJsonArray(dataJson, "list");
                // All three lists must be filled before bindData reads them.
                parsePlatList(platArray);

                JSONArray userArray = JsonUtils.getJsonArray(dataJson, "weibo_list");
                parseWeiboList(userArray);

                JSONArray picArray = JsonUtils.getJsonArray(dataJson, "person_pic_ext");
                // Replaces the list reference; a missing or empty "person_pic_ext" array leaves
                // null here.
                showDetail.picDatas = parseImages(picArray);

                bindData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseWeiboList(JSONArray listArray) {
        // Cleared in place rather than replaced, so it stays the same list object the existing
        // adapter was built on.
        showDetail.weiboDatas.clear();

        if (listArray != null && listArray.length() > 0) {
            int len = listArray.length();
            try {
                // An exception on any item ends the loop: posts parsed before it stay in the list
                // and the rest are dropped.
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = listArray.getJSONObject(i);

                    WeiboData weiboData = new WeiboData();
                    weiboData.id = JsonUtils.getString(jsonObject, "id");

                    // Each post carries its own picture array, parsed the same way as the detail's
                    // pictures, so a post without pictures gets null.
                    JSONArray picUrlArray = JsonUtils.getJsonArray(jsonObject, "pic");
                    List<ImageData> picDatas = parseImages(picUrlArray);
                    weiboData.pic = picDatas;
                    weiboData.nick = JsonUtils.getString(jsonObject, "nick");
                    weiboData.content = JsonUtils.getString(jsonObject, "content");
                    weiboData.time = JsonUtils.getString(jsonObject, "date");
                    weiboData.weiboUrl = JsonUtils.getString(jsonObject, "link");
                    weiboData.avatar = JsonUtils.getString(jsonObject, "avatar");
                    weiboData.class_name = JsonUtils.getString(jsonObject, "class_name");
                    weiboData.is_video = JsonUtils.getInt(jsonObject, "is_video");
                    weiboData.video_url = JsonUtils.getString(jsonObject, "video_url");
                    weiboData.video_pic = JsonUtils.getString(jsonObject, "video_pic");
                    weiboData.init_reposts = JsonUtils.getString(jsonObject, "init_reposts");
                    weiboData.init_comments = JsonUtils.getString(jsonObject, "init_comments");
                    weiboData.init_attitudes = JsonUtils.getString(jsonObject, "init_attitudes");

                    showDetail.weiboDatas.add(weiboData);
                }

                LogUtils.logWarning("ShowDetailActivity","weibo list size: "+ len);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns an array of URL strings into ImageData entries that use the same URL for the
     * thumbnail, bmiddle and square sizes; for example ["a.jpg","b.jpg"] gives two entries, the
     * first with all three sizes set to "a.jpg". A null array and an empty array both return null,
     * so callers never receive an empty list. An element that is not a String throws
     * ClassCastException, which propagates to the caller's catch.
     */
    public List<ImageData> parseImages(JSONArray picUrlArray) throws JSONException {
        List<ImageData> picDatas = null;
        if(picUrlArray == null)
            return picDatas;

        int imgLen = picUrlArray.length();
        picDatas = new ArrayList<>();
        for(int idx=0;idx<imgLen;idx++) {
            String picUrl = (String) picUrlArray.get(idx);

            ImageData imageData = new ImageData();
            imageData.thumbnail = picUrl;
            imageData.bmiddle = picUrl;
            imageData.square = picUrl;
            picDatas.add(imageData);
        }
        if(picDatas.size()>0) {} else picDatas = null;
        return picDatas;
    }

    private void parsePlatList(JSONArray listArray) {
        // Cleared in place; an exception on one entry keeps the entries parsed before it and drops
        // the rest.
        showDetail.platDatas.clear();

        if (listArray != null && listArray.length() > 0) {
            int len = listArray.length();
            try {
                for (int i = 0; i < len; i++) {
                    ShowPlatData showPlatData = new ShowPlatData();

                    JSONObject jsonObject = listArray.getJSONObject(i);

                    // Server keys are renamed on the way in: "type" becomes id, "logo" becomes
                    // icon, "article" becomes post, and each "_text" key becomes the matching tag
                    // field.
                    showPlatData.id = JsonUtils.getString(jsonObject, "type");
                    showPlatData.url = JsonUtils.getString(jsonObject, "url");

                    showPlatData.icon = JsonUtils.getString(jsonObject, "logo");
                    showPlatData.follow = JsonUtils.getString(jsonObject, "follow");
                    showPlatData.follow_tag = JsonUtils.getString(jsonObject, "follow_text");
                    showPlatData.fans = JsonUtils.getString(jsonObject, "fans");
                    showPlatData.fans_tag = JsonUtils.getString(jsonObject, "fans_text");
                    showPlatData.post = JsonUtils.getString(jsonObject, "article");
                    showPlatData.post_tag = JsonUtils.getString(jsonObject, "article_text");

                    showDetail.platDatas.add(showPlatData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindData() {
        header.setTitle("达人秀|"+showDetail.taskname);

        ImageLoadCenter.getInstance().loadPlainImage(showDetail.person_pic, picView);
        ImageLoadCenter.getInstance().loadPlainImage(showDetail.person_video_pic, bigPicView);

        titleView.setText(showDetail.person_intro_title);
        contentView.setText(showDetail.person_intro_content);

        if(showDetail.isvideo==1) {
            videoLayout.setVisibility(View.VISIBLE);
            // The player stays invisible behind the poster image until the play button is tapped,
            // which shows it and starts playback.
            videoPlayer.setVisibility(View.INVISIBLE);

            videoPlayer.setVideo(showDetail.person_video, showDetail.person_video_pic, 1, "");
            
            LogUtils.logWarning("ShowDetailActivity"," width:"+bigPicView.getWidth()+" height:"+bigPicView.getHeight());
            // Sizes the player to match the poster view, using that view's width and height as
            // measured at the moment bindData runs.
            videoPlayer.setWidthRatio(bigPicView.getWidth());
            videoPlayer.setHeightRatio(bigPicView.getHeight());

            if(playButton !=null) {

                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 播放控制
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoPlayer.startVideo();
                    }
                });

            }
        } else {
            videoLayout.setVisibility(View.GONE);
        }
        
        // 判断是否可以立即创建任务
        goButton.setEnabled(showDetail.order_priv==1);

        // Overrides the line above for users without a token, so the tap can reach the login
        // branch of the click handler.
        if(!UserInfoManager.getInstance().hasWeiqtoken())
            goButton.setEnabled(true);

        // Visibility depends only on the user's media flag being 1, independent of whether the
        // button is enabled.
        if(UserInfoManager.getInstance().getUserData().getMediaflag() == 1)
            goButton.setVisibility(View.VISIBLE);
        else
            goButton.setVisibility(View.GONE);

        //平台信息
        for(int i = 0; i< showDetail.platDatas.size(); i++) {
            final ShowPlatData platData = showDetail.platDatas.get(i);

            int identifier = getResources().getIdentifier("plat" + (i + 1), "id", this.getPackageName());
            View view = findViewById(identifier);

            ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
            ImageLoadCenter.getInstance().loadPlainImage(platData.icon, icon);

            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            TextView tvTag1 = (TextView) view.findViewById(R.id.tvTag1);
            TextView tv2 = (TextView) view.findViewById(R.id.tv2);
            TextView tvTag2 = (TextView) view.findViewById(R.id.tvTag2);
            TextView tv3 = (TextView) view.findViewById(R.id.tv3);
            TextView tvTag3 = (TextView) view.findViewById(R.id.tvTag3);

            // Stat columns: tv1 and tvTag1 show follows, tv2 and tvTag2 show fans, tv3 and tvTag3
            // show posts.
            tv2.setText(platData.fans);
            tvTag2.setText(platData.fans_tag);

            tv1.setText(platData.follow);
            tvTag1.setText(platData.follow_tag);

            tv3.setText(platData.post);
            tvTag3.setText(platData.post_tag);

            view.setVisibility(View.VISIBLE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // platData is final so each slot's listener captures its own entry; the tap
                    // opens that entry's url in the app's link page.
                    MainActivity.openLinkPage(ShowDetailActivity.this, "20001", platData.url, "遛达");
                }
            });
        }

        // 刷新列表
        refreshWeiboList();
        refreshPicList();
    }

    private void refreshPicList() {
        initPicList();
    }

    private void refreshWeiboList() {
        initWeiboList();
    }

    @Override
    public void onStrings(String... strings) {
        String type = strings[0];
        switch (type) {

        }
    }
}
