/*
 * Fetches the API enumeration with a GETEnumerationLoader started from onViewCreated, stores it in
 * App and moves on. onLoadFinished continues only when BaseRestLoader.handleError returns false,
 * then openNextScreen starts DrawerActivity, or shows WelcomeFragment when PrefsUtil says the
 * welcome should be shown.
 */
package cz.quatano.ticketka.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.activity.DrawerActivity;
import cz.quatano.ticketka.activity.base.BaseActivity;
import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.fragment.base.BaseProgressFragment;
import cz.quatano.ticketka.loader.GETEnumerationLoader;
import cz.quatano.ticketka.loader.base.BaseRestLoader;
import cz.quatano.ticketka.model.ApiEnumeration;
import cz.quatano.ticketka.util.PrefsUtil;

/**
 * <p>Fragment loading the API enums and then opening the next screen.<p>
 */
public class EnumerationLoadingFragment extends BaseProgressFragment
        implements LoaderManager.LoaderCallbacks<ApiResponse<ApiEnumeration>> {

    @Override
    public final int getLayoutResId() {
        return 0;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        g(true);

        loadData();
    }

    @Override
    public final void loadData() {
        LoaderManager.getInstance(this).a(3, null, this).k();
    }

    @Override
    public final Loader<ApiResponse<ApiEnumeration>> onCreateLoader(Bundle args) {
        return new GETEnumerationLoader(((BaseActivity) n()).getBaseContext());
    }

    @Override
    public final void onLoadFinished(Loader<ApiResponse<ApiEnumeration>> loader, ApiResponse<ApiEnumeration> response) {
        // A true result from handleError means the response was treated as an error, so nothing is
        // stored and no navigation runs.
        if (!BaseRestLoader.handleError((BaseActivity) n(), response)) {

            // Set before runAction is called, so the enumeration is already in App when
            // openNextScreen runs.
            App.setEnumeration(response.response);

            runAction(() -> openNextScreen());
        }
    }

    private void openNextScreen() {
        if (!PrefsUtil.shouldShowWelcome()) {
            startActivity(new Intent(n(), DrawerActivity.class));
            // Finishing the host after starting DrawerActivity keeps Back from returning to this
            // loading screen.
            n().finish();
        } else{
            // open welcome screen
            ((BaseActivity) n()).showFragment(new WelcomeFragment(), false);
        }
    }
}
