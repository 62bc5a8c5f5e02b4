/*
 * Loads the tasks other users have started and turns each JSON item into an OtherSendData with its
 * images, participant avatars and participant details, then notifies listeners. The singleton
 * registers with HttpManager in its constructor, and replies are handled in onResponse. Each
 * successful reply replaces the whole list: tempList is cleared, filled from the data array, and
 * then copied into otherSendList, the list callers read. The three public parsers return null
 * instead of an empty list, so each list-valued field of an item may be null.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.model.points.OtherSendJoinData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他用户发起的任务显示数据管理
 */
public class OtherSendManager2 implements ResponseListener {
    private static final String[] requestNames =
            new String[]{"other send show req"};

    private static OtherSendManager2 instance;
    // 数据更新Callback列表
    private ListenerDispatcher dataSource = new ObserverHub();

    // 解析结果的暂存列表
    private List<OtherSendData> tempList;

    // 最终显示列表（其他用户已经发起的任务列表）
    private List<OtherSendData> otherSendList;

    private int offset = 0;
    private int pageSize = 20;

    private OtherSendManager2() {
        HttpManager.getInstance().addListeners(requestNames, this);

        tempList = new ArrayList<>();
        otherSendList = new ArrayList<>();
    }

    /**
     * Returns the live list, which is refilled in place on each successful reply and never
     * reassigned.
     */
    public List<OtherSendData> getOtherSendList() {
        return otherSendList;
    }

    /**
     * 添加监听Callback
     */
    public void addCallback(StringListener callback) {
        dataSource.addListener(callback);
    }

    /**
     * 移除监听Callback
     */
    public void removeCallback(StringListener callback) {
        dataSource.removeListener(callback);
    }

    /**
     * 请求通知回调
     *
     * @param names 请求通知的列表
     */
    public void requestData(String... names) {
        for (String s : names)
            Log.d("OtherSendShowManager", s);
        dataSource.armDispatch();
        dataSource.dispatch(names);
    }

    public static OtherSendManager2 getInstance() {
        if (instance == null) {
            synchronized (OtherSendManager2.class) {
                if (instance == null) {
                    instance = new OtherSendManager2();
                }
            }
        }

        return instance;
    }


    @Override
    public void onResponse(String s, String s2) {
        // 判断返回的json是不是错误的返回
        if (RespErrorManager.handleError(s2)) {
            // An error reply stops here, with no change to the list and no notification.
            return;
        }

        try {
            JSONObject json = new JSONObject(s2);

            String status = json.getString("status");

            if (status.equals("success")) {
                // Clearing first means each reply replaces the list rather than extending it. No
                // merging by id happens in this class.
                tempList.clear();
                parseSendItems(json.getJSONArray("data"), tempList);
                // 更新显示数据
                otherSendList.clear();
                // otherSendList is refilled even when parseSendItems stopped on a JSONException,
                // so a partly parsed reply is still published.
                otherSendList.addAll(tempList);
                // 通知上层更新数据
                requestData("OtherSendShowManager");
            }
        } catch (Exception ex) {
            // Catches failures from the JSON parse and anything escaping parseSendItems, such as a
            // ClassCastException from parseImages. In those cases otherSendList keeps its previous
            // contents and no notification is sent.
            ex.printStackTrace();
        }
    }

