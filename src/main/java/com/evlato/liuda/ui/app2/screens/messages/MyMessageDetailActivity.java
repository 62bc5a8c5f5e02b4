/*
 * Shows the messages of the type chosen on the previous screen, taken from
 * MessageDetailManager.getDisplayedMessages. Pulling down refreshes and pulling up loads more.
 * Tapping a message posts a LinkPageEvent through EventBridge based on its linkpage code. The
 * listener is added in onResume and removed in onPause, and only a notification whose first string
 * is "MessageDetailManager" redraws the list. onCreate calls requestDetailInfo once per creation,
 * while onResume calls refresh each time the screen returns.
 */
package com.evlato.liuda.ui.app2.screens.messages;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.control.app2.message.MessageDetailManager;
import com.evlato.liuda.control.app2.messages.adapter.MessageAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.messages.MessageData;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.layouts.WarningLayout;
import com.evlato.liuda.utils.StringTools;

public class MyMessageDetailActivity extends AppCompatActivity implements StringListener{
    private PullToRefreshListView listView;
    private MessageAdapter detailAdapter;
    private WarningLayout emptyLayout;
    private ProgressBar progressBar;
    private BackButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 19 is the KitKat API level. requestWindowFeature must come before setContentView.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_my_message_detail);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("我的消息");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The message is fetched by id cast to int, which relies on the adapter's ids
                // matching its item indexes.
                MessageData item = (MessageData) detailAdapter.getItem((int) id);

                String linkpage = item.linkpage;
                String linkid = item.linkid;

                // The null check comes first so that the equals and isBlank calls never see null.
                // A null, blank or "99" code does nothing.
                if(linkpage == null || linkpage.equals("99") || StringTools.isBlank(linkpage)){
                    //不处理
                } else if(linkpage.equals("102")|| linkpage.equals("101")){
                    //需要跳转h5页面
                    LinkPageEvent result = new LinkPageEvent("shwo page" , "101", item.title,item.wapurl);
                    EventBridge.post(result);
                }else {
                    // Every other code is posted with its own linkpage and linkid, and the title
                    // and wapurl are not sent.
                    LinkPageEvent result = new LinkPageEvent("shwo page",linkpage, linkid);
                    EventBridge.post(result);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                MessageDetailManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                MessageDetailManager.getInstance().loadMore();
            }
        });
        // BOTH enables pull-down for refresh and pull-up for loadMore, unlike the category list,
        // which has pulling disabled.
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        detailAdapter = new MessageAdapter(this,R.layout.list_item_msg_detail, MessageDetailManager.getInstance().getDisplayedMessages());
        listView.setAdapter(detailAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.icon_case_empty);

        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setText(StringTools.wrapColor("暂无数据","#a9a9a9"));

        // This runs before onResume registers the listener, so any notification sent before then
        // does not reach this activity. The refresh in onResume leads to the redraw.
        MessageDetailManager.getInstance().requestDetailInfo();
    }
    @Override
    protected void onResume() {
        super.onResume();

        progressBar.setVisibility(View.VISIBLE);
        MessageDetailManager.getInstance().addListener(this);
        // The progress bar shown just above stays visible until MessageDetailManager notifies and
        // refreshView hides it.
        MessageDetailManager.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener on pause keeps notifications from redrawing a screen that is not
        // in the foreground.
        MessageDetailManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... strings) {
        // With no strings, or with a different first string, nothing is redrawn.
        if(strings.length > 0){
            switch(strings[0]){
                case "MessageDetailManager":
                    refreshView();
                    break;
            }
        }
    }

    private void refreshView(){
        detailAdapter.notifyDataSetChanged();

        // Stops the pull-down or pull-up animation that started the refresh or loadMore.
        listView.onRefreshComplete();

        progressBar.setVisibility(View.GONE);
        // Emptiness is checked after notifyDataSetChanged, so the empty view follows the latest
        // displayed messages.
        if(detailAdapter.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

    }
}
