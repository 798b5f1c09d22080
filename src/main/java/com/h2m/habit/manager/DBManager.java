/*
 * Keeps one SQLite database file, copied from the app's assets on first use, that holds
 * categories, events, each event's repeat rules, daily completion records and memos. Callers get
 * the shared instance from getInstance and must call open before any other method, because open
 * builds the nested helper, copies the asset when no file exists at the database path, and opens
 * the read-write handle that every later query reads through the helper's myDataBase field. close
 * releases that handle and clears the shared instance, so the next getInstance builds a fresh
 * manager. deleteEvent and deleteCategory write state 9 instead of removing rows, while the
 * Completely methods and the memo deletes remove rows. Several queries pick the events scheduled
 * on a given day by matching their repeat rows against that date.
 */
package com.h2m.habit.manager;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// class for every database operation
public class DBManager {
	/**
	 * Shared instance, set on the first getInstance call and reset to null by close.
	 */
	private static DBManager database = null;
	/**
	 * Context from the getInstance call that built this instance; contexts passed to later calls
	 * are ignored while the instance exists.
	 */
	private Context mContext;
	/**
	 * Stays null until open runs; every data method reads mDbHelper.myDataBase, so open must come
	 * before any of them.
	 */
	private DatabaseHelper mDbHelper = null;

	// get the instance of database to operate
	public static DBManager getInstance(Context context) { 
		 // Only the first call's context is stored; a new manager, and with it a new context,
		 // appears only after close has cleared the field.
		 if (database==null) {
			 database = new DBManager(context);
	     } 
	     return database;
	}
	
	private DBManager(Context context) {
		mContext = context;
	}

	/**
	 * The schema and data come from the copied asset file, so onCreate and onUpgrade are empty,
	 * and queries use a handle opened directly by path rather than the helper's own
	 * getWritableDatabase.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		// context used to reach the assets and the database path
		private final Context myContext;
		/**
		 * Handle used by every query in DBManager; openDataBase assigns it once and reuses it
		 * while it is non-null.
		 */
		public SQLiteDatabase myDataBase;

		public DatabaseHelper(Context context) {
			// Name and version come from Definition; the version only matters to the helper's own
			// bookkeeping, since onUpgrade does nothing.
			super(context, Definition.DB_NAME, null, Definition.DB_VERSION);
			myContext = context;
		}

		/**
		 * Copies only when no file exists at the database path, so a database that already holds
		 * user data is never overwritten by the asset.
		 */
		public void createDataBase() {
			if (!checkDataBase()) {
				// Lets the helper create the database file and its directory, so the
				// FileOutputStream in copyDataBase has a path it can open; the asset bytes then
				// replace that empty file.
				getReadableDatabase();
				// Releases the handle that getReadableDatabase opened before its file is
				// overwritten by the copy.
				close();
				try {
					copyDataBase();

				} catch (IOException e) {
					e.printStackTrace();
					// An Error is thrown because open declares no checked exception; it also
					// passes through any caller that catches only Exception.
					throw new Error("Error copying database");
				}
			}
		}

		// Check if the database exists
		private boolean checkDataBase() {
			// Existence of the file alone decides the result; its contents are not inspected, so
			// any file at that path counts as an installed database.
			boolean checkDB = false;
			try {
				// getDatabasePath gives the app's own database location for this name, which is
				// the same path copyDataBase writes and openDataBase opens.
				String myPath = myContext.getDatabasePath(Definition.DB_NAME).toString();
				File dbfile = new File(myPath);
				// check if it exists
				checkDB = dbfile.exists(); 
			} catch (SQLiteException e) {
				// not exists yet
			}
			return checkDB;
		}

		// copy the database from assets
		private void copyDataBase() throws IOException {
			try {
				// The asset must be stored under the "database" folder with the same file name as
				// the database.
				InputStream myInput = myContext.getAssets().open("database" + "/" + Definition.DB_NAME);
				// Path to the just created empty database
				String outFileName = myContext.getDatabasePath(Definition.DB_NAME).toString();
				// Open the empty database as the output stream
				OutputStream myOutput = new FileOutputStream(outFileName);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				// Holds the byte count of each read; read returns -1 at end of stream, which ends
				// the loop.
				int length;
				// A 2500-byte asset is copied in three passes of 1024, 1024 and 452 bytes before
				// read returns -1.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				// Close the streams
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (Exception e) {
				// Any failure, including a missing asset, is rethrown as IOException so
				// createDataBase turns it into its Error.
				e.printStackTrace();
				// Passed on, so createDataBase turns it into its Error.
				throw new IOException(e);
			}
		}

		/**
		 * Opens by path with OPEN_READWRITE and keeps the handle in myDataBase; a second call with
		 * the field already set opens nothing new.
		 */
		public boolean openDataBase() throws SQLException {
			String myPath = myContext.getDatabasePath(Definition.DB_NAME).toString();
			// open if not available
			if (myDataBase == null)
				myDataBase = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READWRITE);

			// The result is what open passes back to its caller.
			return myDataBase.isOpen();
		}

		/**
		 * Closes the direct handle first and then whatever the base helper holds, so both
		 * connections are released.
		 */
		@Override
		public synchronized void close() {
			if (myDataBase != null)
				myDataBase.close();
			super.close();
		}

		/**
		 * Empty because the tables arrive in the copied asset file.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		/**
		 * Empty, so raising DB_VERSION changes nothing in an existing file; the asset is copied
		 * only when no file is present.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * Open the database, copying it from the assets first if it does not
	 * exist yet.
	 * 
	 * @return true if the database is open
	 */
	public boolean open() {
		// true for first time
		if (mDbHelper == null) 
			mDbHelper = new DatabaseHelper(mContext);
		
		// Runs on every open, but copies only when the file is missing.
		mDbHelper.createDataBase();
		// Reports whether the handle in myDataBase is open after openDataBase.
		if (mDbHelper.openDataBase() == true)
			return true;
		else
			return false;
	}

