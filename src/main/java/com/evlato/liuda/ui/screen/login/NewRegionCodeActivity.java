/*
 * Lists the region codes from RegionCodeManager2 in a vertical RecyclerView and lets the user pick
 * one. A tap stores the item's position as the singleton's selected index, sets RESULT_OK with an
 * empty Intent and finishes. Callers therefore read the choice from RegionCodeManager2, not from
 * the result data. Leaving with the back button sets no OK result, and the caller shown keeps its
 * current region.
 */
package com.evlato.liuda.ui.screen.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.detail.RegionCodeManager2;
import com.evlato.liuda.control.app1.c.adapter.RegionRecyclerAdapter;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.headers.SoleHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

public class NewRegionCodeActivity extends BaseSwipeBackActivity {
    private RecyclerView regionList;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_region_code);
        SoleHeader soleHeader = (SoleHeader)findViewById(R.id.header);
        soleHeader.setTitle("选择国家和地区");
        soleHeader.addToTlContainer(BackButtonFactory.getInstance().createBackButton(this,R.layout.back_button_sole));
        initList(this);
    }

    private void initList(Context context) {
        this.context = context;
        // The adapter gets the same array that callers index with getSelectedIndex, so a click
        // position is stored directly as that index.
        RegionRecyclerAdapter regionRecyclerAdapter = new RegionRecyclerAdapter(this,R.layout.list_item_region_code, RegionCodeManager2.getInstance().getRegionCodes());
        regionList = (RecyclerView)findViewById(R.id.rv_refresh_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        regionList.setLayoutManager(linearLayoutManager);
        regionList.setHasFixedSize(true);
        regionList.setNestedScrollingEnabled(false);
        regionList.setAdapter(regionRecyclerAdapter);

        regionRecyclerAdapter.setListener(new RegionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                RegionCodeManager2.getInstance().setSelectedIndex(position);

                Intent i = new Intent();
                // The Intent carries no extras; RESULT_OK alone tells the caller to re-read the
                // singleton.
                NewRegionCodeActivity.this.setResult(Activity.RESULT_OK,i);
                NewRegionCodeActivity.this.finish();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

}
