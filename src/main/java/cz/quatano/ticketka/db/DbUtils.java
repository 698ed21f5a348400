/*
 * Turns cursor rows of the cards table into CardDB objects, adding each card's type name and large
 * icon path by matching its number against the card types of the in-memory enumeration or, when
 * that is not loaded, the stored one.
 */
package cz.quatano.ticketka.db;

import android.database.Cursor;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.data.EnumerationRepository;
import cz.quatano.ticketka.model.Enumeration;
import cz.quatano.ticketka.model.db.CardDB;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Reads rows of the cards table.
 */
public abstract class DbUtils {

    /**
     * Reads every row of the cursor. A card's name and icon are those of the card type whose
     * number pattern matches its number.
     */
    public static ArrayList<CardDB> readCards(Cursor cursor) {
        ArrayList<CardDB> cards = new ArrayList<>();
        Enumeration enumeration = App.instance.enumerationRepository.enumeration;
        if (enumeration == null) {
            enumeration = EnumerationRepository.readStoredEnumeration();
        }
        // Rewinds to before the first row, so every row is read wherever the caller left the
        // cursor.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String number = getString(cursor, "number");
            Enumeration.Card type = null;
            if (enumeration != null && enumeration.cards != null) {
                // The loop does not stop at a match, so when several patterns match, the last
                // matching type wins.
                for (Enumeration.Card card : enumeration.cards) {
                    // Pattern.matches needs the whole number to match the regex, not just a part
                    // of it.
                    if (Pattern.matches(card.regex, number)) {
                        type = card;
                    }
                }
            }
            // The id is read as a long and narrowed to int; flags count as true only when stored
            // as 1, and name and icon stay null without a matching type or enumeration.
            cards.add(new CardDB(
                    (int) cursor.getLong(cursor.getColumnIndex("_id")),
                    type == null ? null : type.name,
                    number,
                    getString(cursor, "pin"),
                    getInt(cursor, "is_dual_wallet") == 1,
                    getFloat(cursor, "last_balance"),
                    getString(cursor, "main_wallet_name"),
                    getFloat(cursor, "last_free_time_wallet_balance"),
                    getString(cursor, "free_time_wallet_name"),
                    type == null ? null : type.largeIconPath,
                    cursor.getLong(cursor.getColumnIndex("last_update_timestamp")),
                    getString(cursor, "last_update_error"),
                    getInt(cursor, "hidden") == 1,
                    getInt(cursor, "free_hidden") == 1));
        }
        return cards;
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    private static Float getFloat(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A NULL column gives null instead of 0, so an absent balance stays distinct from a zero
        // balance.
        return cursor.isNull(index) ? null : cursor.getFloat(index);
    }
}
