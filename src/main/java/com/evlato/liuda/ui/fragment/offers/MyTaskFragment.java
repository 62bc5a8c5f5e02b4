/*
 * Shows one tab of the user's own tasks in a pull-to-refresh list whose rows come from a
 * MyTaskManager built for this tab's type. onCreateView reads the type, creates the manager, then
 * wires the views, an adapter over the manager's items, and swipe gestures that call refresh or
 * loadMore. While resumed, the fragment listens to the manager. A "MyTaskManager" callback redraws
 * the list, swaps the progress bar for the list or the empty notice, and stops both swipe
 * indicators. Refreshes on resume or visibility change run only when this tab is the manager's
 * selected tab.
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
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.tasklist.MyTaskAdapter;
import com.evlato.liuda.control.app1.tasks.MyTaskManager;
import com.evlato.liuda.model.offers.MyTaskData;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.screen.offers.MyTaskDetailActivity;
import com.evlato.liuda.ui.screen.offers.TaskDetailActivity;
import com.evlato.liuda.utils.LogUtils;

/**
 * 我的任务列表的fragment
 */
@Instrumented
public class MyTaskFragment extends Fragment implements StringListener {
    private RecyclerView recyclerView;
    private MyTaskAdapter adapter;
    private SwipeLoadingLayout swipeLayout;
    private ProgressBar progressBar;
    private WarningLayout emptyView;
    private SwipeLoadingListeners loadingController;
    private MyTaskManager presenter;
    /**
     * Tab type read from the "type" argument in onCreateView; it stays 0 before that.
     */
    private int type = 0;


    /**
     * 为程序创建一个fragment实例
     */
    public MyTaskFragment newInstance(int pages) {
        // Stores the page value under "type", the key onCreateView reads back. It is called on an
        // existing instance and returns a fresh fragment, leaving the caller untouched.
        MyTaskFragment fragment = new MyTaskFragment();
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
        // The layout must supply the swipe_target, swipeLoadingLayout, progressBar and empty ids
        // that initViews looks up.
        View rootView = inflater.inflate(R.layout.fragment_tasksquare, container, false);

        // Requires arguments such as newInstance sets; without them getArguments() is null and
        // this line throws.
        type = getArguments().getInt("type");
        // The presenter must exist before setupAdapter and setupListeners run: the adapter is
        // built from presenter.getItems() and both swipe callbacks call the presenter.
        presenter = new MyTaskManager(type);
        initViews(rootView);
        setupAdapter();
        setupListeners();
        return rootView;
    }

    private void setupListeners() {
        // The refresh spinner is stopped only in onListChanged, so it keeps running until the
        // manager reports back.
        loadingController.setRefreshListener(new com.aspsine.swipetoloadlayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        // Like refresh, the load-more indicator stays on until the next list-change callback
        // reaches onListChanged.
        loadingController.setLoadMoreListener(new com.aspsine.swipetoloadlayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
    }

    private void initViews(View view) {
        //init views
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        swipeLayout = (SwipeLoadingLayout) view.findViewById(R.id.swipeLoadingLayout);
        // This wrapper both attaches the gesture listeners and later switches the indicators off.
        loadingController = new SwipeLoadingListeners(swipeLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Turning off nested scrolling stops the list passing its scroll distances to
        // nested-scrolling parents.
        recyclerView.setNestedScrollingEnabled(false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar shows from creation until the first list change, when updateEmptyState hides it.
        progressBar.setVisibility(View.VISIBLE);

        emptyView = (WarningLayout) view.findViewById(R.id.empty);
        emptyView.setText("暂无数据");
        // GONE at first, so only the progress bar is seen before any result arrives.
        emptyView.setVisibility(View.GONE);
    }


    private void setupAdapter() {
        // init adapter
        adapter = new MyTaskAdapter(getContext(), R.layout.layout_item_task_my_offer, presenter.getItems());
        // The item list is handed over only here; onListChanged just calls notifyDataSetChanged,
        // so new rows must reach the adapter through this list.
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new MyTaskAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {

                MyTaskData data = (MyTaskData) o;
                // Status "0" opens the general task detail keyed by taskId; any other status opens
                // the user's own record keyed by its id. For example, a status of "2" with id 7
                // opens MyTaskDetailActivity with id 7.
                if (data.status.equals("0")) {
                    Intent i = new Intent(getActivity(), TaskDetailActivity.class);
                    i.putExtra("id", data.taskId);
                    getActivity().startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), MyTaskDetailActivity.class);
                    i.putExtra("id", data.id);
                    getActivity().startActivity(i);
                }
            }
        });
    }


    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        LogUtils.logInfo("TasksquareFragment", "onResume");
        // 添加task信息更改监听
        presenter.addListener(this);
        // Registering the listener before refreshing lets the manager's answer to this refresh
        // reach onStrings.
        refreshIfVisible();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        // Until the next onResume, list changes are not delivered here; the refresh in onResume
        // brings the list up to date again.
        LogUtils.logInfo("TasksquareFragment", "onPause");
        // 移除task信息更改监听
        presenter.removeListener(this);
    }

    // 滑动可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView while presenter is still null; refreshIfVisible
        // checks for that.
        refreshIfVisible();
    }

    /**
     * 判断并刷新列表
     */
    private void refreshIfVisible() {

        LogUtils.logWarning("TasksquareFragment", "type:" + type);
        // Refreshes only if the type maps to a tab (index not -1), the presenter exists, and that
        // index equals the static selectedTab shared by all instances. For example, index 1 with
        // selectedTab 1 refreshes, but index 1 with selectedTab 0 does nothing.
        if (MyTaskManager.indexOfTab(type) != -1
                && presenter != null
                && MyTaskManager.indexOfTab(type) == MyTaskManager.selectedTab) {
            presenter.refresh();
        }
    }

    /**
     * 更新空view状态
     */
    private void updateEmptyState() {
        // Hidden on every list change, including an empty result.
        progressBar.setVisibility(View.INVISIBLE);
        // A count of zero shows the notice. INVISIBLE keeps the notice's space in the layout,
        // unlike the initial GONE.
        if (adapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStrings(String... s) {
        // s[0] names the sender and must exist. Only "MyTaskManager" is handled; other senders are
        // ignored.
        switch (s[0]) {
            case "MyTaskManager":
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
        // Both indicators are cleared because the callback does not say whether a refresh or a
        // load-more caused it.
        loadingController.setLoadingMore(false);
        loadingController.setRefreshing(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }
}
