/*
 * Serves four SQLite tables through content URIs. getTableName maps a URI, through
 * ContentDescriptor.URI_MATCHER, to its table, and query, insert, bulkInsert, update and delete
 * run on that table through one SQLiteOpenHelper. The database opens on first use, not in
 * onCreate. Each write notifies the URI's observers, and each query cursor watches the same URI,
 * so open lists see the changes.
 */
package com.quabelio.business.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.quabelio.business.db.ContentDescriptor.BusinessTable;
import com.quabelio.business.db.ContentDescriptor.LocationTable;
import com.quabelio.business.db.ContentDescriptor.RewardTable;
import com.quabelio.business.db.ContentDescriptor.UserTable;

/**
 * The provider for ContentDescriptor.AUTHORITY: one SQLite table per ContentDescriptor table, each
 * reached by its CONTENT_URI. Every change notifies the observers of that URI.
 */
public class QuabelioContentProvider extends ContentProvider {

	/**
	 * Database file name in the app's databases directory; a different name starts an empty
	 * database.
	 */
	private static final String DATABASE_NAME = "quabelio.db";
	/**
	 * onUpgrade does nothing, so raising this version keeps the existing tables unchanged.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Created in onCreate; SQLiteOpenHelper opens the database on the first request and reuses it
	 * afterwards.
	 */
	private DatabaseHelper databaseHelper;

	/**
	 * Creates the four tables. Flags (checkMarker, active) and points are INTEGER, so a selection
	 * argument such as "1" for "active=?" compares as the number 1.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each table has an AUTOINCREMENT integer key, so SQLite does not reuse the ids of
			// deleted rows.
			db.execSQL("CREATE TABLE " + BusinessTable.TABLE_NAME + " ("
					+ BusinessTable.Cols.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ BusinessTable.Cols.CHECK_MARKER + " INTEGER, "
					+ BusinessTable.Cols.SESSION + " TEXT, "
					+ BusinessTable.Cols.CATEGORY + " TEXT, "
					+ BusinessTable.Cols.BUSINESS_LOGO_URL + " TEXT, "
					+ BusinessTable.Cols.BUSINESS_NAME + " TEXT, "
					+ BusinessTable.Cols.PHONE_NUMBER + " TEXT)");
			db.execSQL("CREATE TABLE " + UserTable.TABLE_NAME + " ("
					+ UserTable.Cols.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ UserTable.Cols.EMAIL + " TEXT, "
					+ UserTable.Cols.QR_CODE + " TEXT, "
					+ UserTable.Cols.USER_ID + " TEXT, "
					+ UserTable.Cols.FIRST_NAME + " TEXT, "
					+ UserTable.Cols.LAST_NAME + " TEXT, "
					+ UserTable.Cols.TOTAL_POINTS + " INTEGER, "
					+ UserTable.Cols.ACTIVE + " INTEGER)");
			db.execSQL("CREATE TABLE " + RewardTable.TABLE_NAME + " ("
					+ RewardTable.Cols.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ RewardTable.Cols.REWARD_ID + " TEXT, "
					+ RewardTable.Cols.ACTION + " TEXT, "
					+ RewardTable.Cols.ACTION_POINTS + " INTEGER, "
					+ RewardTable.Cols.POINTS + " INTEGER, "
					+ RewardTable.Cols.NAME + " TEXT, "
					+ RewardTable.Cols.ACTIVE + " INTEGER)");
			db.execSQL("CREATE TABLE " + LocationTable.TABLE_NAME + " ("
					+ LocationTable.Cols.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ LocationTable.Cols.CHECK_MARKER + " INTEGER, "
					+ LocationTable.Cols.LOCATION_ID + " TEXT, "
					+ LocationTable.Cols.BUSINESS_ID + " TEXT, "
					+ LocationTable.Cols.ADDRESS_1 + " TEXT, "
					+ LocationTable.Cols.ADDRESS_2 + " TEXT, "
					+ LocationTable.Cols.STATE + " TEXT, "
					+ LocationTable.Cols.CITY + " TEXT, "
					+ LocationTable.Cols.LATITUDE + " REAL, "
					+ LocationTable.Cols.LONGTITUDE + " REAL)");
		}

		/**
		 * There is only the first version of the schema, so there is nothing to upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Only the helper is built here; the database file is opened or created at the first query
		// or write.
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * @return the SQL table of a table URI
	 * @throws IllegalArgumentException for a URI the matcher does not know
	 */
	private static String getTableName(Uri uri) {
		// Any match code other than the four table tokens, UriMatcher.NO_MATCH included, ends in
		// the exception below.
		switch (ContentDescriptor.URI_MATCHER.match(uri)) {
		case BusinessTable.PATH_TOKEN:
			return BusinessTable.TABLE_NAME;
		case UserTable.PATH_TOKEN:
			return UserTable.TABLE_NAME;
		case RewardTable.PATH_TOKEN:
			return RewardTable.TABLE_NAME;
		case LocationTable.PATH_TOKEN:
			return LocationTable.TABLE_NAME;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	private void notifyChange(Uri uri) {
		// A null observer excludes no one, so every observer registered for this URI is notified.
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Group-by and having are null; the selection goes to SQLite as given, with its "?"
		// placeholders bound from selectionArgs.
		Cursor cursor = databaseHelper.getReadableDatabase().query(getTableName(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
		// Registering the URI lets the cursor's users hear of the notifyChange calls made by the
		// writes below.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	/**
	 * @return the URI of the new row, ending in its _id
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row is not inserted; the notification below
		// still fires in that case.
		long id = databaseHelper.getWritableDatabase().insert(getTableName(uri), null, values);
		notifyChange(uri);
		// For example, a table URI with new id 7 is returned with /7 appended.
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Inserts all rows in one transaction and notifies once.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		String table = getTableName(uri);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// One transaction commits all rows together instead of syncing the file once per row.
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				db.insert(table, null, value);
			}
			// Marks success; if the loop throws, this is skipped and endTransaction rolls back
			// every row inserted so far.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange(uri);
		// The count is the number of values given; a row that insert reports as -1 is still
		// counted.
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// A null selection updates every row; the count is the number of rows changed, and
		// observers are notified even for 0.
		int count = databaseHelper.getWritableDatabase().update(getTableName(uri), values, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row; observers are notified even when the count is 0.
		int count = databaseHelper.getWritableDatabase().delete(getTableName(uri), selection, selectionArgs);
		notifyChange(uri);
		return count;
	}
}
