/*
 * Holds a fixed catalogue of numeric content-type ids and their display names as SelectListData
 * items, along with their selection state. The constructor builds the id-to-name map and turns it
 * into the types list in map order. findType looks an id up in that list, and selectType and
 * setAllSelected set the selected flags on those shared items. Nothing is loaded from the network:
 * onResponse ignores its input, and the listeners list is kept but never called in this class.
 */
package com.evlato.liuda.control.app1.medias;

import android.util.Log;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.utils.search.BinarySearch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TypeManager implements ResponseListener {
    /**
     * Created eagerly when the class loads, so the constructor runs once and getInstance needs no
     * locking.
     */
    private static TypeManager instance = new TypeManager();

    private List<SelectListData> types;
    private Map<Integer, String> typeNames;
    private List<StringListener> listeners;

    private final static String[] EMPTY_ARGS = {};


    public List<SelectListData> getTypes() {
        return types;
    }

    public void addListener(StringListener strListener) {
        if (!listeners.contains(strListener)) {
            listeners.add(strListener);
        }
    }

    public void removeListener(StringListener strListener) {
        if (listeners.contains(strListener)) {
            listeners.remove(strListener);
        }
    }


    public static TypeManager getInstance() {
        return instance;
    }

    private TypeManager() {
        Log.d("TypeManager", "type manager init..........!");
        listeners = new ArrayList<>();

        types = new ArrayList<>();


        // A LinkedHashMap keeps keys in insertion order, and the keys are put in ascending order,
        // so types ends up sorted by id ascending. A new id added out of sequence would end up out
        // of that order.
        typeNames = new LinkedHashMap<Integer, String>() {
            {
                put(1, "互联网");
                put(2, "出行");
                put(4, "人文艺术");
                put(5, "养生");
                put(6, "健康");
                put(7, "军事");
                put(9, "动漫");
                put(10, "萌宠");

                put(11, "美妆");
                put(12, "体育");

                put(15, "婚庆");
                put(16, "媒体传播");
                put(17, "宗教");
                put(18, "情感");
                put(19, "理财");
                put(20, "搞笑");
                put(21, "摄影");

                put(23, "政务");
                put(24, "教育");
                put(25, "旅游");
                put(26, "时尚");
                put(27, "星座命理");
                put(28, "母婴");
                put(29, "汽车");
                put(30, "法律法规");

                put(31, "数码");
                put(32, "游戏");
                put(33, "电影");
                put(34, "影视剧");
                put(35, "科学");
                put(36, "综艺");
                put(39, "美女");

                put(41, "美食");
                put(43, "设计");
                put(44, "作家");
                put(45, "健身");
                put(46, "音乐");
                put(48, "公益");
                put(50, "娱乐明星");

                put(57, "休闲娱乐");
                put(58, "房产");
                put(60, "时事");
                put(61, "历史");
                put(62, "电台");
                put(1001, "商界名人");
                put(10000, "职场");
                put(10001, "收藏");
            }
        };
        // Adds one item per map entry, in the map's order.
        for (int i : typeNames.keySet()) {
            SelectListData item = new SelectListData();
            item.setId(i);
            item.setName(typeNames.get(i));
            types.add(item);
        }

    }


    /**
     * Ignores every reply; the catalogue is fixed at construction.
     */
    @Override
    public void onResponse(String tag, String response) {

    }

    /**
     * The seed carries only the id, so the match rests on id alone; an index of -1 is turned into
     * null. For example, 3 is not in the map, so an id of 3 gives null whenever indexOf returns
     * -1.
     */
    public SelectListData findType(int id) {
        SelectListData seed = new SelectListData();
        seed.setId(id);
        int index = BinarySearch.getInstance().indexOf(types, seed);
        if (index == -1)
            return null;
        return types.get(index);
    }

    /**
     * Clears every flag first, so at most one item is selected afterwards; an unknown id leaves
     * none selected.
     */
    public void selectType(int id) {
        setAllSelected(false);
        SelectListData t = findType(id);
        if (t != null) {
            t.setSelected(true);
        }
    }

    /**
     * Reads the list through the singleton, which is this same instance's types.
     */
    public void setAllSelected(boolean s) {
        List<SelectListData> list = TypeManager.getInstance().getTypes();
        for (SelectListData d : list) {
            d.setSelected(s);
        }
    }

}
