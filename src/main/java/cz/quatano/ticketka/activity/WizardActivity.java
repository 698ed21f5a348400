/*
 * Runs the first-start wizard: it requests location and notification permissions, then shows
 * InitializationFragment. onRequestPermissionsResult either goes on or shows
 * PermissionDialogFragment, whose choices arrive as events on that fragment's bus while this
 * activity is resumed. Retry requests again, denial opens the system app settings under request
 * 39, and cancel goes on anyway. Dialogs and fragment changes asked for while paused are parked in
 * the pending flags and carried out in onResumeFragments, because committing them after state is
 * saved throws IllegalStateException.
 */
package cz.quatano.ticketka.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Subscribe;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.activity.base.BaseToolbarActivity;
import cz.quatano.ticketka.fragment.InitializationFragment;
import cz.quatano.ticketka.fragment.dialog.permission.PermissionDialogFragment;
import cz.quatano.ticketka.fragment.dialog.permission.event.PermissionDialogCanceledEvent;
import cz.quatano.ticketka.fragment.dialog.permission.event.PermissionsDeniedEvent;
import cz.quatano.ticketka.fragment.dialog.permission.event.RetryPermissionRequestEvent;
import cz.quatano.ticketka.util.LocationPermissionRationale;

import java.util.HashMap;

public class WizardActivity extends BaseToolbarActivity {
    /**
     * Set in onPause and cleared in onResumeFragments. While it is set, showInitializationFragment
     * and showPermissionDialog only record pending work.
     */
    public boolean paused = false;
    public boolean pendingPermissionDialog = false;
    /**
     * Mode for the deferred dialog. A later deferred call overwrites it, so only the last request
     * is shown.
     */
    public boolean pendingExplanation;
    public boolean pendingInitialization = false;
    /** The store page opens on the first resume of a new wizard only, not on the return from it. */
    public boolean storePageOpened = false;

    public final void showInitializationFragment() {
        if (this.paused) {
            this.pendingInitialization = true;
            return;
        }
        InitializationFragment initializationFragment = new InitializationFragment();
        replaceFragment(initializationFragment, initializationFragment.getClass().getName());
    }

    public final void showPermissionDialog(boolean explain) {
        if (this.paused) {
            this.pendingPermissionDialog = true;
            this.pendingExplanation = explain;
            return;
        }
        // explain picks both the message text and the dialog's mode.
        DialogFragment newInstance = PermissionDialogFragment.newInstance(explain ? R.string.permissions_explanation_text : R.string.permissions_enable_in_settings_text, explain);
        // Not cancelable, so back or a touch outside cannot close it.
        newInstance.setCancelable(false);
        newInstance.show(getSupportFragmentManager(), null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 39 is the settings screen opened on denial. Whatever the user did there, the wizard
        // moves on to initialization without checking the permissions again.
        if (requestCode != 39) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            showInitializationFragment();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A restored instance counts as having already opened the store page, so recreation does
        // not open it again.
        storePageOpened = bundle != null;
        // The start asks for the permissions; their result opens InitializationFragment.
        if (bundle == null) {
            // Called directly, because the bus registration only happens later, in onResume.
            onPermissionDialogEvent(new RetryPermissionRequestEvent());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest intent instead of the one that started the
        // activity.
        setIntent(intent);
    }

    @Override
    public final void onPause() {
        // Unregistering on pause means bus events reach the activity only between onResume and
        // onPause.
        PermissionDialogFragment.getBus().unregister(this);
        this.paused = true;
        super.onPause();
    }

    @Subscribe
    public void onPermissionDialogEvent(PermissionsDeniedEvent permissionsDeniedEvent) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", App.instance.getPackageName(), null));
        startActivityForResult(intent, 39);
    }

    @Subscribe
    public void onPermissionDialogEvent(PermissionDialogCanceledEvent permissionDialogCanceledEvent) {
        showInitializationFragment();
    }

    @Subscribe
    public void onPermissionDialogEvent(RetryPermissionRequestEvent retryPermissionRequestEvent) {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.POST_NOTIFICATIONS"}, 68);
    }

    // Work deferred while paused is carried out once fragments are resumed.
    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        this.paused = false;
        if (this.pendingPermissionDialog) {
            this.pendingPermissionDialog = false;
            showPermissionDialog(this.pendingExplanation);
        }
        // When both are pending, the permission dialog is shown first and the initialization
        // fragment is added after it.
        if (this.pendingInitialization) {
            this.pendingInitialization = false;
            InitializationFragment initializationFragment = new InitializationFragment();
            replaceFragment(initializationFragment, initializationFragment.getClass().getName());
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 68) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Both location entries start as granted, so one missing from the result arrays counts as
        // granted. An empty result, as after an interrupted request, goes straight to
        // initialization. The notification result is stored but never decides the branch.
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        hashMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
        for (int i = 0; i < permissions.length; i++) {
            hashMap.put(permissions[i], grantResults[i]);
        }
        if (hashMap.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && hashMap.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showInitializationFragment();
        } else if (Build.VERSION.SDK_INT >= 23 && LocationPermissionRationale.shouldShow(this)) {
            showPermissionDialog(true);
        } else {
            showPermissionDialog(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        PermissionDialogFragment.getBus().register(this);
        // The bus is registered before this check, so the early return still leaves it connected.
        if (storePageOpened) {
            return;
        }
        storePageOpened = true;
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.companionapp")));
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.companionapp")));
        }
    }
}
