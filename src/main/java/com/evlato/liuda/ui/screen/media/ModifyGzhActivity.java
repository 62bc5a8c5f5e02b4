/*
 * Edit screen for one existing Gzh account: it fetches the account's details by id, shows them in
 * a form, and submits the user's changes back to the server. On load, parseGzhInfo fills the
 * shared GzhDetailManager detail record, and refreshForm copies that record both into the views
 * and into the GzhFormManager singleton. From then on, the text watchers, the switch, the pickers
 * and the image results keep GzhFormManager up to date as the user edits. On submit, the form
 * singleton is compared with the detail record: no change closes the screen, a change limited to
 * the "more info" fields sends EditGzhRequest, and anything else must pass validateInputs before
 * SetGzhRequest is sent. All three server replies come back through onResponse by tag, and the
 * listener is registered in onCreate and removed in onDestroy.
 */
package com.evlato.liuda.ui.screen.media;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.LoadingManager;
import com.evlato.liuda.control.app1.medias.cache.GzhFormManager;
import com.evlato.liuda.control.app1.medias.detail.GzhDetailManager;
import com.evlato.liuda.model.GzhDetailData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.gzh.EditGzhRequest;
import com.evlato.liuda.netWork.request.gzh.GzhInfoRequest;
import com.evlato.liuda.netWork.request.gzh.SetGzhRequest;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.layouts.PlatInfoLayout;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.customUI.panel.GenderDisPicker;
import com.evlato.liuda.ui.customUI.panel.GzhTimePicker;
import com.evlato.liuda.ui.customUI.panel.SelectImagePanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.NumberUtils;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
公众号修改
 */
public class ModifyGzhActivity extends BaseActivity implements ResponseListener{

    /**
     * Tags of the three requests this screen listens for. onResponse switches on the same literal
     * strings, so a tag changed here must also be changed in the matching case there.
     */
    private static final String[] requestTags = {"get gongzhonghao info request","set gzh info request","set gzh more info request"};

    /**
     * Hidden in onCreate and made visible by parseGzhInfo, so the empty defaults are not shown
     * before the server reply arrives.
     */
    private ScrollView scrollView;
    private PlatInfoLayout platInfoLayout;
    /**
     * Each of these edits has a text watcher that copies its value into GzhFormManager, and
     * validateInputs also reads their raw text to check for emptiness.
     */
    private EditText fansNumberEdit, singlePriceEdit, firstPriceEdit, secondPriceEdit, thirdPriceEdit;
    private ImageView fansPicImage;

    /**
     * Container for the start and end time row; it is visible only while timeSwitch is checked.
     */
    private LinearLayout timeLayout;
    private Switch timeSwitch;
    private TextView descText;
    private TextView genderText;
    private TextView tipsTopText;

    /**
     * Account id taken from the "id" extra; the info request and both submit requests use it.
     */
    private String gzhId;
    /**
     * Taken from the "last_screen" extra and possibly null. The back handlers compare it with
     * "20005" through equals on the literal, so null falls into the branch that opens
     * MyMediaActivity.
     */
    private String lastScreen = "";

