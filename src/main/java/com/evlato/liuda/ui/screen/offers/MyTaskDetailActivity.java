/*
 * Shows the detail of one task the user has taken, picked by the "id" intent extra, and lets the
 * user save task images, appeal the order or comment on it. onCreate builds the header, views and
 * adapter. onResume registers with MyTaskDetailManager, HttpManager and UploadPicUtil and asks the
 * manager for the detail; onPause undoes each of these registrations. Detail JSON is parsed into
 * taskDetail and descList, and then updateUi fills the views. While an order is waiting, frame
 * callbacks drive a countdown, and a successful appeal or comment requests the detail again so the
 * status flags refresh.
 */
package com.evlato.liuda.ui.screen.offers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.credit.CreditInfoManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.control.app1.tasks.MyTaskDetailManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.TaskDescAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.model.offers.OrderData;
import com.evlato.liuda.model.offers.TaskDetailData;
import com.evlato.liuda.model.tasksquare.TaskDescData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.offer.AppealOrderRequest;
import com.evlato.liuda.netWork.request.api.offer.CommentOrderRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.FitWinHeader;
import com.evlato.liuda.ui.customUI.dialogs.FragmentDialog;
import com.evlato.liuda.ui.customUI.layouts.CommentStar;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.texts.InputLimitChar;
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
 * Acts as listener for HTTP responses (onResponse), manager notifications (onStrings) and frame
 * ticks (onFrame); each registration is tied to onResume and onPause.
 */
public class MyTaskDetailActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener, EnterFrameManager.FrameListener {
    /**
     * Tags registered with HttpManager while resumed; they match the appeal and comment cases in
     * onResponse, so responses to those two requests reach this screen only between onResume and
     * onPause.
     */
    public static final String[] requestTags = new String[]{
            "offer appeal order req",
            "offer commont order req",
    };

    private ImageView ivPic;
    private TextView tvName;
    private TextView tvType;
    private TextView tvPrice;
    private TextView tvLevel;
    private TextView tvDays;
    private TextView tvSafe;
    private TextView tvDesc;
    private View btnComment;
    private View btnAppeal;
    private RecyclerView recyclerView;
    private TaskDescAdapter adapter;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    /**
     * Rows shown by the adapter; buildDescList clears and refills this same list object, so the
     * adapter keeps working with the reference it was given.
     */
    private List<TaskDescData> descList;
    /**
     * Taken from the "id" extra and passed to the manager and to both the appeal and comment
     * requests; it stays null if the intent has no such extra.
     */
    private String taskId;
    /**
     * Filled in place by onTaskDetailLoaded; orderData is null when the response carries no
     * "order" object, and every order-dependent path checks for that.
     */
    private TaskDetailData taskDetail;
    private TextView tvCreditLevel;