	/**
	 * Needs open to have run first, since it dereferences mDbHelper; clearing the static instance
	 * makes the next getInstance start from a new manager and helper.
	 */
	public void close() {
		mDbHelper.close(); 
		if (database != null)
			database = null;
	}
	
	/**
	 * create new category table 
	 * @param categoryName	the category name
	 * @param categoryColor	the category color
	 * @param categoryOrder	the order of category
	 * @return the row ID of the new category, or -1 on error
	 */
	public long createCategory(String categoryName, int categoryColor, int categoryOrder)
	{
		// Only name, colour and order are written; CategoryState is left to whatever the table
		// supplies for new rows.
		ContentValues con = new ContentValues();

		con.put("CategoryName", categoryName);
		con.put("CategoryColor", categoryColor);
		con.put("CategoryOrder", categoryOrder);
		
		// SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails.
		return mDbHelper.myDataBase.insert(Definition.DATABASE_CATEGORY_TABLE, null, con);
	}
	
	/**
	 * update category
	 * @param categoryID	the unique id for category table (when creating category, it auto come out)
	 * @param categoryName	the category name (if null, not update)
	 * @param categoryColor	the category color (if -1, not update)
	 * @param categoryOrder	the order of category (if -1, not update)
	 * @param categoryState	the category state (if -1, not update)
	 * @return true if a row was updated
	 */
	public boolean updateCategory(int categoryID, String categoryName, int categoryColor,
			int categoryOrder, int categoryState) {
		// Null and -1 act as "leave unchanged", so a real value of -1 can never be stored through
		// this method. For example, updateCategory(5, null, -1, 3, -1) writes only CategoryOrder =
		// 3 on row 5.
		ContentValues con = new ContentValues();

		if (categoryName != null)
			con.put("CategoryName", categoryName);
		if (categoryColor != -1)
			con.put("CategoryColor", categoryColor);
		if (categoryOrder != -1)
			con.put("CategoryOrder", categoryOrder);
		if (categoryState != -1)
			con.put("CategoryState", categoryState);
		// With nothing to change, it returns false without touching the database.
		if (con.size() == 0)
			return false;

		// True when at least one row with that CategoryID was updated.
		return mDbHelper.myDataBase.update(Definition.DATABASE_CATEGORY_TABLE, con,
				"CategoryID=" + categoryID, null) > 0;
	}

	/**
	 * Soft-deletes a category: each of its active events gets state 9 and the same DeleteDate, and
	 * then the category itself is set to state 9.
	 */
	public boolean deleteCategory(int categoryID) {
    	//get current date
    	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    	Date date = new Date(); 
    	String currentDateTime = dateTimeFormat.format(date);
    	
    	// Passing 0 takes fetchAllEvent's all-categories branch, so every active event would be
    	// marked deleted, not just those of one category.
    	Cursor eventCursor = fetchAllEvent(categoryID);

        int eventCount = eventCursor.getCount();
    	// The cursor starts before the first row, so moveToNext runs before each read; column 0 is
    	// EventID in fetchAllEvent's projection.
    	for (int i = 0; i < eventCount; i++) {
    		eventCursor.moveToNext();
    		deleteEvent(eventCursor.getInt(0), currentDateTime);
    	}
        eventCursor.close();
        
		ContentValues con = new ContentValues();
		// State 9 drops the category from fetchAllCategory and fetchCategory, which both select
		// only CategoryState=1.
		con.put("CategoryState", 9);
		
		return mDbHelper.myDataBase.update(Definition.DATABASE_CATEGORY_TABLE, con,
				"CategoryID=" + categoryID, null) > 0;
	}
	
	/**
	 * Returns -1 when no category has that ID, through closeCursorAndReturnM1; the initial 0 is
	 * always overwritten.
	 */
	public int getCategoryState(int categoryID) {
		int categoryState = 0;
		
		Cursor mCursor = mDbHelper.myDataBase.query(Definition.DATABASE_CATEGORY_TABLE,
				new String[] { "CategoryState" }, "CategoryID=" + categoryID, null, null, null,
				null);

		categoryState = closeCursorAndReturnM1(mCursor);
		
		return categoryState;		
	}
	
	/**
	 * Returns an empty string when no row matches; otherwise the stored name from the first row.
	 */
	public String getCategoryName(int categoryID) {
		String categoryName = "";
		
		Cursor mCursor = mDbHelper.myDataBase.query(Definition.DATABASE_CATEGORY_TABLE,
				new String[] { "CategoryName" }, "CategoryID=" + categoryID, null, null, null,
				null);

		if (mCursor != null) {
			if (mCursor.getCount()==0) {
				mCursor.close();
				return "";
			}
			mCursor.moveToFirst();
			categoryName = mCursor.getString(0);
			mCursor.close();
		}
		
		return categoryName;
	}
	
	/**
	 * MAX over active categories only; with none, SQLite returns one NULL row, which the cursor
	 * reads as 0, so the result is 1. With orders 1, 2 and 4 it returns 5.
	 */
	public int getNextCategoryOrder() {
		String countSQL = "SELECT MAX(CategoryOrder) FROM " + Definition.DATABASE_CATEGORY_TABLE + " WHERE CategoryState=1";
        int numTotal = closeCursorAndReturn(mDbHelper.myDataBase.rawQuery(countSQL, null));
        numTotal++;
        return numTotal;
	}
	
