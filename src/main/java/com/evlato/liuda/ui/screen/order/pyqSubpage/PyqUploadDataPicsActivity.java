/*
 * Collects up to five screenshots from camera or gallery screens, shows them as one image group
 * row in a CommonListAdapter, and uploads their URLs as one comma-joined string. The static
 * imageList is the shared state: picked entries sit in front of a trailing add-button entry, which
 * is removed once five pictures are held and added back after a preview closes with fewer. Each
 * change to the list is followed by refreshClickListeners, which makes each REMOTE_TYPE entry open
 * PreviewPicsActivity at its current index, and then by notifyDataSetChanged. An upload reply
 * reaches handleUploadResponse through the HttpManager listener, which is registered in onCreate
 * and removed in onDestroy.
 */
package com.evlato.liuda.ui.screen.order.pyqSubpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.PyqScreenshotsRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.SelectImagePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.ui.screen.other.PreviewPicsActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PyqUploadDataPicsActivity extends BaseSwipeBackActivity implements ResponseListener {
    /**
     * Same tag string as the single-picture screen; onResponse matches this literal.
     */
    public static final String[] requestTags = new String[]{
            "send pyq data pic req",
    };

    private ExpandableHeightListView listView;
    /**
     * Static, so the list object outlives any single activity instance; onCreate clears it. The
     * add-button entry is normally its last element.
     */
    public static List<ImageData> imageList = new ArrayList<ImageData>();
    /**
     * Sentinel entry for the add button, found by reference in the contains checks and inserted
     * before or after the picks.
     */
    private ImageData addButtonData;
    private CommonListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyq_upload_data_pics);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.upload_image_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        ImageButton rightButton1 = TitleButtonFactory.getInstance().createButton(this, R.layout.layout_task_help_button);
        rightButton1.getBtnLabel().setVisibility(View.GONE);
        header.addRight(rightButton1);
        rightButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebPage("执行截图帮助", "file:///android_asset/localHtml/pyqDataHelp.html");
            }
        });

        listView = (ExpandableHeightListView) findViewById(R.id.imageLayout);
        listView.setVisibility(View.VISIBLE);
        listView.setExpanded(true);

        // Clearing keeps pictures from an earlier instance out of this one.
        imageList.clear();
        List<CommonData> list = new ArrayList<>();
        CommonData cd = new CommonData();
        cd.type = CommonData.IMAGE_GROUP_TYPE;
        cd.label = "执行截图";


        addButtonData = new ImageData();
        addButtonData.type = ImageData.LOCAL_TYPE;
        addButtonData.rid = R.drawable.add_pic_icon;
        addButtonData.clicListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImage(v);
            }
        };
        // At first the list holds only the add button, so collectPicUrls finds no REMOTE_TYPE
        // entry to send.
        imageList.add(addButtonData);
        // The group row holds this same list object, so later edits to imageList appear after
        // notifyDataSetChanged.
        cd.imageDataList = imageList;
        list.add(cd);
        adapter = new CommonListAdapter(this, list, 0, 0, 0, 0, 0);

        listView.setAdapter(adapter);
        // A tap anywhere on the row also opens the source chooser.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickImage(view);
            }
        });


        Button btnSubmit =(Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL string is built once here for the empty check and again inside submit.
                if ( collectPicUrls().equals("")) {
                    CalloutManager.getInstance().showHtmlToast("没有可提交的图片");
                } else {
                    submit();
                }

            }
        });

        HttpManager.getInstance().addListeners(PyqUploadDataPicsActivity.requestTags, this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpManager.getInstance().removeListeners(PyqUploadDataPicsActivity.requestTags, this);
    }

    private void submit() {
        String picUrl = collectPicUrls();

        Log.d("PyqUploadDataActivity", picUrl);

        RequestPackage rp = PyqScreenshotsRequest.buildRequest(picUrl);
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Keeps the bmiddle URL of each REMOTE_TYPE entry in list order and joins them with ",". For
     * example, REMOTE_TYPE entries "a" and "b" followed by the add button give "a,b"; the add
     * button has LOCAL_TYPE and is skipped.
     */
    private String collectPicUrls() {
        List<String> ll = new ArrayList<>();
        for (int i=0; i<imageList.size(); i++) {
            if (imageList.get(i).type == ImageData.REMOTE_TYPE) {
                ll.add(imageList.get(i).bmiddle);
            }
        }

        return StringTools.joinWithSeparator(ll, ",");
    }

    /**
     * Takes a View so it can be set directly as a click listener; the add-button entry and the row
     * listener both call it.
     */
    public void onClickImage(View btn){
        Log.d("PyqUploadDataActivity", "on click image layout....");
        showSelectImagePanel();
    }

    /**
     * Both choices use request code 1 and remove the panel before their picker returns.
     */
    private void showSelectImagePanel() {
        final SelectImagePanel panel = new SelectImagePanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        panel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PyqUploadDataPicsActivity.this, CameraCatchActivity.class);
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });
        panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PyqUploadDataPicsActivity.this, CameraRollActivity.class);
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });
    }

    /**
     * Builds a new entry from "RETURN_PIC_URL", using the thumbnail URL for both thumbnail and
     * square. The entry is inserted just before the last element only while the add button is
     * present. Trace: [p1,p2,p3,p4,add] becomes [p1,p2,p3,p4,p5,add] with size 6, and the add
     * button at index 5 is then removed. Once the add button is gone, a further pick is not
     * inserted.
     */
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        Log.d("PyqUploadDataActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
        if ((requestCode == 1 || requestCode == 2 ) && resultCode == RESULT_OK) {
            ImageData id = new ImageData();
            id.bmiddle = data.getStringExtra("RETURN_PIC_URL");
            id.thumbnail = UiDataHelper.toThumbnailUrl(id.bmiddle);
            id.square = id.thumbnail;

            if (imageList.contains(addButtonData)) {
                imageList.add(imageList.size()-1, id);
            }
            // At most five pictures: once full, the trailing add button is dropped
            if ( imageList.size() == 6) {
                imageList.remove(5);
            }
            // Rebuilds the preview listeners so each entry opens at its new index.
            refreshClickListeners();
            adapter.notifyDataSetChanged();

            Log.d("PyqUploadDataActivity", imageList.toString());
        }

        // After a preview closes, the add button is appended again when it is missing and fewer
        // than five entries remain. The list is then reattached to the adapter's first group row
        // before the refresh.
        if ( requestCode == 3 && resultCode == RESULT_OK ) { // 预览退出事件
            refreshClickListeners();
            if ( imageList.size() < 5 ) {
                if (!imageList.contains(addButtonData)) {
                    imageList.add(addButtonData);
                }
            }
            CommonData cd = (CommonData)adapter.getItem(0);
            cd.imageDataList = imageList;
            adapter.notifyDataSetChanged();
            Log.d("PyqUploadDataActivity", imageList.toString());
        }

    }

    /**
     * Every REMOTE_TYPE entry gets a listener that opens PreviewPicsActivity at its own position
     * ("currentItem") with request code 3. The index is copied into a final local so each listener
     * keeps its own value. Because positions shift when entries are added or removed, this must
     * run after every change to the list. Entries of other types, such as the add button, keep
     * their existing listener.
     */
    private void refreshClickListeners() {
        ImageData imageData = new ImageData();

        for (int i=0; i<PyqUploadDataPicsActivity.imageList.size(); i++) {
            imageData = PyqUploadDataPicsActivity.imageList.get(i);
            if (imageData.type == ImageData.REMOTE_TYPE) {
                final int index = i;
                imageData.clicListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PyqUploadDataPicsActivity.this, PreviewPicsActivity.class);
                        intent.putExtra("currentItem", index);
                        startActivityForResult(intent, 3);
                    }
                };
            }
        }
    }

    /**
     * Only the upload tag is handled; other tags are ignored.
     */
    @Override
    public void onResponse(String tag, String responseInfo) {
        switch (tag) {
            case "send pyq data pic req":
                handleUploadResponse(responseInfo);
                break;
            default:
                break;
        }

    }

    /**
     * The flow matches the single-picture screen, except the success result carries no extras. An
     * error already handled by RespErrorManager, a non-"success" status or unparsable JSON all
     * leave the screen open without feedback.
     */
    private void handleUploadResponse(String responseInfo) {
        if (RespErrorManager.handleError(responseInfo)) {
            return;
        } else {
            try {
                JSONObject json = new JSONObject(responseInfo);
                String status = json.getString("status");

                if (status.equals("success")){
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    Log.d("PyqUploadDataActivity", "OrderDetailManager id:  " + OrderDetailManager.getInstance().getOrderId());
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens SimpleWebActivity with "title" and "url" extras for the local help page.
     */
    public void openWebPage(String title, String url) {
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