    /**
     * Order of setup: header and buttons, view binding, listeners, a reset of the shared detail
     * record, a first refreshForm from that record, listener registration, then the info request
     * and the loading overlay. The screen closes straight away if the user has no weiqtoken.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_gzh);
        gzhId = getIntent().getStringExtra("id");
        lastScreen = getIntent().getStringExtra("last_screen");

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.media_set_title);

        //返回
        BackButton back = BackButtonFactory.getInstance().createBackButton(this);
        // The header takes its left items as a list, even though only the back button goes in it.
        List<View> left = new ArrayList<View>();
        left.add(back);
        header.setLeftItems(left);

        //提交
        ImageButton info = TitleButtonFactory.getInstance().createTitleButton(this);
        info.setLabel("提交");
        header.addRight(info);
        // The header submit button and the layout-bound onClickSubmit both lead into
        // handleSubmitClick.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubmitClick();
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Kept invisible until parseGzhInfo runs, so the user never edits the placeholder values.
        scrollView.setVisibility(View.INVISIBLE);

        platInfoLayout = (PlatInfoLayout) findViewById(R.id.platInfo);
        platInfoLayout.setVisibility(View.INVISIBLE);

        fansNumberEdit = (EditText) findViewById(R.id.fansNumber);
        fansPicImage = (ImageView) findViewById(R.id.fansPic);
        singlePriceEdit = (EditText) findViewById(R.id.singlePrice);
        firstPriceEdit = (EditText) findViewById(R.id.firstPrice);
        secondPriceEdit = (EditText) findViewById(R.id.secondPrice);
        thirdPriceEdit = (EditText) findViewById(R.id.thirdPrice);

        timeLayout = (LinearLayout) findViewById(R.id.layoutTime);
        timeSwitch = (Switch) findViewById(R.id.switchTime);
        // Turning the switch off clears both times to empty strings, so submitMoreInfo sends ""
        // for them. Turning it on seeds only the missing ends with "0:00" and keeps any existing
        // value.
        timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                timeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if(!isChecked){
                    GzhFormManager.getInstance().setStartTime("");
                    GzhFormManager.getInstance().setEndTime("");
                }else{
                    if(StringTools.isBlank(GzhFormManager.getInstance().getStartTime()))
                        GzhFormManager.getInstance().setStartTime("0:00");
                    if(StringTools.isBlank(GzhFormManager.getInstance().getEndTime()))
                        GzhFormManager.getInstance().setEndTime("0:00");
                }
            }
        });

        descText = (TextView) findViewById(R.id.tvDesc);
        genderText = (TextView) findViewById(R.id.tvGender);
        tipsTopText = (TextView) findViewById(R.id.tipsTop);

        // With lastScreen "20005", the activity returns RESULT_OK to its caller. Any other value
        // opens MyMediaActivity instead, and the screen finishes in both cases.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("20005".equals(lastScreen)){
                    Intent it = new Intent();
                    setResult(RESULT_OK, it);
                    finish();
                }else{
                    Intent it = new Intent(ModifyGzhActivity.this, MyMediaActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });

        fansNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field stores 0 followers, which validateInputs then rejects as below
                // 500. Any other text is parsed as a long.
                if(fansNumberEdit.getText().length() > 0){
                    GzhFormManager.getInstance().setFollowers(Long.parseLong(fansNumberEdit.getText().toString()));
                }else{
                    GzhFormManager.getInstance().setFollowers(0);
                }

                //clear first hint
                clearFirstPriceHint();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        firstPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty price is stored as "0" rather than "", so the form always holds a
                // string that Double.parseDouble can read. "0" is also the value that the
                // price-order checks in validateInputs skip.
                if(firstPriceEdit.getText().length() > 0){
                    GzhFormManager.getInstance().setMultiFirstPrice(firstPriceEdit.getText().toString());
                }else{
                    GzhFormManager.getInstance().setMultiFirstPrice("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        secondPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(secondPriceEdit.getText().length() > 0){
                    GzhFormManager.getInstance().setMultiTwoPrice(secondPriceEdit.getText().toString());
                }else{
                    GzhFormManager.getInstance().setMultiTwoPrice("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        thirdPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(thirdPriceEdit.getText().length() > 0){
                    GzhFormManager.getInstance().setMultiNotFirstPrice(thirdPriceEdit.getText().toString());
                }else{
                    GzhFormManager.getInstance().setMultiNotFirstPrice("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        singlePriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(singlePriceEdit.getText().length() > 0){
                    GzhFormManager.getInstance().setSinglePrice(singlePriceEdit.getText().toString());
                }else{
                    GzhFormManager.getInstance().setSinglePrice("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Resets the shared detail record before the first refreshForm below reads it.
        // parseGzhInfo resets it again before filling it from the response.
        GzhDetailManager.getInstance().reset();

        // This first call runs before any response has arrived, so it fills the form from the
        // reset record and sets up the switch and time row state.
        refreshForm();


        // Registered before the info request is queued, so that request's reply reaches
        // onResponse; onDestroy unregisters the same tags.
        HttpManager.getInstance().addListeners(requestTags, this);

        // The reply arrives later under the tag "get gongzhonghao info request" and is handled by
        // parseGzhInfo, which also hides the loading overlay shown next.
        requestGzhInfo();

        LoadingManager.getInstance().show(this);

        // Without a weiqtoken the screen closes right away. This check runs after the info request
        // is already queued and the loading overlay is shown.
        if(StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken())){
            finish();
            return;
        }
    }

    /**
     * Hardware back does the same thing as the header back button. The method returns false for
     * every key, so the framework still handles the event itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if("20005".equals(lastScreen)){
                Intent it = new Intent();
                setResult(RESULT_OK, it);
                finish();
            }else{
                Intent it = new Intent(ModifyGzhActivity.this, MyMediaActivity.class);
                startActivity(it);
                finish();
            }
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the MobclickAgent and JPushInterface libraries in
        // matching pairs.
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addListeners call in onCreate, so replies that arrive after destruction are
        // not sent to this activity.
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ModifyGzhActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
        // All four image pickers launch with request code 1. The "RETURN_PIC_TYPE" extra echoed
        // back in the result tells follower screenshots apart from avatars.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {

                    String type = data.getStringExtra("RETURN_PIC_TYPE");
                    String bmiddle = data.getStringExtra("RETURN_PIC_URL");
                    Log.d("ModifyGzhActivity", bmiddle);
                    handleImageResult(type, bmiddle);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a returned image URL into ImageData. bmiddle and square hold the URL as returned, and
     * thumbnail is derived by UiDataHelper. "fans type" updates the follower image and "avatar
     * type" updates the avatar; any other type is ignored.
     */
    private void handleImageResult(String type, String bmiddle) {
        ImageData img = new ImageData();
        img.bmiddle = bmiddle;
        img.thumbnail = UiDataHelper.toThumbnailUrl(bmiddle);
        img.square = bmiddle;

        switch (type){
            case "fans type":
                GzhFormManager.getInstance().setFollowerImg(img);
                // The preview loads the derived thumbnail and falls back to img_default if loading
                // fails.
                ImageLoadCenter.getInstance().loadImageWithError(GzhFormManager.getInstance().getFollowerImg().thumbnail, fansPicImage, 0, R.drawable.img_default);
                break;
            case "avatar type":
                GzhFormManager.getInstance().setAvatar(img);
                // The avatar preview shows in the PlatInfoLayout image view, with the weixin
                // drawable as the fallback.
                ImageLoadCenter.getInstance().loadImageWithError(GzhFormManager.getInstance().getAvatar().thumbnail, platInfoLayout.getImageView(), 0, R.drawable.weixin);
                break;
            default:
                break;
        }
    }

