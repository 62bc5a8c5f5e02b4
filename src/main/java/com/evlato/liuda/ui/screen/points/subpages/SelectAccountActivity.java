/*
 * Lets the user choose the media account a post is forwarded to, stores it in SendPaymentManager
 * and opens ForwardWeiboActivity with request code 2. Accounts come from MySendJoinManager2 and
 * are checked before use: an expired authorization is always refused, and unless TYPE_NAME is 转发
 * the account also needs at least 300 followers. When the list holds exactly one account that
 * passes these checks, the forward page opens at once and this activity finishes. Authorization
 * through WeiboManager reports back in onStatus, which sends a bind request; a success reply under
 * a key in REQUEST_KEYS reloads the list. All listeners are attached in onResume and detached in
 * onPause.
 */
package com.evlato.liuda.ui.screen.points.subpages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.medias.MediaManager;
import com.evlato.liuda.control.app1.points.MySendJoinManager2;
import com.evlato.liuda.control.app1.points.SendPaymentManager;
import com.evlato.liuda.control.app1.points.adapter.MediaSelectAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.BindWeiboReturnRequest;
import com.evlato.liuda.netWork.bind.RebindWeiboRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.IntroduceWeiboActivity;
import com.evlato.liuda.ui.screen.points.subpages.layouts.SelectAccountAddItem;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SelectAccountActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener, WeiboManager.StatusListener {

    /**
     * Both keys are registered with HttpManager while resumed and dispatched by the string cases
     * in onResponse.
     */
    public static final String[] REQUEST_KEYS = new String[]{"rebind weibo req", "bind weibo with return value req"
    };

    private PullToRefreshListView listView;
    private MediaSelectAdapter adapter;
    private View emptyView;
    private View addButton;
    private ProgressBar progressBar;

    /**
     * Account whose re-auth button was tapped; it is null when authorization was started from the
     * footer, which sends onStatus down the other request path.
     */
    private MediaData selectedMedia = null;
    /**
     * Read from the TYPE_NAME extra; only the exact value 转发 waives the follower check, and a
     * missing extra gives null, which is treated like any other non-matching value.
     */
    private String typeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_account);

        final NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("转发微博到");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
        if (this.getIntent() != null) {
            typeName = this.getIntent().getStringExtra("TYPE_NAME");
        }
        setupListView();
        setupAdapter();
        setupEmptyAndAddButton();
        setupProgressBar();

        // With a single account the list is refreshed and, if that account passes
        // shouldSkipAccount, the forward page opens and this activity finishes immediately;
        // onStrings repeats the same check after each refresh.
        if (MySendJoinManager2.getInstance().getMediaList().size() == 1) {
            MySendJoinManager2.getInstance().refresh();
            final MediaData data = MySendJoinManager2.getInstance().getMediaList().get(0);
            if (!shouldSkipAccount(data)) {
                SendPaymentManager.getInstance().setMedia(data);
                openForwardPage();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        JAnalyticsInterface.onPageStart(this, "转发选择账号");
        MobclickAgent.onPageStart("转发微博选账号");
        MobclickAgent.onResume(this);

        HttpManager.getInstance().addListeners(REQUEST_KEYS, this);
        MySendJoinManager2.getInstance().addCallback(this);
        // init runs on every resume, while release runs only in onDestroy.
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);

        progressBar.setVisibility(View.VISIBLE);
        MySendJoinManager2.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        JAnalyticsInterface.onPageEnd(this, "转发选择账号");
        MobclickAgent.onPageEnd("转发微博选账号");
        MobclickAgent.onPause(this);

        HttpManager.getInstance().removeListeners(REQUEST_KEYS, this);
        MySendJoinManager2.getInstance().removeCallback(this);
        WeiboManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        WeiboManager.getInstance().release(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to WeiboManager first, whatever its request code.
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 1 hides the empty view and refreshes MediaManager rather
        // than MySendJoinManager2.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            hideEmptyView();
            MediaManager.getInstance().refresh();
        }
        // Request code 2 is the forward page, which returns RESULT_OK from both buttons of its
        // success dialog, so a successful forward also closes this screen.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            this.finish();
        }
    }

    private void setupAdapter() {
        adapter = new MediaSelectAdapter(this, R.layout.layout_item_select_weibo_hutui, MySendJoinManager2.getInstance().getMediaList());
        // The re-auth button remembers its row's account before authorizing, so onStatus can
        // compare the authorized user with that account's platid.
        adapter.setReAuthListener(new MediaSelectAdapter.ReAuthListener() {
            @Override
            public void onReAuthClick(View view, int position) {
                MediaData data = (MediaData) adapter.getItem(position);
                selectedMedia = data;
                WeiboManager.getInstance().authorize();
            }
        });
        listView.setAdapter(adapter);
    }

    private void setupProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true when the account must be refused, after posting the reason as a message; it
     * applies the same tests as shouldSkipAccount. The L suffix makes the seconds-to-milliseconds
     * product a long, so an int expire above 2147483 does not overflow.
     */
    private boolean validateAccount(MediaData data){
        if (TimeTools.isBeforeServerTime(data.expire * 1000L)) {
            EventBridge.post(new CodedItem("show message", "账号授权已过期，请重新授权"));
            return true;
        }

        if(!"转发".equals(typeName)) {
            // An empty followers string counts as too few; for example 299 is refused and 300
            // accepted.
            if (TextUtils.isEmpty(data.followers) || Integer.parseInt(data.followers) < 300) {
                EventBridge.post(new CodedItem("show message", "该微博粉丝数低于300，请成长后再来。"));
                return true;
            }
        }
        return false;
    }

    /**
     * Same tests as validateAccount without posting messages, used on the automatic single-account
     * paths in onCreate and onStrings.
     */
    private boolean shouldSkipAccount(MediaData data){
        if (TimeTools.isBeforeServerTime(data.expire * 1000L)) {
            return true;
        }
        if(!"转发".equals(typeName)) {
            if (TextUtils.isEmpty(data.followers) || Integer.parseInt(data.followers) < 300) {
                return true;
            }
        }
        return false;
    }

    private void setupListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // A tapped row is indexed by its id l, as in the adapter lookup elsewhere. It is
                // checked with messages, and a usable account is stored and the forward page
                // opened, but unlike the single-account path this activity stays open.
                final MediaData item = (MediaData) adapter.getItem((int) l);
                Log.d("SelectAccountActivity", "typeName:" + typeName + "   item.followers: " + item.followers);
                if(!validateAccount(item)) {
                    SendPaymentManager.getInstance().setMedia(item);
                    openForwardPage();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MySendJoinManager2.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MySendJoinManager2.getInstance().loadMore();
            }
        });
        // The footer goes on the inner ListView so it sits after the last account row; tapping it
        // clears selectedMedia before authorizing, which leads onStatus into the sendRebindRequest
        // branch.
        ListView ultimeListView = listView.getRefreshableView();
        SelectAccountAddItem footerView = new SelectAccountAddItem(this);
        ultimeListView.addFooterView(footerView);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedMedia = null;
                WeiboManager.getInstance().authorize();
            }
        });
    }

    private void openForwardPage() {
        final Intent intent = new Intent(SelectAccountActivity.this, ForwardWeiboActivity.class);
        // Request code 2 ties the forward page's result to the finish handling in
        // onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void setupEmptyAndAddButton() {
        emptyView = (View) findViewById(R.id.empty);
        emptyView.setVisibility(View.INVISIBLE);
        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                final Intent intent = new Intent(SelectAccountActivity.this, IntroduceWeiboActivity.class);
                SelectAccountActivity.this.startActivity(intent);
            }
        });
    }

    private void updateEmptyState() {
        Log.d("SelectAccountActivity", "show empty ?" + (adapter.getCount() <= 0));
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        onEmptyStateUpdated();
    }

    private void onEmptyStateUpdated() {

    }

    private void hideEmptyView() {
        // Hides the empty view right after a successful bind, before the refreshed list arrives.
        emptyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStrings(String... nums) {
        adapter.notifyDataSetChanged();
        updateEmptyState();
        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();
        // After each list update the single-account shortcut is tried again, so when the refreshed
        // list holds one account that passes shouldSkipAccount, the forward page opens and this
        // screen finishes.
        if (MySendJoinManager2.getInstance().getMediaList().size() == 1) {
            final MediaData data = MySendJoinManager2.getInstance().getMediaList().get(0);
            if (!shouldSkipAccount(data)) {
                SendPaymentManager.getInstance().setMedia(data);
                openForwardPage();
                finish();
            }
        }
    }

    @Override
    public void onResponse(String key, String value) {
        switch (key) {
            case "rebind weibo req":
                handleRebindResponse(value);
                break;
            case "bind weibo with return value req":
                handleBindResponse(value);
                break;
            default:
                break;
        }
    }

    private void handleRebindResponse(String value) {
        // Error replies stop here; a success status hides the empty view and reloads the account
        // list, and parse failures are caught with no further action.
        if (RespErrorManager.handleError(value)) return;
        try {
            final JSONObject obj = new JSONObject(value);
            String status = obj.getString("status");
            if (status.equals("success")) {
                hideEmptyView();
                MySendJoinManager2.getInstance().refresh();
            }
        } catch (Exception e) {

        }
    }

    private void handleBindResponse(String value) {
        // Same flow as the rebind handling, but a success also shows the 绑定成功 toast, and parse
        // failures are printed.
        if (RespErrorManager.handleError(value)) return;
        try {
            final JSONObject obj = new JSONObject(value);
            String status = obj.getString("status");
            if (status.equals("success")) {
                hideEmptyView();
                MySendJoinManager2.getInstance().refresh();
                CalloutManager.getInstance().showHtmlToast("绑定成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(int code) {
        // Code 1 continues the flow, while codes 2 and 3 only show a failure or cancellation
        // toast. With no selected account, sendRebindRequest runs; with one, the authorized user
        // id must equal its platid, e.g. a re-auth on account A while signed in as user B shows
        // the mismatch alert and sends nothing.
        switch (code) {
            case 1:
                if (selectedMedia == null) {
                    sendRebindRequest();
                } else {
                    String userId = WeiboManager.getInstance().getUserId();
                    if (!userId.equals(selectedMedia.platid)) {
                        showOneButtonAlert();
                    } else {
                        sendBindRequest();
                    }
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

    private void showOneButtonAlert() {

        final CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts("授权账号与所选账号不一致，\n请使用微博客户端登录授权账号后，\n再在SHARELY进行授权", "我知道了");
        // The alert is added on top of the current content view rather than shown as a dialog
        // fragment.
        this.addContentView(alert, alert.getLayoutParams());
    }

    private void sendRebindRequest() {
        // Both senders only build a request and queue it on HttpManager; no account data is passed
        // from this activity.
        final RequestPackage req = BindWeiboReturnRequest.create();
        HttpManager.getInstance().addRequest(req);
    }

    private void sendBindRequest() {
        final RequestPackage req = RebindWeiboRequest.create();
        HttpManager.getInstance().addRequest(req);
    }
}
