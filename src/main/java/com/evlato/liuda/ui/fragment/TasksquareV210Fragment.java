/*
 * Shows a list of shows for an int type given in the arguments, backed by a TaskSquareV210Manager
 * and drawn by a ShowAdapter. Pull-to-refresh calls refresh(), load-more calls loadNextPage(), and
 * after a load-more completes the list scrolls down by 60dp. Every scroll is reported to
 * WqVideoPlayerShow.onListScroll, and pausing the fragment calls WqVideoPlayerShow.pauseAll.
 * Whether a refresh starts is decided by the TaskTabManager singleton's selected tab, and results
 * return through onStrings while the fragment is resumed.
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
import com.evlato.liuda.control.app1.task2.TaskSquareV210Manager;
import com.evlato.liuda.control.app1.task2.TaskTabManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.ShowAdapter;
import com.evlato.liuda.model.tasksquare.ShowData;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.screen.tasksquare.ShowDetailActivity;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

@Instrumented
public class TasksquareV210Fragment extends Fragment implements StringListener {
    private RecyclerView recyclerView;
    private ShowAdapter adapter;
    private SwipeLoadingListeners loadingHelper;
    private SwipeLoadingLayout swipeLayout;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    private TaskSquareV210Manager controller;

    /**
     * Type from the arguments; 0 until onCreateView reads it.
     */
    private int type = 0;

    /**
     * Returns a new fragment carrying the type under "type". onCreateView reads it there, and
     * getArguments() is null for an instance made without this call.
     */
    public TasksquareV210Fragment newInstance(int type) {
        TasksquareV210Fragment fragment = new TasksquareV210Fragment();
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
        // Built after the type is read and before setupAdapter, which asks it for the shows.
        // initViews must come first so recyclerView exists.
        controller = new TaskSquareV210Manager(type);
        initViews(object);
        setupAdapter();
        setupSwipeListeners();
        return object;
    }

    private void setupSwipeListeners() {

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

        // After a load-more finishes, this scrolls the list down by 60dp converted to pixels. The
        // int cast drops any fraction, so for example 157.5px becomes a 157px scroll.
        loadingHelper.setMoreCompleteListener(new SwipeLoadingLayout.OnMoreCompleteListener() {
            @Override
            public void onComplete() {
                recyclerView.scrollBy(0, (int) SystemTools.dpToPx(60.0F));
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

        progressBar.setVisibility(View.VISIBLE);

        emptyLayout = (WarningLayout) object.findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

    }

    private void setupAdapter() {
        // The adapter reads from controller.getShows(). The click handler looks the row up again
        // in that same list by position rather than using the item argument.
        adapter = new ShowAdapter(getContext(), controller.getShows(), R.layout.layout_item_task_square_v210);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ShowAdapter.OnShowClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
                intent.putExtra("id", ((ShowData) controller.getShows().get(position)).id);
                startActivity(intent);
            }
        });

        // Called on every scroll step, including small ones, so WqVideoPlayerShow.onListScroll
        // runs many times during a single fling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                WqVideoPlayerShow.onListScroll();
            }
        });
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        LogUtils.logInfo("TasksquareV210Fragment", "onResume" + type);
        // Registered before checkTabAndRefresh so the refresh started there is delivered here.
        // onPause removes it.
        controller.addListener(this);
        checkTabAndRefresh();


    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        LogUtils.logInfo("TasksquareV210Fragment", "onPause" + type);
        controller.removeListener(this);
        // Pauses every show player once the fragment is no longer resumed, in addition to removing
        // the listener.
        WqVideoPlayerShow.pauseAll();
    }


    private void updateEmptyState() {
        progressBar.setVisibility(View.INVISIBLE);
        // An item count of zero or less shows the empty notice, and any other count hides it. The
        // spinner is hidden with INVISIBLE, which keeps its space.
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
        // The hint can arrive before onCreateView, while controller is null; checkTabAndRefresh
        // guards that.
        checkTabAndRefresh();
    }

    private void checkTabAndRefresh() {
        LogUtils.logWarning("TasksquareV210Fragment", "type:" + type);
        // Tab position comes from the TaskTabManager singleton rather than a static field. A
        // result of -1 means the type has no tab, so nothing loads. For example, index 3 refreshes
        // only while getSelectedTab() returns 3.
        int tabIndex = TaskTabManager.getInstance().indexOfTab(type);
        if (tabIndex != -1
                && controller != null
                && tabIndex == TaskTabManager.getInstance().getSelectedTab()) {
            controller.refresh();
        }
    }

    @Override
    public void onStrings(String... strings) {
        // Only the "TasksquareV210Manager" tag triggers a redraw. An empty array throws
        // ArrayIndexOutOfBoundsException, and a null first string throws NullPointerException.
        switch (strings[0]) {
            case "TasksquareV210Manager":
                handleListChange();
                break;
        }
    }

    private void handleListChange() {
        LogUtils.logWarning("TasksquareV210Fragment", "on list change !!!");
        // Both indicators are stopped before the redraw, so the load-more completion, which
        // scrolls by 60dp, happens ahead of the empty-state update that follows.
        loadingHelper.setLoadingMore(false);
        loadingHelper.setRefreshing(false);
        adapter.notifyDataSetChanged();
        LogUtils.logWarning("TasksquareV210Fragment", adapter.toString() + "/" + adapter.getItemCount());
        updateEmptyState();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

}
