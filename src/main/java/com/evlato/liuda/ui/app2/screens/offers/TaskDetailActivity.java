/*
 * Shows one task's details, loaded by the "id" extra of the launching intent, and offers owner
 * actions on it. Each action queues a request built from taskId. onResponse routes each reply by
 * its event name to a handler, and on "success" each action handler posts a message and reloads
 * the detail, so the screen shows server state after every action. Listeners for requestNames
 * exist only between onResume and onPause. taskDetail stays null until the first detail reply,
 * which is parsed with Gson on the UI thread and drawn by showTaskDetail; that may register with
 * EnterFrameManager so the recommendation time counts down each frame.
 */
package com.evlato.liuda.ui.app2.screens.offers;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.offers.TaskDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.task.OwnerTaskInfoRequest;
import com.evlato.liuda.netWork.offer.task.AddQuotaRequest;
import com.evlato.liuda.netWork.offer.task.AddRecommendRequest;
import com.evlato.liuda.netWork.offer.task.EndTaskRequest;
import com.evlato.liuda.netWork.offer.task.PayRewardRequest;
import com.evlato.liuda.netWork.offer.task.ReleaseOnlineRequest;
import com.evlato.liuda.netWork.offer.task.SubmitReviewRequest;
import com.evlato.liuda.netWork.offer.task.SuspendTaskRequest;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.layouts.TotalInfo;
import com.evlato.liuda.ui.app2.customUi.panel.AddQuotaPanel;
import com.evlato.liuda.ui.app2.customUi.panel.AddTimePanel;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.screens.offers.edits.EditTaskInfoActivity;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import org.json.JSONObject;

// 任务详情界面
public class TaskDetailActivity extends BaseSwipeBackActivity implements ResponseListener, EnterFrameManager.FrameListener {
    // 接口名称
    private static final String[] requestNames = new String[]{
            "get task detail req",      // 任务详情
            "pause task req",           // 暂停任务
            "pay task req",             // 支付佣金
            "release task req",         // 确认上线
            "end task req",             // 结束任务
            "submit review task req",   // 提交待审核订单
            "add task quota req",       // 增加名额
            "add task time req",        // 增加推荐
    };

    /**
     * Index-aligned with buttonTags: icon i goes on the view "btnTask" + i in initTaskButtons, so
     * both arrays must keep the same order and length.
     */
    private static final int[] buttonIcons = {
            R.drawable.qunfengfabushangxian,    // 发布上线
            R.drawable.shenhepingjiajilu,       // 查看审核评价记录
            R.drawable.zanting,                 // 暂停任务
            R.drawable.zhifushangjin,           // 支付赏金
            R.drawable.jieshu,                  // 结束
            R.drawable.shenqingshenhe,          // 申请审核
    };

    /**
     * Each entry is both the visible label and the view tag compared in onTaskButtonClick, where
     * positions 0 to 5 map to release, reviewed list, pause, pay, end and submit review;
     * reordering changes which action a button fires.
     */
    private static final String[] buttonTags = new String[]{
            "发布上线",
            "查看审核评价记录",
            "暂停任务",
            "支付赏金",
            "结束",
            "申请审核",
    };

