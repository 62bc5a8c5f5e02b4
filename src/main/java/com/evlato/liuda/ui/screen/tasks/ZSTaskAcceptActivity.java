package com.evlato.liuda.ui.screen.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bigkoo.pickerview.TimePickerView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.app1.task.TaskAccountManager;
import com.evlato.liuda.control.app1.task.adapter.TaskDocAdapter2;
import com.evlato.liuda.model.ZSTaskDocContData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.RebindWeiboRequest;
import com.evlato.liuda.netWork.api.task.SpecialTaskAcceptRequest;
import com.evlato.liuda.netWork.api.task.SpecialTaskCancelRequest;
import com.evlato.liuda.netWork.api.task.SpecialTaskDocRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import de.hdodenhof.circleimageview.CircleImageView;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.TimePickerPanel;
import com.evlato.liuda.ui.customUI.panel.ZSRefusePanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZSTaskAcceptActivity extends BaseActivity implements ResponseListener, StringListener, WeiboManager.StatusListener {
    /**
     * These tags must match the cases in onResponse. They are registered with HttpManager as one
     * set.
     */
    private static final String[] requestTags = {"zs task doc req", "zs task accept req", "zs task cancel req", "rebind weibo req"};

    private List<ZSTaskDocContData> docList = new ArrayList<ZSTaskDocContData>();
    private int selectedIndex = 0;
    private boolean isAddFans = false;
    private int type = 0;
    private String taskId;
    private String acceptId;
    private String mediaId;
    private TextView nickName;
    private CircleImageView header;
    private TextView time;
    private TextView attention;
    private TaskDocAdapter2 taskDocAdapter;
    private ProgressBar progressBar;
    private Button sendBtn;
    private Button timerSendBtn;
    private CheckBox checkboxAd;
    private int minTimeStr = 15;
    private int maxDay = 7;

    private TextView refuseBt;
    private ZSRefusePanel refusePanel;
    private String refuseStr;
    private long expireTime = 0;
    private String platId;
    private String endTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zs_task_accept);

        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskid");
        mediaId = intent.getStringExtra("mediaid");
        acceptId = intent.getStringExtra("id");

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.task_accept_title);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftList = new ArrayList<View>();
        leftList.add(backButton);
        header.setLeftItems(leftList);

        this.header = (CircleImageView) findViewById(R.id.circle_iv);
        nickName = (TextView) findViewById(R.id.tv_name);
        time = (TextView) findViewById(R.id.tv_time);
        refuseBt = (TextView) findViewById(R.id.tv_refuse);
        attention = (TextView) findViewById(R.id.tv_attention);
        sendBtn = (Button) findViewById(R.id.bt_send);
        timerSendBtn = (Button) findViewById(R.id.bt_timer_send);

        ExpandableHeightListView listView = (ExpandableHeightListView) findViewById(R.id.listDocs);
        listView.setExpanded(true);

        taskDocAdapter = new TaskDocAdapter2(this, R.layout.list_item_task_doc, docList);
        listView.setAdapter(taskDocAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps exactly one doc selected.
                setAllDocsSelected(false);
                ((ZSTaskDocContData) taskDocAdapter.getItem((int) id)).isSelected = true;
                selectedIndex = (int) id;
                refreshDocList();

                Log.d("ZSTaskAcceptActivity", "id:  " + id + "position : " + position + " select doc : " + ((ZSTaskDocContData) taskDocAdapter.getItem((int) id)).text + "   is selected :" + ((ZSTaskDocContData) taskDocAdapter.getItem((int) id)).isSelected);

            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        // Registered here so the doc request sent just below has a listener. onResume registers
        // again after onPause removed them.
        HttpManager.getInstance().addListeners(requestTags, this);

        loadTaskDoc();

        checkboxAd = (CheckBox) findViewById(R.id.checkboxAd);
        // The checkbox stays hidden until showAdOptionIfNeeded decides, once docs load.
        checkboxAd.setVisibility(View.GONE);
        checkboxAd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox applies to every doc. submitAccept sends the selected doc's showAd
                // as isAddAd 1 or 0.
                setAllDocsShowAd(checkboxAd.isChecked());
                refreshDocList();
            }
        });

    }

    private void setButtonsEnabled(boolean isEnabled) {
        sendBtn.setEnabled(isEnabled);
        timerSendBtn.setEnabled(isEnabled);
    }

    public void onClickSend(View v) {
        if (!isAuthExpired()) {
            submitAccept(1, "");
        }
    }

    public void onClickTimerSend(View v) {
        if (!isAuthExpired()) {
            final TimePickerPanel panel = new TimePickerPanel(this);
            addContentView(panel, panel.getLayoutParams());
            // The picker opens 30 minutes ahead, which already clears the 15-minute minimum in
            // validateTimerDate.
            Date date = new Date(new Date().getTime() + 1000 * 60 * 30);

            panel.getTimePicker().setTime(date);

            panel.getTimePicker().setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    Log.d("ZSTaskAcceptActivity", TimeTools.formatDateTime(date));
                    // An out-of-range time leaves the panel open so the user can pick again; only
                    // a valid time closes it and submits.
                    if (!validateTimerDate(date)) {
                        panel.dismiss();
                        submitAccept(0, TimeTools.formatDateTime(date));
                    }
                }
            });
        }
    }

    public void onClickCancel(View v) {
        showRefusePanel();
    }

    @Override
    public void onResponse(String requestTag, String result) {
        switch (requestTag) {
            case "zs task doc req":
                handleDocResponse(result);
                break;
            case "zs task accept req":
                handleAcceptResponse(result);
                break;
            case "zs task cancel req":
                handleCancelResponse(result);
                break;
            case "rebind weibo req":
                handleRebindResponse(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStrings(String... data) {

    }

    // expireTime is in seconds, the server time in milliseconds
    public boolean isAuthExpired() {
        boolean isExpired = false;

        // Besides reporting, this starts a Weibo authorization whenever the stored expiry has
        // passed. The expiry stays 0 until a doc response supplies accesstoken.client.expire, so
        // until then every send attempt goes to authorization instead of submitting.
        if (expireTime < ServerTimeManager.getInstance().getServerTime() / 1000) {
            revokeWeiboAuth();
            isExpired = true;
        }

        return isExpired;
    }

    private void revokeWeiboAuth() {
        Log.d("ZSTaskAcceptActivity", "去授权" + new Date(expireTime * 1000) + "/" + expireTime);
        Log.d("ZSTaskAcceptActivity", "now :" + new Date(ServerTimeManager.getInstance().getServerTime()) + "/" + ServerTimeManager.getInstance().getServerTime());
        WeiboManager.getInstance().authorize();
    }

    private void showRefusePanel() {
        refusePanel = new ZSRefusePanel(this);
        addContentView(refusePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        refusePanel.getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefuseData d = refusePanel.getData();
                Log.d("ZSTaskAcceptActivity", "refuse reason:   " + refusePanel.getData().content + ":" + refusePanel.getData().otherContent);
                // The reason is the panel content alone when no extra text was entered, otherwise
                // content and text joined by "#". For example, "A" and "B" give "A#B".
                refuseStr = refusePanel.getReason().equals("") ? d.content : d.content + "#" + refusePanel.getReason();
                refuseStr = refuseStr.trim();
                Log.d("ZSTaskAcceptActivity", "reason:   " + refuseStr);
                submitRefuse();
                refusePanel.dismiss();

            }
        });
    }

    private void submitRefuse() {
        RequestPackage r = SpecialTaskCancelRequest.createCancelSpecialTask(acceptId, mediaId, refuseStr);
        HttpManager.getInstance().addRequest(r);
    }

    // Returns true when the chosen time is outside the allowed range
    private Boolean validateTimerDate(Date date) {
        boolean alert = false;
        Date now = new Date();

        Log.d("ZSTaskAcceptActivity", now.toString());
        // Minimum lead: 60 * 1000 * 15 = 900,000 ms, measured from device time rather than
        // ServerTimeManager.
        if (date.getTime() < now.getTime() + (60 * 1000 * minTimeStr)) {
            CalloutManager.getInstance().showHtmlToast("定时发布时间不能小于" + minTimeStr + "分钟");
            alert = true;
        }

        // Maximum lead: 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms. This product is int arithmetic,
        // so maxDay above 24 overflows int before it is added to the long.
        if (date.getTime() > now.getTime() + (1000 * 60 * 60 * 24 * maxDay)) {
            CalloutManager.getInstance().showHtmlToast("定时发布时间不大于" + maxDay + "天");
            alert = true;
        }

        return alert;
    }

    /**
     * isTimer 1 sends immediately with an empty time; 0 schedules at the given "time". The accept
     * response mirrors this, with sendtype 0 meaning scheduled.
     */
    private void submitAccept(int isTimer, String time) {
        // The buttons stay disabled until handleAcceptResponse re-enables them, which blocks a
        // second accept while one is in flight.
        setButtonsEnabled(false);

        // This assumes docList holds an entry at selectedIndex. The buttons are enabled only after
        // a successful doc parse.
        int isAddAd = ((ZSTaskDocContData) taskDocAdapter.getItem(selectedIndex)).showAd ? 1 : 0;

        RequestPackage r = SpecialTaskAcceptRequest.createAcceptSpecialTask(taskId, mediaId, acceptId,
                ((ZSTaskDocContData) taskDocAdapter.getItem(selectedIndex)).plattype, isTimer,
                ((ZSTaskDocContData) taskDocAdapter.getItem(selectedIndex)).id, time, isAddAd);
        HttpManager.getInstance().addRequest(r);

    }

    private void loadTaskDoc() {
        setButtonsEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        RequestPackage r = SpecialTaskDocRequest.createSpecialTaskDoc(taskId, mediaId, acceptId);
        HttpManager.getInstance().addRequest(r);
    }

    private void setAllDocsSelected(boolean isAllSelected) {
        Iterator<ZSTaskDocContData> iterator = docList.iterator();
        while (iterator.hasNext()) {
            iterator.next().isSelected = isAllSelected;
        }
    }

    private void setAllDocsShowAd(boolean isShowAd) {
        Iterator<ZSTaskDocContData> iterator = docList.iterator();
        while (iterator.hasNext()) {
            iterator.next().showAd = isShowAd;
        }
    }

    private void refreshDocList() {
        taskDocAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The authorization started by revokeWeiboAuth reports back through this result, which
        // WeiboManager turns into onStatus.
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // While paused, this screen receives no Weibo status, account or HTTP callbacks; onResume
        // restores them.
        WeiboManager.getInstance().removeListener(this);
        TaskAccountManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);

        HttpManager.getInstance().addListeners(requestTags, this);
        TaskAccountManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    @Override
    public void onStatus(int code) {
        switch (code) {
            // Code 1 is a completed authorization, 2 a failure and 3 a user cancel, as the
            // messages show.
            case 1:

                // Rebinding requires the authorized Weibo user to be the account from the doc
                // response. If platId has not been loaded yet, equals is false and the mismatch
                // alert shows.
                if (WeiboManager.getInstance().getUserId().equals(platId)) {
                    requestWeiboRebind();
                } else {
                    showAccountMismatchAlert();
                }

                break;
            case 2:
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
            default:
                break;
        }
    }

    private void showAccountMismatchAlert() {
        CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, "one button sytle");
        alert.setTexts("授权账号与所选账号不一致，\n请使用微博客户端登录授权账号后，\n再在Nimbo进行授权", "我知道了");
        addContentView(alert, alert.getLayoutParams());
    }

    private void handleAcceptResponse(String result) {
        // The buttons are re-enabled before the result is checked, so the user can retry after an
        // error response.
        setButtonsEnabled(true);

        if (!RespErrorManager.hasError(result)) {
            try {
                JSONObject json = new JSONObject(result);

                if (json.getString("status").equals("success")) {
                    if (json.getInt("sendtype") == 0) {
                        CalloutManager.getInstance().showHtmlToast("接单成功，任务将定时发布！");
                    } else {
                        CalloutManager.getInstance().showHtmlToast("接单成功，任务已成功发布！");
                    }

                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleDocResponse(String result) {
        if (!RespErrorManager.hasError(result)) {
            try {
                JSONObject json = new JSONObject(result);

                if (json.getString("status").equals("success")) {
                    JSONObject data = json.getJSONObject("data");

                    nickName.setText(data.get("media_nick").toString());
                    ImageLoadCenter.getInstance().loadImageWithError(data.get("avatar").toString(), header, 0, 0);
                    time.setText(data.get("time").toString());

                    // The token is parsed in its own try, so a missing accesstoken leaves
                    // expireTime unchanged and the rest of the doc still loads.
                    try {
                        JSONObject token = data.getJSONObject("accesstoken").getJSONObject("client");
                        expireTime = token.getLong("expire");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    platId = data.getString("platid");
                    endTime = data.getString("enddate");

                    attention.setText("请您在" + endTime + "前接单并发布，订单状态变更为已完成（微博保留超过24h）后，即可获得收入！");
                    JSONArray docs = data.getJSONArray("content");

                    try {
                        // This is read from the top-level object, not from "data". When it is
                        // absent, isAddFans stays false and the ad checkbox is shown.
                        isAddFans = json.getInt("is_addfans") == 1 ? true : false;
                    } catch (Exception e) {

                    }
                    parseDocs(docs);
                    showAdOptionIfNeeded();
                    // This is reached only when status is success and every required field parsed,
                    // and the send buttons are enabled only when at least one doc was parsed.
                    // Otherwise the send buttons stay disabled.
                    setButtonsEnabled(!docList.isEmpty());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs even when status is not success or parsing threw, so the progress bar is
            // hidden either way.
            refreshDocList();
        }
    }

    private void handleCancelResponse(String result) {
        if (!RespErrorManager.hasError(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("status").equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("取消任务成功");
                    exitPage();
                }
            } catch (Exception e) {
                CalloutManager.getInstance().showHtmlToast("解析数据失败");
            }
        }
    }

    private void handleRebindResponse(String result) {
        if (!RespErrorManager.hasError(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("status").equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("授权成功");
                    // isAuthExpired compares this value against server time in seconds, so it must
                    // be in seconds as well.
                    expireTime = WeiboManager.getInstance().getExpiresTime();
                }
            } catch (Exception e) {

            }
        }
    }

    private void exitPage() {
        finish();
    }

    private void parseDocs(JSONArray array) {
        try {
            int length = array.length();
            ZSTaskDocContData docData = null;

            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                docData = new ZSTaskDocContData();

                docData.id = obj.getString("id");
                docData.text = obj.getString("text");
                docData.link = obj.getString("link");
                docData.taskid = obj.getString("taskid");

                try {
                    docData.type = obj.getInt("type");
                    Log.d("ZSTaskAcceptActivity", "订单类型:" + docData.type);
                } catch (Exception e) {
                    Log.d("ZSTaskAcceptActivity", "无法获得订单类型");
                }

                // For type 2 docs, "forwardurl" is required; its absence throws and stops parsing
                // the remaining docs. "forward_url" is optional.
                if (docData.type == ZSTaskDocContData.ZHUAN_FA_TYPE) {
                    docData.forwardurl = obj.getString("forwardurl");
                    try {
                        docData.forward_url = obj.getString("forward_url");
                    } catch (Exception e) {

                    }
                }
                String pic = obj.getString("pic");

                // Comma-separated URLs become one ImageData each, with the same URL used for all
                // three sizes. For example, "a.jpg,b.jpg" gives two entries. A blank value leaves
                // pic unset.
                if (!StringTools.isBlank(pic) && pic != null) {
                    docData.pic = new ArrayList<>();
                    String[] picArr = pic.split(",");
                    for (String p : picArr) {
                        ImageData d = new ImageData();
                        d.thumbnail = p;
                        d.bmiddle = p;
                        d.square = p;
                        docData.pic.add(d);
                    }
                }

                // The first doc added to an empty list is preselected, matching selectedIndex's
                // initial 0.
                if (docList.size() == 0) {
                    docData.isSelected = true;
                } else {
                    docData.isSelected = false;
                }

                docList.add(docData);
            }

            // The task type is taken from the last doc parsed.
            if (docData != null) {
                type = docData.type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdOptionIfNeeded() {
        Log.d("ZSTaskAcceptActivity", "isAddFans:" + isAddFans + "  taskType:" + type);
        if (!isAddFans) {
            checkboxAd.setVisibility(View.VISIBLE);
        }

    }

    private void requestWeiboRebind() {
        RequestPackage r = RebindWeiboRequest.create();
        HttpManager.getInstance().addRequest(r);
    }


}
