/*
 * Stores the ValidatePin reply. parse reads only the Status integer from a JSON object string, and
 * getStatus returns it. The REQUEST_* constants name the consumer id, pin and session id keys for
 * the call.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatePin implements Response
{
	public static final String METHOD_NAME = "ValidatePin";

	public static final String REQUEST_CONSUMERID = "ConsumerId";
	public static final String REQUEST_PIN = "Pin";
	public static final String REQUEST_SESSIONID = "SessionId";

	public static final String RESPONSE_STATUS = "Status";

	protected int Status;

	public ValidatePin()
	{
		super();
	}

	public ValidatePin(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		JSONObject obj = new JSONObject(jsonString);

		// A missing or non-numeric Status reads as 0 instead of throwing.
		this.Status = obj.optInt("Status");
	}

	public void setStatus(int Status)
	{
		this.Status = Status;
	}

	@Override
	public int getStatus()
	{
		return Status;
	}
}