    private void parseSendItems(JSONArray data, List<OtherSendData> list) {
        // A null array adds nothing, so the list stays empty after the earlier clear.
        if (data == null) return;

        try {
            int itemCount = data.length();

            for (int i = 0; i < itemCount; i++) {

                // getJSONObject throws JSONException for a non-object entry. The catch below ends
                // the loop but keeps the items already added.
                JSONObject json = data.getJSONObject(i);
                OtherSendData item = new OtherSendData();

                // 初始化任务Id
                item.id = JsonUtils.getString(json, "id");

                Log.d("OtherSendShowManager", "item.id" + item.id);
                // 设置任务当前状态
                item.state = JsonUtils.getString(json, "status");

                // 设置任务状态名称
                item.state_name = JsonUtils.getString(json, "status_name");

                // 设置任务图片
                item.pic = parseImages(JsonUtils.getJsonArray(json, "pic"));

                // 设置任务发布者的昵称
                item.nick = JsonUtils.getString(json, "nick");

                // 设置内容
                item.content = JsonUtils.getString(json, "content");

                // 设置任务总数
                item.totalJoin = JsonUtils.getInt(json, "task_totle");

                // 设置积分
                item.points = JsonUtils.getString(json, "price");

                // 设置日期
                item.time = JsonUtils.getString(json, "date");

                // 设置任务完成率百分比(显示字符串)
                item.percent = JsonUtils.getString(json, "percentage");

                // 设置完成率百分比
                item.per = JsonUtils.getInt(json, "percent");

                // 设置微博的URL
                item.weiboUrl = JsonUtils.getString(json, "link");

                // 设置参与用户的头像列表
                item.joins = parseJoinAvatars(JsonUtils.getJsonArray(json, "user"));

                // 设置join用户的个数
                item.joinNum = JsonUtils.getInt(json, "user_count");

                // 设置付款方式
                item.paytype = JsonUtils.getInt(json, "paytype");

                // 设置个人头像
                item.avatar = JsonUtils.getString(json, "avatar");

                // 文章类型
                item.class_name = JsonUtils.getString(json, "class_name");

                // 设置join的其它信息(头像等)
                item.joinDatas = parseJoinDatas(JsonUtils.getJsonArray(json, "user"));

                item.is_video = JsonUtils.getInt(json, "is_video");
                item.video_url = JsonUtils.getString(json, "video_url");
                item.video_pic = JsonUtils.getString(json, "video_pic");
                // 原创状态
                item.original_status = JsonUtils.getInt(json, "original_status");
                // 原创积分
                item.original_price = JsonUtils.getString(json, "original_price");

                // type is the item's position in this reply, so it restarts at 0 on every
                // response.
                item.type = i;

                list.add(item);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public List<ImageData> parseImages(JSONArray picList) throws JSONException {
        // Returns null, not an empty list, both when the array is absent and when it has no
        // entries.
        if (picList == null) return null;

        int size = picList.length();
        List<ImageData> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each entry must be a string. Anything else makes the cast throw ClassCastException,
            // which parseSendItems does not catch. The same URL fills all three image sizes.
            String pic = (String) picList.get(i);

            ImageData image = new ImageData();
            image.thumbnail = pic;
            image.bmiddle = pic;
            image.square = pic;

            list.add(image);
        }

        return list.size() > 0 ? list : null;
    }

    public List<String> parseJoinAvatars(JSONArray userList) throws JSONException {
        if (userList == null) return null;

        int size = userList.length();
        List<String> list = new ArrayList<>();

        for (int i = 0; i < size; i++) {

            // The user array is parsed twice: here for avatar strings only, and again in
            // parseJoinDatas for full details. JSONObject.getString throws when avatar is missing,
            // which ends parseSendItems before the remaining items are read.
            JSONObject user = userList.getJSONObject(i);
            ImageData image = new ImageData();
            image.thumbnail = user.getString("avatar");
            list.add(image.thumbnail);
        }

        return list.size() > 0 ? list : null;
    }

    public List<OtherSendJoinData> parseJoinDatas(JSONArray userList) throws JSONException {
        if (userList == null) return null;

        int itemCount = userList.length();
        List<OtherSendJoinData> list = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            JSONObject json = userList.getJSONObject(i);
            OtherSendJoinData item = new OtherSendJoinData();
            item.id = JsonUtils.getString(json, "id");
            item.nick = JsonUtils.getString(json, "nick");
            item.image = JsonUtils.getString(json, "avatar");
            item.desp = JsonUtils.getString(json, "friend_des");
            item.points = JsonUtils.getString(json, "price");
            // 秒转换为毫秒
            item.ocreatetime = JsonUtils.getLong(json, "ocreatetime") * 1000L;
            // The logged value is already in milliseconds; for example 90 seconds logs as 90000.
            Log.d("OtherSendShowManager", "" + item.ocreatetime);
            list.add(item);
        }

        // An empty result becomes null, as in the other two parsers.
        return list.size() > 0 ? list : null;
    }
}
