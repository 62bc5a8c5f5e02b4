/*
 * Lets the user revise the screenshots and account-name text attached to an existing task order
 * and resubmit them. onCreate builds the header, the list and the submit button, then fills a
 * TaskDescAdapter with the enabled descriptions from MyTaskDetailManager. Tapping an item's upload
 * button stores its position in selectedIndex and opens the image selector; the selector's result
 * is uploaded through UploadPicUtil, and the upload callback onStrings writes the returned path
 * into the item at selectedIndex. The activity registers as upload observer and HTTP listener in
 * onResume and removes itself in onPause. Submitting validates the edited items, compares them
 * with the stored descriptions, and either finishes at once or sends an EditOrder request whose
 * successful reply finishes the activity.
 */
package com.evlato.liuda.ui.screen.tasksquare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.task2.MyTaskDetailManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.TaskDescAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.tasksquare.TaskDescData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.liuda.EditOrder;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.FitWinHeader;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.ImageUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.UploadPicUtil;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class EditOrderActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {
    /**
     * Keys this activity registers with HttpManager; onResponse switches on the same literal, so a
     * renamed key must be changed in both places.
     */
    public static final String[] requestKeys = new String[]{
            "submit task req"
    };

    private RecyclerView recyclerView;
    private TaskDescAdapter adapter;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;
    /**
     * The same list instance the adapter displays; upload paths and inputs are written into its
     * items in place and read back by submitOrder.
     */
    private List<TaskDescData> taskList;
    /**
     * Position of the last tapped upload button, read when the upload finishes; 0 until a button
     * is tapped.
     */
    private int selectedIndex = 0;
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_order);

        initHeader();

        initViews();

        setupAdapter();
    }

    private void setupAdapter() {
        // Only enabled descriptions are shown and edited, while submitOrder compares against the
        // full getDescriptions list.
        taskList = MyTaskDetailManager.getInstance().getEnabledDescriptions();
        adapter = new TaskDescAdapter(this, taskList);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new TaskDescAdapter.OnDescClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                LogUtils.logWarning("MyTaskDetailActivity", "on click save image button");
                //保存图片到本地相册
                View v = recyclerView.getLayoutManager().findViewByPosition(position);
                ImageView iv = (ImageView) v.findViewById(R.id.ivPicCopy);
                if (iv != null) {
                    Bitmap bm = null;
                    try {
                        BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                        bm = bd.getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveImage(bm);
                }

            }
        });
        adapter.setOnUploadClickListener(new TaskDescAdapter.OnUploadClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // Stored before the selector opens because neither the selector result nor the
                // upload callback carries the row position.
                selectedIndex = position;
                pickImages();
            }
        });
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);


        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitOrder();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Paired with removeObserver in onPause, so upload results reach this activity only while
        // it is resumed.
        UploadPicUtil.addObserver(this);

        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UploadPicUtil.removeObserver(this);

        HttpManager.getInstance().removeListeners(requestKeys, this);
    }

    // Receives the images chosen in the image selector and uploads the valid ones.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 is the request code passed to startActivityForResult in pickImages.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                List<String> select_images = data.getStringArrayListExtra("selector_results");

                // Each path is checked by its lowercased extension, so "IMG.PNG" is accepted; any
                // other extension shows a format error instead of uploading.
                for (String imagePath : select_images) {
                    LogUtils.logInfo("MyTaskDetailActivity", imagePath);
                    String suf = imagePath.toLowerCase();
                    if (suf.endsWith(".jpeg") || suf.endsWith(".jpg") || suf.endsWith(".png")) {
                        UploadPicUtil.uploadPicture(imagePath, "head", this);
                    } else {
                        EventBridge.post(new CodedItem("show message", "上传图片格式非法"));
                    }
                }
            }
        }
    }


    private void initHeader() {
        FitWinHeader header = (FitWinHeader) findViewById(R.id.header);
        header.setTitle("修改福利");


        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
    }


    @Override
    public void onResponse(String key, String response) {
        switch (key) {
            case "submit task req":
                handleSubmitResult(response);
                break;
        }
    }

    private void handleSubmitResult(String response) {
        // Success is shown and the screen closed only when handleError returns false; otherwise
        // the activity stays open.
        if (!RespErrorManager.handleError(response)) {
            //处理完成
            EventBridge.post(new CodedItem("show message", "修改成功！"));
            finish();
        }
    }


    @Override
    public void onStrings(String... data_conection) {
        // The first string names the sender; the upload's path and size are then read from
        // UploadPicUtil's static fields rather than from the arguments.
        switch (data_conection[0]) {
            case "UploadPicUtil":
                LogUtils.logInfo("MyTaskDetailActivity", UploadPicUtil.uploadedPath);
                applyUploadedImage(UploadPicUtil.uploadedPath, UploadPicUtil.imageWidth, UploadPicUtil.imageHeight);
                break;
        }
    }


    private void saveImage(Bitmap bm) {
        if (bm != null) {
            if (ImageUtils.saveBitmapToGallery(this, bm)) {
                EventBridge.post(new CodedItem("show message", "保存成功"));
            } else {
                EventBridge.post(new CodedItem("show message", "保存失败"));
            }
        }
    }


    //选择图片
    private void pickImages() {
        ArrayList<String> select_lists = new ArrayList<>();

        // the number of selected images
        int MAX_IMAGES = 1;

        // start multiple photos selector
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", MAX_IMAGES);
        // min size of image which will be shown; to filter tiny images (mainly icons)
        intent.putExtra("selector_min_image_size", 1000);
        // show camera or not
        intent.putExtra("selector_show_camera", true);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", select_lists);
        //  start the selector
        startActivityForResult(intent, 3);
    }

    private void applyUploadedImage(String path, int width, int height) {
        // The path is stored only if the row at selectedIndex is an upload item; for any other row
        // type it is dropped without a message.
        if(taskList.get(selectedIndex).type == TaskDescData.UPLOAD_PIC_TYPE){
            taskList.get(selectedIndex).uploadImage = path;

            // refresh
            adapter.notifyDataSetChanged();
        }
    }



    private void submitOrder(){
        List<String> desc = new ArrayList<>();
        String name = "";
        boolean needsImage = false;
        boolean needsName = false;
        // Upload paths are collected in list order, but for input items each one overwrites name,
        // so with inputs "a" then "b" only "b" is submitted.
        for (int i = 0; i < taskList.size(); i++) {
            if(taskList.get(i).type == TaskDescData.UPLOAD_PIC_TYPE){
                desc.add(taskList.get(i).uploadImage);
                needsImage = true;
            }
            if(taskList.get(i).type == TaskDescData.INPUT_TYPE){
                name = taskList.get(i).input;
                needsName = true;
            }
        }
        // The joined string is used both for the blank check and as the request's description
        // value.
        String desc_str = StringTools.joinWithComma(desc);
        LogUtils.logWarning("MyTaskDetailActivity", desc_str + " / name: " + name );

        // Each check applies only when the list contains at least one item of that type.
        if(needsImage && StringTools.isBlank(desc_str)){
            // 校验数据
            EventBridge.post(new CodedItem("show message", "请提交相关截图"));
            return;
        }
        if(needsName && StringTools.isBlank(name)){
            EventBridge.post(new CodedItem("show message", "请提交平台账号信息"));
            return;
        }


        // Comparison uses the manager's full description list, the baseline the edits are measured
        // against.
        List<TaskDescData> old = MyTaskDetailManager.getInstance().getDescriptions();

        List<String> oldDesc = new ArrayList<>();
        String oldName = "";

        // 判断内容是否有更改
        for (int i = 0; i < old.size(); i++) {
            if(old.get(i).type == TaskDescData.UPLOAD_PIC_TYPE){
                oldDesc.add(old.get(i).uploadImage);
            }
            if(old.get(i).type == TaskDescData.INPUT_TYPE){
                oldName = old.get(i).input;
            }
        }

        StringTools.joinWithComma(oldDesc);

        // List.equals compares element by element in order, so [x, y] against [x, y] with an equal
        // name finishes without any request, while a reordered or changed path triggers
        // submission.
        if(oldDesc.equals(desc) && oldName.equals(name)){
            // 无变化，不提交，直接返回
            finish();

        } else {
            //提交（包含图片有变化  / name有变化 ）
            RequestPackage requestPack = EditOrder.submitTask(MyTaskDetailManager.getInstance().getTaskId(), desc_str, name );
            HttpManager.getInstance().addRequest(requestPack);
        }
    }
}
