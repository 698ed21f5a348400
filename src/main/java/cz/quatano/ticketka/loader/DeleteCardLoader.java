/*
 * Deletes one card row, identified by the long stored under KEY_ID in the bundle, by appending
 * that id to the cards content URI. The loader result is the number of rows the provider reports
 * deleted.
 */
package cz.quatano.ticketka.loader;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cz.quatano.ticketka.db.TicketkaContentProvider;
import cz.quatano.ticketka.loader.base.BaseLoader;

public class DeleteCardLoader extends BaseLoader<Integer> {

    public final long cardId;

    public DeleteCardLoader(FragmentActivity activity, Bundle bundle) {
        super(activity);
        this.cardId = bundle.getLong("KEY_ID");
    }

    @Override
    public final Integer load() {
        int deletedRowsCount = context.getContentResolver().delete(
                Uri.withAppendedPath(TicketkaContentProvider.getContentUri("cards"), Long.valueOf(cardId).toString()),
                null,
                null);
        return deletedRowsCount;
    }
}
