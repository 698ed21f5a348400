/*
 * Forwards a click to retry on the held ErrorActivity, through the doClick hook that
 * DebouncingOnClickListener calls instead of onClick.
 */
package cz.quatano.ticketka.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced, so a quick double tap calls retry only once.
 */
class RetryButtonClickListener extends DebouncingOnClickListener {
    public final ErrorActivity activity;

    public RetryButtonClickListener(ErrorActivity errorActivity) {
        this.activity = errorActivity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.retry();
    }
}
