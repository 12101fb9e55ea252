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

/**
 * SQLite helper for pending requests in requests.db. Every value is stored as text in one row per
 * TextStrings.
 */
public class RequestDatabase extends SQLiteOpenHelper {

	private Context context;
	/**
	 * Raising this number drops the table on the next open, so every stored request is lost.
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
	 * This order fixes the indexes in readRequests: index i reads the i-th name here. request_id
	 * is not selected, so rows come back without their id.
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
		// request_id is the integer primary key and is assigned by SQLite. Every other column is
		// text.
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
    	// Any version change discards every stored request rather than migrating it.
    	database.execSQL("DROP TABLE IF EXISTS " + tableName);
        this.onCreate(database);	}
	
	public boolean insertRequest(TextStrings fields){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		// The slot-to-column mapping is not sequential. text1 is the name, text13 the see-wrong
		// status, text14 the letter status, text21 the token and text22 the sku. readRequests must
		// mirror this mapping.
		contentValues.put(RequestDatabase.awardIdColumn, fields.getText2());
		contentValues.put(RequestDatabase.hintIdColumn, fields.getText3());
		contentValues.put(RequestDatabase.amountColumn,fields.getText4());
		contentValues.put(RequestDatabase.appIdColumn,fields.getText5());
		contentValues.put(RequestDatabase.ipColumn,fields.getText6());
		contentValues.put(RequestDatabase.guestUserIdColumn,fields.getText7());
		contentValues.put(RequestDatabase.fbIdColumn,fields.getText8());
		contentValues.put(RequestDatabase.userIdColumn,fields.getText9());
		contentValues.put(RequestDatabase.crossIdColumn,fields.getText10());
		contentValues.put(RequestDatabase.timeColumn,fields.getText11());
		contentValues.put(RequestDatabase.seeWrongColumn,fields.getText12());
		contentValues.put(RequestDatabase.letterStatusColumn,fields.getText14());
		contentValues.put(RequestDatabase.paidStatusColumn,fields.getText15());
		contentValues.put(RequestDatabase.nameColumn,fields.getText1());
		contentValues.put(RequestDatabase.crossDataColumn,fields.getText16());
		contentValues.put(RequestDatabase.inappIdColumn,fields.getText17());
		contentValues.put(RequestDatabase.inappOrderColumn, fields.getText18());
		contentValues.put(RequestDatabase.inappDescriptionColumn,fields.getText19());
		contentValues.put(RequestDatabase.invitedListColumn,fields.getText20());
		contentValues.put(RequestDatabase.inappSkuColumn,fields.getText22());
		contentValues.put(RequestDatabase.inappTokenColumn,fields.getText21());
		contentValues.put(RequestDatabase.seeWrongStatusColumn,fields.getText13());
		// Always returns true. The row id returned by insert, -1 on failure, is ignored.
		db.insert(RequestDatabase.tableName, null, contentValues);
		return true;
	}
	
	public ArrayList<TextStrings> getAllRequests(){
		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// Sorted by request_id, the auto-assigned row key.
		cursor = db.query(RequestDatabase.tableName, columns, null, null, null, null, RequestDatabase.idColumn);
		return this.readRequests(cursor);
	}
	 
	private ArrayList<TextStrings> readRequests(Cursor c){
		// On an empty result isAfterLast is already true, so an empty list is returned.
		c.moveToFirst();
		ArrayList<TextStrings> array_list = new ArrayList<TextStrings>();
	    while (c.isAfterLast() == false) {
	    	TextStrings request = new TextStrings();
	    	// Each setter must stay paired with the column at its index in columns. Moving one
	    	// side alone swaps fields silently.
	    	request.setText2(c.getString(0));
			request.setText3(c.getString(1));
			request.setText4(c.getString(2));
			request.setText5(c.getString(3));
			request.setText6(c.getString(4));
			request.setText7(c.getString(5));
			request.setText8(c.getString(6));
			request.setText9(c.getString(7));
			request.setText10(c.getString(8));
			request.setText11(c.getString(9));
			request.setText12(c.getString(10));
			// Index 11 is letter status and goes to text14, because text13 is read last, at index
			// 21.
			request.setText14(c.getString(11));
			request.setText15(c.getString(12));
			request.setText1(c.getString(13));
			request.setText16(c.getString(14));
			request.setText17(c.getString(15));
			request.setText18(c.getString(16));
			request.setText19(c.getString(17));
			request.setText20(c.getString(18));
			// Index 19 is the sku into text22 and index 20 the token into text21, matching
			// insertRequest.
			request.setText22(c.getString(19));
			request.setText21(c.getString(20));
			request.setText13(c.getString(21));
	        array_list.add(request);	
	        c.moveToNext();
	    }
	    c.close();
	    return array_list;
	}

	public int getCount(){
		// The long count is cast to int.
		return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), RequestDatabase.tableName);
	}

	public Integer deleteRequest(Integer request_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = RequestDatabase.idColumn + " = ? ";
		// Deletes by request_id and returns the number of rows removed, 0 if none.
		return db.delete(RequestDatabase.tableName, where, new String[] { Integer.toString(request_id) });
	}
	public void clearRequests(){
		// Empties the table but keeps its schema.
		this.getWritableDatabase().execSQL("delete from " + RequestDatabase.tableName);
	}


	/**
	 * Closes the helper's open database when the object is garbage collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
}