	/**
	 * Returns 0 when the ID does not exist, since closeCursorAndReturn maps an empty cursor to 0.
	 */
	public int getCategoryColor(int categoryID) {
		String queryColor = "SELECT CategoryColor FROM " + Definition.DATABASE_CATEGORY_TABLE+" WHERE CategoryID="+categoryID;
		return closeCursorAndReturn(mDbHelper.myDataBase.rawQuery(queryColor, null));
	}
	
	/**
	 * get all category cursor
	 * @return the cursor for all category
	 */
	public Cursor fetchAllCategory() {
		// Only state-1 categories, sorted by CategoryOrder; the caller owns the returned cursor
		// and must close it.
		return mDbHelper.myDataBase.query(Definition.DATABASE_CATEGORY_TABLE, new String[] {
				"CategoryID", "CategoryName", "CategoryColor", "CategoryOrder", "CategoryState" }, "CategoryState=1", null,
				null, null, "CategoryOrder ASC");
	}
	
	/**
	 * Returns an empty cursor when the category has state other than 1, even if the row exists.
	 */
	public Cursor fetchCategory(int categoryID) {
		return mDbHelper.myDataBase.query(Definition.DATABASE_CATEGORY_TABLE, new String[] {
			"CategoryID", "CategoryName", "CategoryColor", "CategoryOrder", "CategoryState" }, "CategoryState=1 AND CategoryID="+categoryID, null,
			null, null, "CategoryOrder ASC");
	}

	/**
	 * create event
	 * @param categoryID	category ID
	 * @param eventName		name of the event
	 * @param eventType		event type is numeric
	 * @param startDate		start date
	 * @param endDate		end date (include -> become finite event)
	 * @param eventTime		event time
	 * @param reminderFlag	reminder setting
	 * @param numCount		number required to finish, numeric type
	 * @param eventOrder	display order for event
	 * @param createDate	create date
	 * @return the row ID of the new event, or -1 on error
	 */
	public long createEvent(int categoryID, String eventName, int eventType, String startDate,
			String endDate, String eventTime, int reminderFlag, int numCount, int eventOrder,
			String createDate) {
		// State is not written here; the date and listing queries require State=1, so new rows
		// show up there only if the table supplies that value.
		ContentValues con = new ContentValues();

		con.put("CategoryID", categoryID);
		con.put("EventName", eventName);
		con.put("EventType", eventType);
		con.put("StartDate", startDate);
		con.put("EndDate", endDate);
		con.put("EventTime", eventTime);
		con.put("AlarmFlag", reminderFlag);
		con.put("RepeatNum", numCount);
		con.put("EventOrder", eventOrder);
		con.put("CreateDate", createDate);
		// Returns the new row ID, or -1 on failure.
		return mDbHelper.myDataBase.insert(Definition.DATABASE_EVENT_TABLE, null, con);
	}
	
	/**
	 * Returns active events scheduled on currentDate. An event matches when its EndDate is null or
	 * not before the date, its RepeatStart is on or before the date, and either the day count
	 * since RepeatStart is a multiple of RepeatInterval or every calendar field of its repeat row
	 * equals the date's value or holds '*'. With RepeatInterval 7, a date 14 days after
	 * RepeatStart gives 14 % 7 = 0 and matches; 15 days gives 1 and fails that branch.
	 */
	@SuppressLint({ "SimpleDateFormat", "UseValueOf" })
	public Cursor fetchEventFromDate(int categoryID, Date currentDate) {
		// set formatter
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// The yyyy-MM-dd form is one that SQLite's julianday parses, and it is spliced straight
		// into the SQL.
		String dateString = dateFormat.format(currentDate);
		
		//extract year, month, date, week of month and weekday
	    java.util.Calendar cal = java.util.Calendar.getInstance();
	    // Calendar.getInstance uses the default time zone and locale, which also decides where
	    // WEEK_OF_MONTH starts a week.
	    cal.setTime(currentDate);
		int currentYear = new Integer(cal.get(java.util.Calendar.YEAR)).intValue();
		// Calendar.MONTH counts from 0, so one is added to compare with months stored from 1 to
		// 12.
		int currentMonth = new Integer(cal.get(java.util.Calendar.MONTH) + 1).intValue();
		int currentDay = new Integer(cal.get(java.util.Calendar.DAY_OF_MONTH)).intValue();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so RepeatWeekday must be stored on
		// that scale.
		int currentWeekday = new Integer(cal.get(java.util.Calendar.DAY_OF_WEEK)).intValue();
		int currentWeek = new Integer(cal.get(java.util.Calendar.WEEK_OF_MONTH)).intValue();

		//a lot of SQL commands to check the match
		if (categoryID == 0)
		{
			// Category 0 means all categories. The inner join drops events with no repeat row and
			// returns an event once per matching repeat row. A zero or NULL RepeatInterval makes
			// SQLite's modulo NULL, so only the calendar-field branch can match.
			String fetchEventMatch = "SELECT "+Definition.DATABASE_EVENT_TABLE+".* FROM "+Definition.DATABASE_EVENT_TABLE+" JOIN "+Definition.DATABASE_REPEAT_TABLE+" ON "+Definition.DATABASE_REPEAT_TABLE+".'EventID' = "+Definition.DATABASE_EVENT_TABLE+".'EventID' WHERE State=1 AND (EndDate is null OR (julianday(Event.'EndDate')-julianday('"+dateString+"'))>=0) AND (((julianday('"+dateString+"')-julianday(Repeat.'RepeatStart'))%RepeatInterval< 1) OR ((RepeatYear="+currentYear+" OR RepeatYear='*') AND (RepeatMonth="+currentMonth+" OR RepeatMonth='*') AND (RepeatDay="+currentDay+" OR RepeatDay='*') AND (RepeatWeek="+currentWeek+" OR RepeatWeek='*') AND (RepeatWeekday="+currentWeekday+" OR RepeatWeekday='*'))) AND ((julianday(Repeat.'RepeatStart')-julianday('"+dateString+"')) <= 0) ORDER BY EventOrder ASC";
			return mDbHelper.myDataBase.rawQuery(fetchEventMatch, null);
		}
		else
		{
			// Same rule as the branch above with an extra CategoryID filter.
			String fetchEventMatch = "SELECT "+Definition.DATABASE_EVENT_TABLE+".* FROM "+Definition.DATABASE_EVENT_TABLE+" JOIN "+Definition.DATABASE_REPEAT_TABLE+" ON "+Definition.DATABASE_REPEAT_TABLE+".'EventID' = "+Definition.DATABASE_EVENT_TABLE+".'EventID' WHERE State=1 AND CategoryID="+categoryID+" AND (EndDate is null OR (julianday(Event.'EndDate')-julianday('"+dateString+"'))>=0) AND (((julianday('"+dateString+"')-julianday(Repeat.'RepeatStart'))%RepeatInterval< 1) OR ((RepeatYear="+currentYear+" OR RepeatYear='*') AND (RepeatMonth="+currentMonth+" OR RepeatMonth='*') AND (RepeatDay="+currentDay+" OR RepeatDay='*') AND (RepeatWeek="+currentWeek+" OR RepeatWeek='*') AND (RepeatWeekday="+currentWeekday+" OR RepeatWeekday='*'))) AND ((julianday(Repeat.'RepeatStart')-julianday('"+dateString+"')) <= 0) ORDER BY EventOrder ASC";
			return mDbHelper.myDataBase.rawQuery(fetchEventMatch, null);
		}
	}
	