    private RightTitleButton rightButton;   // 右侧按钮
    private TotalInfo totalInfo;            // 数据情况
    private ImageView picView;              // 头图
    private ImageView levelView;            // 等级
    private TextView nameText;              // 名字
    private TextView stateText;             // 状态
    private TextView quotaText;             // 名额
    private TextView timeText;              // 推荐时间
    private TextView reviewButton;          // 等待审核个数
    private View quotaButton;               // 追加名额
    private View timeButton;                // 追加推荐
    /**
     * Null until the first successful detail reply; the review and reviewed-list handlers check
     * for that before using it.
     */
    private TaskDetailData taskDetail;      // 数据
    /**
     * Used to build every request here, while the review screens are opened with
     * taskDetail.taskstr instead.
     */
    private String taskId = "";             // 任务id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_app2);

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, which replaces the "" default.
            taskId = getIntent().getStringExtra("id");
        }

        // initHeader creates rightButton, which handleTaskDetailResult posts through, so it has to
        // exist before onResume sends the first request.
        initHeader();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only from here to onPause, and the detail is fetched on every resume,
        // so returning from the edit or review screens shows fresh data.
        HttpManager.getInstance().addListeners(requestNames, this);

        loadTaskDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(requestNames, this);

        // Stops the countdown; showTaskDetail registers it again after the reload on the next
        // resume if time remains.
        EnterFrameManager.getInstance().removeListener(this);
    }

    @Override
    public void onFrame(long currentTime) {
        // recommend is in seconds and server time in milliseconds, so the latter is divided by
        // 1000; e.g. recommend 10800 with server time 7,200,000 ms gives dt 3600 seconds.
        long dt = taskDetail.recommend - ServerTimeManager.getInstance().getServerTime() / 1000;

        timeText.setText(TimeTools.formatHoursMinutes(dt));
    }

    @Override
    public void onResponse(String eventType, String content) {
        // Cases match the requestNames entries; any other event name falls through and is ignored.
        switch (eventType) {
            case "get task detail req":    // 任务详情
                handleTaskDetailResult(content);
                break;

            case "pause task req":    // 暂停任务
                handlePauseResult(content);
                break;

            case "pay task req":    // 支付佣金
                handlePayResult(content);
                break;

            case "release task req":    // 确认上线
                handleReleaseResult(content);
                break;

            case "end task req":    // 结束任务
                handleEndTaskResult(content);
                break;

            case "submit review task req":    // 提交待审核订单
                handleSubmitReviewResult(content);
                break;

            case "add task quota req":    // 增加名额
                handleAddQuotaResult(content);
                break;

            case "add task time req":    // 增加推荐
                handleAddTimeResult(content);
                break;
        }
    }

    /**
     * Same pattern as the other action handlers: error check, then "status", then a message and
     * reload on "success"; any other status does nothing.
     */
    private void handleAddTimeResult(String content) {
        // A true result from RespErrorManager.handleError ends handling here, with no message and
        // no reload.
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(content);

            // getString throws when "status" is missing; the catch below only prints the trace.
            String status = obj.getString("status");

            if (status.equals("success")) {
                EventBridge.post(new CodedItem("show message", "推荐时长已增加"));

                // The reload brings the new recommendation end time, which showTaskDetail uses to
                // restart the countdown.
                loadTaskDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to addQuota; the reload refreshes the quota text.
     */
    private void handleAddQuotaResult(String content) {
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(content);

            String status = obj.getString("status");

            if (status.equals("success")) {
                EventBridge.post(new CodedItem("show message", "名额已增加"));

                loadTaskDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to submitReviewTask.
     */
    private void handleSubmitReviewResult(String content) {
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(content);

            String status = obj.getString("status");

            if (status.equals("success")) {
                EventBridge.post(new CodedItem("show message", "已提交审核"));

                loadTaskDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to endTask.
     */
    private void handleEndTaskResult(String content) {
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(content);

            String status = obj.getString("status");

            if (status.equals("success")) {
                EventBridge.post(new CodedItem("show message", "任务已结束"));

                loadTaskDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to releaseTask.
     */
    private void handleReleaseResult(String content) {
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(content);

            String status = obj.getString("status");

            if (status.equals("success")) {
                EventBridge.post(new CodedItem("show message", "任务已上线"));

                loadTaskDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to payTask.
     */
    private void handlePayResult(String content) {
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(content);

            String status = obj.getString("status");

            if (status.equals("success")) {
                EventBridge.post(new CodedItem("show message", "赏金已支付"));

                loadTaskDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to pauseTask.
     */
    private void handlePauseResult(String content) {
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(content);

            String status = obj.getString("status");

            if (status.equals("success")) {
                EventBridge.post(new CodedItem("show message", "任务已暂停"));

                loadTaskDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the status check runs on the calling thread; Gson parsing and all view updates are
     * posted through rightButton to the UI thread.
     */
    private void handleTaskDetailResult(final String content) {
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            final JSONObject obj = new JSONObject(content);

            String status = obj.getString("status");

            if (status.equals("success")) {
                // The Runnable runs later, outside this try block, so an exception thrown inside
                // it is not caught here.
                rightButton.post(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new GsonBuilder().create();

                        // The "data" object is turned back into a string so Gson can map its keys
                        // onto TaskDetailData fields by name.
                        taskDetail = gson.fromJson(JsonUtils.getJsonObject(obj, "data").toString(), TaskDetailData.class);

                        showTaskDetail();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取任务详情
    private void loadTaskDetail() {
        // The reply arrives as "get task detail req" and is handled by handleTaskDetailResult.
        RequestPackage rp = OwnerTaskInfoRequest.create(taskId);
        HttpManager.getInstance().addRequest(rp);
    }

    private void initHeader() {
        // 标题
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("任务详情");

        // 后退按钮
        header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));

        // 操作按钮
        rightButton = TitleButtonFactory.getInstance().createTitleButton(this);
        rightButton.setLabel("编辑");
        header.addRightItem(rightButton);
        // Stays hidden until showTaskDetail sees edit_status 1.
        rightButton.setVisibility(View.GONE);
    }

    private void initViews() {
        // 数据情况
        totalInfo = (TotalInfo) findViewById(R.id.totalInfo);
        // Four labels; showTaskDetail fills the contents in the same order: browse, pass_orders,
        // fail_orders, oning_orders.
        totalInfo.setLabels(new String[]{
                "浏览量",
                "已通过",
                "未通过",
                "进行中",
        });

        picView = (ImageView) findViewById(R.id.ivPic);
        levelView = (ImageView) findViewById(R.id.ivDengji);
        nameText = (TextView) findViewById(R.id.tvName);
        stateText = (TextView) findViewById(R.id.tvState);
        quotaText = (TextView) findViewById(R.id.tvQuota);
        timeText = (TextView) findViewById(R.id.tvTime);
        reviewButton = (TextView) findViewById(R.id.btnReview);
        quotaButton = findViewById(R.id.btnQuota);
        timeButton = findViewById(R.id.btnTime);

        // 查看审核单
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers both a detail not yet loaded and a count of zero or less.
                if (taskDetail == null || taskDetail.waiting_orders <= 0) {
                    EventBridge.post(new CodedItem("show message", "暂无待审核订单"));
                    return;
                }

                Intent intent = new Intent(TaskDetailActivity.this, ReviewActivity.class);
                // The review screen takes taskstr, not the taskId from the intent.
                intent.putExtra("id", taskDetail.taskstr);
                startActivity(intent);
            }
        });

        // 追加名额
        quotaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddQuotaPanel();
            }
        });

        // 追加推荐
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTimePanel();
            }
        });

        initTaskButtons();
    }

    private void showAddTimePanel() {
        // A new panel is added as an overlay on every tap of the time button.
        final AddTimePanel panel = new AddTimePanel(this);
        addContentView(panel, panel.getLayoutParams());

        panel.setClickSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty input is rejected; any other text is sent as typed.
                if (panel.getInput().getText() == null || panel.getInput().getText().toString().length() <= 0) {
                    EventBridge.post(new CodedItem("show message", "请输入增加推荐时长"));
                    return;
                }

                addTime(panel.getInput().getText().toString());
            }
        });

        // Each keystroke recomputes the cost shown in the panel's tips.
        panel.getInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTimeTips(panel);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showAddQuotaPanel() {
        // A new panel is added as an overlay on every tap of the quota button.
        final AddQuotaPanel panel = new AddQuotaPanel(this);
        addContentView(panel, panel.getLayoutParams());

        panel.setClickSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty input is rejected; any other text is sent as typed.
                if (panel.getInput().getText() == null || panel.getInput().getText().toString().length() <= 0) {
                    EventBridge.post(new CodedItem("show message", "请输入增加名额"));
                    return;
                }

                addQuota(panel.getInput().getText().toString());
            }
        });

        // Each keystroke recomputes the quota cost and fee.
        panel.getInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateQuotaTips(panel);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Cost is the typed count times recommend_price, e.g. 3 × 1.5 = 4.5 before MoneyFormat formats
     * it; clearing the input leaves the last tip.
     */
    private void updateTimeTips(AddTimePanel panel) {
        EditText input = panel.getInput();
        if (input.getText() != null && input.getText().toString().length() > 0) {
            TextView tips = panel.getTips();

            // Non-numeric input, an unparsable price or a null taskDetail throws here and is
            // swallowed, so the previous tip stays.
            try {
                float price = Float.parseFloat(taskDetail.recommend_price);

                tips.setText("" + MoneyFormat.formatYuanSuffix(Integer.parseInt(input.getText().toString()) * price));
            } catch (Exception e) {

            }
        }
    }

    /**
     * For price 10, rate 0.1 and count 5: total (10 + 10 × 0.1) × 5 = 55 and fee 0.1 × 10 × 5 = 5;
     * parse failures are swallowed as in updateTimeTips.
     */
    private void updateQuotaTips(AddQuotaPanel panel) {
        EditText input = panel.getInput();

        if (input.getText() != null && input.getText().toString().length() > 0) {
            TextView tips = panel.getTips();

            try {
                double rate = Float.parseFloat(taskDetail.rate);
                float price = Float.parseFloat(taskDetail.price);
                int count = Integer.parseInt(input.getText().toString());

                double service = rate * price * count;

                String priceStr = "" + MoneyFormat.formatYuanSuffix((price + price * rate) * count);

                tips.setText(priceStr);

                if (service > 0) {
                    // Replaces the plain text just set with HTML text that also names the fee;
                    // with a zero fee the plain total stays.
                    StringTools.setHtmlText(tips, StringTools.wrapColor(priceStr + " （扣除手续费" + MoneyFormat.formatYuanSuffix(service) + "", ""));
                }
            } catch (Exception e) {

            }
        }
    }

    private void showTaskDetail() {
        // Runs on the UI thread with a non-null taskDetail, as posted by handleTaskDetailResult.
        LogUtils.logWarning("TaskDetailActivity", taskDetail.toString());

        totalInfo.setContents(new String[]{
                taskDetail.browse,
                taskDetail.pass_orders,
                taskDetail.fail_orders,
                taskDetail.oning_orders,
        });

        // The edit button shows only when edit_status is exactly 1.
        if (taskDetail.edit_status == 1) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // The listener is set again on every reload, so it reads the latest taskDetail.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskDetailActivity.this,
                        EditTaskInfoActivity.class);
                intent.putExtra("", taskDetail.taskid);
                startActivity(intent);
            }
        });

        ImageLoadCenter.getInstance().loadPlainImage(taskDetail.task_pic, picView);

        try {
            // Drops the first character of credit_level and loads the drawable named "dengji" plus
            // the rest; a null level throws and is only logged, keeping the current image.
            String num = taskDetail.credit_level.substring(1);
            levelView.setImageDrawable(UiDataHelper.getDrawableByName(this, "dengji" + num));
        } catch (Exception e) {
            LogUtils.logWarning("TaskDetailActivity", "等级无法设置");
        }

        nameText.setText(taskDetail.title);
        stateText.setText(taskDetail.status_text);
        quotaText.setText(taskDetail.quota);
        // Concatenation turns the numeric count into text, so setText does not treat it as a
        // resource id.
        reviewButton.setText("" + taskDetail.waiting_orders + "");

        // recommend × 1000 converts seconds to milliseconds for comparison with server time; the
        // per-frame countdown starts only for a set end time that TimeTools.isBeforeServerTime
        // reports as not reached, otherwise 0 is shown.
        if (taskDetail.recommend > 0 && !TimeTools.isBeforeServerTime(taskDetail.recommend * 1000)) {
            EnterFrameManager.getInstance().addListener(this);
        } else {
            timeText.setText(TimeTools.formatHoursMinutes(0));
        }
    }

    // 初始化任务指令按钮
    private void initTaskButtons() {
        // The layout must contain btnTask0 to btnTask5, each with ivIcon and tvLabel children,
        // looked up by name through UiDataHelper.
        for (int ui = 0; ui < TaskDetailActivity.buttonTags.length; ui++) {
            String name = "btnTask" + ui;

            View btn = findViewById(UiDataHelper.getResourceId(this, name));
            btn.setTag(TaskDetailActivity.buttonTags[ui]);

            // 更新数据
            ImageView icon = (ImageView) btn.findViewById(R.id.ivIcon);
            TextView label = (TextView) btn.findViewById(R.id.tvLabel);

            icon.setImageDrawable(getResources().getDrawable(TaskDetailActivity.buttonIcons[ui]));
            label.setText(TaskDetailActivity.buttonTags[ui]);

            // 给所有按钮赋予同样的事件处理
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTaskButtonClick(v);
                }
            });
        }
    }

    // 所有图片按钮的事件监听
    private void onTaskButtonClick(View view) {
        // The tag is the label string set in initTaskButtons, matched by text against buttonTags;
        // an unmatched tag does nothing.
        String name = view.getTag().toString();

        LogUtils.logWarning("TaskDetailActivity", "tag:" + name);

        if (name.equals(TaskDetailActivity.buttonTags[0])) {   // 发布上线
            releaseTask();
        } else if (name.equals(TaskDetailActivity.buttonTags[1])) {   // 查看审核评价记录
            openReviewedList();
        } else if (name.equals(TaskDetailActivity.buttonTags[2])) {   // 暂停
            pauseTask();
        } else if (name.equals(TaskDetailActivity.buttonTags[3])) {   // 支付赏金
            payTask();
        } else if (name.equals(TaskDetailActivity.buttonTags[4])) {   // 结束
            endTask();
        } else if (name.equals(TaskDetailActivity.buttonTags[5])) {   // 申请审核
            submitReviewTask();
        }
    }

    // 查看审核评价记录
    private void openReviewedList() {
        // Does nothing before the detail has loaded.
        if (taskDetail == null) {
            return;
        }
        Intent intent = new Intent(this, ReviewedListActivity.class);
        intent.putExtra("id", taskDetail.taskstr);
        startActivity(intent);
    }

    // 开始上线
    private void releaseTask() {
        // The reply arrives as "release task req"; the other action methods below work the same
        // way under their own event names.
        RequestPackage rp = ReleaseOnlineRequest.buildReleaseOnline(taskId);
        HttpManager.getInstance().addRequest(rp);
    }

    // 支付赏金
    private void payTask() {
        RequestPackage rp = PayRewardRequest.buildPayReward(taskId);
        HttpManager.getInstance().addRequest(rp);
    }

    // 暂停任务
    private void pauseTask() {
        RequestPackage rp = SuspendTaskRequest.buildSuspendTask(taskId);
        HttpManager.getInstance().addRequest(rp);
    }

    // 结束任务
    private void endTask() {
        RequestPackage rp = EndTaskRequest.buildEndTask(taskId);
        HttpManager.getInstance().addRequest(rp);
    }

    // 提交审核订单
    private void submitReviewTask() {
        RequestPackage rp = SubmitReviewRequest.buildSubmitReview(taskId);
        HttpManager.getInstance().addRequest(rp);
    }

    // 追加名额
    private void addQuota(String num) {
        // num is the panel text as typed, sent without parsing.
        RequestPackage rp = AddQuotaRequest.buildAddQuota(taskId, num);
        HttpManager.getInstance().addRequest(rp);
    }

    // 追加推荐
    private void addTime(String num) {
        RequestPackage rp = AddRecommendRequest.buildAddRecommend(taskId, num);
        HttpManager.getInstance().addRequest(rp);
    }
}
