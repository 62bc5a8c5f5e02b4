/*
 * Shows a pull-to-refresh list of tasks owned by the shared TaskSquareManager singleton, and lets
 * the user filter and sort it. Three controls can change the order: a TabHost and a CustomTabbar
 * that carry the same three titles, and a dropdown sort menu. Each one ends by setting a sort type
 * on the manager and calling refresh. The manager answers through onStrings, which redraws the
 * adapter, hides the spinner, ends the pull gesture and toggles the empty warning. The activity is
 * registered as the manager's listener only between onResume and onPause, and every onResume
 * requests a refresh.
 */
package com.evlato.liuda.ui.screen.tasks;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.detail.SelectListAdapter;
import com.evlato.liuda.control.app1.task.TaskSquareManager;
import com.evlato.liuda.control.app1.task.adapter.TaskAdapter;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.model.TaskData;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.order.OrderListWithTaskActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements StringListener so that the manager can call onStrings when its task data changes; the
 * string arguments are ignored.
 */
public class TaskSquareActivity extends ListActivity implements StringListener{
    /**
     * Wraps the real ListView, which is reached through getRefreshableView() for item clicks and
     * scrolling; set to null in onDestroy.
     */
    private PullToRefreshListView     taskListView;
    private ProgressBar               progressBar;
    /**
     * Built once in onCreate over the list returned by getTasks() and never replaced; onStrings
     * only calls notifyDataSetChanged on it.
     */
    private TaskAdapter               taskAdapter;
    /**
     * Container of the sort menu, toggled by the first tab. Hiding it through that tab or through
     * onClickSubMenuBg is what commits the menu choice via applySortSelection.
     */
    private LinearLayout              sortList;
    /**
     * Made visible only by updateEmptyView, and only when the adapter reports no rows.
     */
    private WarningLayout             emptyWarning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Log.d("TaskSquareActivity","TaskSquareActivity on create....");

