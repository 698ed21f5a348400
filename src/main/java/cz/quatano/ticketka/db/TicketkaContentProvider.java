/*
 * Exposes the app's SQLite tables through a content provider: the first path segment names the
 * table, and an optional second segment is a row id. Queries, inserts and deletes go straight to
 * SQLiteDatabase. Cursors are registered on the table uri, so inserts and deletes, which notify
 * that uri, refresh them, while updates notify nobody.
 */
package cz.quatano.ticketka.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Gives the app's tables (cards, reports) as content://AUTHORITY/table, and one row as
 * content://AUTHORITY/table/id.
 */
public class TicketkaContentProvider extends ContentProvider {
    public static final String AUTHORITY = "cz.quatano.ticketka.provider";

    /**
     * Created in onCreate; the database file is opened, and on first use created, only when a
     * query or write first asks for it.
     */
    public SQLiteOpenHelper helper;

    public static Uri getContentUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "ticketka.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The cards table must exist before the following add-column statements alter it;
                // the reports table comes last.
                db.execSQL(TicketkaContract.Card.getCreateTableSql());
                for (String sql : TicketkaContract.Card.getAddColumnsSql()) {
                    db.execSQL(sql);
                }
                db.execSQL(TicketkaContract.Report.getCreateTableSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * A row uri selects its id, and the given selection is not used.
     */
    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() > 1;
    }

    private static String selection(Uri uri, String selection) {
        return isRow(uri) ? "_id=?" : selection;
    }

    private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        // Always notifies the table uri, even for a row uri, so observers of the whole table hear
        // about single-row changes.
        context.getContentResolver().notifyChange(getContentUri(uri.getPathSegments().get(0)), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getPathSegments().get(0);
        Cursor cursor = helper.getReadableDatabase().query(table, projection,
                selection(uri, selection), selectionArgs(uri, selectionArgs), null, null, sortOrder);
        // Uses the table uri, so a cursor over one row is also refreshed by any change notified on
        // its table.
        cursor.setNotificationUri(getContext().getContentResolver(), getContentUri(table));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
        notifyChange(uri);
        // SQLiteDatabase.insert gives -1 when the row could not be inserted, and that value is
        // then appended as the id.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(uri.getPathSegments().get(0),
                selection(uri, selection), selectionArgs(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }

    /**
     * Does not notify: updates are balance refreshes, whose callers change their loaded cards
     * themselves, and a reload of My cards would start another refresh.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(uri.getPathSegments().get(0), values,
                selection(uri, selection), selectionArgs(uri, selectionArgs));
        return count;
    }
}
