/*
 * Invite screen shown from the main tab bar. It shows the user's invite summary: avatar, name,
 * invite count, rank, balance and own invite code. The user can enter another user's code once to
 * claim points, copy or share their own code, and page through the invite ranking. Data comes from
 * the InviteInfoManager and InviteRankManager singletons, which call onStrings with their own name
 * when updated; onStrings then redraws the summary or the list. Listeners on both managers and on
 * HttpManager for "user invite req" are added in onResume and removed in onPause, so updates only
 * land while the screen is in front.
 */
package com.evlato.liuda.ui.screen.invites;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CallbackManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.invite2.InviteInfoManager;
import com.evlato.liuda.control.app1.invite2.InviteRankManager;
import com.evlato.liuda.control.app1.invite.InviteAdapter;
import com.evlato.liuda.control.app1.navigation.NavigationInfoManager;
import com.evlato.liuda.control.app1.newbie.NewbieCallback;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.login2.UserInviteRequest;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;
import com.evlato.liuda.ui.customUI.dialogs.InviteDialog;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.customUI.newbies.newbieLdV2_1.NewbieInvite;
import com.evlato.liuda.ui.customUI.panel.ShareMediaPanel;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import org.json.JSONObject;

/**
 * 邀请好友主界面
 *
 */
public class InviteActivity extends BaseActivity implements ResponseListener, StringListener, NewbieCallback, ShareMediaPanel.ShareResultListener {

    /**
     * HttpManager keys this screen handles; added in onResume and removed in onPause with the same
     * array.
     */
    public static final String[] inviteRequest = {
            "user invite req",
    };

    /**
     * Share link prefix; the user's app_invite_code is appended. For code "ABC" the link ends in
     * "/home/mediaapp/registershare.html?invite_code=ABC".
     */
    public static final String inviteUrl = HttpManager.bgpBaseUrl + "/home/mediaapp/registershare.html?invite_code=";

    private AdvCustomTabbar menuBar;

    /**
     * Wraps swipeLayout so onListUpdated can stop the load-more and refresh indicators.
     */
    private SwipeLoadingListeners loadingHelper;

    private ImageView avatarView;
    private TextView welcomeView;

    private TextView inviteTotalView;
    private TextView inviteRankView;
    private TextView invitePointView;
    private TextView inviteCodeView;

    private EditText inviteCodeInput;
    private View getPointButton;
    private View copyButton;
    private View inviteButton;
    private View ruleButton;

    private SwipeLoadingLayout swipeLayout;
    private RecyclerView listView;
    private ProgressBar progressBar;
    private WarningLayout emptyView;

    /**
     * Given InviteRankManager's list once in initViews. onListUpdated only calls
     * notifyDataSetChanged, so it shows that same list object.
     */
    private InviteAdapter listAdapter;

    /**
     * Null until the invite button is first pressed; onActivityResult forwards results to it only
     * when set.
     */
    ShareMediaPanel sharePanel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 19 and above the title bar is removed and the status bar made translucent.
        // requestWindowFeature has to run before any content is set, hence its place before
        // super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        initData();
        // The tab bar is set up before the views; initViews does not depend on it.
        initTabbar();
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asked again on every resume, so the newbie check reaches whichever screen is in front.
        CallbackManager.getInstance().dispatchMessage(this);

        // Added on every resume and removed in onPause, so manager callbacks never reach a paused
        // screen.
        InviteInfoManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(inviteRequest, this);

        InviteRankManager.getInstance().addListener(this);

        // Both refreshes answer later through onStrings.
        InviteInfoManager.getInstance().refreshInviteInfo();
        InviteRankManager.getInstance().refreshList();

        // Draws the cached invite info at once, before the refresh replies arrive.
        refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Turns off the transition animation when this screen is left.
        overridePendingTransition(0, 0);

        InviteInfoManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(inviteRequest, this);

        InviteRankManager.getInstance().removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Logging is wrapped so a failure there cannot stop the result reaching the share panel.
        try {
            LogUtils.logWarning("InviteActivity", "request: " + requestCode);
            LogUtils.logWarning("InviteActivity", "resultCode: " + resultCode);

            if (data != null) {
                LogUtils.logWarning("InviteActivity", "data: " + data.toString());
            }
        } catch (Exception e) {

        }

