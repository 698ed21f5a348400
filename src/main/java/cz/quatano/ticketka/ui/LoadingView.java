/*
 * A FrameLayout that builds one centred, wrap-content ProgressBar in its constructor and keeps it;
 * setState only switches the visibility of the whole view, so the spinner is shown or hidden and
 * never rebuilt.
 */
package cz.quatano.ticketka.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Covers its area with a progress spinner while in {@link State#LOADING}; in {@link State#NORMAL} it
 * is hidden and the views below it show.
 */
public class LoadingView extends FrameLayout {

    public enum State {
        LOADING,
        NORMAL
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setState(State state) {
        // GONE rather than INVISIBLE, so in NORMAL the view takes no space in the layout.
        setVisibility(state == State.LOADING ? VISIBLE : GONE);
    }
}
