/*
 * Stores the UpdateBuild reply. parse reads a Status integer and a LinkToBuild string from a JSON
 * object string. The REQUEST_* constants name the version code, version name and access token keys
 * sent with the call.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBuild implements Response
{
	public static final String METHOD_NAME = "UpdateBuild";

	public static final String REQUEST_VERSIONCODE = "VersionCode";
	public static final String REQUEST_VERSIONNAME = "VersionName";
	public static final String REQUEST_ACCESSTOKEN = "AccessTokenValue";

	public static final String RESPONSE_STATUS = "Status";
	public static final String RESPONSE_LINKTOBUILD = "LinkToBuild";

	protected int Status;
	protected String LinkToBuild;

	public UpdateBuild()
	{
	}

	public UpdateBuild(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		JSONObject obj = new JSONObject(jsonString);
		this.Status = obj.optInt("Status");
		// An absent LinkToBuild yields an empty string, so a check for null alone will not catch a
		// missing link.
		this.LinkToBuild = obj.optString("LinkToBuild");
	}

	public void setStatus(int Status)
	{
		this.Status = Status;
	}

	public void setLinkToBuild(String LinkToBuild)
	{
		this.LinkToBuild = LinkToBuild;
	}

	@Override
	public int getStatus()
	{
		return Status;
	}

	public String getLinkToBuild()
	{
		return LinkToBuild;
	}
}