	/* 	update event
	 * 	categoryID			-1 for no update
	 *  eventName			null for no update
	 * 	eventType			-1 for no update
	 * 	startDate			null for no update
	 * 	endDate				null for no update
	 * 	eventTime			null for no update
	 * 	alarmFlag			-1 for no update
	 * 	repeatNum			-1 for no update
	 * 	eventOrder			-1 for no update
	 * 	createDate			null for no update
	 * 	deleteDate			null for no update
	 * 	eventState			-1 for no update
	 */
	public boolean updateEvent(int eventID, int categoryID, String eventName, int eventType,
			String startDate, String endDate, String eventTime, int alarmFlag, int repeatNum,
			int eventOrder, String createDate, String deleteDate, int eventState) {
		// Every parameter except eventID uses null or -1 as "leave unchanged", so EndDate can
		// never be set back to null and no field can be given -1 through this method.
		ContentValues con = new ContentValues();

		if (categoryID != -1)
			con.put("CategoryID", categoryID);
		if (eventName != null)
			con.put("EventName", eventName);
		if (eventType != -1)
			con.put("EventType", eventType);
		if (startDate != null)
			con.put("StartDate", startDate);
		if (endDate != null)
			con.put("EndDate", endDate);
		if (eventTime != null)
			con.put("EventTime", eventTime);
		if (alarmFlag != -1)
			con.put("AlarmFlag", alarmFlag);
		if (repeatNum != -1)
			con.put("RepeatNum", repeatNum);
		if (eventOrder != -1)
			con.put("EventOrder", eventOrder);
		if (createDate != null)
			con.put("CreateDate", createDate);
		if (deleteDate != null)
			con.put("DeleteDate", deleteDate);		
		// eventState is written to the State column, the one that deleteEvent and the listing
		// queries use.
		if (eventState != -1)
			con.put("State", eventState);
		// Nothing to change means false with no database call.
		if (con.size() == 0)
			return false;

		return mDbHelper.myDataBase.update(Definition.DATABASE_EVENT_TABLE, con,
				"EventID=" + eventID, null) > 0;
	}

	/**
	 * Soft delete: the row stays, with State 9 and the given DeleteDate, which fetchDeletedEvent
	 * lists.
	 */
	public boolean deleteEvent(int eventID, String deleteTime) {
		ContentValues con = new ContentValues();

		con.put("DeleteDate", deleteTime);
		con.put("State", 9);
		
		return mDbHelper.myDataBase.update(Definition.DATABASE_EVENT_TABLE, con,
				"EventID=" + eventID, null) > 0;
	}
	
	/**
	 * Removes the event's repeat and completion rows first and then the event row itself; the
	 * result reflects only the event-row delete.
	 */
	public boolean deleteEventCompletely(int eventID) {
		deleteRepeatCompletely(eventID);
		deleteCompleteCompletely(eventID);
		
		return mDbHelper.myDataBase.delete(Definition.DATABASE_EVENT_TABLE,
				"EventID=" + eventID, null) > 0;
	}
	
	/**
	 * Same MAX-plus-one rule as getNextCategoryOrder, over active events; with none it returns 1.
	 */
	public int getNextEventOrder() {
		String countSQL = "SELECT MAX(EventOrder) FROM " + Definition.DATABASE_EVENT_TABLE + " WHERE State=1";
        int numTotal = closeCursorAndReturn(mDbHelper.myDataBase.rawQuery(countSQL, null));
        
        numTotal++;
        
        return numTotal;
	}
	
