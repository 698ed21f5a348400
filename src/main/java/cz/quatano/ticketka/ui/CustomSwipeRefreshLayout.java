/*
 * Stops the pull-to-refresh gesture from taking a touch once the finger has moved sideways more
 * than the system touch slop, so a horizontally scrolling child can keep the gesture, while
 * vertical drags still go to SwipeRefreshLayout.
 */
package cz.quatano.ticketka.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Custom refresh layout that should allow swipe to refresh for RecyclerView, which can be also horizontally scrolled.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    public float initialDownX;
    public final int touchSlop;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // Only horizontal distance from the last down point counts: with a slop of 16 px,
                // a 20 px sideways move returns false and the refresh layout does not intercept.
                if ((Math.abs(currentX - initialDownX) > touchSlop)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
