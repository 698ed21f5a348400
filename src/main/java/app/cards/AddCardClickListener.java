/*
 * Opens the add-card screen when tapped. It builds AddCardFragment arguments with a false flag,
 * wraps them in an intent for SimpleFragmentActivity, and starts that intent from the adapter's
 * context.
 */
package app.cards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.quatano.ticketka.activity.SimpleFragmentActivity;
import cz.quatano.ticketka.adapter.DashboardCardsAdapter;
import cz.quatano.ticketka.fragment.AddCardFragment;

public final class AddCardClickListener implements View.OnClickListener {

    public final DashboardCardsAdapter adapter;

    public AddCardClickListener(DashboardCardsAdapter dashboardCardsAdapter) {
        adapter = dashboardCardsAdapter;
    }

    @Override
    public final void onClick(View view) {
        DashboardCardsAdapter adapter = this.adapter;
        // Throws NullPointerException here if adapter is null, before any intent is built.
        adapter.getClass();

        Bundle extras = AddCardFragment.createArguments(false);
        Intent intent = SimpleFragmentActivity.createIntent(adapter.context, AddCardFragment.class, extras);
        adapter.context.startActivity(intent);
    }
}
