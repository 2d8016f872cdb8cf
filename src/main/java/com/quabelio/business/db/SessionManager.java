/*
 * Single shared object that reads and writes the user id, mobile numbers and country codes through
 * PrefsManager, using keys from Constants, for whatever Context is passed in. It keeps two
 * separate pairs: a mobile number and a country code, and a second "user" mobile number and
 * country code under their own keys.
 */
package com.quabelio.business.db;

import android.content.Context;

public class SessionManager {

	/**
	 * Created when the class loads, so getInstance always returns this same object.
	 */
	private static SessionManager instance = new SessionManager();

	private SessionManager() {
	}

	public synchronized static SessionManager getInstance() {
		return instance;
	}

	public void saveCountryCode(Context c, int countryCode) {
		PrefsManager.getPrefsManager(c).setInt(Constants.COUNTRY_CODE, countryCode);

	}
	
	public void saveUserId(Context c, String userID) {
		PrefsManager.getPrefsManager(c).setString(Constants.USERID, userID);

	}

	public void saveMobileNumber(Context c, String mobileNumber) {
		PrefsManager.getPrefsManager(c).setString(Constants.MOBILE_NUMBER, mobileNumber);

	}

	public String getMobileNumber(Context c) {
		// Getters here give null for a missing string and 0 for a missing int, so a caller can't
		// tell an unsaved country code from a saved 0.
		return PrefsManager.getPrefsManager(c).getString(Constants.MOBILE_NUMBER, null);
	}

	public int getCountrycode(Context c) {
		return PrefsManager.getPrefsManager(c).getInt(Constants.COUNTRY_CODE, 0);
	}
	
	public String getUserID(Context c) {
		return PrefsManager.getPrefsManager(c).getString(Constants.USERID, null);
	}
	
	public void saveUserCountryCode(Context c, int countryCode) {
		PrefsManager.getPrefsManager(c).setInt(Constants.USERCOUNTRY_CODE, countryCode);

	}
	
	
	public void saveUserMobileNumber(Context c, String mobileNumber) {
		PrefsManager.getPrefsManager(c).setString(Constants.USERMOBILE_NUMBER, mobileNumber);

	}
	
	public String getUserMobileNumber(Context c) {
		return PrefsManager.getPrefsManager(c).getString(Constants.USERMOBILE_NUMBER, null);
	}

	public int getUserCountrycode(Context c) {
		return PrefsManager.getPrefsManager(c).getInt(Constants.USERCOUNTRY_CODE, 0);
	}
}
