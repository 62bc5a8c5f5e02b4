/*
 * Shows one offer task, identified by the "id" intent extra, and lets the user claim it, return it
 * or submit proof for it. onCreate builds the header, the views and the description adapter in
 * that order, because setupAdapter needs descRecycler from initViews. Each onResume registers this
 * activity for the four request tags in requestTags and asks for the task detail; onResponse
 * routes each reply by tag. The detail reply fills the shared taskDetail and descList, which the
 * adapter, the button handlers and the submit paths all read. Submitting checks the upload and
 * input items, then goes through a profile dialog, a confirmation dialog or straight to the
 * request.
 */
package com.evlato.liuda.ui.screen.offers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.control.app1.tasksquare.adapter.TaskDescAdapter;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.common.HomeVpUserData;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.model.offers.OrderData;
import com.evlato.liuda.model.offers.TaskDetailData;
import com.evlato.liuda.model.tasksquare.TaskDescData;
import com.evlato.liuda.netWork.request.api.offer.CancelOrderRequest;
import com.evlato.liuda.netWork.request.api.offer.OfferGetTaskRequest;
import com.evlato.liuda.netWork.request.api.offer.SubmitOfferRequest;
import com.evlato.liuda.netWork.request.api.offer.OfferTaskDetailRequest;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.customUI.FitWinHeader;
import com.evlato.liuda.ui.customUI.dialogs.GatherInfoDailog;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageUserSwitcher;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.credit.CreditActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.other.ImageSelectorActivity;
import com.evlato.liuda.utils.ImageUtils;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;
import com.evlato.liuda.utils.UploadPicUtil;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.credit.CreditInfoManager;
import com.evlato.liuda.ui.common.BackButtonFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.evlato.liuda.control.app1.event.CodedItem;

/**
 * Receives network replies through ResponseListener while resumed, and registers with
 * UploadPicUtil as an observer between onResume and onPause.
 */
public class TaskDetailActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {
    private ViewPageUserSwitcher userSwitcher;

    private String taskId;

    /**
     * These strings must match the case labels in onResponse exactly; HttpManager uses them to
     * pick which replies reach this activity.
     */
    public static final String[] requestTags = { "offer task detail req", "offer get task req",
            "offer cancel task req", "offer submit task req" };

    private RecyclerView descRecycler;
    private TaskDescAdapter adapter;
    private ProgressBar progressBar;
    private WarningLayout warningLayout;

    private ImageView picImage;
    private TextView nameText;
    private TextView typeText;
    private TextView numText;
    private TextView priceText;
    private TextView levelText;
    private TextView daysText;
    private TextView safeText;
    private TextView descText;

    /**
     * Items parsed from the "content" array of the detail reply; the adapter holds this same list,
     * so changes to it show after notifyDataSetChanged.
     */
    private List<TaskDescData> descList;

    private View btnLayout1;
    private View btnLayout2;
    private View getButton;
    private View cancelButton;
    private View submitButton;

    private TextView timeText;

