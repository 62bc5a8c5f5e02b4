/*
 * Holds the home screen's state as one shared instance: banner pages, newbie task progress,
 * message total, unread chat count, the new-income flag and task-square visibility. The refresh
 * methods queue requests on HttpManager, which hands each response back through onResponse by its
 * request-type string. The matching handler checks the response for errors, parses the JSON,
 * updates a field and calls notifyListeners with a source tag and an event name. Views register a
 * StringListener, tell events apart by the second string and then read the getters. The news and
 * income timestamps are read from LocalShareManager at construction and written back whenever they
 * are set.
 */
package com.evlato.liuda.control.app1.home;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.model.common.NewsData;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.model.common.PageSwitcherData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespDialogManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.account.NewIncomeRequest;
import com.evlato.liuda.netWork.request.api.message.UnreadOwnerCountRequest;
import com.evlato.liuda.netWork.request.api.newbie.NewbieProgressRequest;
import com.evlato.liuda.netWork.user.AppBannerRequest;
import com.evlato.liuda.netWork.user.MessageTotalRequest;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HomeManager
 * 主页管理器
 */

public class HomeManager implements ResponseListener{
    /**
     * Request-type strings this instance registers for with HttpManager. Each one is matched by a
     * case in onResponse, so a new type needs both an entry here and a case there.
     */
    private static final String[] REQUEST_TYPES = new String[]{
            "image switcher req", "newbie progress req", "news req",
            "chat msg count req", "new income req", "show task square req"};
    /**
     * Created when the class loads, so the constructor's HttpManager registration and timestamp
     * reads happen at that moment.
     */
    private static HomeManager instance = new HomeManager();

