/*
 * Decodes one location record from JSON into address, city, state, identifier, coordinate and
 * status fields. GetLocations builds one Location per element of its Locations array by
 * re-serializing that element and passing it to the string constructor here. Every field is read
 * with an opt method, so a missing string key gives the empty string, a missing coordinate gives
 * NaN and a missing Status gives 0.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Location implements Response{
	
	public static final String METHOD_NAME        = "Location";
		
	// Response parameters
	public static final String RESPONSE_ADDRESS1 = "Address1";
	protected String Address1;
	public static final String RESPONSE_ADDRESS2 = "Address2";
	protected String Address2;
	public static final String RESPONSE_BUSINESSID = "BusinessId";
	protected String BusinessId;
	public static final String RESPONSE_CITY = "City";
	protected String City;
	public static final String RESPONSE_LATITUDE = "Latitude";
	/**
	 * This is a boxed Double: it is null before parse, and after parse it holds a number or NaN,
	 * never null.
	 */
	protected Double Latitude;
	public static final String RESPONSE_LOCATIONID = "LocationId";
	protected String LocationId;
	/**
	 * The field is matched only by the exact key Longtitude; any other key leaves it as NaN after
	 * parse.
	 */
	public static final String RESPONSE_LONGTITUDE = "Longtitude";
	protected Double Longtitude;
	public static final String RESPONSE_STATE = "State";
	protected String State;
	public static final String RESPONSE_STATUS = "Status";
	protected int Status;

	public Location(){
	}
	
	public Location(String jsonString) throws JSONException{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		Address1 = obj.optString(RESPONSE_ADDRESS1);
		Address2 = obj.optString(RESPONSE_ADDRESS2);
		BusinessId = obj.optString(RESPONSE_BUSINESSID);
		City = obj.optString(RESPONSE_CITY);
		// optDouble also converts a numeric string, so "51.5" becomes 51.5, while text such as
		// "n/a" gives NaN. Check for NaN with Double.isNaN, since NaN never equals itself.
		Latitude = obj.optDouble(RESPONSE_LATITUDE);
		LocationId = obj.optString(RESPONSE_LOCATIONID);
		Longtitude = obj.optDouble(RESPONSE_LONGTITUDE);
		State = obj.optString(RESPONSE_STATE);
		Status = obj.optInt(RESPONSE_STATUS);
	}

	public void setAddress1(String Address1){this.Address1 = Address1;}
	public void setAddress2(String Address2){this.Address2 = Address2;}
	public void setBusinessId(String BusinessId){this.BusinessId = BusinessId;}
	public void setCity(String City){this.City = City;}
	public void setLatitude(Double Latitude){this.Latitude = Latitude;}
	public void setLocationId(String LocationId){this.LocationId = LocationId;}
	public void setLongtitude(Double Longtitude){this.Longtitude = Longtitude;}
	public void setState(String State){this.State = State;}
	public void setStatus(int Status){this.Status = Status;}

	public String getAddress1(){return Address1;}
	public String getAddress2(){return Address2;}
	public String getBusinessId(){return BusinessId;}
	public String getCity(){return City;}
	public Double getLatitude(){return Latitude;}
	public String getLocationId(){return LocationId;}
	public Double getLongtitude(){return Longtitude;}
	public String getState(){return State;}
	@Override
	public int getStatus(){return Status;}
}
