/*
 * Describes one review record parsed from a JSON object string: text, author, city, rating,
 * several date strings, and an owner answer with its show flag. parse fills those fields. Status
 * and IsDeleted are never read from the JSON and change only through setStatus and setDeleted, so
 * getStatus returns 0 and isDeleted returns false until those setters run. Dates stay as the
 * strings the reply holds, and the RESPONSE_* strings match the literals parse uses.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Review implements Response
{
	public static final String METHOD_NAME = "Review";

	public static final String RESPONSE_ISDELETED = "IsDeleted";
	public static final String RESPONSE_USERID = "UserId";
	public static final String RESPONSE_USERNAME = "UserName";
	public static final String RESPONSE_TEXT = "Text";
	public static final String RESPONSE_CITY = "City";
	public static final String RESPONSE_RATING = "Rating";
	public static final String RESPONSE_REVIEWDATE = "ReviewDate";
	public static final String RESPONSE_REVIEWDATEHID = "ReviewDateHid";
	public static final String RESPONSE_REVIEWEDITDATE = "ReviewEditDate";
	public static final String RESPONSE_REVIEWDELETEDATE = "ReviewDeleteDate";
	public static final String RESPONSE_SHOW_RESPONSE = "ShowResponse";
	public static final String RESPONSE_BUSINESSOWNERTEXT = "AnswerBusinessOwnerText";

	protected boolean IsDeleted;
	protected String UserId;
	protected String UserName;
	protected String Text;
	protected String City;
	protected double Rating;
	protected String ReviewDate;
	protected String ReviewDateHid;
	protected String ReviewEditDate;
	protected String ReviewDeleteDate;
	protected boolean ShowResponse;
	protected String AnswerBusinessOwnerText;

	protected int Status;

	public boolean isShowResponse()
	{
		return ShowResponse;
	}

	public void setShowResponse(boolean showResponse)
	{
		ShowResponse = showResponse;
	}

	public String getReviewDate()
	{
		return ReviewDate;
	}

	public void setReviewDate(String reviewDate)
	{
		ReviewDate = reviewDate;
	}

	public String getReviewEditDate()
	{
		return ReviewEditDate;
	}

	public void setReviewEditDate(String reviewEditDate)
	{
		ReviewEditDate = reviewEditDate;
	}

	public String getReviewDeleteDate()
	{
		return ReviewDeleteDate;
	}

	public void setReviewDeleteDate(String reviewDeleteDate)
	{
		ReviewDeleteDate = reviewDeleteDate;
	}

	public String getUserId()
	{
		return UserId;
	}

	public void setUserId(String userId)
	{
		UserId = userId;
	}

	public String getReviewDateHid()
	{
		return ReviewDateHid;
	}

	public void setReviewDateHid(String reviewDateHid)
	{
		ReviewDateHid = reviewDateHid;
	}

	public void setStatus(int status)
	{
		Status = status;
	}

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Leaves every text field null and Rating at 0.0, unlike parse, which stores empty strings and
	 * NaN for missing keys.
	 */
	public Review()
	{
		super();
	}

	/**
	 * Builds and fills the instance in one step; malformed text throws JSONException and no
	 * instance is returned.
	 */
	public Review(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	public boolean isDeleted()
	{
		return IsDeleted;
	}

	public void setDeleted(boolean isDeleted)
	{
		IsDeleted = isDeleted;
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		// Throws JSONException for text that is not a JSON object; no field has changed at that
		// point.
		JSONObject obj = new JSONObject(jsonString);
		this.AnswerBusinessOwnerText = obj.optString("AnswerBusinessOwnerText");
		this.City = obj.optString("City");
		// A missing or non-numeric Rating becomes Double.NaN, not 0. A comparison such as rating >
		// 3 is then false, and NaN == NaN is false too, so test it with Double.isNaN.
		this.Rating = obj.optDouble("Rating");
		this.ReviewDate = obj.optString("ReviewDate");
		this.ReviewDateHid = obj.optString("ReviewDateHid");
		this.ReviewEditDate = obj.optString("ReviewEditDate");
		this.ReviewDeleteDate = obj.optString("ReviewDeleteDate");
		// A missing ShowResponse reads as false; the string "true" in any letter case is accepted
		// as true.
		this.ShowResponse = obj.optBoolean("ShowResponse");
		this.Text = obj.optString("Text");
		this.UserId = obj.optString("UserId");
		this.UserName = obj.optString("UserName");
	}

	public void setAnswerBusinessOwnerText(String AnswerBusinessOwnerText)
	{
		this.AnswerBusinessOwnerText = AnswerBusinessOwnerText;
	}

	public void setCity(String City)
	{
		this.City = City;
	}

	public void setRating(double Rating)
	{
		this.Rating = Rating;
	}

	public void setText(String Text)
	{
		this.Text = Text;
	}

	public void setUserName(String UserName)
	{
		this.UserName = UserName;
	}

	public String getAnswerBusinessOwnerText()
	{
		return AnswerBusinessOwnerText;
	}

	public String getCity()
	{
		return City;
	}

	public double getRating()
	{
		return Rating;
	}

	public String getText()
	{
		return Text;
	}

	public String getUserName()
	{
		return UserName;
	}

	@Override
	public int getStatus()
	{
		return Status;
	}
}
