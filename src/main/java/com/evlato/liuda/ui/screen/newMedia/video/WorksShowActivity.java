/*
 * Lists the works passed in as two comma-joined extras, "title" and "caseinfourl". onCreate splits
 * both strings by comma and pairs the i-th title with the i-th picture in a VideoWorksData. The
 * pairs are shown through VideoWorksAdapter in an ExpandableHeightListView.
 */
package com.evlato.liuda.ui.screen.newMedia.video;

import android.os.Bundle;
import android.view.View;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.manager.adapter.VideoWorksAdapter;
import com.evlato.liuda.model.VideoWorksData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class WorksShowActivity extends BaseSwipeBackActivity {
    private List<VideoWorksData> works = new ArrayList<>();
    private ExpandableHeightListView listView;
    private String title = "";
    private String caseInfoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_show);
        if(getIntent() != null) {
            title = getIntent().getStringExtra("title");
            caseInfoUrl = getIntent().getStringExtra("caseinfourl");
        }

        Header header = (Header)findViewById(R.id.header);
        header.setTitle("作品展示");
        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this);
        List<View> lefts = new ArrayList<>();
        lefts.add(backBtn);
        header.setLeftItems(lefts);

        // String.split drops trailing empty parts, so "A,B," yields the same two titles as "A,B".
        String[] titles = title.split("\\,");
        String[] pics = caseInfoUrl.split("\\,");
        // The picture list sets the item count; for example "A,B" and "u1,u2" give two items,
        // (A,u1) and (B,u2), in that order.
        for (int i=0; i<pics.length; ++i) {
            VideoWorksData data = new VideoWorksData();
            data.title = titles[i];
            data.pic = pics[i];
            works.add(data);
        }

        listView = (ExpandableHeightListView) findViewById(R.id.listview);
        VideoWorksAdapter adapter = new VideoWorksAdapter(this, R.layout.item_video_works, works);
        listView.setAdapter(adapter);
    }
}