	/**
	 * return the cursor of all events of a certain category 
	 * @param categoryID	the id of that category (0 for containing all categories)
	 * @return the cursor of the matching events
	 */
	public Cursor fetchAllEvent(int categoryID) {
		// Category 0 returns active events of all categories. EventID is column 0, which
		// deleteCategory relies on.
		if (categoryID == 0) {
			return mDbHelper.myDataBase.query(Definition.DATABASE_EVENT_TABLE,  new String[] {
					"EventID", "CategoryID", "EventName", "EventType", "StartDate", "EndDate",
					"EventTime", "AlarmFlag", "RepeatNum", "EventOrder", "CreateDate", "State" }, "State=1", null,
					null, null, "EventOrder ASC");
		}
		else {
			return mDbHelper.myDataBase.query(Definition.DATABASE_EVENT_TABLE,  new String[] {
					"EventID", "CategoryID", "EventName", "EventType", "StartDate", "EndDate",
					"EventTime", "AlarmFlag", "RepeatNum", "EventOrder", "CreateDate", "State" }, "CategoryID="+categoryID+" AND State=1", null,
					null, null, "EventOrder ASC");
		}
	}
	
	/**
	 * Lists state-9 events. Here RepeatNum comes before AlarmFlag, the reverse of fetchAllEvent,
	 * so callers reading by index must use this order.
	 */
	public Cursor fetchDeletedEvent() {
		return mDbHelper.myDataBase.query(Definition.DATABASE_EVENT_TABLE,  new String[] {
				"EventID", "CategoryID", "EventName", "EventType", "StartDate", "EndDate",
				"EventTime", "RepeatNum", "AlarmFlag", "EventOrder", "CreateDate", "DeleteDate" }, "State=9", null,
				null, null, "EventOrder ASC");
	}
	
	/**
	 * Sums RepeatNum over the events that fetchEventFromDate would return for the same category
	 * and date, giving the total count required that day; an event joined to two matching repeat
	 * rows is counted twice.
	 */
	@SuppressLint({ "SimpleDateFormat", "UseValueOf" })
	public int numTotalCompleteFromDate(int categoryID, Date currentDate) {
		// set formatter
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String dateString = dateFormat.format(currentDate);
		
		//extract year, month, date, week and weekday
	    java.util.Calendar cal = java.util.Calendar.getInstance();
	    cal.setTime(currentDate);
		int currentYear = new Integer(cal.get(java.util.Calendar.YEAR)).intValue();
		int currentMonth = new Integer(cal.get(java.util.Calendar.MONTH) + 1).intValue();
		int currentDay = new Integer(cal.get(java.util.Calendar.DAY_OF_MONTH)).intValue();
		int currentWeekday = new Integer(cal.get(java.util.Calendar.DAY_OF_WEEK)).intValue();
		int currentWeek = new Integer(cal.get(java.util.Calendar.WEEK_OF_MONTH)).intValue();

		// Remains 0 when SUM finds no rows, since SQLite returns one NULL row that the cursor
		// reads as 0.
		int numTotal = 0;
		
		//a lot of SQL commands
		if (categoryID == 0)
		{
			String countSQL = "SELECT SUM("+Definition.DATABASE_EVENT_TABLE+".'RepeatNum') FROM "+Definition.DATABASE_EVENT_TABLE+" JOIN "+Definition.DATABASE_REPEAT_TABLE+" ON "+Definition.DATABASE_REPEAT_TABLE+".'EventID' = "+Definition.DATABASE_EVENT_TABLE+".'EventID' WHERE State=1 AND (EndDate is null OR (julianday(Event.'EndDate')-julianday('"+dateString+"'))>=0) AND (((julianday('"+dateString+"')-julianday(Repeat.'RepeatStart'))%RepeatInterval< 1) OR ((RepeatYear="+currentYear+" OR RepeatYear='*') AND (RepeatMonth="+currentMonth+" OR RepeatMonth='*') AND (RepeatDay="+currentDay+" OR RepeatDay='*') AND (RepeatWeek="+currentWeek+" OR RepeatWeek='*') AND (RepeatWeekday="+currentWeekday+" OR RepeatWeekday='*'))) AND ((julianday(Repeat.'RepeatStart')-julianday('"+dateString+"')) <= 0)";
			numTotal = closeCursorAndReturn(mDbHelper.myDataBase.rawQuery(countSQL, null));
		}
		else
		{
			String countSQL = "SELECT SUM("+Definition.DATABASE_EVENT_TABLE+".'RepeatNum') FROM "+Definition.DATABASE_EVENT_TABLE+" JOIN "+Definition.DATABASE_REPEAT_TABLE+" ON "+Definition.DATABASE_REPEAT_TABLE+".'EventID' = "+Definition.DATABASE_EVENT_TABLE+".'EventID' WHERE State=1 AND CategoryID="+categoryID+" AND (EndDate is null OR (julianday(Event.'EndDate')-julianday('"+dateString+"'))>=0) AND (((julianday('"+dateString+"')-julianday(Repeat.'RepeatStart'))%RepeatInterval< 1) OR ((RepeatYear="+currentYear+" OR RepeatYear='*') AND (RepeatMonth="+currentMonth+" OR RepeatMonth='*') AND (RepeatDay="+currentDay+" OR RepeatDay='*') AND (RepeatWeek="+currentWeek+" OR RepeatWeek='*') AND (RepeatWeekday="+currentWeekday+" OR RepeatWeekday='*'))) AND ((julianday(Repeat.'RepeatStart')-julianday('"+dateString+"')) <= 0)";
			numTotal = closeCursorAndReturn(mDbHelper.myDataBase.rawQuery(countSQL, null));
		}

		return numTotal;
	}
	
