/*
 * Obtains an access token for the stored session and returns it with the caller's int flag through
 * AccessTokenInterfaceI.callServiceI. Status 89 stores the returned app token id as the session
 * and retries once via getExpirAccessTok carrying the same flag; status 79 or a lost connection
 * shows a warning dialog built by showWarningDialog, whose builder and dialog live in static
 * fields.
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
 * Same flow as GetAccessTokenClass, except the caller's flag is handed back with the token through
 * callServiceI. Each call's interface and flag are kept with its own request, so overlapping calls
 * each get their own reply. Its static fields are separate from that class.
 */
public class GetAccessTokenClassI 
{
	protected static DialogBuilder dialogBuilder;
	/**
	 * Holds only the latest warning; the default OK handler dismisses this one when clicked.
	 */
	protected static Dialog warningDialog;
	public static void getAccessTok(
			final Activity activity, final AccessTokenInterfaceI tInterface, final int flag)
	{
		Log.i("swipe", "Inside common access class");
		new ApiExecutorBean().getTokenValue(activity, DataUtility.getSession(activity), true, true,
				new ApiSyncResponseInfo(activity)
				{
					@Override
					public void onSeccessRequest(Response result)
					{
						// Example: a call with flag 3 ends in callServiceI(token, 3), whether this
						// first request or the retry succeeds.
						GetAccessToken tokenVal=((GetAccessToken)result);
						
						Log.i("clist","Access Token value received");
						// Passes back this call's flag, unchanged.
						tInterface.callServiceI(tokenVal.getTokenValue(),flag);
						
					}
					@Override
					public void onFailRequest(Response result, int errorCode)
					{
						if (result.getStatus() == 89)
						{
							GetAccessToken tokenVal=((GetAccessToken)result);
							DataUtility.saveSession(activity, tokenVal.getAppTokenID());
							// The flag is passed on so the retry's callback reports the same value
							// a first-time success would.
							getExpirAccessTok(tokenVal.getAppTokenID() , activity, tInterface, flag);
						}
						else if (result.getStatus() == 79)
						{
							// No token reaches the interface on status 79 or on any other
							// unhandled failure status.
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
	 * Retry keyed by the new app id; a failing retry is dropped without a callback or dialog, and
	 * no further retry follows.
	 */
	protected static void getExpirAccessTok(String appId, final Activity activity,
			final AccessTokenInterfaceI tInterface, final int flag) 
	{
		new ApiExecutorBean().getTokenValue(activity, appId, true, true,
				new ApiSyncResponseInfo(activity)
				{
					@Override
					public void onSeccessRequest(Response result)
					{
						GetAccessToken tokenVal=((GetAccessToken)result);
						Log.i("clist","Access Token value received");
						tInterface.callServiceI(tokenVal.getTokenValue(),flag);
						
					}
					@Override
					public void onFailRequest(Response result, int errorCode)
					{
						
					}
					@Override
					public void onInternetDisable()
					{
						
						// A lost connection during the retry still warns the user, matching the
						// first request.
						showWarningDialog(activity, activity.getString(R.string.warning_label),
						activity.getString(R.string.internet_disabled_text) , null);
						
					}
				});
	}
	protected static void showWarningDialog(final Activity activity,
			String congratsTitle, String content,
                                            View.OnClickListener listener) {
		// Each call replaces the static builder with a fresh DIALOG_COMMON_CONGRATS layout, which
		// holds the title, message and positive button set below.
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

		// Assigned before show so the default OK handler, which reads it at click time, removes
		// this dialog.
		warningDialog = dialogBuilder.createDialog();
		warningDialog.show();
	}
}
