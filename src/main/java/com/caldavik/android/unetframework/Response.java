package com.caldavik.android.unetframework;

import org.json.JSONException;

/**
 * <p>Interface representing one response class</p>
 */
public interface Response {

    /**
     * Success.
     */
    int STATUS_SUCCESS = 0;
    /**
     * Invalid session.
     */
    int STATUS_INVALID_SESSION = 1;
    /**
     * Unsuccess business id.
     */
    int STATUS_UNSUCCESS_BUSINESS_ID = 10;
    /**
     * Unsuccess business locations.
     */
    int STATUS_UNSUCCESS_BUSINESS_LOCATIONS = 11;
    /**
     * Unsuccess pin.
     */
    int STATUS_UNSUCCESS_PIN = 12;
    /**
     * Unsuccess data format.
     */
    int STATUS_UNSUCCESS_DATA_FORMAT = 13;
    /**
     * Unsuccess business rewards.
     */
    int STATUS_UNSUCCESS_BUSINESS_REWARDS = 14;
    /**
     * Success without check in points.
     */
    int STATUS_SUCCESS_WITHOUT_CHECK_IN_POINTS = 15;
    /**
     * Business disabled.
     */
    int STATUS_BUSINESS_DISABLED = 17;
    /**
     * Location disabled.
     */
    int STATUS_LOCATION_DISABLED = 19;
    /**
     * Unknown user.
     */
    int STATUS_UNKNOWN_USER = 20;
    /**
     * Unsuccess qr code.
     */
    int STATUS_UNSUCCESS_QR_CODE = 21;
    /**
     * Unsuccess login or password.
     */
    int STATUS_UNSUCCESS_LOGIN_OR_PASSWORD = 22;
    /**
     * Qr code not found on server.
     */
    int STATUS_QR_CODE_NOT_FOUND_ON_SERVER = 25;
    /**
     * Role is not user.
     */
    int STATUS_ROLE_IS_NOT_USER = 27;
    /**
     * User deleted.
     */
    int STATUS_USER_DELETED = 28;
    /**
     * User inactive.
     */
    int STATUS_USER_INACTIVE = 29;
    /**
     * Unsuccess reward id.
     */
    int STATUS_UNSUCCESS_REWARD_ID = 30;
    /**
     * Inactive reward.
     */
    int STATUS_INACTIVE_REWARD = 31;
    /**
     * User already exists.
     */
    int STATUS_USER_ALREADY_EXISTS = 40;

    /**
     * NotImplemented status.
     */
    int STATUS_NOT_IMPLEMENTED = 99;

    /**
     * Parse method.
     *
     * @param jsonStr
     *            String
     * @throws org.json.JSONException
     *             JSONException
     */
    void parse(final String jsonStr) throws JSONException;

    /**
     * get status
     *
     * @return int
     */
    int getStatus();
}
