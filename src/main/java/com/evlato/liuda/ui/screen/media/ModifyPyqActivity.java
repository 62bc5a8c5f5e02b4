/*
 * Drives the screen where a user edits and submits the details of a pyq account for review.
 * onCreate wires the views and registers with HttpManager and PyqFormManager, then requests the
 * account detail. onResponse hands that reply to parseDetailResponse, which fills the shared
 * PyqDetailManager data; populateViews then copies those values into the PyqFormManager form
 * wherever the form still holds an empty or default value. Text watchers, pickers and panels write
 * edits into the same form, and form change messages come back through onStrings to refresh the
 * region and category rows. Submitting validates the form, compares it with the loaded detail, and
 * may ask for confirmation before sending SetPyqInfoRequest.
 */
package com.evlato.liuda.ui.screen.media;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.control.app1.detail.LoadingManager;
import com.evlato.liuda.control.app1.medias.MediaRegions;
import com.evlato.liuda.control.app1.medias.TypeManager;
import com.evlato.liuda.control.app1.medias.detail.PyqDetailManager;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.model.PyqDetailData;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.gzh.PyqInfoRequest;
import com.evlato.liuda.netWork.request.gzh.SetPyqInfoRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithButtons;
import com.evlato.liuda.ui.customUI.layouts.ImageNickDesLayout;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.customUI.panel.PyqRegionPanel;
import com.evlato.liuda.ui.customUI.panel.SelectImagePanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.media.other.PyqClassActivity;
import com.evlato.liuda.ui.screen.media.other.PyqMoreInfoActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets network replies through ResponseListener.onResponse and form change messages through
 * StringListener.onStrings. Both registrations are made in onCreate and removed in onDestroy.
 */
public class ModifyPyqActivity extends BaseActivity implements ResponseListener, StringListener {

    //request listener
    private static final  String[] requestKeys = new String[]{
            "get peng you quan info request",
            "set pyq info request"
    };

    //views
    private EditText platidInput;
    private EditText fansInput;
    /**
     * Shows the price: either the one calculated from the friend count or the price loaded from
     * the server, or "---" when there is none.
     */
    private TextView postPriceView;
    private ImageView fansPicView;
    private ImageView qrcodeView;
    private TextView tipsView;

    private ImageNickDesLayout platInfoLayout;
    private LinearLayout platidLayout;

    private ScrollView scrollView;
    /**
     * Holds the real name, company and position input rows, whose watchers write into the form.
     */
    private ExpandableHeightListView moreList;
    private CommonListAdapter moreListAdapter;
    /**
     * Holds the region row at position 0 and the category row at position 1. updateRegionText and
     * updateCategoryText read those fixed positions.
     */
    private ExpandableHeightListView moreNewList;
    private CommonListAdapter moreNewListAdapter;
    /**
     * Visible only while no QR code image is set, as a cue to tap and add one.
     */
    private ImageView qrArrowView;

    /**
     * Sent as the id of the detail request and passed on to the more-info screen.
     */
    private String mediaId;

