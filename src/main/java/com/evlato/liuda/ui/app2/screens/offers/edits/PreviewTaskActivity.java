/*
 * Shows a read-only preview of the task currently held by TaskInfoManager, drawn into the
 * offer-detail layout. onCreate runs in a fixed order: the header, then findViews, then
 * initDescAdapter, which creates the static currentTask and the step list, and then
 * loadDetailFromJson. That last step serializes the task info back to JSON, copies its fields into
 * currentTask, fills the step list from "contents" and calls bindData. Clicks on steps are refused
 * with a message until currentTask.orderData is set. A chosen upload image comes back through
 * onActivityResult into the step last recorded in selectedIndex.
 */
package com.evlato.liuda.ui.app2.screens.offers.edits;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.credit.CreditInfoManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.TaskDescAdapter;
import com.evlato.liuda.control.app2.offers.TaskConfigManager;
import com.evlato.liuda.control.app2.offers.TaskInfoManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.app2.offers.TaskType;
import com.evlato.liuda.model.common.HomeVpUserData;
import com.evlato.liuda.model.offers.TaskDetailData;
import com.evlato.liuda.model.tasksquare.TaskDescData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.FitWinHeader;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageUserSwitcher;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.ImageSelectorActivity;
import com.evlato.liuda.utils.ImageUtils;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.UploadPicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.evlato.liuda.control.app1.event.CodedItem;

/**
 * Registered as an UploadPicUtil observer only between onResume and onPause.
 */
public class PreviewTaskActivity extends BaseSwipeBackActivity implements StringListener {
    private String taskId;


    private RecyclerView recyclerView;
    private TaskDescAdapter descAdapter;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    /**
     * Static, so it outlives this activity and is visible to other classes. Each onCreate replaces
     * it in initDescAdapter before any field is written.
     */
    public static TaskDetailData currentTask;

    private ImageView picImage;

    private TextView nameText;
    private TextView typeText;
    private TextView numText;
    private TextView priceText;
    private TextView levelText;
    private TextView daysText;
    private TextView safeText;
    private TextView descText;
    private TextView timeText;
    private TextView vipLevelText;
    private List<TaskDescData> descList;

    private View btnLayout1;
    private View btnLayout2;
    private View getButton;
    private View cancelButton;
    private View submitButton;
    /**
     * Step position whose upload button was last tapped; setUploadImage writes the picked image
     * into this entry of descList.
     */
    private int selectedIndex = 0;