	/**
	 * Sums Progress from completion rows dated currentDate whose event is active, optionally for
	 * one category; the date string must match CompleteDate exactly as stored.
	 */
	@SuppressLint("SimpleDateFormat")
	public int numCompleteFromDate(int categoryID, Date currentDate) {
		// set formatter
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String dateString = dateFormat.format(currentDate);
		
		if (categoryID == 0)
		{
			String countSQL = "SELECT SUM("+Definition.DATABASE_COMPLETE_TABLE+".'Progress') FROM "+Definition.DATABASE_COMPLETE_TABLE+" JOIN "+Definition.DATABASE_EVENT_TABLE+" ON "+Definition.DATABASE_EVENT_TABLE+".'EventID' = "+Definition.DATABASE_COMPLETE_TABLE+".'EventID' WHERE State=1 AND CompleteDate='"+dateString+"'";

			Cursor numCursor = mDbHelper.myDataBase.rawQuery(countSQL, null);

			// SUM always yields exactly one row, so moveToFirst lands on it and getInt reads 0
			// when no rows were summed.
			if (numCursor != null) {
				numCursor.moveToFirst();
			}

			int numComplete = numCursor.getInt(0);
			numCursor.close();

			return numComplete;
		}
		else
		{
			String countSQL = "SELECT SUM("+Definition.DATABASE_COMPLETE_TABLE+".'Progress') FROM "+Definition.DATABASE_COMPLETE_TABLE+" JOIN "+Definition.DATABASE_EVENT_TABLE+" ON "+Definition.DATABASE_EVENT_TABLE+".'EventID' = "+Definition.DATABASE_COMPLETE_TABLE+".'EventID' WHERE State=1 AND CompleteDate='"+dateString+"' AND CategoryID="+categoryID;
			// The category branch returns the same kind of sum through closeCursorAndReturn.
			return closeCursorAndReturn(mDbHelper.myDataBase.rawQuery(countSQL, null));
		}
	}

	/**
	 * Progress recorded for one event on one date, or 0 when no completion row exists.
	 */
	@SuppressLint("SimpleDateFormat")
	public int progressComplete(int eventID, Date currentDate) {
		// set formatter
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String dateString = dateFormat.format(currentDate);

		String countSQL = "SELECT Progress FROM "+ Definition.DATABASE_COMPLETE_TABLE+" WHERE CompleteDate='"+dateString+"' AND EventID="+eventID;

		return closeCursorAndReturn(mDbHelper.myDataBase.rawQuery(countSQL, null));
	}
	
	/**
	 * fetchMonthString is a LIKE prefix, so a value in yyyy-MM form matches every CompleteDate of
	 * that month. Columns are CompleteDate then Progress; only active events are included, and
	 * category 0 means all.
	 */
	public Cursor fetchCompleteForMonth(int categoryID, String fetchMonthString) {
		if (categoryID==0)
		{
			String selectSQL = "SELECT "+Definition.DATABASE_COMPLETE_TABLE+".'CompleteDate',"+Definition.DATABASE_COMPLETE_TABLE+".'Progress' FROM "+Definition.DATABASE_COMPLETE_TABLE+" JOIN "+Definition.DATABASE_EVENT_TABLE+" ON "+Definition.DATABASE_EVENT_TABLE+".'EventID' = "+Definition.DATABASE_COMPLETE_TABLE+".'EventID' WHERE "+Definition.DATABASE_COMPLETE_TABLE+".'CompleteDate' LIKE '"+fetchMonthString+"%' AND State=1";
			return mDbHelper.myDataBase.rawQuery(selectSQL, null);
		}
		else
		{
			String selectSQL = "SELECT "+Definition.DATABASE_COMPLETE_TABLE+".'CompleteDate',"+Definition.DATABASE_COMPLETE_TABLE+".'Progress' FROM "+Definition.DATABASE_COMPLETE_TABLE+" JOIN "+Definition.DATABASE_EVENT_TABLE+" ON "+Definition.DATABASE_EVENT_TABLE+".'EventID' = "+Definition.DATABASE_COMPLETE_TABLE+".'EventID' WHERE "+Definition.DATABASE_COMPLETE_TABLE+".'CompleteDate' LIKE '"+fetchMonthString+"%' AND State=1 AND CategoryID="+categoryID;
			
			return mDbHelper.myDataBase.rawQuery(selectSQL, null);
		}
	}

	/**
	 * Same month prefix match for a single event, without a State filter, so rows of deleted
	 * events are returned too.
	 */
	public Cursor fetchCompleteEventForMonth(int eventID, String fetchMonthString) {
		String selectSQL = "SELECT CompleteDate,Progress FROM " + Definition.DATABASE_COMPLETE_TABLE + " WHERE CompleteDate LIKE '"
				+ fetchMonthString + "%' AND EventID=" + eventID;

		return mDbHelper.myDataBase.rawQuery(selectSQL, null);
	}

	/**
	 * Applies the same schedule rule as fetchEventFromDate to one event, without the State=1
	 * condition, so a deleted event can still report true.
	 */
	@SuppressLint({ "SimpleDateFormat", "UseValueOf" })
	public boolean checkEventFromDate(int eventID, Date currentDate) {
		// set formatter
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String dateString = dateFormat.format(currentDate);

	    java.util.Calendar cal = java.util.Calendar.getInstance();
	    cal.setTime(currentDate);
		int currentYear = new Integer(cal.get(java.util.Calendar.YEAR)).intValue();
		int currentMonth = new Integer(cal.get(java.util.Calendar.MONTH) + 1).intValue();
		int currentDay = new Integer(cal.get(java.util.Calendar.DAY_OF_MONTH)).intValue();
		int currentWeekday = new Integer(cal.get(java.util.Calendar.DAY_OF_WEEK)).intValue();
		int currentWeek = new Integer(cal.get(java.util.Calendar.WEEK_OF_MONTH)).intValue();

		String fetchEventMatch = "SELECT Repeat.'EventID' FROM "+Definition.DATABASE_REPEAT_TABLE+" JOIN "+Definition.DATABASE_EVENT_TABLE+" ON "+Definition.DATABASE_EVENT_TABLE+".'EventID' = "+Definition.DATABASE_REPEAT_TABLE+".'EventID' WHERE Repeat.'EventID'="+eventID+" AND (EndDate is null OR (julianday(Event.'EndDate')-julianday('"+dateString+"'))>=0) AND (((julianday('"+dateString+"')-julianday(Repeat.'RepeatStart'))%RepeatInterval< 1) OR ((RepeatYear="+currentYear+" OR RepeatYear='*') AND (RepeatMonth="+currentMonth+" OR RepeatMonth='*') AND (RepeatDay="+currentDay+" OR RepeatDay='*') AND (RepeatWeek="+currentWeek+" OR RepeatWeek='*') AND (RepeatWeekday="+currentWeekday+" OR RepeatWeekday='*'))) AND ((julianday(Repeat.'RepeatStart')-julianday('"+dateString+"')) <= 0)";
		
		Cursor matchCursor = mDbHelper.myDataBase.rawQuery(fetchEventMatch, null);

        // Only the row count matters; one or more matching repeat rows gives true.
        int eventCount = matchCursor.getCount();
		matchCursor.close();
		if (eventCount==0)
			return false;
		else
			return true;
	}
	
