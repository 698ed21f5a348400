/*
 * Connects the error screen's retry view to a click listener built around the ErrorActivity.
 * findRequiredView throws if the layout lacks that view, and unbind has nothing to release.
 */
package cz.quatano.ticketka.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class ErrorActivity_ViewBinding implements Unbinder {
    public ErrorActivity_ViewBinding(ErrorActivity errorActivity, View view) {
        Utils.findRequiredView(view, R.id.retry, "method 'retry'").setOnClickListener(new RetryButtonClickListener(errorActivity));
    }

    @Override
    public void unbind() {
    }
}
