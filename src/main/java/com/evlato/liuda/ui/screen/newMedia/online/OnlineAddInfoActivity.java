/*
 * Collects the account details for an online live-streaming verification form on one screen and
 * writes each answer straight into a form object taken from OnlineAddFormManager. Text fields copy
 * their trimmed text into the form on every change, the sex radio stores its index plus one, and
 * the region panel stores the chosen region id. Platform, platform ID and the two pictures are
 * picked on other screens started with startActivityForResult, and onActivityResult maps each
 * request code back to the row and form field it fills. Next and the back paths both ask the
 * manager about the form's state: Next looks for an empty-field hint, and leaving asks for
 * confirmation only when the manager returns a change hint.
 */
package com.evlato.liuda.ui.screen.newMedia.online;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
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
import com.evlato.liuda.control.app1.manager.OnlineAddFormManager;
import com.evlato.liuda.control.app1.manager.OnlinePlatManager;
import com.evlato.liuda.model.OnlineForm;
import com.evlato.liuda.model.OnlinePlatData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.layouts.newMedia.ChinaRegionPanel;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoGotoLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoImageLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoInputLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoRadioLayout;
import com.evlato.liuda.ui.customUI.panel.SelectPicPanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.newMedia.online.subpage.OnlineHomeHelpActivity;
import com.evlato.liuda.ui.screen.newMedia.online.subpage.OnlinePlatIdActivity;
import com.evlato.liuda.ui.screen.newMedia.online.subpage.OnlinePlatSelectActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.utils.StringTools;

public class OnlineAddInfoActivity extends BaseActivity {
    /**
     * Form object obtained from the manager in onCreate; every listener and result branch below
     * assigns its fields in place, and the activity keeps no separate copy of the values.
     */
    private OnlineForm form;
    private InfoGotoLayout platLayout;
    private InfoGotoLayout platIdLayout;

    private InfoInputLayout nickLayout;
    private InfoInputLayout fansLayout;
    private InfoInputLayout ageLayout;

    private InfoRadioLayout sexLayout;

    /**
     * Both picture rows open the same camera/roll choice, but under different request codes (head
     * 3 and 5, home page 4 and 6), so onActivityResult knows which row and form field a returned
     * picture belongs to.
     */
    private InfoImageLayout headLayout;
    private InfoImageLayout homePageLayout;

    private InfoGotoLayout cityLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the title bar is removed and the status bar made translucent;
        // requestWindowFeature must run before setContentView, which is why this block comes
        // first.
        if( Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_online_add_info);

        // The form must be fetched before any listener is created, because every listener reads or
        // writes it.
        form = OnlineAddFormManager.getInstance().getForm();

        ////////////////////////////////////////////////////////////////////////////////////////////
        // header
        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("在线直播账号信息认证");

