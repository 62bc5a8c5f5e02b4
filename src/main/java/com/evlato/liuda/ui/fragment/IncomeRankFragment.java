/*
 * Shows a pageable income ranking list for the rank type passed in the fragment's arguments.
 * onCreateView reads the type, builds an IncomeRankManager for it and binds the manager's rank
 * list to an IncomeRankAdapter. Pull-to-refresh asks the manager for the first page and load-more
 * asks for the next one. Between onResume and onPause the fragment is the manager's
 * StringListener, and each "IncomeRankManager" callback redraws the list, clears the swipe
 * indicators and passes the current rank and income up to the host activity. A first-page load
 * also starts on resume or on a visibility change when the tab check passes.
 */
package com.evlato.liuda.ui.fragment;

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
import com.evlato.liuda.control.app1.rank.IncomeRankTabManager;
import com.evlato.liuda.control.app1.rank.IncomeRankManager;
import com.evlato.liuda.control.app1.rank.adapter.IncomeRankAdapter;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

/**
 * 收入榜的Fragment
 */
@Instrumented
public class IncomeRankFragment extends Fragment implements StringListener {

    private RecyclerView recyclerView;
    private IncomeRankAdapter adapter;
    private SwipeLoadingListeners loadingHelper;
    private SwipeLoadingLayout swipeLayout;
    private ProgressBar progressBar;
    private WarningLayout emptyLayout;

    private IncomeRankManager controller;

    /**
     * Rank type read from the arguments. It stays empty until onCreateView runs, and
     * checkTabAndRefresh skips loading while it is blank.
     */
    private String type = "";

    /**
     * Returns a new fragment, not this one, with the type stored under "type" in its arguments.
     * onCreateView reads it back from there. For an instance made without this call,
     * getArguments() is null and that read throws.
     */
    public IncomeRankFragment newInstance(String type) {
        IncomeRankFragment fragment = new IncomeRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View object = inflater.inflate(R.layout.fragment_tasksquare, container, false);
        type = getArguments().getString("type");
        // The manager is built on each view creation. setupAdapter must run after this line,
        // because it asks the manager for its list, and after initViews, which sets recyclerView.
        controller = new IncomeRankManager(type);
        initViews(object);
        setupAdapter();
        setupSwipeListeners();
        return object;
    }

    private void setupSwipeListeners() {

        // Both gestures only ask the manager to load. The indicators are switched off in
        // handleListChange once the manager reports back.
        loadingHelper.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                controller.loadFirstPage();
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

        // The spinner stays until the first result arrives. updateEmptyState then hides it and
        // decides whether the empty notice shows.
        progressBar.setVisibility(View.VISIBLE);

        emptyLayout = (WarningLayout) object.findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");
        emptyLayout.setVisibility(View.GONE);

    }

    private void setupAdapter() {
        // The adapter reads from the list returned by controller.getRankList(). handleListChange
        // tells it to redraw when the manager reports a change.
        adapter = new IncomeRankAdapter(getContext(), controller.getRankList(), R.layout.layout_item_income_rank);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        LogUtils.logInfo("IncomeRankFragment", "onResume" + type);
        // Registering before checkTabAndRefresh lets the callback for the load started there reach
        // this fragment. onPause removes the listener, so the fragment listens only while resumed.
        controller.addListener(this);
        checkTabAndRefresh();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        LogUtils.logInfo("IncomeRankFragment", "onPause" + type);
        controller.removeListener(this);
    }

    /**
     * INVISIBLE keeps the spinner's space in the layout. An item count of zero or less shows the
     * empty notice; any other count hides it.
     */
    private void updateEmptyState() {
        progressBar.setVisibility(View.INVISIBLE);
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
        // The hint can arrive before onCreateView, while controller is still null;
        // checkTabAndRefresh guards against that case.
        checkTabAndRefresh();
    }

    private void checkTabAndRefresh() {
        LogUtils.logWarning("IncomeRankFragment", "type:" + type + "    IncomeRankTabManager.tabIndex:" + IncomeRankTabManager.tabCount);
        // Loads only when the type is not blank, the manager exists and
        // IncomeRankTabManager.indexOfTab(type) equals the static tabCount. For example, a type at
        // index 1 reloads its first page when tabCount is 1 and does nothing when tabCount is 0.
        if (!StringTools.isBlank(type)
                && controller != null
                && IncomeRankTabManager.indexOfTab(type) == IncomeRankTabManager.tabCount) {
            controller.loadFirstPage();
        }
    }

    @Override
    public void onStrings(String... strings) {
        // Only the "IncomeRankManager" tag is acted on; other tags are ignored. An empty array
        // throws ArrayIndexOutOfBoundsException, and a null first string throws
        // NullPointerException in the switch.
        switch (strings[0]) {
            case "IncomeRankManager":
                handleListChange();
                break;
        }
    }

    /**
     * Redraws the list, updates the empty state and stops both swipe indicators. It then forwards
     * "IncomeRankManager", the current rank as text, the income and this type to the host
     * activity. The activity must implement StringListener, or the cast throws ClassCastException.
     */
    private void handleListChange() {
        LogUtils.logWarning("IncomeRankFragment", "on list change !!!");
        adapter.notifyDataSetChanged();

        LogUtils.logWarning("IncomeRankFragment", adapter.toString() + "/" + adapter.getItemCount());
        updateEmptyState();
        loadingHelper.setLoadingMore(false);
        loadingHelper.setRefreshing(false);
        ((StringListener) getActivity()).onStrings("IncomeRankManager", controller.getCurrentRank().rank + "", controller.getCurrentRank().income, type);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

}
