/*
 * Shows one tab of the user's task list, with pull-to-refresh and load-more, backed by a
 * MyTaskListManager built for this tab's type. The refresh and load-more gestures call the
 * manager's page loaders. The manager reports changes through onStrings, but only while the
 * fragment is resumed, since the listener is added in onResume and removed in onPause. On each
 * change the adapter is redrawn, the empty view is updated and both loading spinners stop. A
 * reload happens on resume or on a visibility change, but only when this tab is the manager's
 * selected tab.
 */
package com.evlato.liuda.ui.app2.screens.offers.fragments;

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
import com.evlato.liuda.control.app2.offers.MyTaskListManager;
import com.evlato.liuda.control.app2.offers.adapters.MyTaskAdapter;
import com.evlato.liuda.model.app2.offers.MyTaskData;
import com.evlato.liuda.ui.app2.screens.offers.TaskDetailActivity;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.utils.LogUtils;

@Instrumented
public class MyTaskFragment extends Fragment implements StringListener {
    private RecyclerView recyclerView;
    private MyTaskAdapter adapter;
    private SwipeLoadingListeners refreshHelper;
    private SwipeLoadingLayout swipeLoadingLayout;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    private MyTaskListManager taskManager;
    private int type = 0;

    /**
     * Builds a fresh fragment carrying the tab type in its arguments; the returned fragment is the
     * one to use, not the receiver. onCreateView reads "type", so the fragment needs these
     * arguments.
     */
    public MyTaskFragment newInstance(int type) {
        MyTaskFragment fragment = new MyTaskFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tasksquare, container, false);

        type = getArguments().getInt("type");

        // One manager per fragment, bound to this tab's type; its task list feeds the adapter in
        // setupAdapter.
        taskManager = new MyTaskListManager(type);

        initViews(view);
        setupAdapter();
        bindRefreshListeners();
        return view;
    }

    private void bindRefreshListeners() {
        refreshHelper.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page. Both gestures end in the manager's
                // change notification, which stops the spinner in onListChanged.
                taskManager.reloadFirstPage();
            }
        });

        refreshHelper.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                taskManager.loadNextPage();
            }
        });
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        swipeLoadingLayout = (SwipeLoadingLayout) view.findViewById(R.id.swipeLoadingLayout);

        refreshHelper = new SwipeLoadingListeners(swipeLoadingLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        emptyLayout = (WarningLayout) view.findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);
    }


    private void setupAdapter() {
        // The adapter is built from the list returned by taskManager.getTasks(), so setupAdapter
        // must run after the manager is created.
        adapter = new MyTaskAdapter(this.getContext(), R.layout.layout_item_offer_my_task_app2, taskManager.getTasks());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MyTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                MyTaskData task = (MyTaskData) item;
                Intent intent = new Intent(MyTaskFragment.this.getActivity(), TaskDetailActivity.class);
                intent.putExtra("id", task.id);
                // Opens the full task detail screen, passing the task id under the "id" key.
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        LogUtils.logInfo("TasksquareFragment", "onResume");
        // Listening starts before the reload so its completion notification is not missed.
        taskManager.addListener(this);
        refreshIfVisible();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        LogUtils.logInfo("TasksquareFragment", "onPause");
        taskManager.removeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView; refreshIfVisible checks taskManager for null so
        // that case is skipped.
        refreshIfVisible();
    }

    private void refreshIfVisible() {
        LogUtils.logWarning("TasksquareFragment", "type:" + type);
        // Reloads only when the type maps to a tab (index not -1) that equals the shared
        // selectedTabIndex, e.g. type mapping to index 1 while tab 1 is selected.
        if (MyTaskListManager.indexOfTab(type) != -1 && taskManager != null && MyTaskListManager.indexOfTab(type) == MyTaskListManager.selectedTabIndex) {
            taskManager.reloadFirstPage();
        }
    }


    private void updateEmptyState() {
        progressBar.setVisibility(View.INVISIBLE);
        // A count of zero shows the "no data" layout; the progress bar is hidden either way.
        if (adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onStrings(String... args) {
        switch (args[0]) {
            // The manager's change notification carries its own name as the first argument; other
            // notifications are ignored.
            case "MyTaskListManager":
                onListChanged();
                break;
            default:
                break;
        }
    }


    private void onListChanged() {
        LogUtils.logWarning("TasksquareFragment", "on list change !!!");
        adapter.notifyDataSetChanged();
        LogUtils.logWarning("TasksquareFragment", adapter.toString() + "/" + adapter.getItemCount());
        updateEmptyState();

        // Both indicators are cleared because one callback ends either a refresh or a load-more.
        refreshHelper.setLoadingMore(false);
        refreshHelper.setRefreshing(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }
}
