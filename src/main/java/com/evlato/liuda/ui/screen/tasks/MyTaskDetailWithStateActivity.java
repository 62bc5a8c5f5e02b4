/*
 * Shows the detail of one current order, identified by the "id" intent extra, in three expandable
 * lists whose data is held by the MyTaskDetailManager singleton. onCreate clears the manager and
 * gives it the order id. Every onResume subscribes and requests the detail, and the manager's
 * onStrings callback hides the spinner, refreshes all three adapters and rebuilds the cancel
 * button. Cancelling posts a request through HttpManager, and the reply comes back to onResponse
 * under the tag in cancelReqTags. A successful reply finishes the screen with RESULT_OK and the
 * order id. The two flags moreInfoShown and moneyShown decide which sections are expanded.
 */
package com.evlato.liuda.ui.screen.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.task.MyTaskDetailManager;
import com.evlato.liuda.control.app1.task.adapter.MyTaskIncomeAdapter;
import com.evlato.liuda.model.task.MyTaskDetailData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.api.task.CancelOrderRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.MarginButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskDetailWithStateActivity extends BaseActivity implements ResponseListener, StringListener {

    /**
     * The adapters wrap lists owned by MyTaskDetailManager, so they show new data only after
     * notifyDataSetChanged is called in onStrings.
     */
    private CommonListAdapter taskAdapter;
    private CommonListAdapter moreAdapter;
    private MyTaskIncomeAdapter incomeAdapter;

    private ProgressBar progressBar;
    private TextView tipsView;

    private LinearLayout buttonGroup;

    /**
     * Expansion flags; onClickMoreInfo and the commission-row click flip them, and
     * updateMoreSection and updateMoneySection read them to set visibility.
     */
    private boolean moreInfoShown = false;
    private boolean moneyShown = false;
    /**
     * Order id from the intent; it is sent with the cancel request and handed back in the result
     * intent.
     */
    private String orderId;
    private RelativeLayout moreLayout;

    private LinearLayout weiboLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_detail);

        orderId = this.getIntent().getStringExtra("id");
        // The manager is a shared singleton, so it is cleared first; otherwise items from a
        // previously opened order could show until the new request answers.
        MyTaskDetailManager.getInstance().clear();
        MyTaskDetailManager.getInstance().setOrderId(orderId);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("订单详情");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);

        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);

        header.setLeftItems(leftItems);

        moreLayout = (RelativeLayout) findViewById(R.id.moreLayout);
        moreLayout.setVisibility(View.INVISIBLE);

        weiboLayout = (LinearLayout) findViewById(R.id.weiboLayout);
        weiboLayout.setVisibility(View.GONE);

        ExpandableHeightListView list = (ExpandableHeightListView) findViewById(R.id.list);
        list.setExpanded(true);
        taskAdapter = new CommonListAdapter(this, MyTaskDetailManager.getInstance().getCardData()
                , R.layout.list_item_my_task_detail, R.layout.list_item_my_task_detail_section, 0, 0, R.layout.list_item_my_task_detail_image_group);
        list.setAdapter(taskAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Log.d("MyTaskDetailActivity", "click list item : " + taskAdapter.getItem(position).label);
                // Only the row labelled 累计佣金 with enble set toggles the income list; other rows
                // are only logged. The arrow is looked up inside the clicked row view, so it flips
                // at once to match the new flag.
                if (taskAdapter.getItem(position).label.equals("累计佣金") && taskAdapter.getItem(position).enble) {
                    moneyShown = !moneyShown;

                    ImageView arrow = (ImageView) view.findViewById(R.id.ivArrow);
                    arrow.setVisibility(View.VISIBLE);
                    if (moneyShown) {
                        arrow.setImageResource(R.drawable.custom_up_arrow);
                    } else {
                        arrow.setImageResource(R.drawable.custom_down_arrow);
                    }

                    updateMoneySection();
                }
            }
        });

        ExpandableHeightListView moreList = (ExpandableHeightListView) findViewById(R.id.moreList);
        moreList.setExpanded(true);
        moreAdapter = new CommonListAdapter(this, MyTaskDetailManager.getInstance().getInfoList()
                , R.layout.list_item_my_task_detail, R.layout.list_item_my_task_detail_section, 0, 0, R.layout.list_item_my_task_detail_image_group);
        moreList.setAdapter(moreAdapter);

        // Applies the initial collapsed state: the more list is hidden and the Weibo layout is
        // gone.
        updateMoreSection();

        ExpandableHeightListView moneyList = (ExpandableHeightListView) findViewById(R.id.moneyList);
        moneyList.setExpanded(true);
        incomeAdapter = new MyTaskIncomeAdapter(this, R.layout.list_item_my_task_income, MyTaskDetailManager.getInstance().getIncomeList());
        moneyList.setAdapter(incomeAdapter);

        // Starts with the income list and its divider line gone, because moneyShown is false.
        updateMoneySection();

        buttonGroup = (LinearLayout) findViewById(R.id.btnGroup);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        tipsView = (TextView) findViewById(R.id.tvTips);
        tipsView.setVisibility(View.INVISIBLE);

        // The spinner stays visible from here until the first onStrings callback hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // Listeners are removed on pause and added again on resume, so this activity is registered
        // only while it is in the foreground.
        HttpManager.getInstance().removeListeners(cancelReqTags, this);
        MyTaskDetailManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        HttpManager.getInstance().addListeners(cancelReqTags, this);

        MyTaskDetailManager.getInstance().addListener(this);
        // Requests the detail on every resume, so coming back to the screen reloads it.
        MyTaskDetailManager.getInstance().requestDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * onResponse switches on this same literal, so the two must stay equal.
     */
    private static final String[] cancelReqTags = new String[]{"my task cancel req"};

    @Override
    public void onResponse(String tag, String data) {
        Log.d("MyTaskDetailActivity", tag + data);
        // Replies under any other tag fall through the switch and are ignored.
        switch (tag) {
            case "my task cancel req":
                handleCancelResult(data);
                break;
        }
    }


    /**
     * With org.json, getString throws when a key is absent. A reply without "error" therefore
     * lands in the first catch and goes on to the status check, while a reply with "error" shows
     * that text and stops. If data is not valid JSON, json stays null, the status lookup throws,
     * and the second catch shows the parse-failure toast. A status other than "success" does
     * nothing.
     */
    private void handleCancelResult(String data) {
        JSONObject json = null;

        try {
            json = new JSONObject(data);

            if (json.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(json.getString("error").toString());
                return;
            }
        } catch (JSONException e) {
            Log.d("MyTaskDetailActivity", "no err!!!");
        }

        try {
            if (json.getString("status").equals("success")) {
                CalloutManager.getInstance().showHtmlToast("取消任务成功");
                finishWithResult();
            }
        } catch (Exception e) {
            CalloutManager.getInstance().showHtmlToast("解析数据失败");
        }
    }

    /**
     * Returns the order id under "orderid" so the calling screen can tell which order was
     * cancelled.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("orderid", orderId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onStrings(String... data) {
        // The manager calls this once data has loaded. The data arguments are unused, because the
        // adapters re-read the manager's lists.
        progressBar.setVisibility(View.INVISIBLE);
        tipsView.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.VISIBLE);
        taskAdapter.notifyDataSetChanged();
        moreAdapter.notifyDataSetChanged();
        incomeAdapter.notifyDataSetChanged();

        updateCancelButton();
    }

    // The cancel button is offered only for orders with plattype and status 0 whose start is more than ten minutes away
    private void updateCancelButton() {
        // Every branch calls removeAllViews, so when onStrings fires again the group is rebuilt
        // rather than getting a second button.
        MyTaskDetailData detail = MyTaskDetailManager.getInstance().getDetail();
        if (detail.plattype == 0) {
            if (detail.cStatus == 0) {
                // starttime is multiplied by 1000L, which makes the product a long. For example,
                // starttime 1,000,000 gives 1,000,000,000; against a server time of 999,400,000
                // the gap is 600,000, which is not greater than 10*60*1000 = 600,000, so the
                // button is hidden.
                long time = detail.starttime * 1000L;
                if (time - ServerTimeManager.getInstance().getServerTime() > 10 * 60 * 1000) {
                    buttonGroup.removeAllViews();

                    MarginButton button = new MarginButton(this);
                    buttonGroup.addView(button);
                    button.setLabel("取消订单");
                    button.getButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The tap only posts the request; the outcome arrives later through
                            // onResponse.
                            cancelOrder();
                        }
                    });
                    buttonGroup.setVisibility(View.VISIBLE);

                } else {
                    buttonGroup.removeAllViews();
                    buttonGroup.setVisibility(View.GONE);
                }
            } else {
                buttonGroup.removeAllViews();
                buttonGroup.setVisibility(View.GONE);
            }

        } else {
            buttonGroup.removeAllViews();
            buttonGroup.setVisibility(View.GONE);
        }


    }

    /**
     * Builds the cancel request for this order and queues it without touching the UI.
     */
    private void cancelOrder() {
        RequestPackage requestPackage = CancelOrderRequest.createCancelOrder(orderId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Flips the more-info flag and reapplies the section's visibility.
     */
    public void onClickMoreInfo(View view) {
        moreInfoShown = !moreInfoShown;
        updateMoreSection();
    }

    private void updateMoreSection() {
        ImageView ivMoreArrow = (ImageView) findViewById(R.id.moreArrow);
        ExpandableHeightListView moreList = (ExpandableHeightListView) findViewById(R.id.moreList);
        if (moreInfoShown) {
            ivMoreArrow.setImageResource(R.drawable.custom_up_arrow);
            moreList.setVisibility(View.VISIBLE);

            // The Weibo link shows only while the section is expanded and cStatus is between 1 and
            // 5 inclusive; status 0 or 6 hides it. This is worked out only when updateMoreSection
            // runs, which happens in onCreate and on each toggle.
            if(MyTaskDetailManager.getInstance().getDetail().cStatus >= 1 &&
                    MyTaskDetailManager.getInstance().getDetail().cStatus <= 5){
                weiboLayout.setVisibility(View.VISIBLE);
            }else{
                weiboLayout.setVisibility(View.GONE);
            }
        } else {
            ivMoreArrow.setImageResource(R.drawable.custom_down_arrow);
            moreList.setVisibility(View.GONE);

            weiboLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the income list together with its divider line, following moneyShown.
     */
    private void updateMoneySection() {
        ExpandableHeightListView moneyList = (ExpandableHeightListView) findViewById(R.id.moneyList);
        ImageView line = (ImageView) findViewById(R.id.lineMoney);
        if (moneyShown) {
            moneyList.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

        } else {
            moneyList.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    public void onClickWeiboUrl(View view) {
        // Opens the link only when weibo_url is not blank and WeiboManager reports the app
        // installed; otherwise the tap does nothing. ACTION_VIEW lets the system pick the handler
        // for the URI.
        if(!StringTools.isBlank(MyTaskDetailManager.getInstance().getDetail().weibo_url)
                && WeiboManager.getInstance().isWeiboInstalled()){
            Uri uri = Uri.parse(MyTaskDetailManager.getInstance().getDetail().weibo_url);
            Intent it  = new  Intent(Intent.ACTION_VIEW,uri);
            startActivity(it);
        }
    }
}
