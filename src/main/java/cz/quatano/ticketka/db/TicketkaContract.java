package cz.quatano.ticketka.db;

import android.provider.BaseColumns;

/**
 * SQLite schema
 */
public class TicketkaContract {

    /**
     * The _ID from BaseColumns is an INTEGER PRIMARY KEY, so SQLite makes it an alias of rowid.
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
    }

    /**
     * Each row links a shop_id to a time. No uniqueness is enforced, so repeats are allowed.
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
