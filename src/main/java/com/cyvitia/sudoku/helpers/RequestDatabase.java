/*
 * Queues requests as rows of a single SQLite table. Each row holds an integer primary key plus
 * twenty-two text fields copied from a TextStrings object. insertRequest adds a row,
 * getAllRequests reads every row back in key order into new TextStrings objects, deleteRequest
 * removes one row by key and clearRequests empties the table. Any version change drops and
 * recreates the table, so queued rows do not survive an upgrade. The column list, the insert
 * mapping and the cursor indexes in readRequests must stay in the same order.
 */
package com.cyvitia.sudoku.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvitia.sudoku.model.TextStrings;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestDatabase extends SQLiteOpenHelper {

	private Context context;
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which discards every stored
	 * request.
	 */
	private static final int databaseVersion = 13;
	public static final String databaseName = "requests.db";
	public static final String tableName = "requests_";
	public static final String idColumn = "request_id";
	public static final String nameColumn = "request_name";
	public static final String awardIdColumn = "request_award_id";
	public static final String hintIdColumn = "request_hint_id";
	public static final String amountColumn = "request_amount";
	public static final String appIdColumn = "request_app_id";
	public static final String ipColumn = "request_ip";
	public static final String guestUserIdColumn = "request_guest_user_id";
	public static final String fbIdColumn = "request_fb_id";
	public static final String userIdColumn = "request_user_id";
	public static final String crossIdColumn = "request_cross_id";
	public static final String crossDataColumn = "request_cross_data";
	public static final String timeColumn = "request_time";
	public static final String seeWrongColumn = "request_see_wrong";
	public static final String letterStatusColumn = "request_letter_status";
	public static final String paidStatusColumn = "request_paid_status";
	public static final String inappIdColumn = "request_inapp_id";
	public static final String inappOrderColumn = "request_inapp_order";
	public static final String inappDescriptionColumn = "request_inapp_description";
	public static final String invitedListColumn = "request_invited_list";
	public static final String inappSkuColumn = "request_inapp_sku";
	public static final String inappTokenColumn = "request_inapp_token";
	public static final String seeWrongStatusColumn = "request_see_wrong_status";
	private HashMap cache;
	/**
	 * This projection fixes the cursor indexes used by readRequests, from the award id at 0 to the
	 * see-wrong status at 21. The name column sits at 13, between the paid status and the cross
	 * data. The key column is left out, so the objects that come back carry no row key.
	 */
	private String[] columns = {RequestDatabase.awardIdColumn, RequestDatabase.hintIdColumn, RequestDatabase.amountColumn,RequestDatabase.appIdColumn,
								RequestDatabase.ipColumn,RequestDatabase.guestUserIdColumn,RequestDatabase.fbIdColumn,RequestDatabase.userIdColumn,
								RequestDatabase.crossIdColumn,RequestDatabase.timeColumn,RequestDatabase.seeWrongColumn,RequestDatabase.letterStatusColumn,
								RequestDatabase.paidStatusColumn,RequestDatabase.nameColumn,RequestDatabase.crossDataColumn,RequestDatabase.inappIdColumn,
								RequestDatabase.inappOrderColumn,RequestDatabase.inappDescriptionColumn,RequestDatabase.invitedListColumn, RequestDatabase.inappSkuColumn,
								RequestDatabase.inappTokenColumn, RequestDatabase.seeWrongStatusColumn};

	public RequestDatabase(Context context) {
		super(context, databaseName, null, databaseVersion);
		this.context = context;
	}

	public void onCreate(SQLiteDatabase database) {
		// Every data field is stored as text. The integer primary key is SQLite's rowid alias, so
		// it is assigned automatically when an insert leaves it out.
		database.execSQL("create table " + tableName + " (" + RequestDatabase.idColumn + " integer primary key, " +
				RequestDatabase.awardIdColumn + " text, " +
				RequestDatabase.hintIdColumn + " text, " +
				RequestDatabase.amountColumn + " text, " + 
				RequestDatabase.appIdColumn + " text, " +
				RequestDatabase.ipColumn + " text, " +
				RequestDatabase.guestUserIdColumn + " text, " +
				RequestDatabase.fbIdColumn + " text, " +
				RequestDatabase.userIdColumn + " text, " +
				RequestDatabase.crossIdColumn + " text, " +
				RequestDatabase.timeColumn + " text, " +
				RequestDatabase.seeWrongColumn + " text, " +
				RequestDatabase.letterStatusColumn + " text, " +
				RequestDatabase.paidStatusColumn + " text, "+
				RequestDatabase.nameColumn + " text, " +
				RequestDatabase.crossDataColumn + " text, " +
				RequestDatabase.inappIdColumn + " text, " +
				RequestDatabase.inappOrderColumn + " text, "+
				RequestDatabase.inappDescriptionColumn + " text, "+
				RequestDatabase.invitedListColumn + " text, " +
				RequestDatabase.inappSkuColumn + " text, " +
				RequestDatabase.inappTokenColumn + " text, " +
				RequestDatabase.seeWrongStatusColumn + " text" +
				")");
	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    	// The old and new versions are not looked at, so a move from 12 to 13 loses every stored
    	// row the same way any other change would.
    	database.execSQL("DROP TABLE IF EXISTS " + tableName);
        this.onCreate(database);	}
	
	public boolean insertRequest(TextStrings fields){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		// Each field goes to the column of the same name; the method goes to the name column.
		// readRequests must mirror this mapping.
		contentValues.put(RequestDatabase.awardIdColumn, fields.getAwardId());
		contentValues.put(RequestDatabase.hintIdColumn, fields.getHintId());
		contentValues.put(RequestDatabase.amountColumn,fields.getAmount());
		contentValues.put(RequestDatabase.appIdColumn,fields.getAppId());
		contentValues.put(RequestDatabase.ipColumn,fields.getIp());
		contentValues.put(RequestDatabase.guestUserIdColumn,fields.getGuestUserId());
		contentValues.put(RequestDatabase.fbIdColumn,fields.getFbId());
		contentValues.put(RequestDatabase.userIdColumn,fields.getUserId());
		contentValues.put(RequestDatabase.crossIdColumn,fields.getCrossId());
		contentValues.put(RequestDatabase.timeColumn,fields.getTime());
		contentValues.put(RequestDatabase.seeWrongColumn,fields.getSeeWrong());
		contentValues.put(RequestDatabase.letterStatusColumn,fields.getLetterStatus());
		contentValues.put(RequestDatabase.paidStatusColumn,fields.getPaidStatus());
		contentValues.put(RequestDatabase.nameColumn,fields.getMethod());
		contentValues.put(RequestDatabase.crossDataColumn,fields.getCrossData());
		contentValues.put(RequestDatabase.inappIdColumn,fields.getInappId());
		contentValues.put(RequestDatabase.inappOrderColumn, fields.getInappOrder());
		contentValues.put(RequestDatabase.inappDescriptionColumn,fields.getInappDescription());
		contentValues.put(RequestDatabase.invitedListColumn,fields.getInvitedList());
		contentValues.put(RequestDatabase.inappSkuColumn,fields.getInappSku());
		contentValues.put(RequestDatabase.inappTokenColumn,fields.getInappToken());
		contentValues.put(RequestDatabase.seeWrongStatusColumn,fields.getSeeWrongStatus());
		// The row id returned by insert is not used; the method returns true in every case.
		db.insert(RequestDatabase.tableName, null, contentValues);
		return true;
	}
	
	public ArrayList<TextStrings> getAllRequests(){
		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// Rows come back ordered by the key column, even though that column is not part of the
		// projection.
		cursor = db.query(RequestDatabase.tableName, columns, null, null, null, null, RequestDatabase.idColumn);
		// readRequests closes the cursor, so callers get a plain list and have nothing to release.
		return this.readRequests(cursor);
	}
	 
	private ArrayList<TextStrings> readRequests(Cursor c){
		// On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		c.moveToFirst();
		ArrayList<TextStrings> array_list = new ArrayList<TextStrings>();
	    while (c.isAfterLast() == false) {
	    	// Each row fills a new TextStrings through its setters, one setter per projected
	    	// column.
	    	TextStrings request = new TextStrings();
	    	request.setAwardId(c.getString(0));
			request.setHintId(c.getString(1));
			request.setAmount(c.getString(2));
			request.setAppId(c.getString(3));
			request.setIp(c.getString(4));
			request.setGuestUserId(c.getString(5));
			request.setFbId(c.getString(6));
			request.setUserId(c.getString(7));
			request.setCrossId(c.getString(8));
			request.setTime(c.getString(9));
			request.setSeeWrong(c.getString(10));
			// Index 11 is the letter status; the see-wrong status is read last, at index 21.
			request.setLetterStatus(c.getString(11));
			request.setPaidStatus(c.getString(12));
			request.setMethod(c.getString(13));
			request.setCrossData(c.getString(14));
			request.setInappId(c.getString(15));
			request.setInappOrder(c.getString(16));
			request.setInappDescription(c.getString(17));
			request.setInvitedList(c.getString(18));
			// Index 19 is the sku and index 20 the token, matching insertRequest.
			request.setInappSku(c.getString(19));
			request.setInappToken(c.getString(20));
			request.setSeeWrongStatus(c.getString(21));
	        array_list.add(request);	
	        c.moveToNext();
	    }
	    // The cursor is closed once every row has been copied.
	    c.close();
	    return array_list;
	}

	public int getCount(){
		// queryNumEntries returns a long, which is narrowed to int here.
		return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), RequestDatabase.tableName);
	}

	public Integer deleteRequest(Integer request_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = RequestDatabase.idColumn + " = ? ";
		// Returns the number of rows removed, which is 0 or 1 because the key is unique.
		return db.delete(RequestDatabase.tableName, where, new String[] { Integer.toString(request_id) });
	}
	public void clearRequests(){
		// Removes every row but keeps the table, unlike onUpgrade, which drops the table and
		// creates it again.
		this.getWritableDatabase().execSQL("delete from " + RequestDatabase.tableName);
	}


	@Override
	protected void finalize() throws Throwable {
		// Closes the helper's open database when the object is garbage collected.
		close();
		super.finalize();
	}
}
