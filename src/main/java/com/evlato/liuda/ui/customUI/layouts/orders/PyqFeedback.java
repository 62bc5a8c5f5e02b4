/*
 * Shows feedback for one order: an ImageItemLayout for a single screenshot, an expanded list that
 * renders images through CommonListAdapter, and a reason row built on demand. Both constructors
 * inflate layout_pyq_feedback and call initView, which stores the context and finds the three
 * containers. setImageList and setReason need that stored context, so they only work once
 * construction is done.
 */
package com.evlato.liuda.ui.customUI.layouts.orders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.ui.customUI.layouts.ImageItemLayout;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.lists.items.CommonItem;

import java.util.ArrayList;
import java.util.List;

public class PyqFeedback extends RelativeLayout {
    private Context context = null;

    private ImageItemLayout imgFeedback = null;
    /**
     * Stays null until the first setReason call, so getReason returns null before then.
     */
    private CommonItem reason = null;
    private LinearLayout reasonLayout = null;
    private ExpandableHeightListView imageList = null;

    public PyqFeedback(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_pyq_feedback, this);
        initView(context);
    }

    public PyqFeedback(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_pyq_feedback, this);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        imgFeedback = (ImageItemLayout) findViewById(R.id.layoutFeedback);
        // The same fixed label is reused for the list entry built in setImageList.
        imgFeedback.setLabel("执行截图");

        reasonLayout = (LinearLayout) findViewById(R.id.reasonLayout);
        imageList = (ExpandableHeightListView) findViewById(R.id.imageLayout);
        imageList.setVisibility(VISIBLE);
        imageList.setExpanded(true);
    }

    public ImageItemLayout getImgFeedback() {
        return imgFeedback;
    }

    public CommonItem getReason() {
        return reason;
    }

    public void setImage(String url) {
        imgFeedback.setImage(url);
    }

    /**
     * All images go into one CommonData entry of type 4, so the adapter always gets a list of size
     * 1; three images give one entry holding all three.
     */
    public void setImageList(List<ImageData> imageDataList) {
        List<CommonData> list = new ArrayList<>();
        CommonData data = new CommonData();
        data.type = 4;
        data.label = "执行截图";
        data.imageDataList = imageDataList;
        list.add(data);

        // A fresh adapter is built on every call and replaces whatever the list showed before.
        CommonListAdapter adapter = new CommonListAdapter(context, list, 0, 0, 0, 0, 0);
        imageList.setAdapter(adapter);
    }

    public void setReason(String value) {
        // The row is created and attached only once; later calls just change its right text, so
        // repeated calls never add duplicate rows.
        if (reason == null) {
            reason = new CommonItem(context, R.layout.layout_item_common_padding_h);
            reason.setLeftText("未通过原因");
            reasonLayout.addView(reason);
        }
        reason.setRightText(value);
        reasonLayout.setVisibility(VISIBLE);
    }
}
