package com.quabelio.business.db;

import android.content.Context;

/**
 * Eagerly created singleton with no state of its own. Every call goes through PrefsManager for the
 * given context.
 */
public class SessionManager {

	private static SessionManager instance = new SessionManager();

	private SessionManager() {
	}

	public synchronized static SessionManager getInstance() {
		return instance;
	}

	/**
	 * COUNTRY_CODE and USERCOUNTRY_CODE are different keys. Saving one never updates the other.
	 */
	public void saveCountryCode(Context c, int countryCode) {
		PrefsManager prefsManager = PrefsManager.getPrefsManager(c);
		prefsManager.setInt(Constants.COUNTRY_CODE, countryCode);

	}
	
	public void saveUserId(Context c, String userID) {
		PrefsManager prefsManager = PrefsManager.getPrefsManager(c);
		prefsManager.setString(Constants.USERID, userID);

	}

	public void saveMobileNumber(Context c, String mobileNumber) {
		PrefsManager prefsManager = PrefsManager.getPrefsManager(c);
		prefsManager.setString(Constants.MOBILE_NUMBER, mobileNumber);

	}

	/**
	 * Returns null if never saved. Reads MOBILE_NUMBER, not the USERMOBILE_NUMBER entry used by
	 * getUserMobileNumber.
	 */
	public String getMobileNumber(Context c) {
		PrefsManager prefsManager = PrefsManager.getPrefsManager(c);
		return prefsManager.getString(Constants.MOBILE_NUMBER, null);
	}

	/**
	 * Returns 0 when nothing was saved, so an unset code cannot be told from a stored 0.
	 */
	public int getCountrycode(Context c) {
		PrefsManager prefsManager = PrefsManager.getPrefsManager(c);
		return prefsManager.getInt(Constants.COUNTRY_CODE, 0);
	}
	
	public String getUserID(Context c) {
		PrefsManager prefsManager = PrefsManager.getPrefsManager(c);
		return prefsManager.getString(Constants.USERID, null);
	}
	
	public void saveUserCountryCode(Context c, int countryCode) {
		PrefsManager prefsManager = PrefsManager.getPrefsManager(c);
		prefsManager.setInt(Constants.USERCOUNTRY_CODE, countryCode);

	}
	
	
	public void saveUserMobileNumber(Context c, String mobileNumber) {
		PrefsManager prefsManager = PrefsManager.getPrefsManager(c);
		prefsManager.setString(Constants.USERMOBILE_NUMBER, mobileNumber);

	}
	
	public String getUserMobileNumber(Context c) {
		PrefsManager prefsManager = PrefsManager.getPrefsManager(c);
		return prefsManager.getString(Constants.USERMOBILE_NUMBER, null);
	}

	public int getUserCountrycode(Context c) {
		PrefsManager prefsManager = PrefsManager.getPrefsManager(c);
		return prefsManager.getInt(Constants.USERCOUNTRY_CODE, 0);
	}
}
