/*
 * Renders Weibo posts as list rows with avatar, nick, date, read count, text and a nine-cell
 * picture grid. Tapping a picture opens a full-screen viewer through showImages. Tapping the row's
 * button hands the view and the row position to the OnHutuClickListener registered with
 * setOnHutuClickListener. The context must be an Activity, because showImages casts it.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.thirdPart.weibo.model.WeiboItem;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagesPanel;

import java.util.List;

public class WeiboPostAdapter extends ArrayAdapter<WeiboItem> {
    private Context context;
    private int layoutRes;
    private List<WeiboItem> items;
    /**
     * Unset until setOnHutuClickListener is called; the button handler calls it without a check,
     * so it must be registered before any row button can be tapped.
     */
    private OnHutuClickListener listener;

    /**
     * Reassigned for each row, so it holds only the nick view of the last row bound.
     */
    private TextView nickView;

    public WeiboPostAdapter(Context context, int resource, List<WeiboItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        layoutRes = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated anew on each call without reusing convertView, so every row starts from its
        // layout defaults.
        View v = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, parent, false);

        final WeiboItem wi = items.get(position);

        ImageView ivAvatar = v.findViewById(R.id.iv_avatar);
        ImageLoadCenter.getInstance().loadImageWithError(wi.avatarUrl, ivAvatar, 0, 0);
        nickView = v.findViewById(R.id.tv_nick);
        nickView.setText(wi.nick);
        TextView dateView = v.findViewById(R.id.tv_date);
        dateView.setText(wi.date);
        TextView readView = v.findViewById(R.id.tv_read_count);
        // Appending "" turns the int count into text, so setText does not treat it as a string
        // resource id.
        readView.setText(wi.readCount + "");
        TextView contentView = v.findViewById(R.id.tv_content);
        contentView.setText(wi.content);

        LinearLayout linear = v.findViewById(R.id.pics);
        NineGridAdapter nineGridAdapter = new NineGridAdapter(context,
                R.layout.layout_image_loader_auto_size, wi.pics);
        ExpandableGridView gridView = v.findViewById(R.id.gridView);
        gridView.setAdapter(nineGridAdapter);

        gridView.setVisibility(View.VISIBLE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Here position is the tapped picture within this post's grid, so the viewer opens
                // at that entry of wi.pics.
                showImages(wi.pics, position);
            }
        });

        Button btnHutui = v.findViewById(R.id.btn_go_hutui);
        btnHutui.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Here position is the list row index captured from getView, not a picture index;
                // the handler's own View parameter shadows the row view, so the listener receives
                // the tapped button.
                listener.onHutuClick(v, position);
            }
        });

        return v;
    }

    public void setOnHutuClickListener(OnHutuClickListener listener) {
        this.listener = listener;
    }

    public void showImages(List<ImageData> images, int pos) {
        // Each call stacks a new full-screen panel over the activity content, opened at pos; a tap
        // anywhere on the panel removes it.
        final BigImagesPanel panel = new BigImagesPanel(context);
        ((Activity) context).addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setImages(images, pos);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                panel.removeFromParent();
            }
        });
    }

    /**
     * Callback for the per-row button; the implementer gets the tapped view and the row index,
     * which it can use to find the item in the adapter's list.
     */
    public interface OnHutuClickListener {
        void onHutuClick(View v, int position);
    }
}
