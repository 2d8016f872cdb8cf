/*
 * Decodes an identification reply into a status code, a check-in amount and five string fields,
 * while its constants name the SessionId, LocationId, Email and Password request keys. parse reads
 * every field with an opt method, so a missing key never throws: integers fall back to 0 and
 * strings to the empty string. Fields stay null or 0 until parse runs, and the setters let a
 * caller fill the object without JSON.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Identification implements Response{
	
	public static final String METHOD_NAME        = "Identification";
		
	// Request parameters
	public static final String REQUEST_SESSIONID = "SessionId";
	public static final String REQUEST_LOCATIONID = "LocationId";
	public static final String REQUEST_EMAIL = "Email";
	public static final String REQUEST_PASSWORD = "Password";

	// Response parameters
	public static final String RESPONSE_STATUS = "Status";
	protected int Status;
	public static final String RESPONSE_CHECKINAMOUNT = "CheckInAmount";
	protected int CheckInAmount;
	/**
	 * Email serves as both a request key and a response key with the same text, held in two
	 * separate constants.
	 */
	public static final String RESPONSE_EMAIL = "Email";
	protected String Email;
	public static final String RESPONSE_FIRSTNAME = "FirstName";
	protected String FirstName;
	public static final String RESPONSE_LASTNAME = "LastName";
	protected String LastName;
	public static final String RESPONSE_QRCODE = "QrCode";
	protected String QrCode;
	public static final String RESPONSE_USERID = "UserId";
	protected String UserId;

	public Identification(){
	}
	
	public Identification(String jsonString) throws JSONException{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		Status = obj.optInt(RESPONSE_STATUS);
		// A non-numeric CheckInAmount such as "abc" gives 0, the same as a missing one, while a
		// numeric string such as "25" becomes 25.
		CheckInAmount = obj.optInt(RESPONSE_CHECKINAMOUNT);
		Email = obj.optString(RESPONSE_EMAIL);
		FirstName = obj.optString(RESPONSE_FIRSTNAME);
		LastName = obj.optString(RESPONSE_LASTNAME);
		QrCode = obj.optString(RESPONSE_QRCODE);
		UserId = obj.optString(RESPONSE_USERID);
	}

	public void setStatus(int Status){this.Status = Status;}
	public void setCheckInAmount(int CheckInAmount){this.CheckInAmount = CheckInAmount;}
	public void setEmail(String Email){this.Email = Email;}
	public void setFirstName(String FirstName){this.FirstName = FirstName;}
	public void setLastName(String LastName){this.LastName = LastName;}
	public void setQrCode(String QrCode){this.QrCode = QrCode;}
	public void setUserId(String UserId){this.UserId = UserId;}

	@Override
	public int getStatus(){return Status;}
	public int getCheckInAmount(){return CheckInAmount;}
	public String getEmail(){return Email;}
	public String getFirstName(){return FirstName;}
	public String getLastName(){return LastName;}
	public String getQrCode(){return QrCode;}
	public String getUserId(){return UserId;}
}
