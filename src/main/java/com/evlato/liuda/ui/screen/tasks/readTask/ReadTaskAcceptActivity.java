/*
 * Shows one read task for acceptance and sends the user's choice back to the server. loadDetail
 * requests the task content, and HttpManager routes each response by the type strings in
 * requestTypes to onResponse, which fills the profile, income, deadline notice and selectable
 * document list. Accepting posts a CreateOrder for the selected document, either at once or at a
 * picked time, and cancelling posts a CancelOrder with a composed reason. Both send paths first
 * check the Weibo authorization expiry; if it has expired, the user is sent through WeiboManager
 * authorization and then a rebind request when the authorized user matches platId. A countdown to
 * the server-given deadline disables the actions when it ends.
 */
package com.evlato.liuda.ui.screen.tasks.readTask;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.evlato.liuda.control.app1.read.adapter.ReadTaskAdapter;
import com.evlato.liuda.control.app1.task.TaskAccountManager;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.model.task.readTask.ReadTaskDocContData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.RebindWeiboRequest;
import com.evlato.liuda.netWork.cpcm.CancelOrder;
import com.evlato.liuda.netWork.cpcm.CreateOrder;
import com.evlato.liuda.netWork.cpcm.TaskContent;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import de.hdodenhof.circleimageview.CircleImageView;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.TimePickerPanel;
import com.evlato.liuda.ui.customUI.panel.ZSRefusePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives HTTP responses through ResponseListener and Weibo authorization results through
 * StatusListener; onStrings has an empty body.
 */
public class ReadTaskAcceptActivity extends BaseSwipeBackActivity implements ResponseListener,StringListener,WeiboManager.StatusListener{

    private static final String TAG = "ReadTaskAcceptActivity";

    private Button sendButton,timerSendButton;
    private CircleImageView avatarView;
    private TextView nameView,incomeView,attentionView,countdownView,refuseView;
    private LinearLayout countdownLayout;
    private ReadTaskAdapter docAdapter;

    private List<ReadTaskDocContData> docs = new ArrayList<>();

    /**
     * Bounds used by checkScheduleTime: a scheduled publish must be at least 15 minutes and at
     * most 7 days ahead of the device clock.
     */
    private int minIntervalMinutes = 15;
    private int maxDays = 7;

    private String taskId;
    private String mediaId;
    private String itemId;
    /**
     * Authorization expiry in seconds, read from the task detail or from WeiboManager after a
     * rebind; while it is 0 it is below any positive server time, so checkAuthExpired reports it
     * as expired.
     */
    private long authExpireTime = 0;
    private ZSRefusePanel refusePanel;
    private String refuseReason;

    /**
     * Index of the document that submitAccept sends; the default 0 matches parseDocs marking the
     * first parsed document as selected.
     */
    private int selectedDocIndex = 0;
    private String platId;
    private String endDate;
    /**
     * Deadline as a numeric string; onDocResponse parses it and subtracts the server time in
     * seconds.
     */
    private String time;
    private boolean addFans = false;

    private ProgressBar progressBar;

