package cz.quatano.ticketka.fragment.dialog.permission;

import android.app.Dialog;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import cz.quatano.misc.BundleBuilder;
import cz.quatano.ticketka.R;

import app.dialog.DialogClickListener;
import app.dialog2.RetryClickListener;

public class PermissionDialogFragment extends DialogFragment
{
    public static Bus bus;

    /**
     * Created on first use, so every caller shares one Bus instance.
     */
    public static Bus getBus()
    {
        if (bus == null)
        {
            bus = new Bus();
        }
        return bus;
    }

    /**
     * errorText is a string resource id. Passing showPermRatio as true removes the cancel button.
     */
    public static PermissionDialogFragment newInstance(int errorText, boolean showPermRatio)
    {
        PermissionDialogFragment frag = new PermissionDialogFragment();
        final BundleBuilder bundleBuilder = new BundleBuilder();
        bundleBuilder.bundle.putInt("KEY_ERROR_TEXT_STRING_RES_ID", errorText);
        bundleBuilder.bundle.putBoolean("showPermRatioDialog", showPermRatio);

        frag.Y(bundleBuilder.bundle);
        return frag;
    }

    @Override
    public final Dialog d0()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(m());

        builder.d(R.string.permissions_dialog_title);
        int errorText = f.getInt("KEY_ERROR_TEXT_STRING_RES_ID");
        AlertController.AlertParams params = builder.a;
        params.f = params.a.getText(errorText);

        // OK goes through RetryClickListener with 1, unlike ErrorDialog, which uses 0.
        builder.c(R.string.ok, new RetryClickListener(this, 1));
        // not cancelable
        params.m = false;

        // Without a cancel button, OK is the only way to close the dialog.
        if (!f.getBoolean("showPermRatioDialog"))
        {
            builder.b(R.string.cancel, new DialogClickListener(3));
        }

        return builder.a();
    }
}
