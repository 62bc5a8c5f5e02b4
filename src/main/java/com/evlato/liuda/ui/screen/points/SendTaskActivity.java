/*
 * Publishes a points-paid promotion task for one Weibo post. The user picks a post from the list
 * WeiboListManager supplies, or types a link into an overlay dialog; either path sets weiboUrl and
 * sends a link lookup, and a successful reply swaps the list for a preview of that post. The user
 * then picks a subject tag, a per-unit point price from a slide-up panel, and a count capped at
 * integral / pointsPerUnit. The send button shows only while the count parses to a nonzero number.
 * Sending posts the url, count, price, subject id, pay type and mediaId, and success ends the
 * screen with RESULT_OK. Network, list and subject listeners are added in onResume and removed in
 * onPause, so replies reach the screen only while it is in the foreground.
 */
package com.evlato.liuda.ui.screen.points;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.points.SendPaymentManager;
import com.evlato.liuda.control.app1.points.SubjectManager;
import com.evlato.liuda.control.app1.points.adapter.SubjectTagAdapter;
import com.evlato.liuda.control.app1.points.adapter.WeiboPostAdapter;
import com.evlato.liuda.model.points.SubjectData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.CreateTaskReq;
import com.evlato.liuda.netWork.request.TaskUrlRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboListManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.dialogs.GetWeiboUrlDialog;
import com.evlato.liuda.ui.customUI.dialogs.ShowUrlDialog;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.SinglePointPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.KeyboardWatcher;
import com.evlato.liuda.utils.NumberUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network replies through ResponseListener.onResponse, keyed by request tag, and
 * notifications from the subject and Weibo list managers through StringListener.onStrings.
 */
public class SendTaskActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {


    /**
     * Registered with HttpManager in onResume and removed in onPause. The case labels in
     * onResponse repeat these two strings, so a change here must be made there too.
     */
    public static final String[] shareTimeRequestTags = {"get weibo link info req", "send task req"};

