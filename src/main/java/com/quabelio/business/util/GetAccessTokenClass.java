/*
 * Obtains an access token for the stored session and passes it to the caller's
 * AccessTokenInterface. getAccessTok sends the request; on status 89 it saves the returned app
 * token id as the session and retries once through getExpirAccessTok, and on status 79 or no
 * connection it shows a warning through showWarningDialog. The warning is built with DialogBuilder
 * and kept in static fields so the default OK handler can remove it.
 */
package com.quabelio.business.util;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiExecutorBean;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.codegen.api.bean.GetAccessToken;
import com.caldavik.android.unetframework.Response;

/**
 * Each call's interface is kept with its own request, so overlapping calls each get their own
 * reply. The warning dialog state is static.
 */
public class GetAccessTokenClass {
	protected static DialogBuilder dialogBuilder;
	/**
	 * The default OK listener reads this field at click time, so it removes whichever warning was
	 * shown last.
	 */
	protected static Dialog warningDialog;
	/**
	 * Asks for a token using the stored session. On success, the token value goes to
	 * tInterface.callService.
	 */
	public static void getAccessTok(
			final Activity activity, final AccessTokenInterface tInterface)
	{
		Log.i("swipe", "Inside common access class");
		new ApiExecutorBean().getTokenValue(activity, DataUtility.getSession(activity), true, true,
				new ApiSyncResponseInfo(activity)
				{
					@Override
					public void onSeccessRequest(Response result)
					{
						// The cast requires the successful response to be a GetAccessToken; any
						// other Response type throws ClassCastException.
						GetAccessToken tokenVal=((GetAccessToken)result);
						
						Log.i("clist","Access Token value received");
						tInterface.callService(tokenVal.getTokenValue());
						
					}

					@Override
					public void onFailRequest(Response result, int errorCode)
					{
						if (result.getStatus() == 89)
						{
							Log.e("test","Access Token 89");
							GetAccessToken tokenVal=((GetAccessToken)result);
							Log.e("test","before update Appid");
							// Saved before the retry so later getAccessTok calls send the new id
							// rather than the old session.
							DataUtility.saveSession(activity, tokenVal.getAppTokenID());
							Log.e("test","update Appid");
							getExpirAccessTok(tokenVal.getAppTokenID() , activity, tInterface);
						}
						else if (result.getStatus() == 79)
						{
							// Invalid token: only a warning is shown and the interface is not
							// called; failure statuses other than 89 and 79 are ignored.
							showWarningDialog(activity, activity.getString(R.string.warning_label),
									activity.getString(R.string.invld_token), null);
									
						}
					}

					@Override
					public void onInternetDisable()
					{
						showWarningDialog(activity, activity.getString(R.string.warning_label),
						activity.getString(R.string.internet_disabled_text) , null);
					}
				});
	}
	/**
	 * Asks again with the given app id; it has no 89 or 79 handling, so a retry cannot start
	 * another retry.
	 */
	protected static void getExpirAccessTok(String appId, final Activity activity,
			final AccessTokenInterface tInterface) 
	{
		new ApiExecutorBean().getTokenValue(activity, appId, true, true,
				new ApiSyncResponseInfo(activity)
				{
					@Override
					public void onSeccessRequest(Response result)
					{
						GetAccessToken tokenVal=((GetAccessToken)result);
						Log.i("clist","Access Token value received");
						tInterface.callService(tokenVal.getTokenValue());
						
					}
					// A failed retry reaches neither the interface nor a dialog.
					@Override
					public void onFailRequest(Response result, int errorCode)
					{
						
					}
					@Override
					public void onInternetDisable()
					{
						
						showWarningDialog(activity, activity.getString(R.string.warning_label),
						activity.getString(R.string.internet_disabled_text) , null);
						
					}
				});
	}
	protected static void showWarningDialog(final Activity activity,
			String congratsTitle, String content,
                                            View.OnClickListener listener) {
		dialogBuilder = new DialogBuilder(activity,
				DialogBuilder.DIALOG_COMMON_CONGRATS);
		dialogBuilder.setCongratsTitle(congratsTitle);
		dialogBuilder.setCongratsMessage(content, Gravity.CENTER);

		dialogBuilder.setPositiveButton(
				activity.getString(R.string.ok_label),
                listener == null ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) activity).removeDialog(warningDialog);
                    }
                } : listener);

		warningDialog = dialogBuilder.createDialog();
		warningDialog.show();
	}
}
