/*
 * Opens the app's SQLite file and defines its schema, a bet table and a sport_language table. The
 * platform calls onCreate when the file doesn't exist yet, and onUpgrade when the stored version
 * is lower than DATABASE_VERSION. BetDbHelper and SportDbHelper each create one of these to reach
 * the file.
 */
package com.elmetia.scannerbet.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "bet.db";
    public static final int DATABASE_VERSION = 10; //We need to take in consideration this value for upgrades


    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The UNIQUE triple allows only one stored bet per match, market and selection.
        String sql_bet = "CREATE TABLE bet (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "match_name TEXT NOT NULL, bookmakerId TEXT NOT NULL, bookmakerName TEXT NOT NULL, betId TEXT NOT NULL, " +
                "market TEXT NOT NULL, " +
                "selected TEXT NOT NULL, " +
                "timestamp TIMESTAMP  NOT NULL,  " +
                "UNIQUE (match_name,market,selected ))";

        // order_id sets the list order and active filters which sports are shown; en_lang must be
        // unique.
        String sql_sport = "CREATE TABLE sport_language (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "en_lang TEXT NOT NULL, es_lang TEXT NOT NULL, " +
                "order_id INTEGER NOT NULL, " +
                "active BOOLEAN NOT NULL,  " +
                "UNIQUE (en_lang ))";




        sqLiteDatabase.execSQL(sql_bet);
        sqLiteDatabase.execSQL(sql_sport);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //Drops both tables, discarding their data
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bet");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS sport_language");
        // Any version increase therefore also loses saved bets and the user's sport order.
        // SportDbHelper.fillDataSportLanguage reseeds the sports on its next call, because the
        // count is then 0.
        onCreate(sqLiteDatabase); //Create the tables again

    }
}
