/*
 * Inflates one row per CommonData item, choosing the layout by type and passing the row to a
 * matching bind method, then applies the row background. Default rows render label and content as
 * HTML, input rows attach the item's text watcher, layout rows borrow the item's own subView, and
 * image-group rows build a grid whose taps either run an image's own listener or lay a full-screen
 * BigImagePanel over the Activity.
 */
package com.evlato.liuda.ui.app2.customUi.list.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.common.CommonData;
import com.evlato.liuda.ui.app2.customUi.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.app2.customUi.gridViews.adapters.ImageGridAdapter;
import com.evlato.liuda.ui.app2.customUi.panel.BigImagePanel;
import com.evlato.liuda.ui.app2.customUi.texts.TextInput;

import java.util.List;

/**
 * List of app2 CommonData rows (the app2 form of control/app1/detail/CommonListAdapter). The layout
 * follows CommonData.type: 2 input (inputLayout), 4 image grid (imageGroupLayout), 99 a label over
 * the row's own subView (imageLayout), anything else the default row (label, content, arrow when
 * enble). A layout id of 0 falls back to the default layout; bg, when set, is the row background.
 */
public class InfoListAdapter extends ArrayAdapter<CommonData> {
    private Context context;
    private List<CommonData> items;
    private int defaultLayout;
    private int inputLayout;
    private int imageLayout;
    private int imageGroupLayout;

    public InfoListAdapter(Context c, List<CommonData> objects, int dLayout, int tLayout, int iLayout, int imLayout, int igLayout) {
        super(c, dLayout, objects);
        context = c;
        // The same list object goes to super, so changes made to it show once notifyDataSetChanged
        // is called.
        items = objects;
        defaultLayout = dLayout;
        inputLayout = iLayout == 0 ? dLayout : iLayout;
        imageLayout = imLayout == 0 ? dLayout : imLayout;
        imageGroupLayout = igLayout == 0 ? dLayout : igLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so the listeners and watchers bound below attach to that
        // row only and never pile up on an older one.
        LayoutInflater inflater = LayoutInflater.from(context);
        final CommonData data = items.get(position);

        View row;
        switch (data.type) {
            case CommonData.INPUT_TYPE:
                row = inflater.inflate(inputLayout, parent, false);
                bindInput(row, data);
                break;
            case CommonData.IMAGE_GROUP_TYPE:
                row = inflater.inflate(imageGroupLayout, parent, false);
                bindImageGroup(row, data);
                break;
            case CommonData.LAYOUT_TYPE:
                row = inflater.inflate(imageLayout, parent, false);
                bindSubView(row, data);
                break;
            default:
                row = inflater.inflate(defaultLayout, parent, false);
                bindCommon(row, data);
                break;
        }

        // Set after binding so it overrides the layout's own background; 0 keeps the layout's.
        if (data.bg != 0) {
            row.setBackgroundResource(data.bg);
        }
        return row;
    }

    private void bindCommon(View row, CommonData data) {
        // A null label means the row has none (list_item_common_no_label).
        if (data.label != null) {
            TextView label = (TextView) row.findViewById(R.id.tvLabel);
            label.setText(Html.fromHtml(data.label));
        }
        // content must not be null. Newlines become <br/> because Html.fromHtml folds plain line
        // breaks into spaces; for example "a\nb" is shown as a and b on two lines.
        TextView content = (TextView) row.findViewById(R.id.tvContent);
        content.setText(Html.fromHtml(data.content.replace("\n", "<br/>")));
        // When spanContent is set it replaces the HTML text just written, so the HTML step still
        // runs and content must still be non-null.
        if (data.spanContent != null) {
            content.setText(data.spanContent);
        }
        if (data.textClickListener != null) {
            content.setOnClickListener(data.textClickListener);
        }

        ImageView arrow = (ImageView) row.findViewById(R.id.ivArrow);
        // The arrow shows only for enabled rows; arrowId 0 keeps the icon from the layout. Default
        // layouts must therefore hold tvContent and ivArrow.
        arrow.setVisibility(data.enble ? View.VISIBLE : View.GONE);
        if (data.arrowId != 0) {
            arrow.setImageResource(data.arrowId);
        }
    }

    private void bindInput(View row, CommonData data) {
        TextView label = (TextView) row.findViewById(R.id.tvLabel);
        TextInput input = (TextInput) row.findViewById(R.id.tvContent);

        // label is parsed as HTML and, unlike in the default row, must be non-null here.
        label.setText(Html.fromHtml(data.label));
        input.setText(data.content);
        input.setHint(data.hint);
        // enble false keeps the text visible but blocks editing.
        input.setEnabled(data.enble);
        // The watcher goes on a newly inflated input, so it fires only for edits in this row.
        if (data.textWatcher != null) {
            input.addTextChangedListener(data.textWatcher);
        }
    }

    private void bindSubView(View row, CommonData data) {
        TextView label = (TextView) row.findViewById(R.id.tvLabel);
        label.setText(Html.fromHtml(data.label));

        LinearLayout container = (LinearLayout) row.findViewById(R.id.subContainer);
        // A view has one parent: take the subView off the row it was shown in before.
        if (data.subView.getParent() != null) {
            ((ViewGroup) data.subView.getParent()).removeView(data.subView);
        }
        // The same subView object is moved into each newly inflated row, so only the latest row
        // built for this item shows it.
        container.addView(data.subView);
    }

    private void bindImageGroup(View row, CommonData data) {
        TextView label = (TextView) row.findViewById(R.id.tvLabel);
        label.setText(Html.fromHtml(data.label));

        ExpandableGridView gridView = (ExpandableGridView) row.findViewById(R.id.gridView);
        // A new grid adapter over the item's imageDataList is made for every row built.
        final ImageGridAdapter adapter = new ImageGridAdapter(context, R.layout.image_loader, data.imageDataList);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // An image with its own listener handles the tap; others open full screen.
                if (adapter.getImage(pos).clicListener == null) {
                    // bmiddle is the url handed to the full-screen panel.
                    showBigImage(adapter.getImage(pos).bmiddle);
                } else {
                    adapter.getImage(pos).clicListener.onClick(view);
                }
            }
        });
        gridView.setAdapter(adapter);
    }

    /**
     * context must be an Activity; the panel covers the content until it is tapped.
     */
    private void showBigImage(String url) {
        // Each tap adds a new panel covering the whole content area on top of what is there; the
        // panel's own click takes it away again.
        final BigImagePanel panel = new BigImagePanel(context);
        ((Activity) context).addContentView(panel, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.loadImage(url);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.removeFromParent();
            }
        });
    }
}
