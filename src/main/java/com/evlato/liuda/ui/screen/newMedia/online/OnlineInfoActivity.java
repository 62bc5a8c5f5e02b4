/*
 * Shows and edits a live-streaming account profile (platform, id, nickname, avatar, follower
 * count, sex, homepage image, age and region) held by the OnlineFormDiffManager singleton. On
 * creation it keeps a copy of the manager's form as the entry state, fills the views, then
 * attaches listeners that write every change straight into the shared form, including images
 * returned from the camera and gallery screens through onActivityResult. Leaving by the back
 * button or back key goes through confirmExit, which diffs against the entry copy and, if anything
 * changed, asks whether to keep the edits or copy the entry state back. The 完成 button only logs
 * the diff and finishes, so edits made so far stay in the shared form.
 */
package com.evlato.liuda.ui.screen.newMedia.online;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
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

import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.manager.OnlineFormDiffManager;
import com.evlato.liuda.control.app1.manager.OnlinePlatManager;
import com.evlato.liuda.control.app1.detail.RegionCodeManager;
import com.evlato.liuda.model.OnlineForm;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.layouts.newMedia.ChinaRegionPanel;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoGotoLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoImageLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoInputLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.InfoRadioLayout;
import com.evlato.liuda.ui.customUI.panel.SelectPicPanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.utils.StringTools;

public class OnlineInfoActivity extends BaseActivity{

    /**
     * Shown only in editable mode; setEditableMode hides it otherwise.
     */
    private RightTitleButton saveButton;
    private InfoGotoLayout platformLayout;
    private InfoGotoLayout platformIdLayout;
    private InfoInputLayout nickLayout;
    private InfoImageLayout avatarLayout;
    private InfoInputLayout fansLayout;
    private InfoRadioLayout sexLayout;
    private InfoImageLayout homePageLayout;
    private InfoInputLayout ageLayout;
    private InfoGotoLayout areaLayout;

    /**
     * Despite the names, originalForm is the manager's live form that every listener writes into,
     * while editedForm is the copy taken on entry, used as the diff baseline and as the state
     * restored on discard.
     */
    private OnlineForm originalForm, editedForm;

