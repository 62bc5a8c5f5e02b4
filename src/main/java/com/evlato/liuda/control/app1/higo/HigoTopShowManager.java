/*
 * Holds a short showcase of goods and notifies registered StringListeners each time it is rebuilt.
 * The singleton registers with HttpManager for "higo top show req" replies. onResponse rebuilds
 * the working list from scratch for each successful reply, keeping at most pageSize goods and
 * appending a final entry that carries only a drawable resource and an empty id. It then copies
 * the result into the list getTopItems returns and dispatches to the listeners.
 */
package com.evlato.liuda.control.app1.higo;

import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.HigoProduct;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HigoTopShowManager implements ResponseListener {
    private static HigoTopShowManager instance = null;
    private ListenerDispatcher dataSource = new ObserverHub();
    private final static String[] requestTypes = {"higo top show req"};

    /**
     * Working list rebuilt on every accepted reply; topItems is the published copy.
     */
    private List<HigoProduct> items;

    private List<HigoProduct> topItems;

    private int total = 0;
    /**
     * Cap on how many goods parseProducts keeps from one reply.
     */
    private int pageSize = 5;

    private HigoTopShowManager(){
        HttpManager.getInstance().addListeners(requestTypes, this);
        items = new ArrayList<HigoProduct>();
        topItems = new ArrayList<HigoProduct>();
    }

    public List<HigoProduct> getTopItems() {
        return topItems;
    }

    public void addListener(StringListener listener){
        dataSource.addListener(listener);
    }

    public void removeListener(StringListener listener){
        dataSource.removeListener(listener);
    }

    public void loadProducts(String... arg){
        for(String s : arg) {
            Log.d("HigoTopShowManager", s);
        }
        dataSource.armDispatch();
        dataSource.dispatch(arg);
    }

    /**
     * get instance of HigoTopShowManager
     *
     * @return the shared instance, created on first use
     */
    public static HigoTopShowManager getInstance() {
        if (HigoTopShowManager.instance == null) {
            synchronized (HigoTopShowManager.class) {
                if (HigoTopShowManager.instance == null) {
                    HigoTopShowManager.instance = new HigoTopShowManager();
                }
            }
        }
        return HigoTopShowManager.instance;
    }

    /**
     * Only an error-free reply with status success replaces the list. Otherwise, or if reading the
     * reply throws, the previous topItems stays as it was.
     */
    @Override
    public void onResponse(String requestType, String result) {
        if(!RespErrorManager.hasError(result)){
            try {
                JSONObject object = new JSONObject(result);

                String status = object.getString("status");
                if(status.equals("success")) {

                    JSONArray jsonArray = JsonUtils.getJsonArray(object, "data");
                    // label_id is only logged; replies are not filtered by label.
                    int type = JsonUtils.getInt(object, "label_id");

                    Log.d("HigoTopShowManager", "type: "+type);
                    // Because the list is cleared first, mergeProduct only folds duplicates within
                    // this one reply.
                    items.clear();
                    parseProducts(jsonArray,items);
                    // Refilled in place so a reference taken from getTopItems stays current.
                    topItems.clear();
                    topItems.addAll(items);
                    loadProducts("HigoTopShowManager");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A null array returns before the trailing entry is added, so the list that onResponse just
     * cleared stays empty.
     */
    private void parseProducts(JSONArray array, List<HigoProduct> list){

        if(array == null){
            return;
        }
        int counter = 0;
        try {
            int len = array.length();

            // counter is the smaller of the array length and pageSize: 8 entries give 5 goods and
            // 3 entries give 3. An empty array gives none, so the list then holds only the
            // trailing entry.
            if(len<=pageSize){
                counter = len;
            }else{
                counter = pageSize;
            }

            for(int i=0;i<counter;i++) {
                JSONObject object = array.getJSONObject(i);

                HigoProduct product = new HigoProduct();
                product.id = JsonUtils.getString(object, "goods_id");
                product.goods_id = JsonUtils.getString(object, "goods_id");
                product.name = JsonUtils.getString(object, "name");
                product.description = JsonUtils.getString(object, "description");
                product.merchant_name = JsonUtils.getString(object, "merchant_name");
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

                Log.d("HigoTopShowManager", product.toString());
                boolean isContained = mergeProduct(product, list);

                if (!isContained) {
                    list.add(product);
                }
            }

            // trailing "more" button entry
            HigoProduct product = new HigoProduct();
            // Added after the goods, so it is always last, and its id is empty rather than null.
            // If a JSONException ends the loop early, this entry is not added.
            product.pic = new ImageData();
            product.pic.rid = R.drawable.index_higo_more_btn;
            product.id = "";

            list.add(product);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true after copying the item's data into an existing entry with the same id; false
     * tells the caller to append.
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
}
