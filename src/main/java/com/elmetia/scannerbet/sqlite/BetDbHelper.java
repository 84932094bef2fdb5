/*
 * Stores, lists, counts, replaces and deletes saved bets in the "bet" table created by DBHelper.
 * Each method opens the database, runs one statement or query and closes it before returning. Row
 * columns are read by position, in the order the table was created. Bets are unique by match,
 * market and selection, and updateBet relies on this to replace an entry.
 */
package com.elmetia.scannerbet.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elmetia.scannerbet.entity.Bet;
import com.elmetia.scannerbet.utils.DateUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BetDbHelper {
    DBHelper dbHelper;

    public BetDbHelper(Context context) throws SQLException {
        dbHelper = new DBHelper(context);
    }

    public void addBet(Bet bet) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("match_name", bet.getMatch());
        values.put("bookmakerId", bet.getBookmakerId());
        values.put("bookmakerName", bet.getBookmakerName());
        values.put("betId", bet.getBetId());
        values.put("market", bet.getMarket());
        values.put("selected", bet.getSelected());
        // Stored as text made by DateUtility; getAllBets reads column 7 back through
        // DateUtility.getDateFromString.
        values.put("timestamp", DateUtility.getStringMysqlToDate(bet.getTimestamp(), Locale.getDefault()));
        // insertOrThrow throws SQLException when a bet with the same match, market and selection
        // already exists, or when a NOT NULL field is null.
        db.insertOrThrow("bet", null, values);
        db.close();
    }

    public List<Bet> getAllBets() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<Bet> betList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM bet";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Bet bet = null;
                try {
                    // Column positions follow the CREATE TABLE order: 0 _id, 1 match_name, 2
                    // bookmakerId, 3 bookmakerName, 4 betId, 5 market, 6 selected, 7 timestamp. In
                    // the constructor the timestamp comes before market and selection.
                    bet = new Bet(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), (DateUtility.getDateFromString(cursor.getString(7), Locale.getDefault())),
                            cursor.getString(5), cursor.getString(6));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If the timestamp fails to parse, bet is still null here and a null entry is
                // added, so callers must allow nulls in the list.
                betList.add(bet);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return betList;
    }

    public int getBetTotalCount() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String countQuery = "SELECT  * FROM bet";
        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts by loading every row into the cursor; an empty table gives 0.
        int cnt = cursor.getCount();
        cursor.close();
        db.close();
        return cnt;
    }

    public int deleteBet(String betId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows removed: 0 when no bet has that id, and every row that shares
        // the betId is removed.
        int res = db.delete("bet", "betId=?", new String[]{betId});
        db.close();
        return res;
    }

    @Deprecated
    public List<Bet> getBet(String betId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<Bet> betList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM bet WHERE betId=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{betId});
        if (cursor.moveToFirst()) {
            do {
                Bet bet = null;
                try {
                    bet = new Bet(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), (DateUtility.getDateFromString(cursor.getString(7), Locale.getDefault())),
                            cursor.getString(5), cursor.getString(6));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                betList.add(bet);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return betList;
    }
    public void updateBet(Bet newBet) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String del = "match_name=? AND market=? AND selected=?";
        // Deleting the row with the same match, market and selection first keeps addBet's insert
        // from failing on the UNIQUE constraint, so this acts as a replace keyed on those three
        // fields.
        db.delete("bet", del, new String[]{String.valueOf(newBet.getMatch()),
                String.valueOf(newBet.getMarket()), String.valueOf(newBet.getSelected())});
        addBet(newBet);
        db.close();
    }

    public void deleteBetTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row but keeps the table.
        db.delete("bet", null, null);
        db.close();
    }
}
