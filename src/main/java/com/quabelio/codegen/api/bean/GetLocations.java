/*
 * Parses a JSON reply into a status code and a list of Location objects, each built by Location's
 * own string constructor from one array element. The list starts empty and parse only appends, so
 * parsing twice on one instance keeps the first results. setLocations swaps in the caller's list,
 * and later parse calls append to that list.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocations implements Response
{

    public static final String METHOD_NAME = "GetLocations";

    // Request parameters
    public static final String REQUEST_ACCESSTOKEN = "AccessTokenValue";

    // Response parameters
    public static final String RESPONSE_STATUS = "Status";
    protected int Status;
    public static final String RESPONSE_LOCATIONS = "Locations";
    protected ArrayList<Location> Locations = new ArrayList<Location>();

    public GetLocations()
    {
    }

    public GetLocations(String jsonString) throws JSONException
    {
        parse(jsonString);
    }

    @Override
    public void parse(String jsonString) throws JSONException
    {
        JSONObject obj = new JSONObject(jsonString);
        Status = obj.optInt(RESPONSE_STATUS);
        JSONArray Locations = obj.optJSONArray(RESPONSE_LOCATIONS);
        // An absent or non-array Locations key leaves the list unchanged, and an empty array adds
        // nothing.
        if (Locations != null)
        {
            for (int i = 0; i < Locations.length(); i++)
            {
                this.Locations.add(new Location(Locations.optJSONObject(i).toString()));
            }
        }
    }

    public void setStatus(int Status)
    {
        this.Status = Status;
    }

    public void setLocations(ArrayList<Location> Locations)
    {
        this.Locations = Locations;
    }

    @Override
    public int getStatus()
    {
        return Status;
    }

    public ArrayList<Location> getLocations()
    {
        return Locations;
    }
}
