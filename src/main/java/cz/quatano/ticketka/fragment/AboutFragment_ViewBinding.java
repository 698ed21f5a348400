/*
 * Connects AboutFragment to its inflated layout by finding each view by id, casting it to its
 * field's type, and attaching listeners that forward events to the fragment.
 * Utils.findRequiredView fails if an id is missing from the layout, and its message names the
 * field or method. Both logo views route to the same showWeb, passing the clicked view so that
 * showWeb can tell them apart by id. Switch changes go to onFirebaseEnabilityChanged, which reads
 * the switch itself.
 */
package cz.quatano.ticketka.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.quatano.ticketka.R;

public class AboutFragment_ViewBinding implements Unbinder
{
    public AboutFragment_ViewBinding(final AboutFragment fragment, View source)
    {
        fragment.mVersion = Utils.castView(Utils.findRequiredView(
                source, R.id.version, "field 'mVersion'"), R.id.version, "field 'mVersion'", TextView.class);

        View view;
        // One lookup serves both the switch field and its change listener, so the description
        // names both.
        view = Utils.findRequiredView(source, R.id.firebase_enable_swc,
                "field 'mSwitchCompat' and method 'onFirebaseEnabilityChanged'");
        fragment.mSwitchCompat = Utils.castView(view, R.id.firebase_enable_swc, "field 'mSwitchCompat'",
                SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // isChecked is not passed on; the fragment reads mSwitchCompat.isChecked() itself.
                fragment.onFirebaseEnabilityChanged();
            }
        });

        view = Utils.findRequiredView(source, R.id.logo_edenred, "method 'showWeb'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap opens only one page.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public final void doClick(View v)
            {
                fragment.showWeb(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.logo_eman, "method 'showWeb'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public final void doClick(View v)
            {
                fragment.showWeb(v);
            }
        });
    }


    /**
     * Leaves the bound fields and listeners in place.
     */
    @Override
    public void unbind()
    {

    }
}