        // The layout must be inflated before any findViewById below, or those calls return null.
        setContentView(R.layout.activity_task_square);
        // init header 标题和头部按钮
        Header header = (Header)this.findViewById(R.id.header);
        header.setTitle(R.string.task_square_title);
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
        // The button's text label is hidden, so only its image shows in the header centre.
        ImageButton headerBtnHelp = new ImageButton(this,R.layout.layout_task_help_button);
        headerBtnHelp.getBtnLabel().setVisibility(View.GONE);
        header.addCenter(headerBtnHelp);
        headerBtnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 新手指南按钮跳转到指定内容的 web view
                Intent intent = new Intent(TaskSquareActivity.this, SimpleWebActivity.class);
                intent.putExtra("title", "新手指南");
                // Points at a page bundled in the app's assets, passed to SimpleWebActivity with
                // the "title" extra.
                intent.putExtra("url", "file:///android_asset/localHtml/taskGuide.html");
                startActivity(intent);
            }
        });

        RightTitleButton headerBtn = TitleButtonFactory.getInstance().createRightTitleButton(this);
        headerBtn.setLabel("广场订单");

        List<View> btns = new ArrayList<View>();
        btns.add(headerBtn);

        header.setRightItems(btns);

        headerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 广场订单按钮跳转到订单列表
                Intent intent = new Intent(TaskSquareActivity.this, OrderListWithTaskActivity.class);
                // Tab index 0 and the caller's class name are passed as extras to the order list
                // screen.
                intent.putExtra("tab", 0);
                intent.putExtra("lastScreen", "TaskSquareActivity");
                startActivity(intent);
            }
        });

        // 下拉列表
        sortList = (LinearLayout)findViewById(R.id.sortList);

        //init tab bar 初始化筛选tab：综合排序 原发 转发
        TabHost tabHost = (TabHost)findViewById(R.id.tabbar);
		// setup() is required before addTab when a TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();
		// Each tag equals its indicator text. The touch listener reads the title text back and
		// passes it to setCurrentTabByTag, so the two must stay identical.
		tabHost.addTab(tabHost.newTabSpec("综合排序").setIndicator("综合排序").setContent(R.id.view1));
        tabHost.addTab(tabHost.newTabSpec("原发").setIndicator("原发").setContent(R.id.view2));
        tabHost.addTab(tabHost.newTabSpec("转发").setIndicator("转发").setContent(R.id.view3));
        // The current tab is set before updateTabStyles so that the styling pass highlights tab 0.
        tabHost.setCurrentTab(0);
        updateTabStyles(tabHost);
        initTabTouchListeners(tabHost);

        // 下拉列表
        ExpandableHeightListView listView = (ExpandableHeightListView)findViewById(R.id.sortMenu);
        listView.setExpanded(true);
        initSortMenu(listView);


        // 等待圈
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Hidden at first and shown again once the list is wired up; onStrings hides it when the
        // manager reports.
        progressBar.setVisibility(View.INVISIBLE);

        // 空数据展示view
        emptyWarning = (WarningLayout)findViewById(R.id.empty);
        emptyWarning.setVisibility(View.INVISIBLE);
        emptyWarning.setText("任务被抢光了,<br>过会儿再来看看吧！");

        //init list view
        taskListView = (PullToRefreshListView)this.findViewById(R.id.pull_refresh_list);
        // OnRefreshListener2 gives separate callbacks: pulling down reloads from scratch, pulling
        // up asks for more. Both finish through onStrings calling onRefreshComplete.
        taskListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                TaskSquareManager.getInstance().refresh();

			}
            @Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                TaskSquareManager.getInstance().loadMore();
			}
		});
        // BOTH enables the pull-down and the pull-up gestures, so each callback above can fire.
        taskListView.setMode(PullToRefreshBase.Mode.BOTH);

        ListView realListView = taskListView.getRefreshableView();
        realListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// The task is looked up by the row id argument, cast to int, both here and in the
				// branches below.
				Log.d("TaskSquareActivity", "id:  " + id +"position : " + position + " click item 's name : " +
                        ((TaskData) taskAdapter.getItem((int)id)).taskname);

                // A task whose status equals QIANG_WAN_STATE is not opened; a toast is shown
                // instead.
                if (((TaskData) taskAdapter.getItem((int)id)).task_status == TaskData.QIANG_WAN_STATE) {
                    CalloutManager.getInstance().showHtmlToast("该任务已抢光\n请查看其他进行中的任务");
                }else {
                    Intent intent = new Intent(TaskSquareActivity.this, TaskAcceptActivity.class);
                    // Only the task id is handed to TaskAcceptActivity, under the "taskId" key.
                    intent.putExtra("taskId", ((TaskData) taskAdapter.getItem((int)id)).taskid);
                    startActivity(intent);
                }
			}
        });

        //init task list
        taskAdapter = new TaskAdapter(this,R.layout.list_item_task,TaskSquareManager.getInstance().getTasks());
        taskListView.setAdapter(taskAdapter);

        // Shown here because onResume, which runs after onCreate, starts a refresh; onStrings
        // hides it.
        progressBar.setVisibility(View.VISIBLE);


        //custom tab bar
        final CustomTabbar tabbar = (CustomTabbar)findViewById(R.id.customTabbar);
        tabbar.setSelectedColor(this.getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(this.getResources().getColor(R.color.tab_unselected));

        CustomTab tab1 = new CustomTab(this);
        tab1.setTitle("综合排序");
        // Only the first tab gets the down arrow, scaled to half size, marking it as the one that
        // opens the sort menu.
        tab1.setIconRight(R.drawable.sort_arrow_down);
        tab1.getIconRight().setScaleY(0.5f);
        tab1.getIconRight().setScaleX(0.5f);
        tabbar.addTab(tab1);

        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle("原发");
        tabbar.addTab(tab2);

        CustomTab tab3 = new CustomTab(this);
        tab3.setTitle("转发");
        tabbar.addTab(tab3);

        tabbar.setSelectId(0);

        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {
            @Override
            public void onTabChanged(int id) {
                Log.d("TaskSquareActivity", "custom tabbar selected id:" + tabbar.getId());
            }
        });
        // Dispatches on the tapped tab's title text, so these literals must match the titles set
        // on tab1 to tab3.
        tabbar.setClickItemListener(new CustomTabbar.ClickItemListener() {
            @Override
            public void onItemClick(CustomTab tab) {
                String text = tab.getTitle().getText().toString();

                if (text !=null) {
                    if (text.equals("综合排序")) {
                        Log.d("TaskSquareActivity", "click 综合排序");
                        // Toggles the menu. On the first tap it opens and nothing reloads; on the
                        // next tap it closes, and the branch below commits the chosen sort.
                        sortList.setVisibility(sortList.getVisibility() == View.VISIBLE ? View.GONE:View.VISIBLE);
                        //close sort list and apply sort
                        if (sortList.getVisibility() == View.GONE) {
                            applySortSelection();
                            ((ListView)taskListView.getRefreshableView()).smoothScrollToPosition(0);
                        }
                    }else if (text.equals("原发")) {
                        Log.d("TaskSquareActivity", "click 原发");
                        sortList.setVisibility(View.GONE);
                        // Sort types 4 and 5 lie outside the menu ids 0 to 3, so they never clash
                        // with a menu choice.
                        TaskSquareManager.getInstance().setSortType(4);
                        TaskSquareManager.getInstance().refresh();
                        ((ListView)taskListView.getRefreshableView()).smoothScrollToPosition(0);
                    }else if (text.equals("转发")) {
                        Log.d("TaskSquareActivity", "click 转发");
                        sortList.setVisibility(View.GONE);
                        TaskSquareManager.getInstance().setSortType(5);
                        TaskSquareManager.getInstance().refresh();
                        ((ListView)taskListView.getRefreshableView()).smoothScrollToPosition(0);
                    }
                    // Runs right after refresh is requested, so it reflects the list as it stands
                    // now; onStrings checks again once the manager reports.
                    updateEmptyView();
                }

            }
        });

        // Matches the menu entry preselected in initSortMenu, whose id is 0. The refresh in
        // onResume then uses this sort type.
        TaskSquareManager.getInstance().setSortType(0);

	}

    /**
     * Builds four entries with ids 0 to 3, and only the first starts selected. Each id is passed
     * unchanged to setSortType.
     */
    private void initSortMenu(ExpandableHeightListView sortMenu){

        final List<SelectListData> listData = new ArrayList<SelectListData>();

        SelectListData data = new SelectListData();
        data.setName(localize("综合排序"));
        data.setId(0);
        data.setSelected(true);
        listData.add(data);

        data = new SelectListData();
        data.setName(localize("点击单价由高到低"));
        data.setId(1);
        data.setSelected(false);
        listData.add(data);

        data = new SelectListData();
        data.setName(localize("最新发布"));
        data.setId(2);
        data.setSelected(false);
        listData.add(data);

        data = new SelectListData();
        data.setName(localize("参与人数由多到少"));
        data.setId(3);
        data.setSelected(false);
        listData.add(data);


        final SelectListAdapter adapter = new SelectListAdapter(this, R.layout.list_item_task_account,listData);
        sortMenu.setAdapter(adapter);
        sortMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared before the tapped one is set, so exactly one entry stays
                // selected. applySortSelection relies on this to issue a single refresh.
                for (SelectListData data : listData){
                    data.setSelected(false);
                }
                final SelectListData selectListData = adapter.getItem(position);


                selectListData.setSelected(true);
                adapter.notifyDataSetChanged();
                // Choosing an entry closes the menu and reloads at once, without waiting for the
                // tab to be tapped again.
                sortList.setVisibility(View.GONE);
                Log.d("TaskSquareActivity", selectListData.getName() + selectListData.getId());
                TaskSquareManager.getInstance().setSortType(selectListData.getId());
                TaskSquareManager.getInstance().refresh();
                ((ListView)taskListView.getRefreshableView()).smoothScrollToPosition(0);

            }
        });
    }

    /**
     * Returns its argument unchanged.
     */
    private String localize(String string) {
	    // 暂不做翻译，直接返回原文
        return string;
    }


    //每个tab点击后的处理对应不同的筛选类型设置
    private void initTabTouchListeners(final TabHost tabhost){
        /**
         * 为每个TabWidget添加OnTouchListener
         */
        int mChildCounts = tabhost.getTabWidget().getChildCount();
        // One listener is attached per tab view. The loop covers however many tabs were added in
        // onCreate, three in this case.
        for(int i = 0; i < mChildCounts; i++) {
            tabhost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // Reads the tab's title TextView and casts its CharSequence to String,
                        // which yields the tag used below.
                        String currentTag = (String) ((TextView) v.findViewById(android.R.id.title)).getText();
                        tabhost.setCurrentTabByTag(currentTag);
                        updateTabStyles(tabhost);

                        Log.d("TaskSquareActivity", " currentTag: " + currentTag);

                        if (currentTag !=null) {
                            if (currentTag.equals("综合排序")) {
                                Log.d("TaskSquareActivity", "click 综合排序");
                                sortList.setVisibility(sortList.getVisibility() == View.VISIBLE ? View.GONE:View.VISIBLE);
                                //close sort list and apply sort
                                if (sortList.getVisibility() == View.GONE) {
                                    applySortSelection();
                                }
                            }else if (currentTag.equals("原发")) {
                                Log.d("TaskSquareActivity", "click 原发");
                                sortList.setVisibility(View.GONE);
                                TaskSquareManager.getInstance().setSortType(4);
                                TaskSquareManager.getInstance().refresh();
                            }else if (currentTag.equals("转发")) {
                                Log.d("TaskSquareActivity", "click 转发");
                                sortList.setVisibility(View.GONE);
                                TaskSquareManager.getInstance().setSortType(5);
                                TaskSquareManager.getInstance().refresh();
                            }
                        }
                    }
                    // Returning false leaves the event unconsumed, so the tab view's own touch
                    // handling still runs after this code.
                    return false;
                }
            });
        }
    }

    /**
     * Scans the sort menu for selected entries, setting the sort type and refreshing for each one.
     * Example: after "最新发布" (id 2) is picked, closing the menu calls setSortType(2) and then
     * refresh() once.
     */
    private void applySortSelection() {
        ExpandableHeightListView sortListView = (ExpandableHeightListView)findViewById(R.id.sortMenu);
        // The cast relies on initSortMenu having installed a SelectListAdapter on this view.
        SelectListAdapter adapter = (SelectListAdapter)sortListView.getAdapter();

        int count = adapter.getCount();
        for(int i=0;i<count;i++){
            SelectListData data = adapter.getItem(i);
            if (data.isSelected()) {
                TaskSquareManager.getInstance().setSortType(adapter.getItem(i).getId());
                TaskSquareManager.getInstance().refresh();
            }
        }
    }

    private void updateTabStyles(TabHost tabhost) {
        // Assumes the tab widget's child order matches the tab indices used by getCurrentTab.
        View selTabView = tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab());
        Drawable shape = selTabView.getBackground();
        // Multiplies a fixed ARGB color into the current tab's background drawable.
        shape.setColorFilter(0xFFFF3E59, PorterDuff.Mode.MULTIPLY);

        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            Log.d("TaskSquareActivity", "tab is :" + tabhost.getTabWidget().getChildAt(i).toString());
            TextView textView = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            ImageView iconIamgeView = (ImageView)tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
            iconIamgeView.setScaleX(0.5f);
            iconIamgeView.setScaleY(0.5f);
            // The current tab's title is drawn in wqRed and every other title in wqBlack. Icons
            // stay visible in both cases, and only their selected state differs.
            if (tabhost.getCurrentTab() == i) {
                textView.setTextColor(this.getResources().getColor(R.color.wqRed));
                iconIamgeView.setVisibility(View.VISIBLE);
                iconIamgeView.setSelected(true);
            } else {
                textView.setTextColor(this.getResources().getColor(R.color.wqBlack));
                iconIamgeView.setVisibility(View.VISIBLE);
                iconIamgeView.setSelected(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        // Returns false for every key, including back after finish().
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics and push calls here are paired with their onResume counterparts.
        MobclickAgent.onPause(this);
        JPushInterface.onPause(TaskSquareActivity.this);

        // Unregistering means a paused screen receives no onStrings calls; the next onResume
        // registers again.
        TaskSquareManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(TaskSquareActivity.this);

        // The listener is added before refresh so that the result of that refresh reaches this
        // activity.
        TaskSquareManager.getInstance().addListener(this);
        TaskSquareManager.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the activity's references to the list view, spinner and adapter.
        taskListView = null;
        progressBar = null;
        taskAdapter = null;

        Log.d("TaskSquareActivity", "MyTaskActivity on destroy....");
    }

    @Override
    public void onStrings(String... params) {
        taskAdapter.notifyDataSetChanged();
        this.progressBar.setVisibility(View.INVISIBLE);

        // Ends the pull-to-refresh indicator that a pull-down or pull-up gesture started.
        taskListView.onRefreshComplete();
        // check list is empty or not
        updateEmptyView();
    }

    /**
     * Has the public (View) signature that a layout's android:onClick attribute needs. It closes
     * the sort menu and commits the selected entry, the same as the tab's second tap.
     */
    public void onClickSubMenuBg(View view) {
        sortList.setVisibility(View.GONE);
        applySortSelection();
    }

    /**
     * Any count of zero or less shows the warning; any other count hides it with INVISIBLE, so it
     * keeps its place in the layout.
     */
    private void updateEmptyView(){
        // check list is empty or not
        if(taskAdapter.getCount() <= 0){
            emptyWarning.setVisibility(View.VISIBLE);
        }else{
            emptyWarning.setVisibility(View.INVISIBLE);
        }
    }
}
