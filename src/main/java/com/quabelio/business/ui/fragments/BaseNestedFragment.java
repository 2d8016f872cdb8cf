package com.quabelio.business.ui.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.quabelio.business.R;
import com.quabelio.business.util.Cancelable;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.OnSetRewardInfoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens nested inside another fragment.
 */
public abstract class BaseNestedFragment extends Fragment implements Cancelable {

	/** Warning shown by this nested screen. */
	protected Dialog businessOrLocationDisableDialog;

	/**
	 * @param onSetRewardInfoListener the parent screen told of the chosen rewards
	 */
	public abstract void setOnSetRewardInfoListener(OnSetRewardInfoListener onSetRewardInfoListener);

	/**
	 * Dialogs closed when the screen is left; entries may be null.
	 */
	public List<Dialog> getAvailableDialogs() {
		List<Dialog> dialogs = new ArrayList<Dialog>();
		dialogs.add(businessOrLocationDisableDialog);
		return dialogs;
	}

	/**
	 * Shows warning dialog with some message; with a null listener, OK only closes it.
	 */
	protected void showWarningDialog(String congratsTitle, String content, OnClickListener listener) {
		DialogBuilder dialogBuilder = new DialogBuilder(getActivity(), DialogBuilder.DIALOG_COMMON_CONGRATS);
		dialogBuilder.setCongratsTitle(congratsTitle);
		dialogBuilder.setCongratsMessage(content, Gravity.CENTER);
		dialogBuilder.setPositiveButton(getString(R.string.ok_label), listener == null ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(businessOrLocationDisableDialog);
			}
		} : listener);

		businessOrLocationDisableDialog = dialogBuilder.createDialog();
		businessOrLocationDisableDialog.show();
	}

	protected void removeDialog(Dialog dialog) {
		if (null != dialog) {
			dialog.dismiss();
		}
	}
}
