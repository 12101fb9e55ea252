/*
 * Stores SavedGame records in one SQLite table through SQLiteOpenHelper and maps them back to
 * SavedGame objects. insertPuzzle and updatePuzzle write each SavedGame field to a column, and
 * getAllPuzzles reads the same columns back by position, ordered by start time. The columns array
 * order, the ContentValues keys and the SavedGame constructor arguments must therefore stay in
 * step. Raising databaseVersion makes onUpgrade drop the table with every saved row and reset the
 * last saved time in PreferencesStore. The completed flag is kept as the text "true" or "false".
 */
package com.cyvitia.sudoku.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.model.SavedGame;

import java.util.ArrayList;
import java.util.HashMap;

public class PuzzleDatabase extends SQLiteOpenHelper {

    public static final String databaseName = "puzzles.db";

    public static final String tableName = "puzzles_"; // 3- for now table name is a constant

    public static final String idColumn = "id";

    public static final String puzzleIdColumn = "puzzle_id";

    public static final String iconColumn = "icon";

    public static final String urlColumn = "url";

    public static final String descriptionColumn = "description";

    public static final String startColumn = "start";

    public static final String endColumn = "end";

    public static final String percentColumn = "percent";

    public static final String paidColumn = "paid";

    public static final String spentColumn = "spent";

    /**
     * Changing this value triggers onUpgrade on existing installs, which wipes the table.
     */
    private static final int databaseVersion = 7;

    private HashMap cache;

    /**
     * The order must match the positional getters in readPuzzles, from index 0 puzzle_id through
     * index 8 spent; the row id is not queried.
     */
    private String[] columns = {
        puzzleIdColumn, iconColumn, urlColumn, descriptionColumn, startColumn, endColumn, percentColumn,
        paidColumn, spentColumn
    };

    private Context context;

    public PuzzleDatabase(Context context) {

        super(context, databaseName, null, databaseVersion);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite assigns it when insertPuzzle leaves it out;
        // updatePuzzle and deletePuzzle match on it.
        db.execSQL("create table "
            + tableName
            + " ("
            + idColumn
            + " integer primary key, "
            + puzzleIdColumn
            + " integer, "
            + iconColumn
            + " text,"
            + urlColumn
            + " text,"
            + descriptionColumn
            + " text, "
            + startColumn
            + " integer,"
            + endColumn
            + " integer,"
            + percentColumn
            + " integer,"
            + paidColumn
            + " text,"
            + spentColumn
            + " integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 3 - to upgrade we are calling reset table method
        resetTable(db);
    }

    //  4 - reset table method where we pass in the database
    public void resetTable(SQLiteDatabase db) {
        // Resets the stored last-save time to Constants.epochStart alongside the wiped rows.
        PreferencesStore.setLastSavedCrosswordTime(Constants.epochStart, context);
        //6- drop the table and recreate it below
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    // 7- insert into the table method
    public boolean insertPuzzle(SavedGame puzzle) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Field-to-column mapping: slot to puzzle_id, title to icon, author to url, summary to
        // description, updatedAt to spent.
        ContentValues contentValues = new ContentValues();
        contentValues.put(puzzleIdColumn, puzzle.getSlot());
        contentValues.put(iconColumn, puzzle.getTitle());
        contentValues.put(urlColumn, puzzle.getAuthor());
        contentValues.put(descriptionColumn, puzzle.getSummary());
        contentValues.put(startColumn, puzzle.getStartTime());
        contentValues.put(endColumn, puzzle.getEndTime());
        contentValues.put(percentColumn, puzzle.getProgress());
        // Stored as text; readPuzzles turns only the exact string "true" back into true.
        contentValues.put(paidColumn, puzzle.getCompleted() ? "true" : "false");
        contentValues.put(spentColumn, puzzle.getUpdatedAt());

        db.insert(tableName, null, contentValues);

        return true;
    }

    // 8- get all data from the table method
    public ArrayList<SavedGame> getAllPuzzles() {

        ArrayList<SavedGame> puzzles = new ArrayList<SavedGame>();

        SQLiteDatabase savedGames = this.getReadableDatabase();

        // Sorted by start ascending, so callers such as CalendarHelper meet each month's earliest
        // puzzle first.
        Cursor cursor = savedGames.query(tableName, // a. table
            columns, // b. column names
            null, // c. selections
            null, // d. selections args
            null, // e. group by
            null, // f. having
            startColumn); // g. order by

        try {

            return readPuzzles(cursor);
        } finally {
            // readPuzzles has already closed the cursor, so the isClosed check prevents a second
            // close.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private ArrayList<SavedGame> readPuzzles(Cursor cursor) {

        ArrayList<SavedGame> puzzles = new ArrayList<>();

        try {

            // On an empty cursor moveToFirst leaves it after the last row, so the loop never runs
            // and an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                // Reads by position in columns order; paid becomes true only for the exact text
                // "true".
                SavedGame crossword =
                    new SavedGame(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getLong(5), cursor.getInt(6),
                        cursor.getString(7).equals("true"), cursor.getLong(8));

                puzzles.add(crossword);

                cursor.moveToNext();
            }
        } finally {

            cursor.close();
        }

        return puzzles;
    }

    // 9- count records method
    public int getPuzzleCount() {

        // Counts every row in the table, narrowed from long to int.
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), tableName);
    }

    // 10 - update method
    public boolean updatePuzzle(Integer id, SavedGame puzzle) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(puzzleIdColumn, puzzle.getSlot());
        contentValues.put(iconColumn, puzzle.getTitle());
        contentValues.put(urlColumn, puzzle.getAuthor());
        contentValues.put(descriptionColumn, puzzle.getSummary());
        contentValues.put(startColumn, puzzle.getStartTime());
        contentValues.put(endColumn, puzzle.getEndTime());
        contentValues.put(percentColumn, puzzle.getProgress());
        contentValues.put(paidColumn, puzzle.getCompleted() ? "true" : "false");
        contentValues.put(spentColumn, puzzle.getUpdatedAt());

        // Matches the row id column, not puzzle_id; false is returned when no row matches.
        int rows = db.update(tableName, //table
            contentValues, // column/value
            idColumn + " = ? ", // selections
            new String[] { Integer.toString(id) }); //selection args

        return rows > 0;
    }

    // 11 - delete method
    public Integer deletePuzzle(Integer id) {

        // Returns the number of rows removed, which is 0 when no row has that id.
        SQLiteDatabase db = this.getWritableDatabase();

        return db.delete(tableName, idColumn + " = ? ", new String[] { Integer.toString(id) });
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the helper's database when this object is finalized.
        this.close();
        super.finalize();
    }
}