	/**
	 * Returns -1 when the event has no completion row on that date, which tells a caller to create
	 * one rather than update.
	 */
	@SuppressLint("SimpleDateFormat")
	public int getCompleteID(int eventID, Date currentDate) {
		// set formatter
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String dateString = dateFormat.format(currentDate);
		
		String getSQL = "SELECT CompleteID FROM "+ Definition.DATABASE_COMPLETE_TABLE+" WHERE CompleteDate='"+dateString+"' AND EventID="+eventID;
		
		return closeCursorAndReturnM1(mDbHelper.myDataBase.rawQuery(getSQL, null));
	}

	/**
	 * Returns the new row ID, or -1 on failure.
	 */
	public long createComplete(int eventID, int progress, int totalNum, String completeDate) {
		ContentValues con = new ContentValues();

		con.put("EventID", eventID);
		con.put("Progress", progress);
		con.put("TotalNum", totalNum);
		con.put("CompleteDate", completeDate);

		return mDbHelper.myDataBase.insert(Definition.DATABASE_COMPLETE_TABLE, null, con);
	}

	/**
	 * -1 and null mean "leave unchanged", so a progress of -1 cannot be stored; the row is chosen
	 * by CompleteID.
	 */
	public boolean updateComplete(int completeID, int eventID, int progress,
			int totalNum, String completeDate) {
		ContentValues con = new ContentValues();

		if (eventID != -1)
			con.put("EventID", eventID);
		if (progress != -1)
			con.put("Progress", progress);
		if (totalNum != -1) 
			con.put("TotalNum", totalNum);
		if (completeDate != null)
			con.put("CompleteDate", completeDate);
		
		if (con.size() == 0)
			return false;

		return mDbHelper.myDataBase.update(Definition.DATABASE_COMPLETE_TABLE, con,
				"CompleteID=" + completeID, null) > 0;
	}
	
	/**
	 * Removes every completion row of the event; false when there were none.
	 */
	public boolean deleteCompleteCompletely(int eventID) {
		return mDbHelper.myDataBase.delete(Definition.DATABASE_COMPLETE_TABLE,
				"EventID=" + eventID, null) > 0;
	}

	/**
	 * The calendar fields are strings so that '*' can be stored as a wildcard, which the date
	 * queries compare against; RepeatInterval is the day step used in their modulo test.
	 */
	public long createRepeat(int eventID, String repeatStart, int repeatInterval, String repeatYear, 
			 String repeatMonth, String repeatWeek, String repeatWeekday, String repeatDay) {
		ContentValues con = new ContentValues();

		con.put("EventID", eventID);
		con.put("RepeatStart", repeatStart);
		con.put("RepeatInterval", repeatInterval);
		con.put("RepeatYear", repeatYear);
		con.put("RepeatMonth", repeatMonth);
		con.put("RepeatWeek", repeatWeek);
		con.put("RepeatWeekday", repeatWeekday);
		con.put("RepeatDay", repeatDay);
		
		// Returns the new row ID, or -1 on failure.
		return mDbHelper.myDataBase.insert(Definition.DATABASE_REPEAT_TABLE, null, con);
	}

	/**
	 * -1 and null mean "leave unchanged"; the row is chosen by RepeatID, not by EventID.
	 */
	public boolean updateRepeat(int repeatID, int eventID, String repeatStart,
			int repeatInterval, String repeatYear, String repeatMonth, String repeatWeek, String repeatWeekday, String repeatDay) {
		ContentValues con = new ContentValues();

		if (eventID != -1)
			con.put("EventID", eventID);
		if (repeatStart != null)
			con.put("RepeatStart", repeatStart);
		if (repeatInterval != -1)
			con.put("RepeatInterval", repeatInterval);
		if (repeatYear != null)
			con.put("RepeatYear", repeatYear);
		if (repeatMonth != null)
			con.put("RepeatMonth", repeatMonth);
		if (repeatWeek != null)
			con.put("RepeatWeek", repeatWeek);
		if (repeatWeekday != null)
			con.put("RepeatWeekday", repeatWeekday);
		if (repeatDay != null)
			con.put("RepeatDay", repeatDay);
		
		if (con.size() == 0)
			return false;

		return mDbHelper.myDataBase.update(Definition.DATABASE_REPEAT_TABLE, con,
				"RepeatID=" + repeatID, null) > 0;
	}
	
	/**
	 * Removes all repeat rows of the event; false when there were none.
	 */
	public boolean deleteRepeatCompletely(int eventID) {
		return mDbHelper.myDataBase.delete(Definition.DATABASE_REPEAT_TABLE,
				"EventID=" + eventID, null) > 0;
	}

