/*
 * Keys that SessionManager hands to PrefsManager; MOBILE_NUMBER and USERMOBILE_NUMBER, and
 * COUNTRY_CODE and USERCOUNTRY_CODE, differ only in letter case.
 */
package com.quabelio.business.db;

public class Constants {
	public static final String DEVICE_ID = "DeviceId";
	public static final String MOBILE_NUMBER = "MobileNumber";
	public static final String PREFS_NAME = "quabelio_business_prefs";
	public static final String USERMOBILE_NUMBER = "mobilenumber";
	public static final String COUNTRY_CODE = "countrycode";
	public static final String USERID = "userId";
	public static final String USERCOUNTRY_CODE = "CountryCode";
	public static final String EMAIL = "Email";
	
	public static final int MIN_SYMBOLS_IN_SMS_CODE = 3;
}
