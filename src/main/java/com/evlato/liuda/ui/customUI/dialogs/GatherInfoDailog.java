/*
 * Collects three choices, sex, age group and region, in a dialog fragment and hands them to a
 * submit listener that the caller supplies. On attach it registers for replies under requestKeys
 * and sends a config request. onResponse parses the three option lists from the reply into the
 * same list objects the adapters hold, then notifies the adapters. Each selector button opens a
 * drop-down PopupWindow over one adapter, and picking an entry stores that entry's id in sexId,
 * ageId or provId. Submit goes ahead only when none of the three ids is -1, and the listener reads
 * them through the getters.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.liuda.FansConfig;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the ResponseListener that HttpManager calls for the keys in requestKeys.
 */
public class GatherInfoDailog extends DialogFragment implements ResponseListener {

    private Context context;
    private SelectListAdapter sexAdapter;
    private SelectListAdapter ageAdapter;
    private SelectListAdapter provAdapter;
    /**
     * These lists are passed by reference into the adapters in initViews, so onResponse clears and
     * refills them in place; assigning a new list object here would leave the adapters showing the
     * old one.
     */
    private List<SelectListData> sexList = new ArrayList<>();
    private List<SelectListData> provList = new ArrayList<>();
    private List<SelectListData> ageList = new ArrayList<>();
    /**
     * -1 means nothing is chosen yet; resetSelections puts it back, and the submit check treats it
     * as missing. Any other value is the id field of the picked SelectListData entry.
     */
    private int sexId = -1;
    private int ageId = -1;
    private int provId = -1;

    /**
     * Returns -1 until an entry is picked; inside the submit listener all three getters hold real
     * ids, because submit refuses to run otherwise.
     */
    public int getSexId() {
        return sexId;
    }

    public int getAgeId() {
        return ageId;
    }

    public int getProvId() {
        return provId;
    }

    /**
     * The same array is passed to addListeners in onAttach and removeListeners in onDetach, so
     * registration and removal match.
     */
    public static final String[] requestKeys = {"gather info req"};
    private Spinner sexSpinner;
    private Spinner ageSpinner;
    private Spinner provSpinner;
    private TextView sexText;
    private TextView ageText;
    private TextView provText;
    /**
     * All three selector buttons share this field and each click replaces it, so the item handlers
     * dismiss whichever popup was opened last.
     */
    private PopupWindow popupWindow;


    public static GatherInfoDailog newInstance() {
        return new GatherInfoDailog();
    }

