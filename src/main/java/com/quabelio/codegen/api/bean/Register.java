/*
 * Keeps the Register reply. parse reads a Status integer and a UserId string from a JSON object
 * string, and getters return them. UserId is read as text, so a numeric id in the reply comes back
 * as its decimal string; for example, 42 becomes "42".
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Register implements Response
{
	public static final String METHOD_NAME = "Register";

	public static final String REQUEST_BUSINESSLOCATIONID = "BusinessLocationId";
	public static final String REQUEST_QRCODE = "QrCode";
	public static final String REQUEST_SESSIONID = "SessionId";
	public static final String REQUEST_OFFSET = "Offset";
	public static final String REQUEST_EMAIL = "Email";

	public static final String RESPONSE_STATUS = "Status";
	public static final String RESPONSE_USERID = "UserId";

	protected int Status;
	protected String UserId;

	public Register()
	{
		super();
	}

	public Register(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		JSONObject obj = new JSONObject(jsonString);

		this.Status = obj.optInt("Status");
		// A missing UserId leaves an empty string, not null, after parsing.
		this.UserId = obj.optString("UserId");
	}

	public void setStatus(int Status)
	{
		this.Status = Status;
	}

	public void setUserId(String UserId)
	{
		this.UserId = UserId;
	}

	@Override
	public int getStatus()
	{
		return Status;
	}

	public String getUserId()
	{
		return UserId;
	}
}
