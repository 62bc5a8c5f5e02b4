/*
 * Loads the post category list and tracks which category is selected. refresh queues the category
 * request and empties allList. A successful reply merges categories by id into allList and copies
 * them into subjectList and subjectBackup, so all three lists hold the same objects; listeners are
 * then notified. setSelectedIndex marks one element of subjectList and clears the mark on the
 * rest.
 */
package com.evlato.liuda.control.app1.points;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.points.SubjectData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.SubjectReq;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>class:</b> SubjectManager
 * 帖子分类
 */
public class SubjectManager implements ResponseListener {
    private static final String[] requestNames =
            new String[]{"subject req"};

    private static SubjectManager instance;
    // 数据更新Callback列表
    private ListenerDispatcher dataSource = new ObserverHub();

    // 分类列表
    private List<SubjectData> allList;
    /**
     * subjectList and subjectBackup are separate lists filled with the same objects, so changing
     * an element through one shows in the other.
     */
    private List<SubjectData> subjectList;
    private List<SubjectData> subjectBackup;

    /**
     * -1 means nothing is selected. The value is not reset when the list reloads.
     */
    private int selectedIndex = -1; // 选中的索引
    private int pageSize = 20; // 分页数据

    private SubjectManager() {
        HttpManager.getInstance().addListeners(requestNames, this);

        allList = new ArrayList<>();
        subjectList = new ArrayList<>();
        subjectBackup = new ArrayList<>();
    }

    public List<SubjectData> getSubjectList() {
        return subjectList;
    }

    /**
     * Returns the live backup list, which is refilled in place on each successful reply.
     */
    public List<SubjectData> getSubjectBackup() {
        return subjectBackup;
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
            Log.d("SubjectManager", s);
        dataSource.armDispatch();
        dataSource.dispatch(names);
    }

    public static SubjectManager getInstance() {
        if (instance == null) {
            synchronized (SubjectManager.class) {
                if (instance == null) {
                    instance = new SubjectManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only allList is emptied. subjectList and subjectBackup keep their contents until the next
     * successful reply.
     */
    private void clearList() {
        allList.clear();
    }

    public int getCount() {
        return allList.size();
    }

    public void requestPage(int page, int pagesize) {
        RequestPackage pack =
                SubjectReq.getSubject();
        HttpManager.getInstance().addRequest(pack);
    }

    public void refresh() {
        int size = getCount();
        requestPage(1, size < pageSize ? pageSize : size);
        // allList is cleared after the request is queued. A reply parsed later merges into the
        // empty list, so categories missing from that reply drop out.
        clearList();
    }

    @Override
    public void onResponse(String s, String s2) {
        // 判断返回的json是不是错误的返回
        if (RespErrorManager.handleError(s2)) {
            // Error replies leave all lists and the selection unchanged.
            return;
        }


        try {
            JSONObject json = new JSONObject(s2);

            String status = json.getString("status");

            if (status.equals("success")) {
                // Categories are nested under data.class; parseSubjects does nothing with a null
                // array.
                JSONArray jsonSubject =
                        JsonUtils.getJsonArray(
                                JsonUtils.getJsonObject(json, "data"), "class");
                parseSubjects(jsonSubject, allList);
                subjectList.clear();
                subjectList.addAll(allList);

                subjectBackup.clear();
                subjectBackup.addAll(allList);

                // Both names are passed to dispatch in one call, after all three lists are
                // refilled.
                requestData("SubjectManager", "list change");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseSubjects(JSONArray jsonList, List<SubjectData> list) {
        if (jsonList != null) {
            try {
                int len = jsonList.length();
                SubjectData subject;
                for (int i = 0; i < len; i++) {
                    subject = new SubjectData();
                    JSONObject json = jsonList.getJSONObject(i);
                    subject.id = JsonUtils.getInt(json, "id");
                    subject.name = JsonUtils.getString(json, "classname");
                    // Every parsed category starts unselected. When its id is already in the list,
                    // the stored object is updated through copy instead of being added.
                    subject.isSelected = false;

                    if (!mergeSubject(subject, list))
                        list.add(subject);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    private <T extends SubjectData> boolean mergeSubject(T data, List<T> list) {
        for (T info : list) {
            // ids are ints, so == compares their values.
            if (info.id == (data.id)) {
                info.copy(data);
                return true;
            }
        }

        return false;
    }

    /**
     * selectedIndex is a position in subjectList, the list the grids show (allList is emptied
     * while a refresh is pending). A negative index is stored without marking anything. The flag
     * is set on the subjectList element, which is the same object held by allList and
     * subjectBackup.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        for (SubjectData subject : subjectList) {
            subject.isSelected = false;
        }
        if (this.selectedIndex >= 0) {
            // An index at or past the end makes get throw IndexOutOfBoundsException. By then every
            // flag has been cleared and the new index is already stored.
            subjectList.get(this.selectedIndex).isSelected = true;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
