/*
 * Loads a fragment's data lazily: lazyLoad runs only when the view exists and the fragment is
 * visible to the user. setUserVisibleHint and onCreateView both call tryLazyLoad, so whichever of
 * them comes second triggers the load. onDestroy resets both flags, and the lifecycle callbacks
 * also report to the GrowingIO agent.
 */
package com.evlato.liuda.ui.screen.bases;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 懒加载Fragment
 * 1. 避免预加载
 * 2. 加载逻辑完全自定义
 */
@Instrumented
public abstract class BaseLazyFragment extends Fragment {
    protected View rootView;//布局view

    protected boolean viewCreated = false;//view是否创建完成
    protected boolean dataLoaded = false;//数据是否已加载过

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    /**
     * lazyLoad runs on every call where the view is created and the hint is true, so becoming
     * visible again loads again. dataLoaded is set here but is not checked before loading.
     */
    private void tryLazyLoad() {
        if (viewCreated) {//当view未被创建则跳过
            //当前界面可见
            if (getUserVisibleHint()) {
                lazyLoad();
                dataLoaded = true;
            } else {//当前界面不可见
                if (dataLoaded) {
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewCreated is set before the retry, and initView must assign rootView, since that field
        // is what this method returns.
        viewCreated = true;
        initView();//初始化view
        //重试加载
        tryLazyLoad();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewCreated = false;
        dataLoaded = false;
    }

    /**
     * 子类需要在此实现加载数据的逻辑
     */
    protected abstract void lazyLoad();

    /**
     * 子类需要在此实现要如何初始化View
     */
    protected abstract void initView();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }
}
