package com.quabelio.business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class provides getting and setting values to SharedPreference.
 */

public class PreferenceUtility {

    /** Key for value of save received rewards configs. */
    public static final String EARNED_REWARDS_KEY = "earnRewardsKey";

    /** Key for value of saved location id. */
    public static final String LOCATION_ID_KEY = "locationIdKey";

    /** Key for value of saved logo URL. */
    public static final String LOGO_URL_KEY = "logoUrlKey";

    /** Key for value indicating that first app launch was done. */
    public static final String FIRST_LAUNCH_KEY = "firstLaunch";

    /** Constant of unset data for Shared preferences. */
    public static final String NOT_SET_DATA = "notSetData";

    /**
     * Used for setting value to SharedPreference by passed key and
     * value.
     *
     * @param context Used for getting Shared Preference
     * @param key Key for saved value
     * @param value Value that we need to save
     */
    public static void setValue(Context context, String key, String value) {
        // Uses the application context, so no Activity is held. All keys share the app's default
        // preferences file.
        SharedPreferences sPref =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(key, value);
        // commit writes to disk before returning, so the value is saved when setValue returns; its
        // boolean result is discarded.
        editor.commit();
    }

    /**
     * Used for getting value from SharedPreference by key or
     * NOT_SET_DATA if value was never saved with key.
     *
     * @param context Used for getting Shared Preference
     * @param key Key for saved value, that we would like to get
     * @return Saved value by passed key or NOT_SET_DATA
     */
    public static String getValue(Context context, String key) {
        SharedPreferences sPref =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // A stored value equal to NOT_SET_DATA cannot be told apart from a key that was never
        // saved.
        return sPref.getString(key, NOT_SET_DATA);
    }
}
