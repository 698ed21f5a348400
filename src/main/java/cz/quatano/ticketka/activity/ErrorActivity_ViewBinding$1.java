package cz.quatano.ticketka.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced, so a quick double tap calls retry only once.
 */
class ErrorActivity_ViewBinding$1 extends DebouncingOnClickListener {
    public final ErrorActivity activity;

    public ErrorActivity_ViewBinding$1(ErrorActivity errorActivity) {
        this.activity = errorActivity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.retry();
    }
}
