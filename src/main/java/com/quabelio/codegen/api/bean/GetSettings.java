/*
 * Decodes a settings reply into a status code, a currency string, three flags and a list of
 * Subcategory objects. Before parse runs, the three Boolean fields and the currency string are
 * null. After parse they hold values, because the opt methods fall back to false and to the empty
 * string. Subcategories are appended one per array element through Subcategory's string
 * constructor, so the list grows with each parse on the same instance.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSettings implements Response{
	
	public static final String METHOD_NAME        = "GetSettings";
		
	// Request parameters
	public static final String REQUEST_LOCATIONID = "LocationId";
	public static final String REQUEST_ACCESSTOKEN = "AccessTokenValue";

	// Response parameters
	public static final String RESPONSE_STATUS = "Status";
	protected int Status;
	/**
	 * The key is matched exactly as written. A reply without it leaves CurrenyType as the empty
	 * string after parse.
	 */
	public static final String RESPONSE_CURRENCYTYPE = "CurrenyType";
	protected String CurrenyType;
	public static final String RESPONSE_REFERENCEAVAILABLE = "ReferenceAvailable";
	protected Boolean ReferenceAvailable;
	public static final String RESPONSE_REFERENCEMANDATORY = "ReferenceMandatory";
	protected Boolean ReferenceMandatory;
	public static final String RESPONSE_REVIEW = "Review";
	protected Boolean Review;
	public static final String RESPONSE_SUBCATEGORIES = "Subcategories";
	protected ArrayList<Subcategory> Subcategories = new ArrayList<Subcategory>();

	public GetSettings(){
	}
	
	public GetSettings(String jsonString) throws JSONException{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		Status = obj.optInt(RESPONSE_STATUS);
		CurrenyType = obj.optString(RESPONSE_CURRENCYTYPE);
		// optBoolean accepts true or false values and the strings "true" or "false" in any case.
		// Anything else, including a missing key, gives false.
		ReferenceAvailable = obj.optBoolean(RESPONSE_REFERENCEAVAILABLE);
		ReferenceMandatory = obj.optBoolean(RESPONSE_REFERENCEMANDATORY);
		Review = obj.optBoolean(RESPONSE_REVIEW);
		// If Subcategories is absent or not an array, nothing is added to the list.
		JSONArray Subcategories = obj.optJSONArray(RESPONSE_SUBCATEGORIES); if(Subcategories!=null){for(int i=0;i<Subcategories.length();i++){ this.Subcategories.add(new Subcategory(Subcategories.optJSONObject(i).toString())); }}
	}

	public void setStatus(int Status){this.Status = Status;}
	public void setCurrenyType(String CurrenyType){this.CurrenyType = CurrenyType;}
	public void setReferenceAvailable(Boolean ReferenceAvailable){this.ReferenceAvailable = ReferenceAvailable;}
	public void setReferenceMandatory(Boolean ReferenceMandatory){this.ReferenceMandatory = ReferenceMandatory;}
	public void setReview(Boolean Review){this.Review = Review;}
	public void setSubcategories(ArrayList<Subcategory> Subcategories){this.Subcategories = Subcategories;}

	@Override
	public int getStatus(){return Status;}
	public String getCurrenyType(){return CurrenyType;}
	public Boolean getReferenceAvailable(){return ReferenceAvailable;}
	public Boolean getReferenceMandatory(){return ReferenceMandatory;}
	public Boolean getReview(){return Review;}
	public ArrayList<Subcategory> getSubcategories(){return Subcategories;}
}