    /**
     * Set once from the "isEditable" intent extra; the avatar, homepage and region click listeners
     * all check it, so in read-only mode tapping them does nothing.
     */
    private boolean editable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws, which
        // is why this block precedes the layout inflation.
        if (Build.VERSION.SDK_INT >= 19) {//透明状态栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_online_info);

        // The copy is taken before any listener exists, so it holds exactly the state the screen
        // was opened with.
        originalForm = OnlineFormDiffManager.getInstance().getForm();
        editedForm = new OnlineForm();
        editedForm.copy(originalForm);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("账号信息");

        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text);
        header.addLeft(backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        // Must be created before setEditableMode runs further down, since that method sets this
        // button's visibility.
        saveButton = TitleButtonFactory.getInstance().createTitleButton(OnlineInfoActivity.this);
        saveButton.setLabel("完成");
        header.addRight(saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits already live in the shared form, so finishing keeps them; the diff against
                // the entry copy is only logged, and a blank result means nothing changed.
                Log.d("OnlineInfoActivity", originalForm.sex + "/" + editedForm.sex);

                String updateInfo = OnlineFormDiffManager.getInstance().diffBasicInfo(editedForm);

                if (StringTools.isBlank(updateInfo)) {
                    Log.d("OnlineInfoActivity", "没有变化");
                } else {
                    Log.d("OnlineInfoActivity", updateInfo);
                }
                finish();
            }
        });


        platformLayout = (InfoGotoLayout) this.findViewById(R.id.infoPlat);
        platformLayout.setLabel("平台");
        // Platform and platform id stay read-only in every mode, because setEditableMode never
        // touches these two rows.
        platformLayout.setEditable(false);
        platformLayout.setNeed(false);

        platformIdLayout = (InfoGotoLayout) this.findViewById(R.id.infoPlatId);
        platformIdLayout.setEditable(false);
        platformIdLayout.setNeed(true);
        platformIdLayout.setLabel("平台id");

        nickLayout = (InfoInputLayout) this.findViewById(R.id.infoNick);
        nickLayout.setNeed(true);
        nickLayout.setLabel("昵称");

        avatarLayout = (InfoImageLayout) this.findViewById(R.id.infoHead);
        avatarLayout.setNeed(true);
        avatarLayout.setLabel("头像");

        fansLayout = (InfoInputLayout) this.findViewById(R.id.infoFans);
        fansLayout.setNeed(true);
        fansLayout.setLabel("粉丝数");

        sexLayout = (InfoRadioLayout) this.findViewById(R.id.infoSex);
        sexLayout.setNeed(true);
        sexLayout.setLabel("性别");

        homePageLayout = (InfoImageLayout) findViewById(R.id.infoHomePage);
        homePageLayout.setNeed(true);
        homePageLayout.setLabel("直播个人主页");

        ageLayout = (InfoInputLayout) this.findViewById(R.id.infoAge);
        ageLayout.setNeed(true);
        ageLayout.setLabel("年龄");
        ageLayout.setHint("请输入您的年龄");
        // A numeric keyboard plus a two-character length filter keep the typed age within 0 to 99;
        // typing "123" stops at "12".
        ageLayout.getInputContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        ageLayout.getInputContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        areaLayout = (InfoGotoLayout) this.findViewById(R.id.infoCity);
        areaLayout.setNeed(true);
        areaLayout.setLabel("地域");

        // Without the extra, editable stays false and the screen opens read-only.
        if (getIntent() != null && getIntent().hasExtra("isEditable")) {
            editable = getIntent().getBooleanExtra("isEditable", false);
        }
        setEditableMode(editable);

        // Filling runs before the text watchers and the radio listener are attached, so populating
        // the views does not write back into the shared form.
        fillForm();

        nickLayout.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the trimmed text in the shared form; "  abc " is stored as
                // "abc", and an emptied field stores "".
                String content = nickLayout.getInputContent().getText().toString().trim();
                originalForm.nick = content;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fansLayout.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = fansLayout.getInputContent().getText().toString().trim();
                // The follower count is kept as text, exactly as typed and trimmed.
                originalForm.followers = content;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ageLayout.getInputContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = ageLayout.getInputContent().getText().toString().trim();
                // Age is stored as the trimmed digit string, at most two characters because of the
                // filter.
                originalForm.age = content;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sexLayout.setListener(new InfoRadioLayout.OnCheckedListener() {
            @Override
            public void onChecked(int idx) {
                // Radio index 0 becomes "1" and index 1 becomes "2"; fillForm reads "1" back as 男
                // and any other value as 女.
                originalForm.sex = "" + (idx + 1);
                Log.d("OnlineInfoActivity", "性别：" + originalForm.sex);
            }
        });

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable) {
                    // The picker panel overlays the whole content area; choosing camera uses
                    // request code 3 and gallery uses 5, and the panel removes itself once the
                    // screen is launched.
                    final SelectPicPanel picPanel = new SelectPicPanel(OnlineInfoActivity.this);
                    addContentView(picPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    picPanel.getTv_catch().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OnlineInfoActivity.this, CameraCatchActivity.class);
                            startActivityForResult(intent, 3);
                            picPanel.removeFromParent();
                        }
                    });
                    picPanel.getTv_roll().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OnlineInfoActivity.this, CameraRollActivity.class);
                            startActivityForResult(intent, 5);
                            picPanel.removeFromParent();
                        }
                    });
                }
            }
        });

        homePageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable) {
                    // Same picker as the avatar, but with request codes 4 and 6, so
                    // onActivityResult can route the returned image to the homepage row.
                    final SelectPicPanel picPanel = new SelectPicPanel(OnlineInfoActivity.this);
                    addContentView(picPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    picPanel.getTv_catch().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OnlineInfoActivity.this, CameraCatchActivity.class);
                            startActivityForResult(intent, 4);
                            picPanel.removeFromParent();
                        }
                    });
                    picPanel.getTv_roll().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OnlineInfoActivity.this, CameraRollActivity.class);
                            startActivityForResult(intent, 6);
                            picPanel.removeFromParent();
                        }
                    });
                }
            }
        });

        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable) {
                    // The region panel opens preselected on the current area code; on OK the
                    // selected id goes into the shared form and the row shows its name, and
                    // closing without OK changes nothing.
                    final ChinaRegionPanel regionPanel = new ChinaRegionPanel(OnlineInfoActivity.this, originalForm.area);
                    addContentView(regionPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    regionPanel.tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            originalForm.area = regionPanel.getSelectData().id;
                            areaLayout.setContent(regionPanel.getSelectName());
                            regionPanel.dismiss();
                        }
                    });
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through confirmExit so unsaved changes are checked; every key returns
        // false and super is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }


    /**
     * Reads the manager's form and pushes each value into its row; called once from onCreate,
     * before listeners are attached.
     */
    private void fillForm() {
        OnlineForm form = OnlineFormDiffManager.getInstance().getForm();
        // When the platform id is not found, the platform row is left without content.
        if (OnlinePlatManager.getInstance().findPlatById(form.livetype) != null) {
          platformLayout.setContent(OnlinePlatManager.getInstance().findPlatById(form.livetype).platName);
        }
        platformIdLayout.setContent(form.liveid);
        nickLayout.setContent(form.nick);
        avatarLayout.setImageData(form.avatar);
        fansLayout.setContent(form.followers);
        // Any sex value other than "1" shows 女 and checks the second radio button.
        sexLayout.setContent(form.sex.equals("1") ? "男" : "女");
        if (form.sex.equals("1")) {
            sexLayout.getRadioButton0().setChecked(true);
        } else {
            sexLayout.getRadioButton1().setChecked(true);
        }
        homePageLayout.setImageData(form.homepage);
        ageLayout.setContent(form.age);
        // The stored area is a code, translated to a display name through RegionCodeManager.
        areaLayout.setContent(RegionCodeManager.getInstance().getRegionName(form.area));
    }


    /**
     * Toggles the save button and the seven editable rows together; platform rows are excluded.
     */
    private void setEditableMode(boolean editableMode) {
        if (editableMode) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.INVISIBLE);
        }
        nickLayout.setEditable(editableMode);
        avatarLayout.setEditable(editableMode);
        fansLayout.setEditable(editableMode);
        sexLayout.setEditable(editableMode);
        homePageLayout.setEditable(editableMode);
        ageLayout.setEditable(editableMode);
        areaLayout.setEditable(editableMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("OnlineInfoActivity", "resultCode: " + resultCode + "/" +
                RESULT_OK);

        // Cancelled or failed results are ignored. Codes 3 and 5 both update the avatar, and 4 and
        // 6 the homepage, each path reading the "RETURN_PIC_URL" extra and storing the built
        // ImageData in the shared form so confirmExit's diff sees it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3: {
                    String picurl = data.getStringExtra("RETURN_PIC_URL");
                    ImageData imageData = UiDataHelper.buildImageData(picurl);
                    avatarLayout.setImageData(imageData);
                    originalForm.avatar = imageData;
                    Log.d("OnlineInfoActivity", picurl + imageData);
                }
                break;

                case 4: {
                    String picurl = data.getStringExtra("RETURN_PIC_URL");
                    ImageData imageData = UiDataHelper.buildImageData(picurl);
                    homePageLayout.setImageData(imageData);
                    originalForm.homepage = imageData;
                    // The homepage image view is made visible explicitly after a new picture
                    // arrives.
                    homePageLayout.getImage().setVisibility(View.VISIBLE);
                    Log.d("OnlineInfoActivity", picurl + imageData);
                }
                break;

                case 5: {
                    String picurl = data.getStringExtra("RETURN_PIC_URL");
                    ImageData imageData = UiDataHelper.buildImageData(picurl);
                    avatarLayout.setImageData(imageData);
                    originalForm.avatar = imageData;
                    Log.d("OnlineInfoActivity", picurl + imageData);
                }
                break;

                case 6: {
                    String picurl = data.getStringExtra("RETURN_PIC_URL");
                    ImageData imageData = UiDataHelper.buildImageData(picurl);
                    homePageLayout.setImageData(imageData);
                    originalForm.homepage = imageData;
                    homePageLayout.getImage().setVisibility(View.VISIBLE);
                    Log.d("OnlineInfoActivity", picurl + imageData);
                }
                break;
            }
        }
    }


    /**
     * Decides how to leave: with no difference from the entry copy it finishes at once; otherwise
     * it shows a two-button dialog.
     */
    private void confirmExit() {
        //判断是否需要弹窗
        String diff = OnlineFormDiffManager.getInstance().diffBasicInfo(editedForm);
        // A non-blank diff means the shared form no longer matches the entry copy.
        if (!StringTools.isBlank(diff)) {
            //没保存就离开，弹窗
            DialogData dd = new DialogData();
            dd.title = "温馨提示";
            dd.content = getResources().getString(R.string.no_save_tips);
            dd.btnLabel1 = "保存";
            dd.btnLabel2 = "放弃";
            final CommonDialog dialog = CommonDialog.newInstance(dd);
            // Not cancelable, so the user must pick one of the two buttons to dismiss it.
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "CommonDialog");

            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 保存 keeps the edits, which already sit in the shared form, and simply leaves.
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Copying the entry state into the manager's form undoes every edit made on
                    // this screen before finishing.
                    OnlineFormDiffManager.getInstance().getForm().copy(editedForm); // 用户选择不保存，回退到进入时的状态
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
