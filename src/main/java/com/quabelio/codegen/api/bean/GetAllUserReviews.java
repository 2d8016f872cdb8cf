/*
 * Turns a JSON reply into a status code, a points total and a list of Review objects, and names
 * the keys for its request. parse reads Status, then builds one Review per element of the
 * ReviewsList array, and reads TotalPoints last. The getters return the stored values and the list
 * itself, so a caller that changes that list changes this object's state.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllUserReviews implements Response
{

    public static final String METHOD_NAME = "GetAllUserReviews";

    // Request parameters
    public static final String REQUEST_SESSIONID = "SessionId";
    public static final String REQUEST_LOCATIONID = "LocationId";

    // Response parameters
    public static final String RESPONSE_STATUS = "Status";
    protected int Status;
    public static final String RESPONSE_TOTALPOINTS = "TotalPoints";
    protected int TotalPoints;
    public static final String RESPONSE_REVIEWS = "ReviewsList";
    protected ArrayList<Review> reviews = new ArrayList<Review>();

    public GetAllUserReviews()
    {
    }

    public GetAllUserReviews(String jsonString) throws JSONException
    {
        parse(jsonString);
    }

    public int getTotalPoints()
    {
        return TotalPoints;
    }

    public void setTotalPoints(int totalPoints)
    {
        TotalPoints = totalPoints;
    }

    public void setStatus(int status)
    {
        Status = status;
    }

    public ArrayList<Review> getReviews()
    {
        return reviews;
    }

    public void setReviews(ArrayList<Review> reviews)
    {
        this.reviews = reviews;
    }

    @Override
    public void parse(String jsonString) throws JSONException
    {
        JSONObject obj = new JSONObject(jsonString);
        Status = obj.optInt(RESPONSE_STATUS);
        JSONArray reviews = obj.optJSONArray(RESPONSE_REVIEWS);
        // If ReviewsList is absent or not an array, optJSONArray gives null and the list keeps
        // whatever it already held.
        if (reviews != null)
        {
            for (int i = 0; i < reviews.length(); i++)
            {
                this.reviews.add(new Review(reviews.optJSONObject(i).toString()));
            }
        }
        // This is read after the loop, so an exception thrown while building a Review leaves
        // TotalPoints at its earlier value even though Status has already been updated.
        TotalPoints = obj.optInt(RESPONSE_TOTALPOINTS);
    }

    @Override
    public int getStatus()
    {
        return Status;
    }

}