    private View layoutComplete;
    private View layoutWaiting;
    private View layoutFailed;
    private View layoutOvertime;
    private TextView tvTime;
    private View levelTaskInfo;
    private TextView tvFailReason;
    private LinearLayout llOtherInfo;
    private TextView tvSex;
    private TextView tvAge;
    private TextView tvProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_detail_offer);
        // Reads the id before initAdapter runs, because initAdapter hands it to the manager.
        if (getIntent() != null) {
            taskId = getIntent().getStringExtra("id");
        }
        // Order matters: bindViews must run before initAdapter, which needs recyclerView, and
        // initHeader creates tvCreditLevel, which updateUi later shows or hides.
        initHeader();
        bindViews();
        initAdapter();
    }

    private void initAdapter() {
        // The id is set before getDetail and getTaskDescs are read, so the manager serves the task
        // this screen was opened for.
        MyTaskDetailManager.getInstance().setTaskId(taskId);

        taskDetail = MyTaskDetailManager.getInstance().getDetail();
        descList = MyTaskDetailManager.getInstance().getTaskDescs();

        adapter = new TaskDescAdapter(this, descList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new TaskDescAdapter.OnDescClickListener() {

            @Override
            public void onItemClick(View view, int position, Object obj) {
                LogUtils.logWarning("MyTaskDetailActivity", "on click save image button");
                // The row view for the clicked position is looked up through the layout manager,
                // and its ivPicCopy image is the one saved.
                ImageView iv = (ImageView) recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.ivPicCopy);
                if (iv != null) {
                    Bitmap bm = null;
                    try {
                        // If the drawable is missing or not a BitmapDrawable, the cast or call
                        // throws; the exception is swallowed, bm stays null and saveImage does
                        // nothing.
                        bm = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveImage(bm);
                }
            }
        });
    }

    /**
     * Saves a non-null bitmap to the gallery and posts a success or failure toast message; a null
     * bitmap is silently ignored.
     */
    private void saveImage(Bitmap bm) {
        if (bm != null) {
            boolean result = ImageUtils.saveBitmapToGallery(this, bm);

            if (result) {
                EventBridge.post(new CodedItem("show message", "保存成功"));
            } else {
                EventBridge.post(new CodedItem("show message", "保存失败"));
            }
        }
    }


    private void bindViews() {
        ivPic = (ImageView) findViewById(R.id.ivPic);
        tvName = (TextView) findViewById(R.id.tvName);
        tvType = (TextView) findViewById(R.id.tvType);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvLevel = (TextView) findViewById(R.id.tvLevel);
        tvDays = (TextView) findViewById(R.id.tvDays);
        tvSafe = (TextView) findViewById(R.id.tvSafe);
        tvDesc = (TextView) findViewById(R.id.tvDesc);

        layoutComplete = findViewById(R.id.layoutComplete);
        layoutWaiting = findViewById(R.id.layoutWaiting);
        layoutFailed = findViewById(R.id.layoutFailed);
        layoutOvertime = findViewById(R.id.layoutOvertime);

        tvTime = (TextView) findViewById(R.id.tvTime);
        levelTaskInfo = findViewById(R.id.levelTaskInfo);
        tvFailReason = (TextView) findViewById(R.id.tv_fail_reason);

        llOtherInfo = (LinearLayout) findViewById(R.id.ll_other_info);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvProvince = (TextView) findViewById(R.id.tv_province);

        btnAppeal = findViewById(R.id.btnShensu);
        btnComment = findViewById(R.id.btnPingjia);

        // All four status panels and the level info start hidden; updateStatusViews reveals at
        // most one of them once data arrives.
        layoutComplete.setVisibility(View.GONE);
        layoutWaiting.setVisibility(View.GONE);
        layoutFailed.setVisibility(View.GONE);
        layoutOvertime.setVisibility(View.GONE);
        levelTaskInfo.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner stays visible until updateUi runs for the first loaded detail.
        progressBar.setVisibility(View.VISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

        // Tapping the waiting panel opens EditOrderActivity without extras.
        layoutWaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent t = new Intent(MyTaskDetailActivity.this, EditOrderActivity.class);
                startActivity(t);

            }
        });

        btnAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until an order exists, since both the status check and the
                // request depend on it.
                if (taskDetail.orderData == null) {
                    return;
                }
                // appeal_status 1 means an appeal was already sent, so the user only gets a
                // message instead of a second dialog.
                if (taskDetail.orderData.appeal_status == 1) {
                    EventBridge.post(new CodedItem("show message", "已经提交过申诉"));
                } else {
                    DialogInfo dialogInfo = new DialogInfo();
                    // The tag is also used later to find the dialog fragment and dismiss it, so
                    // both strings must stay identical.
                    dialogInfo.setTag("layout_dialog_appeal");
                    dialogInfo.setRid(R.layout.layout_dialog_appeal);
                    dialogInfo.setCancelable(true);
                    dialogInfo.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //do nothing
                        }
                    }, true));

                    dialogInfo.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Assumes the submit button sits two levels below the dialog root,
                            // which is where the input is looked up; a change to
                            // layout_dialog_appeal's nesting breaks this lookup.
                            View dialog = (View) v.getParent().getParent();

                            InputLimitChar et = (InputLimitChar) dialog.findViewById(R.id.input1);
                            LogUtils.logWarning("MyTaskDetailActivity", "input :" + et.getText());

                            String content = et.getText();

                            //check the content
                            if (StringTools.isBlank(content)) {
                                EventBridge.post(new CodedItem("show message", "请填写申诉内容"));
                            } else {
                                //send the request
                                submitAppeal(content);

                                //dismiss
                                FragmentDialog ds = (FragmentDialog) getFragmentManager().findFragmentByTag("layout_dialog_appeal");
                                // The submit button is registered with false, unlike cancel, and
                                // dismisses its own dialog here only after a valid submission.
                                ds.dismiss();
                            }
                        }
                    }, false));

                    EventBridge.post(new DialogEvent("show common dialog", dialogInfo));
                }
            }
        });
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskDetail.orderData == null) {
                    return;
                }
                // comment_status 1 means a comment was already given, so the dialog is not offered
                // again.
                if (taskDetail.orderData.comment_status == 1) {
                    EventBridge.post(new CodedItem("show message", "已经提交过评价"));
                } else {
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.setTag("layout_dialog_comment");
                    dialogInfo.setRid(R.layout.layout_dialog_comment);
                    dialogInfo.setCancelable(true);
                    dialogInfo.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //do nothing
                        }
                    }, true));

                    dialogInfo.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same two-level parent assumption as the appeal dialog, here tied to
                            // layout_dialog_comment.
                            View dialog = (View) v.getParent().getParent();

                            EditText et = (EditText) dialog.findViewById(R.id.input);
                            CommentStar star = (CommentStar) dialog.findViewById(R.id.btnStar);

                            LogUtils.logWarning("MyTaskDetailActivity", "input :" + et.getText().toString());
                            LogUtils.logWarning("MyTaskDetailActivity", "star :" + star.getComment());

                            //check the star and the comment
                            String content = "";
                            // Content defaults to an empty string, so a comment with only a star
                            // rating can still be sent.
                            try {
                                content = et.getText().toString();
                            } catch (Exception ee) {
                                //do nothing
                            }

                            // A star rating of zero or less counts as not chosen; the dialog stays
                            // open until one is picked.
                            if (star.getComment() <= 0) {
                                EventBridge.post(new CodedItem("show message", "请选择星级"));
                            } else {
                                //send the request
                                submitComment(star.getComment(), content);

                                //dismiss
                                FragmentDialog ds = (FragmentDialog) getFragmentManager().findFragmentByTag("layout_dialog_comment");
                                ds.dismiss();
                            }
                        }
                    }, false));

                    EventBridge.post(new DialogEvent("show common dialog", dialogInfo));
                }

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each registration here is mirrored in onPause, so updates only reach the screen while it
        // is in the foreground.
        UploadPicUtil.addObserver(this);

        MyTaskDetailManager.getInstance().addListener(this);
        // The detail is requested again on every resume, so returning from EditOrderActivity or
        // CreditActivity shows fresh status.
        MyTaskDetailManager.getInstance().requestDetail();
        // Any running countdown is stopped until a new detail shows a waiting status again.
        EnterFrameManager.getInstance().removeListener(this);

        HttpManager.getInstance().addListeners(requestTags, this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        UploadPicUtil.removeObserver(this);
        MyTaskDetailManager.getInstance().removeListener(this);
        EnterFrameManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    /**
     * Sends the star count and text for this task; onCommentResult handles the reply through the
     * tag registered in requestTags.
     */
    private void submitComment(int comment, String content) {
        RequestPackage request = CommentOrderRequest.build(taskId, comment, content);
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * Sends the appeal text for this task; the reply arrives in onAppealResult.
     */
    private void submitAppeal(String content) {
        RequestPackage request = AppealOrderRequest.build(taskId, content);
        HttpManager.getInstance().addRequest(request);
    }


    private void initHeader() {
        FitWinHeader header = (FitWinHeader) findViewById(R.id.header);
        header.setTitle("任务详情");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        tvCreditLevel = new TextView(this);
        // Reads the level from CreditInfoManager once, when the header is built, so later changes
        // to it are not shown until the screen is recreated.
        tvCreditLevel.setText("信誉度: " + CreditInfoManager.getInstance().getInfo().level);
        tvCreditLevel.setTextColor(0xFFFFFFFF);
        // Adds a right margin of 10 dp, converted to pixels, so the label does not touch the
        // header edge.
        UiDataHelper.setViewMargins(tvCreditLevel, 0, 0, (int) SystemTools.dpToPx(10.0F), 0);

        header.addRight(tvCreditLevel);
        tvCreditLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent t = new Intent(MyTaskDetailActivity.this, CreditActivity.class);
                startActivity(t);
            }
        });


    }


    //http response
    @Override
    public void onResponse(String tag, String resp) {
        // Each tag goes to its own parser; tags not listed here are ignored.
        switch (tag) {
            case "offer my task detail req":
                onTaskDetailLoaded(resp);
                break;
            case "offer appeal order req":
                onAppealResult(resp);
                break;
            case "offer commont order req":
                onCommentResult(resp);
                break;
        }
    }

    private void onCommentResult(String resp) {
        // Replies flagged by RespErrorManager are dropped without a message from this screen.
        if (RespErrorManager.hasError(resp)) {
            return;
        }

        try {
            JSONObject result = new JSONObject(resp);

            // A missing "status" key throws, and the catch below hides it; only "success" shows
            // the message.
            if (result.getString("status").equals("success")) {
                EventBridge.post(new CodedItem("show message", "提交成功"));

                // Re-requests the detail so comment_status is refreshed and the comment button
                // reports the comment as already sent.
                MyTaskDetailManager.getInstance().requestDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onAppealResult(String resp) {
        if (RespErrorManager.hasError(resp)) {
            return;
        }

        try {
            JSONObject result = new JSONObject(resp);

            if (result.getString("status").equals("success")) {
                EventBridge.post(new CodedItem("show message", "提交成功"));

                // Re-requests the detail so appeal_status refreshes and blocks a second appeal.
                MyTaskDetailManager.getInstance().requestDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the detail reply into taskDetail, replaces orderData, rebuilds descList and redraws.
     * Any exception stops the rest of the steps, leaving the earlier values in place.
     */
    private void onTaskDetailLoaded(String resp) {
        if (RespErrorManager.hasError(resp)) {
            return;
        }

        try {
            JSONObject result = new JSONObject(resp);

            if (result.getString("status").equals("success")) {
                // Task fields live under "data", while the order is read from the top-level result
                // below.
                JSONObject data = JsonUtils.getJsonObject(result, "data");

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
                taskDetail.label = JsonUtils.getStringArray(data, "label");
                taskDetail.task_process_remark = JsonUtils.getString(data, "task_process_remark");
                taskDetail.task_remark = JsonUtils.getString(data, "task_remark");
                // Drops the first character of the credit level; for example, a value "x5" becomes
                // "5", and updateUi then looks up the drawable "dengji5". An empty or missing
                // value makes substring throw, which aborts the remaining parsing and updateUi.
                taskDetail.credit_level = JsonUtils.getString(data, "credit_level").substring(1);


                JSONObject order = JsonUtils.getJsonObject(result, "order");
                if (order != null) {
                    OrderData oo = new OrderData();

                    oo.id = JsonUtils.getString(order, "orderid");
                    // The server value is in seconds and is multiplied to milliseconds to match
                    // the server clock used in updateCountdown; for example, 90 becomes 90000.
                    oo.expire = JsonUtils.getLong(order, "expire_time") * 1000L;
                    oo.name = JsonUtils.getString(order, "name");
                    oo.status = JsonUtils.getString(order, "status");
                    oo.status_name = JsonUtils.getString(order, "status_name");
                    // Blank or unreadable entries are dropped, so pics can be shorter than the
                    // server array.
                    oo.pics = parseImageList(JsonUtils.getJsonArray(order, "pic"));
                    oo.sex = JsonUtils.getString(order, "sex");
                    oo.age = JsonUtils.getString(order, "age");
                    oo.province = JsonUtils.getString(order, "province");
                    oo.reason = JsonUtils.getString(order, "reason");

                    taskDetail.orderData = oo;
                } else {
                    // Cleared explicitly so a previous order's data is not kept when the reply has
                    // none.
                    taskDetail.orderData = null;
                }

                // The desc list is built after orderData is set, because it hands out the order's
                // pictures and name.
                buildDescList(JsonUtils.getJsonArray(data, "content"));
                updateUi();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the array's non-blank strings in order; an entry that can't be read as a string is
     * skipped rather than failing the whole list.
     */
    private List<String> parseImageList(JSONArray data) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                String obj = data.getString(i);
                if (!StringTools.isBlank(obj)) {
                    items.add(obj);
                }
            } catch (Exception e) {
                // skip entries that cannot be read
            }
        }

        return items;
    }

    /**
     * Redraws everything from taskDetail and descList; it can run from the detail parser or from a
     * manager notification, so each helper resets its own views before filling them.
     */
    private void updateUi() {
        adapter.notifyDataSetChanged();

        progressBar.setVisibility(View.GONE);

        // The header image is loaded from taskDetail.image into ivPic.
        ImageLoadCenter.getInstance().loadPlainImage(taskDetail.image, ivPic);
        tvName.setText(taskDetail.name);
        tvPrice.setText(taskDetail.price);
        tvSafe.setText(taskDetail.safe);
        tvDays.setText(taskDetail.days);
        tvLevel.setText(taskDetail.level);
        tvDesc.setText(taskDetail.descript);

        updateStatusViews();

        // The credit label uses INVISIBLE rather than GONE, so it keeps its place in the header
        // even when hidden.
        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            tvCreditLevel.setVisibility(View.VISIBLE);
        } else {
            tvCreditLevel.setVisibility(View.INVISIBLE);
        }

        showOrderInfo();
        showLabels();

        TextView tvRemark = (TextView) findViewById(R.id.tvRemark);
        tvRemark.setVisibility(View.VISIBLE);
        tvRemark.setText(taskDetail.task_process_remark);
        tvDesc.setText(taskDetail.descript);

        ImageView ivDengji = (ImageView) findViewById(R.id.ivDengji);
        try {
            // Picks a drawable by the name "dengji" plus credit_level; a name with no matching
            // resource throws and is only logged.
            ivDengji.setImageDrawable(UiDataHelper.getDrawableByName(this, "dengji" + taskDetail.credit_level));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows at most three labels, in order, in the views named "tvLabel0", "tvLabel1" and
     * "tvLabel2", found by resource name.
     */
    private void showLabels() {
        LogUtils.logWarning("MyTaskDetailActivity", "label: " + taskDetail.label);
        hideLabels();
        if (taskDetail.label != null && taskDetail.label.length > 0) {
            for (int i = 0; i < taskDetail.label.length && i < 3; i++) {
                TextView tv = (TextView) this.findViewById(UiDataHelper.getResourceId(this, "tvLabel" + i));
                tv.setVisibility(View.VISIBLE);
                tv.setText(taskDetail.label[i]);
            }
        }
    }

    /**
     * Hides the views named tvLabel0 and tvLabel1 before labels are reapplied.
     */
    private void hideLabels() {
        for (int i = 0; i < 2; i++) {
            this.findViewById(UiDataHelper.getResourceId(this, "tvLabel" + i)).setVisibility(View.GONE);
        }
    }

    private void showOrderInfo() {
        llOtherInfo.setVisibility(View.GONE);
        // The sex, age and province block is shown only for task_type "3"; each line appears only
        // when its value is not blank.
        if (taskDetail.task_type != null && taskDetail.task_type.equals("3")) {
            llOtherInfo.setVisibility(View.VISIBLE);
            if (taskDetail.orderData != null) {
                if (!StringTools.isBlank(taskDetail.orderData.sex)) {
                    tvSex.setVisibility(View.VISIBLE);
                    tvSex.setText("性别：" + taskDetail.orderData.sex);
                }
                if (!StringTools.isBlank(taskDetail.orderData.age)) {
                    tvAge.setVisibility(View.VISIBLE);
                    tvAge.setText("年龄：" + taskDetail.orderData.age);
                }
                if (!StringTools.isBlank(taskDetail.orderData.province)) {
                    tvProvince.setVisibility(View.VISIBLE);
                    tvProvince.setText("地域：" + taskDetail.orderData.province);
                }
            }
        }
    }


    /**
     * Shows the one panel that matches the order status. The frame listener is removed first, so
     * the countdown runs only while the latest status is waiting.
     */
    private void updateStatusViews() {
        EnterFrameManager.getInstance().removeListener(this);
        layoutFailed.setVisibility(View.GONE);
        layoutWaiting.setVisibility(View.GONE);
        layoutComplete.setVisibility(View.GONE);
        layoutOvertime.setVisibility(View.GONE);

        if (taskDetail.orderData != null) {
            switch (taskDetail.orderData.status) {
                // Statuses "1" and "4" both count as waiting and start the per-frame countdown.
                case "1":
                case "4":
                    layoutWaiting.setVisibility(View.VISIBLE);
                    EnterFrameManager.getInstance().addListener(this);
                    break;
                case "2":
                    layoutComplete.setVisibility(View.VISIBLE);
                    break;
                // Status "3" shows the failed panel with the server's reason; any other status, or
                // no order, leaves every panel hidden.
                case "3":
                    layoutFailed.setVisibility(View.VISIBLE);

                    tvFailReason.setVisibility(View.VISIBLE);
                    tvFailReason.setText(taskDetail.orderData.reason);

                    break;
            }
        }
    }

    /**
     * Remaining time is the expire time minus server time, in milliseconds, divided by 1000 before
     * formatting; for example, 90000 ms remaining is shown as 90 seconds.
     */
    private void updateCountdown() {
        LogUtils.logWarning("MyTaskDetailActivity", "expire：" + TimeTools.formatDurationWithDays((taskDetail.orderData.expire - ServerTimeManager.getInstance().getServerTime()) / 1000));
        // At zero or less the timer is cleared, ticks stop and the waiting panel is swapped for
        // the overtime panel.
        if ((taskDetail.orderData.expire - ServerTimeManager.getInstance().getServerTime()) > 0) {
            tvTime.setText(TimeTools.formatDurationWithDays((taskDetail.orderData.expire - ServerTimeManager.getInstance().getServerTime()) / 1000));
        } else {
            tvTime.setText("");
            EnterFrameManager.getInstance().removeListener(this);
            layoutOvertime.setVisibility(View.VISIBLE);
            layoutWaiting.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds descList from the "content" array. Each type 2 row takes the next unused order
     * picture in order; for example, with pictures [a, b] and three type 2 rows, the rows get a, b
     * and nothing.
     */
    private void buildDescList(JSONArray content) {
        descList.clear();

        // A copy is used because remove(0) consumes pictures, and the order's own list must stay
        // intact.
        List<String> gPic = new ArrayList<>();
        if (taskDetail.orderData != null) {
            gPic.addAll(taskDetail.orderData.pics);
        }

        for (int i = 0; i < content.length(); i++) {
            JSONObject item = null;
            try {
                item = content.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TaskDescData dd = new TaskDescData();
            dd.id = JsonUtils.getString(item, "id");
            dd.type = JsonUtils.getInt(item, "type");
            dd.content = JsonUtils.getString(item, "text");

            dd.image = JsonUtils.getString(item, "pic");

            // Type 2 and type 3 rows are filled from the existing order and made read-only; other
            // types keep their defaults.
            switch (dd.type) {
                case 2:
                    if (gPic.size() > 0) {
                        dd.uploadImage = gPic.remove(0);
                    }
                    dd.enable = false;
                    break;
                case 3:
                    if (taskDetail.orderData != null) {
                        // Type 3 rows show the order's name as their input text.
                        dd.input = taskDetail.orderData.name;
                    }
                    dd.enable = false;
                    break;
            }

            descList.add(dd);
        }
    }

    @Override
    public void onStrings(String... params) {
        // Only the first parameter is read, as the source name; a manager notification with the
        // name "MyTaskDetailManager" redraws the screen.
        String name = params[0];
        switch (name) {
            case "MyTaskDetailManager":
                updateUi();
                break;
        }
    }

    @Override
    public void onFrame(long time) {
        updateCountdown();
    }
}
