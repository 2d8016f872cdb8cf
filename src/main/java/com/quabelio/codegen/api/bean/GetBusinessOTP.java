/*
 * Reads only the integer Status from a JSON reply, while the constants give callers the request
 * key names.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBusinessOTP implements Response
{

    public static final String METHOD_NAME = "GetBusinessOTP";

    // Request parameters
    public static final String REQUEST_MOBILE_NUMBER = "MobileNumber";
    public static final String REQUEST_COUNTRY_CODE = "CountryCode";
    public static final String REQUEST_DEVICE_ID = "DeviceID";

    // Response parameters
    public static final String RESPONSE_STATUS = "Status";
    protected int Status;

    public GetBusinessOTP()
    {
    }

    public void setStatus(int status)
    {
        this.Status = status;
    }

    public GetBusinessOTP(String jsonString) throws JSONException
    {
        parse(jsonString);
    }

    @Override
    public void parse(String jsonString) throws JSONException
    {
        JSONObject obj = new JSONObject(jsonString);
        // optInt gives 0 when Status is absent or not numeric, so a 0 can't be told apart from a
        // missing key. Malformed text throws from the JSONObject constructor before Status
        // changes.
        Status = obj.optInt(RESPONSE_STATUS);
    }

    @Override
    public int getStatus()
    {
        return Status;
    }

}