        if (sharePanel != null) {
            sharePanel.handleActivityResult(requestCode, resultCode, data);
        }

    }

    private void initData() {

    }

    private void initTabbar( ) {
        menuBar = findViewById(R.id.menuBar);
        // The configured bar returned by TabbarConfigurator replaces the one found by id, and that
        // instance is what NavigationInfoManager receives.
        menuBar = TabbarConfigurator.configureMainTabbar(this, menuBar, 3);

        NavigationInfoManager.getInstance().setTabbar(menuBar);
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_touxiang);
        welcomeView = findViewById(R.id.tvWelcome);

        inviteTotalView = findViewById(R.id.tvInviteTotal);
        inviteRankView = findViewById(R.id.tvInviteRank);
        invitePointView = findViewById(R.id.tvInvitePoint);
        inviteCodeView = findViewById(R.id.tvInviteCode);


        inviteCodeInput = findViewById(R.id.inputCode);
        getPointButton = findViewById(R.id.btnGetPoint);
        copyButton = findViewById(R.id.tvCopy);
        inviteButton = findViewById(R.id.btnInvite);
        ruleButton = findViewById(R.id.btnRule);

        // Starts disabled; only the text watcher in refreshView enables it, and only while the
        // user has no invite recorded.
        getPointButton.setEnabled(false);

        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteActivity.this, InviteRuleActivity.class);
                startActivity(intent);
            }
        });

        listView = findViewById(R.id.swipe_target);
        swipeLayout = findViewById(R.id.swipeLoadingLayout);
        loadingHelper = new SwipeLoadingListeners(swipeLayout);

        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);


        listView.setLayoutManager(layout);
        listView.setHasFixedSize(true);
        listView.setNestedScrollingEnabled(false);

        listAdapter = new InviteAdapter(this, R.layout.layout_item_invite_list, InviteRankManager.getInstance().getInvites());
        listView.setAdapter(listAdapter);

        // Paging is driven by load-more alone: reaching the end asks InviteRankManager for the
        // next page, whose result comes back through onStrings.
        loadingHelper.setLoadMoreListener(new com.aspsine.swipetoloadlayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                InviteRankManager.getInstance().loadNextPage();
            }
        });

        // Pull-to-refresh is off; the list is refreshed only in onResume.
        swipeLayout.setRefreshEnabled(false);

        progressBar = findViewById(R.id.progressBar);
        // Visible until the first list update, when updateEmptyState hides it.
        progressBar.setVisibility(View.VISIBLE);

        emptyView = findViewById(R.id.empty);
        emptyView.setText("您还没有邀请过好友");
        emptyView.setIcon(R.drawable.wushuju);
        emptyView.getIcon().setScaleX(0.5f);
        emptyView.getIcon().setScaleY(0.5f);
        // Stays hidden until updateEmptyState finds the list empty.
        emptyView.setVisibility(View.GONE); //隐藏
    }

    /**
     * Runs on each resume and on each InviteInfoManager update. It fills all summary texts from
     * the cached invite info and sets the input and button listeners.
     */
    public void refreshView() {
        ImageLoadCenter.getInstance().loadImageWithError(InviteInfoManager.getInstance().getInviteInfo().avatar, avatarView, R.drawable.tx_110, R.drawable.tx_110);

        // A non-blank real name is shown as is. Otherwise the username is shown with characters in
        // the range 3 to 7 replaced by "*".
        if(StringTools.isBlank(UserInfoManager.getInstance().getUserData().getTruename())){
            welcomeView.setText(StringTools.replaceRangeWith(UserInfoManager.getInstance().getUserData().getUsername(), "*", 3, 7));
        }else{
            welcomeView.setText(UserInfoManager.getInstance().getUserData().getTruename());
        }

        // Concatenating with "" passes a String, so setText never treats the count as a resource
        // id.
        inviteTotalView.setText(InviteInfoManager.getInstance().getInviteInfo().num + "");
        inviteRankView.setText(InviteInfoManager.getInstance().getInviteInfo().rank);
        // A rank of "-1" replaces the raw value with the "not ranked" text.
        if(InviteInfoManager.getInstance().getInviteInfo().rank.equals("-1")){
            inviteRankView.setText("未上榜");
        }
        invitePointView.setText(InviteInfoManager.getInstance().getInviteInfo().balance_yuan + "");
        inviteCodeView.setText("邀请码： " + InviteInfoManager.getInstance().getInviteInfo().app_invite_code);

        inviteCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once an invite is recorded the watcher leaves the button as it is; refreshView
                // keeps it disabled in that case.
                if (InviteInfoManager.getInstance().getInviteInfo().is_invite > 0) {
                    return;
                }

                // Empty input disables the button; any text, even spaces, enables it.
                if (s.length() == 0) {
                    getPointButton.setEnabled(false);
                } else {
                    getPointButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on click: an empty code posts a "show message" event instead of
                // sending a request.
                if (inviteCodeInput.getText().toString().equals("")) {
                    // 提示邀请码不能为空
                    EventBridge.post(new CodedItem("show message", "邀请码不能为空"));
                } else {
                    // 提交
                    submitInviteCode();
                    // Disabled after submitting. Only further typing re-enables it; a successful
                    // refresh locks the input.
                    getPointButton.setEnabled(false);
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the user's own code, not the typed one, to the clipboard.
                SystemTools.setClipboardText(InviteInfoManager.getInstance().getInviteInfo().app_invite_code);
                EventBridge.post(new CodedItem("show message", "复制成功"));
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = inviteUrl + InviteInfoManager.getInstance().getInviteInfo().app_invite_code;

                // A new panel is made and overlaid on each press. The field keeps only the newest
                // one for onActivityResult.
                sharePanel = new ShareMediaPanel(InviteActivity.this, url, "http://www.app.example/app/share.png");
                sharePanel.shareTitle = "邀请新人加入遛达一起赚钱，点击领取新人积分大礼包。积分就是钱！每满1000积分即可兑换1元！GO！";
                sharePanel.shareDescription = "邀请新人加入遛达一起赚钱，点击领取新人积分大礼包。积分就是钱！每满1000积分即可兑换1元！GO！";

                addContentView(sharePanel, sharePanel.getLayoutParams());
                sharePanel.setListener(InviteActivity.this);
            }
        });

        // When is_invite is above zero, the input is locked and shows the code already used, and
        // the claim button stays disabled.
        if (InviteInfoManager.getInstance().getInviteInfo().is_invite > 0) {
            inviteCodeInput.setEnabled(false);
            inviteCodeInput.setText(InviteInfoManager.getInstance().getInviteInfo().invite_code);
            getPointButton.setEnabled(false);

        } else {
            inviteCodeInput.setEnabled(true);
        }
    }

    private void submitInviteCode() {
        // Sends the raw input text as the invite code.
        RequestPackage req = UserInviteRequest.buildUserInvite(inviteCodeInput.getText().toString());
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    public void onResponse(String url, String response) {
        // Only the invite reply is handled; other keys are ignored.
        switch (url) {
            case "user invite req":
                handleInviteResult(response);
                break;
        }
    }

    private void handleInviteResult(String response) {
        // On error the invite info is reloaded. Its update reaches refreshView through onStrings,
        // which resets the input state.
        if (RespErrorManager.hasError(response)) {
            //error
            InviteInfoManager.getInstance().refreshInviteInfo();

        } else {
            try {
                JSONObject data = new JSONObject(response);

                String status = data.getString("status");

                // On success the dialog shows a fixed 100 points. Point info is requested, and
                // is_invite is set to "1" locally so later checks treat the user as invited.
                if (status.equals("success")) {
                    showInviteDialog(true, "");

                    PointsManager.getInstance().requestPointInfo();
                    PointsManager.getInstance().onAttach((Context) this);

                    UserInfoManager.getInstance().getUserData().setIs_invite("1");
                }
            } catch (Exception e) {
                // Parse failures, such as a missing "status" key, are only printed; no dialog is
                // shown.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStrings(String... args) {
        // args[0] names the manager that changed; other names are ignored, and an empty args array
        // would throw here.
        switch (args[0]) {
            case "InviteRankManager":
                onListUpdated();
                break;

            case "InviteInfoManager":
                refreshView();
                break;
        }
    }

    @Override
    public void onShareResult(String result) {

    }

    @Override
    public void onNewbieRequired() {
        // Shown only when hasWeiqtoken is true and the character at index 2 of CallbackManager's
        // text is not '1'. A text shorter than three characters throws here.
        if (UserInfoManager.getInstance().hasWeiqtoken() && CallbackManager.getInstance().getText().charAt(2) != '1') {
            try {
                Fragment f = getSupportFragmentManager().findFragmentByTag("NewbieP2");
                // An existing fragment tagged "NewbieP2" suppresses this dialog.
                if (f != null) return;
            } catch (Exception e) {
                LogUtils.logWarning("InviteActivity", "show dialog exception");
            }

            NewbieInvite dialog = NewbieInvite.newInstance();
            dialog.show(getSupportFragmentManager(), "NewbieInvite");
        }
    }

    /////////////////////////////// 排名 ///////////////////////////////
    private void onListUpdated() {
        // Redraws the rows and stops both loading indicators, whether the update came from the
        // first load or from a next page.
        listAdapter.notifyDataSetChanged();

        loadingHelper.setLoadingMore(false);
        loadingHelper.setRefreshing(false);

        updateEmptyState();
    }

    /**
     * For status true the text reads "恭喜你获得100积分", with 100 wrapped in colour "#FFA400" and the
     * full style applied; otherwise content is shown as given.
     */
    private void showInviteDialog(final boolean status, String content) {
        final DialogData d = new DialogData();
        if (status) {
            String points = StringTools.wrapColor("100", "#FFA400");
            d.content = "恭喜你获得" + points + "积分";
        } else {
            d.content = content;
        }
        final InviteDialog dialog = InviteDialog.newInstance(d);
        dialog.setFullStyle(status);
        // Not cancelable, so it can only be closed through the confirm button.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "InviteDialog");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // After a success, confirming reloads invite info. The resulting refreshView locks
                // the input, since is_invite is then above zero on the server.
                if (status) {
                    InviteInfoManager.getInstance().refreshInviteInfo();
                }
            }
        });
    }

    private void updateEmptyState() {
        // Called from each list update, so the first update hides the initial progress bar.
        progressBar.setVisibility(View.INVISIBLE);

        // Any item hides the empty view; a count of zero shows it.
        if (listAdapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }
}