	/**
	 * Columns come back in the listed order, starting with EventID, for every repeat row of the
	 * event.
	 */
	public Cursor fetchRepeat(int eventID) {
		return mDbHelper.myDataBase.query(Definition.DATABASE_REPEAT_TABLE, new String[] {
				"EventID", "RepeatStart", "RepeatInterval", "RepeatYear", "RepeatMonth", "RepeatWeek", "RepeatWeekday", "RepeatDay" }, "EventID="+eventID, null,
				null, null, null);
	}

	/**
	 * A memo is found later by the pair of EventID and CreateDate, or by its MemoID.
	 */
	public long createMemo(int eventID, String memo, String createDateString) {
		ContentValues con = new ContentValues();

		con.put("EventID", eventID);
		con.put("Memo", memo);
		con.put("CreateDate", createDateString);

		return mDbHelper.myDataBase.insert(Definition.DATABASE_MEMO_TABLE, null, con);
	}

	/**
	 * createDateString is both the new value and the lookup key, so the date stays the same and
	 * only the memo text changes.
	 */
	public boolean updateMemo(int eventID, String memo, String createDateString) {
		ContentValues con = new ContentValues();
		if (memo != null)
			con.put("Memo", memo);
		if (createDateString != null)
			con.put("CreateDate", createDateString);

		if (con.size() == 0)
			return false;

		return mDbHelper.myDataBase.update(Definition.DATABASE_MEMO_TABLE, con,
				"EventID=" + eventID + " AND CreateDate='" + createDateString + "'", null) > 0;
	}

	/**
	 * Looks the row up by MemoID, so here CreateDate can be changed as well.
	 */
	public boolean updateMemoID(int memoID, String memo, String createDateString) {
		ContentValues con = new ContentValues();
		if (memo != null)
			con.put("Memo", memo);
		if (createDateString != null)
			con.put("CreateDate", createDateString);

		if (con.size() == 0)
			return false;

		return mDbHelper.myDataBase.update(Definition.DATABASE_MEMO_TABLE, con,
				"MemoID=" + memoID, null) > 0;
	}
	
	/**
	 * Removes every memo of the event stored under that exact CreateDate.
	 */
	public boolean deleteMemo(int eventID, String createDateString) {
		return mDbHelper.myDataBase.delete(
				Definition.DATABASE_MEMO_TABLE,
				"EventID=" + eventID + " AND CreateDate='" + createDateString + "'",
				null) > 0;
	}
	
	/**
	 * Removes the single memo with that ID; false when none exists.
	 */
	public boolean deleteMemoID(int memoID) {
		return mDbHelper.myDataBase.delete(Definition.DATABASE_MEMO_TABLE,
				"MemoID=" + memoID, null) > 0;
	}

	/**
	 * Returns null when no memo matches; if several match, the first row returned wins.
	 */
	public String getMemo(int eventID, String createDateString) {
		String selectSQL = "SELECT Memo FROM " + Definition.DATABASE_MEMO_TABLE
				+ " WHERE EventID=" + eventID + " AND CreateDate='" + createDateString + "'";

		Cursor mCursor = mDbHelper.myDataBase.rawQuery(selectSQL, null);

		if (mCursor.getCount()==0)
		{
			mCursor.close();
			return null;
		}
		else
		{
			mCursor.moveToFirst();
			String memoReturn = mCursor.getString(0);
			mCursor.close();
			return memoReturn;
		}
	}

	/**
	 * CreateDate is matched by prefix and sorted as text, which follows time order for dates
	 * written in yyyy-MM-dd form.
	 */
	public Cursor fetchMemoEventForMonth(int eventID, String fetchMonthString) {
		String selectSQL = "SELECT MemoID,Memo,CreateDate FROM " + Definition.DATABASE_MEMO_TABLE + " WHERE CreateDate LIKE '"
				+ fetchMonthString + "%' AND EventID=" + eventID + " ORDER BY CreateDate ASC";

		return mDbHelper.myDataBase.rawQuery(selectSQL, null);
	}
	
	/* close the cursor and return the value
	 * if null or empty return 0
	 */
	public int closeCursorAndReturn(Cursor mCursor)
	{
		// Always closes the cursor it is given, so callers must not use it afterwards; a NULL
		// value in the first column is read as 0.
		int numReturn;
		
		if (mCursor != null) {
			if (mCursor.getCount()==0)
			{
				mCursor.close();
				return 0;
			}
			mCursor.moveToFirst();
			numReturn = mCursor.getInt(0);
			mCursor.close();
		}
		else
			numReturn = 0;		
		
		return numReturn;
	}
	
	/* close the cursor and return the value
	 * if null or empty return -1
	 */
	public int closeCursorAndReturnM1(Cursor mCursor)
	{
		// Same as closeCursorAndReturn but returns -1 for a null or empty cursor, so a missing row
		// can be told apart from a stored 0.
		int numReturn;
		
		if (mCursor != null) {
			if (mCursor.getCount()==0)
			{
				mCursor.close();
				return -1;
			}
			mCursor.moveToFirst();
			numReturn = mCursor.getInt(0);
			mCursor.close();
		}
		else
			numReturn = -1;
		
		return numReturn;
	}
	
	/* close the cursor and return the value
	 * if null or empty return 0.0
	 */
	public float closeCursorAndReturnF(Cursor mCursor)
	{
		// Float variant: reads the first column of the first row with getFloat, and returns 0.0
		// for a null or empty cursor.
		float numReturn;
		
		if (mCursor != null) {
			if (mCursor.getCount()==0)
			{
				mCursor.close();
				return 0.0f;
			}
			mCursor.moveToFirst();
			numReturn = mCursor.getFloat(0);
			mCursor.close();
		}
		else
			numReturn = 0.0f;
		
		return numReturn;
	}
}
