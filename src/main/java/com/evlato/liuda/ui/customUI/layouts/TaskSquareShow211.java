/*
 * Builds a block of five task sections, numbered 1 to 5, each a titled grid of tasks with a "more"
 * button. Section contents, titles and tab targets all come from the shared TaskShowGroupManager
 * singleton. bindTopShow wires one section: it finds the child view by name, fills a TaskAdapter
 * and attaches the click handlers. All five sections are bound at construction and again on every
 * attach to a window. While attached, the view listens to the manager and rebinds only the
 * sections a change message names.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.task2.TaskShowGroupManager;
import com.evlato.liuda.control.app1.task2.TaskTabManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.TaskAdapter;
import com.evlato.liuda.model.tasksquare.TaskData;
import com.evlato.liuda.ui.screen.tasksquare.ShowDetailActivity;
import com.evlato.liuda.utils.LogUtils;

import java.util.List;

/**
 * Implements StringListener so that TaskShowGroupManager can push change messages to onStrings
 * between attach and detach.
 */
public class TaskSquareShow211 extends LinearLayout implements StringListener {
    /**
     * Context kept from construction and used for resource lookups, adapters and starting
     * activities.
     */
    private Context context;

    public TaskSquareShow211(Context context) {
        super(context);
        // The layout must be inflated before init, because init binds the sections and looks up
        // the topshow child views inside this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_home_task_show_211, this);
        init(context);
    }

