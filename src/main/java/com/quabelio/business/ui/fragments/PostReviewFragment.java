/*
 * Lets the user rate a business and write a review, then posts the review for the stored location.
 * The business name comes from DataUtility, and the logo is downloaded from a URL kept in
 * preferences. The post button only gets its click listener while the rating is above zero. A tap
 * checks the message length, and if it passes, postReview is sent. Success shows a congratulation
 * dialog whose default OK button leaves through gotoMenuListScreen. The activity's back link leads
 * to the same method, while the system back press is ignored.
 */
package com.quabelio.business.ui.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.quabelio.business.R;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.DownloadImageTask;
import com.quabelio.business.util.FontUtility;
import com.quabelio.business.util.PreferenceUtility;
import com.quabelio.business.validator.validators.BaseValidator;
import com.caldavik.android.unetframework.Response;

public class PostReviewFragment extends BaseFragment implements OnFocusChangeListener {

    /**
     * validateMsg passes this value minus one, which is 139, to BaseValidator as its threshold.
     */
    public static int MIN_SYMBOLS_IN_REVIEW_MSG = 140;

    private boolean isStartFromHomeFragment;

    public PostReviewFragment() {
    }

    @Override
    protected int getContentLayout() {
        return R.layout.post_review;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderVisibility(View.VISIBLE);
        initComponents();
        initFonts();
    }

    private void initComponents() {
    	// Here any arguments bundle sets the flag, but gotoMenuListScreen recomputes it from
    	// "startFromHomeKey" before using it.
    	isStartFromHomeFragment = getArguments() != null;
        String businessName = DataUtility.getBusinessName(getActivity());
        ((TextView) getView().findViewById(R.id.postReviewBusinessNameTextView)).setText(businessName);
        getView().findViewById(R.id.postReviewMessageEditText).setOnFocusChangeListener(this);
        // The back link belongs to the activity layout, so it is looked up through the activity
        // rather than the fragment view.
        getActivity().findViewById(R.id.backLinearLayout).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.backLinearLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoMenuListScreen();
            }
        });
        ((RatingBar) getView().findViewById(R.id.postReviewRatingBar)).setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // For example, a rating of 3.5 attaches mClickListener, and a rating of 0 removes
                // it, so taps on the post layout do nothing until a star is chosen.
                if (ratingBar.getRating() > 0) {
                    getView().findViewById(R.id.postReviewLinearLayout).setOnClickListener(mClickListener);
                }
                else {
                    getView().findViewById(R.id.postReviewLinearLayout).setOnClickListener(null);
                }
            }
        });
        DownloadImageTask downloadTask = new DownloadImageTask((ImageView) getView().findViewById(R.id.postReviewBusinessImageView));
        // The logo URL is read from the "logoUrlKey" preference, and the image loads
        // asynchronously into the business image view.
        downloadTask.execute(PreferenceUtility.getValue(getActivity(), "logoUrlKey"));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final int viewId = v.getId();
        // Any focus change on the message field, gained or lost, clears an error left by a
        // previous failed validation.
        if (R.id.postReviewMessageEditText == viewId) {
            ((EditText) getView().findViewById(R.id.postReviewMessageEditText)).setError(null);
        }
    }

    private void initFonts() {
        FontUtility.wrapText("OPENSANS-BOLD.TTF", getActivity(), R.id.postReviewBusinessNameTextView);
        FontUtility.wrapText("OPENSANS-REGULAR.TTF", getActivity(), R.id.postReviewBusinessNameTextView, R.id.postReviewMessageEditText);
    }

    private void startPostReviewRequest(String message, double rating) {
        Context context = getActivity();

        final String locationId = DataUtility.getLocationId(context);
        // A missing location stops the post before any request is made and shows a warning
        // instead.
        if (locationId != null) {
            // The float rating from the RatingBar is widened to double for the request.
            getApiExecutor().postReview(context, DataUtility.getSession(context), DataUtility.getUserId(context), message, rating,
                    locationId, true, true, new ApiSyncResponseInfo(context) {

                        @Override
                        public void onSeccessRequest(Response result) {
                            showSucessDialog(getString(R.string.review_sucess_msg), null);
                        }

                        @Override
                        public void onFailRequest(Response result, int code) {
                            // The generic data error is replaced only for an invalid session or a
                            // disabled business; a null result keeps the generic text.
                            String content = getString(R.string.data_error_text);
                            if (result != null
                                    && (Response.STATUS_INVALID_SESSION == result.getStatus() || Response.STATUS_BUSINESS_DISABLED == result
                                            .getStatus())) {
                                content = getString(R.string.contact_customer_text);
                            }
                            showWarningDialog(getString(R.string.warning_label), content, null);
                        }

                        @Override
                        public void onInternetDisable() {
                            showWarningDialog(getString(R.string.warning_label),
                                    getString(R.string.internet_disabled_text), null);
                        }
                    });
        } else {
            showWarningDialog(getString(R.string.warning_label),
                    getString(R.string.please_check_location_selected_label), null);
        }
    }

    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            EditText messageEditText = (EditText) getView().findViewById(R.id.postReviewMessageEditText);
            final String message = ((EditText) getView().findViewById(R.id.postReviewMessageEditText)).getText().toString();
            // The message and rating are read at tap time, so they reflect the latest edits.
            double rating = ((RatingBar) getView().findViewById(R.id.postReviewRatingBar)).getRating();

            if (validateMsg(messageEditText)) {
                startPostReviewRequest(message, rating);
            }
        }
    };

    private boolean validateMsg(EditText messageEditText) {
        // A new validator is built on every tap, using the error text from min_msg_error.
        final BaseValidator messageValidator = new BaseValidator(getString(R.string.min_msg_error), (MIN_SYMBOLS_IN_REVIEW_MSG - 1));
        return messageValidator.validate(messageEditText);
    }

    @Override
    public void onBackPressed() {
    	//do nothing
    }
    
    protected void showSucessDialog(final String content, final OnClickListener listener) {
        final Activity activity = getActivity();
        // Uses the inherited dialogBuilder and warningDialog fields, so the success dialog takes
        // the warning dialog's slot.
        dialogBuilder = new DialogBuilder(getActivity(), DialogBuilder.DIALOG_COMMON_CONGRATS);
        dialogBuilder.setCongratsTitle(getString(R.string.congrats_label));
        dialogBuilder.setCongratsMessage(content, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // When listener is null, the default handler removes the dialog through the captured
        // activity and returns to the menu list; a given listener replaces that behavior entirely.
        dialogBuilder.setPositiveButton(getString(R.string.ok_label), listener == null ? new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivity) activity).removeDialog(warningDialog);
                gotoMenuListScreen();
            }
        } : listener);

        warningDialog = dialogBuilder.createDialog();
        warningDialog.show();
    }

    private void gotoMenuListScreen() {
    	// For example, arguments with "startFromHomeKey" set to true select MenuItemFragment,
    	// while no arguments, or a false value, select DecoderFragment.
    	isStartFromHomeFragment = getArguments() != null && getArguments().getBoolean("startFromHomeKey");
        // Pops inclusively to MenuItemFragment when started from home, otherwise to
        // DecoderFragment. The fragment manager is null once the fragment is detached.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(isStartFromHomeFragment ? MenuItemFragment.class.getName() : DecoderFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

	@Override
	public void cancelCurrentFragment() {
	}
}