    /**
     * Called on every change to the follower count. It clears the first-price hint only while that
     * field has text, and nothing here puts the hint back.
     */
    private void clearFirstPriceHint(){
        if(fansNumberEdit.getText().length() != 0){
            firstPriceEdit.setHint("");
        }
    }

    /**
     * Fetches the account details for gzhId; the reply is tagged "get gongzhonghao info request".
     */
    private void requestGzhInfo(){
        RequestPackage rp = GzhInfoRequest.buildGzhInfo(gzhId);
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Sends each reply to its handler: the info fetch goes to parseGzhInfo, the full edit to
     * onAuditResult, and the more-info edit to onModifyResult. Unknown tags are ignored.
     */
    @Override
    public void onResponse(String tag, String responseStr) {
        switch (tag){
            case "get gongzhonghao info request":
                parseGzhInfo(responseStr);
                break;
            case "set gzh info request":
                onAuditResult(responseStr);
                break;
            case "set gzh more info request":
                onModifyResult(responseStr);
                break;
            default:
                break;
        }
    }

    /**
     * Reply to submitMoreInfo. If RespErrorManager.handleError returns true, nothing more happens
     * here. If status is "success", a toast shows, RESULT_OK is set and the screen finishes. Any
     * other status, or a reply that cannot be parsed, leaves the screen open with no message.
     */
    private void onModifyResult(String result){
        if(RespErrorManager.handleError(result))
            return;

        try{
            JSONObject jobj = new JSONObject(result);
            String status = jobj.getString("status");

            if(status.equals("success")) {
                CalloutManager.getInstance().showHtmlToast("账号修改成功");
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }catch (Exception e){

        }
    }

    /**
     * Reply to submitModifyInfo, handled the same way as onModifyResult, but the success toast
     * says the account has been submitted for review.
     */
    private void onAuditResult(String result){

        if(RespErrorManager.handleError(result))
            return;

        try{
            JSONObject jobj = new JSONObject(result);
            String status = jobj.getString("status");

            if(status.equals("success")) {
                CalloutManager.getInstance().showHtmlToast("账号审核已提交");
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }catch (Exception e){

        }

    }

    /**
     * Reads the info reply in two stages. First it shows any "error" value, or the "msg" value
     * when an "err" key exists; getString throws when a key is missing, which the catches log as
     * "no error". Then it resets the detail record, reads each field in its own try so that one
     * missing key does not block the rest, and finally calls refreshForm.
     */
    private void parseGzhInfo(String result){
        JSONObject jb = null;
        try {
            jb = new JSONObject(result);

            try{
                if(jb.getString("error") != null){
                    CalloutManager.getInstance().showHtmlToast(jb.getString("error").toString());
                }
            }catch(Exception e){
                Log.d("ModifyGzhActivity", "no error!!!");
            }

            try{
                if(jb.getString("err") != null){
                    CalloutManager.getInstance().showHtmlToast(jb.getString("msg").toString());
                }
            }catch(Exception e){
                Log.d("ModifyGzhActivity", "no err!!!");
            }
        } catch (JSONException e) {
            // Only a reply that is not a JSON object lands here; jb then stays null for the field
            // parsing below.
            CalloutManager.getInstance().showToast(R.string.parse_failed);
        }

        // The form is shown and the loading overlay hidden before any field is read, even when the
        // reply carried an error.
        try{
            scrollView.setVisibility(View.VISIBLE);
            LoadingManager.getInstance().hide();
            // Reset again, so a field missing from this reply keeps its reset value and not one
            // from an earlier load.
            GzhDetailManager.getInstance().reset();
            GzhDetailData data = GzhDetailManager.getInstance().getDetailData();

            try{
                // status, follower, reason, images, gender split, times and prices are read from
                // data.fb, while nick and platid are read from data itself.
                data.setStatus(jb.getJSONObject("data").getJSONObject("fb").getString("status"));
                Log.d("ModifyGzhActivity", "status :" + data.getStatus());
            }catch(Exception e){
                // The catches around status through reason catch any Exception. The catches from
                // follower_img onward catch only JSONException, so any other exception there goes
                // to the outer catch and skips refreshForm.
                Log.d("ModifyGzhActivity", "");
            }
            try{
                data.setNick(jb.getJSONObject("data").getString("nick"));
                Log.d("ModifyGzhActivity", "nick:    " + data.getNick());
            }catch(Exception e){
                Log.d("ModifyGzhActivity", "");
            }
            try{
                data.setPlatid(jb.getJSONObject("data").getString("platid"));
                Log.d("ModifyGzhActivity", "platid:  " + data.getPlatid());
            }catch(Exception e){
                Log.d("ModifyGzhActivity", "");
            }
            try{
                data.setFollower(jb.getJSONObject("data").getJSONObject("fb").getLong("follower"));
                Log.d("ModifyGzhActivity", "follower:  " + data.getFollower());
            }catch(Exception e){
                Log.d("ModifyGzhActivity", "");
            }
            try{
                data.setReason(jb.getJSONObject("data").getJSONObject("fb").getString("reason"));
                Log.d("ModifyGzhActivity", "reason:  " + data.getReason());
            }catch(Exception e){
                Log.d("ModifyGzhActivity", "");
            }
            // A blank follower_img URL leaves the record's follower image as the reset left it,
            // and refreshForm then shows img_default.
            try{
                ImageData img = new ImageData();
                String url = jb.getJSONObject("data").getJSONObject("fb").getString("follower_img");
                if(StringTools.isBlank(url) == false) {
                    img.bmiddle = url;
                    img.thumbnail = UiDataHelper.toThumbnailUrl(img.bmiddle);
                    // Server images use the thumbnail URL as their square, whereas
                    // handleImageResult uses the full URL for it.
                    img.square = img.thumbnail;
                    data.setFollower_img(img);
                    Log.d("ModifyGzhActivity", "follower_img:  " + data.getFollower_img().thumbnail);
                }
            }catch(JSONException e){
                Log.d("ModifyGzhActivity", "");
            }
            try{
                ImageData img = new ImageData();
                String url = jb.getJSONObject("data").getJSONObject("fb").getString("avatar");
                if(StringTools.isBlank(url) == false) {
                    img.bmiddle = url;
                    img.thumbnail = UiDataHelper.toThumbnailUrl(img.bmiddle);
                    img.square = img.thumbnail;
                    data.setAvatar(img);
                }
                Log.d("ModifyGzhActivity", "avatar:  " + data.getAvatar());
            }catch(JSONException e){
                Log.d("ModifyGzhActivity", "解析头像失败");
            }
            try{
                data.setGender_dis(jb.getJSONObject("data").getJSONObject("fb").getString("gender_dis"));
                Log.d("ModifyGzhActivity", "gender_dis:  " + data.getGender_dis());
            }catch(JSONException e){
                Log.d("ModifyGzhActivity", "解析头像失败");
            }
            try{
                data.setStarttime(jb.getJSONObject("data").getJSONObject("fb").getString("starttime"));
                Log.d("ModifyGzhActivity", "starttime:  " + data.getStarttime());
            }catch(JSONException e){
                Log.d("ModifyGzhActivity", "解析头像失败");
            }
            try{
                data.setEndtime(jb.getJSONObject("data").getJSONObject("fb").getString("endtime"));
                Log.d("ModifyGzhActivity", "endtime:  " + data.getEndtime());
            }catch(JSONException e){
                Log.d("ModifyGzhActivity", "解析头像失败");
            }
            try{
                data.setMedia_single_price(jb.getJSONObject("data").getJSONObject("fb").getString("media_single_price"));
            }catch(JSONException e){
                Log.d("ModifyGzhActivity", "");
            }
            try{
                data.setMedia_multi_first_price(jb.getJSONObject("data").getJSONObject("fb").getString("media_multi_first_price"));
            }catch(JSONException e){
                Log.d("ModifyGzhActivity", "");
            }
            try{
                data.setMedia_multi_two_price(jb.getJSONObject("data").getJSONObject("fb").getString("media_multi_two_price"));
            }catch(JSONException e){
                Log.d("ModifyGzhActivity", "");
            }
            try{
                data.setMedia_multi_notfirst_price(jb.getJSONObject("data").getJSONObject("fb").getString("media_multi_notfirst_price"));
            }catch(JSONException e){
                Log.d("ModifyGzhActivity", "");
            }
            // Runs only if every step above finished without reaching the outer catch.
            refreshForm();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pushes the detail record into the views and then into GzhFormManager. Calling setText on the
     * edits fires their watchers, which write their own values into the form, such as "0" for an
     * empty price. The explicit copies at the end overwrite those values, so the form ends up
     * equal to the record that isUnchanged and moreInfoUnchanged compare it with.
     */
    private void refreshForm(){
        GzhDetailData data = GzhDetailManager.getInstance().getDetailData();

        platInfoLayout.setVisibility(View.VISIBLE);
        platInfoLayout.setNick(data.getNick());
        platInfoLayout.setDesc(data.getPlatid());

        // With no avatar in the record, the weixin drawable is shown instead.
        if(data.getAvatar() != null)
            platInfoLayout.loadImage(data.getAvatar().thumbnail, R.drawable.weixin, R.drawable.weixin);
        else
            platInfoLayout.setImage(R.drawable.weixin);

        platInfoLayout.getImageMask().setVisibility(View.VISIBLE);
        platInfoLayout.getImageLoading().setVisibility(View.INVISIBLE);
        platInfoLayout.getImageArrow().setVisibility(View.VISIBLE);

        // The hint states the 500-follower minimum. A count below 500, such as the 0 in a reset
        // record, is not written into the edit, so the hint shows through.
        fansNumberEdit.setHint("必须≥500才可添加");
        if(data.getFollower() >= 500){
            fansNumberEdit.setText(""+data.getFollower());
        }

        // All price hints are cleared, so an empty price field shows nothing.
        singlePriceEdit.setHint("");
        firstPriceEdit.setHint("");
        secondPriceEdit.setHint("");
        thirdPriceEdit.setHint("");

        singlePriceEdit.setText(data.getMedia_single_price());
        firstPriceEdit.setText(data.getMedia_multi_first_price());
        secondPriceEdit.setText(data.getMedia_multi_two_price());
        thirdPriceEdit.setText(data.getMedia_multi_notfirst_price());

        if(data.getFollower_img() != null)
            ImageLoadCenter.getInstance().loadImageWithError(data.getFollower_img().thumbnail, fansPicImage, 0, R.drawable.img_default);
        else
            fansPicImage.setImageResource(R.drawable.img_default);

        // With blank times formatTime returns "", so the label reads " - ".
        descText.setText(formatTime(data.getStarttime()) + " - " + formatTime(data.getEndtime()));
        genderText.setText(formatGenderRatio(data.getGender_dis()));

        // The switch is checked only when both times are non-blank. setChecked may fire the switch
        // listener, which writes the form's times, but the copies at the end of this method set
        // them back from the record.
        if(!StringTools.isBlank(data.getStarttime()) && !StringTools.isBlank(data.getEndtime())){
            timeSwitch.setChecked(true);
        }else{
            timeSwitch.setChecked(false);
        }

        // Visibility is set explicitly because setChecked fires the listener only when the checked
        // state actually changes.
        timeLayout.setVisibility(timeSwitch.isChecked() ? View.VISIBLE : View.GONE);

        GzhFormManager.getInstance().setFollowers(data.getFollower());
        GzhFormManager.getInstance().setFollowerImg(data.getFollower_img());
        GzhFormManager.getInstance().setAvatar(data.getAvatar());
        GzhFormManager.getInstance().setMultiNotFirstPrice(data.getMedia_multi_notfirst_price());
        GzhFormManager.getInstance().setMultiTwoPrice(data.getMedia_multi_two_price());
        GzhFormManager.getInstance().setMultiFirstPrice(data.getMedia_multi_first_price());
        GzhFormManager.getInstance().setSinglePrice(data.getMedia_single_price());
        GzhFormManager.getInstance().setStartTime(data.getStarttime());
        GzhFormManager.getInstance().setEndTime(data.getEndtime());
        GzhFormManager.getInstance().setGenderDis(data.getGender_dis());

        showStatusTips();
    }

    /**
     * Expects a comma-separated value. Null, or fewer than two items, gives "". Otherwise it joins
     * the trimmed first and second items with no separator and appends "%".
     */
    private String formatGenderRatio(String gender){
        if(gender == null)
            return "";

        List<String> items = StringTools.splitToList(gender, ",");
        if(items.size() < 2){
            return "";
        }

        Log.d("ModifyGzhActivity", items.toString() + "    length:" + items.size());

        return "" + items.get(0).trim()  + "" + items.get(1).trim() + "%";
    }

    /**
     * The audit tip text comes from UiDataHelper, built from the record's status, the constant 2
     * and the rejection reason.
     */
    private void showStatusTips(){
        GzhDetailData data = GzhDetailManager.getInstance().getDetailData();
        String tipsTop = UiDataHelper.getInfoAuditText(data.getStatus(), 2, data.getReason());
        tipsTopText.setText(tipsTop);
    }

    /**
     * Public with a single View parameter, which is the signature android:onClick bindings need.
     * It takes the same path as the header submit button.
     */
    public void onClickSubmit(View view){
        handleSubmitClick();
    }

    /*
        handle submit formValidation
     */
    private void handleSubmitClick()
    {
        //check if any change
        if(hasAnyChange() == false){
            // Nothing changed, so the screen closes without setting a result.
            finish();
            return;
        }

        // only more info changed
        if(!hasBasicInfoChange()
                && hasMoreInfoChange()){
            // EditGzhRequest carries no follower or price fields, so this path skips
            // validateInputs.
            submitMoreInfo();
        }else{
            //normal formValidation - if valid then submit modification and audit request
            if(!validateInputs())
                submitModifyInfo();
        }
    }

    /**
     * Sends only the gender split, the time window and the avatar URL. A blank time is sent as ""
     * and any other value goes through formatTime, so "9" becomes "9:00". A missing avatar is also
     * sent as "".
     */
    private void submitMoreInfo(){
        Log.d("ModifyGzhActivity", "发送只修改更多信息请求");
        RequestPackage rp = EditGzhRequest.buildEditGzh(
                gzhId,
                GzhFormManager.getInstance().getGenderDis(),
                /*开始时间*/   StringTools.isBlank(GzhFormManager.getInstance().getStartTime()) ? "" : formatTime(GzhFormManager.getInstance().getStartTime()),
                /*结束时间*/   StringTools.isBlank(GzhFormManager.getInstance().getEndTime()) ? "" : formatTime(GzhFormManager.getInstance().getEndTime()),
                /*头像*/      (GzhFormManager.getInstance().getAvatar() == null ? "" : GzhFormManager.getInstance().getAvatar().bmiddle)
        );
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Sends every form field. The follower image is dereferenced without a null check; this relies
     * on validateInputs having already rejected a null follower image before this is called.
     */
    private void submitModifyInfo(){
        Log.d("ModifyGzhActivity", "发送修改信息请求");
        RequestPackage rp = SetGzhRequest.buildSetGzh(
                gzhId,
                /*头像*/GzhFormManager.getInstance().getAvatar() == null ? "" : GzhFormManager.getInstance().getAvatar().bmiddle,
                /*粉丝照片*/GzhFormManager.getInstance().getFollowerImg().bmiddle,
                /*粉丝数*/GzhFormManager.getInstance().getFollowers(),
                /*单条价格*/GzhFormManager.getInstance().getSinglePrice(),
                /*第一条价格*/GzhFormManager.getInstance().getMultiFirstPrice(),
                /*第二条价格*/GzhFormManager.getInstance().getMultiTwoPrice(),
                /*第三条及以后价格*/GzhFormManager.getInstance().getMultiNotFirstPrice(),
                GzhFormManager.getInstance().getGenderDis(),
                /*开始时间*/formatTime(GzhFormManager.getInstance().getStartTime()),
                /*结束时间*/formatTime(GzhFormManager.getInstance().getEndTime())
        );
        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Returns true and shows a toast at the first failing check, and false only when every check
     * passes. The order is: required fields, followers at least 500, follower screenshot present,
     * then all four prices non-empty. After that, each price must be an integer but only if it
     * changed from the record, and last come the price ordering rules.
     */
    private boolean validateInputs(){
        if(fansNumberEdit.getText().length() == 0){
            Log.d("ModifyGzhActivity", "");
            CalloutManager.getInstance().showHtmlToast("粉丝数不能为空且必须是数字");
            return true;
        }else if(GzhFormManager.getInstance().getFollowers() < 500){
            Log.d("ModifyGzhActivity", "粉丝数为大于等于500的整数");
            CalloutManager.getInstance().showHtmlToast("粉丝数为大于等于500的整数");
            return true;
        }else if(GzhFormManager.getInstance().getFollowerImg() == null){
            Log.d("ModifyGzhActivity", "");
            CalloutManager.getInstance().showHtmlToast("请上传粉丝截图");
            return true;
        }else if(singlePriceEdit.getText().length() == 0){
            Log.d("ModifyGzhActivity", "单图文价格不能为空");
            CalloutManager.getInstance().showHtmlToast("单图文价格不能为空");
            return true;
        }else if(firstPriceEdit.getText().length() == 0){
            Log.d("ModifyGzhActivity", "多图文第一条价格不能为空");
            CalloutManager.getInstance().showHtmlToast("多图文第一条价格不能为空");
            return true;
        }else if(secondPriceEdit.getText().length() == 0){
            Log.d("ModifyGzhActivity", "多图文第二条价格不能为空");
            CalloutManager.getInstance().showHtmlToast("多图文第二条价格不能为空");
            return true;
        }else if(thirdPriceEdit.getText().length() == 0){
            Log.d("ModifyGzhActivity", "多图文第三条及以后价格不能为空");
            CalloutManager.getInstance().showHtmlToast("多图文第三条及以后价格不能为空");
            return true;
        }else if(GzhFormManager.getInstance().singlePriceChanged(GzhDetailManager.getInstance().getDetailData())
                && (!NumberUtils.isInteger(singlePriceEdit.getText().toString())) ){
            CalloutManager.getInstance().showHtmlToast("价格必须为整数");
            return true;
        }else if(GzhFormManager.getInstance().multiFirstPriceChanged(GzhDetailManager.getInstance().getDetailData())
                && (!NumberUtils.isInteger(firstPriceEdit.getText().toString())) ){
            CalloutManager.getInstance().showHtmlToast("价格必须为整数");
            return true;
        }else if(GzhFormManager.getInstance().multiTwoPriceChanged(GzhDetailManager.getInstance().getDetailData())
                && (!NumberUtils.isInteger(secondPriceEdit.getText().toString())) ){
            CalloutManager.getInstance().showHtmlToast("价格必须为整数");
            return true;
        }else if(GzhFormManager.getInstance().multiNotFirstPriceChanged(GzhDetailManager.getInstance().getDetailData())
                && (!NumberUtils.isInteger(thirdPriceEdit.getText().toString())) ) {
            CalloutManager.getInstance().showHtmlToast("价格必须为整数");
            return true;
        }else if(!(GzhFormManager.getInstance().getMultiFirstPrice().equals("0")) && Double.parseDouble(GzhFormManager.getInstance().getMultiFirstPrice()) < 1){
            Log.d("ModifyGzhActivity", "多图文第一条价格不能小于1元");
            CalloutManager.getInstance().showHtmlToast("多图文第一条价格不能小于1元");
            return true;
        }else if(!(GzhFormManager.getInstance().getSinglePrice().equals("0"))
                && (Double.parseDouble(GzhFormManager.getInstance().getSinglePrice()) < Double.parseDouble(GzhFormManager.getInstance().getMultiFirstPrice()))){
            Log.d("ModifyGzhActivity", "多图文第一条价格不能大于单图文价格");
            CalloutManager.getInstance().showHtmlToast("多图文第一条价格不能大于单图文价格");
            return true;
        }else if(!(GzhFormManager.getInstance().getMultiFirstPrice().equals("0"))
                && (Double.parseDouble(GzhFormManager.getInstance().getMultiFirstPrice()) < Double.parseDouble(GzhFormManager.getInstance().getMultiTwoPrice()))){
            Log.d("ModifyGzhActivity", "多图文第二条价格不能大于多图文第一条价格");
            CalloutManager.getInstance().showHtmlToast("多图文第二条价格不能大于多图文第一条价格");
            return true;
        }else if(!(GzhFormManager.getInstance().getMultiTwoPrice().equals("0"))
                && (Double.parseDouble(GzhFormManager.getInstance().getMultiTwoPrice()) < Double.parseDouble(GzhFormManager.getInstance().getMultiNotFirstPrice()))) {
            Log.d("ModifyGzhActivity", "多图文第三条及以后价格不能大于多图文第二条价格");
            CalloutManager.getInstance().showHtmlToast("多图文第三条及以后价格不能大于多图文第二条价格");
            return true;
        }else
            return false;
    }

    /**
     * True if either the basic fields or the more-info fields differ from the detail record.
     */
    private boolean hasAnyChange(){
        return hasBasicInfoChange() || hasMoreInfoChange();
    }

    /**
     * Which fields count as "more info" is decided by GzhFormManager.moreInfoUnchanged.
     */
    private boolean hasMoreInfoChange(){
        GzhDetailData data = GzhDetailManager.getInstance().getDetailData();
        return !GzhFormManager.getInstance().moreInfoUnchanged(data);
    }

    /**
     * Compared with GzhFormManager.isUnchanged against the same detail record loaded from the
     * server.
     */
    private boolean hasBasicInfoChange(){
        GzhDetailData data = GzhDetailManager.getInstance().getDetailData();
        return !GzhFormManager.getInstance().isUnchanged(data);
    }

    /**
     * Shows the gender picker as an overlay. It starts at the first item of the stored split when
     * that split has exactly two items, and at 50 otherwise. Pressing submit removes the overlay,
     * stores the picker's value and refreshes the label.
     */
    public void onClickGender(View v){
        final GenderDisPicker picker = new GenderDisPicker(this);
        addContentView(picker, picker.getLayoutParams());

        List<String> items = StringTools.splitToList(GzhFormManager.getInstance().getGenderDis(), ",");
        int value = items.size() == 2 ? Integer.parseInt(items.get(0)) : 50;

        picker.setSelectedItem(value);

        picker.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.removeFromParent();
                GzhFormManager.getInstance().setGenderDis(picker.getSelectedValue());
                genderText.setText(formatGenderRatio(GzhFormManager.getInstance().getGenderDis()));
                Log.d("ModifyGzhActivity", GzhFormManager.getInstance().getGenderDis());
            }
        });
    }


    /**
     * Appends ":00" to any value that does not already contain ":00", and turns a blank value into
     * "". For example, "9" becomes "9:00", "0:00" stays as it is, and "" stays "".
     */
    private String formatTime(String time){
        String result = time;
        if(time.indexOf(":00") == -1){
            if(StringTools.isBlank(time)){
                result = "";
            }else
                result = time + ":00";
        }

        return result;
    }

    /**
     * Opens the time picker preset from the form: ":00" is removed and the rest parsed as an int,
     * so "9:00" gives 9 and an unparseable value gives 0. Blank times are not preset. On submit,
     * the picker's integers are stored as plain strings such as "9", and the label shows them
     * through formatTime.
     */
    public void onClickTime(View v){
        final GzhTimePicker picker = new GzhTimePicker(this);
        addContentView(picker, picker.getLayoutParams());

        if(!StringTools.isBlank(GzhFormManager.getInstance().getStartTime())) {
            int value = 0;
            try{
                value = Integer.parseInt(GzhFormManager.getInstance().getStartTime().replace(":00", ""));
            }catch(Exception e){

            }
            picker.setStarttime(value);
        }

        if(!StringTools.isBlank(GzhFormManager.getInstance().getEndTime())) {
            int value = 0;
            try{
                value = Integer.parseInt(GzhFormManager.getInstance().getEndTime().replace(":00", ""));
            }catch(Exception e){
            }

            picker.setEndtime(value);
        }

        picker.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.removeFromParent();
                GzhFormManager.getInstance().setStartTime(picker.getStarttime()+"");
                GzhFormManager.getInstance().setEndTime(picker.getEndtime()+"");
                descText.setText(formatTime(GzhFormManager.getInstance().getStartTime()) + " - " + formatTime(GzhFormManager.getInstance().getEndTime()));
                Log.d("ModifyGzhActivity", GzhFormManager.getInstance().getGenderDis());
            }
        });
    }

    /**
     * Opens the full-size follower screenshot; it does nothing when there is no image or its URL
     * is blank.
     */
    public void onClickFansImage(View v) {
        if (GzhFormManager.getInstance().getFollowerImg() == null)
            return;

        if (StringTools.isBlank(GzhFormManager.getInstance().getFollowerImg().bmiddle))
            return;

        showBigImage(GzhFormManager.getInstance().getFollowerImg().bmiddle);
    }

    /**
     * Adds a full-screen overlay showing the image at url; tapping the overlay removes it.
     */
    public void showBigImage(String url) {
        final BigImagePanel panel = new BigImagePanel(this);

        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        panel.loadImage(url);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                panel.removeFromParent();
            }
        });
    }

    /**
     * Lets the user take or pick a follower screenshot. Both choices launch with request code 1
     * and "fans type", which onActivityResult and handleImageResult use to route the result. The
     * panel is removed once the activity is launched.
     */
    public void onClickFans(View v) {
        final SelectImagePanel selectPanel = new SelectImagePanel(this);
        addContentView(selectPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        selectPanel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ModifyGzhActivity.this, CameraCatchActivity.class);
                it.putExtra("RETURN_PIC_TYPE", "fans type");
                startActivityForResult(it, 1);
                selectPanel.removeFromParent();
            }
        });

        selectPanel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ModifyGzhActivity.this, CameraRollActivity.class);
                it.putExtra("RETURN_PIC_TYPE", "fans type");
                startActivityForResult(it, 1);
                selectPanel.removeFromParent();
            }
        });
    }

    /**
     * Same flow as onClickFans but tagged "avatar type", so the result replaces the avatar
     * instead.
     */
    public void onClickAvatar(View v){
        final SelectImagePanel selectPanel = new SelectImagePanel(this);
        addContentView(selectPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        selectPanel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ModifyGzhActivity.this, CameraCatchActivity.class);
                it.putExtra("RETURN_PIC_TYPE", "avatar type");
                startActivityForResult(it, 1);
                selectPanel.removeFromParent();
            }
        });

        selectPanel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ModifyGzhActivity.this, CameraRollActivity.class);
                it.putExtra("RETURN_PIC_TYPE", "avatar type");
                startActivityForResult(it, 1);
                selectPanel.removeFromParent();
            }
        });
    }

    /**
     * Opens a help page bundled in the app's assets in SimpleWebActivity, with an empty title.
     */
    public void onClickHelpUser(View v){
        Intent it = new Intent(ModifyGzhActivity.this, SimpleWebActivity.class);
        it.putExtra("title", "");
        it.putExtra("url", "file:///android_asset/localHtml/gzhUserHelp.html");
        startActivity(it);
    }

    /**
     * Same as onClickHelpUser, but opens the bundled pricing help page.
     */
    public void onClickHelpPrice(View v){
        Intent it = new Intent(ModifyGzhActivity.this, SimpleWebActivity.class);
        it.putExtra("title", "");
        it.putExtra("url", "file:///android_asset/localHtml/gzhPriceHelp.html");
        startActivity(it);
    }


}
