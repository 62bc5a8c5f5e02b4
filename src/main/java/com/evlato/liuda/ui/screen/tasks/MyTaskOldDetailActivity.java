/*
 * Shows the detail of one past order, picked from MyTaskOldManager's display list by the long "id"
 * extra, using data loaded by the MyTaskDetailManager2 singleton. onCreate clears that manager,
 * sets the order id, subscribes and requests the detail at once, and both listeners stay
 * registered until onDestroy. The onStrings callback hides the spinner and refreshes the status
 * and info adapters. A cancel reply arriving under the shared tag finishes with RESULT_OK and the
 * order id. The Weibo link opens inside SimpleWebActivity.
 */
package com.evlato.liuda.ui.screen.tasks;

import android.content.Intent;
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
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.task.MyTaskDetailManager2;
import com.evlato.liuda.control.app1.task.MyTaskOldManager;
import com.evlato.liuda.control.app1.task.adapter.MyTaskIncomeAdapter;
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskOldDetailActivity extends BaseActivity implements ResponseListener, StringListener {

    private CommonListAdapter taskAdapter;
    private CommonListAdapter moreAdapter;
    private MyTaskIncomeAdapter incomeAdapter;

    private ProgressBar progressBar;
    private TextView tipsView;

    private LinearLayout buttonGroup;

    private boolean moreInfoShown = false;
    private boolean moneyShown = false;

    /**
     * Index into MyTaskOldManager's display list; taskData is the entry at that index and supplies
     * the order id.
     */
    private int taskIndex;
    private MyTaskData taskData;

    private RelativeLayout moreLayout;

    private LinearLayout weiboLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_old_detail);

        // Read as a long with default 0, to match the long that MyTaskOldActivity writes, then
        // narrowed to int. The display list must still hold that index, or get throws
        // IndexOutOfBoundsException.
        taskIndex = (int) this.getIntent().getLongExtra("id", 0);
        taskData = MyTaskOldManager.getInstance().getDisplayList().get(taskIndex);

        Log.d("MyTaskDetailActivity", taskData.orderid + taskData.taskname);

        // Cleared before the id is set so items from an earlier order do not appear. The listener
        // added here lasts until onDestroy, not just while the screen is in the foreground.
        MyTaskDetailManager2.getInstance().clearAll();
        MyTaskDetailManager2.getInstance().setOrderId(taskData.orderid);
        MyTaskDetailManager2.getInstance().addListener(this);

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
        // The top list shows the manager's status items; the more list below shows its info items.
        taskAdapter = new CommonListAdapter(this, MyTaskDetailManager2.getInstance().getStatusItems()
                , R.layout.list_item_my_task_detail, R.layout.list_item_my_task_detail_section
                , 0, 0, R.layout.list_item_my_task_detail_image_group);

        list.setAdapter(taskAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Log.d("MyTaskDetailActivity", "click list item : " + taskAdapter.getItem(position).label);
                // Only the row labelled 累计佣金 with enble set toggles the income list, and its arrow
                // is updated within the clicked row view.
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
        moreAdapter = new CommonListAdapter(this, MyTaskDetailManager2.getInstance().getInfoItems()
                , R.layout.list_item_my_task_detail, R.layout.list_item_my_task_detail_section
                , 0, 0, R.layout.list_item_my_task_detail_image_group);
        moreList.setAdapter(moreAdapter);

        // Starts collapsed, because moreInfoShown is false.
        updateMoreSection();

        ExpandableHeightListView moneyList = (ExpandableHeightListView) findViewById(R.id.moneyList);
        moneyList.setExpanded(true);
        incomeAdapter = new MyTaskIncomeAdapter(this, R.layout.list_item_my_task_income, MyTaskDetailManager2.getInstance().getIncomeList());
        moneyList.setAdapter(incomeAdapter);

        updateMoneySection();

        buttonGroup = (LinearLayout) findViewById(R.id.btnGroup);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        tipsView = (TextView) findViewById(R.id.tvTips);
        tipsView.setVisibility(View.INVISIBLE);

        // The spinner is turned on just before requestDetail and turned off in onStrings.
        progressBar.setVisibility(View.VISIBLE);
        // Requested once per creation; resuming the screen does not reload it.
        MyTaskDetailManager2.getInstance().requestDetail();

        // Cancel replies are listened for from creation until onDestroy.
        HttpManager.getInstance().addListeners(cancelReqTags, this);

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

        // Undoes both registrations made in onCreate.
        HttpManager.getInstance().removeListeners(cancelReqTags, this);
        MyTaskDetailManager2.getInstance().removeListener(this);
    }

    /**
     * onResponse switches on this same literal.
     */
    private static final String[] cancelReqTags = new String[]{"my task cancel req"};

    @Override
    public void onResponse(String tag, String data) {
        Log.d("MyTaskDetailActivity", tag + data);
        switch (tag) {
            case "my task cancel req":
                handleCancelResult(data);
                break;
        }
    }


    /**
     * A reply with an "error" key shows that text and stops. A missing key throws and falls
     * through to the status check. Input that is not JSON leaves json null, so the second catch
     * shows the parse-failure toast.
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
     * Returns taskData.orderid under "orderid"; MyTaskOldActivity logs it and loads again.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("orderid", taskData.orderid);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onStrings(String... data) {
        // Refreshes the status and info lists from the manager and then calls updateCancelButton;
        // incomeAdapter is not notified here.
        progressBar.setVisibility(View.INVISIBLE);
        tipsView.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.VISIBLE);
        taskAdapter.notifyDataSetChanged();
        moreAdapter.notifyDataSetChanged();

        updateCancelButton();
    }

    private void updateCancelButton() {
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

            // The Weibo link stays hidden for old orders in every status
            if(MyTaskDetailManager2.getInstance().getDetail().cStatus == 0 || MyTaskDetailManager2.getInstance().getDetail().cStatus == 6){
                weiboLayout.setVisibility(View.GONE);
            }else{
                weiboLayout.setVisibility(View.GONE);
            }
        } else {
            ivMoreArrow.setImageResource(R.drawable.custom_down_arrow);
            // Collapsing hides both the list and the Weibo layout and points the arrow down.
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
        // Opens weibo_url in SimpleWebActivity under a fixed title, passing the URL as the "url"
        // extra; nothing checks whether it is blank.
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title", "订单详情");

        intent.putExtra("url", MyTaskDetailManager2.getInstance().getDetail().weibo_url);
        Log.d("MyTaskDetailActivity", MyTaskDetailManager2.getInstance().getDetail().weibo_url);

        startActivity(intent);

    }
}
