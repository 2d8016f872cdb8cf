/*
 * Turns each typed API call into a map of string parameters and hands it, with a request bean
 * class that picks the endpoint, to the private doRequest helper, which starts an ApiAsync task.
 * Every public method follows the same steps: build a fresh HashMap, turn numeric and boolean
 * arguments into text with String.valueOf, and pass context, dialog, isCancelable and listener
 * through unchanged. The methods return nothing; the outcome reaches the caller only through the
 * ApiAsyncListener. The class keeps no state between calls apart from the TAG constant, so calls
 * can be made in any order. Keys are sent exactly as spelled here, including their mixed case.
 */
package com.quabelio.business.api;

import android.content.Context;
import android.util.Log;

import com.quabelio.codegen.api.bean.AddQrCode;
import com.quabelio.codegen.api.bean.EarnRedeem;
import com.quabelio.codegen.api.bean.EarnReward;
import com.quabelio.codegen.api.bean.GetAccessToken;
import com.quabelio.codegen.api.bean.GetAllEnabledRewards;
import com.quabelio.codegen.api.bean.GetAllUserReviews;
import com.quabelio.codegen.api.bean.GetBusinessOTP;
import com.quabelio.codegen.api.bean.GetLocations;
import com.quabelio.codegen.api.bean.GetRedeemPIN;
import com.quabelio.codegen.api.bean.GetRewards;
import com.quabelio.codegen.api.bean.GetSettings;
import com.quabelio.codegen.api.bean.Identification;
import com.quabelio.codegen.api.bean.IdentificationByMobileNumber;
import com.quabelio.codegen.api.bean.IdentificationByQr;
import com.quabelio.codegen.api.bean.LogInOwnerAccount;
import com.quabelio.codegen.api.bean.LogOutOwnerAccount;
import com.quabelio.codegen.api.bean.PostReplyReview;
import com.quabelio.codegen.api.bean.PostReview;
import com.quabelio.codegen.api.bean.RedeemReward;
import com.quabelio.codegen.api.bean.Register;
import com.quabelio.codegen.api.bean.UpdateBuild;
import com.quabelio.codegen.api.bean.ValidatePin;
import com.caldavik.android.unetframework.api.ApiAsync;
import com.caldavik.android.unetframework.api.ApiAsyncListener;

import java.io.IOException;
import java.util.HashMap;

public class ApiExecutorBean implements IApiExecutor {

    /**
     * Log tag taken from the simple class name, so it reads "ApiExecutorBean".
     */
    private final static String TAG = ApiExecutorBean.class.getSimpleName();

