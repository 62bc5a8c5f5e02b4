/*
 * Builds each row of a mixed list from a CommonData item, choosing one of five layouts by
 * data.type: 1 is a section text, 2 an input, 3 a label with an image and arrow, 4 an image grid,
 * and anything else a general row. getView inflates a new row every time and passes it to one bind
 * helper, which copies the item's fields into the views. Image taps in types 3 and 4 lead to
 * showBigImage, which lays a full-screen panel over the hosting Activity, so the adapter's context
 * must be an Activity. Expandable general rows flip data.isExpand on the item itself, so their
 * open or closed state lives in the data and is restored when the row is built again.
 */
package com.evlato.liuda.control.app1.detail;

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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.CommonData;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.customUI.texts.TextInput;

import java.util.List;

public class CommonListAdapter extends ArrayAdapter<CommonData> {
    private Context context;
    private List<CommonData> items;
    private int defaultLayout = 0;
    private int textLayout = 0;
    private int inputLayout = 0;
    private int textImageArrowLayout = 0;
    private int imageGroupLayout = 0;

    /**
     * A layout id of 0 picks the built-in layout for that row kind, and any nonzero id replaces
     * it; for example, passing 0 as tLayout gives list_item_section_with_text.
     */
    public CommonListAdapter(Context c, List<CommonData> objects, int dLayout, int tLayout, int iLayout, int tiaLayout, int igLayout) {
        super(c, dLayout, objects);
        context = c;
        items = objects;

        if (dLayout == 0) {
            defaultLayout = R.layout.list_item_common;
        } else {
            defaultLayout = dLayout;
        }

        if (tLayout == 0) {
            textLayout = R.layout.list_item_section_with_text;
        } else {
            textLayout = tLayout;
        }

        if (iLayout == 0) {
            inputLayout = R.layout.list_item_input;
        } else {
            inputLayout = iLayout;
        }

        if (tiaLayout == 0) {
            textImageArrowLayout = R.layout.list_item_text_image_arrow;
        } else {
            textImageArrowLayout = tiaLayout;
        }

        if (igLayout == 0) {
            imageGroupLayout = R.layout.list_item_image_group;
        } else {
            imageGroupLayout = igLayout;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so listeners, visibility and backgrounds set below always
        // start from a freshly inflated layout.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // items is the list also given to super, so position indexes the same data the
        // ArrayAdapter counts.
        final CommonData data = (CommonData) items.get(position);

        View convertView2;
        switch (data.type) {
            case 1://  配合 list_item_section_with_text.xml
                convertView2 = inflater.inflate(textLayout, parent, false);
                TextView textView = (TextView) convertView2.findViewById(R.id.tvContent);
                // content must not be null; an empty string hides the text view rather than
                // showing a blank line.
                if (!data.content.equals("")) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(Html.fromHtml(data.content));
                } else {
                    textView.setVisibility(View.GONE);
                }
                // Section rows have their click and long-click listeners removed and long-click
                // turned off.
                convertView2.setOnClickListener(null);
                convertView2.setOnLongClickListener(null);
                convertView2.setLongClickable(false);

                break;
            case 2:      // 配合 list_item_input.xml
                convertView2 = inflater.inflate(inputLayout, parent, false);
                bindInput(convertView2, data);
                // Rows of types 2 to 4 and the default get a white background; section rows keep
                // the background from their layout.
                convertView2.setBackgroundResource(R.color.wqWhite);

                break;
            case 3:      // 文字+图片+箭头 配合 list_item_text_image_arrow.xml
                convertView2 = inflater.inflate(textImageArrowLayout, parent, false);
                bindTextImageArrow(convertView2, data);
                convertView2.setBackgroundResource(R.color.wqWhite);
                break;
            case 4:
                // 图片网格，配合 list_item_image_group.xml
                convertView2 = inflater.inflate(imageGroupLayout, parent, false);
                bindImageGroup(convertView2, data);
                convertView2.setBackgroundResource(R.color.wqWhite);
                break;
            // Any type other than 1 to 4, including 0, falls through to the general layout.
            default:
                convertView2 = inflater.inflate(defaultLayout, parent, false);
                bindCommon(convertView2, data);
                convertView2.setBackgroundResource(R.color.wqWhite);
                break;
        }

        return convertView2;
    }

