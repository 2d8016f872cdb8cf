/*
 * Loads every user review for the selected location as soon as the activity is created, and lists
 * them in reviewlist through a ReviewAdapter. An empty result shows a message dialog whose OK
 * removes the dialog and leaves the screen. A failed request or no internet shows a warning dialog
 * that has no button handler. cancelCurrentFragment and onBackPressed are empty, so neither does
 * anything here.
 */
package com.quabelio.business.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quabelio.business.R;
import com.quabelio.business.adapter.ReviewAdapter;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.business.util.DataUtility;
import com.quabelio.codegen.api.bean.GetAllUserReviews;
import com.quabelio.codegen.api.bean.Review;
import com.caldavik.android.unetframework.Response;

import java.util.List;

public class ReviewFregment extends BaseFragment{

    private ReviewAdapter mReviewAdapter;
    /**
     * Holds the last list returned by the request; it stays null until a request succeeds.
     */
    private List<Review> mReviewList;
    ListView listView;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action bar is set up before the request starts, so the screen is ready while reviews
        // load.
        setActionBar();
        initComponents();
    }

    private void initComponents() {
        // The list view is looked up through the activity, not the fragment's own view, so it must
        // be found in the activity's current layout.
        listView = (ListView)getActivity().findViewById(R.id.reviewlist);

       startReviewListRequest();
    }

    private void initReviewList(List<Review> reviewList) {
        Context context = getActivity();
            // A new adapter is made on each call, replacing any earlier one in the list view.
            mReviewAdapter  = new ReviewAdapter( reviewList, context);
        listView.setAdapter(mReviewAdapter);


    }

    private void startReviewListRequest() {
        Context context = getActivity();
        String locationId = DataUtility.getLocationId(context);

        // The location id is sent as DataUtility returns it, along with the session and two true
        // flags.
        getApiExecutor().getAllUserReviews(context, DataUtility.getSession(context),  locationId, true, true, new
                ApiSyncResponseInfo(context) {
                    @Override
                    public void onSeccessRequest(Response result) {
                        ReviewFregment.this.mReviewList = ((GetAllUserReviews) result).getReviews();
                        // Both tests hold together only for an empty list. Example: zero reviews
                        // shows the empty_list_review message instead of an empty list.
                        if ((mReviewList.size() == 0) && (mReviewList.isEmpty())){
                            showWarningDialog(getString(R.string.message_label), getString(R.string.empty_list_review), new
                                    View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                                ((BaseActivity)getActivity()).removeDialog(warningDialog);
                                            // Leaving the screen is tied to the OK button, so an
                                            // empty result never stays on a blank list.
                                            getFragmentManager().popBackStack();
                                        }
                                    });
                       } else{
                        initReviewList(mReviewList);
                       }
                    }

                    @Override
                    public void onFailRequest(Response result, int code) {
                        String content;
                        // A disabled business gets the contact-customer text; every other failure,
                        // including a null response, gets the generic data error.
                        if (result != null && (Response.STATUS_BUSINESS_DISABLED == result.getStatus() || Response.STATUS_BUSINESS_DISABLED == result.getStatus())) {
                            content = getString(R.string.contact_customer_text);
                        } else {
                            content = getString(R.string.data_error_text);
                        }
                        showWarningDialog(getString(R.string.warning_label), content, null);
                    }

                    @Override
                    public void onInternetDisable() {
                        // Without internet only a warning appears; the request is not retried.
                        showWarningDialog(getString(R.string.warning_label), getString(R.string.internet_disabled_text), null);
                    }
                });
    }


    @Override
    public void cancelCurrentFragment() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.review_list;
    }
}