    @Override
    public void addQrCode(Context context, String sessionId, String email, String password, String QrCode, String businessLocationId, boolean dialog, boolean isCancelable,
                          ApiAsyncListener listener) {
        // Same key set as identification below, under "QrCode" and "LocationId"; the
        // businessLocationId argument goes out under the plain "LocationId" key.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SessionId", sessionId);
        params.put("Email", email);
        params.put("Password", password);
        params.put("QrCode", QrCode);
        params.put("LocationId", businessLocationId);

        doRequest(context, AddQrCode.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void earnReward(Context context, String sessionId, String locationId, String deviceId, String reference, String userId, double value,
                           int pin, String subcategoryIds, boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // Authenticates with SessionId, unlike earnRedeem, which sends an AccessTokenValue for a
        // similar earn request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SessionId", sessionId);
        params.put("LocationId", locationId);
        params.put("Reference", reference);
        params.put("UserId", userId);
        // A double is sent in Java's text form, so 12.5 becomes "12.5" and a whole 10 becomes
        // "10.0".
        params.put("Value", String.valueOf(value));
        // The int pin is written in decimal without padding, so 0042 passed as 42 becomes "42".
        params.put("Pin", String.valueOf(pin));
        params.put("DeviceId", deviceId);
        params.put("SubcategoryIds", subcategoryIds);

        doRequest(context, EarnReward.class, params, dialog, isCancelable, listener);
    }

    /**
     * Unlike earnReward, both PINs arrive as strings and are put in the map as given, so any
     * leading zeros survive. The call also carries RewardId, which ties the earn step to a reward.
     */
    public void earnRedeem(Context context, String deviceId, String accessTokenValue,
                           String businessLocationId, String merchantPin, String redeemPin, String reference,
                           String rewardId, String subcategoryIds, String userId, double value, boolean dialog,
                           boolean isCancelable, ApiAsyncListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("DeviceId", deviceId);
        params.put("AccessTokenValue", accessTokenValue);
        params.put("BusinessLocationId", businessLocationId);
        params.put("MerchantPin", merchantPin);
        params.put("RedeemPin", redeemPin);
        params.put("Reference", reference);
        params.put("RewardId", rewardId);
        params.put("SubcategoryIds", subcategoryIds);
        params.put("UserId", userId);
        // Same double conversion as earnReward: 7 becomes "7.0".
        params.put("Value", String.valueOf(value));
        doRequest(context, EarnRedeem.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void getLocations(Context context, String accessTokenValue, boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // Needs only the access token; the endpoint is chosen by the GetLocations class.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccessTokenValue", accessTokenValue);

        doRequest(context, GetLocations.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void getRewards(Context context, String accessTokenValue, String consumerId, String locationId, boolean dialog, boolean isCancelable,
                           ApiAsyncListener listener) {
        // The consumerId argument is sent under the "UserId" key.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccessTokenValue", accessTokenValue);
        params.put("UserId", consumerId);
        params.put("LocationId", locationId);

        doRequest(context, GetRewards.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void getAllEnabledRewards(Context context, String accessTokenValue, String userId, String locationId,
                           boolean dialog, boolean isCancelable,
                           ApiAsyncListener listener) {
        // Takes the same three parameters as getRewards. Only the bean class differs, and that
        // class is what selects GetAllEnabledRewards.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccessTokenValue", accessTokenValue);
        params.put("UserId", userId);
        params.put("LocationId", locationId);

        doRequest(context, GetAllEnabledRewards.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void getBusinessOTP(Context context, String counCode,String mobileNo,String deviceId, boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // The device key here is spelled "DeviceID", unlike "DeviceId" elsewhere; the country code
        // is passed through as a string.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CountryCode", counCode);
        params.put("MobileNumber", mobileNo);
        params.put("DeviceID", deviceId);

        doRequest(context, GetBusinessOTP.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void getSettings(Context context, String accessTokenValue, String locationId, boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccessTokenValue", accessTokenValue);
        params.put("LocationId", locationId);

        doRequest(context, GetSettings.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void identification(Context context, String sessionId, String email, String password, String locationId, boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // The email and password are put into the map as given, beside the session and location.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SessionId", sessionId);
        params.put("Email", email);
        params.put("Password", password);
        params.put("LocationId", locationId);

        doRequest(context, Identification.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void identificationByMobileNumber(Context context, String accessTokenValue, String countrycode, String mobileNumber, String locationId,
                                             String deviceId, String offset,
                                             boolean dialog, boolean isCancelable,
                                             ApiAsyncListener listener) {
        // Every key except AccessTokenValue is lower camel case ("countrycode", "mobileNumber",
        // ...). The offset is already a string here, where register takes an int.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccessTokenValue", accessTokenValue);
        params.put("countrycode", countrycode);
        params.put("mobileNumber", mobileNumber);
        params.put("locationId", locationId);
        params.put("deviceId", deviceId);
        params.put("offset", offset);

        doRequest(context, IdentificationByMobileNumber.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void identificationByQr(Context context, String accessTokenValue, String qrCode, String locationId, String deviceId, boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // Looks a customer up by scanned QR code at a location, authenticating with the access
        // token rather than a session id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccessTokenValue", accessTokenValue);
        params.put("QrCode", qrCode);
        params.put("LocationId", locationId);
        params.put("DeviceId", deviceId);

        doRequest(context, IdentificationByQr.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void logInOwnerAccount(Context context, int CountryCode, String DeviceId, String MobileNumber, String VerificationCode,
                                  boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // The int country code becomes plain digits, so 44 becomes "44".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CountryCode", String.valueOf(CountryCode));
        params.put("DeviceId", DeviceId);
        params.put("MobileNumber", MobileNumber);
        params.put("VerificationCode", VerificationCode);
        // Only the key names are logged, not the values such as the verification code.
        Log.e(TAG, "params::::::::::::::::::::" + params.keySet());
        doRequest(context, LogInOwnerAccount.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void logOutOwnerAccount(Context context, String AccessToken, String DeviceId,
                                   boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // The AccessToken argument goes out under the "AccessTokenValue" key, the same key the
        // token-based calls use.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccessTokenValue", AccessToken);
        params.put("DeviceId", DeviceId);

        doRequest(context, LogOutOwnerAccount.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void postReview(Context context, String sessionId, String userId, String message, double rating, String locationId,
                           boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SessionId", sessionId);
        params.put("UserId", userId);
        params.put("Message", message);
        // The rating double becomes text such as "4.0" for a rating of 4.
        params.put("Rating", String.valueOf(rating));
        // Here locationId is sent as BusinessLocationId, not as LocationId like in getSettings.
        params.put("BusinessLocationId", locationId);
        doRequest(context, PostReview.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void redeemReward(Context context, String sessionId, String rewardId, String userId, String deviceId, String locationId,
                             boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // The locationId argument is sent as "BusinessLocationId", as in postReview and register.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SessionId", sessionId);
        params.put("RewardId", rewardId);
        params.put("UserId", userId);
        params.put("DeviceId", deviceId);
        params.put("BusinessLocationId", locationId);

        doRequest(context, RedeemReward.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void register(Context context, String sessionId, String email, String qrCode, String locationId, int offSet,
                         boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SessionId", sessionId);
        params.put("Email", email);
        params.put("QrCode", qrCode);
        params.put("BusinessLocationId", locationId);
        // The int offset is written in decimal with its sign, so -60 becomes "-60".
        params.put("Offset", String.valueOf(offSet));

        doRequest(context, Register.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void updateBuild(Context context, String accessTokenValue, int versionCode, String versionName, boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // The int version code becomes decimal text beside the version name string.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccessTokenValue", accessTokenValue);
        params.put("VersionCode", String.valueOf(versionCode));
        params.put("VersionName", versionName);

        doRequest(context, UpdateBuild.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void validatePin(Context context, String sessionId, int pin, String consumerId, boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // The consumerId argument is sent under "ConsumerId", not "UserId" as in getRewards; the
        // int pin becomes decimal text.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SessionId", sessionId);
        params.put("Pin", String.valueOf(pin));
        params.put("ConsumerId", consumerId);
        doRequest(context, ValidatePin.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void getAllUserReviews(Context context, String SessionId, String LocationId, boolean dialog,
                                  boolean isCancelable, ApiAsyncListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SessionId", SessionId);
        params.put("LocationId", LocationId);
        // Logs the bean class through String.valueOf, which prints it as "class " followed by the
        // full class name.
        Log.i("test", ":::::::::::::::::::getAllUserReviews:::::::::::::::::::::" + String.valueOf(GetAllUserReviews.class));
        doRequest(context, GetAllUserReviews.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void postReplyReview(Context context, String DeviceId, String SessionId, String AnswerBusinessOwnerText, String BusinessLocationId,
                                String ReviewDateHid, boolean ShowResponse, String UserId,
                                boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("DeviceId", DeviceId);
        params.put("SessionId", SessionId);
        params.put("AnswerBusinessOwnerText", AnswerBusinessOwnerText);
        params.put("BusinessLocationId", BusinessLocationId);
        params.put("ReviewDateHid", ReviewDateHid);
        // The boolean becomes "true" or "false".
        params.put("ShowResponse", String.valueOf(ShowResponse));
        params.put("UserId", UserId);
        doRequest(context, PostReplyReview.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void getRedeemPin(Context context, String accessTokenValue, String counCode, String mobileNo, boolean dialog,
                           boolean isCancelable, ApiAsyncListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The country code and mobile number go out under the lower camel case keys "countryCode"
        // and "mobileNumber".
        params.put("AccessTokenValue", accessTokenValue);
        params.put("countryCode", counCode);
        params.put("mobileNumber", mobileNo);

        doRequest(context, GetRedeemPIN.class, params, dialog, isCancelable, listener);
    }

    @Override
    public void getTokenValue(Context context, String appTokenId, boolean dialog,
                           boolean isCancelable, ApiAsyncListener listener) {
        // Sends the app token id under "AppTokenID" to the GetAccessToken endpoint; the result
        // presumably gives the access token the other calls need.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AppTokenID", appTokenId);

        doRequest(context, GetAccessToken.class, params, dialog, isCancelable, listener);
    }

    /**
     * Shared by every public method. It logs the keys and then creates a new ApiAsync per call,
     * because each task is bound to its own listener. The raw Class argument tells ApiAsync which
     * request to build.
     */
    private void doRequest(Context context, Class requestClass, HashMap<String, String> params,
                           boolean dialog, boolean isCancelable, ApiAsyncListener listener) {
        // A null map would log an empty string, although every caller in this class passes a new
        // map.
        Log.d(TAG, "params: " + (params == null ? "" : params.keySet().toString()));
        // An IOException from execute is printed and then rethrown as an unchecked
        // RuntimeException without a message, so the public methods declare no checked exceptions.
        try {
            new ApiAsync(context, listener).execute(requestClass, params, dialog, isCancelable);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
    }
}
