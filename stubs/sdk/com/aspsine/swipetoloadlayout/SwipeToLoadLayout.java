// Stand-in for aspsine's SwipeToLoadLayout (SwipeToLoadLayout library, not served by Maven Central).
// A small working replacement: a layout holding a target view (the list), an optional header view that
// implements SwipeRefreshTrigger and an optional footer view that implements SwipeLoadMoreTrigger. Pulling
// the target down at its top (or up at its end) moves it and shows the header (footer); releasing past the
// header's (footer's) height starts the refresh (load-more) and calls the listener; setRefreshing(false)
// (setLoadingMore(false)) puts it back.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_RELEASE_TO_REFRESH = 2;
    private static final int STATUS_REFRESHING = 3;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = -1;
    private static final int STATUS_RELEASE_TO_LOAD_MORE = -2;
    private static final int STATUS_LOADING_MORE = -3;

    private static final float DRAG_RATIO = 0.5f;

    private View headerView;
    private View targetView;
    private View footerView;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    private int status = STATUS_DEFAULT;
    private int offset;
    private float initialY;
    private boolean dragging;
    private final int touchSlop;
    private final int defaultTriggerOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTriggerOffset = (int) (context.getResources().getDisplayMetrics().density * 64);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are chosen by the interfaces they implement, in child order. The first
            // child that is neither header nor footer becomes the target. A child that implements
            // only SwipeRefreshTrigger or SwipeLoadMoreTrigger, without SwipeTrigger, also falls
            // through to the target. The library instead finds them by the ids
            // swipe_refresh_header, swipe_target and swipe_load_more_footer.
            if (child instanceof SwipeRefreshTrigger && child instanceof SwipeTrigger && headerView == null) {
                headerView = child;
            } else if (child instanceof SwipeLoadMoreTrigger && child instanceof SwipeTrigger && footerView == null) {
                footerView = child;
            } else if (targetView == null) {
                targetView = child;
            }
        }
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!refreshEnabled || status != STATUS_DEFAULT) {
                return;
            }
            trigger(headerView).onPrepare();
            startRefresh();
        } else if (status == STATUS_REFRESHING || status == STATUS_SWIPING_TO_REFRESH || status == STATUS_RELEASE_TO_REFRESH) {
            if (status == STATUS_REFRESHING) {
                trigger(headerView).onComplete();
            }
            reset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (!loadMoreEnabled || status != STATUS_DEFAULT) {
                return;
            }
            trigger(footerView).onPrepare();
            startLoadMore();
        } else if (status == STATUS_LOADING_MORE || status == STATUS_SWIPING_TO_LOAD_MORE || status == STATUS_RELEASE_TO_LOAD_MORE) {
            boolean wasLoading = status == STATUS_LOADING_MORE;
            if (wasLoading) {
                trigger(footerView).onComplete();
            }
            reset();
            if (wasLoading) {
                onLoadMoreComplete();
            }
        }
    }

    /** Called once a load-more has finished and the footer is put back. */
    protected void onLoadMoreComplete() {
    }

    private void startRefresh() {
        status = STATUS_REFRESHING;
        setOffset(refreshTriggerOffset());
        if (headerView instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) headerView).onRefresh();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        status = STATUS_LOADING_MORE;
        setOffset(-loadMoreTriggerOffset());
        if (footerView instanceof SwipeLoadMoreTrigger) {
            ((SwipeLoadMoreTrigger) footerView).onLoadMore();
        }
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private void reset() {
        status = STATUS_DEFAULT;
        setOffset(0);
        trigger(headerView).onReset();
        trigger(footerView).onReset();
    }

    private int refreshTriggerOffset() {
        return headerView != null && headerView.getMeasuredHeight() > 0 ? headerView.getMeasuredHeight() : defaultTriggerOffset;
    }

    private int loadMoreTriggerOffset() {
        return footerView != null && footerView.getMeasuredHeight() > 0 ? footerView.getMeasuredHeight() : defaultTriggerOffset;
    }

    /**
     * The offset jumps straight to its new value and the layout is redone at once. The library
     * scrolls to the trigger height and back to zero with an animation, while this stub does not.
     */
    private void setOffset(int newOffset) {
        offset = newOffset;
        if (headerView != null) {
            headerView.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(offset < 0 ? View.VISIBLE : View.GONE);
        }
        requestLayout();
    }

    private static final SwipeTrigger NO_TRIGGER = new SwipeTrigger() {
        public void onPrepare() {
        }

        public void onMove(int y, boolean isComplete, boolean automatic) {
        }

        public void onRelease() {
        }

        public void onComplete() {
        }

        public void onReset() {
        }
    };

    private static SwipeTrigger trigger(View view) {
        return view instanceof SwipeTrigger ? (SwipeTrigger) view : NO_TRIGGER;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            targetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (headerView != null) {
            headerView.measure(exactWidth, unspecified);
        }
        if (footerView != null) {
            footerView.measure(exactWidth, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only one style exists here: the target moves by offset, with the header just above it
        // and the footer just below it. The library's other swipe styles (above, blew, scale) are
        // not offered.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            targetView.layout(left, top + offset, left + targetView.getMeasuredWidth(), top + offset + targetView.getMeasuredHeight());
        }
        if (headerView != null) {
            headerView.layout(left, top + offset - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top + offset);
        }
        if (footerView != null) {
            int footerTop = top + height + offset;
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(), footerTop + footerView.getMeasuredHeight());
        }
    }

    private boolean canPullDown() {
        return refreshEnabled && targetView != null && !targetView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return loadMoreEnabled && targetView != null && !targetView.canScrollVertically(1);
    }

    private boolean startDrag(float dy) {
        if (Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy > 0 && canPullDown()) {
            status = STATUS_SWIPING_TO_REFRESH;
            trigger(headerView).onPrepare();
            return true;
        }
        if (dy < 0 && canPullUp()) {
            status = STATUS_SWIPING_TO_LOAD_MORE;
            trigger(footerView).onPrepare();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (status != STATUS_DEFAULT && !dragging) {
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
                if (status != STATUS_DEFAULT) {
                    return false;
                }
                initialY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (status != STATUS_DEFAULT) {
                        return false;
                    }
                    dragging = startDrag(event.getY() - initialY);
                }
                if (dragging) {
                    // Only the y of the current event is read, so a second finger is not told
                    // apart from the first. The library follows the active pointer id instead.
                    float dy = (event.getY() - initialY) * DRAG_RATIO;
                    if (status > 0) {
                        int y = (int) Math.max(0, dy);
                        setOffset(y);
                        status = y >= refreshTriggerOffset() ? STATUS_RELEASE_TO_REFRESH : STATUS_SWIPING_TO_REFRESH;
                        // onMove is only called during a finger drag, and always with isComplete
                        // and automatic false. The library also reports the moves of its own
                        // scrolling and flags them with these arguments.
                        trigger(headerView).onMove(y, false, false);
                    } else {
                        int y = (int) Math.min(0, dy);
                        setOffset(y);
                        status = -y >= loadMoreTriggerOffset() ? STATUS_RELEASE_TO_LOAD_MORE : STATUS_SWIPING_TO_LOAD_MORE;
                        trigger(footerView).onMove(y, false, false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (status == STATUS_RELEASE_TO_REFRESH) {
                    trigger(headerView).onRelease();
                    startRefresh();
                } else if (status == STATUS_RELEASE_TO_LOAD_MORE) {
                    trigger(footerView).onRelease();
                    startLoadMore();
                } else {
                    reset();
                }
                return true;
        }
        return false;
    }
}
