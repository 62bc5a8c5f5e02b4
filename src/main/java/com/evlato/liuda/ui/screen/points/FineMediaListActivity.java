/*
 * Shows HomeMediaManager's excellent-media list in an expandable list and redraws it when the
 * manager reports a change. The adapter is built once in onCreate over the list from
 * getExcellentList. onResume asks the manager for the point rank and registers this activity as a
 * string listener, and onPause removes it, so change events arrive only while the screen is in
 * front. onStrings redraws the list when the matching event arrives.
 */
package com.evlato.liuda.ui.screen.points;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.medias.HomeMediaManager;
import com.evlato.liuda.control.app1.medias.adapter.MokaAdapter;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FineMediaListActivity extends BaseSwipeBackActivity implements StringListener{

    private ExpandableHeightListView mediaList;
    private MokaAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       setContentView(R.layout.activity_fine_media_list);

        Header header = (Header)this.findViewById(R.id.header);
        header.setTitle("优秀自媒体");
        // The back button becomes the only left item of the header.
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        mediaList = (ExpandableHeightListView)this.findViewById(R.id.fineMediaList);
        mediaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
            }
        });
        // The adapter keeps the list returned here; later changes reach the screen through
        // notifyDataSetChanged in onStrings, not by building a new adapter.
        adapter = new MokaAdapter(this, R.layout.list_item_fine_media_child, HomeMediaManager.getInstance().getExcellentList());
        mediaList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics and push sessions opened here are closed in onPause, keeping each pair of
        // calls matched.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        HomeMediaManager.getInstance().requestPointRank();
        HomeMediaManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        HomeMediaManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... arg) {
        if(arg.length > 0){
            // Both the sender tag and the event text "execllent media change" must match exactly;
            // every other message is ignored.
            if(arg[0].equals("HomeMediaManager")){
                if(arg[1].equals("execllent media change")){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
