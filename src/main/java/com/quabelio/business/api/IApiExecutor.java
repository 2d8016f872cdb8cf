/*
 * Lists the API calls the app can make, each as a void method. Every method takes a Context first
 * and dialog, isCancelable and an ApiAsyncListener last, and the outcome comes back only through
 * that listener. ApiExecutorBean implements it by building a parameter map per call and starting
 * an ApiAsync task, passing the dialog and isCancelable flags through unchanged.
 */
package com.quabelio.business.api;

import android.content.Context;

import com.caldavik.android.unetframework.api.ApiAsyncListener;

public interface IApiExecutor {
    void addQrCode(Context context, String sessionId, String email, String password, String QrCode, String businessLocationId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    /**
     * The value is a double and the pin an int; the implementation turns both into decimal text,
     * so 10 and 1234 go out as "10.0" and "1234".
     */
    void earnReward(Context context, String sessionId, String locationId, String deviceId, String reference, String userId, double value, int pin, String subcategoryIds, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void getLocations(Context context,String accessTokenValue,boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void getRewards(Context context,String accessTokenValue,String consumerId,String locationId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void getAllEnabledRewards(Context context, String accessTokenValue, String userId, String locationId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    /**
     * The country code is a String here but an int in logInOwnerAccount.
     */
    void getBusinessOTP(Context context, String counCode,String mobileNo,String deviceId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void getSettings(Context context, String accessTokenValue, String locationId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void identification(Context context,String sessionId,String email,String password,String locationId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    /**
     * The offset is a String here, whereas register takes it as an int.
     */
    void identificationByMobileNumber(Context context, String accessTokenValue, String countrycode, String mobileNumber, String locationId, String deviceId, String offset, boolean dialog,
                                      boolean isCancelable, ApiAsyncListener listener);
    void identificationByQr(Context context,String accessTokenValue,String qrCode,String locationId,String deviceId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void logInOwnerAccount(Context context, int CountryCode, String DeviceId, String MobileNumber, String VerificationCode, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void logOutOwnerAccount(Context context, String AccessToken, String DeviceId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    /**
     * The rating is a double, sent as text such as "4.0".
     */
    void postReview(Context context,String sessionId,String userId,String message,double rating,String locationId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void redeemReward(Context context,String sessionId,String rewardId,String userId,String deviceId,String locationId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void register(Context context,String sessionId,String email,String qrCode,String locationId,int offSet, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void updateBuild(Context context,String accessTokenValue,int versionCode,String versionName, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void validatePin(Context context,String sessionId,int pin,String consumerId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void getAllUserReviews(Context context, String SessionId, String LocationId, boolean dialog,
                           boolean isCancelable, ApiAsyncListener listener);
    /**
     * ShowResponse is a boolean, sent as "true" or "false".
     */
    void postReplyReview(Context context,String DeviceId,String SessionId,String AnswerBusinessOwnerText,String BusinessLocationId,
                         String ReviewDateHid,boolean ShowResponse, String UserId,
                         boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    void getRedeemPin(Context context, String accessTokenValue, String counCode, String mobileNo, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    /**
     * Takes only an app token id and no session or access token.
     */
    void getTokenValue(Context context, String appTokenId, boolean dialog, boolean isCancelable, ApiAsyncListener listener);
    /**
     * The merchant and redeem PINs are Strings here, unlike the int pin of earnReward, so leading
     * zeros are kept.
     */
    void earnRedeem(Context context, String deviceId, String accessTokenValue,
                    String businessLocationId, String merchantPin, String redeemPin, String reference,
                    String rewardId, String subcategoryIds, String userId, double value, boolean dialog,
                    boolean isCancelable, ApiAsyncListener listener);
}
