/*
 * Represents one reward entry read from a JSON object string: name, points, id, active flag and
 * status, filled by parse and returned by getters. Active is a boxed Boolean. parse always stores
 * true or false, but a new instance from the no-argument constructor, or one given
 * setActive(null), returns null from getActive. Unboxing that null into a boolean throws
 * NullPointerException.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Reward implements Response
{
	public static final String METHOD_NAME = "Reward";

	public static final String RESPONSE_STATUS = "Status";
	public static final String RESPONSE_NAME = "Name";
	public static final String RESPONSE_POINTS = "Points";
	public static final String RESPONSE_ID = "Id";
	public static final String RESPONSE_ACTIVE = "Active";

	public Reward()
	{
		super();
	}

	public Reward(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		JSONObject obj = new JSONObject(jsonString);

		this.Name = obj.optString("Name");
		// Points parses as 0 when missing, and a string such as "15" is coerced to 15.
		this.Points = obj.optInt("Points");
		this.Id = obj.optString("Id");
		this.Active = obj.optBoolean("Active");
		this.Status = obj.optInt("Status");
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public void setPoints(int Points)
	{
		this.Points = Points;
	}

	public void setId(String Id)
	{
		this.Id = Id;
	}

	public void setActive(Boolean Active)
	{
		this.Active = Active;
	}

	public void setStatus(int Status)
	{
		this.Status = Status;
	}

	protected String Name;
	protected int Points;
	protected String Id;
	protected Boolean Active;
	protected int Status;

	public String getName()
	{
		return Name;
	}

	public int getPoints()
	{
		return Points;
	}

	public String getId()
	{
		return Id;
	}

	public Boolean getActive()
	{
		return Active;
	}

	@Override
	public int getStatus()
	{
		return Status;
	}
}
