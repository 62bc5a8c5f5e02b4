/*
 * Keeps one shared GzhInfoData record plus a QR image URL and an H5 URL, filled from three network
 * replies, and compares that record against another copy. Callers set an id with setGzhId, then
 * call requestGzhInfo, requestGameWeb or requestYdj; HttpManager hands each reply to onResponse,
 * which picks a parser by request tag. The info and ydj parsers write into the shared record and
 * then notify registered StringListeners through refresh with a fixed tag. The game web parser
 * only updates the two URL fields, which are read through getters.
 */
package com.evlato.liuda.control.app1.manager;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.GzhInfoData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.api.GzhYdjRequest;
import com.evlato.liuda.netWork.request.gzh.GzhInfoRequest;
import com.evlato.liuda.netWork.media.request.GameWebRequest;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONException;
import org.json.JSONObject;

public class GzhInfoManager2 implements ResponseListener {
    /**
     * Each tag is registered with HttpManager in the constructor and matched again in onResponse,
     * so a reply carrying any other tag reaches no parser.
     */
    private final static String requestTag1 = "get gongzhonghao info request";
    private final static String requestTag2 = "get game web request";
    private final static String requestTag3 = "get gzh ydj request";

    public static final String[] requestTags = {requestTag1, requestTag2, requestTag3};

    /**
     * Created when the class loads, so getInstance hands out this object and the constructor's
     * registration runs once.
     */
    private static GzhInfoManager2 instance = new GzhInfoManager2();
    private ListenerDispatcher loader = new ObserverHub();
    /**
     * Shared with callers through getGzhInfo; parsers and clear change it in place rather than
     * replacing it, so a reference taken earlier sees later updates.
     */
    private GzhInfoData gzhInfo;

    private GzhInfoManager2() {
        HttpManager.getInstance().addListeners(requestTags, this);
        gzhInfo = new GzhInfoData();
    }

    public static GzhInfoManager2 getInstance() {
        if (instance == null) {
            synchronized (GzhInfoManager2.class) {
                if (instance == null) {
                    instance = new GzhInfoManager2();
                }
            }
        }
        return instance;
    }

    public void addListener(StringListener listener) {
        loader.addListener(listener);
    }


    public void removeListener(StringListener listener) {
        loader.removeListener(listener);
    }


    /**
     * Logs each tag, then arms and fires the dispatcher with the same tags. The parsers call this
     * with "GzhInfoManager" or "GzhYdjPrice" after a successful parse.
     */
    public void refresh(String... tag) {
        for (String t : tag) {
            Log.d("GzhInfoManager", t);
        }
        loader.armDispatch();
        loader.dispatch(tag);
    }

    public void clear() {
        gzhInfo.clear();
    }

    public GzhInfoData getGzhInfo() {
        return gzhInfo;
    }

    /**
     * 对比数据
     */
    public String findBasicChange(GzhInfoData other) {
        // Checks fields in a fixed order and returns the message for the first one that differs
        // from other, or an empty string when all match. For example, equal nicks but different
        // platid returns the platid message without looking further. The three image fields are
        // compared only when the stored value is non-null; the string fields call equals on the
        // stored value directly, so those must be non-null.
        if (!getGzhInfo().nick.equals(other.nick)) {
            return "昵称改变";
        } else if (!getGzhInfo().platid.equals(other.platid)) {
            return "微信号改变";
        } else if (getGzhInfo().avatar != null && !getGzhInfo().avatar.equals(other.avatar)) {
            return "头像改变";
        } else if (!getGzhInfo().follower.equals(other.follower)) {
            return "粉丝数改变";
        } else if (getGzhInfo().follower_img != null && !getGzhInfo().follower_img.equals(other.follower_img)) {
            return "粉丝截图改变";
        } else if (getGzhInfo().qrcode != null && !getGzhInfo().qrcode.equals(other.qrcode)) {
            return "二维码改变";
        } else if (!getGzhInfo().gender_dis.equals(other.gender_dis)) {
            return "粉丝比例改变";
        } else if (!getGzhInfo().starttime.equals(other.starttime)) {
            return "开始时间改变";
        } else if (!getGzhInfo().endtime.equals(other.endtime)) {
            return "结束时间改变";
        } else if (!getGzhInfo().friend_des.equals(other.friend_des)) {
            return "简介改变";
        }
        return "";
    }

