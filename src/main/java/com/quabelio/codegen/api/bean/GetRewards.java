/*
 * Decodes a JSON reply into a status code, a points total and a list of Reward items, and names
 * the keys its request uses. parse works as in GetAllEnabledRewards: it sets the integers first,
 * then appends one Reward per element of the Rewards array. The getters hand back the stored
 * values, and the list comes back without a copy.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRewards implements Response {
	
	public static final String METHOD_NAME        = "GetRewards";
		
	// Request parameters
	public static final String REQUEST_USERID = "UserId";
	public static final String REQUEST_LOCATIONID = "LocationId";
	public static final String REQUEST_ACCESSTOKEN = "AccessTokenValue";

	// Response parameters
	public static final String RESPONSE_STATUS = "Status";
	protected int Status;
	public static final String RESPONSE_TOTALPOINTS = "TotalPoints";
	protected int TotalPoints;
	public static final String RESPONSE_REWARDS = "Rewards";
	protected ArrayList<Reward> Rewards = new ArrayList<Reward>();

	public GetRewards(){
	}
	
	public GetRewards(String jsonString) throws JSONException{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		Status = obj.optInt(RESPONSE_STATUS);
		// optInt truncates a fractional number, so a TotalPoints of 12.7 is stored as 12, and a
		// missing key gives 0.
		TotalPoints = obj.optInt(RESPONSE_TOTALPOINTS);
		JSONArray Rewards = obj.optJSONArray(RESPONSE_REWARDS); if(Rewards!=null){for(int i=0;i<Rewards.length();i++){ this.Rewards.add(new Reward(Rewards.optJSONObject(i).toString())); }}
	}

	public void setStatus(int Status){this.Status = Status;}
	public void setTotalPoints(int TotalPoints){this.TotalPoints = TotalPoints;}
	public void setRewards(ArrayList<Reward> Rewards){this.Rewards = Rewards;}

	@Override
	public int getStatus(){return Status;}
	public int getTotalPoints(){return TotalPoints;}
	public ArrayList<Reward> getRewards(){return Rewards;}
}
