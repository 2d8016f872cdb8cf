/*
 * Decodes a QR-code identification reply into a status code, a check-in amount, a numeric country
 * code and six strings. The request constants name the location, QR code, access token and device
 * id keys. The response adds CountryCode and MobileNumber to the fields the other identification
 * replies read. parse reads each key once with an opt method, so absent keys give 0 or the empty
 * string and only malformed JSON throws.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentificationByQr implements Response{
	
	public static final String METHOD_NAME        = "IdentificationByQr";
		
	// Request parameters
	public static final String REQUEST_LOCATIONID = "LocationId";
	/**
	 * The key text QrCode appears both here as a request key and below as a response key.
	 */
	public static final String REQUEST_QRCODE = "QrCode";
	public static final String REQUEST_ACCESSTOKEN = "AccessTokenValue";
	public static final String REQUEST_DEVICEID = "DeviceId";

	// Response parameters
	public static final String RESPONSE_STATUS = "Status";
	protected int Status;
	public static final String RESPONSE_CHECKINAMOUNT = "CheckInAmount";
	protected int CheckInAmount;
	public static final String RESPONSE_COUNTRYCODE = "CountryCode";
	/**
	 * This is held as an int, so a code sent as "44" is stored as 44, and any text that isn't a
	 * number gives 0.
	 */
	protected int CountryCode;
	public static final String RESPONSE_EMAIL = "Email";
	protected String Email;
	public static final String RESPONSE_FIRSTNAME = "FirstName";
	protected String FirstName;
	public static final String RESPONSE_LASTNAME = "LastName";
	protected String LastName;
	/**
	 * The key text is MobileNumber, not the constant's shorter name.
	 */
	public static final String RESPONSE_MOBILENO = "MobileNumber";
	protected String MobileNumber;
	public static final String RESPONSE_QRCODE = "QrCode";
	protected String QrCode;
	public static final String RESPONSE_USERID = "UserId";
	protected String UserId;

	public IdentificationByQr(){
	}
	
	public IdentificationByQr(String jsonString) throws JSONException{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		Status = obj.optInt(RESPONSE_STATUS);
		CheckInAmount = obj.optInt(RESPONSE_CHECKINAMOUNT);
		CountryCode = obj.optInt(RESPONSE_COUNTRYCODE);
		Email = obj.optString(RESPONSE_EMAIL);
		FirstName = obj.optString(RESPONSE_FIRSTNAME);
		LastName = obj.optString(RESPONSE_LASTNAME);
		MobileNumber = obj.optString(RESPONSE_MOBILENO);
		QrCode = obj.optString(RESPONSE_QRCODE);
		UserId = obj.optString(RESPONSE_USERID);
	}

	public void setStatus(int Status){this.Status = Status;}
	public void setCheckInAmount(int CheckInAmount){this.CheckInAmount = CheckInAmount;}
	public void setCountryCode(int CountryCode){this.CountryCode = CountryCode;}
	public void setEmail(String Email){this.Email = Email;}
	public void setFirstName(String FirstName){this.FirstName = FirstName;}
	public void setLastName(String LastName){this.LastName = LastName;}
	public void setMobileNumber(String MobileNumber){this.MobileNumber = MobileNumber;}
	public void setQrCode(String QrCode){this.QrCode = QrCode;}
	public void setUserId(String UserId){this.UserId = UserId;}

	@Override
	public int getStatus(){return Status;}
	public int getCheckInAmount(){return CheckInAmount;}
	public int getCountryCode(){return CountryCode;}
	public String getEmail(){return Email;}
	public String getFirstName(){return FirstName;}
	public String getLastName(){return LastName;}
	public String getMobileNumber(){return MobileNumber;}
	public String getQrCode(){return QrCode;}
	public String getUserId(){return UserId;}
}
