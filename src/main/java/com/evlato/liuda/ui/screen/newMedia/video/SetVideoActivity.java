/*
 * Shows one skill's account settings and lets the user edit its price, introduction and works.
 * onCreate reads the skill id, resets the shared SkillFormChecker, wires the views, starts in view
 * mode and requests the skill info; the response fills skillForm, passes it to the checker's
 * getOriginal() form and binds the views. Edits from the price field and from the results of
 * SimpleIntroduceActivity and WorksShowEditActivity are written into the checker's form, while
 * skillForm keeps the loaded values. Submit diffs the two and either leaves without a request or
 * sends an edit request, whose success opens SubmitSuccessActivity. Responses are handled only
 * between onResume and onPause.
 */
package com.evlato.liuda.ui.screen.newMedia.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.manager.SkillFormChecker;
import com.evlato.liuda.model.SkillForm;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.EditSkillInfoRequest;
import com.evlato.liuda.netWork.media.request.SkillInfoRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.newMedia.MyAccountNumActivity;
import com.evlato.liuda.ui.screen.newMedia.SubmitSuccessActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetVideoActivity extends BaseSwipeBackActivity implements ResponseListener {
    /**
     * These names must match the strings switched on in onResponse; the same array is used to
     * register with HttpManager in onResume and to unregister in onPause.
     */
    public static final String[] requestNames = {"get skill info request", "edit skill info request"};

    /**
     * Taken from the "id" extra; it is sent in both requests and compared with the response's
     * "mid" before the form is filled.
     */
    private String skillId = "";
    /**
     * Taken from the "last screen" extra; showTypeLabel maps "video", "cartoon" and "content" to a
     * type label.
     */
    private String lastScreen = "";
    /**
     * "edit" while in edit mode and empty otherwise; it is passed to SimpleIntroduceActivity,
     * which opens editable only for "edit".
     */
    private String state = "";

    /**
     * Holds the values as loaded from the server; only handleSkillInfoResponse writes to it, so
     * the submit diff compares the checker's edited form against it.
     */
    private SkillForm skillForm;
    private TextView typeView;
    private ImageView avatarView;
    private TextView nickView;
    private TextView classNameView;
    private TextView contentView;
    private TextView priceView;
    private EditText priceEdit;
    private RelativeLayout introduceLayout;
    private RelativeLayout showLayout;
    private TextView worksTipView;

    private Button submitButton;
    private ImageButton editButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_video);
        if (getIntent() != null) {
            skillId = getIntent().getStringExtra("id");
            // The checker is a singleton shared across screens, so its form is cleared and given
            // this skill's id before anything is loaded or edited.
            SkillFormChecker.getInstance().clearOriginal();
            SkillFormChecker.getInstance().setMessage(skillId);
            skillForm = new SkillForm();
            lastScreen = getIntent().getStringExtra("last screen");
        }

        Header header = (Header)findViewById(R.id.header);
        header.setTitle("账号设置");
        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this);
        List<View> lefts = new ArrayList<>();
        lefts.add(backBtn);
        header.setLeftItems(lefts);
        // The edit button switches to edit mode; it is hidden while editing and set to GONE for
        // good if the loaded status is "0".
        editButton = TitleButtonFactory.getInstance().createTitleButton(this);
        editButton.setLabel("编辑");
        header.addRight(editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setEditMode(true);
            }
        });

        typeView = (TextView)findViewById(R.id.tv_type);
        avatarView = (ImageView)findViewById(R.id.imageView1);
        nickView = (TextView)findViewById(R.id.tvNick);
        classNameView = (TextView)findViewById(R.id.tv_classname);
        contentView = (TextView)findViewById(R.id.tv_content);
        priceView = (TextView)findViewById(R.id.tv_price);
        priceEdit = (EditText)findViewById(R.id.et_price);
        introduceLayout = (RelativeLayout)findViewById(R.id.rl_introduce);
        showLayout = (RelativeLayout)findViewById(R.id.rl_show);
        worksTipView = (TextView)findViewById(R.id.tv_works_tip);
        submitButton = (Button)findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A blank diff means nothing changed: the screen goes back to view mode and opens
                // MyAccountNumActivity without sending a request. Otherwise the edited form is
                // submitted, and the screen stays until the edit response arrives.
                String diff = SkillFormChecker.getInstance().diffMessageOrEmpty(skillForm);
                if(StringTools.isBlank(diff)) {
                    setEditMode(false);
                    Intent intent = new Intent(SetVideoActivity.this, MyAccountNumActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                submitSkillInfo();
            }
        });

        introduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Request code 1. The current text and state decide whether the introduction
                // screen is editable, and its result comes back in onActivityResult.
                Intent intent = new Intent(SetVideoActivity.this, SimpleIntroduceActivity.class);
                intent.putExtra("state", state);
                intent.putExtra("content", contentView.getText().toString());
                startActivityForResult(intent, 1);
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change writes the trimmed text straight into the checker's form, so the
                // submitted price is always the field's latest value.
                SkillFormChecker.getInstance().getOriginal().price = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // For any other value no label is set, and the layout's own text stays.
        showTypeLabel(lastScreen);

        // View mode is set before any data arrives, so the works row has a click listener from the
        // start.
        setEditMode(false);

        loadSkillInfo();
    }

    private void showTypeLabel(String type) {
        switch(type) {
            case "video":
                typeView.setText("视频类型");
                break;
            case "cartoon":
                typeView.setText("漫画类型");
                break;
            case "content":
                typeView.setText("文案类型");
                break;
        }
    }

    /**
     * Swaps between view and edit. In edit mode the price EditText and the submit button replace
     * the price text and the edit button, and the works row opens WorksShowEditActivity with the
     * edited title and URL lists under request code 2. In view mode the row opens the read-only
     * WorksShowActivity with the loaded values. Each call replaces the row's listener, so the row
     * always follows the current mode.
     */
    private void setEditMode(boolean edit) {
        if (edit) {
            state = "edit";
            editButton.setVisibility(View.INVISIBLE);
            priceEdit.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);

            showLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(SetVideoActivity.this, WorksShowEditActivity.class);
                    intent.putExtra("title", SkillFormChecker.getInstance().getOriginal().title);
                    intent.putExtra("caseinfourl", SkillFormChecker.getInstance().getOriginal().caseinfourl);
                    startActivityForResult(intent, 2);
                }
            });

            worksTipView.setText("请上传您的作品");
        } else {
            state = "";
            priceEdit.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);

            showLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(SetVideoActivity.this, WorksShowActivity.class);
                    // View mode shows skillForm's loaded values, not any unsaved edits held by the
                    // checker.
                    intent.putExtra("title", skillForm.title);
                    intent.putExtra("caseinfourl", skillForm.caseinfourl);
                    startActivity(intent);
                }
            });
            worksTipView.setText("查看您的作品");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases act only on RESULT_OK, so backing out of the child screen leaves the edited
        // form as it was. Case 1 also refreshes the shown introduction; case 2 only stores the
        // comma-joined titles and picture URLs.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    SkillFormChecker.getInstance().getOriginal().content = data.getStringExtra("introduce");
                    contentView.setText(SkillFormChecker.getInstance().getOriginal().content);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    SkillFormChecker.getInstance().getOriginal().title = data.getStringExtra("works title");
                    SkillFormChecker.getInstance().getOriginal().caseinfourl = data.getStringExtra("works pic");
                }
                break;
        }
    }

    /**
     * The reply arrives asynchronously through onResponse as "get skill info request", and only
     * while listeners are registered.
     */
    private void loadSkillInfo() {
        RequestPackage req = SkillInfoRequest.build(skillId);
        HttpManager.getInstance().addRequest(req);
    }

    private void submitSkillInfo() {
        // Sends the checker's edited form, not skillForm; the reply comes back through onResponse
        // as "edit skill info request".
        RequestPackage req = EditSkillInfoRequest.build(skillId, SkillFormChecker.getInstance().getOriginal());
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    public void onResponse(String requestName, String result) {
        // Responses with any other request name are ignored.
        switch(requestName){
            case "get skill info request":
                handleSkillInfoResponse(result);
                break;
            case "edit skill info request":
                handleEditResponse(result);
                break;
        }
    }

    private void handleEditResponse(String json) {
        // When RespErrorManager.handleError returns true, the response is dropped here.
        if (RespErrorManager.handleError(json)) {
            return;
        }

        // A JSON failure or a status other than "success" leaves the user on this screen with
        // nothing changed.
        try {
            JSONObject object = new JSONObject(json);
            String status = object.getString("status");
            if (status.equals("success")) {
                Intent intent = new Intent(this, SubmitSuccessActivity.class);
                startActivity(intent);
                finish();
            }
        } catch(Exception e) {
        }
    }

    private void handleSkillInfoResponse(String json) {
        if (RespErrorManager.handleError(json)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(json);
            String status = object.getString("status");
            if (status.equals("success")) {
                JSONObject root = JsonUtils.getJsonObject(object, "data");
                String mid = JsonUtils.getString(root, "mid");
                // Data whose "mid" differs from this skill id is ignored, so the form and the
                // views stay empty.
                if (skillId.equals(mid)) {
                    skillForm.nick = JsonUtils.getString(root, "nick");

                    // The single "avatar" URL fills all three image sizes.
                    ImageData data = new ImageData();
                    data.thumbnail = JsonUtils.getString(root, "avatar");
                    data.bmiddle = JsonUtils.getString(root, "avatar");
                    data.square = JsonUtils.getString(root, "avatar");
                    skillForm.avatar = data;
                    skillForm.classname = JsonUtils.getString(root, "classname");
                    skillForm.content = JsonUtils.getString(root, "content");
                    skillForm.price = JsonUtils.getString(root, "price");
                    skillForm.status = JsonUtils.getString(root, "status");


                    // Status "0" hides the edit button, so such a skill cannot enter edit mode
                    // from this screen.
                    if (skillForm.status.equals("0")) {
                        editButton.setVisibility(View.GONE);
                    }


                    // Cases are flattened into two parallel comma-joined strings. For example,
                    // titles A and B with URLs u1 and u2 give title "A,B" and caseinfourl "u1,u2",
                    // which WorksShowActivity splits back by comma.
                    JSONArray cases = JsonUtils.getJsonArray(root, "cases");
                    for(int i=0; i<cases.length(); ++i) {
                        JSONObject item = cases.getJSONObject(i);
                        if (i == 0) {
                            skillForm.title = JsonUtils.getString(item, "title");
                            skillForm.caseinfourl = JsonUtils.getString(item, "caseinfourl");
                        } else {
                            skillForm.title = skillForm.title + "," + JsonUtils.getString(item, "title");
                            skillForm.caseinfourl = skillForm.caseinfourl + "," + JsonUtils.getString(item, "caseinfourl");
                        }
                    }

                    // Passes the loaded form to the checker's form via copy before binding; later
                    // edits go to that form, never to skillForm.
                    SkillFormChecker.getInstance().getOriginal().copy(skillForm);

                    bindSkillInfo();
                }
            }
        } catch(Exception e) {

        }
    }

    private void bindSkillInfo() {
        nickView.setText(skillForm.nick);
        // The avatar is loaded from the thumbnail URL.
        ImageLoadCenter.getInstance().loadImageWithError(skillForm.avatar.thumbnail, avatarView, 0, 0);
        classNameView.setText(skillForm.classname);
        contentView.setText(skillForm.content);
        // The fullwidth yuan sign prefixes the price, both in the text and as the edit field's
        // hint; the field gets no text, so the hint shows when editing starts.
        priceView.setText("\uffe5" + skillForm.price);
        priceEdit.setHint("\uffe5" + skillForm.price);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and removing in onPause means responses that arrive while the screen is
        // paused are not handled by it.
        HttpManager.getInstance().addListeners(requestNames, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(requestNames, this);
    }
}
