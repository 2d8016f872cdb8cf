/*
 * Holds the reply to PostReplyReview. parse, called directly or from the string constructor, reads
 * only the Status integer, which getStatus returns. The REQUEST_* strings are key names for the
 * outgoing call and play no part in parsing. Status is private here, so a subclass reaches it only
 * through setStatus and getStatus.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostReplyReview implements Response
{
	public static final String METHOD_NAME = "PostReplyReview";

	public static final String REQUEST_BUSINESSLOCATIONID = "BusinessLocationId";
	public static final String REQUEST_SESSIONID = "SessionId";
	public static final String REQUEST_USERID = "UserId";
	public static final String REQUEST_DEVICEID = "DeviceId";
	public static final String REQUEST_ANSWERBUSINESSOWNERTEXT = "AnswerBusinessOwnerText";
	public static final String REQUEST_REVIEWDATEHID = "ReviewDateHid";
	public static final String REQUEST_SHOW_RESPONSE = "ShowResponse";

	public static final String RESPONSE_STATUS = "Status";

	private int Status;

	public void setStatus(int status)
	{
		Status = status;
	}

	public PostReplyReview()
	{
		super();
	}

	public PostReplyReview(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		JSONObject obj = new JSONObject(jsonString);

		// A missing Status parses as 0.
		this.Status = obj.optInt("Status");
	}

	@Override
	public int getStatus()
	{
		return Status;
	}
}
