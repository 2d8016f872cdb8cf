/*
 * Holds one subcategory entry. parse reads its Id and Name strings and a Status integer from a
 * JSON object string, and getters and setters expose them. Id is kept as text, so a numeric id
 * such as 7 in the reply is stored as "7".
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Subcategory implements Response
{
	public static final String METHOD_NAME = "Subcategory";

	public static final String RESPONSE_ID = "Id";
	public static final String RESPONSE_NAME = "Name";
	public static final String RESPONSE_STATUS = "Status";

	protected String Id;
	protected String Name;
	protected int Status;

	public Subcategory()
	{
		super();
	}

	public Subcategory(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		JSONObject obj = new JSONObject(jsonString);
		// Missing keys give empty strings for Id and Name and 0 for Status.
		this.Id = obj.optString("Id");
		this.Name = obj.optString("Name");
		this.Status = obj.optInt("Status");
	}

	public void setId(String Id)
	{
		this.Id = Id;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public void setStatus(int Status)
	{
		this.Status = Status;
	}

	public String getId()
	{
		return Id;
	}

	public String getName()
	{
		return Name;
	}

	@Override
	public int getStatus()
	{
		return Status;
	}
}
