package com.quabelio.business.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quabelio.business.R;
import com.quabelio.business.db.ContentDescriptor;
import com.quabelio.codegen.api.bean.AddQrCode;
import com.quabelio.codegen.api.bean.GetAllEnabledRewards;
import com.quabelio.codegen.api.bean.GetLocations;
import com.quabelio.codegen.api.bean.GetRewards;
import com.quabelio.codegen.api.bean.Identification;
import com.quabelio.codegen.api.bean.IdentificationByMobileNumber;
import com.quabelio.codegen.api.bean.IdentificationByQr;
import com.quabelio.codegen.api.bean.Location;
import com.quabelio.codegen.api.bean.LogInOwnerAccount;
import com.quabelio.codegen.api.bean.Reward;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of utility class. Here implemented get-set methods for list of stored values
 * and other useable methods helps to expand business logic for whole applications.
 * 
 */
public class DataUtility {

    /**
     * Flag values stored in the checkMarker and active columns.
     */
    public static final int ACTIVE = 1;
    public static final int INACTIVE = 0;

    /**
     * Updates a column which represent if the location is selected or not
     * 
     * @param context
     *            current application context
     * @param locationId
     *            ID of location selected by user.
     */
    public static void setCurrentLocation(Context context, String locationId) {
        ContentValues values = new ContentValues();
        // Only the matching row is set, and other rows are not cleared. Use saveLocationId to keep
        // a single active location.
        values.put("checkMarker", ACTIVE);

        context.getContentResolver().update(ContentDescriptor.LocationTable.CONTENT_URI, values, "locationId" + " =?", new String[] { locationId });
    }

    /**
     * Extracts current session token from the Data Base
     * 
     * @param context
     *            current application context
     * @return session token in String format
     */

    public static String getSession(Context context) {
        // Like the other doQuery readers, this returns the value from whichever row the query
        // yields first, or null with no rows.
        return doQuery(context, ContentDescriptor.BusinessTable.CONTENT_URI, "session", null, null);
    }

    public static String getUserId(Context context) {
        return doQuery(context, ContentDescriptor.UserTable.CONTENT_URI, "userId", null, null);
    }

    /**
     * Returns null when no user row exists or the stored first name is null.
     */
    public static String getUserFirstName(Context context) {
        String userName = doQuery(context, ContentDescriptor.UserTable.CONTENT_URI, "firstName", null, null);

        // The stored text "null" is replaced with the localized fallback name.
        if ("null".equals(userName)) {
            userName = context.getString(R.string.dear_customer_text);
        }
        return userName;
    }

    public static String getUserLastName(Context context) {
        return doQuery(context, ContentDescriptor.UserTable.CONTENT_URI, "lastName", null, null);
    }

    /**
     * This method provides current location ID
     * 
     * @param context
     *            current application context
     * @return location ID
     */
    public static String getLocationId(Context context) {
        // If no row is marked ACTIVE, this returns null. If several are marked, the first returned
        // row wins.
        return doQuery(context, ContentDescriptor.LocationTable.CONTENT_URI, "locationId", "checkMarker" + " =?",
                new String[] { String.valueOf(ACTIVE) });
    }

