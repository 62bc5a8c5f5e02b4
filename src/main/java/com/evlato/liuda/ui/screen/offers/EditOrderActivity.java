/*
 * Lets the user change the images and account name already submitted for a claimed task. Task
 * descriptions from MyTaskDetailManager fill a RecyclerView. Each item can save its picture to the
 * gallery or start a single-image pick. An upload button tap stores currentPosition and opens the
 * selector with request code 3. onActivityResult uploads each valid file through UploadPicUtil,
 * and its onStrings callback writes the uploaded path into the item at currentPosition.
 * submitOrder compares the edited list with the manager's task descriptions and either closes or
 * sends a request, whose reply comes back through onResponse.
 */
package com.evlato.liuda.ui.screen.offers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.tasks.MyTaskDetailManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.TaskDescAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.tasksquare.TaskDescData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.offer.SubmitOfferRequest;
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
     * HTTP keys this activity subscribes to in onResume; onResponse switches on the same string,
     * so the two must stay in step.
     */
    public static final String[] requestKeys = {
            "offer submit task req"
    };

    private ProgressBar progressBar; // 进度条
    private WarningLayout emptyLayout; // 空界面

    // taskList
    private RecyclerView recyclerView; // recycle view

    // list adapter
    private TaskDescAdapter adapter;
    private List<TaskDescData> taskList;

    private View submitButton;

    /**
     * Index into taskList of the item whose upload button was tapped last. setUploadImage writes
     * the finished upload there, so it must still name that item when the asynchronous upload
     * ends. Starts at 0.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_order);

        initHeader();

        initViews();

        setupAdapter();
    }


    private void setupAdapter() {
        // submitOrder later reads getTaskDescs() from the same manager and compares against it, so
        // edits made to this list are what count as changes.
        taskList = MyTaskDetailManager.getInstance().getCopiedTaskDescs();

        adapter = new TaskDescAdapter(this, taskList);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new TaskDescAdapter.OnDescClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                LogUtils.logWarning("MyTaskDetailActivity", "on click save image button");

                ImageView ivPicCopy = (ImageView) recyclerView
                        .getLayoutManager().findViewByPosition(position)
                        .findViewById(R.id.ivPicCopy);

                if (ivPicCopy != null) {
                    Bitmap bitmap = null;
                    // A null drawable (NullPointerException) or a non-bitmap drawable
                    // (ClassCastException) is caught here, leaving bitmap null, and saveImage then
                    // does nothing.
                    try {
                        BitmapDrawable bd = (BitmapDrawable) ivPicCopy.getDrawable();
                        bitmap = bd.getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    saveImage(bitmap);
                }
            }
        });

        adapter.setOnUploadClickListener(new TaskDescAdapter.OnUploadClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // The position is saved before the selector opens because the image comes back
                // later, through onActivityResult and the upload callback, with no position
                // attached.
                currentPosition = position;
                openImageSelector();
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) this.findViewById(R.id.swipe_target);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);

        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

        submitButton = this.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the GrowingIO agent before the real handler runs.
                VdsAgent.onClick(this, view);
                EditOrderActivity.this.submitOrder();
            }
        });

        ((TextView)submitButton).setText("修改任务");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Upload and HTTP callbacks are registered only between onResume and onPause, so results
        // that arrive while the screen is paused are not delivered here.
        UploadPicUtil.addObserver(this);

        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        UploadPicUtil.removeObserver(this);

        HttpManager.getInstance().removeListeners(requestKeys, this);
    }

    // activity返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3 matches the request code in openImageSelector, and RESULT_OK excludes a cancelled
        // pick, which would leave data without results.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("selector_results");

            for (String path : paths) {
                LogUtils.logInfo("MyTaskDetailActivity", path);

                String lowerPath = path.toLowerCase();

                // The check runs on the lowercased path, so "IMG.JPG" passes as ".jpg", while
                // "a.gif" posts the invalid-format message and is not uploaded.
                if (lowerPath.endsWith(".jpeg") || lowerPath.endsWith(".jpg") || lowerPath.endsWith(".png")) {
                    // 上传图片
                    UploadPicUtil.uploadPicture(path, "head", this);
                } else {
                    EventBridge.post(new CodedItem("show message", "上传图片格式非法"));
                }
            }
        }
    }


    // --------------------------------------头部---------------------------------------------------
    private void initHeader() {
        FitWinHeader header = (FitWinHeader) findViewById(R.id.header);
        header.setTitle("修改福利");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
    }


    @Override
    public void onResponse(String key, String result) {
        // Only the submit key is handled; replies under any other key are ignored.
        switch (key) {
            case "offer submit task req":
                this.handleSubmitResult(result);
                break;
            default:
                break;
        }
    }

    private void handleSubmitResult(String result) {
        // handleError reports whether the reply is an error. On success the screen shows a message
        // and closes; on error it stays open so the user can submit again.
        boolean hasError = RespErrorManager.handleError(result);

        if (!hasError) {
            EventBridge.post(new CodedItem("show message", "修改成功！"));
            this.finish();
        }
    }


    // imageListener

    @Override
    public void onStrings(String... strings) {
        // The first string names the sender. For "UploadPicUtil" the result is not in the
        // arguments but in UploadPicUtil's static fields, which are read right away.
        switch (strings[0]) {
            case "UploadPicUtil":
                LogUtils.logInfo("MyTaskDetailActivity", UploadPicUtil.uploadedPath);
                this.setUploadImage(UploadPicUtil.uploadedPath, UploadPicUtil.imageWidth, UploadPicUtil.imageHeight);
                break;
            default:
                break;
        }
    }

    // utils

    private void saveImage(Bitmap bitmap) {
        // A null bitmap, from a missing or non-bitmap image, is skipped without any message.
        if (bitmap != null) {
            boolean success = ImageUtils.saveBitmapToGallery(this, bitmap);

            if (success) {
                EventBridge.post(new CodedItem("show message", "保存成功"));
            } else {
                EventBridge.post(new CodedItem("show message", "保存失败"));
            }
        }
    }

    private void openImageSelector() {
        // The empty initial list means nothing is preselected, and the max of 1 keeps the result
        // to a single path per pick.
        ArrayList<String> initialImages = new ArrayList<String>();

        Intent intent = new Intent(this, ImagesSelectorActivity.class);

        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 1);

        // minimum size of image which will be shown
        intent.putExtra("selector_min_image_size", 1000);

        // show camera or not
        intent.putExtra("selector_show_camera", true);

        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", initialImages);

        // start the selector
        startActivityForResult(intent, 3);

    }

    private void setUploadImage(String path, int width, int height) {
        // Only type 2 items are image slots. An upload for a position of any other type is
        // dropped.
        if (taskList.get(currentPosition).type == 2) {
            taskList.get(currentPosition).uploadImage = path;

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects, in list order, the uploadImage of every type 2 item and the input of the last type
     * 3 item. For example, [type 2 "a.jpg", type 3 "bob"] gives images ["a.jpg"] and name "bob".
     */
    private void submitOrder() {
        List<String> images = new ArrayList<>();
        String imagesStr, name = "";

        boolean needImage = false;
        boolean needName = false;

        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).type == 2) {
                images.add(taskList.get(i).uploadImage);
                needImage = true;
            }
            if (taskList.get(i).type == 3) {
                name = taskList.get(i).input;
                needName = true;
            }
        }
        imagesStr = StringTools.joinWithComma(images);

        LogUtils.logWarning("MyTaskDetailActivity", imagesStr + " / name: " + name);

        // Image slots are checked first, so when both images and name are blank only the
        // screenshot message appears.
        if (needImage && StringTools.isBlank(imagesStr)) {
            EventBridge.post(new CodedItem("show message", "请提交相关截图"));
        } else if (needName && StringTools.isBlank(name)) {
            EventBridge.post(new CodedItem("show message", "请提交平台账号信息"));
        } else {
            // 再比对一次是否有改动
            List<TaskDescData> taskListCompare = MyTaskDetailManager.getInstance().getTaskDescs();

            List<String> imagesCompare = new ArrayList<>();
            String nameCompare = "";

            // Builds the same images list and name from the manager's list, with the same rules,
            // so the two can be compared.
            for (int i = 0; i < taskListCompare.size(); i++) {
                if (taskListCompare.get(i).type == 2) {
                    imagesCompare.add(taskListCompare.get(i).uploadImage);
                }
                if (taskListCompare.get(i).type == 3) {
                    nameCompare = taskListCompare.get(i).input;
                }
            }

            StringTools.joinWithComma(imagesCompare);

            // List.equals compares paths element by element in order. Only when every image path
            // and the name match does the screen close with no request.
            if (imagesCompare.equals(images) && nameCompare.equals(name)) {
                // 没有改动 直接返回
                this.finish();
                return;
            }

            // 有改动 提交请求
            RequestPackage request = SubmitOfferRequest.buildSubmit(MyTaskDetailManager.getInstance().getTaskId(), imagesStr, name);

            HttpManager.getInstance().addRequest(request);
        }
    }
}
