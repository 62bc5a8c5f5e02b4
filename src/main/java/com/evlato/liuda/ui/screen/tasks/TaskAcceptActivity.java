/*
 * Lets the user choose one document and one account for the task whose id arrives in the launching
 * Intent, then submit an accept request to send now or at a chosen time. onResume registers this
 * screen with HttpManager, WeiboManager and TaskAccountManager and requests both docs and
 * accounts; onPause unregisters all three, so callbacks only arrive while the screen is in front.
 * Server replies come through onResponse by request key, account list changes through onStrings,
 * and authorization results through onStatus, which leads to a bind or rebind request whose
 * success re-requests the accounts. Selection state is kept twice, as isSelected flags on the
 * items and as selectedAccountIndex and selectedDocIndex, and validation and sending rely on both
 * agreeing.
 */
package com.evlato.liuda.ui.screen.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bigkoo.pickerview.TimePickerView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.app1.task.TaskAccountManager;
import com.evlato.liuda.control.app1.task.adapter.TaskAccountAdapter;
import com.evlato.liuda.control.app1.task.adapter.TaskDocAdapter;
import com.evlato.liuda.model.TaskAccountData;
import com.evlato.liuda.model.TaskDocData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.bind.BindWeiboRequest;
import com.evlato.liuda.netWork.bind.RebindWeiboRequest;
import com.evlato.liuda.netWork.api.task.TaskAcceptRequest;
import com.evlato.liuda.netWork.api.task.TaskDocRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.FrameButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithButtons;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.TimePickerPanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskAcceptActivity extends BaseActivity implements ResponseListener, StringListener, WeiboManager.StatusListener {
    /**
     * These keys are registered in onResume and removed in onPause, and must match the cases in
     * onResponse, or a reply is never routed to its handler.
     */
    private static final String[] taskRequestKeys = new String[]{"task doc req", "task accept req", "rebind weibo req", "bind weibo req"};

    private List<TaskDocData> docList = new ArrayList<>();
    private TaskDocAdapter docAdapter;
    private ProgressBar progressBar;
    private String taskId;
    private CheckBox adCheckBox;
    private TaskAccountAdapter accountAdapter;
    private WqButton sendButton;
    private FrameButton timerSendButton;

    /**
     * -1 means no account has been tapped yet, and validateSelection checks it before indexing the
     * adapter. It is set on every account tap, even one that validateAccount rejects, so only the
     * item's isSelected flag proves a usable choice.
     */
    private int selectedAccountIndex = -1;
    /**
     * Index into docList; parseDocs resets it to 0, which matches the first doc being the one
     * flagged selected.
     */
    private int selectedDocIndex = 0;
    /**
     * Account whose Sina token has expired and is being reauthorized; null tells onStatus to
     * request a fresh bind instead of a rebind. validateAccount sets it and the bind dialog clears
     * it.
     */
    private TaskAccountData pendingRebindAccount = null;
    /**
     * Bounds used by validateTimerDate: a scheduled time must be at least 15 minutes and at most 7
     * days after the moment of selection.
     */
    private int timerMinMinutes = 15;
    private int timerMaxDays = 7;
    /**
     * Read from the docs reply; while it is false, updateAdCheckBox shows the ad checkbox.
     */
    private boolean isAddFans = false;
    /**
     * Holds the type of the last parsed doc and is only logged.
     */
    private int taskType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_accept);

        // The same task id goes into the doc request, the account request and each accept request.
        taskId = getIntent().getStringExtra("taskId");

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.task_accept_title);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        {
            // The braces keep this list local; the back button becomes the header's only left
            // item.
            List<View> list = new ArrayList<>();
            list.add(backButton);
            header.setLeftItems(list);
        }


        timerSendButton = (FrameButton) findViewById(R.id.bt_timer_send);
        sendButton = (WqButton) findViewById(R.id.bt_send);


        ExpandableHeightListView listView = (ExpandableHeightListView) findViewById(R.id.listDocs);
        listView.setExpanded(true);

        docAdapter = new TaskDocAdapter(this, R.layout.list_item_task_doc, docList);

        listView.setAdapter(docAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every doc is cleared first, then the tapped one is flagged and
                // its index stored, so sendTask later reads the same doc that shows as selected.
                // The row id, cast to int, is used as the index into the adapter.
                setDocsSelected(false);
                ((TaskDocData) docAdapter.getItem((int) id)).isSelected = true;
                selectedDocIndex = (int) id;
                refreshLists();
                Log.d("TaskAcceptActivity", "id:  " + id + "position : " + position + " select doc : "
                        + ((TaskDocData) docAdapter.getItem((int) id)).text + "   is selected :" + ((TaskDocData) docAdapter.getItem((int) id)).isSelected);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        ExpandableHeightListView accountListView = (ExpandableHeightListView) findViewById(R.id.listAccount);
        accountListView.setExpanded(true);
        accountAdapter = new TaskAccountAdapter(this, R.layout.list_item_task_account, TaskAccountManager.getInstance().getAccounts());
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every account flag is cleared and onStrings refreshes the list before the new
                // tap is judged, so a rejected tap leaves no account selected.
                setAccountsSelected(false);
                onStrings(new String[0]);
                selectedAccountIndex = (int) id;

                // validateAccount returns true when the account cannot be used (expired
                // authorization, level 0, under 100 followers, or blackStatus 1); only a false
                // result flags the account, and an unflagged account makes validateSelection
                // refuse to send.
                if (!validateAccount()) {
                    ((TaskAccountData) accountAdapter.getItem((int) id)).isSelected = true;
                }
                Log.d("TaskAcceptActivity", "id:  " + id + "position : " + position + " select account : "
                        + ((TaskAccountData) accountAdapter.getItem((int) id)).nick + "   is selected :" + ((TaskAccountData) accountAdapter.getItem((int) id)).isSelected);
            }
        });

        adCheckBox = (CheckBox) findViewById(R.id.checkboxAd);
        // Stays hidden until a docs reply arrives and updateAdCheckBox decides to show it.
        adCheckBox.setVisibility(View.GONE);
        adCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is applied to every doc, so switching docs afterwards keeps it;
                // sendTask reads the flag from the chosen doc.
                setDocsShowAd(adCheckBox.isChecked());


                refreshLists();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passed on so WeiboManager can finish an authorization started by authorize(); its
        // outcome comes back through onStatus.
        WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // Mirrors the registrations in onResume; without this a paused screen would keep receiving
        // replies and account updates.
        WeiboManager.getInstance().removeListener(this);
        TaskAccountManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(taskRequestKeys, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // init runs before addListener on each resume, and docs and accounts are fetched again, so
        // coming back from the authorization screen reloads both lists.
        WeiboManager.getInstance().init(this);
        WeiboManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(taskRequestKeys, this);
        TaskAccountManager.getInstance().addListener(this);

        loadTaskDocs();
        TaskAccountManager.getInstance().requestAccounts(taskId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /****************
     * 加载稿件
     ********************/
    private void loadTaskDocs() {
        // Both send buttons stay unclickable until handleDocsResult sees at least one doc, so
        // neither send path runs against an empty doc list.
        sendButton.setClickable(false);
        timerSendButton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);

        RequestPackage request = TaskDocRequest.createTaskDoc(taskId);
        HttpManager.getInstance().addRequest(request);
    }


    /*
    * 响应回调
    * */
    @Override
    public void onResponse(String key, String result) {

        // Dispatches on the request key; a key with no case is ignored.
        switch (key) {
            case "task doc req":
                handleDocsResult(result);
                break;
            case "task accept req":
                handleAcceptResult(result);
                break;
            case "rebind weibo req":
                handleAuthResult(result);
                break;
            case "bind weibo req":
                handleBindResult(result);
                break;
        }
    }

    private void handleAuthResult(String result) {
        // When handleError returns true, the reply is not parsed further; otherwise only a
        // "success" status re-requests the task's accounts, whose update reaches onStrings.
        if (RespErrorManager.handleError(result)) return;

        try {
            JSONObject obj = new JSONObject(result);
            String status = obj.getString("status");

            if (status.equals("success")) {
                CalloutManager.getInstance().showHtmlToast("授权成功");
                TaskAccountManager.getInstance().requestAccounts(taskId);
            }
        } catch (Exception e) {
        }
    }

    private void handleBindResult(String result) {
        // Same flow as handleAuthResult: a missing status or malformed JSON leaves the screen as
        // it is, and success re-requests the accounts so the newly bound account appears.
        if (RespErrorManager.handleError(result)) return;

        try {
            JSONObject obj = new JSONObject(result);
            String status = obj.getString("status");

            if (status.equals("success")) {
                CalloutManager.getInstance().showHtmlToast("授权成功");
                //对数据进行更新，并刷新列表
                TaskAccountManager.getInstance().requestAccounts(taskId);
            }
        } catch (Exception e) {
        }
    }

    private void handleAcceptResult(String result) {
        // Re-enabled before the error check, so both a failed and a successful accept let the user
        // try again.
        setButtonsEnabled(true);

        if (RespErrorManager.handleError(result)) return;

        try {
            JSONObject obj = new JSONObject(result);
            String status = obj.getString("status");

            if (status.equals("success")) {
                // sendtype carries the send mode: 0 is the scheduled send from onClickTimerSend,
                // and its toast includes the server's date; any other value gets the sent-now
                // toast.
                if (obj.getInt("sendtype") == 0) {
                    CalloutManager.getInstance().showHtmlToast("接单成功，任务将在" + obj.getString("date") + "发布！");
                } else {
                    CalloutManager.getInstance().showHtmlToast("接单成功，任务已成功发布！");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDocsResult(String result) {
        if (RespErrorManager.handleError(result)) return;

        try {
            JSONObject obj = new JSONObject(result);
            String status = obj.getString("status");

            if (status.equals("success")) {
                JSONArray docs = obj.getJSONArray("data");

                try {
                    // is_addfans is optional; if it is missing, isAddFans keeps its earlier value,
                    // which starts as false.
                    isAddFans = (obj.getInt("is_addfans") == 1);
                } catch (Exception e) {
                }

                parseDocs(docs);
                updateAdCheckBox();
                // Buttons become clickable only for a non-empty list, which keeps selectedDocIndex
                // 0 valid for sendTask.
                if (!docList.isEmpty()) {
                    timerSendButton.setClickable(true);
                    sendButton.setClickable(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both a success and a parse failure and hides the progress bar shown by
        // loadTaskDocs; the early return after handleError skips it.
        refreshLists();
    }

    private void updateAdCheckBox() {
        Log.d("TaskAcceptActivity", "isAddFans:" + isAddFans + "  taskType:" + taskType);
        // This only ever shows the checkbox; nothing in this screen hides it again after a later
        // reply.
        if (!isAddFans) {
            adCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the doc list is refreshed here; the account list is refreshed in onStrings.
     */
    private void refreshLists() {
        docAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setDocsSelected(boolean value) {
        for (TaskDocData item : docList) {
            item.isSelected = value;
        }
    }

    private void setDocsShowAd(boolean value) {
        for (TaskDocData item : docList) {
            item.showAd = value;
        }
    }

    private void setAccountsSelected(boolean value) {
        // Walks the manager's account list, the same list the account adapter was built from in
        // onCreate.
        for (TaskAccountData item : TaskAccountManager.getInstance().getAccounts()) {
            item.isSelected = value;
        }
    }


    //docs:{doc{id:docId,text:text,link:link}}
    private void parseDocs(JSONArray docs) {
        // The list is rebuilt from scratch each time. The fields id, text, link, taskid and pic
        // are required, so a missing one throws and stops parsing with only the docs before it in
        // the list. type is optional and keeps TaskDocData's default if missing. For three docs
        // the first is flagged selected, the other two are not, and selectedDocIndex is 0.
        try {
            int len = docs.length();
            TaskDocData taskDoc = null;

            docList.clear();
            selectedDocIndex = 0;

            for (int i = 0; i < len; ++i) {
                JSONObject obj = docs.getJSONObject(i);

                taskDoc = new TaskDocData();

                taskDoc.id = obj.getString("id");
                taskDoc.text = obj.getString("text");
                taskDoc.link = obj.getString("link");
                //任务ID
                taskDoc.taskid = obj.getString("taskid");
                try {
                    taskDoc.type = obj.getInt("type");
                    Log.d("TaskAcceptActivity", "订单类型:" + taskDoc.type);
                } catch (Exception e) {
                    Log.d("TaskAcceptActivity", "无法获得订单类型");
                }

                // Forward-type docs must carry forwardurl, or parsing stops here; forward_url is
                // read only if it is present.
                if (taskDoc.type == TaskDocData.ZHUAN_FA_TYPE) {
                    taskDoc.forwardurl = obj.getString("forwardurl");

                    try {
                        taskDoc.forward_url = obj.getString("forward_url");
                    } catch (Exception e) {
                    }
                }

                String picString = obj.getString("pic");

                // A comma-separated value such as "a.jpg,b.jpg" gives two ImageData entries, each
                // using the same URL for all three sizes; a blank value leaves pic unset.
                if (!StringTools.isBlank(picString) && picString != null) {
                    taskDoc.pic = new ArrayList<>();

                    String[] picArray = picString.split(",");
                    for (String item : picArray) {
                        ImageData pic = new ImageData();
                        pic.thumbnail = item;
                        pic.bmiddle = item;
                        pic.square = item;
                        taskDoc.pic.add(pic);
                    }
                }

                //初始都选中第一个doc
                if (docList.size() == 0) {
                    taskDoc.isSelected = true;
                } else {
                    taskDoc.isSelected = false;
                }

                docList.add(taskDoc);
            }

            // Takes the type of the last doc; an empty array leaves taskType unchanged.
            if (taskDoc != null)
                taskType = taskDoc.type;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStrings(String... param) {
        // Called by TaskAccountManager when the accounts change, and directly after an account
        // tap; the parameters are not used. With no accounts, both the list and its label are
        // hidden.
        accountAdapter.notifyDataSetChanged();

        ExpandableHeightListView listView = (ExpandableHeightListView) findViewById(R.id.listAccount);
        TextView tvAccountLabel = (TextView) findViewById(R.id.tvAccountLabel);
        if (accountAdapter.getCount() < 1) {
            listView.setVisibility(View.INVISIBLE);
            tvAccountLabel.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tvAccountLabel.setVisibility(View.VISIBLE);
        }
    }


     /*
    * 按钮回调
    * */

    /***
     * 立即发送
     **/
    public void onClickSend(View v) {
        // validateSelection returns true when sending must stop, so only a passing selection
        // reaches sendTask.
        if (!validateSelection()) {
            Log.d("TaskAcceptActivity", "立即发送account " + ((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).nick);
            Log.d("TaskAcceptActivity", "    文档" + ((TaskDocData) docAdapter.getItem(selectedDocIndex)).text);

            // Mode 1 with an empty date sends at once.
            sendTask(1, "");
        }
    }

    /***
     * 定时发送
     **/
    public void onClickTimerSend(View v) {
        if (!validateSelection()) {
            final TimePickerPanel panel = new TimePickerPanel(this);
            addContentView(panel, panel.getLayoutParams());

            // Defaults the picker to 30 minutes from now, which is inside the 15-minute minimum.
            panel.getTimePicker().setTime(new Date(new Date().getTime() + 30 * 60 * 1000L));
            panel.getTimePicker().setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    Log.d("TaskAcceptActivity", TimeTools.formatDateTime(date));

                    //参数检查，通过后才负责发布
                    if (!validateTimerDate(date)) {
                        panel.dismiss();

                        Log.d("TaskAcceptActivity", "定时发送account " + ((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).nick);
                        Log.d("TaskAcceptActivity", "    文档" + ((TaskDocData) docAdapter.getItem(selectedDocIndex)).text);

                        sendTask(0, TimeTools.formatDateTime(date));
                    }
                }
            });
        }
    }


    /*
    * 自定义验证逻辑
    * */
    public boolean validateSelection() {
        //账号个数
        if (TaskAccountManager.getInstance().getAccounts().size() <= 0) {
            showBindDialog();
            return true;
        }

        if (selectedAccountIndex == -1) {
            CalloutManager.getInstance().showHtmlToast("请选择接单账号");
            return true;
        }

        boolean isSelected = ((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).isSelected;
        if (!isSelected) {
            CalloutManager.getInstance().showHtmlToast("请选择接单账号");
            return true;
        }

        return false;
    }


    /****************
     * 授权和账号检查逻辑
     *******************/

    public boolean validateAccount() {
        //-------未授权----------//
        if (((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).plattype == 0 &&//sina
                ((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).accesstoken_status == 0//授权过期
                ) {
            pendingRebindAccount = (TaskAccountData) accountAdapter.getItem(selectedAccountIndex);
            showUnbindDialog();
            return true;
        }

        //-----未达到账号等级-----//
        if (((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).level == 0) {
            CalloutManager.getInstance().showHtmlToast("该账号未达到接单账号等级要求，暂时不能接单。");
            return true;
        }

        //-----未达到账号质量-----//
        if (((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).followers_count < 100) {
            CalloutManager.getInstance().showHtmlToast("该账号未达到接单质量要求，暂时不能接单。");
            return true;
        }

        //-----其他-------//
        if (((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).blackStatus == 1) {
            CalloutManager.getInstance().showHtmlToast("该账号违反了《自媒体服务协议》，已取消接单权限。");
            return true;
        }

        return false;
    }

    private Boolean validateTimerDate(Date date) {
        boolean isError = false;
        Date now = new Date();
        Log.d("TaskAcceptActivity", now.toString());
        // Example: a time 10 minutes ahead is earlier than now plus 900000 ms, so it is rejected
        // with the minimum-time toast.
        if (date.getTime() < now.getTime() + timerMinMinutes * 60 * 1000) {
            CalloutManager.getInstance().showHtmlToast("定时发布时间不能小于" + timerMinMinutes + "分钟");
            isError = true;
        }

        // 7 days is 7*24*60*60*1000 = 604800000 ms, which fits in an int.
        if (date.getTime() > now.getTime() + timerMaxDays * 24 * 60 * 60 * 1000) {
            CalloutManager.getInstance().showHtmlToast("定时发布时间不大于" + timerMaxDays + "天");
            isError = true;
        }

        return isError;
    }

    private void showBindDialog() {
        Log.d("TaskAcceptActivity", "show share dialog....");

        // Only button1 gets a listener here; clearing pendingRebindAccount makes the authorization
        // result lead to a fresh bind rather than a rebind.
        final CustomAlertWithButtons dialog = (CustomAlertWithButtons) AlertFactory.getInstance().createAlert(this, "two button sytle");

        dialog.setTexts("您还未绑定自媒体账号，不能接单！", "立即绑定", "稍后再说");
        addContentView(dialog, dialog.getLayoutParams());

        dialog.getButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingRebindAccount = null;
                WeiboManager.getInstance().authorize();
                dialog.close();
            }
        });
    }

    private void showUnbindDialog() {
        // expire is multiplied by 1000 before being turned into a Date, so it is treated as
        // seconds; both lines only log, and then authorization starts.
        Log.d("TaskAcceptActivity", "去授权" + new Date(((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).expire * 1000L) + "/" + ((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).expire);
        Log.d("TaskAcceptActivity", "now :" + new Date(ServerTimeManager.getInstance().getServerTime()) + "/" + ServerTimeManager.getInstance().getServerTime());
        WeiboManager.getInstance().authorize();
    }


    /*
    *
    * 发送任务
    * */
    private void sendTask(int timeType, String date) {
        // Stays disabled until handleAcceptResult re-enables it, so a second accept cannot be
        // submitted while one is pending.
        setButtonsEnabled(false);

        int showad = 0;


        // showad is 1 only when the chosen doc carries the flag from the ad checkbox.
        if (((TaskDocData) docAdapter.getItem(selectedDocIndex)).showAd)
            showad = 1;

        RequestPackage request = TaskAcceptRequest.createAcceptTask(
                //taskid
                taskId,
                //accountid
                ((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).id,
                //plattype
                ((TaskAccountData) accountAdapter.getItem(selectedAccountIndex)).plattype,
                //sendtype
                timeType,
                //docid
                ((TaskDocData) docAdapter.getItem(selectedDocIndex)).id,
                //date
                date,
                //是否允许业务宣传
                showad
        );
        HttpManager.getInstance().addRequest(request);
    }

    //授权回调

    @Override
    public void onStatus(int status) {
        // Status 2 shows a failure toast and 3 a cancellation toast. Status 1 binds when no
        // account is pending; otherwise it compares the authorized user id with the pending
        // account's platid and sends a rebind only if they match, else it just shows an alert.
        switch (status) {
            case 1:

                Log.d("TaskAcceptActivity", "rebindItem:" + pendingRebindAccount);
                if (pendingRebindAccount == null) {
                    requestBind();
                } else {
                    String userId = WeiboManager.getInstance().getUserId();

                    if (!userId.equals(pendingRebindAccount.platid)) {
                        showRebindAlert();
                    } else {
                        requestRebind();
                    }
                }

                break;
            case 2:
                CalloutManager.getInstance().showHtmlToast("授权失败");
                break;
            case 3:
                //主动取消
                CalloutManager.getInstance().showHtmlToast("您取消了本次授权");
                break;
        }
    }

    private void showRebindAlert() {
        // Tells the user that the authorized account differs from the chosen one; no request is
        // sent.
        CustomAlert alert = (CustomAlert) AlertFactory.getInstance().createAlert(this, "one button sytle");

        alert.setTexts("授权账号与所选账号不一致，\n请使用微博客户端登录授权账号后，\n再在TASKAPP进行授权", "我知道了");
        addContentView(alert, alert.getLayoutParams());
    }


    /*****************
     * 重新绑定
     *******************/


    private void requestRebind() {
        // Sent without parameters from this screen; a successful reply, through onResponse,
        // re-requests the task's accounts.
        RequestPackage request = RebindWeiboRequest.create();
        HttpManager.getInstance().addRequest(request);
    }

    private void requestBind() {
        RequestPackage request = BindWeiboRequest.create();
        HttpManager.getInstance().addRequest(request);
    }


    /**
     * Uses setEnabled, a separate flag from the setClickable calls used while docs are loading, so
     * both must allow clicks for a button to work.
     */
    private void setButtonsEnabled(boolean value) {
        timerSendButton.setEnabled(value);
        sendButton.setEnabled(value);
    }

}