    public String findPriceChange(GzhInfoData other) {
        // The same first-difference scan over the four price strings; returns an empty string when
        // all four match.
        if (!getGzhInfo().media_single_price.equals(other.media_single_price)) {
            return "单图文价格改变";
        } else if (!getGzhInfo().media_multi_first_price.equals(other.media_multi_first_price)) {
            return "多图文第一条价格改变";
        } else if (!getGzhInfo().media_multi_two_price.equals(other.media_multi_two_price)) {
            return "多图文第二条价格改变";
        } else if (!getGzhInfo().media_multi_notfirst_price.equals(other.media_multi_notfirst_price)) {
            return "多图文第三条级以后价格改变";
        }
        return "";
    }

    public String findChange(GzhInfoData other) {
        // Basic-field changes take precedence, and the price message is used only when
        // findBasicChange returns blank. For example, a record differing only in
        // media_single_price yields the single-price message, while a nick change plus a price
        // change yields only the nick message. Both helpers always run, so both sets of string
        // fields must be non-null.
        String ret = findBasicChange(other);
        String priceChange = findPriceChange(other);
        if (StringTools.isBlank(ret)) {
            if (!StringTools.isBlank(priceChange)) {
                ret = priceChange;
            } else {
                ret = "";
            }
        }
        return ret;
    }


    public void requestGzhInfo() {
        // Uses the id from setGzhId, which has to be called first; the result arrives later
        // through onResponse, not as a return value.
        Log.d("GzhInfoManager", gzhId);
        RequestPackage request = GzhInfoRequest.buildGzhInfo(gzhId);
        HttpManager.getInstance().addRequest(request);
    }

    public void requestGameWeb() {
        // The reply only updates qrcodeImg and h5Url and notifies no listener, so callers read the
        // getters afterwards.
        RequestPackage request = GameWebRequest.build(gzhId);
        HttpManager.getInstance().addRequest(request);
    }


    public void requestYdj() {
        Log.d("GzhInfoManager", gzhId);
        RequestPackage request = GzhYdjRequest.createYdjRequest(gzhId);
        HttpManager.getInstance().addRequest(request);
    }

    @Override
    public void onResponse(String tag, String result) {
        switch (tag) {
            case requestTag1:
                parseGzhInfo(result);
                break;
            case requestTag2:
                parseGameWeb(result);
                break;
            case requestTag3:
                parseYdj(result);
                break;
        }

    }

    private void parseYdj(String result) {
        // Unlike the other parsers, this one makes no status check. ishide is read from the top
        // level and both prices from the nested data object. Any exception ends parsing silently,
        // so fields set before it stay changed and no refresh is sent.
        if (RespErrorManager.hasError(result)) {
            return;
        }
        try {
            JSONObject source = new JSONObject(result);
            gzhInfo.ishide = JsonUtils.getString(source, "ishide");
            JSONObject data = JsonUtils.getJsonObject(source, "data");
            gzhInfo.second_price = JsonUtils.getString(data, "second_price");
            gzhInfo.third_price = JsonUtils.getString(data, "third_price");
            refresh("GzhYdjPrice");
        } catch (Exception ex) {

        }
    }


    /**
     * Both start empty and change only when a game web reply with status "success" is parsed;
     * later failed replies keep the previous values.
     */
    private String qrcodeImg = "";
    private String h5Url = "";

    private void parseGameWeb(String result) {
        if (RespErrorManager.hasError(result)) {
            return;
        }
        try {
            JSONObject source = new JSONObject(result);
            // A missing status key throws into the catch below, leaving the URLs unchanged.
            if (source.getString("status").equals("success")) {
                JSONObject data = JsonUtils.getJsonObject(source, "data");
                qrcodeImg = JsonUtils.getString(data, "qrcode_img");
                h5Url = JsonUtils.getString(data, "h5_url");
                Log.d("GzhInfoManager", h5Url);
            }
        } catch (Exception e) {

        }
    }

