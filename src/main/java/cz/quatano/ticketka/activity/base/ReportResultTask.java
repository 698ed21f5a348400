/*
 * Extends ReportTask, turning its result into one of three messages and showing it in a
 * non-cancellable dialog with a single OK button.
 */
package cz.quatano.ticketka.activity.base;

import androidx.appcompat.app.AlertDialog;

import cz.quatano.ticketka.R;
import cz.quatano.ticketka.asynctask.ReportTask;

/**
 * Shows the report outcome in a new dialog once the task finishes.
 */
class ReportResultTask extends ReportTask {
    public final BaseToolbarActivity activity;

    /**
     * The activity is kept for the result dialog, while context goes to ReportTask.
     */
    public ReportResultTask(BaseToolbarActivity activity, BaseToolbarActivity context, String message) {
        super(context, message);
        this.activity = activity;
    }

    @Override
    public final void onPostExecute(ReportTask.ReportResult reportResult) {
        int messageId;
        // Any result other than SUCCESS and REPORT_TOO_EARLY_ERROR, null included, shows the
        // connection error.
        if (reportResult == ReportTask.ReportResult.SUCCESS) {
            messageId = R.string.report_message_success;
        } else if (reportResult == ReportTask.ReportResult.REPORT_TOO_EARLY_ERROR) {
            messageId = R.string.report_message_report_too_early;
        } else {
            messageId = R.string.report_message_connection_error;
        }
        // Built on the activity, because the report dialog was dismissed right after the task
        // started.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(messageId);
        // A back press or an outside tap does not dismiss it; only OK does, and its null listener
        // just closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }
}
