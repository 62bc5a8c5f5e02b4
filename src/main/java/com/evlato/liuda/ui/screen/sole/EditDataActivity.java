/*
 * Shows the current user's profile (avatar, nickname, gender, birthday and introduction) and lets
 * each field be edited. On every resume it registers for the two response names in SOLE_REQUESTS
 * and asks for fresh user info. The reply is copied into the shared SoleUserData held by
 * UserInfoManager and then drawn by showUserData. Gender and birthday are picked in overlay panels
 * added to the content view and saved at once through sendUserField. Nickname and introduction
 * open their own screens, and a new avatar comes back through onActivityResult from the camera or
 * gallery screens. Listeners are added in onResume and removed in onPause, so the two calls
 * bracket the time the screen is in front.
 */
package com.evlato.liuda.ui.screen.sole;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bigkoo.pickerview.TimePickerView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.SoleUserData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.user.SetUserReq;
import com.evlato.liuda.netWork.request.user.UserInfoReq;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.headers.SoleHeader;
import com.evlato.liuda.ui.customUI.panel.SoleSelectPanel;
import com.evlato.liuda.ui.customUI.panel.SoleTimePickerPanel;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.TimeTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EditDataActivity extends AppCompatActivity implements ResponseListener{
    /**
     * Response names this screen listens for. onResponse switches on these same literals, so a
     * name changed here must also be changed there.
     */
    public static final String[] SOLE_REQUESTS = {
            "sole user info req",
            "sole set user req",
    };

    /**
     * Tappable rows, one per editable field; each gets its click handler in initViews.
     */
    private RelativeLayout avatarLayout, nickLayout, sexLayout, birthLayout, introduceLayout;
    private CircleImageView avatarImage;
    private TextView nickView, sexView, birthView, introduceView;

    /**
     * Last picture URL returned by a camera or gallery screen, set in onActivityResult before it
     * is handled.
     */
    private String picUrl;

    /**
     * Callback for the GalleryFinal picker. On success it previews the first returned photo in the
     * avatar view without sending anything to the server; on failure it shows the error text as a
     * short toast.
     */
    private GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // Only a null list is skipped; the first entry is read directly, so the list is
            // expected to hold at least one photo.
            if (resultList != null) {
                LogUtils.logError("EditDataActivity", "width" + resultList.get(0).getWidth());
                LogUtils.logError("EditDataActivity", "height" + resultList.get(0).getHeight());
                LogUtils.logError("EditDataActivity", "height" + resultList.get(0).getPhotoPath());
                // Zero is passed for both placeholder and error images, unlike showUserData, which
                // falls back to the default head icon.
                ImageLoadCenter.getInstance().loadImageWithError(resultList.get(0).getPhotoPath(), avatarImage, 0, 0);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast toast = Toast.makeText(EditDataActivity.this, errorMsg, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            // requestWindowFeature has to run before setContentView, which is why this block comes
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_edit_data);

        SoleHeader header = (SoleHeader) findViewById(R.id.header);
        header.setSubTitle("编辑资料");
        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_sole);
        header.addToTlContainer(backBtn);

        initViews();
    }

    /**
     * Fills the views from the shared SoleUserData. Empty text fields are left untouched so the
     * layout's own text stays, and a gender code outside "0" to "3" leaves sexView as it was.
     */
    private void showUserData() {
        SoleUserData soleUserData = UserInfoManager.getInstance().getSoleUserData();
        // 设置头像，用户名，性别，生日，自我介绍

        //头像
        ImageLoadCenter.getInstance().loadImageWithError(soleUserData.getAvatar(),
                avatarImage,
                R.drawable.my_defaulthead_icon,
                R.drawable.my_defaulthead_icon);
        //用户名
        if (!TextUtils.isEmpty(soleUserData.getUsername())) {
            nickView.setText(soleUserData.getUsername());
        }
        //性别
        switch (soleUserData.getGender()) {
            case "0":sexView.setText("请选择");break;
            case "1":sexView.setText("男生");break;
            case "2":sexView.setText("女生");break;
            case "3":sexView.setText("保密");break;
        }
        //生日
        if (!TextUtils.isEmpty(soleUserData.getBirthday())) {
            birthView.setText(soleUserData.getBirthday());
        }
        //自我介绍
        if (!TextUtils.isEmpty(soleUserData.getIntroduce())) {
            introduceView.setText(soleUserData.getIntroduce());
        }
    }

    /**
     * Binds the views, adds the placeholder colour watchers, then installs one click handler per
     * row.
     */
    private void initViews() {
        avatarLayout = (RelativeLayout)findViewById(R.id.rl_avatar);
        nickLayout = (RelativeLayout)findViewById(R.id.rl_nick);
        sexLayout = (RelativeLayout)findViewById(R.id.rl_sex);
        birthLayout = (RelativeLayout)findViewById(R.id.rl_birth);
        introduceLayout = (RelativeLayout)findViewById(R.id.rl_introduce);

        avatarImage = (CircleImageView) findViewById(R.id.iv_avatar);
        nickView = (TextView)findViewById(R.id.tv_nick);
        sexView = (TextView)findViewById(R.id.tv_sex);
        birthView = (TextView)findViewById(R.id.tv_birth);
        introduceView = (TextView)findViewById(R.id.tv_introduce);

        // The watchers are attached before any text is filled in, so the first showUserData call
        // already colours each view.
        addPlaceholderColorWatcher(nickView);
        addPlaceholderColorWatcher(sexView);
        addPlaceholderColorWatcher(birthView);
        addPlaceholderColorWatcher(introduceView);

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 弹出图库/拍照选择框
                final SoleSelectPanel selectPanel = new SoleSelectPanel(EditDataActivity.this, false);
                // The panel is laid over the whole screen with addContentView, and each option's
                // handler calls dismiss after acting.
                EditDataActivity.this.addContentView(selectPanel, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                selectPanel.upText.setText("从图库选取");
                selectPanel.downText.setText("拍照");

                selectPanel.downText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent popIntent = new Intent(EditDataActivity.this, CameraCatchActivity.class);
                        popIntent.putExtra("RETURN_PIC_TYPE", "head");
                        // Request code 1 routes the result to handlePickedPic through
                        // onActivityResult, and the "head" extra comes back as RETURN_PIC_TYPE to
                        // select the avatar branch.
                        EditDataActivity.this.startActivityForResult(popIntent, 1);

                        selectPanel.dismiss();
                    }
                });
                selectPanel.upText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(EditDataActivity.this, CameraRollActivity.class);
                        intent.putExtra("RETURN_PIC_TYPE", "head");
                        // The gallery uses the same request code and type as the camera, so both
                        // results take one path.
                        EditDataActivity.this.startActivityForResult(intent, 1);
                        selectPanel.dismiss();
                    }
                });
            }
        });

        nickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 跳转到昵称页面
                Intent intent = new Intent(EditDataActivity.this, ModifyNickActivity.class);
                EditDataActivity.this.startActivity(intent);
            }
        });

        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 弹出选择框
                final SoleSelectPanel selectPanel = new SoleSelectPanel(EditDataActivity.this, true);
                EditDataActivity.this.addContentView(selectPanel, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                //设置文字和监听
                selectPanel.upText.setText("男生");
                selectPanel.middleText.setText("女生");
                selectPanel.downText.setText("保密");
                selectPanel.upText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The label changes at once, without waiting for the reply. If the save
                        // fails, handleSetUserResponse only shows a toast, and the label keeps the
                        // new value until the next reload.
                        sendUserField("gender", "1");
                        sexView.setText("男生");
                        selectPanel.dismiss();
                    }
                });
                selectPanel.middleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        sendUserField("gender", "2");
                        sexView.setText("女生");
                        selectPanel.dismiss();
                    }
                });
                selectPanel.downText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        sendUserField("gender", "3");
                        sexView.setText("保密");
                        selectPanel.dismiss();
                    }
                });
            }
        });

        birthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The birthday panel supplies its own layout params.
                final SoleTimePickerPanel timePickerPanel = new SoleTimePickerPanel(EditDataActivity.this);
                EditDataActivity.this.addContentView(timePickerPanel,timePickerPanel.getLayoutParams());

                timePickerPanel.getTimePicker().setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // 保存时间到服务器
                        sendUserField("birthday", TimeTools.formatDate(date));
                        birthView.setText(TimeTools.formatDate(date));
                    }
                });
            }
        });

        introduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The introduction is edited on PersonalIntroduceActivity; as with the nickname,
                // the new value shows after the onResume reload.
                Intent intent = new Intent(EditDataActivity.this, PersonalIntroduceActivity.class);
                EditDataActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Colours a text view light grey while it shows one of the two placeholders, 请选择 or 请填写, and
     * dark grey 0xFF666666 otherwise. The check runs after every change, including setText from
     * code, so every later change to the text also updates its colour.
     */
    private void addPlaceholderColorWatcher(final TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("请选择".equals(textView.getText().toString()) || "请填写".equals(textView.getText().toString())) {
                    textView.setTextColor(Color.LTGRAY);
                } else {
                    textView.setTextColor(0xFF666666);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("EditDataActivity", "requestCode :" + requestCode +"    resultCode" + resultCode);// 插入照片
        // Request codes 1 and 2 are handled the same way. The picker screens return the picture
        // type and URL as extras, and a RESULT_OK reply is expected to carry an intent.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            String type = data.getStringExtra("RETURN_PIC_TYPE");
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            LogUtils.logError("EditDataActivity","picURL:" + picUrl);
            handlePickedPic(type, picUrl);
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            String type = data.getStringExtra("RETURN_PIC_TYPE");
            picUrl = data.getStringExtra("RETURN_PIC_URL");
            handlePickedPic(type, picUrl);
        }
    }

    /**
     * Wraps the URL in an ImageData, with bmiddle and square set to the full URL and thumbnail
     * derived by UiDataHelper.toThumbnailUrl. Only the "head" type acts: the thumbnail URL is sent
     * as the new avatar and shown at once. Any other type is ignored.
     */
    private void handlePickedPic(String type, String picUrl) {
        ImageData data = new ImageData();
        data.bmiddle = picUrl;
        data.thumbnail = UiDataHelper.toThumbnailUrl(picUrl);
        data.square = picUrl;

        switch (type) {
            case "head":
                sendUserField("avatar", data.thumbnail);
                ImageLoadCenter.getInstance().loadImageWithError(data.thumbnail, avatarImage, 0, 0);
                break;
        }
    }

    /**
     * Queues the info request; the reply comes back through onResponse under "sole user info req".
     */
    private void requestUserInfo() {
        RequestPackage req = UserInfoReq.getSoleUserInfo();
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Queues a one-field update. Every field edit on this screen goes through here, and each reply
     * arrives as "sole set user req".
     */
    private void sendUserField(String field, String value) {
        RequestPackage req = SetUserReq.setSoleUser(field, value);
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Dispatches on the request name; a name matching neither case falls through with no action.
     */
    @Override
    public void onResponse(String name, String json) {
        switch (name) {
            case "sole user info req":
                handleUserInfoResponse(json);
                break;
            case "sole set user req":
                handleSetUserResponse(json);
                break;
        }
    }

    /**
     * A true result from RespErrorManager.handleError means the reply was an error, and the user
     * is asked to resubmit. A good reply needs no further UI work, because the views were already
     * updated when the request was sent.
     */
    private void handleSetUserResponse(String json) {
        if (RespErrorManager.handleError(json)) {
            CalloutManager.getInstance().showHtmlToast("保存失败，请重新提交");
            return;
        }

        try {
            JSONObject response = new JSONObject(json);
            String status = response.getString("status");
            status.equals("success");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * On an error reply it returns silently and keeps whatever is shown. On "success" all five
     * fields are written into the shared SoleUserData, which MyActivity also reads, and the views
     * are redrawn. A reply without a data object throws JSONException, which is caught below, so
     * nothing changes.
     */
    private void handleUserInfoResponse(String json) {
        if (RespErrorManager.handleError(json)) {
            return;
        }

        try {
            JSONObject response = new JSONObject(json);
            String status = response.getString("status");
            JSONObject data = response.getJSONObject("data");
            boolean success = status.equals("success");

            if (success) {
                UserInfoManager.getInstance().getSoleUserData().setUsername(JsonUtils.getString(data, "username"));
                UserInfoManager.getInstance().getSoleUserData().setAvatar(JsonUtils.getString(data, "avatar"));
                UserInfoManager.getInstance().getSoleUserData().setGender(JsonUtils.getString(data, "gender"));
                UserInfoManager.getInstance().getSoleUserData().setBirthday(JsonUtils.getString(data, "birthday"));
                UserInfoManager.getInstance().getSoleUserData().setIntroduce(JsonUtils.getString(data, "introduce"));
                showUserData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered before the request is queued, so the reply has a receiver.
        HttpManager.getInstance().addListeners(SOLE_REQUESTS, this);

        // Reloading on every resume brings in values saved on the nickname and introduction
        // screens.
        requestUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with addListeners in onResume.
        HttpManager.getInstance().removeListeners(SOLE_REQUESTS, this);
    }
}
