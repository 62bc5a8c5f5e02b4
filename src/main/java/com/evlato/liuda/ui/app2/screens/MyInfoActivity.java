/*
 * Shows and edits the signed-in user's profile. It loads the stored values from MyInfoManager,
 * lists them as rows in an expandable list, and sends changed values back through HttpManager when
 * the header's save text is tapped. Each editable value is kept twice, as the loaded original and
 * an edited copy. Text watchers, the industry picker panel and the business-name screen write only
 * the edited copies, and applyEdits pushes them into the row data. The industry list arrives
 * asynchronously from a request queued in onCreate and handled in onResponse. Saving runs
 * validateInput, then hasChanges, then submitInfo, and the activity closes when the server reports
 * success.
 */
package com.evlato.liuda.ui.app2.screens;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app2.myInfo.MyInfoManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.common.CommonData;
import com.evlato.liuda.model.app2.mys.GoodstypeData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.user2.EditUserInfoRequest;
import com.evlato.liuda.netWork.user2.GoodsTypeRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.app2.customUi.list.adapters.InfoListAdapter;
import com.evlato.liuda.ui.app2.customUi.panel.ConsultPanel;
import com.evlato.liuda.ui.app2.screens.apps.ResetPassActivity;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInfoActivity extends AppCompatActivity implements ResponseListener {

    private ExpandableHeightListView settingList;
    private List<CommonData> settingItems; // 用于设置列表的数据
    private InfoListAdapter settingAdapter; // Adapter

    /**
     * Values loaded from the profile; each one that has an edited copy starts equal to it in
     * onCreate, and hasChanges compares each pair to decide whether anything is worth sending.
     */
    private String nickname = "";
    private String contact = "";
    private String editedContact = "";
    private String email = "";
    private String editedEmail = "";
    private String qq = "";
    private String editedQq = "";
    private String mobile = "";
    private String goodstype = "";
    /**
     * Holds the profile's industry value until the picker is confirmed, after which it holds the
     * picker's selected position as a decimal string, for example "2".
     */
    private String editedGoodstype = "";
    private String company = "";
    private String editedCompany = "";
    private String remark = "";

    /**
     * Filled together by parseGoodstypes, one entry each per response item, so an index in
     * goodstypeNames names the same industry as that index in goodstypeList.
     */
    private List<GoodstypeData> goodstypeList = new ArrayList<>();
    private List<String> goodstypeNames = new ArrayList<>();
    private BackButton backButton;
    private ConsultPanel consultPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is made translucent; the title bar is dropped before
        // setContentView, which requestWindowFeature requires.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_info_app2);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("个人资料");

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // Queues the industry list request now; its response reaches parseGoodstypes through
        // onResponse once this activity is registered as a listener.
        RequestPackage gpk = GoodsTypeRequest.create();
        HttpManager.getInstance().addRequest(gpk);

        TextView saveButton = new TextView(this);
        UiDataHelper.setViewMargins(saveButton, 0, 0, 10, 0);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Validation runs first, so the unchanged-content message from hasChanges appears
                // only when every required field is filled.
                if (validateInput() == true) {
                    if (hasChanges() == true) {
                        submitInfo();
                    }
                }
            }
        });

        header.addRightItem(saveButton);

        nickname = MyInfoManager.getInstance().getInfo().nick;
        mobile = MyInfoManager.getInstance().getInfo().mobile;
        contact = MyInfoManager.getInstance().getInfo().contact;
        email = MyInfoManager.getInstance().getInfo().email;
        qq = MyInfoManager.getInstance().getInfo().qq;
        goodstype = MyInfoManager.getInstance().getInfo().goodstype;
        company = MyInfoManager.getInstance().getInfo().company;

        // Edited copies begin equal to the originals, so an untouched form counts as unchanged.
        editedContact = contact;
        editedEmail = email;
        editedQq = qq;
        editedGoodstype = goodstype;
        editedCompany = company;

        // Built after the fields above are loaded, because each row copies its content from them
        // when it is created.
        settingItems = buildSettingItems();

        // 初始化界面
        settingList = (ExpandableHeightListView) findViewById(R.id.settingList);
        settingList.setExpanded(true);
        settingAdapter = new InfoListAdapter(this, settingItems, R.layout.list_item_myinfo, 0, R.layout.list_item_input_app2, 0, 0);
        settingList.setAdapter(settingAdapter);
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                VdsAgent.onItemClick(this, parent, v, pos, id);
                final CommonData data = (CommonData) settingList.getAdapter().getItem(pos);
                // Rows are dispatched by their label text, so these labels must match the ones set
                // in buildSettingItems; the business-name screen is started for result and its
                // reply comes back in onActivityResult.
                if (data.label.contains("所属行业")) {
                    showGoodstypePanel(data);
                } else if (data.label.contains("商户名称")) {
                    Intent intent = new Intent(MyInfoActivity.this, BusinessNameActivity.class);
                    intent.putExtra("name", data.content);
                    startActivityForResult(intent, 0);
                } else if (data.label.equals("修改密码")) {
                    Intent intent = new Intent(MyInfoActivity.this, ResetPassActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the business-name screen is started for result here, so any returned intent is read
        // as the new name whatever the request or result code; a null intent leaves the name
        // unchanged.
        if (data != null) {
            editedCompany = data.getStringExtra("name");
            settingAdapter.notifyDataSetChanged();
            applyEdits(settingItems);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showGoodstypePanel(final CommonData data) {
        // The picker opens only after parseGoodstypes has filled the list, so a tap before the
        // industry response arrives is ignored.
        if (goodstypeList.isEmpty()) {
            return;
        }
        consultPanel = new ConsultPanel(this, goodstypeNames);
        // Positions here read as one-based: position 2 is preset together with the name at list
        // index 1, and hasChanges reads the name back at selectedPosition-1.
        consultPanel.selectedPosition = 2;
        consultPanel.selectedItem = goodstypeList.get(1).name;
        addContentView(consultPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        consultPanel.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                data.content = consultPanel.selectedItem;
                // Stores the selected position as a string rather than the name, while the row
                // itself shows the name; hasChanges maps the position back through goodstypeList.
                editedGoodstype = consultPanel.selectedPosition + "";
                consultPanel.removeFromParent();
                settingAdapter.notifyDataSetChanged();
                applyEdits(settingItems);
            }
        });
    }

    /**
     * Copies each edited value whose text differs from the loaded one into its row by fixed index:
     * 1 contact, 2 email, 3 QQ and 7 business name, matching the order built in buildSettingItems.
     * The industry row is not touched here, because the picker's confirm handler writes that row's
     * content directly.
     */
    private void applyEdits(List<CommonData> settingItems) {
        if (!editedContact.equals(contact)) {
            settingItems.get(1).content = editedContact;
        }
        if (!editedEmail.equals(email)) {
            settingItems.get(2).content = editedEmail;
        }
        if (!editedQq.equals(qq)) {
            settingItems.get(3).content = editedQq;
        }
        if (!editedCompany.equals(company)) {
            settingItems.get(7).content = editedCompany;
        }
    }

    /**
     * Builds eight rows in a fixed order that applyEdits relies on: user name, contact, email, QQ,
     * change password, mobile, industry and business name. The contact, email and QQ rows are
     * given type 2, a hint and a text watcher that feeds their edited copy.
     */
    private List<CommonData> buildSettingItems() {
        List<CommonData> items = new ArrayList<CommonData>();

        CommonData userId = new CommonData();
        userId.bg = R.drawable.custom_list_bg;
        userId.label = "用户名";
        userId.content = nickname;
        items.add(userId);

        CommonData contactInfo = new CommonData();
        contactInfo.bg = R.drawable.custom_list_bg;
        contactInfo.label = "联系人";
        contactInfo.enble = true;
        contactInfo.type = 2;
        contactInfo.hint = "请输入联系人";
        contactInfo.content = contact;
        contactInfo.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Trimmed on every change, so text made only of spaces becomes an empty string and
                // is rejected by validateInput.
                editedContact = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        items.add(contactInfo);

        CommonData emailInfo = new CommonData();
        emailInfo.bg = R.drawable.custom_list_bg;
        emailInfo.type = 2;
        emailInfo.label = "电子邮箱";
        emailInfo.enble = true;
        emailInfo.hint = "请输入电子邮箱";
        emailInfo.content = email;
        emailInfo.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                editedEmail = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        items.add(emailInfo);

        CommonData qqInfo = new CommonData();
        qqInfo.bg = R.drawable.custom_list_bg;
        qqInfo.type = 2;
        qqInfo.label = "QQ";
        qqInfo.enble = true;
        qqInfo.hint = "请输入QQ号";
        qqInfo.content = qq;
        qqInfo.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                editedQq = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        items.add(qqInfo);

        CommonData pswInfo = new CommonData();
        pswInfo.bg = R.drawable.custom_list_bg;
        pswInfo.label = "修改密码";
        pswInfo.enble = true;
        items.add(pswInfo);

        CommonData mobileInfo = new CommonData();
        mobileInfo.bg = R.drawable.custom_list_bg;
        mobileInfo.label = "手机号";
        mobileInfo.content = mobile;
        items.add(mobileInfo);

        CommonData typeInfo = new CommonData();
        typeInfo.bg = R.drawable.custom_list_bg;
        typeInfo.label = "所属行业";
        typeInfo.enble = true;
        // With no stored industry the row shows a prompt instead, while goodstype itself stays
        // empty, so validateInput keeps asking for a choice until one is picked.
        if (goodstype.equals("")) {
            typeInfo.content = "请选择所属行业";
        } else {
            typeInfo.content = goodstype;
        }

        items.add(typeInfo);

        CommonData nameInfo = new CommonData();
        nameInfo.bg = R.drawable.custom_list_bg;
        nameInfo.label = "商户名称";
        nameInfo.enble = true;
        nameInfo.content = company;
        items.add(nameInfo);

        return items;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so responses are handled only between onResume
        // and onPause.
        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(REQUEST_TYPES, this);
    }

    private boolean validateInput() {
        // Checks run in row order and stop at the first empty value, so only one toast is shown
        // per tap.
        if (editedContact.equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入联系人");
            return false;
        } else if (editedEmail.equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入电子邮箱");
            return false;
        } else if (editedQq.equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入QQ号");
            return false;
        } else if (editedGoodstype.equals("")) {
            CalloutManager.getInstance().showHtmlToast("请选择所属行业");
            return false;
        } else if (editedCompany.equals("")) {
            CalloutManager.getInstance().showHtmlToast("请输入商户名称");
            return false;
        }
        return true;
    }

    private boolean hasChanges() {
        // The industry counts as unchanged if the edited value still equals the loaded one, or if
        // the picked position maps back to the loaded name; for example, with position 2, the name
        // at index 1 is compared. editedGoodstype changes only in the picker's confirm handler, so
        // consultPanel has been created whenever the right-hand test is reached.
        if (editedContact.equals(contact)
                && editedEmail.equals(email)
                && editedQq.equals(qq)
                && (editedGoodstype.equals(goodstype) || goodstypeList.get(consultPanel.selectedPosition-1).name.equals(goodstype))
                && editedCompany.equals(company)) {
            EventBridge.post(new CodedItem("show message", "内容未修改不可提交"));
            return false;
        }
        return true;
    }

    private void submitInfo() {
        String temp = "";
        // Looks for an industry whose name or key equals the edited value, so an untouched value
        // loaded from the profile can match by either. When several entries match, the last one
        // wins, and with no match the request is sent with an empty key.
        for (int i=0; i<goodstypeList.size(); i++) {
            if (editedGoodstype.equals(goodstypeList.get(i).name) || editedGoodstype.equals(goodstypeList.get(i).key)) {
                temp = goodstypeList.get(i).key;
            }
        }
        RequestPackage rpk = EditUserInfoRequest.create(editedContact, editedEmail, editedQq, temp, editedCompany);
        HttpManager.getInstance().addRequest(rpk);
    }

    @Override
    public void onResponse(String type, String data) {
        // Dispatches on the request type string; "app2 my info req" is listed in REQUEST_TYPES but
        // reaches the default branch and is ignored.
        switch (type) {
            case "goodstype req":
                parseGoodstypes(data);
                break;
            case "app2 edit user info req":
                handleSaveResult(data);
            default:
                break;
        }

    }

    private void parseGoodstypes(String data) {
        // Each successful response appends to both lists without clearing them first.
        if (!RespErrorManager.hasError(data)) {
            try {
                JSONObject o = new JSONObject(data);
                String status = o.getString("status");
                if (status.equals("success")) {
                    JSONArray items = JsonUtils.getJsonArray(o, "data");
                    for (int i=0; i<items.length(); i++) {
                        JSONObject it = items.getJSONObject(i);
                        GoodstypeData g = new GoodstypeData();
                        g.key = JsonUtils.getString(it, "key");
                        g.name = JsonUtils.getString(it, "name");
                        goodstypeNames.add(g.name);
                        goodstypeList.add(g);
                    }
                }
            } catch (Exception ex) {
                // Parse failures are only printed; the lists keep whatever entries were added
                // before the failure, and the picker stays closed if none were.
                ex.printStackTrace();
            }
        }
    }

    private void handleSaveResult(String data) {
        if (!RespErrorManager.hasError(data)) {
            try {
                JSONObject d = new JSONObject(data);
                String status = d.getString("status");
                // Only a success status confirms the save and closes the screen; any other status
                // or error leaves the form open with its edits.
                if (status.equals("success")) {
                    EventBridge.post(new CodedItem("show message", "保存成功"));
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Response types this activity subscribes to in onResume and drops in onPause.
     */
    public static final String[] REQUEST_TYPES = new String[] {
            "app2 edit user info req",
            "goodstype req",
            "app2 my info req"

    };

}
