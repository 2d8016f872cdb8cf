package com.quabelio.business.db;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * URIs, paths, table names and columns for the content provider. AUTHORITY must match the
 * authority the provider is declared with, or resolver calls will not reach it.
 */
public class ContentDescriptor {

	/**
	 * The content provider authority
	 */
	public static final String AUTHORITY = "com.quabelio.business";

	/**
	 * The parsed authority Uri
	 */
	public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

	public static final String NAME_KEY = "nameKey";

	/**
	 * The UriMatcher for this provider
	 */
	public static final UriMatcher URI_MATCHER = buildUriMatcher();

	/**
	 * @return the UriMatcher to match the incoming URIs for this provider
	 */
	private static UriMatcher buildUriMatcher() {
		// URIs that match no registered path return NO_MATCH, which is -1.
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY, BusinessTable.PATH, BusinessTable.PATH_TOKEN);
		matcher.addURI(AUTHORITY, UserTable.PATH, UserTable.PATH_TOKEN);
		matcher.addURI(AUTHORITY, RewardTable.PATH, RewardTable.PATH_TOKEN);
		matcher.addURI(AUTHORITY, LocationTable.PATH, LocationTable.PATH_TOKEN);
		return matcher;
	}

	/**
	 * "business" table
	 */
	public static class BusinessTable {
		/**
		 * @see android.provider.BaseColumns
		 */
		public static class Cols {

			/**
			 * "_id" follows BaseColumns, the row key name that cursor adapters expect. TABLE_NAME
			 * equals PATH in every table, so renaming a path also renames its SQL table.
			 */
			public static final String ID = "_id";
			public static final String CHECK_MARKER = "checkMarker";
			public static final String SESSION = "session";
			public static final String CATEGORY = "category";
			public static final String BUSINESS_LOGO_URL = "businessLogoUrl";
			public static final String BUSINESS_NAME = "businessName";
			public static final String PHONE_NUMBER = "phoneNumber";

		}

		/**
		 * The URI path
		 */
		public static final String PATH = "business";

		/**
		 * @see android.content.ContentResolver#insert(Uri, ContentValues)
		 */
		public static final Uri CONTENT_URI = BASE_URI.buildUpon()
				.appendPath(PATH).build();

		/**
		 * The SQL table name
		 */
		public static final String TABLE_NAME = PATH;

		/**
		 * The UriMatcher used by this content provider
		 */
		public static final int PATH_TOKEN = 100;

	}

	/**
	 * "user" table
	 */
	public static class UserTable {
		/**
		 * @see android.provider.BaseColumns
		 */
		public static class Cols {

			public static final String ID = "_id";
			public static final String EMAIL = "email";
			public static final String QR_CODE = "qrCode";
			public static final String USER_ID = "userId";
			public static final String FIRST_NAME = "firstName";
			public static final String LAST_NAME = "lastName";
			public static final String TOTAL_POINTS = "totalPoints";
			public static final String ACTIVE = "active";

		}

		/**
		 * The URI path
		 */
		public static final String PATH = "user";

		/**
		 * @see android.content.ContentResolver#insert(Uri, ContentValues)
		 */
		public static final Uri CONTENT_URI = BASE_URI.buildUpon()
				.appendPath(PATH).build();

		/**
		 * The SQL table name
		 */
		public static final String TABLE_NAME = PATH;

		/**
		 * The UriMatcher used by this content provider
		 */
		public static final int PATH_TOKEN = 200;

	}

	/**
	 * "reward" table
	 */
	public static class RewardTable {
		/**
		 * @see android.provider.BaseColumns
		 */
		public static class Cols {
			public static final String ID = "_id";
			public static final String REWARD_ID = "rewardId";
			public static final String ACTION = "action";
			public static final String ACTION_POINTS = "actionPoints";
			public static final String POINTS = "points";
			public static final String NAME = "name";
			public static final String ACTIVE = "active";

		}

		/**
		 * The URI path
		 */
		public static final String PATH = "reward";

		/**
		 * @see android.content.ContentResolver#insert(Uri, ContentValues)
		 */
		public static final Uri CONTENT_URI = BASE_URI.buildUpon()
				.appendPath(PATH).build();

		/**
		 * The SQL table name
		 */
		public static final String TABLE_NAME = PATH;

		/**
		 * The UriMatcher used by this content provider
		 */
		public static final int PATH_TOKEN = 300;

	}

	/**
	 * "location" table
	 */
	public static class LocationTable {
		/**
		 * @see android.provider.BaseColumns
		 */
		public static class Cols {
			public static final String ID = "_id";
			public static final String CHECK_MARKER = "checkMarker";
			public static final String LOCATION_ID = "locationId";
			public static final String BUSINESS_ID = "businessId";
			public static final String ADDRESS_1 = "address1";
			public static final String ADDRESS_2 = "address2";
			public static final String STATE = "state";
			public static final String CITY = "city";
			public static final String LATITUDE = "latitude";
			public static final String LONGTITUDE = "longtitude";

		}

		/**
		 * The URI path
		 */
		public static final String PATH = "location";

		/**
		 * @see android.content.ContentResolver#insert(Uri, ContentValues)
		 */
		public static final Uri CONTENT_URI = BASE_URI.buildUpon()
				.appendPath(PATH).build();

		/**
		 * The SQL table name
		 */
		public static final String TABLE_NAME = PATH;

		/**
		 * The UriMatcher used by this content provider
		 */
		public static final int PATH_TOKEN = 400;

	}

}
