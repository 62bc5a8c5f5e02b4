/*
 * Shows the industry classes from OnlineClassManager in a grid as a read-only view: tapping an
 * item only redraws the grid and never changes its selection. Ids passed in as a comma-separated
 * extra are parsed in onCreate, but items are marked only when a list reply arrives in onStrings.
 * Each onResume registers the listener, requests the classes and shows the spinner; onPause
 * removes the listener.
 */
package com.evlato.liuda.ui.screen.newMedia.online.subpage;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.manager.OnlineClassManager;
import com.evlato.liuda.control.app1.manager.adapter.SelectListAdapter;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行业类别
 */
public class OnlineClassActivity extends BaseActivity implements StringListener {
    private ProgressBar progressBar;
    private ExpandableGridView gridView;
    private SelectListAdapter adapter;
    private List<String> selectedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        setContentView(R.layout.activity_online_class);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("行业分类");

        header.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text));


        gridView = (ExpandableGridView) findViewById(R.id.gridView);
        // The adapter is created on the list the manager returns at this point; onStrings only
        // calls notifyDataSetChanged and never sets a new list.
        adapter = new SelectListAdapter(this, R.layout.item_media_class, OnlineClassManager.getInstance().getClassList());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item clicks do not toggle selection here; they only redraw the grid.
                adapter.notifyDataSetChanged();
            }
        });
        gridView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Kept hidden until onResume starts a request.
        progressBar.setVisibility(View.INVISIBLE);

        if (getIntent() != null) {
            String ids = getIntent().getStringExtra("ids");
            if (ids != null && !StringTools.isBlank(ids)) {
                // Splits on a comma; for example "3,7" becomes ["3","7"], which is matched against
                // item ids as strings in onStrings.
                selectedIds = StringTools.splitToList(ids, "\\,");
            }
        }

    }

    @Override
    public void onStrings(String... msg) {
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);

        // Each item is set from selectedIds as a string; an item with id 7 becomes "7" and is
        // selected only if that exact string is in the list, and all other items are deselected.
        for (int p = 0; p < adapter.getCount(); p++) {
            String id = "" + adapter.getItem(p).getId();
            if (selectedIds.indexOf(id) != -1) {
                adapter.getItem(p).setSelected(true);
            } else {
                adapter.getItem(p).setSelected(false);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        OnlineClassManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        OnlineClassManager.getInstance().addListener(this);

        // Each resume requests the list again and shows the spinner until onStrings hides it.
        OnlineClassManager.getInstance().requestClasses();
        progressBar.setVisibility(View.VISIBLE);
    }

}