    private void parseGzhInfo(String result) {

        if (RespErrorManager.hasError(result)) {
            return;
        }
        try {
            // A body that isn't valid JSON or lacks status throws to the outer catch before clear,
            // so the previous record stays intact and no refresh is sent.
            JSONObject source = new JSONObject(result);

            if (source.getString("status").equals("success")) {
                // Because the record is cleared first, a field whose key is missing below keeps
                // what clear leaves, not the previous reply's value.
                gzhInfo.clear();
                // Each field gets its own try, so one missing or mistyped key only skips that
                // field.
                try {
                    gzhInfo.status = source.getJSONObject("data").getJSONObject("fb").getString("status");
                } catch (Exception ex) {
                    Log.d("GzhInfoManager", "解析审核状态失败");
                }
                try {
                    gzhInfo.nick = source.getJSONObject("data").getString("nick");
                } catch (Exception ex) {
                    Log.d("GzhInfoManager", "解析昵称失败");
                }


                try {
                    gzhInfo.platid = source.getJSONObject("data").getString("platid");
                } catch (Exception ex) {
                    Log.d("GzhInfoManager", "解析微信号失败");
                }

                try {
                    gzhInfo.follower = source.getJSONObject("data").getJSONObject("fb").getString("follower");
                } catch (Exception ex) {
                    Log.d("GzhInfoManager", "解析粉丝数失败");
                }

                try {
                    gzhInfo.reason = source.getJSONObject("data").getJSONObject("fb").getString("reason");
                } catch (Exception ex) {
                    Log.d("GzhInfoManager", "解析审核失败原因失败");
                }

                try {
                    // The ImageData is assigned even when the URL is blank, leaving its URL fields
                    // at their defaults. Only JSONException is caught here, so any other exception
                    // reaches the outer catch and skips the remaining fields and the refresh.
                    ImageData image = new ImageData();
                    String url = source.getJSONObject("data").getJSONObject("fb").getString("follower_img");
                    if (!StringTools.isBlank(url)) {
                        image.bmiddle = url;
                        image.thumbnail = UiDataHelper.toThumbnailUrl(image.bmiddle);
                        image.square = image.thumbnail;
                    }
                    gzhInfo.follower_img = image;
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "解析粉丝截图失败");
                }

                try {
                    ImageData image = new ImageData();
                    String url = source.getJSONObject("data").getJSONObject("fb").getString("avatar");
                    if (!StringTools.isBlank(url)) {
                        image.bmiddle = url;
                        image.thumbnail = UiDataHelper.toThumbnailUrl(image.bmiddle);
                        image.square = image.thumbnail;
                    }
                    gzhInfo.avatar = image;
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "解析头像失败");
                }

                try {
                    ImageData image = new ImageData();
                    String url = source.getJSONObject("data").getJSONObject("fb").getString("qrcode");
                    if (!StringTools.isBlank(url)) {
                        image.bmiddle = url;
                        image.thumbnail = UiDataHelper.toThumbnailUrl(image.bmiddle);
                        image.square = image.thumbnail;
                    }
                    gzhInfo.qrcode = image;
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "解析二维码失败");
                }


                try {
                    gzhInfo.gender_dis = source.getJSONObject("data").getJSONObject("fb").getString("gender_dis");
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "解析头像失败");
                }
                try {
                    gzhInfo.starttime = source.getJSONObject("data").getJSONObject("fb").getString("starttime");
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "解析头像失败");
                }
                try {
                    gzhInfo.endtime = source.getJSONObject("data").getJSONObject("fb").getString("endtime");
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "解析头像失败");
                }
                try {
                    gzhInfo.media_single_price = source.getJSONObject("data").getJSONObject("fb").getString("media_single_price");
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "价格解析失败");
                }
                try {
                    gzhInfo.media_multi_first_price = source.getJSONObject("data").getJSONObject("fb").getString("media_multi_first_price");
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "价格解析失败");
                }
                try {
                    gzhInfo.media_multi_two_price = source.getJSONObject("data").getJSONObject("fb").getString("media_multi_two_price");
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "价格解析失败");
                }
                try {
                    gzhInfo.media_multi_notfirst_price = source.getJSONObject("data").getJSONObject("fb").getString("media_multi_notfirst_price");
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "价格解析失败");
                }

                try {
                    gzhInfo.gametype = source.getJSONObject("data").getInt("gametype");
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "价格解析失败");
                }

                try {
                    gzhInfo.friend_des = source.getJSONObject("data").getString("friend_des");
                } catch (JSONException e) {
                    Log.d("GzhInfoManager", "价格解析失败");

                }
                try {
                    gzhInfo.klr = source.getJSONObject("data").getString("klr");
                } catch (JSONException e) {

                }
                try {
                    gzhInfo.weiq_index = source.getJSONObject("data").getString("weiq_index");
                } catch (JSONException e) {

                }
                // Listeners are notified only after every field has been attempted.
                refresh("GzhInfoManager");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Read by the three request methods; null until setGzhId is called.
     */
    private String gzhId;

    public void setGzhId(String gzhId) {
        this.gzhId = gzhId;
    }

    public String getQrcodeImg() {
        return qrcodeImg;
    }

    public String getH5Url() {
        return h5Url;
    }
}
