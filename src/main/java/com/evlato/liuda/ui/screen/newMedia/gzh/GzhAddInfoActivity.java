/*
 * Builds an editable profile form whose rows all write into the GzhInfoData object that
 * GzhInfoManager returns. Text rows copy their input on every keystroke. The sex-distribution and
 * summary rows, and the three picture rows, open other screens and store what comes back in
 * onActivityResult; the time row opens an overlay picker instead. The Next button asks the manager
 * for a validation error and only moves on when there is none. The header back button and the
 * hardware back key both go through showLeaveDialog, which asks for confirmation only when the
 * manager reports a non-blank change hint.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.manager.GzhInfoManager;
import com.evlato.liuda.model.GzhInfoData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoGotoLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoImageLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoInputLayout;
import com.evlato.liuda.ui.customUI.panel.GzhTimePicker;
import com.evlato.liuda.ui.customUI.panel.SelectPicPanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.subpage.GzhFansActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.subpage.GzhFansHelpActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.subpage.GzhSummaryActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.utils.StringTools;

public class GzhAddInfoActivity extends BaseActivity {
    /**
     * Row views are bound once by the init* methods and reused later by onActivityResult and by
     * the listeners, so they must not be reassigned elsewhere.
     */
    private InfoInputLayout nickLayout;
    private InfoInputLayout platIdLayout;
    private InfoInputLayout fansLayout;
    private InfoGotoLayout sexLayout;
    private InfoImageLayout headLayout;
    private InfoImageLayout qrCodeLayout;
    private InfoImageLayout fansPicLayout;
    private InfoGotoLayout timeLayout;
    private InfoGotoLayout summaryLayout;


    /**
     * Fetched once in onCreate before any row is initialised, so every listener and result handler
     * that writes a field here finds it non-null.
     */
    private GzhInfoData infoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19 and above the title bar is removed and the status bar made translucent;
        // requestWindowFeature has to be called before setContentView, which is why this block
        // comes first.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gzh_add_info);
        // Must be assigned before the init* calls below, because the listeners they install assign
        // fields on infoData as soon as the user types or returns from a sub-screen.
        infoData = GzhInfoManager.getInstance().getInfo();

        NewHeader header = findViewById(R.id.header);
        header.setTitle("微信公众号信息认证");
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this,
                R.layout.back_button_no_text);
        header.addLeft(backButton);
        // The header's back button is routed through the same confirmation path as the hardware
        // back key in onKeyDown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation lives in the manager: a non-blank string is shown to the user as an
                // HTML toast and blocks navigation, while a blank one means the form may proceed.
                String errorStr = GzhInfoManager.getInstance().getProfileError();

                if (!StringTools.isBlank(errorStr)) {
                    CalloutManager.getInstance().showHtmlToast(errorStr);
                } else {
                    // The manager's flag chooses the next screen: when it is set the guide screen
                    // opens, otherwise the service screen opens; in both cases this screen stays
                    // on the back stack.
                    if (GzhInfoManager.getInstance().isFlag()) {
                        // 跳转引导说明
                        Intent intent = new Intent(GzhAddInfoActivity.this, Guide2GzhActivity.class);
                        startActivity(intent);
                    } else {
                        // 否则, 跳转到服务页面
                        Intent intent = new Intent(GzhAddInfoActivity.this, GzhServiceActivity.class);

                        startActivity(intent);
                    }
                }
            }
        });

        // Each init method binds its row field and installs its listeners; all of them depend on
        // setContentView having run and on infoData being set.
        initNick();
        initPlatId();
        initFans();
        initSex();
        initHead();
        initQrCode();
        initFansPic();
        initTime();
        initSummary();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("GzhAddInfoActivity", "resultCode: " + resultCode + "/" + Activity.RESULT_OK);

        // Cancelled or failed results are ignored, so a row keeps its previous value. Request
        // codes pair with the startActivityForResult calls below: 1 sex distribution, 2 summary, 3
        // and 5 avatar, 4 and 6 follower screenshot, 7 and 8 QR code, with odd or even decided by
        // camera versus album.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:// 性别分布
                    // The extra key is read exactly as spelled; it has to match the key the
                    // launched screen uses, or the row and infoData receive null.
                    String sexPercent = data.getStringExtra("sex_persent");
                    infoData.gender_dis = sexPercent;
                    sexLayout.setContent(sexPercent);
                    break;
                case 2:// 从账号简介页返回
                    String summaryTxt = data.getStringExtra("return_content");
                    infoData.friend_des = summaryTxt;
                    summaryLayout.setContent(summaryTxt);
                    break;
                case 3:// 头像——相机
                    // Camera and album screens both return the picture under "RETURN_PIC_URL". The
                    // URL is turned into an ImageData that is shown in the row and stored on
                    // infoData, so codes 3 and 5 end in the same avatar state and differ only in
                    // where the picture came from.
                    String picUrl3 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData headerImageData3 = UiDataHelper.buildImageData(picUrl3);
                    headLayout.setImageData(headerImageData3);
                    infoData.avatar = headerImageData3;
                    Log.d("GzhAddInfoActivity", picUrl3 + headerImageData3);
                    break;
                case 4:// 粉丝——相机
                    // Same handling as the avatar case, but the picture goes into the follower
                    // screenshot row and infoData.follower_img.
                    String picUrl4 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData fanImageData4 = UiDataHelper.buildImageData(picUrl4);
                    fansPicLayout.setImageData(fanImageData4);
                    infoData.follower_img = fanImageData4;
                    Log.d("GzhAddInfoActivity", picUrl4 + fanImageData4);
                    break;
                case 5:// 头像——相册
                    String picUrl5 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData headerImageData5 = UiDataHelper.buildImageData(picUrl5);
                    headLayout.setImageData(headerImageData5);
                    infoData.avatar = headerImageData5;
                    Log.d("GzhAddInfoActivity", picUrl5 + headerImageData5);
                    break;
                case 6:// 粉丝——相册
                    String picUrl6 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData fanImageData = UiDataHelper.buildImageData(picUrl6);
                    fansPicLayout.setImageData(fanImageData);
                    infoData.follower_img = fanImageData;
                    Log.d("GzhAddInfoActivity", picUrl6 + fanImageData);
                    break;
                case 7:// 二维码——相机
                    // Codes 7 and 8 fill the QR code row and infoData.qrcode in the same way.
                    String picUrl7 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData qrCodeImageData = UiDataHelper.buildImageData(picUrl7);
                    qrCodeLayout.setImageData(qrCodeImageData);
                    infoData.qrcode = qrCodeImageData;
                    Log.d("GzhAddInfoActivity", picUrl7 + qrCodeImageData);
                    break;
                case 8:// 二维码——相册
                    String picUrl8 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData qrCodeImageData8 = UiDataHelper.buildImageData(picUrl8);
                    qrCodeLayout.setImageData(qrCodeImageData8);
                    infoData.qrcode = qrCodeImageData8;
                    Log.d("GzhAddInfoActivity", picUrl8 + qrCodeImageData8);
                    break;
            }
        }
    }

    /**
     * The summary row is marked not required and opens the summary editor pre-filled with the
     * current friend_des; the edited text returns under request code 2.
     */
    private void initSummary() {
        summaryLayout = findViewById(R.id.infoSummary);
        summaryLayout.setLabel("账号简介");
        summaryLayout.setContent("");
        summaryLayout.setNeed(false);
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GzhAddInfoActivity.this, GzhSummaryActivity.class);

                // The pre-fill is read through the manager rather than the infoData field, so the
                // editor starts from whatever the manager currently holds.
                intent.putExtra("summary_param", GzhInfoManager.getInstance().getInfo().friend_des);

                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * The send-time row is marked not required and has no activity round trip; it writes infoData
     * directly from an overlay picker.
     */
    private void initTime() {
        timeLayout = findViewById(R.id.infoTime);
        timeLayout.setLabel("每天发送时段");
        timeLayout.setContent("");
        timeLayout.setNeed(false);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is created on each tap and laid over the whole content view, and it
                // stays there until its submit button removes it.
                final GzhTimePicker timePicker = new GzhTimePicker(GzhAddInfoActivity.this);

                GzhAddInfoActivity.this.addContentView(timePicker, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                View btn_submit = timePicker.getBtnSubmit();

                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The overlay is removed first, then both times are copied into infoData
                        // and shown joined by " - ", so a start of 8 and an end of 22 display as
                        // "8 - 22".
                        timePicker.removeFromParent();
                        infoData.starttime = timePicker.getStartTime();
                        infoData.endtime = timePicker.getEndTime();
                        timeLayout.setContent(infoData.starttime + " - "
                                + infoData.endtime);
                    }
                });
            }
        });
    }

    /**
     * This row has two click targets: the underlined blue content text opens the help screen,
     * while a tap elsewhere on the row opens the picture source panel.
     */
    private void initFansPic() {
        fansPicLayout = findViewById(R.id.infoFansPic);
        fansPicLayout.setLabel("粉丝数据截图");
        fansPicLayout.getTvContent().setText(
                Html.fromHtml(StringTools.wrapColor("<u>查看图例</u>", "#369df4")));
        // The image view starts hidden, so only the help link shows until a screenshot is chosen.
        fansPicLayout.getImage().setVisibility(View.GONE);
        // Because the content TextView has its own click listener it consumes taps on the link, so
        // those taps open help instead of the picture panel.
        fansPicLayout.getTvContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GzhAddInfoActivity.this, GzhFansHelpActivity.class);

                startActivity(intent);
            }
        });
        fansPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source panel is laid over the whole screen and offers a camera option and an
                // album option, each wired to its own request code.
                final SelectPicPanel selectPicPanel = new SelectPicPanel(GzhAddInfoActivity.this);

                GzhAddInfoActivity.this.addContentView(selectPicPanel, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                TextView tv_catch = selectPicPanel.getTv_catch();

                tv_catch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GzhAddInfoActivity.this,
                                CameraCatchActivity.class);

                        // The panel is removed right after the launch so it is gone when this
                        // screen resumes; the picture comes back under request code 4.
                        startActivityForResult(intent, 4);
                        selectPicPanel.removeFromParent();
                    }
                });
                TextView tv_roll = selectPicPanel.getTv_roll();

                tv_roll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GzhAddInfoActivity.this,
                                CameraRollActivity.class);

                        // An album pick for the follower screenshot returns under request code 6.
                        startActivityForResult(intent, 6);
                        selectPicPanel.removeFromParent();
                    }
                });
            }
        });
    }

    /**
     * Shows a default QR drawable until a picture is chosen; the camera returns under code 7 and
     * the album under code 8.
     */
    private void initQrCode() {
        qrCodeLayout = findViewById(R.id.infoCode);
        qrCodeLayout.setLabel("二维码");
        qrCodeLayout.setImage(R.drawable.qr_code);
        qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SelectPicPanel selectPicPanel = new SelectPicPanel(GzhAddInfoActivity.this);

                GzhAddInfoActivity.this.addContentView(selectPicPanel, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                TextView tv_catch = selectPicPanel.getTv_catch();

                tv_catch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GzhAddInfoActivity.this,
                                CameraCatchActivity.class);

                        // Request code 7 routes the camera result to the QR row in
                        // onActivityResult.
                        startActivityForResult(intent, 7);
                        selectPicPanel.removeFromParent();
                    }
                });
                TextView tv_roll = selectPicPanel.getTv_roll();

                tv_roll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GzhAddInfoActivity.this,
                                CameraRollActivity.class);

                        startActivityForResult(intent, 8);
                        selectPicPanel.removeFromParent();
                    }
                });
            }
        });
    }

    /**
     * Shows a default head icon until a picture is chosen; the camera returns under code 3 and the
     * album under code 5.
     */
    private void initHead() {
        headLayout = findViewById(R.id.infoHead);
        headLayout.setLabel("头像");
        headLayout.setImage(R.drawable.icon_head_media);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SelectPicPanel selectPicPanel = new SelectPicPanel(GzhAddInfoActivity.this);

                GzhAddInfoActivity.this.addContentView(selectPicPanel, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                TextView tv_catch = selectPicPanel.getTv_catch();

                tv_catch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GzhAddInfoActivity.this,
                                CameraCatchActivity.class);

                        // Request code 3 routes the camera result to the avatar row in
                        // onActivityResult.
                        startActivityForResult(intent, 3);
                        selectPicPanel.removeFromParent();
                    }
                });
                TextView tv_roll = selectPicPanel.getTv_roll();

                tv_roll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GzhAddInfoActivity.this,
                                CameraRollActivity.class);

                        startActivityForResult(intent, 5);
                        selectPicPanel.removeFromParent();
                    }
                });
            }
        });
    }

    /**
     * Opens the distribution screen pre-filled through the extra "fans_param" with the current
     * gender_dis; the chosen value returns under request code 1.
     */
    private void initSex() {
        sexLayout = findViewById(R.id.infoSex);
        sexLayout.setLabel("性别分布");
        sexLayout.setContent("");
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GzhAddInfoActivity.this, GzhFansActivity.class);

                intent.putExtra("fans_param", GzhInfoManager.getInstance().getInfo().gender_dis);

                startActivityForResult(intent, 1);
            }
        });
    }

    private void initFans() {
        fansLayout = findViewById(R.id.infoFans);
        fansLayout.setLabel("粉丝数");
        // Asks for a numeric keyboard, so the follower count is normally typed as digits.
        fansLayout.getInputContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        fansLayout.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On every edit the whole field is re-read and trimmed, so infoData.follower
                // always mirrors the visible text; clearing the field stores an empty string, not
                // null.
                infoData.follower = fansLayout.getInputContent().getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPlatId() {
        platIdLayout = findViewById(R.id.infoPlatId);
        platIdLayout.setLabel("公众号微信号");
        platIdLayout.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same live mirroring as the follower count: the trimmed account id is copied into
                // infoData.platid on each change.
                infoData.platid = platIdLayout.getInputContent().getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initNick() {
        nickLayout = findViewById(R.id.infoNick);
        nickLayout.setLabel("公众号名称");
        nickLayout.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed name is copied into infoData.nick on each change, so the manager's
                // checks see the latest text without a separate save step.
                infoData.nick = nickLayout.getInputContent().getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The back key opens the leave dialog instead of closing the screen directly; this method
     * returns false for every key and does not call the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog();
        }
        return false;
    }

    private void showLeaveDialog() {
        // The hint text is only logged and used to choose a branch; the dialog body comes from a
        // string resource rather than from the hint.
        String hintStr = GzhInfoManager.getInstance().getProfileChangeHint();
        Log.d("GzhAddInfoActivity", hintStr);

        // A non-blank hint asks for confirmation before leaving, and a blank one finishes the
        // screen at once.
        if (!StringTools.isBlank(hintStr)) {
            DialogData data = new DialogData();

            data.title = "温馨提示";
            data.content = getResources().getString(R.string.leave_tips);
            data.btnLabel1 = "确定";
            data.btnLabel2 = "取消";

            final CommonDialog dialog = CommonDialog.newInstance(data);

            // Not cancelable, so tapping outside or pressing back cannot close the dialog; the
            // user has to pick one of its two buttons.
            dialog.setCancelable(false);

            FragmentManager fm = getFragmentManager();
            dialog.show(fm,"CommonDialog");

            // The first button dismisses the dialog and finishes the screen, while the second only
            // dismisses it and leaves the form and infoData untouched.
            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    GzhAddInfoActivity.this.finish();
                }
            });
            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {
            GzhAddInfoActivity.this.finish();
        }
    }
}
