/*
 * Holds the reply to the AddQrCode call: status, check-in amount, and the user's email, names, id
 * and QR code. REQUEST_ constants name the fields a caller sends, and RESPONSE_ constants name the
 * keys read back. An instance comes from the JSON constructor, which parses at once, or from the
 * empty constructor filled by setters or a later parse.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddQrCode implements Response {

    public static final String METHOD_NAME = "AddQrCode";
    
    public static final String REQUEST_SESSIONID = "SessionId";
    public static final String REQUEST_QRCODE = "QrCode";
    public static final String REQUEST_EMAIL = "Email";
    public static final String REQUEST_PASSWORD = "Password";
    public static final String REQUEST_LOCATIONID = "LocationId";

    public static final String RESPONSE_FIRSTNAME = "FirstName";
    public static final String RESPONSE_LASTNAME = "LastName";
    public static final String RESPONSE_STATUS = "Status";
    public static final String RESPONSE_CHECKINAMOUNT = "CheckInAmount";
    public static final String RESPONSE_QRCODE = "QrCode";
    public static final String RESPONSE_EMAIL = "Email";
    public static final String RESPONSE_USERID = "UserId";
    
	protected int Status;
	protected int CheckInAmount;
	protected String Email;
	protected String UserId;
	protected String FirstName;
	protected String LastName;
	protected String QrCode;
		
    public AddQrCode() {

    }
    
    /**
     * Malformed text throws JSONException here, so no instance is produced for an unreadable
     * reply.
     */
    public AddQrCode(String jsonString) throws JSONException {

        parse(jsonString);
    }

    /**
     * Method is used to parse raw jsonString data from response received by clients
     * in special classes supposed to implement only parsing logic specific for every
     * particular case.
     *
     * @param jsonString
     * @throws JSONException
     */
    @Override
    public void parse(String jsonString) throws JSONException {
        // The text must be one JSON object; anything else throws before any field is assigned, so
        // a failed parse on an existing instance keeps its old values.
        JSONObject obj = new JSONObject(jsonString);
        // optInt gives 0 for an absent or non-numeric key, converts numeric strings and truncates
        // fractions. For example, "CheckInAmount": "12" reads as 12, and 3.7 reads as 3.
        this.Status = obj.optInt(RESPONSE_STATUS);
        // optString gives an empty string for an absent key, so these text fields are not null
        // after a parse.
        this.Email = obj.optString(RESPONSE_EMAIL);
        this.FirstName = obj.optString(RESPONSE_FIRSTNAME);
        this.LastName = obj.optString(RESPONSE_LASTNAME);
        this.QrCode = obj.optString(RESPONSE_QRCODE);
        this.UserId = obj.optString(RESPONSE_USERID);
        this.CheckInAmount = obj.optInt(RESPONSE_CHECKINAMOUNT);
        
    }
    
    public void setStatus (int Status) {        
        this.Status = Status;
    }
        
    public void setEmail (String Email) {   
    	this.Email = Email ;
    }
    
    public void setFirstName (String FirstName) {   
    	this.FirstName = FirstName ;
    }
    
    public void setLastName (String LastName) {   
    	this.LastName = LastName ;
    }
  
    public void setQrCode (String QrCode) {   
    	this.QrCode = QrCode ;
    }
    
    public void setUserId (String UserId) {   
    	this.UserId = UserId ;
    }
    
    public void setCheckInAmount (int CheckInAmount) {   
    	this.CheckInAmount = CheckInAmount ;
    }
    
    /**
     * Overrides Response, so code holding only the interface can still read Status.
     */
    @Override
    public int getStatus () {
    	return Status;
    }
    
    public String getEmail () {
    	return Email;
    }
    
    public String getFirstName () {
    	return FirstName;
    }
    
    public String getLastName () {
    	return LastName;
    }
    
    public String getQrCode () {
    	return QrCode;
    }
    
    public String getUserId () {
    	return UserId;
    }
    
    public int getCheckInAmount () {
    	return CheckInAmount;
    }
}
