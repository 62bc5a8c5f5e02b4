/*
 * Shows one task from a server-side task list, lets the user claim it, upload screenshots or enter
 * an account name for it, and submit or cancel the resulting order. The task id comes in through
 * the "id" extra. Each onResume registers this activity for the five tags in requestTags and fires
 * the detail and news requests; every reply comes back through onResponse, which routes by tag to
 * a handler that parses JSON into the static taskDetail and the taskDescList shared with the
 * adapter. Click listeners, dialogs and the image picker all read that shared state, so most
 * actions only make sense once a detail reply has filled in taskDetail and, for order actions,
 * taskDetail.orderData.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.credit.CreditInfoManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.control.app1.tasksquare.adapter.TaskDescAdapter;
import com.evlato.liuda.model.common.HomeVpUserData;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.model.tasksquare.OrderData;
import com.evlato.liuda.model.tasksquare.TaskDescData;
import com.evlato.liuda.model.tasksquare.TaskDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.liuda.EditOrder;
import com.evlato.liuda.netWork.api.request.liuda.GetTask;
import com.evlato.liuda.netWork.api.request.liuda.LiudaCancelOrder;
import com.evlato.liuda.netWork.api.request.liuda.TaskDetail;
import com.evlato.liuda.netWork.api.request.liuda.TaskMessage;
import com.evlato.liuda.ui.common.BackButtonFactory;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network replies as a ResponseListener for the tags it registers in onResume, and string
 * events as a StringListener through UploadPicUtil between onResume and onPause.
 */
