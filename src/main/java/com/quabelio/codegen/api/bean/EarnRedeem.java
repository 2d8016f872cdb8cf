/*
 * Holds the reply to the EarnRedeem call: status, coin and point counts, redeemed rewards as text,
 * the customer name and two int flags. REQUEST_ constants name the fields a caller sends, and
 * RESPONSE_ constants name the reply keys. Those keys mix capitalised and lower-camel forms and
 * must match exactly, because lookups are case-sensitive and a misspelt key quietly reads as 0 or
 * empty text.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EarnRedeem implements Response {

    public static final String METHOD_NAME = "EarnRedeem";
    
    public static final String REQUEST_USERID = "UserId";
    public static final String REQUEST_SUBCATEGORYIDS = "SubcategoryIds";
    public static final String REQUEST_BUSINESSLOCATIONID = "BusinessLocationId";
    public static final String REQUEST_VALUE = "Value";
    public static final String REQUEST_REWARDID = "RewardId";
    public static final String REQUEST_REFERENCE="Reference";
    public static final String REQUEST_DEVICEID = "DeviceId";
    public static final String REQUEST_ACCESSTOKEN = "AccessTokenValue";
    public static final String REQUEST_REDEEMPIN = "RedeemPin";
    public static final String REQUEST_MERCHANTPIN = "MerchantPin";

    public static final String RESPONSE_STATUS = "Status";
    public static final String RESPONSE_DRAGONCOINS = "DragonCoins";
    public static final String RESPONSE_POINTS = "Points";
    public static final String RESPONSE_REDEEMREWARDS = "RedeemedRewards";
    public static final String RESPONSE_TOTALPOINTS = "TotalPoints";
    public static final String RESPONSE_CUSTOMERNAME = "customerName";
    public static final String RESPONSE_CURRENTDRAGONCOINS = "currentDragonCoins";
    public static final String RESPONSE_REDEEMFLAG = "redeemFlagValue";
    public static final String RESPONSE_EARNFLAG = "earnFlagValue";
    protected int Status;
    protected int DragonCoins;
    protected int Points;
    protected String RedeemedRewards;
    protected int TotalPoints;
    protected String customerName;
    protected int currentDragonCoins;
    protected int redeemFlagValue;
    protected int earnFlagValue;
    public EarnRedeem() {

    }

    /**
     * Because parsing happens at construction, malformed text throws JSONException and yields no
     * instance.
     */
    public EarnRedeem(String jsonString) throws JSONException {

   		parse(jsonString);     
    }

   
    @Override
    public void parse(String jsonString) throws JSONException {
   
    	// Non-object text throws here before any assignment. A valid object then overwrites all
    	// nine fields, so a key absent from a newer reply resets its field to 0 or empty text
    	// instead of keeping the old value.
    	JSONObject obj = new JSONObject(jsonString);
        this.Status = obj.optInt(RESPONSE_STATUS);
        // optInt truncates fractions and converts numeric strings, so "Points": 12.9 reads as 12
        // and "15" reads as 15; an absent or non-numeric key gives 0.
        this.DragonCoins = obj.optInt(RESPONSE_DRAGONCOINS);
        this.Points = obj.optInt(RESPONSE_POINTS);
        // Kept as raw text: if the reply holds an array or object here, optString returns its JSON
        // text rather than parsed items.
        this.RedeemedRewards = obj.optString(RESPONSE_REDEEMREWARDS);
        this.TotalPoints = obj.optInt(RESPONSE_TOTALPOINTS);
        this.currentDragonCoins = obj.optInt(RESPONSE_CURRENTDRAGONCOINS);
        this.customerName = obj.optString(RESPONSE_CUSTOMERNAME);
        // An absent flag reads as 0, the same as a flag sent explicitly as 0.
        this.earnFlagValue = obj.optInt(RESPONSE_EARNFLAG);
        this.redeemFlagValue = obj.optInt(RESPONSE_REDEEMFLAG);

    } 

    public void setStatus (int Status) {        
        this.Status = Status;
    }
    public void setDragonCoins (int dragonCoins) {
    	   this.DragonCoins = dragonCoins;
    }
    public void setPoints (int Points) {
    	   this.Points = Points;
    }
    
    public void setRedeemedRewards (String redeemedRewards) {
    	   this.RedeemedRewards = redeemedRewards;
    }
    
    public void setTotalPoints (int TotalPoints) {
    	   this.TotalPoints = TotalPoints;
    }
   
    public void setCurrentDragonCoins(int currentDragonCoins) {

        this.currentDragonCoins = currentDragonCoins;
    }

    public void setcustomerName(String customerName) {

    }

    /**
     * The flag accessors drop the Value suffix that the fields and keys use.
     */
    public void setEarnFlag(int earnFlagValue) {
        this.earnFlagValue = earnFlagValue;
    }

    public void setRedeemFlag(int redeemFlagValue) {

        this.redeemFlagValue = redeemFlagValue;
    }

    /* getter */    
    @Override
    public int getStatus () {
    	// Overrides Response, so code holding only the interface can read Status.
    	return Status;
    }
    
    public int getPoints() {
    	return Points;
    }
    
    public int getTotalPoints () {
    	return TotalPoints;
    }
    
    public int getDragonCoins() {
    	return DragonCoins;
    }
    public int getCurrentDragonCoins() { return currentDragonCoins;}
    public String getCustomerName() { return customerName;}
    public String getRedeemedRewards(){
    	return RedeemedRewards;
    }
    public int getEarnFlag(){
        return earnFlagValue;
    }
    public int getRedeemFlag() {
        return redeemFlagValue;
    }
 }
