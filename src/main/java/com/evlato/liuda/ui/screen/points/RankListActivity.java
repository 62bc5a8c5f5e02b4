/*
 * Shows a two-tab ranking screen, where each tab loads a different ranklist page into a web view.
 * A bottom panel shows the user's own account rank data. onCreate sets the layout and title,
 * builds the tabs, the share button and the go button, and swaps in a chrome client that reveals
 * the web view only when loading finishes. Each onResume registers for the rank key and sends the
 * rank request through hideCustomView. onResponse then fills the bottom panel and chooses between
 * the go button and the follower count. The bottom panel is shown only while tab 1 is selected.
 */
package com.evlato.liuda.ui.screen.points;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.MyMediaRankRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.panel.ShareMediaPanel;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.newMedia.weibo.IntroduceWeiboActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.ui.screen.points.subpages.SendSelectAccountActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class RankListActivity extends SimpleWebActivity implements ResponseListener {
    /**
     * onResponse does not check the key, so any response delivered here is parsed as rank data.
     */
    public static final String[] requestKeys = {"point rank media req"};

    private View bottomView;
    private ImageView avatarView;
    private TextView nickText;
    private TextView stateText;
    private TextView upNumText;
    private View goButton;

    private CustomTabbar tabBar;

    private ImageButton shareButton4;
    private WebView webView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_rank_list);
        title = "自媒体榜单排行";

        refreshTitle();


        bottomView = findViewById(R.id.bottom);

        // Stays hidden until tab 1 is chosen, or until a rank response arrives while tab 1 is
        // selected.
        bottomView.setVisibility(View.GONE);

        avatarView = (ImageView)findViewById(R.id.ivHead1);
        nickText = (TextView)findViewById(R.id.tvNick);
        stateText = (TextView)findViewById(R.id.tvState);
        upNumText = (TextView)findViewById(R.id.tvUpNum);

        // Hidden until a response with a non-zero tasks value shows it.
        upNumText.setVisibility(View.GONE);

        goButton = findViewById(R.id.btnGo);

        // Hidden until a response with tasks equal to 0 shows it. Its listener is set now, but it
        // cannot be clicked before then.
        goButton.setVisibility(View.GONE);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The nick text is filled by onResponse. A blank value sends the user to the
                // introduction screen, whatever their points.
                if(StringTools.isBlank(nickText.getText().toString())) // 没有微博账号
                {
                    // 跳转到介绍微博界面
                    Intent intent = new Intent(RankListActivity.this, IntroduceWeiboActivity.class);
                    startActivity(intent);
                } else if(PointsManager.getInstance().getAllPoint() >= 10) // 进入任务界面
                {
                    // Reached only with a non-blank nick and at least 10 points. For example, 9
                    // points falls through to the message below. The account to send with is
                    // chosen first (SendTaskActivity reads it from SendPaymentManager), as the
                    // send panel does.
                    Intent intent = new Intent(RankListActivity.this, SendSelectAccountActivity.class);
                    startActivity(intent);
                }  else // 积分不足，需要去转发
                {
                    // The message is not shown here. It is posted as a "show message" CodedItem
                    // through EventBridge.
                    EventBridge.post(new CodedItem("show message", "你的积分不足，先去帮别人转发赚积分吧！"));
                }
            }
        });

        shareButton4 = TitleButtonFactory.getInstance().createButton(this, R.layout.layout_share_button);
        header.addRight(shareButton4);

        shareButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tab 0 shares the business-value list under "/ranklist". Any other tab shares the
                // growth list under "/ranklistnew", each with its own image and texts.
                if(tabBar.getSelectId() == 0)
                {
                    ShareMediaPanel panel = new ShareMediaPanel(RankListActivity.this, "/ranklist", R.drawable.share_business_value);
                    panel.shareTitle = "自媒体商业价值Top10";
                    panel.shareDescription = "来自RANKLIST.EXAMPLE";
                    addContentView(panel, panel.getLayoutParams());
                }
                else {
                    ShareMediaPanel panel = new ShareMediaPanel(RankListActivity.this, "/ranklistnew", R.drawable.share_growup);
                    panel.shareTitle = "自媒体成长Top10";
                    panel.shareDescription = "WeiQ互推成长之星";
                    addContentView(panel, panel.getLayoutParams());
                }
            }
        });


        // Must run before the share listener can fire and before the selectId call below, because
        // it assigns tabBar, which both use.
        initWebView();
        webView3 = (WebView)findViewById(R.id.webShow);
        // Replaces the chrome client so the web view is made visible only at 100 percent. This
        // pairs with the tab listener hiding webView3 before each reload. progressBar is inherited
        // and can be null, hence the checks.
        VdsAgent.setWebChromeClient(webView3, new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("SimpleWebActivity", "web loading ...." + newProgress);
                // 进度条
                if (newProgress == 100) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    webView3.setVisibility(View.VISIBLE);

                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        if(getIntent() != null)
        {
            // Picks the starting tab from the "selectId" extra, and falls back to 0 when the extra
            // is absent.
            tabBar.setSelectId(getIntent().getIntExtra("selectId", 0));
        }
    }

    /**
     * Adds the two tabs in order, so index 0 is 商业价值榜 and index 1 is 互推成长榜. The tab listener, the
     * share button and onResponse all test these indices.
     */
    private void initWebView()
    {
        tabBar = (CustomTabbar)findViewById(R.id.tabbar);
        tabBar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabBar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

        CustomTab tab = new CustomTab(this);
        tab.setTitle("商业价值榜");
        tabBar.addTab(tab);

        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle("互推成长榜");
        tabBar.addTab(tab2);

        tabBar.setSelectId(0);

        // The tab 0 page is loaded straight away, matching the default selection just set.
        url = HttpManager.bgpBaseUrl + "/home/mediaapp/ranklist.html?system=android";
        reloadUrl();

        tabBar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int key) {
                // A key other than 0 or 1 skips the switch, and reloadUrl then loads the previous
                // URL again.
                switch (key) {
                    case 0:
                        // Hidden here and shown again by onProgressChanged at 100, so the old page
                        // is not visible while the new one loads.
                        webView3.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        url = HttpManager.bgpBaseUrl + "/home/mediaapp/ranklist.html?system=android";
                        break;
                    case 1:
                        webView3.setVisibility(View.GONE);

                        bottomView.setVisibility(View.VISIBLE);
                        url = HttpManager.bgpBaseUrl + "/home/mediaapp/ranklistnew.html?system=android";
                        break;
                }

                reloadUrl();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().addListeners(requestKeys, this);
        // hideCustomView sends the rank request, so the bottom panel refreshes on every resume.
        hideCustomView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(requestKeys, this);
    }

    private void hideCustomView() {
        RequestPackage requestPackage = MyMediaRankRequest.build();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String requestKey, String result) {
        if(RespErrorManager.handleError(result) == false )
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("status").equals("success"))
                {
                    // The bottom panel appears only if tab 1 is still selected when the response
                    // lands. On tab 0 it stays hidden, but its fields are still filled below.
                    if(tabBar.getSelectId() == 1)
                    {
                        bottomView.setVisibility(View.VISIBLE);
                    }

                    JSONObject dataObject = JsonUtils.getJsonObject(jsonObject, "data");

                    String nick = JsonUtils.getString(dataObject, "nick");
                    String avatar = JsonUtils.getString(dataObject, "avatar");
                    int tasks = JsonUtils.getInt(dataObject, "tasks");
                    int followers = JsonUtils.getInt(dataObject, "followers");

                    nickText.setText(nick);
                    ImageLoadCenter.getInstance().loadImageWithError(avatar, avatarView, 0, 0);

                    // 0 tasks shows 未参与 and the go button. Otherwise the counts show: for example,
                    // tasks 3 with followers 120 shows "3" and "120", and the go button is hidden.
                    if(tasks == 0)
                    {
                        stateText.setText("未参与");
                        upNumText.setVisibility(View.GONE);

                        goButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        stateText.setText("" + tasks);
                        upNumText.setVisibility(View.VISIBLE);

                        upNumText.setText("" + followers);
                        goButton.setVisibility(View.GONE);
                    }
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
