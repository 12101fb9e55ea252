/*
 * Stores award rows in a single SQLite table, each row holding a description, an award id and an
 * activity type that map to the first, second and third values of a NameTriple. The open helper
 * creates the table on first open and drops and recreates it on a version change, so an upgrade
 * discards every stored row; resetTable does the same on demand. Inserts, updates and deletes open
 * a writable database per call. Reads go through a query ordered by id and a cursor reader that
 * turns each row into a NameTriple.
 */
package com.cyvitia.sudoku.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvitia.sudoku.model.NameTriple;

import java.util.ArrayList;
import java.util.HashMap;

public class InvitableDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "invitable.db";
    public static final String TABLE_NAME = "invitable_";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_AWARD_DESCRIPTION = "award_description";
    public static final String COLUMN_AWARD_ID = "award_id";
    public static final String COLUMN_ACTIVITY_TYPE = "activity_type";
    private static final int DATABASE_VERSION = 1;
    /**
     * Projection for reads; its order fixes which cursor index readAwards maps to each NameTriple
     * part.
     */
    private String[] columns = { COLUMN_AWARD_DESCRIPTION, COLUMN_AWARD_ID ,COLUMN_ACTIVITY_TYPE };
    private HashMap columnMap;
    private Context context;

    public InvitableDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context =context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table invitable_ " +
                "(id integer primary key, award_description text,award_id integer,activity_type integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        recreateTable(db);
    }

    public void recreateTable(SQLiteDatabase db)  {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void resetTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertAward (NameTriple nameTripleItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_AWARD_DESCRIPTION, nameTripleItem.getFirst());
        contentValues.put(COLUMN_AWARD_ID,nameTripleItem.getSecond());
        contentValues.put(COLUMN_ACTIVITY_TYPE, nameTripleItem.getThird());
        // The result of db.insert is not checked, so this returns true whatever that call reports.
        db.insert(TABLE_NAME, null, contentValues);

        return true;
    }

    public ArrayList<NameTriple> getAllAwards() {

        ArrayList<NameTriple> array_list = new ArrayList<NameTriple>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(TABLE_NAME, columns,
                null,
                null,
                null,
                null,
                "id");


        try {
            return readAwards(c);
        } finally {
            // readAwards already closes the cursor, so this check avoids closing it a second time.
            if (!c.isClosed()) {
                c.close();
            }
        }
    }

    private  ArrayList<NameTriple> readAwards(Cursor input) {
        ArrayList<NameTriple> list = new ArrayList<>();
        try {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list comes back.
            input.moveToFirst();
            while (!input.isAfterLast()) {
                NameTriple item = new NameTriple(input.getString(0), input.getString(1) ,input.getString(2));
                list.add(item);
                input.moveToNext();
            }
        } finally {
            input.close();
        }
        return list;
    }

    public int getAwardCount () {
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), TABLE_NAME);
    }

    public boolean updateAward (Integer id,NameTriple nameTripleItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_AWARD_DESCRIPTION, nameTripleItem.getFirst());
        contentValues.put(COLUMN_AWARD_ID,nameTripleItem.getSecond());
        contentValues.put(COLUMN_ACTIVITY_TYPE, nameTripleItem.getThird());
        // Matches rows by primary key; an id with no row changes nothing and the method still
        // returns true.
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteAward (Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, which is 0 when no row has that id.
        return db.delete(TABLE_NAME, "id = ? ",
                new String[] { Integer.toString(id) });
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes any open database when the helper is garbage collected.
        this.close();
        super.finalize();
    }
}
