/*
 * Shows one audited order whose id comes from the launching intent. onCreate builds the header and
 * views, then queues a detail request. The reply reaches onResponse only while this activity is
 * registered as a listener, and is then parsed into a ReviewOrder and bound to the views. Left and
 * right buttons page through the order's pictures. pageIndex is the shared state: showPage clamps
 * it, and loadCurrentPic, updateDots and showBigPic read it. Pass and refuse buttons are wired to
 * send an audit with status 1 or 2 but are hidden at setup.
 */
package com.evlato.liuda.ui.app2.screens.offers;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.offers.ReviewOrder;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.offer.order.AuditOrderRequest;
import com.evlato.liuda.netWork.offer.order.OrderDetailRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.customUI.panel.BigPicPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

/**
 * 已审核订单
 * 不再提供修改功能
 */
public class ReviewedActivity extends BaseSwipeBackActivity implements ResponseListener {

    private View passButton;
    private View refuseButton;
    private View leftButton;
    private View rightButton;

    private ImageView avatarView;
    private TextView nameView;
    private TextView reviewView;
    private LinearLayout dotContainer;

    private ImageView statusIcon;
    private TextView statusText;

    private ImageView picView;

    /**
     * Index into order.pic of the picture shown. The left and right handlers change it before
     * showPage clamps it, so it can be out of range for a moment: pressing left on the first
     * picture makes it -1, and showPage sets it back to 0.
     */
    private int pageIndex = 0;

