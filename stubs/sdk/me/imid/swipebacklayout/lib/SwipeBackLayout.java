// Stand-in for me.imid SwipeBackLayout (not served by Maven Central).
// A small working replacement: a layout put between the window's decor view and the activity's content. A drag
// that starts at an enabled edge (EDGE_LEFT: the left edge) moves the content along; released past a third of
// the width, the activity finishes, otherwise the content slides back.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    /**
     * The only flag defined and honoured here; the library also offers EDGE_RIGHT, EDGE_BOTTOM and
     * EDGE_ALL.
     */
    public static final int EDGE_LEFT = 1;

    private Activity activity;
    private View contentView;
    private int edgeFlags = EDGE_LEFT;
    private final int edgeSize;
    private float downX;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (context.getResources().getDisplayMetrics().density * 20);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if ((edgeFlags & EDGE_LEFT) == 0 || contentView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX <= edgeSize && event.getX() - downX > edgeSize / 2f) {
                    dragging = true;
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
        if (!dragging) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && downX <= edgeSize
                    && (edgeFlags & EDGE_LEFT) != 0;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                contentView.setTranslationX(Math.max(0, event.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Both outcomes are set at once with no settle animation, where the library's
                // ViewDragHelper slides the content the rest of the way.
                if (contentView.getTranslationX() > getWidth() / 3f) {
                    contentView.setTranslationX(getWidth());
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    contentView.setTranslationX(0);
                }
                return true;
        }
        return true;
    }
}