    private ViewPageUserSwitcher userSwitcher;
    private List<HomeVpUserData> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_offer);
        if (this.getIntent() != null) {
            taskId = this.getIntent().getStringExtra("id");
        }
        initHeader();
        findViews();
        // Must run before loadDetailFromJson, which writes into the currentTask object created
        // here and fills the list this adapter draws.
        initDescAdapter();
        try {
            // Any exception is dropped here. If it happens before bindData, the progress bar shown
            // by findViews stays visible and the fields stay empty.
            loadDetailFromJson();
        } catch (Exception ignored) {
        }
    }


    private void loadDetailFromJson() {
        // The task info is turned into JSON and read back by key, so currentTask uses the
        // server-style names ("tasktitle", "easy", "ensure") rather than the TaskInfoManager
        // fields.
        String dataJson = JsonUtils.toJson(TaskInfoManager.getInstance().getTaskInfo());

        try {
            JSONObject data = new JSONObject(dataJson);
            LogUtils.logWarning("PreviewTaskActivity", dataJson);
            currentTask.id = JsonUtils.getString(data, "id");
            currentTask.image = JsonUtils.getString(data, "task_pic");
            currentTask.name = JsonUtils.getString(data, "tasktitle");
            currentTask.type = JsonUtils.getString(data, "type");
            currentTask.num = JsonUtils.getString(data, "num");
            currentTask.price = JsonUtils.getString(data, "price");
            currentTask.type_name = JsonUtils.getString(data, "type_name");
            currentTask.level = JsonUtils.getString(data, "easy");
            currentTask.days = JsonUtils.getString(data, "check_time");
            currentTask.safe = JsonUtils.getString(data, "ensure");
            currentTask.descript = JsonUtils.getString(data, "task_remark");

            currentTask.task_type = JsonUtils.getString(data, "task_type");
            currentTask.label = JsonUtils.getStringArray(data, "label");
            currentTask.task_process_remark = JsonUtils.getString(data, "task_process_remark");
            currentTask.task_remark = JsonUtils.getString(data, "task_remark");
            int typeId = JsonUtils.getInt(data, "type_id");
            // Finds the list position of type_id with indexOfTaskType and reads the name of the
            // TaskType at that position.
            String typeName = ((TaskType) TaskConfigManager.getInstance().getTaskTypes().get(TaskConfigManager.getInstance().indexOfTaskType(typeId))).name;

            String taskname = JsonUtils.getString(data, "taskname");
            // Replaces the array read from "label" just above, so the preview shows two labels:
            // the type name and the task name.
            currentTask.label = new String[]{typeName,taskname};
            // Fixed at "1", so bindData loads the drawable named "dengji1".
            currentTask.credit_level = "1";
            // Must come before bindData, whose notifyDataSetChanged redraws the adapter from
            // descList.
            parseContents(JsonUtils.getJsonArray(data, "contents"));

            bindData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initDescAdapter() {
        currentTask = new TaskDetailData();
        descList = new ArrayList<>();
        descAdapter = new TaskDescAdapter(this, descList);
        recyclerView.setAdapter(descAdapter);
        // The list is still empty here; rows appear after parseContents fills descList and
        // bindData notifies again.
        descAdapter.notifyDataSetChanged();


        descAdapter.setOnItemClickListener(new TaskDescAdapter.OnDescClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (currentTask.orderData == null) {
                    EventBridge.post(new CodedItem("show message", "还没有申请任务"));
                } else {

                    LogUtils.logWarning("PreviewTaskActivity", "on click save image button");
                    // Reads the bitmap from the row's ivPicCopy view at the clicked position, as
                    // the layout manager currently shows it.
                    ImageView descImage = (ImageView) recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.ivPicCopy);
                    if (descImage != null) {
                        Bitmap image = null;
                        try {
                            // If the drawable is not a BitmapDrawable, the cast throws, the image
                            // stays null and saveImage does nothing.
                            image = ((BitmapDrawable) descImage.getDrawable()).getBitmap();
                        } catch (Exception e) {
                            e.printStackTrace();
                            image = null;
                        }
                        saveImage(image);
                    }
                }
            }
        });

        descAdapter.setOnUploadClickListener(new TaskDescAdapter.OnUploadClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (currentTask.orderData == null) {
                    EventBridge.post(new CodedItem("show message", "还没有申请任务"));
                } else {
                    // Saved before the picker opens so onActivityResult knows which step the
                    // returned image belongs to.
                    selectedIndex = position;
                    openImageSelector();
                }
            }
        });

    }


    /**
     * A null bitmap is ignored silently; otherwise a success or failure message is posted,
     * depending on saveBitmapToGallery's result.
     */
    private void saveImage(Bitmap image) {
        if (image != null) {
            if (ImageUtils.saveBitmapToGallery(this, image)) {
                EventBridge.post(new CodedItem("show message", "保存成功"));
            } else {
                EventBridge.post(new CodedItem("show message", "保存失败"));
            }
        }
    }

    private void openImageSelector() {
        final ArrayList<String> selectImages = new ArrayList<String>();
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("selector_max_image_number", 1);
        intent.putExtra("selector_min_image_size", 1000);
        intent.putExtra("selector_show_camera", true);
        intent.putStringArrayListExtra("selector_initial_selected_list", selectImages);
        // Request code 3 must match the check in onActivityResult, or the picked image is never
        // applied.
        this.startActivityForResult(intent, 3);
    }

    private void findViews() {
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

        // Both action layouts start hidden; the preview never shows them again, since bindData
        // calls hideButtons too.
        btnLayout1.setVisibility(View.GONE);
        btnLayout2.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        // The empty layout is set up but stays GONE, because the preview binds exactly one task.
        emptyLayout.setVisibility(View.GONE);

        userSwitcher = (ViewPageUserSwitcher) findViewById(R.id.vpsTask);
        userSwitcher.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UploadPicUtil.addObserver(this);
        // Started and stopped alongside the observer, although the switcher itself stays hidden.
        userSwitcher.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UploadPicUtil.removeObserver(this);
        userSwitcher.stopAutoScroll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // Only the first returned path is used, stored as returned.
            ArrayList<String> resultImages = data.getStringArrayListExtra("RETURN_PIC_URLS");
            if (resultImages != null && resultImages.size() > 0) {
                setUploadImage(resultImages.get(0));
            }
        }
    }


    private void initHeader() {
        FitWinHeader header = (FitWinHeader) findViewById(R.id.header);
        header.setTitle("步骤预览");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        vipLevelText = new TextView(this);
        // Built with the credit level read when the header is created; bindData only toggles its
        // visibility after that.
        vipLevelText.setText("信誉度: " + CreditInfoManager.getInstance().getInfo().level);
        vipLevelText.setTextColor(Color.WHITE);
        UiDataHelper.setViewMargins(vipLevelText, 0, 0, (int) (SystemTools.dpToPx(10)), 0);

    }


    private void bindData() {
        // Redraws the step rows from descList, which parseContents has just filled.
        descAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        ImageLoadCenter.getInstance().loadPlainImage(currentTask.image, picImage);
        nameText.setText(currentTask.name);
        priceText.setText(currentTask.price);
        safeText.setText(currentTask.safe);
        daysText.setText(currentTask.days);
        levelText.setText(currentTask.level);

        hideButtons();
        // The credit text is shown only when the user has a Weiq token; INVISIBLE keeps its space
        // when hidden.
        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            vipLevelText.setVisibility(View.VISIBLE);
        } else {
            vipLevelText.setVisibility(View.INVISIBLE);
        }

        bindLabels();


        TextView mxText = (TextView) findViewById(R.id.tvRemark);
        mxText.setText(currentTask.task_process_remark);
        descText.setText(currentTask.descript);
        ((ImageView) findViewById(R.id.ivDengji)).setImageDrawable(UiDataHelper.getDrawableByName(this, "dengji" + currentTask.credit_level));

    }


    private void bindLabels() {
        LogUtils.logWarning("PreviewTaskActivity", "label: " + currentTask.label);
        // Clears both label slots first, so a shorter label array leaves no stale text behind.
        hideLabels();
        if (currentTask.label != null && currentTask.label.length > 0) {
            for (int i = 0; i < currentTask.label.length; i++) {
                // Label i goes into the view named "tvLabel" + i, e.g. label[1] into tvLabel1.
                // Only tvLabel0 and tvLabel1 are handled by hideLabels.
                TextView tv = (TextView) findViewById(UiDataHelper.getResourceId(this, "tvLabel" + i));
                tv.setVisibility(View.VISIBLE);
                tv.setText(currentTask.label[i]);
            }
        }
    }

    private void hideLabels() {
        for (int i = 0; i < 2; i++) {
            findViewById(UiDataHelper.getResourceId(this, "tvLabel" + i)).setVisibility(View.GONE);
        }
    }

    private void hideButtons() {
        btnLayout1.setVisibility(View.GONE);
        btnLayout2.setVisibility(View.GONE);
    }

    private void parseContents(JSONArray contents) {
        if (descList.size() != contents.length()) {
            descList.clear();
        }

        for (int i = 0; i < contents.length(); i++) {
            JSONObject data = null;
            try {
                data = contents.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TaskDescData desc = new TaskDescData();
            desc.id = JsonUtils.getString(data, "id");
            desc.type = JsonUtils.getInt(data, "type");
            // Steps are numbered from 1 with a Chinese enumeration comma, e.g. i = 0 with text
            // "Open" becomes "1、Open".
            desc.content = (i + 1) + "、" + JsonUtils.getString(data, "text");
            desc.image = JsonUtils.getString(data, "pic");
            desc.alt = JsonUtils.getString(data, "alt");
            desc.copytext = JsonUtils.getString(data, "copytext");
            descList.add(desc);
        }
    }

    @Override
    public void onStrings(String... args) {
        // the preview reacts to no notifications
        switch (args[0]) {
            default:
                break;
        }
    }

    private void setUploadImage(String url) {
        // Only steps of type 2 accept an uploaded image; a pick for any other step is dropped
        // without a message.
        if (descList.get(selectedIndex).type == 2) {
            descList.get(selectedIndex).uploadImage = url;
            descAdapter.notifyDataSetChanged();
        }
    }
}
