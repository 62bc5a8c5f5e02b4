/*
 * Shows and edits an official account's profile: name, WeChat ID, follower count, gender split,
 * avatar, QR code, follower screenshot, daily send window and summary. onCreate takes the info
 * object from GzhInfoManager2 and copies it into backupInfo. It then builds the nine field views,
 * applies the isEditable intent extra and fills the views. Text edits are written straight into
 * gzhInfo by watchers. The other fields arrive from sub-screens through onActivityResult, keyed by
 * request code, or from overlay panels. Leaving through back compares gzhInfo against backupInfo,
 * and discarding copies the snapshot back into the manager's info object.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

import android.app.DialogFragment;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.manager.GzhInfoManager2;
import com.evlato.liuda.model.GzhInfoData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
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

/**
 * 公众号编辑设置/编辑页面
 */
public class GzhInfoActivity extends BaseActivity {

    // 公众号名称
    private InfoInputLayout nickInput;
    // 微信号
    private InfoInputLayout platIdInput;
    // 粉丝数
    private InfoInputLayout fansInput;
    // 性别分布
    private InfoGotoLayout sexLayout;
    // 头像
    private InfoImageLayout headLayout;
    // 二维码
    private InfoImageLayout codeLayout;
    // 粉丝数截图
    private InfoImageLayout fansPicLayout;
    // 可发送时段
    private InfoGotoLayout timeLayout;
    // 账号介绍
    private InfoGotoLayout summaryLayout;
    // 填写完成的数据信息
    private GzhInfoData gzhInfo;
    // 完成按钮
    private RightTitleButton finishButton;
    // 是否可以编辑
    private boolean isEditable;
    // 备份公众号信息，做是否保存的判断
    private GzhInfoData backupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and up the title bar is dropped and the status bar made translucent;
        // requestWindowFeature has to be called before setContentView below, or Android throws.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gzh_info);
        // 设置填写完整的公众号信息
        gzhInfo = GzhInfoManager2.getInstance().getGzhInfo();
        //备份填写完成的数据信息，用在判定上
        backupInfo = new GzhInfoData();
        // The snapshot is taken before any view or watcher can touch gzhInfo. It is the baseline
        // showSaveTips compares against and what the discard button restores.
        backupInfo.copy(gzhInfo);
        //设置标题
        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("账号信息");
        // 设置标题返回
        BackButton button = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text);
        header.addLeft(button);
        // The header back button takes the same path as the hardware back key, so both ask about
        // unsaved changes.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showSaveTips();
            }
        });
        //设置标题完成按钮
        finishButton = TitleButtonFactory.getInstance().createRightButton(this);
        finishButton.setLabel("完成");
        header.addRight(finishButton);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // No separate save step follows: text and picked values were already written into
                // gzhInfo as they changed, so passing the required-field check is enough to close.
                if (checkRequired()) {
                    finish();
                }
            }
        });
        // These must run before refreshEditable, showInfo and initTextWatchers, which all
        // dereference the fields these methods assign.
        initNick();
        initPlatId();
        initFans();
        initSex();
        initHead();
        initCode();
        initFansPic();
        initTime();
        initSummary();
        // isEditable keeps its default false unless the extra is present, so the screen opens
        // read-only by default.
        if (getIntent() != null) {
            if (getIntent().hasExtra("isEditable")) {
                isEditable = getIntent().getBooleanExtra("isEditable", false);
            }
        }
        // This sets each view's own editable state. The click handlers instead check the
        // isEditable field, so the field and this call have to agree.
        refreshEditable(isEditable);
        showInfo();
        // Watchers are attached only after showInfo has filled the inputs, so populating them does
        // not pass through the watchers.
        initTextWatchers();
    }

    /**
     * 监听返回键，触发返回提醒事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, returns false without calling super. Back is handled only by
        // showSaveTips, which either finishes or shows the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showSaveTips();
        }
        return false;
    }

    /**
     * 侦测公众号名称、微信号、粉丝数的修改，存于gzhInfo中
     */
    private void initTextWatchers() {
        // Each change re-reads the whole input, trims it and stores it, so typing "  abc " leaves
        // gzhInfo.nick as "abc". The before and after callbacks are intentionally empty.
        nickInput.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //保存公众号名称
                gzhInfo.nick = nickInput.getInputContent().getText().toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        platIdInput.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 保存微信号
                gzhInfo.platid = platIdInput.getInputContent().getText().toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The count is kept as a trimmed string; initFans only limits the keyboard to digits.
        fansInput.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 保存粉丝数
                gzhInfo.follower = fansInput.getInputContent().getText().toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置填写好的数据信息
     */
    private void showInfo() {
        nickInput.setContent(gzhInfo.nick);
        platIdInput.setContent(gzhInfo.platid);
        fansInput.setContent(gzhInfo.follower);
        sexLayout.setContent(gzhInfo.gender_dis);
        headLayout.setImageData(gzhInfo.avatar);
        codeLayout.setImageData(gzhInfo.qrcode);
        fansPicLayout.setImageData(gzhInfo.follower_img);
        // Joins start and end with a dash unless the start is blank. For example "08:00" and
        // "22:00" show as "08:00-22:00", while an empty start and end show as an empty line.
        timeLayout.setContent(gzhInfo.starttime + (StringTools.isBlank(gzhInfo.starttime) ? "" : "-") + gzhInfo.endtime);
        summaryLayout.setContent(gzhInfo.friend_des);
    }

    /**
     * 根据是否可以编辑，刷新页面状态
     */
    private void refreshEditable(boolean z) {
        // INVISIBLE rather than GONE keeps the button's space in the header, so the title layout
        // does not shift between modes.
        if (z) {
            finishButton.setVisibility(View.VISIBLE);
        } else {
            finishButton.setVisibility(View.INVISIBLE);
        }
        nickInput.setEditable(z);
        platIdInput.setEditable(z);
        fansInput.setEditable(z);
        sexLayout.setEditable(z);
        headLayout.setEditable(z);
        codeLayout.setEditable(z);
        fansPicLayout.setEditable(z);
        timeLayout.setEditable(z);
        summaryLayout.setEditable(z);
    }

    /**
     * 判定必填项是否有所遗漏
     */
    private boolean checkRequired() {
        // Fields are checked in order name, WeChat ID, follower count. Only the first empty one
        // triggers a toast, and the other six fields are not required.
        boolean flag = true;
        // Compares the raw, untrimmed text with the empty string; the watchers store the trimmed
        // value separately.
        if (nickInput.getInputContent().getText().toString().equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入公众号名称");
            flag = false;
        } else if (platIdInput.getInputContent().getText().toString().equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入公众号微信号");
            flag = false;
        } else if (fansInput.getInputContent().getText().toString().equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入粉丝数");
            flag = false;
        }
        return flag;
    }

    /**
     * 获取性别分布、账号简介、头像、粉丝数截图、二维码的修改数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("GzhInfoActivity", "resultCode: " + resultCode + "/" + RESULT_OK);
        // Any result other than RESULT_OK, such as the user backing out of a sub-screen, leaves
        // gzhInfo and the views unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request codes: 1 gender split, 2 summary, 3 and 5 avatar, 4 and 6 follower
                // screenshot, 7 and 8 QR code. In each pair the lower code comes from the camera
                // and the higher from the album.
                case 1:
                    // 性别分布
                    String txt = data.getStringExtra("sex_persent");
                    gzhInfo.gender_dis = txt;
                    sexLayout.setContent(gzhInfo.gender_dis);
                    break;
                case 2:
                    // 账号简介
                    String content = data.getStringExtra("return_content");
                    gzhInfo.friend_des = content;
                    summaryLayout.setContent(gzhInfo.friend_des);
                    break;
                case 3:
                    // 头像
                    String return_url = data.getStringExtra("RETURN_PIC_URL");
                    ImageData img = null;
                    // The returned picture URL is turned into an ImageData. The same object is
                    // shown in the layout and stored in gzhInfo, so the view and the data stay in
                    // step.
                    img = UiDataHelper.toImageData(return_url);

                    headLayout.setImageData(img);
                    gzhInfo.avatar = img;
                    Log.d("GzhInfoActivity", return_url + img);
                    break;
                case 4:
                    // 粉丝图
                    String return_url4 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData img4 = null;
                    img4 = UiDataHelper.toImageData(return_url4);

                    fansPicLayout.setImageData(img4);
                    gzhInfo.follower_img = img4;
                    Log.d("GzhInfoActivity", return_url4 + img4);
                    break;
                // Avatar picked from the album; handled exactly like code 3.
                case 5:
                    String return_url5 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData img5 = null;
                    img5 = UiDataHelper.toImageData(return_url5);

                    headLayout.setImageData(img5);
                    gzhInfo.avatar = img5;
                    Log.d("GzhInfoActivity", return_url5 + img5);
                    break;
                // Follower screenshot picked from the album; handled exactly like code 4.
                case 6:
                    String return_url6 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData img6 = null;
                    img6 = UiDataHelper.toImageData(return_url6);

                    fansPicLayout.setImageData(img6);
                    gzhInfo.follower_img = img6;
                    Log.d("GzhInfoActivity", return_url6 + img6);
                    break;
                case 7:
                    // 二维码
                    String return_url7 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData img7 = null;
                    img7 = UiDataHelper.toImageData(return_url7);

                    codeLayout.setImageData(img7);
                    gzhInfo.qrcode = img7;
                    Log.d("GzhInfoActivity", return_url7 + img7);
                    break;
                // QR code picked from the album; handled exactly like code 7.
                case 8:
                    String return_url8 = data.getStringExtra("RETURN_PIC_URL");
                    ImageData img8 = null;
                    img8 = UiDataHelper.toImageData(return_url8);

                    codeLayout.setImageData(img8);
                    gzhInfo.qrcode = img8;
                    Log.d("GzhInfoActivity", return_url8 + img8);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 账号简介板块
     */
    private void initSummary() {
        summaryLayout = (InfoGotoLayout) findViewById(R.id.infoSummary);
        summaryLayout.setLabel("账号简介");
        // Starts empty; showInfo fills in the stored summary once every view exists.
        summaryLayout.setContent("");
        summaryLayout.setNeed(false);
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isEditable) {
                    Intent intent = new Intent(GzhInfoActivity.this, GzhSummaryActivity.class);
                    // The current summary is read from the manager's info object rather than the
                    // gzhInfo field and passed so the sub-screen can prefill it. The result
                    // returns as request code 2.
                    intent.putExtra("summary_param", GzhInfoManager2.getInstance().getGzhInfo().friend_des);
                    startActivityForResult(intent, 2);
                }

            }
        });
    }

    /**
     * 每天发送时段板块
     */
    private void initTime() {
        timeLayout = (InfoGotoLayout) findViewById(R.id.infoTime);
        timeLayout.setLabel("每天发送时段");
        timeLayout.setContent("");
        timeLayout.setNeed(false);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The picker is laid over the whole screen with addContentView, and each tap adds
                // a new overlay. Only the submit button is wired here, and it removes the overlay.
                if (isEditable) {
                    final GzhTimePicker picker = new GzhTimePicker(GzhInfoActivity.this);
                    addContentView(picker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    picker.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            picker.removeFromParent();
                            // The picker's start and end times overwrite gzhInfo right away. They
                            // are displayed as "start - end" with spaces around the dash, while
                            // showInfo joins them without spaces.
                            gzhInfo.starttime = picker.getStartTime();
                            gzhInfo.endtime = picker.getEndTime();
                            timeLayout.setContent(gzhInfo.starttime + " - " + gzhInfo.endtime);
                        }
                    });
                }
            }
        });
    }

    /**
     * 粉丝数截图板块
     */
    private void initFansPic() {
        fansPicLayout = (InfoImageLayout) findViewById(R.id.infoFansPic);
        fansPicLayout.setLabel("粉丝数据截图");
        // The content text becomes an underlined blue "查看图例" link built from HTML instead of a
        // value.
        fansPicLayout.getTvContent().setText(Html.fromHtml(StringTools.wrapColor("<u>查看图例</u>", "#369df4")));
        // The image view is hidden here, so this row shows the link text rather than a thumbnail.
        fansPicLayout.getImage().setVisibility(View.GONE);
        // The sample link works even in read-only mode, because it does not check isEditable.
        fansPicLayout.getTvContent().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(GzhInfoActivity.this, GzhFansHelpActivity.class);
                startActivity(intent);
            }
        });
        fansPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isEditable) {
                    final SelectPicPanel panel = new SelectPicPanel(GzhInfoActivity.this);
                    addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // Camera capture comes back as request code 4. The panel is removed once the
                    // sub-screen is started, so it is gone when the result arrives.
                    panel.getTv_catch().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(GzhInfoActivity.this, CameraCatchActivity.class);
                            startActivityForResult(intent, 4);
                            panel.removeFromParent();
                        }
                    });
                    // Album selection comes back as request code 6.
                    panel.getTv_roll().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(GzhInfoActivity.this, CameraRollActivity.class);
                            startActivityForResult(intent, 6);
                            panel.removeFromParent();
                        }
                    });
                }
            }
        });
    }

    /**
     * 二维码板块
     */
    private void initCode() {
        codeLayout = (InfoImageLayout) findViewById(R.id.infoCode);
        codeLayout.setLabel("二维码");
        // Placeholder shown until showInfo or a picked picture replaces it.
        codeLayout.setImage(R.drawable.qr_code);
        codeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isEditable) {
                    final SelectPicPanel panel = new SelectPicPanel(GzhInfoActivity.this);
                    addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // Camera capture for the QR code returns as request code 7; the album option
                    // below uses 8.
                    panel.getTv_catch().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(GzhInfoActivity.this, CameraCatchActivity.class);
                            startActivityForResult(intent, 7);
                            panel.removeFromParent();
                        }
                    });
                    panel.getTv_roll().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(GzhInfoActivity.this, CameraRollActivity.class);
                            startActivityForResult(intent, 8);
                            panel.removeFromParent();
                        }
                    });
                }
            }
        });
    }

    /**
     * 头像板块
     */
    private void initHead() {
        headLayout = (InfoImageLayout) findViewById(R.id.infoHead);
        headLayout.setLabel("头像");
        // Default avatar icon shown until showInfo or a picked picture replaces it.
        headLayout.setImage(R.drawable.icon_head_media);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isEditable) {
                    final SelectPicPanel panel = new SelectPicPanel(GzhInfoActivity.this);
                    addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // Camera capture for the avatar returns as request code 3; the album option
                    // below uses 5.
                    panel.getTv_catch().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(GzhInfoActivity.this, CameraCatchActivity.class);
                            startActivityForResult(intent, 3);
                            panel.removeFromParent();
                        }
                    });
                    panel.getTv_roll().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(GzhInfoActivity.this, CameraRollActivity.class);
                            startActivityForResult(intent, 5);
                            panel.removeFromParent();
                        }
                    });
                }
            }
        });
    }

    /**
     * 性别分布板块
     */
    private void initSex() {
        sexLayout = (InfoGotoLayout) findViewById(R.id.infoSex);
        sexLayout.setLabel("性别分布");
        sexLayout.setContent("");
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isEditable) {
                    Intent intent = new Intent(GzhInfoActivity.this, GzhFansActivity.class);
                    // The current gender split, read from the manager's info object, is passed
                    // under "fans_param". The edited value returns as request code 1 in the
                    // "sex_persent" extra.
                    intent.putExtra("fans_param", GzhInfoManager2.getInstance().getGzhInfo().gender_dis);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * 粉丝数板块
     */
    private void initFans() {
        fansInput = (InfoInputLayout) findViewById(R.id.infoFans);
        fansInput.setLabel("粉丝数");
        // Numeric input only limits what the keyboard offers; the value is still kept as text.
        fansInput.getInputContent().setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 微信号板块
     */
    private void initPlatId() {
        platIdInput = (InfoInputLayout) findViewById(R.id.infoPlatId);
        platIdInput.setLabel("公众号微信号");
    }

    /**
     * 公众号名称板块
     */
    private void initNick() {
        nickInput = (InfoInputLayout) findViewById(R.id.infoNick);
        nickInput.setLabel("公众号名称");

    }

    /**
     * 触发提示对话框，提醒填写好了资料但未保存，里面有保存/放弃两种选择
     */
    private void showSaveTips() {
        // 判断是否有未保存的修改
        if (StringTools.isBlank(GzhInfoManager2.getInstance().findBasicChange(backupInfo))) {
            // A blank result from findBasicChange against the snapshot counts as no change, so the
            // screen closes without asking.
            finish();
        } else {
            // 启动对话框提示
            DialogData data = new DialogData();
            data.title = "温馨提示";
            data.content = getResources().getString(R.string.no_save_tips);
            data.btnLabel1 = "保存";
            data.btnLabel2 = "放弃";

            final CommonDialog dialog = CommonDialog.newInstance(data);
            // Without cancel-on-outside or back dismissal, the user must choose save or discard.
            dialog.setCancelable(false);
            FragmentManager fragmentManager = getFragmentManager();
            // When the dialog is a DialogFragment it is shown through VdsAgent so the analytics
            // agent sees it; otherwise it is shown through the plain fragment manager.
            if (!(dialog instanceof DialogFragment)) {
                dialog.show(fragmentManager, "CommonDialog");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "CommonDialog");
            }

            //保存
            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Save closes the screen only if the required fields pass. On failure the
                    // dialog is dismissed, checkRequired's toast is shown, and the user stays on
                    // the screen with edits intact.
                    if (checkRequired()) {
                        dialog.dismiss();
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            //放弃
            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    // Discard overwrites the manager's info object with the snapshot from
                    // onCreate, undoing everything the watchers and results wrote, before closing.
                    GzhInfoManager2.getInstance().getGzhInfo().copy(backupInfo);
                    finish();
                }
            });
        }
    }
}
