/*
 * Shows one publishing order's details for the order id in the launching intent. Each onResume
 * clears HigoOrderDetailManager's cached detail, requests it again, and registers for both the
 * detail callback (onStrings) and the cancel-request responses (onResponse). onStrings binds an
 * info list, the copy text and a picture grid. When the order status is "2", it also reveals a
 * stop-publishing button. That button asks for confirmation in a dialog, then sends a cancel
 * request, and a "success" response closes the screen.
 */
package com.evlato.liuda.ui.screen.higo;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.higo.HigoOrderDetailManager;
import com.evlato.liuda.model.HigoOrderDetailData;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.mediashop.CancelOrderRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.NewCommonDialog;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.BigImagesPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HiGoOrderDetailActivity extends BaseSwipeBackActivity implements ResponseListener,StringListener {

    private ExpandableHeightListView infoList;

    private TextView contentText;
    private ExpandableGridView picGrid;

    private RelativeLayout progressLayout;

    private NewHeader header;
    private String orderId = "";

    /**
     * Hidden until bindData finds status "2", and hidden again for any other status.
     */
    private RightTitleButton stopPublishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_higo_order_detail);

        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("id");
        }

        header = (NewHeader) findViewById(R.id.header);
        header.setTitle("订单详情");
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> list = new ArrayList<View>();
        list.add(backButton);
        header.setLeftItems(list);
        stopPublishButton = TitleButtonFactory.getInstance().createRightTitleButton(this);
        stopPublishButton.setLabel("停止发布");
        stopPublishButton.setVisibility(View.GONE);
        header.addRight(stopPublishButton);
        stopPublishButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                final DialogData dialogData = new DialogData();
                dialogData.content = "您确认要停止发布该订单吗？";
                dialogData.btnLabel1 = "确定";

                final NewCommonDialog dialog = NewCommonDialog.newInstance(dialogData);
                dialog.setCancelable(true);

                FragmentManager fragmentManager = getFragmentManager();
                // The dialog is shown under the tag "CommonDialog", through VdsAgent when it is a
                // DialogFragment and directly otherwise.
                if (!(dialog instanceof DialogFragment)) {
                    dialog.show(fragmentManager, "CommonDialog");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "CommonDialog");
                }

                // The confirm handler dismisses the dialog before sending the cancel request. The
                // outcome arrives later in onResponse.
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        dialog.dismiss();
                        cancelOrder();
                    }
                });
            }
        });

        initViews();
    }

    private void initViews() {
        infoList = (ExpandableHeightListView) findViewById(R.id.orderInfoList);
        infoList.setExpanded(true);
        contentText = (TextView) findViewById(R.id.tv_wenan_content);
        picGrid = (ExpandableGridView) findViewById(R.id.gridView);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        HigoOrderDetailManager.getInstance().clearDetail();
        HigoOrderDetailManager.getInstance().sendDetailRequest(orderId);
        HigoOrderDetailManager.getInstance().addListener(this);
        // Registering with cancelRequestKeys routes responses of the cancel request to onResponse.
        // The registration is undone in onPause, so a response arriving while paused is not
        // handled here.
        HttpManager.getInstance().addListeners(cancelRequestKeys,this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        HigoOrderDetailManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(cancelRequestKeys,this);
    }

    @Override
    public void onStrings(String... params) {
        // The params are ignored, so every callback rebinds from the manager's current detail.
        progressLayout.setVisibility(View.GONE);
        bindData();
    }

    private void bindData() {
        final HigoOrderDetailData detail = HigoOrderDetailManager.getInstance().getDetail();

        // Only status "2" allows stopping. A null status fails the equals check and hides the
        // button.
        if ("2".equals(detail.status)) {
            stopPublishButton.setVisibility(View.VISIBLE);
        } else {
            stopPublishButton.setVisibility(View.GONE);
        }

        CommonListAdapter adapter = new CommonListAdapter(this, buildInfoList(detail), R.layout.layout_item_common_higo, 0, 0, 0, 0);
        infoList.setAdapter(adapter);

        contentText.setText(detail.content);

        NineGridAdapter pictureAdapter = new NineGridAdapter(this, R.layout.layout_image_loader_auto_size, detail.pic);
        picGrid.setAdapter(pictureAdapter);

        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Instrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                showBigImages(detail.pic, position);
            }
        });
    }

    /**
     * Builds the rows in a fixed order: order id, goods name, account, creation time, publish time
     * and status. The income row is added only when price is non-empty. Times are treated as
     * seconds and multiplied by 1000L into milliseconds, so a value of 1000 becomes 1,000,000 ms.
     */
    private List<CommonData> buildInfoList(HigoOrderDetailData detail) {
        List<CommonData> result = new ArrayList<>();

        CommonData data1 = new CommonData();
        data1.label = "订单ID:";
        data1.content = detail.idstr;
        result.add(data1);

        CommonData data2 = new CommonData();
        data2.label = "商品名称:";
        data2.content = detail.goods_name;
        result.add(data2);

        CommonData data9 = new CommonData();
        data9.label = "发布账号:";
        data9.content = detail.nick;
        result.add(data9);

        CommonData data3 = new CommonData();
        data3.label = "创建时间:";
        data3.content = TimeTools.formatDateTimeSeconds(detail.createtime*1000L);
        result.add(data3);

        CommonData data4 = new CommonData();
        data4.label = "发布时间:";
        data4.content = TimeTools.formatDateTimeSeconds(detail.starttime*1000L);
        result.add(data4);

        CommonData data5 = new CommonData();
        data5.label = "订单状态:";
        data5.content = detail.status_name;
        result.add(data5);

        if (!TextUtils.isEmpty(detail.price)) {
            CommonData data6 = new CommonData();
            // Status "4" labels the amount as actual income, and every other status labels it as
            // expected income. Either way the price is wrapped in the orange colour.
            if ("4".equals(detail.status)) {
                data6.label = "收入:";
            } else {
                data6.label = "预计收入:";
            }
            data6.content = StringTools.wrapColor(detail.price, "#FFA400");
            result.add(data6);
        }

        return result;
    }

    /**
     * Adds a full-screen BigImagesPanel at the tapped index, and a tap on the panel removes it
     * again.
     */
    public void showBigImages(List<ImageData> list, int index) {
        final BigImagesPanel panel = new BigImagesPanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        panel.setImages(list, index);

        panel.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                panel.removeFromParent();
            }
        });
    }

    /**
     * Identifies the cancel request for HttpManager listener registration. It is assumed to match
     * the key CancelOrderRequest uses.
     */
    private static final String[] cancelRequestKeys = new String[]{
            "cancel higo order req"
    };

    private void cancelOrder() {
        RequestPackage requestPackage = CancelOrderRequest.create(orderId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * The body is parsed only when RespErrorManager.handleError returns false. A status other than
     * "success", a missing status or malformed JSON leaves the screen open, and any exception is
     * only printed.
     */
    @Override
    public void onResponse(String url, String result) {
        if(!RespErrorManager.handleError(result)){
            try {
                JSONObject object = new JSONObject(result);
                if(object.getString("status").equals("success")){
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
