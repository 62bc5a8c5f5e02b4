/*
 * Keeps paged account lists for several platform types and fills them from HTTP responses, one
 * platform type at a time. setPlatType picks which cache and list pair the other methods act on.
 * requestPage, refresh and loadNextPage queue a list request with HttpManager. onResponse,
 * registered for the tags in REQUEST_TYPES, parses the reply's data array into that type's cache,
 * copies the cache into the matching list the getters return, and notifies registered
 * StringListeners through loadAccounts. Replies whose plattype differs from the current platType
 * are dropped, so platType should be set before requesting and left alone until the reply arrives.
 */
package com.evlato.liuda.control.app1.manager;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.AccountNumData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.media.request.GzhListRequest;
import com.evlato.liuda.netWork.media.request.OnlineListRequest;
import com.evlato.liuda.netWork.media.request.PyqListRequest;
import com.evlato.liuda.netWork.media.request.SkillListRequest;
import com.evlato.liuda.netWork.media.request.WeiboListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账号
 */

public class AccountNumManager implements ResponseListener {
    /**
     * Response tags this manager subscribes to in the constructor; onResponse handles a reply for
     * any of them the same way and never looks at the tag.
     */
    private static final String[] REQUEST_TYPES = {"weibo list req", "gzh list req", "pyq list req", "live list req", "skill list req"};
    /**
     * weibo
     */
    private List<AccountNumData> weiboCache;
    /**
     * Each platform keeps two lists. The cache gathers entries across pages and is what getCount
     * measures. The list is refilled from the cache after every reply and is what the getters hand
     * out.
     */
    private List<AccountNumData> weiboList;
    /**
     * gzh
     */
    private List<AccountNumData> gzhCache;
    private List<AccountNumData> gzhList;
    /**
     * live
     */
    private List<AccountNumData> liveCache;
    private List<AccountNumData> liveList;
    /**
     * pyq
     */
    private List<AccountNumData> pyqCache;
    private List<AccountNumData> pyqList;
    /**
     * skill
     */
    private List<AccountNumData> skillCache16;
    /**
     * Skill lists are split by plattype 16, 15 and 14, the same codes the switches below use to
     * pick them.
     */
    private List<AccountNumData> skillList16;
    private List<AccountNumData> skillCache15;
    private List<AccountNumData> skillList15;
    private List<AccountNumData> skillCache14;
    private List<AccountNumData> skillList14;

    public List<AccountNumData> getWeiboList() {
        return weiboList;
    }

    public List<AccountNumData> getGzhList() {
        return gzhList;
    }

    public List<AccountNumData> getLiveList() {
        return liveList;
    }

    public List<AccountNumData> getPyqList() {
        return pyqList;
    }

    public List<AccountNumData> getSkillList16() {
        return skillList16;
    }

    public List<AccountNumData> getSkillList15() {
        return skillList15;
    }

    public List<AccountNumData> getSkillList14() {
        return skillList14;
    }

    /**
     * listener dispatcher
     */
    private ListenerDispatcher listLoader = new ObserverHub();

    /**
     * Created lazily by getInstance; the constructor is private, so that is the only way to obtain
     * a manager.
     */
    private static AccountNumManager instance;

    public void addListener(StringListener listener) {
        listLoader.addListener(listener);
    }

    public void removeListener(StringListener listener) {
        listLoader.removeListener(listener);
    }

    /**
     * Logs each value, then arms listLoader and dispatches the data through it.
     */
    public void loadAccounts(String... data) {
        for (String d : data) {
            Log.d("MyAccountNumManager", d);
        }
        listLoader.armDispatch();
        listLoader.dispatch(data);
    }

