package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class EarnReward.
 */
public class EarnReward implements Response {

    /**
     * The REQUEST_ keys are not read in this class; parse reads only the RESPONSE_ keys.
     */
    public static final String METHOD_NAME = "EarnReward";
    
    public static final String REQUEST_PIN = "Pin";
    public static final String REQUEST_VALUE = "Value";
    public static final String REQUEST_SUBCATEGORYIDS = "SubcategoryIds";
    public static final String REQUEST_REFERENCE="Reference";
    public static final String REQUEST_SESSIONID = "SessionId";
    public static final String REQUEST_LOCATIONID = "LocationId";
    public static final String REQUEST_USERID = "UserId";

    public static final String REQUEST_DEVICEID = "DeviceId";
    
    public static final String RESPONSE_STATUS = "Status";
    public static final String RESPONSE_POINTS = "Points";
    public static final String RESPONSE_TOTALPOINTS = "TotalPoints";
    public static final String RESPONSE_REWARDNAME = "RewardName";
    public static final String RESPONSE_DRAGONCOINS = "DragonCoins";
    /**
     * These two keys start in lower case. Lookup is case-sensitive, so they must match the reply
     * exactly.
     */
    public static final String RESPONSE_CURRENTDRAGONCOINS = "currentDragonCoins";
    public static final String RESPONSE_CUSTOMERNAME= "customerName";
    protected int Status;
    protected int Points;
    protected int TotalPoints;
    protected String RewardName;
    protected int DragonCoins;
    /**
     * Unlike the other fields, this one is private, so subclasses reach it only through its getter
     * and setter.
     */
    private String customerName;
    protected int currentDragonCoins;
    /**
     * Gets the dragon coins.
     *
     * @return the dragon coins
     */
    public int getDragonCoins() {

        return DragonCoins;
    }

    /**
     * Sets the dragon coins.
     *
     * @param dragonCoins the new dragon coins
     */
    public void setDragonCoins(int dragonCoins) {

        DragonCoins = dragonCoins;
    }

    /**
     * Gets the current dragon coins.
     *
     * @return the current dragon coins
     */
    public int getCurrentDragonCoins() {

        return currentDragonCoins;
    }

    /**
     * Sets the current dragon coins.
     *
     * @param currentDragonCoins the new current dragon coins
     */
    public void setCurrentDragonCoins(int currentDragonCoins) {

        this.currentDragonCoins = currentDragonCoins;
    }

    /**
     * Instantiates a new earn reward.
     */
    public EarnReward() {

    }
    
    /**
     * Instantiates a new earn reward.
     *
     * @param jsonString the json string
     * @throws JSONException the jSON exception
     */
    public EarnReward(String jsonString) throws JSONException {

        // Parses at once, so a reply that is not a JSON object throws before an instance exists.
        parse(jsonString);
    }

    /**
     * Method is used to parse raw jsonString data from response received by clients
     * in special classes supposed to implement only parsing logic specific for every
     * particular case.
     *
     * @param jsonString
     * @throws JSONException
     */
    @Override
    public void parse(String jsonString) throws JSONException {
        // Missing keys do not throw. Numbers stay 0 and strings become empty. optInt also accepts
        // numeric strings such as "12".
        JSONObject obj = new JSONObject(jsonString);
        this.Status = obj.optInt(RESPONSE_STATUS);
        this.DragonCoins = obj.optInt(RESPONSE_DRAGONCOINS);
        this.Points = obj.optInt(RESPONSE_POINTS);
        this.TotalPoints = obj.optInt(RESPONSE_TOTALPOINTS);
        this.RewardName = obj.optString(RESPONSE_REWARDNAME);
        this.customerName = obj.optString(RESPONSE_CUSTOMERNAME);
        this.currentDragonCoins = obj.optInt(RESPONSE_CURRENTDRAGONCOINS);
        
    }
    
    /**
     * Gets the customer name.
     *
     * @return the customer name
     */
    public String getCustomerName() {
    	return customerName;
    }
    
    /**
     * Sets the customer name.
     *
     * @param customerName the new customer name
     */
    public void setCustomerName(String customerName) {
    	this.customerName = customerName;
    }
    
    /**
     * Sets the status.
     *
     * @param Status the new status
     */
    public void setStatus (int Status) {        
        this.Status = Status;
    }
  
    /**
     * Sets the points.
     *
     * @param Points the new points
     */
    public void setPoints (int Points) {
    	   this.Points = Points;
    }
    
    /**
     * Sets the total points.
     *
     * @param TotalPoints the new total points
     */
    public void setTotalPoints (int TotalPoints) {
    	   this.TotalPoints = TotalPoints;
    }
    
    /**
     * Sets the reward name.
     *
     * @param RewardName the new reward name
     */
    public void setRewardName (String RewardName) {
 	   this.RewardName = RewardName;
    }
    
    /* getter */
    
    /**
     * Gets the status.
     *
     * @return the status
     */
    @Override
    public int getStatus() {
    	return Status;
    }
    
    /**
     * Gets the points.
     *
     * @return the points
     */
    public int getPoints() {
    	return Points;
    }
    
    /**
     * Gets the total points.
     *
     * @return the total points
     */
    public int getTotalPoints () {
    	return TotalPoints;
    }
    
    /**
     * Gets the reward name.
     *
     * @return the reward name
     */
    public String getRewardName() {
    	return RewardName;
    }
    
  
 }