    /**
     * Extracts current user total points from the Data Base and parses it to Integer value.
     * 
     * @param context
     *            current application context
     * @return total user points in int format
     */
    public static int getTotalRewards(Context context) {

        int result = 0;
        try {
            // A missing row makes parseInt(null) throw NumberFormatException, so both a missing
            // row and a non-numeric value leave 0.
            result = Integer.parseInt(doQuery(context, ContentDescriptor.UserTable.CONTENT_URI, "totalPoints", null, null));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Extracts current business name from the Data Base
     * 
     * @param context
     *            current application context
     * @return business name in String format
     */
    public static String getBusinessName(Context context) {
        return doQuery(context, ContentDescriptor.BusinessTable.CONTENT_URI, "businessName", null, null);
    }

    /**
     * This method provides List of Business Locations
     * 
     * @param context
     *            current application context
     * @return List of available Business Locations
     */
    public static List<Location> getLocations(Context context) {
        List<Location> locations = new ArrayList<Location>();

        // An empty table gives an empty list.
        Cursor cursor = context.getContentResolver().query(ContentDescriptor.LocationTable.CONTENT_URI, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                locations.add(getLocationFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return locations;
    }

    private static Location getLocationFromCursor(Cursor cursor) {
        Location location = new Location();
        // Column names, including the spelling "longtitude", must match the table. A missing
        // column makes getColumnIndex return -1.
        location.setAddress1(cursor.getString(cursor.getColumnIndex("address1")));
        location.setAddress2(cursor.getString(cursor.getColumnIndex("address2")));
        location.setBusinessId(cursor.getString(cursor.getColumnIndex("businessId")));
        location.setCity(cursor.getString(cursor.getColumnIndex("city")));
        location.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        location.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
        location.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
        location.setState(cursor.getString(cursor.getColumnIndex("state")));
        return location;
    }

    /**
     * Extracts current business logo image URL from the Data Base
     * 
     * @param context
     *            current application context
     * @return business logo URL in String format
     */
    public static String getBusinessLogoUrl(Context context) {
        return doQuery(context, ContentDescriptor.BusinessTable.CONTENT_URI, "businessLogoUrl", null, null);
    }

    /**
     * Saves business active status.
     * 
     * @param context
     *            current application context.
     * @param status
     *            business status.
     */

    public static void saveBusinessStatus(Context context, boolean status) {

        int marker = status ? ACTIVE : INACTIVE;

        ContentValues values = new ContentValues();
        values.put("checkMarker", marker);

        // No selection, so every business row is updated.
        context.getContentResolver().update(ContentDescriptor.BusinessTable.CONTENT_URI, values, null, null);

    }

    /**
     * Provides the saved business active status
     * 
     * @param context
     *            current application context
     * @return true if business is active or the status can't be parsed, false otherwise
     */
    public static boolean getBusinessStatus(Context context) {

        boolean result = true;

        // Examples: "1" gives true, "0" or "2" gives false, and a missing row or non-numeric text
        // keeps the default 1 and gives true.
        String resultAsStringValue = doQuery(context, ContentDescriptor.BusinessTable.CONTENT_URI, "checkMarker", null, null);

        int businessStatus = ACTIVE;

        try {
            businessStatus = Integer.parseInt(resultAsStringValue);
        } catch (NumberFormatException exception) {
            // ignore
        }

        if (businessStatus != ACTIVE) {
            result = false;
        }

        return result;
    }

    /**
     * Saves current location ID.
     * 
     * @param context
     *            current application context.
     * @param locationId
     *            current ID of selected location.
     */

    public static void saveLocationId(Context context, String locationId) {

        // The order matters. Clearing every row first and then marking one leaves exactly the
        // matching rows active. If locationId matches no row, none is active afterwards.
        ContentValues cleanAllValues = new ContentValues();
        cleanAllValues.put("checkMarker", INACTIVE);

        context.getContentResolver().update(ContentDescriptor.LocationTable.CONTENT_URI, cleanAllValues, null, null);

        ContentValues values = new ContentValues();
        values.put("checkMarker", ACTIVE);
        context.getContentResolver().update(ContentDescriptor.LocationTable.CONTENT_URI, values, "locationId" + " =?", new String[] { locationId });
    }

    /**
     * Saves customer details from the Identification response.
     * 
     * @param context
     *            current application context.
     * @param response
     *            saved Response with customer details.
     * @param userActiveStatus
     *            customer active status.
     */
    public static void saveUser(Context context, Identification response, int userActiveStatus) {

        // Every saveUser overload inserts and never updates, so each call can add another row.
        // Readers take whichever row the query returns first.
        ContentValues values = new ContentValues();
        values.put("email", response.getEmail());
        values.put("firstName", response.getFirstName());
        values.put("lastName", response.getLastName());
        values.put("qrCode", response.getQrCode());
        values.put("userId", response.getUserId());
        values.put("active", userActiveStatus);

        context.getContentResolver().insert(ContentDescriptor.UserTable.CONTENT_URI, values);
    }

    public static void saveUser(Context context, IdentificationByQr response, int userActiveStatus) {
        ContentValues values = new ContentValues();
        values.put("email", response.getEmail());
        values.put("firstName", response.getFirstName());
        values.put("lastName", response.getLastName());
        values.put("qrCode", response.getQrCode());
        values.put("userId", response.getUserId());
        values.put("active", userActiveStatus);

        context.getContentResolver().insert(ContentDescriptor.UserTable.CONTENT_URI, values);
    }

    /**
     * Saves customer details from the IdentificationByMobileNumber response.
     * 
     * @param context
     *            current application context.
     * @param response
     *            saved Response with customer details.
     * @param userActiveStatus
     *            customer active status.
     */

    public static void saveUser(Context context, IdentificationByMobileNumber response, int userActiveStatus) {
        ContentValues values = new ContentValues();
        values.put("email", response.getEmail());
        values.put("firstName", response.getFirstName());
        values.put("lastName", response.getLastName());
        values.put("qrCode", response.getQrCode());
        values.put("userId", response.getUserId());
        values.put("active", userActiveStatus);

        context.getContentResolver().insert(ContentDescriptor.UserTable.CONTENT_URI, values);
    }
    
    public static void saveUser(Context context, AddQrCode response, int userActiveStatus) {
        ContentValues values = new ContentValues();
        values.put("email", response.getEmail());
        values.put("firstName", response.getFirstName());
        values.put("lastName", response.getLastName());
        values.put("qrCode", response.getQrCode());
        values.put("userId", response.getUserId());
        values.put("active", userActiveStatus);

        context.getContentResolver().insert(ContentDescriptor.UserTable.CONTENT_URI, values);
    }

    /**
     * Inserts a row holding only userId; the other columns get the table defaults.
     */
    public static void saveUserId(Context context, String userId) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);

        context.getContentResolver().insert(ContentDescriptor.UserTable.CONTENT_URI, values);
    }

    /**
     * Inserts business first entrance into the data base.
     * 
     * @param context
     *            current application context.
     * @param response
     *            LogInOwnerAccount response.
     */

    public static void saveBusiness(Context context, LogInOwnerAccount response) {
        // First entrance: the app token becomes the session and the business starts as ACTIVE.
        ContentValues values = new ContentValues();
        values.put("category", response.getCategory());
        values.put("phoneNumber", response.getPhoneNumber());
        values.put("businessName", response.getBusinessName());
        values.put("businessLogoUrl", response.getBusinessLogoUrl());
        values.put("session", response.getAppTokenID());
        values.put("checkMarker", ACTIVE);

        context.getContentResolver().insert(ContentDescriptor.BusinessTable.CONTENT_URI, values);
    }

    /**
     * Update a session id of business.
     * 
     * @param context
     *            current application context.
     * @param tokenID
     *            access session token id.
     */

    public static void saveSession(Context context, String tokenID) {
        ContentValues values = new ContentValues();
        values.put("session", tokenID);

        // No selection, so every business row gets the new session.
        context.getContentResolver().update(ContentDescriptor.BusinessTable.CONTENT_URI, values, null, null);

    }

    public static void saveRewards(Context context, GetRewards response) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        // The boolean active flag is stored as 1 or 0. An empty reward list bulk-inserts a
        // zero-length array.
        for (Reward reward : response.getRewards()) {
            ContentValues value = new ContentValues();
            value.put("rewardId", reward.getId());
            value.put("name", reward.getName());
            value.put("points", reward.getPoints());
            value.put("active", reward.getActive() ? ACTIVE : INACTIVE);
            values.add(value);
        }

        ContentValues[] array = new ContentValues[values.size()];
        values.toArray(array);

        context.getContentResolver().bulkInsert(ContentDescriptor.RewardTable.CONTENT_URI, array);
    }
    
    public static void saveRewards(Context context, GetAllEnabledRewards response) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (Reward reward : response.getRewards()) {
            ContentValues value = new ContentValues();
            value.put("rewardId", reward.getId());
            value.put("name", reward.getName());
            value.put("points", reward.getPoints());
            value.put("active", reward.getActive() ? ACTIVE : INACTIVE);
            values.add(value);
        }

        ContentValues[] array = new ContentValues[values.size()];
        values.toArray(array);

        context.getContentResolver().bulkInsert(ContentDescriptor.RewardTable.CONTENT_URI, array);
    }

