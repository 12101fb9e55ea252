/*
 * Keeps awards in a single SQLite table. Each row holds a description, an award id and an activity
 * type, mapped to and from LabeledValue as its title, value and count. SQLiteOpenHelper creates
 * the table on first open, and onUpgrade drops and recreates it, so stored rows are lost when the
 * version changes. Reads return every row ordered by award id. updateAward matches on the row key,
 * while deleteAward matches on the award id.
 */
package com.cyvitia.sudoku.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvitia.sudoku.model.LabeledValue;

import java.util.ArrayList;
import java.util.HashMap;

public class AwardDatabase extends SQLiteOpenHelper {

	private Context context;
	private static final int databaseVersion = 1;
	public static final String databaseName = "awards.db";
	public static final String tableName = "awards_";
	public static final String idColumn = "id";
	public static final String descriptionColumn = "award_description";
	public static final String awardIdColumn = "award_id";
	public static final String activityTypeColumn = "activity_type";
	private HashMap cache;
	/**
	 * This projection order fixes the cursor indexes that readAwards uses: 0 is the description, 1
	 * the award id and 2 the activity type.
	 */
	private String[] columns = {AwardDatabase.descriptionColumn, AwardDatabase.awardIdColumn, AwardDatabase.activityTypeColumn };

	public AwardDatabase(Context context) {
		super(context, databaseName, null, databaseVersion);
		this.context = context;
	}

	public void onCreate(SQLiteDatabase database) {
		database.execSQL("create table " + tableName + " (" + idColumn + " integer primary key, " + 
				 descriptionColumn + " text," +
				 awardIdColumn + " integer," + activityTypeColumn + " integer" + ")");
	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		resetTable(database);
	}
    
    /**
     * Drops the table and rebuilds it through onCreate, which deletes every stored award.
     */
    public void resetTable(SQLiteDatabase database){
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
        this.onCreate(database);
    }

	public boolean insertAward(LabeledValue award) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(AwardDatabase.descriptionColumn, award.getTitle());
		contentValues.put(AwardDatabase.awardIdColumn, award.getValue());
		contentValues.put(AwardDatabase.activityTypeColumn, award.getCount());
		// The row id returned by insert is not used; the method returns true in every case.
		db.insert(AwardDatabase.tableName, null, contentValues);
		return true;
	}
	
	public ArrayList<LabeledValue> getAllAwards(){
		ArrayList<LabeledValue> awards = new ArrayList<LabeledValue>();
		String orderBy = AwardDatabase.awardIdColumn;
		Cursor cursor = null;
		cursor = this.getReadableDatabase().query(AwardDatabase.tableName, columns, null, null, null, null, orderBy);
		try{
			// readAwards closes the cursor in its own finally block, so the close below runs only
			// if the cursor is still open.
			awards = this.readAwards(cursor);
		}finally{
			if(!cursor.isClosed())
				cursor.close();
		}
		
		return awards;
	}
	 
	private ArrayList<LabeledValue> readAwards(Cursor c){
		ArrayList<LabeledValue> array_list = new ArrayList<LabeledValue>();
		try{
			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list comes back.
			c.moveToFirst();
		    while (c.isAfterLast() == false) {
		    	LabeledValue award = new LabeledValue(c.getString(0),  c.getInt(1), c.getInt(2));
		        array_list.add(award);	
		        c.moveToNext();
		    }
		}
		finally{
			c.close();
		}

	    return array_list;
	}

	public int getCount(){
		// queryNumEntries returns a long, which is narrowed to int here.
		return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), AwardDatabase.tableName);
	}
	
	public boolean updateAward(Integer id, LabeledValue award) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(AwardDatabase.descriptionColumn, award.getTitle());
		contentValues.put(AwardDatabase.awardIdColumn, award.getValue());
		contentValues.put(AwardDatabase.activityTypeColumn, award.getCount());
		// Rows are matched on the primary-key id column, not on the award id column that
		// deleteAward uses.
		db.update(AwardDatabase.tableName, contentValues, AwardDatabase.idColumn + " = ? ", new String[]{Integer.toString(id)});
		return true;
	}

	public Integer deleteAward(Integer award_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = AwardDatabase.awardIdColumn + " = ? ";
		// Returns how many rows had this award id; the result is 0 when none match.
		return db.delete(AwardDatabase.tableName, where, new String[] { Integer.toString(award_id) });
	}

	@Override
	protected void finalize() throws Throwable {
		// Closes the helper's open database when the object is garbage collected.
		close();
		super.finalize();
	}
}
