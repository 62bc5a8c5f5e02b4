/*
 * Shows the user's own task list for an int type passed in the fragment's arguments. onCreateView
 * builds a MyTaskManager for that type, binds its task list to a MyTaskAdapter, and wires
 * pull-to-refresh to refresh() and load-more to loadNextPage(). While resumed, the fragment
 * listens to the manager, and each "MyTaskManager" callback redraws the list, settles the empty
 * notice and stops the swipe indicators. Tapping a row opens one of two detail screens, chosen by
 * the task's status.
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
import com.evlato.liuda.control.app1.task2.MyTaskManager;
import com.evlato.liuda.control.app1.tasksquare.adapter.MyTaskAdapter;
import com.evlato.liuda.model.tasksquare.MyTaskData;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.screen.tasksquare.MyTaskDetailActivity;
import com.evlato.liuda.ui.screen.tasksquare.TaskDetailActivity;
import com.evlato.liuda.utils.LogUtils;

@Instrumented
public class MyTaskFragment extends Fragment implements StringListener {
    private RecyclerView recyclerView;
    private MyTaskAdapter adapter;
    private SwipeLoadingListeners loadingHelper;
    private SwipeLoadingLayout swipeLayout;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    private MyTaskManager controller;

    /**
     * Type from the arguments. It stays 0 until onCreateView reads it.
     */
    private int type = 0;

    /**
     * Returns a new instance carrying the type under "type". onCreateView depends on these
     * arguments being present, since getArguments() is null otherwise.
     */
    public MyTaskFragment newInstance(int type) {
        MyTaskFragment fragment = new MyTaskFragment();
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
        // Created after the type is read and before setupAdapter, which asks it for the task list.
        // initViews must also run first, because setupAdapter uses recyclerView.
        controller = new MyTaskManager(type);
        initViews(object);
        setupAdapter();
        setupSwipeListeners();
        return object;
    }

    private void setupSwipeListeners() {

        // Refresh and load-more only start requests. The matching indicators are stopped in
        // handleListChange when the manager calls back.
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

        // The spinner shows until the first callback. updateEmptyState then hides it and shows the
        // "暂无数据" notice if the list is empty.
        progressBar.setVisibility(View.VISIBLE);

        emptyLayout = (WarningLayout) object.findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

    }

    private void setupAdapter() {
        adapter = new MyTaskAdapter(getContext(), R.layout.layout_item_task_my, controller.getTasks());
        recyclerView.setAdapter(adapter);
        // The clicked item is cast to MyTaskData. A status of "0" opens TaskDetailActivity with
        // data.taskId, and any other status opens MyTaskDetailActivity with data.id. A null status
        // throws NullPointerException.
        adapter.setOnItemClickListener(new MyTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                MyTaskData data = (MyTaskData) item;
                Intent intent;
                if (data.status.equals("0")) {
                    intent = new Intent(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("id", data.taskId);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MyTaskDetailActivity.class);
                    intent.putExtra("id", data.id);
                    getActivity().startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        LogUtils.logInfo("TasksquareFragment", "onResume");
        // The listener is added before checkTabAndRefresh, so the result of the refresh started
        // there is delivered here. It is removed again in onPause.
        controller.addListener(this);

        checkTabAndRefresh();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        LogUtils.logInfo("TasksquareFragment", "onPause");
        controller.removeListener(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can come before onCreateView, while controller is null; checkTabAndRefresh
        // checks for that.
        checkTabAndRefresh();
    }

    private void checkTabAndRefresh() {
        LogUtils.logWarning("TasksquareFragment", "type:" + type);
        // Refreshes only when the type maps to a tab (indexOfTab is not -1), the manager exists,
        // and that tab equals the static MyTaskManager.currentTab. For example, a type at index 2
        // refreshes when currentTab is 2 and does nothing when it is 0. onResume and the
        // visibility hint both call this, so one tab can refresh twice.
        if (MyTaskManager.indexOfTab(type) != -1
                && controller != null
                && MyTaskManager.indexOfTab(type) == MyTaskManager.currentTab) {
            controller.refresh();
        }
    }

    private void updateEmptyState() {
        progressBar.setVisibility(View.INVISIBLE);
        // An item count of zero or less shows the empty notice, and any other count hides it. The
        // spinner is hidden either way with INVISIBLE, which keeps its space.
        if (adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStrings(String... strings) {
        // Only the "MyTaskManager" tag is handled and others are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException, and a null first string throws NullPointerException.
        switch (strings[0]) {
            case "MyTaskManager":
                handleListChange();
                break;
        }
    }

    /**
     * Called once per manager update. It redraws the rows, settles the empty state, and clears
     * both the load-more and refresh indicators, since either gesture may have started the load.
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