    /**
     * Seconds left until the deadline, computed on each successful detail response and used as the
     * countdown length.
     */
    private long remainingSeconds;
    private int docType = 0;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_task_accept);

        Intent intent = getIntent();
        // These extras feed TaskContent and CreateOrder; CancelOrder uses only itemId.
        taskId = intent.getStringExtra("taskid");
        mediaId = intent.getStringExtra("mediaid");
        itemId = intent.getStringExtra("id");


        Header header = (Header) this.findViewById(R.id.header);
        header.setTitle(R.string.task_accept_title);
        BackButtonFactory factory = BackButtonFactory.getInstance();
        BackButton button =  factory.createBackButton(this);
        List<View> views = new ArrayList<>();
        views.add(button);
        header.setLeftItems(views);

        avatarView = (CircleImageView)findViewById(R.id.circle_iv);
        nameView = (TextView)findViewById(R.id.tv_name);
        incomeView = (TextView)findViewById(R.id.tv_income);
        countdownView = (TextView)findViewById(R.id.tv_countdown);
        attentionView = (TextView)findViewById(R.id.tv_attention);
        sendButton = (Button)findViewById(R.id.bt_send);
        timerSendButton = (Button)findViewById(R.id.bt_timer_send);
        refuseView = (TextView)findViewById(R.id.tv_refuse);
        countdownLayout = (LinearLayout)findViewById(R.id.ll_countdown);

        ExpandableHeightListView listView = (ExpandableHeightListView)findViewById(R.id.listDocs);
        listView.setExpanded(true);
        docAdapter = new ReadTaskAdapter(this,R.layout.list_item_task_doc,docs);
        listView.setAdapter(docAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single selection: clear every flag, mark the tapped document, and store
                // its row id as the index that submitAccept reads from the adapter.
                setAllSelected(false);
                ReadTaskDocContData doc = (ReadTaskDocContData)docAdapter.getItem((int)id);
                doc.isSelected=true;
                selectedDocIndex = (int)id;
                refreshDocs();
                Log.d(TAG, "id:  " + id +"position : "+position+" select doc : "+((ReadTaskDocContData)docAdapter.getItem((int)id)).text+
                    "   is selected :"+((ReadTaskDocContData)docAdapter.getItem((int)id)).isSelected);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        // Registered before loadDetail sends its request so that the doc response is routed here;
        // onResume registers the same types again.
        HttpManager.getInstance().addListeners(requestTypes,this);
        loadDetail();
    }


    /**
     * Keys shared by registration, unregistration and the onResponse switch; the switch ignores
     * any other type.
     */
    private static final String[] requestTypes={"read task doc req","read task accept req","read task cancel req","rebind weibo req"};
    @Override
    public void onResponse(String type, String result) {

        switch (type){
            case "read task doc req":
                onDocResponse(result);
                break;
            case "read task accept req":
                onAcceptResult(result);
                break;
            case "read task cancel req":
                onCancelResponse(result);
                break;
            case "rebind weibo req":
                onRebindResponse(result);
                break;
        }

    }



    //response
    private void onAcceptResult(String result){
        // Re-enabled before parsing so the user can retry after an error or a non-success status;
        // on success the page closes anyway.
        setButtonsEnabled(true);
        if (!RespErrorManager.hasError(result)){
            JSONObject object = null;
            try {
                object = new JSONObject(result);
                String status = object.getString("status");
                if (status.equals("success")){
                    // sendtype 0 gets the scheduled-publish toast, matching the type 0 sent from
                    // onClickTimerSend; any other value gets the published-now toast.
                    if (object.getInt("sendtype")==0){
                        CalloutManager.getInstance().showHtmlToast("接单成功，任务将定时发布！");
                    }else {
                        CalloutManager.getInstance().showHtmlToast("接单成功，任务已成功发布！");
                    }
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setButtonsEnabled(boolean enabled){
        sendButton.setEnabled(enabled);
        timerSendButton.setEnabled(enabled);
    }

    private void onDocResponse(String result){
        if (!RespErrorManager.hasError(result)){
            JSONObject object = null;
            try {
                object = new JSONObject(result);
                String status = object.getString("status");
                if (status.equals("success")) {
                    JSONObject data = object.getJSONObject("data");

                    nameView.setText(data.get("media_nick").toString());
                    ImageLoadCenter.getInstance().loadImageWithError(data.get("avatar").toString(), avatarView, 0, 0);
                    incomeView.setText(Html.fromHtml("预计收入：" + StringTools.wrapColor(data.get("price").toString(), "#FFA400")));
                    time = data.getString("time");

                    // The expiry is nested three levels deep; if any level is missing, the
                    // exception is swallowed and authExpireTime keeps its earlier value, which
                    // fails checkAuthExpired if it is still 0.
                    try{
                        authExpireTime = data.getJSONObject("accesstoken").getJSONObject("client").getLong("expire");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    platId = data.getString("platid");
                    endDate = data.getString("enddate");
                    attentionView.setText("请您在"+endDate+"前接单并发布，订单状态变更为已完成（微博保留超过24h）后，即可获得收入！");

                    // Example: time "5000" with a server time of 2000000 ms gives 5000 − 2000 =
                    // 3000 seconds, a fifty-minute countdown.
                    remainingSeconds = Long.parseLong(time) - ServerTimeManager.getInstance().getServerTime()/1000;
                    JSONArray docArray = data.getJSONArray("content");
                    try{
                        // is_addfans is read from the top-level object rather than from data; a
                        // missing key leaves addFans false.
                        addFans = object.getInt("is_addfans")==1;
                    }catch (Exception e){

                    }
                    // Docs are parsed before the buttons are enabled, so an empty content array
                    // keeps both send buttons disabled.
                    parseDocs(docArray);

                    // Checked right after loading so an expired authorization prompts the user
                    // before any send attempt.
                    checkAuthExpired();

                    setButtonsEnabled(!docs.isEmpty());

                    startCountdown();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after a success, a non-success status or a parse failure, so the progress bar
            // is hidden in all three cases; only a hasError result leaves it showing.
            refreshDocs();
        }
    }

    private void startCountdown(){
        countdownLayout.setVisibility(View.VISIBLE);
        // Ticks once per second over remainingSeconds converted to milliseconds.
        countDownTimer = new CountDownTimer(remainingSeconds*1000,1000){

            @Override
            public void onTick(long millisUntil) {
                // The shown value is whole seconds minus one: with 65000 ms left, 64 seconds is
                // passed to TimeTools for display.
                String d = TimeTools.formatDurationClock((millisUntil/1000)-1);
                countdownView.setText("可接单倒计时："+d);
            }

            @Override
            public void onFinish() {
                // At the deadline both accepting and refusing are blocked: the send buttons are
                // disabled and the refuse view is made unclickable.
                countdownLayout.setVisibility(View.GONE);
                setButtonsEnabled(false);
                refuseView.setClickable(false);
            }
        }.start();
    }

    private void onCancelResponse(String result){
        if (!RespErrorManager.hasError(result)){
            JSONObject object = null;
            try {
                object = new JSONObject(result);
                String status = object.getString("status");
                if (status.equals("success")){
                    CalloutManager.getInstance().showHtmlToast("取消任务成功");
                    closePage();
                }
            }catch (Exception e){
                // Any JSON failure, including a missing status key, shows a parse-failure toast
                // and leaves the page open.
                CalloutManager.getInstance().showHtmlToast("解析数据失败");
            }
        }
    }

    private void closePage(){
        finish();
    }

    /**
     * Appends to docs rather than replacing them; only a document added while docs is still empty
     * gets the selected flag.
     */
    private void parseDocs(JSONArray array){
        try{
            ReadTaskDocContData content = null;
            int length = array.length();

            for (int i = 0;i < length;i++){
                JSONObject object = array.getJSONObject(i);
                content = new ReadTaskDocContData();
                content.id = object.getString("id");
                content.text = object.getString("text");
                content.link = object.getString("link");
                content.taskid = object.getString("taskid");
                // type is optional; when it is missing, the ReadTaskDocContData default stays and
                // decides whether forward URLs are read.
                try {
                    content.type = object.getInt("type");
                    Log.d(TAG, "订单类型:" +content.type);
                }catch (Exception e){
                    Log.d(TAG, "无法获得订单类型");
                }
                if (content.type == ReadTaskDocContData.ZHUAN_FA_TYPE){
                    // For ZHUAN_FA_TYPE, forwardurl is required, and a missing one stops the rest
                    // of the array through the outer catch; forward_url is optional.
                    content.forwardurl =  object.getString("forwardurl");
                    try {
                        content.forward_url =  object.getString("forward_url");
                    }catch (Exception e){

                    }
                }
                // pic is a comma-separated list: "a,b" yields two ImageData entries whose
                // thumbnail, bmiddle and square all hold the same string. A blank pic leaves
                // content.pic unset.
                String pic = object.getString("pic");
                if (!StringTools.isBlank(pic) && pic != null) {
                    String[] picArray = pic.split(",");
                    content.pic = new ArrayList<>();
                    ImageData imageData = null;

                    for (String p : picArray) {
                        imageData = new ImageData();
                        imageData.thumbnail = p;
                        imageData.bmiddle = p;
                        imageData.square = p;
                        content.pic.add(imageData);
                    }
                }

                if (docs.size()==0){
                    content.isSelected = true;
                }else {
                    content.isSelected = false;
                }
                docs.add(content);
            }
            // docType takes the type of the last parsed document.
            if (content != null){
                docType = content.type;
            }

        }catch (Exception e){
            // A failure partway through the array keeps the documents already appended.
            e.printStackTrace();
        }
    }

    private void onRebindResponse(String result){
        if (!RespErrorManager.hasError(result)){
            try {
                JSONObject object = new JSONObject(result);
                String status = object.getString("status");
                if (status.equals("success")){
                    CalloutManager.getInstance().showHtmlToast("授权成功");
                    // After a successful rebind the expiry comes from WeiboManager, so later
                    // checkAuthExpired calls compare against the new value without reloading the
                    // task.
                    authExpireTime = WeiboManager.getInstance().getExpiresTime();
                }
            }catch (Exception e){

            }
        }
    }

    //response

    //action

    public void onClickSend(View view){
        // Immediate send uses type 1 with an empty time string; while the authorization is
        // expired, the dialog is shown instead.
        if (!checkAuthExpired()){
            submitAccept(1,"");
        }

    }

    public void onClickTimerSend(View view){
        if (!checkAuthExpired()){
            final TimePickerPanel panel = new TimePickerPanel(this);
            addContentView(panel, panel.getLayoutParams());
            // The picker opens 30 minutes ahead (1,800,000 ms), which lies inside the 15-minute to
            // 7-day window.
            panel.getTimePicker().setTime(new Date(new Date().getTime()+30*60*1000));
            panel.getTimePicker().setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    Log.d(TAG,TimeTools.formatDateTime(date));


                    // An out-of-range time shows a toast and leaves the panel open for another
                    // choice; an in-range time dismisses the panel and sends a type 0 order with
                    // the formatted time.
                    if (!checkScheduleTime(date)){
                        panel.dismiss();
                        submitAccept(0,TimeTools.formatDateTime(date));
                    }
                }
            });
        }
    }

    public void onClickCancel(View view){
        showRefuseDialog();
    }

    //action

    public boolean checkAuthExpired(){
        boolean b;

        // Server time is divided by 1000 to compare in seconds with authExpireTime; a true result
        // means the dialog has already been shown.
        if (authExpireTime < ServerTimeManager.getInstance().getServerTime()/1000){
            showAuthExpiredDialog();
            b = true;
        }else {
            b = false;
        }

        return b;
    }

    private void showAuthExpiredDialog(){
        DialogData data = new DialogData();
        data.title = "温馨提示";
        data.content = "该微博账号授权已过期，为保证正常发布，请尽快进行授权！";
        data.btnLabel1 = "前往授权";
        final CommonDialog dialog = CommonDialog.newInstance(data);
        // Not cancelable, so the only way to close it is the authorize button.
        dialog.setCancelable(false);
        dialog.show(this.getFragmentManager(), "CommonDialog");
        dialog.setButton1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goAuthorize();
            }
        });
    }

    private void goAuthorize(){
        Log.d(TAG, "去授权"+new Date((long)authExpireTime*1000)+"/"+authExpireTime);
        Log.d(TAG, "now :"+new Date(ServerTimeManager.getInstance().getServerTime())+"/"+ServerTimeManager.getInstance().getServerTime());
        // onStatus handles the status that WeiboManager reports to the listener added in onResume.
        WeiboManager.getInstance().authorize();
    }

    private void showRefuseDialog(){
        refusePanel = new ZSRefusePanel(this);

        addContentView(refusePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        refusePanel.getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefuseData data = refusePanel.getData();
                Log.d(TAG, "refuse reason:   " + refusePanel.getData().content+":"+refusePanel.getData().otherContent);
                // The reason is the content alone when the extra reason is empty, otherwise
                // content#reason: "A" and "B" give "A#B", which is then trimmed.
                refuseReason = refusePanel.getReason().equals("") ? data.content : data.content+"#"+refusePanel.getReason();
                refuseReason = refuseReason.trim();

                Log.d(TAG, "reason:   " + refuseReason);

                // Sent before the panel is dismissed; the reply arrives as "read task cancel req"
                // in onCancelResponse.
                submitRefuse();
                refusePanel.dismiss();
            }
        });
    }

    private void submitRefuse(){
        RequestPackage requestPackage = CancelOrder.create(itemId, refuseReason);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    // Returns true when the chosen publish time is outside the allowed range.
    private Boolean checkScheduleTime(Date time){
        Date now = new Date();
        Log.d(TAG,now.toString());
        boolean err = false;

        // Bounds in milliseconds: 15 minutes is 900,000 ms and 7 days is 604,800,000 ms. The day
        // product is computed in int, which holds for maxDays up to 24.
        if (time.getTime()<now.getTime()+minIntervalMinutes*60*1000){
            CalloutManager.getInstance().showHtmlToast("定时发布时间不能小于"+minIntervalMinutes+"分钟");
            err =  true;
        }
        if (time.getTime()>now.getTime()+24*60*60*1000*maxDays){
            CalloutManager.getInstance().showHtmlToast("定时发布时间不大于"+maxDays+"天");
            err =  true;
        }
        return err;
    }


    private void submitAccept(int type,String time){
        setButtonsEnabled(false);
        // plattype and the document id both come from the entry at selectedDocIndex; the send
        // buttons are enabled only when docs is non-empty, so that entry is present when this
        // runs.
        RequestPackage requestPackage = CreateOrder.create(taskId,
                mediaId, itemId, ((ReadTaskDocContData)docAdapter.getItem(selectedDocIndex)).plattype,
                type,((ReadTaskDocContData)docAdapter.getItem(selectedDocIndex)).id, time);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onStrings(String... strings) {

    }

    private void loadDetail(){
        // The buttons stay disabled and the progress bar visible until onDocResponse fills the
        // list.
        setButtonsEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        RequestPackage pakage = TaskContent.create(taskId, mediaId, itemId);
        HttpManager.getInstance().addRequest(pakage);
    }


    private void setAllSelected(boolean isSelected){
        for (ReadTaskDocContData doc : docs){
            doc.isSelected = isSelected;
        }
    }

    private void refreshDocs(){
        docAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that WeiboManager receives the activity result of the authorization started
        // in goAuthorize.
        WeiboManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // Mirrors onResume: each listener added there is removed here.
        WeiboManager.getInstance().removeListener(this);
        TaskAccountManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(requestTypes,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // WeiboManager is initialised with this activity on every resume, before the status
        // listener is attached; onDestroy releases it.
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(requestTypes,this);
        TaskAccountManager.getInstance().addListener(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpManager.getInstance().removeListeners(requestTypes,this);
        WeiboManager.getInstance().release(this);
        // Null when no detail response succeeded; otherwise cancelled so the timer stops updating
        // views after destruction.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStatus(int status) {
        switch (status){
            case 1:
                // Status 1 requires the authorized Weibo user to match the task's platId before
                // the rebind request is sent; on a mismatch, an alert explains the problem.
                if (!WeiboManager.getInstance().getUserId().equals(platId)){
                    showAccountMismatch();
                }else {
                    requestAuthorize();
                }
                break;
            case 2:
                // Statuses 2 and 3 only show a toast; authExpireTime is unchanged, so the next
                // send shows the expired dialog again.
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

    private void showAccountMismatch(){
        CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this,
                "one button sytle");
        alert.setTexts("授权账号与所选账号不一致，\n请使用微博客户端登录授权账号后，\n再在SampleHub进行授权",
                "我知道了");
        // The alert is added as an overlay view on top of the current content.
        this.addContentView(alert, alert.getLayoutParams());
    }

    private void requestAuthorize(){
        // The reply arrives as "rebind weibo req" and updates authExpireTime in onRebindResponse.
        RequestPackage requestPackage = RebindWeiboRequest.create();
        HttpManager.getInstance().addRequest(requestPackage);
    }
}