    /**
     * Public and static, so it outlives the activity; setupAdapter replaces it with an empty
     * object each time an instance is created, and onDetailResponse fills that object in place.
     */
    public static TaskDetailData taskDetail;
    private TextView creditText;
    /**
     * Adapter position of the last upload click, kept until the image picker returns so
     * applyUploadImage knows which item gets the picked image.
     */
    private int selectedPosition = 0;
    private List<HomeVpUserData> userDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_task_detail_offer);

        // With no intent, taskId stays null and is still passed to the detail request in
        // requestTaskDetail.
        if (getIntent() != null) {
            this.taskId = getIntent().getStringExtra("id");
        }

        this.initHeader();
        this.initViews();
        this.setupAdapter();
    }

    /**
     * Creates the shared task object and list before any reply can arrive, and wires the adapter's
     * two click callbacks.
     */
    private void setupAdapter() {
        taskDetail = new TaskDetailData();
        descList = new ArrayList<>();

        adapter = new TaskDescAdapter(this, descList);
        descRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new TaskDescAdapter.OnDescClickListener() {

            @Override
            public void onItemClick(View view, int position, Object item) {
                // Saving an image needs a claimed task; orderData is set only when the detail
                // reply has an "order" object.
                if (taskDetail.orderData == null) {
                    EventBridge.post(new CodedItem("show message", "还没有申请任务"));
                    return;
                }

                LogUtils.logWarning("TaskDetailActivity", "on click save image button");

                // Looks up the row view at the clicked position and its ivPicCopy image.
                ImageView pic = (ImageView) descRecycler.getLayoutManager().findViewByPosition(position).findViewById(R.id.ivPicCopy);
                if (pic != null) {
                    Bitmap bitmap = null;
                    try {
                        // If the drawable is not a BitmapDrawable, the cast throws, the error is
                        // printed, and the null bitmap makes saveImage do nothing.
                        bitmap = ((BitmapDrawable) pic.getDrawable()).getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveImage(bitmap);
                }
            }
        });

        adapter.setOnUploadClickListener(new TaskDescAdapter.OnUploadClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // Uploading is also refused until the task has an order.
                if (taskDetail.orderData == null) {
                    EventBridge.post(new CodedItem("show message", "还没有申请任务"));
                    return;
                }

                selectedPosition = position;
                pickImage();
            }
        });

    }

    /**
     * Writes the bitmap to the gallery through ImageUtils and posts a success or failure message;
     * a null bitmap posts nothing.
     */
    private void saveImage(Bitmap bitmapImage) {
        if (bitmapImage != null) {
            if (ImageUtils.saveBitmapToGallery(this, bitmapImage)) {
                EventBridge.post(new CodedItem("show message", "保存成功"));
            } else {
                EventBridge.post(new CodedItem("show message", "保存失败"));
            }
        }
    }

    /**
     * Opens the picker for one image with the camera option shown and an empty preselection;
     * request code 3 is what onActivityResult checks.
     */
    private void pickImage() {
        ArrayList<String> selectedImages = new ArrayList<>();
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("selector_max_image_number", 1);
        intent.putExtra("selector_min_image_size", 1000);
        intent.putExtra("selector_show_camera", true);
        intent.putStringArrayListExtra("selector_initial_selected_list", selectedImages);
        startActivityForResult(intent, 3);
    }

    /**
     * Binds every view field. Both button layouts start hidden and the progress bar visible until
     * bindTaskData runs for the first detail reply.
     */
    private void initViews() {
        picImage = (ImageView) findViewById(R.id.ivPic);
        nameText = (TextView) findViewById(R.id.tvName);
        typeText = (TextView) findViewById(R.id.tvType);
        numText = (TextView) findViewById(R.id.tvNum);
        priceText = (TextView) findViewById(R.id.tvPrice);
        levelText = (TextView) findViewById(R.id.tvLevel);
        daysText = (TextView) findViewById(R.id.tvDays);
        safeText = (TextView) findViewById(R.id.tvSafe);
        descText = (TextView) findViewById(R.id.tvDesc);

        getButton = findViewById(R.id.btnGet);
        cancelButton = findViewById(R.id.btnCancel);
        submitButton = findViewById(R.id.btnSubmit);

        timeText = (TextView) findViewById(R.id.tvTime);

        btnLayout1 = findViewById(R.id.layoutBtn1);
        btnLayout2 = findViewById(R.id.layoutBtn2);
        btnLayout1.setVisibility(View.GONE);
        btnLayout2.setVisibility(View.GONE);

        descRecycler = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        descRecycler.setLayoutManager(llm);
        descRecycler.setHasFixedSize(true);
        descRecycler.setNestedScrollingEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        warningLayout = (WarningLayout) findViewById(R.id.empty);
        warningLayout.setText("暂无数据");
        warningLayout.setVisibility(View.GONE);

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Without a login token the button opens LoginActivity with no pending intent;
                // onResume fetches the detail again after the user comes back.
                if (!UserInfoManager.getInstance().hasWeiqtoken()) {
                    //登录
                    LoginIntentManager.getInstance().setPendingIntent(null);
                    Intent intent = new Intent(TaskDetailActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    //获取任务
                    RequestPackage request = OfferGetTaskRequest.build(taskDetail.id);
                    HttpManager.getInstance().addRequest(request);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //退还任务
                RequestPackage request = CancelOrderRequest.build(taskDetail.orderData.id);
                HttpManager.getInstance().addRequest(request);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LogUtils.logWarning("TaskDetailActivity", "" + LocalShareManager.getInstance().hasData("task_dialog_next_show_tag"));

                // validateSubmit returns true when a message was shown and submission must stop.
                if (validateSubmit()) {
                    return;
                }

                // Task type "3" needs profile data, so it always goes through the profile dialog.
                // Other types show the confirmation dialog unless the "task_dialog_next_show_tag"
                // key is stored, which the dialog's checkbox sets.
                if (taskDetail.task_type.equals("3")) {
                    showGatherInfoDialog();
                } else {
                    if (!LocalShareManager.getInstance().hasData("task_dialog_next_show_tag")) {
                        showSubmitDialog();
                    } else {
                        submitTask();
                    }
                }


            }
        });

        userSwitcher = (ViewPageUserSwitcher) findViewById(R.id.vpsTask);
        userSwitcher.setVisibility(View.GONE);

    }


    /**
     * Returns true to block submission: true when there are type 2 (image) items but the joined
     * upload string is blank, or a type 3 (input) item whose text is blank. Only the last type 3
     * item's text is checked. An empty descList gives false.
     */
    private boolean validateSubmit() {

        boolean hasImage = false;
        boolean hasInput = false;

        List<String> uploadPicList = new ArrayList<>();
        String inputStr = "";

        for (int i = 0; i < descList.size(); i++) {
            if (descList.get(i).type == 2) {
                uploadPicList.add(descList.get(i).uploadImage);
                hasImage = true;
            }

            if (descList.get(i).type == 3) {
                inputStr = descList.get(i).input;
                hasInput = true;
            }
        }

        String uploadPicStr = StringTools.joinWithComma(uploadPicList);

        LogUtils.logWarning("TaskDetailActivity", "" + uploadPicStr + " / name: " + inputStr);

        if (hasImage && StringTools.isBlank(uploadPicStr)) {
            EventBridge.post(new CodedItem("show message", "请提交相关截图"));
            return true;
        }

        if (hasInput && StringTools.isBlank(inputStr)) {
            EventBridge.post(new CodedItem("show message", "请提交平台账号信息"));
            return true;
        }

        return false;
    }

    /**
     * Shows the profile dialog, through VdsAgent when it is a DialogFragment, and sets its submit
     * listener after showing it.
     */
    private void showGatherInfoDialog() {
        GatherInfoDailog gatherDialog = GatherInfoDailog.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        if (!(gatherDialog instanceof DialogFragment)) {
            gatherDialog.show(fm, "GatherInfoDailog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) gatherDialog, fm, "GatherInfoDailog");
        }

        gatherDialog.setOnSubmitListener(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                LogUtils.logWarning("TaskDetailActivity", "gather info:" + gatherDialog.getSexId() + ":" + gatherDialog.getAgeId() + ":" + gatherDialog.getProvId());
                // Passes the sex, age and province ids chosen in the dialog to the profile variant
                // of the submit request.
                submitTaskWithInfo(gatherDialog.getSexId(), gatherDialog.getAgeId(), gatherDialog.getProvId());
            }
        });

    }


    /**
     * Builds a cancellable confirmation dialog from layout_dialog_task_submit and posts it on
     * EventBridge so another part of the app shows it.
     */
    private void showSubmitDialog() {

        DialogInfo submitDialogInfo = new DialogInfo();
        submitDialogInfo.setTag("task_submit_dialog");
        submitDialogInfo.setRid(R.layout.layout_dialog_task_submit);
        submitDialogInfo.setCancelable(true);

        // The checkbox button is added with false and the cancel and submit buttons with true, so
        // the checkbox alone is treated differently from the two buttons that end the dialog.
        submitDialogInfo.addButtonListener(R.id.btnShowNext, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                LogUtils.logWarning("TaskDetailActivity", view.toString());
                CheckBox cbx = (CheckBox) view.findViewById(R.id.btnShowNext);
                if (cbx != null) {
                    // Checked stores the key so later submits skip this dialog; unchecked clears
                    // it so the dialog shows again.
                    if (cbx.isChecked()) {
                        LocalShareManager.getInstance().saveObject("task_dialog_next_show_tag", 1);
                    } else {
                        LocalShareManager.getInstance().clearData("task_dialog_next_show_tag");
                    }

                    LogUtils.logWarning("TaskDetailActivity",
                            "save local data: " + LocalShareManager.getInstance().hasData("task_dialog_next_show_tag"));
                    LogUtils.logWarning("TaskDetailActivity",
                            "checkbox selected: " + cbx.isChecked());
                }
            }
        }, false));

        submitDialogInfo.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                LogUtils.logWarning("TaskDetailActivity", view.toString());
            }
        }, true));

        submitDialogInfo.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                LogUtils.logWarning("TaskDetailActivity", view.toString());
                // Submit runs the same checks again in submitTask before sending.
                submitTask();
            }
        }, true));

        DialogEvent event = new DialogEvent("show common dialog", submitDialogInfo);
        EventBridge.post(event);

    }

    /**
     * Collects the upload paths of all type 2 items and the text of the last type 3 item, repeats
     * the blank checks from validateSubmit, then sends the submit request with the order id.
     */
    private void submitTask() {

        boolean hasImage = false;
        boolean hasInput = false;

        List<String> uploadPicList = new ArrayList<>();
        String inputStr = "";

        for (int i = 0; i < descList.size(); i++) {
            if (descList.get(i).type == 2) {
                uploadPicList.add(descList.get(i).uploadImage);
                hasImage = true;
            }

            if (descList.get(i).type == 3) {
                inputStr = descList.get(i).input;
                hasInput = true;
            }
        }

        String uploadPicStr = StringTools.joinWithComma(uploadPicList);

        LogUtils.logWarning("TaskDetailActivity", "" + uploadPicStr + " / name: " + inputStr);

        if (hasImage && StringTools.isBlank(uploadPicStr)) {
            EventBridge.post(new CodedItem("show message", "请提交相关截图"));
            return;
        }

        if (hasInput && StringTools.isBlank(inputStr)) {
            EventBridge.post(new CodedItem("show message", "请提交平台账号信息"));
            return;
        }

        //提交任务
        RequestPackage request = SubmitOfferRequest.buildSubmit(taskDetail.orderData.id, uploadPicStr, inputStr);
        HttpManager.getInstance().addRequest(request);
    }


    /**
     * Same collection and checks as submitTask, but sends the extra profile values chosen in the
     * gather dialog.
     */
    private void submitTaskWithInfo(int sex, int age, int provinceCode) {

        boolean hasImage = false;
        boolean hasInput = false;

        List<String> uploadPicList = new ArrayList<>();
        String inputStr = "";

        for (int i = 0; i < descList.size(); i++) {
            if (descList.get(i).type == 2) {
                uploadPicList.add(descList.get(i).uploadImage);
                hasImage = true;
            }

            if (descList.get(i).type == 3) {
                inputStr = descList.get(i).input;
                hasInput = true;
            }
        }

        String uploadPicStr = StringTools.joinWithComma(uploadPicList);

        LogUtils.logWarning("TaskDetailActivity", "" + uploadPicStr + " / name: " + inputStr);

        if (hasImage && StringTools.isBlank(uploadPicStr)) {
            EventBridge.post(new CodedItem("show message", "请提交相关截图"));
            return;
        }

        if (hasInput && StringTools.isBlank(inputStr)) {
            EventBridge.post(new CodedItem("show message", "请提交平台账号信息"));
            return;
        }

        //提交任务
        RequestPackage request = SubmitOfferRequest.buildSubmitWithProfile(taskDetail.orderData.id, uploadPicStr, inputStr, sex, age, provinceCode);
        HttpManager.getInstance().addRequest(request);
    }


    /**
     * Registers for replies before sending the detail request so its reply is routed here. The
     * detail is fetched on every resume, including after returning from login, the credit screen
     * or the image picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UploadPicUtil.addObserver(this);
        HttpManager.getInstance().addListeners(requestTags, this);

        requestTaskDetail();
        refreshState();

        userSwitcher.startAutoScroll();
    }

    /**
     * Unregisters for the same tags, so replies that arrive while paused do not reach onResponse
     * here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UploadPicUtil.removeObserver(this);
        HttpManager.getInstance().removeListeners(requestTags, this);

        userSwitcher.stopAutoScroll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 is the picker started in pickImage; a cancelled pick returns another result code
        // and is ignored.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            ArrayList<String> pickedImages = data.getStringArrayListExtra(
                    "RETURN_PIC_URLS");

            if (pickedImages != null && pickedImages.size() > 0) {
                // Only the first picked image is used, stored as returned.
                applyUploadImage(pickedImages.get(0));
            }
        }

    }


    /**
     * Sends the detail request for the id read in onCreate; its reply comes back under "offer task
     * detail req".
     */
    private void requestTaskDetail() {
        RequestPackage request = OfferTaskDetailRequest.build(taskId);
        HttpManager.getInstance().addRequest(request);

    }

    private void refreshState() {

    }

    /**
     * Adds a back button and a white credit label on the right. The label text is read once here
     * from CreditInfoManager, and bindTaskData later shows it only for logged-in users.
     */
    private void initHeader() {
        FitWinHeader header = (FitWinHeader) findViewById(R.id.header);
        header.setTitle("任务详情");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        creditText = new TextView(this);
        creditText.setText("信誉度: " + CreditInfoManager.getInstance().getInfo().level);
        creditText.setTextColor(Color.WHITE);
        UiDataHelper.setViewMargins(creditText, 0, 0, (int) SystemTools.dpToPx(10), 0);

        header.addRight(creditText);

        creditText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //to credit activity
                Intent intent = new Intent(TaskDetailActivity.this, CreditActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Dispatches each reply by its request tag; tags not in the switch are ignored.
     */
    @Override
    public void onResponse(String requestName, String response) {
        switch (requestName) {
            case "offer task detail req":
                onDetailResponse(response);
                break;
            case "offer cancel task req":
                onCancelTaskResponse(response);
                break;
            case "offer submit task req":
                onSubmitTaskResponse(response);
                break;
            case "offer get task req":
                onGetTaskResponse(response);
                break;
            default:
                break;
        }
    }

    private void onGetTaskResponse(String response) {
        // RespErrorManager.handleError returns false when the reply carries no error, so every
        // handler here acts only on success.
        if (!RespErrorManager.handleError(response)) {
            //success
            requestTaskDetail();
        }
    }

    private void onCancelTaskResponse(String response) {
        if (!RespErrorManager.handleError(response)) {
            //success
            finish();
        }
    }

    private void onSubmitTaskResponse(String response) {
        if (!RespErrorManager.handleError(response)) {
            //success
            showSuccessDialog();
        }
    }

    /**
     * Posts a success dialog that can't be dismissed by an outside touch. Each of its two buttons
     * closes this activity and opens a MainActivity link page, "59" or "57".
     */
    private void showSuccessDialog() {
        DialogInfo successDialogInfo = new DialogInfo();
        successDialogInfo.setTag("task_success_dialog");
        successDialogInfo.setRid(R.layout.layout_dialog_task_success);

        successDialogInfo.addTextInfo(R.id.btnMytask, "已领悬赏");
        successDialogInfo.addTextInfo(R.id.btnSquare, "悬赏大厅");
        successDialogInfo.setCancelable(true);
        successDialogInfo.setCanceledOnTouchOutside(false);

        successDialogInfo.addButtonListener(R.id.btnMytask, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                LogUtils.logWarning("TaskDetailActivity", view.toString());
                finish();
                MainActivity.openLinkPage(TaskDetailActivity.this, "59");
            }
        }, true));

        successDialogInfo.addButtonListener(R.id.btnSquare, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                LogUtils.logWarning("TaskDetailActivity", view.toString());
                finish();
                MainActivity.openLinkPage(TaskDetailActivity.this, "57");
            }
        }, true));

        DialogEvent event = new DialogEvent("show common dialog", successDialogInfo);
        EventBridge.post(event);

    }


    /**
     * Fills taskDetail field by field from "data". Any exception, from the JSON or from the steps
     * after it, is printed and skips bindTaskData, so the progress bar stays visible.
     */
    private void onDetailResponse(String response) {
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equals("success")) {
                    JSONObject data = JsonUtils.getJsonObject(obj, "data");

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
                    // Drops the first character, so a value of "x5" becomes "5" and bindTaskData
                    // loads the drawable named "dengji5".
                    taskDetail.credit_level = JsonUtils.getString(data, "credit_level").substring(1);

                    // The order is read from the top-level reply, not from "data"; its absence
                    // clears orderData, which puts the screen back in the unclaimed state.
                    JSONObject order = JsonUtils.getJsonObject(obj, "order");
                    if (order != null) {
                        OrderData orderData = new OrderData();
                        orderData.id = JsonUtils.getString(order, "orderid");
                        // Scales the value by 1000 into milliseconds, the unit updateCountdown
                        // compares with server time; expire_time 120 becomes 120000.
                        orderData.expire = JsonUtils.getLong(order, "expire_time") * 1000L;
                        taskDetail.orderData = orderData;
                    } else {
                        taskDetail.orderData = null;
                    }

                    // Must run before bindTaskData, whose notifyDataSetChanged shows the rebuilt
                    // list.
                    parseDescList(JsonUtils.getJsonArray(data, "content"));

                    bindTaskData();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Pushes taskDetail into the views and hides the progress bar; updateCountdown picks which
     * button layout is shown.
     */
    private void bindTaskData() {
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);

        ImageLoadCenter.getInstance().loadPlainImage(taskDetail.image, picImage);
        nameText.setText(taskDetail.name);

        priceText.setText(taskDetail.price);
        safeText.setText(taskDetail.safe);
        daysText.setText(taskDetail.days);
        levelText.setText(taskDetail.level);

        updateCountdown();

        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            creditText.setVisibility(View.VISIBLE);
        } else {
            creditText.setVisibility(View.INVISIBLE);
        }

        bindLabels();

        TextView tvRemark = (TextView) findViewById(R.id.tvRemark);
        tvRemark.setVisibility(View.VISIBLE);
        tvRemark.setText(taskDetail.task_process_remark);

        descText.setText(taskDetail.descript);

        ImageView ivDengji = (ImageView) findViewById(R.id.ivDengji);
        ivDengji.setImageDrawable(UiDataHelper.getDrawableByName(this, "dengji" + taskDetail.credit_level));

    }

    /**
     * Clears the label views, then shows the first labels, at most three, in views looked up by
     * the names tvLabel0 to tvLabel2.
     */
    private void bindLabels() {
        LogUtils.logWarning("TaskDetailActivity", "label: " + taskDetail.label);

        hideLabels();

        if (taskDetail.label == null || taskDetail.label.length <= 0) {
            return;
        }

        for (int i = 0; i < taskDetail.label.length && i < 3; i++) {
            TextView tv = (TextView) findViewById(UiDataHelper.getResourceId(this, "tvLabel" + i));
            tv.setVisibility(View.VISIBLE);
            tv.setText(taskDetail.label[i]);
        }

    }

    /**
     * Hides the views named tvLabel0 and tvLabel1.
     */
    private void hideLabels() {
        for (int i = 0; i < 2; i++) {
            findViewById(UiDataHelper.getResourceId(this, "tvLabel" + i)).setVisibility(View.GONE);
        }
    }

    /**
     * Without an order, with an expire of zero or less, or when TimeTools reports expire as before
     * server time, shows the claim layout. Otherwise it shows the cancel and submit layout with
     * the remaining time and calls itself again every 500 ms.
     */
    private void updateCountdown() {

        if (taskDetail.orderData != null) {
        }

        if (taskDetail.orderData == null || taskDetail.orderData.expire <= 0 || TimeTools.isBeforeServerTime(taskDetail.orderData.expire)) {
            btnLayout1.setVisibility(View.VISIBLE);
            btnLayout2.setVisibility(View.GONE);
        } else {
            btnLayout1.setVisibility(View.GONE);
            btnLayout2.setVisibility(View.VISIBLE);

            // With expire 120000 and server time 60000, time is 60000 ms and formatDurationSmart
            // gets 60 seconds.
            long time = taskDetail.orderData.expire - ServerTimeManager.getInstance().getServerTime();
            String text = TimeTools.formatDurationSmart(time / 1000);

            timeText.setText(text + "后过期");

            // The repeat stops only when a later run takes the first branch; each call that
            // reaches this branch posts one more run.
            submitButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCountdown();
                }
            }, 500);
        }

    }


    /**
     * If the new array has a different length than the current list, the list is cleared and
     * rebuilt. With the same length, items whose id matches are updated in place, so the objects
     * holding uploadImage and input from this screen stay in the list.
     */
    private void parseDescList(JSONArray list) {
        if (descList.size() != list.length()) {
            descList.clear();
        }

        for (int i = 0; i < list.length(); i++) {
            JSONObject item = null;
            try {
                // If an element is not an object, the error is printed and item stays null for the
                // reads below.
                item = list.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TaskDescData descData = new TaskDescData();
            descData.id = JsonUtils.getString(item, "id");
            descData.type = JsonUtils.getInt(item, "type");
            descData.content = JsonUtils.getString(item, "text");
            descData.image = JsonUtils.getString(item, "pic");
            descData.alt = JsonUtils.getString(item, "alt");

            descData.copytext = JsonUtils.getString(item, "copytext");

            if (!mergeDesc(descData, descList)) {
                descList.add(descData);
            }
        }
    }


    /**
     * Copies the new item into the first list entry with the same id and returns true; returns
     * false when no id matches, so the caller appends it.
     */
    private <T extends TaskDescData> boolean mergeDesc(T desc, List<T> list) {
        for (T item : list) {
            if (item.id.equals(desc.id)) {
                item.copy(desc);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onStrings(String... messages) {
        String tag = messages[0];
        switch (tag) {
            default:
                break;
        }
    }

    /**
     * Stores the picked image path on the item clicked before the picker opened, but only if that
     * item is an image upload item (type 2).
     */
    private void applyUploadImage(String url) {
        if (descList.get(selectedPosition).type == 2) {
            descList.get(selectedPosition).uploadImage = url;
            adapter.notifyDataSetChanged();
        }
    }

}
