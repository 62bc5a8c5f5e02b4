/*
 * Lets the user pick the Weibo account to publish from, listing accounts held by
 * MySendJoinManager2 and handing the chosen one to SendPaymentManager before opening the next
 * screen. List refreshes come back through onStrings, Weibo authorization results through
 * onStatus, and bind requests through onResponse keyed by requestNames. Authorization starts
 * either from a row's re-auth action, which records selectedMedia, or from the list footer, which
 * clears it; onStatus uses that field to pick which bind request to send. When the source page is
 * HiGoDetailActivity, a multi-select mode can collect several non-expired accounts into one
 * comma-separated id string. Whenever exactly one non-expired account is present, the screen skips
 * itself and goes straight on.
 */
package com.evlato.liuda.ui.screen.points.subpages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.higo.SetSendTimeActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.IntroduceWeiboActivity;
import com.evlato.liuda.ui.screen.points.SendTaskActivity;
import com.evlato.liuda.ui.screen.points.subpages.layouts.SelectAccountAddItem;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SendSelectAccountActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener, WeiboManager.StatusListener {
    private PullToRefreshListView listView;
    private NewHeader header;
    private MediaSelectAdapter adapter;
    private View addButton;
    private View emptyView;
    private ProgressBar progressBar;
    private RightTitleButton multiSelectButton;
    private BackButton backButton;
    private BackButton cancelButton;
    /**
     * True while rows show check boxes; the title button then toggles select-all instead of
     * entering the mode.
     */
    private boolean multiSelectMode;
    private TextView nextText;
    /**
     * HttpManager response keys this screen listens for; onResponse compares keys against these
     * exact strings, so the two must change together.
     */
    public static final String[] requestNames = {
            "rebind weibo req",
            "bind weibo with return value req"
    };
    /**
     * Account whose re-auth action started the current Weibo authorization, or null when it was
     * started from the add footer; onStatus branches on this.
     */
    private MediaData selectedMedia = null;
    /**
     * Source screen passed as the "page" extra; "HiGoDetailActivity" switches both the next screen
     * and whether multi-select is offered.
     */
    private String sourcePage = "";
    private String itemId = "";
    private String merchantId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        if (getIntent() != null) {
            // These extras may be absent, leaving the fields null; comparisons put the literal
            // first, so a null sourcePage simply means the non-HiGo path.
            sourcePage = getIntent().getStringExtra("page");
            itemId = getIntent().getStringExtra("id");
            merchantId = getIntent().getStringExtra("merchant_id");
        }
        header = (NewHeader) findViewById(R.id.header);
        header.setTitle("选择账号");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);
        // Cancel sits in the same left slot as back and stays hidden until multi-select mode swaps
        // the two.
        cancelButton = new BackButton(this, R.layout.layout_title_right_button);
        cancelButton.setLabel("取消");
        header.addLeft(cancelButton);
        cancelButton.setVisibility(View.GONE);


        multiSelectButton = TitleButtonFactory.getInstance().createTitleButton(this);
        multiSelectButton.setLabel("多选");
        multiSelectButton.setVisibility(View.GONE);
        header.addRight(multiSelectButton);

        // Order matters: initAdapter calls listView.setAdapter, and setListeners attaches to the
        // adapter. onStrings relies on emptyView (initAddButton) and nextText (setListeners) being
        // set.
        initListView();
        initAdapter();
        initAddButton();
        showLoading();
        setListeners();

        // With a single valid account, skip the selection and go straight on
        if (MySendJoinManager2.getInstance().getMediaList().size() == 1) {
            // The size check runs on the list as already loaded; if that one account is expired,
            // the user stays here to re-authorize it.
            MySendJoinManager2.getInstance().refresh();
            MediaData m = MySendJoinManager2.getInstance().getMediaList().get(0);
            if (!isExpired(m)) {
                SendPaymentManager.getInstance().setMedia(m);
                openNextPage(m.id);
                // Finishing right after starting the next activity means its result never reaches
                // this screen.
                finish();
            }
        }
    }

    private void setListeners() {
        nextText = (TextView) findViewById(R.id.tv_next);
        multiSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                if (multiSelectMode) {
                    // The label doubles as state: it reads "全选" while not everything is selected,
                    // so one tap marks every account including expired ones, and the other label
                    // clears all.
                    if (multiSelectButton.getBtnLabel().getText().toString().equals("全选")) {
                        nextText.setVisibility(View.VISIBLE);
                        for (int i = 0; i < MySendJoinManager2.getInstance().getMediaList().size(); i++) {
                            MySendJoinManager2.getInstance().getMediaList().get(i).isSelect = true;
                        }
                        adapter.notifyDataSetChanged();
                        multiSelectButton.setLabel("取消全选");
                    } else {
                        nextText.setVisibility(View.GONE);
                        for (int i = 0; i < MySendJoinManager2.getInstance().getMediaList().size(); i++) {
                            MySendJoinManager2.getInstance().getMediaList().get(i).isSelect = false;
                        }
                        adapter.notifyDataSetChanged();
                        multiSelectButton.setLabel("全选");
                    }
                } else {
                    backButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    // First tap only enters multi-select mode; selection itself happens through
                    // the adapter's check boxes.
                    adapter.setCheckable(true);
                    adapter.notifyDataSetChanged();
                    multiSelectMode = true;
                    multiSelectButton.setLabel("全选");
                }
            }
        });

        adapter.setSelectListener(new MediaSelectAdapter.SelectListener() {
            @Override
            public void onSelectChanged(boolean newValue) {
                // Runs after each check box change; for example, with accounts A selected, B
                // unselected and C expired, the next button shows and the label offers select-all,
                // because B is still open.
                if (isNoneSelected()) {
                    nextText.setVisibility(View.GONE);
                } else {
                    nextText.setVisibility(View.VISIBLE);
                }
                if (isAllSelected()) {
                    multiSelectButton.setLabel("取消全选");
                } else {
                    multiSelectButton.setLabel("全选");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // Leaves the select flags as they are; only the mode, buttons and check box
                // display are reset.
                resetMultiSelect();
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // Builds a comma-separated id list of selected, non-expired accounts, e.g. A and C
                // selected with C expired gives just A's id.
                String mid = "";
                for (int i = 0; i < MySendJoinManager2.getInstance().getMediaList().size(); i++) {
                    // The expiry value is scaled by 1000 with a long literal, so the product is
                    // computed in long arithmetic before comparing against server time.
                    boolean isExpired = TimeTools.isBeforeServerTime(MySendJoinManager2.getInstance().getMediaList().get(i).expire * 1000L);

                    if (MySendJoinManager2.getInstance().getMediaList().get(i).isSelect && !isExpired) {
                        if (mid.equals("")) {
                            // Reads ids through the adapter with the manager list's index, relying
                            // on the adapter having been built over that same list.
                            mid = adapter.getItem(i).id;
                        } else {
                            mid += "," + adapter.getItem(i).id;
                        }
                    }
                }

                Intent intent = new Intent(SendSelectAccountActivity.this, SetSendTimeActivity.class);
                intent.putExtra("id", itemId);
                intent.putExtra("merchant_id", merchantId);
                intent.putExtra("mid", mid);
                // Request code 3 shares the single-account HiGo path, so a successful result
                // finishes this screen too.
                startActivityForResult(intent, 3);
            }
        });
    }

    /**
     * Called on every list update as well as on cancel, so any refresh drops the user out of
     * multi-select mode.
     */
    private void resetMultiSelect() {
        backButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        nextText.setVisibility(View.GONE);
        multiSelectButton.setLabel("多选");
        multiSelectMode = false;
        adapter.setCheckable(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        JAnalyticsInterface.onPageStart(this, "发布选择账号");
        MobclickAgent.onPageStart("转发微博选账号");
        MobclickAgent.onResume(this);

        // Listeners are registered here and removed in onPause, so responses and Weibo status
        // arriving while the screen is paused are not delivered to it.
        HttpManager.getInstance().addListeners(requestNames, this);
        MySendJoinManager2.getInstance().addCallback(this);
        // Weibo is initialized on each resume but released only in onDestroy.
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        JAnalyticsInterface.onPageEnd(this, "发布选择账号");
        MobclickAgent.onPageEnd("转发微博选账号");
        MobclickAgent.onPause(this);

        HttpManager.getInstance().removeListeners(requestNames, this);
        MySendJoinManager2.getInstance().removeCallback(this);
        WeiboManager.getInstance().removeListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // WEIBO 授权回调
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);

        // Request code 1 is not started in this class; a successful result hides the empty view
        // and reloads media through MediaManager rather than MySendJoinManager2.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            hideEmptyView();
            MediaManager.getInstance().refresh();
        }
        // Codes 2 and 3 come from openNextPage and the multi-select next button; success on the
        // next screen ends this one.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            finish();
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WeiboManager.getInstance().release(this);
    }

    /**
     * Expired accounts are ignored, so an empty list or one with only expired accounts counts as
     * all selected.
     */
    public boolean isAllSelected() {
        boolean isExpired;
        for (int i = 0; i < MySendJoinManager2.getInstance().getMediaList().size(); i++) {
            isExpired = TimeTools.isBeforeServerTime(MySendJoinManager2.getInstance().getMediaList().get(i).expire * 1000L);
            if (!MySendJoinManager2.getInstance().getMediaList().get(i).isSelect && !isExpired) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also true for an empty list; only a selected, non-expired account makes it false.
     */
    public boolean isNoneSelected() {
        boolean isExpired;
        for (int i = 0; i < MySendJoinManager2.getInstance().getMediaList().size(); i++) {
            isExpired = TimeTools.isBeforeServerTime(MySendJoinManager2.getInstance().getMediaList().get(i).expire * 1000L);
            if (MySendJoinManager2.getInstance().getMediaList().get(i).isSelect && !isExpired) {
                return false;
            }
        }
        return true;
    }


    private void initAdapter() {
        // The adapter is given the manager's own list, so refreshes that change that list show
        // after notifyDataSetChanged.
        adapter = new MediaSelectAdapter(this, R.layout.layout_item_select_weibo_hutui, MySendJoinManager2.getInstance().getMediaList());
        adapter.setReAuthListener(new MediaSelectAdapter.ReAuthListener() {
            @Override
            public void onReAuthClick(View view, int position) {
                MediaData m = adapter.getItem(position);
                // Remembering the row lets onStatus check that the authorized Weibo user matches
                // this account's platid.
                selectedMedia = m;
                WeiboManager.getInstance().authorize();
            }
        });
        // Needs listView, so initListView must already have run.
        listView.setAdapter(adapter);
    }

    private void showLoading() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Completion arrives through onStrings, which hides the progress bar.
        MySendJoinManager2.getInstance().refresh();
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this,parent,view,position,id);
                // Looks the item up by the row id cast to int rather than by position; the
                // refreshable list adds its own header rows, so position may be offset from the
                // adapter index.
                MediaData m = adapter.getItem((int) id);

                boolean rejected = rejectIfExpired(m);
                if (!rejected) {
                    // The account is stored before openNextPage, whose HiGo path reads the id back
                    // from SendPaymentManager.
                    SendPaymentManager.getInstance().setMedia(m);
                    openNextPage(m.id);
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
                // Pull up appends the next page; the result comes back through onStrings.
                MySendJoinManager2.getInstance().loadMore();
            }
        });

        ListView l = listView.getRefreshableView();
        SelectAccountAddItem addItem = new SelectAccountAddItem(this);
        l.addFooterView(addItem);

        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // Clearing the field sends onStatus success to requestRebind with no account match
                // check.
                selectedMedia = null;
                WeiboManager.getInstance().authorize();
            }
        });
    }

    /**
     * On the HiGo path the id argument is unused and the stored media's id is sent as "mid";
     * callers set that media first, so the two agree.
     */
    private void openNextPage(String id) {
        if ("HiGoDetailActivity".equals(sourcePage)) {
            Intent intent = new Intent(this, SetSendTimeActivity.class);
            intent.putExtra("id", itemId);
            intent.putExtra("merchant_id", merchantId);
            intent.putExtra("mid", SendPaymentManager.getInstance().getMedia().id);
            startActivityForResult(intent, 3);
        } else {
            Intent intent = new Intent(this, SendTaskActivity.class);
            intent.putExtra("mediaid", id);
            startActivityForResult(intent, 2);
        }
    }

    private void initAddButton() {
        emptyView = findViewById(R.id.empty);
        emptyView.setVisibility(View.INVISIBLE);
        addButton = findViewById(R.id.btn_add);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                Intent intent = new Intent(SendSelectAccountActivity.this, IntroduceWeiboActivity.class);
                startActivity(intent);
            }
        });
    }

    private void updateEmptyView() {
        Log.d("SelectAccountActivity", "show empty ?" + (adapter.getCount() <= 0));

        // Multi-select is only offered for HiGo because only that path's next screen accepts
        // several ids in "mid".
        if (adapter.getCount() <= 0) {
            multiSelectButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if ("HiGoDetailActivity".equals(sourcePage)) {
                multiSelectButton.setVisibility(View.VISIBLE);
            } else {
                multiSelectButton.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.INVISIBLE);
        }

        onListUpdated();
    }

    private void onListUpdated() {

    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.INVISIBLE);
    }


    /**
     * Called by MySendJoinManager2 after refresh or loadMore; the data strings are not read, any
     * notification rebuilds the screen state.
     */
    @Override
    public void onStrings(String... data) {
        resetMultiSelect();
        updateEmptyView();
        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();

        // Same single-account shortcut as onCreate, now applied to freshly loaded data.
        if (MySendJoinManager2.getInstance().getMediaList().size() == 1) {
            MediaData m = MySendJoinManager2.getInstance().getMediaList().get(0);
            if (!isExpired(m)) {
                SendPaymentManager.getInstance().setMedia(m);
                openNextPage(m.id);
                finish();
            }
        }
    }

    @Override
    public void onResponse(String key, String response) {
        if (key.equals("rebind weibo req")) {
            // A true result means the error was handled elsewhere and the body is not parsed.
            if (RespErrorManager.handleError(response)) {
                return;
            }

            try {
                JSONObject o = new JSONObject(response);
                String status = o.getString("status");

                // Only a "status" of "success" triggers a reload; a missing field or bad JSON
                // throws and is caught, leaving the list as it was.
                if (status.equals("success")) {
                    hideEmptyView();
                    MySendJoinManager2.getInstance().refresh();
                }
            } catch (Exception e) {
            }
        }
        if (key.equals("bind weibo with return value req")) {
            if (RespErrorManager.handleError(response)) {
                return;
            }

            try {
                JSONObject o = new JSONObject(response);
                String status = o.getString("status");

                if (status.equals("success")) {
                    hideEmptyView();
                    MySendJoinManager2.getInstance().refresh();
                    CalloutManager.getInstance().showHtmlToast("绑定成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onStatus(int status) {
        // Status 1 is authorization success, 2 failure and 3 cancellation; other values are
        // ignored.
        switch (status) {
            case 1:  // 授权成功
                if (selectedMedia == null) {
                    requestRebind();
                } else {
                    // The authorized Weibo user id must equal the chosen account's platid,
                    // otherwise the bind is not sent and a notice is shown.
                    if (!WeiboManager.getInstance().getUserId().equals(selectedMedia.platid)) {
                        showAuthMismatchDialog();
                    } else {
                        requestBindWithSelected();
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

    private void showAuthMismatchDialog() {
        CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts("授权账号与所选账号不一致，\n请使用微博客户端登录授权账号后，\n再在DemoApp进行授权", "我知道了");
        // The alert is laid over the existing layout rather than shown as a separate dialog
        // window.
        addContentView(alert, alert.getLayoutParams());
    }

    private void requestRebind() {
        RequestPackage pkg = BindWeiboReturnRequest.create();
        HttpManager.getInstance().addRequest(pkg);
    }

    private void requestBindWithSelected() {
        RequestPackage pkg = RebindWeiboRequest.create();
        HttpManager.getInstance().addRequest(pkg);
    }

    /**
     * Unlike isExpired, this also posts a message event telling the user the authorization has
     * expired and must be renewed.
     */
    private boolean rejectIfExpired(MediaData m) {
        boolean reject = false;
        boolean expired = TimeTools.isBeforeServerTime(m.expire * 1000L);
        if (expired) {
            EventBridge.post(new CodedItem("show message", "账号授权已过期，请重新授权"));
            reject = true;
        }

        return reject;
    }

    private boolean isExpired(MediaData m) {
        boolean expired = TimeTools.isBeforeServerTime(m.expire * 1000L);
        return expired;
    }
}
