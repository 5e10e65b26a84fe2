package com.hc.tommyshage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "QC.db" with two tables whose rows are keyed by user, template and page. Each method below
 * closes the helper's database before returning, and the next get call reopens it.
 */
public class DBAdapter extends SQLiteOpenHelper {
	private static final String TAG = "DBAdapter";
	
	private Context context;
	private SQLiteDatabase db;

	/**
	 * Raising this number runs onUpgrade, which drops both tables and recreates them, so every
	 * stored row is lost.
	 */
	public static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "QC.db";
	
	public static final String TBL_TEMPLATE_FORM = "TEMPLATE_FORM";
	public static final String TBL_TEMPLATE_SAVE = "TEMPLATE_SAVE";


	public static final String ID = "ID";
    public static final String USER_ID = "USER_ID";
	public static final String TEMPLATE_ID = "TEMPLATE_ID";
	public static final String PAGE_ID = "PAGE_ID";
	public static final String JSON_STRING = "JSON_STRING";
	public static final String STATUS = "STATUS";

	public static final String NC_ATTACHMENTS = "NC_ATTACHMENTS";


	public DBAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
    }

	/**
	 * The user, template and page columns are plain text with no unique constraint, so several
	 * rows may share the same triple.
	 */
	private static final String DATABASE_CREATE_TBL_TEMPLATE_FORM = 
	          "create table " + TBL_TEMPLATE_FORM + " ("
	          + ID + " integer primary key, "
			  + USER_ID + " text not null,"
	          + TEMPLATE_ID + " text not null,"
	          + PAGE_ID + " text not null,"
              + JSON_STRING + " text not null"
	          + ");";
	
	/**
	 * Unlike the form table, JSON_STRING and NC_ATTACHMENTS may be null here, but STATUS is
	 * required. A null status therefore makes the insert fail.
	 */
	private static final String DATABASE_CREATE_TBL_TEMPLATE_SAVE =
			"create table " + TBL_TEMPLATE_SAVE + " ("
					+ ID + " integer primary key, "
					+ USER_ID + " text not null,"
					+ TEMPLATE_ID + " text not null,"
					+ PAGE_ID + " text not null,"
					+ JSON_STRING + " text,"
					+ NC_ATTACHMENTS + " text,"
					+ STATUS + " text not null"
					+ ");";
	
	@Override
	public void onCreate(SQLiteDatabase db) {
						this.db = db;
						db.execSQL(DATABASE_CREATE_TBL_TEMPLATE_FORM);
						db.execSQL(DATABASE_CREATE_TBL_TEMPLATE_SAVE);


					}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Upgrading keeps no data: both tables are dropped, then recreated empty by onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + TBL_TEMPLATE_FORM);
		db.execSQL("DROP TABLE IF EXISTS " + TBL_TEMPLATE_SAVE);
		onCreate(db);
	}

	/**
	 * Insert dynamic form fields to the database table
	 *
	 * @param userId
	 * @param templateId
	 * @param pageId
	 * @param jsonString
	 * @return
	 */
	public boolean insertTemplateForm(String userId, String templateId, String pageId, String jsonString) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

		values.put(USER_ID, userId);
        values.put(TEMPLATE_ID, templateId);
        values.put(PAGE_ID, pageId);
        values.put(JSON_STRING, jsonString);

        // insert returns -1 when the row is rejected, for example a null value in a not-null
        // column. The connection is closed on both paths.
        long result = db.insert(TBL_TEMPLATE_FORM, null, values);
        if(result != -1){
            db.close(); // Closing database connection
            return true;
        }
        else {
            db.close(); // Closing database connection
            return false;
        }
  	}

	/**
	 * Insert saved template data to the database table
	 *
	 * @param userId
	 * @param templateId
	 * @param pageId
	 * @param nc_attachments
	 * @param jsonString
	 * @param status
	 * @return
	 */
	public boolean insertTemplateSave(String userId, String templateId, String pageId, String nc_attachments, String jsonString, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(USER_ID, userId);
		values.put(TEMPLATE_ID, templateId);
		values.put(PAGE_ID, pageId);
		values.put(NC_ATTACHMENTS, nc_attachments);
		values.put(JSON_STRING, jsonString);
		values.put(STATUS, status);

		long result = db.insert(TBL_TEMPLATE_SAVE, null, values);

		if(result != -1){
			db.close(); // Closing database connection
			return true;
		}
		else {
			db.close(); // Closing database connection
			return false;
		}
	}

	/**
	 * Update dynamic form fields in the database table
	 *
	 * @param userId
	 * @param templateId
	 * @param pageId
	 * @param jsonString
	 * @return
	 */
	public boolean updateDynamicFields(String userId, String templateId, String pageId, String jsonString) {
	        SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        values.put(JSON_STRING, jsonString);

	        // Every row matching the user/template/page triple is rewritten. No row is inserted
	        // when none matches, and the method returns true whether zero or many rows changed.
	        db.update(TBL_TEMPLATE_FORM, values, USER_ID + "=? AND " + TEMPLATE_ID + "=? AND " + PAGE_ID + "=?",
	                new String[] {String.valueOf(userId), String.valueOf(templateId), String.valueOf(pageId)});
	        db.close(); // Closing database connection
	 		return true;
	}


	/**
	 * Update saved template data in the database table
	 *
	 * @param userId
	 * @param templateId
	 * @param pageId
	 * @param nc_attachments
	 * @param jsonString
	 * @param Status
	 * @return
	 */
	public boolean updateTemplateSave(String userId, String templateId, String pageId, String nc_attachments, String jsonString, String Status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(JSON_STRING, jsonString);
		values.put(NC_ATTACHMENTS, nc_attachments);
		values.put(STATUS, Status);

		db.update(TBL_TEMPLATE_SAVE, values, USER_ID + "=? AND " + TEMPLATE_ID + "=? AND " + PAGE_ID + "=?",
				new String[] {String.valueOf(userId), String.valueOf(templateId), String.valueOf(pageId)});
		db.close(); // Closing database connection
		return true;
	}

	/**
	 * Update saved template data of all pages in the database table
	 *
	 * @param userId
	 * @param templateId
	 * @param nc_attachments
	 * @param jsonString
	 * @param Status
	 * @return
	 */
	public boolean updateOfflineDataTemplateSave(String userId, String templateId, String nc_attachments, String jsonString, String Status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(JSON_STRING, jsonString);
		values.put(NC_ATTACHMENTS, nc_attachments);
		values.put(STATUS, Status);

		// With no PAGE_ID filter, every page of this template for this user receives the same
		// JSON, attachments and status.
		db.update(TBL_TEMPLATE_SAVE, values, USER_ID + "=? AND " + TEMPLATE_ID + "=?",
				new String[] {String.valueOf(userId), String.valueOf(templateId)});
		db.close(); // Closing database connection
		return true;
	}

	/**
	 * Delete dynamic form fields from the database table
	 *
	 * @param userId
     * @param templateId
     * @param tableName
	 * @return
	 */
	public boolean deleteDynamicFields(String userId, String templateId, String tableName) {
	        SQLiteDatabase db = this.getWritableDatabase();
	        // tableName is concatenated into the SQL and only the ids are bound, so callers must
	        // pass one of the TBL_ constants. String.valueOf on a null id yields the text "null",
	        // which is what gets matched.
	        db.execSQL("DELETE FROM " + tableName + " WHERE " + USER_ID + "=? AND " + TEMPLATE_ID + "=?",
	                new Object[] {String.valueOf(userId), String.valueOf(templateId)});
	        db.close(); // Closing database connection
	        return true;
    }


	/**
	 * Delete saved template data from the database table
	 *
	 * @param userId
	 * @param templateId
	 * @param tableName
	 * @param status
	 * @return
	 */
	public boolean deleteTempateSaveData(String userId, String templateId, String tableName, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Only rows with this status are removed; rows of the same template under other statuses
		// remain.
		db.
				execSQL("DELETE FROM " + tableName + " WHERE " + USER_ID + "=? AND " + TEMPLATE_ID + "=? AND " + STATUS + "=?",
						new Object[] {String.valueOf(userId), String.valueOf(templateId), String.valueOf(status)});
		db.close(); // Closing database connection
		return true;
	}

	/**
	 * Delete offline data of the specified userid
	 *
	 * @param userId
	 * @return
	 */
	 public boolean deleteUserIdDynamicFields(String userId, String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
		 // Removes every row of the user in the given table, across all templates, pages and
		 // statuses.
		 db.execSQL("DELETE FROM " + tableName + " WHERE " + USER_ID + "=?", new Object[] {String.valueOf(userId)});
        db.close(); // Closing database connection
 		return true;
     }


	 /**
	  * Delete offline data of the specified userid from the Table
	  *
	  * @param userId
	  * @return
	  */
	public boolean deleteUserIdTempateSaveData(String userId, String tableName, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row of the user with this status across all templates and pages; rows with
		// other statuses remain.
		db.execSQL("DELETE FROM " + tableName + " WHERE " + USER_ID + "=? AND " + STATUS + "=?",
				new Object[] {String.valueOf(userId), String.valueOf(status)});
		db.close(); // Closing database connection
		return true;
	}
	 
	   /**
	    * Get Json string fromm the database 
	    *
		* @param userId
	    * @param templateId
	    * @param pageId
	    * @param tableName
	    * @param jsonString
	    * @return String
	    */
		public String getJsonString(String userId, String templateId, String pageId, String tableName, String jsonString)
		{
			String jsonData = null;
			SQLiteDatabase db = this.getReadableDatabase();
			// The table and the selected column are concatenated, not bound. The column is looked
			// up again by name below, so it must be a real column such as JSON_STRING or
			// NC_ATTACHMENTS.
			String selectQuery = "SELECT " + jsonString + " FROM " + tableName + " WHERE " + USER_ID + "=?" + " AND " + TEMPLATE_ID + "=?" + " AND " + PAGE_ID + "=?";
		
			Cursor cursor = db.rawQuery(selectQuery,
					new String[] {String.valueOf(userId), String.valueOf(templateId), String.valueOf(pageId)});
	 		// Returns null both when the query yields nothing usable and when no row matches, so
	 		// callers cannot tell the two apart.
	 		if (cursor == null || cursor.getColumnCount()==0) {
	 			if (cursor != null)
	 				cursor.close();
	            return null;
	 		}
		
	 		try {
				if (cursor.moveToFirst()) {
				    // When several rows share the triple, the loop keeps the value of the last row
				    // visited.
				    do {
				    	jsonData = cursor.getString(cursor.getColumnIndex(jsonString));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// Errors while reading are logged and the value gathered so far is returned, which
				// may be null.
				e.printStackTrace();
			} finally {
				cursor.close();
			}
			
			return jsonData;
		}

	/**
	 * Get Json string fromm the database
	 *
	 * @param userId
	 * @param templateId
	 * @param pageId
	 * @param tableName
	 * @param jsonString
	 * @param status
	 * @return String
	 */
	public String getJsonStringForStatus(String userId, String templateId, String pageId, String tableName, String jsonString, String status)
	{
		String jsonData = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// Same lookup as getJsonString, narrowed to one status, so a page saved under another
		// status reads as null.
		String selectQuery = "SELECT " + jsonString + " FROM " + tableName + " WHERE " + USER_ID + "=?" + " AND " + TEMPLATE_ID + "=?"
				+ " AND " + PAGE_ID + "=?"  + " AND " + STATUS + "=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(userId), String.valueOf(templateId),
				String.valueOf(pageId), String.valueOf(status)});
		if (cursor == null || cursor.getColumnCount()==0)
			return null;

		try {
			if (cursor.moveToFirst()) {
				do {
					jsonData = cursor.getString(cursor.getColumnIndex(jsonString));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonData;
	}


	/**
	 * Get temp nc attachment data from db of the user
	 *
	 * @param userId
	 * @param templateId
	 * @param pageId
	 * @param tableName
	 * @param nc_attachment
	 * @param status
	 * @return
	 */
	public String getAttachmentForStatus(String userId, String templateId, String pageId, String tableName, String nc_attachment, String status)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT " + nc_attachment + " FROM " + tableName + " WHERE " + USER_ID + "=?" + " AND " + TEMPLATE_ID + "=?"
				+ " AND " + PAGE_ID + "=?"  + " AND " + STATUS + "=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(userId), String.valueOf(templateId),
				String.valueOf(pageId), String.valueOf(status)});

		// Only the first matching row is read. A null column and no match at all both return ""
		// rather than null.
		if (cursor.moveToFirst())
		{
			String str_nc_Attachment = "";
			if(cursor.getString(cursor.getColumnIndex(nc_attachment)) != null)
				str_nc_Attachment = cursor.getString(cursor.getColumnIndex(nc_attachment));
			cursor.close();
			return str_nc_Attachment;
		}

		cursor.close();
			return "";
	}


	  /**
	    * Get Json string fromm the database
	    *
		* @param userId
	    * @param tableName
	    * @param jsonString
	    * @param status
	    * @return String
	    */
		public String getOfflineNCDataForStatus(String userId, String tableName, String jsonString, String status)
		{

			String jsonData= null;
			SQLiteDatabase db = this.getReadableDatabase();
			// Matches across every template and page of the user. When several rows qualify, only
			// the first one returned is used; with none, null comes back.
			String selectQuery = "SELECT " + jsonString + " FROM " + tableName + " WHERE " + USER_ID + "=?" + " AND "+STATUS+ "=?";

			Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(userId), String.valueOf(status)});

			if(cursor.moveToFirst()) {
				jsonData = cursor.getString(cursor.getColumnIndex(jsonString));
				cursor.close();
				db.close(); // Closing database connection
			}
			else {
				cursor.close();
				db.close(); // Closing database connection
			}
			return jsonData;
		}

	
    /**
     * Returns the column names of the form table, or null if the table has no rows
     *
     * @return
     */
    public String[] hasAttachment()
    {
		String[] col = null;
 		SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TBL_TEMPLATE_FORM;
        Cursor cursor = db.rawQuery(selectQuery, null);
		// Column names are returned only when the form table has at least one row. An empty table
		// gives null even though its columns exist.
		if(cursor.moveToFirst())
		{
			col = cursor.getColumnNames();
			cursor.close();
			db.close(); // Closing database connection
		}
		else
		{
			cursor.close();
			db.close(); // Closing database connection
		}
		
		return col;
    }


}