    public static void saveLocations(Context context, GetLocations response) {
        // Reads the id that deleteLocations saved. "notSetData" means no id has been saved.
        String locationId = PreferenceUtility.getValue(context, "locationIdKey");
        boolean foundFirstOpenLocation = false;
        List<ContentValues> values = new ArrayList<ContentValues>();
        // Example: with saved id "7" and response ids 3, 7, 9, only 7 is marked ACTIVE. With
        // "notSetData", only 3, the first in response order, is marked. If the saved id is not in
        // the response, none is marked.
        for (Location location : response.getLocations()) {
            ContentValues value = new ContentValues();
            value.put("locationId", location.getLocationId());
            value.put("address1", location.getAddress1());
            value.put("address2", location.getAddress2());
            value.put("businessId", location.getBusinessId());
            value.put("city", location.getCity());
            value.put("latitude", location.getLatitude());
            value.put("longtitude", location.getLongtitude());
            value.put("state", location.getState());
            int activeMarker = INACTIVE;

            // Without a saved location the first one becomes active; otherwise the saved one does.
            if (locationId.equals("notSetData") && !foundFirstOpenLocation) {
                activeMarker = ACTIVE;
                foundFirstOpenLocation = true;
            } else {

                if (locationId.equals(location.getLocationId())) {
                    activeMarker = ACTIVE;
                }
            }

            value.put("checkMarker", activeMarker);

            values.add(value);
        }

        ContentValues[] array = new ContentValues[values.size()];
        values.toArray(array);

        context.getContentResolver().bulkInsert(ContentDescriptor.LocationTable.CONTENT_URI, array);
    }