        BackButton btnBack = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text);
        header.addLeft(btnBack);
        // The header back button and the hardware Back key both end in confirmLeave, so the two
        // exits behave the same.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmLeave();
            }
        });

        // 下一步--按钮
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The manager decides what counts as missing; a non-blank hint is shown as an HTML
                // toast and nothing is started, so the user stays on this screen until every
                // required field is filled.
                String hint = OnlineAddFormManager.getInstance().getEmptyFieldHint();
                if( !StringTools.isBlank(hint)){
                    CalloutManager.getInstance().showHtmlToast(hint);
                } else {
                    //如果已经修改
                    if( OnlineAddFormManager.getInstance().isModified()) {
                        Intent intent = new Intent(OnlineAddInfoActivity.this, Guide2OnlineActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OnlineAddInfoActivity.this, OnlineServiceActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        ////////////////////////////////////////////////////////////////////////////////////////////
        //  在线直播平台
        platLayout = (InfoGotoLayout) findViewById(R.id.infoPlat);
        platLayout.setLabel("在线直播平台");
        platLayout.setHint("请选择平台");
        platLayout.setContent("");
        platLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(OnlineAddInfoActivity.this, OnlinePlatSelectActivity.class);
                // The current platform is passed only when one is set, so the selection page can
                // mark it; on first use no "plat" extra is sent.
                if (!StringTools.isBlank(form.livetype)) {
                    intent.putExtra("plat", form.livetype);
                }
                // Request code 1 is matched in onActivityResult, where the returned platform also
                // relabels the platform ID row.
                startActivityForResult(intent, 1);
            }
        });

        ////////////////////////////////////////////////////////////////////////////////////////////
        //  平台ID
        platIdLayout = (InfoGotoLayout) findViewById(R.id.infoPlatId);
        platIdLayout.setLabel("平台ID");
        platIdLayout.setHint("请填写平台ID");
        platIdLayout.setContent("");
        platIdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The ID page needs a platform, so the row refuses to open until form.livetype has
                // been set by request code 1.
                if( StringTools.isBlank(form.livetype)) {
                    CalloutManager.getInstance().showHtmlToast("请先选择直播平台");
                    return;
                }

                Intent intent = new Intent(OnlineAddInfoActivity.this, OnlinePlatIdActivity.class);
                intent.putExtra("plat", form.livetype);
                // The current ID is sent along so the ID page can show it for editing; it may
                // still be null or empty on first entry.
                intent.putExtra("id", form.liveid);
                startActivityForResult(intent, 2);
            }
        });

        ////////////////////////////////////////////////////////////////////////////////////////////
        //  昵称
        nickLayout = (InfoInputLayout) findViewById(R.id.infoNick);
        nickLayout.setLabel("昵称");
        nickLayout.setHint("请输入您的昵称");
        nickLayout.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read back from the field and trimmed on every keystroke, so
                // form.nick always matches the visible text without edge spaces, and is "" when
                // the field is empty.
                form.nick = nickLayout.getInputContent().getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ////////////////////////////////////////////////////////////////////////////////////////////
        //  粉丝数
        fansLayout = (InfoInputLayout) findViewById(R.id.infoFans);
        fansLayout.setLabel("粉丝数");
        fansLayout.setHint("请输入直播平台粉丝数");
        // Numeric input type only limits the keyboard; the value is still kept in the form as a
        // String.
        fansLayout.getInputContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        fansLayout.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                form.followers = fansLayout.getInputContent().getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ////////////////////////////////////////////////////////////////////////////////////////////
        //  年龄
        ageLayout = (InfoInputLayout) findViewById(R.id.infoAge);
        ageLayout.setLabel("年龄");
        ageLayout.setHint("请输入您的年龄");
        ageLayout.getInputContent().setInputType(InputType.TYPE_CLASS_NUMBER);

        // LengthFilter(2) caps the age at two characters, so together with the numeric keyboard
        // only values 0 to 99 can be typed; for example a third digit after "12" is rejected.
        InputFilter[] filters1 = new InputFilter[1];
        filters1[0] = new InputFilter.LengthFilter(2);
        ageLayout.getInputContent().setFilters(filters1);
        ageLayout.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same read-trim-store pattern as the nickname, so form.age is "" after the field
                // is cleared.
                String age = ageLayout.getInputContent().getText().toString().trim();
                form.age = age;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ////////////////////////////////////////////////////////////////////////////////////////////
        //  性别
        sexLayout = (InfoRadioLayout) findViewById(R.id.infoSex);
        sexLayout.setLabel("性别");
        sexLayout.setListener(new InfoRadioLayout.OnCheckedListener() {
            @Override
            public void onChecked(int index) {
                // The radio index is zero-based while the form stores a one-based string: index 0
                // becomes "1", index 1 becomes "2".
                form.sex = ""+(index+1);
                Log.d("OnlineAddInfoActivity", "性别："+form.sex);
            }
        });
        // 设置表单的默认值
        form.sex = ""+(sexLayout.getCheckId()+1);

        // 头像 ////////////////////////////////////////////////////////////////////////////////////
        headLayout = (InfoImageLayout)findViewById(R.id.infoHead);
        headLayout.setLabel("头像");
        headLayout.setImage(R.drawable.icon_head_media);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 显示一个两个按钮的panel
                SelectPicPanel selectPanel = new SelectPicPanel(OnlineAddInfoActivity.this);
                // The picker panel is laid over the whole window with MATCH_PARENT on both sides;
                // a new panel is created on each tap.
                addContentView(selectPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                selectPanel.getTv_catch().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(View v)
                    {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(OnlineAddInfoActivity.this, CameraCatchActivity.class);
                        // Camera capture for the head picture uses request code 3; the panel is
                        // removed only after the activity has been started.
                        startActivityForResult(intent, 3);
                        selectPanel.removeFromParent();
                    }
                });
                selectPanel.getTv_roll().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(View v)
                    {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(OnlineAddInfoActivity.this, CameraRollActivity.class);
                        // Gallery choice for the head picture uses request code 5, handled the
                        // same way as code 3 in onActivityResult.
                        startActivityForResult(intent, 5);
                        selectPanel.removeFromParent();
                    }
                });
            }
        });

        // 直播主页
        /////////////////////////////////////////////////////////////////////////////////////////////////////
        homePageLayout = (InfoImageLayout)findViewById(R.id.infoHomePage);
        homePageLayout.setLabel("直播个人主页");
        // The home-page row starts with the underlined blue link visible and the image hidden; the
        // image is shown only once a picture returns under request code 4 or 6.
        homePageLayout.getTvContent().setVisibility(View.VISIBLE);
        homePageLayout.getTvContent().setText(Html.fromHtml(StringTools.wrapColor("<u>查看图例</u>", "#369df4")));
        homePageLayout.getImage().setVisibility(View.GONE);
        // Tapping the link itself opens the example page; because the link has its own click
        // listener, that tap does not also open the picture picker set on the row below.
        homePageLayout.getTvContent().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(OnlineAddInfoActivity.this, OnlineHomeHelpActivity.class);
                startActivity(intent);
            }
        });
        homePageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 显示一个两个按钮的panel
                SelectPicPanel selectPanel = new SelectPicPanel(OnlineAddInfoActivity.this);
                addContentView(selectPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                selectPanel.getTv_catch().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(OnlineAddInfoActivity.this, CameraCatchActivity.class);
                        // Home-page picture from the camera uses request code 4, and from the
                        // gallery code 6, keeping them apart from the head picture's 3 and 5.
                        startActivityForResult(intent, 4);
                        selectPanel.removeFromParent();
                    }
                });
                selectPanel.getTv_roll().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(OnlineAddInfoActivity.this, CameraRollActivity.class);
                        startActivityForResult(intent, 6);
                        selectPanel.removeFromParent();
                    }
                });
            }
        });

        // 地域 ////////////////////////////////////////////////////////////////////////////////////
        cityLayout = (InfoGotoLayout)findViewById(R.id.infoCity);
        cityLayout.setLabel("地域");
        cityLayout.setContent("");
        cityLayout.setHint("请选择您的所在地");
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 选择地域
                final ChinaRegionPanel regionPanel = new ChinaRegionPanel(OnlineAddInfoActivity.this, form.area);
                addContentView(regionPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                regionPanel.tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The form keeps the region's id, while the row shows the readable name
                        // from the same selection.
                        form.area = regionPanel.getSelectData().id;
                        cityLayout.setContent(regionPanel.getSelectName());

                        // The panel is closed only on OK, after both the form and the row have
                        // been updated.
                        regionPanel.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("OnlineAddInfoActivity", "resultCode: "+resultCode+"/"+Activity.RESULT_OK);

        // Any result other than RESULT_OK, such as the user backing out of a page, leaves the form
        // and rows untouched.
        if( resultCode == Activity.RESULT_OK){
            switch ( requestCode){
                case 1: // 从平台选择页面返回
                {
                    Log.d("OnlineAddInfoActivity", ""+data.getStringExtra("RETURN_PLAT_TYPE"));
                    String id = data.getStringExtra("RETURN_PLAT_TYPE");
                    // 写回到UI + 记录到表单
                    OnlinePlatData platData = OnlinePlatManager.getInstance().findPlatById(id);
                    if( platData != null){
                        platLayout.setContent(platData.platName);
                        // The ID row takes its label and hint from the chosen platform, e.g. a
                        // label X gives the hint "请填写X".
                        platIdLayout.setLabel(platData.platIdLabel);
                        platIdLayout.setHint("请填写"+platData.platIdLabel);
                        form.livetype = platData.id;
                    }

                }
                    break;
                case 2: // 从平台ID页面返回：
                {
                    Log.d("OnlineAddInfoActivity", ""+data.getStringExtra("RETURN_PLAT_ID"));

                    String platId = data.getStringExtra("RETURN_PLAT_ID");
                    // A blank returned ID is ignored, so the previously entered ID and row text
                    // stay in place.
                    if( !StringTools.isBlank(platId)) {
                        // 写回到UI + 记录到表单
                        platIdLayout.setContent(platId);
                        form.liveid = platId;
                    }
                }
                    break;

                // 头像
                case 3:
                {
                    // The returned picture path is turned into ImageData, which is both shown in
                    // the head row and stored in form.avatar.
                    String url = data.getStringExtra("RETURN_PIC_URL");
                    ImageData imgData = UiDataHelper.buildImageData(url);
                    headLayout.setImageData(imgData);

                    form.avatar = imgData;
                    Log.d("OnlineAddInfoActivity", url+imgData);
                }
                break;
                // Gallery result for the head picture; identical handling to the camera result
                // under code 3.
                case 5:
                {
                    String url = data.getStringExtra("RETURN_PIC_URL");
                    ImageData imgData = UiDataHelper.buildImageData(url);
                    headLayout.setImageData(imgData);

                    form.avatar = imgData;
                    Log.d("OnlineAddInfoActivity", url+imgData);
                }
                break;
                // 首页
                case 4:
                {
                    // Camera result for the home page: the image replaces the row's picture and
                    // goes into form.homepage.
                    String url = data.getStringExtra("RETURN_PIC_URL");
                    ImageData imgData = UiDataHelper.buildImageData(url);
                    homePageLayout.setImageData(imgData);

                    form.homepage = imgData;
                    // The image was hidden in onCreate while no picture existed, so it is made
                    // visible here once one is set.
                    homePageLayout.getImage().setVisibility(View.VISIBLE);
                    Log.d("OnlineAddInfoActivity", url+imgData);
                }
                break;
                // Gallery result for the home page, handled the same way as code 4.
                case 6:
                {
                    String url = data.getStringExtra("RETURN_PIC_URL");
                    ImageData imgData = UiDataHelper.buildImageData(url);
                    homePageLayout.setImageData(imgData);

                    form.homepage = imgData;
                    homePageLayout.getImage().setVisibility(View.VISIBLE);
                    Log.d("OnlineAddInfoActivity", url+imgData);
                }
                break;

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to confirmLeave so leaving can be confirmed first; the method returns
        // false for every key and does not call super.onKeyDown.
        if( keyCode == KeyEvent.KEYCODE_BACK){
            // 询问是否要离开
            confirmLeave();
        }

        return false;
    }

    /**
     * Decides between leaving at once and asking first, using only the manager's change hint; the
     * hint text itself is written to the log, not shown.
     */
    private void confirmLeave(){
        String hint = OnlineAddFormManager.getInstance().getChangedHint();
        Log.d("OnlineAddInfoActivity", hint);
        // A non-blank hint means there are changes, so a confirmation dialog is built; a blank
        // hint finishes the activity directly.
        if( !StringTools.isBlank(hint)) {
            DialogData dialogData = new DialogData();
            dialogData.title = "温馨提示";
            dialogData.content = getResources().getString(R.string.leave_tips);
            dialogData.btnLabel1 = "确定";
            dialogData.btnLabel2 = "取消";

            final CommonDialog dialog = CommonDialog.newInstance(dialogData);
            // Not cancelable, so tapping outside or pressing Back does not close it; the user has
            // to choose one of the two buttons.
            dialog.setCancelable(false);
            FragmentManager fragmentManager = getFragmentManager();
            // When the dialog is a DialogFragment it is shown through VdsAgent.showDialogFragment;
            // otherwise it is shown with its own show call.
            if (!(dialog instanceof DialogFragment)) {
                dialog.show(fragmentManager, "CommonDialog");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "CommonDialog");
            }

            // The first button (确定) closes the dialog and then finishes the activity, dropping the
            // entries made on this screen.
            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    finish();
                }
            });

            // The second button (取消) only closes the dialog, leaving the user on the form with
            // every entry intact.
            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                }
            });
        } else {
            // No change hint means there is nothing to lose, so the screen closes without asking.
            finish();
        }
    }
}
