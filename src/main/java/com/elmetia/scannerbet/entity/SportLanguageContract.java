/*
 * Gives the table and column names behind SportLanguage; columns differ from field names, e.g.
 * field en is column en_lang.
 */
package com.elmetia.scannerbet.entity;

import android.provider.BaseColumns;

public class SportLanguageContract {
    public SportLanguageContract() { }

    public static abstract class SportLanguageEntry implements BaseColumns {
        public static final String TABLE_NAME = "sport_language";
        public static final String ID = "_id";
        public static final String EN_COLUMN = "en_lang";
        public static final String ES_COLUMN = "es_lang";
        /**
         * Named order_id because plain order is an SQL keyword.
         */
        public static final String ORDER_NAME = "order_id";
        public static final String ACTIVE = "active";
    }
}
