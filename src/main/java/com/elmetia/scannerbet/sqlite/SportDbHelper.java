/*
 * Manages the sport_language table: it seeds nine sports with English and Spanish names, looks
 * names up across languages, and stores the user's chosen order and active set. Rows are matched
 * by name in English or Spanish, depending on a language code where "en" in any case means English
 * and anything else Spanish. The order methods rewrite order_id to list positions and the active
 * methods rewrite the active flag, and getListSports reads both back. Each method opens and closes
 * its own database handle.
 */
package com.elmetia.scannerbet.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elmetia.scannerbet.entity.SportLanguage;

import java.util.ArrayList;
import java.util.List;

public class SportDbHelper {
    private final DBHelper dbHelper;


    public SportDbHelper(Context context) throws SQLException {
        dbHelper = new DBHelper(context);
    }

    public void fillDataSportLanguage() {
        // Reseeds only when the row count isn't exactly 9. A fresh or upgraded database with 0
        // rows is filled, while deactivating sports keeps the rows and so keeps the user's order.
        // The defaults are all active, with order ids 1, 2, 3, 4, 6, 7, 9, 12 and 13.
        if( getSportTotalCount() != 9 ){
            deleteSportTable();
            insertIntoSportLanguage("Football", "Fútbol", 1 );
            insertIntoSportLanguage("Tennis", "Tenis", 2 );
            insertIntoSportLanguage("Basketball", "Baloncesto", 3 );
            insertIntoSportLanguage("E-Sports", "E-Sports", 4 );
            insertIntoSportLanguage("Combat", "Combate", 6 );
            insertIntoSportLanguage("Rugby", "Rugby", 7 );
            insertIntoSportLanguage("Handball", "Balonmano", 9 );
            insertIntoSportLanguage("Table Tennis", "Tenis de Mesa", 12 );
            insertIntoSportLanguage("Baseball", "Béisbol", 13 );
        }
    }

    public String getSportEnglishLang( String name,  String lang) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectQuery = "SELECT  * FROM sport_language";
        String where = " where ";
        String englishName = "";
        // "en" in any case searches the English column, anything else the Spanish one; e.g.
        // ("Fútbol", "es") finds the Football row and returns "Football". No match returns "".
        if(lang.equalsIgnoreCase("en")) {
            where += "en_lang";
        }else{
            where += "es_lang";
        }
        selectQuery = selectQuery + where + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});

        if (cursor.moveToFirst()) {
            // Columns by position: 0 _id, 1 en_lang, 2 es_lang, 3 order_id, 4 active. Only the
            // first matching row is read.
            SportLanguage sport = new SportLanguage(
                    cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), (cursor.getInt(4))
            );
            englishName = sport.getEn();
        }
        cursor.close();
        db.close();
        return englishName;
    }


    public void insertIntoSportLanguage( String enSport, String esSport,  int order) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("en_lang", enSport);
        values.put("es_lang", esSport);
        values.put("order_id", order );
        values.put( "active", 1);
        // insertOrThrow throws SQLException when the English name already exists, which is why
        // fillDataSportLanguage clears the table before inserting.
        db.insertOrThrow("sport_language", null, values);
        db.close();
    }

    public int getSportTotalCount() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String countQuery = "SELECT  * FROM sport_language";
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        db.close();
        return cnt;
    }

    public void orderSports( List<String> items, String lang) {
        for ( String str:
             items) {
            // Each name gets its list position as order_id, starting at 0: ["Tennis", "Football"]
            // gives Tennis 0 and Football 1. indexOf returns the first position, so a repeated
            // name keeps its first index, and sports not in the list keep their old order_id.
            updateOrderId( str, items.indexOf(str), lang );
        }
    }

    public void deleteSportTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("sport_language", null, null);
        db.close();
    }

    public void updateOrderId( String name,  int orderNew, String lang) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("order_id", orderNew);
        String where = "en_lang=?";
        if(!lang.equalsIgnoreCase("en")){
            where = "es_lang=?";
        }

        // A name that matches no row updates nothing and raises no error.
        db.update("sport_language", values, where,
                new String[]{name});
        db.close();
    }

    public List<String> getListSports( String lang) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<SportLanguage> sportList = new ArrayList<>();
        // Only active rows are read, lowest order_id first. Names come back in English for "EN" in
        // any case, otherwise in Spanish.
        String selectQuery = "SELECT  * FROM sport_language WHERE active = 1  ORDER BY order_id ASC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                SportLanguage sport = new SportLanguage(
                        cursor.getInt(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getInt(4)
                );
                sportList.add(sport);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        List<String> sportNames = new ArrayList<>();
        for (  SportLanguage s: sportList ) {
            if( lang.equalsIgnoreCase("EN") ){
                sportNames.add( s.getEn() );
            }else{
                sportNames.add( s.getEs() );
            }
        }
        return sportNames;
    }

    public void prepareSportsActive( List<String> listSports ) {
        // Deactivates every sport, then activates each listed one. Names must be English, since
        // updateActiveSport matches en_lang only. An empty list leaves no sport active, so
        // getListSports then returns an empty list.
        resetAllStatusActive();
        for ( String str : listSports) {
            updateActiveSport( str );
        }
    }

    private void updateActiveSport( String sport) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("active", 1);
        String where = "en_lang=?";
        db.update("sport_language", values, where,
                new String[]{sport});
        db.close();
    }

    private void resetAllStatusActive() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("active", 0);
        db.update("sport_language", values, null,
                null);
        db.close();
    }

    @Deprecated
    public String getFirstSport( String lang) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<SportLanguage> sportList = new ArrayList<>();
        // Reads the row with order_id 1. A freshly seeded database gives Football, but after
        // orderSports it is the second item of the ordered list. With several matches the last one
        // wins; with none the method returns "".
        String selectQuery = "SELECT  * FROM sport_language WHERE order_id = 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                SportLanguage sport = new SportLanguage(
                        cursor.getInt(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getInt(4)
                );
                sportList.add(sport);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        String ret = "";
        for (  SportLanguage s: sportList ) {
            if( lang.equalsIgnoreCase("EN") ){
                ret = s.getEn();
            }else{
                ret = s.getEs();
            }
        }
        return ret;
    }



}
