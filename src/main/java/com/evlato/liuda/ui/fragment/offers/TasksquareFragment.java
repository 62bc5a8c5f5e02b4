/*
 * Shows one tab of the task square as a pull-to-refresh list fed by a TasksquareManager created
 * for the tab's type. The view setup order is the same as the user's own task list: read the type,
 * create the manager, then build the views, the adapter over the manager's items, and the refresh
 * and load-more gestures. While resumed, the fragment is registered with the manager. A
 * "TasksquareManager" callback redraws rows, toggles the empty notice, and ends both swipe
 * indicators. A tap either posts a tip event for a task that cannot be taken or opens the task
 * detail.
 */
package com.evlato.liuda.ui.fragment.offers;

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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.tasklist.TaskSquareAdapter;
import com.evlato.liuda.control.app1.tasks.TasksquareManager;
import com.evlato.liuda.model.tasksquare.TaskData;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.screen.offers.TaskDetailActivity;
import com.evlato.liuda.utils.LogUtils;

/**
 * 任务广场的fragment
 */
@Instrumented
public class TasksquareFragment extends Fragment implements StringListener {
    private RecyclerView recyclerView;
    private TaskSquareAdapter adapter;
    private SwipeLoadingLayout swipeLayout;
    private ProgressBar progressBar;
    private WarningLayout emptyView;
    private SwipeLoadingListeners loadingController;
    private TasksquareManager presenter;
    /**
     * Tab type from the "type" argument; 0 until onCreateView reads it.
     */
    private int type = 0;


    /**
     * 为程序创建一个fragment实例
     */
    public TasksquareFragment newInstance(int pages) {
        // The value is stored under "type", which onCreateView reads. The method runs on an
        // existing instance and builds a separate fragment.
        TasksquareFragment fragment = new TasksquareFragment();
        Bundle args = new Bundle();
        args.putInt("type", pages);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 为fragment创建视图（加载布局）时调用
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tasksquare, container, false);

        // Throws if the fragment has no arguments, because getArguments() then returns null.
        type = getArguments().getInt("type");
        // Created before initViews, setupAdapter and setupListeners, because the adapter takes
        // presenter.getItems() and the gestures call the presenter.
        presenter = new TasksquareManager(type);
        initViews(rootView);
        setupAdapter();
        setupListeners();
        return rootView;
    }

    private void setupListeners() {
        loadingController.setRefreshListener(new com.aspsine.swipetoloadlayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps turning until onListChanged stops it after the manager's
                // callback.
                presenter.refresh();
            }
        });

        loadingController.setLoadMoreListener(new com.aspsine.swipetoloadlayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The load-more indicator is likewise cleared only in onListChanged.
                presenter.loadMore();
            }
        });
    }

    private void initViews(View view) {
        //init views
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        swipeLayout = (SwipeLoadingLayout) view.findViewById(R.id.swipeLoadingLayout);
        // Kept as a field so onListChanged can stop the indicators it controls.
        loadingController = new SwipeLoadingListeners(swipeLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not pass its scroll distances to
        // nested-scrolling parents.
        recyclerView.setNestedScrollingEnabled(false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Visible until the first list change hides it in updateEmptyState.
        progressBar.setVisibility(View.VISIBLE);

        emptyView = (WarningLayout) view.findViewById(R.id.empty);
        emptyView.setText("暂无数据");
        // Starts GONE so the empty notice does not flash before data arrives.
        emptyView.setVisibility(View.GONE);
    }


    private void setupAdapter() {
        // init adapter
        adapter = new TaskSquareAdapter(getContext(), presenter.getItems(), R.layout.layout_item_offer_task_square, R.layout.layout_item_task_square_ing);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new TaskSquareAdapter.TaskItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // The row is read again from the manager by position rather than from the item
                // argument. A num of "0" together with expire <= 0 posts the tip message instead
                // of opening details. For example, num "0" and expire 0 gives the tip, while num
                // "0" and expire 3600, or num "5" and expire -1, opens TaskDetailActivity with the
                // task id.
                if (((TaskData) presenter.getItems().get(position)).num.equals("0") && ((TaskData) presenter.getItems().get(position)).expire <= 0) {
                    EventBridge.post(new CodedItem("show message", getResources().getString(R.string.tips_task_qiang_gaung)));
                } else {
                    Intent i = new Intent(getActivity(), TaskDetailActivity.class);
                    i.putExtra("id", ((TaskData) presenter.getItems().get(position)).id);
                    startActivity(i);
                }
            }
        });
    }


    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        LogUtils.logInfo("TasksquareFragment", "onResume" + type);
        // 添加task信息更改监听
        presenter.addListener(this);
        // The listener is added first, so the result of this refresh is delivered to onStrings.
        refreshIfVisible();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        // From here on, callbacks are missed until onResume registers again and refreshes.
        LogUtils.logInfo("TasksquareFragment", "onPause" + type);
        // 移除task信息更改监听
        presenter.removeListener(this);
    }

    // 更新空view
    private void updateEmptyState() {
        // The bar goes away on any list change, whether or not rows came back.
        progressBar.setVisibility(View.INVISIBLE);
        // Zero rows shows the notice; otherwise it becomes INVISIBLE, which still keeps its space
        // in the layout.
        if (adapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    // 滑动可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // May arrive before onCreateView; refreshIfVisible's presenter null check covers that
        // case.
        refreshIfVisible();
    }

    /**
     * 判断刷新列表
     */
    private void refreshIfVisible() {

        LogUtils.logWarning("TasksquareFragment", "type:" + type);
        // Reloads only when the type has a tab index, the presenter exists, and that index matches
        // the static TasksquareManager.selectedTab, so only the selected tab's fragment reloads.
        // For example, index 2 with selectedTab 2 refreshes, while index -1 never does.
        if (TasksquareManager.indexOfTab(type) != -1
                && presenter != null
                && TasksquareManager.indexOfTab(type) == TasksquareManager.selectedTab) {
            presenter.refresh();
        }
    }

    @Override
    public void onStrings(String... s) {
        // Expects at least one string; only the "TasksquareManager" sender triggers a redraw.
        switch (s[0]) {
            case "TasksquareManager":
                onListChanged();
                break;
        }
    }

    /**
     * 列表刷新
     */
    private void onListChanged() {
        LogUtils.logWarning("TasksquareFragment", "on list change !!!");
        adapter.notifyDataSetChanged();
        LogUtils.logWarning("TasksquareFragment", adapter.toString() + "/" + adapter.getItemCount());
        updateEmptyState();
        // Both indicators are reset because the callback does not say which gesture started the
        // load.
        loadingController.setLoadingMore(false);
        loadingController.setRefreshing(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }
}
