/*
 * Keeps the PostReview reply. parse reads the Status integer from a JSON object string and
 * getStatus reports it. The REQUEST_* constants name the business location, session, user, message
 * and rating fields sent with the call.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostReview implements Response
{
	public static final String METHOD_NAME = "PostReview";

	public static final String REQUEST_BUSINESSLOCATIONID = "BusinessLocationId";
	public static final String REQUEST_SESSIONID = "SessionId";
	public static final String REQUEST_USERID = "UserId";
	public static final String REQUEST_MESSAGE = "Message";
	public static final String REQUEST_RATING = "Rating";

	public static final String RESPONSE_STATUS = "Status";

	protected int Status;

	public PostReview()
	{
		super();
	}

	public PostReview(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		// A non-object string throws JSONException here, before Status is touched.
		JSONObject obj = new JSONObject(jsonString);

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
