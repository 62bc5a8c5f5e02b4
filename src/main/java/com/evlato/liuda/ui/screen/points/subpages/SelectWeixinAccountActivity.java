/*
 * Lets the user pick one of their WeChat accounts from a pull-to-refresh list, then either shares
 * a task webpage through WeChat or opens SendWeixinHutuiActivity with that account. The list shows
 * the media list held by SelectWeixinAccountManager; each refresh lands in onStrings, which
 * redraws the list and empty view and, when exactly one account exists, forwards with it and
 * closes the screen. A new account is added in steps: launchWeixin starts WeChat authorization,
 * onResult sends the bind request on success, and handleBindResponse refreshes the list once
 * binding succeeds. All three listeners are registered in onResume and removed in onPause, so
 * callbacks only reach a resumed screen.
 */
package com.evlato.liuda.ui.screen.points.subpages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.medias.MediaManager;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.control.app1.points.SelectWeixinAccountManager;
import com.evlato.liuda.control.app1.points.SendPaymentManager;
import com.evlato.liuda.control.app1.points.adapter.MediaAuthAdapter;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.BindWeixinRequest;
import com.evlato.liuda.thirdPart.wechat.WeChatListener;
import com.evlato.liuda.thirdPart.wechat.WeChatManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.points.SendWeixinHutuiActivity;
import com.evlato.liuda.ui.screen.points.subpages.layouts.SelectAccountAddItem;
import com.evlato.liuda.utils.LogUtils;

import org.json.JSONObject;

/**
 * Receives HTTP replies (ResponseListener), account list updates (StringListener) and WeChat
 * authorization results (WeChatListener).
 */
public class SelectWeixinAccountActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener, WeChatListener {
    private NewHeader header;
    private BackButton backButton;
    private PullToRefreshListView listView;
    private MediaAuthAdapter adapter;
    private View emptyView;
    private View addButton;
    private ProgressBar progressBar;

