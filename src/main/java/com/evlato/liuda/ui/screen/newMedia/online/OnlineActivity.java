/*
 * Shows and edits the settings of one live account, identified by the "id" intent extra. onCreate
 * resets and tags the shared OnlineFormDiffManager form, starts read-only and sends a "get online
 * request", whose reply reaches onResponse while the activity is registered between onResume and
 * onPause. handleGetResponse fills onlineForm, copies it into the manager's form and refreshes the
 * views. The shown edit handlers write only to the manager's form. Submit diffs the two forms:
 * with no change it just leaves edit mode, otherwise it sends the edited form, and success closes
 * the screen with RESULT_OK.
 */
package com.evlato.liuda.ui.screen.newMedia.online;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.detail.RegionCodeManager;
import com.evlato.liuda.control.app1.manager.OnlineClassManager;
import com.evlato.liuda.control.app1.manager.OnlineFormDiffManager;
import com.evlato.liuda.control.app1.manager.OnlinePlatManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.OnlineForm;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.media.request.EditOnlineRequest;
import com.evlato.liuda.netWork.media.request.OnlineInfoRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.NewPlatInfoLayout;
import com.evlato.liuda.ui.customUI.layouts.newMedia.PriceLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.newMedia.online.subpage.OnlineClassActivity;
import com.evlato.liuda.ui.screen.newMedia.online.subpage.OnlineClassModifyActivity;
import com.evlato.liuda.ui.screen.newMedia.online.subpage.OnlinePriceHelpActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.NumberUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineActivity extends BaseSwipeBackActivity implements ResponseListener {

    /**
     * Response type keys this screen listens for; onResponse switches on the same strings, so the
     * two must change together.
     */
    public static final String[] requestTypes = new String[]{
            "get online request",
            "modify online request"};

    private View statusView;
    private View submitButton;
    private RightTitleButton editButton;
    private NewPlatInfoLayout platInfoLayout;
    private TextView tvRegion;
    private TextView tvFans;
    private View btnInfo;
    private TextView tvStatus;

    private View btnClass;
    private View imageDot;
    private List<TextView> classTextViews;

    private PriceLayout priceLayout0;
    private PriceLayout priceLayout1;
    private PriceLayout priceLayout2;
    private PriceLayout priceLayout3;
    private PriceLayout priceLayout4;

    /**
     * True while in edit mode; it decides whether the price inputs accept input, which class
     * screen btnClass opens, and the flag passed to OnlineInfoActivity.
     */
    private boolean editable = false;

    /**
     * Account id from the intent; it tags the diff manager's form and must equal the "id" in a get
     * response for that response to be applied.
     */
    private String accountId = "";

    /**
     * Holds the values as loaded from the server. The edit handlers here write to the manager's
     * form instead, so this stays the baseline that diffAll and diffBasicInfo compare against.
     */
    private OnlineForm onlineForm;

    /**
     * Filled from the get response; updateStatus builds the status text from both values and hides
     * the edit button when the status is "0".
     */
    private String auditStatus = "";
    private String auditReason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        if (getIntent() != null) {
            accountId = getIntent().getStringExtra("id");
            // The diff manager is a shared singleton, so its form is cleared and re-tagged with
            // this account before anything writes to it.
            OnlineFormDiffManager.getInstance().clearForm();
            OnlineFormDiffManager.getInstance().setTag(accountId);
            onlineForm = new OnlineForm();
        }
        NewHeader header = findViewById(R.id.header);
        header.setTitle("账号设置");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text));

        editButton = TitleButtonFactory.getInstance().createButton(this);
        editButton.setLabel("编辑");
        header.addRight(editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Entering edit mode only unlocks the inputs and swaps the buttons; nothing is
                // sent until submit.
                setEditable(true);
            }
        });

        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // diffAll compares the loaded baseline with the edited form. A blank result means
                // nothing changed, so edit mode simply ends with no request; any difference
                // triggers submitOnlineInfo.
                String result = OnlineFormDiffManager.getInstance().diffAll(onlineForm);
                if (StringTools.isBlank(result)) {
                    setEditable(false);
                } else {
                    submitOnlineInfo();
                }

            }
        });

        platInfoLayout = findViewById(R.id.platInfo);
        tvRegion = findViewById(R.id.tvRegion);
        tvFans = findViewById(R.id.tvFans);
        btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(OnlineActivity.this, OnlineInfoActivity.class);
                // Passes the current mode so the info screen opens either read-only or editable.
                intent.putExtra("isEditable", editable);
                startActivity(intent);
            }
        });

        statusView = findViewById(R.id.statusShow);
        // Stays hidden until a get response arrives and updateStatus shows it.
        statusView.setVisibility(View.GONE);
        tvStatus = findViewById(R.id.tvStatus);

        priceLayout0 = findViewById(R.id.price0);
        priceLayout1 = findViewById(R.id.price1);
        priceLayout2 = findViewById(R.id.price2);
        priceLayout3 = findViewById(R.id.price3);
        priceLayout4 = findViewById(R.id.price4);
        imageDot = findViewById(R.id.imageDot);
        // The dot appears only when showClasses finds more than three classes.
        imageDot.setVisibility(View.INVISIBLE);
        btnClass = findViewById(R.id.btnClass);
        btnClass.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // In read-only mode the class screen only displays the selection. In edit mode
                // request code 1 is used, so onActivityResult can take the new selection back.
                // Both receive the comma-joined id string from the edited form.
                if (!editable) {
                    Intent intent = new Intent(OnlineActivity.this, OnlineClassActivity.class);
                    intent.putExtra("ids", OnlineFormDiffManager.getInstance().getForm().inkeclass);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(OnlineActivity.this, OnlineClassModifyActivity.class);
                    intent.putExtra("ids", OnlineFormDiffManager.getInstance().getForm().inkeclass);
                    startActivityForResult(intent, 1);
                }
            }
        });

        priceLayout0.setEditable(false);
        priceLayout1.setEditable(false);
        priceLayout2.setEditable(false);
        priceLayout3.setEditable(false);
        priceLayout4.setEditable(false);

        priceLayout0.setLabel("口播文案");
        priceLayout1.setLabel("产品露出");
        priceLayout2.setLabel("产品使用");
        priceLayout3.setLabel("口播+产品露出");
        priceLayout4.setLabel("口播+产品使用");

        // Each watcher copies the full text of its input into the matching field of the manager's
        // form on every change: layout 0 feeds price1, and so on up to layout 4 feeding price5.
        // This is the same numbering as the server's price_type values 1 to 5.
        priceLayout0.getInputPrice().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OnlineFormDiffManager.getInstance().getForm().price1 = priceLayout0.getInputPrice().getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        priceLayout1.getInputPrice().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OnlineFormDiffManager.getInstance().getForm().price2 = priceLayout1.getInputPrice().getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        priceLayout2.getInputPrice().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OnlineFormDiffManager.getInstance().getForm().price3 = priceLayout2.getInputPrice().getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        priceLayout3.getInputPrice().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OnlineFormDiffManager.getInstance().getForm().price4 = priceLayout3.getInputPrice().getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        priceLayout4.getInputPrice().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OnlineFormDiffManager.getInstance().getForm().price5 = priceLayout4.getInputPrice().getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(OnlineActivity.this, OnlinePriceHelpActivity.class);
                startActivity(intent);
            }
        });

        // Three slots for class names; showClasses shows at most this many and signals any extra
        // with imageDot.
        classTextViews = new ArrayList<>();
        classTextViews.add((TextView) findViewById(R.id.tvClass0));
        classTextViews.add((TextView) findViewById(R.id.tvClass1));
        classTextViews.add((TextView) findViewById(R.id.tvClass2));
        for (int i = 0; i < classTextViews.size(); i++) {
            classTextViews.get(i).setVisibility(View.INVISIBLE);
        }

        // Starts read-only; the account data arrives later through onResponse and refreshAll.
        setEditable(false);
        requestOnlineInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for both request types while the screen is in front; onPause removes the
        // registration again.
        HttpManager.getInstance().addListeners(requestTypes, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(requestTypes, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the class picker started from btnClass in edit mode.
            case 1:
                handleClassResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void handleClassResult(int resultCode, Intent data) {
        // A cancelled picker leaves the selection as it was. On RESULT_OK the returned "ids"
        // string replaces the edited form's classes and is shown at once.
        if (resultCode == RESULT_OK) {
            OnlineFormDiffManager.getInstance().getForm().inkeclass = data.getStringExtra("ids");
            showClasses(OnlineFormDiffManager.getInstance().getForm().inkeclass);
        }
    }

    /**
     * Splits the comma-separated id string and shows the names of the first three entries in the
     * three slots, with the dot when there are more than three entries. Example: "4,7,x,9,12" has
     * five entries, so the dot shows. Ids 4 and 7 fill slots 0 and 1, slot 2 stays hidden because
     * "x" is not an integer, and 9 and 12 are looked up but land past the slots.
     */
    private void showClasses(String classes) {
        List<String> classids = StringTools.splitToList(classes, "\\,");

        if (classids.size() > 3) {
            imageDot.setVisibility(View.VISIBLE);
        } else {
            imageDot.setVisibility(View.INVISIBLE);
        }
        // Hides all slots first, so names from an earlier, longer selection don't stay visible.
        for (int i = 0; i < classTextViews.size(); i++) {
            classTextViews.get(i).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < classids.size(); i++) {
            if (NumberUtils.isInteger(classids.get(i))) {
                // The lookup result is used directly, so every integer id in the string has to be
                // known to OnlineClassManager.
                String temp = OnlineClassManager.getInstance().findById(Integer.parseInt(classids.get(i))).getName();
                if (i < 3) {
                    classTextViews.get(i).setText(temp);
                    classTextViews.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Switches the price inputs and swaps the header edit button for the submit button. In
     * read-only mode, updateStatus can hide the edit button again afterwards when the audit status
     * is "0".
     */
    public void setEditable(boolean editable) {
        this.editable = editable;

        setPriceEditable(this.editable);
        if (this.editable) {
            editButton.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }
    }

    private void setPriceEditable(boolean editable) {
        priceLayout0.setEditable(editable);
        priceLayout1.setEditable(editable);
        priceLayout2.setEditable(editable);
        priceLayout3.setEditable(editable);
        priceLayout4.setEditable(editable);
    }

    @Override
    public void onResponse(String type, String content) {
        switch (type) {
            case "get online request":
                handleGetResponse(content);
                break;
            case "modify online request":
                handleModifyResponse(content);
                break;
            default:
                break;
        }
    }

    private void handleModifyResponse(String content) {
        // When RespErrorManager.handleError returns true, nothing more is done with this response.
        if (RespErrorManager.handleError(content)) {
            return;
        }
        // If parsing fails or the status is not "success", nothing happens and the screen stays in
        // edit mode.
        try {
            JSONObject object = new JSONObject(content);
            String status = object.getString("status");
            if (status.equals("success")) {
                CalloutManager.getInstance().showHtmlToast("账号审核已提交");
                Intent intent = new Intent();
                // Returns RESULT_OK to the caller and closes the screen once the change has been
                // submitted for audit.
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {

        }
    }

    private void handleGetResponse(String content) {
        if (RespErrorManager.handleError(content)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(content);
            String status = object.getString("status");
            if (status.equals("success")) {
                JSONObject data = JsonUtils.getJsonObject(object, "data");
                String id = JsonUtils.getString(data, "id");
                // Only data whose id equals accountId is applied; a response for any other account
                // leaves the screen unchanged.
                if (accountId.equals(id)) {
                    auditStatus = JsonUtils.getString(data, "auditstatus");
                    auditReason = JsonUtils.getString(data, "reason");
                    onlineForm.livetype = JsonUtils.getString(data, "livetype");
                    onlineForm.liveid = JsonUtils.getString(data, "liveid");
                    onlineForm.nick = JsonUtils.getString(data, "nick");
                    onlineForm.followers = JsonUtils.getString(data, "fans_count");

                    onlineForm.age = JsonUtils.getString(data, "age");
                    onlineForm.sex = JsonUtils.getString(data, "gender");
                    onlineForm.area = JsonUtils.getString(data, "region");

                    // The server gives one avatar URL, and it is used for all three image sizes.
                    ImageData avatar = new ImageData();
                    avatar.thumbnail = JsonUtils.getString(data, "avatar");
                    avatar.bmiddle = JsonUtils.getString(data, "avatar");
                    avatar.square = JsonUtils.getString(data, "avatar");
                    onlineForm.avatar = avatar;

                    // Only the middle size comes from the server; the thumbnail URL is derived
                    // from it by UiDataHelper, and the square size reuses it.
                    ImageData homepage = new ImageData();
                    homepage.bmiddle = JsonUtils.getString(data, "homepic");
                    homepage.thumbnail = UiDataHelper.toThumbnailUrl(homepage.bmiddle);
                    homepage.square = homepage.bmiddle;
                    onlineForm.homepage = homepage;

                    // Class ids arrive as an array and are stored joined with commas, so [3,8]
                    // becomes "3,8", the format that showClasses splits and the class screens
                    // receive.
                    JSONArray inkeclass = JsonUtils.getJsonArray(data, "classes");
                    if (inkeclass != null) {
                        onlineForm.inkeclass = inkeclass.join(",");
                    }

                    JSONArray prices = JsonUtils.getJsonArray(data, "prices");
                    // A price_type from "1" to "5" selects price1 to price5, and other types are
                    // skipped. A missing prices array leaves every price unset, and updatePrices
                    // then shows "0".
                    for (int i = 0; prices != null && i < prices.length(); i++) {
                        JSONObject temp = prices.getJSONObject(i);
                        String type = JsonUtils.getString(temp, "price_type");
                        switch (type) {
                            case "1":
                                onlineForm.price1 = JsonUtils.getString(temp, "prices");
                                break;
                            case "2":
                                onlineForm.price2 = JsonUtils.getString(temp, "prices");
                                break;
                            case "3":
                                onlineForm.price3 = JsonUtils.getString(temp, "prices");
                                break;
                            case "4":
                                onlineForm.price4 = JsonUtils.getString(temp, "prices");
                                break;
                            case "5":
                                onlineForm.price5 = JsonUtils.getString(temp, "prices");
                                break;
                            default:
                                break;
                        }
                    }
                    onlineForm.klr = JsonUtils.getString(data, "klr");
                    // The manager's form receives the loaded values for editing, while onlineForm
                    // keeps them as the baseline for later diffs.
                    OnlineFormDiffManager.getInstance().getForm().copy(onlineForm);
                    refreshAll();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds every section from onlineForm; it is called only after a successful get response
     * has filled it.
     */
    private void refreshAll() {
        updatePlatInfo();
        updatePrices();
        updateStatus();
    }

    private void updateStatus() {
        statusView.setVisibility(View.VISIBLE);
        tvStatus.setText(UiDataHelper.getInfoAuditText(auditStatus, 3, auditReason));

        // In edit mode the edit button is already hidden by setEditable. Otherwise it is shown for
        // every audit status except "0".
        if (!editable) {
            if (auditStatus.equals("0")) {
                editButton.setVisibility(View.INVISIBLE);
            } else {
                editButton.setVisibility(View.VISIBLE);
            }
        }


    }

    private void updatePlatInfo() {
        Log.d("OnlineActivity", "show plat info");
        Log.d("OnlineActivity", "platName:" + onlineForm.livetype);
        // avatar is set by handleGetResponse before refreshAll runs, so it is filled here.
        platInfoLayout.setImage(onlineForm.avatar.thumbnail);
        platInfoLayout.getImageMask().setVisibility(View.VISIBLE);
        platInfoLayout.setNick(onlineForm.nick);
        // If looking up the platform name throws, only the description is skipped and the
        // remaining fields are still filled.
        try {
            platInfoLayout.setDesc(StringTools.wrapColor("平台：" + OnlinePlatManager.getInstance().findPlatById(onlineForm.livetype).platName, "#a0a0a0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        platInfoLayout.getTv_zhishu().setText(onlineForm.klr);
        tvRegion.setText(RegionCodeManager.getInstance().getRegionName(onlineForm.area));
        tvFans.setText(onlineForm.followers);
    }

    /**
     * Refreshes the class names as well, and shows "0" for any price that is blank or missing.
     */
    private void updatePrices() {
        showClasses(onlineForm.inkeclass);
        if (!StringTools.isBlank(onlineForm.price1)) {
            priceLayout0.setPrice(onlineForm.price1);
        } else {
            priceLayout0.setPrice("0");
        }
        if (!StringTools.isBlank(onlineForm.price2)) {
            priceLayout1.setPrice(onlineForm.price2);
        } else {
            priceLayout1.setPrice("0");
        }
        if (!StringTools.isBlank(onlineForm.price3)) {
            priceLayout2.setPrice(onlineForm.price3);
        } else {
            priceLayout2.setPrice("0");
        }
        if (!StringTools.isBlank(onlineForm.price4)) {
            priceLayout3.setPrice(onlineForm.price4);
        } else {
            priceLayout3.setPrice("0");
        }
        if (!StringTools.isBlank(onlineForm.price5)) {
            priceLayout4.setPrice(onlineForm.price5);
        } else {
            priceLayout4.setPrice("0");
        }
    }


    /**
     * Sends the get request for accountId; the reply comes back as "get online request" in
     * onResponse.
     */
    private void requestOnlineInfo() {
        RequestPackage requestPackage = OnlineInfoRequest.build(accountId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * The type is 2 when diffBasicInfo reports a difference between the loaded and edited forms,
     * and 1 otherwise. In both cases the whole edited form from the manager is sent, and the reply
     * comes back as "modify online request".
     */
    private void submitOnlineInfo() {
        String type0 = OnlineFormDiffManager.getInstance().diffBasicInfo(onlineForm);
        int type = 1;
        if (!StringTools.isBlank(type0)) {
            type = 2;
        }
        RequestPackage requestPackage = EditOnlineRequest.build(accountId, type, OnlineFormDiffManager.getInstance().getForm());
        HttpManager.getInstance().addRequest(requestPackage);
    }
}