    /**
     * Checks for null, then checks again inside a lock on the class, so two threads racing on the
     * first call end up sharing one manager.
     */
    public static AccountNumManager getInstance() {
        if (instance == null) {
            synchronized (AccountNumManager.class) {
                if (instance == null) {
                    instance = new AccountNumManager();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribing here sends response callbacks to the singleton from the moment it exists. Every
     * cache and list starts empty and is never replaced, only cleared and refilled.
     */
    private AccountNumManager() {
//        plat list
        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);
        weiboCache = new ArrayList<>();
        weiboList = new ArrayList<>();
        gzhCache = new ArrayList<>();
        gzhList = new ArrayList<>();
        liveCache = new ArrayList<>();
        liveList = new ArrayList<>();
        pyqCache = new ArrayList<>();
        pyqList = new ArrayList<>();
        skillCache16 = new ArrayList<>();
        skillList16 = new ArrayList<>();
        skillCache15 = new ArrayList<>();
        skillList15 = new ArrayList<>();
        skillCache14 = new ArrayList<>();
        skillList14 = new ArrayList<>();

    }

    /**
     * Returns how many entries the current platType has gathered, which sets the page size in
     * refresh and the page number in loadNextPage. Codes without a case, such as 1, fall back to
     * the weibo cache.
     */
    public int getCount() {
        int count = 0;
        switch (platType) {
            case 0:
                count = weiboCache.size();
                break;
            case 2:
                count = gzhCache.size();
                break;
            case 3:
                count = pyqCache.size();
                break;
            case 4:
                count = liveCache.size();
                break;
            case 14:
                count = skillCache14.size();
                break;
            case 15:
                count = skillCache15.size();
                break;
            case 16:
                count = skillCache16.size();
                break;
            default:
                count = weiboCache.size();
                break;
        }
        return count;
    }

    public void clearAll() {
        weiboCache.clear();
        weiboList.clear();
        liveCache.clear();
        liveList.clear();
        gzhCache.clear();
        gzhList.clear();
        pyqCache.clear();
        pyqList.clear();
        skillCache16.clear();
        skillList16.clear();
        skillCache15.clear();
        skillList15.clear();
        skillCache14.clear();
        skillList14.clear();
    }

    /**
     * Empties only the current type's cache. Its list keeps the old entries until the next reply
     * copies the cache over, and unknown codes clear nothing.
     */
    private void clearCurrent() {
        switch (platType) {
            case 0:
                weiboCache.clear();
                break;
            case 2:
                gzhCache.clear();
                break;
            case 3:
                pyqCache.clear();
                break;
            case 4:
                liveCache.clear();
                break;
            case 14:
                skillCache14.clear();
                break;
            case 15:
                skillCache15.clear();
                break;
            case 16:
                skillCache16.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the list request for the current platType and queues it, passing page and size to the
     * builder unchanged. Codes without a case send the same request as code 0.
     */
    public void requestPage(int page, int pageSize) {
        switch (platType) {
            case 0:
                RequestPackage reqWeibo = WeiboListRequest.build(page, pageSize);
                HttpManager.getInstance().addRequest(reqWeibo);
                break;
            case 2:
                RequestPackage reqGzh = GzhListRequest.build(page, pageSize);
                HttpManager.getInstance().addRequest(reqGzh);
                break;
            case 3:
                RequestPackage reqPyq = OnlineListRequest.build(page, pageSize, 3);
                HttpManager.getInstance().addRequest(reqPyq);
                break;
            case 4:
                RequestPackage reqLive = PyqListRequest.build(page, pageSize);
                HttpManager.getInstance().addRequest(reqLive);
                break;
            case 14:
                RequestPackage reqSkill_14 = SkillListRequest.build(page, pageSize, 14);
                HttpManager.getInstance().addRequest(reqSkill_14);
                break;
            case 15:
                RequestPackage reqSkill_15 = SkillListRequest.build(page, pageSize, 15);
                HttpManager.getInstance().addRequest(reqSkill_15);
                break;
            case 16:
                RequestPackage reqSkill_16 = SkillListRequest.build(page, pageSize, 16);
                HttpManager.getInstance().addRequest(reqSkill_16);
                break;

            default:
                RequestPackage reqWeibo_ = WeiboListRequest.build(page, pageSize);
                HttpManager.getInstance().addRequest(reqWeibo_);
                break;
        }
    }

    /**
     * Platform code read by every switch in this class; it starts at 0.
     */
    private int platType = 0;
    /**
     * Fixed page size used by loadNextPage and as the smallest size refresh asks for.
     */
    private int pageSize = 20;

    /**
     * Reloads everything loaded so far (at least one page) from the first page.
     */
    public void refresh() {
        // The size is the larger of the loaded count and pageSize: with 45 entries loaded, one
        // request for page 1 of size 45 is sent; with 5 loaded, the size is 20.
        int count = getCount();
        int pageNum = 1;
        if (count < pageSize) {
            pageNum = pageSize;
        } else {
            pageNum = count;
        }
        requestPage(1, pageNum);
        // The cache is emptied after the request is queued, so the reply is merged into an empty
        // cache and wholly replaces what was shown.
        clearCurrent();
    }

    public void loadNextPage() {
        // Integer division turns the loaded count into the next page number. With pageSize 20, 40
        // entries give page 3, 45 entries also give page 3, and 0 entries give page 1.
        int count = getCount() / pageSize + 1;
        requestPage(count, pageSize);
    }

    @Override
    public void onResponse(String tag, String data) {
        // If data is not valid JSON, root stays null and the getJSONArray call below throws a
        // NullPointerException, which the second catch prints.
        JSONObject root = null;
        try {
            root = new JSONObject(data);
            // getString throws JSONException when err or msg is absent; that case is logged in the
            // catch below.
            if (root.has("error")) {
                // An error field is shown to the user as a toast, and processing goes on.
                String error = root.getString("error").toString();
                CalloutManager.getInstance().showHtmlToast(error);
            }
            // When err is absent, control jumps to the catch before msg is read, but the data
            // array below is still parsed.
            if (root.getString("err") != null) {
                String msg = root.getString("msg").toString();
                CalloutManager.getInstance().showHtmlToast(msg);
            }
        } catch (JSONException e) {
            Log.d("MyAccountNumManager", "no err!!!");
        }
        try {
            // getJSONArray throws when data is missing, and parseInt throws when plattype is not a
            // number. Both end in the catch, and then listeners are not notified.
            JSONArray arr = root.getJSONArray("data");
            int plattype = Integer.parseInt(root.getString("plattype"));
            if (arr != null) {
                // A reply for another type, for example plattype 14 arriving after setPlatType(0),
                // is ignored without touching any list or notifying listeners.
                if (plattype != getPlatType())
                    return;
                // Parsed entries are merged into the cache and the list is rebuilt from it, so the
                // list holds every page loaded so far. A platType with no case here parses nothing
                // but still notifies listeners.
                switch (getPlatType()) {
                    case 0:
                        parseAccounts(arr, weiboCache);
                        weiboList.clear();
                        weiboList.addAll(weiboCache);
                        break;
                    case 2:
                        parseAccounts(arr, gzhCache);
                        gzhList.clear();
                        gzhList.addAll(gzhCache);
                        break;
                    case 4:
                        parseAccounts(arr, liveCache);
                        liveList.clear();
                        liveList.addAll(liveCache);
                        break;
                    case 3:
                        parseAccounts(arr, pyqCache);
                        pyqList.clear();
                        pyqList.addAll(pyqCache);
                        break;
                    case 14:
                        parseAccounts(arr, skillCache14);
                        skillList14.clear();
                        skillList14.addAll(skillCache14);
                        break;
                    case 15:
                        parseAccounts(arr, skillCache15);
                        skillList15.clear();
                        skillList15.addAll(skillCache15);
                        break;
                    case 16:
                        parseAccounts(arr, skillCache16);
                        skillList16.clear();
                        skillList16.addAll(skillCache16);
                        break;

                }
            }
            // Listeners receive the string MyAccountNumManager after every reply that gets this
            // far, whether or not any entries were added.
            loadAccounts("MyAccountNumManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each element of arr into an AccountNumData and merges it into the given cache by id.
     * The four common fields are read with getString, so an element missing one stops the loop
     * through the outer catch, and elements before it stay in the cache. Platform-specific fields
     * sit in their own try blocks, so a missing one leaves the rest unset but the entry is still
     * added.
     */
    private void parseAccounts(JSONArray arr, List<AccountNumData> adapter) {
        try {
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = arr.getJSONObject(i);
                AccountNumData acct = new AccountNumData();
                acct.id = jsonObject.getString("id");
                acct.nick = jsonObject.getString("nick");
                acct.status_name = jsonObject.getString("status_name");
                acct.avatar = jsonObject.getString("avatar");
                //wei bo
                if (getPlatType() == 0) {
                    try {
                        acct.cpcm = jsonObject.getString("cpcm");
                        acct.fans_status = jsonObject.getString("fans_status");
                        acct.accesstoken_status = jsonObject.getString("accesstoken_status");
                        acct.uid = jsonObject.getString("platid");
                        acct.followers = jsonObject.getString("followers");
                        acct.plattype = 0;
                        acct.days = jsonObject.getInt("days");
                        acct.friend_des = jsonObject.getString("friend_des");
                        acct.medium = JsonUtils.getBoolean(jsonObject,"medium");
                        // hasClient becomes true only when accesstoken.client.expire can be read;
                        // a missing level sets it false.
                        try {
                            acct.expire = jsonObject.getJSONObject("accesstoken").getJSONObject("client").getLong("expire");
                            acct.hasClient = true;
                        } catch (Exception e) {
                            acct.hasClient = false;
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // A missing weibo field, anywhere from cpcm to medium, skips the fields
                        // after it and marks the entry as having no client.
                        acct.hasClient = false;
                        e.printStackTrace();
                    }
                }
                //gzh
                if (getPlatType() == 2) {
                    try {
                        acct.cpcm = JsonUtils.getString(jsonObject,"cpcm");
                        acct.game_status = jsonObject.getString("game_status");
                        acct.platid = jsonObject.getString("platid");
                        acct.plattype = 2;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                //live
                if (getPlatType() == 4) {
                    try {
                        acct.status = jsonObject.getString("status");
                        acct.platid = jsonObject.getString("platid");
                        acct.plattype = 4;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //pyq
                if (getPlatType() == 3) {
                    try {
                        acct.typename = jsonObject.getString("typename");
                        acct.plattype = 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //skill_14
                if (getPlatType() == 14) {
                    try {
                        acct.classname = jsonObject.getString("classname");
                        acct.mediaid = jsonObject.getString("mediaid");
                        acct.plattype = 14;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //skill_15
                if (getPlatType() == 15) {
                    try {
                        acct.classname = jsonObject.getString("classname");
                        acct.mediaid = jsonObject.getString("mediaid");
                        acct.plattype = 15;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //skill_16
                if (getPlatType() == 16) {
                    try {
                        acct.classname = jsonObject.getString("classname");
                        acct.mediaid = jsonObject.getString("mediaid");
                        acct.plattype = 16;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Merging keeps one entry per id, so fetching the same page twice, or refreshing,
                // updates entries in place instead of adding duplicates.
                boolean merged = mergeInto(acct, adapter);
                if (!merged) {
                    adapter.add(acct);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the data into an entry with the same id, if the list has one.
     */
    private <T extends AccountNumData> boolean mergeInto(T accountNumsData, List<T> adapter) {
        boolean merged = false;
        // Linear scan: only the first entry with a matching id is updated, and the ids are
        // compared with equals on the stored entry's id.
        for (T temp : adapter) {
            if (temp.id.equals(accountNumsData.id)) {
                temp.copy(accountNumsData);
                merged = true;
                break;
            }
        }
        return merged;
    }

    public int getPlatType() {
        return platType;
    }

    /**
     * Changing the code while a request is in flight makes onResponse discard that reply, because
     * its plattype no longer matches.
     */
    public void setPlatType(int platType) {
        this.platType = platType;
    }
}
