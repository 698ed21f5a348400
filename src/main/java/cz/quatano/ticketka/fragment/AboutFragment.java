/*
 * Shows the app version and a switch for push notifications, and opens a web page when either of
 * two logo views is tapped. The switch starts from the stored pushing preference. Toggling it
 * writes the new value, then either registers through RegistrationService or records an unfinished
 * UNREGISTER operation and starts that service with the unregister action. The tapped logo's view
 * id decides which URL an ACTION_VIEW intent opens.
 */
package cz.quatano.ticketka.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.firebase.RegistrationService;
import cz.quatano.ticketka.firebase.ServerOperation;
import cz.quatano.ticketka.fragment.base.BaseDrawerFragment;
import cz.quatano.ticketka.util.PrefsUtil;

public class AboutFragment extends BaseDrawerFragment
{
    @BindView(R.id.version)
    TextView mVersion;
    @BindView(R.id.firebase_enable_swc)
    SwitchCompat mSwitchCompat;


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        try
        {
            // Flags 0 read only the basic package data of this app's own package, and versionName
            // is all that is used; the lookup throws a checked NameNotFoundException.
            final PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
            mVersion.setText(getString(R.string.version) + " " + info.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The version text is left unset.
        }

        // If this changes the switch's state, the checked-change listener bound to the switch
        // calls onFirebaseEnabilityChanged, whose equality check makes that call return early.
        boolean checked = PrefsUtil.isPushingEnabled();
        mSwitchCompat.setChecked(checked);
    }


    @Override
    public final int getTitleResId()
    {
        return R.string.title_about;
    }


    @Override
    public final int getContentLayoutId()
    {
        return R.layout.fragment_about;
    }


    @OnClick({R.id.logo_edenred, R.id.logo_eman})
    public void showWeb(View view)
    {
        final int id = view.getId();

        final String url;
        // Any id other than logo_eman, which here can only be the other logo, opens the second
        // URL.
        if (id == R.id.logo_eman)
        {
            url = "http://www.developer.example/";
        }
        else
            url = "http://www.partner.example/";

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // An ACTION_VIEW intent with an http URI is handled by whatever browser the system offers.
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    @OnCheckedChanged(R.id.firebase_enable_swc)
    public void onFirebaseEnabilityChanged()
    {
        final boolean checked = mSwitchCompat.isChecked();
        // Showing the stored setting in onViewCreated is no change of it.
        if (checked == PrefsUtil.isPushingEnabled())
            return;

        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so the check at the top of this method already sees the new value on the
        // next toggle.
        App.getPreferences().edit().putBoolean("KEY_PUSHING_ENABLED",
                checked).apply();

        if (checked)
        {
            // Turning the switch on goes straight to RegistrationService.register with a null
            // second argument and false.
            RegistrationService.register(getContext(), null, false);
        }
        else
        {
            final Context context = getContext();
            // The UNREGISTER operation is saved as unfinished before the service is started, so it
            // is already stored when the service begins its work.
            PrefsUtil.saveUnfinishedOperation(ServerOperation.UNREGISTER);
            final Intent intent = new Intent(context, RegistrationService.class);
            // The service gets this action string to tell unregistration apart from its other
            // work.
            intent.setAction("cz.quatano.ticketka.firebase.action.unregister");
            context.startService(intent);
        }
    }
}