    /**
     * The field is already assigned at class load, so the locked double check only builds an
     * instance if it finds the field null.
     */
    public static HomeManager getInstance(){

        if(instance == null){
            synchronized (HomeManager.class){
                if(instance == null){
                    instance = new HomeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribers for change events. addListener keeps at most one copy of each listener.
     */
    private List<StringListener> listeners;
    //顶部轮播图片数据
    private PageSwitcherData pageSwitcherData;
    //新手任务进度
    private int newbieProgress;
    //消息数量
    private int newsCount = 0;
    //消息列表
    private List<NewsData> newsList;
    //聊天未读消息数量
    private int chatUnreadCount = 0;

    /**
     * Timestamps sent as strings with the news and income requests. Each is 0 when nothing has
     * been saved under its key.
     */
    private long newsTime = 0;
    private long incomeTime = 0;
    /**
     * Set from the "hasnew" field of the new-income response and cleared by reset.
     */
    private boolean hasNewIncome = false;

    /**
     * True only after a task-square response reports visible as 1.
     */
    private boolean taskSquareVisible = false;

    private HomeManager(){
        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);

        listeners = new ArrayList<>();
        pageSwitcherData = new PageSwitcherData();

        newsList = new ArrayList<>();
        newsCount = 0;
        newbieProgress = 0;
        chatUnreadCount = 0;

        // Restoring the saved timestamps lets the first refreshNews or refreshIncome after start
        // send the last stored time rather than 0.
        newsTime = readSavedTime("newsTime");
        incomeTime = readSavedTime("incomeTime");
        LogUtils.logWarning("HomeV5Manager","get income time:" + incomeTime);
    }

    /**
     * Returns the stored long for the key, or 0 when LocalShareManager has no entry, so a missing
     * key and a zero time look the same to callers.
     */
    private long readSavedTime(String type){

        if(LocalShareManager.getInstance().hasData(type)){
            return LocalShareManager.getInstance().getLong(type);
        }

        return 0;
    }

    /**
     * Clears the cached data and zeroes both timestamps through their setters, so the zeros are
     * also persisted. taskSquareVisible, the listener list and the HttpManager registration are
     * left as they are.
     */
    public void reset(){
        pageSwitcherData.clear();
        newsList.clear();
        newsCount = 0;
        newbieProgress = 0;
        chatUnreadCount = 0;
        hasNewIncome = false;

        setNewsTime(0);
        setIncomeTime(0);
    }

    //region add and remove listeners

    public void addListener(StringListener listener){
        // contains uses equals, so a listener already present is not added twice and is notified
        // once per event.
        if(listeners.contains(listener) == false)
            listeners.add(listener);
    }

    public void removeListener(StringListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * Each string is logged, then the whole array goes to every listener. Handlers here pass the
     * source tag first and an event name second, for example ("HomeV5Manager", "chat msg change").
     * Null entries in the list are skipped.
     */
    public void notifyListeners(String... datas){
        for (String s:datas) {
            Log.d("HomeV5Manager", s);
        }
        for (StringListener l:listeners) {
            if(l != null)
                l.onStrings(datas);
        }
    }
    //endregion

    @Override
    public void onResponse(String requestType, String response) {

        // Dispatches on the exact request-type string. A type with no case is ignored.
        switch (requestType){
            case "image switcher req":
                handleImageSwitcherResponse(response);
                break;
            case "newbie progress req":
                handleNewbieProgressResponse(response);
                break;
            case "news req":
                handleNewsResponse(response);
                break;
            case "chat msg count req":
                handleChatMsgCountResponse(response);
                break;
            case "new income req":
                handleNewIncomeResponse(response);
                break;
            case "show task square req":
                handleTaskSquareResponse(response);
                break;
        }

    }

    //是否显示任务广场的处理回调
    private void handleTaskSquareResponse(String response){

        // Only a response that RespErrorManager does not treat as an error is parsed. A parse or
        // missing-field exception is printed and leaves the flag unchanged.
        if(RespErrorManager.handleError(response) == false){

            try {

                JSONObject obj = new JSONObject(response);
                if(obj.getString("status").equals("success")){

                    // Only a "visible" value of 1 shows the task square; any other number hides
                    // it.
                    this.taskSquareVisible = JsonUtils.getInt(obj, "visible") == 1;
                    notifyListeners("HomeV5Manager", "show task square change");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void handleNewIncomeResponse(String response){

        if(RespErrorManager.handleError(response) == false){

            try {

                JSONObject obj = new JSONObject(response);
                if(obj.getString("status").equals("success")){

                    JSONObject data = JsonUtils.getJsonObject(obj, "data");
                    // setNewIncome both stores the flag and sends "new income change", so no
                    // separate notify is needed here.
                    setNewIncome(JsonUtils.getBoolean(data, "hasnew"));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //聊天信息未读数量的处理
    private void handleChatMsgCountResponse(String response){

        if(RespErrorManager.handleError(response) == false){

            try {

                JSONObject obj = new JSONObject(response);
                if(obj.getString("status").equals("success")){

                    JSONObject data = obj.getJSONObject("data");
                    // getInt throws if total_unreaded is missing. In that case the count keeps its
                    // old value and no event is sent.
                    chatUnreadCount = data.getInt("total_unreaded");
                    notifyListeners("HomeV5Manager", "chat msg change");

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //顶部轮播图片数据的处理
    private void handleImageSwitcherResponse(String response){

        if(RespErrorManager.handleError(response) == false){

            try {

                JSONObject obj = new JSONObject(response);
                if(obj.getString("status").equals("success")){

                    // The server sends the interval in seconds, and multiplying by 1000 gives
                    // milliseconds: second = 5 becomes 5000. The interval is set before "list" is
                    // read, so a response without a list still changes the interval but sends no
                    // event.
                    pageSwitcherData.interval = obj.getLong("second") * 1000;
                    JSONArray array = obj.getJSONArray("list");

                    List<PageData> pageList = null;
                    // An empty array leaves images null rather than an empty list, so readers of
                    // pageSwitcherData.images must handle null.
                    if(array != null && array.length() > 0)
                        pageList = parsePageList(array);
                    pageSwitcherData.images = pageList;

                    notifyListeners("HomeV5Manager", "page switcher data change");

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    //解析页面切换的数据
    private List<PageData> parsePageList(JSONArray array){

        List<PageData> result = new ArrayList<>();

        int count = array.length();
        for (int i = 0; i < count; i++) {

            PageData item= new PageData();
            // The try is per item, so an entry missing wap_pic, linkpage or link is skipped and
            // the rest of the array is still parsed.
            try {

                JSONObject subObj = array.getJSONObject(i);
                item.pic = subObj.getString("wap_pic");
                item.linkpage = subObj.getString("linkpage");
                item.webLink = subObj.getString("link");
                item.title = JsonUtils.getString(subObj,"act_name");
                item.linkId = JsonUtils.getString(subObj,"taskid");

                // A blank task id is replaced by "0" before the item is kept.
                if(StringTools.isBlank(item.linkId))
                    item.linkId = "0";

                result.add(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    //新手任务进度的处理
    private void handleNewbieProgressResponse(String response){

        if(RespErrorManager.handleError(response) == false){

            try {

                JSONObject obj = new JSONObject(response);
                if(obj.getString("status").equals("success")){

                    // progress_bar is stored as the server sends it, with no range check.
                    newbieProgress = obj.getInt("progress_bar");

                    notifyListeners("HomeV5Manager", "newbie progress data change");

                    // After listeners are told, the whole manager is passed to LocalShareManager
                    // under the "HomeV5Manager" key.
                    LocalShareManager.getInstance().saveObject("HomeV5Manager", getInstance());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    //消息数量的处理
    private void handleNewsResponse(String response){

        // This handler checks the response with RespDialogManager.showDialog instead of
        // RespErrorManager, and parses the body only when that call returns false.
        if(RespDialogManager.showDialog(response) == false){

            try {

                JSONObject obj = new JSONObject(response);
                if(obj.getString("status").equals("success")){

                    JSONObject data = obj.getJSONObject("data");
                    // The total is stored before "notify data change" is sent, so listeners read
                    // the new value through getNewsCount.
                    newsCount = data.getInt("total");

                    notifyListeners("HomeV5Manager", "notify data change");

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Queues the banner, news and chat-count requests; newbie progress, income and task square are
     * not part of this refresh. The banner and chat-count requests are queued without the token
     * check that refreshNews applies.
     */
    public void refreshAll(){
        RequestPackage req = AppBannerRequest.create();
        HttpManager.getInstance().addRequest(req);

        refreshNews();
        refreshChatMsgCount();
    }

    public void refreshChatMsgCount(){
        RequestPackage req = UnreadOwnerCountRequest.build();
        HttpManager.getInstance().addRequest(req);
    }

    public void refreshNewbieProgress(){

        // Without a weiqtoken nothing is sent, so listeners keep seeing the last progress value.
        if(UserInfoManager.getInstance().hasWeiqtoken()){

            RequestPackage req = NewbieProgressRequest.build();
            HttpManager.getInstance().addRequest(req);

        }

    }

    public void refreshNews(){

        if(UserInfoManager.getInstance().hasWeiqtoken()){

            // newsTime goes to the request as a decimal string; after a reset it is sent as "0".
            RequestPackage req = MessageTotalRequest.create(newsTime + "");
            HttpManager.getInstance().addRequest(req);

        }

    }

    public void onLoginStateChanged(String event, String pageIdLast, String pageIdLatest){

        if(UserInfoManager.getInstance().hasWeiqtoken() == false){
        }
    }

    public void refreshIncome(){

        if(UserInfoManager.getInstance().hasWeiqtoken()){
            // incomeTime is sent as a decimal string, the same way newsTime is sent for news.
            RequestPackage req = NewIncomeRequest.create(incomeTime + "");
            HttpManager.getInstance().addRequest(req);

        }

    }

    //region getter and setter

    public int getNewsCount() {
        return newsCount;
    }

    public PageSwitcherData getPageSwitcherData() {
        return pageSwitcherData;
    }

    public int getChatUnreadCount() {
        return chatUnreadCount;
    }

    /**
     * Updates the field and persists it under "newsTime", the key the constructor reads back.
     */
    public void setNewsTime(long newsTime) {
        this.newsTime = newsTime;
        LocalShareManager.getInstance().saveObject("newsTime", newsTime);
    }

    /**
     * Persists under "incomeTime", matching the key the constructor reads back.
     */
    public void setIncomeTime(long incomeTime) {
        this.incomeTime = incomeTime;
        LogUtils.logWarning("HomeV5Manager","set income time:" + incomeTime);
        LocalShareManager.getInstance().saveObject("incomeTime", incomeTime);
    }

    public boolean hasNewIncome(){
        return this.hasNewIncome;
    }

    /**
     * Notifies on every call, even when the value equals the current flag.
     */
    public void setNewIncome(boolean value){
        this.hasNewIncome = value;
        notifyListeners("HomeV5Manager", "new income change");
    }

    public boolean isTaskSquareVisible() {
        return taskSquareVisible;
    }
    //endregion
}
