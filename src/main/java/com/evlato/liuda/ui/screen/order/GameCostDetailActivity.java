/*
 * Shows the details of one game recharge order, whose id arrives as the "id" intent extra. The
 * list is first built from an unfilled GameCostDetailData, then a detail request is queued.
 * Replies reach onResponse only between onResume and onPause, while the activity is registered
 * under REQUEST_TAGS. A successful reply for the same id refills detailData, rebuilds the six-row
 * list and fills the nick, date and avatar views. If the screen is paused before any data has been
 * applied, the request is sent again on the next resume.
 */
package com.evlato.liuda.ui.screen.order;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.GameCostDetailData;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.order.request.GameOrderDetailRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameCostDetailActivity extends BaseSwipeBackActivity implements ResponseListener {
    /**
     * Tag under which this screen registers with HttpManager for replies.
     */
    public static final String[] REQUEST_TAGS = {"game cost detail req"};

    private String orderId = "";
    private GameCostDetailData detailData = new GameCostDetailData();
    /**
     * Set only when a reply for orderId has been applied; onPause reads it to decide whether a
     * retry is needed.
     */
    private boolean detailLoaded = false;
    /**
     * Set in onPause while nothing is loaded, and cleared on the next onResume just before the
     * re-request.
     */
    private boolean reloadOnResume = false;

    //view
    private ExpandableHeightListView infoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_cost_detail);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.order_detail_title);
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        infoList = (ExpandableHeightListView) findViewById(R.id.orderInfoList);
        infoList.setExpanded(true);
        // Built before any reply, so the rows show their labels with whatever values a new
        // GameCostDetailData holds.
        CommonListAdapter commonListAdapter = new CommonListAdapter(this, buildInfoItems(),
                R.layout.layout_item_common_padding_h, 0, 0, 0, 0);
        infoList.setAdapter(commonListAdapter);


        orderId = getIntent().getStringExtra("id");
        detailData.id = orderId;

        // Queued here, before onResume has registered this activity as a listener for
        // REQUEST_TAGS.
        requestDetail();
    }


    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().addListeners(REQUEST_TAGS, this);
        if (reloadOnResume) {
            reloadOnResume = false;
            requestDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(REQUEST_TAGS, this);
        // A reply that arrives while paused is not delivered, since the listener was just removed,
        // so the next resume sends the request again.
        if (!detailLoaded) reloadOnResume = true;
    }


    private void requestDetail() {
        RequestPackage rp = GameOrderDetailRequest.buildRequest(orderId);
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Six label/content rows in fixed order; the two money rows get a yuan prefix and a colour
     * wrap, the rest are shown as stored.
     */
    private List<CommonData> buildInfoItems() {
        List<CommonData> list = new ArrayList<CommonData>();

        CommonData cd1 = new CommonData();
        cd1.label = "游戏平台";
        cd1.content = detailData.gamePlat;
        list.add(cd1);

        CommonData cd2 = new CommonData();
        cd2.label = "游戏名称";
        cd2.content = detailData.gameName;
        list.add(cd2);

        CommonData cd3 = new CommonData();
        cd3.label = "充值笔数";
        cd3.content = detailData.costTimes;
        list.add(cd3);

        CommonData cd4 = new CommonData();
        cd4.label = "充值金额";
        cd4.content = StringTools.wrapColor(MoneyFormat.prefixYuan(detailData.costNumber), "#FFA400");
        list.add(cd4);

        CommonData cd5 = new CommonData();
        cd5.label = "返佣比例";
        cd5.content = detailData.percent;
        list.add(cd5);

        CommonData cd6 = new CommonData();
        cd6.label = "获得收入";
        cd6.content = StringTools.wrapColor(MoneyFormat.prefixYuan(detailData.income), "#FFA400");
        list.add(cd6);

        return list;
    }


    @Override
    public void onResponse(String requestTag, String response) {
        // A true result means RespErrorManager has taken the reply as an error, and nothing is
        // parsed.
        boolean fail = RespErrorManager.handleError(response);
        if (fail) return;


        try {
            JSONObject json = new JSONObject(response);

            if (json.getString("status").equals("success")) {
                JSONObject dataJson = JsonUtils.getJsonObject(json, "data");
                // A reply whose data id differs from orderId is dropped, so only this screen's
                // order can overwrite detailData.
                if (JsonUtils.getString(dataJson, "id").equals(orderId)) {

                    // Cleared first so no field from an earlier fill survives; the id is then set
                    // back because clear() may reset it too.
                    detailData.clear();
                    detailData.id = orderId;
                    detailData.gamePlat = JsonUtils.getString(dataJson, "pname");
                    detailData.gameName = JsonUtils.getString(dataJson, "gname");
                    detailData.percent = JsonUtils.getString(dataJson, "proportion");
                    detailData.nick = JsonUtils.getString(dataJson, "wechat_nick");
                    detailData.costTimes = JsonUtils.getString(dataJson, "recharge_count");
                    detailData.costNumber = JsonUtils.getString(dataJson, "total");
                    detailData.income = JsonUtils.getString(dataJson, "media_money");
                    detailData.time = JsonUtils.getString(dataJson, "date");
                    detailData.avatar = JsonUtils.getString(dataJson, "avatar");
                    // From here on onPause no longer schedules a retry.
                    detailLoaded = true;


                    refreshInfoList();
                }

            }

        } catch (Exception e) {

        }
    }


    private void refreshInfoList() {
        // A new adapter is built each time from a fresh row list, because buildInfoItems copies
        // the values into new CommonData objects.
        CommonListAdapter commonListAdapter = new CommonListAdapter(this, buildInfoItems(),
                R.layout.layout_item_common_padding_h, 0, 0, 0, 0);
        infoList.setAdapter(commonListAdapter);

        bindHeader();
    }

    private void bindHeader() {
        TextView tvNick = (TextView) findViewById(R.id.platName);
        tvNick.setText(detailData.nick);

        TextView tvTime = (TextView) findViewById(R.id.tvDate);
        tvTime.setText(detailData.time);

        ImageView iv = (ImageView) findViewById(R.id.imageView1);
        // detailData.avatar is passed to the image loader as the source for imageView1.
        ImageLoadCenter.getInstance().loadImageWithError(detailData.avatar, iv, 0, 0);
    }
}
