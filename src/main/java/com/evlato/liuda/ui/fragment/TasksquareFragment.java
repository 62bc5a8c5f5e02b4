/*
 * Shows the task square list for an int type given in the arguments, using a TaskSquareManager as
 * the data source and a CountdownTaskAdapter with two row layouts. Pull-to-refresh calls refresh()
 * and load-more calls loadNextPage(). Results come back through onStrings while the fragment is
 * resumed, and each result redraws the rows, updates the empty notice and stops the swipe
 * indicators. Tapping a task either posts a message event or opens the task's detail screen,
 * depending on its num and expire values.
 */
package com.evlato.liuda.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.task2.TaskSquareManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.CountdownTaskAdapter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.tasksquare.TaskData;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.screen.tasksquare.TaskDetailActivity;
import com.evlato.liuda.utils.LogUtils;

@Instrumented
public class TasksquareFragment extends Fragment implements StringListener {
    private RecyclerView recyclerView;
    private CountdownTaskAdapter adapter;
    private SwipeLoadingListeners loadingHelper;
    private SwipeLoadingLayout swipeLayout;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    private TaskSquareManager controller;

    /**
     * Type from the arguments; 0 until onCreateView reads it.
     */
    private int type = 0;

    /**
     * Returns a new fragment carrying the type under "type". onCreateView requires these
     * arguments, since getArguments() is null without them.
     */
    public TasksquareFragment newInstance(int type) {
        TasksquareFragment fragment = new TasksquareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View object = inflater.inflate(R.layout.fragment_tasksquare, container, false);
        type = getArguments().getInt("type");
        // Built after the type is read and before setupAdapter, which needs controller.getTasks().
        // initViews must run before setupAdapter so recyclerView is set.
        controller = new TaskSquareManager(type);
        initViews(object);
        setupAdapter();
        setupSwipeListeners();
        return object;
    }

    private void setupSwipeListeners() {

        // Gestures only start loads. handleListChange turns both indicators off when the manager
        // reports the new list.
        loadingHelper.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                controller.refresh();
            }
        });

        loadingHelper.setLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                controller.loadNextPage();
            }
        });
    }

    private void initViews(View object) {

        recyclerView = (RecyclerView) object.findViewById(R.id.swipe_target);
        swipeLayout = (SwipeLoadingLayout) object.findViewById(R.id.swipeLoadingLayout);

        loadingHelper = new SwipeLoadingListeners(swipeLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        progressBar = (ProgressBar) object.findViewById(R.id.progressBar);

        // Visible until the first callback; updateEmptyState hides it.
        progressBar.setVisibility(View.VISIBLE);

        emptyLayout = (WarningLayout) object.findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

    }

    private void setupAdapter() {
        // Both row layouts are handed to CountdownTaskAdapter, which decides which one each row
        // uses.
        adapter = new CountdownTaskAdapter(getContext(), controller.getTasks(), R.layout.layout_item_task_square, R.layout.layout_item_task_square_ing);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CountdownTaskAdapter.OnTaskClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // Reads the task by position from controller.getTasks() rather than from the item
                // argument. A task with num "0" and expire at or below 0 posts a "show message"
                // CodedItem carrying the tips_task_qiang_gaung string on EventBridge, and no
                // screen opens. For example, num "0" with expire 0 shows the message, while num
                // "0" with expire 120, or num "3", opens TaskDetailActivity with the task id.
                if (((TaskData) controller.getTasks().get(position)).num.equals("0") && ((TaskData) controller.getTasks().get(position)).expire <= 0L) {
                    EventBridge.post(new CodedItem("show message", getResources().getString(R.string.tips_task_qiang_gaung)));
                } else {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("id", ((TaskData) controller.getTasks().get(position)).id);
                    startActivity(intent);
                }


            }
        });
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        LogUtils.logInfo("TasksquareFragment", "onResume" + type);
        // Added before checkTabAndRefresh so the refresh started there reports back to this
        // fragment. onPause removes it.
        controller.addListener(this);
        checkTabAndRefresh();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        LogUtils.logInfo("TasksquareFragment", "onPause" + type);
        controller.removeListener(this);
    }


    private void updateEmptyState() {
        progressBar.setVisibility(View.INVISIBLE);
        // A count of zero or less shows the empty notice, and anything more hides it. The spinner
        // is hidden with INVISIBLE, which keeps its space.
        if (adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // May run before onCreateView, while controller is null; checkTabAndRefresh guards that
        // case.
        checkTabAndRefresh();
    }

    private void checkTabAndRefresh() {
        LogUtils.logWarning("TasksquareFragment", "type:" + type);
        // Refreshes only if the type maps to a tab (indexOfTab is not -1), the manager exists, and
        // that index equals the static TaskSquareManager.currentTab. For example, a type at index
        // 1 refreshes when currentTab is 1 and stays idle when it is 2. Both onResume and the
        // visibility hint can trigger this.
        if (TaskSquareManager.indexOfTab(type) != -1
                && controller != null
                && TaskSquareManager.indexOfTab(type) == TaskSquareManager.currentTab) {
            controller.refresh();
        }
    }

    @Override
    public void onStrings(String... strings) {
        // Only the "TasksquareManager" tag triggers a redraw, and other tags are ignored. An empty
        // array throws ArrayIndexOutOfBoundsException, and a null first string throws
        // NullPointerException.
        switch (strings[0]) {
            case "TasksquareManager":
                handleListChange();
                break;
        }
    }

    /**
     * Runs on each manager update. It redraws the rows, settles the empty state, and stops both
     * indicators, since either gesture may have started the load.
     */
    private void handleListChange() {
        LogUtils.logWarning("TasksquareFragment", "on list change !!!");
        adapter.notifyDataSetChanged();

        LogUtils.logWarning("TasksquareFragment", adapter.toString() + "/" + adapter.getItemCount());
        updateEmptyState();
        loadingHelper.setLoadingMore(false);
        loadingHelper.setRefreshing(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

}
