/*
 * Parses the LogOutOwnerAccount reply, which carries only an integer Status, read through parse or
 * the string constructor and returned by getStatus.
 */
package com.quabelio.codegen.api.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOutOwnerAccount implements com.caldavik.android.unetframework.Response
{
	public static final String METHOD_NAME = "LogOutOwnerAccount";

	public static final String REQUEST_DEVICEID = "DeviceId";
	public static final String REQUEST_ACCESSTOKEN = "AccessTokenValue";

	public static final String RESPONSE_STATUS = "Status";

	protected int Status;

	public LogOutOwnerAccount()
	{
	}

	public LogOutOwnerAccount(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		JSONObject obj = new JSONObject(jsonString);
		// A missing or non-numeric Status yields 0 rather than an exception.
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