    /**
     * title, description, imgUrl and taskId come from the launching intent and are read only in
     * the SendPyqPanel branch of forwardWithMedia.
     */
    private String title;
    private String description;
    private String link;
    private String imgUrl;
    /**
     * Read from the "lastName" extra; it picks which branch forwardWithMedia takes.
     */
    private String sourcePage;
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);

        // Extras the caller left out stay null.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            description = getIntent().getStringExtra("desc");
            link = getIntent().getStringExtra("link");
            imgUrl = getIntent().getStringExtra("imgUrl");
            sourcePage = getIntent().getStringExtra("lastName");
            taskId = getIntent().getStringExtra("id");
        }

        header = (NewHeader) findViewById(R.id.header);
        header.setTitle("选择微信账号");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);

        // setupListListeners must run before setupAdapter, since it is what assigns listView;
        // emptyView and progressBar must exist before onResume and onStrings touch them.
        setupListListeners();
        setupAdapter();
        setupEmptyView();

        initProgressBar();

        // With exactly one cached account, the list is skipped: that account is forwarded at once
        // and the screen finishes, whichever branch forwardWithMedia takes.
        if (SelectWeixinAccountManager.getInstance().getMediaList().size() == 1) {
            // 只有一个媒体，那么就不启动本界面了。
            SelectWeixinAccountManager.getInstance().refresh();
            MediaData media = (MediaData) SelectWeixinAccountManager.getInstance().getMediaList().get(0);

            SendPaymentManager.getInstance().setMedia(media);
            forwardWithMedia(media.id);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each registration here is undone in onPause; the bind reply, list updates and WeChat
        // results are only delivered while this screen is resumed.
        HttpManager.getInstance().addListeners(bindRequestTag, this);
        SelectWeixinAccountManager.getInstance().addCallback(this);
        WeChatManager.getInstance().addListener((WeChatListener) this);

        // The spinner stays visible until onStrings reports that the refresh has finished.
        progressBar.setVisibility(View.VISIBLE);
        SelectWeixinAccountManager.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        HttpManager.getInstance().removeListeners(bindRequestTag, this);
        SelectWeixinAccountManager.getInstance().removeCallback(this);
        WeChatManager.getInstance().removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 belongs to SendWeixinHutuiActivity, started by forwardWithMedia; its
        // success closes this screen too.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            hideEmptyView();
            MediaManager.getInstance().refresh();
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            finish();
        }

        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void setupAdapter() {
        // The adapter is built over the manager's list, and onStrings only calls
        // notifyDataSetChanged, so changes made to that list show up without building a new
        // adapter.
        adapter = new MediaAuthAdapter(this, R.layout.layout_item_select_weibo_hutui, SelectWeixinAccountManager.getInstance().getMediaList());
        listView.setAdapter(adapter);
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setupListListeners() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The row id is cast to an index into the adapter, which assumes the adapter's ids
                // match item positions.
                MediaData m = (MediaData) adapter.getItem((int) id);
                SendPaymentManager.getInstance().setMedia(m);
                forwardWithMedia(m.id);
            }
        });

        // Pull-down reloads and pull-up loads more; both end in onStrings, which calls
        // onRefreshComplete to stop the indicator.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                SelectWeixinAccountManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                SelectWeixinAccountManager.getInstance().loadMore();
            }
        });

        ListView lv = listView.getRefreshableView();
        SelectAccountAddItem addItem = new SelectAccountAddItem(this);
        // The footer row below the accounts starts authorization, the same as the empty-view
        // button.
        lv.addFooterView(addItem);

        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                launchWeixin();
            }
        });
    }

    private void launchWeixin() {
        // Both add entry points stop here with a toast when WeChat is not installed, so no
        // authorization request is sent.
        if (!WeChatManager.getInstance().isWeChatInstalled()) {
            CalloutManager.getInstance().showHtmlToast("无法唤起微信，请确定已安装微信客户端");
            return;
        }
        // The outcome arrives later and separately, through onResult.
        WeChatManager.getInstance().sendAuthRequest();
    }

    private void forwardWithMedia(String m_id) {
        // Sharing branch: for example taskId "42", m_id "7" and version "3.1" give appUrl +
        // "/integral/repostwx?taskid=42&mediaid=7&source=a.3.1", concatenated without URL
        // encoding.
        if (sourcePage != null && sourcePage.equals("SendPyqPanel")) {
            if (!WeChatManager.getInstance().isWeChatInstalled()) {
                CalloutManager.getInstance().showHtmlToast("无法唤起微信，请确定已安装微信客户端");
                return;
            }
            String url = HttpManager.appUrl + "/integral/repostwx?taskid=" + taskId + "&mediaid=" + m_id + "&source=a." + Application.getInstance().getAppVersion();
            LogUtils.logWarning("SelectWeixinAccountActivity", url);
            WeChatManager.getInstance().shareWebpageWithScene(title, description, url, imgUrl, 1);
            finish();
        } else {
            // Any other or null source page opens SendWeixinHutuiActivity with request code 2.
            Intent intent = new Intent(this, SendWeixinHutuiActivity.class);
            intent.putExtra("mediaid", m_id);
            startActivityForResult(intent, 2);
        }
    }

    private void setupEmptyView() {
        emptyView = findViewById(R.id.empty);
        emptyView.setVisibility(View.INVISIBLE);
        TextView text = (TextView) findViewById(R.id.text);
        text.setText("您还未添加微信帐号，快来添加吧！");
        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                launchWeixin();
            }
        });
    }

    private void updateEmptyView() {
        LogUtils.logWarning("SelectWeixinAccountActivity", "show empty ?" + (adapter.getCount() <= 0));
        // Only the adapter's items are counted, so the footer add row never keeps the empty view
        // hidden.
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStrings(String... tags) {
        // The tags are ignored; any update from the manager redraws the whole list.
        adapter.notifyDataSetChanged();

        updateEmptyView();

        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();

        // The single-account shortcut is checked again after every refresh, so binding a first
        // account forwards with it straight away; with zero or several accounts the user stays on
        // the list.
        if (SelectWeixinAccountManager.getInstance().getMediaList().size() == 1) {
            MediaData media = (MediaData) SelectWeixinAccountManager.getInstance().getMediaList().get(0);

            SendPaymentManager.getInstance().setMedia(media);
            forwardWithMedia(media.id);
            finish();
        }
    }

    // 绑定微信自媒体信息
    public static final String[] bindRequestTag = {"bind wexin req"};

    @Override
    public void onResponse(String tag, String responseString) {
        switch (tag) {
            case "bind wexin req":
                handleBindResponse(responseString);
                break;
            default:
                break;
        }
    }

    private void handleBindResponse(String resp) {
        // When handleError returns true the reply counts as handled and is not parsed further.
        if (RespErrorManager.handleError(resp)) return;

        try {
            JSONObject root = new JSONObject(resp);
            String status = root.getString("status");
            // Any status other than "success" is ignored without a message, and JSON errors are
            // only printed.
            if (status.equals("success")) {
                //重新拉取数据
                CalloutManager.getInstance().showHtmlToast("绑定自媒体成功");
                // PyqFormManager is reset before the list is refreshed so that both reflect the
                // newly bound account.
                PyqFormManager.getInstance().reset();
                SelectWeixinAccountManager.getInstance().refresh();//刷新微信账号列表

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBindRequest() {
        // The reply is handled by onResponse only if it arrives under bindRequestTag while the
        // screen is resumed.
        RequestPackage requestPack = BindWeixinRequest.create("");
        HttpManager.getInstance().addRequest(requestPack);
    }

    @Override
    public void onResult(String result) {
        // Only "1" leads on to binding; "2" and "3" just show a toast, and any other value does
        // nothing.
        switch (result) {
            case "1":// 授权成功
                CalloutManager.getInstance().showHtmlToast("授权成功");
                sendBindRequest();
                LogUtils.logWarning("SelectWeixinAccountActivity", "my media 授权成功");
                break;

            case "2":// 授权失败
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;

            case "3":
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;

            default:
                break;
        }
    }
}
