// Stand-in for handmark's PullToRefreshBase (Android-PullToRefresh library, not served by Maven Central).
// A small working replacement: a vertical layout holding an indicator row, the refreshable view and a second
// indicator row. Dragging down at the top of the view (PULL_FROM_START) or up at its end (PULL_FROM_END) shows
// the indicator; releasing past the threshold starts the refresh and calls the OnRefreshListener2, and
// onRefreshComplete() hides the indicator again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Lacks the library's MANUAL_REFRESH_ONLY mode.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Lacks the library's MANUAL_REFRESHING and OVERSCROLLING states.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView headerLayout;
    private final TextView footerLayout;
    private final int touchSlop;
    private final int refreshHeight;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private float initialY;
    private boolean beingDragged;

    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * Reads none of the library's PullToRefresh attributes from attrs, so a mode or other ptr
     * setting in layout XML is ignored and mode stays PULL_FROM_START.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (context.getResources().getDisplayMetrics().density * 48);
        // Plain TextViews take the place of the library's loading layouts, which also show an
        // arrow or spinner image and take their labels from string resources.
        headerLayout = createLoadingLayout(context);
        footerLayout = createLoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView createLoadingLayout(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public final void onRefreshComplete() {
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (!beingDragged && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (dy < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (!beingDragged && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (dy < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                }
                if (beingDragged) {
                    int distance = (int) (currentMode == Mode.PULL_FROM_START ? Math.max(0, dy) : Math.max(0, -dy));
                    distance = (int) (distance / FRICTION);
                    // The indicator grows in height rather than the whole view scrolling as in the
                    // library, and release is armed at a fixed 48dp rather than at the header's
                    // own height.
                    setIndicatorHeight(distance);
                    setState(distance >= refreshHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                    return true;
                }
                break;
        }
        return false;
    }

    private void setIndicatorHeight(int height) {
        TextView indicator = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.height = height;
        indicator.setLayoutParams(params);
        indicator.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        boolean start = currentMode == Mode.PULL_FROM_START;
        TextView indicator = start ? headerLayout : footerLayout;
        switch (newState) {
            case PULL_TO_REFRESH:
                indicator.setText(start ? "下拉刷新" : "上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                indicator.setText(start ? "松开刷新" : "松开加载更多");
                break;
            case REFRESHING:
                indicator.setText(start ? "正在刷新..." : "正在加载...");
                setIndicatorHeight(refreshHeight);
                break;
            case RESET:
                setIndicatorHeight(0);
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, currentMode);
        }
        // The listener is called at once, whereas the library first scrolls the indicator into
        // place and calls it when that scroll ends.
        if (newState == State.REFRESHING && onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
