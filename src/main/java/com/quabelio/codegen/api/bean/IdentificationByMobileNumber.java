/*
 * Decodes the reply to an identification by mobile number into a status code, a check-in amount
 * and five strings, using the same response keys and parsing as Identification. Its request keys
 * mostly start with a lower-case letter, such as locationId and countrycode, while the response
 * keys start with a capital. The getters and setters only store or return a field; only parse
 * reads JSON, and the string constructor is a shortcut for an empty instance followed by parse. A
 * missing response key sets 0 or the empty string instead of failing.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentificationByMobileNumber implements Response
{

    public static final String METHOD_NAME = "IdentificationByMobileNumber";

    // Request parameters
    public static final String REQUEST_LOCATIONID = "locationId";
    public static final String REQUEST_DEVICEID = "deviceId";
    public static final String REQUEST_ACCESSTOKEN = "AccessTokenValue";
    public static final String REQUEST_MOBILENUMBER = "mobileNumber";
    public static final String REQUEST_COUNTRYCODE = "countrycode";
    public static final String REQUEST_TRANSACTIONTYPE = "transactiontype";
    public static final String REQUEST_OFFSET = "offset";

    // Response parameters
    public static final String RESPONSE_STATUS = "Status";
    protected int Status;
    public static final String RESPONSE_CHECKINAMOUNT = "CheckInAmount";
    protected int CheckInAmount;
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

    public void setStatus(int status)
    {
        this.Status = status;
    }

    public int getCheckInAmount()
    {
        return CheckInAmount;
    }

    public void setCheckInAmount(int checkInAmount)
    {
        CheckInAmount = checkInAmount;
    }

    public String getEmail()
    {
        return Email;
    }

    public void setEmail(String email)
    {
        Email = email;
    }

    public String getFirstName()
    {
        return FirstName;
    }

    public void setFirstName(String firstName)
    {
        FirstName = firstName;
    }

    public String getLastName()
    {
        return LastName;
    }

    public void setLastName(String lastName)
    {
        LastName = lastName;
    }

    public String getQrCode()
    {
        return QrCode;
    }

    public void setQrCode(String qrCode)
    {
        QrCode = qrCode;
    }

    public String getUserId()
    {
        return UserId;
    }

    public void setUserId(String userId)
    {
        UserId = userId;
    }

    public IdentificationByMobileNumber()
    {
    }

    public IdentificationByMobileNumber(String jsonString) throws JSONException
    {
        parse(jsonString);
    }

    @Override
    public void parse(String jsonString) throws JSONException
    {
        // Malformed JSON makes this constructor throw before any field is set, so the object keeps
        // its earlier values.
        JSONObject obj = new JSONObject(jsonString);
        Status = obj.optInt(RESPONSE_STATUS);
        CheckInAmount = obj.optInt(RESPONSE_CHECKINAMOUNT);
        Email = obj.optString(RESPONSE_EMAIL);
        FirstName = obj.optString(RESPONSE_FIRSTNAME);
        LastName = obj.optString(RESPONSE_LASTNAME);
        // QrCode and UserId are read as strings even when the reply sends numbers, because
        // optString turns 42 into "42".
        QrCode = obj.optString(RESPONSE_QRCODE);
        UserId = obj.optString(RESPONSE_USERID);
    }

    @Override
    public int getStatus()
    {

        return Status;
    }
}
