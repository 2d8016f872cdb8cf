/*
 * Holds the reply to the GetAccessToken call: a status, the access token and the app token id. Its
 * only constructor parses a JSON string, so an instance cannot exist without a parse, and
 * malformed text throws JSONException. Setters can then replace the parsed values.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccessToken implements Response {

    public static final String METHOD_NAME = "GetAccessToken";
    
    public static final String REQUEST_APPTOKEN = "AppTokenID";

    public static final String RESPONSE_STATUS = "Status";
    public static final String RESPONSE_TOKENVALUE = "AccessTokenValue";
    public static final String RESPONSE_APPTOKEN = "AppTokenID";

    protected int Status;
	protected String TokenValue;
	protected String AppTokenID;
		
 
    
    public GetAccessToken(String jsonString) throws JSONException {

        parse(jsonString);
        
    }

   
    @Override
	 public void parse(String jsonString) throws JSONException {

        JSONObject obj = new JSONObject(jsonString);
        this.Status = obj.optInt(RESPONSE_STATUS);
        // The AccessTokenValue key fills TokenValue. An absent key gives an empty string rather
        // than null, and a key with the wrong case reads the same way.
        this.TokenValue = obj.optString(RESPONSE_TOKENVALUE);
        this.AppTokenID = obj.optString(RESPONSE_APPTOKEN);
    }


	public void setStatus (int Status) {        
        this.Status = Status;
    }
    
    public void setTokenValue(String TokenValue) {
        this.TokenValue = TokenValue;
    }

    public void setAppTokenID (String AppTokenID) {
        this.AppTokenID = AppTokenID;
    }

    
    /* getter */
    
    @Override
    public int getStatus () {
        return Status;
    }
    
    public String getTokenValue () {
        return TokenValue;
    }

    public String getAppTokenID() {
        return AppTokenID;
    }
}
