/*
 * Shows an error screen inside the toolbar layout and hands the user's choice back to the caller
 * as a result code: retry finishes with 898 and back finishes with 1714.
 * BaseActivity.startErrorActivity opens it under request 35689. BaseActivity.onActivityResult then
 * turns 898 into the current fragment's onReady and 1714 into finishing the caller. Each inherited
 * fragment helper throws IllegalStateException, because the screen is a plain inflated layout.
 */
package cz.quatano.ticketka.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.fragment.InitializationFragment;
import cz.quatano.ticketka.fragment.base.BaseFragment;

public class ErrorActivity extends BaseToolbarActivity {
    /**
     * ErrorActivity_ViewBinding connects this method to the retry view.
     */
    @OnClick
    public void retry() {
        setResult(898);
        finish();
    }

    @Override
    public final void onBackPressed() {
        setResult(1714);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflates into the container that BaseToolbarActivity's layout provides, so
        // super.onCreate must run first. Binding comes after inflation so that the retry view
        // already exists.
        View.inflate(this, R.layout.activity_error, (ViewGroup) findViewById(R.id.activity_toolbar_fragment_container));
        ButterKnife.bind(this, getWindow().getDecorView());
        // The extra holds a string resource id. It is absent when startErrorActivity was given 0,
        // and the layout's own text then stays.
        if (getIntent().hasExtra("ERROR_DESCRIPTION_RES_ID")) {
            ((TextView) findViewById(R.id.error_description)).setText(getIntent().getIntExtra("ERROR_DESCRIPTION_RES_ID", 0));
        }
    }

    @Override
    public final void addFragment(BaseFragment baseFragment, boolean addToBackStack) {
        throw new IllegalStateException("Unsupported operation for ErrorActivity");
    }

    @Override
    public final void addFragmentWithTag(BaseFragment baseFragment, boolean addToBackStack, String backStackName) {
        throw new IllegalStateException("Unsupported operation for ErrorActivity");
    }

    @Override
    public final Fragment getCurrentFragment() {
        throw new IllegalStateException("Unsupported operation for ErrorActivity");
    }

    @Override
    public final void replaceFragment(InitializationFragment initializationFragment, String tag) {
        throw new IllegalStateException("Unsupported operation for ErrorActivity");
    }
}
