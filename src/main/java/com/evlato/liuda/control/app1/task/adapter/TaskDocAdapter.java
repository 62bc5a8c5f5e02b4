/*
 * Fills one row per TaskDocData with its text, a selection checkbox, a link button that opens
 * item.link in SimpleWebActivity, and a type-dependent media area. Type 1 shows a nine-image grid
 * whose taps open showBigImage. Other types show a repost address that opens through ACTION_VIEW.
 * When the item is both selected and marked showAd, its text is parsed as HTML and an emoticon is
 * appended. The context must be able to start activities, and it must be an Activity for
 * showBigImage.
 */
package com.evlato.liuda.control.app1.task.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.model.TaskDocData;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.customUI.buttons.TextButton;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class TaskDocAdapter extends ArrayAdapter<TaskDocData> {
	private int layoutResId;
	private Context context;
	private List<TaskDocData> items;
	
	public TaskDocAdapter(Context context, int textViewResourceId, List<TaskDocData> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
		this.layoutResId = textViewResourceId;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutResId, parent, false);
		// item is final because the click listeners below capture it and read its fields when
		// tapped.
		final TaskDocData item = items.get(position);
		
		final TextView tv = (TextView) view.findViewById(R.id.textContent);
		// This text is set again after the media area is built, so the final value depends on
		// isSelected and showAd.
		tv.setText(item.text);
		
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		checkBox.setChecked(item.isSelected);
		
		TextButton linkButton = (TextButton) view.findViewById(R.id.textLink);
		// The button reads the localized task_ad_title and item.link when tapped and starts
		// SimpleWebActivity with them as extras.
		linkButton.setOnClickListener(new View.OnClickListener(){
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(context, SimpleWebActivity.class);
				intent.putExtra("title", context.getResources().getString(R.string.task_ad_title));
				intent.putExtra("url", item.link);
				context.startActivity(intent);
			}
		});

        final GridView gridView = (GridView) view.findViewById(R.id.gridView);
        final LinearLayout repostLayout = (LinearLayout) view.findViewById(R.id.repostContent);
        // Type 1 hides the repost area and uses the image grid, and any other type does the
        // reverse.
        if(item.type == 1) {
            repostLayout.setVisibility(View.GONE);

            // With a null pic the grid is not given an adapter or a click listener, and its
            // visibility stays as inflated.
            if (item.pic != null) {
                gridView.setVisibility(View.VISIBLE);
                final NineGridAdapter gridAdapter = new NineGridAdapter(context, R.layout.image_loader, item.pic);
                gridView.setFocusable(false);
                gridView.setClickable(false);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // The tapped position maps to the adapter's image data, and its bmiddle
                        // address is shown full-screen.
                        showBigImage(gridAdapter.getImageData(position).bmiddle);
                    }
                });
                gridView.setAdapter(gridAdapter);
            }
        } else{
            // The repost branch shows forwardurl as plain text and attaches the open-link handler
            // to that text view.
            gridView.setVisibility(View.GONE);
            repostLayout.setVisibility(View.VISIBLE);
            TextView weiboUrlTv = (TextView) view.findViewById(R.id.weiboUrl);
            weiboUrlTv.setText(item.forwardurl);

            weiboUrlTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Click handling starts with the VdsAgent instrumentation hook, as in the
                    // other listeners here.
                    VdsAgent.onClick(this, v);
                    // 在微博客户端或浏览器中打开微博链接
                    if (!StringTools.isBlank(item.forward_url)) {
                        // A tap does anything only when forward_url is not blank. If the Weibo
                        // client is installed, forward_url is opened through ACTION_VIEW;
                        // otherwise forwardurl, the address shown in weiboUrl, is opened the same
                        // way.
                        if (WeiboManager.getInstance().isWeiboInstalled()) {
                            Uri weiboUri = Uri.parse(item.forward_url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, weiboUri);
                            context.startActivity(intent);
                        } else {
                            Uri weiboUri = Uri.parse(item.forwardurl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, weiboUri);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

		// apply the emoticon
		if(item.isSelected && item.showAd){
			// Only here is the text parsed as HTML before EmoticonManager appends an emoticon to
			// it; unselected or non-ad items show text as plain characters.
			tv.setText(EmoticonManager.getInstance().appendEmoticon(Html.fromHtml(item.text), 1, 15,15));
		}else{
			tv.setText(item.text);
		}
		return view;
	}

    /** 显示大图 **/
    public void showBigImage(String url) {
        // The context must be an Activity, or the cast below throws ClassCastException. Each call
        // adds a new full-screen BigImagePanel over the activity content and loads url into it.
        final BigImagePanel panel = new BigImagePanel(context);
        ((Activity)context).addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.loadImage(url);

        // Tapping anywhere on the panel removes it, which returns the screen to the list.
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