    /**
     * The value "20005" means this screen was opened for a result. Back then returns RESULT_OK
     * instead of opening MyMediaActivity.
     */
    private String lastScreen ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pyq);

        mediaId = getIntent().getStringExtra("id");
        lastScreen =getIntent().getStringExtra("last_screen");
        // The id stored on the shared detail data is the one sendModifyRequest later sends.
        PyqDetailManager.getInstance().getData().setId(mediaId);
        //header
        Header header = findViewById(R.id.header);
        header.setTitle(R.string.media_set_title);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        ImageButton submitButton = TitleButtonFactory.getInstance().create(this);
                submitButton.setLabel("提交");
                header.addRight(submitButton);
                // Does the same as the layout's onClickSubmit handler; both go through trySubmit.
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trySubmit();
                    }
                });

        //sv
        scrollView = findViewById(R.id.scrollview);
        // The content stays hidden until parseDetailResponse has a parsable reply and makes it
        // visible.
        scrollView.setVisibility(View.INVISIBLE);

        //input area
        platInfoLayout = findViewById(R.id.platInfo);
        // The description line is hidden until populateViews has a nick and account id to show.
        platInfoLayout.setVisibility(View.INVISIBLE);
        platInfoLayout.getTvDesc().setVisibility(View.GONE);

        platidLayout = findViewById(R.id.layoutPlatid);
        platidInput = findViewById(R.id.inputPlatid);
        fansInput = findViewById(R.id.inputFans);
        postPriceView = findViewById(R.id.inputPostPrice);

        fansPicView = findViewById(R.id.fansPic);
        qrcodeView = findViewById(R.id.qcodePic);
        tipsView = findViewById(R.id.tipsTop);

        moreList = findViewById(R.id.listMore);
        moreList.setExpanded(true);

        moreNewList = findViewById(R.id.listMoreNew);
        moreNewList.setExpanded(true);
        moreNewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开分类或地域
                CommonData data = (CommonData)moreNewList.getAdapter().getItem(position);

                Log.d("ModifyPyqActivity", "label : " + data.label);
                // Labels are colour-wrapped HTML from wrapColor, so a substring match is used
                // instead of equality.
                if(data.label.indexOf("分类") != -1){
                    Log.d("ModifyPyqActivity", "去选择分类");
                    Intent intent = new Intent(ModifyPyqActivity.this, PyqClassActivity.class);
                    startActivity(intent);
                }
                else if(data.label.indexOf("地域") != -1){
                    Log.d("ModifyPyqActivity", "去选择地域");
                    showRegionPanel();
                }

            }
        });
        qrArrowView = findViewById(R.id.qrArrow);


        // Shares its logic with onKeyDown. Both branches finish this screen, so the two must be
        // kept in step.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lastScreen.equals("20005")){
                    Intent intent=new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    Intent intent = new Intent(ModifyPyqActivity.this, MyMediaActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        //set listener
        platidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes the trimmed id into the form on every keystroke, so the form always
                // matches the field.
                PyqFormManager.getInstance().setPlatId(platidInput.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fansInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field counts as 0 friends. The price hint is then recalculated from the
                // new count.
                if(fansInput.getText().length() > 0) {
                    PyqFormManager.getInstance().setFollowers(Long.parseLong(fansInput.getText().toString()));
                }else{
                    PyqFormManager.getInstance().setFollowers(0L);
                }
                updatePostPriceHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both listeners are registered before requestDetail, so the reply has a receiver when it
        // arrives.
        PyqDetailManager.getInstance().refresh();

        PyqFormManager.getInstance().addListener(this);

        HttpManager.getInstance().addListeners(requestKeys, this);
        requestDetail();

        // The loading indicator is hidden only in parseDetailResponse, once the reply passes the
        // error check.
        LoadingManager.getInstance().show(this);

        //需要登录
        if(StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken())){
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key handling matches the header back button. The method returns false for every
        // key, so no key event is reported as consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(lastScreen.equals("20005")){
                Intent intent=new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }else{
                Intent intent = new Intent(ModifyPyqActivity.this, MyMediaActivity.class);
                startActivity(intent);
                finish();
            }

        }
        return false;
    }

    /**
     * Shows the region picker as an overlay on the content view. The current form region is
     * preselected when there is one.
     */
    private void showRegionPanel()
    {
        final PyqRegionPanel regionPanel = new PyqRegionPanel(this);
        addContentView(regionPanel,regionPanel.getLayoutParams());

        if(!StringTools.isBlank(PyqFormManager.getInstance().getRegion())){
            int index = 0;
            try{
                // An unknown region gives -1, or an exception is swallowed and 0 is kept. Both
                // cases fall back to the first entry.
                index = MediaRegions.indexOf(PyqFormManager.getInstance().getRegion());
            }catch (Exception e){

            }
            if(index == -1) index = 0;
            regionPanel.setRegion(index);
        }

        regionPanel.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is removed first, so it closes even when nothing is selected.
                regionPanel.removeFromParent();

                int r = regionPanel.getRegion();

                // A negative index means no selection, and the form is left unchanged. Otherwise
                // the region name is stored, and the listeners are notified. onStrings then
                // rewrites the region and category rows.
                if(r >= 0) {
                    PyqFormManager.getInstance().setRegion(MediaRegions.REGIONS[r]);

                    PyqFormManager.getInstance().notifyListeners();
                }

            }
        });

    }


    /**
     * Pause and resume are forwarded to the analytics and push SDKs so they can track this
     * screen's lifetime.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    /**
     * Undoes the two listener registrations made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpManager.getInstance().removeListeners(requestKeys, this);
        PyqFormManager.getInstance().removeListener(this);
    }

    /**
     * Works from the form's friend count, which the fans watcher has just set. For 800 friends the
     * price is round(800 × 0.012) = 10. That value is shown in orange and stored as the form's
     * post price. Below 100 friends the field shows "---" and the price is reset to 0.
     */
    private void updatePostPriceHint(){
        long fans = 0;
        long price = 0;
        if(PyqFormManager.getInstance().getFollowers() >= 100) {
            fans = Long.parseLong(fansInput.getText().toString());
            price = calcPriceByFans(fans);

            postPriceView.setText(Html.fromHtml(StringTools.wrapColor(MoneyFormat.formatYuanLong(price),"#FFA400")));

            PyqFormManager.getInstance().setPostPrice(price);
        }else{
            postPriceView.setText("---");
            PyqFormManager.getInstance().setPostPrice(0L);
        }

        Log.d("ModifyPyqActivity","change hint....");
    }

    /**
     * The reply comes back through onResponse under the first request key.
     */
    private void requestDetail(){
        RequestPackage pkg = PyqInfoRequest.buildPyqInfo(mediaId);
        HttpManager.getInstance().addRequest(pkg);
    }

    /**
     * Binds the loaded detail to the views and fills the form. Each form field is filled from the
     * server only while it still holds its default ("", 0, null, "0" or "null"). This way values
     * already in the form, such as earlier edits, are not overwritten by the reload.
     */
    private void populateViews(){
        PyqDetailData data = PyqDetailManager.getInstance().getData();

        platidInput.setHint("提交后不可更改");
        fansInput.setHint("必须≥100，才可添加");

        //bind data
        platInfoLayout.setVisibility(View.VISIBLE);
        platInfoLayout.setNick(data.getNick());
        platInfoLayout.getTvDesc().setVisibility(View.VISIBLE);
        platInfoLayout.getImageArrow().setVisibility(View.INVISIBLE);
        // A known account id is shown as text, with a help icon, and its input row is hidden.
        // Without one, the input row is shown so the id can be entered.
        if(!StringTools.isBlank(data.getPlatid())) {
            platInfoLayout.setDesc(StringTools.wrapColor("微信号: " + data.getPlatid(),"#7c7c7c"));
            platidLayout.setVisibility(View.GONE);

            //show help
            platInfoLayout.getDespHelp().setVisibility(View.VISIBLE);
            platInfoLayout.getDespHelp().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWechatHelpDialog();
                }
            });
        } else {
            platInfoLayout.setDesc(StringTools.wrapColor("微信号: 未设置","#7c7c7c"));
            platidLayout.setVisibility(View.VISIBLE);
            platInfoLayout.getDespHelp().setVisibility(View.GONE);
        }

        platInfoLayout.loadImage(data.getAvatar(), R.drawable.pengyouquan, R.drawable.pengyouquan);
        platInfoLayout.getImageMask().setVisibility(View.VISIBLE);
        platInfoLayout.getImageLoading().setVisibility(View.INVISIBLE);


        //更新form 数据
        if(PyqFormManager.getInstance().getPlatId().equals("")) PyqFormManager.getInstance().setPlatId(data.getPlatid());
        if(PyqFormManager.getInstance().getFollowers() == 0) PyqFormManager.getInstance().setFollowers(data.getFollowers_count());
        if(PyqFormManager.getInstance().getFanspic() == null) PyqFormManager.getInstance().setFanspic(data.getFanspic());
        if(PyqFormManager.getInstance().getQrcode() == null) PyqFormManager.getInstance().setQrcode(data.getQrcode());
        if(PyqFormManager.getInstance().getPostPrice() == 0) PyqFormManager.getInstance().setPostPrice(data.getPostprice());

        // The form's type, status and subType slots are filled from birthyear, gender and career,
        // in that order.
        if(PyqFormManager.getInstance().getType() == 0) PyqFormManager.getInstance().setType(data.getBirthyear());
        if(PyqFormManager.getInstance().getStatus().equals("0")) PyqFormManager.getInstance().setStatus(data.getGender());
        if(PyqFormManager.getInstance().getRegion().equals("")) PyqFormManager.getInstance().setRegion(data.getRegion());
        if(PyqFormManager.getInstance().getSubType().equals("0")) PyqFormManager.getInstance().setSubType(data.getCareer());
        if(PyqFormManager.getInstance().getMediaClass().equals("")) PyqFormManager.getInstance().setMediaClass(data.getMediaclass());
        // The form's extra field counts as unset when it holds the literal string "null", not an
        // empty string.
        if(PyqFormManager.getInstance().getExtra().equals("null")) PyqFormManager.getInstance().setExtra(data.getFriend_des());

        if(PyqFormManager.getInstance().getRealName().equals("")) PyqFormManager.getInstance().setRealName(data.getRealname());
        if(PyqFormManager.getInstance().getCompany().equals("")) PyqFormManager.getInstance().setCompany(data.getCompany());
        if(PyqFormManager.getInstance().getPosition().equals("")) PyqFormManager.getInstance().setPosition(data.getPosition());

        //update hint
        if(PyqFormManager.getInstance().getFollowers() >= 100) {
            fansInput.setText("" + PyqFormManager.getInstance().getFollowers());
        }
        if(PyqFormManager.getInstance().getPostPrice() > 0)
        {
            postPriceView.setText(MoneyFormat.formatYuanLong(data.getPostprice()));
            Log.d("ModifyPyqActivity", "set post price :" + data.getPostprice());
        }
        else
        {
            postPriceView.setText("---");
        }

        // A missing image shows the default picture, and validateInput will later ask for an
        // upload.
        if(PyqFormManager.getInstance().getFanspic() != null)
        {
            ImageLoadCenter.getInstance().loadImageWithError(PyqFormManager.getInstance().getFanspic().thumbnail, fansPicView, 0, R.drawable.img_default);
        }
        else
        {
            fansPicView.setImageResource(R.drawable.img_default);
        }

        // The arrow appears only when there is no QR code, matching the rule in onClickQrcode.
        if(PyqFormManager.getInstance().getQrcode() != null)
        {
            ImageLoadCenter.getInstance().loadImageWithError(PyqFormManager.getInstance().getQrcode().thumbnail, qrcodeView, 0, R.drawable.img_default);
            qrArrowView.setVisibility(View.INVISIBLE);
        }
        else
        {
            qrcodeView.setImageResource(R.drawable.img_default);
            qrArrowView.setVisibility(View.VISIBLE);
        }

        //more list
        List<CommonData> moreData = new ArrayList<>();
        CommonData item = new CommonData();

        // A real name the server already has is shown read-only. Only a blank one gets an input
        // row.
        item.type = StringTools.isBlank(data.getRealname()) ? CommonData.INPUT_TYPE : CommonData.DEFAULT_TYPE; //如果数据库没有显示input，否则只显示text
        item.label = StringTools.wrapColor("真实姓名","#000000");
        item.hint =  "提交后不可更改";
        item.content = data.getRealname();
        // Each row's watcher copies typed text straight into the form. Text set later in the rows
        // is therefore what submission uses.
        item.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                PyqFormManager.getInstance().setRealName(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        moreData.add(item);

        item = new CommonData();
        item.type = CommonData.INPUT_TYPE;
        item.label = StringTools.wrapColor("公司名称","#000000");
        item.hint =  "经历的公司或产品名称";
        item.content = data.getCompany();
        item.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                PyqFormManager.getInstance().setCompany(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        moreData.add(item);

        item = new CommonData();
        item.type = CommonData.INPUT_TYPE;
        item.label = StringTools.wrapColor("职位","#000000");
        item.hint =  "请填写";
        item.content = data.getPosition();
        item.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                PyqFormManager.getInstance().setPosition(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        moreData.add(item);

        moreListAdapter = new CommonListAdapter(this,
                moreData,
                R.layout.list_item_common_with_arrow, 0,
                R.layout.list_item_input_single_line,0,0
        );
        moreList.setAdapter(moreListAdapter);
        //more new list
                List<CommonData> moreNewData = new ArrayList<>();
                CommonData item2 = new CommonData();

                item2.type = CommonData.DEFAULT_TYPE;
                item2.label = StringTools.wrapColor("地域","#000000");
                item2.enble = true;
                moreNewData.add(item2);

                item2 = new CommonData();
                item2.type = CommonData.DEFAULT_TYPE;
                item2.label = StringTools.wrapColor("分类","#000000");
                // This first holds the raw class id string. updateCategoryText replaces it with
                // the type name.
                item2.content = PyqFormManager.getInstance().getMediaClass();
                item2.enble = true;
                moreNewData.add(item2);


                moreNewListAdapter = new CommonListAdapter(this,
                        moreNewData,
                        R.layout.list_item_common_with_arrow, 0,
                        0,0,0
                );
                moreNewList.setAdapter(moreNewListAdapter);

        // These run after both adapters are set, because they read their rows back through
        // getAdapter.
        updateStatusText();
        updateCategoryText();
        updateRegionText();
    }

    /**
     * Adds a one-button alert over the content. The style string picks the alert kind, and the
     * result is cast to CustomAlert to match.
     */
    private  void showWechatHelpDialog(){
        String text = "如需修改微信号，请联系客服电话：4000000000。";
        text = StringTools.wrapColor(text,"#000000");

        final CustomAlert dialog = (CustomAlert)AlertFactory.getInstance().createAlert(this,"one button sytle");
        dialog.setTexts(text,"我知道了");
        addContentView(dialog,dialog.getLayoutParams());
    }

    /**
     * Builds the top tips text from the review status and the rejection reason through
     * UiDataHelper.
     */
    private void updateStatusText(){
        PyqDetailData data = PyqDetailManager.getInstance().getData();

        tipsView.setText(UiDataHelper.getStatusTips(data.getStatus(),4, data.getReason()));
    }

    @Override
    public void onResponse(String key, String data) {
        // Routes by request key. Any other key is ignored.
        switch (key){
            case "get peng you quan info request":
                parseDetailResponse(data);
                break;
            case "set pyq info request":
                handleSetInfoResponse(data);
                break;
        }
    }

    /**
     * Only a reply whose status is "success" shows the toast, returns RESULT_OK and closes the
     * screen. Error replies, other statuses and parse failures do nothing, so the screen stays
     * open for another try.
     */
    private void handleSetInfoResponse(String data)
    {
        if(!RespErrorManager.hasError(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                if(jo.getString("status").equals("success")){

                    CalloutManager.getInstance().showHtmlToast("账号审核已提交");
                    Intent resuItent = new Intent();
                    setResult(RESULT_OK,resuItent);
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each field is read in its own try block, so a missing or mistyped field is only logged and
     * does not stop the rest. nick, platid, mediaclass and avatar are read from "data"; every
     * other field comes from "data.fb". If the body is not valid JSON the outer catch prints it,
     * and the content stays hidden.
     */
    private void parseDetailResponse(String data){
        if(!RespErrorManager.hasError(data)) {
            try {
                JSONObject jo = new JSONObject(data);

                scrollView.setVisibility(View.VISIBLE);

                LoadingManager.getInstance().hide();

                //add data

                PyqDetailManager.getInstance().refresh();
                PyqDetailData medData = PyqDetailManager.getInstance().getData();

                try{
                    medData.setStatus(jo.getJSONObject("data").getJSONObject("fb").getString("status"));
                    Log.d("ModifyPyqActivity", "status :" + medData.getStatus());
                }catch (Exception e){
                    Log.d("ModifyPyqActivity", "解析审核状态失败");
                }

                try{
                    medData.setNick(jo.getJSONObject("data").getString("nick"));
                    Log.d("ModifyPyqActivity", "nick:    "+medData.getNick());
                }catch (Exception e){
                    Log.d("ModifyPyqActivity", "解析昵称失败");
                }

                try{
                    medData.setPlatid(jo.getJSONObject("data").getString("platid"));
                    Log.d("ModifyPyqActivity", "platid:  "+medData.getPlatid());
                }catch (Exception e){
                    Log.d("ModifyPyqActivity", "解析微信号失败");
                }

                try{
                    medData.setMediaclass(jo.getJSONObject("data").getString("mediaclass"));
                    Log.d("ModifyPyqActivity", "media class:  "+medData.getMediaclass());
                }catch (Exception e){
                    Log.d("ModifyPyqActivity", "解析分类失败");
                }

                try{
                    medData.setFollowers_count(jo.getJSONObject("data").getJSONObject("fb").getLong("followers_count"));
                    Log.d("ModifyPyqActivity", "follower:  "+medData.getFollowers_count());
                }catch (Exception e){
                    Log.d("ModifyPyqActivity", "解析粉丝数失败");
                }

                try{
                    medData.setReason(jo.getJSONObject("data").getJSONObject("fb").getString("reason"));
                    Log.d("ModifyPyqActivity", "reason:  "+medData.getReason());
                }catch (Exception e){
                    Log.d("ModifyPyqActivity", "解析审核失败原因失败");
                }

                try{
                    ImageData selectImage = new ImageData();
                    // An image is stored only when its URL is not blank. The thumbnail is derived
                    // from the full-size URL and reused as the square variant.
                    String url = jo.getJSONObject("data").getJSONObject("fb").getString("fanspic");
                    if(!StringTools.isBlank(url)){
                        selectImage.bmiddle = url;
                        selectImage.thumbnail = UiDataHelper.getThumbnailUrl(selectImage.bmiddle);
                        selectImage.square = selectImage.thumbnail;

                        medData.setFanspic(selectImage);
                    }

                    Log.d("ModifyPyqActivity", "follower_img:  "+(medData.getFanspic() != null ? medData.getFanspic().thumbnail : null));
                }catch (JSONException e){
                    Log.d("ModifyPyqActivity", "解析粉丝截图失败");
                }

                try{
                    medData.setAvatar(jo.getJSONObject("data").getString("avatar"));
                    Log.d("ModifyPyqActivity", "avatar:  "+medData.getAvatar());
                }catch (JSONException e){
                    Log.d("ModifyPyqActivity", "解析头像失败");
                }


                try{
                    ImageData selectImage = new ImageData();
                    String url = jo.getJSONObject("data").getJSONObject("fb").getString("qrcode");
                    if(!StringTools.isBlank(url)){
                        selectImage.bmiddle = url;
                        selectImage.thumbnail = UiDataHelper.getThumbnailUrl(selectImage.bmiddle);
                        selectImage.square = selectImage.thumbnail;

                        medData.setQrcode(selectImage);
                    }


                    Log.d("ModifyPyqActivity", "qrcode:  "+medData.getQrcode());
                }catch (JSONException e){
                    Log.d("ModifyPyqActivity", "解析二维码失败");
                }

                // Prices are read as whole numbers, like the values calcPriceByFans produces.
                try{
                    medData.setPostprice(jo.getJSONObject("data").getJSONObject("fb").getLong("postprice"));
                    Log.d("ModifyPyqActivity", "post price:"+medData.getPostprice());
                }
                catch (NumberFormatException nf)
                {
                    Log.d("ModifyPyqActivity", "价格不是数字");
                }
                catch (JSONException e){
                    Log.d("ModifyPyqActivity", "价格解析失败");
                }

                try{
                    medData.setRealname(jo.getJSONObject("data").getJSONObject("fb").getString("realname"));
                }catch (Exception e){
                    Log.d("ModifyPyqActivity", "真实姓名解析失败");
                }

                try{
                    medData.setCompany(jo.getJSONObject("data").getJSONObject("fb").getString("company"));
                }catch (Exception e){
                    Log.d("ModifyPyqActivity", "公司名称解析失败");
                }

                try{
                    medData.setPosition(jo.getJSONObject("data").getJSONObject("fb").getString("position"));
                }catch (Exception e){
                    Log.d("ModifyPyqActivity", "职务解析失败");
                }

                try{
                    // Parsed as a double and then truncated, so "1990.0" and "1990.7" both give
                    // 1990.
                    medData.setBirthyear((int)Double.parseDouble(jo.getJSONObject("data").getJSONObject("fb").getString("birthyear")));
                } catch (NumberFormatException nf)
                {
                    Log.d("ModifyPyqActivity", "生日不是数字");
                }
                catch (JSONException e){
                    Log.d("ModifyPyqActivity", "生日解析失败");
                }

                try{
                    medData.setGender(jo.getJSONObject("data").getJSONObject("fb").getString("gender"));
                    Log.d("ModifyPyqActivity", "gender:  "+medData.getGender());
                }catch (JSONException e){
                    Log.d("ModifyPyqActivity", "性别解析失败");
                }

                try{
                    medData.setRegion(jo.getJSONObject("data").getJSONObject("fb").getString("region"));
                    Log.d("ModifyPyqActivity", "region : " + medData.getRegion());
                }catch (JSONException e){
                    Log.d("ModifyPyqActivity", "地区解析失败");
                }

                try{
                    medData.setCareer(jo.getJSONObject("data").getJSONObject("fb").getString("career"));
                    Log.d("ModifyPyqActivity", "career : " + medData.getCareer());
                }catch (JSONException e){
                    Log.d("ModifyPyqActivity", "职业解析失败");
                }

                try{
                    medData.setFriend_des(jo.getJSONObject("data").getJSONObject("fb").getString("friend_des"));
                    Log.d("ModifyPyqActivity", "friend des:  "+medData.getFriend_des());
                }catch (JSONException e){
                    Log.d("ModifyPyqActivity", "好友描述解析失败");
                }

                // Runs only after every field has been read, so the views and form seeding see the
                // complete detail.
                populateViews();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onClickSubmit(View v){
        trySubmit();
    }

    /**
     * validateInput returns false when the form is complete. A complete but unchanged form closes
     * the screen without a request. An account that already has a review status and an id is sent
     * directly; otherwise the user must first confirm that some fields become fixed.
     */
    private void trySubmit(){
        if(!validateInput()){
            if(!hasChanges()){
                finish();
            }
            else{
                if(!PyqDetailManager.getInstance().getData().getStatus().equals("") && !StringTools.isBlank(PyqDetailManager.getInstance().getData().getPlatid()))
                {
                    sendModifyRequest();
                }
                else
                {
                    showConfirmDialog();
                }
            }
        }
    }

    /**
     * Button 2 sends the request and then closes the dialog. Button 1 only gets its background
     * here.
     */
    private void showConfirmDialog()
    {
        final CustomAlertWithButtons dialog = (CustomAlertWithButtons)AlertFactory.getInstance().createAlert(this,"two button sytle");
        dialog.setTexts("微信号、二维码和真实姓名提交审核后不可修改。","取消","确定");
        addContentView(dialog,dialog.getLayoutParams());
        dialog.getButton1().setBackgroundResource(R.color.wqLightBlack);
        dialog.getButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendModifyRequest();

                dialog.close();
            }
        });
    }

    /**
     * Fields are read from the form when the method is called. The fanspic and qrcode lookups rely
     * on validateInput having rejected a null image on the trySubmit path.
     */
    private void sendModifyRequest(){
        Log.d("ModifyPyqActivity", "发送修改审核信息");

        RequestPackage pkg = SetPyqInfoRequest.buildSetPyqInfo(
                PyqDetailManager.getInstance().getData().getId(),
                PyqFormManager.getInstance().getFollowers(),
                PyqFormManager.getInstance().getFanspic().bmiddle,
                PyqFormManager.getInstance().getPostPrice(),
                PyqFormManager.getInstance().getQrcode().bmiddle,
                PyqFormManager.getInstance().getRealName(),
                PyqFormManager.getInstance().getCompany(),
                PyqFormManager.getInstance().getPosition(),
                PyqFormManager.getInstance().getPlatId(),
                PyqFormManager.getInstance().getRegion(),
                PyqFormManager.getInstance().getMediaClass()

        );
        HttpManager.getInstance().addRequest(pkg);
    }

    /**
     * Always false, so hasChanges reduces to isDataChanged.
     */
    private boolean isSubmitBlocked(){
        return false;
    }

    /**
     * PyqFormManager does the field-by-field comparison against the loaded detail.
     */
    private boolean isDataChanged(){
        boolean changed = !PyqFormManager.getInstance().isUnchanged(PyqDetailManager.getInstance().getData());

        return changed;
    }

    private boolean hasChanges(){
        return isSubmitBlocked() || isDataChanged();
    }

    // returns true when a required field is missing and a hint has been shown
    private boolean validateInput(){
        // Checks run in a fixed order, and only the first failing one shows its toast. An empty
        // friend field gets its own message before the count below 100 is checked.
        boolean notBlank = true;
        if(StringTools.isBlank(PyqFormManager.getInstance().getPlatId())){
            CalloutManager.getInstance().showHtmlToast("请填写微信号");
        }
        else if(fansInput.getText().length() <= 0){
            CalloutManager.getInstance().showHtmlToast("请填写好友数");
        }
        else if(PyqFormManager.getInstance().getFollowers() < 100){
            CalloutManager.getInstance().showHtmlToast("好友数必须为大于等于100的数字");
        }
        else if(PyqFormManager.getInstance().getFanspic() == null){
            CalloutManager.getInstance().showHtmlToast("请上传好友数截图");
        }
        else if(PyqFormManager.getInstance().getQrcode() == null){
            CalloutManager.getInstance().showHtmlToast("请上传二维码截图");
        }
        else if(StringTools.isBlank(PyqFormManager.getInstance().getRealName())){
            CalloutManager.getInstance().showHtmlToast("请填写真实姓名");
        }
        else if(StringTools.isBlank(PyqFormManager.getInstance().getCompany())){
            CalloutManager.getInstance().showHtmlToast("请填写公司名称");
        }
        else if(StringTools.isBlank(PyqFormManager.getInstance().getPosition())){
            CalloutManager.getInstance().showHtmlToast("请填写职位");
        }
        else if(StringTools.isBlank(PyqFormManager.getInstance().getRegion())){
            CalloutManager.getInstance().showHtmlToast("请选择地域");
        }
        else if(StringTools.isBlank(PyqFormManager.getInstance().getMediaClass())){
            CalloutManager.getInstance().showHtmlToast("请选择分类");
        }
        else{
            notBlank = false;
        }

        return notBlank;
    }

    /**
     * Passes the same id this screen was opened with.
     */
    public void onClickMoreInfo(View v){
        Intent intent = new Intent(ModifyPyqActivity.this, PyqMoreInfoActivity.class);
                  intent.putExtra("id",mediaId);
                  startActivity(intent);
    }

    /**
     * Camera and gallery both use request code 1 with the "fans type" tag. onActivityResult reads
     * that tag back to route the picture. The panel is removed once the chosen screen is started.
     */
    public void onClickFans(View v){
        final SelectImagePanel panel = new SelectImagePanel(this);
        addContentView(panel,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        panel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyPyqActivity.this, CameraCatchActivity.class);
                intent.putExtra("RETURN_PIC_TYPE","fans type");
                startActivityForResult(intent,1);

                panel.removeFromParent();
            }
        });

        panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyPyqActivity.this,CameraRollActivity.class);
                intent.putExtra("RETURN_PIC_TYPE","fans type");
                startActivityForResult(intent,1);

                panel.removeFromParent();
            }
        });
    }

    /**
     * The check is on the loaded server data, not the form. A QR code already on the server cannot
     * be replaced here, but one picked in this session can still be changed before submission.
     */
    public void onClickQrcode(View v){
        if(PyqDetailManager.getInstance().getData().getQrcode() == null) {
            final SelectImagePanel panel = new SelectImagePanel(this);
            addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            panel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ModifyPyqActivity.this, CameraCatchActivity.class);
                    intent.putExtra("RETURN_PIC_TYPE", "qrcode type");
                    startActivityForResult(intent, 1);

                    panel.removeFromParent();
                }
            });

            panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ModifyPyqActivity.this, CameraRollActivity.class);
                    intent.putExtra("RETURN_PIC_TYPE", "qrcode type");
                    startActivityForResult(intent, 1);

                    panel.removeFromParent();
                }
            });
        }
    }

    /**
     * Request codes 1 and 2 are handled the same way. The returned type tag decides which image is
     * updated. Cancelled picks are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ModifyPyqActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
        if(requestCode == 1 && resultCode == RESULT_OK){
            String type = data.getStringExtra("RETURN_PIC_TYPE");
            String pic = data.getStringExtra("RETURN_PIC_URL");

            Log.d("ModifyPyqActivity", pic);
            applyPicture(type,pic);
        }
        if(requestCode == 2 && resultCode == RESULT_OK){
            String type = data.getStringExtra("RETURN_PIC_TYPE");
            String pic = data.getStringExtra("RETURN_PIC_URL");
            Log.d("ModifyPyqActivity", pic);
            applyPicture(type,pic);
        }
    }


    /**
     * The full-size URL and the square variant hold the returned value, and the thumbnail is
     * derived from it. A type tag other than the two handled ones is ignored. No default image is
     * used, so a failed load leaves the view empty.
     */
    private void applyPicture(String type, String picCode){
        ImageData selectImage = new ImageData();
        selectImage.bmiddle = picCode;
        selectImage.thumbnail = UiDataHelper.getThumbnailUrl(selectImage.bmiddle);
        selectImage.square = picCode;

        switch (type){
            case "fans type":
                //fans
                PyqFormManager.getInstance().setFanspic(selectImage);
                ImageLoadCenter.getInstance().loadImageWithError(PyqFormManager.getInstance().getFanspic().thumbnail, fansPicView, 0, 0);
                break;
            case "qrcode type":
                //qrcode
                PyqFormManager.getInstance().setQrcode(selectImage);
                ImageLoadCenter.getInstance().loadImageWithError(PyqFormManager.getInstance().getQrcode().thumbnail, qrcodeView, 0, 0);
                break;
        }



    }

    /**
     * Opens the full-size image only when a non-blank URL is present.
     */
    public void onClickQrcodeImage(View v){
        if(PyqFormManager.getInstance().getQrcode() != null && !StringTools.isBlank(PyqFormManager.getInstance().getQrcode().bmiddle)) {
            showBigImage(PyqFormManager.getInstance().getQrcode().bmiddle);
        }
    }

    public void onClickFansImage(View v){
        if(PyqFormManager.getInstance().getFanspic() != null && !StringTools.isBlank(PyqFormManager.getInstance().getFanspic().bmiddle)) {
            showBigImage(PyqFormManager.getInstance().getFanspic().bmiddle);
        }
    }

    /**
     * Adds a full-screen image overlay that closes when tapped anywhere.
     */
    public void showBigImage(String url){
        final BigImagePanel panel = new BigImagePanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.loadImage(url);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.removeFromParent();
            }
        });
    }

    // price tiers by friend count, capped at 50 above 5000
    private long calcPriceByFans(long fans){
        // Worked numbers: 300 friends gives 6, 500 gives 10, 501 gives round(6.012) = 6, 1000
        // gives 12, 3000 gives 30 and 5000 gives 50.
        long i = 0;
        if(fans <= 500){
            i = (int)Math.round(fans * 0.02);
        }
        else if(fans <= 2000){
            i = (int)Math.round(fans * 0.012);
        }
        else if(fans <= 5000){
            i = (int)Math.round(fans * 0.01);
        }
        else{
            i = 50;
        }

        Log.d("ModifyPyqActivity","get price by fans..." + i);

        return i;
    }

    /**
     * Both help handlers open a bundled asset page in SimpleWebActivity through its "title" and
     * "url" extras.
     */
    public void onClickHelpUser(View v){
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title","账号设置");
        intent.putExtra("url","file:///android_asset/localHtml/pyqUserHelp.html");
        startActivity(intent);
    }

    public void onClickHelpPrice(View v){
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title","账号设置");
        intent.putExtra("url","file:///android_asset/localHtml/pyqPriceHelp.html");
        startActivity(intent);
    }

    /**
     * Only the "pyqform change" message is handled. The row contents are changed in place, so the
     * adapter must be told to redraw them.
     */
    @Override
    public void onStrings(String... data) {
        if(data.length > 0){
            switch (data[0]){
                case "pyqform change":
                    updateCategoryText();
                    updateRegionText();
                    moreNewListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Writes the current form region into the region row as colour-wrapped HTML. A blank region
     * gives an empty-looking row.
     */
    private void updateRegionText(){
        String candidate = PyqFormManager.getInstance().getRegion();

        CommonData item = (CommonData)moreNewList.getAdapter().getItem(0);
        item.content = StringTools.wrapColor(candidate,"#000000");
    }

    /**
     * The form's media class is an id string. "12" is parsed and looked up in TypeManager for its
     * display name, and that type is selected. A blank or non-numeric value leaves the row empty
     * and selects the first type in TypeManager's list instead.
     */
    private void updateCategoryText(){
        String candidate = "";
        int id = -1;
        try{
            id = Integer.parseInt(PyqFormManager.getInstance().getMediaClass());
        }
        catch (Exception e){}

        Log.d("ModifyPyqActivity", "pyq type change ....." + PyqFormManager.getInstance().getMediaClass() + "    id:" + id);

        if(id != -1)
        {
            candidate = TypeManager.getInstance().findType(id).getName();
        }

        CommonData item = (CommonData)moreNewList.getAdapter().getItem(1);
        item.content = StringTools.wrapColor(candidate,"#000000");

        if(id != -1)
            TypeManager.getInstance().selectType(id);
        else{
            id = ((SelectListData) TypeManager.getInstance().getTypes().get(0)).getId();
            TypeManager.getInstance().selectType(id);
        }
    }
}