    /**
     * Must be set through setOnSubmitListener before the user can pass the submit checks, since
     * the submit handler calls it without a null check.
     */
    private DialogButtonInfo.OnClickListener submitListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("GatherInfoDailog", "on createview");
        // Final so that the submit handler can hand this view to submitListener.
        final View mContentView = inflater.inflate(R.layout.layout_dialog_task_gather_info, container, false);
        View btnCancel = mContentView.findViewById(R.id.btnCancel);
        View btnSubmit = mContentView.findViewById(R.id.btnSubmit);
        initViews(mContentView);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GatherInfoDailog.this.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Checks run in the order sex, age, region, so only the first missing choice is
                // reported, as a show-message event on EventBridge, and the dialog stays open.
                if (sexId == -1) {
                    EventBridge.post(new CodedItem("show message", "请选择性别"));
                } else if (ageId == -1) {
                    EventBridge.post(new CodedItem("show message", "请选择年龄"));
                } else if (provId == -1) {
                    EventBridge.post(new CodedItem("show message", "请选择地域"));
                } else {
                    // The listener runs before dismiss and gets the whole content view; the chosen
                    // ids are available through the getters.
                    submitListener.onClick(mContentView);
                    GatherInfoDailog.this.dismiss();
                }
            }
        });


        return mContentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is registered before the request is sent, so it is already in place when
        // the reply comes back.
        HttpManager.getInstance().addListeners(requestKeys, this);
        requestData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        HttpManager.getInstance().removeListeners(requestKeys, this);
    }

    @Override
    public void onResponse(String key, String result) {

        // When handleError returns true the reply counts as an error and no list is touched.
        if (RespErrorManager.handleError(result)) return;

        try {
            JSONObject resultData = new JSONObject(result);
            // Only a status of success replaces the lists; any other status leaves the current
            // options alone. A parse failure or a missing status field lands in the catch below
            // and is only printed.
            if (resultData.getString("status").equals("success")) {
                //处理返回的成功数据
                sexList.clear();
                provList.clear();
                ageList.clear();
                JSONObject lists = JsonUtils.getJsonObject(resultData, "data");

                // An exception thrown here outside parseList's per-item try goes to the outer
                // catch, leaving the later lists empty and skipping refreshAdapters.
                parseList(JsonUtils.getJsonArray(lists, "sex_list"), sexList);
                parseList(JsonUtils.getJsonArray(lists, "province_list"), provList);
                parseList(JsonUtils.getJsonArray(lists, "age_list"), ageList);

                refreshAdapters();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs initViews to have built the adapters first. After notifying them it waits 500 ms and
     * then calls resetSelections, which clears any id picked before that moment and puts the
     * prompts back.
     */
    private void refreshAdapters() {
        provAdapter.notifyDataSetChanged();
        ageAdapter.notifyDataSetChanged();
        sexAdapter.notifyDataSetChanged();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetSelections();
            }
        }, 500);
    }

    /**
     * Appends one SelectListData per element, in array order, with id and name read from each JSON
     * object. An element that fails to read is skipped without notice, so the list can end up
     * shorter than the array.
     */
    private void parseList(JSONArray array, List<SelectListData> list) {
        int count = array.length();
        JSONObject obj;
        for (int i = 0; i < count; i++) {
            try {
                obj = array.getJSONObject(i);
                SelectListData data = new SelectListData();
                data.setId(JsonUtils.getInt(obj, "id"));
                data.setName(JsonUtils.getString(obj, "name"));
                list.add(data);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Wires the three selector buttons, the prompt TextViews, the three Spinners and the adapters;
     * everything here reads the lists that onResponse fills.
     */
    private void initViews(final View view) {
        // The adapters built below use this context for their inflaters, so it has to be set
        // before they are created.
        context = getActivity();
        final View sexButton = view.findViewById(R.id.btnSex);
        sexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The spinner position is only logged; the popup below is what records the choice.
                LogUtils.logWarning("GatherInfoDailog",
                        "sex position" + sexSpinner.getSelectedItemPosition());

                View layout_pop = getLayoutInflater()
                        .inflate(R.layout.layout_custom_spinner_pop, null);

                int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Width follows the sex button, height wraps the list, and the true flag makes the
                // popup focusable.
                popupWindow = new PopupWindow(layout_pop, sexButton.getWidth(),
                        height, true);

                // 设置点击弹出框以外的区域使弹出框消失
                popupWindow.setBackgroundDrawable(getResources().getDrawable(
                        R.color.wqBgColor));
                // 设置弹出框是否可点击
                popupWindow.setFocusable(true);
                // 在按钮的正下方弹出
                VdsAgent.showAsDropDown(popupWindow, sexButton);
                // 获取弹出框上的控件
                ListView lv = (ListView) layout_pop.findViewById(R.id.lv_pop);
                // Each open binds a new ListView to the shared sexAdapter, so it always shows the
                // current sexList.
                lv.setAdapter(sexAdapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // position indexes sexList directly because the adapter shows the list in
                        // the same order; the popup closes after the pick.
                        sexText.setText(sexList.get(position).getName());
                        sexId = sexList.get(position).getId();
                        popupWindow.dismiss();
                    }
                });
            }
        });
        final View ageButton = view.findViewById(R.id.btnAge);
        ageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LogUtils.logWarning("GatherInfoDailog",
                        "age position" + ageSpinner.getSelectedItemPosition());
                View layout_pop = getLayoutInflater()
                        .inflate(R.layout.layout_custom_spinner_pop, null);

                int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Takes its width from the sex button, as the region popup also does, so all three
                // drop-downs share one width.
                popupWindow = new PopupWindow(layout_pop, sexButton.getWidth(),
                        height, true);

                // 设置点击弹出框以外的区域使弹出框消失
                popupWindow.setBackgroundDrawable(getResources().getDrawable(
                        R.color.wqBgColor));
                // 设置弹出框是否可点击
                popupWindow.setFocusable(true);
                // 在按钮的正下方弹出
                VdsAgent.showAsDropDown(popupWindow, ageButton);
                // 获取弹出框上的控件
                ListView lv = (ListView) layout_pop.findViewById(R.id.lv_pop);
                // Bound to ageAdapter, so the rows come from ageList.
                lv.setAdapter(ageAdapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // Records the picked age entry's name and id, then closes the popup.
                        ageText.setText(ageList.get(position).getName());
                        ageId = ageList.get(position).getId();
                        popupWindow.dismiss();
                    }
                });
            }
        });
        final View provButton = view.findViewById(R.id.btnProv);
        provButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LogUtils.logWarning("GatherInfoDailog",
                        "prov position" + provSpinner.getSelectedItemPosition());
                View layout_pop = getLayoutInflater()
                        .inflate(R.layout.layout_custom_spinner_pop, null);

                int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                popupWindow = new PopupWindow(layout_pop, sexButton.getWidth(),
                        height, true);

                // 设置点击弹出框以外的区域使弹出框消失
                popupWindow.setBackgroundDrawable(getResources().getDrawable(
                        R.color.wqBgColor));
                // 设置弹出框是否可点击
                popupWindow.setFocusable(true);
                // 在按钮的正下方弹出
                VdsAgent.showAsDropDown(popupWindow, provButton);
                // 获取弹出框上的控件
                ListView lv = (ListView) layout_pop.findViewById(R.id.lv_pop);
                // Bound to provAdapter, so the rows come from provList.
                lv.setAdapter(provAdapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // Records the picked region's name and id, then closes the popup.
                        provText.setText(provList.get(position).getName());
                        provId = provList.get(position).getId();
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // Looked up after the button listeners are attached; those listeners only read these
        // fields on click, and by then they are set.
        sexText = (TextView) view.findViewById(R.id.tvSex);
        ageText = (TextView) view.findViewById(R.id.tvAge);
        provText = (TextView) view.findViewById(R.id.tvProv);

        sexSpinner = (Spinner) view.findViewById(R.id.spn1);
        ageSpinner = (Spinner) view.findViewById(R.id.spn2);
        provSpinner = (Spinner) view.findViewById(R.id.spn3);


        // Each adapter holds a reference to its list, the same objects that onResponse refills.
        sexAdapter = new SelectListAdapter(context, R.layout.layout_item_custom_spinner, sexList);
        ageAdapter = new SelectListAdapter(context, R.layout.layout_item_custom_spinner, ageList);
        provAdapter = new SelectListAdapter(context, R.layout.layout_item_custom_spinner, provList);

        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                // When this spinner's adapter is a SelectListAdapter, id equals position because
                // getItemId returns the position, which is why id can index sexList.
                sexText.setText(sexList.get((int) id).getName());
                sexId = sexList.get((int) id).getId();
                LogUtils.logWarning("GatherInfoDailog", "sex postion:" + position + "   id:" + id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected the prompt comes back, but sexId keeps its earlier value.
                sexText.setText("请选择性别");
                LogUtils.logWarning("GatherInfoDailog", "sex nothing select:");
            }
        });

        ageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                // Same id-as-index lookup as the sex spinner, against ageList.
                ageText.setText(ageList.get((int) id).getName());
                ageId = ageList.get((int) id).getId();
                LogUtils.logWarning("GatherInfoDailog", "age postion:" + position + "   id:" + id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Restores the age prompt only; ageId is left unchanged.
                ageText.setText("请选择年龄");
                LogUtils.logWarning("GatherInfoDailog", "age nothing select:");
            }
        });

        provSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                // Same id-as-index lookup, against provList.
                provText.setText(provList.get((int) id).getName());
                provId = provList.get((int) id).getId();
                LogUtils.logWarning("GatherInfoDailog", "prov postion:" + position + "   id:" + id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Restores the region prompt only; provId is left unchanged.
                provText.setText("请选择地域");
                LogUtils.logWarning("GatherInfoDailog", "prov nothing select:");
            }
        });

    }

    /**
     * Makes all three TextViews visible with their prompts and sets every id back to -1, so submit
     * again needs three fresh picks.
     */
    private void resetSelections() {

        provText.setVisibility(View.VISIBLE);
        sexText.setVisibility(View.VISIBLE);
        ageText.setVisibility(View.VISIBLE);
        provText.setText("请选择地域");
        ageText.setText("请选择年龄");
        sexText.setText("请选择性别");
        sexId = -1;
        ageId = -1;
        provId = -1;

    }


    /**
     * Builds the request from FansConfig and queues it on HttpManager; onResponse handles replies
     * for requestKeys.
     */
    private void requestData() {
        RequestPackage requestPackage = FansConfig.fansConfig();
        HttpManager.getInstance().addRequest(requestPackage);


    }


    public void setOnSubmitListener(DialogButtonInfo.OnClickListener listener) {
        this.submitListener = listener;
    }

    /**
     * Lists a list that the caller owns and that is kept, not copied; changes to it show once
     * notifyDataSetChanged is called.
     */
    public static class SelectListAdapter extends BaseAdapter {

        private int layoutRes;
        private Context context;
        private List<SelectListData> items;

        public SelectListAdapter(Context context, int layoutRes, List<SelectListData> items) {
            this.context = context;
            this.items = items;
            this.layoutRes = layoutRes;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which the spinner listeners rely on when they index
            // the lists by id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and ignores convertView, so rows are never reused;
            // with a null parent the row root gets no layout params from a parent.
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            if (view != null) {
                TextView name = (TextView) view.findViewById(R.id.tvName);
                name.setText(items.get(position).getName());
                // A blank name hides the TextView, so an entry without a name shows as an empty
                // row.
                if (StringTools.isBlank(items.get(position).getName())) {
                    name.setVisibility(View.GONE);
                } else {
                    name.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    }

}
