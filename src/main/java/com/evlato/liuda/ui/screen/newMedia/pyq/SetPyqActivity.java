/*
 * Runs the settings form for one pyq account whose id comes in the "id" extra: it fetches the
 * account's stored details, shows them, lets the user edit them and submits them for review. State
 * is split between two shared singletons. PyqDetailManager holds what the server returned, while
 * PyqFormManager holds the values being edited, which text watchers, pickers and image results
 * write into. onCreate queues the info request, and onResponse routes the reply to handlePyqInfo,
 * which parses it into the detail data and calls fillPyqInfo to seed empty form values and the
 * views. submit then validates the form and sends SetPyqInfoRequest, and handleSetPyqResult closes
 * the screen on success.
 */
package com.evlato.liuda.ui.screen.newMedia.pyq;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.evlato.liuda.control.app1.detail.LoadingManager;
import com.evlato.liuda.control.app1.medias.MediaRegions;
import com.evlato.liuda.control.app1.medias.TypeManager;
import com.evlato.liuda.control.app1.medias.detail.PyqDetailManager;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.model.PyqDetailData;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.gzh.PyqInfoRequest;
import com.evlato.liuda.netWork.request.gzh.SetPyqInfoRequest;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithButtons;
import com.evlato.liuda.ui.customUI.layouts.NewPlatInfoLayout;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.customUI.panel.PyqRegionPanel;
import com.evlato.liuda.ui.customUI.panel.SelectImagePanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.newMedia.MyAccountNumActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener to receive HTTP replies by tag and StringListener to hear change
 * notices from PyqFormManager; both registrations are made in onCreate and removed in onDestroy.
 */
public class SetPyqActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {
    /**
     * Tags of the two requests this screen handles, the info fetch and the submit. onResponse
     * switches on the same literal strings, so a tag changed here must change there too. The same
     * array is used to register in onCreate and unregister in onDestroy.
     */
    private static final String[] shareTimeRequestTags = {"get peng you quan info request", "set pyq info request"};
    /**
     * Account id from the launching intent; sent with the info request and also copied into the
     * shared detail data, whose id the submit request reads back.
     */
    private String pyqId;

    //base info
    private ScrollView scrollView;
    /**
     * Header card with avatar, nick and weixin id line; kept invisible until fillPyqInfo has data
     * for it.
     */
    private NewPlatInfoLayout platInfo;

    //form
    private RelativeLayout platIdLayout;
    private EditText friendCountEdit;
    private TextView priceView;
    private ImageView fansImage;
    private TextView fansHint;
    private ImageView qrcodeImage;
    private ImageView qrArrow;
    private EditText realNameEdit;
    private EditText companyEdit;
    private EditText careerEdit;
    private TextView placeView;
    private TextView sortView;
    private RelativeLayout placeLayout;
    private RelativeLayout sortLayout;
    private EditText weixinEdit;
    private TextView nameView;
    private RelativeLayout friendPicLayout;