    /**
     * Runs when the edit icon is tapped and on every WeiboListManager notification. Each run
     * builds a new adapter over the manager's current items and replaces the old one.
     */
    private void loadWeiboList() {

        weiboList = (ExpandableHeightListView) findViewById(R.id.list_weibo);
        weiboList.setExpanded(true);

        weiboAdapter = new WeiboPostAdapter(this, R.layout.list_item_weibo, WeiboListManager.getInstance().getItems());
        weiboList.setAdapter(weiboAdapter);
        weiboAdapter.notifyDataSetChanged();

        weiboAdapter.setOnHutuClickListener(new WeiboPostAdapter.OnHutuClickListener() {
            @Override
            public void onHutuClick(View view, int position) {
                // The position indexes the same manager list the adapter was built from, so the
                // tapped row and the URL match while that list is unchanged.
                weiboUrl = WeiboListManager.getInstance().getItems().get(position).url;

                requestLinkInfo(weiboUrl);

            }
        });
    }
    /**
     * Must run before the rest of onCreate, because the listeners set up there dereference these
     * fields. The third section starts hidden.
     */
    private void bindViews() {
        rootView = (LinearLayout) findViewById(R.id.rootview);

        beforeLayout = (RelativeLayout) findViewById(R.id.rl_before);
        afterLayout = (RelativeLayout) findViewById(R.id.rl_after);

        modifyIcon = (ImageView) findViewById(R.id.iv_modify);
        nameView = (TextView) findViewById(R.id.tv_name);

        picView = (ImageView) findViewById(R.id.iv_pic);
        contentView = (TextView) findViewById(R.id.tv_content);

        pointLayout = (RelativeLayout) findViewById(R.id.rl1);
        singlePointView = (TextView) findViewById(R.id.tv_single_point);

        countEdit = (EditText) findViewById(R.id.tv_count);
        totalPointView = (TextView) findViewById(R.id.tv_total_point);

        sendButton = (LinearLayout) findViewById(R.id.btn_send_task);
        cannotClickView = (TextView) findViewById(R.id.tv_can_not_click);

        taskTipView = (TextView) findViewById(R.id.tv_task_tip);

        thirdLayout = (RelativeLayout) findViewById(R.id.rl3);
        thirdLayout.setVisibility(View.GONE);
    }
    /**
     * Starts as an empty string. onCreate overwrites it with the "mediaid" extra, which is null
     * when the intent lacks that extra. It is sent unchanged with the create-task request.
     */
    private String mediaId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_task);

        if (getIntent() != null) {
            mediaId = getIntent().getStringExtra("mediaid");
        }

        header = (Header) findViewById(R.id.header);
        header.setTitle("选择微博");

        BackButton back = BackButtonFactory.getInstance().createBackButton(this);
        List<View> left = new ArrayList<>();
        left.add(back);
        header.setLeftItems(left);

        //初始化视图
        bindViews();

        //初始化话题列表
        initSubjects();

        //初始化checkbox
        initCheckBox();

        //初始化编辑模块
        modifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Returns from the preview to list mode and rebuilds the list, so another post can
                // be chosen. The chosen URL is only replaced by the next pick.
                afterLayout.setVisibility(View.GONE);
                beforeLayout.setVisibility(View.VISIBLE);
                header.setTitle("选择微博");
                loadWeiboList();
            }
        });

        //初始化链接工具
        initLinkButtons();

        //点
        pointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Closes the soft keyboard before the point panel is added as an overlay.
                if (SystemTools.isInputMethodActive()) {
                    SystemTools.hideSoftInput(SendTaskActivity.this);
                }
                showPointPanel();
            }
        });

        //积分总量
        integral = PointsManager.getInstance().getAllPoint();
        // Sets the first cap on the count using the default price of 10 per unit. For example, 250
        // points allow at most 25 units. updateTotalPoint recomputes the cap once a price is
        // chosen.
        maxCount = integral / 10;
        // The count is checked when the keyboard closes rather than on every keystroke, so the
        // user can type freely and the value is then clamped into 0..maxCount.
        KeyboardWatcher.attach(this, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
            }

            @Override
            public void onKeyboardHidden(int height) {

                // Stays 0 for empty text and for values below 1, so the total shown becomes 0 in
                // those cases.
                int nCount = 0;

                String str = countEdit.getText().toString();
                int count = maxCount;

                try {
                    if (!str.equals("")) {

                        if (Integer.parseInt(str) < 1) {
                            countEdit.setText("0");
                        } else if (Integer.parseInt(str) > maxCount) {
                            countEdit.setText("" + maxCount);
                            nCount = count;
                        } else {
                            // Removes leading zeros, for example "007" becomes "7". The parsed
                            // value 7 is used for the total either way.
                            if (str.charAt(0) == '0') {
                                countEdit.setText("" + Integer.parseInt(str));
                            }
                            nCount = Integer.parseInt(str);
                        }
                    }
                } catch (Exception ex) {
                    // Reached when the text does not parse as an int, for example a number with
                    // more digits than an int can hold. The count is then clamped to the cap, as
                    // with a value that is too large.
                    countEdit.setText("" + maxCount);
                    nCount = count;
                }

                // Uses the current price. For example, 7 units at 30 points each shows 210.
                totalPointView.setText("" + nCount * pointsPerUnit);
            }
        });
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 0 turns the count red and shows the tip. Empty or unparsable text keeps
                // the normal color.
                Integer number = NumberUtils.parseInteger(s);
                if (number != null && number == 0) {

                    countEdit.setTextColor(0xFFFF3E59);
                    taskTipView.setVisibility(View.VISIBLE);
                } else {
                    countEdit.setTextColor(0xFF3C3C3C);
                    taskTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a nonzero parsed count reveals the send button. Empty text or 0 shows the
                // disabled placeholder view instead.
                Integer number = NumberUtils.parseInteger(s);
                if (number != null && number != 0) {
                    showSubmitButton();
                } else {
                    hideSubmitButton();
                }
            }
        });

        //发送任务
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Disabled to block repeat taps while the request is in flight.
                // handleSendTaskResponse enables it again when any reply arrives.
                sendButton.setEnabled(false);

                // The button is visible only when the count text parses to a nonzero number, so
                // this parse has digits to read.
                int count = Integer.parseInt(countEdit.getText().toString());
                int singlePoint = Integer.parseInt(singlePointView.getText().toString());

                int payType = 1;

                // Pay type 2 marks the post as original content and 1 marks it as not original.
                // The value comes from the custom checkbox state.
                if (isOriginal) {
                    payType = 2;
                } else {
                    payType = 1;
                }

                // subjectId is sent in the threadType slot. It keeps the int default of 0 until a
                // subject tag is tapped.
                requestSendTask(count, singlePoint, subjectId, payType);

            }
        });
    }

    // 初始化checkBox
    private void initCheckBox() {

        final CheckBox orginalCheckBox = (CheckBox) findViewById(R.id.checkbox);

        // The flag resets on each onCreate. The listener below toggles the flag and the checkbox's
        // selected state together, so the drawn state follows the flag.
        isOriginal = false;
        orginalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (isOriginal) {
                    isOriginal = false;
                    orginalCheckBox.setSelected(false);
                } else {
                    isOriginal = true;
                    orginalCheckBox.setSelected(true);
                }
            }
        });

        ImageView orginalHelpButton = (ImageView) findViewById(R.id.iv_help);
        orginalHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // Opens the explanation page for "original" inside the app's web screen, with a
                // fixed title.
                String url = HttpManager.bgpBaseUrl +"/home/mediaapp/orginalStatement";

                Intent intent = new Intent(SendTaskActivity.this, SimpleWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "什么是原创");

                SendTaskActivity.this.startActivity(intent);
            }
        });

    }

    //初始化话题列表
    private boolean subjectListExpanded;
    /**
     * Adapter over SubjectManager's list. Selection is stored as isSelected on the shared
     * SubjectData items, so the manager and the grid see the same flags.
     */
    private SubjectTagAdapter subjectAdapter;
    private ExpandableGridView subjectGrid;
    private ImageView arrowView;
    private TextView subjectView;

    private Header header;
    private LinearLayout rootView;

    private RelativeLayout beforeLayout;//选择微博列表
    private RelativeLayout afterLayout;//选中的微博

    private ImageView modifyIcon;//编辑
    private TextView nameView;//微博用户名
    private ImageView picView;//头像
    private TextView contentView;//内容
    private ExpandableHeightListView weiboList;//微博全部列表
    private WeiboPostAdapter weiboAdapter;

    /**
     * Set either by tapping a list row or by the manual-link dialog. It is the URL sent in both
     * the link lookup and the create-task request.
     */
    private String weiboUrl;//选择的微博或者用户添加的微博

    private RelativeLayout pointLayout;
    private TextView singlePointView;

    private EditText countEdit;
    private TextView totalPointView;
    private LinearLayout sendButton;
    private TextView cannotClickView;
    private TextView taskTipView;

    /**
     * A snapshot of the user's points taken once in onCreate. Both the per-unit price check and
     * the count cap are measured against it.
     */
    private int integral = 0;
    /**
     * The largest allowed count, always computed as integral / pointsPerUnit with integer
     * division.
     */
    private int maxCount = 0;

    private RelativeLayout thirdLayout;

    /**
     * The price per unit. updateTotalPoint reads it from singlePointView, and it keeps its
     * previous value when that text does not parse.
     */
    private int pointsPerUnit = 10;

    /**
     * The grid starts expanded. The arrow collapses it, and picking a tag also collapses it.
     * Expanding it again reapplies the stored selection.
     */
    private void initSubjects() {
        subjectListExpanded = true;

        arrowView = (ImageView) findViewById(R.id.ivArrow2);
        subjectView = (TextView) findViewById(R.id.tv_subject);
        subjectView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new subject name re-checks the count, so the button state matches the current
                // count whenever the subject changes.
                Integer number = NumberUtils.parseInteger(countEdit.getText());
                if (number != null && number != 0) {
                    showSubmitButton();
                } else {
                    hideSubmitButton();
                }
            }
        });

        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (subjectListExpanded) {
                    arrowView.setImageResource(R.drawable.custom_down_arrow);
                    subjectGrid.setVisibility(View.GONE);
                    subjectListExpanded = false;
                } else {
                    arrowView.setImageResource(R.drawable.custom_up_arrow);
                    subjectGrid.setVisibility(View.VISIBLE);

                    // Reapplies the selected index kept in SubjectManager, in case the list
                    // changed while the grid was collapsed.
                    refreshSubjectList();
                    subjectListExpanded = true;
                }
            }
        });
        subjectAdapter = new SubjectTagAdapter(this, R.layout.layout_item_subject, SubjectManager.getInstance().getSubjectList());
        subjectGrid = (ExpandableGridView) findViewById(R.id.gridView);
        subjectGrid.setAdapter(subjectAdapter);
        subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                VdsAgent.onItemClick(this, adapterView, view, position, l);

                // Clears every flag first, so at most one tag is marked. The index, id and name
                // below all come from the same position in SubjectManager's list.
                clearSubjectSelection(false);
                subjectAdapter.getItem(position).isSelected = true;
                subjectAdapter.notifyDataSetChanged();

                SubjectManager.getInstance().setSelectedIndex(position);

                subjectId = SubjectManager.getInstance().getSubjectList().get(position).id;

                // Setting this text also triggers the subject TextWatcher, which re-evaluates the
                // send button.
                subjectView.setText(SubjectManager.getInstance().getSubjectList().get(position).name);
                arrowView.setImageResource(R.drawable.custom_down_arrow);
                subjectGrid.setVisibility(View.GONE);
                subjectListExpanded = false;
            }
        });
        subjectGrid.setAdapter(subjectAdapter);
    }

    //互推工具

    private GetWeiboUrlDialog getUrlDialog;
    private Button addLinkButton;
    private TextView introduceView;

    /**
     * Sets up the underlined help link, which opens a page dialog, and the button that opens the
     * manual URL dialog with an empty field.
     */
    private void initLinkButtons() {
        addLinkButton = (Button) findViewById(R.id.btn_add_link);
        introduceView = (TextView) findViewById(R.id.tv_introduce);
        introduceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        introduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String url = HttpManager.apiBaseUrl+"/app/?c=common.page&dir=integral&name=how_weibourl";

                ShowUrlDialog urlDialog = ShowUrlDialog.create(SendTaskActivity.this, url);
                urlDialog.setCancelable(true);
                // A ShowUrlDialog that is a Dialog is shown through VdsAgent.showDialog so the
                // analytics agent records it. Any other kind is shown with its own show().
                if (!(urlDialog instanceof Dialog)) {
                    urlDialog.show();
                } else {
                    VdsAgent.showDialog((Dialog) urlDialog);
                }

            }
        });
        addLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showUrlDialog("");
            }
        });

    }

    /**
     * True while the manual URL dialog is on screen. handleLinkInfoResponse uses it to decide
     * between showing errors inside the dialog and showing them as a toast.
     */
    private boolean dialogActive;

    /**
     * 手工获取互推链接
     *
     * @param url
     */
    private void showUrlDialog(String url) {
        // Each call adds a new dialog view covering the whole content area and replaces
        // getUrlDialog. Cancel and a successful lookup remove it again.
        dialogActive = true;

        getUrlDialog = new GetWeiboUrlDialog(this);
        addContentView(getUrlDialog, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // A non-empty argument pre-fills the input. The only caller here passes "", so the field
        // starts blank.
        if (!url.equals("")) {
            getUrlDialog.urlInput.setText(url);
        }

        getUrlDialog.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialogActive = false;
                getUrlDialog.removeFromParent();
            }
        });

        getUrlDialog.getUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                weiboUrl = getUrlDialog.urlInput.getText().toString().trim();

                // Input with Chinese characters is rejected inside the dialog and no request is
                // made.
                if (StringTools.containsChinese(weiboUrl)) {
                    getUrlDialog.errorText.setText("链接不能包含中文");
                } else {
                    // The fetch button stays disabled until handleLinkInfoResponse enables it on
                    // the reply, which blocks duplicate lookups.
                    getUrlDialog.getUrlText.setEnabled(false);
                    requestLinkInfo(weiboUrl);
                }
            }
        });
    }

    //积分计划

    private int subjectId;
    private boolean isOriginal;

    private SinglePointPanel pointPanel;
    private List<String> pointValues;

    /**
     * Each call builds a fresh panel over the fixed price list and adds it on top of the content.
     * Confirm closes it only when the user has enough points.
     */
    private void showPointPanel() {
        pointValues = Arrays.asList("10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "150", "200", "250", "300", "350", "400", "450", "500");
        pointPanel = new SinglePointPanel(this, pointValues);
        addContentView(pointPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pointPanel.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // A price above the whole balance is refused and the panel stays open. For
                // example, with 120 points, choosing "150" shows the toast.
                if (integral < Integer.parseInt(pointValues.get(pointPanel.selectedIndex))) {
                    CalloutManager.getInstance().showHtmlToast("你的积分不足，请重新选择！");
                    return;
                }

                singlePointView.setText(pointValues.get(pointPanel.selectedIndex));
                pointPanel.dismiss();
                updateTotalPoint();
            }
        });
    }

    /**
     * Reads the price just shown, recomputes the cap, then clamps the count and total. For
     * example, with 1000 points at 30 per unit the cap is 33, so a count of 50 becomes 33 with a
     * total of 990.
     */
    private void updateTotalPoint() {

        try {
            pointsPerUnit = Integer.parseInt(singlePointView.getText().toString());
        } catch (Exception ex) {

        }

        maxCount = integral / pointsPerUnit;

        if (!TextUtils.isEmpty(countEdit.getText())) {
            // A count too large for int is clamped like any count above maxCount.
            Integer count = NumberUtils.parseInteger(countEdit.getText());
            if (count == null || count > maxCount) {
                countEdit.setText("" + maxCount);

                totalPointView.setText("" + pointsPerUnit * maxCount);
            } else {
                totalPointView.setText("" + pointsPerUnit * count);
            }
        }
    }

    //发送任务请求
    private void requestSendTask(int hits, int points, int threadType, int payType) {
        // The reply comes back through onResponse under the "send task req" tag.
        RequestPackage req = CreateTaskReq.createTaskWithPayType(weiboUrl, hits, points, threadType, payType,mediaId);
        HttpManager.getInstance().addRequest(req);
    }

    //请求微博id和名称
    private void requestLinkInfo(String link) {
        // The reply comes back through onResponse under the "get weibo link info req" tag.
        RequestPackage req = TaskUrlRequest.build(link);
        HttpManager.getInstance().addRequest(req);
    }

    //网络请求回复
    @Override
    public void onResponse(String tag, String response) {
        // Routes each reply by its tag. Tags not listed are ignored.
        switch (tag) {
            case "get weibo link info req":
                handleLinkInfoResponse(response);
                break;
            case "send task req":
                handleSendTaskResponse(response);
                break;
            default:
                break;
        }
    }

    //获取链接回复
    private void handleLinkInfoResponse(String response) {
        // Runs on every lookup reply, success or error, so the dialog's fetch button is usable
        // again. It runs only when a dialog has been created.
        if (getUrlDialog != null) {
            getUrlDialog.getUrlText.setEnabled(true);
        }

        JSONObject json = null;
        try {
            json = new JSONObject(response);

            // With org.json, getString throws JSONException when "err" is absent. The exception is
            // caught, and control moves on to the status check. When "err" is present, its message
            // goes to the dialog and, if no dialog is open, also to a toast.
            if (json.getString("err") != null) {
                if (getUrlDialog != null) {
                    getUrlDialog.errorText.setText(JsonUtils.getString(json, "msg"));
                }

                if (!dialogActive) {
                    CalloutManager.getInstance().showHtmlToast(JsonUtils.getString(json, "msg"));
                }

                return;
            }
        } catch (JSONException ex) {
        }

        try {

            // Only a status of "success" shows the preview. Any other status leaves the screen as
            // it is.
            boolean status = json.getString("status").equals("success");
            if (status) {

                // A successful lookup closes the manual dialog if one was created, and clears
                // dialogActive.
                if (getUrlDialog != null) {
                    dialogActive = false;
                    getUrlDialog.removeFromParent();
                }

                JSONObject data = JsonUtils.getJsonObject(json, "data");

                // The value is not kept, but org.json's getString throws when "id" is missing. The
                // catch then skips the preview.
                data.getString("id");
                String pic = data.getString("weibo_pic");
                String name = data.getString("weibo_name");
                String content = data.getString("weibo_content");

                showWeiboPreview(name, pic, content);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //显示获取链接回复数据
    private void showWeiboPreview(String name, String pic, String content) {

        // Switches from list mode to preview mode. The edit icon's listener reverses this switch.
        header.setTitle("发布互推");

        beforeLayout.setVisibility(View.GONE);
        afterLayout.setVisibility(View.VISIBLE);

        nameView.setText("@" + name);
        contentView.setText(content);
        ImageLoadCenter.getInstance().loadImageWithError(pic, picView, 0, 0);
    }

    //发送任务回复
    private void handleSendTaskResponse(String response) {
        // Runs for every reply to the send request, so a failed attempt can be retried.
        sendButton.setEnabled(true);
        // The body is parsed only when RespErrorManager.handleError returns false.
        if (!RespErrorManager.handleError(response)) {

            try {
                JSONObject json = new JSONObject(response);
                boolean status = json.getString("status").equals("success");
                if (status) {

                    Intent intent = new Intent();
                    // Returns RESULT_OK with an empty intent to the caller, then closes the
                    // screen.
                    setResult(RESULT_OK, intent);

                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        JAnalyticsInterface.onPageStart(this, "发布编辑页");
        MobclickAgent.onPageStart("发布互推");
        MobclickAgent.onResume(this);

        // Each registration here has a matching removal in onPause. Callbacks therefore arrive
        // only while the screen is resumed.
        SubjectManager.getInstance().addCallback(this);

        HttpManager.getInstance().addListeners(shareTimeRequestTags, this);

        // Points the Weibo list at the current media's id and reloads it. The reload notifies
        // through onStrings, which rebuilds the list view.
        WeiboListManager.getInstance().setUid(SendPaymentManager.getInstance().getMedia().id);
        WeiboListManager.getInstance().reload();
        WeiboListManager.getInstance().addListener(this);
        SubjectManager.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        JAnalyticsInterface.onPageEnd(this, "发布编辑页");
        MobclickAgent.onPageEnd("发布互推");
        MobclickAgent.onPause(this);

        HttpManager.getInstance().removeListeners(shareTimeRequestTags, this);
        WeiboListManager.getInstance().removeListener(this);

        SubjectManager.getInstance().removeCallback(this);
    }

    @Override
    public void onStrings(String... data) {
        // Subject notifications refresh the grid only when the second string is "list change". Any
        // notification whose first string is "WeiboListManager" rebuilds the Weibo list.
        if (data.length > 0 && data[0].equals("SubjectManager") && data[1].equals("list change")) {
            refreshSubjectList();
        }

        if (data.length > 0 && data[0].equals("WeiboListManager")) {
            loadWeiboList();
        }
    }

    /**
     * A negative stored index means no subject is chosen, so the flags stay as they are. The
     * adapter is told to redraw in both cases.
     */
    private void refreshSubjectList() {
        if (SubjectManager.getInstance().getSelectedIndex() >= 0) {
            clearSubjectSelection(false);
            subjectAdapter.getItem(SubjectManager.getInstance().getSelectedIndex()).isSelected = true;
        }

        subjectAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the isSelected flag on every subject in the manager's list. The boolean argument is
     * not read.
     */
    private void clearSubjectSelection(boolean exclude) {
        for (SubjectData item : SubjectManager.getInstance().getSubjectList()) {
            item.isSelected = false;
        }
    }

    /**
     * Shows the real send button and hides the placeholder view. hideSubmitButton does the
     * reverse.
     */
    private void showSubmitButton() {
        sendButton.setVisibility(View.VISIBLE);
        cannotClickView.setVisibility(View.GONE);
    }

    private void hideSubmitButton() {
        sendButton.setVisibility(View.GONE);
        cannotClickView.setVisibility(View.VISIBLE);
    }
}