    public TaskSquareShow211(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_home_task_show_211, this);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        loadAllTopShows();
    }

    private void loadAllTopShows() {
        // Section numbers run from 1 to 5 inclusive, and every helper below switches on this same
        // number.
        for (int i = 1; i < 6; i++) {
            bindTopShow(i);
        }
    }

    /**
     * Each call builds a new layout manager, adapter and set of listeners, replacing what the
     * section had, so calling it again refreshes the section.
     */
    private void bindTopShow(final int type) {
        // The section view is found by resource name: type 3 looks up the id named "topshow3", so
        // the layout needs ids topshow1 through topshow5.
        View item = findViewById(getResources().getIdentifier("topshow" + type, "id", context.getPackageName()));
        TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);

        tvTitle.setText(getTopShowTitle(type));

        RecyclerView rv_list = (RecyclerView) item.findViewById(R.id.rv_refresh_list);
        // Column count comes from getColumnCount: 3 for section 1, 4 for sections 2 to 4, 5 for
        // section 5.
        GridLayoutManager layoutManager = new GridLayoutManager(context, getColumnCount(type));
        rv_list.setLayoutManager(layoutManager);
        rv_list.setHasFixedSize(true);
        rv_list.setNestedScrollingEnabled(false); //不可以滚动

        TaskAdapter taskAdapter = new TaskAdapter(context, R.layout.layout_item_top_show_1, getTaskList(type));
        rv_list.setAdapter(taskAdapter);
        taskAdapter.setListener( new TaskAdapter.OnTaskClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                Intent intent = new Intent(context, ShowDetailActivity.class);
                // The list is fetched again at tap time rather than captured, so the id is read
                // from whatever list the manager holds when the item is tapped.
                intent.putExtra("id",getTaskList(type).get(position).id);

                context.startActivity(intent);
            }
        });

        //点击查看更多
        item.findViewById(R.id.btnMore).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                LogUtils.logWarning("TaskSquareShow","gettab :"+getTabId(type));
                // Opens a link page with the fixed code "13" and the tab index from getTabId as a
                // string; sections 1 and 5 always pass "0".
                MainActivity.openLinkPage(context,"13", getTabId(type)+"");
            }
        });
    }


    /**
     * Maps sections 2, 3 and 4 to the position of the first, second and third group id among
     * TaskTabManager's tabs; any other section yields 0.
     */
    private int getTabId(int type){
        int tabId = 0;

        switch (type) {
            case 2:
                tabId = TaskTabManager.getInstance().indexOfTab( TaskShowGroupManager.getInstance().getFirstId());

                break;
            case 3:
                tabId = TaskTabManager.getInstance().indexOfTab(TaskShowGroupManager.getInstance().getSecondId());


                break;
            case 4:
                tabId = TaskTabManager.getInstance().indexOfTab(TaskShowGroupManager.getInstance().getThirdId());

                break;
        }

        return tabId;
    }
    /**
     * Section 1 gets 3 columns, sections 2 to 4 get 4 and section 5 gets 5; any other number
     * yields 0.
     */
    private int getColumnCount(int type) {
        int count = 4;

        switch (type) {
            case 1:
                count = 3;
                break;
            case 2:
                count = 4;
                break;
            case 3:
                count = 4;
                break;
            case 4:
                count = 4;
                break;
            case 5:
                count = 5;
                break;
            default:
                count = 0;
                break;
        }

        return count;
    }

    /**
     * Sections 1 and 5 read the two show lists and sections 2 to 4 read the three group lists; any
     * other number returns null.
     */
    private List<TaskData> getTaskList(int type) {
        List<TaskData> taskList = null;

        switch (type) {
            case 1:
                taskList = TaskShowGroupManager.getInstance().getShowOne();
                break;
            case 2:
                taskList = TaskShowGroupManager.getInstance().getFirstGroup();
                break;
            case 3:
                taskList = TaskShowGroupManager.getInstance().getSecondGroup();
                break;
            case 4:
                taskList = TaskShowGroupManager.getInstance().getThirdGroup();
                break;
            case 5:
                taskList = TaskShowGroupManager.getInstance().getShowThree();
                break;
        }

        return taskList;
    }

    /**
     * Sections 1 and 5 have fixed literal titles, while sections 2 to 4 take the class names of
     * the three groups; anything else gets an empty string.
     */
    private String getTopShowTitle(final int type) {
        String title = "";

        switch (type) {
            case 1:
                title = "热门推荐";
                break;
            case 2:
                title = TaskShowGroupManager.getInstance().getFirstClassName();
                break;
            case 3:
                title = TaskShowGroupManager.getInstance().getSecondClassName();
                break;
            case 4:
                title = TaskShowGroupManager.getInstance().getThirdClassName();
                break;
            case 5:
                title = "热门达人";
                break;
        }

        return title;
    }

    /**
     * Rebinding on attach picks up data that changed while the view was detached and not
     * listening.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TaskShowGroupManager.getInstance().addListener(this);
        loadAllTopShows();
    }

    /**
     * Unregistering pairs with addListener in onAttachedToWindow, so the singleton stops holding
     * this view and calling it after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TaskShowGroupManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... strings) {
        String cmd;
        Log.d("TaskSquareShow","other send top show change");
        // Only messages whose first string is "TaskShowManager" and that carry a second string are
        // acted on; all others are ignored.
        if (strings.length > 0) {
            cmd = strings[0];
            switch (cmd) {
                case "TaskShowManager":
                    if (strings.length > 1) {
                        String val = strings[1];
                        int type = -1;
                        // Turns the message text into an index from 0 to 2, or leaves -1 for
                        // unknown text, which then matches no case below.
                        switch (val) {
                            case "task show 1 change":
                                type = 0;
                                break;
                            case "task show 2 change":
                                type = 1;
                                break;
                            case "task show 3 change":
                                type = 2;
                                break;
                        }

                        // Index 0 rebinds section 1, index 1 rebinds the group sections 2, 3 and
                        // 4, and index 2 rebinds section 5; for example, "task show 2 change"
                        // refreshes sections 2 to 4.
                        switch (type) {
                            case 0:
                                bindTopShow(1);
                                break;
                            case 1:
                                bindTopShow(2);
                                bindTopShow(3);
                                bindTopShow(4);
                                break;
                            case 2:
                                bindTopShow(5);
                                break;
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

}
