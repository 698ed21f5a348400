/*
 * Gives activities a toolbar layout whose fragment container is the one BaseActivity's fragment
 * helpers use. It also offers two dialogs: one picked by the type that App.huraDoRestaurace
 * reports, and a report form for a store. ReportDialogShowListener wires the report form's send
 * button once the dialog is shown.
 */
package cz.quatano.ticketka.activity.base;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.dialog.DialogClickListener;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.fragment.HuraMarketingConsentDialog;
import cz.quatano.ticketka.fragment.HuraWelcomeDialog;
import cz.quatano.ticketka.model.api.StoreTO;

public abstract class BaseToolbarActivity extends BaseActivity {
    public Toolbar toolbar;

    @Override
    public int getContainerId() {
        return R.id.activity_toolbar_fragment_container;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set before findViewById, so the toolbar exists for setSupportActionBar.
        // Subclasses such as ErrorActivity inflate into its container after super.onCreate.
        setContentView(R.layout.activity_toolbar);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        findViewById(R.id.toolbar_shadow);
        setSupportActionBar(this.toolbar);
    }

    public final void showHuraDialog() {
        int ordinal = App.huraDoRestaurace.getDialogType().ordinal();
        // Ordinal 1 shows the welcome dialog and 2 the marketing consent dialog; any other type
        // shows nothing. Each dialog is tagged with its class name.
        if (ordinal != 1) {
            if (ordinal == 2) {
                new HuraMarketingConsentDialog().show(getSupportFragmentManager(), HuraMarketingConsentDialog.class.getName());
            }
            return;
        }
        new HuraWelcomeDialog().show(getSupportFragmentManager(), HuraWelcomeDialog.class.getName());
    }

    public final void showReportDialog(StoreTO storeTO) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout frameLayout = new FrameLayout(this);
        EditText editText = new EditText(this);
        editText.setHint(getString(R.string.report_user_message_hint));
        // Caps the message at 300 characters. The padding set below is in raw pixels.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_text_input_margin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_text_input_margin);
        editText.setLayoutParams(layoutParams);
        editText.setPadding(8, 16, 8, 20);
        frameLayout.addView(editText);
        builder.setMessage(R.string.report_message);
        builder.setTitle(R.string.report_title);
        builder.setCancelable(true);
        builder.setView(frameLayout);
        // This listener is replaced in onShow, so tapping send runs ReportSendClickListener and
        // the dialog does not close on its own.
        builder.setPositiveButton(R.string.report_send, new DialogClickListener(0));
        builder.setNegativeButton(R.string.report_cancel, null);
        AlertDialog dialog = builder.create();
        // The buttons exist only after the dialog is shown, so the send button is set up in the
        // show listener.
        dialog.setOnShowListener(new ReportDialogShowListener(editText, dialog, this, storeTO));
        dialog.show();
    }
}
