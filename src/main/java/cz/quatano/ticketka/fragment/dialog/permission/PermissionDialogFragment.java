/*
 * Shows a non-cancelable alert about a missing permission, with its message resource id and a flag
 * passed in through newInstance. The OK button is handled by a RetryClickListener. A Cancel button
 * appears only when the flag is false. A static Bus is created lazily and shared by all instances.
 */
package cz.quatano.ticketka.fragment.dialog.permission;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import cz.quatano.misc.BundleBuilder;
import cz.quatano.ticketka.R;

import app.dialog.DialogClickListener;
import app.dialog.RetryClickListener;

public class PermissionDialogFragment extends DialogFragment
{
    /**
     * Shared by all instances; getBus creates it on the first call.
     */
    public static Bus bus;

    public static Bus getBus()
    {
        if (bus == null)
        {
            bus = new Bus();
        }
        return bus;
    }

    /**
     * Stores the message id and flag in the arguments, which onCreateDialog reads back, so
     * instances must be built here rather than through the bare constructor.
     */
    public static PermissionDialogFragment newInstance(int errorText, boolean showPermRatio)
    {
        PermissionDialogFragment frag = new PermissionDialogFragment();
        final BundleBuilder bundleBuilder = new BundleBuilder();
        bundleBuilder.bundle.putInt("KEY_ERROR_TEXT_STRING_RES_ID", errorText);
        bundleBuilder.bundle.putBoolean("showPermRatioDialog", showPermRatio);

        frag.setArguments(bundleBuilder.bundle);
        return frag;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.permissions_dialog_title);
        int errorText = getArguments().getInt("KEY_ERROR_TEXT_STRING_RES_ID");
        builder.setMessage(errorText);

        // OK is handled by RetryClickListener with code 1.
        builder.setPositiveButton(R.string.ok, new RetryClickListener(this, 1));
        // not cancelable
        builder.setCancelable(false);

        // With the flag true, no Cancel button is added, and since the dialog is not cancelable,
        // OK is the only way to close it.
        if (!getArguments().getBoolean("showPermRatioDialog"))
        {
            builder.setNegativeButton(R.string.cancel, new DialogClickListener(3));
        }

        return builder.create();
    }
}
