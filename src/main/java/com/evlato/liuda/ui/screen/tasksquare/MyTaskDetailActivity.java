/*
 * Shows one task the user has taken, picked by the "id" intent extra, with its description steps
 * and the state of the user's order. onCreate builds the views and takes the detail object and
 * description list from the MyTaskDetailManager singleton. onResume registers this screen as a
 * listener and asks the manager for the detail. The "my task detail req" response is parsed into
 * those same objects before the views are bound. While an order is waiting, per-frame callbacks
 * from EnterFrameManager run a countdown to its expiry, and onPause removes every listener that
 * onResume added.
 */
package com.evlato.liuda.ui.screen.tasksquare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.credit.CreditInfoManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.tasksquare.adapter.TaskDescAdapter;
import com.evlato.liuda.control.app1.task2.MyTaskDetailManager;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.tasksquare.OrderData;
import com.evlato.liuda.model.tasksquare.TaskDescData;
import com.evlato.liuda.model.tasksquare.TaskDetailData;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.FitWinHeader;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.credit.CreditActivity;
import com.evlato.liuda.utils.ImageUtils;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;
import com.evlato.liuda.utils.UploadPicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a network response listener, a model-change listener and a per-frame listener, each
 * registered in onResume and removed in onPause.
 */
public class MyTaskDetailActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener,
        EnterFrameManager.FrameListener {

    private List<TaskDescData> taskDescList;//任务数据描述列表
    private TaskDescAdapter adapter;//任务列表数据
    public static final String[] EMPTY_STRINGS = new String[0];

    private RecyclerView recyclerView;//列表

    private WarningLayout emptyLayout;//空数据布局
    private ProgressBar progressBar;/*初始化数据加载指示器*/


    /**
     * Comes from the "id" extra and stays null when the extra is missing; loadData passes it to
     * the manager before any request is made.
     */
    private String taskId;
    /**
     * Filled field by field in handleTaskDetail rather than replaced, so it stays the instance the
     * manager returned in loadData.
     */
    private TaskDetailData taskDetail;
    private ImageView picView;
    private TextView nameView;
    private TextView typeView;
    private TextView numView;
    private TextView priceView;
    private TextView levelView;
    private TextView daysView;
    private TextView safeView;
    private TextView descView;

    private TextView timeView;

    /**
     * At most one of these four status layouts is visible at a time; updateOrderStatus hides all
     * of them before it shows one.
     */
    private View waitingLayout;
    private View completeLayout;
    private View failedLayout;
    private View overtimeLayout;

    private View levelTaskInfoLayout;

    /**
     * initHeader must run before bindViews can be reached, because it creates creditView;
     * initViews must run before loadData, which sets the adapter on recyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_detail2);
        if (getIntent() != null) {
            taskId = getIntent().getStringExtra("id");
        }
        initHeader();
        initViews();
        loadData();
    }

    /**
     * Gets the detail and description list from the manager after giving it the task id, then
     * attaches the list to a new adapter. Both start with whatever the manager holds and are
     * filled in later by the response handler.
     */
    private void loadData() {
        MyTaskDetailManager.getInstance().setTaskId(taskId);
        taskDetail = MyTaskDetailManager.getInstance().getDetail();
        taskDescList = MyTaskDetailManager.getInstance().getDescriptions();
        adapter = new TaskDescAdapter(this,
                taskDescList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Tapping an item saves the image shown in that row's ivPicCopy view to the gallery.
        adapter.setOnItemClickListener(new TaskDescAdapter.OnDescClickListener() {
            @Override
            public void onItemClick(View v, int position, Object data) {
                LogUtils.logWarning("MyTaskDetailActivity", "on click save image button");
                ImageView iv = (ImageView) recyclerView.getLayoutManager().
                        findViewByPosition(position).findViewById(R.id.ivPicCopy);
                if (iv != null) {
                    Bitmap bitmap = null;
                    // If the drawable is not a BitmapDrawable, the cast throws and is caught, so
                    // bitmap stays null and saveImage does nothing.
                    try {
                        bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveImage(bitmap);
                }
            }
        });
    }

    /**
     * A null bitmap is ignored without a message; otherwise the save result is shown through a
     * "show message" event.
     */
    private void saveImage(Bitmap bitmap) {
        if (bitmap != null) {
            if (ImageUtils.saveBitmapToGallery(this, bitmap)) {
                EventBridge.post(new CodedItem("show message", "保存成功"));
            } else {
                EventBridge.post(new CodedItem("show message", "保存失败"));
            }

        }
    }

    /**
     * Every status layout, the level info and the remaining-count view start hidden. The progress
     * bar stays visible until the first bindViews call.
     */
    private void initViews() {
        picView = (ImageView) findViewById(R.id.ivPic);
        nameView = (TextView) findViewById(R.id.tvName);
        typeView = (TextView) findViewById(R.id.tvType);
        numView = (TextView) findViewById(R.id.tvNum);
        priceView = (TextView) findViewById(R.id.tvPrice);
        levelView = (TextView) findViewById(R.id.tvLevel);
        daysView = (TextView) findViewById(R.id.tvDays);
        safeView = (TextView) findViewById(R.id.tvSafe);
        descView = (TextView) findViewById(R.id.tvDesc);

        completeLayout = findViewById(R.id.layoutComplete);
        waitingLayout = findViewById(R.id.layoutWaiting);
        failedLayout = findViewById(R.id.layoutFailed);
        overtimeLayout = findViewById(R.id.layoutOvertime);
        timeView = (TextView) findViewById(R.id.tvTime);
        levelTaskInfoLayout = findViewById(R.id.levelTaskInfo);
        failReasonView = (TextView) findViewById(R.id.tv_fail_reason);
        otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_info);
        sexView = (TextView) findViewById(R.id.tv_sex);
        ageView = (TextView) findViewById(R.id.tv_age);
        provinceView = (TextView) findViewById(R.id.tv_province);

        completeLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        overtimeLayout.setVisibility(View.GONE);
        levelTaskInfoLayout.setVisibility(View.GONE);

        numView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

        // In the waiting state, tapping the layout opens the order edit screen; no extras are
        // passed to it.
        waitingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyTaskDetailActivity.this, EditOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The order of these steps matters. The countdown listener removed in onPause is re-added only
     * if the screen was already showing a waiting order. The detail request is sent last, after
     * the listeners are in place to receive its answer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UploadPicUtil.addObserver(this);
        MyTaskDetailManager.getInstance().addListener(this);
        if (waitingLayout.getVisibility() == View.VISIBLE) {
            EnterFrameManager.getInstance().addListener(this);
        }
        MyTaskDetailManager.getInstance().requestDetail();
    }

    /**
     * Removes everything onResume added, including the frame listener, so the countdown stops
     * while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UploadPicUtil.removeObserver(this);
        MyTaskDetailManager.getInstance().removeListener(this);
        EnterFrameManager.getInstance().removeListener(this);
    }

    /**
     * Rebinds the views when the manager reports a change. The caller must pass at least one name,
     * because element 0 is read without a check.
     */
    @Override
    public void onStrings(String... modelNames) {
        String name = modelNames[0];
        switch (name) {
            case "MyTaskDetailManager":
                bindViews();
                break;
        }
    }

    /**
     * The credit label shows the level read once when the header is built. bindViews later only
     * changes whether it is visible.
     */
    private void initHeader() {
        FitWinHeader header = (FitWinHeader) findViewById(R.id.header);
        header.setTitle("粉丝福利");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        creditView = new TextView(this);
        creditView.setText("信誉度: " + CreditInfoManager.getInstance().getInfo().level);
        creditView.setTextColor(Color.WHITE);
        UiDataHelper.setViewMargins(creditView, 0, 0, (int) SystemTools.dpToPx(10.0F), 0);
        header.addRight(creditView);
        creditView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivity(new Intent(MyTaskDetailActivity.this, CreditActivity.class));
            }
        });
    }

    /**
     * Only the task detail response is handled; any other event type is ignored.
     */
    @Override
    public void onResponse(String eventType, String aRet) {
        switch (eventType) {
            case "my task detail req":
                handleTaskDetail(aRet);
                break;
        }
    }

    /**
     * Error responses and non-"success" statuses leave the views untouched. Any exception while
     * parsing is printed and stops the parse partway, so fields set before it keep their new
     * values, and bindViews is not called.
     */
    private void handleTaskDetail(String aRet) {
        if (RespErrorManager.hasError(aRet)) {
        } else {
            try {
                JSONObject json = new JSONObject(aRet);
                String status = json.getString("status");

                if (status.equals("success")) {
                    JSONObject data = JsonUtils.getJsonObject(json, "data");
                    taskDetail.id = JsonUtils.getString(data, "id");
                    taskDetail.image = JsonUtils.getString(data, "task_pic");
                    taskDetail.name = JsonUtils.getString(data, "taskname");
                    taskDetail.type = JsonUtils.getString(data, "type");
                    taskDetail.num = JsonUtils.getString(data, "num");
                    taskDetail.price = JsonUtils.getString(data, "price");
                    taskDetail.type_name = JsonUtils.getString(data, "type_name");
                    taskDetail.level = JsonUtils.getString(data, "easy");
                    taskDetail.days = JsonUtils.getString(data, "check_time");
                    taskDetail.safe = JsonUtils.getString(data, "ensure");
                    taskDetail.descript = JsonUtils.getString(data, "descript");
                    taskDetail.task_type = JsonUtils.getString(data, "task_type");
                    taskDetail.label = JsonUtils.getString(data, "label");
                    //有订单
                    JSONObject order = JsonUtils.getJsonObject(json, "order");
                    // The order object is read from the top level of the response, beside "data"
                    // rather than inside it. Without an order, orderData is cleared, so the status
                    // layouts and the extra info stay hidden.
                    if (order != null) {
                        OrderData orderData = new OrderData();
                        orderData.id = JsonUtils.getString(order, "orderid");
                        // The server sends seconds and the countdown compares milliseconds, so for
                        // example an expire_time of 90 becomes 90000.
                        orderData.expire = JsonUtils.getLong(order, "expire_time") * 1000L;
                        orderData.name = JsonUtils.getString(order, "name");
                        orderData.status = JsonUtils.getString(order, "status");
                        orderData.status_name = JsonUtils.getString(order, "status_name");
                        orderData.pics = parsePics(JsonUtils.getJsonArray(order, "pic"));
                        orderData.sex = JsonUtils.getString(order, "sex");
                        orderData.age = JsonUtils.getString(order, "age");
                        orderData.province = JsonUtils.getString(order, "province");
                        orderData.reason = JsonUtils.getString(order, "reason");
                        taskDetail.orderData = orderData;
                    } else {//无订单
                        taskDetail.orderData = null;
                    }
                    // Runs after orderData is set, because parseTaskDesc takes the uploaded
                    // pictures and the name from the order.
                    parseTaskDesc(JsonUtils.getJsonArray(data, "content"));
                    bindViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the array order and drops entries that are blank or cannot be read as strings, so for
     * example ["a", "", "b"] gives [a, b].
     */
    private List<String> parsePics(JSONArray jsonArray) {
        List<String> pics = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                String str = jsonArray.getString(i);
                if (!StringTools.isBlank(str)) {
                    pics.add(str);
                }
            } catch (Exception ignored) {
            }
        }
        return pics;
    }

    /**
     * Reached both from the response handler and from onStrings. It refreshes the adapter over the
     * list that parseTaskDesc refills in place and hides the loading indicator.
     */
    private void bindViews() {
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);

        ImageLoadCenter.getInstance().loadPlainImage(taskDetail.image, picView);
        nameView.setText(taskDetail.name);
        typeView.setText(taskDetail.label);
        numView.setText("剩余" + taskDetail.num + "份");
        priceView.setText(taskDetail.price);
        safeView.setText(taskDetail.safe);
        daysView.setText(taskDetail.days);
        levelView.setText(taskDetail.level);
        descView.setText(taskDetail.descript);

        updateOrderStatus();

        // INVISIBLE rather than GONE keeps the label's space in the header when the token is
        // missing.
        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            creditView.setVisibility(View.VISIBLE);
        } else {
            creditView.setVisibility(View.INVISIBLE);
        }

        bindOtherInfo();
    }

    private TextView sexView;
    private TextView ageView;
    private TextView provinceView;
    private LinearLayout otherInfoLayout;

    /**
     * The extra info block is shown only for task_type "3". Each of sex, age and province is shown
     * only when it is not blank, with a fixed label in front.
     */
    private void bindOtherInfo() {
        otherInfoLayout.setVisibility(View.GONE);
        if (taskDetail.task_type == null || !taskDetail.task_type.equals("3")) {
            return;
        }
        otherInfoLayout.setVisibility(View.VISIBLE);

        if (taskDetail.orderData == null) {
            return;
        }
        if (!StringTools.isBlank(taskDetail.orderData.sex)) {
            sexView.setVisibility(View.VISIBLE);
            sexView.setText("性别：" + taskDetail.orderData.sex);
        }
        if (!StringTools.isBlank(taskDetail.orderData.age)) {
            ageView.setVisibility(View.VISIBLE);
            ageView.setText("年龄：" + taskDetail.orderData.age);
        }
        if (!StringTools.isBlank(taskDetail.orderData.province)) {
            provinceView.setVisibility(View.VISIBLE);
            provinceView.setText("地域：" + taskDetail.orderData.province);
        }
    }

    private TextView creditView;
    private TextView failReasonView;

    /**
     * The frame listener is removed first, so the countdown runs only while the current order
     * status is "1". A status other than 1 to 3 leaves all four layouts hidden.
     */
    private void updateOrderStatus() {
        EnterFrameManager.getInstance().removeListener(this);
        failedLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        completeLayout.setVisibility(View.GONE);
        overtimeLayout.setVisibility(View.GONE);

        if (taskDetail.orderData != null) {
            switch (taskDetail.orderData.status) {
                case "1":
                    waitingLayout.setVisibility(View.VISIBLE);
                    EnterFrameManager.getInstance().addListener(this);
                    break;
                case "2":
                    completeLayout.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    failedLayout.setVisibility(View.VISIBLE);
                    // The failure reason is shown exactly as the server sent it.
                    failReasonView.setVisibility(View.VISIBLE);
                    failReasonView.setText(taskDetail.orderData.reason);
                    break;
            }
        }
    }

    /**
     * Remaining time is expire minus server time in milliseconds, divided by 1000 for the
     * formatter. For example, an expire of 90000 and a server time of 30000 give 60 seconds. When
     * none is left, the text is cleared, the listener stops, and the overtime layout replaces the
     * waiting one.
     */
    private void updateCountdown() {
        LogUtils.logWarning("MyTaskDetailActivity", "expire：" + TimeTools.formatDurationWithDays((taskDetail.orderData.expire - ServerTimeManager.getInstance().getServerTime()) / 1000L));
        if (taskDetail.orderData.expire - ServerTimeManager.getInstance().getServerTime() > 0L) {
            timeView.setText(TimeTools.formatDurationWithDays((taskDetail.orderData.expire - ServerTimeManager.getInstance().getServerTime()) / 1000L));
        } else {
            timeView.setText("");
            EnterFrameManager.getInstance().removeListener(this);
            overtimeLayout.setVisibility(View.VISIBLE);
            waitingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the description list in place from the "content" array. The order's pictures are
     * copied first, so consuming them here does not change orderData.pics.
     */
    private void parseTaskDesc(JSONArray jsonArray) {
        taskDescList.clear();
        List<String> pics = new ArrayList<>();
        if (taskDetail.orderData != null) {
            pics.addAll(taskDetail.orderData.pics);
        }
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject item = null;
            try {
                item = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TaskDescData desc = new TaskDescData();
            desc.id = JsonUtils.getString(item, "id");
            desc.type = JsonUtils.getInt(item, "type");
            desc.content = JsonUtils.getString(item, "text");
            desc.image = JsonUtils.getString(item, "pic");
            // Type 2 steps take uploaded pictures in order. With pictures [a, b] and three type 2
            // steps, the first gets a, the second b, and the third none. Type 2 and type 3 steps
            // are both locked with enable false, because the order already holds the user's
            // answers.
            switch (desc.type) {
                case 2:
                    if (pics.size() > 0) {
                        desc.uploadImage = pics.remove(0);
                    }
                    desc.enable = false;
                    break;
                // A type 3 step shows the name the user entered on the order; with no order it
                // keeps an empty input.
                case 3:
                    if (taskDetail.orderData != null) {
                        desc.input = taskDetail.orderData.name;
                    }
                    desc.enable = false;
                    break;
            }
            taskDescList.add(desc);
        }
    }

    /**
     * Called on each frame while this screen is a listener. The timestamp is not used, because the
     * countdown reads server time instead.
     */
    @Override
    public void onFrame(long timestamp) {
        updateCountdown();
    }
}
