/*
 * Screen for publishing an original task built on a Weibo post, with a header, a link section that
 * swaps from an empty state to a post preview, and subject and points pickers. A link typed into
 * an overlay dialog is looked up with a request, and only a successful lookup stores it and fills
 * the preview. The subject comes back from SubjectActivity, and points are picked from a panel and
 * checked against the user's balance. The send button checks the placeholder texts before
 * submitting, and both network replies reach onResponse by tag while the screen is resumed.
 */
package com.evlato.liuda.ui.screen.points;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.points.SubjectManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.points.SubjectData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.CreateOriginalTaskRequest;
import com.evlato.liuda.netWork.request.TaskUrlRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.GetWeiboUrlDialog;
import com.evlato.liuda.ui.customUI.dialogs.ShowUrlDialog;
import com.evlato.liuda.ui.customUI.panel.SendRulePanel;
import com.evlato.liuda.ui.customUI.panel.SinglePointPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.points.subpages.SubjectActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOriginalTaskActivity extends BaseSwipeBackActivity implements ResponseListener {
    /**
     * Each tag is also a case label in onResponse, and the pair is registered with HttpManager in
     * onResume and removed in onPause, so the two must stay in step.
     */
    public static final String[] requestTags = new String[]{
            "get weibo link info req",
            "original task req"
    };
    private RightTitleButton editButton;
    private RelativeLayout beforeLayout;
    private RelativeLayout afterLayout;
    private Button addLinkButton;
    private TextView introduceText;
    private GetWeiboUrlDialog weiboUrlDialog;
    private String weiboLink;
    /**
     * Holds the link from the dialog while its lookup is in flight; it is copied into weiboLink
     * only once the reply reports success with the needed fields.
     */
    private String pendingWeiboLink;
    private TextView nameText;
    private ImageView picImage;
    private TextView contentText;
    private RelativeLayout subjectLayout;
    private RelativeLayout pointsLayout;
    private SinglePointPanel singlePointPanel;
    private TextView singlePointText, totalPointText;
    private LinearLayout sendTaskLayout;
    private TextView hintText;
    private TextView themeText, sendRoleText;
    private int subjectId;
    /**
     * The user's total points balance, read once in initViews; it is not refreshed if the balance
     * changes while the screen is open.
     */
    private int points = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_original_task);

        Header headerView = (Header) findViewById(R.id.header);
        headerView.setTitle("发布原创");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);
        headerView.setLeftItems(leftItems);

        editButton = TitleButtonFactory.getInstance().createRightTitleButton(this);
        editButton.setLabel("修改");
        headerView.addRight(editButton);
        // The edit button stays hidden until showWeiboInfo runs, so there is always a confirmed
        // link to prefill when it is pressed.
        editButton.setVisibility(View.INVISIBLE);

        initViews();
        initLinkViews();
        //reset subject
        SubjectManager.getInstance().setSelectedIndex(-1);
    }

    private void initViews() {
        beforeLayout = (RelativeLayout) findViewById(R.id.rl_before);
        afterLayout = (RelativeLayout) findViewById(R.id.rl_after);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWeiboDialog(weiboLink);
            }
        });

        nameText = (TextView) findViewById(R.id.tv_name);
        picImage = (ImageView) findViewById(R.id.iv_pic);
        contentText = (TextView) findViewById(R.id.tv_content);

        hintText = (TextView) findViewById(R.id.tv1);
        hintText.setVisibility(View.GONE);
        subjectLayout = (RelativeLayout) findViewById(R.id.rl1);
        pointsLayout = (RelativeLayout) findViewById(R.id.rl2);

        themeText = (TextView) findViewById(R.id.tv_theme_content);

        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SendOriginalTaskActivity.this, SubjectActivity.class);
                // Passes the current selected index, which is -1 until a subject has been chosen,
                // because onCreate resets it after initViews.
                intent.putExtra("id", SubjectManager.getInstance().getSelectedIndex());
                startActivityForResult(intent, 10001);
            }
        });
        pointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemTools.isInputMethodActive()) SystemTools.hideSoftInput(SendOriginalTaskActivity.this);
                showPointsPanel();
            }
        });

        singlePointText = (TextView) findViewById(R.id.tv_single_point);
        totalPointText = (TextView) findViewById(R.id.tv_total_point);
        points = PointsManager.getInstance().getAllPoint();

        sendTaskLayout = (LinearLayout) findViewById(R.id.btn_send_task);
        sendTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unset choices are detected by comparing the visible text with its placeholder,
                // so changing a placeholder string here or in the layout breaks the check.
                if (themeText.getText().toString().equals("选择正确主题能被更多人看到")) {
                    EventBridge.post(new CodedItem("show message", "请选择主题"));
                } else if (singlePointText.getText().toString().equals("请设置积分")) {
                    EventBridge.post(new CodedItem("show message", "请设置积分"));
                } else {
                    // Disabled to block double submits; handleOriginalTaskResponse turns it back
                    // on when the reply arrives.
                    sendTaskLayout.setEnabled(false);
                    // The text is always one of "10" to "100" once it differs from the
                    // placeholder, because only the points panel's confirm path writes it, so
                    // parseInt succeeds.
                    sendOriginalTask(subjectId, Integer.parseInt(singlePointText.getText().toString()));
                }
            }
        });

        sendRoleText = (TextView) findViewById(R.id.tv_send_role);
        sendRoleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        sendRoleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press adds a new full-screen panel over the content rather than reusing
                // one.
                SendRulePanel rulePanel = new SendRulePanel(SendOriginalTaskActivity.this);
                addContentView(rulePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void initLinkViews() {
        addLinkButton = (Button) findViewById(R.id.btn_add_link);
        introduceText = (TextView) findViewById(R.id.tv_introduce);
        introduceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        introduceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help page lives under the same API base URL as the network requests.
                String url = HttpManager.apiBaseUrl + "/app/?c=common.page&dir=integral&name=how_weibourl";
                ShowUrlDialog dialog = ShowUrlDialog.create(SendOriginalTaskActivity.this, url);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
        addLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWeiboDialog("");
            }
        });
    }

    private void showWeiboDialog(String weiboUrl) {
        // A new dialog is created on every call and replaces the field, so handleWeiboLinkResponse
        // always updates the most recently opened dialog.
        weiboUrlDialog = new GetWeiboUrlDialog(SendOriginalTaskActivity.this);
        addContentView(weiboUrlDialog, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // An empty string means a new link, so the input starts blank. The edit button passes the
        // last confirmed link to prefill it.
        if (!weiboUrl.equals("")) weiboUrlDialog.urlInput.setText(weiboUrl);

        weiboUrlDialog.getUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entered link is kept as pending; weiboLink changes only when the lookup succeeds.
                pendingWeiboLink = weiboUrlDialog.urlInput.getText().toString().trim();
                if (StringTools.containsChinese(pendingWeiboLink)) {
                    weiboUrlDialog.errorText.setText("链接不能包含中文");
                } else {
                    // Turned back on by handleWeiboLinkResponse, whatever the reply contains.
                    weiboUrlDialog.getUrlText.setEnabled(false);//避免多次点击
                    sendWeiboLinkRequest(pendingWeiboLink);
                }

            }
        });
    }

    private void showPointsPanel() {
        // These strings are both the panel's choices and the values parsed into numbers, so each
        // must stay a plain integer.
        final List<String> pointItems = Arrays.asList("10", "20", "30", "40", "50", "60", "70", "80", "90", "100");
        singlePointPanel = new SinglePointPanel(SendOriginalTaskActivity.this, pointItems);
        addContentView(singlePointPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        singlePointPanel.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the balance with the chosen value. For example, a balance of 35 with
                // "40" selected shows the toast and keeps the panel open, while "30" is accepted.
                if (points < Integer.parseInt(pointItems.get(singlePointPanel.selectedIndex))) {
                    CalloutManager.getInstance().showHtmlToast("你的积分不足，请重新选择！");
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    singlePointText.setText(pointItems.get(singlePointPanel.selectedIndex));
                    singlePointText.setTextColor(getResources().getColor(R.color.wqD1));
                    // The total shows the same number as the per-item value.
                    totalPointText.setText(singlePointText.getText().toString());
                    singlePointPanel.dismiss();
                }
            }
        });
    }

    private void sendWeiboLinkRequest(String link) {
        RequestPackage pkg = TaskUrlRequest.build(link);
        HttpManager.getInstance().addRequest(pkg);
    }

    /**
     * The points parameter shadows the balance field, so inside this method it is the chosen
     * per-item value.
     */
    private void sendOriginalTask(int subjectId, int points) {
        // weiboLink is the last link whose lookup succeeded, trimmed.
        RequestPackage pkg = CreateOriginalTaskRequest.build(weiboLink, subjectId, points);
        HttpManager.getInstance().addRequest(pkg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored if SubjectActivity is cancelled, so the previous subject and theme text stay as
        // they were.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            Log.d("SendOriginalActivity", "return subject index: " + data.getIntExtra("id", 0));
            // The returned extra is an index into SubjectManager's list, defaulting to 0, and is
            // used to read both the name and the id.
            String subjectName = ((SubjectData) SubjectManager.getInstance().getSubjectList().get(data.getIntExtra("id", 0))).name;
            subjectId = ((SubjectData) SubjectManager.getInstance().getSubjectList().get(data.getIntExtra("id", 0))).id;
            themeText.setText(subjectName);
            // Changing from the placeholder colour marks the theme as chosen. The send check still
            // relies on the text, not the colour.
            themeText.setTextColor(getResources().getColor(R.color.wqD));
        }
    }

    @Override
    public void onResponse(String tag, String message) {
        // Unknown tags are ignored.
        switch (tag) {
            case "get weibo link info req":
                handleWeiboLinkResponse(message);
                break;
            case "original task req":
                handleOriginalTaskResponse(message);
                break;
            default:
                break;
        }
    }

    private void handleOriginalTaskResponse(String message) {
        // Re-enabled before any checks, so an error, a non-success status or a parse failure lets
        // the user press send again.
        sendTaskLayout.setEnabled(true);
        // When handleError returns true the reply is treated as handled, and nothing more is done
        // here.
        if (!RespErrorManager.handleError(message)) {
            try {
                JSONObject res = new JSONObject(message);
                if (res.getString("status").equals("success")) {
                    Intent intent = new Intent(this, SendTaskSuccessActivity.class);
                    intent.putExtra("lastname", "SendOriginalTaskActivity");
                    startActivity(intent);
                    // The screen is finished after starting the success screen, so going back does
                    // not return to this form.
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleWeiboLinkResponse(String message) {
        // Re-enabled first so the user can retry after any reply.
        weiboUrlDialog.getUrlText.setEnabled(true);
        JSONObject result = null;
        try {
            result = new JSONObject(message);
            // getString throws JSONException when the key is absent, so the error branch runs only
            // when "err" is present. A missing "err" falls through to the catch and on to the
            // success check.
            if (result.getString("err") != null) {
                weiboUrlDialog.errorText.setText(result.getString("msg").toString());
                return;
            }
        } catch (JSONException e) {
            // no "err" field: continue with the success check
        }

        try {
            // Any failure here is caught and printed, including a missing field or a result left
            // null because the message was not valid JSON. The dialog then stays open with the
            // stored link unchanged.
            if (result.getString("status").equals("success")) {
                // The dialog is removed before the data fields are read, so a success reply
                // missing a field closes the dialog without updating the preview.
                weiboUrlDialog.removeFromParent();
                JSONObject data = JsonUtils.getJsonObject(result, "data");
                // throws when the response carries no id
                data.getString("id");
                String iconUrl = data.getString("weibo_pic");
                String name = data.getString("weibo_name");
                String content = data.getString("weibo_content");
                // The link is confirmed only after every field has been read without an exception.
                weiboLink = pendingWeiboLink;
                showWeiboInfo(name, iconUrl, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWeiboInfo(String name, String iconUrl, String content) {
        beforeLayout.setVisibility(View.GONE);
        afterLayout.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        // Prefixes the account name with "@" for display.
        nameText.setText("@" + name);
        contentText.setText(content);
        // The two zeros are passed through to ImageLoadCenter as given.
        ImageLoadCenter.getInstance().loadImageWithError(iconUrl, picImage, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening only while resumed means replies that arrive while the screen is paused are
        // not delivered here, so buttons disabled before the pause stay disabled.
        HttpManager.getInstance().addListeners(requestTags, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(requestTags, this);
    }
}
