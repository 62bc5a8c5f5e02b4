/*
 * Keeps paged lists of goods for four label codes (3, 7, 4 and 8) and notifies registered
 * StringListeners when the active label's data changes; setType chooses the active label. Callers
 * pick a label, then call refresh or loadMore, which queue a GoodsListRequest through the shared
 * HttpManager. The reply comes back through onResponse, because the constructor registers the
 * singleton for "higo good list req". Each label has a working list that grows by merging pages by
 * goods id, and a published list that is cleared and refilled from it after every accepted reply.
 * Replies whose label_id is not the active label are not parsed.
 */
package com.evlato.liuda.control.app1.higo;

import android.util.Log;

import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.HigoProduct;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.mediashop.GoodsListRequest;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HigoProductManager implements ResponseListener{
    private static HigoProductManager instance = null;
    /**
     * Active label code. Any value other than 3, 7, 4 or 8 makes getCount read the label 3 list
     * and makes clearList do nothing.
     */
    private int type = 3;
    private ListenerDispatcher dataSource = new ObserverHub();
    private final static String[] requestTypes = {"higo good list req"};

    /**
     * Working lists, one per label, that accumulate merged pages; their sizes drive getCount and
     * the paging arithmetic.
     */
    private List<HigoProduct> type3List;
    private List<HigoProduct> type7List;
    private List<HigoProduct> type4List;
    private List<HigoProduct> type8List;

    /**
     * Published copies handed out by the getters. onResponse refills them in place, so a reference
     * a caller already holds stays current.
     */
    private List<HigoProduct> type3Items;
    private List<HigoProduct> type7Items;
    private List<HigoProduct> type4Items;
    private List<HigoProduct> type8Items;

    /**
     * Item count from the last successful reply, which isAllLoaded compares with getCount.
     */
    private int total = 0;
    private int pageSize = 20;

    private HigoProductManager(){
        // Registers the singleton so that replies of the listed request types reach onResponse.
        HttpManager.getInstance().addListeners(requestTypes, this);
        type3List = new ArrayList<HigoProduct>();
        type7List = new ArrayList<HigoProduct>();
        type4List = new ArrayList<HigoProduct>();
        type8List = new ArrayList<HigoProduct>();

        type3Items = new ArrayList<HigoProduct>();
        type7Items = new ArrayList<HigoProduct>();
        type4Items = new ArrayList<HigoProduct>();
        type8Items = new ArrayList<HigoProduct>();
    }

    public List<HigoProduct> getType3Items() {
        return type3Items;
    }

    public List<HigoProduct> getType7Items() {
        return type7Items;
    }

    public List<HigoProduct> getType4Items() {
        return type4Items;
    }

    public List<HigoProduct> getType8Items() {
        return type8Items;
    }

    public void addListener(StringListener listener){
        dataSource.addListener(listener);
    }

    public void removeListener(StringListener listener){
        dataSource.removeListener(listener);
    }

    /**
     * Logs each argument, then arms the dispatcher and hands it the arguments for its listeners.
     * onResponse calls this with the class name after updating a published list.
     */
    public void loadProducts(String... arg){
        for(String s : arg) {
            Log.d("HigoProductManager", s);
        }
        dataSource.armDispatch();
        dataSource.dispatch(arg);
    }

    /**
     * get instance of HigoProductManager
     *
     * @return the shared instance, created on first use
     */
    public static HigoProductManager getInstance() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each building one.
        if (HigoProductManager.instance == null) {
            synchronized (HigoProductManager.class) {
                if (HigoProductManager.instance == null) {
                    HigoProductManager.instance = new HigoProductManager();
                }
            }
        }
        return HigoProductManager.instance;
    }

    private void clearList(){
        switch (type){
            case 3:
                type3List.clear();
                break;
            case 7:
                type7List.clear();
                break;
            case 4:
                type4List.clear();
                break;
            case 8:
                type8List.clear();
                break;
        }
    }

    public int getCount(){
        int ret = 0;
        switch (type){
            case 3:
                ret = type3List.size();
                break;
            case 7:
                ret = type7List.size();
                break;
            case 4:
                ret = type4List.size();
                break;
            case 8:
                ret = type8List.size();
                break;
            default:
                ret = type3List.size();
                break;
        }
        return ret;
    }

    /**
     * Builds a request for the active label and queues it. This method changes no list; the reply
     * is handled in onResponse.
     */
    public void requestPage(int page, int size){
        RequestPackage request = GoodsListRequest.create(type, page, size);
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * Reloads the active label from page 1 with a size that covers what is already loaded, at
     * least pageSize: 45 loaded items request 45, and 5 loaded items request 20.
     */
    public void refresh(){
        Log.d("HigoProductManager","type: "+type + "   total : "+ getCount());
        int count = getCount();
        if(count<pageSize){
            count =pageSize;
        }
        // The count is read before clearList runs; clearing first would make every refresh ask for
        // only pageSize items.
        requestPage(1, count);
        clearList();
    }

    /**
     * Asks for the page after the loaded items. With 40 loaded this gives page 3, and 45 loaded
     * also gives page 3 (45/20 is 2 in integer division); goods fetched again merge by id instead
     * of being added twice.
     */
    public void loadMore(){
        Log.d("HigoProductManager","type: "+type + "   total : "+ getCount());
        int page = (getCount()/pageSize)+1;
        requestPage(page, pageSize);
    }

    /**
     * Only replies with no error from RespErrorManager and a status of success are used. Any
     * exception while reading, such as a missing status key, is printed and the reply is dropped.
     */
    @Override
    public void onResponse(String requestType, String result) {
        if(!RespErrorManager.hasError(result)){
            try {
                JSONObject object = new JSONObject(result);

                String status = object.getString("status");
                if(status.equals("success")) {

                    JSONArray jsonArray = JsonUtils.getJsonArray(object, "data");
                    // This local shadows the field; the check below uses this.type for the active
                    // label.
                    int type = JsonUtils.getInt(object, "label_id");
                    // total is taken from every successful reply before the label check, so a
                    // reply for another label also changes what isAllLoaded compares.
                    total = JsonUtils.getInt(object, "total");

                    Log.d("HigoProductManager","type: "+type);
                    // A reply for a label other than the active one is discarded, for example one
                    // that arrives after setType has switched labels.
                    if(this.type == type) {
                        switch (type) {
                            case 3:
                                parseProducts(jsonArray, type3List);
                                type3Items.clear();
                                type3Items.addAll(type3List);
                                break;
                            case 7:
                                parseProducts(jsonArray, type7List);
                                type7Items.clear();
                                type7Items.addAll(type7List);
                                break;
                            case 4:
                                parseProducts(jsonArray, type4List);
                                type4Items.clear();
                                type4Items.addAll(type4List);
                                break;
                            case 8:
                                parseProducts(jsonArray, type8List);
                                type8Items.clear();
                                type8Items.addAll(type8List);
                                break;
                        }
                        loadProducts("HigoProductManager");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each array entry into a HigoProduct and merges it into the list by id. A null array
     * leaves the list unchanged, and a JSONException stops the loop but keeps the entries already
     * added.
     */
    private void parseProducts(JSONArray array, List<HigoProduct> list){

        if(array == null){
            return;
        }

        try {
            int len = array.length();

            for(int i=0;i<len;i++) {
                JSONObject object = array.getJSONObject(i);

                HigoProduct product = new HigoProduct();
                // Both id and goods_id come from goods_id; id is the key mergeProduct matches on.
                product.id = JsonUtils.getString(object, "goods_id");
                product.goods_id = JsonUtils.getString(object, "goods_id");
                product.name = JsonUtils.getString(object, "name");
                product.description = JsonUtils.getString(object, "description");
                product.merchant_name = JsonUtils.getString(object, "merchant_name");
                // One picture URL fills all three image sizes.
                String image = JsonUtils.getString(object, "pic");
                ImageData data = new ImageData();
                data.thumbnail = image;
                data.bmiddle = image;
                data.square = image;
                product.pic = data;
                product.max_commission = JsonUtils.getString(object, "max_commission");
                product.url = JsonUtils.getString(object, "url");
                product.price = JsonUtils.getString(object, "price");
                product.country_name = JsonUtils.getString(object, "country_name");
                product.merchant_id = JsonUtils.getString(object, "merchant_id");

                Log.d("HigoProductManager",product.toString());
                boolean isContained = mergeProduct(product, list);

                if (!isContained) {
                    list.add(product);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans linearly for an entry with the same id. On a match it copies the new data into the
     * existing object, keeps the list order and returns true; otherwise it returns false so the
     * caller appends.
     */
    private <T extends HigoProduct> boolean mergeProduct(T item, List<T> list) {

        boolean isContained = false;

        for (T t : list) {
            if (t.id.equals(item.id)) {
                t.copy(item);
                isContained = true;
                break;
            }
        }

        return isContained;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True when the active working list holds exactly the last reply's total. total starts at 0,
     * so an empty list counts as fully loaded before any reply.
     */
    public boolean isAllLoaded(){
        boolean ret = false;
        if(total == getCount()){
            ret = true;
        }

        return ret;
    }
}
