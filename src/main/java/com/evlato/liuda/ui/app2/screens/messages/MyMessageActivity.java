/*
 * Lists the message categories held by the MessageManager singleton. Tapping a category stores its
 * type in MessageDetailManager and opens MyMessageDetailActivity. The activity registers as a
 * listener in onResume and removes itself in onPause, so updates reach it only while it is in the
 * foreground. Each resume shows the progress bar and asks for a refresh. A notification whose
 * first string is "MessageManager" redraws the list, ends any refresh animation, hides the
 * progress bar and switches the empty-state view on or off.
 */
package com.evlato.liuda.ui.app2.screens.messages;

import android.content.Intent;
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
import com.evlato.liuda.control.app2.message.MessageDetailManager;
import com.evlato.liuda.control.app2.message.MessageManager;
import com.evlato.liuda.control.app2.messages.adapter.MessageTypeAdapter;
import com.evlato.liuda.model.app2.messages.MessageData;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.layouts.WarningLayout;
import com.evlato.liuda.utils.StringTools;

public class MyMessageActivity extends AppCompatActivity implements StringListener{
    private PullToRefreshListView listView;
    private MessageTypeAdapter messageAdapter;
    private WarningLayout emptyLayout;
    private ProgressBar progressBar;
    private BackButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

              // From KitKat on, the title bar is dropped and the status bar made translucent.
              // requestWindowFeature has to run before setContentView, or Android rejects it.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                       requestWindowFeature(Window.FEATURE_NO_TITLE);
                       getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                  }

        setContentView(R.layout.activity_my_message);

        Header header =  (Header) findViewById(R.id.header);
        header.setTitle("我的消息");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by id cast to int, not by position, so this relies on the
                // adapter's item ids matching its item indexes.
                MessageData item = (MessageData) messageAdapter.getItem((int) id);
                // The detail screen gets no intent extras, so the chosen type reaches it only
                // through the MessageDetailManager singleton and must be set before startActivity.
                MessageDetailManager.getInstance().setType(item.type);

                Intent intent = new Intent();
                intent.setClass(MyMessageActivity.this,MyMessageDetailActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                MessageManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                MessageManager.getInstance().loadMore();
            }
        });
        // With pulling disabled, the list changes only through the refresh started in onResume.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);


        // The adapter wraps the list returned by getMessages. refreshView passes it no new data,
        // so the rows shown are whatever that list holds when notifyDataSetChanged runs.
        messageAdapter = new MessageTypeAdapter(this,R.layout.list_item_msg,MessageManager.getInstance().getMessages());
        listView.setAdapter(messageAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // It stays hidden here and is made visible again on each onResume.
        progressBar.setVisibility(View.INVISIBLE);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.icon_case_empty);

        // The empty view stays hidden until the first result arrives, so an empty list does not
        // flash it before loading ends.
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setText(StringTools.wrapColor("暂无数据","#a9a9a9"));
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The progress bar is shown before the refresh starts. refreshView hides it once
        // MessageManager notifies.
        progressBar.setVisibility(View.VISIBLE);
        MessageManager.getInstance().addListener(this);
        MessageManager.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener here pairs with adding it in onResume, so resume and pause cycles
        // never add this activity twice.
        MessageManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... strings) {
        // A call with no strings, or one whose first string is anything other than
        // "MessageManager", is ignored.
        if(strings.length > 0){
            switch (strings[0]) {
                case "MessageManager":
                   refreshView();
                    break;
            }
        }
    }

    private void refreshView(){
        messageAdapter.notifyDataSetChanged();

        // Ends the pull-to-refresh animation, if one is running, once data has arrived.
        listView.onRefreshComplete();

        progressBar.setVisibility(View.GONE);
        // isEmpty is checked after notifyDataSetChanged, so the empty view follows the current
        // data.
        if(messageAdapter.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

    }
}
