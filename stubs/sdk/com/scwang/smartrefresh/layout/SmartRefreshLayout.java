// Stand-in for SmartRefreshLayout (old com.scwang.smartrefresh 1.x, not served by Maven Central).
// A small working replacement: a layout holding an optional RefreshHeader view and the content view. Pulling the
// content down at its top moves it and the header; releasing past the header's height refreshes (OnRefreshListener)
// until finishRefresh(). Pulling up at the content's end shows a "loading" row; releasing past it loads more
// (OnLoadMoreListener) until finishLoadMore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Lays out an optional header above the content and a fixed footer row below it, all shifted by
 * one offset that touch drags set. A pull down goes None, PullDownToRefresh or ReleaseToRefresh,
 * Refreshing, RefreshFinish, None, and a pull up goes None, PullUpToLoad or ReleaseToLoad,
 * Loading, None. Unlike the library, every move here is an instant jump with no animation, and the
 * header's SpinnerStyle is never read, so the header always slides with the content.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader header;
    private View headerView;
    private View contentView;
    private TextView footerView;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private RefreshState state = RefreshState.None;
    private int offset;
    private float initialY;
    private boolean dragging;
    private boolean headerInitialized;
    private final int touchSlop;
    private final int defaultHeight;

    /**
     * This kernel has no methods in this stub, so a header given it in onInitialized can't move or
     * re-state the layout, unlike the library's kernel.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeight = (int) (context.getResources().getDisplayMetrics().density * 60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
                headerView = child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
        // The load-more row is always this plain TextView, whereas the library takes a
        // RefreshFooter view; this stub never looks for one among the children.
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("正在加载...");
        footerView.setVisibility(View.GONE);
        addView(footerView);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            int delay = header != null ? header.onFinish(this, true) : 0;
            setState(RefreshState.RefreshFinish);
            // After the header's returned delay, the offset drops straight to 0; the library
            // animates the header back instead.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == RefreshState.RefreshFinish) {
                        setOffset(0);
                        setState(RefreshState.None);
                    }
                }
            }, Math.max(0, delay));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            // The offset drops to 0 at once, with no finish delay or animation as in the library.
            setOffset(0);
            setState(RefreshState.None);
        }
        return this;
    }

    private int headerHeight() {
        return headerView != null && headerView.getMeasuredHeight() > 0 ? headerView.getMeasuredHeight() : defaultHeight;
    }

    private int footerHeight() {
        return footerView != null && footerView.getMeasuredHeight() > 0 ? footerView.getMeasuredHeight() : defaultHeight;
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState old = state;
        state = newState;
        if (header != null && newState != RefreshState.PullUpToLoad && newState != RefreshState.ReleaseToLoad
                && newState != RefreshState.Loading) {
            header.onStateChanged(this, old, newState);
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        if (footerView != null) {
            footerView.setVisibility(offset < 0 ? View.VISIBLE : View.GONE);
        }
        if (header != null && offset >= 0) {
            int height = headerHeight();
            header.onMoving(dragging, offset / (float) height, offset, height, height * 2);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (contentView != null) {
            contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (headerView != null) {
            headerView.measure(exactWidth, unspecified);
            if (!headerInitialized) {
                headerInitialized = true;
                header.onInitialized(kernel, headerHeight(), headerHeight() * 2);
            }
        }
        if (footerView != null) {
            footerView.measure(exactWidth, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (contentView != null) {
            contentView.layout(left, top + offset, left + contentView.getMeasuredWidth(), top + offset + contentView.getMeasuredHeight());
        }
        if (headerView != null) {
            headerView.layout(left, top + offset - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top + offset);
        }
        if (footerView != null) {
            int footerTop = top + height + offset;
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(), footerTop + footerView.getMeasuredHeight());
        }
    }

    private boolean startDrag(float dy) {
        if (Math.abs(dy) <= touchSlop || contentView == null) {
            return false;
        }
        if (dy > 0 && !contentView.canScrollVertically(-1)) {
            setState(RefreshState.PullDownToRefresh);
            return true;
        }
        if (dy < 0 && !contentView.canScrollVertically(1)) {
            setState(RefreshState.PullUpToLoad);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state != RefreshState.None && !dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startDrag(event.getY() - initialY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (state != RefreshState.None) {
                    return false;
                }
                initialY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (state != RefreshState.None) {
                        return false;
                    }
                    dragging = startDrag(event.getY() - initialY);
                }
                if (dragging) {
                    float dy = (event.getY() - initialY) * DRAG_RATE;
                    if (state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh) {
                        int y = (int) Math.max(0, dy);
                        setOffset(y);
                        setState(y >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else {
                        int y = (int) Math.min(0, dy);
                        setOffset(y);
                        setState(-y >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    int height = headerHeight();
                    if (header != null) {
                        header.onReleased(this, height, height * 2);
                        header.onStartAnimator(this, height, height * 2);
                    }
                    setOffset(height);
                    setState(RefreshState.Refreshing);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else if (state == RefreshState.ReleaseToLoad) {
                    setOffset(-footerHeight());
                    setState(RefreshState.Loading);
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore(this);
                    }
                } else {
                    setOffset(0);
                    setState(RefreshState.None);
                }
                return true;
        }
        return false;
    }
}
