/*
 * Lets the user post a task for an article: they paste or type its URL, the screen fetches a cover
 * and title, then they choose a per-unit point price, a count and a subject before sending. The
 * view moves from beforeLayout (URL entry) to afterLayout (preview) when the article request
 * succeeds, and the modify button switches back. Network results come back through onResponse by
 * tag, and SubjectManager pushes list changes through onStrings. Both listeners are registered in
 * onResume and removed in onPause. The send button is shown only while the preview is visible and
 * the count parses to a non-zero number, and a successful send finishes with RESULT_OK.
 */
package com.evlato.liuda.ui.screen.points;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.points.SubjectManager;
import com.evlato.liuda.control.app1.points.adapter.SubjectGridAdapter;
import com.evlato.liuda.model.points.SubjectData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.CreateTaskReq;
import com.evlato.liuda.netWork.request.integral.wx.WxArticleReq;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.panel.SinglePointPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.KeyboardWatcher;
import com.evlato.liuda.utils.NumberUtils;
import com.evlato.liuda.utils.SystemTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SendWeixinHutuiActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {

    /**
     * Tags for the two requests this screen listens for. onResponse switches on the same literal
     * strings, so both places must change together.
     */
    public static final String[] requestTags = new String[]{
            "get wxartical req",
            "send task req"};

    /*before layout*/
    private RelativeLayout beforeLayout;

    private TextView introduceText;

    private RelativeLayout urlLayout;

    private EditText urlEdit;

    private ImageView clearUrlButton;

    private ProgressBar progressBar;
    /*after layout*/
    private RelativeLayout afterLayout;
    /*修改按钮*/
    private ImageView modifyButton;
    /*封面*/
    private ImageView picView;
    /*内容*/
    private TextView contentText;

    private RelativeLayout pointsLayout;
    /*单价*/
    private TextView singlePointText;
    /*数量*/
    private EditText countEdit;
    /*总共*/
    private TextView totalPointText;

    private TextView taskTipText;

    private LinearLayout sendButton;

    private TextView cannotClickText;

    private Header header;
    /*话题图标*/
    private ExpandableGridView subjectGrid;

    private SubjectGridAdapter subjectAdapter;

    private LinearLayout loadMoreLayout;

    private TextView loadMoreText;

    private ImageView loadMoreArrow;

    /**
     * Whether the subject grid shows its full list; toggled by the load-more row.
     */
    private boolean expanded;

    private TextView subjectText;

    /**
     * A new panel is created and added over the content each time the points row is tapped.
     */
    private SinglePointPanel pointPanel;
    /**
     * Last non-empty text of the URL field; it is sent with the task.
     */
    private String url;
    /**
     * Id of the tapped subject; stays 0 if no subject is tapped before sending.
     */
    private int subjectId;
    /**
     * myPoints is read once in onCreate. maxCount is the largest affordable count at the current
     * price, myPoints / pointsPerUnit; for example 95 points at 10 each gives 9.
     */
    private int myPoints = 0, maxCount = 0;
    /**
     * Price per unit. It starts at 10, matching the initial maxCount in onCreate, and updateTotal
     * replaces it with the confirmed price.
     */
    private int pointsPerUnit = 10;
    /**
     * Comes from the "mediaid" extra and is passed unchanged to the create-task request.
     */
    private String mediaId = "";
    /**
     * Redraws the subject grid after a selection change.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            subjectAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_weixin_hutui);
        if (getIntent() != null) {
            mediaId = getIntent().getStringExtra("mediaid");
        }
        header = (Header) findViewById(R.id.header);
        header.setTitle("\u53d1\u5e03\u4efb\u52a1");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> left = new ArrayList<>();
        left.add(backButton);
        header.setLeftItems(left);

        // bindViews must run first, because initSubjectGrid and initUrlAndIntro attach listeners
        // to the views it looks up.
        bindViews();
        initSubjectGrid();
        initUrlAndIntro();

        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Returns to URL entry and hides the send button, since the preview is no longer
                // shown.
                afterLayout.setVisibility(View.GONE);
                beforeLayout.setVisibility(View.VISIBLE);
                focusUrlInput();
                showCannotClick();
            }
        });


        pointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Closes the keyboard before the panel appears so the panel is not covered.
                if (SystemTools.isInputMethodActive()) {
                    SystemTools.hideSoftInput(SendWeixinHutuiActivity.this);
                }
                showPointPanel();
            }
        });
        // Balance snapshot; it is not refreshed while the screen stays open.
        myPoints = PointsManager.getInstance().getAllPoint();

        // Uses the default price of 10 until a price is confirmed in the panel.
        maxCount = myPoints / 10;
        // 判断软键盘收起
        KeyboardWatcher.attach(SendWeixinHutuiActivity.this, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHidden(int height) {
                // Normalizes the count when the keyboard closes. Empty text leaves the total at 0,
                // and values below 1 become "0". Values above maxCount are clamped, so 25 with
                // maxCount 9 becomes 9 and the total 90. Leading zeros such as "05" are rewritten
                // as "5". Unparsable text, such as a number too large for int, falls back to
                // maxCount.
                String numberText = countEdit.getText().toString();
                int count = 0;
                try {
                    if (!numberText.equals("")) {
                        int number = Integer.parseInt(numberText);
                        if (number < 1) {
                            countEdit.setText("0");
                        } else if (number > maxCount) {
                            countEdit.setText(maxCount + "");
                            count = maxCount;
                        } else {
                            if (numberText.charAt(0) == '0') {
                                countEdit.setText(number + "");
                            }
                            count = Integer.parseInt(numberText);
                        }
                    }

                } catch (Exception e) {
                    countEdit.setText(maxCount + "");
                    count = maxCount;
                }
                // Total = count × price, so 9 at 10 points shows 90.
                int totalPoint = count * pointsPerUnit;
                totalPointText.setText(totalPoint + "");
            }
        });

        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Turns the count red and shows the tip only when NumberUtils.parseInteger yields
                // exactly 0. Empty or unparsable text keeps the normal colour.
                Integer number = NumberUtils.parseInteger(s);
                if (TextUtils.isEmpty(s) || number == null || number != 0) {
                    countEdit.setTextColor(0xFF3C3C3C);
                    taskTipText.setVisibility(View.GONE);
                } else {
                    countEdit.setTextColor(0xFFFF3E59);
                    taskTipText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Integer number = NumberUtils.parseInteger(s);
                // Sending needs a non-zero count and the preview step visible. Any other state
                // shows the disabled text instead.
                if (TextUtils.isEmpty(s) || number == null || number == 0 || afterLayout.getVisibility() == View.GONE) {
                    showCannotClick();
                } else {
                    showSendButton();
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Disabled until the send response arrives, so repeated taps cannot queue a second
                // request. handleSendResponse enables it again.
                sendButton.setEnabled(false);
                int count = Integer.parseInt(countEdit.getText().toString());
                // The price is read back from the label that the points panel writes.
                int point = Integer.parseInt(singlePointText.getText().toString());

                sendTask(count, point, subjectId);
            }
        });
    }

    private void bindViews() {

        beforeLayout = (RelativeLayout) findViewById(R.id.rl_before);
        afterLayout = (RelativeLayout) findViewById(R.id.rl_after);
        modifyButton = (ImageView) findViewById(R.id.iv_modify);
        picView = (ImageView) findViewById(R.id.iv_pic);
        contentText = (TextView) findViewById(R.id.tv_content);
        pointsLayout = (RelativeLayout) findViewById(R.id.rl1);
        singlePointText = (TextView) findViewById(R.id.tv_single_point);
        countEdit = (EditText) findViewById(R.id.tv_count);
        totalPointText = (TextView) findViewById(R.id.tv_total_point);
        sendButton = (LinearLayout) findViewById(R.id.btn_send_task);
        cannotClickText = (TextView) findViewById(R.id.tv_can_not_click);

        taskTipText = (TextView) findViewById(R.id.tv_task_tip);

        urlLayout = (RelativeLayout) findViewById(R.id.rl3);
        urlEdit = (EditText) findViewById(R.id.et_url);
        clearUrlButton = (ImageView) findViewById(R.id.iv_delete);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadMoreLayout = (LinearLayout) findViewById(R.id.ll_load_more);
        subjectText = (TextView) findViewById(R.id.tv_subject);

        loadMoreText = (TextView) findViewById(R.id.tv_load_more);
        loadMoreArrow = (ImageView) findViewById(R.id.iv_load_more);
    }


    private void initSubjectGrid() {
        subjectAdapter = new SubjectGridAdapter(
                this, R.layout.layout_item_subject, SubjectManager.getInstance().getSubjectList());
        subjectGrid = (ExpandableGridView) findViewById(R.id.gridView);
        subjectGrid.setAdapter(subjectAdapter);
        subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Clears the old selection before marking the tapped one.
                setAllUnselected(false);

                SubjectData subjectData = (SubjectData) subjectAdapter.getItem(position);
                subjectData.isSelected = true;
                // Records the index so refreshSubjects can mark it again after the subject list
                // changes. The id and name are copied from the manager's list at the same
                // position.
                SubjectManager.getInstance().setSelectedIndex(position);
                subjectId = SubjectManager.getInstance().getSubjectList().get(position).id;
                subjectText.setText(SubjectManager.getInstance().getSubjectList().get(position).name);
                runOnUiThread(refreshRunnable);
            }
        });
        subjectGrid.setAdapter(subjectAdapter);

        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Toggles between the full and the collapsed grid and swaps the row's label and
                // arrow to match. The adapter data is then reloaded from SubjectManager's backup
                // list.
                if (!expanded) {
                    subjectAdapter.setExpanded(true);
                    loadMoreText.setText("\u6536\u8d77");
                    loadMoreArrow.setImageResource(R.drawable.fabuwenxin_arrow_up);
                    expanded = true;
                } else {
                    subjectAdapter.setExpanded(false);
                    loadMoreText.setText("\u67e5\u770b\u66f4\u591a");
                    loadMoreArrow.setImageResource(R.drawable.fbwxrw_qklj_sckgd);
                    expanded = false;
                }
                subjectAdapter.replaceData(SubjectManager.getInstance().getSubjectBackup());
            }
        });
    }

    private void initUrlAndIntro() {
        introduceText = (TextView) findViewById(R.id.tv_introduce);
        introduceText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Help page on the app server, opened in the in-app web screen.
                String url = HttpManager.appUrl + "?c=common.helpurl";
                Intent intent = new Intent(SendWeixinHutuiActivity.this, SimpleWebActivity.class);
                intent.putExtra("title", "\u5e2e\u52a9");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        clearUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                urlEdit.setText("");
            }
        });

        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every non-empty change starts a fetch and makes the field non-focusable, so no
                // further typing happens until focusUrlInput restores focus. That happens after a
                // failed fetch or a tap on modify. Clearing the field to empty only hides the
                // clear button.
                if (!s.toString().equals("")) {
                    urlEdit.setFocusable(false);
                    clearUrlButton.setVisibility(View.VISIBLE);
                    url = s.toString();
                    fetchArticle(url);
                } else {
                    clearUrlButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showPointPanel() {
        // Fixed price options; the panel's selectedIndex indexes this list.
        final List<String> values = Arrays.asList(new String[]{"10", "20", "30", "40", "50",
                "60", "70", "80", "90", "100",
                "150", "200", "250", "300", "350", "400", "450", "500"});
        pointPanel = new SinglePointPanel(this, values);
        addContentView(pointPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pointPanel.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Rejects a price above the whole balance, for example 40 with 35 points.
                // Otherwise it stores the price, closes the panel and recomputes maxCount and the
                // total.
                if (myPoints < Integer.parseInt(values.get(pointPanel.selectedIndex))) {
                    CalloutManager.getInstance().showHtmlToast("\u4f60\u7684\u79ef\u5206\u4e0d\u8db3\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\uff01");
                } else {
                    singlePointText.setText(values.get(pointPanel.selectedIndex));
                    pointPanel.dismiss();
                    updateTotal();
                }
            }
        });
    }

    private void updateTotal() {

        try {
            // Keeps the previous price if the label does not parse.
            pointsPerUnit = Integer.parseInt(singlePointText.getText().toString());
        } catch (Exception e) {

        }
        // Example: 95 points at a price of 20 gives maxCount 4. An entered 6 becomes 4 with total
        // 80, while 3 gives 60.
        maxCount = myPoints / pointsPerUnit;
        if (!TextUtils.isEmpty(countEdit.getText())) {
            // A count too large for int is clamped like any count above maxCount.
            Integer count = NumberUtils.parseInteger(countEdit.getText());
            if (count == null || count > maxCount) {
                countEdit.setText(maxCount + "");
                totalPointText.setText((pointsPerUnit * maxCount) + "");
            } else {
                totalPointText.setText((pointsPerUnit * count) + "");
            }
        }
    }

    private void sendTask(int count, int price, int subjectId) {
        // The URL from the last field change, the chosen subject and mediaId go into the
        // create-task request.
        RequestPackage requestPackage = CreateTaskReq.createTask(url, count, price, subjectId, mediaId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    private void fetchArticle(String url) {
        // Shows the spinner; handleArticleResponse hides it when the response comes in.
        progressBar.setVisibility(View.VISIBLE);
        RequestPackage requestPackage = WxArticleReq.getWxArticle(url);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String requestTag, String result) {
        // Routes responses by the tags in requestTags; other tags are ignored.
        switch (requestTag) {
            case "get wxartical req":
                handleArticleResponse(result);
                break;
            case "send task req":
                handleSendResponse(result);
                break;
            default:
                break;
        }
    }

    private void handleArticleResponse(String result) {
        progressBar.setVisibility(View.GONE);
        // An error result as judged by RespErrorManager, a non-success status, or a JSON failure
        // all make the URL field editable again.
        if (RespErrorManager.handleError(result)) {
            focusUrlInput();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only a "success" status moves on to the preview with the returned pic and title.
            if (jsonObject.getString("status").equals("success")) {
                String imageUrl = JsonUtils.getString(jsonObject, "pic");
                String content = JsonUtils.getString(jsonObject, "title");
                showArticle(imageUrl, content);
            } else {
                focusUrlInput();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            focusUrlInput();
        }
    }


    private void handleSendResponse(String response) {
        // Re-enabled before any check, so a failed send can be retried.
        sendButton.setEnabled(true);
        if (!RespErrorManager.handleError(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")) {
                    // Only a "success" status closes the screen with RESULT_OK. Any other outcome
                    // leaves the form as it is.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private void showArticle(String imageUrl, String content) {
        beforeLayout.setVisibility(View.GONE);
        afterLayout.setVisibility(View.VISIBLE);
        contentText.setText(content);
        ImageLoadCenter.getInstance().loadImageWithError(imageUrl, picView, 0, 0);
        // The count may have been typed before the preview appeared, so the button state is worked
        // out again here.
        String countText = countEdit.getText().toString();
        Integer count = NumberUtils.parseInteger(countText);
        if (TextUtils.isEmpty(countText) || count == null || count == 0) {
            showCannotClick();
        } else {
            showSendButton();
        }
    }

    @Override
    public void onStrings(String... strings) {
        // Reacts only to the pair ("SubjectManager", "list change").
        if (strings.length > 0) {
            if (strings[0].equals("SubjectManager")) {
                if (strings[1].equals("list change")) {
                    refreshSubjects();
                }
            }
        }
    }

    private void refreshSubjects() {
        // A selectedIndex of -1, which onDestroy sets, means nothing to reselect. Otherwise the
        // adapter item at the stored index is marked selected again.
        if (SubjectManager.getInstance().getSelectedIndex() >= 0) {
            setAllUnselected(false);

            SubjectData subjectData = (SubjectData) subjectAdapter
                    .getItem(SubjectManager.getInstance().getSelectedIndex());
            subjectData.isSelected = true;
        }
        // Lists longer than 8 subjects start collapsed; shorter lists are shown expanded.
        if (SubjectManager.getInstance().getSubjectList().size() > 8) {
            subjectAdapter.setExpanded(false);
        } else {
            subjectAdapter.setExpanded(true);
        }
        subjectAdapter.replaceData(SubjectManager.getInstance().getSubjectBackup());

    }

    private void setAllUnselected(boolean useBackup) {
        // Clears isSelected on every entry of SubjectManager's current list before a new selection
        // is marked.
        for (SubjectData subjectData : SubjectManager.getInstance().getSubjectList()) {
            subjectData.isSelected = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes subjects, registers for list changes and the response tags, then tries the
        // clipboard. The listeners are in place before any fetch the paste starts.
        SubjectManager.getInstance().refresh();
        SubjectManager.getInstance().addCallback(this);
        HttpManager.getInstance().addListeners(requestTags, this);
        pasteClipboardUrl();
    }

    private void pasteClipboardUrl() {
        // Pastes only while URL entry is showing and the field is empty, so coming back to the
        // screen never overwrites a URL already entered. Setting the text runs afterTextChanged,
        // which starts the fetch.
        if (beforeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(urlEdit.getText().toString())) {
            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = manager.getPrimaryClip();
            if (data != null) {
                CharSequence text = data.getItemAt(0).getText();
                if (text != null) {
                    urlEdit.setText(text.toString());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters so that responses and subject changes do not update this screen while it is
        // paused.
        HttpManager.getInstance().removeListeners(requestTags, this);
        SubjectManager.getInstance().removeCallback(this);
    }

    private void showSendButton() {
        sendButton.setVisibility(View.VISIBLE);
        cannotClickText.setVisibility(View.GONE);
    }

    private void showCannotClick() {
        sendButton.setVisibility(View.GONE);
        cannotClickText.setVisibility(View.VISIBLE);
    }

    private void focusUrlInput() {
        // Undoes the setFocusable(false) from the URL watcher. Both flags are set again so the
        // field can take focus by touch and by keyboard.
        urlEdit.setFocusable(true);
        urlEdit.setFocusableInTouchMode(true);
        urlEdit.requestFocus();
        urlEdit.requestFocusFromTouch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection so the next visit starts with no subject marked.
        SubjectManager.getInstance().setSelectedIndex(-1);
    }
}