    /**
     * getStringExtra returns null when the intent has no "id" extra, which replaces this empty
     * default.
     */
    private String orderId = "";
    /**
     * Stays null until a successful response is parsed, which is why the click handlers in
     * initViews check it first.
     */
    private ReviewOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("id");
            LogUtils.logWarning("ReviewActivity", "id:" + orderId);
        }

        initHeader();
        initViews();
        // The request is queued here, before onResume registers this activity for requestNames.
        requestOrder();
    }

    private void initHeader() {
        Header header = findViewById(R.id.header);
        header.setTitle("诚信审核");
        header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeListeners in onPause, so the manager holds this activity as a listener
        // only while it is in the foreground.
        HttpManager.getInstance().addListeners(requestNames, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(requestNames, this);
    }

    private void initViews() {
        avatarView = findViewById(R.id.ivIcon);
        nameView = findViewById(R.id.tvName);
        reviewView = findViewById(R.id.tvReview);

        picView = findViewById(R.id.ivReview);

        passButton = findViewById(R.id.btnPass);
        refuseButton = findViewById(R.id.btnRefuse);
        leftButton = findViewById(R.id.btnLeft);
        rightButton = findViewById(R.id.btnRight);

        dotContainer = findViewById(R.id.ll_container);

        statusIcon = findViewById(R.id.ivStatus);
        statusText = findViewById(R.id.tvStatus);

        // Passing sends status 1 with an empty reason. Refusing goes through a dialog that sends
        // status 2 with the text the user typed.
        passButton.setOnClickListener(v -> submitReview(1, ""));
        refuseButton.setOnClickListener(v -> showRefuseDialog());

        // The pre-increment and pre-decrement update pageIndex before showPage sees it, and
        // showPage then clamps and stores the final value.
        leftButton.setOnClickListener(v -> { if (order != null) showPage(--pageIndex); });
        rightButton.setOnClickListener(v -> { if (order != null) showPage(++pageIndex); });
        picView.setOnClickListener(v -> { if (order != null) showBigPic(); });
        refuseButton.setVisibility(View.GONE);
        passButton.setVisibility(View.GONE);
    }

    //显示拒绝原因对话框
    private void showRefuseDialog() {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.setRid(R.layout.layout_dialog_review_refuse);
        dialogInfo.setTag("layout_dialog_add_step");
        dialogInfo.setCancelable(false);
        dialogInfo.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, true));
        dialogInfo.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Climbs two parents from the submit button to reach the dialog root that holds
                // the input. This depends on the nesting in layout_dialog_review_refuse.
                View root = (View) view.getParent().getParent();
                EditText refuseText = root.findViewById(R.id.input);
                String refuseReason = refuseText.getText().toString();
                // A blank reason submits nothing.
                if (!StringTools.isBlank(refuseReason)) {  //拒绝原因
                    LogUtils.logWarning("ReviewActivity", refuseText.getText().toString());
                    submitReview(2, refuseReason);
                }
            }
        }, true));
        // The dialog is not shown directly; it is posted as an event carrying the DialogInfo for
        // whichever subscriber displays common dialogs.
        EventBridge.post(new DialogEvent("show common dialog", dialogInfo));
    }

    //region 网络请求相关
    public static final String[] requestNames = {
            "reviewed order req"
    };

    @Override
    public void onResponse(String name, String jsonString) {
        // Only the one name in requestNames is handled, and any other name is ignored.
        switch (name) {
            case "reviewed order req":
                parseReviewOrder(jsonString);
                break;
        }
    }

    private void parseReviewOrder(String jsonString) {
        // When handleError returns true, nothing is parsed and the views keep their previous
        // content.
        if (RespErrorManager.handleError(jsonString)) {
            return;
        }
        try {
            JSONObject body = new JSONObject(jsonString);
            String status = body.getString("status");
            // Any status other than "success" is dropped without feedback.
            if (status.equals("success")) {
                JSONObject data = JsonUtils.getJsonObject(body, "data");
                if (data == null) {
                    LogUtils.logWarning("ReviewActivity", "没有待审核订单了");
                    this.finish();
                }
                order = (ReviewOrder) JsonUtils.fromJson(data.toString(), ReviewOrder.class);
                bindOrder();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindOrder() {
        ImageLoadCenter.getInstance().loadPlainImage(order.payee_user_avatar, avatarView);
        nameView.setText(order.payee_user);
        reviewView.setText(order.content);
        // The dots must exist before showPage(0), because updateDots selects among the children
        // that buildDots adds.
        buildDots();
        showPage(0);
        statusIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        // Status 2 and status 3 each show one of two icons instead of text. Any other status hides
        // the icon and shows the server's statusname.
        if (order.status == 2) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.shenhetongguo));
        } else if (order.status == 3) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.shenheweitongguo));
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(order.statusname);
        }
    }

    /**
     * Clamps the requested index into the picture list. With 3 pictures, 5 becomes 2 and -1
     * becomes 0. With no pictures the index is always 0.
     */
    private void showPage(int i) {
        //左右控制
        if (i < 0) {
            i = 0;
        }
        if (order.pic.size() > 0) {
            if (i >= order.pic.size()) {
                i = order.pic.size() - 1;
            }
        } else {
            i = 0;
        }
        pageIndex = i;
        loadCurrentPic();
        updateDots(pageIndex);
    }

    private void loadCurrentPic() {
        // With an empty list, pageIndex 0 fails this check, so picView keeps whatever it showed
        // before.
        if (order.pic != null && pageIndex < order.pic.size()) {
            ImageLoadCenter.getInstance().loadPlainImage(order.pic.get(pageIndex), picView);
        }
    }

    private void requestOrder() {
        RequestPackage req = OrderDetailRequest.buildOrderDetail(orderId);
        HttpManager.getInstance().addRequest(req);
    }

    private void submitReview(int status, String reason) {
        // Uses the id of the loaded order, not the orderId from the intent.
        RequestPackage req = AuditOrderRequest.buildAuditOrder(order.id, status, reason);
        HttpManager.getInstance().addRequest(req);
    }
    //endregion

    private void showBigPic() {
        if (order.pic != null && pageIndex < order.pic.size()) {
            String src = order.pic.get(pageIndex);
            BigPicPanel bigPicPanel = new BigPicPanel(this);
            // The panel matches its parent in both dimensions, so it covers the content until it
            // is tapped.
            addContentView(bigPicPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            bigPicPanel.loadImage(src);
            // Tapping the full-size panel removes it, which reveals the order screen again.
            bigPicPanel.setOnClickListener(v -> {
                bigPicPanel.removeFromParent();
            });
        }
    }

    private void buildDots() {
        dotContainer.removeAllViews();
        // Adds one 14×2 dp dot per picture, with a 7 dp gap before every dot except the first.
        for (int i = 0; i < order.pic.size(); i++) {
            View v = new View(this);
            v.setBackgroundResource(R.drawable.selector_dot_rect);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) SystemTools.dpToPx(14.0F), (int) SystemTools.dpToPx(2.0F));
            lp.leftMargin = i == 0 ? 0 : (int) SystemTools.dpToPx(7.0F);
            v.setLayoutParams(lp);
            dotContainer.addView(v);
        }
    }

    private void updateDots(int index) {
        LogUtils.logWarning("ReviewActivity", "change dot:" + index);
        if (order.pic.size() > 0) {
            for (int i = 0; i < dotContainer.getChildCount(); i++) {
                // Only the dot at index is selected; the selector drawable gives it the
                // highlighted look.
                dotContainer.getChildAt(i).setSelected(i == index);
            }
        }
    }
}