    /**
     * Updates customer total points value.
     * 
     * @param context
     *            current application context.
     * @param response
     *            saved Response with current customer details.
     */

    public static void saveTotalPoints(Context context, GetRewards response) {
        ContentValues value = new ContentValues();

        value.put("totalPoints", response.getTotalPoints());
        context.getContentResolver().update(ContentDescriptor.UserTable.CONTENT_URI, value, null, null);
    }
    
    /**
     * Same as the GetRewards overload, reading the total from GetAllEnabledRewards.
     */
    public static void saveTotalPoints(Context context, GetAllEnabledRewards response) {
        ContentValues value = new ContentValues();

        value.put("totalPoints", response.getTotalPoints());
        context.getContentResolver().update(ContentDescriptor.UserTable.CONTENT_URI, value, null, null);
    }

    /**
     * Getting total points from the user table of the data base, where saveTotalPoints keeps them.
     * 
     * @param context
     *            current application context.
     * @return int total points.
     */

    public static int getTotalPoints(Context context) {
        // Unlike getTotalRewards, a missing row or non-numeric value throws NumberFormatException
        // here.
        return Integer.parseInt(doQuery(context, ContentDescriptor.UserTable.CONTENT_URI, "totalPoints", null, null));
    }

    public static void deleteUser(Context context) {
        context.getContentResolver().delete(ContentDescriptor.UserTable.CONTENT_URI, null, null);
    }

    public static void deleteLocations(Context context) {
        // The active id is saved before the rows are deleted so saveLocations can mark it again.
        // With no active row, the earlier preference value stays.
        String locationId = getLocationId(context);
        if (locationId != null) {
            PreferenceUtility.setValue(context, "locationIdKey", locationId);
        }
        context.getContentResolver().delete(ContentDescriptor.LocationTable.CONTENT_URI, null, null);
    }

    /**
     * Check if the current is registered customer
     * 
     * @param context
     *            current application context.
     * @return true if current customer in system is registered.
     */

    public static boolean isRegisteredUser(Context context) {
        // Uses the first returned user row only. No rows gives false.
        Cursor cursor = context.getContentResolver().query(ContentDescriptor.UserTable.CONTENT_URI, null, null, null, null);
        boolean result = false;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("active")) == ACTIVE;
        }
        cursor.close();

        return result;
    }

    /**
     * Returns null when the cursor is null, the result is empty, or the stored value is SQL NULL.
     * Selection arguments bind to the "?" placeholders.
     */
    private static String doQuery(Context context, Uri contentUri, String fieldName, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
        String result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(fieldName));
            }
            cursor.close();
        }
        return result;
    }
}
