/*
 * A two-column grid of tasks, fed by a TaskShowManager that each instance creates for itself.
 * While attached, the view listens to that manager and redraws when it is attached. A notification
 * keyed TaskShowManager sets the adapter again and hides the block when there are no tasks, and
 * refresh asks the manager to reload. Tapping a task opens ShowDetailActivity with its id, or in
 * the case described in the click listener, link page 13 with a notice. The more button also opens
 * link page 13.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.task2.TaskShowManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.TaskAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.tasksquare.TaskData;
import com.evlato.liuda.ui.screen.tasksquare.ShowDetailActivity;

public class TaskSquareShow extends LinearLayout implements StringListener {

    private Context context;
    private RecyclerView recyclerView;
    private View moreButton;
    /**
     * Created per view and not shared. Its task list backs the adapter and the lookups in the
     * click listener.
     */
    private TaskShowManager taskManager;
    private TaskAdapter adapter;

    public TaskSquareShow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_home_task_show, this);
        initView(context);
    }


    public TaskSquareShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_home_task_show, this);
        initView(context);
    }

    public RecyclerView getListView() {
        return recyclerView;
    }


    private void refreshList() {
        // Sets the same adapter again so the RecyclerView binds every item view afresh.
        recyclerView.setAdapter(adapter);
        // An empty task list hides the whole block with GONE, so it takes no layout space.
        if (taskManager.getTasks().size() == 0) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    private void initView(final Context context) {
        this.context = context;

        taskManager = new TaskShowManager();

        recyclerView = (RecyclerView) findViewById(R.id.rv_refresh_list);

        // Two columns. Nested scrolling is turned off below, so an enclosing scroll container
        // moves the grid as a whole.
        GridLayoutManager mgr = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new TaskAdapter(context,
                R.layout.layout_item_task_show_v210,
                taskManager.getTasks());
        recyclerView.setAdapter(adapter);

        adapter.setListener(new TaskAdapter.OnTaskClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {

                // A task with num "0" and expire at or below 0 opens the task square page with a
                // notice instead of the detail screen. num is compared as text, so only exactly
                // "0" counts.
                if (taskManager.getTasks().get(position).num.equals("0") && taskManager.getTasks().get(position).expire <= 0) {
                    // The link page id 13 is passed as a string, and the notice text is posted as
                    // a show message event along with it.
                    MainActivity.openLinkPage(context, "13");
                    EventBridge.post(new CodedItem("show message", context.getResources().getString(R.string.tips_task_qiang_gaung)));
                } else {
                    // The task is read by position from the manager's list rather than from the
                    // data argument.
                    Intent intent = new Intent(context, ShowDetailActivity.class);
                    intent.putExtra("id", taskManager.getTasks().get(position).id);
                    context.startActivity(intent);
                }
            }
        });

        moreButton = findViewById(R.id.btnMore);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MainActivity.openLinkPage(context, "13");
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing on attach shows or hides the block for the tasks already held, without
        // waiting for a notification. The listener is removed again on detach.
        taskManager.addListener(this);
        refreshList();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        taskManager.removeListener(this);
    }

    @Override
    public void onStrings(String... values) {
        Log.d("TaskSquareShow", "other send top show change");
        // Only a first value of TaskShowManager redraws the list. Empty calls and other keys are
        // ignored.
        if (values.length > 0) {
            String key = values[0];
            switch (key) {
                case "TaskShowManager":
                    refreshList();
                    break;
            }
        }
    }

    public void refresh() {
        // Delegates to the manager. Anything the manager reports back reaches this view only
        // through onStrings, and only while the view is attached.
        taskManager.refresh();
    }
}
