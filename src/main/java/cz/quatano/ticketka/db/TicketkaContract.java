/*
 * Holds the SQL that defines the cards and reports tables. Card gives the original CREATE TABLE
 * statement plus ALTER statements that add later columns, while Report gives only its CREATE
 * statement. Both inherit _ID from BaseColumns, which each statement uses as the integer primary
 * key.
 */
package cz.quatano.ticketka.db;

import android.provider.BaseColumns;

/**
 * SQLite schema
 */
public class TicketkaContract {

    /**
     * A cards table created by getCreateTableSql alone lacks the six columns from
     * getAddColumnsSql. Those statements must also run before rows with those columns can be
     * written.
     */
    public static abstract class Card implements BaseColumns {

        public static String getCreateTableSql() {
            return "CREATE TABLE cards (" +
                    _ID + " INTEGER PRIMARY KEY," +
                    "number TEXT," +
                    "pin TEXT," +
                    "last_balance TEXT," +
                    "last_update_timestamp INTEGER," +
                    "last_update_error TEXT " +
                    ")";
        }

        /**
         * Columns that the app writes beside those of the table as it was first created.
         */
        public static String[] getAddColumnsSql() {
            // SQLite rejects ADD COLUMN for a column that already exists, so each statement can
            // succeed only once per database. DEFAULT 0 gives existing rows 0 in the two hidden
            // flags and in is_dual_wallet.
            return new String[]{
                    "ALTER TABLE cards ADD COLUMN is_dual_wallet INTEGER DEFAULT 0",
                    "ALTER TABLE cards ADD COLUMN main_wallet_name TEXT",
                    "ALTER TABLE cards ADD COLUMN last_free_time_wallet_balance TEXT",
                    "ALTER TABLE cards ADD COLUMN free_time_wallet_name TEXT",
                    "ALTER TABLE cards ADD COLUMN hidden INTEGER DEFAULT 0",
                    "ALTER TABLE cards ADD COLUMN free_hidden INTEGER DEFAULT 0"
            };
        }
    }

    /**
     * Each row pairs a shop_id with an integer time. No ALTER statements are defined for this
     * table.
     */
    public static abstract class Report implements BaseColumns {

        public static String getCreateTableSql() {
            return "CREATE TABLE reports (" +
                    _ID + " INTEGER PRIMARY KEY," +
                    "shop_id INTEGER," +
                    "time INTEGER " +
                    ")";
        }
    }
}
