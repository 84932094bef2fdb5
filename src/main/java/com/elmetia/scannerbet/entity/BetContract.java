/*
 * Keeps the bet table's name and column strings in one place, so schema and query code use the
 * same spellings.
 */
package com.elmetia.scannerbet.entity;

import android.provider.BaseColumns;

public class BetContract {
    public BetContract() {
    }

    public static abstract class BetEntry implements BaseColumns {
        public static final String TABLE_NAME = "bet";
        /**
         * Repeats the BaseColumns _ID value "_id", the key column name that Android cursor
         * adapters expect.
         */
        public static final String ID = "_id";
        public static final String MATCH_NAME = "match_name";
        public static final String BOOKMAKER_ID = "bookmakerId";
        public static final String BOOKMAKER_NAME = "bookmakerName";
        public static final String BET_ID = "betId";
        public static final String TIMESTAMP = "timestamp";
        public static final String MARKET = "market";
        public static final String SELECTED = "selected";
    }
}