public class TaskDetailActivity extends BaseSwipeBackActivity implements ResponseListener,
        StringListener {

    private ImageView pictureView;
    private TextView nameView;
    private TextView typeView;
    private TextView numView;
    private TextView priceView;
    private TextView levelView;
    private TextView daysView;
    private TextView safeView;
    private TextView descView;

    private View buttonRow1;
    private View buttonRow2;
    private View getButton;
    private View cancelButton;
    private View submitButton;
    private TextView timeView;

    private String taskId;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private TextView creditView;
    private WarningLayout emptyLayout;

    /**
     * Each tag here must match a case in onResponse; the whole array is registered in onResume and
     * removed in onPause, so replies arriving while paused are not delivered to this screen.
     */
    public static final String[] requestTags = {
            "task detail req",
            "get task req",
            "cancel task req",
            "submit task req",
            "task news req"
    };

    private TaskDescAdapter adapter;
    /**
     * Static so the click listeners can reach it as TaskDetailActivity.taskDetail; setupAdapter
     * replaces it with an empty instance on every onCreate, so it always holds the data of the
     * most recently created screen.
     */
    public static TaskDetailData taskDetail;

    /**
     * The same list object is handed to the adapter, so parseTaskDesc and setUploadImage change it
     * in place and then only need a notify call.
     */
    private List<TaskDescData> taskDescList;

    /**
     * Row index from the last upload click, kept across the trip to the image picker so
     * setUploadImage knows which row gets the returned path.
     */
    private int selectedIndex = 0;

    private ViewPageUserSwitcher userSwitcher;
    /**
     * Reused between news replies: handleTaskNews clears it before refilling, and the switcher is
     * given this same list.
     */
    private List<HomeVpUserData> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);

        // Without an "id" extra taskId stays null and the detail and news requests are built with
        // null.
        if (getIntent() != null) {
            taskId = getIntent().getStringExtra("id");
        }

        // initViews must run before setupAdapter, because setupAdapter attaches the adapter to
        // recyclerView, which initViews looks up.
        initHeader();
        initViews();
        setupAdapter();
    }

    /**
     * Starts with an empty taskDetail and list, so the screen shows nothing but the progress bar
     * until handleTaskDetail fills them and calls refreshViews.
     */
    private void setupAdapter() {
        taskDetail = new TaskDetailData();
        taskDescList = new ArrayList<>();
        adapter = new TaskDescAdapter(TaskDetailActivity.this, taskDescList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new TaskDescAdapter.OnDescClickListener() {
            @Override
            public void onItemClick(View view, int position, Object obj) {
                // orderData is only set when the detail reply holds an "order" object, so saving
                // and uploading are refused, with a message, until the task has been claimed.
                if (taskDetail.orderData == null) {
                    EventBridge.post(new CodedItem("show message", "还没有申请任务"));
                    return;
                }

                LogUtils.logWarning("TaskDetailActivity", "on click save image button");


                // Takes the bitmap straight from the on-screen row's ivPicCopy image; if that
                // drawable is not a BitmapDrawable the cast throws, is caught, and bitmap stays
                // null, which saveImage then ignores.
                View viewItem = recyclerView.getLayoutManager().findViewByPosition(position);
                ImageView ivPicCopy = (ImageView) viewItem.findViewById(R.id.ivPicCopy);
                Bitmap bitmap = null;

                if (ivPicCopy != null) {

                    try {
                        bitmap = ((BitmapDrawable) ivPicCopy.getDrawable()).getBitmap();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    saveImage(bitmap);
                }
            }
        });

        adapter.setOnUploadClickListener(new TaskDescAdapter.OnUploadClickListener() {
            @Override
            public void onItemClick(View view, int position, Object obj) {
                if (taskDetail.orderData == null) {
                    EventBridge.post(new CodedItem("show message", "还没有申请任务"));
                    return;
                }

                selectedIndex = position;
                pickImage();
            }
        });
    }

    /**
     * Posts a success or failure message depending on the gallery save result; a null bitmap
     * returns quietly with no message.
     */
    private void saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        boolean isSuccess = ImageUtils.saveBitmapToGallery(TaskDetailActivity.this, bitmap);
        if (isSuccess) {
            EventBridge.post(new CodedItem("show message", "保存成功"));
        } else {
            EventBridge.post(new CodedItem("show message", "保存失败"));
        }
    }

    /**
     * Opens the picker for at most one image with no initial selection and the camera offered;
     * request code 3 is what onActivityResult checks for to pick up the result.
     */
    private void pickImage() {
        List<String> images = new ArrayList<>();
        Intent intent = new Intent(TaskDetailActivity.this, ImageSelectorActivity.class);
        intent.putExtra("selector_max_image_number",
                1);
        intent.putExtra("selector_min_image_size",
                1000);
        intent.putExtra("selector_show_camera", true);
        // 默认选择图片
        intent.putStringArrayListExtra("selector_initial_selected_list",
                (ArrayList<String>) images);
        // 将参数传递给目标Activity，且接收返回的选择结果列表
        startActivityForResult(intent, 3);
    }

    private void initViews() {
        pictureView = ((ImageView) findViewById(R.id.ivPic));
        nameView = ((TextView) findViewById(R.id.tvName));
        typeView = ((TextView) findViewById(R.id.tvType));
        numView = ((TextView) findViewById(R.id.tvNum));
        priceView = ((TextView) findViewById(R.id.tvPrice));
        levelView = ((TextView) findViewById(R.id.tvLevel));
        daysView = ((TextView) findViewById(R.id.tvDays));
        safeView = ((TextView) findViewById(R.id.tvSafe));
        descView = ((TextView) findViewById(R.id.tvDesc));

        getButton = findViewById(R.id.btnGet);
        cancelButton = findViewById(R.id.btnCancel);
        submitButton = findViewById(R.id.btnSubmit);
        timeView = ((TextView) findViewById(R.id.tvTime));

        buttonRow1 = findViewById(R.id.layoutBtn1);
        buttonRow2 = findViewById(R.id.layoutBtn2);

        // Both button rows start hidden; refreshCountdown shows exactly one of them after the
        // first detail reply.
        buttonRow1.setVisibility(View.GONE);
        buttonRow2.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Nested scrolling is off so the list scrolls with its parent instead of on its own.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays visible until refreshViews hides it, so a failed or non-success detail reply
        // leaves the spinner showing.
        progressBar.setVisibility(View.VISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login token the user is sent to LoginActivity with a null pending
                // intent; onResume reloads the detail when they come back.
                if (!UserInfoManager.getInstance().hasWeiqtoken()) {
                    LoginIntentManager.getInstance().setPendingIntent((Intent) null);
                    Intent intent = new Intent(TaskDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Claims the task by the id from the last detail reply; handleGetTask then reloads
                // the detail so the new order and its countdown appear.
                RequestPackage p = GetTask.getTask(TaskDetailActivity.taskDetail.id);
                HttpManager.getInstance().addRequest(p);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads orderData.id, so this only works after a detail reply that held an order.
                RequestPackage p = LiudaCancelOrder.cancelTask(
                        TaskDetailActivity.taskDetail.orderData.id);
                HttpManager.getInstance().addRequest(p);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logWarning("TaskDetailActivity", "" +
                        LocalShareManager.getInstance().hasData("task_dialog_next_show_tag"));

                // validateInput returns true when a check failed and a message was already shown,
                // so submitting goes on only when it returns false.
                if (!validateInput()) {
                    // Tasks of task_type "3" first collect sex, age and region ids through
                    // GatherInfoDailog; other tasks show the confirm dialog unless the user
                    // earlier ticked the box that stores "task_dialog_next_show_tag", in which
                    // case they submit at once.
                    if (TaskDetailActivity.taskDetail.task_type.equals("3")) {
                        showGatherInfoDialog();

                    } else {
                        if (!LocalShareManager.getInstance().hasData(
                                "task_dialog_next_show_tag")) {
                            showSubmitDialog();
                        } else {
                            submitTask();
                        }
                    }
                }
            }
        });

        userSwitcher = (ViewPageUserSwitcher) findViewById(R.id.vpsTask);
        // Hidden until handleTaskNews gets a non-empty list.
        userSwitcher.setVisibility(View.GONE);
    }

    /**
     * Gathers every upload row's image into a comma-joined string and takes the input of the last
     * input row; it fails if any upload row exists and the joined string is blank, or else if any
     * input row exists and the name is blank. Example: one upload row with no image and one filled
     * input row fails on the image check and posts only the screenshot message.
     */
    private boolean validateInput() {
        boolean result = false;

        List<String> list = new ArrayList<>();
        String name = "";

        boolean isShowImage = false;
        boolean isShowName = false;
        for (int i = 0; i < taskDescList.size(); i++) {
            if (taskDescList.get(i).type == TaskDescData.UPLOAD_PIC_TYPE) {
                list.add(taskDescList.get(i).uploadImage);
                isShowImage = true;
            }
            if (taskDescList.get(i).type == TaskDescData.INPUT_TYPE) {
                name = taskDescList.get(i).input;
                isShowName = true;
            }
        }
        String pictures = StringTools.joinWithComma(list);

        LogUtils.logWarning("TaskDetailActivity", pictures + " / name: " + name);

        if (isShowImage && StringTools.isBlank(pictures)) {
            EventBridge.post(new CodedItem("show message", "请提交相关截图"));
            result = true;

        } else if (isShowName && StringTools.isBlank(name)) {
            EventBridge.post(new CodedItem("show message", "请提交平台账号信息"));
            result = true;
        }

        return result;
    }

    private void showGatherInfoDialog() {
        // The submit listener is set after show, and reads the three ids from the dialog when the
        // user presses submit.
        final GatherInfoDailog dialog = GatherInfoDailog.newInstance();
        dialog.show(getSupportFragmentManager(), "GatherInfoDailog");
        dialog.setOnSubmitListener(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logWarning("TaskDetailActivity", "gather info:"
                        + dialog.getSexId() + ":" + dialog.getAgeId() + ":" + dialog.getProvId());

                submitTaskWithInfo(dialog.getSexId(), dialog.getAgeId(), dialog.getProvId());
            }
        });
    }

    /**
     * Builds a common dialog described by DialogInfo and hands it to whatever listens for "show
     * common dialog" through EventBridge; the checkbox button stores or clears the skip-next-time
     * flag, the submit button calls submitTask.
     */
    private void showSubmitDialog() {
        DialogInfo info = new DialogInfo();
        info.setTag("task_submit_dialog");
        info.setRid(R.layout.layout_dialog_task_submit);
        info.setCancelable(true);
        info.addButtonListener(R.id.btnShowNext, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logWarning("TaskDetailActivity", v.toString());
                // Looks the checkbox up under the clicked view; if it is not found there the flag
                // is left unchanged.
                CheckBox checkBox = ((CheckBox) v.findViewById(R.id.btnShowNext));
                if (checkBox != null) {
                    if (checkBox.isChecked()) {
                        // Any stored value works, since the submit click only checks hasData for
                        // this key.
                        LocalShareManager.getInstance().saveObject("task_dialog_next_show_tag", 1);
                    } else {
                        LocalShareManager.getInstance().clearData("task_dialog_next_show_tag");
                    }
                    LogUtils.logWarning("TaskDetailActivity", "save local data: "
                            + LocalShareManager.getInstance().hasData("task_dialog_next_show_tag"));
                    LogUtils.logWarning("TaskDetailActivity", "checkbox selected: " + checkBox.isChecked());
                }
            }
        }, false));
        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logWarning("TaskDetailActivity", v.toString());
            }
        }, true));
        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logWarning("TaskDetailActivity", v.toString());
                submitTask();
            }
        }, true));
        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * Repeats the checks of validateInput, because submitTask is also reached from the dialog,
     * then sends the order id, the comma-joined image paths and the name in one EditOrder request;
     * the reply comes back under "submit task req".
     */
    private void submitTask() {
        List<String> list = new ArrayList<>();
        String name = "";

        boolean isShowImage = false;
        boolean isShowName = false;
        for (int i = 0; i < taskDescList.size(); i++) {
            if (taskDescList.get(i).type == TaskDescData.UPLOAD_PIC_TYPE) {
                list.add(taskDescList.get(i).uploadImage);
                isShowImage = true;
            }
            if (taskDescList.get(i).type == TaskDescData.INPUT_TYPE) {
                name = taskDescList.get(i).input;
                isShowName = true;
            }
        }
        String pictures = StringTools.joinWithComma(list);

        LogUtils.logWarning("TaskDetailActivity", pictures + " / name: " + name);

        if (isShowImage && StringTools.isBlank(pictures)) {
            EventBridge.post(new CodedItem("show message", "请提交相关截图"));

        } else if (isShowName && StringTools.isBlank(name)) {
            EventBridge.post(new CodedItem("show message", "请提交平台账号信息"));

        } else {
            RequestPackage p = EditOrder.submitTask(
                    TaskDetailActivity.taskDetail.orderData.id, pictures, name);
            HttpManager.getInstance().addRequest(p);
        }
    }

    /**
     * Same checks and payload as submitTask, plus the sex, age and region ids from
     * GatherInfoDailog, sent through the longer EditOrder.submitTask overload.
     */
    private void submitTaskWithInfo(int sex, int age, int region) {
        List<String> list = new ArrayList<>();
        String name = "";

        boolean isShowImage = false;
        boolean isShowName = false;
        for (int i = 0; i < taskDescList.size(); i++) {
            if (taskDescList.get(i).type == TaskDescData.UPLOAD_PIC_TYPE) {
                list.add(taskDescList.get(i).uploadImage);
                isShowImage = true;
            }
            if (taskDescList.get(i).type == TaskDescData.INPUT_TYPE) {
                name = taskDescList.get(i).input;
                isShowName = true;
            }
        }
        String pictures = StringTools.joinWithComma(list);

        LogUtils.logWarning("TaskDetailActivity", pictures + " / name: " + name);


        if (isShowImage && StringTools.isBlank(pictures)) {
            EventBridge.post(new CodedItem("show message", "请提交相关截图"));

        } else if (isShowName && StringTools.isBlank(name)) {
            EventBridge.post(new CodedItem("show message", "请提交平台账号信息"));

        } else {
            RequestPackage p = EditOrder.submitTask(
                    TaskDetailActivity.taskDetail.orderData.id, pictures, name,
                    sex, age, region);
            HttpManager.getInstance().addRequest(p);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause are paired, so replies are only handled while
        // the screen is in front.
        UploadPicUtil.addObserver(this);
        HttpManager.getInstance().addListeners(requestTags, this);
        // Both requests are sent on every resume, including after returning from login or the
        // image picker, so the screen always shows fresh server state.
        requestTaskDetail();
        requestTaskNews();
        userSwitcher.startAutoScroll();
    }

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

        // Request code 3 is the one pickImage uses. Only the first returned path is kept,
        // matching the one-image limit set there.
        if (3 == requestCode
                && RESULT_OK == resultCode) {
            ArrayList<String> picUrls = data.getStringArrayListExtra("RETURN_PIC_URLS");
            if (picUrls != null && picUrls.size() > 0) {
                String imgUrl = picUrls.get(0);
                setUploadImage(imgUrl);
            }
        }
    }

    /**
     * The reply arrives asynchronously in onResponse under "task detail req" and is handled by
     * handleTaskDetail.
     */
    private void requestTaskDetail() {
        RequestPackage p = TaskDetail.taskDetail(taskId);
        HttpManager.getInstance().addRequest(p);
    }

    private void requestTaskNews() {
        RequestPackage p = TaskMessage.taskMessage(taskId);
        HttpManager.getInstance().addRequest(p);
    }

    private void initHeader() {
        FitWinHeader h = (FitWinHeader) findViewById(R.id.header);
        h.setTitle("粉丝福利");

        // back button
        h.addLeft(BackButtonFactory.getInstance().createBackButton(TaskDetailActivity.this));

        creditView = new TextView(this);
        // The credit level is read once when the header is built; refreshViews only changes
        // whether this view is visible, not its text.
        creditView.setText("信誉度: " + CreditInfoManager.getInstance().getInfo().level);
        creditView.setTextColor(Color.WHITE);

        // Gives the credit text a right margin of 10 dp, converted to pixels.
        UiDataHelper.setViewMargins(creditView, 0, 0, (int) (SystemTools.dpToPx(10.0F)), 0);
        h.addRight(creditView);

        creditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskDetailActivity.this, CreditActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResponse(String respType, String jsonString) {
        // Tags not listed here are ignored; each handler first passes the raw reply to
        // RespErrorManager and stops if it reports an error.
        switch (respType) {
            case "task detail req":
                handleTaskDetail(jsonString);
                break;

            case "cancel task req":
                handleCancelTask(jsonString);
                break;

            case "submit task req":
                handleSubmitTask(jsonString);
                break;

            case "get task req":
                handleGetTask(jsonString);
                break;

            case "task news req":
                handleTaskNews(jsonString);
                break;
        }
    }

    private void handleTaskNews(String jsonString) {
        if (RespErrorManager.handleError(jsonString)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String respStatus = jsonObject.getString("status");

            // Only a "success" status updates the switcher; any other status leaves it as it was.
            if (respStatus.equals("success")) {
                JSONArray array = jsonObject.getJSONArray("data");

                // An empty data array hides the switcher instead of showing an empty one.
                if (array != null && array.length() > 0) {
                    userList.clear();
                    parseUsers(array, userList);
                    showUserSwitcher();
                } else {
                    userSwitcher.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showUserSwitcher() {
        userSwitcher.setVisibility(View.VISIBLE);
        userSwitcher.setList(userList);
        // Switches to the next user entry every 4000 ms, that is every 4 seconds.
        userSwitcher.setInterval(4000L);
        userSwitcher.startAutoScroll();
    }

    /**
     * Each element is parsed on its own, so one element missing a required key is skipped and the
     * rest are still added; the "message" field is stored as readCount.
     */
    private void parseUsers(JSONArray array, List<HomeVpUserData> list) {
        int length = array.length();
        for (int i = 0; i < length; i++) {
            try {
                HomeVpUserData data = new HomeVpUserData();

                JSONObject jsonObject = array.getJSONObject(i);
                data.nick = jsonObject.getString("username");
                data.avatar = jsonObject.getString("avatar");
                data.time = jsonObject.getString("createtime");
                data.readCount = jsonObject.getString("message");
                list.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetTask(String jsonString) {
        if (RespErrorManager.handleError(jsonString)) {
            return;
        }

        // A successful claim creates an order on the server, and reloading the detail is how this
        // screen learns its id and expiry.
        requestTaskDetail();
    }

    private void handleCancelTask(String jsonString) {
        if (RespErrorManager.handleError(jsonString)) {
            return;
        }

        // A cancelled order closes the screen rather than refreshing it.
        finish();
    }

    private void handleSubmitTask(String jsonString) {
        if (RespErrorManager.handleError(jsonString)) {
            return;
        }
        showSubmitSuccessDialog();
    }

    /**
     * Both buttons close this screen first and then open a page by its screen code through
     * MainActivity.
     */
    private void showSubmitSuccessDialog() {
        DialogInfo info = new DialogInfo();
        info.setTag("task_success_dialog");
        info.setRid(R.layout.layout_dialog_task_success);
        info.setCancelable(true);
        info.addButtonListener(R.id.btnMytask, new DialogButtonInfo(
                new DialogButtonInfo.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.logWarning("TaskDetailActivity", v.toString());
                        finish();
                        String screenCode = "52";
                        MainActivity.openLinkPage(TaskDetailActivity.this, screenCode);
                    }
                }, true));
        info.addButtonListener(R.id.btnSquare, new DialogButtonInfo(
                new DialogButtonInfo.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.logWarning("TaskDetailActivity", v.toString());
                        finish();

                        String screenCode = "13";
                        MainActivity.openLinkPage(TaskDetailActivity.this, screenCode);
                    }
                }, true));
        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * Copies the "data" fields into the shared taskDetail, sets or clears orderData from the
     * top-level "order" object, rebuilds the description rows and redraws; any parse exception is
     * only printed, leaving the previous state and views as they were.
     */
    private void handleTaskDetail(String jsonString) {
        if (RespErrorManager.handleError(jsonString)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String respStatus = jsonObject.getString("status");

            if (respStatus.equals("success")) {
                JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");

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


                // "order" is read from the top level of the reply, not from "data".
                JSONObject order = JsonUtils.getJsonObject(jsonObject, "order");

                if (order != null) {
                    OrderData orderData = new OrderData();
                    orderData.id = JsonUtils.getString(order, "orderid");
                    // The server gives expire_time in seconds; multiplying by 1000 gives
                    // milliseconds to compare with the server time. Example: 1200 seconds becomes
                    // 1200000 ms.
                    orderData.expire = JsonUtils.getLong(order, "expire_time") * 1000L;

                    taskDetail.orderData = orderData;
                } else {
                    // Clearing orderData here is what re-enables the claim row and blocks upload
                    // and save clicks after an order disappears.
                    taskDetail.orderData = null;
                }

                JSONArray array = JsonUtils.getJsonArray(data, "content");

                parseTaskDesc(array);
                refreshViews();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refreshViews() {
        // The adapter already holds taskDescList, which parseTaskDesc has just changed, so a full
        // notify is enough.
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);

        ImageLoadCenter.getInstance().loadPlainImage(taskDetail.image, pictureView);
        nameView.setText(taskDetail.name);
        typeView.setText(taskDetail.label);

        // A remaining count of exactly "0" shows the sold-out text and disables the view; any
        // other string, including a non-numeric one, is shown as a remaining count.
        if (!taskDetail.num.equals("0")) {
            numView.setText("剩余" + TaskDetailActivity.taskDetail.num + "份");
            numView.setEnabled(true);

        } else {
            numView.setText("已抢光");
            numView.setEnabled(false);
        }

        priceView.setText(taskDetail.price);
        safeView.setText(taskDetail.safe);

        daysView.setText(taskDetail.days);
        levelView.setText(taskDetail.level);
        descView.setText(taskDetail.descript);
        refreshCountdown();

        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            creditView.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE keeps the header layout the same whether or not the user is logged in.
            creditView.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshCountdown() {
        if (TaskDetailActivity.taskDetail.orderData != null) {
        }

        // With an order that has a positive expiry and for which TimeTools.isBeforeServerTime
        // returns false, the order row is shown with a countdown; otherwise the claim row is
        // shown.
        if (taskDetail.orderData != null
                && taskDetail.orderData.expire > 0
                && !TimeTools.isBeforeServerTime(taskDetail.orderData.expire)) {

            buttonRow1.setVisibility(View.GONE);
            buttonRow2.setVisibility(View.VISIBLE);

            // update order time remaining
            long diffMillis = taskDetail.orderData.expire - ServerTimeManager.getInstance().getServerTime();
            String diffStringShort = TimeTools.formatDurationSmart(diffMillis / 1000);

            timeView.setText(diffStringShort + "后过期");
            // Calls itself again after 500 ms, so the text updates twice a second until the check
            // above fails and the claim row takes over.
            submitButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCountdown();
                }
            }, 500);

        } else {
            buttonRow1.setVisibility(View.VISIBLE);
            buttonRow2.setVisibility(View.GONE);
        }
    }

    /**
     * When the row count stays the same, rows are matched by id and updated in place through
     * updateOrAdd; when it changes, the list is cleared and all rows are rebuilt. Example: 3 rows
     * held and 3 received means each is updated by id, while 4 received means 4 new rows are
     * added.
     */
    private void parseTaskDesc(JSONArray array) {

        if (taskDescList.size() != array.length()) {
            taskDescList.clear();
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject json = null;
            try {
                json = array.getJSONObject(i);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            TaskDescData obj = new TaskDescData();
            obj.id = JsonUtils.getString(json, "id");
            obj.type = JsonUtils.getInt(json, "type");
            obj.content = JsonUtils.getString(json, "text");
            obj.image = JsonUtils.getString(json, "pic");
            obj.alt = JsonUtils.getString(json, "alt");
            obj.copytext = JsonUtils.getString(json, "copytext");

            // A row whose id is not already in the list is appended at the end.
            if (!updateOrAdd(obj, taskDescList)) {
                taskDescList.add(obj);
            }
        }
    }

    /**
     * Returns true after copying obj into the first list element with the same id; returns false,
     * changing nothing, when no id matches or the list is empty.
     */
    private <T extends TaskDescData> boolean updateOrAdd(T obj, List<T> list) {
        boolean result = false;
        for (T data : list) {
            if (data.id.equals(obj.id)) {
                result = true;
                data.copy(obj);
                break;
            }
        }

        return result;
    }

    @Override
    public void onStrings(String... strings) {
        String event = strings[0];
        switch (event) {

        }
    }

    /**
     * Stores the picked image path only if the remembered row is an upload row, then redraws the
     * list so the row shows it; submitTask later joins these paths.
     */
    private void setUploadImage(String data) {
        if (taskDescList.get(selectedIndex).type == TaskDescData.UPLOAD_PIC_TYPE) {
            taskDescList.get(selectedIndex).uploadImage = data;
            adapter.notifyDataSetChanged();
        }
    }
}
