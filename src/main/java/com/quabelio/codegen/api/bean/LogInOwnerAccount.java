/*
 * Holds the result of the LogInOwnerAccount call. The string constructor or parse reads a JSON
 * object string into a status code, business profile fields and a token, and getters expose them.
 * The REQUEST_* strings name the keys sent with the call, and the RESPONSE_* strings name the keys
 * parse reads. parse spells those keys as literals, so a renamed key must change in both places.
 * Each parse call replaces every field, and a missing key leaves 0 for the ints and an empty
 * string for the text fields.
 */
package com.quabelio.codegen.api.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInOwnerAccount implements com.caldavik.android.unetframework.Response
{
	public static final String METHOD_NAME = "LogInOwnerAccount";

	public static final String REQUEST_MOBILE_NUMBER = "MobileNumber";
	/**
	 * The same "CountryCode" key is used both when sending and in the response; see
	 * RESPONSE_COUNTRYCODE.
	 */
	public static final String REQUEST_COUNTRY_CODE = "CountryCode";
	public static final String REQUEST_DEVICEID = "DeviceId";
	public static final String REQUEST_VERIFICATIONCODE = "VerificationCode";

	public static final String RESPONSE_STATUS = "Status";
	public static final String RESPONSE_BUSINESSNAME = "BusinessName";
	public static final String RESPONSE_CATEGORY = "Category";
	public static final String RESPONSE_COUNTRYCODE = "CountryCode";
	public static final String RESPONSE_PHONENUMBER = "PhoneNumber";
	public static final String RESPONSE_APPTOKEN = "AppTokenID";
	public static final String RESPONSE_BUSINESSLOGOURL = "BusinessLogoUrl";

	protected int Status;
	protected String BusinessName;
	protected String Category;
	protected int CountryCode;

	public int getCountryCode()
	{
		return CountryCode;
	}

	public void setCountryCode(int countryCode)
	{
		CountryCode = countryCode;
	}

	protected String PhoneNumber;
	protected String AppTokenID;
	protected String BusinessLogoUrl;

	public LogInOwnerAccount()
	{
	}

	/**
	 * Malformed JSON makes this constructor throw JSONException, so the caller never gets a
	 * half-filled instance.
	 */
	public LogInOwnerAccount(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		// Throws JSONException if the text is not a JSON object; the fields then keep their
		// previous values, because no assignment has run yet.
		JSONObject obj = new JSONObject(jsonString);
		this.Status = obj.optInt("Status");
		this.BusinessName = obj.optString("BusinessName");
		this.Category = obj.optString("Category");
		this.CountryCode = obj.optInt("CountryCode");
		this.PhoneNumber = obj.optString("PhoneNumber");
		AppTokenID = obj.optString("AppTokenID");
		this.BusinessLogoUrl = obj.optString("BusinessLogoUrl");
	}

	public void setStatus(int Status)
	{
		this.Status = Status;
	}

	public void setBusinessName(String BusinessName)
	{
		this.BusinessName = BusinessName;
	}

	public void setCategory(String Category)
	{
		this.Category = Category;
	}

	public void setPhoneNumber(String PhoneNumber)
	{
		this.PhoneNumber = PhoneNumber;
	}

	public void setAppTokenID(String AppTokenID)
	{
		this.AppTokenID = AppTokenID;
	}

	public void setBusinessLogoUrl(String BusinessLogoUrl)
	{
		this.BusinessLogoUrl = BusinessLogoUrl;
	}

	@Override
	public int getStatus()
	{
		return Status;
	}

	public String getBusinessName()
	{
		return BusinessName;
	}

	public String getCategory()
	{
		return Category;
	}

	public String getPhoneNumber()
	{
		return PhoneNumber;
	}

	public String getAppTokenID()
	{
		return AppTokenID;
	}

	public String getBusinessLogoUrl()
	{
		return BusinessLogoUrl;
	}
}
