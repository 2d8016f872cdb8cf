/*
 * Carries the RedeemReward reply. parse turns a JSON object string into a Status code plus the
 * RedeemedRewards and ConsumerName texts, and plain getters and setters expose them. Each parse
 * call overwrites all three fields, so reusing an instance for a second reply keeps nothing from
 * the first.
 */
package com.quabelio.codegen.api.bean;

import com.caldavik.android.unetframework.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemReward implements Response
{
	public static final String METHOD_NAME = "RedeemReward";

	public static final String REQUEST_REWARDID = "RewardId";
	public static final String REQUEST_BUSINESSLOCATIONID = "BusinessLocationId";
	public static final String REQUEST_USERID = "UserId";
	public static final String REQUEST_DEVICEID = "DeviceId";
	public static final String REQUEST_SESSIONID = "SessionId";

	public static final String RESPONSE_STATUS = "Status";
	/**
	 * Names the same key as the literal parse reads for RedeemedRewards; keep the two spellings in
	 * step.
	 */
	public static final String RESPONSE_REDEEMREWARDS = "RedeemedRewards";
	public static final String RESPONSE_CONSUMERNAME = "ConsumerName";

	protected int Status;
	protected String RedeemedRewards;
	protected String ConsumerName;

	public String getRedeemedRewards()
	{
		return RedeemedRewards;
	}

	public void setRedeemedRewards(String redeemedRewards)
	{
		RedeemedRewards = redeemedRewards;
	}

	public String getConsumerName()
	{
		return ConsumerName;
	}

	public void setConsumerName(String consumerName)
	{
		ConsumerName = consumerName;
	}

	public RedeemReward()
	{
		super();
	}

	public RedeemReward(String jsonString) throws JSONException
	{
		parse(jsonString);
	}

	@Override
	public void parse(String jsonString) throws JSONException
	{
		JSONObject obj = new JSONObject(jsonString);

		this.Status = obj.optInt("Status");
		this.ConsumerName = obj.optString("ConsumerName");
		// RedeemedRewards is kept as a string: if the reply holds a JSON array or object there,
		// optString stores its JSON text rather than a structure.
		this.RedeemedRewards = obj.optString("RedeemedRewards");
	}

	public void setStatus(int Status)
	{
		this.Status = Status;
	}

	@Override
	public int getStatus()
	{
		return Status;
	}
}
