/*
 * Reads the integer Status out of a JSON reply and exposes it through getStatus.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRedeemPIN implements Response
{

    public static final String METHOD_NAME = "GetRedeemPIN";

    // Request parameters
    public static final String REQUEST_ACCESSTOKEN = "AccessTokenValue";
    public static final String REQUEST_MOBILENO = "mobileNumber";
    public static final String REQUEST_COUNTRYCODE = "countryCode";

    // Response parameters
    public static final String RESPONSE_STATUS = "Status";
    /**
     * This field has package access only, unlike the protected Status of the other replies, so
     * subclasses in other packages have to use the getter and setter.
     */
    int Status;

    public void setStatus(int status)
    {
        this.Status = status;
    }

    public GetRedeemPIN()
    {
    }

    public GetRedeemPIN(String jsonString) throws JSONException
    {
       parse(jsonString);
    }

    @Override
    public void parse(String jsonString) throws JSONException
    {
        // A null or empty body is treated as an empty object, so Status becomes 0 and the
        // constructor does not throw. Any other text has to be valid JSON.
        JSONObject obj = (jsonString == null || jsonString.isEmpty()) ? new JSONObject() : new JSONObject(jsonString);
        Status = obj.optInt(RESPONSE_STATUS);
    }

    @Override
    public int getStatus()
    {
        return Status;
    }
}
