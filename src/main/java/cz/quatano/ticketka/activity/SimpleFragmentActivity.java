/*
 * Hosts one fragment chosen at run time by class name. createIntent packs the class name and
 * optional arguments as extras. onCreate and onNewIntent read them back, instantiate the fragment
 * and pass it to addFragment, which replaces the container's content without a back stack entry.
 */
package cz.quatano.ticketka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.fragment.base.BaseFragment;

public class SimpleFragmentActivity extends BaseToolbarActivity {
    /**
     * cls must name a BaseFragment subclass with a no-argument constructor; otherwise
     * Fragment.instantiate or the cast fails when the activity reads the intent.
     */
    public static Intent createIntent(Context context, Class cls, Bundle bundle) {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("FRAGMENT_CLASS_NAME", cls.getName());
        if (bundle != null) {
            intent.putExtra("FRAGMENT_ARGS", bundle);
        }
        return intent;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment,
        // and building another would replace the restored one.
        if (bundle == null && getIntent().hasExtra("FRAGMENT_CLASS_NAME")) {
            String stringExtra = getIntent().getStringExtra("FRAGMENT_CLASS_NAME");
            Bundle bundleExtra = getIntent().getBundleExtra("FRAGMENT_ARGS");
            BaseFragment baseFragment = (BaseFragment) Fragment.instantiate(this, stringExtra);
            if (bundleExtra != null) {
                baseFragment.setArguments(bundleExtra);
            }
            addFragment(baseFragment, false);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent swaps the shown fragment for the new one. The old one is dropped, since no
        // back stack entry is added.
        if (intent.hasExtra("FRAGMENT_CLASS_NAME")) {
            String stringExtra = intent.getStringExtra("FRAGMENT_CLASS_NAME");
            Bundle bundleExtra = intent.getBundleExtra("FRAGMENT_ARGS");
            BaseFragment baseFragment = (BaseFragment) Fragment.instantiate(this, stringExtra);
            if (bundleExtra != null) {
                baseFragment.setArguments(bundleExtra);
            }
            addFragment(baseFragment, false);
        }
    }
}