    /**
     * Fills a labelled grid from data.imageDataList through a NineGridAdapter; a tap uses the
     * image's own listener if it has one, otherwise it opens the enlarged image.
     */
    private void bindImageGroup(View row, final CommonData data) {
        TextView label = (TextView) row.findViewById(R.id.tvLabel);
        label.setText(data.label);

        ExpandableGridView gridView = (ExpandableGridView) row.findViewById(R.id.gridView);
        gridView.setVisibility(View.VISIBLE);

        final NineGridAdapter adapter = new NineGridAdapter(context, R.layout.image_loader,
                data.imageDataList);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Reports the item click to the GrowingIO agent before the row handles it.
                VdsAgent.onItemClick(this, adapterView, view, pos, l);
                // An image's own clicListener takes precedence; only images without one open the
                // bmiddle picture in the big-image panel.
                if (adapter.getImageData(pos).clicListener == null) {
                    showBigImage(adapter.getImageData(pos).bmiddle);
                } else {
                    adapter.getImageData(pos).clicListener.onClick(view);
                }
            }
        });
        gridView.setAdapter(adapter);
    }

    /**
     * The thumbnail is shown in the row and a tap on it opens the larger bmiddle image;
     * data.imageData must be set for this row type.
     */
    private void bindTextImageArrow(View row, final CommonData data) {
        TextView label = (TextView) row.findViewById(R.id.tvLabel);
        label.setText(data.label);

        ImageView image = (ImageView) row.findViewById(R.id.ivImage);
        ImageLoadCenter.getInstance().loadImageWithError(data.imageData.thumbnail, image, 0, 0);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                showBigImage(data.imageData.bmiddle);
            }
        });

        ImageView iconRight = (ImageView) row.findViewById(R.id.ivArrow);
        // The arrow shows only when data.enble is true.
        if(data.enble) {
            iconRight.setVisibility(View.VISIBLE);
        }else {
            iconRight.setVisibility(View.GONE);
        }
    }

    /**
     * Label, content and hint are all parsed as HTML, so markup in them is rendered rather than
     * shown as text.
     */
    private void bindInput(View row, CommonData data) {
        TextView label = (TextView) row.findViewById(R.id.tvLabel);
        TextInput input = (TextInput) row.findViewById(R.id.tvContent);

        label.setText(Html.fromHtml(data.label));
        input.setText(Html.fromHtml(data.content));
        input.setHint(Html.fromHtml(data.hint));
        // The watcher is attached only when the item supplies one; because each getView builds a
        // new TextInput, the watcher is added to each newly built field.
        if (data.textWatcher != null) {
            input.addTextChangedListener(data.textWatcher);
        }
    }

    /**
     * Fills the general row: HTML label and content, an optional arrow, up to two optional icons
     * with their own listeners, and an optional expandable sub-view.
     */
    private void bindCommon(final View row, final CommonData data) {
        TextView label = (TextView) row.findViewById(R.id.tvLabel);
        TextView content = (TextView) row.findViewById(R.id.tvContent);

        label.setText(Html.fromHtml(data.label));
        // Line breaks become <br/> because HTML parsing collapses raw newlines; "a\nb" is shown on
        // two lines as "a" and "b".
        content.setText(Html.fromHtml(data.content.replace("\n", "<br/>")));

        // A non-null spanContent replaces the HTML text set just above, so styled spans can be
        // shown as they are.
        if (data.spanContent != null) {
            content.setText(data.spanContent);
        }

        ImageView iconRight = (ImageView) row.findViewById(R.id.ivArrow);
        if(data.enble) {
            iconRight.setVisibility(View.VISIBLE);
        }else {
            iconRight.setVisibility(View.GONE);
        }

        // An arrowId of 0 keeps the arrow image defined in the layout.
        if (data.arrowId != 0) {
            iconRight.setImageResource(data.arrowId);
        }

        if (data.textClickListener != null) {
            content.setOnClickListener(data.textClickListener);
        }

        // Each icon is shown only for a positive resource id; otherwise it keeps the visibility
        // set in the layout.
        if(data.icon1 > 0) {
            ImageView icon = (ImageView) row.findViewById(R.id.icon1);
            icon.setImageResource(data.icon1);
            icon.setVisibility(View.VISIBLE);

            if(data.icon1ClickListener != null) {
                icon.setOnClickListener(data.icon1ClickListener);
            }
        }

        if(data.icon2 > 0) {
            ImageView icon2 = (ImageView) row.findViewById(R.id.icon2);
            icon2.setImageResource(data.icon2);
            icon2.setVisibility(View.VISIBLE);

            if(data.icon2ClickListener != null) {
                icon2.setOnClickListener(data.icon2ClickListener);
            }
        }

        // For expandable rows, data.subView belongs to the data item and is moved into the
        // container of whichever row is currently built.
        final LinearLayout subContainer = (LinearLayout) row.findViewById(R.id.subContainer);
        if (data.canExpand) {
            // Clears the container so the sub-view is its only child.
            subContainer.removeAllViews();
            // A View can have only one parent, so subView is first detached from any previous row;
            // addView throws otherwise.
            if (data.subView.getParent() != null) {
                ((ViewGroup) data.subView.getParent()).removeView(data.subView);
            }
            subContainer.addView(data.subView);
            subContainer.setVisibility(data.isExpand ? View.VISIBLE : View.GONE);

            // Runs after the enble check and arrowId above and overrides them: expandable rows
            // always show an up or down arrow.
            updateExpandArrow(data, row);

            // The whole row toggles expansion; the new state is written to the data item so a
            // rebuilt row opens in the same state.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    data.isExpand = !data.isExpand;
                    if (data.isExpand) {
                        subContainer.setVisibility(View.VISIBLE);
                    } else {
                        subContainer.setVisibility(View.GONE);
                    }

                    updateExpandArrow(data, row);
                }
            });
        }
    }

    /**
     * Forces the arrow visible and shows the up arrow when expanded and the down arrow when
     * collapsed.
     */
    private void updateExpandArrow(CommonData data, View row) {
        ImageView iconRight = (ImageView) row.findViewById(R.id.ivArrow);
        iconRight.setVisibility(View.VISIBLE);
        if (data.isExpand) {
            iconRight.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_up_arrow));
        } else {
            iconRight.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_down_arrow));
        }
    }

    /**
     * Casts the context to Activity and adds a full-screen BigImagePanel over its content; each
     * call adds a new panel, and tapping a panel removes that panel again.
     */
    public void showBigImage(String url) {

        final BigImagePanel panel = new BigImagePanel(context);
        ((Activity) context).addContentView(panel, new
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        panel.loadImage(url);

        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                panel.removeFromParent();
            }
        });
    }
}