    /**
     * Value of the "last_screen" extra. When it equals "12", both back paths return RESULT_OK to
     * the caller; any other value opens MyAccountNumActivity before finishing.
     */
    private String lastScreen = "";
    private String emptyText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pyq);

        pyqId = getIntent().getStringExtra("id");
        lastScreen = getIntent().getStringExtra("last_screen");
        // The id is stored on the shared detail data before refresh, so sendModifyRequest later
        // reads it from PyqDetailManager rather than from pyqId.
        PyqDetailManager.getInstance().getData().setId(pyqId);

        //title
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("账号设置");
        //back button
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        // The header takes a list of left-side views; here it holds only the back button.
        List<View> leftButtons = new ArrayList<>();
        leftButtons.add(backButton);
        header.setLeftItems(leftButtons);
        // Same branching as onKeyDown for the hardware back key, so both exits return to the
        // caller in the same way.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastScreen.equals("12")) {
                    Intent resultData = new Intent();
                    setResult(RESULT_OK, resultData);
                    finish();
                } else {
                    Intent intent = new Intent(SetPyqActivity.this, MyAccountNumActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        //title button
        ImageButton showNumButton = TitleButtonFactory.getInstance().createTitleButton(this);
        showNumButton.setLabel("提交");
        header.addRight(showNumButton);
        // The title-bar button and the layout's onClickSubmit both go through submit().
        showNumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        //base info
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Form and header stay hidden until a reply parses as JSON in handlePyqInfo; the loading
        // indicator shown at the end of onCreate covers the wait.
        scrollView.setVisibility(View.INVISIBLE);
        platInfo = (NewPlatInfoLayout) findViewById(R.id.platInfo);
        platInfo.setVisibility(View.INVISIBLE);
        // The description line of the header card is hidden here and shown again by fillPyqInfo
        // once the weixin id text is known.
        platInfo.getTvDesc().setVisibility(View.GONE);

        //form
        platIdLayout = (RelativeLayout) findViewById(R.id.rl_platid);
        friendCountEdit = (EditText) findViewById(R.id.et_friend);
        priceView = (TextView) findViewById(R.id.tv_price);
        fansImage = (ImageView) findViewById(R.id.ivFans);
        fansHint = (TextView) findViewById(R.id.tvFans);
        qrcodeImage = (ImageView) findViewById(R.id.ivQrcode);
        qrArrow = (ImageView) findViewById(R.id.qrArrow);
        realNameEdit = (EditText) findViewById(R.id.et_name);
        companyEdit = (EditText) findViewById(R.id.et_company);
        careerEdit = (EditText) findViewById(R.id.et_career);
        placeView = (TextView) findViewById(R.id.tv_place);
        sortView = (TextView) findViewById(R.id.tv_sort);
        placeLayout = (RelativeLayout) findViewById(R.id.rl_place);
        sortLayout = (RelativeLayout) findViewById(R.id.rl_sort);
        nameView = (TextView) findViewById(R.id.tv_name);
        weixinEdit = (EditText) findViewById(R.id.et_weixin);

        friendPicLayout = (RelativeLayout) findViewById(R.id.rl_friend_pic);

        // Mirrors the trimmed weixin id into the form on every keystroke, so validation and submit
        // read PyqFormManager rather than the view.
        weixinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PyqFormManager.getInstance().setPlatId(weixinEdit.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        weixinEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String weixin = weixinEdit.getText().toString();
                    if (!TextUtils.isEmpty(weixin)) {
                        // A letter followed by 5 to 19 letters, digits, hyphens or underscores, so
                        // 6 to 20 characters in total: "a12345" passes, while "1abcde" or "abc"
                        // fail.
                        Pattern weixinPattern = Pattern.compile("^[a-zA-Z]{1}[-_a-zA-Z0-9]{5,19}+$");
                        Matcher matcher = weixinPattern.matcher(weixin);
                        if (!matcher.matches()) {
                            // The toast only warns. The value stays in the form, and submit does
                            // not rerun this pattern, so a rejected id can still be sent.
                            CalloutManager.getInstance().showHtmlToast("请输入正确的微信号");
                        }
                    }
                }
            }
        });

        friendCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field stores 0 followers; any other text is parsed as one long. The new
                // value then drives the price through updatePriceHint.
                if (friendCountEdit.getText().length() > 0) {
                    long friendCount = Long.parseLong(friendCountEdit.getText().toString());
                    PyqFormManager.getInstance().setFollowers(friendCount);
                } else {
                    PyqFormManager.getInstance().setFollowers(0L);
                }

                updatePriceHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the region row opens the region overlay; the chosen name comes back through the
        // form manager.
        placeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegionPicker();
            }
        });

        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current class value to NewPyqClassActivity. It is started without a
                // result request, so onActivityResult never receives the chosen class.
                Intent intent = new Intent(SetPyqActivity.this, NewPyqClassActivity.class);
                intent.putExtra("ids", PyqFormManager.getInstance().getMediaClass());
                startActivity(intent);
            }
        });

        PyqDetailManager.getInstance().refresh();

        //listen
        PyqFormManager.getInstance().addListener(this);
        // Both request tags deliver to onResponse on this instance until onDestroy removes them.
        HttpManager.getInstance().addListeners(shareTimeRequestTags, this);

        loadPyqInfo();

        // The loader is hidden by handlePyqInfo only when the reply parses as JSON.
        LoadingManager.getInstance().show(this);
        String token_get = UserInfoManager.getInstance().getUserData().getWeiqtoken();
        // Without a stored token the screen closes at once, even though the info request is
        // already queued and the loader shown.
        if (StringTools.isBlank(token_get)) {
            finish();
        }
    }

    /**
     * Recomputes the unit price from the friend count. At 100 or more it parses the edit text,
     * runs calcPriceByFans and stores the result as the form's post price. Below 100 it shows a
     * dash and stores 0. Example: typing 1000 gives 12 by the 0.012 tier.
     */
    private void updatePriceHint() {
        if (PyqFormManager.getInstance().getFollowers() >= 100) {
            long newPriceFinal = Long.parseLong(friendCountEdit.getText().toString());
            long newPrice = calcPriceByFans(newPriceFinal);
            // MoneyFormat turns the long price into display text; the raw long is what is stored
            // and submitted.
            priceView.setText(MoneyFormat.formatYuanLong(newPrice));
            PyqFormManager.getInstance().setPostPrice(newPrice);
        } else {
            priceView.setText("——");
            PyqFormManager.getInstance().setPostPrice(0L);
        }
        Log.d("SetPyqActivity", "change hint....");
    }

    private void loadPyqInfo() {
        // The reply arrives asynchronously through onResponse under the first tag of
        // shareTimeRequestTags.
        RequestPackage rp = PyqInfoRequest.buildPyqInfo(pyqId);
        HttpManager.getInstance().addRequest(rp);
    }

    @Override
    public void onResponse(String tag, String data) {
        // Unknown tags fall through the switch and are ignored.
        switch (tag) {
            case "get peng you quan info request":
                handlePyqInfo(data);
                break;
            case "set pyq info request":
                handleSetPyqResult(data);
                break;
        }
    }

    /**
     * Acts only on a reply without a reported error and with status "success": it toasts, returns
     * RESULT_OK and finishes. Other statuses and parse failures leave the screen open with no
     * message from here.
     */
    private void handleSetPyqResult(String data) {
        if (!RespErrorManager.hasError(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String status = json.getString("status");
                if (status.equals("success")) {
                    CalloutManager.getInstance().showHtmlToast("账号审核已提交");
                    Intent resultData = new Intent();
                    setResult(RESULT_OK, resultData);
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parses the info reply into the shared PyqDetailData and then fills the screen. Each field
     * has its own try block, so a missing or malformed key leaves only that field unset. If the
     * reply is not valid JSON, the outer catch just prints the trace, and fillPyqInfo is skipped.
     */
    private void handlePyqInfo(String data) {
        if (!RespErrorManager.hasError(data)) {
            try {
                JSONObject json = new JSONObject(data);

                // The form shows and the loader hides as soon as the reply is valid JSON, before
                // any field has been parsed.
                scrollView.setVisibility(View.VISIBLE);
                LoadingManager.getInstance().hide();
                PyqDetailManager.getInstance().refresh();

                PyqDetailData pyqData = PyqDetailManager.getInstance().getData();

                //获取审核状态
                try {
                    // Status is read from data.fb.status. When it equals "0", disableEditing locks
                    // most of the form.
                    String status = json.getJSONObject("data").getJSONObject("fb").getString("status");
                    pyqData.setStatus(status);
                    Log.d("SetPyqActivity", "status :" + pyqData.getStatus());
                    if (pyqData.getStatus().equals("0")) {
                        disableEditing();
                    }
                } catch (Exception e) {
                    Log.d("SetPyqActivity", "解析审核状态失败");
                }
                //解析昵称
                try {
                    // Nick, weixin id, class, avatar and klr sit directly under data; the other
                    // fields are read from data.fb.
                    pyqData.setNick(json.getJSONObject("data").getString("nick"));
                    Log.d("SetPyqActivity", "nick:    " + pyqData.getNick());
                } catch (Exception e) {
                    Log.d("SetPyqActivity", "解析昵称失败");
                }
                //解析微信号
                try {
                    pyqData.setPlatid(json.getJSONObject("data").getString("platid"));
                    Log.d("SetPyqActivity", "platid:  " + pyqData.getPlatid());
                } catch (Exception e) {
                    Log.d("SetPyqActivity", "解析微信号失败");
                }
                //解析分类
                try {
                    pyqData.setMediaclass(json.getJSONObject("data").getString("mediaclass"));
                    Log.d("SetPyqActivity", "media class:  " + pyqData.getMediaclass());
                } catch (Exception e) {
                    Log.d("SetPyqActivity", "解析分类失败");
                }
                //解析粉丝数
                try {
                    pyqData.setFollowers_count(json.getJSONObject("data").getJSONObject("fb").getLong("followers_count"));
                    Log.d("SetPyqActivity", "follower:  " + pyqData.getFollowers_count());
                } catch (Exception e) {
                    Log.d("SetPyqActivity", "解析粉丝数失败");
                }
                //解析审核失败原因
                try {
                    pyqData.setReason(json.getJSONObject("data").getJSONObject("fb").getString("reason"));
                    Log.d("SetPyqActivity", "reason:  " + pyqData.getReason());
                } catch (Exception e) {
                    Log.d("SetPyqActivity", "解析审核失败原因失败");
                }
                //解析粉丝截图
                try {
                    ImageData fansPic = new ImageData();
                    String fanspic = json.getJSONObject("data").getJSONObject("fb").getString("fanspic");
                    // A blank URL leaves the detail's existing picture untouched. Otherwise the
                    // thumbnail URL is derived from the full-size one and reused as the square
                    // image.
                    if (!StringTools.isBlank(fanspic)) {
                        fansPic.bmiddle = fanspic;
                        fansPic.thumbnail = UiDataHelper.toThumbnailUrl(fansPic.bmiddle);
                        fansPic.square = fansPic.thumbnail;
                        pyqData.setFanspic(fansPic);
                    }
                } catch (JSONException e) {
                    Log.d("SetPyqActivity", "解析粉丝截图失败");
                }
                //解析头像
                try {
                    pyqData.setAvatar(json.getJSONObject("data").getString("avatar"));
                    Log.d("SetPyqActivity", "avatar:  " + pyqData.getAvatar());
                } catch (JSONException e) {
                    Log.d("SetPyqActivity", "解析头像失败");
                }
                //解析二维码
                try {
                    ImageData qrEntity = new ImageData();
                    String qrcode = json.getJSONObject("data").getJSONObject("fb").getString("qrcode");
                    // Same handling as the friend-count screenshot: blank leaves the detail's QR
                    // code as it was, otherwise thumbnail and square share the derived URL.
                    if (!StringTools.isBlank(qrcode)) {
                        qrEntity.bmiddle = qrcode;
                        qrEntity.thumbnail = UiDataHelper.toThumbnailUrl(qrEntity.bmiddle);
                        qrEntity.square = qrEntity.thumbnail;
                        pyqData.setQrcode(qrEntity);
                    }

                    Log.d("SetPyqActivity", "qrcode:  " + pyqData.getQrcode());
                } catch (JSONException e) {
                    Log.d("SetPyqActivity", "解析二维码失败");
                }

                //解析价格
                try {
                    // A price that cannot be read as a long leaves the stored post price
                    // unchanged; the two catches differ only in the log line.
                    pyqData.setPostprice(json.getJSONObject("data").getJSONObject("fb").getLong("postprice"));
                    Log.d("SetPyqActivity", "post price:" + pyqData.getPostprice());
                } catch (NumberFormatException e) {
                    Log.d("SetPyqActivity", "价格不是数字");
                } catch (JSONException e) {
                    Log.d("SetPyqActivity", "价格解析失败");
                }
                //解析真实姓名realname
                try {
                    pyqData.setRealname(json.getJSONObject("data").getJSONObject("fb").getString("realname"));
                } catch (Exception e) {
                    Log.d("SetPyqActivity", "真实姓名解析失败");
                }
                //解析公司名称company
                try {
                    pyqData.setCompany(json.getJSONObject("data").getJSONObject("fb").getString("company"));
                } catch (Exception e) {
                    Log.d("SetPyqActivity", "公司名称解析失败");
                }
                //解析职位position
                try {
                    pyqData.setPosition(json.getJSONObject("data").getJSONObject("fb").getString("position"));
                } catch (Exception e) {
                    Log.d("SetPyqActivity", "职务解析失败");
                }
                //解析出生年份
                try {
                    // The birth year may arrive as a decimal string. It is parsed as a double and
                    // truncated, so "1990.0" becomes 1990, and this int ends up in the form's type
                    // slot during fillPyqInfo.
                    pyqData.setBirthyear((int) Double.parseDouble(json.getJSONObject("data").getJSONObject("fb").getString("birthyear")));
                } catch (NumberFormatException e) {
                    Log.d("SetPyqActivity", "生日不是数字");
                } catch (JSONException e) {
                    Log.d("SetPyqActivity", "生日解析失败");
                }
                //解析gender
                try {
                    pyqData.setGender(json.getJSONObject("data").getJSONObject("fb").getString("gender"));
                    Log.d("SetPyqActivity", "gender:  " + pyqData.getGender());
                } catch (JSONException e) {
                    Log.d("SetPyqActivity", "性别解析失败");
                }

                //解析地区
                try {
                    pyqData.setRegion(json.getJSONObject("data").getJSONObject("fb").getString("region"));
                    Log.d("SetPyqActivity", "region : " + pyqData.getRegion());
                } catch (JSONException e) {
                    Log.d("SetPyqActivity", "地区解析失败");
                }

                //解析职业
                try {
                    pyqData.setCareer(json.getJSONObject("data").getJSONObject("fb").getString("career"));
                    Log.d("SetPyqActivity", "career : " + pyqData.getCareer());
                } catch (JSONException e) {
                    Log.d("SetPyqActivity", "职业解析失败");
                }

                //解析好友描述
                try {
                    pyqData.setFriend_des(json.getJSONObject("data").getJSONObject("fb").getString("friend_des"));
                    Log.d("SetPyqActivity", "friend des:  " + pyqData.getFriend_des());
                } catch (JSONException e) {
                    Log.d("SetPyqActivity", "好友描述解析失败");
                }

                //解析klr
                try {
                    // klr is shown through getTv_zhishu in the header card; a missing value is
                    // skipped without any log.
                    pyqData.setKlr(json.getJSONObject("data").getString("klr"));
                } catch (Exception e) {
                }
                // Filling runs after every field attempt, so fillPyqInfo works on whatever fields
                // did parse.
                fillPyqInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Locks fields by removing focusability from the friend count, company and career edits and
     * clickability from the picture, region and class rows. The weixin, real-name and QR controls
     * are not touched here, and submit stays available.
     */
    private void disableEditing() {
        friendCountEdit.setFocusable(false);
        friendCountEdit.setFocusableInTouchMode(false);
        friendPicLayout.setClickable(false);
        companyEdit.setFocusable(false);
        companyEdit.setFocusableInTouchMode(false);
        careerEdit.setFocusable(false);
        careerEdit.setFocusableInTouchMode(false);
        placeLayout.setClickable(false);
        sortLayout.setClickable(false);
    }

    /**
     * Works in two passes. First, each PyqFormManager value still at its default ("", 0, null, "0"
     * or "null", depending on the field) is replaced by the server value, so edits already in the
     * form survive a reload. Second, views are set from the form values. Some form slots carry
     * other data: type gets the birth year, status the gender, subType the career and extra the
     * friend description.
     */
    private void fillPyqInfo() {

        PyqDetailData data = PyqDetailManager.getInstance().getData();
        //基本信息
        platInfo.setVisibility(View.VISIBLE);
        platInfo.setNick(data.getNick());
        platInfo.getTvDesc().setVisibility(View.VISIBLE);
        platInfo.getTv_zhishu().setText(data.getKlr());
        // With a weixin id on record, the header shows it and the input row is hidden. Without
        // one, the header reads "未设置" and the row appears for entry.
        if (!StringTools.isBlank(data.getPlatid()))//设置微信号
        {
            platInfo.setDesc(StringTools.wrapColor("微信号: " + data.getPlatid(), "#7c7c7c"));
            platIdLayout.setVisibility(View.GONE);
        } else {
            platInfo.setDesc(StringTools.wrapColor("微信号: " + "未设置", "#7c7c7c"));
            platIdLayout.setVisibility(View.VISIBLE);
        }
        // Both the placeholder and the error image for the avatar are the same drawable.
        platInfo.loadImage(data.getAvatar(), R.drawable.pengyouquan, R.drawable.pengyouquan);
        platInfo.getImageMask().setVisibility(View.VISIBLE);
        platInfo.getImageLoading().setVisibility(View.INVISIBLE);

        //填充表单

        //微信号
        if (PyqFormManager.getInstance().getPlatId().equals("")) {
            PyqFormManager.getInstance().setPlatId(data.getPlatid());
        }
        //粉丝数
        if (PyqFormManager.getInstance().getFollowers() == 0) {
            PyqFormManager.getInstance().setFollowers(data.getFollowers_count());
        }
        //好友数截图
        if (PyqFormManager.getInstance().getFanspic() == null) {
            PyqFormManager.getInstance().setFanspic(data.getFanspic());
        }
        //二维码
        if (PyqFormManager.getInstance().getQrcode() == null) {
            PyqFormManager.getInstance().setQrcode(data.getQrcode());
        }

        //单价
        if (PyqFormManager.getInstance().getPostPrice() == 0L) {
            PyqFormManager.getInstance().setPostPrice(data.getPostprice());
        }
        //生日
        if (PyqFormManager.getInstance().getType() == 0) {
            PyqFormManager.getInstance().setType(data.getBirthyear());
        }
        //性别
        if (PyqFormManager.getInstance().getStatus().equals("0")) {
            PyqFormManager.getInstance().setStatus(data.getGender());
        }
        //地区
        if (PyqFormManager.getInstance().getRegion().equals("")) {
            PyqFormManager.getInstance().setRegion(data.getRegion());
        }
        //职业
        if (PyqFormManager.getInstance().getSubType().equals("0")) {
            PyqFormManager.getInstance().setSubType(data.getCareer());
        }
        //分类
        if (PyqFormManager.getInstance().getMediaClass().equals("")) {
            PyqFormManager.getInstance().setMediaClass(data.getMediaclass());
        }
        //好友描述
        if (PyqFormManager.getInstance().getExtra().equals("null")) {
            PyqFormManager.getInstance().setExtra(data.getFriend_des());
        }
        //真实姓名
        if (PyqFormManager.getInstance().getRealName().equals("")) {
            PyqFormManager.getInstance().setRealName(data.getRealname());
        }
        //公司名称
        if (PyqFormManager.getInstance().getCompany().equals("")) {
            PyqFormManager.getInstance().setCompany(data.getCompany());
        }
        //职务
        if (PyqFormManager.getInstance().getPosition().equals("")) {
            PyqFormManager.getInstance().setPosition(data.getPosition());
        }


        //好友数
        if (PyqFormManager.getInstance().getFollowers() >= 100) {
            friendCountEdit.setText("" + PyqFormManager.getInstance().getFollowers());
        }

        //价格
        if (PyqFormManager.getInstance().getPostPrice() > 0) {
            priceView.setText(MoneyFormat.formatYuanLong(PyqFormManager.getInstance().getPostPrice()));
            Log.d("SetPyqActivity", "set post price :" + data.getPostprice());
        } else {
            priceView.setText("——");
        }

        //好友数截图
        if (PyqFormManager.getInstance().getFanspic() != null) {
            fansImage.setVisibility(View.VISIBLE);
            ImageLoadCenter.getInstance().loadImageWithError(PyqFormManager.getInstance().getFanspic().thumbnail, fansImage, 0, R.drawable.zbgrzy);
            fansHint.setVisibility(View.GONE);
        } else {
            fansImage.setVisibility(View.GONE);
            fansHint.setVisibility(View.VISIBLE);
        }

        //二维码
        if (PyqFormManager.getInstance().getQrcode() != null) {
            ImageLoadCenter.getInstance().loadImageWithError(PyqFormManager.getInstance().getQrcode().thumbnail, qrcodeImage, 0, R.drawable.ewm_80);
            qrArrow.setVisibility(View.INVISIBLE);
        } else {
            // Without a QR code the placeholder drawable and the arrow show. onClickQrcode opens
            // the picker only while the detail data has no QR code.
            qrcodeImage.setImageResource(R.drawable.ewm_80);
            qrArrow.setVisibility(View.VISIBLE);
        }

        //真实姓名
        if (StringTools.isBlank(data.getRealname())) {
            realNameEdit.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.GONE);
        } else {
            realNameEdit.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(data.getRealname());
        }
        // Unlike the weixin watcher, this writes the untrimmed text into the form; validation
        // still rejects a blank name.
        realNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PyqFormManager.getInstance().setRealName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //公司名称
        companyEdit.setText(PyqFormManager.getInstance().getCompany());
        companyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PyqFormManager.getInstance().setCompany(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //职务
        careerEdit.setText(PyqFormManager.getInstance().getPosition());

        careerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PyqFormManager.getInstance().setPosition(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //地区
        placeView.setText(Html.fromHtml(StringTools.wrapColor(PyqFormManager.getInstance().getRegion(), "#3c3c3c")));
        //分类
        if (!PyqFormManager.getInstance().getMediaClass().equals("")) {
            sortView.setVisibility(View.VISIBLE);
            sortView.setText(PyqFormManager.getInstance().getMediaClass());
        }

        updatePyqType();
        refreshRegionText();
    }

    /**
     * Turns the form's class string into a type id and selects it in TypeManager. Example: "3"
     * parses to 3, shows the name from findType(3) and selects 3. "" or any non-number leaves the
     * id at -1, keeps sortView's text and selects the first listed type.
     */
    private void updatePyqType() {
        String typeName = "";
        int typeId = -1;
        try {
            typeId = Integer.parseInt(PyqFormManager.getInstance().getMediaClass());
        } catch (Exception e) {

        }

        Log.d("SetPyqActivity", "pyq type change ....." + PyqFormManager.getInstance().getMediaClass() + "    id:" + typeId);
        if (typeId != -1) {
            typeName = TypeManager.getInstance().findType(typeId).getName();
        }

        if (!typeName.equals("")) {
            sortView.setVisibility(View.VISIBLE);
            sortView.setText(typeName);
        }

        int newTypeId = 0;
        if (typeId != -1) {
            newTypeId = typeId;
            TypeManager.getInstance().selectType(newTypeId);
        } else {
            // This fallback reads entry 0 of TypeManager's list, so it needs that list to be
            // non-empty.
            newTypeId = ((SelectListData) TypeManager.getInstance().getTypes().get(0)).getId();
            TypeManager.getInstance().selectType(newTypeId);
        }
    }

    /**
     * Re-renders the region label from the form; called after filling and after each form change
     * notice.
     */
    private void refreshRegionText() {
        String regionStr = PyqFormManager.getInstance().getRegion();
        placeView.setText(Html.fromHtml(StringTools.wrapColor(regionStr, "#3c3c3c")));
    }

    /**
     * Layout click handler; same path as the title button.
     */
    public void onClickSubmit(View view) {
        submit();
    }

    /**
     * validateInput returns true when it has shown a warning, so the rest runs only when it
     * returns false. If nothing differs from the loaded detail, the screen just closes. An account
     * that already has a status and a weixin id on record is sent directly; otherwise the user
     * confirms first.
     */
    private void submit() {
        if (!validateInput()) {

            if (!hasChanges()) {
                finish();
                return;
            }

            if (!PyqDetailManager.getInstance().getData().getStatus().equals("")
                    && !StringTools.isBlank(PyqDetailManager.getInstance().getData().getPlatid())) {
                sendModifyRequest();
            } else {
                showConfirmDialog();
            }
        }
    }

    private void showConfirmDialog() {
        final CustomAlertWithButtons alert = (CustomAlertWithButtons) AlertFactory.getInstance().createAlert(this, "two button sytle");

        String content = "微信号、二维码和真实姓名提交审核后不可修改。";

        alert.setTexts(content, "取消", "确定");
        // The alert is added as an overlay on this activity's content. Button1 only gets a
        // background here, and button2 sends the request and then closes the alert.
        addContentView(alert, alert.getLayoutParams());

        alert.getButton1().setBackgroundResource(R.color.wqLightBlack);

        alert.getButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendModifyRequest();
                alert.close();
            }
        });
    }

    /**
     * Reads the picture URLs through getFanspic() and getQrcode(); validateInput has checked that
     * both are non-null before submit reaches here. The reply comes back under the second tag.
     */
    private void sendModifyRequest() {
        Log.d("SetPyqActivity", "发送修改审核信息");

        RequestPackage rp = SetPyqInfoRequest.buildSetPyqInfo(PyqDetailManager.getInstance().getData().getId(),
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

        HttpManager.getInstance().addRequest(rp);
    }

    /**
     * Checks the form fields in a fixed order and shows only the first failing message. The friend
     * count needs both text in the field and a stored value of at least 100, so 99 fails with the
     * range message while an empty field fails one step earlier.
     */
    private boolean validateInput() {
        String warning = "";

        //微信号
        if (StringTools.isBlank(PyqFormManager.getInstance().getPlatId())) {
            warning = "请填写微信号";
        } else if (friendCountEdit.getText().length() <= 0) {
            warning = "请填写好友数";
        } else if (PyqFormManager.getInstance().getFollowers() < 100L) {
            warning = "好友数必须为大于等于100的数字";
        } else if (PyqFormManager.getInstance().getFanspic() == null) {
            warning = "请上传好友数截图";
        } else if (PyqFormManager.getInstance().getQrcode() == null) {
            warning = "请上传二维码截图";
        } else if (StringTools.isBlank(PyqFormManager.getInstance().getRealName())) {
            warning = "请填写真实姓名";
        } else if (StringTools.isBlank(PyqFormManager.getInstance().getCompany())) {
            warning = "请填写公司名称";
        } else if (StringTools.isBlank(PyqFormManager.getInstance().getPosition())) {
            warning = "请填写职位";
        } else if (StringTools.isBlank(PyqFormManager.getInstance().getRegion())) {
            warning = "请选择地域";
        } else if (StringTools.isBlank(PyqFormManager.getInstance().getMediaClass())) {
            warning = "请选择分类";
        }

        if (warning.length() > 0) {
            CalloutManager.getInstance().showHtmlToast(warning);
            return true;
        }
        return false;
    }

    /**
     * isFormLocked returns false, so the result depends on isDataChanged alone.
     */
    private boolean hasChanges() {
        return isFormLocked() || isDataChanged();
    }

    private boolean isFormLocked() {
        return false;
    }

    private boolean isDataChanged() {

        // The comparison against the loaded detail is done inside PyqFormManager.isUnchanged.
        if (!PyqFormManager.getInstance().isUnchanged(PyqDetailManager.getInstance().getData())) {
            return true;
        }

        return false;
    }

    /**
     * Opens an overlay with camera and gallery buttons. Each starts its activity with request code
     * 1 and tags the result "fans type", so applyPickedImage stores it as the friend-count
     * screenshot. The overlay removes itself after either choice.
     */
    public void onClickFans(View view) {
        checkCameraPermission();

        final SelectImagePanel panel = new SelectImagePanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        panel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetPyqActivity.this, CameraCatchActivity.class);
                intent.putExtra("RETURN_PIC_TYPE", "fans type");
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });

        panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetPyqActivity.this, CameraRollActivity.class);
                intent.putExtra("RETURN_PIC_TYPE", "fans type");
                startActivityForResult(intent, 1);
                panel.removeFromParent();
            }
        });
    }

    /**
     * The picker opens only while the loaded detail has no QR code. Once the server has one,
     * tapping this row does nothing, and the image can only be viewed through onClickQrcodeImage.
     */
    public void onClickQrcode(View view) {
        checkCameraPermission();

        if (PyqDetailManager.getInstance().getData().getQrcode() == null) {
            final SelectImagePanel panel = new SelectImagePanel(this);
            addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            panel.getBtnCatch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SetPyqActivity.this, CameraCatchActivity.class);
                    intent.putExtra("RETURN_PIC_TYPE", "qrcode type");
                    startActivityForResult(intent, 1);
                    panel.removeFromParent();
                }
            });

            panel.getBtnRoll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SetPyqActivity.this, CameraRollActivity.class);
                    intent.putExtra("RETURN_PIC_TYPE", "qrcode type");
                    startActivityForResult(intent, 1);
                    panel.removeFromParent();
                }
            });
        }
    }

    /**
     * Opens the full-size form image in an overlay when a non-blank URL is held; otherwise the tap
     * does nothing.
     */
    public void onClickQrcodeImage(View view) {
        checkCameraPermission();
        if (PyqFormManager.getInstance().getQrcode() != null) {
            if (!StringTools.isBlank(PyqFormManager.getInstance().getQrcode().bmiddle)) {
                showBigImage(PyqFormManager.getInstance().getQrcode().bmiddle);
            }
        }
    }

    /**
     * Same as the QR viewer, but for the friend-count screenshot.
     */
    public void onClickFansImage(View view) {
        checkCameraPermission();
        if (PyqFormManager.getInstance().getFanspic() != null) {
            if (!StringTools.isBlank(PyqFormManager.getInstance().getFanspic().bmiddle)) {
                showBigImage(PyqFormManager.getInstance().getFanspic().bmiddle);
            }
        }
    }

    /**
     * Full-screen overlay added over the content; a tap anywhere on it removes it.
     */
    public void showBigImage(String url) {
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

    /**
     * Preselects the panel with the stored region's index. A lookup that throws or returns -1
     * falls back to index 0, and a blank region leaves the panel at its own default. Confirming
     * writes the region name from MediaRegions.regionNames and notifies the form's listeners,
     * which include this activity.
     */
    private void showRegionPicker() {
        checkCameraPermission();

        final PyqRegionPanel panel = new PyqRegionPanel(this);
        addContentView(panel, panel.getLayoutParams());

        if (!StringTools.isBlank(PyqFormManager.getInstance().getRegion())) {
            int region = 0;
            try {
                region = MediaRegions.findRegionIndex(PyqFormManager.getInstance().getRegion());
            } catch (Exception e) {

            }

            if (region == -1) region = 0;
            panel.setRegion(region);
        }

        panel.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.removeFromParent();

                if (panel.getRegion() >= 0) {
                    PyqFormManager.getInstance().setRegion(MediaRegions.regionNames[panel.getRegion()]);
                    PyqFormManager.getInstance().notifyListeners();
                }
            }
        });
    }

    @Override
    public void onStrings(String... peerTags) {
        // Only the first tag is examined. "pyqform change" refreshes the class label and region
        // text from the form.
        if (peerTags.length > 0) {
            String peerTag = peerTags[0];
            switch (peerTag) {
                case "pyqform change":
                    updatePyqType();
                    refreshRegionText();
                    break;
            }
        }
    }

    /**
     * Tiered rate with rounding: up to 500 friends at 0.02, up to 2000 at 0.012, up to 5000 at
     * 0.01, and a flat 50 above that. Examples: 100 gives 2, 500 gives 10, 501 gives 6, 2000 gives
     * 24, 5000 gives 50, 8000 gives 50.
     */
    private long calcPriceByFans(long fans) {
        long price = 0;
        if (fans <= 500) {
            price = (int) Math.round(fans * 0.02);
        } else if (fans <= 2000) {
            price = (int) Math.round(fans * 0.012);
        } else if (fans <= 5000) {
            price = (int) Math.round(fans * 0.010);
        } else {
            price = 50;
        }

        Log.d("SetPyqActivity", "get price by fans..." + price);
        return price;
    }

    /**
     * Both help handlers open bundled local HTML pages in SimpleWebActivity under the same title.
     */
    public void onClickHelpUser(View view) {
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title", "账号设置");
        intent.putExtra("url", "file:///android_asset/localHtml/pyqUserHelp.html");
        startActivity(intent);
    }

    public void onClickHelpPrice(View view) {
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title", "账号设置");
        intent.putExtra("url", "file:///android_asset/localHtml/pyqPriceHelp.html");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SetPyqActivity", "requestCode :" + requestCode + "    resultCode" + resultCode);
        // Codes 1 and 2 are handled the same way; every launch in this activity uses 1. The
        // returned picture type chooses the slot.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String picType = data.getStringExtra("RETURN_PIC_TYPE");
            String resultString = data.getStringExtra("RETURN_PIC_URL");
            Log.d("SetPyqActivity", resultString);

            applyPickedImage(picType, resultString);
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            String picType = data.getStringExtra("RETURN_PIC_TYPE");
            String resultString = data.getStringExtra("RETURN_PIC_URL");
            Log.d("SetPyqActivity", resultString);

            applyPickedImage(picType, resultString);
        }
    }

    /**
     * Builds ImageData with the returned URL as the full and square image and a derived thumbnail.
     * "fans type" also swaps the hint for the image view, while "qrcode type" only stores and
     * loads the image; any other type changes nothing.
     */
    private void applyPickedImage(String type, String url) {
        ImageData data = new ImageData();
        data.bmiddle = url;
        data.thumbnail = UiDataHelper.toThumbnailUrl(url);
        data.square = url;

        switch (type) {
            case "fans type":
                fansImage.setVisibility(View.VISIBLE);
                fansHint.setVisibility(View.GONE);
                PyqFormManager.getInstance().setFanspic(data);
                ImageLoadCenter.getInstance().loadImageWithError(PyqFormManager.getInstance().getFanspic().thumbnail, fansImage, 0, 0);
                break;
            case "qrcode type":
                PyqFormManager.getInstance().setQrcode(data);
                ImageLoadCenter.getInstance().loadImageWithError(PyqFormManager.getInstance().getQrcode().thumbnail, qrcodeImage, 0, 0);
                break;
        }
    }


    /**
     * Hides the soft keyboard when an input method is active, so it is put away before overlays
     * and pickers open.
     */
    private void checkCameraPermission() {
        if (SystemTools.isInputMethodActive()) {
            SystemTools.hideSoftInput(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same lastScreen branch as the header button. Every key, back
        // included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lastScreen.equals("12")) {
                Intent resultData = new Intent();
                setResult(RESULT_OK, resultData);
                finish();
            } else {
                Intent intent = new Intent(this, MyAccountNumActivity.class);
                startActivity(intent);
                finish();
            }

        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to the analytics and push SDKs.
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
        // Removes the registrations made in onCreate so the shared managers stop delivering
        // replies and change notices to this instance.
        HttpManager.getInstance().removeListeners(shareTimeRequestTags, this);
        PyqFormManager.getInstance().removeListener(this);
    }
}
